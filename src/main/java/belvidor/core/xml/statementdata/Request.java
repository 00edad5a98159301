package belvidor.core.xml.statementdata;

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

/**
 * Request.
 */

public class Request implements XmlObject, Validateable, Serializable {

    /** Request Range. */
    protected RequestRange _RequestRange = null;

    /**
     * Fills this Request object from an XmlElement.
     *
     * @param xml
     *            The data for this object in XmlElement form.
     */
    public void fromXml(XmlElement xml) {
        // A null element leaves the range unchanged.
        if (xml == null) {
            return;
        }

        // When handed a parent element, its Request child is read instead. Without one, the range
        // is left as it was.
        if (!"Request".equals(xml.getName())) {
            // Searching for the proper starting tag..
            XmlObjectFactory factory = xml.getObjectFactory();
            xml = xml.getSubElement("Request");
            if (xml == null) {
                return;
            }
            // The object factory is taken from the element passed in and copied onto the child
            // that was found.
            xml.setObjectFactory(factory);
        }

        // A Request element with no RequestRange inside sets the range to null, discarding any
        // range set earlier.
        setRequestRange(xml);
    }

    /**
     * Returns the attribute RequestRange.
     *
     * @return the RequestRange.
     */
    public RequestRange getRequestRange() {
        return _RequestRange;
    }

    /**
     * Sets the attribute RequestRange.
     *
     * @param obj
     *            the value to which it will be set.
     */
    public void setRequestRange(RequestRange obj) {
        _RequestRange = obj;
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

        out.writeStartTag("Request", false);
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).incrementIndent();
        }

        // A null range is skipped, which leaves an empty Request element.
        Object obj = getRequestRange();
        if (obj instanceof XmlObject) {
            out.write(null, (XmlObject) obj, embed_files);
        }

        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("Request");
    }

    /**
     * Sets the value for the attribute RequestRange.
     *
     * @param xml
     *            the XmlElement to which it will be set.
     */
    public void setRequestRange(XmlElement xml) {
        // A null element clears the range.
        if (xml == null) {
            _RequestRange = null;
            return;
        }

        // Either the RequestRange element itself or a parent holding one is accepted. Without one,
        // the range becomes null.
        if (!"RequestRange".equals(xml.getName())) {
            xml = xml.getSubElement("RequestRange");
            if (xml == null) {
                _RequestRange = null;
                return;
            }
        }
        // The factory result is cast, so an object of any other type throws ClassCastException.
        _RequestRange = (RequestRange) belvidor.core.xml.statementdata.ObjectFactory.createObject(xml);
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
        // Passing true stops at the first error. A null or empty result means the object is valid.
        Vector errors = getValidationErrors(true);
        if (errors != null && errors.size() >= 1) {
            return false;
        }
        return true;
    }

    public String birthCertificate() {
        return "1bqowo9:etfqvgs4:qzsylf";
    }

    /**
     * Constructor.
     */
    public Request() {

    }

    /**
     * Creates a Request using the supplied data.
     *
     * @param root
     *            The xml data to be parsed into this object using fromXml().
     */
    public Request(XmlElement root) {
        fromXml(root);
    }

    /**
     * Returns the 'Xml tag name' for this object (as opposed to the class name)
     *
     * @return Object's Xml tag name.
     */
    public String getXmlTagName() {
        return "Request";
    }

    public static String getClassXmlTagName() {
        return "Request";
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
        Vector errors = new Vector();

        // Only the range is checked, with return_on_error passed through.
        if (!XmlValidator.isValid(_RequestRange, "RequestRange", "Element", "Request->RequestRange", false, errors,
                return_on_error)) {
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
