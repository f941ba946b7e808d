/*
 * Holds a two-level lookup of contact accounts by manufacturer and then by device model, filled
 * from an XML document. fromXml walks the local, manufacturer and model elements and stores each
 * account through put. get resolves an exact model first, then the manufacturer's empty-model
 * entry, then ContactAccount.defaultContactAccount(). Manufacturer names are lower-cased with
 * Locale.US on both store and lookup, while model strings must match exactly.
 */
package com.cn21.ecloud.cloudbackup.api.data;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.common.model.ContactAccount;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.utils.CommonUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContactAccountBag {
	/**
	 * The empty model key marks a manufacturer-wide fallback, and fromXml stores models with a
	 * missing or empty type attribute under it.
	 */
	private static final String DEFAULT_MODEL = "";

    /*
     * Map<String sony, Map<String xperia z, ContactAccount contactAccount>>>
     */
	private Map<String, Map<String, ContactAccount>> manufacturerMap;

	/**
	 * Instances are only created by fromXml.
	 */
	private ContactAccountBag() {
		manufacturerMap = new HashMap<String, Map<String, ContactAccount>>();
	}

	public ContactAccount get(String manufacturer, String model) {
		// The manufacturer must be non-null. For example, get("Samsung", "samsung s3-g") looks in
		// the "samsung" map for that exact, case-sensitive model.
		manufacturer = manufacturer.toLowerCase(Locale.US);
		Map<String, ContactAccount> modelMap = manufacturerMap.get(manufacturer);
		if (modelMap == null) {
			return ContactAccount.defaultContactAccount();
		}

		ContactAccount ca = modelMap.get(model);
		if (ca != null)
			return ca;
		else {
            /*
             * 到这里，那么只能是model匹配不上，但是manufacturer应该能匹配上，这时查找是否有默认的model可用
             */
			ca = modelMap.get(DEFAULT_MODEL);
			if (ca != null)
				return ca;
			else
				return ContactAccount.defaultContactAccount();
		}
	}

	public void put(String manufacturer, String model, ContactAccount contactAccount) {
		manufacturer = manufacturer.toLowerCase(Locale.US);

		Map<String, ContactAccount> modelMap = manufacturerMap.get(manufacturer);
		// The inner map is created for a manufacturer's first model, and a repeated manufacturer
		// and model pair replaces the earlier account.
		if (modelMap == null) {
			modelMap = new HashMap<String, ContactAccount>();
		}

		modelMap.put(model, contactAccount);
		manufacturerMap.put(manufacturer, modelMap);
	}

	/**
	 * <local>
	 * <manufacturer name="samsung">
	 * <model type="samsung s3-g">
	 * <account_name>PC Suite</account_name>
	 * <account_type>PC Suite</account_type>
	 * </model>
	 * <model type="">
	 * <account_name>Windows Phone</account_name>
	 * <account_type>Windows Phone</account_type>
	 * </model>
	 * </manufacturer>
	 * </local>
	 */
	public static ContactAccountBag fromXml(InputStream inputStream) {
		ContactAccountBag contactAccountBag = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			parser.next(); // skip xml header
			// If the first event after the document start is not a local start tag, the exception
			// is caught below and null is returned.
			String rootTagName = parser.getName();
			if (!"local".equals(rootTagName))
				throw new IllegalArgumentException("Xml root tag must be 'local'");

			contactAccountBag = new ContactAccountBag();

            /*
             * parse <manufacturer></manufacturer>
             */
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					if ("manufacturer".equals(tagName)) {
						String manufacturerName = parser.getAttributeValue(null, "name");
						// A manufacturer without a name attribute is skipped, and the outer loop
						// passes over its children without storing them.
						if (!TextUtils.isEmpty(manufacturerName)) {
							manufacturerName = manufacturerName.toLowerCase(Locale.US);

							parser.next();
							// The loop runs until the matching closing manufacturer tag, so model
							// elements outside a manufacturer are never read.
							while (parser.getEventType() != XmlPullParser.END_TAG || !"manufacturer".equals(parser.getName())) {
								if (parser.getEventType() == XmlPullParser.START_TAG) {
									String modelName = parser.getName();
									if ("model".equals(modelName)) {
										ContactAccount contactAccount = new ContactAccount();

										String modelType = parser.getAttributeValue(null, "type");
										// A missing type stores the account under the empty
										// fallback model.
										if (TextUtils.isEmpty(modelType)) {
											modelType = "";
										}

										// The first pass sits on the model start tag itself, so it
										// only advances. Leaf tags are then read until the closing
										// model tag.
										while (parser.getEventType() != XmlPullParser.END_TAG || !"model".equals(parser.getName())) {
											if (parser.getEventType() == XmlPullParser.START_TAG) {
												String leafNodeName = parser.getName();
												if ("account_name".equals(leafNodeName)) {
													// nextText moves the parser to the leaf's end tag.
													// The literal text "null" leaves the field at its
													// initial value.
													String name = parser.nextText();
													if (!"null".equals(name)) {
														contactAccount.name = name;
													}
												} else if ("account_type".equals(leafNodeName)) {
													String type = parser.nextText();
													if (!"null".equals(type)) {
														contactAccount.type = type;
													}
												}
											}

											parser.next();
										}

										// A later model with the same manufacturer and type
										// replaces the earlier one.
										contactAccountBag.put(manufacturerName, modelType, contactAccount);
									}
								}

								parser.next();
							}
						}
					}
				}

				parser.next();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
			// On any error the result is null, and no partly filled bag is returned.
			return null;
		} finally {
			// The caller's stream is closed in every case, so the caller must not reuse it.
			FileUtils.closeQuietly(inputStream);
		}

		return contactAccountBag;
	}
}
