/*
 * Maps a PartialAmounts XML element with two text children, Amount and CurrencyCode, to and from a
 * serializable object. fromXml fills the two string fields through their setters, toXml writes
 * them back as child elements in the same order, and getValidationErrors checks each field with
 * XmlValidator. The two fields are the only instance state, shared by all three paths, and both
 * start as null until set directly or read from XML.
 */
package belvidor.office.adjustmentcomponent.xml.AdjustmentComponent;

import com.lanrilin.xml.Validateable;

import java.util.Vector;

public class PartialAmounts implements com.lanrilin.xml.XmlObject, com.lanrilin.xml.Validateable, java.io.Serializable {
  public PartialAmounts() { }

  public PartialAmounts(com.lanrilin.xml.XmlElement root) { fromXml(root); }

  
  /**
   * Accepts either the PartialAmounts element itself or an element from which getSubElement finds
   * one; if neither is found, both fields keep their current values.
   */
  public void fromXml(com.lanrilin.xml.XmlElement xml) {
    if (xml == null) { return; }
    if (!"PartialAmounts".equals(xml.getName())) {
      xml = xml.getSubElement("PartialAmounts");
      if (xml == null) { return; }
    }

    setAmount(xml.getData("Amount"));
    setCurrencyCode(xml.getData("CurrencyCode"));
  }

  public String birthCertificate() {
    return "1hgf7us:ewufjafl:51sy9u";
  }

  
  public String getXmlTagName() {
    return "PartialAmounts";
  }

  
  public static String getClassXmlTagName() {
    return "PartialAmounts";
  }

  
  public String getAmount() {
    return _Amount;
  }

  
  public void setAmount(String newValue) {
    _Amount = newValue;
  }

  
  public String getCurrencyCode() {
    return _CurrencyCode;
  }

  
  public void setCurrencyCode(String newValue) {
    _CurrencyCode = newValue;
  }

  
  /**
   * A stream that is already an XmlOutputStream is used as is and indent is ignored; any other
   * stream is wrapped in a FormattedOutputStream that uses indent.
   */
  public void toXml(java.io.OutputStream stream, String indent, boolean embed_files) {
    if (stream instanceof com.lanrilin.xml.XmlOutputStream) {
      toXml(stream, embed_files);
    }
    else {
      com.lanrilin.xml.FormattedOutputStream out = new com.lanrilin.xml.FormattedOutputStream(stream);
      out.setIndentString(indent);
      toXml(out, embed_files);
    }
  }

  
  public void toXml(java.io.OutputStream stream, boolean embed_files) {
    com.lanrilin.xml.XmlOutputStream out = null;

    if (stream instanceof com.lanrilin.xml.XmlOutputStream)
      out = (com.lanrilin.xml.XmlOutputStream)stream;
    else
      out = new com.lanrilin.xml.RawOutputStream(stream);

    /* Opening tag */
    out.writeStartTag("PartialAmounts", false);
    // The indent is raised only for formatted output, so the children sit one level below the
    // start tag, and it is lowered again before the end tag so the caller's stream is left
    // balanced.
    if (out instanceof com.lanrilin.xml.FormattedOutputStream) {
      ((com.lanrilin.xml.FormattedOutputStream)out).incrementIndent();
    }

    out.write("Amount", _Amount);
    out.write("CurrencyCode", _CurrencyCode);
  
    if (out instanceof com.lanrilin.xml.FormattedOutputStream) {
      ((com.lanrilin.xml.FormattedOutputStream)out).decrementIndent();
    }
    out.writeEndTag("PartialAmounts");
  }

  
  public Vector getValidationErrors() { return getValidationErrors(false); }

  /**
   * With return_on_error true, this stops at the first field XmlValidator rejects and returns the
   * errors gathered so far; otherwise both fields are checked. No errors gives null, not an empty
   * vector.
   */
  public Vector getValidationErrors(boolean return_on_error) {
    Vector errors = new Vector();

    if (!com.lanrilin.xml.XmlValidator.isValid(_Amount, "Amount", "Element", "PartialAmounts->Amount", -1, true, errors) && return_on_error)
      return errors;

    if (!com.lanrilin.xml.XmlValidator.isValid(_CurrencyCode, "CurrencyCode", "Element", "PartialAmounts->CurrencyCode", -1, true, errors) && return_on_error)
      return errors;

    return (errors.size() < 1) ? null : errors;
  }


  public boolean isValid() {
    if (!(this instanceof Validateable)) { return true; }
    Vector errors = getValidationErrors(true);
    return ((errors == null || errors.size() < 1));
  }

  protected String _Amount = null;

  protected String _CurrencyCode = null;
}
