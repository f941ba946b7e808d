/*
 * Reads one folder's fields into _folder, which the constructor creates so it is never null even
 * when no element matches. parseElement matches tag names without regard to case and copies the
 * trimmed text of the inherited buf into id, parentFolderId, name, dates, rev and path.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.Folder;

import org.xml.sax.Attributes;

public class FolderAnalysis extends ErrorAnalysis {

	public Folder _folder;

	public FolderAnalysis() {
		this._folder = new Folder();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// No nesting is tracked, so each matching tag anywhere in the document overwrites the
		// folder and the last one wins.
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("id")) {
			this._folder.id = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("parentId")) {
			// The parentId element is stored in parentFolderId.
			this._folder.parentFolderId = Long.valueOf(buf
					.toString().trim());
		} else if (localName.equalsIgnoreCase("name")) {
			this._folder.name = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("createDate")) {
			this._folder.createDate = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("lastOpTime")) {
			this._folder.lastOpTime = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("Rev")) {
			// equalsIgnoreCase lets this branch match rev written in any case.
			this._folder.rev = Long.valueOf(buf.toString()
					.trim());
		} else if (localName.equalsIgnoreCase("path")) {
			this._folder.path = buf.toString().trim();
		}
	}
}
