package belvidor.mccredit.xml.MemberDefinedData;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Class MemberDefinedData.
 * 
 */
@SuppressWarnings({"all"})
public class MemberDefinedData implements XmlObject, Validateable, Serializable
{

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    protected String _Data;

      //----------------/
     //- Constructors -/
    //----------------/

    public MemberDefinedData() {
        super();
        this._Data = null;
    }

    // Builds an empty instance and then fills it from root. If root is null or holds no
    // MemberDefinedData element, Data stays null.
    public MemberDefinedData(XmlElement root) {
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
        return "1bqowob:gd1r83fi:1uo11y4";
    }

    /**
     * Method fromXml.
     * 
     * @param xml
     */
    public void fromXml(XmlElement xml) {
        // A null element leaves the current value untouched rather than clearing it.
        if (xml == null)
            return;
        // Accepts either the MemberDefinedData element itself or a parent that holds one. When
        // neither matches, the method returns without changing Data.
        if (!"MemberDefinedData".equals(xml.getName())) {
            xml = xml.getSubElement("MemberDefinedData");
            if (xml == null)
                return;
        }
        this.setData(xml.getData("Data"));
    }

    /**
     * Returns the value of field 'Data'.
     * 
     * @return the value of field 'Data'.
     */
    public String getData() {
        return this._Data;
    }

    public static String getClassXmlTagName() {
        return "MemberDefinedData";
    }

    /**
     * Returns the XML tag name that this class instance
     * will output when serializing itself.
     * 
     * @return the XML tag name that this class will output when
     * serializing itself.
     */
    public String getXmlTagName() {
        return "MemberDefinedData";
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
        // No rule is checked for Data, so this vector stays empty and the method always returns
        // null.
        Vector errors = new Vector();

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

        out.writeStartTag("MemberDefinedData", false);
        // Indent is raised only on a formatted stream and lowered again before the end tag. An
        // unmatched step would shift every later sibling.
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).incrementIndent();
        }
        out.write("Data", this._Data);
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("MemberDefinedData");
    }

    /**
     * Sets the value of field 'Data'.
     * 
     * @param newValue the value to set
     */
    public void setData(String newValue) {
        _Data = newValue;
    }

}
