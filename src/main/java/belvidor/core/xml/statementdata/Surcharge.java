/*
 * Holds the amount and sign of a Surcharge element as two separate strings and converts them to
 * and from XML. fromXml reads both from the element passed in or its Surcharge sub element, and
 * toXml writes them in the same order inside Surcharge tags. getValidationErrors checks each value
 * in turn, and isValid reduces the resulting list to a boolean.
 */
package belvidor.core.xml.statementdata;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

//------------------------------------------------------------------------------------------------
// Surcharge
//------------------------------------------------------------------------------------------------

public class Surcharge implements XmlObject, Validateable , Serializable { 

  // member variables 
  //------------------------------------------------------------------------------------------------
  protected  java.lang.String  _Amount = null;
  /**
   * Kept apart from _Amount; neither value is parsed or combined anywhere here.
   */
  protected  java.lang.String  _Sign   = null;  
  
  // default constructor 
  //------------------------------------------------------------------------------------------------
  public Surcharge() {

  } 

  // constructor
  //------------------------------------------------------------------------------------------------
  public Surcharge( XmlElement root ) {
    // Fills both fields at once; if no Surcharge element is found, they stay null.
    fromXml( root );
  }

  // getXmlTagName
  //------------------------------------------------------------------------------------------------
  public String  getXmlTagName() {
    // The same literal tag is used in fromXml and toXml, so all must change together.
    return "Surcharge";
  } 

  // getAmount
  //------------------------------------------------------------------------------------------------
  public  java.lang.String   getAmount() {
    return _Amount;
  }

  // setAmount
  //------------------------------------------------------------------------------------------------
  public void setAmount( java.lang.String  newValue ) {
    _Amount = newValue;
  }

  // getSign
  //------------------------------------------------------------------------------------------------
  public  java.lang.String   getSign() {
    return _Sign;
  }

  // setSign
  //------------------------------------------------------------------------------------------------
  public void setSign( java.lang.String  newValue ) {
    _Sign = newValue;
  }

  // getClassXmlTagName
  //------------------------------------------------------------------------------------------------
  public static String getClassXmlTagName() {
    // Same tag as getXmlTagName, available without an instance.
    return "Surcharge";
  } 

  // getValidationErrors - get all validation errors
  //------------------------------------------------------------------------------------------------
  public Vector getValidationErrors() {
    // Collects every error by passing false for return_on_error.
    return getValidationErrors( false );
  }

  // getValidationErrors - get all validation errors or up until the first error
  //------------------------------------------------------------------------------------------------
  public Vector getValidationErrors(boolean return_on_error) {
    Vector errors = new Vector();
   
    // Amount is checked before Sign; with return_on_error set, a failing Amount returns at once
    // and Sign is not checked, otherwise both results go into the same list. The -1 and true are
    // passed to the validator in the same form for both.
    if ( XmlValidator.isValid( _Amount, "Amount", "Element", "Surcharge->Amount", -1, true, errors ) == false )
      if ( return_on_error ) return errors;
      
    if ( XmlValidator.isValid( _Sign, "Sign", "Element", "Surcharge->Sign", -1, true, errors ) == false )
      if ( return_on_error ) return errors;
   
    // No errors gives null rather than an empty list.
    if ( errors.size() < 1 ) return null;
    return errors;
  } 
  
  // birthCertificate
  //------------------------------------------------------------------------------------------------
  public String birthCertificate() {
    // Fixed identifier string, different from the one each other class here returns.
    return "1bqowo9:etfqvgsz:1t2daze";
  } 

  //------------------------------------------------------------------------------------------------
  // OBJECT MANAGEMENT    
  //------------------------------------------------------------------------------------------------

  // isValid
  //------------------------------------------------------------------------------------------------
  public boolean isValid()
  {
    if ( !(this instanceof Validateable) ) return true;
    
    // Early return is enough, since one error settles the answer.
    Vector errors = getValidationErrors( true );
    // Both null and an empty list count as valid.
    if ( errors == null || errors.size() < 1 ) return true;
    return false;
  }  
  
  // fromXml
  //------------------------------------------------------------------------------------------------
  public void fromXml( XmlElement xml ) { 
    // A null element leaves both fields as they were.
    if ( xml == null ) return;
    // Accepts the Surcharge element or an enclosing one; in the second case its Surcharge sub
    // element is used.
    if ( "Surcharge".equals(xml.getName()) == false ) {
      xml = xml.getSubElement( "Surcharge" );
      // No match: return without changing either field.
      if ( xml == null ) return;
    }  
  
    // Each field takes whatever getData returns for its child name, replacing the earlier value;
    // order in the input does not matter because lookup is by name.
    setAmount( xml.getData( "Amount" ) );
    setSign( xml.getData( "Sign" ) );
  }  

  // toXml
  // -----------------------------------------------------------------------------------------------
  public void  toXml( OutputStream stream, String indent, boolean embed_files ) {
    // An XmlOutputStream is used as is, so the indent argument is not applied.
    if ( stream instanceof XmlOutputStream ) {
      toXml( stream, embed_files );
    } else {
      // A plain stream is wrapped so Amount and Sign are indented with the given string.
      FormattedOutputStream out = new FormattedOutputStream( stream );
      out.setIndentString( indent );
      toXml( out, embed_files );
    }
  }  
  
  // toXml
  // -----------------------------------------------------------------------------------------------
  public void  toXml( OutputStream stream, boolean embed_files) { 
  
    // Non-XML streams are wrapped in a raw writer, which skips the indent steps.
    XmlOutputStream out = null;
    if ( stream instanceof XmlOutputStream ) out = (XmlOutputStream)stream;
    else out = new RawOutputStream( stream );

    out.writeStartTag( "Surcharge", false );
    // Indent rises only for formatted writers and must be lowered before the end tag.
    if ( out instanceof FormattedOutputStream ) ((FormattedOutputStream)out).incrementIndent();

    // Amount is always written before Sign, which sets the element order in the output.
    out.write( "Amount" , _Amount   );    
    out.write( "Sign" , _Sign   );          

 
    // Undoes the earlier indent so the closing Surcharge tag lines up with the opening one.
    if ( out instanceof FormattedOutputStream ) ((FormattedOutputStream)out).decrementIndent();
    out.writeEndTag( "Surcharge" );
  }

}
