package belvidor.mccredit.xml.OriginalMsgFields;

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
 * Class OriginalMsgFields.
 * 
 */
@SuppressWarnings({"all"})
public class OriginalMsgFields implements XmlObject, Validateable, Serializable
{

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    protected Original_0100_Fields _Original_0100_Fields;

    protected Original_0110_Fields _Original_0110_Fields;

    protected Original_0100_Indicators _Original_0100_Indicators;

      //----------------/
     //- Constructors -/
    //----------------/

    public OriginalMsgFields() {
        super();
        this._Original_0100_Fields = null;
        this._Original_0110_Fields = null;
        this._Original_0100_Indicators = null;
    }

    // Starts with all three children null, then fills them from root.
    public OriginalMsgFields(XmlElement root) {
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
        return "1bqoxgv:i8zo30ci:11id6tm";
    }

    /**
     * Method fromXml.
     * 
     * @param xml
     */
    public void fromXml(XmlElement xml) {
        // A null element leaves every child as it was.
        if (xml == null)
            return;
        // When given a parent, the matching child is looked up. If there is none, the three fields
        // keep their current values.
        if (!"OriginalMsgFields".equals(xml.getName())) {
            // The factory is read from the element passed in and set on the located child before
            // the setters run, so the child carries the same factory.
            XmlObjectFactory factory = xml.getObjectFactory();
            xml = xml.getSubElement("OriginalMsgFields");
            if (xml == null)
                return;
            xml.setObjectFactory(factory);
        }
        // Each setter looks for its own child under this element and sets the field to null when
        // that child is missing. A re-parse therefore clears children that are absent from the new
        // XML.
        this.setOriginal_0100_Fields(xml);
        this.setOriginal_0110_Fields(xml);
        this.setOriginal_0100_Indicators(xml);
    }

    public static String getClassXmlTagName() {
        return "OriginalMsgFields";
    }

    /**
     * Returns the value of field 'Original_0100_Fields'.
     * 
     * @return the value of field 'Original_0100_Fields'.
     */
    public Original_0100_Fields getOriginal_0100_Fields() {
        return this._Original_0100_Fields;
    }

    /**
     * Returns the value of field 'Original_0100_Indicators'.
     * 
     * @return the value of field 'Original_0100_Indicators'.
     */
    public Original_0100_Indicators getOriginal_0100_Indicators() {
        return this._Original_0100_Indicators;
    }

    /**
     * Returns the value of field 'Original_0110_Fields'.
     * 
     * @return the value of field 'Original_0110_Fields'.
     */
    public Original_0110_Fields getOriginal_0110_Fields() {
        return this._Original_0110_Fields;
    }

    /**
     * Returns the XML tag name that this class instance
     * will output when serializing itself.
     * 
     * @return the XML tag name that this class will output when
     * serializing itself.
     */
    public String getXmlTagName() {
        return "OriginalMsgFields";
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

        // With return_on_error set, the first failing child ends the check, and the vector holds
        // only the errors gathered so far. Otherwise all three children are checked and their
        // errors collected.
        if (!XmlValidator.isValid(this._Original_0100_Fields, "Original_0100_Fields", "Element", "OriginalMsgFields->Original_0100_Fields", true, errors, return_on_error) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._Original_0110_Fields, "Original_0110_Fields", "Element", "OriginalMsgFields->Original_0110_Fields", true, errors, return_on_error) && return_on_error)
            return errors;

        if (!XmlValidator.isValid(this._Original_0100_Indicators, "Original_0100_Indicators", "Element", "OriginalMsgFields->Original_0100_Indicators", true, errors, return_on_error) && return_on_error)
            return errors;

        // An empty result is reported as null, so callers test for null rather than for size zero.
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

        // Stopping at the first error is enough to tell valid from invalid.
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
        // An XmlOutputStream passed in keeps its own indent settings, and indent is ignored.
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

