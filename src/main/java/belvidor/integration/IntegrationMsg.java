/*
 * Wraps an XML message made of three nested field trees: the outer tree, a private tree carried as
 * the outer field "127", and a third tree carried as field "22" inside the private tree.
 * fromString unpacks the layers outer-first, while makeResponseXml packs them inner-first and
 * caches the outer XML as response_xml. Every setter clears that cache, and toMsg rebuilds it when
 * it is missing, so edits made after makeResponse still reach the wire. getFieldNames and toString
 * flatten all three trees into "127." and "127.22." prefixed names.
 */
package belvidor.integration;

import com.lanrilin.xml.RawOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.IMessage;
import belvidor.core.message.ITraceableMessage;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.integration.xml.isomsg.Field;
import belvidor.integration.xml.isomsg.Isomsg;
import belvidor.integration.xml.isomsg.ObjectFactory;

public class IntegrationMsg implements IMessage, ITraceableMessage {

    private Isomsg xml;
    private Isomsg private_xml;
    private Isomsg sd_xml;
    private String request_xml;
    private String response_xml;

    /**
     * Leaves all three trees null, so fromMsg or fromString must run before any field is read or
     * set.
     */
    public IntegrationMsg() {
    }

    public IntegrationMsg(String type) {
        xml = new Isomsg();
        private_xml = new Isomsg();
        sd_xml = new Isomsg();
        setType(type);
    }

    /**
     * Skips the type field "0" in every tree and the container fields "127" and "22", because
     * their content is already listed under prefixed names.
     */
    public Vector getFieldNames() {
        Vector field_names = new Vector();

        int size = xml.getField().size();
        for (int i=0; i<size; i++) {
            Field f = (Field)xml.getField().elementAt(i);
            String id = f.getId();
            if (id.equals("0") || id.equals("127")) {
                continue;
            }
            field_names.addElement(f.getId());
        }

        size = private_xml.getField().size();
        for (int i=0; i<size; i++) {
            Field f = (Field)private_xml.getField().elementAt(i);
            String id = f.getId();
            if (id.equals("0") || id.equals("22")) {
                continue;
            }
            field_names.addElement(new StringBuffer().append("127.").append(f.getId()).toString());
        }

        size = sd_xml.getField().size();
        for (int i=0; i<size; i++) {
            Field f = (Field)sd_xml.getField().elementAt(i);
            String id = f.getId();
            if (id.equals("0")) {
                continue;
            }
            field_names.addElement(new StringBuffer().append("127.22.").append(f.getId()).toString());
        }

        return(field_names);
    }

    public String getType() {
        return(getField("0"));
    }

    /**
     * Converts the request type to an int, maps it through the Iso8583 response-type rule and back
     * to a string, then rebuilds response_xml so getResponseXml returns the finished response.
     */
    public void makeResponse() {
        String request_msg_type  = getType();
        String response_msg_type = Convert.fromIntToMsgType(Iso8583.MsgType.getResponse(Convert.fromMsgTypeToInt(request_msg_type)));
        setType(response_msg_type);
        makeResponseXml();
    }

    public void setType(String type) {
        // Clears the cached serialization; toMsg or makeResponse will rebuild it from the trees.
        response_xml = null;

        Field f = getElement(xml, "0");
        if (f != null) {
            f.setPCDATA(type);
        }
        else {
            f = new Field();
            f.setId("0");
            f.setPCDATA(type);
            xml.getField().addElement(f);
        }
    }

    /**
     * Returns null both when the field is absent and when it exists with no text.
     */
    public String getField(String name) {
        Field f = getElement(xml, name);
        if (f != null) {
            return (f.getPCDATA());
        }
        return (null);
    }

    public void setField(String name, String value) {
        response_xml = null;

        Field f = getElement(xml, name);
        if (f != null) {
            f.setPCDATA(value);
        }
        else {
            f = new Field();
            f.setId(name);
            f.setPCDATA(value);
            xml.getField().addElement(f);
        }
    }

    public String getFieldSd(String name) {
        Field f = getElement(sd_xml, name);
        if (f != null) {
            return (f.getPCDATA());
        }
        return (null);
    }

    public void setFieldSd(String name, String value) {
        response_xml = null;

        Field f = getElement(sd_xml, name);
        if (f != null) {
            f.setPCDATA(value);
        }
        else {
            f = new Field();
            f.setId(name);
            f.setPCDATA(value);
            sd_xml.getField().addElement(f);
        }
    }

    public String getFieldPrivate(String name) {
        Field f = getElement(private_xml, name);
        if (f != null) {
            return (f.getPCDATA());
        }
        return (null);
    }

    public void setFieldPrivate(String name, String value) {
        response_xml = null;

        Field f = getElement(private_xml, name);
        if (f != null) {
            f.setPCDATA(value);
        }
        else {
            f = new Field();
            f.setId(name);
            f.setPCDATA(value);
            private_xml.getField().addElement(f);
        }
    }

    /**
     * Linear search by id; with duplicate ids only the first match is found and updated by the
     * setters.
     */
    private Field getElement(Isomsg x, String name) {
        java.util.Vector l = x.getField();
      
        int size = l.size();
        for (int i=0; i<size; i++) {
            Field f = (Field)l.elementAt(i);
            if (name.equals(f.getId())) {
                return(f);
            }
        }
        return(null);
    }

