/*
 * Holds 26 optional string members of a BaseII XML element and moves them between XML, Java fields
 * and validation. fromXml finds the BaseII element, either the one given or one below it, and
 * overwrites every field from its child elements. toXml writes the start tag, each non-null field
 * in a fixed order and the end tag, wrapping a plain stream first. getValidationErrors runs
 * XmlValidator over the same fields in the same order and collects the messages; isValid asks it
 * to stop at the first failure. The only shared state is the fields, so a later fromXml discards
 * anything set through the setters before it.
 */
package belvidor.visabase12.xml.BaseII;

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
 * The Visa Base II (clearing) data of a transaction, carried as XML in the structured data
 * under "BaseII" (and the sensitive members under "BaseII_Secure"). Every member is an
 * optional child element of the same name.
 */
public class BaseII implements XmlObject, Validateable, Serializable
{
    /**
     * Each field holds the text of the child element with the same name, or null when that element
     * was absent; nothing is parsed, so number-like values such as the clearing sequence number
     * and count stay strings.
     */
    protected String _POSGeoData = null;
    protected String _ReqPaymentService = null;
    protected String _IntFeeInd = null;
    protected String _ReimbursementAttr = null;
    protected String _AVSRspCode = null;
    protected String _AuthSourceCode = null;
    protected String _ChargebackRefNr = null;
    protected String _BusinessFormatCode = null;
    protected String _BusinessAppIid = null;
    protected String _SourceOfFunds = null;
    protected String _PaymentReversalReasonCode = null;
    protected String _SenderReferenceNumber = null;
    protected String _SenderAccountNumber = null;
    protected String _SenderName = null;
    protected String _SenderAddress = null;
    protected String _SenderCity = null;
    protected String _SenderState = null;
    protected String _SenderCountry = null;
    protected String _FastFundsIndicator = null;
    protected String _TranId = null;
    protected String _MultiClearingSeqNr = null;
    protected String _MultiClearingSeqCnt = null;
    protected String _AddDataIndicator = null;
    protected String _AuthRspCode = null;
    protected String _MarketSpecAuth = null;
    protected String _SetmtFlag = null;

    /**
     * Every field starts null, so a new object has nothing to write between its tags until fromXml
     * or a setter fills it.
     */
    public BaseII()
    {
    }

    /**
     * Reads by element name only, so the order of the child elements in the input does not matter.
     */
    public void fromXml(XmlElement xml)
    {
        // A null element changes nothing; no field is cleared.
        if (xml == null)
        {
            return;
        }
        // Accepts this element or a parent holding one; otherwise the object is left as it was.
        if (!"BaseII".equals(xml.getName()))
        {
            // When the given element has a different name, a BaseII element is looked up under it,
            // so a caller can pass an enclosing element.
            xml = xml.getSubElement("BaseII");
            if (xml == null)
            {
                // No BaseII element found: the fields keep their earlier values rather than being
                // cleared.
                return;
            }
        }
        // Every member is replaced, so one missing from the element becomes null.
        setPOSGeoData(xml.getData("POSGeoData"));
        // Each setter only assigns its own field, so the order of these calls has no effect; a new
        // member needs a line here, one in toXml and one in getValidationErrors.
        setReqPaymentService(xml.getData("ReqPaymentService"));
        setIntFeeInd(xml.getData("IntFeeInd"));
        setReimbursementAttr(xml.getData("ReimbursementAttr"));
        setAVSRspCode(xml.getData("AVSRspCode"));
        setAuthSourceCode(xml.getData("AuthSourceCode"));
        setChargebackRefNr(xml.getData("ChargebackRefNr"));
        setBusinessFormatCode(xml.getData("BusinessFormatCode"));
        setBusinessAppIid(xml.getData("BusinessAppIid"));
        setSourceOfFunds(xml.getData("SourceOfFunds"));
        setPaymentReversalReasonCode(xml.getData("PaymentReversalReasonCode"));
        setSenderReferenceNumber(xml.getData("SenderReferenceNumber"));
        setSenderAccountNumber(xml.getData("SenderAccountNumber"));
        setSenderName(xml.getData("SenderName"));
        setSenderAddress(xml.getData("SenderAddress"));
        setSenderCity(xml.getData("SenderCity"));
        setSenderState(xml.getData("SenderState"));
        setSenderCountry(xml.getData("SenderCountry"));
        setFastFundsIndicator(xml.getData("FastFundsIndicator"));
        setTranId(xml.getData("TranId"));
        setMultiClearingSeqNr(xml.getData("MultiClearingSeqNr"));
        setMultiClearingSeqCnt(xml.getData("MultiClearingSeqCnt"));
        setAddDataIndicator(xml.getData("AddDataIndicator"));
        setAuthRspCode(xml.getData("AuthRspCode"));
        setMarketSpecAuth(xml.getData("MarketSpecAuth"));
        // No value is checked while reading; call getValidationErrors afterwards to find out
        // whether what was read is acceptable.
        setSetmtFlag(xml.getData("SetmtFlag"));
    }

