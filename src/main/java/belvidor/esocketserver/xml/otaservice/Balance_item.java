/*
 * Maps a balance_item XML element to and from five string attributes: quantity description, expiry
 * date, product name, quantity and product code. Parsing goes through fromXml, either directly or
 * through the XmlElement constructor. Writing goes through toXml, which emits the same five
 * attributes on a single start tag with no child content. Values stay as raw strings with no
 * conversion, and validation reports no errors for any field state.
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

public class Balance_item implements XmlObject, Validateable, Serializable 
{
   protected String	_Quantity_description = null;
   protected String	_Expiry_date = null;
   protected String	_Product_name = null;
   protected String	_Quantity = null;
   protected String	_Product_code = null;

   public void fromXml(XmlElement xml)
   {
      // A null element leaves all fields as they were. When the given element is not itself
      // balance_item, a sub-element of that name is looked up instead, and if there is none the
      // fields are also left untouched.
      if (xml == null) return;
      if (!"balance_item".equals(xml.getName()))
      {
         xml = xml.getSubElement("balance_item");
         if (xml == null) return;
      }

      // Each setter overwrites its field with whatever getAttribute returns, so reading into an
      // existing object replaces all five values rather than merging them.
      setQuantity_description(xml.getAttribute("quantity_description"));
      setExpiry_date(xml.getAttribute("expiry_date"));
      setProduct_name(xml.getAttribute("product_name"));
      setQuantity(xml.getAttribute("quantity"));
      setProduct_code(xml.getAttribute("product_code"));
   }
   public void toXml(java.io.OutputStream stream, String indent,
      boolean embed_files)
   {
      // The indent only takes effect when a plain stream is wrapped here; a stream that is already
      // an XmlOutputStream keeps its own formatting.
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
      XmlOutputStream out = null;
      if (stream instanceof XmlOutputStream)
         out = (XmlOutputStream)stream;
      else
         out = new RawOutputStream(stream);


      XmlAttributeList attrs = new XmlAttributeList();
      attrs.add("quantity_description", _Quantity_description);
      attrs.add("expiry_date", _Expiry_date);
      attrs.add("product_name", _Product_name);
      attrs.add("quantity", _Quantity);
      attrs.add("product_code", _Product_code);

      // Passing true goes with the lack of a writeEndTag call here, whereas Ota_service passes
      // false and closes its element explicitly.
      out.writeStartTag("balance_item", attrs, true);
   }
   public boolean isValid()
   {
if (!(this instanceof Validateable)) return (true);

      java.util.Vector errors = getValidationErrors(true);
      if (errors != null &&
         errors.size() >= 1)
         return (false);

      return (true);
   }
   public String birthCertificate()
   { return ("1hgerup:et5kx8h0:5dg4sd"); }

   public Balance_item()
   { }

   public Balance_item(XmlElement root) 
   { fromXml(root); }

   public String getXmlTagName() 
   { return ("balance_item"); }

   public String getQuantity_description()
   { return (_Quantity_description); }

   public void setQuantity_description(String newValue)
   { _Quantity_description = newValue; }

   public String getQuantity()
   { return (_Quantity); }

   public void setQuantity(String newValue)
   { _Quantity = newValue; }

   public String getExpiry_date()
   { return (_Expiry_date); }

   public void setExpiry_date(String newValue)
   { _Expiry_date = newValue; }

   public String getProduct_code()
   { return (_Product_code); }

   public void setProduct_code(String newValue)
   { _Product_code = newValue; }

   public String getProduct_name()
   { return (_Product_name); }

   public void setProduct_name(String newValue)
   { _Product_name = newValue; }

   public static String getClassXmlTagName() 
   { return ("balance_item"); }
   public java.util.Vector getValidationErrors()
   { return (getValidationErrors(false)); }
   public java.util.Vector getValidationErrors(boolean return_on_error)
   {
      java.util.Vector errors = new java.util.Vector();
     
      // The vector is created empty and nothing is added to it, so this always returns null and
      // isValid always returns true.
      if (errors.size() < 1) return (null);
      return (errors);
   }
}
