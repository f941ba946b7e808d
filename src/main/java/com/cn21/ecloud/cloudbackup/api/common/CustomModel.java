/*
 * Implemented by record models such as CalendarEvent, whose restore yields one insert operation
 * and whose XML form is one element per record.
 */
package com.cn21.ecloud.cloudbackup.api.common;

import android.content.ContentProviderOperation;

import org.xmlpull.v1.XmlSerializer;

import java.util.List;

/**
 * A model that can be restored through a content provider batch and written as an XML element.
 */
public interface CustomModel {

	List<ContentProviderOperation> toInsertOperations();

	void writeToXml(XmlSerializer serializer) throws Exception;
}
