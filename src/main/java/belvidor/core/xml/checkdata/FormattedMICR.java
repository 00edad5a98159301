/*
 * Holds the fields of a formatted MICR line as strings: check number, transit number, transit
 * check digit and account number. It reads and writes them under a FormattedMICR XML element.
 * fromXml fills all four from child text, toXml writes them in that same order, and
 * getValidationErrors checks three of them for isValid.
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

public class FormattedMICR implements XmlObject, Validateable, Serializable {

    protected String _CheckNr = null;
    protected String _TransitNr = null;
    protected String _TransitNrCheckDigit = null;
    protected String _AccountNr = null;
 
    
    /**
     * Accepts the FormattedMICR element or its parent. A null argument or a missing child returns
     * early with the fields unchanged, and no object factory is carried over to the sub-element.
     */
    public void fromXml(XmlElement xml) {
		if (xml == null) return;
			
		if (!"FormattedMICR".equals(xml.getName())) {
			xml = xml.getSubElement("FormattedMICR");
			if (xml == null) return;
		}
    
		setCheckNr(xml.getData("CheckNr"));
		setTransitNr(xml.getData("TransitNr"));
		setTransitNrCheckDigit(xml.getData("TransitNrCheckDigit"));
		setAccountNr(xml.getData("AccountNr"));
	    }

    public String getCheckNr() {
        return _CheckNr;
        }

    public void setCheckNr(String newValue) {
        _CheckNr = newValue;
        }

    
    /**
     * An XmlOutputStream is used directly with the indent ignored; other streams are wrapped in a
     * FormattedOutputStream using the given indent string.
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
        // Wrapping in RawOutputStream means this overload alone produces unindented output.
        if (stream instanceof XmlOutputStream) out = (XmlOutputStream)stream;
        else out = new RawOutputStream(stream); 
        
        out.writeStartTag("FormattedMICR", false);
        if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).incrementIndent();
        
        // The output order is CheckNr, TransitNr, TransitNrCheckDigit, then AccountNr, matching
        // the order fromXml reads them.
        out.write("CheckNr", _CheckNr);
        out.write("TransitNr", _TransitNr);
        out.write("TransitNrCheckDigit", _TransitNrCheckDigit);
        out.write("AccountNr", _AccountNr);

        // Lowers the indent raised after the start tag, but only on formatted streams.
        if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).decrementIndent();
        out.writeEndTag("FormattedMICR");
    
        }


    public String getTransitNr() {
        return _TransitNr;
        }

    public void setTransitNr(String newValue) {
        _TransitNr = newValue;
        }

    
		public boolean isValid() {
			if (!(this instanceof Validateable)) return true;
			// With return_on_error true, the first failing field ends the check and makes this
			// return false.
			Vector errors = getValidationErrors(true);
			if ((errors != null) && (errors.size() >= 1)) return false;
			return true;
			}

    
		public String birthCertificate() {
				return "1bqowo9:etfqvalw:1mxx5p1";
				}

    public FormattedMICR() { }
    
    public FormattedMICR(XmlElement root) { this.fromXml(root); }
    
    public String getXmlTagName() { return "FormattedMICR"; }

    public String getAccountNr() {
        return _AccountNr;
        }

    public void setAccountNr(String newValue) {
        _AccountNr = newValue;
        }

    public static String getClassXmlTagName() { return "FormattedMICR"; }
    
    public Vector getValidationErrors() { return getValidationErrors(false); }
    
			/**
			 * CheckNr, TransitNr and AccountNr are passed to the validator in that order, while
			 * TransitNrCheckDigit is not checked. The first failure returns the list when
			 * return_on_error is set. An empty list is replaced by null.
			 */
			public Vector getValidationErrors(boolean return_on_error) {
				Vector errors = new Vector();
				if (!XmlValidator.isValid(_CheckNr,
					"CheckNr",
					"Element",
					"FormattedMICR->CheckNr",
					-1,
					true,
					errors)) {
					if (return_on_error) return errors;
					}
				if (!XmlValidator.isValid(_TransitNr,
					"TransitNr",
					"Element",
					"FormattedMICR->TransitNr",
					-1,
					true,
					errors)) {
					if (return_on_error) return errors;
					}
				if (!XmlValidator.isValid(_AccountNr,
					"AccountNr",
					"Element",
					"FormattedMICR->AccountNr",
					-1,
					true,
					errors)) {
					if (return_on_error) return errors;
					}
				if (errors.size() < 1) return null;
				return errors;
				}

    public String getTransitNrCheckDigit() {
        return _TransitNrCheckDigit;
        }

    public void setTransitNrCheckDigit(String newValue) {
        _TransitNrCheckDigit = newValue;
        }

    }
