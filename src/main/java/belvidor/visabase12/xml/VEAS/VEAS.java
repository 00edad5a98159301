package belvidor.visabase12.xml.VEAS;

import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlObject;

/**
 * Holds the three text children of a VEAS element. Every field starts as null and may stay null.
 */
public class VEAS implements XmlObject, Validateable, java.io.Serializable
{
  protected String _UniqueAccountResult = null;
  protected String _AddAuthMethod = null;
  protected String _AddAuthReasonCode = null;

  public void fromXml(com.lanrilin.xml.XmlElement xml)
  {
    if (xml == null)
    {
      return; // can't make anything of this
    }
    
    // find first element if need be
    if (!"VEAS".equals(xml.getName()))
    {
      xml = xml.getSubElement("VEAS");
      if (xml == null)
      {
        return; // can't make anything of this
      }
    }
    
    
    
    // Each setter runs even when its child element is absent, so earlier values are always
    // replaced by what getData returns.
    setUniqueAccountResult(xml.getData("UniqueAccountResult"));
    setAddAuthMethod(xml.getData("AddAuthMethod"));
    setAddAuthReasonCode(xml.getData("AddAuthReasonCode"));
  }

  public void toXml(java.io.OutputStream stream, String indent, boolean embed_files)
  {
    // A stream that is already an XmlOutputStream keeps its own formatting, and the indent
    // argument is ignored.
    if (stream instanceof com.lanrilin.xml.XmlOutputStream)
    {
      this.toXml(stream, embed_files);
    }
    else
    {
      com.lanrilin.xml.FormattedOutputStream out = new com.lanrilin.xml.FormattedOutputStream(stream);
      out.setIndentString(indent);
      this.toXml(out, embed_files);
    }
  }
  
  public void toXml(java.io.OutputStream stream, boolean embed_files)
  {
    com.lanrilin.xml.XmlOutputStream out = null;
    if (stream instanceof com.lanrilin.xml.XmlOutputStream)
    {
      out = (com.lanrilin.xml.XmlOutputStream)stream;
    }
    else
    {
      out = new com.lanrilin.xml.RawOutputStream(stream);
    }
    
    // Children are written in this fixed order. The indent level is raised only for formatted
    // streams, so nested tags line up and raw output stays unindented.
    out.writeStartTag("VEAS", false);
    if (out instanceof com.lanrilin.xml.FormattedOutputStream)
    {
      ((com.lanrilin.xml.FormattedOutputStream)out).incrementIndent();
    }
    out.write("UniqueAccountResult", _UniqueAccountResult);
    out.write("AddAuthMethod", _AddAuthMethod);
    out.write("AddAuthReasonCode", _AddAuthReasonCode);
    if (out instanceof com.lanrilin.xml.FormattedOutputStream)
    {
      ((com.lanrilin.xml.FormattedOutputStream)out).decrementIndent();
    }
    out.writeEndTag("VEAS");
  }
  
  /**
   * Tests if current object is valid (i.e. doesn't have any validation errors).
   * If not a Validateable object, then object is assumed to be valid and true
   * is returned.
   *
   * @return true if current object is valid; false otherwise.
   */
  public boolean isValid()
  {
    if (!(this instanceof com.lanrilin.xml.Validateable))
    {
      return true; // object not Validateable, so assume valid
    }
    
    // not valid if validation error(s) were found
    java.util.Vector errors = getValidationErrors(true);
    // getValidationErrors returns null rather than an empty Vector when nothing failed, so both
    // cases count as valid. Passing true stops the scan at the first failure.
    if ((errors != null) && (errors.size() >= 1))
    {
      return false;
    }
    return true;
  }

  public String birthCertificate()
  {
    return "1bqpao7:i7zzl87l:uqmp9g";
  }

	public VEAS() {}
	 
	public VEAS(com.lanrilin.xml.XmlElement root)
	{
	  fromXml(root);
	}
	
	public String getAddAuthReasonCode()
	{
		return _AddAuthReasonCode;
	}
	
	public void setAddAuthReasonCode(String newValue)
	{
		_AddAuthReasonCode = newValue;
	}
	
	
	public String getXmlTagName()
	{
		return getClassXmlTagName();
	}
	
	public String getUniqueAccountResult()
	{
		return _UniqueAccountResult;
	}
	
	public void setUniqueAccountResult(String newValue)
	{
		_UniqueAccountResult = newValue;
	}
	
	
	public static String getClassXmlTagName()
	{
		return "VEAS";
	}
	
	public String getAddAuthMethod()
	{
		return _AddAuthMethod;
	}
	
	public void setAddAuthMethod(String newValue)
	{
		_AddAuthMethod = newValue;
	}
	
	
	/**
	 * Note: Calls getValidationErrors(false).
	 */
	public java.util.Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}
	
	/**
	 * Returns all the validation errors encountered when validating this object.
	 * 
	 * @param return_on_error if true, then return as soon as an error is found.
	 * @return a Vector of validation errors; null if no errors.
	 */
	public java.util.Vector getValidationErrors(boolean return_on_error)
	{
		// Errors from all three checks accumulate in this one Vector. With return_on_error set,
		// the first failing field ends the scan.
		java.util.Vector errors = new java.util.Vector();
		
		if (!com.lanrilin.xml.XmlValidator.isValid(_UniqueAccountResult, "UniqueAccountResult", "Element", "VEAS->UniqueAccountResult", -1, true, errors))
		{
			if (return_on_error) return errors;
		}
		
		if (!com.lanrilin.xml.XmlValidator.isValid(_AddAuthMethod, "AddAuthMethod", "Element", "VEAS->AddAuthMethod", -1, true, errors))
		{
			if (return_on_error) return errors;
		}
		
		if (!com.lanrilin.xml.XmlValidator.isValid(_AddAuthReasonCode, "AddAuthReasonCode", "Element", "VEAS->AddAuthReasonCode", -1, true, errors))
		{
			if (return_on_error) return errors;
		}
		
		// When there are no errors this returns null, not an empty Vector, so callers must test
		// for null.
		if (errors.size() < 1)
		{
			return null;
		}
		return errors;
	}
}
