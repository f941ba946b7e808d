/*
 * SAX handler that turns a possibly nested fileList document into a tree. Each fileList becomes a
 * FileListResult, each folder becomes a FolderInfo in the enclosing list's folders, and each file
 * becomes a FileInfo in that list's fileList. A fileList opened inside a folder becomes that
 * folder's children. Two stacks track the open lists and folders, and endElement pops them. The
 * inFile and inMediaAttr flags decide whether field text closed in onEndElement goes to the
 * current file, the top folder or the current mediaAttr entry.
 */
package com.cn21.sdk.parser;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.FileListResult;
import com.cn21.sdk.model.FolderInfo;
import com.cn21.sdk.model.MetadataEntry;
import com.cn21.sdk.model.ThumbnailUrls;

/**
 * <b>Description: 基于SAX的文件列表解析器</b><br>
 */
public class FileListParser extends ElementHandler
{
	/**
	 * Root result, which is the first fileList opened; nested lists are reachable only through
	 * folder children.
	 */
	public FileListResult fileList = null;
	public Long lastRev = null;

	/** 列表 文件夹 上下级关系 */
	Stack<FileListResult> fileListStack = new Stack<FileListResult>();
	Stack<FolderInfo> folderStack = new Stack<FolderInfo>();

	/**
	 * Set true by a file start tag and false by a folder start tag, and never changed by an end
	 * tag, so it reflects whichever of the two opened most recently.
	 */
	private boolean inFile;
	private boolean inMediaAttr;
	private FileInfo currentFile = null;
	private MetadataEntry currentMediaAttr = null;
	private ThumbnailUrls currentIcon = null;

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();


	}

	@Override
	public void startElement( String uri, String localName, String qName, Attributes attributes )
			throws SAXException
	{
		super.startElement(uri,localName,qName,attributes);
		if( localName.equalsIgnoreCase("fileList") )
		{
			FileListResult currentFileList = new FileListResult();
			fileListStack.push(currentFileList);

			if( fileList == null )
			{
				fileList = currentFileList;
			}
			// Example: fileList > folder(id 5) > fileList > file(id 9). The inner list is pushed
			// while folder 5 is on top of folderStack, so it becomes folder 5's children, and file
			// 9 lands there rather than in the root list.
			if( !folderStack.empty() )
			{
				FolderInfo folder = folderStack.peek();
				folder.children = currentFileList;
			}
		}
		else if( localName.equalsIgnoreCase("folder") )
		{
			inFile = false;
			FolderInfo folder = new FolderInfo();
			folderStack.push(folder);

			if( !fileListStack.empty() )
			{
				FileListResult currentFileList = fileListStack.peek();
				currentFileList.folders.add(folder);
			}
		}
		else if( localName.equalsIgnoreCase("file") )
		{
			inFile = true;
			currentFile = new FileInfo();

			if( !fileListStack.empty() )
			{
				FileListResult currentFileList = fileListStack.peek();
				currentFileList.fileList.add(currentFile);
			}
		}
		else if( localName.equalsIgnoreCase("mediaAttr") )
		{
			inMediaAttr = true;
			currentMediaAttr = new MetadataEntry();
			// A file must already have been started, since the entry is attached to currentFile;
			// the metadata list is created on first use.
			if( currentFile.metadataList == null )
				currentFile.metadataList = new ArrayList<MetadataEntry>();
			currentFile.metadataList.add(currentMediaAttr);
		}
		else if( localName.equalsIgnoreCase("icon") )
		{
			currentIcon = new ThumbnailUrls();
			// currentIcon keeps pointing at this object until the next icon start tag, so the URL
			// branches in onEndElement fill in whichever file or folder received it here.
			if( inFile )
			{
				currentFile.icon = currentIcon;
			}
			else
			{
				FolderInfo folderInfo = folderStack.peek();
				folderInfo.icon = currentIcon;
			}
		}
	}

	@Override
	public void endElement( String uri, String localName, String qName )
			throws SAXException
	{
		super.endElement(uri, localName, qName);
		if( localName.equalsIgnoreCase("fileList") )
		{
			// Returning early skips the folder and mediaAttr checks, which cannot match a fileList
			// tag anyway.
			fileListStack.pop();
			return;
		}
		else if( localName.equalsIgnoreCase("folder") )
		{
			// Popping on close means a later fileList or field is attributed to the enclosing
			// folder, not to the one just closed.
			folderStack.pop();
		}
		else if( localName.equalsIgnoreCase("mediaAttr") )
		{
			inMediaAttr = false;
		}
	}

	@Override
	public void onEndElement( String uri, String localName, String qName )
			throws SAXException
	{
		super.onEndElement(uri, localName, qName);
		if( localName.equalsIgnoreCase("lastRev") )
		{
			lastRev =  Long.valueOf( textBuffer.toString().trim() );
		}
		// 不在文件节点内时归属当前文件夹
		else if( localName.equalsIgnoreCase("id") )
		{
			if( !inFile )
			{
				FolderInfo folderInfo = folderStack.peek();
				folderInfo.id = Long.valueOf( textBuffer.toString().trim() );
			}
			else
			{
				currentFile.id = Long.valueOf( textBuffer.toString().trim() );
			}
		}
		else if( localName.equalsIgnoreCase("name") )
		{
			// name is checked against inMediaAttr first, so a name inside mediaAttr never
			// overwrites the file or folder name.
			if (inMediaAttr)
			{
				currentMediaAttr.name = textBuffer.toString().trim();
			}
			else if( !inFile )
			{
				FolderInfo folderInfo = folderStack.peek();
				folderInfo.name = textBuffer.toString().trim();
			}
			else
			{
				currentFile.name = textBuffer.toString().trim();
			}
		}
		else if( localName.equalsIgnoreCase("createDate") )
		{
			if( !inFile )
			{
				FolderInfo folderInfo = folderStack.peek();
				folderInfo.createDate = textBuffer.toString().trim();
			}
			else
			{
				currentFile.createDate = textBuffer.toString().trim();
			}
		}
		else if( localName.equalsIgnoreCase("lastOpTime") )
		{
			if( !inFile )
			{
				FolderInfo folderInfo = folderStack.peek();
				folderInfo.lastOpTime = textBuffer.toString().trim();
			}
			else
			{
				currentFile.lastOpTime = textBuffer.toString().trim();
			}
		}
		else if( localName.equalsIgnoreCase("rev") )
		{
			if( !inFile )
			{
				FolderInfo folderInfo = folderStack.peek();
				folderInfo.rev = Long.valueOf( textBuffer.toString().trim() );
			}
			else
			{
				currentFile.rev = Long.valueOf( textBuffer.toString().trim() );
			}
		}

		else if( localName.equalsIgnoreCase("smallUrl") )
		{
			if (currentIcon != null)
			{
				currentIcon.smallUrl = textBuffer.toString().trim();
			}
		}
		else if( localName.equalsIgnoreCase("mediumUrl") )
		{
			if (currentIcon != null)
			{
				currentIcon.mediumUrl = textBuffer.toString().trim();
			}
		}
		else if( localName.equalsIgnoreCase("largeUrl") )
		{
			if (currentIcon != null)
			{
				currentIcon.largeUrl = textBuffer.toString().trim();
			}
		}
		else if( localName.equalsIgnoreCase("max600") )
		{
			if (currentIcon != null)
			{
				currentIcon.max600Url = textBuffer.toString().trim();
			}
		}

		else if( localName.equalsIgnoreCase("size") )
		{
			currentFile.size = Long.valueOf(textBuffer.toString().trim());
		}
		else if( localName.equalsIgnoreCase("md5") )
		{
			currentFile.md5 = textBuffer.toString().trim();
		}
		else if( localName.equalsIgnoreCase("count"))
		{
			// count always sets the root list's count, even when the count tag sits in a nested
			// fileList.
			fileList.count = Integer.valueOf( textBuffer.toString().trim());
		}
		else if( localName.equalsIgnoreCase("fileList"))
		{
		}
		else if( localName.equalsIgnoreCase("streamKind") )
		{
			currentMediaAttr.streamKind = textBuffer.toString().trim();
		}
		else if( localName.equalsIgnoreCase("value") )
		{
			currentMediaAttr.value = textBuffer.toString().trim();
		}
		else if (localName.equalsIgnoreCase("mediaType")) {
		    currentFile.mediaType = Integer.valueOf( textBuffer.toString().trim());
		}
	}
}