        out.writeStartTag("OriginalMsgFields", false);
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).incrementIndent();
        }
        // A null child fails the instanceof test and is left out of the output entirely. Children
        // are written in the same order that fromXml reads them.
        Object Original_0100_Fields_value = this.getOriginal_0100_Fields();
        if (Original_0100_Fields_value instanceof XmlObject)
            out.write(null, (XmlObject) Original_0100_Fields_value, embed_files);
        Object Original_0110_Fields_value = this.getOriginal_0110_Fields();
        if (Original_0110_Fields_value instanceof XmlObject)
            out.write(null, (XmlObject) Original_0110_Fields_value, embed_files);
        Object Original_0100_Indicators_value = this.getOriginal_0100_Indicators();
        if (Original_0100_Indicators_value instanceof XmlObject)
            out.write(null, (XmlObject) Original_0100_Indicators_value, embed_files);
        // Lowered before the end tag so it lines up with the start tag on a formatted stream.
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("OriginalMsgFields");
    }

    /**
     * Sets the value of field 'Original_0100_Fields'.
     * 
     * @param newValue the value to set
     */
    public void setOriginal_0100_Fields(Original_0100_Fields newValue) {
        _Original_0100_Fields = newValue;
    }

    /**
     * Method setOriginal_0100_Fields.
     * 
     * @param xml
     */
    public void setOriginal_0100_Fields(XmlElement xml) {
        // A null element clears the field.
        if (xml == null) {
            this._Original_0100_Fields = null;
            return;
        }
        xml.getObjectFactory();
        // Accepts the Original_0100_Fields element itself or a parent that holds one. A parent
        // without it clears the field.
        if (!"Original_0100_Fields".equals(xml.getName())) {
            xml = xml.getSubElement("Original_0100_Fields");
            if (xml == null) {
                this._Original_0100_Fields = null;
                return;
            }
        }
        // The cast throws ClassCastException if the factory returns an object of another type for
        // this element.
        this._Original_0100_Fields = (Original_0100_Fields) ObjectFactory.createObject(xml);
    }

    /**
     * Sets the value of field 'Original_0100_Indicators'.
     * 
     * @param newValue the value to set
     */
    public void setOriginal_0100_Indicators(Original_0100_Indicators newValue) {
        _Original_0100_Indicators = newValue;
    }

    /**
     * Method setOriginal_0100_Indicators.
     * 
     * @param xml
     */
    public void setOriginal_0100_Indicators(XmlElement xml) {
        // A null element clears the field.
        if (xml == null) {
            this._Original_0100_Indicators = null;
            return;
        }
        xml.getObjectFactory();
        // Same lookup rule as for Original_0100_Fields: a parent without this child clears the
        // field.
        if (!"Original_0100_Indicators".equals(xml.getName())) {
            xml = xml.getSubElement("Original_0100_Indicators");
            if (xml == null) {
                this._Original_0100_Indicators = null;
                return;
            }
        }
        // The cast throws ClassCastException if the factory returns another type.
        this._Original_0100_Indicators = (Original_0100_Indicators) ObjectFactory.createObject(xml);
    }

    /**
     * Sets the value of field 'Original_0110_Fields'.
     * 
     * @param newValue the value to set
     */
    public void setOriginal_0110_Fields(Original_0110_Fields newValue) {
        _Original_0110_Fields = newValue;
    }

    /**
     * Method setOriginal_0110_Fields.
     * 
     * @param xml
     */
    public void setOriginal_0110_Fields(XmlElement xml) {
        // A null element clears the field.
        if (xml == null) {
            this._Original_0110_Fields = null;
            return;
        }
        xml.getObjectFactory();
        // Same lookup rule as for Original_0100_Fields: a parent without this child clears the
        // field.
        if (!"Original_0110_Fields".equals(xml.getName())) {
            xml = xml.getSubElement("Original_0110_Fields");
            if (xml == null) {
                this._Original_0110_Fields = null;
                return;
            }
        }
        // The cast throws ClassCastException if the factory returns another type.
        this._Original_0110_Fields = (Original_0110_Fields) ObjectFactory.createObject(xml);
    }

}
