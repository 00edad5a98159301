/*
 * Holds a driver's license number, state code and date of birth as strings, and maps them to and
 * from a DriversLicense XML element. fromXml fills the fields from child text. toXml writes them
 * back in the order number, state, birth date. getValidationErrors checks only the number and
 * backs isValid.
 */
package belvidor.core.xml.checkdata;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

public class DriversLicense implements XmlObject, Validateable, Serializable {

    protected String _DriversLicenseNr = null;
    protected String _StateCode = null;
    protected String _DateOfBirth = null;
 
    
    /**
     * Works on the DriversLicense element or a parent holding one; null or a missing child leaves
     * the fields untouched. Unlike CheckData, no object factory is copied onto the found
     * sub-element.
     */
    public void fromXml(XmlElement xml) {
		if (xml == null) return;
			
		if (!"DriversLicense".equals(xml.getName())) {
			xml = xml.getSubElement("DriversLicense");
			if (xml == null) return;
		}
    
		setDriversLicenseNr(xml.getData("DriversLicenseNr"));
		setStateCode(xml.getData("StateCode"));
		setDateOfBirth(xml.getData("DateOfBirth"));
	    }

    public String getDriversLicenseNr() {
        return _DriversLicenseNr;
        }

    public void setDriversLicenseNr(String newValue) {
        _DriversLicenseNr = newValue;
        }

    
    /**
     * If the stream is already an XmlOutputStream, indent is ignored; any other stream is wrapped
     * in a FormattedOutputStream using that indent string.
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
        // A plain stream becomes a RawOutputStream and is written without indentation.
        if (stream instanceof XmlOutputStream) out = (XmlOutputStream)stream;
        else out = new RawOutputStream(stream); 
        
        out.writeStartTag("DriversLicense", false);
        // Indent is raised only for formatted streams and restored before the end tag.
        if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).incrementIndent();
        
        out.write("DriversLicenseNr", _DriversLicenseNr);
        out.write("StateCode", _StateCode);
        out.write("DateOfBirth", _DateOfBirth);

        if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).decrementIndent();
        out.writeEndTag("DriversLicense");
    
        }


    
		public boolean isValid() {
			if (!(this instanceof Validateable)) return true;
			// Stops at the first validator failure; a null or empty list means valid.
			Vector errors = getValidationErrors(true);
			if ((errors != null) && (errors.size() >= 1)) return false;
			return true;
			}

    
		public String birthCertificate() {
				return "1bqowo9:etfqvamb:1isw9xd";
				}

    public DriversLicense() { }
    
    public DriversLicense(XmlElement root) { this.fromXml(root); }
    
    public String getXmlTagName() { return "DriversLicense"; }

    public String getDateOfBirth() {
        return _DateOfBirth;
        }

    public void setDateOfBirth(String newValue) {
        _DateOfBirth = newValue;
        }

    public static String getClassXmlTagName() { return "DriversLicense"; }
    
    public Vector getValidationErrors() { return getValidationErrors(false); }
    
			/**
			 * Only DriversLicenseNr is passed to the validator, so StateCode and DateOfBirth never
			 * produce errors here. With no errors the method returns null instead of an empty
			 * Vector.
			 */
			public Vector getValidationErrors(boolean return_on_error) {
				Vector errors = new Vector();
				if (!XmlValidator.isValid(_DriversLicenseNr,
					"DriversLicenseNr",
					"Element",
					"DriversLicense->DriversLicenseNr",
					-1,
					true,
					errors)) {
					if (return_on_error) return errors;
					}
				if (errors.size() < 1) return null;
				return errors;
				}

    public String getStateCode() {
        return _StateCode;
        }

    public void setStateCode(String newValue) {
        _StateCode = newValue;
        }

    }
