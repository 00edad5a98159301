/*
 * Holds the four text values of a ResponseRange element: start date, end date, transaction count
 * and block reference. fromXml reads them from the element passed in or from its ResponseRange sub
 * element, and toXml writes them back in that same order inside ResponseRange tags. Validation
 * checks only the transaction count, and isValid turns the resulting error list into a boolean.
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
// ResponseRange
//------------------------------------------------------------------------------------------------

public class ResponseRange implements XmlObject, Validateable , Serializable { 

  // member variables 
  //------------------------------------------------------------------------------------------------
  protected  java.lang.String  _StartDate        = null;
  protected  java.lang.String  _EndDate          = null;
  protected  java.lang.String  _TransactionCount = null;
  protected  java.lang.String  _BlockReference   = null;  
  
  // default constructor 
  //------------------------------------------------------------------------------------------------
  public ResponseRange() {

  } 

  // constructor
  //------------------------------------------------------------------------------------------------
  public ResponseRange( XmlElement root ) {
    // Fills the fields at once; if no ResponseRange element is found, they stay null.
    fromXml( root );
  }

  // getXmlTagName
  //------------------------------------------------------------------------------------------------
  public String  getXmlTagName() {
    // The same literal tag appears in fromXml and toXml, so all must change together.
    return "ResponseRange";
  } 

  // getEndDate
  //------------------------------------------------------------------------------------------------
  public java.lang.String getEndDate() {
    return _EndDate;
  }

  // setEndDate
  //------------------------------------------------------------------------------------------------
  public void setEndDate( java.lang.String newValue ) {
    _EndDate = newValue;
  }

  // getTransactionCount
  //------------------------------------------------------------------------------------------------
  public java.lang.String getTransactionCount() {
    return _TransactionCount;
  }
            
  // setTransactionCount
  //------------------------------------------------------------------------------------------------
  public void setTransactionCount( java.lang.String  newValue ) {
    _TransactionCount = newValue;
  }

  // getClassXmlTagName
  //------------------------------------------------------------------------------------------------
  public static String getClassXmlTagName() {
    // Same tag as getXmlTagName, available without an instance.
    return "ResponseRange";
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
   
    // TransactionCount is the only field checked; StartDate, EndDate and BlockReference are never
    // validated here. When the check fails and return_on_error is set, the list is returned at
    // once.
    if ( XmlValidator.isValid( _TransactionCount, "TransactionCount", "Element", "ResponseRange->TransactionCount", -1, true, errors ) == false )
      if ( return_on_error ) return errors;
   
    // No errors gives null rather than an empty list.
    if ( errors.size() < 1 ) return null;
    return errors;
  } 
  
  // birthCertificate
  //------------------------------------------------------------------------------------------------
  public String birthCertificate() {
    // Fixed identifier string, different from the one each other class here returns.
    return "1bqowo9:etfqvgsj:z2d1p8";
  } 
  
  // getStartDate
  //------------------------------------------------------------------------------------------------
  public  java.lang.String   getStartDate() {
    return _StartDate;
  }

  // setStartDate
  //------------------------------------------------------------------------------------------------
  public void setStartDate( java.lang.String  newValue ) {
    _StartDate = newValue;
  }
  
  // getBlockReference
  //------------------------------------------------------------------------------------------------
  public  java.lang.String   getBlockReference() {
    return _BlockReference;
  }
    
  // setBlockReference
  //------------------------------------------------------------------------------------------------
  public void setBlockReference( java.lang.String  newValue ) {
    _BlockReference = newValue;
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
    // A null element leaves the fields as they were.
    if ( xml == null ) return;
    // Accepts the ResponseRange element or an enclosing one; in the second case its ResponseRange
    // sub element is used.
    if ( "ResponseRange".equals(xml.getName()) == false ) {
      xml = xml.getSubElement( "ResponseRange" );
      // No match: return without changing any field.
      if ( xml == null ) return;
    }  
  
    // Each field takes whatever getData returns for its child name, replacing the previous value.
    setStartDate( xml.getData( "StartDate" ) );
    setEndDate( xml.getData( "EndDate" ) );
    setTransactionCount( xml.getData( "TransactionCount" ) );   
    setBlockReference( xml.getData( "BlockReference" ) );    
  }  

  // toXml
  // -----------------------------------------------------------------------------------------------
  public void  toXml( OutputStream stream, String indent, boolean embed_files ) {
    // An XmlOutputStream is used as is, so indent is not applied.
    if ( stream instanceof XmlOutputStream ) {
      toXml( stream, embed_files );
    } else {
      // A plain stream is wrapped so the four field lines are indented with the given string.
      FormattedOutputStream out = new FormattedOutputStream( stream );
      out.setIndentString( indent );
      toXml( out, embed_files );
    }
  }  
  
  // toXml
  // -----------------------------------------------------------------------------------------------
  public void  toXml( OutputStream stream, boolean embed_files) { 
  
    // Non-XML streams are wrapped in a raw writer, which skips the indent steps below.
    XmlOutputStream out = null;
    if ( stream instanceof XmlOutputStream ) out = (XmlOutputStream)stream;
    else out = new RawOutputStream( stream );

    out.writeStartTag( "ResponseRange", false );
    // Indent rises only for formatted writers and must be lowered before the end tag.
    if ( out instanceof FormattedOutputStream ) ((FormattedOutputStream)out).incrementIndent();

    // Fields are written in this fixed order, which sets the element order in the output.
    out.write( "StartDate" , _StartDate   );    
    out.write( "EndDate" , _EndDate   );    
    out.write( "TransactionCount" , _TransactionCount   );    
    out.write( "BlockReference" , _BlockReference   );                  
 
    if ( out instanceof FormattedOutputStream ) ((FormattedOutputStream)out).decrementIndent();
    out.writeEndTag( "ResponseRange" );
  }

}
