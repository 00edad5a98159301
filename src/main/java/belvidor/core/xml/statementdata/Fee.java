package belvidor.core.xml.statementdata;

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

/**
 * Fee.
 */

public class Fee implements XmlObject, Validateable, Serializable {

    /** Fee Description. */
    protected String _FeeDescription = null;

    /** Amount. */
    protected String _Amount = null;

    /** Sign. */
    protected String _Sign = null;

    /**
     * Fills this Fee object from an XmlElement.
     *
     * @param xml
     *            The data for this object in XmlElement form.
     */
    public void fromXml(XmlElement xml) {
        // A null element leaves every field as it was.
        if (xml == null) {
            return;
        }

        // When handed a parent element, its Fee child is read instead. Without one, the fields
        // stay unchanged.
        if (!"Fee".equals(xml.getName())) {
            // Searching for the proper starting tag..
            xml = xml.getSubElement("Fee");
            if (xml == null) {
                return;
            }
        }

        // Once a Fee element is found, all three fields are overwritten, so no value from an
        // earlier read survives.
        setFeeDescription(xml.getData("FeeDescription"));
        setAmount(xml.getData("Amount"));
        setSign(xml.getData("Sign"));
    }

    /**
     * Prints out XML for this object.
     *
     * @param stream
     *            The stream to write the XML to.
     * @param indent
     *            The amount to indent each element.
     * @param embed_files
     *            If set to true, any files are embedded in the XML
     */
    public void toXml(OutputStream stream, String indent, boolean embed_files) {
        // An existing XmlOutputStream keeps its own formatting, and the indent argument is
        // ignored.
        if (stream instanceof XmlOutputStream) {
            toXml(stream, embed_files);
        } else {
            FormattedOutputStream out = new FormattedOutputStream(stream);
            out.setIndentString(indent);
            toXml(out, embed_files);
        }
    }

    /**
     * Prints out XML for this object.
     *
     * @param stream
     *            The stream to write the XML to.
     * @param embed_files
     *            If set to true, any files are embedded in the XML
     */
    public void toXml(OutputStream stream, boolean embed_files) {
        XmlOutputStream out = null;
        if (stream instanceof XmlOutputStream) {
            out = (XmlOutputStream) stream;
        } else {
            out = new RawOutputStream(stream);
        }

        // The indent raised here is lowered again before the end tag, so sibling elements that
        // follow keep their level.
        out.writeStartTag("Fee", false);
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).incrementIndent();
        }

        // Children are always written in the order FeeDescription, Amount, Sign.
        out.write("FeeDescription", _FeeDescription);
        out.write("Amount", _Amount);
        out.write("Sign", _Sign);

        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("Fee");
    }

    /**
     * Returns the attribute Amount.
     *
     * @return the Amount.
     */
    public String getAmount() {
        return _Amount;
    }

    /**
     * Returns if the Object is valid.
     *
     * @return true if the object is valid.
     */
    public boolean isValid() {
        if (!(this instanceof Validateable)) {
            return true;
        }
        // Passing true stops at the first failing field. A null or empty result means the object
        // is valid.
        Vector errors = getValidationErrors(true);
        if (errors != null && errors.size() >= 1) {
            return false;
        }
        return true;
    }

    /**
     * Sets the attribute Amount.
     *
     * @param newValue
     *            the value to which it will be set.
     */
    public void setAmount(String newValue) {
        _Amount = newValue;
    }

    public String birthCertificate() {
        return "1bqowo9:etfqvgtf:1fghewp";
    }

    /**
     * Constructor.
     */
    public Fee() {

    }

    /**
     * Creates a Fee using the supplied data.
     *
     * @param root
     *            The xml data to be parsed into this object using fromXml().
     */
    public Fee(XmlElement root) {
        fromXml(root);
    }

    /**
     * Returns the 'Xml tag name' for this object (as opposed to the class name)
     *
     * @return Object's Xml tag name.
     */
    public String getXmlTagName() {
        return "Fee";
    }

    /**
     * Returns the attribute FeeDescription.
     *
     * @return the FeeDescription.
     */
    public String getFeeDescription() {
        return _FeeDescription;
    }

    /**
     * Sets the attribute FeeDescription.
     *
     * @param newValue
     *            the value to which it will be set.
     */
    public void setFeeDescription(String newValue) {
        _FeeDescription = newValue;
    }

    /**
     * Returns the attribute Sign.
     *
     * @return the Sign.
     */
    public String getSign() {
        return _Sign;
    }

    /**
     * Sets the attribute Sign.
     *
     * @param newValue
     *            the value to which it will be set.
     */
    public void setSign(String newValue) {
        _Sign = newValue;
    }

    /**
     * This must return the same name as getXmlTagName.
     */
    public static String getClassXmlTagName() {
        return "Fee";
    }

    /**
     * Returns a vector of validation exceptions. No restrictions.
     *
     * @return The validation error vector.
     */
    public Vector getValidationErrors() {
        return getValidationErrors(false);
    }

    /**
     * Returns a vector of validation exceptions.
     *
     * @param return_on_error
     *            If set to true, the method will return on the first error
     *            found.
     * @return The validation error vector.
     */
    public Vector getValidationErrors(boolean return_on_error) {
        // FeeDescription is not checked. Only Amount and then Sign are, so with return_on_error
        // set, a bad Amount hides any Sign error.
        Vector errors = new Vector();

        if (!XmlValidator.isValid(_Amount, "Amount", "Element", "Fee->Amount", -1, true, errors)) {
            if (return_on_error) {
                return errors;
            }
        }

        if (!XmlValidator.isValid(_Sign, "Sign", "Element", "Fee->Sign", -1, true, errors)) {
            if (return_on_error) {
                return errors;
            }
        }

        // No errors gives null rather than an empty vector, so callers must check for null.
        if (errors.size() < 1) {
            return null;
        }

        return errors;
    }
}
