/*
 * Holds the text attributes of one Contact XML element and moves them between an XmlElement tree
 * and an output stream. Reading goes through fromXml, called by the element constructor or later,
 * which copies each attribute into its field through the matching setter. Writing goes through
 * toXml, which puts the same eight fields back as attributes of a single Contact tag. Every field
 * is an independent nullable string with no checks, so validation never reports an error.
 */
package belvidor.core.xml.purchasingcarddata;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

public class Contact implements XmlObject, Validateable, Serializable
{
	public Contact (XmlElement root)
	{
		fromXml (root);
	}
	public Contact()
	{
	}
	/**
	 * Each field stays null until it is set or read from XML; a field read from XML holds whatever
	 * getAttribute returned for that attribute name.
	 */
	protected String _Name = null;
	protected String _State = null;
	protected String _Telephone = null;
	protected String _Type = null;
	protected String _PostalCode = null;
	protected String _City = null;
	protected String _Country = null;
	protected String _Address = null;


	public String getAddress()
	{
		return _Address;
	}

	public static String getClassXmlTagName ()
	{
		return "Contact";
	}

	public String getCity()
	{
		return _City;
	}

	public String getCountry()
	{
		return _Country;
	}

	public String getName()
	{
		return _Name;
	}

	public String getPostalCode()
	{
		return _PostalCode;
	}

	public String getState()
	{
		return _State;
	}

	public String getTelephone()
	{
		return _Telephone;
	}
	public String getType()
	{
		return _Type;
	}
	public String getXmlTagName ()
	{
		return "Contact";
	}
	public String birthCertificate ()
	{
		return "1bqowo9:etfqvfsy:1x2eyac";
	}

	public void setAddress(String newValue)
	{
		_Address = newValue;
	}

	public void setCity(String newValue)
	{
		_City = newValue;
	}

	public void setCountry(String newValue)
	{
		_Country = newValue;
	}

	public void setName(String newValue)
	{
		_Name = newValue;
	}

	public void setPostalCode(String newValue)
	{
		_PostalCode = newValue;
	}

	public void setState(String newValue)
	{
		_State = newValue;
	}

	public void setTelephone(String newValue)
	{
		_Telephone = newValue;
	}

	public void setType(String newValue)
	{
		_Type = newValue;
	}


	/**
	 * Accepts either the Contact element itself or a parent, in which case a Contact child is
	 * looked up by name; a null argument or a missing child returns without touching any field.
	 */
	public void fromXml (XmlElement xml)
	{
		if (xml == null)
		{
			return;
		} // end if

		if (!"Contact".equals (xml.getName ()))
		{
			xml = xml.getSubElement ("Contact");

			if (xml == null)
			{
				return;
			} // end if
		} // end if

		setName (xml.getAttribute ("Name"));
		setState (xml.getAttribute ("State"));
		setTelephone (xml.getAttribute ("Telephone"));
		setType (xml.getAttribute ("Type"));
		setPostalCode (xml.getAttribute ("PostalCode"));
		setCity (xml.getAttribute ("City"));
		setCountry (xml.getAttribute ("Country"));
		setAddress (xml.getAttribute ("Address"));
	} // end function fromXml



	/**
	 * Asks for errors with return_on_error set to true, and counts both null and an empty list as
	 * valid, because getValidationErrors reports "no errors" as null.
	 */
	public boolean isValid ()
	{
		if (!(this instanceof Validateable))
		{
			return true;
		} // end if

		Vector errors = getValidationErrors (true);

		// valid if no errors
		if ((errors == null) || (errors.size () < 1))
		{
			return true;
		} // end if

		return false;
	} // end function isValid



	public Vector getValidationErrors ()
	{
		return getValidationErrors (false);
	} // end function getValidationErrors



	/**
	 * No rules are checked, so the list stays empty and null is always returned; return_on_error
	 * has no effect here.
	 */
	public Vector getValidationErrors (boolean return_on_error)
	{
		Vector errors = new Vector ();

		// return null if no errors
		if (errors.size () < 1)
		{
			return null;
		} // end if

		return errors;
	} // end function getValidationErrors


	/**
	 * A stream that is already an XmlOutputStream is passed on unchanged and indent is ignored;
	 * any other stream is wrapped in a FormattedOutputStream that uses indent.
	 */
	public void toXml (OutputStream stream, String indent, boolean embed_files)
	{
		if (stream instanceof XmlOutputStream)
		{
			toXml (stream, embed_files);
		} // end if
		else
		{
			FormattedOutputStream out = new FormattedOutputStream (stream);
			out.setIndentString (indent);
			toXml (out, embed_files);
		} // end else
	} // end function toXml


	/**
	 * Passes true to writeStartTag, unlike LineItem, which passes false and closes with
	 * writeEndTag; Contact has no child elements and writes no end tag of its own. A plain stream
	 * is wrapped in a RawOutputStream, so output from this overload alone is not indented.
	 */
	public void toXml (OutputStream stream, boolean embed_files)
	{
		XmlOutputStream out = null;

		if (stream instanceof XmlOutputStream)
		{
			out = (XmlOutputStream)stream;
		} // end if
		else
		{
			out = new RawOutputStream (stream);
		} // end else

		XmlAttributeList attrs = new XmlAttributeList ();
		attrs.add ("Name", _Name);
		attrs.add ("Type", _Type);
		attrs.add ("Telephone", _Telephone);
		attrs.add ("State", _State);
		attrs.add ("PostalCode", _PostalCode);
		attrs.add ("City", _City);
		attrs.add ("Country", _Country);
		attrs.add ("Address", _Address);
		out.writeStartTag ("Contact", attrs, true);
	} // end function toXml


} // end class Contact
