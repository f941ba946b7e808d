/*
 * Turns a ReportBatch into an XML document rooted at actionReport, using Android's XmlPull
 * serializer over the caller's stream and charset. write sets the order: one client element from
 * the device info, then one flow element per flow record, then one action element per config
 * record, and at most one config element from the action record. Each helper writes a fixed
 * element that wraps entry children: the key attribute names the value and the text holds it. The
 * helpers must run while actionReport is open. Null string fields are written as empty text.
 */
package com.cn21.sdk.report.xml;

import android.util.Xml;

import com.cn21.sdk.report.scheduler.model.ActionRecord;
import com.cn21.sdk.report.scheduler.model.ConfigRecord;
import com.cn21.sdk.report.scheduler.model.DeviceInfo2;
import com.cn21.sdk.report.scheduler.model.FlowRecord;
import com.cn21.sdk.report.scheduler.model.ReportBatch;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class ActionReportXmlWriter {

    /**
     * Writes the whole batch and ends the document; os is never closed here, so closing it stays
     * with the caller.
     */
    public void write(ReportBatch reportInfo, OutputStream os, String charsetName)
            throws IllegalArgumentException, IllegalStateException, IOException {

        // This check runs before a serializer is created, so a null batch writes nothing to os.
        if (reportInfo == null) {
            throw new IllegalArgumentException("reportInfo must not null");
        }
        XmlSerializer xmlSerializer = Xml.newSerializer();
        xmlSerializer.setOutput(os, charsetName);

        xmlSerializer.startDocument(charsetName, null);
        xmlSerializer.startTag(null, "actionReport");

        // This check runs after startDocument and the actionReport start tag, so a missing
        // deviceInfo throws after the header has already gone to the serializer.
        if (reportInfo.deviceInfo == null) {
            throw new IllegalArgumentException("ActionReport.clientInfo must not null");
        } else {
            writeClient(xmlSerializer, reportInfo.deviceInfo);
        }
        // Write Flows
        if (reportInfo.flowRecords != null) {
            // A null flowRecords list is skipped; otherwise each record becomes its own flow
            // element, in list order.
            for (FlowRecord flowRecord : reportInfo.flowRecords) {
                writeFlow(xmlSerializer, flowRecord);
            }
        }
        // Write Actions
        if (reportInfo.configRecords != null) {
            for (ConfigRecord configRecord : reportInfo.configRecords) {
                // A config record without a values map is dropped, so no empty action element is
                // written for it.
                if (configRecord.values != null) {
                    writeAction(xmlSerializer, configRecord);
                }
            }
        }
        // The actionRecord is written last, under config, only when it has a values map.
        if (reportInfo.actionRecord != null && reportInfo.actionRecord.values != null) {
            writeConfig(xmlSerializer, reportInfo.actionRecord);
        }
        // Closing the root before endDocument keeps the output balanced, since every helper has
        // already closed its own element.
        xmlSerializer.endTag(null, "actionReport");
        xmlSerializer.endDocument();
    }

    /**
     * Writes one entry per map pair in the map's iteration order, so entry order follows the Map
     * implementation; for example, a HashMap gives no fixed order. write checks that values is
     * non-null before calling this.
     */
    private void writeConfig(XmlSerializer serializer, ActionRecord reportConfig)
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag(null, "config");
        for (Map.Entry<String, String> entry : reportConfig.values.entrySet()) {
            serializer.startTag(null, "entry");
            serializer.attribute(null, "key", entry.getKey());
            serializer.text(entry.getValue());
            serializer.endTag(null, "entry");
        }
        serializer.endTag(null, "config");
    }

    /**
     * Uses the same entry layout as writeConfig, but under an action element; write only calls it
     * for records whose values map is non-null.
     */
    private void writeAction(XmlSerializer serializer, ConfigRecord configRecord)
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag(null, "action");
        for (Map.Entry<String, String> entry : configRecord.values.entrySet()) {
            serializer.startTag(null, "entry");
            serializer.attribute(null, "key", entry.getKey());
            serializer.text(entry.getValue());
            serializer.endTag(null, "entry");
        }
        serializer.endTag(null, "action");
    }

    /**
     * Writes six entries in a fixed, alphabetical key order. The counters go through
     * String.valueOf, so an uploadFileCount of 3 becomes the text "3". The two string fields fall
     * back to "" when null.
     */
    private void writeFlow(XmlSerializer serializer, FlowRecord flowRecord)
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag(null, "flow");
        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "downloadDataFlow");
        serializer.text(String.valueOf(flowRecord.downloadDataFlow));
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "downloadFileCount");
        serializer.text(String.valueOf(flowRecord.downloadFileCount));
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "networkAccessMode");
        serializer.text(flowRecord.networkAccessMode == null ? "" : flowRecord.networkAccessMode);
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "telecomsOperator");
        serializer.text(flowRecord.telecomsOperator == null ? "" : flowRecord.telecomsOperator);
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "uploadDataFlow");
        serializer.text(String.valueOf(flowRecord.uploadDataFlow));
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "uploadFileCount");
        serializer.text(String.valueOf(flowRecord.uploadFileCount));
        serializer.endTag(null, "entry");
        serializer.endTag(null, "flow");
    }

    /**
     * Writes ten entries in alphabetical key order. Several keys read fields with other names: the
     * appKey entry reads telecomsOperator, clientType reads appKey, clientModel reads deviceBrand,
     * clientVersion reads deviceModel and pluginType reads appVersion. These pairings match the
     * slots ClientInfoFactory fills, so the two classes must change together.
     */
    private void writeClient(XmlSerializer serializer, DeviceInfo2 clientInfo)
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag(null, "client");
        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "appKey");
        serializer.text(clientInfo.telecomsOperator == null ? "" : clientInfo.telecomsOperator);
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "clientId");
        serializer.text(clientInfo.clientId == null ? "" : clientInfo.clientId);
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "clientModel");
        serializer.text(clientInfo.deviceBrand == null ? "" : clientInfo.deviceBrand);
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "clientType");
        serializer.text(clientInfo.appKey == null ? "" : clientInfo.appKey);
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "clientVersion");
        serializer.text(clientInfo.deviceModel == null ? "" : clientInfo.deviceModel);
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "imei");
        serializer.text(clientInfo.imei == null ? "" : clientInfo.imei);
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "imsi");
        serializer.text(clientInfo.imsi == null ? "" : clientInfo.imsi);
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "osVersion");
        serializer.text(clientInfo.osVersion == null ? "" : clientInfo.osVersion);
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "pluginType");
        serializer.text(clientInfo.appVersion == null ? "" : clientInfo.appVersion);
        serializer.endTag(null, "entry");

        serializer.startTag(null, "entry");
        serializer.attribute(null, "key", "userAccount");
        serializer.text(clientInfo.userAccount == null ? "" : clientInfo.userAccount);
        serializer.endTag(null, "entry");
        serializer.endTag(null, "client");

    }
}
