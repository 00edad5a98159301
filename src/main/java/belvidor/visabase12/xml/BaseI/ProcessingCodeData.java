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
 * The parts of the processing code: transaction type, from account and to account.
 */
public class ProcessingCodeData implements XmlObject, Validateable, Serializable
{
    protected String _TransactionType = null;
    protected String _FromAccount = null;
    protected String _ToAccount = null;

    public ProcessingCodeData()
    {
    }

    public void fromXml(XmlElement xml)
    {
        if (xml == null)
        {
            return;
        }
        // Accepts this element or a parent holding one; otherwise the object is left as it was.
        if (!"ProcessingCodeData".equals(xml.getName()))
        {
            xml = xml.getSubElement("ProcessingCodeData");
            if (xml == null)
            {
                return;
            }
        }
        // Every member is replaced, so one missing from the element becomes null.
        setTransactionType(xml.getData("TransactionType"));
        setFromAccount(xml.getData("FromAccount"));
        setToAccount(xml.getData("ToAccount"));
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
        out.writeStartTag("ProcessingCodeData", false);
        if (out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) out).incrementIndent();
        }
        // Members left null are not written.
        out.write("TransactionType", _TransactionType);
        out.write("FromAccount", _FromAccount);
        out.write("ToAccount", _ToAccount);
        if (out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("ProcessingCodeData");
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
        return "ProcessingCodeData";
    }

    public void setTransactionType(String new_value)
    {
        _TransactionType = new_value;
    }

    public void setFromAccount(String new_value)
    {
        _FromAccount = new_value;
    }

    public void setToAccount(String new_value)
    {
        _ToAccount = new_value;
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
        if (!XmlValidator.isValid(_TransactionType, "TransactionType", "Element", "ProcessingCodeData->TransactionType", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_FromAccount, "FromAccount", "Element", "ProcessingCodeData->FromAccount", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_ToAccount, "ToAccount", "Element", "ProcessingCodeData->ToAccount", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        return errors.size() < 1 ? null : errors;
    }
}
