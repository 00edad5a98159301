package belvidor.mccredit.xml.OriginalMsgFields;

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
 * Class Original_0110_Fields.
 * 
 */
@SuppressWarnings({"all"})
public class Original_0110_Fields implements XmlObject, Validateable, Serializable
{

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    protected String _DE38;

    protected String _DE39;

    protected String _DE44;

    protected String _DE102;

    protected String _DE103;

    protected String _DE121;

      //----------------/
     //- Constructors -/
    //----------------/

    public Original_0110_Fields() {
        super();
        this._DE38 = null;
        this._DE39 = null;
        this._DE44 = null;
        this._DE102 = null;
        this._DE103 = null;
        this._DE121 = null;
    }

    // Starts with all six fields null, then fills them from root.
    public Original_0110_Fields(XmlElement root) {
        this();
        this.fromXml(root);
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method birthCertificate.
     * 
     * @return the birth certificate string of this class.
     */
    public String birthCertificate() {
        return "1bqoxgv:i8zo30cy:edsib0";
    }

    /**
     * Method fromXml.
     * 
     * @param xml
     */
    public void fromXml(XmlElement xml) {
        // A null element leaves the current values untouched.
        if (xml == null)
            return;
        // Accepts the Original_0110_Fields element itself or a parent that holds one. A parent
        // without it returns with every field unchanged.
        if (!"Original_0110_Fields".equals(xml.getName())) {
            xml = xml.getSubElement("Original_0110_Fields");
            if (xml == null)
                return;
        }
        // Once the element is found, all six fields are overwritten from children of the same
        // name, whether or not each child is present.
        this.setDE38(xml.getData("DE38"));
        this.setDE39(xml.getData("DE39"));
        this.setDE44(xml.getData("DE44"));
        this.setDE102(xml.getData("DE102"));
        this.setDE103(xml.getData("DE103"));
        this.setDE121(xml.getData("DE121"));
    }

    public static String getClassXmlTagName() {
        return "Original_0110_Fields";
    }

    /**
     * Returns the value of field 'DE102'.
     * 
     * @return the value of field 'DE102'.
     */
    public String getDE102() {
        return this._DE102;
    }

    /**
     * Returns the value of field 'DE103'.
     * 
     * @return the value of field 'DE103'.
     */
    public String getDE103() {
        return this._DE103;
    }

    /**
     * Returns the value of field 'DE121'.
     * 
     * @return the value of field 'DE121'.
     */
    public String getDE121() {
        return this._DE121;
    }

    /**
     * Returns the value of field 'DE38'.
     * 
     * @return the value of field 'DE38'.
     */
    public String getDE38() {
        return this._DE38;
    }

    /**
     * Returns the value of field 'DE39'.
     * 
     * @return the value of field 'DE39'.
     */
    public String getDE39() {
        return this._DE39;
    }

    /**
     * Returns the value of field 'DE44'.
     * 
     * @return the value of field 'DE44'.
     */
    public String getDE44() {
        return this._DE44;
    }

    /**
     * Returns the XML tag name that this class instance
     * will output when serializing itself.
     * 
     * @return the XML tag name that this class will output when
     * serializing itself.
     */
    public String getXmlTagName() {
        return "Original_0110_Fields";
    }

    /**
     * Method getValidationErrors.
     * 
     * @return a vector of validation errors, or null if there
     * are none.
     */
    public Vector getValidationErrors() {
        return this.getValidationErrors(false);
    }

    /**
     * Method getValidationErrors.
     * 
     * @param return_on_error
     * @return a vector of validation errors, or null if there
     * are none.
     */
    public Vector getValidationErrors(boolean return_on_error) {
        Vector errors = new Vector();

        // With return_on_error set, the first failing field ends the check. Otherwise all six are
        // checked and every error is collected here.
        if (!XmlValidator.isValid(this._DE38, "DE38", "Element", "Original_0110_Fields->DE38", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE39, "DE39", "Element", "Original_0110_Fields->DE39", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE44, "DE44", "Element", "Original_0110_Fields->DE44", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE102, "DE102", "Element", "Original_0110_Fields->DE102", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE103, "DE103", "Element", "Original_0110_Fields->DE103", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE121, "DE121", "Element", "Original_0110_Fields->DE121", -1, true, errors) && return_on_error)
            return errors;

        // No failures is reported as null rather than as an empty vector.
        if (errors.size() < 1)
            return null;

        return errors;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the
     * schema
     */
    public boolean isValid() {

        if (!(this instanceof Validateable))
            return true;

        // Stopping at the first error is enough to decide validity.
        Vector errors = this.getValidationErrors(true);
        if (errors != null && errors.size() >= 1)
            return false;

        return true;
    }

    /**
     * Method toXml.
     * 
     * @param stream
     * @param indent
     * @param embed_files
     */
    public void toXml(OutputStream stream, String indent, boolean embed_files) {
        // An XmlOutputStream passed in keeps its own indent settings, so indent is ignored in that
        // case.
        if (stream instanceof XmlOutputStream) {
            //-- the stream is already an XmlOutputStream, so its own
            //-- indent settings are kept.
            this.toXml(stream, embed_files);
        }
        else {
            FormattedOutputStream out = new FormattedOutputStream(stream);
            out.setIndentString(indent);
            this.toXml(out, embed_files);
        }
    }

    /**
     * Method toXml.
     * 
     * @param stream
     * @param embed_files
     */
    public void toXml(OutputStream stream, boolean embed_files) {
        XmlOutputStream out = null;
        // A plain stream is wrapped without formatting, so the indent steps below are skipped.
        if (stream instanceof XmlOutputStream)
            out = (XmlOutputStream) stream;
        else
            out = new RawOutputStream(stream);

        out.writeStartTag("Original_0110_Fields", false);
        // Indent is raised only on a formatted stream and lowered again before the end tag, so
        // later siblings stay at the right depth.
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).incrementIndent();
        }
        // Output order is DE38, DE39, DE44, DE102, DE103, DE121, matching fromXml. The getters and
        // setters are listed in a different order, which has no effect here. Tag names must match
        // those read in fromXml for a round trip to keep every field.
        out.write("DE38", this._DE38);
        out.write("DE39", this._DE39);
        out.write("DE44", this._DE44);
        out.write("DE102", this._DE102);
        out.write("DE103", this._DE103);
        out.write("DE121", this._DE121);
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("Original_0110_Fields");
    }

    /**
     * Sets the value of field 'DE102'.
     * 
     * @param newValue the value to set
     */
    public void setDE102(String newValue) {
        _DE102 = newValue;
    }

    /**
     * Sets the value of field 'DE103'.
     * 
     * @param newValue the value to set
     */
    public void setDE103(String newValue) {
        _DE103 = newValue;
    }

    /**
     * Sets the value of field 'DE121'.
     * 
     * @param newValue the value to set
     */
    public void setDE121(String newValue) {
        _DE121 = newValue;
    }

    /**
     * Sets the value of field 'DE38'.
     * 
     * @param newValue the value to set
     */
    public void setDE38(String newValue) {
        _DE38 = newValue;
    }

    /**
     * Sets the value of field 'DE39'.
     * 
     * @param newValue the value to set
     */
    public void setDE39(String newValue) {
        _DE39 = newValue;
    }

    /**
     * Sets the value of field 'DE44'.
     * 
     * @param newValue the value to set
     */
    public void setDE44(String newValue) {
        _DE44 = newValue;
    }

}
