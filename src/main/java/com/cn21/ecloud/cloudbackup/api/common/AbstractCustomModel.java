/*
 * Moves lists of model records into a content provider in batches and serializes them into one XML
 * document. Both static helpers walk the list in order and cast each element to CustomModel, so a
 * list holding any other Indexable fails with ClassCastException. The model supplies its own
 * insert operations and its own XML element, while these helpers handle the batching, the shared
 * serializer and the root tag.
 */
package com.cn21.ecloud.cloudbackup.api.common;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.os.SystemClock;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.Indexable;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public abstract class AbstractCustomModel implements Indexable {
	
	/**
	 * Counts models per batch, not operations, so a model that yields several operations still
	 * counts once.
	 */
	public static final int MAX_BATCH_SIZE = 50;
	
	private static final long serialVersionUID = 1L;

	/**
	 * 批量插入到本地
	 * 
	 * @param authority
	 * @param list
	 * @throws Exception 
	 */
	public static void writeToLocal(String authority, List<? extends Indexable> list) throws Exception {
		ContentResolver contentResolver = ApiEnvironment.getAppContext().getContentResolver();
		// 一次批量插入的条数
		int oneBatchCount = 0;
		ArrayList<android.content.ContentProviderOperation> batchOperations = new ArrayList<android.content.ContentProviderOperation>(list.size());
		
		for (Indexable indexable : list) {
			CustomModel customModel = (CustomModel) indexable;
			
			oneBatchCount++;
			batchOperations.addAll(customModel.toInsertOperations());
			
			// Example: 120 models give an apply after the 50th and after the 100th model, each
			// followed by a 500 ms pause, then a final apply of the last 20 after the loop. With
			// exactly 100 models the list is empty at the end and no extra call is made.
			if (oneBatchCount == MAX_BATCH_SIZE) {
				// 批量插入
				contentResolver.applyBatch(authority, batchOperations);
				// 清空集合
				batchOperations.clear();
				oneBatchCount = 0;
				SystemClock.sleep(500);
			} 
			
		}
		
		// Catches the tail smaller than a full batch, and skips the call entirely for an empty
		// input list.
		if (!batchOperations.isEmpty()) {
			contentResolver.applyBatch(authority, batchOperations);
		}
	}

	/**
	 * 序列化为Xml
	 * 
	 * @param rootTag
	 * @param list
	 * @return
	 * @throws Exception 
	 */
	public static String toXml(String rootTag, List<? extends Indexable> list) throws Exception {
		StringWriter writer = new StringWriter();
		
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			
			XmlSerializer serializer = parserFactory.newSerializer();
			
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			
			// The root tag is written once around all elements, so each model's writeToXml must
			// emit one complete element and leave the serializer outside it.
			serializer.startTag(null, rootTag);
			
			for (Indexable indexable : list) {
				CustomModel customModel = (CustomModel) indexable;
				
				customModel.writeToXml(serializer);
			}
			
			serializer.endTag(null, rootTag);
			serializer.endDocument();
			
			return writer.toString();
		} finally {
			writer.close();
		}
	}
	
}