    /**
     * Removes only the first field with this id, which is enough because the packing code adds at
     * most one.
     */
    private void removeElement(Isomsg x, String name) {
        Field f = getElement(x, name);
        if (f != null) {
            x.getField().removeElement(f);
        }
    }

    /**
     * Null values are dropped, so fields with no text do not appear; a value "12345678" under "41"
     * prints as "41: [12345678]".
     */
    private void appendField(StringBuffer sb, String name, String value) {
        if (value != null) {
            sb.append(new StringBuffer().append(name).append(": [").append(value).append("]\n").toString());
        }
    }

    public byte[] getBinaryData() {
        return(null);
    }

    /**
     * Unlike getFieldNames, this keeps the type field "0" and hides only the "127" and "22"
     * containers.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        int size = xml.getField().size();
        for (int i=0; i<size; i++) {
            Field f = (Field)xml.getField().elementAt(i);
            if (f.getId().equals("127")) {
                continue;
            }
            appendField(sb, f.getId(), f.getPCDATA());
        }

        size = private_xml.getField().size();
        for (int i=0; i<size; i++) {
            Field f = (Field)private_xml.getField().elementAt(i);
            if (f.getId().equals("22")) {
                continue;
            }
            appendField(sb, new StringBuffer().append("127.").append(f.getId()).toString(), f.getPCDATA());
        }

        size = sd_xml.getField().size();
        for (int i=0; i<size; i++) {
            Field f = (Field)sd_xml.getField().elementAt(i);
            appendField(sb, new StringBuffer().append("127.22.").append(f.getId()).toString(), f.getPCDATA());
        }
        return(sb.toString());
    }

    /**
     * Any failure, including a response that could not be built and left response_xml null, is
     * recorded and yields null instead of an exception.
     */
    public byte[] toMsg() throws XBelvidor {
        if (response_xml == null) {
            makeResponseXml();
        }
        try {
            return(response_xml.getBytes("UTF-8"));
        }
        catch (Exception e) {
            e.printStackTrace();
            EventRecorder.recordEvent(e);
        }
        return(null);
    }

    /**
     * The order matters: the innermost tree must be written into field "22" before the private
     * tree is serialized, and that tree into "127" before the outer one, or stale nested content
     * would be sent.
     */
    private void makeResponseXml() {
        try {
            String response_sd_xml = null;
            if (sd_xml.getField().size() > 0) {
                ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
                RawOutputStream xml_output_stream = new RawOutputStream(output_stream);
                sd_xml.toXml(xml_output_stream, false);
                xml_output_stream.flush();
                Field f = new Field();
                f.setId("22");
                f.setPCDATA(new String(output_stream.toByteArray(), "UTF-8"));
                // Removing the old field first keeps exactly one "22" entry when the response is
                // rebuilt more than once.
                removeElement(private_xml, "22");
                private_xml.getField().addElement(f);
            }
            String response_private_xml = null;
            if (private_xml.getField().size() > 0) {
                ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
                RawOutputStream xml_output_stream = new RawOutputStream(output_stream);
                private_xml.toXml(xml_output_stream, false);
                xml_output_stream.flush();
                Field f = new Field();
                f.setId("127");
                f.setPCDATA(new String(output_stream.toByteArray(), "UTF-8"));
                removeElement(xml, "127");
                xml.getField().addElement(f);
            }
            {
                ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
                RawOutputStream xml_output_stream = new RawOutputStream(output_stream);
                xml.toXml(xml_output_stream, false);
                xml_output_stream.flush();
                response_xml = new String(output_stream.toByteArray(), "UTF-8");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            EventRecorder.recordEvent(e);
        }
    }

    /**
     * Keeps the decoded text as request_xml for getRequestXml and reports the whole array as
     * consumed, so a 120-byte input returns 120.
     */
    public int fromMsg(byte[] inbound_msg) throws XBelvidor {
        try {
            request_xml = new String(inbound_msg, "UTF-8");        
            response_xml = null;

            fromString(request_xml);

            return(inbound_msg.length);
        }
        catch (UnsupportedEncodingException e) {
            throw (new XFormatFailure("Unsupported encoding 'UTF-8'"));
        }
    }

    public void fromString(String xml_string) throws XBelvidor {
        try {
            // Each parse replaces whole trees; a blank or missing "127" or "22" gives an empty
            // tree, so later lookups return null instead of failing.
            xml = (Isomsg)ObjectFactory.createObjectFromString(xml_string);

            Field f = getElement(xml, "127");
            if (f != null && f.getPCDATA() != null && f.getPCDATA().trim().length() > 0) {
                private_xml = (Isomsg)ObjectFactory.createObjectFromString(f.getPCDATA());
            }
            else {
                private_xml = new Isomsg();
            }
            f = getElement(private_xml, "22");
            if (f != null && f.getPCDATA() != null && f.getPCDATA().trim().length() > 0) {
                sd_xml = (Isomsg)ObjectFactory.createObjectFromString(f.getPCDATA());
            }
            else {
                sd_xml = new Isomsg();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            EventRecorder.recordEvent(e);
            // Any parse error, including malformed nested XML, becomes an XFormatFailure after
            // being recorded.
            throw (new XFormatFailure("Unable to parse XML message"));
        }
    }

    public String getRequestXml() {
        return(request_xml);
    }

    /**
     * Null until makeResponse or toMsg has built it, and null again after any setter runs.
     */
    public String getResponseXml() {
        return(response_xml);
    }
}
