package belvidor.base24.xml.Base24Data;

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
 * Retrieval reference number kept as three strings: the data and counts of leading and trailing
 * spaces. The counts are never parsed or checked as numbers here.
 */
@SuppressWarnings({"all"})
public class RetrievalRefNr implements XmlObject, Validateable, Serializable {

    protected String _Data = null;

    protected String _NumberOfLeadingSpaces = null;

    protected String _NumberOfTrailingSpaces = null;

    /**
     * Sets the object from the contents of the xml element specified.
     * <p/>
     * If the root of the xml is not <i>RetrievalRefNr</i>, the xml is searched for a sub-element called
     * <i>RetrievalRefNr</i>.
     *
     * @param xml the xml node from which to read the object state.
     */
    public void fromXml(XmlElement xml) {

        // A null element, or one with no RetrievalRefNr sub-element, returns early and keeps the
        // current values. Unlike Base24Data, no object factory is copied, because nothing nested
        // is created.
        if (xml == null)
            return;

        if (!"RetrievalRefNr".equals(xml.getName())) {
            xml = xml.getSubElement("RetrievalRefNr");
            if (xml == null)
                return;
        }

        // Each value is read by sub-element name, so the order of elements in the input does not
        // matter.
        setData(xml.getData("Data"));
        setNumberOfLeadingSpaces(xml.getData("NumberOfLeadingSpaces"));
        setNumberOfTrailingSpaces(xml.getData("NumberOfTrailingSpaces"));
    }

    public String getNumberOfTrailingSpaces() {
        return _NumberOfTrailingSpaces;
    }

    public void setNumberOfTrailingSpaces(String newValue) {
        _NumberOfTrailingSpaces = newValue;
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

        // Writes the start tag, then Data, NumberOfLeadingSpaces and NumberOfTrailingSpaces in
        // that order, then the end tag.
        out.writeStartTag("RetrievalRefNr", false);

        // Indentation changes only for formatted output, and the increment and the decrement below
        // must stay paired.
        if (out instanceof FormattedOutputStream) {
            FormattedOutputStream fos = (FormattedOutputStream) out;
            fos.incrementIndent();
        }

        // All three elements are passed to the stream even when null. How a null is written is up
        // to the stream.
        out.write("Data", _Data);
        out.write("NumberOfLeadingSpaces", _NumberOfLeadingSpaces);
        out.write("NumberOfTrailingSpaces", _NumberOfTrailingSpaces);

        if (out instanceof FormattedOutputStream) {
            FormattedOutputStream fos = (FormattedOutputStream) out;
            fos.decrementIndent();
        }

        out.writeEndTag("RetrievalRefNr");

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
        return "1hgfclh:f6qgznjz:2cxu1t";
    }

    /**
     * Default constructor.
     */
    public RetrievalRefNr() {
    }

    public RetrievalRefNr(XmlElement root) {
        fromXml(root);
    }

    /**
     * Get the xml tag associated with this object. For this class it is the "RetrievalRefNr".
     *
     * @return the xml tag associated with this object. For this class it is the "RetrievalRefNr".
     */
    public String getXmlTagName() {
        return "RetrievalRefNr";
    }

    public String getData() {
        return _Data;
    }

    public void setData(String newValue) {
        _Data = newValue;
    }

    /**
     * Get the xml tag associated with this object. For this class it is the "RetrievalRefNr".
     *
     * @return the xml tag associated with this object. For this class it is the "RetrievalRefNr".
     */
    public static String getClassXmlTagName() {
        return "RetrievalRefNr";
    }

    public String getNumberOfLeadingSpaces() {
        return _NumberOfLeadingSpaces;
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

        // Errors from all three elements collect in one Vector unless return_on_error stops at the
        // first failure.
        Vector errors = new Vector();
        final boolean _STRICT_ = true;

        // Data

        if (!XmlValidator.isValid(_Data,
                "Data",
                "Element",
                "RetrievalRefNr->Data",
                -1,
                _STRICT_,
                errors)) {
            // Returns the errors gathered so far, so the later elements are not checked.
            if (return_on_error)
                return errors;

        }

        // numberOfLeadingSpaces

        if (!XmlValidator.isValid(_NumberOfLeadingSpaces,
                "NumberOfLeadingSpaces",
                "Element",
                "RetrievalRefNr->NumberOfLeadingSpaces",
                -1,
                _STRICT_,
                errors)) {
            if (return_on_error)
                return errors;

        }

        // numberOfTrailingSpaces

        if (!XmlValidator.isValid(_NumberOfTrailingSpaces,
                "NumberOfTrailingSpaces",
                "Element",
                "RetrievalRefNr->NumberOfTrailingSpaces",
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

    public void setNumberOfLeadingSpaces(String newValue) {
        _NumberOfLeadingSpaces = newValue;
    }

}
