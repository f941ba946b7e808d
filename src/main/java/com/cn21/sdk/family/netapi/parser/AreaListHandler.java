/*
 * SAX handler that builds a province list with nested city lists from XML. startElement creates
 * each container or item and attaches it to its parent at once. onEndElement then copies the
 * trimmed buffered text into the current province or city, chosen by the closing tag. The current
 * pointers carry state between callbacks, so elements must nest as provinceList, province,
 * cityList, city.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.City;
import com.cn21.sdk.family.netapi.bean.CityList;
import com.cn21.sdk.family.netapi.bean.Province;
import com.cn21.sdk.family.netapi.bean.ProvinceList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AreaListHandler extends BaseXmlHandler {
    //返回对象
    public ProvinceList provinceList;

    //当前处理的对象
    private Province currentProvince;
    private City currentCity;

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, attributes);

        if (localName.equalsIgnoreCase("provinceList")) {
            provinceList = new ProvinceList();
        } else if (localName.equalsIgnoreCase("province")) {
            currentProvince = new Province();
            // Needs an earlier provinceList element; otherwise provinceList is null here.
            provinceList.provinceList.add(currentProvince);
        } else if (localName.equalsIgnoreCase("cityList")) {
            // A second cityList inside the same province replaces the first along with its cities.
            currentProvince.cityList = new CityList();
        } else if (localName.equalsIgnoreCase("city")) {
            currentCity = new City();
            // Cities always attach to the most recently opened province.
            currentProvince.cityList.cityList.add(currentCity);
        }
    }

    @Override
    public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.onEndElement(namespaceURI, localName, qName);

        // Tag names compare case-insensitively and unknown closing tags are ignored; a city field
        // seen before any city element finds currentCity null.
        if (localName.equalsIgnoreCase("cityName"))
            currentCity.cityName = textBuffer.toString().trim();
        else if (localName.equalsIgnoreCase("cityCode"))
            currentCity.cityCode = textBuffer.toString().trim();
        else if (localName.equalsIgnoreCase("cityCodeNgd"))
            currentCity.cityCodeNgd = textBuffer.toString().trim();

        else if (localName.equalsIgnoreCase("provinceName"))
            currentProvince.provinceName = textBuffer.toString().trim();
        else if (localName.equalsIgnoreCase("provinceCode"))
            currentProvince.provinceCode = textBuffer.toString().trim();
        else if (localName.equalsIgnoreCase("provinceCodeNgd"))
            currentProvince.provinceCodeNgd = textBuffer.toString().trim();

    }
}
