/*
 * Static helpers around FolderOrFile, which holds either a Folder in nfolder with isFile false or
 * a File in nfile with isFile true. They build context-menu item lists and map them to display
 * labels, convert among FileList, FolderOrFile lists and id lists, and turn other API file beans
 * into File objects. No state is kept between calls, and each method builds a new list.
 */
package com.cn21.ecloud.filemanage.ui;

import com.cn21.ecloud.analysis.bean.BeSharedFile;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.sdk.family.netapi.bean.AnimeFile;
import com.cn21.sdk.family.netapi.bean.DynamicFile;

import java.util.ArrayList;
import java.util.List;

public class FolderOrFileUtils {
    /**
     * Menu entries produced by the build methods and mapped to text by getMenuLabels.
     * MENU_SET_PICTURE_SHOOT_TIME, MENU_MOVE_TO_OTHER_ALBUM and MENU_DEL_CLOUD_GALLERY_PIC add no
     * label there, so a list containing them yields fewer labels than items and positions no
     * longer line up.
     */
    public enum MenuItem {
        MENU_ENCRYPT,
        MENU_DECRYPT,
        MENU_MOVE,
        MENU_RENAME,
        MENU_NEW_GROUP,
        MENU_DEL_GROUP,
        MENU_SET_STAR,
        MENU_DEL_STAR,
        MENU_PIC_ORIGIN,
        MENU_GROUPFILE_DEL,
        MENU_GROUPFILE_RENAME,
        MENU_GROUPFILE_TOP,
        MENU_GROUPFILE_UNTOP,
        MENU_GROUPFILE_REPORT,
        MENU_HOME_DOWN_YUEME,
        MENU_HOME_DOWN_PHONE,
        MENU_SAVE_TO_PERSONAL_CLOUD, // 转存至我的云盘
        MENU_SET_PICTURE_SHOOT_TIME, //设置图片拍摄时间
        MENU_MOVE_TO_OTHER_ALBUM, //移动到其他相册
        MENU_DEL_CLOUD_GALLERY_PIC // 在云相册点菜单，删除图片
    }    

    /**
     * Examples: an unstarred file with decrypt false gives ENCRYPT, SET_STAR, MOVE, RENAME. A
     * starred folder with groupSpaceId 5 gives DEL_STAR, MOVE, RENAME, DEL_GROUP. Any item with
     * decrypt true gives DECRYPT, MOVE, RENAME.
     */
    public static List<FolderOrFileUtils.MenuItem> buildMenu(FolderOrFile item, boolean decrypt) {
        List<FolderOrFileUtils.MenuItem> menus = new ArrayList<FolderOrFileUtils.MenuItem>();
            
        if (!decrypt) {
            // isFile is tested first, so nfolder is read only for folders; a folder qualifies for
            // encryption only when its groupSpaceId is zero or below.
            if (item.isFile || item.nfolder.groupSpaceId <= 0) {
            	menus.add(FolderOrFileUtils.MenuItem.MENU_ENCRYPT);   			
            }
            
            // isStarred counts only a starLabel of exactly 1.
            menus.add((isStarred(item)) ? FolderOrFileUtils.MenuItem.MENU_DEL_STAR : FolderOrFileUtils.MenuItem.MENU_SET_STAR);
        } else {
            menus.add(FolderOrFileUtils.MenuItem.MENU_DECRYPT);
        }
        
        menus.add(FolderOrFileUtils.MenuItem.MENU_MOVE);
        menus.add(FolderOrFileUtils.MenuItem.MENU_RENAME);
        
        // Group create or cancel is offered only for folders outside decrypt mode, picked by
        // whether groupSpaceId is positive.
        if (!item.isFile && !decrypt) {
            menus.add((item.nfolder.groupSpaceId > 0) ? FolderOrFileUtils.MenuItem.MENU_DEL_GROUP : FolderOrFileUtils.MenuItem.MENU_NEW_GROUP);
        }
            
        return menus;
    }
    
