/*
 * Holds the adjustment data as thirteen strings and one nested OriginalAmounts, all null until
 * set. fromXml fills them from an XmlElement. The two toXml overloads write them back as child
 * elements: the indent overload wraps a plain stream in a FormattedOutputStream, and the
 * two-argument overload writes the start tag, the members in a fixed order and then the end tag.
 * getValidationErrors checks each member in the same order, optionally stopping at the first
 * failure, and isValid uses that early stop to give a yes or no answer.
 */
package belvidor.visabase12.xml.AdjustmentComponent;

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
 * The adjustment component of a dispute or adjustment message (chargeback, retrieval,
 * fee collection, reject ...), carried as XML in the structured data under
 * "AdjustmentComponent". Every member is an optional child element of the same name.
 */
public class AdjustmentComponent implements XmlObject, Validateable, Serializable
{
    /**
     * A null member stands for an absent element; fromXml and the setters may put null back at any
     * time.
     */
    protected String _ProcessingCode = null;
    /**
     * The only member that is an object rather than a string; it reads and writes its own child
     * elements and is validated through its own checks.
     */
    protected OriginalAmounts _OriginalAmounts = null;
    protected String _AcquirerRefNr = null;
    protected String _IssuerRefNr = null;
    protected String _AuthIdRsp = null;
    protected String _FeeCollectionControlNr = null;
    protected String _RetrievalDocumentCode = null;
    protected String _DocumentationIndicator = null;
    protected String _MessageText = null;
    protected String _ChargeBackDate = null;
    protected String _OriginatorInstitutionId = null;
    protected String _AcquiringInstIdCode = null;
    protected String _Matching = null;
    protected String _RejectCodes = null;

    /**
     * Leaves every member null. Unlike OriginalAmounts there is no constructor taking an
     * XmlElement, so call fromXml or the setters after construction.
     */
    public AdjustmentComponent()
    {
    }

    public void fromXml(XmlElement xml)
    {
        // A null element returns at once, so members set earlier keep their values.
        if (xml == null)
        {
            return;
        }
        // Accepts this element or a parent holding one; otherwise the object is left as it was.
        if (!"AdjustmentComponent".equals(xml.getName()))
        {
            xml = xml.getSubElement("AdjustmentComponent");
            if (xml == null)
            {
                return;
            }
        }
        // Every member is replaced, so one missing from the element becomes null.
        setProcessingCode(xml.getData("ProcessingCode"));
        XmlElement OriginalAmounts_xml = xml.getSubElement("OriginalAmounts");
        // The constructor is given an element already named OriginalAmounts, so its fromXml takes
        // that element directly without searching below it. Without the sub-element the member is
        // set to null.
        setOriginalAmounts(OriginalAmounts_xml == null ? null : new OriginalAmounts(OriginalAmounts_xml));
        setAcquirerRefNr(xml.getData("AcquirerRefNr"));
        setIssuerRefNr(xml.getData("IssuerRefNr"));
        setAuthIdRsp(xml.getData("AuthIdRsp"));
        setFeeCollectionControlNr(xml.getData("FeeCollectionControlNr"));
        setRetrievalDocumentCode(xml.getData("RetrievalDocumentCode"));
        setDocumentationIndicator(xml.getData("DocumentationIndicator"));
        setMessageText(xml.getData("MessageText"));
        setChargeBackDate(xml.getData("ChargeBackDate"));
        setOriginatorInstitutionId(xml.getData("OriginatorInstitutionId"));
        setAcquiringInstIdCode(xml.getData("AcquiringInstIdCode"));
        setMatching(xml.getData("Matching"));
        setRejectCodes(xml.getData("RejectCodes"));
    }

    /**
     * The indent string matters only when a plain stream has to be wrapped here.
     */
    public void toXml(OutputStream stream, String indent, boolean embed_files)
    {
        // An XmlOutputStream keeps its own formatting and the indent is not used.
        if (stream instanceof XmlOutputStream)
        {
            // The two-argument overload sees an XmlOutputStream and writes to it directly.
            toXml(stream, embed_files);
        }
        else
        {
            // A new formatted wrapper is made on each call, with its indent string set before
            // anything is written.
            FormattedOutputStream out = new FormattedOutputStream(stream);
            out.setIndentString(indent);
            toXml(out, embed_files);
        }
    }

