/*
 * Models one LineItem XML element: eighteen string attributes plus a list of child TaxAmount
 * objects. fromXml fills the attributes through their setters, then hands the same element to
 * setTaxAmount(XmlElement), which builds TaxAmount objects from the matching children through
 * ObjectFactory. toXml writes the attributes on an open LineItem tag, writes the TaxAmount list
 * inside it one indent level deeper when the stream formats its output, and then closes the tag.
 * Validation covers only the TaxAmount list and is delegated to XmlValidator.
 */
package belvidor.core.xml.purchasingcarddata;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

public class LineItem implements XmlObject, Validateable, Serializable
{
	public LineItem (XmlElement root)
	{
		fromXml (root);
	}
	public LineItem()
	{
	}
	/**
	 * Amounts, rates and quantities are kept as the raw attribute text; nothing in this class
	 * parses or checks them.
	 */
	protected String _TotalAmountType = null;
	protected String _Discount = null;
	protected String _QuantityExponent = null;
	protected String _VatReferenceNr = null;
	protected String _Sign = null;
	protected String _SupplyType = null;
	protected String _UnitOfMeasure = null;
	protected String _CustomerCode = null;
	protected String _UnitPrice = null;
	protected String _TotalAmount = null;
	protected String _DiscountRate = null;
	protected String _Quantity = null;
	protected String _DiscountAmount = null;
	protected String _ItemNumber = null;
	protected String _CommodityCode = null;
	protected String _PrivateData = null;
	protected String _Description = null;
	protected String _ProductCode = null;
	/**
	 * Starts as an empty vector rather than null, because the list methods below call size(),
	 * addElement and removeAllElements on it without a null check.
	 */
	protected Vector _TaxAmount = new Vector ();

	public String getCommodityCode()
	{
		return _CommodityCode;
	}

	public static String getClassXmlTagName ()
	{
		return "LineItem";
	}

	public String getCustomerCode()
	{
		return _CustomerCode;
	}

	public String getDescription()
	{
		return _Description;
	}

	public String getDiscount()
	{
		return _Discount;
	}

	public String getDiscountAmount()
	{
		return _DiscountAmount;
	}

	public String getDiscountRate()
	{
		return _DiscountRate;
	}

	public String getItemNumber()
	{
		return _ItemNumber;
	}

	public String getPrivateData()
	{
		return _PrivateData;
	}

	public String getProductCode()
	{
		return _ProductCode;
	}

	public String getQuantity()
	{
		return _Quantity;
	}

	public String getQuantityExponent()
	{
		return _QuantityExponent;
	}

	public String getSign()
	{
		return _Sign;
	}

	public String getSupplyType()
	{
		return _SupplyType;
	}

	/**
	 * An out-of-range index yields null instead of throwing; with two entries, both index 2 and
	 * index -1 return null.
	 */
	public TaxAmount getTaxAmountAt (int index)
	{
		if ((index < 0) || (index >= _TaxAmount.size ()))
		{
			return null;
		} // end if

		return (TaxAmount)_TaxAmount.elementAt (index);
	} // end function getTaxAmountAt


	public int getTaxAmountCount ()
	{
		if (_TaxAmount == null)
		{
			return 0;
		}

		return _TaxAmount.size ();
	} // end function getTaxAmountCount



	/**
	 * Returns the live vector, not a copy, so changes made by the caller alter this item's list
	 * and what toXml later writes.
	 */
	public Vector getTaxAmount ()
	{
		return _TaxAmount;
	} // end function getTaxAmount

	public String getTotalAmount()
	{
		return _TotalAmount;
	}

	public String getTotalAmountType()
	{
		return _TotalAmountType;
	}

	public String getUnitOfMeasure()
	{
		return _UnitOfMeasure;
	}

	public String getUnitPrice()
	{
		return _UnitPrice;
	}

	public String getVatReferenceNr()
	{
		return _VatReferenceNr;
	}

	public String getXmlTagName ()
	{
		return "LineItem";
	}

	public String birthCertificate ()
	{
		return "1bqowo9:etfqvfsi:5rq3jq";
	}

	public void setCommodityCode(String newValue)
	{
		_CommodityCode = newValue;
	}

	public void setCustomerCode(String newValue)
	{
		_CustomerCode = newValue;
	}

	public void setDescription(String newValue)
	{
		_Description = newValue;
	}

