/*
 * Holds twelve string fields of token and card-account data and moves them between XML elements
 * and memory. fromXml finds a TokenData element, either the one given or a child of it, and copies
 * each named child's text into the matching field through the setters. toXml writes the same
 * twelve fields back as child elements between a TokenData start tag and end tag.
 * getValidationErrors runs each field through XmlValidator, and isValid reduces that result to a
 * boolean. Each setter stores its argument exactly as given, so values are only checked when
 * validation is called.
 */
package belvidor.mccredit.xml.TokenData;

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

public class TokenData implements XmlObject, Validateable, Serializable {
    /**
     * All fields start as null and stay null until a setter or fromXml assigns them; toXml and the
     * validator receive them as they are, null included.
     */
    protected String _LastFourDigits = null;
    protected String _AccountStatus = null;
    protected String _Token = null;
    protected String _TokenAssuranceLevel = null;
    protected String _TokenRequestorID = null;
    protected String _TokenExpiryDate = null;
    protected String _TokenPOSDataCode = null;
    protected String _ChipTransactionIndicator = null;
    protected String _AccountRange = null;
    protected String _BussinessFormatCode = null;
    protected String _PAN = null;
    protected String _AccountNumberIndicator = null;


    public void fromXml(XmlElement xml) {
        if (xml == null) return; // Null XML provided

        // A parent element may be passed in, so when the name is not TokenData the method looks
        // one level down for a TokenData child instead.
        if (!TokenData.getClassXmlTagName().equals(xml.getName())) {
            xml = xml.getSubElement(TokenData.getClassXmlTagName());
            // With no matching element the method returns early and every field keeps its previous
            // value; no error is raised.
            if (xml == null) return; // No TokenData element found
        }

        // decode elements now

        setLastFourDigits(xml.getData("LastFourDigits"));
        // Every field is assigned from getData whatever its earlier value, so calling fromXml on a
        // filled object replaces all twelve fields. The tag names used here must match the ones
        // written in toXml, or a write-then-read round trip will not restore the same values.
        setAccountStatus(xml.getData("AccountStatus"));
        setToken(xml.getData("Token"));
        setTokenAssuranceLevel(xml.getData("TokenAssuranceLevel"));
        setTokenRequestorID(xml.getData("TokenRequestorID"));
        setTokenExpiryDate(xml.getData("TokenExpiryDate"));
        setTokenPOSDataCode(xml.getData("TokenPOSDataCode"));
        setChipTransactionIndicator(xml.getData("ChipTransactionIndicator"));
        setAccountRange(xml.getData("AccountRange"));
        setBussinessFormatCode(xml.getData("BussinessFormatCode"));
        setPAN(xml.getData("PAN"));
        setAccountNumberIndicator(xml.getData("AccountNumberIndicator"));
    }

    public String getAccountRange() {
        return _AccountRange;
    }


    public void setAccountRange(String newValue) {
        _AccountRange = newValue;
    }


    /**
     * If the stream is already an XmlOutputStream it is used as it is and the indent argument is
     * ignored; otherwise a FormattedOutputStream wraps it so the indent string takes effect.
     */
    public void toXml(OutputStream stream, String indent, boolean embed_files) {
        if (stream instanceof XmlOutputStream) {
            toXml(stream, embed_files);

        } else {
            FormattedOutputStream out = new FormattedOutputStream(stream);
            out.setIndentString(indent);
            toXml(out, embed_files);
        }
    }


