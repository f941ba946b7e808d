/*
 * Runs response bodies through a handler. The two parseXml methods feed a SAX reader from a string
 * or a stream, with external entities disabled and namespace processing on, and the handler
 * collects results in its own fields. parseJson hands a stream to a BaseResponse to read and parse
 * itself. The stream versions turn most failures into ECloudResponseException but rethrow
 * IOException unchanged.
 */
package com.cn21.ecloud.analysis;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.cn21.ecloud.analysis.response.BaseResponse;
import com.cn21.ecloud.netapi.NetApiConfig;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;

public class ResponseParser2 {

	/**
	 * Parses an XML string. Every failure reaches the caller.
	 */
	public static void parseXml(DefaultHandler xmlHandler, String xml) throws ParserConfigurationException, Exception
	{
		StringReader strReader = new StringReader(xml);
		InputSource is = new InputSource(strReader);

		SAXParserFactory sp = SAXParserFactory.newInstance();

		SAXParser sparser = sp.newSAXParser();
		org.xml.sax.XMLReader reader = sparser.getXMLReader();

		// 禁止解析外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// Namespace processing makes the reader pass a localName to the handler, and every handler
		// here matches on it. With the feature off, localName can be empty and no field would be
		// filled.
		reader.setFeature("http://xml.org/sax/features/namespaces", true);

		reader.setContentHandler(xmlHandler);

		reader.parse(is);
	}
	
	/*
	 * 解析服务器返回的正确xml响应数据流
	 */
	public static void parseXml(DefaultHandler xmlHandler, InputStream is) throws ECloudResponseException, IOException
	{
		try {
			SAXParserFactory sp = SAXParserFactory.newInstance();
	
			SAXParser sparser;
			
			sparser = sp.newSAXParser();

			XMLReader reader = sparser.getXMLReader();
			
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			reader.setFeature("http://xml.org/sax/features/namespaces", true);
			
			reader.setContentHandler(xmlHandler);
			reader.parse(new InputSource(is));
			
			is.close();
			
		} catch (ParserConfigurationException e) {
			// ParserConfigurationException and Resources.NotFoundException are printed but not
			// rethrown. The method then returns normally, with the handler holding whatever it had
			// collected.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
			throw new ECloudResponseException("Failed to parse response: " + e.getMessage());
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			// Runtime errors from a handler, such as NumberFormatException on an empty numeric
			// element, reach the caller as ECloudResponseException whether the parser passes them
			// through or wraps them in SAXException.
			e.printStackTrace();
			throw new ECloudResponseException("Failed to parse response: " + e.getMessage());
		}
	}
	
	/*
	 * 解析服务器返回的正确json响应数据流
	 */
	public static void parseJson(BaseResponse response, InputStream is) throws ECloudResponseException, IOException
	{
		try{
			String json = response.readStream(is);
			response.parseBody(json);
		}catch(IOException e){
			// Rethrown as is, which keeps read failures distinct from malformed bodies; those
			// become ECloudResponseException below.
			e.printStackTrace();
			throw e;
		}catch(com.google.gson.JsonSyntaxException gsone){
			gsone.printStackTrace();
			throw new ECloudResponseException("Failed to parse response: " + gsone.getMessage());
		}catch(Exception e){
			e.printStackTrace();
			throw new ECloudResponseException("Failed to parse response: " + e.getMessage());
		}
	}
	
}