	public void setDiscount(String newValue)
	{
		_Discount = newValue;
	}

	public void setDiscountAmount(String newValue)
	{
		_DiscountAmount = newValue;
	}

	public void setDiscountRate(String newValue)
	{
		_DiscountRate = newValue;
	}

	public void setItemNumber(String newValue)
	{
		_ItemNumber = newValue;
	}

	public void setPrivateData(String newValue)
	{
		_PrivateData = newValue;
	}

	public void setProductCode(String newValue)
	{
		_ProductCode = newValue;
	}

	public void setQuantity(String newValue)
	{
		_Quantity = newValue;
	}

	public void setQuantityExponent(String newValue)
	{
		_QuantityExponent = newValue;
	}

	public void setSign(String newValue)
	{
		_Sign = newValue;
	}

	public void setSupplyType(String newValue)
	{
		_SupplyType = newValue;
	}

	/**
	 * Only replaces an existing slot; a null object or an index outside 0 to size-1 is silently
	 * ignored, so this method can never grow the list.
	 */
	public void setTaxAmountAt (TaxAmount obj, int index)
	{
		if (obj == null)
		{
			return;
		} // end if

		if ((index < 0) || (index >= _TaxAmount.size ()))
		{
			return;
		} // end if

		_TaxAmount.setElementAt (obj, index);
	} // end function setTaxAmountAt

	/**
	 * Null empties the current vector in place, which also empties any reference obtained earlier
	 * from getTaxAmount. Otherwise a shallow clone is stored, so later changes to the caller's
	 * vector are not seen here, but the TaxAmount objects themselves are shared.
	 */
	public void setTaxAmount (Vector newVector)
	{
		if (newVector == null)
		{
			_TaxAmount.removeAllElements ();
		} // end if
		else
		{
			_TaxAmount = (Vector)newVector.clone ();
		} // end else
	} // end function setTaxAmount


	/**
	 * Clears the list before reading, so a null element leaves it empty. Only direct children
	 * named TaxAmount are used; other children are skipped, and a child for which ObjectFactory
	 * returns null is dropped without any error.
	 */
	public void setTaxAmount (XmlElement xml)
	{
		_TaxAmount.removeAllElements ();

		if (xml == null)
		{
			return;
		} // end if

		int num_elements = xml.getNumSubElements ();

		for (int i = 0; i < num_elements; i++)
		{
			XmlElement x = xml.getSubElementAt (i);

			if (!"TaxAmount".equals (x.getName ()))
			{
				continue;
			} // end if

			Object obj = ObjectFactory.createObject (TaxAmount.class.getName (), x);

			if (obj != null)
			{
				_TaxAmount.addElement (obj);
			} // end if
		} // end for
	} // end function setTaxAmount


	public void setTotalAmount(String newValue)
	{
		_TotalAmount = newValue;
	}

	public void setTotalAmountType(String newValue)
	{
		_TotalAmountType = newValue;
	}

	public void setUnitOfMeasure(String newValue)
	{
		_UnitOfMeasure = newValue;
	}

	public void setUnitPrice(String newValue)
	{
		_UnitPrice = newValue;
	}

	public void setVatReferenceNr(String newValue)
	{
		_VatReferenceNr = newValue;
	}

	public void fromXml (XmlElement xml)
	{
		if (xml == null)
		{
			return;
		} // end if

		// When given a parent element, the LineItem child is looked up by name and the parent's
		// object factory is set on that child before its attributes and children are read.
		if (!"LineItem".equals (xml.getName ()))

		{
			XmlObjectFactory factory = xml.getObjectFactory ();
			xml = xml.getSubElement ("LineItem");

			if (xml == null)
			{
				return;
			} // end if

			xml.setObjectFactory (factory);
		} // end if


		setTotalAmountType (xml.getAttribute ("TotalAmountType"));
		setDiscount (xml.getAttribute ("Discount"));
		setQuantityExponent (xml.getAttribute ("QuantityExponent"));
		setVatReferenceNr (xml.getAttribute ("VatReferenceNr"));
		setSign (xml.getAttribute ("Sign"));
		setSupplyType (xml.getAttribute ("SupplyType"));
		setUnitOfMeasure (xml.getAttribute ("UnitOfMeasure"));
		setCustomerCode (xml.getAttribute ("CustomerCode"));
		setUnitPrice (xml.getAttribute ("UnitPrice"));
		setTotalAmount (xml.getAttribute ("TotalAmount"));
		setDiscountRate (xml.getAttribute ("DiscountRate"));
		setQuantity (xml.getAttribute ("Quantity"));
		setDiscountAmount (xml.getAttribute ("DiscountAmount"));
		setItemNumber (xml.getAttribute ("ItemNumber"));
		setCommodityCode (xml.getAttribute ("CommodityCode"));
		setPrivateData (xml.getAttribute ("PrivateData"));
		setDescription (xml.getAttribute ("Description"));
		setProductCode (xml.getAttribute ("ProductCode"));
		// Passes the LineItem element itself, so its TaxAmount children replace whatever list the
		// object held before.
		setTaxAmount (xml);
	} // end function fromXml


