/*
 * SAX handler that turns a search result into a tree of folder listings. Each listing holds
 * folders and files, and a folder may own a nested listing. startElement opens listings and items
 * and pushes the enclosing listing onto a stack when a nested fileList starts. onEndElement writes
 * trimmed text into the current folder or file and pops the stack when that fileList closes. The
 * inFolder flag decides whether shared tags such as id, name and rev go to the folder or the file.
 * Elements must nest as searchFileList, folder, fileList, so that every fileList has a folder to
 * attach to.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.bean.FolderInfo;
import com.cn21.sdk.family.netapi.bean.FolderListing;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.ArrayDeque;

public class FileListHandler extends BaseXmlHandler {
    /**
     * Records whether the last opened item was a folder; it is reset on each folder, each file and
     * each closing fileList.
     */
    private boolean inFolder = true;

    /**
     * Root listing, set on searchFileList; currentFileList points at the innermost open listing.
     */
    public FolderListing searchFileList = null;
    public FolderListing currentFileList = null;

    // Listings that enclose the current nested fileList
    private final ArrayDeque<FolderListing> outerFileLists = new ArrayDeque<FolderListing>();

    // 当前处理的对象
    private FolderInfo currentFolder = null;
    private File currentFile = null;

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, attributes);

        if (localName.equalsIgnoreCase("searchFileList")) {
            searchFileList = new FolderListing();
            currentFileList = searchFileList;
        } else if (localName.equalsIgnoreCase("fileList")) {
            // Saves the enclosing listing so the matching close can restore it; ArrayDeque rejects
            // a null push, so a fileList before searchFileList throws.
            outerFileLists.push(currentFileList);
            currentFileList = new FolderListing();
            // The new listing belongs to the most recently opened folder, which must already
            // exist.
            currentFolder.folderListing = currentFileList;
        } else if (localName.equalsIgnoreCase("folder")) {
            inFolder = true;
            currentFolder = new FolderInfo();
            // Items are added before their fields are filled, so list order follows document
            // order.
            currentFileList.folders.add(currentFolder);
        } else if (localName.equalsIgnoreCase("file")) {
            inFolder = false;
            currentFile = new File();
            currentFileList.fileList.add(currentFile);
        }
    }

    @Override
    public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.onEndElement(namespaceURI, localName, qName);

        // count, id, parentId, rev and the other numeric tags throw NumberFormatException on empty
        // or non-numeric text.
        if (localName.equalsIgnoreCase("count"))
            currentFileList.count = Integer.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("id")) {
            // Example: a folder whose nested fileList holds a file switches inFolder to false;
            // when that fileList closes it returns to true, so a later id goes to the folder.
            if (inFolder)
                currentFolder.id = Long.valueOf(textBuffer.toString().trim());
            else
                currentFile.id = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("parentId")) {
            if (inFolder)
                currentFolder.parentFolderId = Long.valueOf(textBuffer.toString().trim());
            else
                currentFile.parentFolderId = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("name")) {
            // A file keeps the first name it sees and ignores later ones, while a folder takes the
            // last name.
            if (inFolder)
                currentFolder.name = textBuffer.toString().trim();
            else if (currentFile.name == null)
                currentFile.name = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("createDate")) {
            if (inFolder)
                currentFolder.createDate = textBuffer.toString().trim();
            else
                currentFile.createDate = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("lastOpTime")) {
            if (inFolder)
                currentFolder.lastOpTime = textBuffer.toString().trim();
            else
                currentFile.lastOpTime = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("rev")) {
            if (inFolder)
                currentFolder.rev = Long.valueOf(textBuffer.toString().trim());
            else
                currentFile.rev = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("mediaType")) {
            // These file-only fields always go to currentFile, whatever inFolder says.
            currentFile.mediaType = Integer.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("orientation")) {
            currentFile.orientation = Integer.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("favoriteLabel")) {
            currentFile.favoriteLabel = Integer.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("size")) {
            currentFile.size = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("md5")) {
            currentFile.md5 = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("smallUrl")) {
            currentFile.smallUrl = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("largeUrl")) {
            currentFile.largeUrl = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("fileList")) {
            // Each close must match an earlier open, or pop throws NoSuchElementException on an
            // empty stack.
            inFolder = true;
            currentFileList = outerFileLists.pop();
        }
    }
}