    /**
     * Labels are added in the same order as the menu items. MENU_RENAME and MENU_GROUPFILE_RENAME
     * share the same text.
     */
    public static List<String> getMenuLabels(List<FolderOrFileUtils.MenuItem> menus) {
        List<String> labels = new ArrayList<String>();
        for (MenuItem item : menus) {
            switch (item) {
            case MENU_MOVE:
                labels.add("移动");
                break;
            case MENU_ENCRYPT:
                labels.add("加密");                
                break;
            case MENU_SET_STAR:
                labels.add("心标");                
                break;
            case MENU_RENAME:
                labels.add("重命名");                
                break;
            case MENU_PIC_ORIGIN:
                labels.add("原图");                
                break;
            case MENU_DECRYPT:
                labels.add("取消加密");                
                break;
            case MENU_DEL_STAR:
                labels.add("取消心标");   
                break;
            case MENU_NEW_GROUP:
                labels.add("新建群");   
                break;
            case MENU_DEL_GROUP:
                labels.add("取消群");   
                break;
            case MENU_GROUPFILE_DEL:
                labels.add("删除");   
                break;
            case MENU_GROUPFILE_RENAME:
                labels.add("重命名");   
                break; 
            case MENU_GROUPFILE_TOP:
                labels.add("置顶");   
                break;
            case MENU_GROUPFILE_UNTOP:
                labels.add("取消置顶");   
                break;
            case MENU_GROUPFILE_REPORT:
                labels.add("举报");   
                break;
            case MENU_HOME_DOWN_YUEME:
                labels.add("下载到天翼网关"); 
                break;
            case MENU_HOME_DOWN_PHONE:
                labels.add("下载到手机");
                break;
            case MENU_SAVE_TO_PERSONAL_CLOUD:
            	labels.add("转存至我的云盘");
            	break;
            case MENU_SET_PICTURE_SHOOT_TIME:
            	break;
            case MENU_MOVE_TO_OTHER_ALBUM :
            	break;
            case MENU_DEL_CLOUD_GALLERY_PIC:
            	break;
            }
        }
        return labels;
    }
    
    /**
     * The item is not inspected; every shared entry gets the same two actions.
     */
    public static List<FolderOrFileUtils.MenuItem> buildShareMenu(FolderOrFile item) {
        List<FolderOrFileUtils.MenuItem> menus = new ArrayList<FolderOrFileUtils.MenuItem>();
        menus.add(FolderOrFileUtils.MenuItem.MENU_RENAME);
        menus.add(FolderOrFileUtils.MenuItem.MENU_SAVE_TO_PERSONAL_CLOUD);
        return menus;
    }
    
