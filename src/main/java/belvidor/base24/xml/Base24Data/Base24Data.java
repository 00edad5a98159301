package belvidor.base24.xml.Base24Data;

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
 * Base24 extended data fields.
 */
@SuppressWarnings({"all"})
public class Base24Data implements XmlObject, Validateable, Serializable {

    protected RetrievalRefNr _RetrievalRefNr = null;

    protected String _OriginalDataElements = null;

    /**
     * User Data (field 127).
     */
    protected String _UserData = null;

    /**
     * Sets the object from the contents of the xml element specified.
     * <p/>
     * If the root of the xml is not <i>Base24Data</i>, the xml is searched for a sub-element called
     * <i>Base24Data</i>, which then inherits the object factory of the given element.
     *
     * @param xml the xml node from which to read the object state.
     */
    public void fromXml(XmlElement xml) {

        // A null element, or a missing Base24Data sub-element, returns early and leaves all
        // current field values unchanged.
        if (xml == null)
            return;

        // The sub-element gets the parent's object factory before any nested object is created
        // from it.
        if (!"Base24Data".equals(xml.getName())) {
            XmlObjectFactory factory = xml.getObjectFactory();
            xml = xml.getSubElement("Base24Data");
            if (xml == null)
                return;

            xml.setObjectFactory(factory);
        }

        // Passes the Base24Data element itself. The XmlElement overload finds the RetrievalRefNr
        // sub-element and clears the field when there is none.
        setRetrievalRefNr(xml);
        setOriginalDataElements(xml.getData("OriginalDataElements"));
        setUserData(xml.getData("UserData"));
    }

    /**
     * Writes the object to the output stream specified with formatted output (i.e. indented and new lines).
     * <p/>
     * If the output stream is an instance of <i>XmlOutputStream</i> then it is written to directly,
     * otherwise a <i>FormattedOutputStream</i> using the given indent is constructed around it.
     *
     * @param stream  the stream to write to.
     * @param indent  the characters to indent each line of the output.
     * @param embed_files if true then when any attribute opens as a stream it is converted to an internal string.
     */
    public void toXml(OutputStream stream, String indent, boolean embed_files) {
        // When the stream is already an XmlOutputStream, the indent argument is ignored.
        if (stream instanceof XmlOutputStream)
            toXml(stream, embed_files);
        else {
            FormattedOutputStream out = new FormattedOutputStream(stream);
            out.setIndentString(indent);
            toXml(out, embed_files);
        }
    }

    /**
     * Writes the object to the output stream specified: the start tag, the contained elements and the end tag.
     * <p/>
     * If the output stream is an instance of <i>XmlOutputStream</i> then it is written to directly,
     * otherwise a <i>RawOutputStream</i> is constructed around it.
     *
     * @param stream  the stream to write to.
     * @param embed_files if true then when any attribute opens as a stream it is converted to an internal string.
     */
    public void toXml(OutputStream stream, boolean embed_files) {
        XmlOutputStream out = null;
        if (stream instanceof XmlOutputStream)
            out = (XmlOutputStream) stream;
        else
            out = new RawOutputStream(stream);

        // Writes the start tag, then RetrievalRefNr, OriginalDataElements and UserData in that
        // order, then the end tag.
        out.writeStartTag("Base24Data", false);

        // Indentation changes only for formatted output. The increment and the decrement below
        // must stay paired so that later siblings keep their indent.
        if (out instanceof FormattedOutputStream) {
            FormattedOutputStream fos = (FormattedOutputStream) out;
            fos.incrementIndent();
        }

        Object retrievalRefNrValue = getRetrievalRefNr();
        // A null retrieval reference fails instanceof and is left out entirely. The null name lets
        // the nested object write its own tag.
        if (retrievalRefNrValue instanceof XmlObject)
            out.write(null, (XmlObject) retrievalRefNrValue, embed_files);
        out.write("OriginalDataElements", _OriginalDataElements);
        out.write("UserData", _UserData);

        if (out instanceof FormattedOutputStream) {
            FormattedOutputStream fos = (FormattedOutputStream) out;
            fos.decrementIndent();
        }

        out.writeEndTag("Base24Data");

    }

    // Tests against the DTD and gets error data

