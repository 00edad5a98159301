/*
 * Maps a "Response" XML element to and from an object that holds three string attributes, four
 * optional child objects and a list of QuantityItem children. fromXml finds the element, either
 * directly or as a named sub-element, copies its attributes, and then passes that same element to
 * each by-subelement setter. Each of those setters finds its own child tag and builds the child
 * through ObjectFactory. toXml writes the start tag, then every child that is present, then the
 * list, then the end tag. getValidationErrors checks the children in a fixed order through
 * XmlValidator.
 */
package belvidor.core.xml.prepaidmerchandise;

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

public class Response implements XmlObject, Validateable, Serializable
{

	// Member variables...
	protected String _ResponseCode = null;
	protected String _ResponseMessage = null;
	protected String _TransactionSeqNo = null;
	protected Product _Product = null;
	protected Tender _Tender = null;
	protected MerchandiseItem _MerchandiseItem = null;
	protected MerchandiseIssuer _MerchandiseIssuer = null;
	/**
	 * Starts as an empty Vector rather than null, so the add, remove and count methods need no
	 * null checks on it.
	 */
	protected Vector _QuantityItem = new Vector();
	/**
	 * Filled on first use by setQuantityItem(XmlElement) and reused after that; loadClass throws
	 * NoClassDefFoundError if the class cannot be found.
	 */
	private static Class quantityItemClass;


	//
	// Deserialize an instance of this class from an XML element
	//
	public void fromXml(XmlElement xml)
	{
		// Handle null objects...
		if (xml == null) return;

		// Ensure the correct xml tag.
		if (!"Response".equals(xml.getName()))
		{
			// The sub-element found here is given the outer element's factory, so children built
			// from it use the same factory as the caller's element.
			XmlObjectFactory factory = xml.getObjectFactory();
			xml = xml.getSubElement("Response");
			if (xml == null) return;
			xml.setObjectFactory(factory);
		}

		setResponseCode(xml.getAttribute("ResponseCode"));
		setResponseMessage(xml.getAttribute("ResponseMessage"));
		setTransactionSeqNo(xml.getAttribute("TransactionSeqNo"));
		// Each setter gets the Response element and searches it for its own child tag. Product,
		// Tender and MerchandiseIssuer keep their previous values when the child has no
		// attributes, but MerchandiseItem is always replaced.
		setProduct(xml);
		setTender(xml);
		setMerchandiseItem(xml);
		setMerchandiseIssuer(xml);
		// The list is cleared first, so calling fromXml twice on one instance does not build up
		// duplicate QuantityItem entries.
		setQuantityItem(xml);
	}

	//
	// Serialize an instance of this class to an output stream in XML text format
	//
	public void toXml(OutputStream stream, String indent, boolean embed_files)
	{
		// A stream that is already an XmlOutputStream is used as it is and the indent argument is
		// ignored; any other stream is wrapped so that indentation applies.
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
		// A plain stream is wrapped in RawOutputStream, which is the path that has no indent
		// handling.
		if (stream instanceof XmlOutputStream)
			out = (XmlOutputStream)stream;
		else
			out = new RawOutputStream(stream);

		XmlAttributeList attrs = new XmlAttributeList();
		attrs.add("ResponseCode", _ResponseCode);
		attrs.add("ResponseMessage", _ResponseMessage);
		attrs.add("TransactionSeqNo", _TransactionSeqNo);

		// The third argument is false because child elements follow; the matching end tag is
		// written at the end of this method.
		out.writeStartTag("Response",
					  attrs,
					  false);

		// increment indent if necessary
		if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).incrementIndent();

		// A null child fails the instanceof test and is skipped, so absent children produce no
		// output.
		Object prodObj = getProduct();
		if (prodObj instanceof XmlObject) out.write(null, (XmlObject)prodObj, embed_files);

		Object tenderObj = getTender();
		if (tenderObj instanceof XmlObject) out.write(null, (XmlObject)tenderObj, embed_files);

		Object merchObj = getMerchandiseItem();
		if (merchObj instanceof XmlObject) out.write(null, (XmlObject)merchObj, embed_files);

		Object merchIssObj = getMerchandiseIssuer();
		if (merchIssObj instanceof XmlObject) out.write(null, (XmlObject)merchIssObj, embed_files);

		// The list is passed even when it is empty; its elements are written after the four single
		// children, in list order.
		out.write(null, getQuantityItem(), embed_files);

