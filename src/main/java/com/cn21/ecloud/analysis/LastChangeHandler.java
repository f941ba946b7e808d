/*
 * Reads playback state from element attributes rather than element text. On Mute, Volume,
 * CurrentMediaDuration and CurrentTrackDuration start tags, it stores the val attribute into
 * lastChange.
 */
package com.cn21.ecloud.analysis;

import android.text.TextUtils;

import com.cn21.ecloud.analysis.bean.LastChange;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LastChangeHandler extends BaseXmlHandler {

	public LastChange lastChange = new LastChange();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if("Mute".equalsIgnoreCase(localName)){
			String muteValue = attributes.getValue("val");
			// Mute and volume change only when val is present, non-empty and not NOT_IMPLEMENTED.
			// Otherwise the earlier value is kept.
			if(!TextUtils.isEmpty(muteValue) && !"NOT_IMPLEMENTED".equals(muteValue)){
				this.lastChange.mute = Boolean.parseBoolean(muteValue);
			}
		}else if("Volume".equalsIgnoreCase(localName)){
			String volume = attributes.getValue("val");
			if(!TextUtils.isEmpty(volume) && !"NOT_IMPLEMENTED".equals(volume)){
				this.lastChange.volume = Integer.parseInt(volume);
			}
		}else if("CurrentMediaDuration".equalsIgnoreCase(localName)){ //视频时长
			String mediaDuration = attributes.getValue("val");
			// The duration tags skip only the NOT_IMPLEMENTED value. A missing val attribute
			// stores null.
			if(!"NOT_IMPLEMENTED".equals(mediaDuration)){
				this.lastChange.relTime = mediaDuration;
			}
		}else if("CurrentTrackDuration".equalsIgnoreCase(localName)){
			String trackDuration = attributes.getValue("val");
			if(!"NOT_IMPLEMENTED".equals(trackDuration)){
				this.lastChange.duration = trackDuration;
			}
		}
	}
}