    /**
     * Writes unindented output when given a plain stream, because a non-XML stream is wrapped in a
     * RawOutputStream; indentation only happens when the caller passes a FormattedOutputStream.
     */
    public void toXml(OutputStream stream, boolean embed_files) {
        // Ensure stream is of the correct type
        XmlOutputStream out = null;
        if (stream instanceof XmlOutputStream) {
            out = (XmlOutputStream) stream;
        } else {
            out = new RawOutputStream(stream);
        }

        // start tag
        out.writeStartTag(TokenData.getClassXmlTagName(), false);
        // The increment here and the decrement after the fields must stay paired, or later output
        // written to a shared formatted stream would be indented wrongly.
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).incrementIndent();
        }
        // output elements
        out.write("LastFourDigits", _LastFourDigits);
        // The fields are written in this fixed order, which sets the element order of the output;
        // fromXml looks children up by name, so reading does not depend on this order.
        out.write("AccountStatus", _AccountStatus);
        out.write("Token", _Token);
        out.write("TokenAssuranceLevel", _TokenAssuranceLevel);
        out.write("TokenRequestorID", _TokenRequestorID);
        out.write("TokenExpiryDate", _TokenExpiryDate);
        out.write("TokenPOSDataCode", _TokenPOSDataCode);
        out.write("ChipTransactionIndicator", _ChipTransactionIndicator);
        out.write("AccountRange", _AccountRange);
        out.write("BussinessFormatCode", _BussinessFormatCode);
        out.write("PAN", _PAN);
        out.write("AccountNumberIndicator", _AccountNumberIndicator);

        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).decrementIndent();
        }
        // end tag
        out.writeEndTag(TokenData.getClassXmlTagName());

    }


    public String getTokenPOSDataCode() {
        return _TokenPOSDataCode;
    }


    public void setTokenPOSDataCode(String newValue) {
        _TokenPOSDataCode = newValue;
    }


    public String getBussinessFormatCode() {
        return _BussinessFormatCode;
    }


    public void setBussinessFormatCode(String newValue) {
        _BussinessFormatCode = newValue;
    }


    public String getTokenExpiryDate() {
        return _TokenExpiryDate;
    }


    public void setTokenExpiryDate(String newValue) {
        _TokenExpiryDate = newValue;
    }


    public String getAccountStatus() {
        return _AccountStatus;
    }


    public void setAccountStatus(String newValue) {
        _AccountStatus = newValue;
    }


    public String getTokenRequestorID() {
        return _TokenRequestorID;
    }


    public void setTokenRequestorID(String newValue) {
        _TokenRequestorID = newValue;
    }


    /**
     * Static so that fromXml, toXml and getXmlTagName all use one tag name; changing it changes
     * both what is written and what fromXml will accept.
     */
    public static String getClassXmlTagName() {
        return "TokenData";
    }


    public String getTokenAssuranceLevel() {
        return _TokenAssuranceLevel;
    }


    public void setTokenAssuranceLevel(String newValue) {
        _TokenAssuranceLevel = newValue;
    }


    public String getToken() {
        return _Token;
    }


    /**
     * Builds its answer on getValidationErrors, so a null or empty error list means valid.
     */
    public boolean isValid() {
        if (!(TokenData.this instanceof Validateable)) {
            return true; // if this object is not validatable, assume valid
        }

        // Passing true stops validation at the first failing field, which is enough to decide the
        // boolean.
        Vector errors = ((Validateable) this).getValidationErrors(true);
        if (errors == null || errors.size() < 1) {
            return true;
        }
        return false;
    }


    public void setToken(String newValue) {
        _Token = newValue;
    }


    public String birthCertificate() {
        return "1bqoxgv:i8zo31sp:agd7rc";
    }


    public TokenData() {
    }


    /**
     * Fills the new object from the element by the same lookup fromXml uses; if no TokenData
     * element is found, every field stays null.
     */
    public TokenData(XmlElement root) {
        fromXml(root);
    }


    public String getPAN() {
        return _PAN;
    }


    public void setPAN(String newValue) {
        _PAN = newValue;
    }


    public String getXmlTagName() {
        return TokenData.getClassXmlTagName();
    }


    public String getLastFourDigits() {
        return _LastFourDigits;
    }


    public void setLastFourDigits(String newValue) {
        _LastFourDigits = newValue;
    }


    /**
     * Without stopping early, every field is checked and all errors are collected.
     */
    public Vector getValidationErrors() {
        return getValidationErrors(false);
    }


    /**
     * Checks the fields in declaration order, each adding any errors to the same vector. When
     * return_on_error is true, the method returns right after the first field that fails, so the
     * vector holds only that field's errors and later fields are not checked.
     */
    public Vector getValidationErrors(boolean return_on_error) {
        Vector errors = new Vector();

        if (!XmlValidator.isValid(_LastFourDigits, "LastFourDigits", "Element",
                "TokenData->LastFourDigits", -1, true, errors))
            if (return_on_error) return errors;

        if (!XmlValidator.isValid(_AccountStatus, "AccountStatus", "Element",
                "TokenData->AccountStatus", -1, true, errors))
            if (return_on_error) return errors;

        if (!XmlValidator.isValid(_Token, "Token", "Element",
                "TokenData->Token", -1, true, errors))
            if (return_on_error) return errors;

        if (!XmlValidator.isValid(_TokenAssuranceLevel, "TokenAssuranceLevel", "Element",
                "TokenData->TokenAssuranceLevel", -1, true, errors))
            if (return_on_error) return errors;

        if (!XmlValidator.isValid(_TokenRequestorID, "TokenRequestorID", "Element",
                "TokenData->TokenRequestorID", -1, true, errors))
            if (return_on_error) return errors;

        if (!XmlValidator.isValid(_TokenExpiryDate, "TokenExpiryDate", "Element",
                "TokenData->TokenExpiryDate", -1, true, errors))
            if (return_on_error) return errors;

        if (!XmlValidator.isValid(_TokenPOSDataCode, "TokenPOSDataCode", "Element",
                "TokenData->TokenPOSDataCode", -1, true, errors))
            if (return_on_error) return errors;

        if (!XmlValidator.isValid(_ChipTransactionIndicator, "ChipTransactionIndicator", "Element",
                "TokenData->ChipTransactionIndicator", -1, true, errors))
            if (return_on_error) return errors;

        if (!XmlValidator.isValid(_AccountRange, "AccountRange", "Element",
                "TokenData->AccountRange", -1, true, errors))
            if (return_on_error) return errors;

        if (!XmlValidator.isValid(_BussinessFormatCode, "BussinessFormatCode", "Element",
                "TokenData->BussinessFormatCode", -1, true, errors))
            if (return_on_error) return errors;

        if (!XmlValidator.isValid(_PAN, "PAN", "Element",
                "TokenData->PAN", -1, true, errors))
            if (return_on_error) return errors;

        if (!XmlValidator.isValid(_AccountNumberIndicator, "AccountNumberIndicator", "Element",
                "TokenData->AccountNumberIndicator", -1, true, errors))
            if (return_on_error) return errors;

        // With no errors it returns null rather than an empty vector, so callers must test for
        // null before using the result.
        if (errors.size() < 1) return null;

        return errors;
    }


    public String getChipTransactionIndicator() {
        return _ChipTransactionIndicator;
    }


    public void setChipTransactionIndicator(String newValue) {
        _ChipTransactionIndicator = newValue;
    }


    public String getAccountNumberIndicator() {
        return _AccountNumberIndicator;
    }


    public void setAccountNumberIndicator(String newValue) {
        _AccountNumberIndicator = newValue;
    }
}
