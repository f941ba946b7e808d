/*
 * Writes a list of files and folders into one zip file, recursing through folders so that each
 * entry name keeps the file's path below the listed item. Null items are skipped, and empty
 * folders add no entry.
 */
package com.cn21.ecloud.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip压缩工具类
 * 使用java自带的库来实现压缩
 */
public class ZipUtil {
	
	private static final int BUFFER_SIZE = 1024 * 1024;

	public static void zipFiles(List<File> files, File zipFile) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER_SIZE));
		for(File f : files) {
			if (f != null) {
				addToZip(f, zos, "");
			}
		}
		zos.close();
	}

	private static void addToZip(File file, ZipOutputStream zos, String parent) throws FileNotFoundException, IOException {
		// The parent prefix is joined with File.separator only when it is non-blank. A folder
		// 'logs' holding 'a.txt' gives the entry 'logs' + separator + 'a.txt', while a listed file
		// gives just its name.
		String newEntryString = parent + (parent.trim().length() == 0 ? "" : File.separator) + file.getName();
		String zipEntryName = newEntryString;
		if(!file.isDirectory()) { //file
			byte[] buffer = new byte[BUFFER_SIZE];
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
			zos.putNextEntry(new ZipEntry(zipEntryName));
			while(true) {
				int length = bis.read(buffer);
				if(length == -1) {
					break;
				}
				zos.write(buffer, 0, length);
			}
			bis.close();
			zos.flush();
			zos.closeEntry();
		} else { //folder
			File[] files = file.listFiles();
			// A folder with no children, or one that cannot be listed, adds nothing to the
			// archive.
			if(files == null || files.length <= 0) {
				return;
			}
			for(File f : files) {
				addToZip(f, zos, zipEntryName);
			}
		}
	}
	
}
