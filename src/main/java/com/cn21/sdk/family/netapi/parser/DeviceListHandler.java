/*
 * Builds a DeviceList from a SAX device-list response. startElement creates the list once at
 * deviceListResponse and appends a new DeviceInfo for each deviceInfo element. onEndElement copies
 * the trimmed inherited text into the device appended most recently. Element names are matched
 * without regard to case.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.DeviceInfo;
import com.cn21.sdk.family.netapi.bean.DeviceList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeviceListHandler extends BaseXmlHandler {

    /**
     * Stays null until a deviceListResponse element is seen. A repeated response element reuses
     * the existing list and does not replace it.
     */
    public DeviceList deviceList = null;

    private DeviceInfo device;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equalsIgnoreCase("deviceListResponse")){
            if(deviceList == null){
                deviceList = new DeviceList();
            }
        }else if(localName.equalsIgnoreCase("deviceInfo")){
            device = new DeviceInfo();
            // The device is added to the list before its fields arrive, so later end tags fill
            // this same object through the device reference.
            deviceList.devices.add(device);
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        // deviceId, deviceName and bindTime must sit inside a deviceInfo element, because device
        // is null until one has started.
        if(localName.equalsIgnoreCase("deviceId")){
            device.deviceId = text.toString().trim();
        }else if(localName.equalsIgnoreCase("deviceName")){
            device.deviceName = text.toString().trim();
        }else if(localName.equalsIgnoreCase("bindTime")){
            device.bindTime = text.toString().trim();
        }
    }

}
