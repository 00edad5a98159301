/*
 * Holds the adjustment component as a mutable object with 26 optional string members and one
 * nested OriginalAmounts, and converts it to and from XML. fromXml reads each child element
 * through the setters and builds OriginalAmounts from its own sub-element. toXml writes the
 * members back between AdjustmentComponent tags and indents them when the stream is a
 * FormattedOutputStream. getValidationErrors checks the members in that same order, and isValid is
 * built on it. The three paths share only the fields and need no call order; fromXml can be called
 * again to overwrite a populated object.
 */
package belvidor.office.adjustmentcomponent.xml.AdjustmentComponent;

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
public class AdjustmentComponent implements XmlObject, Validateable, Serializable {
  protected String _MsgTypeId = null;
  protected String _MsgId = null;
  protected String _Role = null;
  protected String _ProcessingCode = null;
  /**
   * The only nested member. It is parsed from its own sub-element rather than from element text,
   * and it is written and validated as an object rather than as a string.
   */
  protected OriginalAmounts _OriginalAmounts = null;
  protected String _AcquirerRefNr = null;
  protected String _IssuerRefNr = null;
  protected String _AuthIdRsp = null;
  protected String _FeeCollectionControlNr = null;
  protected String _RetrievalDocumentCode = null;
  protected String _DocumentationIndicator = null;
  protected String _FulfillmentDocumentCode = null;
  protected String _OriginalRetrievalReason = null;
  protected String _MessageText = null;
  protected String _DateAction = null;
  protected String _MasterCardFunctionCode = null;
  protected String _DestinationInstitutionId = null;
  protected String _AcquiringInstIdCode = null;
  protected String _AcquiringInstCountryCode = null;
  protected String _ForwardingInstIdCode = null;
  protected String _ForwardingInstCountryCode = null;
  protected String _ReceivingInstIdCode = null;
  protected String _ReceivingInstCountryCode = null;
  protected String _UcafCollectionInd = null;
  protected String _Correction = null;
  protected String _PreviousPostTranID = null;
  protected String _ExtendedFields = null;

  /**
   * Leaves every member null. Unlike OriginalAmounts there is no constructor taking an element, so
   * call fromXml after creating the object.
   */
  public AdjustmentComponent() {
  }

  public void fromXml(XmlElement xml) {
    // A null element changes nothing, not even members that an element would have cleared.
    if (xml == null) {
      return;
    }
    // Accepts this element or a parent holding one; otherwise the object is left as it was.
    if (!"AdjustmentComponent".equals(xml.getName())) {
      xml = xml.getSubElement("AdjustmentComponent");
      if (xml == null) {
        return;
      }
    }
    // Every member is replaced, so one missing from the element becomes null.
    setMsgTypeId(xml.getData("MsgTypeId"));
    setMsgId(xml.getData("MsgId"));
    setRole(xml.getData("Role"));
    setProcessingCode(xml.getData("ProcessingCode"));
    // A missing OriginalAmounts element sets the member to null instead of keeping the old object.
    // A present one goes to the OriginalAmounts constructor, whose fromXml takes the element as it
    // is because its name already matches.
    XmlElement OriginalAmounts_xml = xml.getSubElement("OriginalAmounts");
    setOriginalAmounts(OriginalAmounts_xml == null ? null : new OriginalAmounts(OriginalAmounts_xml));
    setAcquirerRefNr(xml.getData("AcquirerRefNr"));
    setIssuerRefNr(xml.getData("IssuerRefNr"));
    setAuthIdRsp(xml.getData("AuthIdRsp"));
    setFeeCollectionControlNr(xml.getData("FeeCollectionControlNr"));
    setRetrievalDocumentCode(xml.getData("RetrievalDocumentCode"));
    setDocumentationIndicator(xml.getData("DocumentationIndicator"));
    setFulfillmentDocumentCode(xml.getData("FulfillmentDocumentCode"));
    setOriginalRetrievalReason(xml.getData("OriginalRetrievalReason"));
    setMessageText(xml.getData("MessageText"));
    setDateAction(xml.getData("DateAction"));
    setMasterCardFunctionCode(xml.getData("MasterCardFunctionCode"));
    setDestinationInstitutionId(xml.getData("DestinationInstitutionId"));
    setAcquiringInstIdCode(xml.getData("AcquiringInstIdCode"));
    setAcquiringInstCountryCode(xml.getData("AcquiringInstCountryCode"));
    setForwardingInstIdCode(xml.getData("ForwardingInstIdCode"));
    setForwardingInstCountryCode(xml.getData("ForwardingInstCountryCode"));
    setReceivingInstIdCode(xml.getData("ReceivingInstIdCode"));
    setReceivingInstCountryCode(xml.getData("ReceivingInstCountryCode"));
    setUcafCollectionInd(xml.getData("UcafCollectionInd"));
    setCorrection(xml.getData("Correction"));
    setPreviousPostTranID(xml.getData("PreviousPostTranID"));
    setExtendedFields(xml.getData("ExtendedFields"));
  }

