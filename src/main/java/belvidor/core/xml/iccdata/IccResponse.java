/*
 * Maps an IccResponse XML element to five string fields plus one nested
 * BelvidorPrivateIccResponseData object, and back again. fromXml reads the strings directly, then
 * hands the same element to the XmlElement overload of setBelvidorPrivateIccResponseData, which
 * finds the nested child and builds it through an object factory carried on the elements. toXml
 * writes the strings and then lets the nested object serialize itself. Validation looks only at
 * the nested object, through XmlValidator.
 */
package belvidor.core.xml.iccdata;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.util.Vector;

public class IccResponse
	implements	XmlObject,
				com.lanrilin.xml.Validateable,
				java.io.Serializable
{
	public String birthCertificate() { return("1bqowg5:fkl6g1ut:5r49wl"); }


	protected String _ApplicationTransactionCounter = null;
	protected String _CardAuthenticationResultsCode = null;
	protected String _IssuerAuthenticationData = null;
	protected String _IssuerScriptTemplate1 = null;
	protected String _IssuerScriptTemplate2 = null;
	/**
	 * Null until fromXml finds a nested element or a setter assigns one; toXml skips it while
	 * null.
	 */
	protected BelvidorPrivateIccResponseData _BelvidorPrivateIccResponseData = null;

	public IccResponse() {}

	
	public IccResponse(XmlElement root)
	{
		fromXml(root);
	}

	public String getXmlTagName()
	{
		return("IccResponse");
	}

	
	/**
	 * A null element, or a parent without an IccResponse child, returns early and leaves all
	 * fields unchanged.
	 */
	public void fromXml(XmlElement xml)
	{
		if (xml == null)
		{
			return;
		}
		
		XmlObjectFactory of;
		if (!"IccResponse".equals(xml.getName()))
		{
			// Descend into the nested element, keeping the parent's object factory
			of = xml.getObjectFactory();
			xml = xml.getSubElement("IccResponse");
			if (xml == null)
			{
				return;
			}
			xml.setObjectFactory(of);
		}
		
		setApplicationTransactionCounter(xml.getData("ApplicationTransactionCounter"));
		setCardAuthenticationResultsCode(xml.getData("CardAuthenticationResultsCode"));
		setIssuerAuthenticationData(xml.getData("IssuerAuthenticationData"));
		setIssuerScriptTemplate1(xml.getData("IssuerScriptTemplate1"));
		setIssuerScriptTemplate2(xml.getData("IssuerScriptTemplate2"));
		
		// Passes the IccResponse element rather than its child, so the called method does the
		// lookup itself; if that child is missing, the nested field is reset to null.
		setBelvidorPrivateIccResponseData(xml);
	}


	public void toXml(java.io.OutputStream stream, String indent, boolean embed_files)
	{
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
	 * Child elements come out in field order with the nested object last, and only when it is
	 * non-null because instanceof is false for null; embed_files is passed on to the nested write.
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
			out = new RawOutputStream(stream);
		}
		
		out.writeStartTag("IccResponse", false);
		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).incrementIndent();
		}
		
		out.write("ApplicationTransactionCounter", _ApplicationTransactionCounter);
		out.write("CardAuthenticationResultsCode", _CardAuthenticationResultsCode);
		out.write("IssuerAuthenticationData", _IssuerAuthenticationData);
		out.write("IssuerScriptTemplate1", _IssuerScriptTemplate1);
		out.write("IssuerScriptTemplate2", _IssuerScriptTemplate2);
		
		Object o = getBelvidorPrivateIccResponseData();
		if (o instanceof XmlObject)
		{
			out.write(null, (XmlObject)o, embed_files);
		}

		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).decrementIndent();
		}
		
		out.writeEndTag("IccResponse");
	}

	

	public BelvidorPrivateIccResponseData getBelvidorPrivateIccResponseData()
	{
		return(_BelvidorPrivateIccResponseData);
	}

	public void setBelvidorPrivateIccResponseData(BelvidorPrivateIccResponseData value)
	{
		_BelvidorPrivateIccResponseData = value;
	}

	/**
	 * Reads the factory from the element it was given before descending, then copies it onto the
	 * child, so the same factory builds the nested object in both cases. Without a factory, the
	 * package's ObjectFactory is used instead.
	 */
	public void setBelvidorPrivateIccResponseData(XmlElement xml)
	{
		if (xml == null)
		{
			_BelvidorPrivateIccResponseData = null;
			return;
		}
		
		XmlObjectFactory of = xml.getObjectFactory();
		if (!"BelvidorPrivateIccResponseData".equals(xml.getName()))
		{
			xml = xml.getSubElement("BelvidorPrivateIccResponseData");
			if (xml == null)
			{
				_BelvidorPrivateIccResponseData = null;
				return;
			}
			xml.setObjectFactory(of);
		}	
		
		// The created object must be a BelvidorPrivateIccResponseData, or this cast throws
		// ClassCastException.
		BelvidorPrivateIccResponseData o = (BelvidorPrivateIccResponseData)(of != null ? of.createObject(xml) : ObjectFactory.createObject(xml));
		_BelvidorPrivateIccResponseData = o;
	}



	public String getCardAuthenticationResultsCode()
	{
		return(_CardAuthenticationResultsCode);
	}

	public void setCardAuthenticationResultsCode(String value)
	{
		_CardAuthenticationResultsCode = value;
	}



	public String getApplicationTransactionCounter()
	{
		return(_ApplicationTransactionCounter);
	}

	public void setApplicationTransactionCounter(String value)
	{
		_ApplicationTransactionCounter = value;
	}



	public static String getClassXmlTagName()
	{
		return("IccResponse");
	}
	


	public String getIssuerAuthenticationData()
	{
		return(_IssuerAuthenticationData);
	}

	public void setIssuerAuthenticationData(String value)
	{
		_IssuerAuthenticationData = value;
	}

	
	
	public Vector getValidationErrors()
	{
		return(getValidationErrors(false));
	}
	
	/**
	 * Requests errors with return_on_error set to true so checking can stop at the first failure;
	 * a null or empty result counts as valid.
	 */
	public boolean isValid()
	{
		if (this instanceof Validateable)
		{
			Vector v = getValidationErrors(true);
			if (v != null && v.size() >= 1)
			{
				return(false);
			}
		}
		return(true);
	}
	
	/**
	 * x is handed to XmlValidator with the field path used to label errors. When the check fails
	 * and return_on_error is set, x is returned at once; otherwise an empty x becomes null, so
	 * callers must test for null before reading its size.
	 */
	public Vector getValidationErrors(boolean return_on_error)
	{
		Vector x = new Vector();
		if (!XmlValidator.isValid(_BelvidorPrivateIccResponseData, "BelvidorPrivateIccResponseData", "Element", "IccResponse->BelvidorPrivateIccResponseData", false, x, return_on_error) && return_on_error)
		{
			return(x);
		}
		if (x.size() < 1)
		{
			return(null);
		}
		return(x);
	}
	


	public String getIssuerScriptTemplate1()
	{
		return(_IssuerScriptTemplate1);
	}

	public void setIssuerScriptTemplate1(String value)
	{
		_IssuerScriptTemplate1 = value;
	}



	public String getIssuerScriptTemplate2()
	{
		return(_IssuerScriptTemplate2);
	}

	public void setIssuerScriptTemplate2(String value)
	{
		_IssuerScriptTemplate2 = value;
	}


}
