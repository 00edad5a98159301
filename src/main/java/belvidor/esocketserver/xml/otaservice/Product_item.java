/*
 * Maps a product_item XML element to and from nine string attributes, among them pin, serial
 * number, amount, tax amount and expiry date. fromXml copies each attribute through its setter,
 * and toXml writes all nine back on one start tag with no child content. Every value is kept as
 * the raw attribute string, with no parsing of amounts or dates. Validation has no checks, so any
 * field state is reported valid.
 */
package belvidor.esocketserver.xml.otaservice;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.Serializable;

public class Product_item implements XmlObject, Validateable, Serializable 
{
   protected String	_Pin = null;
   protected String	_Item_message = null;
   protected String	_Serial_number = null;
   protected String	_Descriptive_value = null;
   protected String	_Product_name = null;
   protected String	_Amount = null;
   protected String	_Network_name = null;
   protected String	_Expiry_date = null;
   protected String	_Tax_amount = null;

   public void fromXml(XmlElement xml)
   {
      if (xml == null) return;
      // If the element is not product_item itself, a sub-element with that name is used. A null
      // element or a missing sub-element returns with all nine fields unchanged.
      if (!"product_item".equals(xml.getName()))
      {
         xml = xml.getSubElement("product_item");
         if (xml == null) return;
      }

      // Every field is replaced with whatever getAttribute returns for it, so an attribute absent
      // from this element still overwrites any value set earlier.
      setPin(xml.getAttribute("pin"));
      setItem_message(xml.getAttribute("item_message"));
      setSerial_number(xml.getAttribute("serial_number"));
      setDescriptive_value(xml.getAttribute("descriptive_value"));
      setProduct_name(xml.getAttribute("product_name"));
      setAmount(xml.getAttribute("amount"));
      setNetwork_name(xml.getAttribute("network_name"));
      setExpiry_date(xml.getAttribute("expiry_date"));
      setTax_amount(xml.getAttribute("tax_amount"));
   }
   public String getSerial_number()
   { return (_Serial_number); }

   public void setSerial_number(String newValue)
   { _Serial_number = newValue; }

   public String getItem_message()
   { return (_Item_message); }

   public void setItem_message(String newValue)
   { _Item_message = newValue; }

   public void toXml(java.io.OutputStream stream, String indent,
      boolean embed_files)
   {
      // An existing XmlOutputStream ignores the indent argument; only a plain stream is wrapped in
      // a FormattedOutputStream with it.
      if (stream instanceof XmlOutputStream)
         toXml(stream, embed_files);
      else
      {
         FormattedOutputStream out = new FormattedOutputStream(stream);
         out.setIndentString(indent);
         toXml(out, embed_files);
      }
   }

   public void toXml(java.io.OutputStream stream, boolean embed_files)
   {
      // A plain stream that reaches this overload directly is wrapped in a RawOutputStream
      // instead.
      XmlOutputStream out = null;
      if (stream instanceof XmlOutputStream)
         out = (XmlOutputStream)stream;
      else
         out = new RawOutputStream(stream);


      // Attributes are written in the same order fromXml reads them, with pin first and tax_amount
      // last.
      XmlAttributeList attrs = new XmlAttributeList();
      attrs.add("pin", _Pin);
      attrs.add("item_message", _Item_message);
      attrs.add("serial_number", _Serial_number);
      attrs.add("descriptive_value", _Descriptive_value);
      attrs.add("product_name", _Product_name);
      attrs.add("amount", _Amount);
      attrs.add("network_name", _Network_name);
      attrs.add("expiry_date", _Expiry_date);
      attrs.add("tax_amount", _Tax_amount);

      // Passing true with no writeEndTag matches the other leaf elements; a container such as
      // Ota_service passes false and closes its element explicitly.
      out.writeStartTag("product_item", attrs, true);
   }

   public String getDescriptive_value()
   { return (_Descriptive_value); }
   public boolean isValid()
   {
if (!(this instanceof Validateable)) return (true);

      // getValidationErrors never adds an error, so it returns null and this method returns true
      // for any field values.
      java.util.Vector errors = getValidationErrors(true);
      if (errors != null &&
         errors.size() >= 1)
         return (false);

      return (true);
   }
   public void setDescriptive_value(String newValue)
   { _Descriptive_value = newValue; }

   public String getAmount()
   { return (_Amount); }

   public void setAmount(String newValue)
   { _Amount = newValue; }

   public String birthCertificate()
   { return ("1hgerup:et5kx8h0:1302wt7"); }

   public Product_item()
   { }

   /**
    * Delegates to fromXml, so a null root, or one without a product_item element, leaves all nine
    * fields null.
    */
   public Product_item(XmlElement root) 
   { fromXml(root); }

   public String getNetwork_name()
   { return (_Network_name); }

   public void setNetwork_name(String newValue)
   { _Network_name = newValue; }

   public String getXmlTagName() 
   { return ("product_item"); }

   public String getPin()
   { return (_Pin); }

   public void setPin(String newValue)
   { _Pin = newValue; }

   public String getExpiry_date()
   { return (_Expiry_date); }

   public void setExpiry_date(String newValue)
   { _Expiry_date = newValue; }

   public String getTax_amount()
   { return (_Tax_amount); }

   public void setTax_amount(String newValue)
   { _Tax_amount = newValue; }

   public String getProduct_name()
   { return (_Product_name); }

   public void setProduct_name(String newValue)
   { _Product_name = newValue; }

   public static String getClassXmlTagName() 
   { return ("product_item"); }
   public java.util.Vector getValidationErrors()
   { return (getValidationErrors(false)); }
   public java.util.Vector getValidationErrors(boolean return_on_error)
   {
      java.util.Vector errors = new java.util.Vector();
     
      if (errors.size() < 1) return (null);
      return (errors);
   }
}
