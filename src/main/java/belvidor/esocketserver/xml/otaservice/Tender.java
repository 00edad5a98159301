/*
 * Holds a tender element's four attributes, type, msisdn, other_ref and card_name; the element has
 * no children. fromXml reads each attribute through its setter, and toXml writes them back on a
 * single start tag with nothing after it. The TYPE_ constants list the allowed type values and are
 * collected in _TYPE_ARRAY, which getValidationErrors passes to XmlValidator to check the type;
 * setType itself stores any string.
 */
package belvidor.esocketserver.xml.otaservice;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

public class Tender implements XmlObject
                             , Validateable
                             , Serializable
{
   



   public static final String TYPE_WALLET = "wallet";  
   public static final String TYPE_POSTPAY_ACCOUNT = "postpay_account";  
   public static final String TYPE_PIN_AUTH_ONLY = "pin_auth_only";  
   public static final String TYPE_OTHER = "other";  

   /**
    * Holds the constants in the same order; in this class it is used only as the allowed list in
    * getValidationErrors.
    */
   protected static final String _TYPE_ARRAY [] =
   {
      TYPE_WALLET,
      TYPE_POSTPAY_ACCOUNT,
      TYPE_PIN_AUTH_ONLY,
      TYPE_OTHER
    };


   /**
    * Defaults to wallet for an object built with the no-argument constructor; fromXml replaces it
    * with whatever getAttribute returns for type.
    */
   protected String _Type = "wallet";

   protected String _Msisdn = null;

   protected String _Other_ref = null;

   protected String _Card_name = null;

   public void fromXml( XmlElement xml )
   {
         if ( xml == null ) { return; }
         // Unlike Request and Response, the parent's object factory is not copied onto the found
         // child.
         if (!"tender".equals(xml.getName()))
         {
            xml = xml.getSubElement( "tender" );
            if ( xml == null ) { return; }
         }
       setType( xml.getAttribute("type") );
      setMsisdn( xml.getAttribute("msisdn") );
      setOther_ref( xml.getAttribute("other_ref") );
      setCard_name( xml.getAttribute("card_name") );
   }

     public void toXml( OutputStream stream, String indent,
      boolean embed_files )
   {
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
         out = new RawOutputStream( outputStream );
      }

     XmlAttributeList attrs = null;


      // Attribute order in the output is type, msisdn, other_ref, card_name, and add is called for
      // all four whatever their value.
      attrs = new XmlAttributeList();
      attrs.add( "type"
             , _Type );
      attrs.add( "msisdn"
             , _Msisdn );
      attrs.add( "other_ref"
             , _Other_ref );
      attrs.add( "card_name"
             , _Card_name );


      // No children or end tag are written after this call, so this start tag is the element's
      // entire output.
      out.writeStartTag( "tender"
                       , attrs
                       , true );
   }


   public boolean isValid()
   {
      if ( !(this instanceof Validateable) ) { return true; }
      java.util.Vector errors = getValidationErrors(true);
      if (errors != null && errors.size() >= 1) { return false; }
      return true;
   }

   public String birthCertificate()
   {
      return "1hgerup:et5kx8g5:1bratjv";
   }

   public Tender()
   {
   }

   public Tender( XmlElement root )
   {
      fromXml( root );
   }



   public String getMsisdn()
   {
      return _Msisdn;
   }

   public void setMsisdn( String newValue )
   {
      _Msisdn = newValue;
   }









   public String getCard_name()
   {
      return _Card_name;
   }

   public void setCard_name( String newValue )
   {
      _Card_name = newValue;
   }



   public String getXmlTagName()
   {
      return "tender"; 
   }

   public String getType()
   {
      return _Type;
   }

   /**
    * No check against _TYPE_ARRAY happens here; an unknown value such as card is stored and is
    * reported only by getValidationErrors.
    */
   public void setType( String enumValue )
   {
      _Type = enumValue;
   }





































public static String getClassXmlTagName()
   {
     return "tender"; 
   }

   public Vector getValidationErrors()
   {
      return getValidationErrors(false);
   }

   /**
    * Only type is validated, against _TYPE_ARRAY; msisdn, other_ref and card_name are not checked.
    * Returns null when type passes.
    */
   public Vector getValidationErrors( boolean return_on_error )
   {
      Vector errors = new java.util.Vector();
      if (!XmlValidator.isValid(_Type, "Type", "Attribute"
        , "tender->type", _TYPE_ARRAY, false
        , errors) && return_on_error) { return errors; }
      if ( errors.size() < 1 ) { return null; }
      return errors;
   }

   public String getOther_ref()
   {
      return _Other_ref;
   }

   public void setOther_ref( String newValue )
   {
      _Other_ref = newValue;
   }
}
