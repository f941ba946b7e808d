/*
 * Builds a DynamicPage that holds a list of FileDynamic2 entries. familyDynamic creates the page,
 * dynamicList creates its list, and each dynamic appends a new entry. user, fileDynamicList,
 * fileDynamic and icon then create children of the entry or file opened most recently.
 * onEndElement sends each leaf tag to the page, the current entry, its user, its current file or
 * that file's icon. Because entries repeat, child objects are recreated for each entry instead of
 * being guarded.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.DynamicFile;
import com.cn21.sdk.family.netapi.bean.DynamicFile.Thumbnails;
import com.cn21.sdk.family.netapi.bean.DynamicPage;
import com.cn21.sdk.family.netapi.bean.FileDynamic2;
import com.cn21.sdk.family.netapi.bean.FileDynamic2.UserBrief;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FamilyDynamicHandler extends BaseXmlHandler {

    public FileDynamic2 dynamic;
    public UserBrief user;
    public DynamicFile fileDynamic;
    public Thumbnails icon;
    /**
     * The root of the result. The other public fields are cursors into its tree and move forward
     * as parsing proceeds.
     */
    public DynamicPage familyDynamic;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("familyDynamic")) {
            // Guarded so that a repeated familyDynamic element keeps the existing page.
            if(familyDynamic == null)
                familyDynamic = new DynamicPage();
        }else if(localName.equalsIgnoreCase("dynamicList")){
            if(familyDynamic.dynamicList == null){
                familyDynamic.dynamicList = new ArrayList<FileDynamic2>();
            }
        }else if(localName.equalsIgnoreCase("dynamic")){
            // A new entry is created for each dynamic element, and the user, fileDynamicList and
            // fileDynamic tags that follow attach to it.
            dynamic = new FileDynamic2();
            familyDynamic.dynamicList.add(dynamic);
        }else if(localName.equalsIgnoreCase("user")){
            // A new user is built for every entry, so two entries never share a UserBrief.
            user = new UserBrief();
            dynamic.user = user;
        }else if(localName.equalsIgnoreCase("fileDynamicList")){
            // Not guarded, so a second fileDynamicList inside one entry replaces that entry's
            // list.
            dynamic.filedynamicList = new ArrayList<DynamicFile>();
        }else if(localName.equalsIgnoreCase("fileDynamic")){
            fileDynamic = new DynamicFile();
            dynamic.filedynamicList.add(fileDynamic);
        }else if(localName.equalsIgnoreCase("icon")){
            // The icon is attached to the file opened most recently, so a fileDynamic must have
            // started before it.
            icon = new Thumbnails();
            fileDynamic.thumbnails = icon;
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        if(localName.equalsIgnoreCase("familyId")){
            // familyId and amount fill the page itself. amount is stored as sent and is never
            // checked against the number of entries.
            familyDynamic.familyId = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("amount")){
            familyDynamic.amount = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("dynamicId")){
            // From here on, each tag goes to the latest entry, user, file or icon. For example,
            // with entries A and then B, a fileId read after B's fileDynamic start tag lands in
            // B's current file.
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
            // smallUrl and largeUrl need an icon start tag to have been seen earlier, otherwise
            // icon is null.
            icon.smallUrl = text.toString().trim();
        }else if(localName.equalsIgnoreCase("largeUrl")){
            icon.largeUrl = text.toString().trim();
        }
    }

}
