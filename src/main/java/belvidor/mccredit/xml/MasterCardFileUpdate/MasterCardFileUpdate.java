package belvidor.mccredit.xml.MasterCardFileUpdate;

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
 * A file update for MasterCard, carried as XML in the structured data under
 * "MasterCardFileUpdate": the name of the file (MCC102, MCC103, ...) and the data of its record.
 */
public class MasterCardFileUpdate implements XmlObject, Validateable, Serializable {
    protected String _FileName = null;
    protected String _RecordData = null;

    public MasterCardFileUpdate() {
    }

    public void fromXml(XmlElement xml) {
        if (xml == null) {
            return;
        }
        // Accepts this element or a parent holding one; otherwise the object is left as it was.
        if (!"MasterCardFileUpdate".equals(xml.getName())) {
            xml = xml.getSubElement("MasterCardFileUpdate");
            if (xml == null) {
                return;
            }
        }
        // Every member is replaced, so one missing from the element becomes null.
        setFileName(xml.getData("FileName"));
        setRecordData(xml.getData("RecordData"));
    }

    public void toXml(OutputStream stream, String indent, boolean embed_files) {
        // An XmlOutputStream keeps its own formatting and the indent is not used.
        if (stream instanceof XmlOutputStream) {
            toXml(stream, embed_files);
        } else {
            FormattedOutputStream out = new FormattedOutputStream(stream);
            out.setIndentString(indent);
            toXml(out, embed_files);
        }
    }

    public void toXml(OutputStream stream, boolean embed_files) {
        // A plain stream is written raw, on one line.
        XmlOutputStream out = (stream instanceof XmlOutputStream) ? (XmlOutputStream) stream : new RawOutputStream(stream);
        out.writeStartTag("MasterCardFileUpdate", false);
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).incrementIndent();
        }
        // Members left null are not written.
        out.write("FileName", _FileName);
        out.write("RecordData", _RecordData);
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("MasterCardFileUpdate");
    }

    public boolean isValid() {
        // One error is enough to decide, so the check stops at the first.
        Vector errors = getValidationErrors(true);
        return errors == null || errors.size() < 1;
    }

    public String getXmlTagName() {
        return getClassXmlTagName();
    }

    public static String getClassXmlTagName() {
        return "MasterCardFileUpdate";
    }

    public String getFileName() {
        return _FileName;
    }

    public void setFileName(String new_value) {
        _FileName = new_value;
    }

    public String getRecordData() {
        return _RecordData;
    }

    public void setRecordData(String new_value) {
        _RecordData = new_value;
    }

    public Vector getValidationErrors() {
        return getValidationErrors(false);
    }

    public Vector getValidationErrors(boolean return_on_error) {
        // Every member is optional. The errors of a child object are added to this list;
        // null means no errors.
        Vector errors = new Vector();
        if (!XmlValidator.isValid(_FileName, "FileName", "Element", "MasterCardFileUpdate->FileName", -1, true, errors) && return_on_error) {
            return errors;
        }
        if (!XmlValidator.isValid(_RecordData, "RecordData", "Element", "MasterCardFileUpdate->RecordData", -1, true, errors) && return_on_error) {
            return errors;
        }
        return errors.size() < 1 ? null : errors;
    }
}