    /**
     * Example: a plain stream with an indent of two spaces is wrapped in a FormattedOutputStream,
     * and the member elements are written one indent level deeper than the BaseII tags.
     */
    public void toXml(OutputStream stream, String indent, boolean embed_files)
    {
        // An XmlOutputStream keeps its own formatting and the indent is not used.
        if (stream instanceof XmlOutputStream)
        {
            // The stream is passed on unchanged, so a RawOutputStream given here stays raw and a
            // FormattedOutputStream keeps its current indent level.
            toXml(stream, embed_files);
        }
        else
        {
            // A new wrapper is made on each call, so the indent level always starts from the
            // wrapper's own start, not from any earlier call.
            FormattedOutputStream out = new FormattedOutputStream(stream);
            out.setIndentString(indent);
            // embed_files is passed on but never read by the other toXml, because every member
            // here is a plain string.
            toXml(out, embed_files);
        }
    }

    /**
     * Callers that nest this object inside a larger document pass their own XmlOutputStream, so
     * the BaseII element lands at their current position and indent.
     */
    public void toXml(OutputStream stream, boolean embed_files)
    {
        // A plain stream is written raw, on one line.
        XmlOutputStream out = (stream instanceof XmlOutputStream) ? (XmlOutputStream) stream : new RawOutputStream(stream);
        // The tag literal matches the one in fromXml and getClassXmlTagName; changing one without
        // the others means written XML is no longer read back into this object.
        out.writeStartTag("BaseII", false);
        // The indent is raised only for formatted output and lowered again at the end; these two
        // steps must stay paired, or sibling elements written later to the same stream come out at
        // the wrong depth.
        if (out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) out).incrementIndent();
        }
        // Members left null are not written.
        out.write("POSGeoData", _POSGeoData);
        // The order of these writes fixes the order of the child elements in the output; fromXml
        // reads by name, so reordering here does not break reading back.
        out.write("ReqPaymentService", _ReqPaymentService);
        out.write("IntFeeInd", _IntFeeInd);
        out.write("ReimbursementAttr", _ReimbursementAttr);
        out.write("AVSRspCode", _AVSRspCode);
        out.write("AuthSourceCode", _AuthSourceCode);
        out.write("ChargebackRefNr", _ChargebackRefNr);
        out.write("BusinessFormatCode", _BusinessFormatCode);
        out.write("BusinessAppIid", _BusinessAppIid);
        out.write("SourceOfFunds", _SourceOfFunds);
        out.write("PaymentReversalReasonCode", _PaymentReversalReasonCode);
        out.write("SenderReferenceNumber", _SenderReferenceNumber);
        out.write("SenderAccountNumber", _SenderAccountNumber);
        out.write("SenderName", _SenderName);
        out.write("SenderAddress", _SenderAddress);
        out.write("SenderCity", _SenderCity);
        out.write("SenderState", _SenderState);
        out.write("SenderCountry", _SenderCountry);
        out.write("FastFundsIndicator", _FastFundsIndicator);
        out.write("TranId", _TranId);
        out.write("MultiClearingSeqNr", _MultiClearingSeqNr);
        out.write("MultiClearingSeqCnt", _MultiClearingSeqCnt);
        out.write("AddDataIndicator", _AddDataIndicator);
        out.write("AuthRspCode", _AuthRspCode);
        out.write("MarketSpecAuth", _MarketSpecAuth);
        // The last member is written before the indent is lowered, so it sits at the same depth as
        // the others.
        out.write("SetmtFlag", _SetmtFlag);
        if (out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) out).decrementIndent();
        }
        // Written even when every field is null, so an empty object still produces a BaseII
        // element with no children.
        out.writeEndTag("BaseII");
    }

    /**
     * Example: if _POSGeoData fails, getValidationErrors(true) returns right after the first check
     * and the other 25 fields are never checked.
     */
    public boolean isValid()
    {
        // One error is enough to decide, so the check stops at the first.
        Vector errors = getValidationErrors(true);
        // Both a null list and an empty list count as valid, so the result does not depend on
        // which of the two getValidationErrors returns.
        return errors == null || errors.size() < 1;
    }

    public String getXmlTagName()
    {
        // Delegates to the static method, so the tag name is defined in one place for instances
        // and for callers without an instance.
        return getClassXmlTagName();
    }

    public static String getClassXmlTagName()
    {
        // Must stay equal to the literals in fromXml, toXml and the validation paths, which repeat
        // the same name.
        return "BaseII";
    }

    /**
     * Each getter returns the field exactly as it was set or read: no trimming or default, and
     * null when the element was missing.
     */
    public String getPOSGeoData()
    {
        return _POSGeoData;
    }

    public void setPOSGeoData(String new_value)
    {
        _POSGeoData = new_value;
    }

    public String getReqPaymentService()
    {
        return _ReqPaymentService;
    }

    public void setReqPaymentService(String new_value)
    {
        _ReqPaymentService = new_value;
    }

    public String getIntFeeInd()
    {
        return _IntFeeInd;
    }

    public void setIntFeeInd(String new_value)
    {
        _IntFeeInd = new_value;
    }

    public String getReimbursementAttr()
    {
        return _ReimbursementAttr;
    }

    public void setReimbursementAttr(String new_value)
    {
        _ReimbursementAttr = new_value;
    }

    public String getAVSRspCode()
    {
        return _AVSRspCode;
    }

    public void setAVSRspCode(String new_value)
    {
        _AVSRspCode = new_value;
    }

    public String getAuthSourceCode()
    {
        return _AuthSourceCode;
    }

    public void setAuthSourceCode(String new_value)
    {
        _AuthSourceCode = new_value;
    }

    public String getChargebackRefNr()
    {
        return _ChargebackRefNr;
    }

    public void setChargebackRefNr(String new_value)
    {
        _ChargebackRefNr = new_value;
    }

    public String getBusinessFormatCode()
    {
        return _BusinessFormatCode;
    }

    public void setBusinessFormatCode(String new_value)
    {
        _BusinessFormatCode = new_value;
    }

    public String getBusinessAppIid()
    {
        return _BusinessAppIid;
    }

    public void setBusinessAppIid(String new_value)
    {
        _BusinessAppIid = new_value;
    }

    public String getSourceOfFunds()
    {
        return _SourceOfFunds;
    }

    public void setSourceOfFunds(String new_value)
    {
        _SourceOfFunds = new_value;
    }

    public String getPaymentReversalReasonCode()
    {
        return _PaymentReversalReasonCode;
    }

    public void setPaymentReversalReasonCode(String new_value)
    {
        _PaymentReversalReasonCode = new_value;
    }

    public String getSenderReferenceNumber()
    {
        return _SenderReferenceNumber;
    }

    public void setSenderReferenceNumber(String new_value)
    {
        _SenderReferenceNumber = new_value;
    }

    public String getSenderAccountNumber()
    {
        return _SenderAccountNumber;
    }

    public void setSenderAccountNumber(String new_value)
    {
        _SenderAccountNumber = new_value;
    }

    public String getSenderName()
    {
        return _SenderName;
    }

    public void setSenderName(String new_value)
    {
        _SenderName = new_value;
    }

    public String getSenderAddress()
    {
        return _SenderAddress;
    }

    public void setSenderAddress(String new_value)
    {
        _SenderAddress = new_value;
    }

    public String getSenderCity()
    {
        return _SenderCity;
    }

    public void setSenderCity(String new_value)
    {
        _SenderCity = new_value;
    }

    public String getSenderState()
    {
        return _SenderState;
    }

    public void setSenderState(String new_value)
    {
        _SenderState = new_value;
    }

    public String getSenderCountry()
    {
        return _SenderCountry;
    }

    public void setSenderCountry(String new_value)
    {
        _SenderCountry = new_value;
    }

    public String getFastFundsIndicator()
    {
        return _FastFundsIndicator;
    }

    public void setFastFundsIndicator(String new_value)
    {
        _FastFundsIndicator = new_value;
    }

    public String getTranId()
    {
        return _TranId;
    }

    public void setTranId(String new_value)
    {
        _TranId = new_value;
    }

    public String getMultiClearingSeqNr()
    {
        return _MultiClearingSeqNr;
    }

    public void setMultiClearingSeqNr(String new_value)
    {
        _MultiClearingSeqNr = new_value;
    }

    public String getMultiClearingSeqCnt()
    {
        return _MultiClearingSeqCnt;
    }

    public void setMultiClearingSeqCnt(String new_value)
    {
        _MultiClearingSeqCnt = new_value;
    }

    public String getAddDataIndicator()
    {
        return _AddDataIndicator;
    }

    public void setAddDataIndicator(String new_value)
    {
        _AddDataIndicator = new_value;
    }

    public String getAuthRspCode()
    {
        return _AuthRspCode;
    }

    public void setAuthRspCode(String new_value)
    {
        _AuthRspCode = new_value;
    }

    public String getMarketSpecAuth()
    {
        return _MarketSpecAuth;
    }

    public void setMarketSpecAuth(String new_value)
    {
        _MarketSpecAuth = new_value;
    }

    public String getSetmtFlag()
    {
        return _SetmtFlag;
    }

    public void setSetmtFlag(String new_value)
    {
        _SetmtFlag = new_value;
    }

    /**
     * Checks every field and reports all failures, which suits error reporting; isValid uses the
     * stopping form instead.
     */
    public Vector getValidationErrors()
    {
        return getValidationErrors(false);
    }

    /**
     * Example: with return_on_error false and two failing fields, the list holds the messages of
     * both, in field order; with true it holds only the first field's messages.
     */
    public Vector getValidationErrors(boolean return_on_error)
    {
        // Every member is optional. The errors of a child object are added to this list;
        // null means no errors.
        Vector errors = new Vector();
        // The shared list is passed in so XmlValidator can add its messages to it; the return
        // value alone decides whether an early return happens.
        if (!XmlValidator.isValid(_POSGeoData, "POSGeoData", "Element", "BaseII->POSGeoData", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        // Each check is guarded the same way, so stopping early only ever leaves later fields
        // unchecked and never skips an earlier one.
        if (!XmlValidator.isValid(_ReqPaymentService, "ReqPaymentService", "Element", "BaseII->ReqPaymentService", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_IntFeeInd, "IntFeeInd", "Element", "BaseII->IntFeeInd", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_ReimbursementAttr, "ReimbursementAttr", "Element", "BaseII->ReimbursementAttr", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_AVSRspCode, "AVSRspCode", "Element", "BaseII->AVSRspCode", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_AuthSourceCode, "AuthSourceCode", "Element", "BaseII->AuthSourceCode", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_ChargebackRefNr, "ChargebackRefNr", "Element", "BaseII->ChargebackRefNr", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_BusinessFormatCode, "BusinessFormatCode", "Element", "BaseII->BusinessFormatCode", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_BusinessAppIid, "BusinessAppIid", "Element", "BaseII->BusinessAppIid", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_SourceOfFunds, "SourceOfFunds", "Element", "BaseII->SourceOfFunds", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        // The path argument names the field as "BaseII->" plus the element name, so a message
        // shows which member failed.
        if (!XmlValidator.isValid(_PaymentReversalReasonCode, "PaymentReversalReasonCode", "Element", "BaseII->PaymentReversalReasonCode", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_SenderReferenceNumber, "SenderReferenceNumber", "Element", "BaseII->SenderReferenceNumber", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_SenderAccountNumber, "SenderAccountNumber", "Element", "BaseII->SenderAccountNumber", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_SenderName, "SenderName", "Element", "BaseII->SenderName", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_SenderAddress, "SenderAddress", "Element", "BaseII->SenderAddress", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_SenderCity, "SenderCity", "Element", "BaseII->SenderCity", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_SenderState, "SenderState", "Element", "BaseII->SenderState", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_SenderCountry, "SenderCountry", "Element", "BaseII->SenderCountry", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_FastFundsIndicator, "FastFundsIndicator", "Element", "BaseII->FastFundsIndicator", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_TranId, "TranId", "Element", "BaseII->TranId", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        // The clearing sequence number and count are checked as separate strings; nothing here
        // compares one with the other.
        if (!XmlValidator.isValid(_MultiClearingSeqNr, "MultiClearingSeqNr", "Element", "BaseII->MultiClearingSeqNr", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_MultiClearingSeqCnt, "MultiClearingSeqCnt", "Element", "BaseII->MultiClearingSeqCnt", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_AddDataIndicator, "AddDataIndicator", "Element", "BaseII->AddDataIndicator", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_AuthRspCode, "AuthRspCode", "Element", "BaseII->AuthRspCode", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        if (!XmlValidator.isValid(_MarketSpecAuth, "MarketSpecAuth", "Element", "BaseII->MarketSpecAuth", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        // The last check follows the same order as toXml, so the errors come out in document
        // order.
        if (!XmlValidator.isValid(_SetmtFlag, "SetmtFlag", "Element", "BaseII->SetmtFlag", -1, true, errors) && return_on_error)
        {
            return errors;
        }
        // An empty list becomes null, so callers must check for null before calling size or
        // iterating.
        return errors.size() < 1 ? null : errors;
    }
}
