/*
 * Holds a response element's code and message attributes, one optional product_item child and a
 * list of balance_item children. fromXml locates the response element, reads the two attributes,
 * then lets setProduct_item and setBalance_item pull their children from it. toXml writes code and
 * message as attributes on the start tag, then the product_item if set, then the balance_item
 * vector, then the end tag. The balance list is a Vector that these methods keep non-null, with
 * index-checked accessors that return null or do nothing when the index is out of range.
 * Validation covers the product_item and the balance list, not the attributes.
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

public class Response implements XmlObject
                             , Validateable
                             , Serializable
{
   



   protected String _Message = null;

   protected String _Code = null;

   protected Product_item _Product_item = null;

   /**
    * Starts empty rather than null; setBalance_item(Vector) either clears it or replaces it with a
    * clone, so the vector passed in is not shared, though its elements are.
    */
   protected java.util.Vector _Balance_item = new java.util.Vector();

   public void fromXml( XmlElement xml )
   {
         if ( xml == null ) { return; }
         // As in Request, a parent element is searched for a response child, which then receives
         // the parent's object factory.
         if (!"response".equals(xml.getName())) {
            XmlObjectFactory factory = xml.getObjectFactory();
        xml = xml.getSubElement( "response" );
            if ( xml == null ) { return; }
            xml.setObjectFactory( factory );
         }
       setMessage( xml.getAttribute("message") );
      setCode( xml.getAttribute("code") );
        setProduct_item( xml );
        setBalance_item( xml );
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


      // Attributes are added code first, then message, which fixes their order in the output; add
      // is called for both whatever their value.
      attrs = new XmlAttributeList();
      attrs.add( "code"
             , _Code );
      attrs.add( "message"
             , _Message );


      out.writeStartTag( "response"
                       , attrs
                       , false );
      if ( out instanceof FormattedOutputStream )
      {
         ((FormattedOutputStream)out).incrementIndent();
      }
       Object Product_item_value = getProduct_item();
      if ( Product_item_value instanceof XmlObject )
      {
         out.write( null, (XmlObject)Product_item_value, embed_files );
      }

      // The whole vector goes to the stream in one call, while the single product_item above is
      // skipped when null.
      out.write( null, getBalance_item(), embed_files );

      if ( out instanceof FormattedOutputStream )
      {
         ((FormattedOutputStream)out).decrementIndent();
      }
     out.writeEndTag( "response" );
   }


   public boolean isValid()
   {
      if ( !(this instanceof Validateable) ) { return true; }
      java.util.Vector errors = getValidationErrors(true);
      if (errors != null && errors.size() >= 1) { return false; }
      return true;
   }

   public java.util.Vector getBalance_item()
   {
      return _Balance_item;
   }

   public void setBalance_item( java.util.Vector newVector )
   {
      // A null argument empties the current list in place instead of storing null, so the field
      // stays non-null for getBalance_itemAt and the other index checks; any other vector is
      // cloned.
      if (newVector == null) { _Balance_item.removeAllElements(); }
      else { _Balance_item = (java.util.Vector)newVector.clone(); }
   }

   public String birthCertificate()
   {
      return "1hgerup:et5kx8h0:hcgxjm";
   }

   public Response()
   {
   }

   public Response( XmlElement root )
   {
      fromXml( root );
   }



   public Balance_item getBalance_itemAt( int index )
   {
      // An index out of range returns null instead of throwing; the cast requires every stored
      // element to be a Balance_item.
      if ( index < 0 || index >= _Balance_item.size() ) { return null; }
      return (Balance_item)_Balance_item.elementAt( index );
   }

   /**
    * Clears the list first, then scans only the direct children of the given element, in document
    * order, and keeps those named balance_item. For example, a response with children
    * balance_item, other, balance_item yields two entries. A null result from
    * ObjectFactory.createObject is dropped.
    */
   public void setBalance_item( XmlElement xml )
   {
      _Balance_item.removeAllElements();
      if ( xml == null ) { return; }

      int num_elements = xml.getNumSubElements();
      for (int i=0; i<num_elements; i++)
      {
         XmlElement x = xml.getSubElementAt( i );
         if ("balance_item".equals(x.getName()))
         {
            Object obj = 
            ObjectFactory.createObject(
             (balanceItemClass != null ? balanceItemClass : (balanceItemClass = classForName( "belvidor.esocketserver.xml.otaservice.Balance_item" ))).getName(), x);
            if (obj != null) { _Balance_item.addElement(obj); }
         }
      }
   }

   public void setBalance_itemAt( Balance_item obj, int index )
   {
      // A null object, or an index outside 0 to size minus one, leaves the list unchanged; this
      // method replaces an entry and never appends.
      if ( obj == null ) { return; }
      if ( index < 0 || index >= _Balance_item.size() )
      {
         return;
      }
      _Balance_item.setElementAt( obj, index );
   }

   public void removeBalance_item( Balance_item obj )
   {
      if ( obj == null ) { return; }
      // Vector.removeElement removes only the first element equal to obj.
      _Balance_item.removeElement( obj );
   }





   public String getXmlTagName()
   {
      return "response"; 
   }

   public String getMessage()
   {
      return _Message;
   }

   public void setMessage( String newValue )
   {
      _Message = newValue;
   }
















   public int getBalance_itemCount()
   {
      if ( _Balance_item == null ) { return 0; }
      return _Balance_item.size();
   }

   /**
    * An index out of range is ignored, as in the other index-based methods.
    */
   public void removeBalance_itemAt( int index )
   {
      if ( index < 0 || index >= _Balance_item.size() )
      {
         return;
      }
      _Balance_item.removeElementAt( index );
   }





























































   public Product_item getProduct_item()
   {
      return _Product_item;
   }

   public void setProduct_item( Product_item obj )
   {
      _Product_item = obj;
   }

   /**
    * Same lookup as in Request: takes the product_item element or its parent, clears the field
    * when none is found, keeps the old value when the element has no attributes, and casts the
    * created object to Product_item.
    */
   public void setProduct_item( XmlElement xml )
   {
      if ( xml == null ) 
      {
         _Product_item = null;
         return;
      }

     xml.getObjectFactory();

      if (!"product_item".equals(xml.getName()))
      {
         xml = xml.getSubElement( "product_item" );
         if ( xml == null ) 
         {
            _Product_item = null;
            return;
         }
      }

      XmlAttributeList attributes = xml.getAttributeList();
      if ( attributes == null || attributes.getLength() < 1 ) { return; }

      _Product_item =
      (Product_item)ObjectFactory.createObject(xml);

   }






























   /**
    * Appends to the end, so list order is call order; null is ignored.
    */
   public void addBalance_item( Balance_item obj )
   {
      if ( obj == null ) { return; }
      _Balance_item.addElement( obj );
   }

























   /**
    * Filled on first use by setBalance_item(XmlElement) and shared by all instances.
    */
   static private Class balanceItemClass;
    private static Class classForName(String name)
    {
        try
        {
            return Class.forName( name );
        }
        catch ( ClassNotFoundException classnotfoundexception )
        {
            // A missing class becomes NoClassDefFoundError, an Error, so callers do not have to
            // catch a checked exception.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
   public static String getClassXmlTagName()
   {
     return "response"; 
   }

   public Vector getValidationErrors()
   {
      return getValidationErrors(false);
   }

   /**
    * Checks product_item, then the whole balance list. As in Request, return_on_error stops after
    * the first failure, and a result with no errors is null.
    */
   public Vector getValidationErrors( boolean return_on_error )
   {
      Vector errors = new java.util.Vector();
      if (!XmlValidator.isValid(_Product_item , "Product_item"
        , "Empty", "response->product_item", false , errors, return_on_error) && return_on_error) { return errors; }
      if (!XmlValidator.isValid(_Balance_item , "Balance_item"
        , "Empty", "response->balance_item", false , errors, return_on_error) && return_on_error) { return errors; }
      if ( errors.size() < 1 ) { return null; }
      return errors;
   }

   public String getCode()
   {
      return _Code;
   }

   public void setCode( String newValue )
   {
      _Code = newValue;
   }




}
