/*
 * Holds check-payment details as four strings, either a FormattedMICR or an UnformattedMICR value,
 * and either a DriversLicense or a GenericID, and maps them to and from a CheckData XML element.
 * fromXml reads the strings directly and delegates each nested object to its setter, which builds
 * it through ObjectFactory. toXml writes every field in one fixed order and nests the child
 * objects. getValidationErrors checks only the three nested objects and backs isValid. All fields
 * are plain mutable state with no locking.
 */
package belvidor.core.xml.checkdata;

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

public class CheckData implements XmlObject, Validateable, Serializable {

    protected String _CheckType = null;
    protected String _CheckIDCard = null;
    protected String _IDCrossChecked = null;
    protected String _SupervisorID = null;
    protected FormattedMICR _FormattedMICR = null;
    protected String _UnformattedMICR = null;
    protected DriversLicense _DriversLicense = null;
    protected GenericID _GenericID = null;
 
    
    /**
     * Accepts the CheckData element or a parent containing one. A null argument or an absent
     * CheckData child returns early, leaving all eight fields unchanged.
     */
    public void fromXml(XmlElement xml) {
		if (xml == null) return;
			
		if (!"CheckData".equals(xml.getName())) {
			// The found sub-element inherits the outer element's object factory before the
			// children are read.
			XmlObjectFactory factory = xml.getObjectFactory();
			xml = xml.getSubElement("CheckData");
			if (xml == null) return;
			xml.setObjectFactory(factory);
		}
    
		// Each string field takes the text of its child element. The nested objects are passed the
		// whole CheckData element so that their setters can find their own child.
		setCheckType(xml.getData("CheckType"));
		setCheckIDCard(xml.getData("CheckIDCard"));
		setIDCrossChecked(xml.getData("IDCrossChecked"));
		setSupervisorID(xml.getData("SupervisorID"));
		// FormattedMICR, DriversLicense and GenericID each become null when their child element is
		// missing, so a re-parse clears any old nested value.
		setFormattedMICR(xml);
		setUnformattedMICR(xml.getData("UnformattedMICR"));
		setDriversLicense(xml);
		setGenericID(xml);
	    }

    
    public void toXml(OutputStream stream, String indent, boolean embed_files) {
        if (stream instanceof XmlOutputStream) toXml(stream, embed_files);
        else {
                FormattedOutputStream out = new FormattedOutputStream(stream);
        out.setIndentString(indent);
            toXml(out, embed_files);
            }
        }

    
    /**
     * Wraps a plain stream in a RawOutputStream, which is never indented; an XmlOutputStream
     * passed in is written to directly.
     */
    public void toXml(OutputStream stream, boolean embed_files) {
            XmlOutputStream out = null;
        if (stream instanceof XmlOutputStream) out = (XmlOutputStream)stream;
        else out = new RawOutputStream(stream); 
        
        out.writeStartTag("CheckData", false);
        if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).incrementIndent();
        
        // The write order here fixes the element order in the output: four strings, FormattedMICR,
        // UnformattedMICR, DriversLicense, then GenericID.
        out.write("CheckType", _CheckType);
        out.write("CheckIDCard", _CheckIDCard);
        out.write("IDCrossChecked", _IDCrossChecked);
        out.write("SupervisorID", _SupervisorID);
        Object FormattedMICR_value = getFormattedMICR();
        // Null nested objects fail the instanceof test and are skipped, so the output holds only
        // the child elements that are set.
        if (FormattedMICR_value instanceof XmlObject) out.write(null, (XmlObject) FormattedMICR_value, embed_files);
        out.write("UnformattedMICR", _UnformattedMICR);
        Object DriversLicense_value = getDriversLicense();
        if (DriversLicense_value instanceof XmlObject) out.write(null, (XmlObject) DriversLicense_value, embed_files);
        Object GenericID_value = getGenericID();
        if (GenericID_value instanceof XmlObject) out.write(null, (XmlObject) GenericID_value, embed_files);

