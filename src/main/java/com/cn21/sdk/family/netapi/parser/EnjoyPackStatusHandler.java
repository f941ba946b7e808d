/*
 * Turns a package-status response into an EnjoyPackStatusInfo. response creates the result,
 * enjoyPackList creates its list, and each enjoyInfo appends an EnjoyPackBean that later end tags
 * fill. broadbandNumber and status go on the result, and the other recognised tags fill the pack
 * appended last.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.EnjoyPackBean;
import com.cn21.sdk.family.netapi.bean.EnjoyPackStatusInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EnjoyPackStatusHandler extends BaseXmlHandler {

    public EnjoyPackStatusInfo statusInfo;
    private EnjoyPackBean enjoyPack;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Every response start tag builds a new result and discards whatever was parsed before.
        if(localName.equalsIgnoreCase("response")){
            statusInfo = new EnjoyPackStatusInfo();
        }else if(localName.equalsIgnoreCase("enjoyPackList")){
            // Not guarded, so a second enjoyPackList element replaces the list along with any
            // packs already added to it.
            statusInfo.enjoyPackList = new ArrayList<EnjoyPackBean>();
        }else if(localName.equalsIgnoreCase("enjoyInfo")){
            // enjoyInfo needs an enjoyPackList to have started first, because the list is null
            // until then.
            enjoyPack = new EnjoyPackBean();
            statusInfo.enjoyPackList.add(enjoyPack);
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        if(localName.equalsIgnoreCase("broadbandNumber")){
            statusInfo.broadbandNumber = text.toString().trim();
        }else if(localName.equalsIgnoreCase("status")){
            // status always lands on the result, even inside an enjoyInfo, because matching uses
            // only the tag name.
            statusInfo.status = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("enjoyNo")){
            enjoyPack.enjoyNo = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("enjoyName")){
            enjoyPack.enjoyName = text.toString().trim();
        }else if(localName.equalsIgnoreCase("price")){
            // price, space, referVal and type are all read with Long.valueOf, so decimal text such
            // as "9.9" throws NumberFormatException.
            enjoyPack.price = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("space")){
            enjoyPack.space = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("referVal")){
            enjoyPack.referVal = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("type")){
            enjoyPack.type = Long.valueOf(text.toString().trim());
        }
    }

}