  /**
   * Wrapping a plain stream in a FormattedOutputStream makes the two-argument toXml see a
   * formatted stream, so that call indents the child elements.
   */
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

  /**
   * The write order below is the element order of the output. It matches the order fromXml reads
   * and getValidationErrors checks, so keep the three lists in step when adding a member.
   */
  public void toXml(OutputStream stream, boolean embed_files) {
    // A plain stream is written raw, on one line.
    XmlOutputStream out = (stream instanceof XmlOutputStream) ? (XmlOutputStream) stream : new RawOutputStream(stream);
    out.writeStartTag("AdjustmentComponent", false);
    // The indent is raised only for a formatted stream, so the members sit one level under the
    // start tag. A raw stream has no indent to change.
    if (out instanceof FormattedOutputStream) {
      ((FormattedOutputStream) out).incrementIndent();
    }
    // Members left null are not written.
    out.write("MsgTypeId", _MsgTypeId);
    out.write("MsgId", _MsgId);
    out.write("Role", _Role);
    out.write("ProcessingCode", _ProcessingCode);
    // Unlike the string members this one is written with a null name, and embed_files is handed on
    // only here because no string member takes it.
    out.write(null, _OriginalAmounts, embed_files);
    out.write("AcquirerRefNr", _AcquirerRefNr);
    out.write("IssuerRefNr", _IssuerRefNr);
    out.write("AuthIdRsp", _AuthIdRsp);
    out.write("FeeCollectionControlNr", _FeeCollectionControlNr);
    out.write("RetrievalDocumentCode", _RetrievalDocumentCode);
    out.write("DocumentationIndicator", _DocumentationIndicator);
    out.write("FulfillmentDocumentCode", _FulfillmentDocumentCode);
    out.write("OriginalRetrievalReason", _OriginalRetrievalReason);
    out.write("MessageText", _MessageText);
    out.write("DateAction", _DateAction);
    out.write("MasterCardFunctionCode", _MasterCardFunctionCode);
    out.write("DestinationInstitutionId", _DestinationInstitutionId);
    out.write("AcquiringInstIdCode", _AcquiringInstIdCode);
    out.write("AcquiringInstCountryCode", _AcquiringInstCountryCode);
    out.write("ForwardingInstIdCode", _ForwardingInstIdCode);
    out.write("ForwardingInstCountryCode", _ForwardingInstCountryCode);
    out.write("ReceivingInstIdCode", _ReceivingInstIdCode);
    out.write("ReceivingInstCountryCode", _ReceivingInstCountryCode);
    out.write("UcafCollectionInd", _UcafCollectionInd);
    out.write("Correction", _Correction);
    out.write("PreviousPostTranID", _PreviousPostTranID);
    out.write("ExtendedFields", _ExtendedFields);
    // Pairs with the increment above. If one is removed, the end tag and any output after it are
    // indented one level off.
    if (out instanceof FormattedOutputStream) {
      ((FormattedOutputStream) out).decrementIndent();
    }
    out.writeEndTag("AdjustmentComponent");
  }

