package belvidor.core.xml.checkdata;

/**
 *This class holds the data required to identify a customer.
 *@xml.tag name="GenericID"
 *  Field Descriptions:
 *  IDNr   -  Holds ID number for example may be National ID.
 *  IDType -  Holds the type of the identity mechanism.
 *    
 */

public class GenericID implements com.lanrilin.xml.XmlObject, com.lanrilin.xml.Validateable, java.io.Serializable
{
  /**
   * Both fields are written as child elements whose text is the value, not as attributes. A new
   * field needs matching lines in fromXml, toXml and getValidationErrors.
   */
  protected String _IDNr = null;
  protected String _IDType = null;


/**
 * Accepts either a GenericID element or a parent that holds one. If neither is found, the object
 * is left as it was and no field is cleared.
 */
public void fromXml(com.lanrilin.xml.XmlElement xml)
  {
    if (xml == null) return;
    if (!"GenericID".equals(xml.getName()))
    {
      xml = xml.getSubElement("GenericID");
      if (xml == null) return;
    }
    setIDNr(xml.getData("IDNr")); 
    setIDType(xml.getData("IDType")); 
  }

  public void toXml(java.io.OutputStream stream, String indent, boolean embed_files)
  {
    // When the stream is already an XmlOutputStream, the indent string is ignored and the stream's
    // own settings apply.
    if (stream instanceof com.lanrilin.xml.XmlOutputStream) toXml(stream, embed_files);
    else
    {
      com.lanrilin.xml.FormattedOutputStream out = new com.lanrilin.xml.FormattedOutputStream(stream);
      out.setIndentString(indent);
      toXml(out, embed_files);
    }
  }

  public void toXml(java.io.OutputStream stream, boolean embed_files)
  {
    com.lanrilin.xml.XmlOutputStream out = null;
    if (stream instanceof com.lanrilin.xml.XmlOutputStream)
    {
        out = (com.lanrilin.xml.XmlOutputStream)stream;
    }
    else out = new com.lanrilin.xml.RawOutputStream(stream);
    out.writeStartTag("GenericID", false);
    // Indent is raised only for formatted output, and it must be lowered again before the end tag
    // so that nesting stays balanced.
    if(out instanceof com.lanrilin.xml.FormattedOutputStream)
      ((com.lanrilin.xml.FormattedOutputStream)out).incrementIndent();
    out.write("IDNr", _IDNr);
    out.write("IDType", _IDType);
    if(out instanceof com.lanrilin.xml.FormattedOutputStream)
      ((com.lanrilin.xml.FormattedOutputStream)out).decrementIndent();
    out.writeEndTag("GenericID");
  }



  /**
   * Returns the ID Number for this customer.
   * @xml.tag name="IDNr" 
   * @return String
   */
  public String getIDNr()
  {
    return _IDNr;
  }

  /**
   * Sets the ID Number for this customer.
   * @xml.tag name="IDNr" 
   * @param newValue String
   */
  public void setIDNr(String newValue)
  {
    _IDNr = newValue;
  }

public boolean isValid()
  {
    if (!(this instanceof com.lanrilin.xml.Validateable))
      return true;
    // Valid means getValidationErrors(true) found nothing, that is, it returned null or an empty
    // vector.
    java.util.Vector errors = getValidationErrors(true);
    if (errors == null || errors.size() < 1)
      return true;
    return false;
  }

public String birthCertificate()
  {
    return "1bqowo9:etfqvamr:pc4zvs";
  }
public GenericID(){}

public GenericID(com.lanrilin.xml.XmlElement root)
  {
    fromXml(root);
  }

public String getXmlTagName()
  {
    return "GenericID";
  }


  /**
   * Returns the ID Type for this customer.
   * @xml.tag name="IDType" 
   * @return String
   */
  public String getIDType()
  {
    return _IDType;
  }

  /**
   * Sets the ID Type for this customer.
   * @xml.tag name="IDType" 
   * @param newValue String
   */
  public void setIDType(String newValue)
  {
    _IDType = newValue;
  }

public static String getClassXmlTagName()
  {
    return "GenericID";
  }

public java.util.Vector getValidationErrors()
  {
    return getValidationErrors(false);
  }
/**
 * This method will return possible validation error messages or
 * null if valid
 */
public java.util.Vector getValidationErrors(boolean return_on_error)
  {
    // With return_on_error set, checking stops at the first failing field, so the vector holds
    // only that field's messages. A valid object yields null, never an empty vector.
    java.util.Vector errors = new java.util.Vector();
    if(!com.lanrilin.xml.XmlValidator.isValid(_IDNr, "IDNr", "Element", "GenericID->IDNr", -1, true, errors))
      if(return_on_error) return errors;
    if(!com.lanrilin.xml.XmlValidator.isValid(_IDType, "IDType", "Element", "GenericID->IDType", -1, true, errors))
      if(return_on_error) return errors;
    if(errors.size() < 1) return null;
    return errors;
  }



}

/* Enhanced Vscom Resources
*{BirthCertificate=1bqowo9:etfqvamr:pc4zvs}
*/