        // Undoes the indent raised after the start tag, but only on formatted streams, so nesting
        // stays balanced.
        if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).decrementIndent();
        out.writeEndTag("CheckData");
    
        }


    
		/**
		 * Passes return_on_error true; the first failing nested object makes this return false.
		 */
		public boolean isValid() {
			if (!(this instanceof Validateable)) return true;
			Vector errors = getValidationErrors(true);
			if ((errors != null) && (errors.size() >= 1)) return false;
			return true;
			}

    
		public String birthCertificate() {
				return "1bqowo9:etfqvalg:4h5a7n";
				}

    public CheckData() { }
    
    public CheckData(XmlElement root) { this.fromXml(root); }
    
    public String getCheckType() {
        return _CheckType;
        }

    public void setCheckType(String newValue) {
        _CheckType = newValue;
        }

    public String getXmlTagName() { return "CheckData"; }

    public FormattedMICR getFormattedMICR() {
        return _FormattedMICR;
        }

    public void setFormattedMICR(FormattedMICR obj) {
        _FormattedMICR = obj;
        }
    
    /**
     * Takes either a FormattedMICR element or its parent. A missing child sets the field to null,
     * and a created object of another type throws ClassCastException at the cast.
     */
    public void setFormattedMICR(XmlElement xml) {
        if (xml == null) { _FormattedMICR = null; return; }
        xml.getObjectFactory();
        if (!"FormattedMICR".equals(xml.getName())) {
            xml = xml.getSubElement("FormattedMICR");
            if (xml == null) { _FormattedMICR = null; return; }
            }
        _FormattedMICR = (FormattedMICR) ObjectFactory.createObject(xml);
        }

    public String getCheckIDCard() {
        return _CheckIDCard;
        }

    public void setCheckIDCard(String newValue) {
        _CheckIDCard = newValue;
        }

    public String getSupervisorID() {
        return _SupervisorID;
        }

    public void setSupervisorID(String newValue) {
        _SupervisorID = newValue;
        }

    public DriversLicense getDriversLicense() {
        return _DriversLicense;
        }

    public void setDriversLicense(DriversLicense obj) {
        _DriversLicense = obj;
        }
    
    /**
     * Follows the same lookup as setFormattedMICR: a missing DriversLicense child gives null, and
     * a mismatched type from the factory fails at the cast.
     */
    public void setDriversLicense(XmlElement xml) {
        if (xml == null) { _DriversLicense = null; return; }
        xml.getObjectFactory();
        if (!"DriversLicense".equals(xml.getName())) {
            xml = xml.getSubElement("DriversLicense");
            if (xml == null) { _DriversLicense = null; return; }
            }
        _DriversLicense = (DriversLicense) ObjectFactory.createObject(xml);
        }

    
    public Vector getValidationErrors() { return getValidationErrors(false); }
    
			/**
			 * Only FormattedMICR, DriversLicense and GenericID are passed to the validator, each
			 * with false as the flag, while the string fields go unchecked here. An early return
			 * happens on the first failure when return_on_error is set. An empty result is
			 * returned as null.
			 */
			public Vector getValidationErrors(boolean return_on_error) {
				Vector errors = new Vector();
				if (!XmlValidator.isValid(_FormattedMICR,
					"FormattedMICR",
					"Element",
					"CheckData->FormattedMICR",
					false,
					errors,
					return_on_error)) {
					if (return_on_error) return errors;
					}
				if (!XmlValidator.isValid(_DriversLicense,
					"DriversLicense",
					"Element",
					"CheckData->DriversLicense",
					false,
					errors,
					return_on_error)) {
					if (return_on_error) return errors;
					}
				if (!XmlValidator.isValid(_GenericID,
					"GenericID",
					"Element",
					"CheckData->GenericID",
					false,
					errors,
					return_on_error)) {
					if (return_on_error) return errors;
					}
				if (errors.size() < 1) return null;
				return errors;
				}

    public String getIDCrossChecked() {
        return _IDCrossChecked;
        }

    public void setIDCrossChecked(String newValue) {
        _IDCrossChecked = newValue;
        }

    public String getUnformattedMICR() {
        return _UnformattedMICR;
        }

    public void setUnformattedMICR(String newValue) {
        _UnformattedMICR = newValue;
        }

    public GenericID getGenericID() {
        return _GenericID;
        }

    public void setGenericID(GenericID obj) {
        _GenericID = obj;
        }
    
    /**
     * Uses the same lookup as the other nested setters: no GenericID child means null, and a wrong
     * type from the factory fails at the cast.
     */
    public void setGenericID(XmlElement xml) {
        if (xml == null) { _GenericID = null; return; }
        xml.getObjectFactory();
        if (!"GenericID".equals(xml.getName())) {
            xml = xml.getSubElement("GenericID");
            if (xml == null) { _GenericID = null; return; }
            }
        _GenericID = (GenericID) ObjectFactory.createObject(xml);
        }

    public static String getClassXmlTagName() { return "CheckData"; }
    
    }
