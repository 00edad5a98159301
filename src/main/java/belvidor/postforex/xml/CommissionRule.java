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
 * Stores all the commission data
 */
public class CommissionRule implements XmlObject, Validateable, Serializable 
{
  /**
   * All fields are kept as strings, including limits, amounts and percentage, and stay null until
   * set or read from XML.
   */
  protected String _Profile = null;
  protected String _CurrencyCode = null;
  protected String _LocalCurrencyCode = null;
  protected String _Type = null;
  protected String _BandLowerLimit = null;
  protected String _BandUpperLimit = null;
  protected String _FixedAmount = null;
  protected String _Percentage = null;
  protected String _MinAmount = null;
  protected String _MaxAmount = null;

  /**
  *<p>Read the XML data from the specified XML element into the current object.</p>
  *
  *@param xml            root element to read XML data from.
  */
  public void fromXml(XmlElement xml)
  {
    if (xml == null) return;
    // Accepts the CommissionRule element itself or a parent holding one. If neither is found, the
    // object is left unchanged.
    if (!"CommissionRule".equals(xml.getName()))
    {
      xml = xml.getSubElement("CommissionRule");
      if (xml == null) return;
    }

    setProfile(xml.getData("Profile"));
    setCurrencyCode(xml.getData("CurrencyCode"));
    setLocalCurrencyCode(xml.getData("LocalCurrencyCode"));
    setType(xml.getData("Type"));
    setBandLowerLimit(xml.getData("BandLowerLimit"));
    setBandUpperLimit(xml.getData("BandUpperLimit"));
    setFixedAmount(xml.getData("FixedAmount"));
    setPercentage(xml.getData("Percentage"));
    setMinAmount(xml.getData("MinAmount"));
    setMaxAmount(xml.getData("MaxAmount"));
  }

  public String getPercentage() { return _Percentage; }
  public void setPercentage(String newValue) { _Percentage = newValue;}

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

    // Every field is written, in the same order fromXml reads them, whether or not it is null.
    out.writeStartTag("CommissionRule", false);
    // Indentation is only tracked for formatted output, and the decrement after the fields must
    // stay paired with this increment.
    if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).incrementIndent();

    out.write("Profile", _Profile);
    out.write("CurrencyCode", _CurrencyCode);
    out.write("LocalCurrencyCode", _LocalCurrencyCode);
    out.write("Type", _Type);
    out.write("BandLowerLimit", _BandLowerLimit);
    out.write("BandUpperLimit", _BandUpperLimit);
    out.write("FixedAmount", _FixedAmount);
    out.write("Percentage", _Percentage);
    out.write("MinAmount", _MinAmount);
    out.write("MaxAmount", _MaxAmount);

    if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).decrementIndent();
    out.writeEndTag("CommissionRule");
  }

  public String getBandLowerLimit() { return _BandLowerLimit; }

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

  public void setBandLowerLimit(String newValue) { _BandLowerLimit = newValue;}
  public String getMinAmount() { return _MinAmount; }
  public void setMinAmount(String newValue) { _MinAmount = newValue;}

  public String birthCertificate()
  {
    return "1hge9oh:gcvyid7u:ddtqjs";
  }

  // Constructor
  public CommissionRule() {}
  public CommissionRule(XmlElement root) { fromXml(root); }

  public String getCurrencyCode() { return _CurrencyCode; }
  public void setCurrencyCode(String newValue) { _CurrencyCode = newValue;}
  public String getLocalCurrencyCode() { return _LocalCurrencyCode; }
  public String getProfile() { return _Profile; }
  public void setProfile(String newValue) { _Profile = newValue;}

  public void setLocalCurrencyCode(String newValue) { _LocalCurrencyCode = newValue;}
  public String getBandUpperLimit() { return _BandUpperLimit; }
  public void setBandUpperLimit(String newValue) { _BandUpperLimit = newValue;}

  public String getXmlTagName() { return "CommissionRule"; }
  public String getFixedAmount() { return _FixedAmount; }
  public void setFixedAmount(String newValue) { _FixedAmount = newValue;}
  public String getMaxAmount() { return _MaxAmount; }
  public void setMaxAmount(String newValue) { _MaxAmount = newValue;}
  public String getType() { return _Type; }
  public void setType(String newValue) { _Type = newValue;}

  /**
  *<p>Return the name of the XML tag for the class.</p>
  *
  * @return The name of the class tag.
  */
  public static String getClassXmlTagName() { return "CommissionRule"; }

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

    // Only Profile, CurrencyCode, LocalCurrencyCode, Type and the two band limits are checked.
    // FixedAmount, Percentage, MinAmount and MaxAmount are never validated. With return_on_error,
    // the first failure returns at once with that error only.
    if (!XmlValidator.isValid(_Profile, "Profile", "Element", "CommissionRule->Profile", -1, true, errors)
      && return_on_error) return errors;
    if (!XmlValidator.isValid(_CurrencyCode, "CurrencyCode", "Element", "CommissionRule->CurrencyCode", -1, true, errors)
      && return_on_error) return errors;
    if (!XmlValidator.isValid(_LocalCurrencyCode, "LocalCurrencyCode", "Element", "CommissionRule->LocalCurrencyCode", -1, true, errors)
      && return_on_error) return errors;
    if (!XmlValidator.isValid(_Type, "Type", "Element", "CommissionRule->Type", -1, true, errors)
      && return_on_error) return errors;
    if (!XmlValidator.isValid(_BandLowerLimit, "BandLowerLimit", "Element", "CommissionRule->BandLowerLimit", -1, true, errors)
      && return_on_error) return errors;
    if (!XmlValidator.isValid(_BandUpperLimit, "BandUpperLimit", "Element", "CommissionRule->BandUpperLimit", -1, true, errors)
      && return_on_error) return errors;

    // Returns null, not an empty Vector, when nothing failed, so callers of getValidationErrors
    // must test for null.
    if (errors.size() < 1) return null;
    // Return the errors that were found.
    return errors;
  }
}
