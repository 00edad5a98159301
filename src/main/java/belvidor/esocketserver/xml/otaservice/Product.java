/*
 * Maps a product XML element to and from five string attributes: name, amount, quantity, id and
 * institution_id. fromXml copies each attribute through its setter, and toXml writes them back on
 * one start tag with no children. Values stay as raw strings, and validation has no checks.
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

public class Product implements XmlObject, Validateable, Serializable 
{
   protected String	_Name = null;
   protected String	_Amount = null;
   protected String	_Quantity = null;
   protected String	_Id = null;
   protected String	_Institution_id = null;

   public String getId()
   { return (_Id); }

   public void fromXml(XmlElement xml)
   {
      if (xml == null) return;
      // A product element is used directly; any other element is searched for a product
      // sub-element. A null element or a missing sub-element leaves every field unchanged.
      if (!"product".equals(xml.getName()))
      {
         xml = xml.getSubElement("product");
         if (xml == null) return;
      }

      // Each field is overwritten with the result of getAttribute, so reading into a used object
      // replaces all five values.
      setName(xml.getAttribute("name"));
      setAmount(xml.getAttribute("amount"));
      setQuantity(xml.getAttribute("quantity"));
      setId(xml.getAttribute("id"));
      setInstitution_id(xml.getAttribute("institution_id"));
   }

   public void setId(String newValue)
   { _Id = newValue; }

   public void toXml(java.io.OutputStream stream, String indent,
      boolean embed_files)
   {
      // The indent applies only when a plain stream is wrapped here; an XmlOutputStream goes
      // straight to the other overload.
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


      // Attributes are written as name, amount, quantity, institution_id, id, which differs from
      // the order fromXml reads them in. Reading does not depend on this order because each
      // attribute is fetched by name.
      XmlAttributeList attrs = new XmlAttributeList();
      attrs.add("name", _Name);
      attrs.add("amount", _Amount);
      attrs.add("quantity", _Quantity);
      attrs.add("institution_id", _Institution_id);
      attrs.add("id", _Id);

      out.writeStartTag("product", attrs, true);
   }

   public String getAmount()
   { return (_Amount); }
   public boolean isValid()
   {
if (!(this instanceof Validateable)) return (true);

      java.util.Vector errors = getValidationErrors(true);
      if (errors != null &&
         errors.size() >= 1)
         return (false);

      return (true);
   }
   public void setAmount(String newValue)
   { _Amount = newValue; }

   public String birthCertificate()
   { return ("1hgerup:et5kx8g5:162jptb"); }

   public Product()
   { }

   /**
    * Delegates to fromXml, so a null root gives a product with every field null.
    */
   public Product(XmlElement root) 
   { fromXml(root); }

   public String getXmlTagName() 
   { return ("product"); }

   public String getQuantity()
   { return (_Quantity); }

   public void setQuantity(String newValue)
   { _Quantity = newValue; }

   public String getInstitution_id()
   { return (_Institution_id); }

   public void setInstitution_id(String newValue)
   { _Institution_id = newValue; }

   public String getName()
   { return (_Name); }

   public void setName(String newValue)
   { _Name = newValue; }

   public static String getClassXmlTagName() 
   { return ("product"); }
   public java.util.Vector getValidationErrors()
   { return (getValidationErrors(false)); }
   public java.util.Vector getValidationErrors(boolean return_on_error)
   {
      java.util.Vector errors = new java.util.Vector();
     
      if (errors.size() < 1) return (null);
      return (errors);
   }
}
