/*
 * Static helpers for the local cache used by the indexing steps. They list and check cached files
 * by MD5, read and write the plain-text index where each line is a key and a head flag, and read
 * and write record files as JSON. They also check the freshness of the index and cluster heads,
 * and merge new records into a cluster file. A cluster is one JSON array of records in a file
 * named after its head key. When a cluster grows past a limit it is split in two, and the key
 * opening the second half becomes a new head.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.common.model.IndexEntry;
import com.cn21.ecloud.cloudbackup.api.common.model.Sms;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class IndexingUtils {

	/**
	 * Counts the regular files whose MD5 hex matches, ignoring case, the digest recorded for their
	 * name. The cache is valid only when that count equals the number of recorded names. A path
	 * that is not a listable directory yields false, because listFiles returns null.
	 */
	public static boolean validateCach(String path,
			HashMap<String, String> cachList) {
		File folder = new File(path);
		File[] files = folder.listFiles();
		int num = 0;
		if (files == null)
			return false;
		for (File file : files) {
			if (file.isFile())
				if (cachList.get(file.getName()).equalsIgnoreCase(
						HashUtils.toHexString(HashUtils.getMd5Hash(file))))
					num++;
		}
		if (num == cachList.size())
			return true;
		else
			return false;
	}

	/**
	 * Deletes each entry directly inside the folder and does nothing for a path that is not a
	 * directory. A subdirectory with content is not removed, because File.delete only removes
	 * empty directories.
	 */
	public static void clearCach(String path) {
		File folder = new File(path);
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.exists())
				file.delete();
		}
	}

	/**
	 * Maps each regular file's name to its MD5 hex string. Returns null rather than an empty map
	 * when the path is not a listable directory.
	 */
	public static HashMap<String, String> getCachList(String path) {
		HashMap<String, String> cachList = new HashMap<String, String>();
		File folder = new File(path);
		File[] files = folder.listFiles();
		if (files == null)
			return null;
		for (File file : files) {
			if (file.isFile())
				cachList.put(file.getName(),
						HashUtils.toHexString(HashUtils.getMd5Hash(file)));
		}
		return cachList;
	}

	/**
	 * Parses the format written by writeIndexEntriesToFile. Each line is split on commas: the
	 * first field is the key, and a second field of 1 marks a head. Every line needs at least one
	 * comma, and a key containing a comma is cut at it.
	 */
	public static ArrayList<IndexEntry> buildIndexListFromFile(File idxFile)
			throws Exception {
		BufferedReader br = new BufferedReader(new FileReader(idxFile));
		String line;
		ArrayList<IndexEntry> idxList = new ArrayList<IndexEntry>();
		while ((line = br.readLine()) != null) {
			String[] split = line.split(",");
			IndexEntry entry = new IndexEntry();
			entry.key = split[0];
			if (split[1] != null)
				entry.isHead = split[1].equals("1");
			idxList.add(entry);
		}
		br.close();
		return idxList;
	}

	/**
	 * Builds the whole index in memory as key,flag lines, with 1 for a head and 0 otherwise. It
	 * then writes the text once in the platform default charset, replacing the file.
	 */
	public static void writeIndexEntriesToFile(
			ArrayList<IndexEntry> indexEntries, File file) throws Exception {
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(file);
			StringBuilder builder = new StringBuilder("");
			for (IndexEntry fileIndex : indexEntries) {
				builder.append(fileIndex.key);
				builder.append(",");
				if (fileIndex.isHead){
					builder.append("1");
				} else{
					builder.append("0");
				}
				builder.append("\n");
			}
			output.write(builder.toString().getBytes());
		}finally{
			if(null != output){
				try {
					output.flush();
				} catch (Exception e) {
				}
				try {
					output.close();
				} catch (Exception e){
				}
			}
		}
	}

	/**
	 * Reads the whole file by growing a byte array with each chunk of up to 1024 bytes, then
	 * decodes it as UTF-8 and trims it. An empty file gives an empty string.
	 */
	public static String readFileToString(File file) throws Exception {
		FileInputStream fileIs = new FileInputStream(file);
		String str = "";
		byte[] bytesRead = null;
		byte[] bytes = new byte[1024];
		int numRead = 0;
		byte[] tmpBytes;
		while ((numRead = fileIs.read(bytes)) != -1) {
			if (bytesRead == null) {
				tmpBytes = new byte[numRead];
			} else {
				tmpBytes = new byte[bytesRead.length + numRead];
				System.arraycopy(bytesRead, 0, tmpBytes, 0, bytesRead.length);
			}
			System.arraycopy(bytes, 0, tmpBytes, bytesRead == null ? 0 : bytesRead.length, numRead);
			bytesRead = tmpBytes;
		}
		fileIs.close();
		if(bytesRead != null) 
			str = new String(bytesRead,"utf-8");
		return str.trim();
	}

	/**
	 * FileWriter encodes with the platform default charset and replaces any existing content.
	 */
	public static void writeStringToFile(File file, String str)
			throws Exception {
		FileWriter fw = new FileWriter(file);
		fw.write(str);
		fw.flush();
		fw.close();
	}

	/**
	 * Returns null when the path is not a regular file. Otherwise it parses the JSON text into a
	 * new list of Sms.
	 */
	public static ArrayList<Sms> buildSmsListFromFile(File smsFile)
			throws Exception {
		if (!smsFile.isFile())
			return null;
		String smsJson = readFileToString(smsFile);
		return new ArrayList<Sms>(Sms.json2Sms(smsJson));
	}

	/**
	 * Writes the records as one JSON array, joining each record's toJson output with commas and
	 * encoding the text as UTF-8. An empty list writes []. The stream is neither flushed nor
	 * closed here; the caller owns it.
	 */
	public static void writeIndexables(ArrayList<Indexable> indexables,
			OutputStream os) throws Exception {
		String ramString = "";
		ramString += "[";
		int num = 0;
		for (Indexable cloudIndexable : indexables) {
			if (num != 0)
				ramString += ",";
			ramString += cloudIndexable.toJson();
			num++;
		}
		ramString += "]";
		os.write(ramString.getBytes("utf-8"));
	}

	public static void writeSmsListToFile(ArrayList<Sms> smsList, File file)
			throws Exception {
		String json = Sms.sms2Json(smsList);
		writeStringToFile(file, json);

	}

	/**
	 * Both overloads return false when the path is not a regular file. Otherwise they compare the
	 * file's MD5 hex with md5, ignoring case.
	 */
	public static boolean validateFileWithMd5(String path, String md5) {
		File file = new File(path);
		if (file.isFile())
			return md5.equalsIgnoreCase(HashUtils.toHexString(HashUtils
					.getMd5Hash(file)));
		return false;
	}
	
	public static boolean validateFileWithMd5(File file, String md5) {
		if (file.isFile())
			return md5.equalsIgnoreCase(HashUtils.toHexString(HashUtils
					.getMd5Hash(file)));
		return false;
	}

	/**
	 * Reads the index file that GetUploadIndexList writes into the cache folder, and returns null
	 * when that file does not exist.
	 */
	public static ArrayList<IndexEntry> readIndexListFromCach(String cachPath)
			throws Exception {
		String indexPath = cachPath + File.separator + "index";
		File indexFile = new File(indexPath);
		ArrayList<IndexEntry> indexList = null;
		if (indexFile.isFile()) {
			indexList = IndexingUtils.buildIndexListFromFile(indexFile);
			return indexList;
		}
		return null;
	}

	/**
	 * Any type other than sms, call or calendar falls back to the SMS cache path.
	 */
	public static String mapCachFolderPath(IndexingConstants.IndexingType type) {
		String path = "";
		switch (type) {
		case sms:
			path = IndexingConstants.CACHE_PATH_SMS;
			break;
		case call:
			path = IndexingConstants.CACHE_PATH_CALL;
			break;
		case calendar:
			path = IndexingConstants.CACHE_PATH_CALENDAR;
			break;
		default:
			path = IndexingConstants.CACHE_PATH_SMS;
			break;
		}
		return path;
	}

	/**
	 * infos maps file names to times. The index is valid only when an index entry exists and no
	 * other file's time is later than it; equal times are accepted. Example: index 100, a 90 and b
	 * 100 give true, and adding c 101 gives false.
	 */
	public static boolean validateIndexFile(HashMap<String, Long> infos) {
		Long sourceTime = infos.get("index");
		if (sourceTime == null) {
			return false;
		}
		Set<Map.Entry<String, Long>> entrySet = infos.entrySet();
		for (Map.Entry<String, Long> entry : entrySet) {
			if (entry.getKey().equals("index")) {
				continue;
			} else {
				Long time = entry.getValue();
				if (time > sourceTime) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 
	 * 检查云端现有的目录是否在索引中
	 * @param clusterInfos 簇文件
	 * @param headInIndexes 从总索引里面获得的簇首
	 * @param clusterInCloud 云端的总索引文件
	 * @return true--有效；false--无效
	 */
	public static boolean validateClusterFile(
			TreeMap<String, IndexEntry> clusterInfos,
			Set<String> headInIndexes, Set<String> clusterInCloud) {
		// The first loop stops at the first head in clusterInfos that headInIndexes lacks. The
		// second loop always runs, so clusterInCloud is filled even when the result is false.
		boolean invalidate = false;
		Collection<IndexEntry> values = clusterInfos.values();
		for (IndexEntry indexEntry : values) {
			if (indexEntry.isHead) {
				if (!headInIndexes.contains(indexEntry.key)) {
					invalidate = true;
					break;
				}
			}
		}
		// Cloud files that are neither the index nor a cluster head are collected for deletion.
		Set<String> filesInCloud = headInIndexes;
		for (String fileName : filesInCloud) {
			if (fileName.equals("index"))
				continue;
			if (clusterInfos.containsKey(fileName)&&clusterInfos.get(fileName).isHead)
				continue;
			clusterInCloud.add(fileName);
		}
		return !invalidate;

	}

	/**
	 * Inserts each new local record into the cluster's record list at its stored position and adds
	 * its key to cloudIndex as a non-head entry. Keys are visited in newList's sorted order, so
	 * each insert shifts the later records, and each position must not exceed the list size at its
	 * turn. The list is written to the file named headName, or split when it exceeds maxRecord.
	 * The returned list holds the one or two files written.
	 */
	public static ArrayList<File> insertNewRecrodsToFile(String headName,
			TreeMap<String, IndexEntry> cloudIndex,
			TreeMap<String, Indexable> localIndex,
			TreeMap<String, Integer> newList, String myCachPath,
			ArrayList<Indexable> cloudIndexable, int maxRecord) throws Exception {
		String cloudFileName = myCachPath + File.separator + headName;
		ArrayList<File> returnValue = new ArrayList<File>();
		for (String key : newList.keySet()) {
			Indexable indexable = localIndex.get(key);
			cloudIndexable.add(newList.get(key), indexable);
			cloudIndex.put(key, new IndexEntry(key, false));
		}
		// Example: with maxRecord 10 and 11 records, splitLine is 5. Records 0 to 4 stay in the
		// head's file, and records 5 to 10 go to a new file named after record 5's key.
		if (cloudIndexable.size() > maxRecord) {
			int splitLine = maxRecord / 2;
			
			File firstFile = new File(cloudFileName);
			FileOutputStream first = new FileOutputStream(firstFile);
			ArrayList<Indexable> firstIndex = new ArrayList<Indexable>(
					cloudIndexable.subList(0, splitLine));
			IndexingUtils.writeIndexables(firstIndex, first);
			first.flush();
			first.close();
			returnValue.add(firstFile);
			
			
			Indexable secondHead = cloudIndexable.get(splitLine);
			// The first key of the second half becomes a head in cloudIndex. That key must already
			// be present in cloudIndex, or this line throws.
			cloudIndex.get(secondHead.getKey()).isHead = true;
			String secondFileName = secondHead.getKey();
			String secondFilePath = myCachPath
					+ File.separator + secondFileName;
			File secondFile = new File(secondFilePath);
			FileOutputStream second = new FileOutputStream(secondFile);
			ArrayList<Indexable> secondIndex = new ArrayList<Indexable>(
					cloudIndexable.subList(splitLine, cloudIndexable.size()));
			IndexingUtils.writeIndexables(secondIndex, second);
			second.flush();
			second.close();
			
			returnValue.add(secondFile);
		} else {
			File targetFile = new File(cloudFileName);
			FileOutputStream fos = new FileOutputStream(targetFile);
			IndexingUtils.writeIndexables(cloudIndexable, fos);
			fos.flush();
			fos.close();
			returnValue.add(targetFile);
		}
		return returnValue;
	}

}