  public boolean isValid() {
    // One error is enough to decide, so the check stops at the first.
    Vector errors = getValidationErrors(true);
    // getValidationErrors returns null when nothing failed, so both null and an empty list count
    // as valid.
    return errors == null || errors.size() < 1;
  }

  /**
   * Both forms give the name that fromXml matches and toXml writes; the static one needs no
   * instance.
   */
  public String getXmlTagName() {
    return getClassXmlTagName();
  }

  public static String getClassXmlTagName() {
    return "AdjustmentComponent";
  }

  /**
   * Each setter stores the value as given, with no check. A bad value shows up only through
   * getValidationErrors or isValid.
   */
  public void setMsgTypeId(String new_value) {
    _MsgTypeId = new_value;
  }

  public void setMsgId(String new_value) {
    _MsgId = new_value;
  }

  public void setRole(String new_value) {
    _Role = new_value;
  }

  public void setProcessingCode(String new_value) {
    _ProcessingCode = new_value;
  }

  /**
   * Stores the reference itself, so later changes to the passed object show through this one.
   */
  public void setOriginalAmounts(OriginalAmounts new_value) {
    _OriginalAmounts = new_value;
  }

  public void setAcquirerRefNr(String new_value) {
    _AcquirerRefNr = new_value;
  }

  public void setIssuerRefNr(String new_value) {
    _IssuerRefNr = new_value;
  }

  public void setAuthIdRsp(String new_value) {
    _AuthIdRsp = new_value;
  }

  public void setFeeCollectionControlNr(String new_value) {
    _FeeCollectionControlNr = new_value;
  }

  public void setRetrievalDocumentCode(String new_value) {
    _RetrievalDocumentCode = new_value;
  }

  public void setDocumentationIndicator(String new_value) {
    _DocumentationIndicator = new_value;
  }

  public void setFulfillmentDocumentCode(String new_value) {
    _FulfillmentDocumentCode = new_value;
  }

  public void setOriginalRetrievalReason(String new_value) {
    _OriginalRetrievalReason = new_value;
  }

  public void setMessageText(String new_value) {
    _MessageText = new_value;
  }

  public void setDateAction(String new_value) {
    _DateAction = new_value;
  }

  public void setMasterCardFunctionCode(String new_value) {
    _MasterCardFunctionCode = new_value;
  }

  public void setDestinationInstitutionId(String new_value) {
    _DestinationInstitutionId = new_value;
  }

  public void setAcquiringInstIdCode(String new_value) {
    _AcquiringInstIdCode = new_value;
  }

  public void setAcquiringInstCountryCode(String new_value) {
    _AcquiringInstCountryCode = new_value;
  }

  public void setForwardingInstIdCode(String new_value) {
    _ForwardingInstIdCode = new_value;
  }

  public void setForwardingInstCountryCode(String new_value) {
    _ForwardingInstCountryCode = new_value;
  }

  public void setReceivingInstIdCode(String new_value) {
    _ReceivingInstIdCode = new_value;
  }

  public void setReceivingInstCountryCode(String new_value) {
    _ReceivingInstCountryCode = new_value;
  }

  public void setUcafCollectionInd(String new_value) {
    _UcafCollectionInd = new_value;
  }

  public void setCorrection(String new_value) {
    _Correction = new_value;
  }

  public void setPreviousPostTranID(String new_value) {
    _PreviousPostTranID = new_value;
  }

  public void setExtendedFields(String new_value) {
    _ExtendedFields = new_value;
  }

  /**
   * Collects the errors of every member rather than stopping at the first failure.
   */
  public Vector getValidationErrors() {
    return getValidationErrors(false);
  }

