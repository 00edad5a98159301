package belvidor.visabase12.xml.BaseI;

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
 * The Visa Base I (authorization) data of a transaction, carried as XML in the structured
 * data under "BaseI". Every member is an optional child element of the same name.
 */
public class BaseI implements XmlObject, Validateable, Serializable
{
    protected ProcessingCodeData _ProcessingCodeData = null;
    protected String _FeeProgramInd = null;
    protected String _CardLevelResults = null;
    protected String _ProgramId = null;
    protected TranSpecificData _TranSpecificData = null;

    public BaseI()
    {
    }

    public void fromXml(XmlElement xml)
    {
        if (xml == null)
        {
            return;
        }
        // Accepts this element or a parent holding one; otherwise the object is left as it was.
        if (!"BaseI".equals(xml.getName()))
        {
            xml = xml.getSubElement("BaseI");
            if (xml == null)
            {
                return;
            }
        }
        // Every member is replaced, so one missing from the element becomes null.
        setProcessingCodeData((ProcessingCodeData) ObjectFactory.createObject(xml.getSubElement("ProcessingCodeData")));
        setFeeProgramInd(xml.getData("FeeProgramInd"));
        setCardLevelResults(xml.getData("CardLevelResults"));
        setProgramId(xml.getData("ProgramId"));
        setTranSpecificData((TranSpecificData) ObjectFactory.createObject(xml.getSubElement("TranSpecificData")));
    }

    public void toXml(OutputStream stream, String indent, boolean embed_files)
    {
        // An XmlOutputStream keeps its own formatting and the indent is not used.
        if (stream instanceof XmlOutputStream)
        {
            toXml(stream, embed_files);
        }
        else
        {
            FormattedOutputStream out = new FormattedOutputStream(stream);
            out.setIndentString(indent);
            toXml(out, embed_files);
        }
    }

    public void toXml(OutputStream stream, boolean embed_files)
    {
        // A plain stream is written raw, on one line.
        XmlOutputStream out = (stream instanceof XmlOutputStream) ? (XmlOutputStream) stream : new RawOutputStream(stream);
        out.writeStartTag("BaseI", false);
        if (out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) out).incrementIndent();
        }
        // Members left null are not written.
        out.write(null, _ProcessingCodeData, embed_files);
        out.write("FeeProgramInd", _FeeProgramInd);
        out.write("CardLevelResults", _CardLevelResults);
        out.write("ProgramId", _ProgramId);
        out.write(null, _TranSpecificData, embed_files);
        if (out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("BaseI");
    }

    public boolean isValid()
    {
        // One error is enough to decide, so the check stops at the first.
        Vector errors = getValidationErrors(true);
        return errors == null || errors.size() < 1;
    }

    public String getXmlTagName()
    {
        return getClassXmlTagName();
    }

    public static String getClassXmlTagName()
    {
        return "BaseI";
    }

    public void setProcessingCodeData(ProcessingCodeData new_value)
    {
        _ProcessingCodeData = new_value;
    }

    public void setFeeProgramInd(String new_value)
    {
        _FeeProgramInd = new_value;
    }

    public void setCardLevelResults(String new_value)
    {
        _CardLevelResults = new_value;
    }

    public void setProgramId(String new_value)
    {
        _ProgramId = new_value;
    }

    public TranSpecificData getTranSpecificData()
    {
        return _TranSpecificData;
    }

    public void setTranSpecificData(TranSpecificData new_value)
    {
        _TranSpecificData = new_value;
    }

    public Vector getValidationErrors()
    {
        return getValidationErrors(false);
    }

    public Vector getValidationErrors(boolean return_on_error)
    {
        // Every member is optional. The errors of a child object are added to this list;
        // null means no errors.
        Vector errors = new Vector();
        if (!XmlValidator.isValid(_ProcessingCodeData, "ProcessingCodeData", "Element", "BaseI->ProcessingCodeData", false, errors, return_on_error) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_FeeProgramInd, "FeeProgramInd", "Element", "BaseI->FeeProgramInd", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_CardLevelResults, "CardLevelResults", "Element", "BaseI->CardLevelResults", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_ProgramId, "ProgramId", "Element", "BaseI->ProgramId", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_TranSpecificData, "TranSpecificData", "Element", "BaseI->TranSpecificData", false, errors, return_on_error) && return_on_error)
        {
            return errors;
        }
        return errors.size() < 1 ? null : errors;
    }
}
