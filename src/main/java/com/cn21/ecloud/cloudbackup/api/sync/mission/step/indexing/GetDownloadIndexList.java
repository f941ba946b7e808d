/*
 * Compares the cloud index with the local index to find the cloud records that are missing
 * locally, grouped by the cluster head they fall under. Both maps are walked together as sorted
 * sequences and compared with StringComparator, so each key is visited once. A cloud entry flagged
 * as a head starts a new cluster and resets the position counter. The result maps each head key to
 * the positions, counted from that head, of the cloud records to download, and is published under
 * DATA_DOWNLOAD_LIST.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.common.model.IndexEntry;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class GetDownloadIndexList extends Step {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger();
	public static String DATA_DOWNLOAD_LIST = "upload_list";
	
	/**
	 * Both maps must iterate in the order StringComparator defines, because the merge below always
	 * advances whichever side has the smaller key.
	 */
	TreeMap<String, IndexEntry> cloudList;
	TreeMap<String, Indexable> localList;
	
	String myCachPath;
	
	// 当前idx记录自动落在的文件名,index
	final HashMap<String, ArrayList<Integer>> downloadList = new HashMap<String, ArrayList<Integer>>();

	public GetDownloadIndexList(TreeMap<String, IndexEntry> cloudList,
			TreeMap<String, Indexable> localList,
			String myCachPath) {
		super();
		this.cloudList = cloudList;
		this.localList = localList;
		this.myCachPath = myCachPath;
	}

	@Override
	protected StepResult doStep() throws Exception {
		LOGGER.debug("Comparing index lists");
		Set<Map.Entry<String, IndexEntry>> clouds = cloudList.entrySet();
		Set<Map.Entry<String, Indexable>> locals = localList.entrySet();
		StringComparator comparator = new StringComparator();
		Iterator<Map.Entry<String, Indexable>> iterLocal = locals.iterator();
		Iterator<Map.Entry<String, IndexEntry>> iterCloud = clouds.iterator();
		IndexEntry cloudEntry = null;
		Indexable localEntry = null;
		if (iterCloud.hasNext()) {
			cloudEntry = iterCloud.next().getValue();
		}
		if (iterLocal.hasNext()) {
			localEntry = iterLocal.next().getValue();
		}
		// Position of the current cloud entry within its cluster, with the head at 0. Every cloud
		// entry that is visited advances it, whether it matched or was missing locally; local-only
		// entries do not advance it.
		int indexInList = 0;
		ArrayList<Integer> currentList = null;
		String currentHead = "";
		// Local entries still left once the cloud side is exhausted are never visited, since they
		// have nothing to download. A head gets a list only when at least one of its records is
		// recorded.
		while (cloudEntry != null) {
			// With the local side exhausted, every remaining cloud entry is missing locally and is
			// recorded.
			if (localEntry == null) {
				if (cloudEntry.isHead) {
					currentHead = cloudEntry.key;
					currentList = null;
					indexInList = 0;
					LOGGER.debug("New head " + currentHead
							+ " is add to download list");
					// 新开一条记录
				}
				if (currentList == null) {
					currentList = new ArrayList<Integer>();
					downloadList.put(currentHead, currentList);
				}
				currentList.add(indexInList);
				LOGGER.debug("New recored " + cloudEntry.key
						+ " is add to list " + currentHead + " at "
						+ indexInList);
				indexInList++;
				if (iterCloud.hasNext())
					cloudEntry = iterCloud.next().getValue();
				else
					cloudEntry = null;
			} else {
				// This check runs each time the loop sees the same cloud entry. Skipping several
				// local-only keys therefore repeats a reset that has nothing to undo.
				if (cloudEntry.isHead) {
					currentHead = cloudEntry.key;
					currentList = null;
					indexInList = 0;
				}
				// Example: cloud A(head),B,C and local A,C. A matches, so the next position is 1.
				// B sorts before C, so 1 is recorded under A. C then matches, giving {A:[1]}.
				int compare = comparator
						.compare(cloudEntry.key, localEntry.getKey());
				if (compare < 0) {// 云索引中有新纪录需要下载的
					if (currentList == null) {
						currentList = new ArrayList<Integer>();
						downloadList.put(currentHead, currentList);
						LOGGER.debug("New head " + currentHead
								+ " is add to download list");
					}

					currentList.add(indexInList);
					LOGGER.debug("New recored " + localEntry.getKey()
							+ " is add to list " + currentHead + " at "
							+ indexInList);
					indexInList++;
					if (iterCloud.hasNext())
						cloudEntry = iterCloud.next().getValue();
					else
						cloudEntry = null;
				} else if (compare != 0) {// 本地有云端没有的记录
					if (iterLocal.hasNext())
						localEntry = iterLocal.next().getValue();
					else
						localEntry = null;
				} else {// 两句话一样需要进下一条
					// A matched record still takes a slot in the cloud cluster, so the position
					// advances without recording anything.
					indexInList++;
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
		StepResult result = new StepResult(true, "成功提取下载数据");
		result.putData(DATA_DOWNLOAD_LIST, downloadList);
		return result;
	}

	@Override
	public String messageBeforeExecute() {
		return "正在提取需要上传的数据";
	}

}
