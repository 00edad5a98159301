package belvidor.postforex.xml;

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
 * A BIN rule: BIN, PAN length, card scheme, billing currency code and country.
 */
public class BINRule implements XmlObject, Validateable, Serializable 
{
  /**
   * All fields are kept as strings and stay null until set or read from XML.
   */
  protected String _BIN = null;
  protected String _PANLength = null;
  protected String _CardScheme = null;
  protected String _BillingCurrencyCode = null;
  protected String _Country = null;

  /**
  *<p>Read the XML data from the specified XML element into the current object.</p>
  *
  *@param xml            root element to read XML data from.
  */
  public void fromXml(XmlElement xml)
  {
    if (xml == null) return;
    // Accepts the BINRule element itself or a parent holding one. If neither is found, the object
    // is left unchanged.
    if (!"BINRule".equals(xml.getName()))
    {
      xml = xml.getSubElement("BINRule");
      if (xml == null) return;
    }

    setBIN(xml.getData("BIN"));
    setPANLength(xml.getData("PANLength"));
    setCardScheme(xml.getData("CardScheme"));
    setBillingCurrencyCode(xml.getData("BillingCurrencyCode"));
    setCountry(xml.getData("Country"));
  }

  /**
  *<p>Output the XML data from the current using the specified stream and tab indent string.</p>
  *@param stream        The output stream.
  *@param indent        The tabs that precede the entity.
  *@param embed_files   Indicates whether any external file(s) or other large object(s) referenced
  *                     by the object should be stored as XML as a Base-64 encoded data stream.
  */
  public void toXml(OutputStream stream, String indent, boolean embed_files)
  {
    // An existing XmlOutputStream is used as-is, so the indent argument only applies to a plain
    // stream.
    if (stream instanceof XmlOutputStream)
      this.toXml(stream, embed_files);
    else
    {
      FormattedOutputStream out = new FormattedOutputStream(stream);
      out.setIndentString(indent);
      this.toXml(out, embed_files);
    }
  }

  /**
  *<p>Output the XML data from the current object using the specified stream.</p>
  *
  *@param stream        The output stream.
  *@param embed_files   Indicates whether any external file(s) or other large object(s) referenced
  *                     by the object should be stored as XML as a Base-64 encoded data stream.
  */
  public void toXml(OutputStream stream, boolean embed_files)
  {
    XmlOutputStream out = null;

    if (stream instanceof XmlOutputStream)
      out = (XmlOutputStream)stream;
    else
      out = new RawOutputStream(stream);

    out.writeStartTag("BINRule", false);
    // Indentation is only tracked for formatted output, and the decrement below must stay paired
    // with this increment.
    if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).incrementIndent();

    out.write("BIN", _BIN);
    out.write("PANLength", _PANLength);
    out.write("CardScheme", _CardScheme);
    out.write("BillingCurrencyCode", _BillingCurrencyCode);
    out.write("Country", _Country);

    if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).decrementIndent();
    out.writeEndTag("BINRule");
  }

  /**
  *<p>Validate the object</p>
  *
  * @return True if there were no errors, false otherwise.
  */
  public boolean isValid()
  {
    // Always true, since the class implements Validateable.
    if (this instanceof Validateable)
    {
      // Validate the object.
      Vector errors = getValidationErrors(true);

      // Check if any errors have occurred.
      if ((errors != null) && (errors.size() >= 1))
      {
        return false;
      }
    }
    return true;
  }

  public String birthCertificate()
  {
    return "1hge9oh:gcvyid89:ssnv3u";
  }

  // Constructor
  public BINRule() {}
  /**
   * Fields that are missing from the element stay as set by fromXml.
   */
  public BINRule(XmlElement root) { fromXml(root); }

  public String getBillingCurrencyCode() { return _BillingCurrencyCode; }
  public void setBillingCurrencyCode(String newValue) { _BillingCurrencyCode = newValue;}
  public String getXmlTagName() { return "BINRule"; }
  public String getBIN() { return _BIN; }
  public void setBIN(String newValue) { _BIN = newValue;}
  public String getCardScheme() { return _CardScheme; }
  public void setCardScheme(String newValue) { _CardScheme = newValue;}

  /**
  *<p>Return the name of the XML tag for the class.</p>
  *
  * @return The name of the class tag.
  */
  public static String getClassXmlTagName() { return "BINRule"; }

  /**
  *<p>Validate the object. Return all validation errors found.</p>
  *
  * @return Vector holding ValidationError objects.
  */
  public Vector getValidationErrors()
  {
    return getValidationErrors(false);
  }

  /**
  *<p>Validate the object. Return all validation errors found.</p>
  *
  * @param return_on_error Indicates whether to stop validation when errors have been found.
  * @return Vector holding ValidationError objects.
  */
  public Vector getValidationErrors(boolean return_on_error)
  {
    Vector errors = new Vector();

    // BIN, PANLength, CardScheme and BillingCurrencyCode are checked. Country is not. With
    // return_on_error, the first failure returns at once with that error only.
    if (!XmlValidator.isValid(_BIN, "BIN", "Element", "BINRule->BIN", -1, true, errors)
      && return_on_error) return errors;
    if (!XmlValidator.isValid(_PANLength, "PANLength", "Element", "BINRule->PANLength", -1, true, errors)
      && return_on_error) return errors;
    if (!XmlValidator.isValid(_CardScheme, "CardScheme", "Element", "BINRule->CardScheme", -1, true, errors)
      && return_on_error) return errors;
    if (!XmlValidator.isValid(_BillingCurrencyCode, "BillingCurrencyCode", "Element", "BINRule->BillingCurrencyCode", -1, true, errors)
      && return_on_error) return errors;

    // Returns null, not an empty Vector, when nothing failed. isValid handles both.
    if (errors.size() < 1) return null;
    // Return the errors that were found.
    return errors;
  }

  public String getPANLength() { return _PANLength; }
  public void setPANLength(String newValue) { _PANLength = newValue;}
  public String getCountry() { return _Country; }
  public void setCountry(String newValue) { _Country = newValue;}
}