	public void addTaxAmount (TaxAmount obj)
	{
		if (obj == null)
		{
			return;
		} // end if

		_TaxAmount.addElement (obj);
	} // end function addTaxAmount



	/**
	 * Removes only the first entry equal to obj, as Vector.removeElement does; an object that is
	 * not in the list leaves it unchanged.
	 */
	public void removeTaxAmount (TaxAmount obj)
	{
		if (obj == null)
		{
			return;
		} // end if

		_TaxAmount.removeElement (obj);
	} // end function removeTaxAmount



	public void removeTaxAmountAt (int index)
	{
		if ((index < 0) || (index >= _TaxAmount.size ()))
		{
			return;
		} // end if

		_TaxAmount.removeElementAt (index);
	} // end function removeTaxAmountAt


	/**
	 * Uses return_on_error set to true, so validation stops at the first TaxAmount failure; null
	 * and an empty list both mean valid.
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
	 * With return_on_error set to true, the errors gathered so far are returned as soon as the
	 * TaxAmount check fails; a result with no errors comes back as null, not as an empty vector.
	 */
	public Vector getValidationErrors (boolean return_on_error)
	{
		Vector errors = new Vector ();

		// validate TaxAmount
		if (!XmlValidator.isValid (_TaxAmount, "TaxAmount", "Empty", "LineItem->TaxAmount", false, errors, return_on_error))
		{
			// Returning here skips the null conversion below, so an early exit always hands back
			// the errors vector itself.
			if (return_on_error)
			{
				return errors;
			} // end if
		} // end if

		// return null if no errors
		if (errors.size () < 1)
		{
			return null;
		} // end if

		return errors;
	} // end function getValidationErrors


	/**
	 * An existing XmlOutputStream keeps its own formatting and indent is ignored; any other stream
	 * is wrapped in a FormattedOutputStream indented with indent.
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
		attrs.add ("TotalAmountType", _TotalAmountType);
		attrs.add ("Discount", _Discount);
		attrs.add ("QuantityExponent", _QuantityExponent);
		attrs.add ("VatReferenceNr", _VatReferenceNr);
		attrs.add ("Sign", _Sign);
		attrs.add ("SupplyType", _SupplyType);
		attrs.add ("UnitOfMeasure", _UnitOfMeasure);
		attrs.add ("CustomerCode", _CustomerCode);
		attrs.add ("UnitPrice", _UnitPrice);
		attrs.add ("TotalAmount", _TotalAmount);
		attrs.add ("DiscountRate", _DiscountRate);
		attrs.add ("Quantity", _Quantity);
		attrs.add ("DiscountAmount", _DiscountAmount);
		attrs.add ("ItemNumber", _ItemNumber);
		attrs.add ("CommodityCode", _CommodityCode);
		attrs.add ("PrivateData", _PrivateData);
		attrs.add ("Description", _Description);
		attrs.add ("ProductCode", _ProductCode);
		// Passing false leaves the tag open, because the TaxAmount children follow and writeEndTag
		// closes the element at the end.
		out.writeStartTag ("LineItem", attrs, false);

		// Indentation is raised only for a FormattedOutputStream; a RawOutputStream writes the
		// children without it. The decrement below must stay paired with this step so that later
		// sibling elements keep their level.
		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).incrementIndent ();
		} // end if

		// Writes the TaxAmount list with a null name argument and passes embed_files on; the list
		// comes from getTaxAmount, so it is the live vector as it stands at call time.
		out.write (null, getTaxAmount (), embed_files);

		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).decrementIndent ();
		} // end if

		out.writeEndTag ("LineItem");
	} // end function toXml

} // end class LineItem
