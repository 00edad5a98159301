/*
 * Holds twelve string attributes of a token record and converts them to and from a TokenData XML
 * element whose children carry the same names without the leading underscore. fromXml reads each
 * child through XmlElement.getData into the matching setter. toXml writes them back in that same
 * fixed order between a TokenData start tag and end tag. getValidationErrors runs XmlValidator
 * over each field in that order, and isValid uses it to give a yes-or-no answer. Adding an element
 * therefore means touching the field, both accessors, fromXml, toXml and getValidationErrors
 * together.
 */
package belvidor.irp.xml;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.util.Vector;

/** The Token Data element defines token specific attributes including Last Four Digits of the underlying PAN
  */
@SuppressWarnings( "all")
public class TokenData
  implements XmlObject, Validateable, java.io.Serializable
{
  /**
   * No defaults are assigned, so each field is null until a setter or fromXml sets it.
   */
  protected String _LastFourDigits;
  protected String _AccountStatus;
  protected String _Token;
  protected String _TokenAssuranceLevel;	
  protected String _TokenRequestorID;
  protected String _TokenExpiryDate;
  protected String _TokenPOSDataCode;
  protected String _ChipTransactionIndicator;
  protected String _AccountRange;
  protected String _BussinessFormatCode;		
  protected String _PAN;
  protected String _AccountNumberIndicator;

  /**
   * Accepts either the TokenData element itself or a parent holding it. Each setter is called with
   * whatever getData returns, so values from an earlier call are overwritten rather than merged.
   */
  public void fromXml(XmlElement xml)
  {
    if (xml == null) 
	{
		// A null element leaves every field untouched.
		return;
	}
    // For example, an element named Message is searched for a TokenData child, and that child is
    // read instead; with no such child the object is left as it was.
    if (!"TokenData".equals(xml.getName())) 
	{
      xml = xml.getSubElement("TokenData");
      if (xml == null)
	  {
		  return;
	  }
    }
	setLastFourDigits(xml.getData("LastFourDigits"));
	setAccountStatus(xml.getData("AccountStatus"));
	setToken(xml.getData("Token"));
	setTokenAssuranceLevel(xml.getData("TokenAssuranceLevel"));
	setTokenRequestorID(xml.getData("TokenRequestorID"));
	setTokenExpiryDate(xml.getData("TokenExpiryDate"));
	setTokenPOSDataCode(xml.getData("TokenPOSDataCode"));
	setChipTransactionIndicator(xml.getData("ChipTransactionIndicator"));
	setAccountRange(xml.getData("AccountRange"));
	setBussinessFormatCode(xml.getData("BussinessFormatCode"));
	setPAN(xml.getData("PAN"));
	setAccountNumberIndicator(xml.getData("AccountNumberIndicator"));
  }

	public String getAccountRange() 
	{
    	return _AccountRange;
	}
	/**
	 *	@param	newValue	String : Value to be set
	 */
	public void setAccountRange(String newValue)
	{
    	_AccountRange = newValue;
	}
	/**
	 * @param stream
	 * @param indent
	 * @param embed_files
	 */
	public void toXml(java.io.OutputStream stream, String indent, boolean embed_files)
	{
	    // A stream that is already an XmlOutputStream is passed on as is, so the indent argument
	    // is not applied to it. Any other stream is wrapped in a FormattedOutputStream set to that
	    // indent.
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
    /**
	 * @param stream
	 * @param embed_files
	 */
	public void toXml(java.io.OutputStream stream, boolean embed_files)
	{
    	XmlOutputStream out = null;
    	if (stream instanceof XmlOutputStream) 
		{
      		out = (XmlOutputStream)stream;
    	} 
		else 
		{
      		// Plain streams get a RawOutputStream, which the indent steps below skip because those
      		// steps only act on a FormattedOutputStream.
      		out = new RawOutputStream(stream);
    	}
    	out.writeStartTag("TokenData", false);
    	// The indent is raised for the children and lowered again before the end tag. The two
    	// steps must stay paired, or later output on the same stream would be misaligned.
    	if (out instanceof FormattedOutputStream) 
		{
      		((FormattedOutputStream)out).incrementIndent();
		}
    	// Children are written in the same order fromXml reads them; keep the two lists in step
    	// when adding an element.
    	out.write("LastFourDigits", _LastFourDigits);
    	out.write("AccountStatus", _AccountStatus);
    	out.write("Token", _Token);
       	out.write("TokenAssuranceLevel", _TokenAssuranceLevel);	
    	out.write("TokenRequestorID",_TokenRequestorID);
    	out.write("TokenExpiryDate",_TokenExpiryDate);
    	out.write("TokenPOSDataCode",_TokenPOSDataCode);
    	out.write("ChipTransactionIndicator",_ChipTransactionIndicator);
       	out.write("AccountRange",_AccountRange);
       	out.write("BussinessFormatCode",_BussinessFormatCode);		
       	out.write("PAN",_PAN);
       	out.write("AccountNumberIndicator",_AccountNumberIndicator);
    	if (out instanceof FormattedOutputStream) 
		{
      		((FormattedOutputStream)out).decrementIndent();
    	}
		out.writeEndTag("TokenData");		
	}
		public String getTokenPOSDataCode() 
		{
     		return _TokenPOSDataCode;
    	}
	/**
	 *@param	newValue	String : Value to be set
	 */
	  	public void setTokenPOSDataCode(String newValue) {
	  	    									  										    _TokenPOSDataCode = newValue;
   		}
		public String getBussinessFormatCode() {
     		return _BussinessFormatCode;
   		}
	/**
	 *@param	newValue	String : Value to be set
	 */
		public void setBussinessFormatCode(String newValue) {
    													_BussinessFormatCode = newValue;
		}
		public String getTokenExpiryDate() {
    			 return _TokenExpiryDate;
   		}
	/**
	 *@param	newValue	String : Value to be set
	 */
		public void setTokenExpiryDate(String newValue) {
    	    _TokenExpiryDate = newValue;
   		}
		public String getAccountStatus() {
    		 return _AccountStatus;
    	}
	/**
	 *@param	newValue	String : Value to be set
	 */
		public void setAccountStatus(String newValue) 
		{
     		_AccountStatus = newValue;
   		}
		public String getTokenRequestorID() 
		{
     		return _TokenRequestorID;
    	}
	/**
	 *@param	newValue	String : Value to be set
	 */
		public void setTokenRequestorID(String newValue) 
		{
     			_TokenRequestorID = newValue;
   		}
		/**
		 * Static form of getXmlTagName; both return the same literal that fromXml and toXml use.
		 */
		public static String getClassXmlTagName() {
     						return "TokenData";
   		}
		public String getTokenAssuranceLevel() 
		{
     		return _TokenAssuranceLevel;
    	}
	/**
	 *@param	newValue	String : Value to be set
	 */
		public void setTokenAssuranceLevel(String newValue) 
		{
    		_TokenAssuranceLevel = newValue;
	    }
		public String getToken() 
		{
    			return _Token;
   		}
		/**
		 * Calls getValidationErrors(true), so checking stops at the first failing field; a null or
		 * empty result means valid.
		 */
		public boolean isValid()
		{
			if (!(this instanceof Validateable)) 
			{
				return true;
			}
			Vector errors = getValidationErrors(true);
			if (errors == null || errors.size() < 1) 
			{
				return true;
			}
			return false;
		}
	/**
	 *@param	newValue	String : Value to be set
	 */
		public void setToken(String newValue) 
		{
    	    _Token = newValue;
   		}
		public String birthCertificate() 
		{
			return "1bqpan3:i5z8w3cr:16qd5e2";
		}
		/**
		 * All fields start as null.
		 */
		public TokenData() 
		{
 
		}
	/**
	 * @param root
	 */
		public TokenData(XmlElement root) {
   			    // Delegates to fromXml, so a null root, or one without a TokenData child, yields
   			    // an object with all fields null.
   			    fromXml(root);
  		}
		public String getPAN() {
     		return _PAN;
    	}
	/**
	 *@param	newValue	String : Value to be set
	 */
		public void setPAN(String newValue) {
    		_PAN = newValue;
   		}
		public String getXmlTagName() {
   		return "TokenData";
   		}
		public String getLastFourDigits() {
    			 return _LastFourDigits;
   		}
	/**
	 *@param	newValue	String : Value to be set
	 */
		public void setLastFourDigits(String newValue) {
    		_LastFourDigits = newValue;
   		}
		public Vector getValidationErrors() 
		{
			// Collects every failure rather than stopping at the first.
			return getValidationErrors(false);
		}
	/**
	 * @param return_on_error
	 * @return the validation errors, or null if there are none
	 */
		public Vector getValidationErrors(boolean return_on_error)
		{
			// Each field is checked in turn by XmlValidator.isValid, which is passed the field's
			// value, its element name, the kind "Element", a path such as TokenData->PAN, -1, true
			// and this shared vector, and that vector is what the method hands back. When
			// return_on_error is true, the method returns right after the first failing check. For
			// example, if _Token fails, TokenAssuranceLevel through AccountNumberIndicator are
			// never checked.
			Vector errors = new Vector();
		  	if (!com.lanrilin.xml.XmlValidator.isValid(_LastFourDigits, "LastFourDigits", "Element", "TokenData->LastFourDigits", -1, true, errors) && return_on_error) 
			{
        		return errors;
			}
		  	if (!com.lanrilin.xml.XmlValidator.isValid(_AccountStatus, "AccountStatus", "Element", "TokenData->AccountStatus", -1, true, errors) && return_on_error) 
			{
        		return errors;
      		}
		  	if (!com.lanrilin.xml.XmlValidator.isValid(_Token, "Token", "Element", "TokenData->Token", -1, true, errors) && return_on_error) 
			{
        		return errors;
      		}
		  	if (!com.lanrilin.xml.XmlValidator.isValid(_TokenAssuranceLevel, "TokenAssuranceLevel", "Element", "TokenData->TokenAssuranceLevel", -1, true, errors) && return_on_error) 
			{
        		return errors;
      		}
		  	if (!com.lanrilin.xml.XmlValidator.isValid(_TokenRequestorID, "TokenRequestorID", "Element", "TokenData->TokenRequestorID", -1, true, errors) && return_on_error) 
			{
        		return errors;
      		}
		  	if (!com.lanrilin.xml.XmlValidator.isValid(_TokenExpiryDate, "TokenExpiryDate", "Element", "TokenData->TokenExpiryDate", -1, true, errors) && return_on_error) 
			{
        		return errors;
      		}
		  	if (!com.lanrilin.xml.XmlValidator.isValid(_TokenPOSDataCode, "TokenPOSDataCode", "Element", "TokenData->TokenPOSDataCode", -1, true, errors) && return_on_error) 
			{
        		return errors;
      		}
		  	if (!com.lanrilin.xml.XmlValidator.isValid(_ChipTransactionIndicator, "ChipTransactionIndicator", "Element", "TokenData->ChipTransactionIndicator", -1, true, errors) && return_on_error) 
			{
        		return errors;
      		}
		  	if (!com.lanrilin.xml.XmlValidator.isValid(_AccountRange, "AccountRange", "Element", "TokenData->AccountRange", -1, true, errors) && return_on_error) 
			{
        		return errors;
      		}
		  	if (!com.lanrilin.xml.XmlValidator.isValid(_BussinessFormatCode, "BussinessFormatCode", "Element", "TokenData->BussinessFormatCode", -1, true, errors) && return_on_error) 
			{
        		return errors;
      		}
		  	if (!com.lanrilin.xml.XmlValidator.isValid(_PAN, "PAN", "Element", "TokenData->PAN", -1, true, errors) && return_on_error) 
			{
        		return errors;
      		}
			if (!com.lanrilin.xml.XmlValidator.isValid(_AccountNumberIndicator, "AccountNumberIndicator", "Element", "TokenData->AccountNumberIndicator", -1, true, errors) && return_on_error) 
			{
        		return errors;
      		}			
		  	if (errors.size() < 1) 
			{
        		// No failures gives null, not an empty vector, so callers must check for null as
        		// isValid does.
        		return null;
			}
			return errors;
		}
		public String getChipTransactionIndicator() {
			return _ChipTransactionIndicator;
		}
		public void setChipTransactionIndicator(String newValue)
		{
			_ChipTransactionIndicator = newValue;
		}
		public String getAccountNumberIndicator() {
		    return _AccountNumberIndicator;
		}
		public void setAccountNumberIndicator(String newValue)
		{
			_AccountNumberIndicator = newValue;
		}
}
