/*
 * Holds the ResponseCode, CVRAuthenticationResults and TVRAuthenticationResults values of a
 * BelvidorPrivateIccResponseData element as plain strings. fromXml fills them from a parsed
 * element, and toXml writes them back in that order inside one wrapper tag. The getters and
 * setters give direct access in between, and validation adds no field checks.
 */
package belvidor.core.xml.iccdata;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.util.Vector;

public class BelvidorPrivateIccResponseData
	implements	XmlObject,
				com.lanrilin.xml.Validateable,
				java.io.Serializable
{
	public String birthCertificate() { return("1bqowg5:fkl6g1v8:p4l5le"); }


	protected String _ResponseCode = null;
	protected String _CVRAuthenticationResults = null;
	protected String _TVRAuthenticationResults = null;

	public BelvidorPrivateIccResponseData() {}

	
	public BelvidorPrivateIccResponseData(XmlElement root)
	{
		fromXml(root);
	}

	public String getXmlTagName()
	{
		return("BelvidorPrivateIccResponseData");
	}

	
	/**
	 * Accepts the element itself or a parent holding it as a direct child. A null element or a
	 * missing child returns early and leaves every field as it was.
	 */
	public void fromXml(XmlElement xml)
	{
		if (xml == null)
		{
			return;
		}
		
		if (!"BelvidorPrivateIccResponseData".equals(xml.getName()))
		{
			xml = xml.getSubElement("BelvidorPrivateIccResponseData");
			if (xml == null)
			{
				return;
			}
		}
		
		// Each field is overwritten with getData's result for its child, even when a value was set
		// earlier.
		setResponseCode(xml.getData("ResponseCode"));
		setCVRAuthenticationResults(xml.getData("CVRAuthenticationResults"));
		setTVRAuthenticationResults(xml.getData("TVRAuthenticationResults"));
	}


	/**
	 * The indent is used only when the stream is not yet an XmlOutputStream and a
	 * FormattedOutputStream is built here; an existing XmlOutputStream keeps its own layout.
	 */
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
	 * A plain stream is wrapped in a RawOutputStream with no indentation. Indent changes apply
	 * only to a FormattedOutputStream and must stay paired so the caller's indentation is back in
	 * place after the end tag.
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
		
		out.writeStartTag("BelvidorPrivateIccResponseData", false);
		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).incrementIndent();
		}
		
		out.write("ResponseCode", _ResponseCode);
		out.write("CVRAuthenticationResults", _CVRAuthenticationResults);
		out.write("TVRAuthenticationResults", _TVRAuthenticationResults);

		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).decrementIndent();
		}
		
		out.writeEndTag("BelvidorPrivateIccResponseData");
	}

	

	public String getTVRAuthenticationResults()
	{
		return(_TVRAuthenticationResults);
	}

	public void setTVRAuthenticationResults(String value)
	{
		_TVRAuthenticationResults = value;
	}



	public String getCVRAuthenticationResults()
	{
		return(_CVRAuthenticationResults);
	}

	public void setCVRAuthenticationResults(String value)
	{
		_CVRAuthenticationResults = value;
	}



	public String getResponseCode()
	{
		return(_ResponseCode);
	}

	public void setResponseCode(String value)
	{
		_ResponseCode = value;
	}



	public static String getClassXmlTagName()
	{
		return("BelvidorPrivateIccResponseData");
	}
	

	
	public Vector getValidationErrors()
	{
		return(getValidationErrors(false));
	}
	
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
	 * No checks add anything to x, so it is always empty and null is returned; isValid on this
	 * class therefore returns true.
	 */
	public Vector getValidationErrors(boolean return_on_error)
	{
		Vector x = new Vector();
		if (x.size() < 1)
		{
			return(null);
		}
		return(x);
	}
	


}
