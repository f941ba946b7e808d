/*
 * SAX handler that fills one FileInfo from a fileInfo element, including its icon URLs and one
 * MetadataEntry per mediaAttr child. Because name appears both on the file and inside mediaAttr,
 * startElement tracks a section (0 for the file, 1 inside mediaAttr), and onEndElement uses it to
 * route the name text. The streamKind and value fields go to the most recently started mediaAttr
 * entry, and the icon URLs go to the most recently created icon.
 */
package com.cn21.sdk.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.MetadataEntry;
import com.cn21.sdk.model.ThumbnailUrls;

/**
 * <b>Description: 文件解析器</b><br>
 */
public class FileInfoParser extends ElementHandler
{
	public FileInfo fileInfo = new FileInfo();

	/**
	 * Section saved when mediaAttr opens and restored when it closes.
	 */
	private int previousSection;
	private int section;
	private MetadataEntry currentMediaAttr;

	@Override
	public void startElement( String uri, String localName, String qName, Attributes attributes )
			throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		if( localName.equalsIgnoreCase("mediaAttr") )
		{
			MetadataEntry media = new MetadataEntry();
            fileInfo.metadataList.add(media);
            currentMediaAttr = media;
			
			// Example: inside fileInfo the section is 0, so previousSection becomes 0. The closing
			// mediaAttr then puts section back to 0, which sends the next name to fileInfo.name
			// again.
			previousSection = section;
			section = 1;
		}
		else if( localName.equalsIgnoreCase("icon") )
		{
			// Each icon start tag replaces fileInfo.icon, and the URL branches below dereference
			// fileInfo.icon, so they expect this to have run first.
			fileInfo.icon = new ThumbnailUrls();
		}
		else if( localName.equalsIgnoreCase("fileInfo"))
		{
			section = 0;
			previousSection = 0;
		}

	}

	@Override
	public void onEndElement( String uri, String localName, String qName )
			throws SAXException
	{
		super.onEndElement(uri, localName, qName);
		if( localName.equalsIgnoreCase("id") )
		{
			// Long.valueOf throws NumberFormatException if the trimmed text is empty or not a
			// decimal long; the same holds for size, rev and parentFolderId.
			fileInfo.id = Long.valueOf( textBuffer.toString().trim() );
		}
		else if( localName.equalsIgnoreCase("name") )
		{
			if( section == 0)
			{
				fileInfo.name = textBuffer.toString().trim();
			}
			else if( section == 1 )
			{
				currentMediaAttr.name = textBuffer.toString().trim();
			}
			
		}
		else if( localName.equalsIgnoreCase("size") )
		{
			fileInfo.size = Long.valueOf( textBuffer.toString().trim() );
		}
		else if( localName.equalsIgnoreCase("md5") )
		{
			fileInfo.md5 = textBuffer.toString().trim();
		}
		else if( localName.equalsIgnoreCase("createDate") )
		{
			fileInfo.createDate = textBuffer.toString().trim();
		}
		else if( localName.equalsIgnoreCase("lastOpTime") )
		{
			fileInfo.lastOpTime = textBuffer.toString().trim();
		}
		else if( localName.equalsIgnoreCase("rev") )
		{
			fileInfo.rev = Long.valueOf( textBuffer.toString().trim() );
		}
		else if( localName.equalsIgnoreCase("parentFolderId") )
		{
			fileInfo.parentFolderId = Long.valueOf(textBuffer.toString().trim() );
		}
		else if( localName.equalsIgnoreCase("path") )
		{
			fileInfo.path = textBuffer.toString().trim();
		}
		else if( localName.equalsIgnoreCase("mediaAttr") )
		{
			section = previousSection;
		}
		else if( localName.equalsIgnoreCase("streamKind"))
		{
			currentMediaAttr.streamKind = textBuffer.toString().trim();
		}
		else if( localName.equalsIgnoreCase("value"))
		{
			currentMediaAttr.value = textBuffer.toString().trim();
		}
		else if( localName.equalsIgnoreCase("smallUrl") )
			fileInfo.icon.smallUrl = textBuffer.toString().trim();
		else if( localName.equalsIgnoreCase("mediumUrl") )
			fileInfo.icon.mediumUrl = textBuffer.toString().trim();
		else if( localName.equalsIgnoreCase("largeUrl") )
			fileInfo.icon.largeUrl = textBuffer.toString().trim();
		else if( localName.equalsIgnoreCase("max600") )
			fileInfo.icon.max600Url = textBuffer.toString().trim();
	}

	
}
