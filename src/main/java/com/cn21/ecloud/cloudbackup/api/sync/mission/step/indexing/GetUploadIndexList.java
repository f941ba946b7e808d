/*
 * Merges the local index into the cloud index to find the local records the cloud lacks. At the
 * same time it rebuilds the full merged index and writes it to the file named index in the cache
 * folder. Both sorted maps are walked together with StringComparator while local entries remain,
 * and the remaining cloud entries are then appended unchanged. Each new local record is filed
 * under the cluster head that precedes it, with its position inside that cluster, and the
 * head-to-key-to-position map is published under DATA_UPLOAD_LIST.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.common.model.IndexEntry;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class GetUploadIndexList extends Step{
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger();
	boolean createdNewFile = false;
	public static String DATA_UPLOAD_LIST = "upload_list";
	/**
	 * The merged index in final order. An added entry is flagged as a head when it takes the first
	 * slot of its cluster, that is, when the position counter is 0.
	 */
	ArrayList<IndexEntry> newIndex = new ArrayList<IndexEntry>();;
	TreeMap<String, IndexEntry> cloudList;
	TreeMap<String, Indexable> localList;
	String myCachPath;
	// 当前idx记录自动落在的文件名,index
	final HashMap<String, TreeMap<String, Integer>> uploadList = new HashMap<String, TreeMap<String, Integer>>();
	
	
	
	public GetUploadIndexList(TreeMap<String, IndexEntry> cloudList,
			TreeMap<String, Indexable> localList, String myCachPath) {
		super();
		this.cloudList = cloudList;
		this.localList = localList;
		this.myCachPath = myCachPath;
	}



	@Override
	protected StepResult doStep() throws Exception {
		LOGGER.debug("Comparing index lists");
		Set<Map.Entry<String, IndexEntry>> clouds = cloudList
				.entrySet();
		Set<Map.Entry<String, Indexable>> locals = localList.entrySet();
		StringComparator comparator = new StringComparator();
		Iterator<Map.Entry<String, Indexable>> iterLocal = locals.iterator();
		Iterator<Map.Entry<String, IndexEntry>> iterCloud = clouds
				.iterator();
		IndexEntry cloudEntry = null;
		Indexable localEntry = null;
		String nextLocalKey = "";
		if (iterCloud.hasNext()) {
			cloudEntry = iterCloud.next().getValue();
		}
		if (iterLocal.hasNext()) {
			localEntry = iterLocal.next().getValue();
			nextLocalKey = localEntry.getKey();
		}
		int indexInList = 0;
		TreeMap<String,Integer> currentList = null;
		// Local keys that sort before the first cloud key form a cluster headed by the first local
		// key. That key is also flagged as a head in the merged index, because its position is 0.
		String currentHead = nextLocalKey;
		// Example: local A,B,D and cloud A(head),C. A matches and becomes the head at 0. B sorts
		// before C and is recorded as B->1 under A. C is cloud-only at 2. D comes after the cloud
		// side ends and is recorded as D->3. The result is {A:{B:1,D:3}}, and the index file holds
		// A,1 B,0 C,0 D,0.
		while (localEntry!=null) {
			if (cloudEntry == null) {
					if(currentList == null){
						currentList = new TreeMap<String,Integer>(new StringComparator());
						uploadList.put(currentHead,currentList);
						LOGGER.debug("New head " + currentHead + " is add to upload list");
					}
					newIndex.add(new IndexEntry(localEntry.getKey(),indexInList==0));
					currentList.put(localEntry.getKey(), indexInList);
					LOGGER.debug("New recored " + localEntry.getKey() + " is add to list " + currentHead + " at " + indexInList);
					if (iterLocal.hasNext())
						localEntry = iterLocal.next().getValue();
					else
						localEntry = null;
			} else {
				int compare = comparator.compare(localEntry.getKey(),
						cloudEntry.key);
				if (compare < 0) {// 本地有新纪录需要上传的
					if(currentList == null){
						currentList = new TreeMap<String,Integer>(new StringComparator());
						uploadList.put(currentHead, currentList);
						LOGGER.debug("New head " + currentHead + " is add to upload list");
					}
					newIndex.add(new IndexEntry(localEntry.getKey(),indexInList==0));
					currentList.put(localEntry.getKey(), indexInList);
					LOGGER.debug("New recored " + localEntry.getKey() + " is add to list " + currentHead + " at " + indexInList);
					if (iterLocal.hasNext())
						localEntry = iterLocal.next().getValue();
					else
						localEntry = null;
				} else {//当前首行判断
					// The reset happens before the cloud key is appended, so a cloud head is
					// written at position 0 and keeps its head flag.
					if(cloudEntry.isHead){
						currentHead = cloudEntry.key;
						currentList = null;
						indexInList = 0;
					}
					// On a match the cloud entry stands for both sides, so the key enters the
					// merged index only once.
					newIndex.add(new IndexEntry(cloudEntry.key,indexInList==0));
					if (compare != 0) {// 云索引中有本地没有的记录
						if (iterCloud.hasNext())
							cloudEntry = iterCloud.next().getValue();
						else
							cloudEntry = null;
					} else {// 两句话一样需要进下一条
						if (iterLocal.hasNext())
							localEntry = iterLocal.next().getValue();
						else
							localEntry = null;
						if (iterCloud.hasNext())
							cloudEntry = iterCloud.next().getValue();
						else
							cloudEntry = null;
					}
				}
			}

			// Every iteration takes one slot of the merged index, including cloud-only and matched
			// entries. Positions therefore count slots since the last head, not only new records.
			indexInList ++;
		}
		// Cloud entries after the last local key are copied as they are, keeping their own head
		// flags.
		while (cloudEntry != null) {
			newIndex.add(cloudEntry);
			if (iterCloud.hasNext())
				cloudEntry = iterCloud.next().getValue();
			else
				cloudEntry = null;
		}
		// Overwrites any earlier index file in the cache folder; readIndexListFromCach reads the
		// same path.
		File indexFile = new File(myCachPath
				+ File.separator + "index");
		IndexingUtils.writeIndexEntriesToFile(newIndex, indexFile);
		StepResult result = new StepResult(true, "成功提取上传数据");
		result.putData(DATA_UPLOAD_LIST, uploadList);
		return result;
	}
	
	@Override
	public String messageBeforeExecute() {
		return "正在提取需要上传的数据";
	}

}
