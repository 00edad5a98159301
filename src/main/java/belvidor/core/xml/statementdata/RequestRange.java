/*
 * Holds the five text values of a RequestRange XML element and moves them between an XmlElement
 * tree and an output stream. fromXml finds the element, either the one passed in or its
 * RequestRange sub element, and copies each named child's text into a field through the setters.
 * toXml writes the same five fields back out in a fixed order between RequestRange start and end
 * tags. The two toXml overloads form a chain: the indent form wraps a plain stream in a formatted
 * writer and passes it on, and the two-argument form wraps any other plain stream in a raw writer.
 * Values are kept as strings exactly as read, with no parsing or range check here.
 */
package belvidor.core.xml.statementdata;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

//------------------------------------------------------------------------------------------------
// RequestRange
//------------------------------------------------------------------------------------------------

public class RequestRange implements XmlObject, Validateable , Serializable { 

  // member variables 
  //------------------------------------------------------------------------------------------------
  protected  java.lang.String  _StartDate          = null;
  protected  java.lang.String  _EndDate            = null;
  protected  java.lang.String  _TransactionCount   = null;
  protected  java.lang.String  _LastBlockReference = null;
  protected  java.lang.String  _NextBlock          = null;  
  
  // default constructor 
  //------------------------------------------------------------------------------------------------
  public RequestRange() {

  } 

  // constructor
  //------------------------------------------------------------------------------------------------
  public RequestRange( XmlElement root ) {
    // Fills the fields at once from the element; if neither the element nor a RequestRange sub
    // element matches, every field stays null.
    fromXml( root );
  }

  // getXmlTagName
  //------------------------------------------------------------------------------------------------
  public String  getXmlTagName() {
    // The same literal tag is used in fromXml and toXml, so renaming the element means changing
    // all of these places together.
    return "RequestRange";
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
    // Same tag as getXmlTagName, but callable without an instance.
    return "RequestRange";
  } 

  // getValidationErrors - get all validation errors
  //------------------------------------------------------------------------------------------------
  public Vector getValidationErrors() {
    // Collects every error rather than stopping at the first, by passing false for
    // return_on_error.
    return getValidationErrors( false );
  }

  // getValidationErrors - get all validation errors or up until the first error
  //------------------------------------------------------------------------------------------------
  public Vector getValidationErrors(boolean return_on_error) {
    Vector errors = new Vector();
    
    // Returns null rather than an empty list when there are no errors, so callers must test for
    // null, as isValid does.
    if ( errors.size() < 1 ) return null;
    return errors;
  } 
  
  // birthCertificate
  //------------------------------------------------------------------------------------------------
  public String birthCertificate() {
    // Fixed identifier string returned as is; each of the classes here returns a different one.
    return "1bqowo9:etfqvgs4:edk0ri";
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
  
  // getNextBlock
  //------------------------------------------------------------------------------------------------
  public  java.lang.String   getNextBlock() {
    return _NextBlock;
  }

  // setNextBlock
  //------------------------------------------------------------------------------------------------
  public void setNextBlock( java.lang.String  newValue ) {
    _NextBlock = newValue;
  }

  // getLastBlockReference
  //------------------------------------------------------------------------------------------------
  public  java.lang.String   getLastBlockReference() {
    return _LastBlockReference;
  }
    
  // setLastBlockReference
  //------------------------------------------------------------------------------------------------
  public void setLastBlockReference( java.lang.String  newValue ) {
    _LastBlockReference = newValue;
  }

  //------------------------------------------------------------------------------------------------
  // OBJECT MANAGEMENT    
  //------------------------------------------------------------------------------------------------

  // isValid
  //------------------------------------------------------------------------------------------------
  public boolean isValid()
  {
    if ( !(this instanceof Validateable) ) return true;
    
    // Asks for early return, since a single error is enough to decide the answer.
    Vector errors = getValidationErrors( true );
    // Both a null result and an empty list count as valid.
    if ( errors == null || errors.size() < 1 ) return true;
    return false;
  }  
  
  // fromXml
  //------------------------------------------------------------------------------------------------
  public void fromXml( XmlElement xml ) { 
    // A null element is ignored and leaves the current field values in place.
    if ( xml == null ) return;
    // Accepts either the RequestRange element itself or an enclosing element, in which case its
    // RequestRange sub element is looked up instead.
    if ( "RequestRange".equals(xml.getName()) == false ) {
      xml = xml.getSubElement( "RequestRange" );
      // No matching element: return without touching the fields, so values from an earlier fill
      // survive.
      if ( xml == null ) return;
    }  
  
    // Each field takes whatever getData returns for its child name and overwrites the previous
    // value; fromXml looks children up by name, so their order in the input does not matter.
    setStartDate( xml.getData( "StartDate" ) );
    setEndDate( xml.getData( "EndDate" ) );
    setTransactionCount( xml.getData( "TransactionCount" ) );
    setLastBlockReference( xml.getData( "LastBlockReference" ) );
    setNextBlock( xml.getData( "NextBlock" ) );
  }  

  // toXml
  // -----------------------------------------------------------------------------------------------
  public void  toXml( OutputStream stream, String indent, boolean embed_files ) {
    // An XmlOutputStream is used as is, so the indent argument has no effect in this branch.
    if ( stream instanceof XmlOutputStream ) {
      toXml( stream, embed_files );
    } else {
      // A plain stream gets a formatted wrapper with the given indent; for an indent of two
      // spaces, each field line sits one two-space level inside the RequestRange tags.
      FormattedOutputStream out = new FormattedOutputStream( stream );
      out.setIndentString( indent );
      toXml( out, embed_files );
    }
  }  
  
  // toXml
  // -----------------------------------------------------------------------------------------------
  public void  toXml( OutputStream stream, boolean embed_files) { 
  
    // Any stream that is not already an XmlOutputStream is wrapped in a raw writer, which skips
    // the indent steps below.
    XmlOutputStream out = null;
    if ( stream instanceof XmlOutputStream ) out = (XmlOutputStream)stream;
    else out = new RawOutputStream( stream );

    out.writeStartTag( "RequestRange", false );
    // Indent changes apply only to formatted writers and are undone before the end tag, so the
    // closing tag lines up with the opening one.
    if ( out instanceof FormattedOutputStream ) ((FormattedOutputStream)out).incrementIndent();

    // Fields are written in this fixed order, which sets the element order in the output.
    out.write( "StartDate" , _StartDate   );    
    out.write( "EndDate" , _EndDate   );    
    out.write( "TransactionCount" , _TransactionCount   );    
    out.write( "LastBlockReference" , _LastBlockReference   );                      
    out.write( "NextBlock" , _NextBlock   );                      
  
    if ( out instanceof FormattedOutputStream ) ((FormattedOutputStream)out).decrementIndent();
    out.writeEndTag( "RequestRange" );
  }

}
