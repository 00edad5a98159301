/*
 * Holds the three child objects of a request element, product, tender and beneficiary, and moves
 * them between XML and Java objects. fromXml finds the request element and hands it to one setter
 * per child; each setter finds its own child element and builds the object through ObjectFactory.
 * toXml writes the same three children back, in that order, between a request start tag and end
 * tag, leaving out any that is null. getValidationErrors runs XmlValidator over the three fields,
 * and isValid reduces that result to a boolean.
 */
package belvidor.esocketserver.xml.otaservice;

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

public class Request implements XmlObject
                             , Validateable
                             , Serializable
{
   



   /**
    * Set from the product child element by setProduct(XmlElement), or directly; toXml writes it
    * first and validation checks it first.
    */
   protected Product _Product;

   protected Tender _Tender;

   protected Beneficiary _Beneficiary;

   public void fromXml( XmlElement xml )
   {
         if ( xml == null ) { return; }
         // An element with another name is treated as a parent: its request sub-element is used
         // instead, and the parent's object factory is copied onto it so the setters below see the
         // same factory. If there is no such sub-element, nothing is changed.
         if (!"request".equals(xml.getName())) {
            XmlObjectFactory factory = xml.getObjectFactory();
        xml = xml.getSubElement( "request" );
            if ( xml == null ) { return; }
            xml.setObjectFactory( factory );
         }
        // Each setter gets the request element and looks up its own child, so a missing child sets
        // that field to null.
        setProduct( xml );
        setTender( xml );
        setBeneficiary( xml );
   }

     public void toXml( OutputStream stream, String indent,
      boolean embed_files )
   {
      // An XmlOutputStream is used as it is and indent is ignored; any other stream is wrapped in
      // a FormattedOutputStream that indents with the given string.
      if ( stream instanceof XmlOutputStream )
      {
         toXml( stream, embed_files );
      }
      else
      {
         FormattedOutputStream out = new FormattedOutputStream( stream );
         out.setIndentString( indent );
         toXml( out, embed_files );
      }
   }

   public void toXml( OutputStream outputStream, boolean embed_files )
   {
      XmlOutputStream out = null;
      if ( outputStream instanceof XmlOutputStream )
      {
         out = (XmlOutputStream)outputStream;
      }
      else
      {
         // A plain stream gets a RawOutputStream, so output from this overload is not indented.
         out = new RawOutputStream( outputStream );
      }

      out.writeStartTag( "request"
                       , false );
      // Indent is raised only for a formatted stream and must be lowered again before the end tag,
      // or the closing tag and later siblings come out one level too deep.
      if ( out instanceof FormattedOutputStream )
      {
         ((FormattedOutputStream)out).incrementIndent();
      }
       Object Product_value = getProduct();
      // A null field fails instanceof and is left out, so a request without a tender writes just
      // product and beneficiary.
      if ( Product_value instanceof XmlObject )
      {
         out.write( null, (XmlObject)Product_value, embed_files );
      }

      Object Tender_value = getTender();
      if ( Tender_value instanceof XmlObject )
      {
         out.write( null, (XmlObject)Tender_value, embed_files );
      }

      Object Beneficiary_value = getBeneficiary();
      if ( Beneficiary_value instanceof XmlObject )
      {
         out.write( null, (XmlObject)Beneficiary_value, embed_files );
      }

      if ( out instanceof FormattedOutputStream )
      {
         ((FormattedOutputStream)out).decrementIndent();
      }
     out.writeEndTag( "request" );
   }


   public boolean isValid()
   {
      if ( !(this instanceof Validateable) ) { return true; }
      // Passing true stops at the first failure, which is enough to decide the answer; a null or
      // empty result means valid.
      java.util.Vector errors = getValidationErrors(true);
      if (errors != null && errors.size() >= 1) { return false; }
      return true;
   }

   public String birthCertificate()
   {
      return "1hgerup:et5kx8g5:zdh10d";
   }

   public Request()
   {
   }

   public Request( XmlElement root )
   {
      fromXml( root );
   }



   public Tender getTender()
   {
      return _Tender;
   }

   public void setTender( Tender obj )
   {
      _Tender = obj;
   }

   /**
    * Accepts either the tender element itself or its parent; a null argument, or a parent without
    * a tender child, clears the field. An element with no attributes returns early and leaves the
    * field as it was. Otherwise the object from ObjectFactory.createObject is cast to Tender, so
    * any other type there throws ClassCastException.
    */
   public void setTender( XmlElement xml )
   {
      if ( xml == null ) 
      {
         _Tender = null;
         return;
      }

     xml.getObjectFactory();

      if (!"tender".equals(xml.getName()))
      {
         xml = xml.getSubElement( "tender" );
         if ( xml == null ) 
         {
            _Tender = null;
            return;
         }
      }

      XmlAttributeList attributes = xml.getAttributeList();
      if ( attributes == null || attributes.getLength() < 1 ) { return; }

      _Tender =
      (Tender)ObjectFactory.createObject(xml);

   }









   





   public String getXmlTagName()
   {
      return "request"; 
   }








   public Beneficiary getBeneficiary()
   {
      return _Beneficiary;
   }

   public void setBeneficiary( Beneficiary obj )
   {
      _Beneficiary = obj;
   }

   /**
    * Same lookup as setTender, for the beneficiary child.
    */
   public void setBeneficiary( XmlElement xml )
   {
      if ( xml == null ) 
      {
         _Beneficiary = null;
         return;
      }

     xml.getObjectFactory();

      if (!"beneficiary".equals(xml.getName()))
      {
         xml = xml.getSubElement( "beneficiary" );
         if ( xml == null ) 
         {
            _Beneficiary = null;
            return;
         }
      }

      XmlAttributeList attributes = xml.getAttributeList();
      if ( attributes == null || attributes.getLength() < 1 ) { return; }

      _Beneficiary =
      (Beneficiary)ObjectFactory.createObject(xml);

   }


























































   public static String getClassXmlTagName()
   {
     return "request"; 
   }

   public Vector getValidationErrors()
   {
      return getValidationErrors(false);
   }

   /**
    * Checks product, tender and beneficiary in that order and adds messages to one vector. With
    * return_on_error true it returns right after the first failing check, so later fields go
    * unchecked; with false every field is checked. Returns null, not an empty vector, when nothing
    * failed, so callers must test for null.
    */
   public Vector getValidationErrors( boolean return_on_error )
   {
      Vector errors = new java.util.Vector();
      if (!XmlValidator.isValid(_Product , "Product"
        , "Empty", "request->product", false , errors, return_on_error) && return_on_error) { return errors; }
      if (!XmlValidator.isValid(_Tender , "Tender"
        , "Empty", "request->tender", false , errors, return_on_error) && return_on_error) { return errors; }
      if (!XmlValidator.isValid(_Beneficiary , "Beneficiary"
        , "Empty", "request->beneficiary", false , errors, return_on_error) && return_on_error) { return errors; }
      if ( errors.size() < 1 ) { return null; }
      return errors;
   }

   public Product getProduct()
   {
      return _Product;
   }

   public void setProduct( Product obj )
   {
      _Product = obj;
   }

   /**
    * Same lookup as setTender, for the product child; fromXml calls it first.
    */
   public void setProduct( XmlElement xml )
   {
      if ( xml == null ) 
      {
         _Product = null;
         return;
      }

     xml.getObjectFactory();

      if (!"product".equals(xml.getName()))
      {
         xml = xml.getSubElement( "product" );
         if ( xml == null ) 
         {
            _Product = null;
            return;
         }
      }

      XmlAttributeList attributes = xml.getAttributeList();
      if ( attributes == null || attributes.getLength() < 1 ) { return; }

      _Product =
      (Product)ObjectFactory.createObject(xml);

   }



}
