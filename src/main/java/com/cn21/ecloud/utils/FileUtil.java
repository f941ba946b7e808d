/*
 * Static helpers for local files and file names: existence checks, deletion, moving, directory
 * creation, writing GBK text, launching viewers through ACTION_VIEW intents, hashing names,
 * formatting sizes, extension-based type checks against EncodingConstants lists, MediaStore image
 * URI lookup and name validation. The methods keep no shared state beyond a log tag. They are
 * independent apart from a few shared helpers: deleteFile relies on isFilePath, the type checks
 * share containsString, and writeStringToFile closes its streams through closeQuietly.
 * insertFolderPlaceholder builds an entry from an UploadContext and inserts it into a
 * folder-then-file list at the boundary between folders and files.
 */
package com.cn21.ecloud.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.cn21.a.transfer.TransferTarget;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.EncodingConstants;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.upload.UploadContext;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件工具类
 */
public class FileUtil {
	private final static String LOGCAT_NAME = "FileUtil";

	/**
	 * Returns true only for an existing regular file; null, empty, a directory or a missing path
	 * all give false.
	 */
	public static boolean isFilePath(String filePath) {

		if (TextUtils.isEmpty(filePath)) {
			return false;
		} else {
			File file = new File(filePath);
			return file.isFile();
		}
	}
	
