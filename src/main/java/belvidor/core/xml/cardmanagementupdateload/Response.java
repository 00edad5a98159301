/*
 * Holds a card-management update response made of a file format string and a nested FileList, and
 * reads and writes it as XML under a Response tag. fromXml locates the Response element and fills
 * both fields. The toXml overloads write them out in that order. getValidationErrors checks them
 * and backs isValid. The fields are plain mutable state changed by the setters or by parsing, with
 * no locking.
 */
package belvidor.core.xml.cardmanagementupdateload;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

public class Response implements XmlObject, Validateable, Serializable {

    protected String _FileFormat = null;
    protected FileList _FileList = null;
 
    
    /**
     * Works on the Response element or a parent holding one. A null argument or a missing Response
     * child returns early and leaves the fields as they were.
     */
    public void fromXml(XmlElement xml) {
		if (xml == null) return;
			
		if (!"Response".equals(xml.getName())) {
			// The outer element's object factory is copied onto the found sub-element before any
			// field is read from it.
			XmlObjectFactory factory = xml.getObjectFactory();
			xml = xml.getSubElement("Response");
			if (xml == null) return;
			xml.setObjectFactory(factory);
		}
    
		setFileFormat(xml.getData("FileFormat"));
		// Receives the whole Response element; a missing FileList child makes setFileList store
		// null.
		setFileList(xml);
	    }

    
    /**
     * When the stream is already an XmlOutputStream the indent argument has no effect. Otherwise
     * the stream is wrapped in a FormattedOutputStream using that indent string.
     */
    public void toXml(OutputStream stream, String indent, boolean embed_files) {
        if (stream instanceof XmlOutputStream) toXml(stream, embed_files);
        else {
                FormattedOutputStream out = new FormattedOutputStream(stream);
        out.setIndentString(indent);
            toXml(out, embed_files);
            }
        }

    
    public void toXml(OutputStream stream, boolean embed_files) {
            XmlOutputStream out = null;
        // Non-XML streams are wrapped in a RawOutputStream, which this code never indents.
        if (stream instanceof XmlOutputStream) out = (XmlOutputStream)stream;
        else out = new RawOutputStream(stream); 
        
        out.writeStartTag("Response", false);
        // The indent is increased only for formatted output and decreased before the closing tag,
        // keeping nesting balanced for the caller.
        if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).incrementIndent();
        
        out.write("FileFormat", _FileFormat);
        Object FileList_value = getFileList();
        // Nothing is written for FileList when it is null, since null is never an instance of
        // XmlObject.
        if (FileList_value instanceof XmlObject) out.write(null, (XmlObject) FileList_value, embed_files);

        if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).decrementIndent();
        out.writeEndTag("Response");
    
        }


    
		/**
		 * Uses return_on_error true, so it stops at the first failing check; only a non-empty
		 * error list makes it false.
		 */
		public boolean isValid() {
			if (!(this instanceof Validateable)) return true;
			Vector errors = getValidationErrors(true);
			if ((errors != null) && (errors.size() >= 1)) return false;
			return true;
			}

    
		public String birthCertificate() {
				return "1bqowo9:etfqv9hj:112who";
				}

    public Response() { }
    
    public Response(XmlElement root) { this.fromXml(root); }
    
    public String getXmlTagName() { return "Response"; }

    public FileList getFileList() {
        return _FileList;
        }

    public String getFileFormat() {
        return _FileFormat;
        }

    public void setFileFormat(String newValue) {
        _FileFormat = newValue;
        }

    public void setFileList(FileList obj) {
        _FileList = obj;
        }
    
    public void setFileList(XmlElement xml) {
        if (xml == null) { _FileList = null; return; }
        xml.getObjectFactory();
        if (!"FileList".equals(xml.getName())) {
            xml = xml.getSubElement("FileList");
            if (xml == null) { _FileList = null; return; }
            }
        // ClassCastException results if the created object is not a FileList.
        _FileList = (FileList) ObjectFactory.createObject(xml);
        }

    public static String getClassXmlTagName() { return "Response"; }
    
    public Vector getValidationErrors() { return getValidationErrors(false); }
    
			/**
			 * Checks FileFormat first, then FileList, collecting messages into one Vector. With
			 * return_on_error true the first failure returns immediately. If no message was added
			 * the result is null, so callers must handle null as meaning no errors.
			 */
			public Vector getValidationErrors(boolean return_on_error) {
				Vector errors = new Vector();
				if (!XmlValidator.isValid(_FileFormat,
					"FileFormat",
					"Element",
					"Response->FileFormat",
					-1,
					true,
					errors)) {
					if (return_on_error) return errors;
					}
				if (!XmlValidator.isValid(_FileList,
					"FileList",
					"Element",
					"Response->FileList",
					true,
					errors,
					return_on_error)) {
					if (return_on_error) return errors;
					}
				if (errors.size() < 1) return null;
				return errors;
				}
    
    }