    /**
     * Returns true if this object is valid and false otherwise.
     *
     * @return true if this object is valid and false otherwise.
     */
    public boolean isValid() {
        // Always true because this class implements Validateable. The object is valid when
        // getValidationErrors(true) returns null or an empty Vector.
        if (this instanceof Validateable) {
            Vector errors = getValidationErrors(true);
            if (errors != null && errors.size() >= 1)
                return false;
        }
        return true;
    }

    /**
     * Returns the birth certificate of the dtd the created this object.
     *
     * @return the birth certificate of the dtd the created this object.
     */
    public String birthCertificate() {
        return "1bqowi1:hvyzls6u:1adgtqt";
    }

    /**
     * Default constructor.
     */
    public Base24Data() {
    }

    public Base24Data(XmlElement root) {
        fromXml(root);
    }

    /**
     * Get the xml tag associated with this object. For this class it is the "Base24Data".
     *
     * @return the xml tag associated with this object. For this class it is the "Base24Data".
     */
    public String getXmlTagName() {
        return "Base24Data";
    }

    public RetrievalRefNr getRetrievalRefNr() {
        return _RetrievalRefNr;
    }

    public void setRetrievalRefNr(RetrievalRefNr obj) {
        _RetrievalRefNr = obj;
    }

    /**
     * Sets the retrieval reference number from the given element or its <i>RetrievalRefNr</i> sub-element;
     * clears it if neither is present.
     */
    public void setRetrievalRefNr(XmlElement xml) {
        // A null element clears the field instead of keeping the old value, unlike fromXml.
        if (xml == null) {
            _RetrievalRefNr = null;
            return;
        }
        xml.getObjectFactory();

        if (!"RetrievalRefNr".equals(xml.getName())) {
            xml = xml.getSubElement("RetrievalRefNr");
            if (xml == null) {
                _RetrievalRefNr = null;
                return;
            }
        }
        // The cast throws ClassCastException if the factory creates anything other than a
        // RetrievalRefNr.
        _RetrievalRefNr = (RetrievalRefNr) ObjectFactory.createObject(xml);
    }

    public String getOriginalDataElements() {
        return _OriginalDataElements;
    }

    public void setOriginalDataElements(String newValue) {
        _OriginalDataElements = newValue;
    }

    /**
     * User Data (field 127).
     */
    public String getUserData() {
        return _UserData;
    }

    /**
     * User Data (field 127).
     */
    public void setUserData(String newValue) {
        _UserData = newValue;
    }

    /**
     * Get the xml tag associated with this object. For this class it is the "Base24Data".
     *
     * @return the xml tag associated with this object. For this class it is the "Base24Data".
     */
    public static String getClassXmlTagName() {
        return "Base24Data";
    }

    /**
     * Tests against the DTD and returns a Vector with the validation errors. Null if the object is valid.
     *
     * @return Tests against the DTD and returns a Vector with the validation errors. Null if the object is
     *         valid.
     */
    public Vector getValidationErrors() {
        return getValidationErrors(false);
    }

    /**
     * Tests against the DTD and returns a Vector with the validation errors. Null if the object is valid. If the
     * parameter return_on_error is set to <i>true</i> then the validation returns on the first error found.
     *
     * @param return_on_error if set to <i>true</i> the validation returns on the FIRST error encountered.
     * @return the validation errors, or null if there are none.
     */
    public Vector getValidationErrors(boolean return_on_error) {

        Vector errors = new Vector();
        // Strict checking is applied to both string elements below.
        final boolean _STRICT_ = true;

        // retrievalRefNr

        if (!XmlValidator.isValid(_RetrievalRefNr,
                "RetrievalRefNr",
                "Element",
                "Base24Data->RetrievalRefNr", true, errors, return_on_error)) {
            // With return_on_error, the first failing element stops validation and the errors
            // gathered so far are returned.
            if (return_on_error)
                return errors;
        }

        // originalDataElements

        if (!XmlValidator.isValid(_OriginalDataElements,
                "OriginalDataElements",
                "Element",
                "Base24Data->OriginalDataElements",
                -1,
                _STRICT_,
                errors)) {
            if (return_on_error)
                return errors;

        }

        // userData

        if (!XmlValidator.isValid(_UserData,
                "UserData",
                "Element",
                "Base24Data->UserData",
                -1,
                _STRICT_,
                errors)) {
            if (return_on_error)
                return errors;

        }
        // An empty list is turned into null, so callers must test for null, not only for size.
        if (errors.size() < 1)
            return null;

        return errors;

    } // end getValidationErrors()

}
