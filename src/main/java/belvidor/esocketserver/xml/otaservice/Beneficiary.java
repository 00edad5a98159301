/*
 * Maps a beneficiary XML element to and from two string attributes, ref_no and msisdn. fromXml
 * reads them through the setters, and toXml writes them back as a single start tag with no
 * children. Validation has no checks, so any combination of values, including nulls, counts as
 * valid.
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

public class Beneficiary implements XmlObject, Validateable, Serializable 
{
   protected String	_Ref_no = null;
   protected String	_Msisdn = null;

   public void fromXml(XmlElement xml)
   {
      if (xml == null) return;
      // If the element is not beneficiary itself, a sub-element of that name is used; when none
      // exists, both fields keep their previous values.
      if (!"beneficiary".equals(xml.getName()))
      {
         xml = xml.getSubElement("beneficiary");
         if (xml == null) return;
      }

      setRef_no(xml.getAttribute("ref_no"));
      setMsisdn(xml.getAttribute("msisdn"));
   }
   public void toXml(java.io.OutputStream stream, String indent,
      boolean embed_files)
   {
      // Only a plain stream is wrapped with the given indent; an existing XmlOutputStream is
      // passed through as is.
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
      attrs.add("ref_no", _Ref_no);
      attrs.add("msisdn", _Msisdn);

      // Like the other leaf elements, the start tag is written with true and no matching
      // writeEndTag follows.
      out.writeStartTag("beneficiary", attrs, true);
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
   { return ("1hgerup:et5kx8gk:18txejg"); }

   public Beneficiary()
   { }

   /**
    * Delegates to fromXml, so a null root, or one without a beneficiary element, yields an object
    * with both fields null.
    */
   public Beneficiary(XmlElement root) 
   { fromXml(root); }
   public String getMsisdn()
   { return (_Msisdn); }

   public void setMsisdn(String newValue)
   { _Msisdn = newValue; }

   public String getXmlTagName() 
   { return ("beneficiary"); }

   public static String getClassXmlTagName() 
   { return ("beneficiary"); }

   public String getRef_no()
   { return (_Ref_no); }
   public java.util.Vector getValidationErrors()
   { return (getValidationErrors(false)); }
   public java.util.Vector getValidationErrors(boolean return_on_error)
   {
      java.util.Vector errors = new java.util.Vector();
     
      if (errors.size() < 1) return (null);
      return (errors);
   }

   public void setRef_no(String newValue)
   { _Ref_no = newValue; }

}