	/**
	 * 删除文件夹下所有的子文件, 不删除该目录 
	 * @param dirPath
	 * @param includeSub 是否同时删除子目录
	 */
	public static void deleteChildren(String dirPath, boolean includeSub) {
		if (TextUtils.isEmpty(dirPath)) {
			return;
		}
		File file = new File(dirPath);
		if (!file.exists())
			return;
		
		// listFiles returns null when the path is not a directory or cannot be read, so a plain
		// file ends here with nothing deleted.
		File[] childen = file.listFiles();
		if (childen == null)
			return;
		// Depth-first: each subdirectory is emptied before it is optionally removed, since
		// File.delete fails on a non-empty directory. With includeSub false the directory tree
		// stays and only files at every depth are removed.
		for (File child : childen) {
			if (child.isFile()) {
				child.delete();
			} else if (child.isDirectory()){
				deleteChildren(child.getAbsolutePath(), includeSub);
				if (includeSub) {
					child.delete();
				}
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 */
	public static void deleteFile(String filePath) {
		try {
			// A null path makes the File constructor throw, which the catch below logs.
			// Directories and missing paths return without error, and a failed delete is ignored.
			File file = new File(filePath);
			if (!isFilePath(filePath)) {
				return;
			}
			if (!file.isDirectory()) {
				file.delete();
			}
		} catch (Exception e) {
			Logger2.error(LOGCAT_NAME, "删除文件出错");
			e.printStackTrace();
		}

	}

	/**
	 * 移动本地文件
	 * 
	 * @param originPath
	 *            ： 原文件地址
	 * @param newPath
	 *            ： 新文件地址
	 * @throws IOException
	 */
	public static void moveFile(String originPath, String newPath)
			throws IOException {

		// Does nothing when the source is not an existing regular file.
		File originFile = new File(originPath);
		if (!originFile.isFile()) {
			return;
		}

		// An existing target file is moved aside first and removed only once the move succeeds,
		// so it is replaced rather than kept.
		File newFile = new File(newPath);
		File backup = null;
		if (newFile.exists() && newFile.isFile()) {
			// The empty temp file is created in the target's own directory, and the old target is
			// renamed onto it so it can be restored if the move fails.
			backup = File.createTempFile("move", null, newFile.getAbsoluteFile().getParentFile());
			if (!newFile.renameTo(backup)) {
				backup.delete();
				throw new IOException("cannot replace " + newPath);
			}
		}

		if (!newFile.isFile()) {
			// newPath must contain '/'; otherwise lastIndexOf gives -1 and substring throws
			// StringIndexOutOfBoundsException. For "/sd/out/" the directory is "/sd/out" and the
			// source keeps its own name inside it, e.g. "/sd/out/a.txt".
			String dir = newPath.substring(0, newPath.lastIndexOf("/"));
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			if (newPath.endsWith("/")) {
				newFile = new File(dirFile.getAbsolutePath() + File.separator
						+ originFile.getName());
			}
		}

		// On failure the backup is renamed back to newPath so the old target returns before the
		// IOException; on success the backup is deleted.
		if (!originFile.renameTo(newFile)) {
			if (backup != null) {
				backup.renameTo(new File(newPath));
			}
			throw new IOException("cannot move " + originPath + " to " + newFile.getPath());
		}
		if (backup != null) {
			backup.delete();
		}

	}

	/**
	 * 创建一个目录
	 * 
	 * @param filePath
	 * @return 目录创建成功或已经存在返回true，否则返回false
	 */
	public static boolean createDirectory(String filePath) {
		try {
			File file = new File(filePath);
			// The mkdirs result is not checked, so true is returned whenever no exception occurs.
			if (!file.exists()) {
				file.mkdirs();
			}
			return true;
		} catch (Exception e) {
			Logger2.error(LOGCAT_NAME, "新建目录操作出错 ");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 将文本内容写入到文件中
	 * 
	 * @param filePath
	 * @param content
	 * @throws IOException
	 */
	public static void writeStringToFile(String filePath,
			String content) throws IOException {
		File file = new File(filePath);

		try {
			// A missing file is created together with its parent directories; as in moveFile, the
			// path must contain '/'.
			if (!file.isFile()) {

				String dirPath = filePath
						.substring(0, filePath.lastIndexOf("/"));

				File dirFile = new File(dirPath);
				dirFile.mkdirs();

				file.createNewFile();
			}
		} catch (IOException e1) {
			throw e1;
		}

		OutputStreamWriter osw = null;
		FileOutputStream fout = null;
		try {
			// The stream truncates any existing content, and the text is encoded as GBK rather
			// than the platform default.
			fout = new FileOutputStream(file);
			osw = new OutputStreamWriter(fout, "gbk");
			osw.write(content);
			osw.flush();
		} catch (IOException e) {
			// IOExceptions reach the caller; any other exception is only printed and the method
			// returns normally.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the writer also closes the underlying stream, so the second close is a
			// no-op.
			closeQuietly(osw);
			closeQuietly(fout);
		}

	}

	/**
	 * 关闭对象
	 * @param object
	 */
	public static void closeQuietly(Closeable object) {
		// Any exception from close is swallowed, so it can sit in a finally block without hiding
		// the original error.
		if (object != null) {
			try {
				object.close();
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * 尝试打开本地文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean openFile(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			Logger2.warn("openFile", "filePath is empty");
			return false;
		}
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("file://" + filePath);
			String extension = null;
			// The extension is taken after the last dot anywhere in the path, so "/a.b/c" yields
			// "b/c".
			if (filePath.contains(".")) {
				extension = filePath.substring(filePath.lastIndexOf(".") + 1)
						.toLowerCase();
			}
			Logger2.info("openFile", "extension of " + filePath + " is "
					+  extension);
			MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
			String mimeType = mimeMap.getMimeTypeFromExtension(extension);
			Logger2.info("openFile", "mimeType is " + mimeType);
			mimeType = TextUtils.isEmpty(extension) ? "*/*" : mimeType;
            mimeType = TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
			intent.setDataAndType(uri, mimeType);
			// NEW_TASK is set unconditionally, so any Context can start the viewer.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "无法识别该文件类型", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}


    /**
     * 尝试用指定包名的应用打开本地文件
     *
     * @param filePath
     * @return
     */
    public static boolean openFileInApp(Context context, String filePath, String action) {
        if (TextUtils.isEmpty(filePath)) {
            Logger2.warn("openFile", "filePath is empty");
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + filePath);
            String extension = null;
            if (filePath.contains(".")) {
                extension = filePath.substring(filePath.lastIndexOf(".") + 1)
                        .toLowerCase();
            }
            Logger2.info("openFile", "extension of " + filePath + " is "
                    +  extension);
            MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
            String mimeType = mimeMap.getMimeTypeFromExtension(extension);
            Logger2.info("openFile", "mimeType is " + mimeType);
            mimeType = TextUtils.isEmpty(extension) ? "*/*" : mimeType;
            mimeType = TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
            intent.setDataAndType(uri, mimeType);
            // Unlike openFile, NEW_TASK is added only for non-Activity contexts, which need it to
            // start an activity.
            if ( !(context instanceof Activity) ) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The action argument is used as the target package name, so only that app can resolve
            // the intent; if it cannot, startActivity throws and the catch returns false.
            intent.setPackage(action);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "无法识别该文件类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

	/**
	 * 计算文件名称的哈希值：扩展名不计算
	 * 
	 * @param fileName
	 * @return
	 */
	public static String hashFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		String newFileName = null;
		String _fileName = fileName.trim();
		// 获取文件名和后缀
		if (_fileName.indexOf(".") > -1) {
			// Only the part before the last dot is replaced, by its String.hashCode in decimal,
			// which can be negative. For example, "a.txt" becomes "97.txt". A name without a dot
			// comes back trimmed but unhashed.
			String name = _fileName.substring(0, _fileName.lastIndexOf("."));
			String extension = _fileName.substring(_fileName.lastIndexOf(".")
					+ 1, _fileName.length());
			newFileName = Integer.toString(name.hashCode()) + "." + extension;
		} else {
			newFileName = _fileName;
		}
		return newFileName;
	}

	public static String formatSize(long size) {
		// 如果文件长度小于1M，则长度显示为K 否则长度显示为M
		DecimalFormat decFormat = new DecimalFormat("###.##");
		// Below 1048576 bytes the size is shown in units of 1024 with at most two decimals: 524288
		// gives "512K" and 1572864 gives "1.5M". Sizes of 1024 M and above still use M.
		Float fileSize = (float) size / 1024 / 1024;
		
		if (fileSize < 1) {
			fileSize = (float) size / 1024;
			return decFormat.format(fileSize.doubleValue()) + "K";
		} else {
			return decFormat.format(fileSize.doubleValue()) + "M";
		}
	}

	/**
	 * 获取文件的扩展名，如果没有扩展名返回原值
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFileExtensionName(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			int index = fileName.lastIndexOf('.');
			// The suffix is returned only if a dot exists and is not the last character: "a.txt"
			// gives "txt", while "a." and "abc" come back unchanged.
			if (index > -1 && index < (fileName.length() - 1)) {
				fileName = fileName.substring(index + 1);
			}
		}
		return fileName;
	}

	/**
	 * 获取不带路径的文件名
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileNameFromPath(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			int index = filePath.lastIndexOf('/');
			// "/sd/a.txt" gives "a.txt"; a trailing slash, as in "/sd/dir/", returns the input
			// unchanged.
			if (index > -1 && index < (filePath.length() - 1)) {
				filePath = filePath.substring(index + 1);
			}
		}
		return filePath;
	}

	/**
	 * 根据扩展名判断文件类型，不属于任何类型时返回0
	 * 
	 * @param fileName
	 * @return
	 */
	public static int getFileType(String fileName) {
		int fileType = 0;
		if (TextUtils.isEmpty(fileName))
			return fileType;
		// Without a dot lastIndexOf is -1, so the whole name, uppercased, is tested. The lists are
		// tried in the order image, video, torrent, music, playable video, and the first match
		// decides the code.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1)
				.toUpperCase();
		if (containsString(extension, EncodingConstants.IMAGE_EXTENSIONS)) {
			fileType = 1;
		} else if (containsString(extension, EncodingConstants.VIDEO_EXTENSIONS)) {
			fileType = 2;
		} else if (containsString(extension, EncodingConstants.TORRENT_EXTENSIONS)) {
			fileType = 3;
		} else if (containsString(extension, EncodingConstants.MUSIC_EXTENSIONS)) {
			fileType = 4;
		} else if (containsString(extension, EncodingConstants.PLAYABLE_VIDEO_EXTENSIONS)) {
			fileType = 5;
		}

		return fileType;
	}

	/**
	 * 判断是否是文档
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isDocument(String fileName) {
		boolean flag = false;
		if (fileName == null)
			return flag;
		// 后缀格式
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1)
				.toUpperCase();
		// The comparison is exact against DOCUMENT_EXTENSIONS entries; a name with no dot is
		// compared whole.
		if (containsString(extension, EncodingConstants.DOCUMENT_EXTENSIONS)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断是否是视频文件
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isVideoFile(String fileName) {
		if(TextUtils.isEmpty(fileName)){
			return false;
		}
		
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1).toUpperCase();
		// Only PLAYABLE_VIDEO_EXTENSIONS is consulted, so an extension listed only in
		// VIDEO_EXTENSIONS gives false here although getFileType returns 2 for it.
		if (containsString(extension, EncodingConstants.PLAYABLE_VIDEO_EXTENSIONS)){
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * The match is exact and case-sensitive; callers uppercase param first, so only uppercase list
	 * entries can match.
	 */
	private static boolean containsString(String param, String[] strs) {
		for (String element : strs) {
			if (param.equals(element)) {
				return true;
			}
		}
		return false;
	}

	public static boolean openWithQQBrowser(Context context, String filePath) {
		if (filePath == null)
			return false;
		// Sends a package-specific document action to the package set below. It passes the path
		// and the lowercase extension both in the data type ("mtt/" plus extension) and in extras.
		// With no dot the extension is null and the type becomes "mtt/null"; a failure to start
		// shows the toast and returns false.
		try {
			String extenstionName = null;
			if (filePath.contains(".")) {
				extenstionName = filePath.substring(
						filePath.lastIndexOf(".") + 1).toLowerCase();
			}
			Intent intent = new Intent("com.tencent.QQBrowser.action.sdk.document");
			intent.setPackage("com.tencent.mtt");
			intent.putExtra("key_reader_sdk_type", 0);
			intent.setDataAndType(Uri.parse("file://" + filePath), "mtt/" + extenstionName);
			intent.putExtra("key_reader_sdk_path", filePath);
			intent.putExtra("key_reader_sdk_id", 4);
			intent.putExtra("key_reader_sdk_package", "com.cn21.ecloud");
			intent.putExtra("key_reader_sdk_package", "com.cn21.ecloud");
			intent.putExtra("PosID", 4);
			intent.putExtra("key_reader_sdk_format", extenstionName);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "无法识别该文件类型", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	

	/**
	 * 获取文件的content uri, 如果该文件在media数据库中存在，则直接返回内容地址，
	 * 否则根据文件路径插入效媒体表中，然后返回content uri
	 * @param context
	 * @param imageFile
	 * @return
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
	    String filePath = imageFile.getAbsolutePath();
	    Cursor cursor = context.getContentResolver().query(
	            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	            new String[] { MediaStore.Images.Media._ID },
	            MediaStore.Images.Media.DATA + "=? ",
	            new String[] { filePath }, null);
	    // A row whose DATA equals the absolute path yields the media URI with its _ID appended.
	    // Otherwise an existing file is inserted with only DATA set, and insert's URI is returned.
	    // The cursor is closed on both branches before returning.
	    if (cursor != null && cursor.moveToFirst()) {
	        int id = cursor.getInt(cursor
	                .getColumnIndex(MediaStore.MediaColumns._ID));
	        cursor.close();
	        Uri baseUri = Uri.parse("content://media/external/images/media");
	        return Uri.withAppendedPath(baseUri, "" + id);
	    } else {
	        if (cursor != null) {
	            cursor.close();
	        }
	        if (imageFile.exists()) {
	            ContentValues values = new ContentValues();
	            values.put(MediaStore.Images.Media.DATA, filePath);
	            return context.getContentResolver().insert(
	                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	        } else {
	            return null;
	        }
	    }
	}
	
	/**
	 * 验证文件名是否是非法字符 文件名不能包含： \ / : * ? " < > |
	 * @param fileName
	 * @return 包含返回true
	 */
	public static boolean hasIllegalChars(String fileName){
		// The class matches backslash, *, |, <, >, /, ?, : and a double quote; one occurrence
		// anywhere is enough. A null name throws from matcher.
		Pattern illegalPtn = Pattern.compile("[\\\\*|<>/?:\"]");
		Matcher m = illegalPtn.matcher(fileName);
		if(m.find()){
			return true;
		}else{
			return false;
		}
	}

    /**
     * 是否是合法的文件名称
     * @param fileName
     * @return
     */
    public static boolean isValidName(String fileName) {
        // The characters checked by hasIllegalChars are not tested here; only the full-width range
        // and the accepted character ranges decide.
        if (containsFullWidthChars(fileName)) {
            return false;
        }

        if (containsControlChars(fileName)) {
            return false;
        }
        return true;
    }

    /**
     * 文件中是否包含有全角字符
     * @param fileName
     * @return
     */
    private static boolean containsFullWidthChars(String fileName) {
        // Any single char from U+FE30 to U+FFA0 rejects the name, e.g. the full-width letter
        // U+FF21.
        String ptnStr = "[\ufe30-\uffa0]";
        Pattern p = Pattern.compile(ptnStr);
        Matcher m = p.matcher(fileName);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 是否包含有问题的字符
     * 允许的字符: #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
     * @param fileName
     * @return
     */
    private static boolean containsControlChars(String fileName) {
        int len = fileName.length();
        // Each UTF-16 unit is tested on its own. Both halves of a surrogate pair (0xD800–0xDFFF)
        // fall outside the accepted ranges, so such a name counts as containing a problem
        // character.
        for (int i = 0; i < len; i++) {
            char c = fileName.charAt(i);
            if(!isXmlChar(c)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isXmlChar(char c) {
        // Accepts 0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD; other controls such as 0x01 or
        // 0x1F are rejected.
        if (c == 0 || c == 9 || c == 10 || c ==13) {
            return true;
        } else if (c >= 0x20 && c <= 0xD7FF) {
            return true;
        } else if (c >= 0xE000 && c <= 0xFFFD) {
            return true;
        } else if (c >= 0x10000 && c <= 0x10FFFF) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Assumes folders precede files and inserts just after the leading folders. [folder, folder,
     * file] gives index 2, [file] gives 0, [folder] gives 1 and an empty list gives 0. A null
     * entry is skipped when scanned, and one right after a folder gets the new entry placed before
     * it. Returns false when either argument is null or no position is found, e.g. in a list of
     * only nulls.
     */
    public static boolean insertFolderPlaceholder(List<FolderOrFile> targetList, TransferTarget uploadContext) {
        if ( targetList != null
                && uploadContext != null ) {
            if ( targetList.isEmpty() ) {
                // 列表为空
                insertAt(targetList, uploadContext, 0);
                return true;
            } else {
                // 列表不为空  找到合适的列表显示
                for ( int i = 0; i < targetList.size() ; ++i ) {
                    FolderOrFile temp = targetList.get(i);
                    if ( temp != null ) {
                        if ( temp.isFile ) {
                            // 从这里开始是文件
                            insertAt(targetList, uploadContext, i);
                            return true;
                        } else {
                            int nextIndex = (i+1);
                            if ( nextIndex >= targetList.size() ) {
                                // 达到末尾了
                                insertAt(targetList, uploadContext, nextIndex);
                                return true;
                            } else {
                                FolderOrFile nextFolder = targetList.get(nextIndex);
                                if ( nextFolder == null ) {
                                    insertAt(targetList, uploadContext, nextIndex);
                                    return true;
                                } else if ( nextFolder.isFile ) {
                                    insertAt(targetList, uploadContext, nextIndex);
                                    return true;
                                }
                            }
                        }
                    }
                }

            }
        }
        return false;
    }

    private static void insertAt(List<FolderOrFile> targetList, TransferTarget uploadContext, int index) {
        // The cast requires uploadContext to be an UploadContext; any other TransferTarget throws
        // ClassCastException.
        com.cn21.ecloud.analysis.bean.File tempFile = ((UploadContext)uploadContext).buildFileInfo();
        FolderOrFile folderToInsert = new FolderOrFile(null, tempFile, true);
        targetList.add(index, folderToInsert);
    }

}
