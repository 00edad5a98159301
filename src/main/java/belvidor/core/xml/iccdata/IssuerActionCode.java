/*
 * Holds the Default, Denial and Online values of an IssuerActionCode element as plain strings.
 * fromXml reads them and toXml writes them back in that same order inside one wrapper tag.
 * Validation adds no field checks.
 */
package belvidor.core.xml.iccdata;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.util.Vector;

public class IssuerActionCode
	implements	XmlObject,
				com.lanrilin.xml.Validateable,
				java.io.Serializable
{
	public String birthCertificate() { return("1bqowg5:fkl6g1ud:13uunh6"); }


	protected String _Default = null;
	protected String _Denial = null;
	protected String _Online = null;

	public IssuerActionCode() {}

	
	public IssuerActionCode(XmlElement root)
	{
		fromXml(root);
	}

	public String getXmlTagName()
	{
		return("IssuerActionCode");
	}

	
	/**
	 * Works on the element itself or on a parent that holds it as a direct child. A null element
	 * or a missing child leaves all three fields untouched.
	 */
	public void fromXml(XmlElement xml)
	{
		if (xml == null)
		{
			return;
		}
		
		if (!"IssuerActionCode".equals(xml.getName()))
		{
			xml = xml.getSubElement("IssuerActionCode");
			if (xml == null)
			{
				return;
			}
		}
		
		setDefault(xml.getData("Default"));
		setDenial(xml.getData("Denial"));
		setOnline(xml.getData("Online"));
	}


	/**
	 * The indent only applies when a FormattedOutputStream is created here; a stream that is
	 * already an XmlOutputStream is written with its own settings.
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
	 * A plain stream gets a RawOutputStream with no indentation. Indent is raised and lowered in
	 * pairs around the children, and only for a FormattedOutputStream.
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
		
		out.writeStartTag("IssuerActionCode", false);
		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).incrementIndent();
		}
		
		out.write("Default", _Default);
		out.write("Denial", _Denial);
		out.write("Online", _Online);

		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).decrementIndent();
		}
		
		out.writeEndTag("IssuerActionCode");
	}

	
	public String getDenial()
	{
		return(_Denial);
	}

	public void setDenial(String value)
	{
		_Denial = value;
	}



	public String getDefault()
	{
		return(_Default);
	}

	public void setDefault(String value)
	{
		_Default = value;
	}



	public String getOnline()
	{
		return(_Online);
	}

	public void setOnline(String value)
	{
		_Online = value;
	}



	public static String getClassXmlTagName()
	{
		return("IssuerActionCode");
	}
	

	
	public Vector getValidationErrors()
	{
		return(getValidationErrors(false));
	}
	
	/**
	 * A null or empty error list means valid; return_on_error is passed as true because only
	 * whether any error exists matters here.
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
	 * Nothing is added to x, so it stays empty and null is returned.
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
