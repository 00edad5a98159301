/*
 * Maps an Ipm XML element with three text children, TranLifeCycleID, AcquirerRefData and IRD, to
 * and from a serializable object. fromXml reads the three strings through their setters, toXml
 * writes them back as child elements in the same order, and getValidationErrors checks each one
 * with XmlValidator. The three fields are the only instance state and start as null; isValid is a
 * short-circuiting wrapper over the validation.
 */
package belvidor.office.adjustmentcomponent.xml.Ipm;

import com.lanrilin.xml.Validateable;

import java.util.Vector;

public class Ipm implements com.lanrilin.xml.XmlObject, com.lanrilin.xml.Validateable, java.io.Serializable {
  public Ipm() { }

  public Ipm(com.lanrilin.xml.XmlElement root) { fromXml(root); }

  
  /**
   * Works whether it is given the Ipm element itself or an element from which getSubElement finds
   * one; when no Ipm element is found, all three fields stay unchanged.
   */
  public void fromXml(com.lanrilin.xml.XmlElement xml) {
    if (xml == null) { return; }
    if (!"Ipm".equals(xml.getName())) {
      xml = xml.getSubElement("Ipm");
      if (xml == null) { return; }
    }

    setTranLifeCycleID(xml.getData("TranLifeCycleID"));
    setAcquirerRefData(xml.getData("AcquirerRefData"));
    setIRD(xml.getData("IRD"));
  }

  public String birthCertificate() {
    return "1bqowkc:g23caupb:5ioxsc";
  }

  
  public String getXmlTagName() {
    return "Ipm";
  }

  
  public static String getClassXmlTagName() {
    return "Ipm";
  }

  
  public String getTranLifeCycleID() {
    return _TranLifeCycleID;
  }

  
  public void setTranLifeCycleID(String newValue) {
    _TranLifeCycleID = newValue;
  }

  
  public String getAcquirerRefData() {
    return _AcquirerRefData;
  }

  
  public void setAcquirerRefData(String newValue) {
    _AcquirerRefData = newValue;
  }

  
  public String getIRD() {
    return _IRD;
  }

  
  public void setIRD(String newValue) {
    _IRD = newValue;
  }

  
  /**
   * When the stream is already an XmlOutputStream it is passed straight on and indent has no
   * effect; otherwise a FormattedOutputStream with that indent wraps it.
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

  
  /**
   * A plain stream is wrapped in a RawOutputStream, so calling this overload directly gives
   * unindented output; the indent calls below only act on a FormattedOutputStream.
   */
  public void toXml(java.io.OutputStream stream, boolean embed_files) {
    com.lanrilin.xml.XmlOutputStream out = null;

    if (stream instanceof com.lanrilin.xml.XmlOutputStream)
      out = (com.lanrilin.xml.XmlOutputStream)stream;
    else
      out = new com.lanrilin.xml.RawOutputStream(stream);

    /* Opening tag */
    out.writeStartTag("Ipm", false);
    if (out instanceof com.lanrilin.xml.FormattedOutputStream) {
      ((com.lanrilin.xml.FormattedOutputStream)out).incrementIndent();
    }

    out.write("TranLifeCycleID", _TranLifeCycleID);
    out.write("AcquirerRefData", _AcquirerRefData);
    out.write("IRD", _IRD);
  
    if (out instanceof com.lanrilin.xml.FormattedOutputStream) {
      ((com.lanrilin.xml.FormattedOutputStream)out).decrementIndent();
    }
    out.writeEndTag("Ipm");
  }

  
  public Vector getValidationErrors() { return getValidationErrors(false); }

  /**
   * Fields are checked in the order TranLifeCycleID, AcquirerRefData, IRD. For example, if
   * _TranLifeCycleID fails with return_on_error true, the other two are never checked and the
   * vector returned holds only what the first check added. An error-free result is returned as
   * null.
   */
  public Vector getValidationErrors(boolean return_on_error) {
    Vector errors = new Vector();

    if (!com.lanrilin.xml.XmlValidator.isValid(_TranLifeCycleID, "TranLifeCycleID", "Element", "Ipm->TranLifeCycleID", -1, true, errors) && return_on_error)
      return errors;

    if (!com.lanrilin.xml.XmlValidator.isValid(_AcquirerRefData, "AcquirerRefData", "Element", "Ipm->AcquirerRefData", -1, true, errors) && return_on_error)
      return errors;

    if (!com.lanrilin.xml.XmlValidator.isValid(_IRD, "IRD", "Element", "Ipm->IRD", -1, true, errors) && return_on_error)
      return errors;

    return (errors.size() < 1) ? null : errors;
  }


  /**
   * Uses the stop-at-first-error mode, so it only learns whether any field fails; both null and an
   * empty vector count as valid.
   */
  public boolean isValid() {
    if (!(this instanceof Validateable)) { return true; }
    Vector errors = getValidationErrors(true);
    return ((errors == null || errors.size() < 1));
  }

  protected String _TranLifeCycleID = null;

  protected String _AcquirerRefData = null;

  protected String _IRD = null;
}