  /**
   * Checks run in element order. With return_on_error true the list is returned as soon as one
   * check fails, so later members are not checked. For example, if MsgId fails, Role through
   * ExtendedFields are skipped.
   */
  public Vector getValidationErrors(boolean return_on_error) {
    // Every member is optional. The errors of a child object are added to this list;
    // null means no errors.
    Vector errors = new Vector();
    // Every string member is checked with the same kind and the same two trailing flags; only the
    // value, the tag and the path string differ.
    if (!XmlValidator.isValid(_MsgTypeId, "MsgTypeId", "Element", "AdjustmentComponent->MsgTypeId", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_MsgId, "MsgId", "Element", "AdjustmentComponent->MsgId", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_Role, "Role", "Element", "AdjustmentComponent->Role", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_ProcessingCode, "ProcessingCode", "Element", "AdjustmentComponent->ProcessingCode", -1, true, errors) && return_on_error) {
      return errors;
    }
    // OriginalAmounts goes through another overload, which also receives return_on_error along
    // with the shared errors list.
    if (!XmlValidator.isValid(_OriginalAmounts, "OriginalAmounts", "Element", "AdjustmentComponent->OriginalAmounts", false, errors, return_on_error) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_AcquirerRefNr, "AcquirerRefNr", "Element", "AdjustmentComponent->AcquirerRefNr", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_IssuerRefNr, "IssuerRefNr", "Element", "AdjustmentComponent->IssuerRefNr", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_AuthIdRsp, "AuthIdRsp", "Element", "AdjustmentComponent->AuthIdRsp", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_FeeCollectionControlNr, "FeeCollectionControlNr", "Element", "AdjustmentComponent->FeeCollectionControlNr", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_RetrievalDocumentCode, "RetrievalDocumentCode", "Element", "AdjustmentComponent->RetrievalDocumentCode", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_DocumentationIndicator, "DocumentationIndicator", "Element", "AdjustmentComponent->DocumentationIndicator", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_FulfillmentDocumentCode, "FulfillmentDocumentCode", "Element", "AdjustmentComponent->FulfillmentDocumentCode", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_OriginalRetrievalReason, "OriginalRetrievalReason", "Element", "AdjustmentComponent->OriginalRetrievalReason", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_MessageText, "MessageText", "Element", "AdjustmentComponent->MessageText", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_DateAction, "DateAction", "Element", "AdjustmentComponent->DateAction", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_MasterCardFunctionCode, "MasterCardFunctionCode", "Element", "AdjustmentComponent->MasterCardFunctionCode", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_DestinationInstitutionId, "DestinationInstitutionId", "Element", "AdjustmentComponent->DestinationInstitutionId", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_AcquiringInstIdCode, "AcquiringInstIdCode", "Element", "AdjustmentComponent->AcquiringInstIdCode", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_AcquiringInstCountryCode, "AcquiringInstCountryCode", "Element", "AdjustmentComponent->AcquiringInstCountryCode", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_ForwardingInstIdCode, "ForwardingInstIdCode", "Element", "AdjustmentComponent->ForwardingInstIdCode", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_ForwardingInstCountryCode, "ForwardingInstCountryCode", "Element", "AdjustmentComponent->ForwardingInstCountryCode", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_ReceivingInstIdCode, "ReceivingInstIdCode", "Element", "AdjustmentComponent->ReceivingInstIdCode", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_ReceivingInstCountryCode, "ReceivingInstCountryCode", "Element", "AdjustmentComponent->ReceivingInstCountryCode", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_UcafCollectionInd, "UcafCollectionInd", "Element", "AdjustmentComponent->UcafCollectionInd", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_Correction, "Correction", "Element", "AdjustmentComponent->Correction", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_PreviousPostTranID, "PreviousPostTranID", "Element", "AdjustmentComponent->PreviousPostTranID", -1, true, errors) && return_on_error) {
      return errors;
    }
    if (!XmlValidator.isValid(_ExtendedFields, "ExtendedFields", "Element", "AdjustmentComponent->ExtendedFields", -1, true, errors) && return_on_error) {
      return errors;
    }
    // Only this final return turns an empty list into null; the early returns above hand back the
    // list as it stands.
    return errors.size() < 1 ? null : errors;
  }
}
