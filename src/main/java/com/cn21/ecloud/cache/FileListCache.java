/*
 * Keeps a per-user local copy of cloud folder listings. The file, folder and history caches all
 * open one database file, named from the user name and the cache type. getFileList reads the local
 * copy. syncFileList trims a new listing to a maximum size, deletes local rows that are no longer
 * in it, saves it, and then rewrites the 1-based positions. History records are inserted or
 * updated per folder id.
 */
package com.cn21.ecloud.cache;

import android.content.Context;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class FileListCache {
    private FileCache fileCache;
    private FolderCache folderCache;
    private FileListHistoryCache historyCache;

    /**
     * Type 2 uses the database file ending in _fcloud_filelist_cache.db.
     */
    public static FileListCache getCloud(Context ctx) {
        return create(ctx, 2);
    }
    
    public static FileListCache create(Context ctx, int type) {
        if(type != 1 && type != 2) {
            throw new IllegalArgumentException("unknown type = " + type);
        }
        
        return new FileListCache(ctx, type);
    }

    /**
     * Both types use version 1. Prefixing the file name with the user name gives each account its
     * own database.
     */
    private FileListCache(Context ctx, int type) {
        String dbName = "";
        int version = 0;
        if(type == 1) {
            dbName = AppPreferences.getUserName(ctx) + "_pcloud_filelist_cache.db";
            version = 1;
        }else if(type == 2) {
            dbName = AppPreferences.getUserName(ctx) + "_fcloud_filelist_cache.db";
            version = 1;
        }
        
        fileCache = new FileCache(ctx, type, dbName, version);
        folderCache = new FolderCache(ctx, type, dbName, version);
        historyCache = new FileListHistoryCache(ctx, type, dbName, version);
    }

    // desc 为 0 时返回完整列表，为 2 时只返回文件夹，其余按 mediaFormat 限量返回文件
    public FileList getFileList(long folderId, int order, int desc, int mediaType, int mediaFormat, int pageNumber) {
        FileList fileList = new FileList();
        
        if(desc == 0) {
            fileList.folderList = (ArrayList<Folder>) listFolders(folderId);
            fileList.fileList = (ArrayList<File>) listFiles(folderId);

            Folder folder = getFolder(folderId);
            if (folder != null) {
                fileList.count = folder.fileCount;
                fileList.lastRev = folder.rev;
            }
        }else if (2 == desc) {// 文件夹
            fileList.folderList = (ArrayList<Folder>) listFolders(folderId);
        } else {// 文件
            fileList.fileList = (ArrayList<File>) listFilesLimited(folderId, mediaFormat);
        }
        
        return fileList;
    }

    public boolean deleteFile(long id) {
        return fileCache.deleteFile(id);
    }
    
    public List<File> listFiles(long directoryId) {
        return fileCache.listFiles(directoryId); 
    }

    public boolean saveFolder(Folder folder) {
        return folderCache.saveFolder(folder);
    }
    
    public boolean deleteFolder(long id) {
        return folderCache.deleteFolder(id);
    }

    public Folder getFolder(long id) {
        return folderCache.getFolder(id);
    }
    
    public List<Folder> listFolders(long directoryId) {
        return folderCache.listFolders(directoryId); 
    }
    
    public boolean saveFolderList(long parentId, FileList folderList) {
        return folderCache.saveFolderList(parentId, folderList);
    }

    public List<File> listFilesLimited(long directoryId, int max) {
        return fileCache.listFilesLimited(directoryId, max);
    }
    
    /**
     * 将目录下变化后的文件、文件夹列表同步到本地副本，并重排本地副本的顺序
     * @param folderId  此目录id对应有变化列表
     * @param fileList  包含变化后的完整列表(只保存数量为max的列表项)
     * @param max       本地缓存最大数量
     */
    public void syncFileList(long folderId, FileList fileList, int max) {
        FileList syncFileList = new FileList();
        
        // Folders are taken from the max budget first. With max 20, 15 folders and 10 files, all
        // 15 folders and the first 5 files are kept. With 25 folders, 20 folders and no files are
        // kept.
        int local_folder_count = fileList != null && fileList.folderList != null ? fileList
                .folderList.size() : 0;
        int local_file_count = fileList != null && fileList.fileList != null ? fileList.fileList
                .size() : 0;
        if (local_folder_count > 0 && local_folder_count <= max) {
            syncFileList.folderList = fileList.folderList;
        } else if (local_folder_count > max && max > 0) {
            syncFileList.folderList = fileList.folderList.subList(0, max);
            local_folder_count = max;
        } else {
            // Reached when there are no folders or max is not positive. The folder count is reset
            // to 0 so left_count equals max.
            local_folder_count = 0;
        }

        int left_count = max - local_folder_count;
        if (local_file_count > 0 && local_file_count <= left_count) {
            syncFileList.fileList = fileList.fileList;
        } else if (local_file_count > left_count && left_count > 0) {
            // subList returns a view backed by the caller's list.
            syncFileList.fileList = fileList.fileList.subList(0, left_count);
        }

        // desc 0 reads the full local folder and file lists. The other arguments do not affect
        // that path.
        FileList local = getFileList(folderId, 0, 0, 15, 0, 1);
        if (local == null) {
            saveFolderList(folderId, syncFileList);
        } else {
            // 删除文件夹
            if (local.folderList != null && local.folderList.size() > 0) {
                // Stale folders are removed only when local folders exist. Otherwise the trimmed
                // folders are simply saved.
                removeStaleFolders(folderId, syncFileList, local);
            } else {
                FileList temp = new FileList();
                temp.folderList = syncFileList.folderList;
                saveFolderList(folderId, temp);
            }

            // 删除文件
            if (local.fileList != null && local.fileList.size() > 0) {
                removeStaleFiles(folderId, syncFileList, local);
            } else {
                FileList temp = new FileList();
                temp.fileList = syncFileList.fileList;
                saveFolderList(folderId, temp);
            }
        }

        // 重排index
        reindexList(syncFileList);
    }

    /**
     * Folders and files are numbered separately, each starting at 1. A null or empty list is
     * skipped.
     */
    private void reindexList(FileList fileList) {
        if (fileList == null) {
            return;
        }
        List<Folder> folderList = fileList.folderList;
        if (folderList != null && fileList.folderList.size() > 0) {
            for (int i = 0, j = folderList.size(); i < j; i++) {
                updateFolderIndex(folderList.get(i).id, i + 1);
            }
        }
        List<File> list = fileList.fileList;
        if (list != null && fileList.fileList.size() > 0) {
            for (int i = 0, j = list.size(); i < j; i++) {
                updateFileIndex(list.get(i).id, i + 1);
            }
        }
    }

    /**
     * Deletes every local file whose id is missing from the trimmed list, then saves the trimmed
     * files. find is reset for each local file. If the trimmed list is empty, every local file is
     * deleted and nothing is saved.
     */
    private void removeStaleFiles(long currentParentId, FileList syncFileList, FileList local) {
        List<File> sourceList = syncFileList == null ? null : syncFileList.fileList;
        List<File> files = local.fileList;
        if (sourceList != null && sourceList.size() > 0) {
            boolean find = false;
            for (File t : files) {
                for (File f : sourceList) {
                    if (t.id == f.id) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    deleteFile(t.id);
                }

                find = false;
            }

            FileList temp = new FileList();
            temp.fileList = syncFileList.fileList;
            saveFolderList(currentParentId, temp);
        } else {
            for (File t : local.fileList) {
                deleteFile(t.id);
            }
        }
    }

    /**
     * Same rule as removeStaleFiles, applied to folders. An empty trimmed folder list deletes
     * every local folder.
     */
    private void removeStaleFolders(long currentParentId, FileList syncfileList, FileList local) {
        List<Folder> sourceList = syncfileList == null ? null : syncfileList.folderList;
        List<Folder> folders = local.folderList;
        if (sourceList != null && sourceList.size() > 0) {
            boolean find = false;
            for (Folder t : folders) {
                for (Folder f : sourceList) {
                    if (t.id == f.id) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    deleteFolder(t.id);
                }

                find = false;
            }

            FileList temp = new FileList();
            temp.folderList = syncfileList.folderList;
            saveFolderList(currentParentId, temp);
        } else {
            for (Folder t : local.folderList) {
                deleteFolder(t.id);
            }
        }
    }
    
    public boolean updateFileIndex(long id, int index) {
        return fileCache.updateFileIndex(id, index);
    }

    public boolean updateFolderIndex(long id, int index) {
        return folderCache.updateFolderIndex(id, index);
    }

    public boolean saveHistory(FileListHistory history) {
        return historyCache.insertHistory(history);
    }
    
    public FileListHistory getHistory(long id) {
        FileListHistory history = historyCache.queryHistory(id);
        
        return history;
    }
    
    /**
     * Updates the record when one already exists for its folderId, and inserts it otherwise. A
     * null history or a null folderId skips the lookup and goes straight to insert. The null check
     * is needed because folderId is unboxed when passed to getHistory.
     */
    public boolean saveOrUpdateHistory(FileListHistory history) {
        boolean success = false;
        FileListHistory old = history == null || history.folderId == null ? null : getHistory(history.folderId);
        if(old == null) {
            success = saveHistory(history);
        }else {
            success = historyCache.updateHistory(history);
        }
        
        return success;
    }
}
