/*
 * Builds one FileDynamic2 tree from a dynamic response. The dynamic element creates the root, user
 * attaches a UserBrief, and fileDynamicList creates the file list. Each fileDynamic appends a
 * DynamicFile, and icon attaches Thumbnails to the current file. onEndElement then routes each
 * leaf tag to the object it belongs to, using the public fields as cursors to the latest user,
 * file and icon. The elements must nest in this order, because each child is attached to a parent
 * created by an earlier start tag.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.DynamicFile;
import com.cn21.sdk.family.netapi.bean.DynamicFile.Thumbnails;
import com.cn21.sdk.family.netapi.bean.FileDynamic2;
import com.cn21.sdk.family.netapi.bean.FileDynamic2.UserBrief;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DynamicHandler extends BaseXmlHandler {

    /**
     * The root of the result. It is created at the first dynamic element and kept for any later
     * ones.
     */
    public FileDynamic2 dynamic;
    /**
     * These cursor fields point at objects that are also inside the dynamic tree, so writing
     * through them changes the result.
     */
    public UserBrief user;
    public DynamicFile fileDynamic;
    public Thumbnails icon;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("dynamic")) {
            if(dynamic == null)
                dynamic = new FileDynamic2();
        }else if(localName.equalsIgnoreCase("user")){
            // Only the first user element creates and attaches a UserBrief. Later user elements
            // leave dynamic.user as it is, so their fields overwrite the first user's values.
            if(user == null){
                user = new UserBrief();
                dynamic.user = user;
            }
        }else if(localName.equalsIgnoreCase("fileDynamicList")){
            // Guarded so that repeated fileDynamicList elements keep appending to one list.
            if(dynamic.filedynamicList == null){
                dynamic.filedynamicList = new ArrayList<DynamicFile>();
            }
        }else if(localName.equalsIgnoreCase("fileDynamic")){
            // Each file gets a new object, and the cursor moves to it so the end tags that follow
            // fill this file.
            fileDynamic = new DynamicFile();
            dynamic.filedynamicList.add(fileDynamic);
        }else if(localName.equalsIgnoreCase("icon")){
            // Each icon element replaces the current file's thumbnails, and it needs a fileDynamic
            // to have started before it.
            icon = new Thumbnails();
            fileDynamic.thumbnails = icon;
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        // Tags are matched by name alone, not by parent. For example, fileId always goes to the
        // current file and dynamicId to the root, wherever they occur.
        if(localName.equalsIgnoreCase("dynamicId")){
            dynamic.dynamicId = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("dynamicType")){
            dynamic.dynamicType = Integer.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("opTime")){
            dynamic.opTime = text.toString().trim();
        }else if(localName.equalsIgnoreCase("userId")){
            user.userId = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("userAccount")){
            user.userAccount = text.toString().trim();
        }else if(localName.equalsIgnoreCase("headPortraitUrl")){
            user.headPortraitUrl = text.toString().trim();
        }else if(localName.equalsIgnoreCase("nickname")){
            user.nickname = text.toString().trim();
        }else if(localName.equalsIgnoreCase("fileAmount")){
            // fileAmount is stored on the root as sent and is never compared with the size of the
            // file list.
            dynamic.fileAmount = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("fileId")){
            fileDynamic.fileId = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("fileName")){
            fileDynamic.fileName = text.toString().trim();
        }else if(localName.equalsIgnoreCase("parentFolderId")){
            fileDynamic.parentFolderId = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("parentName")){
            fileDynamic.parentName = text.toString().trim();
        }else if(localName.equalsIgnoreCase("lastOpTime")){
            fileDynamic.lastOpTime = text.toString().trim();
        }else if(localName.equalsIgnoreCase("mediaType")){
            fileDynamic.mediaType = Integer.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("downLoadUrl")){
            fileDynamic.downLoadUrl = text.toString().trim();
        }else if(localName.equalsIgnoreCase("animeLabel")){
            fileDynamic.animeLabel = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("fileSize")){
            fileDynamic.fileSize = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("md5")){
            fileDynamic.md5 = text.toString().trim();
        }else if(localName.equalsIgnoreCase("smallUrl")){
            // smallUrl and largeUrl need an icon start tag to have been seen first, otherwise icon
            // is null.
            icon.smallUrl = text.toString().trim();
        }else if(localName.equalsIgnoreCase("largeUrl")){
            icon.largeUrl = text.toString().trim();
        }
    }

}