    public void toXml(OutputStream stream, boolean embed_files)
    {
        // A plain stream is written raw, on one line.
        XmlOutputStream out = (stream instanceof XmlOutputStream) ? (XmlOutputStream) stream : new RawOutputStream(stream);
        // The literal tag here must match the one in fromXml, at the end tag and in
        // getClassXmlTagName; renaming it in only some of these places breaks reading back what
        // was written.
        out.writeStartTag("AdjustmentComponent", false);
        // The increment and the decrement further down must stay paired, so the elements the
        // caller writes after this one return to the caller's indent level; a raw stream has no
        // indent to change.
        if (out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) out).incrementIndent();
        }
        // Members left null are not written.
        out.write("ProcessingCode", _ProcessingCode);
        // The write order fixes the element order in the output and follows the order in which
        // fromXml reads the members.
        out.write(null, _OriginalAmounts, embed_files);
        out.write("AcquirerRefNr", _AcquirerRefNr);
        out.write("IssuerRefNr", _IssuerRefNr);
        out.write("AuthIdRsp", _AuthIdRsp);
        out.write("FeeCollectionControlNr", _FeeCollectionControlNr);
        out.write("RetrievalDocumentCode", _RetrievalDocumentCode);
        out.write("DocumentationIndicator", _DocumentationIndicator);
        out.write("MessageText", _MessageText);
        out.write("ChargeBackDate", _ChargeBackDate);
        out.write("OriginatorInstitutionId", _OriginatorInstitutionId);
        out.write("AcquiringInstIdCode", _AcquiringInstIdCode);
        out.write("Matching", _Matching);
        out.write("RejectCodes", _RejectCodes);
        if (out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("AdjustmentComponent");
    }

    public boolean isValid()
    {
        // One error is enough to decide, so the check stops at the first.
        Vector errors = getValidationErrors(true);
        // A null list and an empty list both count as valid, because getValidationErrors returns
        // null when nothing failed.
        return errors == null || errors.size() < 1;
    }

    public String getXmlTagName()
    {
        return getClassXmlTagName();
    }

    /**
     * Static, so callers can get the tag name without an instance; getXmlTagName returns the same
     * value.
     */
    public static String getClassXmlTagName()
    {
        return "AdjustmentComponent";
    }

    public void setProcessingCode(String new_value)
    {
        _ProcessingCode = new_value;
    }

    public void setOriginalAmounts(OriginalAmounts new_value)
    {
        _OriginalAmounts = new_value;
    }

    public void setAcquirerRefNr(String new_value)
    {
        _AcquirerRefNr = new_value;
    }

    public void setIssuerRefNr(String new_value)
    {
        _IssuerRefNr = new_value;
    }

    public void setAuthIdRsp(String new_value)
    {
        _AuthIdRsp = new_value;
    }

    public void setFeeCollectionControlNr(String new_value)
    {
        _FeeCollectionControlNr = new_value;
    }

    public void setRetrievalDocumentCode(String new_value)
    {
        _RetrievalDocumentCode = new_value;
    }

    public void setDocumentationIndicator(String new_value)
    {
        _DocumentationIndicator = new_value;
    }

    public void setMessageText(String new_value)
    {
        _MessageText = new_value;
    }

    public void setChargeBackDate(String new_value)
    {
        _ChargeBackDate = new_value;
    }

    public void setOriginatorInstitutionId(String new_value)
    {
        _OriginatorInstitutionId = new_value;
    }

    /**
     * The only getter in the class; the other members can be set but are read only through toXml
     * and validation.
     */
    public String getAcquiringInstIdCode()
    {
        return _AcquiringInstIdCode;
    }

    public void setAcquiringInstIdCode(String new_value)
    {
        _AcquiringInstIdCode = new_value;
    }

    public void setMatching(String new_value)
    {
        _Matching = new_value;
    }

    public void setRejectCodes(String new_value)
    {
        _RejectCodes = new_value;
    }

    public Vector getValidationErrors()
    {
        // Runs every check without stopping, so the list holds all failures found.
        return getValidationErrors(false);
    }

    public Vector getValidationErrors(boolean return_on_error)
    {
        // Every member is optional. The errors of a child object are added to this list;
        // null means no errors.
        Vector errors = new Vector();
        // The path string labels the error with where it was found. Example: with return_on_error
        // true and AuthIdRsp failing, the method returns right there and the nine checks after it
        // are not run.
        if (!XmlValidator.isValid(_ProcessingCode, "ProcessingCode", "Element", "AdjustmentComponent->ProcessingCode", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        // return_on_error is passed on, so the nested object also stops at its first failure, and
        // its errors land in this same list.
        if (!XmlValidator.isValid(_OriginalAmounts, "OriginalAmounts", "Element", "AdjustmentComponent->OriginalAmounts", false, errors, return_on_error) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_AcquirerRefNr, "AcquirerRefNr", "Element", "AdjustmentComponent->AcquirerRefNr", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_IssuerRefNr, "IssuerRefNr", "Element", "AdjustmentComponent->IssuerRefNr", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_AuthIdRsp, "AuthIdRsp", "Element", "AdjustmentComponent->AuthIdRsp", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_FeeCollectionControlNr, "FeeCollectionControlNr", "Element", "AdjustmentComponent->FeeCollectionControlNr", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_RetrievalDocumentCode, "RetrievalDocumentCode", "Element", "AdjustmentComponent->RetrievalDocumentCode", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_DocumentationIndicator, "DocumentationIndicator", "Element", "AdjustmentComponent->DocumentationIndicator", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_MessageText, "MessageText", "Element", "AdjustmentComponent->MessageText", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_ChargeBackDate, "ChargeBackDate", "Element", "AdjustmentComponent->ChargeBackDate", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_OriginatorInstitutionId, "OriginatorInstitutionId", "Element", "AdjustmentComponent->OriginatorInstitutionId", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_AcquiringInstIdCode, "AcquiringInstIdCode", "Element", "AdjustmentComponent->AcquiringInstIdCode", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_Matching, "Matching", "Element", "AdjustmentComponent->Matching", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_RejectCodes, "RejectCodes", "Element", "AdjustmentComponent->RejectCodes", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        // Only this final return turns an empty list into null; the early returns hand back the
        // list as it stands.
        return errors.size() < 1 ? null : errors;
    }
}
