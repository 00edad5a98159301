package belvidor.core.xml.prepaidmerchandise;

import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;

import java.util.Vector;

/**
 * Ten string attributes, plus any number of Token sub-elements and at most one MerchandiseIssuer
 * sub-element.
 */
public class MerchandiseItem implements XmlObject , com.lanrilin.xml.Validateable,
java.io.Serializable { 
	/**
	 * The network name identifying the item.
	 */
	protected String _NetworkName = null;
	public String getNetworkName() { 
		return _NetworkName;
	}
	public void setNetworkName(String newValue) { 
		_NetworkName = newValue;
	}
	/**
	 * Additional item information.
	 */
	protected String _ItemMessage = null;
	public String getItemMessage() { 
		return _ItemMessage;
	}
	public void setItemMessage(String newValue) { 
		_ItemMessage = newValue;
	}
	/**
	 * The expiry date of the item.
	 */
	protected String _ExpiryDate = null;
	public String getExpiryDate() { 
		return _ExpiryDate;
	}
	public void setExpiryDate(String newValue) { 
		_ExpiryDate = newValue;
	}
	/**
	 * The token tariff index for the value/item.
	 */
	protected String _TariffIndex = null;
	public String getTariffIndex() { 
		return _TariffIndex;
	}
	public void setTariffIndex(String newValue) { 
		_TariffIndex = newValue;
	}
	/**
	 * The merchandise product name.
	 */
	protected String _ProductName = null;
	public String getProductName() { 
		return _ProductName;
	}
	public void setProductName(String newValue) { 
		_ProductName = newValue;
	}
	/**
	 * The face value of the item.
	 */
	protected String _Amount = null;
	public String getAmount() { 
		return _Amount;
	}
	public void setAmount(String newValue) { 
		_Amount = newValue;
	}
	/**
	 * The serial number of the item.
	 */
	protected String _ItemSerialNumber = null;
	public String getItemSerialNumber() { 
		return _ItemSerialNumber;
	}
	public void setItemSerialNumber(String newValue) { 
		_ItemSerialNumber = newValue;
	}
	/**
	 * The amount of tax applicable to this item.
	 */
	protected String _TaxAmount = null;
	public String getTaxAmount() { 
		return _TaxAmount;
	}
	public void setTaxAmount(String newValue) { 
		_TaxAmount = newValue;
	}
	/**
	 * The PIN of the item.
	 */
	protected String _PIN = null;
	public String getPIN() { 
		return _PIN;
	}
	public void setPIN(String newValue) { 
		_PIN = newValue;
	}
	/**
	 * A descriptive value for the item.
	 */
	protected String _DescriptiveValue = null;
	public String getDescriptiveValue() { 
		return _DescriptiveValue;
	}
	public void setDescriptiveValue(String newValue) { 
		_DescriptiveValue = newValue;
	}
	/**
	 * The Token sub-elements.
	 */
	protected Vector _Token = new Vector();
	/**
	 * Returns the live vector, so changes made by the caller alter this item.
	 */
	public Vector getToken() { 
		return _Token;
	}
	public void setToken(Vector newVector) { 
		// Null empties the current vector in place. Otherwise a shallow copy is held, so later
		// changes to the caller's vector are not seen here, but the Token objects are shared.
		// Elements must be Token instances, because getTokenAt casts them.
		if (newVector == null)
			_Token.removeAllElements();
		else
			_Token = (Vector)newVector.clone();
	}
	public Token getTokenAt(int index) {
		// An out-of-range index returns null rather than throwing.
		if (index < 0 || index >= _Token.size()) return null;
		return (Token)_Token.elementAt(index);
	}
	public void addToken(Token obj) { 
		if (obj == null) return;
		_Token.addElement(obj);
	}
	public void setTokenAt(Token obj, int index) { 
		// A null object or an out-of-range index is silently ignored. This method replaces an
		// element and cannot append one.
		if (obj == null) return;
		if (index < 0 || index >= _Token.size()) return;
		_Token.setElementAt(obj, index);
	}
	public void removeToken(Token obj) {
		if (obj == null) return;
		// Only the first element equal to obj is removed.
		_Token.removeElement(obj);
	}
	public void removeTokenAt(int index) { 
		if (index < 0 || index >= _Token.size()) return;
		_Token.removeElementAt(index);
	}
	public int getTokenCount() { 
		return (_Token == null) ? 0 : _Token.size();
	}
	/**
	 * The MerchandiseIssuer sub-element.
	 */
	protected MerchandiseIssuer _MerchandiseIssuer = null;
	public MerchandiseIssuer getMerchandiseIssuer() { 
		return _MerchandiseIssuer;
	}
	public void setMerchandiseIssuer(MerchandiseIssuer obj) {
		_MerchandiseIssuer = obj;
	}
	/**
	 *  Gets the simple xml TAG name assigned to the class.
	 */
	public String getXmlTagName() {
		return "MerchandiseItem";
	}
	/**
	 *  Gets the simple xml TAG name assigned to the class.
	 */
	public static String getClassXmlTagName() {
		return "MerchandiseItem";
	}
	/**
	 *  The default constructor - build the instance from
scratch.
	 */
	public MerchandiseItem() {
	}
	/**
	 *  Builds the instance from a previously generated XML
structure.

Use the toXml() methods to generate the XML stream.
	 */
	public MerchandiseItem(XmlElement tag) {
		fromXml(tag);
	}
	/**
	 *  Sets the instance of the class to the XML structure passed in the argument.
	 */
	public void fromXml(XmlElement tag) {
		if (tag == null) return;
		if (!"MerchandiseItem".equals(tag.getName())) {
			// The factory is carried over to the sub-element, so the tokens and the issuer built
			// from it use the same factory.
			com.lanrilin.xml.XmlObjectFactory factory = tag.getObjectFactory();
			tag = tag.getSubElement("MerchandiseItem");
			if (tag == null) return;
			tag.setObjectFactory(factory);
		}
		setNetworkName(tag.getAttribute("NetworkName"));
		setItemMessage(tag.getAttribute("ItemMessage"));
		setExpiryDate(tag.getAttribute("ExpiryDate"));
		setTariffIndex(tag.getAttribute("TariffIndex"));
		setProductName(tag.getAttribute("ProductName"));
		setAmount(tag.getAttribute("Amount"));
		setItemSerialNumber(tag.getAttribute("ItemSerialNumber"));
		setTaxAmount(tag.getAttribute("TaxAmount"));
		setPIN(tag.getAttribute("PIN"));
		setDescriptiveValue(tag.getAttribute("DescriptiveValue"));
		// Because tag is an XmlElement, these calls bind to the XmlElement overloads. The token
		// list is rebuilt from scratch. The issuer is kept as it was when its element has no
		// attributes.
		setToken(tag);
		setMerchandiseIssuer(tag);
	}
	/**
	 *  Generates the XML structure representing the object.
	 */
	public void toXml(java.io.OutputStream outStream, String indentStr,
	boolean embedExternal) {
		if (outStream instanceof com.lanrilin.xml.XmlOutputStream) {
			toXml(outStream, embedExternal);
		} else {
			com.lanrilin.xml.FormattedOutputStream out =
			new com.lanrilin.xml.FormattedOutputStream(outStream);
			out.setIndentString(indentStr);
			toXml(out, embedExternal);
		}
	}
	/**
	 *  Generates the XML structure representing the object.
	 */
	public void toXml(java.io.OutputStream outStream, boolean embedExternal) {
		com.lanrilin.xml.XmlOutputStream out = null;
		if (outStream instanceof com.lanrilin.xml.XmlOutputStream) {
			out = (com.lanrilin.xml.XmlOutputStream)outStream;
		}
		else {
			out = new com.lanrilin.xml.RawOutputStream(outStream);
		}
		com.lanrilin.xml.XmlAttributeList xmlAttributes = new com.lanrilin.xml.XmlAttributeList();
		xmlAttributes.add("NetworkName", _NetworkName);
		xmlAttributes.add("ItemMessage", _ItemMessage);
		xmlAttributes.add("ExpiryDate", _ExpiryDate);
		// The attribute order here differs from the read order. Reading is by name, so only the
		// layout of the output changes.
		xmlAttributes.add("ProductName", _ProductName);
		xmlAttributes.add("TariffIndex", _TariffIndex);
		xmlAttributes.add("Amount", _Amount);
		xmlAttributes.add("ItemSerialNumber", _ItemSerialNumber);
		xmlAttributes.add("PIN", _PIN);
		xmlAttributes.add("TaxAmount", _TaxAmount);
		xmlAttributes.add("DescriptiveValue", _DescriptiveValue);
		// Passing false keeps the element open for the Token and issuer children.
		out.writeStartTag("MerchandiseItem", xmlAttributes, false);
		if (out instanceof com.lanrilin.xml.FormattedOutputStream) {
			((com.lanrilin.xml.FormattedOutputStream)out).incrementIndent();
		}
		// Tokens are written before the issuer. A null issuer fails the instanceof test, so no
		// issuer element is written.
		out.write(null, getToken(), embedExternal);
		Object subObj = getMerchandiseIssuer();
		if (subObj instanceof XmlObject) {
			out.write(null, (XmlObject)subObj, embedExternal);
		}
		if (out instanceof com.lanrilin.xml.FormattedOutputStream) {
			((com.lanrilin.xml.FormattedOutputStream)out).decrementIndent();
		}
		out.writeEndTag("MerchandiseItem");
	}
	/**
	 *  @return true if there are no validation errors.
	 */
	public boolean isValid() {
		if (!(this instanceof com.lanrilin.xml.Validateable)) return true;
		java.util.Vector errors = getValidationErrors(true);
		if (errors == null || errors.size() < 1) return true;
		return false;
	}
	/**
	 *  @return A fixed identifier stamped on this generated class.
	 */
	public String birthCertificate() {
		return "1bqowo9:etfqvets:1ek0tjj";
	}
	/**
	 *  @return The validation errors, or null if there are none.
	 */
	public java.util.Vector getValidationErrors() {
		return getValidationErrors(false);
	}
	/**
	 *  @return The validation errors, or null if there are none.
	 */
	public java.util.Vector getValidationErrors(boolean returnOnError) {
		java.util.Vector errors = new java.util.Vector();
		// With returnOnError, the method returns after the first failing check, holding only that
		// check's errors. Otherwise both checks add to errors. The result is null when none were
		// found.
		if (!com.lanrilin.xml.XmlValidator.isValid(_Token, "Token", "Empty", "MerchandiseItem->Token",
			false, errors, returnOnError)) {
			if (returnOnError) return errors;
		}
		if (!com.lanrilin.xml.XmlValidator.isValid(_MerchandiseIssuer, "MerchandiseIssuer", "Empty", "MerchandiseItem->MerchandiseIssuer",
			false, errors, returnOnError)) {
			if (returnOnError) return errors;
		}
		return (errors.size() < 1) ? null : errors;
	}
	public void setMerchandiseIssuer(XmlElement tag) {
		// A null tag clears the issuer.
		if (tag == null) {
			_MerchandiseIssuer = null;
			return;
		}
		tag.getObjectFactory();
		// A missing MerchandiseIssuer sub-element clears the issuer. An issuer element without
		// attributes leaves it unchanged.
		if (!"MerchandiseIssuer".equals( tag.getName())) {
			tag = tag.getSubElement("MerchandiseIssuer");
			if (tag == null) {
				_MerchandiseIssuer = null;
				return;
			}
		}
		// An issuer element without attributes leaves the current value untouched
		XmlAttributeList attrs = tag.getAttributeList();
		if (attrs == null || attrs.getLength() < 1) {
			return;
		}
		// The object is built from the element by ObjectFactory. The cast requires the result to
		// be a MerchandiseIssuer.
		_MerchandiseIssuer =
		(MerchandiseIssuer)
		ObjectFactory
		.createObject(
		tag);
		return;
	}
	public void setToken(XmlElement tag) {
		// The list is cleared first, so a null tag or a tag with no Token children leaves it
		// empty.
		_Token.removeAllElements();
		if (tag == null) return;
		int len = tag.getNumSubElements();
		for (int i = 0; i < len; i++) {
			// Only direct sub-elements named Token are taken. Others are skipped, as are any for
			// which the factory returns null.
			XmlElement x = tag.getSubElementAt(i);
			if (!"Token".equals(x.getName())) continue;
			Object obj = ObjectFactory.createObject(Token.class.getName(), x);
			if (obj != null) {
				_Token.addElement(obj);
			}
		}
	}
}
