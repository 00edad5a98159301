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
 * Class Original_0100_Fields.
 * 
 */
@SuppressWarnings({"all"})
public class Original_0100_Fields implements XmlObject, Validateable, Serializable
{

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    protected String _DE03;

    protected String _DE07;

    protected String _DE11;

    protected String _DE12;

    protected String _DE13;

    protected String _DE14;

    protected String _DE20;

    protected String _DE22;

    protected String _DE23;

    protected String _DE26;

    protected String _DE43;

    protected String _DE54;

    protected String _DE55;

      //----------------/
     //- Constructors -/
    //----------------/

    public Original_0100_Fields() {
        super();
        this._DE03 = null;
        this._DE07 = null;
        this._DE11 = null;
        this._DE12 = null;
        this._DE13 = null;
        this._DE14 = null;
        this._DE20 = null;
        this._DE22 = null;
        this._DE23 = null;
        this._DE26 = null;
        this._DE43 = null;
        this._DE54 = null;
        this._DE55 = null;
    }

    // Starts with all thirteen fields null, then fills them from root.
    public Original_0100_Fields(XmlElement root) {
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
        return "1bqoxgv:i8zo30cy:a6cxyn";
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
        // Accepts the Original_0100_Fields element itself or a parent that holds one. A parent
        // without it returns with every field unchanged.
        if (!"Original_0100_Fields".equals(xml.getName())) {
            xml = xml.getSubElement("Original_0100_Fields");
            if (xml == null)
                return;
        }
        // Once the element is found, all thirteen fields are overwritten from children of the same
        // name, whether or not each child is present. A missing child stores whatever getData
        // returns for it, so older values are never kept.
        this.setDE03(xml.getData("DE03"));
        this.setDE07(xml.getData("DE07"));
        this.setDE11(xml.getData("DE11"));
        this.setDE12(xml.getData("DE12"));
        this.setDE13(xml.getData("DE13"));
        this.setDE14(xml.getData("DE14"));
        this.setDE20(xml.getData("DE20"));
        this.setDE22(xml.getData("DE22"));
        this.setDE23(xml.getData("DE23"));
        this.setDE26(xml.getData("DE26"));
        this.setDE43(xml.getData("DE43"));
        this.setDE54(xml.getData("DE54"));
        this.setDE55(xml.getData("DE55"));
    }

    /**
     * Returns the value of field 'DE03'.
     * 
     * @return the value of field 'DE03'.
     */
    public String getDE03() {
        return this._DE03;
    }

    /**
     * Returns the value of field 'DE07'.
     * 
     * @return the value of field 'DE07'.
     */
    public String getDE07() {
        return this._DE07;
    }

    /**
     * Returns the value of field 'DE11'.
     * 
     * @return the value of field 'DE11'.
     */
    public String getDE11() {
        return this._DE11;
    }

    /**
     * Returns the value of field 'DE12'.
     * 
     * @return the value of field 'DE12'.
     */
    public String getDE12() {
        return this._DE12;
    }

    /**
     * Returns the value of field 'DE13'.
     * 
     * @return the value of field 'DE13'.
     */
    public String getDE13() {
        return this._DE13;
    }

    /**
     * Returns the value of field 'DE14'.
     * 
     * @return the value of field 'DE14'.
     */
    public String getDE14() {
        return this._DE14;
    }

    /**
     * Returns the value of field 'DE20'.
     * 
     * @return the value of field 'DE20'.
     */
    public String getDE20() {
        return this._DE20;
    }

    /**
     * Returns the value of field 'DE22'.
     * 
     * @return the value of field 'DE22'.
     */
    public String getDE22() {
        return this._DE22;
    }

    /**
     * Returns the value of field 'DE23'.
     * 
     * @return the value of field 'DE23'.
     */
    public String getDE23() {
        return this._DE23;
    }

    /**
     * Returns the value of field 'DE26'.
     * 
     * @return the value of field 'DE26'.
     */
    public String getDE26() {
        return this._DE26;
    }

    /**
     * Returns the value of field 'DE43'.
     * 
     * @return the value of field 'DE43'.
     */
    public String getDE43() {
        return this._DE43;
    }

    /**
     * Returns the value of field 'DE54'.
     * 
     * @return the value of field 'DE54'.
     */
    public String getDE54() {
        return this._DE54;
    }

    /**
     * Returns the value of field 'DE55'.
     * 
     * @return the value of field 'DE55'.
     */
    public String getDE55() {
        return this._DE55;
    }

    public static String getClassXmlTagName() {
        return "Original_0100_Fields";
    }