		// decrement indent if necessary
		if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).decrementIndent();

		out.writeEndTag("Response");
	}

	// attribute getter
	public String getResponseCode()
	{
		return _ResponseCode;
	}

	// attribute setter
	public void setResponseCode(String newValue)
	{
		_ResponseCode = newValue;
	}

	// array getter
	public Vector getQuantityItem()
	{
		return _QuantityItem;
	}

	// container name setter (with a vector of objects as a parameter)
	public void setQuantityItem(Vector newVector)
	{
		// A null argument empties the current Vector in place, which also empties any Vector
		// reference returned earlier by getQuantityItem. A non-null argument is replaced by a
		// clone, so later changes to the caller's Vector itself do not affect this object.
		if (newVector == null) _QuantityItem.removeAllElements();
		else
		{
			_QuantityItem = (Vector)newVector.clone();
		}
	}

	// array setter (by subelements)
	public void setQuantityItem(XmlElement xml)
	{
		// The list is cleared before the null check, so a null element leaves the list empty.
		_QuantityItem.removeAllElements();
		if (xml == null) return;

		// loop through subelements and add objects where appropriate.
		int num_elements = xml.getNumSubElements();
		for (int i = 0; i < num_elements; i++)
		{
			XmlElement x = xml.getSubElementAt(i);
			if ("QuantityItem".equals(x.getName()))
			{
				// Only direct sub-elements named QuantityItem are used, and non-null results are
				// appended in document order. For example, children QuantityItem, Token,
				// QuantityItem give a list of two.
				Object obj = ObjectFactory.createObject(
											  ((quantityItemClass != null) ? quantityItemClass : (quantityItemClass = loadClass("belvidor.core.xml.prepaidmerchandise.QuantityItem"))).getName(),
											  x);
				if (obj != null) _QuantityItem.addElement(obj);
			}
		}
	}

	// constructor
	public Response()
	{
	}

	// construct from an Xml element
	public Response(XmlElement root)
	{
		fromXml(root);
	}

	// output XML element tag name getter
	public String getXmlTagName()
	{
		return "Response";
	}

	// attribute getter
	public String getResponseMessage()
	{
		return _ResponseMessage;
	}

	// attribute setter
	public void setResponseMessage(String newValue)
	{
		_ResponseMessage = newValue;
	}

	// array getter
	public QuantityItem getQuantityItemAt(int index)
	{
		// An out-of-range index returns null instead of throwing; with size 2, index 2 gives null.
		// The cast throws ClassCastException if setQuantityItem(Vector) put a different type into
		// the list.
		if (index < 0 || index >= _QuantityItem.size()) return null;
		return (QuantityItem)_QuantityItem.elementAt(index);
	}

	// array set element (by object reference)
	public void setQuantityItemAt(QuantityItem obj, int index)
	{
		// A null object or an index outside 0..size-1 is silently ignored, so this method cannot
		// append; use addQuantityItem to append.
		if (obj == null) return ;
		if (index < 0 || index >= _QuantityItem.size()) return ;
		_QuantityItem.setElementAt(obj, index);
	}

	// attribute getter
	public String getTransactionSeqNo()
	{
		return _TransactionSeqNo;
	}

	// attribute setter
	public void setTransactionSeqNo(String newValue)
	{
		_TransactionSeqNo = newValue;
	}

	// object getter
	public MerchandiseItem getMerchandiseItem()
	{
		return _MerchandiseItem;
	}

	// object setter
	public void setMerchandiseItem(MerchandiseItem obj)
	{
		_MerchandiseItem = obj;
	}

	// object setter (by subelement)
	public void setMerchandiseItem(XmlElement xml)
	{
		// A null element, or one that has no MerchandiseItem child, clears the field.
		if (xml == null) { _MerchandiseItem = null; return; }
		xml.getObjectFactory();
		if (!"MerchandiseItem".equals(xml.getName()))
		{
			xml = xml.getSubElement("MerchandiseItem");
			if (xml == null) { _MerchandiseItem = null; return; }
		}
		// Unlike Product, Tender and MerchandiseIssuer, there is no attribute check here, so a
		// MerchandiseItem child with no attributes is still built.
		_MerchandiseItem = (MerchandiseItem)ObjectFactory.createObject(xml);
	}

	// object getter
	public MerchandiseIssuer getMerchandiseIssuer()
	{
		return _MerchandiseIssuer;
	}

	// object setter
	public void setMerchandiseIssuer(MerchandiseIssuer obj)
	{
		_MerchandiseIssuer = obj;
	}

	// object setter (by subelement)
	public void setMerchandiseIssuer(XmlElement xml)
	{
		if (xml == null) { _MerchandiseIssuer = null; return; }
		xml.getObjectFactory();
		if (!"MerchandiseIssuer".equals(xml.getName()))
		{
			xml = xml.getSubElement("MerchandiseIssuer");
			if (xml == null) { _MerchandiseIssuer = null; return; }
		}
		XmlAttributeList attrs = xml.getAttributeList();
		// If the child exists but has no attributes, the method returns and leaves the previous
		// _MerchandiseIssuer unchanged rather than clearing it.
		if (attrs == null || attrs.getLength() < 1) return;
		_MerchandiseIssuer = (MerchandiseIssuer)ObjectFactory.createObject(xml);
	}

	// object setter
	public void setProduct(Product obj)
	{
		_Product = obj;
	}

	// object setter (by subelement)
	public void setProduct(XmlElement xml)
	{
		if (xml == null) { _Product = null; return; }
		xml.getObjectFactory();
		if (!"Product".equals(xml.getName()))
		{
			xml = xml.getSubElement("Product");
			if (xml == null) { _Product = null; return; }
		}
		XmlAttributeList attrs = xml.getAttributeList();
		// Same rule as for MerchandiseIssuer: a Product child with no attributes leaves the
		// previous value in place.
		if (attrs == null || attrs.getLength() < 1) return;
		_Product = (Product)ObjectFactory.createObject(xml);
	}
	public Product getProduct()
	{
		return _Product;
	}

	// object setter
	public void setTender(Tender obj)
	{
		_Tender = obj;
	}

	// object setter (by subelement)
	public void setTender(XmlElement xml)
	{
		if (xml == null) { _Tender = null; return; }
		xml.getObjectFactory();
		if (!"Tender".equals(xml.getName()))
		{
			xml = xml.getSubElement("Tender");
			if (xml == null) { _Tender = null; return; }
		}
		XmlAttributeList attrs = xml.getAttributeList();
		// Same rule again: a Tender child with no attributes leaves _Tender as it was.
		if (attrs == null || attrs.getLength() < 1) return;
		_Tender = (Tender)ObjectFactory.createObject(xml);
	}
	public Tender getTender()
	{
		return _Tender;
	}

	// XML element tag name of this class
	public static String getClassXmlTagName()
	{
		return "Response";
	}

	// array add element (by object reference)
	public void addQuantityItem(QuantityItem obj)
	{
		if (obj == null) return ;
		_QuantityItem.addElement(obj);
	}

	// array remove element (by object reference)
	public void removeQuantityItem(QuantityItem obj)
	{
		if (obj == null) return ;
		// Vector.removeElement removes only the first element equal to obj; any duplicates stay in
		// the list.
		_QuantityItem.removeElement(obj);
	}

	// array remove element at specified index
	public void removeQuantityItemAt(int index)
	{
		if (index < 0 || index >= _QuantityItem.size()) return ;
		_QuantityItem.removeElementAt(index);
	}

	// array get element count
	public int getQuantityItemCount()
	{
		if (_QuantityItem == null) return 0;
		else return _QuantityItem.size();
	}

	//
	// Class loading...
	//
	private static Class loadClass(String name)
	{
		try
		{
			// Class.forName loads and initializes the class. The checked ClassNotFoundException is
			// rethrown as an unchecked error, so callers of the lazy lookup need no throws clause.
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


	// Class definition identifier.
	public String birthCertificate() { return "1bqowo9:etfqvetd:zrdolq"; }

	//
	// True when there are no validation errors
	//
	public boolean isValid()
	{
		if (!(this instanceof Validateable)) return true;

		// Passing true makes validation stop at the first failing child; a null or empty result
		// means valid.
		Vector errors = getValidationErrors(true);
		if (errors == null || errors.size() < 1)
			return true;
		else
			return false;
	}

	//
	// Run a non-recursive call to validate the current object...
	//
	public Vector getValidationErrors() { return getValidationErrors(false); }

	//
	// Returns a validation result
	//
	public Vector getValidationErrors(boolean return_on_error)
	{
		// Children are checked in the order Product, Tender, MerchandiseItem, MerchandiseIssuer,
		// QuantityItem. With return_on_error set, the first failure returns the errors collected
		// so far, and the later children are not checked.
		Vector errors = new Vector();

		if (!XmlValidator.isValid(_Product, "Product", "Empty", "Response->Product", false, errors, return_on_error) && return_on_error) return errors;

		if (!XmlValidator.isValid(_Tender, "Tender", "Empty", "Response->Tender", false, errors, return_on_error) && return_on_error) return errors;

		if (!XmlValidator.isValid(_MerchandiseItem, "MerchandiseItem", "Element", "Response->MerchandiseItem", false, errors, return_on_error) && return_on_error) return errors;

		if (!XmlValidator.isValid(_MerchandiseIssuer, "MerchandiseIssuer", "Empty", "Response->MerchandiseIssuer", false, errors, return_on_error) && return_on_error) return errors;

		if (!XmlValidator.isValid(_QuantityItem, "QuantityItem", "Empty", "Response->QuantityItem", false, errors, return_on_error) && return_on_error) return errors;

		// Returns null rather than an empty Vector when there are no errors, so callers must check
		// for null before reading its size.
		return (errors.size() < 1) ? null : errors;
	}

}
