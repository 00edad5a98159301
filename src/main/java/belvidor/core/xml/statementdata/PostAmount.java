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
 * PostAmount.
 */

public class PostAmount implements XmlObject, Validateable, Serializable {

    /** Amount. */
    protected String _Amount = null;

    /** Sign. */
    protected String _Sign = null;

    /**
     * Fills this PostAmount object from an XmlElement.
     *
     * @param xml
     *            The data for this object in XmlElement form.
     */
    public void fromXml(XmlElement xml) {
        // A null element leaves both fields as they were.
        if (xml == null) {
            return;
        }

        // When handed a parent element, its PostAmount child is read instead. Without one, the
        // fields stay unchanged.
        if (!"PostAmount".equals(xml.getName())) {
            // Searching for the proper starting tag..
            xml = xml.getSubElement("PostAmount");
            if (xml == null) {
                return;
            }
        }

        // Once a PostAmount element is found, both fields are overwritten, so no value from an
        // earlier read survives.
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
        out.writeStartTag("PostAmount", false);
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).incrementIndent();
        }

        // Children are always written in the order Amount, Sign.
        out.write("Amount", _Amount);
        out.write("Sign", _Sign);

        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("PostAmount");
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
        return "1bqowo9:etfqvgsz:1rj7ihy";
    }

    /**
     * Constructor.
     */
    public PostAmount() {

    }

    /**
     * Creates a PostAmount using the supplied data.
     *
     * @param root
     *            The xml data to be parsed into this object using fromXml().
     */
    public PostAmount(XmlElement root) {
        fromXml(root);
    }

    /**
     * Returns the 'Xml tag name' for this object (as opposed to the class name)
     *
     * @return Object's Xml tag name.
     */
    public String getXmlTagName() {
        return "PostAmount";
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
        return "PostAmount";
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
        // Amount is checked before Sign, so with return_on_error set, a bad Amount hides any Sign
        // error.
        Vector errors = new Vector();

        if (!XmlValidator.isValid(_Amount, "Amount", "Element", "PostAmount->Amount", -1, true, errors)) {
            if (return_on_error) {
                return errors;
            }
        }

        if (!XmlValidator.isValid(_Sign, "Sign", "Element", "PostAmount->Sign", -1, true, errors)) {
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