    public static List<FolderOrFileUtils.MenuItem> buildHomeDownloadMenu() {
        List<FolderOrFileUtils.MenuItem> menus = new ArrayList<FolderOrFileUtils.MenuItem>();
        menus.add(FolderOrFileUtils.MenuItem.MENU_HOME_DOWN_YUEME);
        menus.add(FolderOrFileUtils.MenuItem.MENU_HOME_DOWN_PHONE);
        return menus;
    }

    
    /**
     * Returns true at the first entry that is not a file; an empty list gives false.
     */
    public static boolean containsFolder(List<FolderOrFile> items) {
        for (FolderOrFile item : items) {
            if (!item.isFile) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reads starLabel from nfile or nfolder depending on isFile; a value of 2 or 0 both count as
     * not starred.
     */
    public static boolean isStarred(FolderOrFile ff) {
        int iStar = 0;
        if (ff.isFile) {
            iStar = ff.nfile.starLabel;
        } else {
            iStar = ff.nfolder.starLabel;
        }
        return iStar == 1;
        
    }
    
    /**
     * A group folder is any non-file entry whose groupSpaceId is above zero.
     */
    public static boolean containsGroupFolder(List<FolderOrFile> items) {
        for (FolderOrFile item : items) {
            if (!item.isFile && item.nfolder.groupSpaceId > 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Null input gives null, while a null folderList or fileList is just skipped. Folders come
     * first and files after, each in source order.
     */
    public static List<FolderOrFile> toFolderOrFiles(FileList fl) {
        if (fl == null) return null;
        List<FolderOrFile> folderOrFiles = new ArrayList<FolderOrFile>();
        
        if (fl.folderList != null) {
            for (Folder f : fl.folderList) {
                folderOrFiles.add(new FolderOrFile(f, null, false));
            }
        }
        
        if (fl.fileList != null) {
            for (File f : fl.fileList) {
                folderOrFiles.add(new FolderOrFile(null, f, true));
            }
        }
        
        return folderOrFiles;
    }
    
    /**
     * Calls add on the new FileList's lists directly, so it needs the FileList constructor to
     * create them. Order within each kind follows the input.
     */
    public static FileList toFileList(List<FolderOrFile> items) {
        if (items == null) return null;
        FileList list = new FileList();
        for (int i = 0; i < items.size(); i++) {
            FolderOrFile bean = items.get(i);
            if (bean.isFile) {
                list.fileList.add(bean.nfile);
            } else {
                list.folderList.add(bean.nfolder);
            }
        }
        return list;
    }
    
    /**
     * Needs the same constructor-created fileList as toFileList.
     */
    public static FileList toFileListFromFiles(List<File> files) {
        if (files == null) return null;
        FileList fileList = new FileList();
        fileList.fileList.addAll(files);
        return fileList;
    }
    
    /**
     * File and folder ids go into one list in input order with nothing marking which kind each id
     * came from.
     */
    public static List<Long> getItemIds(List<FolderOrFile> items) {
        if (items == null) return null;
        List<Long> itemIds = new ArrayList<Long>();
        for (FolderOrFile item : items) {
            if (item.isFile) {
                itemIds.add(item.nfile.id);
            } else {
                itemIds.add(item.nfolder.id);
            }
        }
        return itemIds;
    }
    
    public static List<Long> getFileIds(List<File> files) {
        if (files == null) return null;
        List<Long> fileIds = new ArrayList<Long>();
        for (File file : files){
        	fileIds.add(file.id);
        }
        return fileIds;
    } 
    
    /**
     * Files come before folders here, the reverse of toFolderOrFiles. A null FileList gives an
     * empty list rather than null.
     */
    public static List<String> getIdStrings(FileList ll) {
        List<String> list = new ArrayList<String>();
        if (ll != null) {
            List<File> fileList = ll.fileList;
            if (fileList != null && fileList.size() > 0) {
                for (int i = 0; i < fileList.size(); i++) {
                    list.add(String.valueOf(fileList.get(i).id));
                }
            }
            List<Folder> folderList = ll.folderList;
            if (folderList != null && folderList.size() > 0) {
                for (int i = 0; i < folderList.size(); i++) {
                    list.add(String.valueOf(folderList.get(i).id));
                }
            }
        }
        return list;
    }
    
    /**
     * Keeps files in input order and drops folders.
     */
    public static List<File> filterFiles(List<FolderOrFile> foldOFs) {
        List<File> files = new ArrayList<File>();
        for (FolderOrFile fof : foldOFs) {
            if (fof.isFile) files.add(fof.nfile);
        }
        return files;

    }
    
    /**
     * Every converted entry gets type 3, one of the values isMediaFile accepts without checking
     * the name.
     */
    public static List<File> fromAnimeFiles(List<AnimeFile> items) {
        List<File> files = new ArrayList<File>();
        for (AnimeFile item : items) {
            File file = new File();
            file.id = item.id;
            file.name = item.name;
            file.folderId = item.parentId;
            file.lastOpTime = item.lastOpTime;
            file.type = 3;
            file.size = item.size;
            file.md5 = item.md5;
            files.add(file);
        }
        return files;
    }
    
    /**
     * Entries are marked isHome and keep the source download URL; type comes from mediaType rather
     * than a fixed value.
     */
    public static List<File> fromNetFiles(List<DynamicFile> items) {
        List<File> files = new ArrayList<File>();
        for (DynamicFile item : items) {
            File file = new File();
            file.id = item.fileId;
            file.name = item.fileName;
            file.md5 = item.md5;
            file.folderId = item.parentFolderId;
            file.lastOpTime = item.lastOpTime;
            file.type = item.mediaType;
            file.downloadUrl = item.downLoadUrl;
            file.size = item.fileSize;
            file.isHome = true;
            files.add(file);
        }
        return files;
    }
    
    /**
     * Only id, size, md5, date and a fixed type 1 are copied; name and folderId keep File's
     * defaults.
     */
    public static List<File> fromPicFiles(List<PicFileList.PicFile> items) {
        List<File> files = new ArrayList<File>();
        for (PicFileList.PicFile item : items) {
            File file = new File();
            file.id = item.getFileId();
            file.size = item.getFileSize();
            file.md5 = item.getMd5();
            file.type = 1;
            file.lastOpTime = item.getDate();
            files.add(file);
        }
        return files;
    }
    
    /**
     * 相册的照片转成FolderOrFile
     */
    public static List<FolderOrFile> fromPicFilesAsItems(List<PicFileList.PicFile> items) {
        // Same field mapping as fromPicFiles, with each File wrapped as a file entry.
        List<FolderOrFile> files = new ArrayList<FolderOrFile>();
        for (PicFileList.PicFile item : items) {
            File file = new File();
            file.id = item.getFileId();
            file.size = item.getFileSize();
            file.md5 = item.getMd5();
            file.type = 1;
            file.lastOpTime = item.getDate();
            files.add(new FolderOrFile(null, file, true));
        }
        return files;
    }
    
    
    /**
     * Null item or a folder entry with no nfile gives false. Types 1 to 3 are accepted directly.
     * Type 0 falls back to FileUtil.getFileType on the name, accepting results 1 to 3. Any other
     * type, such as 4, gives false without checking the name.
     */
    public static boolean isMediaFile(FolderOrFile item) {
        if (item == null) {
            return false;
        }
        File nfile = item.nfile;
        if (nfile == null) {
            return false;
        }
        
        if (nfile.type == 1 || nfile.type == 2 || nfile.type == 3) {
            return true;
        }
        
        if (nfile.type == 0) {
            int fileType = FileUtil.getFileType(nfile.name);
            if (fileType == 1 || fileType == 2 || fileType == 3) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Ids are stringified in list order.
     */
    public static List<String> getSharedFileIds(List<BeSharedFile> shareFiles) {
        List<String> fileIds = new ArrayList<String>();
        for (BeSharedFile f : shareFiles) {
            fileIds.add(String.valueOf(f.id));
        }
        return fileIds;
    }
}
