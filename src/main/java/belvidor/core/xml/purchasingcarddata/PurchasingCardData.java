/*
 * Holds the attributes and child collections of a PurchasingCardData XML element and converts them
 * in both directions. Twenty-two string fields map one-to-one to XML attributes, and three Vectors
 * hold the LineItem, TaxAmount and Contact children. fromXml reads the attributes through the
 * setters, then rebuilds each Vector from matching sub-elements through ObjectFactory. toXml
 * writes the attributes on a start tag, then each Vector as children, then the end tag. Validation
 * inspects only the three Vectors, through XmlValidator, and isValid is true when
 * getValidationErrors(true) yields null or nothing.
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

public class PurchasingCardData implements XmlObject,Validateable,Serializable
{
	/**
	 * Scalar fields hold attribute text exactly as given, with no parsing or range checks, and
	 * start as null.
	 */
	protected String _ShippingAmount = null;
	protected String _CustomerBillingCode = null;
	protected String _PurchaseDate = null;
	protected String _InvoiceNumber = null;
	protected String _TotalAmount = null;
	protected String _TaxCollected = null;
	protected String _CustomerCode = null;
	protected String _OrderDate = null;
	protected String _CardAcceptorVatNr = null;
	protected String _TaxExempt = null;
	protected String _DiscountAmount = null;
	protected String _DutyAmount = null;
	protected String _CustomerVatNr = null;
	protected String _Comment = null;
	protected String _CommodityCode = null;
	protected String _PurchaseOrderNumber = null;
	protected String _PrivateData = null;
	protected String _CardAcceptorRefNr = null;
	protected String _CorporationVatNr = null;
	protected String _MerchantOrderNumber = null;
	protected String _CardAcceptorTaxId = null;
	protected String _Description = null;
	/**
	 * The child Vectors start empty, not null, and the code shown only clears or replaces them, so
	 * the size() calls elsewhere find a Vector. The getters hand out these live Vectors, so a
	 * caller's edits change this object directly.
	 */
	protected Vector _LineItem = new Vector();
	protected Vector _TaxAmount = new Vector();
	protected Vector _Contact = new Vector();

	public void setTaxExempt(String newValue)
	{
		_TaxExempt = newValue;
	}

	public String getPurchaseDate()
	{
		return _PurchaseDate;
	}

	public void setPurchaseDate(String newValue)
	{
		_PurchaseDate = newValue;
	}

	/**
	 * An out-of-range index returns null instead of throwing, so callers must check for null; with
	 * 2 items, index 2 gives null.
	 */
	public LineItem getLineItemAt(int index)
	{
		if (index < 0 || index >= _LineItem.size())
		{
			return null;
		}
		else
		{
			return (LineItem)_LineItem.elementAt(index);
		}
	}

	/**
	 * A null object or an index outside 0..size-1 is ignored without error. This only replaces an
	 * existing slot and never grows the list; addLineItem appends.
	 */
	public void setLineItemAt(LineItem obj, int index)
	{
		if (obj == null)
		{
			return;
		}

		if (0 <= index && index < _LineItem.size())
		{
			_LineItem.setElementAt(obj, index);
		}
		else
		{
		}
	}

	public void addContact(Contact obj)
	{
		if (obj == null)
		{
			return;
		}

		// Null is ignored; the same object may be added more than once.
		_Contact.addElement(obj);
	}

	public String getTotalAmount()
	{
		return _TotalAmount;
	}

	public void setTotalAmount(String newValue)
	{
		_TotalAmount = newValue;
	}

	public String getDiscountAmount()
	{
		return _DiscountAmount;
	}

	public void setDiscountAmount(String newValue)
	{
		_DiscountAmount = newValue;
	}

	public String getComment()
	{
		return _Comment;
	}

	public void setComment(String newValue)
	{
		_Comment = newValue;
	}

	public int getLineItemCount()
	{
		if (_LineItem == null)
		{
			return 0;
		}

		return _LineItem.size();
	}

	public Vector getTaxAmount()
	{
		return _TaxAmount;
	}

	/**
	 * Null clears the current Vector in place. A non-null argument swaps in a shallow clone, so
	 * later adds or removes on the caller's Vector are not seen here, though the element objects
	 * are shared.
	 */
	public void setTaxAmount(Vector newVector)
	{
		if (newVector == null)
		{
			_TaxAmount.removeAllElements();
		}
		else
		{
			_TaxAmount = (Vector)(newVector.clone());
		}
	}

	/**
	 * Only the direct sub-elements of xml are scanned, so xml must be the PurchasingCardData
	 * element itself, as fromXml passes it. Existing entries are cleared first, so reading again
	 * replaces the list instead of appending to it.
	 */
	public void setTaxAmount(XmlElement xml)
	{
		_TaxAmount.removeAllElements();

		if (xml == null)
		{
			return;
		}

		int num_elements = xml.getNumSubElements();

		for (int i=0; i < num_elements; i++)
		{
			XmlElement x = xml.getSubElementAt(i);

			if ("TaxAmount".equals(x.getName()))
			{
				// The Class is resolved by name once and cached in taxAmountClass, and only its
				// name is passed to the factory. A null result drops that sub-element without
				// error.
				Object obj = ObjectFactory.createObject((taxAmountClass != null ? taxAmountClass : (taxAmountClass = classForName("belvidor.core.xml.purchasingcarddata.TaxAmount"))).getName(), x);

				if (obj == null)
				{
				}
				else
				{
					_TaxAmount.addElement(obj);
				}
			}
		}
	}

	public String getInvoiceNumber()
	{
		return _InvoiceNumber;
	}

	public void setInvoiceNumber(String newValue)
	{
		_InvoiceNumber = newValue;
	}

	public String getCustomerVatNr()
	{
		return _CustomerVatNr;
	}

	public void setCustomerVatNr(String newValue)
	{
		_CustomerVatNr = newValue;
	}

	public String getCustomerBillingCode()
	{
		return _CustomerBillingCode;
	}

	public void setCustomerBillingCode(String newValue)
	{
		_CustomerBillingCode = newValue;
	}

	public TaxAmount getTaxAmountAt(int index)
	{
		if (index < 0 || index >= _TaxAmount.size())
		{
			return null;
		}
		else
		{
			return (TaxAmount)_TaxAmount.elementAt(index);
		}
	}

	/**
	 * Passing true stops validation at the first failing collection; a null or empty error list
	 * counts as valid.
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

	public void setTaxAmountAt(TaxAmount obj, int index)
	{
		if (obj == null)
		{
			return;
		}

		if (0 <= index && index < _TaxAmount.size())
		{
			_TaxAmount.setElementAt(obj, index);
		}
		else
		{
		}
	}

	public Vector getLineItem()
	{
		return _LineItem;
	}

	public void setLineItem(Vector newVector)
	{
		if (newVector == null)
		{
			_LineItem.removeAllElements();
		}
		else
		{
			_LineItem = (Vector)(newVector.clone());
		}
	}

	public String birthCertificate()
	{
		return "1bqowo9:etfqvfs3:1c5o4xt";
	}

	public void setLineItem(XmlElement xml)
	{
		_LineItem.removeAllElements();

		if (xml == null)
		{
			return;
		}

		int num_elements = xml.getNumSubElements();

		for (int i=0; i < num_elements; i++)
		{
			XmlElement x = xml.getSubElementAt(i);

			if ("LineItem".equals(x.getName()))
			{
				// Same pattern as the TaxAmount reader, with the class cached in lineItemClass.
				Object obj = ObjectFactory.createObject((lineItemClass != null ? lineItemClass : (lineItemClass = classForName("belvidor.core.xml.purchasingcarddata.LineItem"))).getName(), x);

				if (obj == null)
				{
				}
				else
				{
					_LineItem.addElement(obj);
				}
			}
		}
	}

	public Contact getContactAt(int index)
	{
		if (index < 0 || index >= _Contact.size())
		{
			return null;
		}
		else
		{
			return (Contact)_Contact.elementAt(index);
		}
	}

	public void setContactAt(Contact obj, int index)
	{
		if (obj == null)
		{
			return;
		}

		if (0 <= index && index < _Contact.size())
		{
			_Contact.setElementAt(obj, index);
		}
		else
		{
		}
	}

	public String getXmlTagName()
	{
		return "PurchasingCardData";
	}

	public String getCardAcceptorRefNr()
	{
		return _CardAcceptorRefNr;
	}

	public void setCardAcceptorRefNr(String newValue)
	{
		_CardAcceptorRefNr = newValue;
	}

	/**
	 * An out-of-range index is a no-op; otherwise later elements shift down by one.
	 */
	public void removeLineItemAt(int index)
	{
		if (index < 0 || index >= _LineItem.size())
		{
		}
		else
		{
			_LineItem.removeElementAt(index);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the lazy
	 * lookups in the list setters need no throws clause.
	 */
	private static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}

	/**
	 * Returns null, not an empty Vector, when there are no errors, so callers must check for null.
	 * The collections are checked in turn, and with return_on_error true the first failure returns
	 * at once, leaving later collections unchecked.
	 */
	public Vector getValidationErrors(boolean return_on_error)
	{
		Vector errors = new Vector();

		if (!XmlValidator.isValid(_LineItem, "LineItem", "Element", "PurchasingCardData->LineItem", false, errors, return_on_error))
		{
			if (return_on_error)
				return errors;
		}

		if (!XmlValidator.isValid(_TaxAmount, "TaxAmount", "Empty", "PurchasingCardData->TaxAmount", false, errors, return_on_error))
		{
			if (return_on_error)
				return errors;
		}

		if (!XmlValidator.isValid(_Contact, "Contact", "Empty", "PurchasingCardData->Contact", false, errors, return_on_error))
		{
			if (return_on_error)
				return errors;
		}

		if (errors.size() < 1)
		{
			return null;
		}
		else
		{
			return errors;
		}
	}

	/**
	 * Vector.removeElement removes only the first element for which equals holds. TaxAmount does
	 * not override equals here, so that means the same instance.
	 */
	public void removeTaxAmount(TaxAmount obj)
	{
		if (obj == null)
		{
			return;
		}

		_TaxAmount.removeElement(obj);
	}

	public Vector getContact()
	{
		return _Contact;
	}

	public void setContact(Vector newVector)
	{
		if (newVector == null)
		{
			_Contact.removeAllElements();
		}
		else
		{
			_Contact = (Vector)(newVector.clone());
		}
	}

	/**
	 * If the given element is not PurchasingCardData, its direct sub-element of that name is used
	 * instead; when there is none, this object is left unchanged.
	 */
	public void fromXml(XmlElement xml)
	{
		if (xml == null)
		{
			return;
		}

		if (!"PurchasingCardData".equals(xml.getName()))
		{
			// The factory is read before xml is reassigned, then set on the sub-element so that
			// element carries the same factory as the outer one.
			XmlObjectFactory factory = xml.getObjectFactory();

			xml = xml.getSubElement("PurchasingCardData");

			if (xml == null)
			{
				return;
			}

			xml.setObjectFactory(factory);
		}

		// Every setter runs even when an attribute is missing, so earlier values are overwritten
		// by whatever getAttribute returns for it.
		setShippingAmount(xml.getAttribute("ShippingAmount"));
		setCustomerBillingCode(xml.getAttribute("CustomerBillingCode"));
		setPurchaseDate(xml.getAttribute("PurchaseDate"));
		setInvoiceNumber(xml.getAttribute("InvoiceNumber"));
		setTotalAmount(xml.getAttribute("TotalAmount"));
		setTaxCollected(xml.getAttribute("TaxCollected"));
		setCustomerCode(xml.getAttribute("CustomerCode"));
		setOrderDate(xml.getAttribute("OrderDate"));
		setCardAcceptorVatNr(xml.getAttribute("CardAcceptorVatNr"));
		setTaxExempt(xml.getAttribute("TaxExempt"));
		setDiscountAmount(xml.getAttribute("DiscountAmount"));
		setDutyAmount(xml.getAttribute("DutyAmount"));
		setCustomerVatNr(xml.getAttribute("CustomerVatNr"));
		setComment(xml.getAttribute("Comment"));
		setCommodityCode(xml.getAttribute("CommodityCode"));
		setPurchaseOrderNumber(xml.getAttribute("PurchaseOrderNumber"));
		setPrivateData(xml.getAttribute("PrivateData"));
		setCardAcceptorRefNr(xml.getAttribute("CardAcceptorRefNr"));
		setCorporationVatNr(xml.getAttribute("CorporationVatNr"));
		setMerchantOrderNumber(xml.getAttribute("MerchantOrderNumber"));
		setCardAcceptorTaxId(xml.getAttribute("CardAcceptorTaxId"));
		setDescription(xml.getAttribute("Description"));

		// The lists are rebuilt after the attributes, and each setter clears its Vector first.
		setLineItem(xml);
		setTaxAmount(xml);
		setContact(xml);
	}

	public PurchasingCardData()
	{
	}

	public PurchasingCardData(XmlElement root)
	{
		fromXml(root);
	}

	public int getTaxAmountCount()
	{
		if (_TaxAmount == null)
		{
			return 0;
		}

		return _TaxAmount.size();
	}

	public int getContactCount()
	{
		if (_Contact == null)
		{
			return 0;
		}

		return _Contact.size();
	}

	public String getPurchaseOrderNumber()
	{
		return _PurchaseOrderNumber;
	}

	public void setPurchaseOrderNumber(String newValue)
	{
		_PurchaseOrderNumber = newValue;
	}

	public void setContact(XmlElement xml)
	{
		_Contact.removeAllElements();

		if (xml == null)
		{
			return;
		}

		int num_elements = xml.getNumSubElements();

		for (int i=0; i < num_elements; i++)
		{
			XmlElement x = xml.getSubElementAt(i);

			if ("Contact".equals(x.getName()))
			{
				// Same pattern again, with the class cached in contactClass.
				Object obj = ObjectFactory.createObject((contactClass != null ? contactClass : (contactClass = classForName("belvidor.core.xml.purchasingcarddata.Contact"))).getName(), x);

				if (obj == null)
				{
				}
				else
				{
					_Contact.addElement(obj);
				}
			}
		}
	}

	/**
	 * When stream is already an XmlOutputStream, indent is ignored and that stream is used as is.
	 * Otherwise it is wrapped in a FormattedOutputStream with the given indent string.
	 */
	public void toXml(OutputStream stream, String indent, boolean embed_files)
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

	public void toXml(OutputStream stream, boolean embed_files)
	{
		XmlOutputStream out = null;

		if (stream instanceof XmlOutputStream)
		{
			out = (XmlOutputStream)stream;
		}
		else
		{
			// Any other stream is wrapped in RawOutputStream, unlike the three-argument overload,
			// which wraps it in FormattedOutputStream.
			out = new RawOutputStream(stream);
		}

		XmlAttributeList attrs = new XmlAttributeList();

		// The order here sets the attribute order in the output and differs from fromXml:
		// CustomerCode comes before TotalAmount, and Description before CardAcceptorTaxId.
		attrs.add("ShippingAmount", _ShippingAmount);
		attrs.add("CustomerBillingCode", _CustomerBillingCode);
		attrs.add("PurchaseDate", _PurchaseDate);
		attrs.add("InvoiceNumber", _InvoiceNumber);
		attrs.add("CustomerCode", _CustomerCode);
		attrs.add("TotalAmount", _TotalAmount);
		attrs.add("TaxCollected", _TaxCollected);
		attrs.add("OrderDate", _OrderDate);
		attrs.add("CardAcceptorVatNr", _CardAcceptorVatNr);
		attrs.add("TaxExempt", _TaxExempt);
		attrs.add("DiscountAmount", _DiscountAmount);
		attrs.add("DutyAmount", _DutyAmount);
		attrs.add("CustomerVatNr", _CustomerVatNr);
		attrs.add("Comment", _Comment);
		attrs.add("CommodityCode", _CommodityCode);
		attrs.add("PurchaseOrderNumber", _PurchaseOrderNumber);
		attrs.add("PrivateData", _PrivateData);
		attrs.add("CardAcceptorRefNr", _CardAcceptorRefNr);
		attrs.add("CorporationVatNr", _CorporationVatNr);
		attrs.add("MerchantOrderNumber", _MerchantOrderNumber);
		attrs.add("Description", _Description);
		attrs.add("CardAcceptorTaxId", _CardAcceptorTaxId);

		// false is passed here and paired with writeEndTag below. TaxAmount, which has no
		// children, passes true and writes no end tag.
		out.writeStartTag("PurchasingCardData", attrs, false);

		// The indent is raised only around the children and lowered again before the end tag, so
		// the depth returns to its starting level.
		if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).incrementIndent();

		// Children are always written in this fixed order: all LineItems, then all TaxAmounts,
		// then all Contacts. Any interleaving from the source document is not kept.
		out.write(null, getLineItem(), embed_files);
		out.write(null, getTaxAmount(), embed_files);
		out.write(null, getContact(), embed_files);

		if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).decrementIndent();

		out.writeEndTag("PurchasingCardData");
	}

	public String getCardAcceptorVatNr()
	{
		return _CardAcceptorVatNr;
	}

	public void setCardAcceptorVatNr(String newValue)
	{
		_CardAcceptorVatNr = newValue;
	}

	public String getTaxCollected()
	{
		return _TaxCollected;
	}

	public void setTaxCollected(String newValue)
	{
		_TaxCollected = newValue;
	}

	public String getCorporationVatNr()
	{
		return _CorporationVatNr;
	}

	public void setCorporationVatNr(String newValue)
	{
		_CorporationVatNr = newValue;
	}

	public String getCustomerCode()
	{
		return _CustomerCode;
	}

	public void setCustomerCode(String newValue)
	{
		_CustomerCode = newValue;
	}

	public String getCommodityCode()
	{
		return _CommodityCode;
	}

	public void setCommodityCode(String newValue)
	{
		_CommodityCode = newValue;
	}

	public void removeLineItem(LineItem obj)
	{
		if (obj == null)
		{
			return;
		}

		_LineItem.removeElement(obj);
	}

	public void removeTaxAmountAt(int index)
	{
		if (index < 0 || index >= _TaxAmount.size())
		{
		}
		else
		{
			_TaxAmount.removeElementAt(index);
		}
	}

	public void removeContactAt(int index)
	{
		if (index < 0 || index >= _Contact.size())
		{
		}
		else
		{
			_Contact.removeElementAt(index);
		}
	}

	public String getOrderDate()
	{
		return _OrderDate;
	}

	public void setOrderDate(String newValue)
	{
		_OrderDate = newValue;
	}

	public static String getClassXmlTagName()
	{
		return "PurchasingCardData";
	}

	public String getDescription()
	{
		return _Description;
	}

	public void setDescription(String newValue)
	{
		_Description = newValue;
	}

	public void removeContact(Contact obj)
	{
		if (obj == null)
		{
			return;
		}

		_Contact.removeElement(obj);
	}

	public String getShippingAmount()
	{
		return _ShippingAmount;
	}

	public void setShippingAmount(String newValue)
	{
		_ShippingAmount = newValue;
	}

	public String getDutyAmount()
	{
		return _DutyAmount;
	}

	public void setDutyAmount(String newValue)
	{
		_DutyAmount = newValue;
	}

	public void addTaxAmount(TaxAmount obj)
	{
		if (obj == null)
		{
			return;
		}

		_TaxAmount.addElement(obj);
	}

	/**
	 * Static caches shared by all instances, filled on first use by the XmlElement list setters.
	 */
	private static Class taxAmountClass = null;	private static Class lineItemClass = null;	private static Class contactClass = null;
	public String getCardAcceptorTaxId()
	{
		return _CardAcceptorTaxId;
	}

	public String getMerchantOrderNumber()
	{
		return _MerchantOrderNumber;
	}

	public void setMerchantOrderNumber(String newValue)
	{
		_MerchantOrderNumber = newValue;
	}

	public void setCardAcceptorTaxId(String newValue)
	{
		_CardAcceptorTaxId = newValue;
	}

	public void addLineItem(LineItem obj)
	{
		if (obj == null)
		{
			return;
		}

		_LineItem.addElement(obj);
	}

	public String getPrivateData()
	{
		return _PrivateData;
	}

	public void setPrivateData(String newValue)
	{
		_PrivateData = newValue;
	}

	public String getTaxExempt()
	{
		return _TaxExempt;
	}

}