    /**
     * Returns the XML tag name that this class instance
     * will output when serializing itself.
     * 
     * @return the XML tag name that this class will output when
     * serializing itself.
     */
    public String getXmlTagName() {
        return "Original_0100_Fields";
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
        // Errors from every field collect in this one vector, in declaration order.
        Vector errors = new Vector();

        // The same check is applied to every field in turn. Here return_on_error only decides
        // whether to stop after the first failure. Unlike the element checks in OriginalMsgFields,
        // it is not passed to the validator.
        if (!XmlValidator.isValid(this._DE03, "DE03", "Element", "Original_0100_Fields->DE03", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE07, "DE07", "Element", "Original_0100_Fields->DE07", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE11, "DE11", "Element", "Original_0100_Fields->DE11", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE12, "DE12", "Element", "Original_0100_Fields->DE12", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE13, "DE13", "Element", "Original_0100_Fields->DE13", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE14, "DE14", "Element", "Original_0100_Fields->DE14", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE20, "DE20", "Element", "Original_0100_Fields->DE20", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE22, "DE22", "Element", "Original_0100_Fields->DE22", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE23, "DE23", "Element", "Original_0100_Fields->DE23", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE26, "DE26", "Element", "Original_0100_Fields->DE26", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE43, "DE43", "Element", "Original_0100_Fields->DE43", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE54, "DE54", "Element", "Original_0100_Fields->DE54", -1, true, errors) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._DE55, "DE55", "Element", "Original_0100_Fields->DE55", -1, true, errors) && return_on_error)
            return errors;

        // No failures is reported as null rather than as an empty vector, so callers test for
        // null.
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

        out.writeStartTag("Original_0100_Fields", false);
        // Indent is raised only on a formatted stream and must be lowered again before the end
        // tag. An unmatched step would shift every element written after this one.
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).incrementIndent();
        }
        // Tag names here must match those read in fromXml for an object to survive being written
        // and read back. Output order follows this list: DE03 first, DE55 last.
        out.write("DE03", this._DE03);
        out.write("DE07", this._DE07);
        out.write("DE11", this._DE11);
        out.write("DE12", this._DE12);
        out.write("DE13", this._DE13);
        out.write("DE14", this._DE14);
        out.write("DE20", this._DE20);
        out.write("DE22", this._DE22);
        out.write("DE23", this._DE23);
        out.write("DE26", this._DE26);
        out.write("DE43", this._DE43);
        out.write("DE54", this._DE54);
        out.write("DE55", this._DE55);
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("Original_0100_Fields");
    }

    /**
     * Sets the value of field 'DE03'.
     * 
     * @param newValue the value to set
     */
    public void setDE03(String newValue) {
        _DE03 = newValue;
    }

    /**
     * Sets the value of field 'DE07'.
     * 
     * @param newValue the value to set
     */
    public void setDE07(String newValue) {
        _DE07 = newValue;
    }

    /**
     * Sets the value of field 'DE11'.
     * 
     * @param newValue the value to set
     */
    public void setDE11(String newValue) {
        _DE11 = newValue;
    }

    /**
     * Sets the value of field 'DE12'.
     * 
     * @param newValue the value to set
     */
    public void setDE12(String newValue) {
        _DE12 = newValue;
    }

    /**
     * Sets the value of field 'DE13'.
     * 
     * @param newValue the value to set
     */
    public void setDE13(String newValue) {
        _DE13 = newValue;
    }

    /**
     * Sets the value of field 'DE14'.
     * 
     * @param newValue the value to set
     */
    public void setDE14(String newValue) {
        _DE14 = newValue;
    }

    /**
     * Sets the value of field 'DE20'.
     * 
     * @param newValue the value to set
     */
    public void setDE20(String newValue) {
        _DE20 = newValue;
    }

    /**
     * Sets the value of field 'DE22'.
     * 
     * @param newValue the value to set
     */
    public void setDE22(String newValue) {
        _DE22 = newValue;
    }

    /**
     * Sets the value of field 'DE23'.
     * 
     * @param newValue the value to set
     */
    public void setDE23(String newValue) {
        _DE23 = newValue;
    }

    /**
     * Sets the value of field 'DE26'.
     * 
     * @param newValue the value to set
     */
    public void setDE26(String newValue) {
        _DE26 = newValue;
    }

    /**
     * Sets the value of field 'DE43'.
     * 
     * @param newValue the value to set
     */
    public void setDE43(String newValue) {
        _DE43 = newValue;
    }

    /**
     * Sets the value of field 'DE54'.
     * 
     * @param newValue the value to set
     */
    public void setDE54(String newValue) {
        _DE54 = newValue;
    }

    /**
     * Sets the value of field 'DE55'.
     * 
     * @param newValue the value to set
     */
    public void setDE55(String newValue) {
        _DE55 = newValue;
    }

}
