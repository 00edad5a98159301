/*
 * Models a Response element grouping a ResponseRange, a currency code string, a TransactionList,
 * an OpeningBalance and a ClosingBalance. fromXml finds the Response element and hands that same
 * element to each object setter, which looks up its own named child and builds the nested object
 * from it, or sets the field to null when no such child exists. getValidationErrors checks the
 * four nested objects in a fixed order, and isValid reduces its result to a yes or no. toXml
 * writes the currency code as a text element and each nested object that is set through the
 * stream's object writer, all inside Response tags.
 */
package belvidor.core.xml.statementdata;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

//------------------------------------------------------------------------------------------------
// Response
//------------------------------------------------------------------------------------------------

public class Response implements XmlObject, Validateable , Serializable { 

  // member variables 
  //------------------------------------------------------------------------------------------------
  protected  ResponseRange  _ResponseRange  = null;
  protected  java.lang.String  _CurrencyCode   = null;
  protected  TransactionList  _TransactionList  = null;
  protected  OpeningBalance  _OpeningBalance  = null;
  protected  ClosingBalance  _ClosingBalance  = null;  
  
  // default constructor 
  //------------------------------------------------------------------------------------------------
  public Response() {

  } 

  // constructor
  //------------------------------------------------------------------------------------------------
  public Response( XmlElement root ) {
    // Builds directly from XML; the element may be the Response itself or an element holding a
    // Response sub element.
    fromXml( root );
  }

  // getCurrencyCode
  //------------------------------------------------------------------------------------------------
  public java.lang.String getCurrencyCode() {
    return _CurrencyCode;
  }

  // setCurrencyCode
  //------------------------------------------------------------------------------------------------
  public void setCurrencyCode( java.lang.String newValue ) {
    _CurrencyCode = newValue;
  }

  // getXmlTagName
  //------------------------------------------------------------------------------------------------
  public String  getXmlTagName() {
    return "Response";
  } 

  // getResponseRange
  //------------------------------------------------------------------------------------------------
  public ResponseRange getResponseRange() {
    return _ResponseRange;
  }
    
  // setResponseRange
  //------------------------------------------------------------------------------------------------
  public void setResponseRange( ResponseRange  newValue ) {
    _ResponseRange = newValue;
  } 

  // setResponseRange
  //------------------------------------------------------------------------------------------------
  public void setResponseRange( XmlElement xml ) {
    // A null element clears the field rather than keeping the old object.
    if ( xml == null ) {
      _ResponseRange = null;
      return;
    }
    
    xml.getObjectFactory();
    // fromXml passes the Response element here, so this branch is the usual path: the name is
    // Response, not ResponseRange, and the ResponseRange child is looked up.
    if ( "ResponseRange".equals(xml.getName()) == false ) {
      xml = xml.getSubElement( "ResponseRange" );
      if ( xml == null ) {
        // A missing child clears the field, so reading XML without a ResponseRange drops one that
        // was set before.
        _ResponseRange = null;
        return;
      }  
    }
    
    // The factory builds the object from the element; the cast throws ClassCastException if it
    // yields anything other than a ResponseRange.
    _ResponseRange = (ResponseRange)ObjectFactory.createObject( xml );
  }

  // getOpeningBalance
  //------------------------------------------------------------------------------------------------
  public OpeningBalance getOpeningBalance() {
    return _OpeningBalance;
  }
    
  // setOpeningBalance
  //------------------------------------------------------------------------------------------------
  public void setOpeningBalance( OpeningBalance  newValue ) {
    _OpeningBalance = newValue;
  } 

  // setOpeningBalance
  //------------------------------------------------------------------------------------------------
  public void setOpeningBalance( XmlElement xml ) {
    // Same rules as the ResponseRange setter: null input or a missing OpeningBalance child leaves
    // the field null.
    if ( xml == null ) {
      _OpeningBalance = null;
      return;
    }
    
    xml.getObjectFactory();
    // Called from fromXml with the Response element, so the OpeningBalance child is found by this
    // lookup.
    if ( "OpeningBalance".equals(xml.getName()) == false ) {
      xml = xml.getSubElement( "OpeningBalance" );
      if ( xml == null ) {
        _OpeningBalance = null;
        return;
      }  
    }
    
    // Throws ClassCastException if the factory returns anything other than an OpeningBalance.
    _OpeningBalance = (OpeningBalance)ObjectFactory.createObject( xml );
  }

  // getClosingBalance
  //------------------------------------------------------------------------------------------------
  public ClosingBalance getClosingBalance() {
    return _ClosingBalance;
  }
    
  // setClosingBalance
  //------------------------------------------------------------------------------------------------
  public void setClosingBalance( ClosingBalance  newValue ) {
    _ClosingBalance = newValue;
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
    
    // Checks run in field order: ResponseRange, TransactionList, OpeningBalance, ClosingBalance.
    // With return_on_error set, the first failing check returns the list built so far and later
    // fields are not checked; otherwise all four add to the same list.
    if ( XmlValidator.isValid( _ResponseRange, "ResponseRange", "Element", "Response->ResponseRange", true, errors, return_on_error ) == false )
      if ( return_on_error ) return errors;
    if ( XmlValidator.isValid( _TransactionList, "TransactionList", "Element", "Response->TransactionList", false, errors, return_on_error ) == false )
      if ( return_on_error ) return errors;
    if ( XmlValidator.isValid( _OpeningBalance, "OpeningBalance", "Element", "Response->OpeningBalance", false, errors, return_on_error ) == false )
      if ( return_on_error ) return errors;
    if ( XmlValidator.isValid( _ClosingBalance, "ClosingBalance", "Element", "Response->ClosingBalance", false, errors, return_on_error ) == false )
      if ( return_on_error ) return errors;
    
    // No errors gives null rather than an empty list.
    if ( errors.size() < 1 ) return null;
    return errors;
  } 

  // setClosingBalance
  //------------------------------------------------------------------------------------------------
  public void setClosingBalance( XmlElement xml ) {
    // Null input or a missing ClosingBalance child clears the field, as in the other object
    // setters.
    if ( xml == null ) {
      _ClosingBalance = null;
      return;
    }
    
    xml.getObjectFactory();
    if ( "ClosingBalance".equals(xml.getName()) == false ) {
      xml = xml.getSubElement( "ClosingBalance" );
      if ( xml == null ) {
        _ClosingBalance = null;
        return;
      }  
    }
    
    // Throws ClassCastException if the factory returns anything other than a ClosingBalance.
    _ClosingBalance = (ClosingBalance)ObjectFactory.createObject( xml );
  }
  
  
  // getTransactionList
  //------------------------------------------------------------------------------------------------
  public TransactionList getTransactionList() {
    return _TransactionList;
  }
    
  // setTransactionList
  //------------------------------------------------------------------------------------------------
  public void setTransactionList( TransactionList  newValue ) {
    _TransactionList = newValue;
  } 

  // setTransactionList
  //------------------------------------------------------------------------------------------------
  public void setTransactionList( XmlElement xml ) {
    // Null input or a missing TransactionList child clears the field, as in the other object
    // setters.
    if ( xml == null ) {
      _TransactionList = null;
      return;
    }
    
    xml.getObjectFactory();
    if ( "TransactionList".equals(xml.getName()) == false ) {
      xml = xml.getSubElement( "TransactionList" );
      if ( xml == null ) {
        _TransactionList = null;
        return;
      }  
    }
    
    // Throws ClassCastException if the factory returns anything other than a TransactionList.
    _TransactionList = (TransactionList)ObjectFactory.createObject( xml );
  }
  
  // getClassXmlTagName
  //------------------------------------------------------------------------------------------------
  public static String getClassXmlTagName() {
    return "Response";
  } 

  
  // birthCertificate
  //------------------------------------------------------------------------------------------------
  public String birthCertificate() {
    // Fixed identifier string, different from the one each other class here returns.
    return "1bqowo9:etfqvgs4:1y6rgd6";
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
    // A null element leaves every field as it was.
    if ( xml == null ) return;
    if ( "Response".equals(xml.getName()) == false ) {
      // The enclosing element's object factory is read before descending and set on the found
      // Response element, so the child lookups below start from an element carrying that same
      // factory.
      XmlObjectFactory factory = xml.getObjectFactory();
      xml = xml.getSubElement( "Response" );
      // If no Response sub element exists, the fields are left untouched rather than cleared.
      if ( xml == null ) return;
      else xml.setObjectFactory( factory );
    }  

    // Each object setter gets the Response element itself and finds its own child; for a Response
    // that has a CurrencyCode but no ResponseRange child, _ResponseRange becomes null while the
    // currency code is still read.
    setResponseRange( xml );
       
    // The currency code is plain text read by child name, not built as an object.
    setCurrencyCode( xml.getData( "CurrencyCode" ) );
    
    setTransactionList( xml ); 

    setOpeningBalance( xml );
        
    setClosingBalance( xml );
  }  

  // toXml
  // -----------------------------------------------------------------------------------------------
  public void  toXml( OutputStream stream, String indent, boolean embed_files ) {
    if ( stream instanceof XmlOutputStream ) {
      // An XmlOutputStream is used as is, and the indent argument is not applied.
      toXml( stream, embed_files );
    } else {
      // A plain stream gets a formatted wrapper so the nested elements are indented with the given
      // string.
      FormattedOutputStream out = new FormattedOutputStream( stream );
      out.setIndentString( indent );
      toXml( out, embed_files );
    }
  }  
  
  // toXml
  // -----------------------------------------------------------------------------------------------
  public void  toXml( OutputStream stream, boolean embed_files) { 
  
    // Streams that are not XmlOutputStreams are wrapped in a raw writer, which skips the indent
    // steps.
    XmlOutputStream out = null;
    if ( stream instanceof XmlOutputStream ) out = (XmlOutputStream)stream;
    else out = new RawOutputStream( stream );

    out.writeStartTag( "Response", false );
    // Indent is raised only for formatted writers and lowered again before the end tag.
    if ( out instanceof FormattedOutputStream ) ((FormattedOutputStream)out).incrementIndent();

    // Nested objects are written only when set: instanceof is false for null, so an unset field
    // produces no element at all.
    Object refNdx = getResponseRange();
    if ( refNdx instanceof XmlObject )
      out.write( (String)null, (XmlObject)refNdx, embed_files );                                

    // The currency code is passed to write even when null, unlike the nested objects.
    out.write( "CurrencyCode" , _CurrencyCode   );    
        

    // Write order here is ResponseRange, CurrencyCode, TransactionList, OpeningBalance,
    // ClosingBalance, which sets the element order in the output.
    refNdx = getTransactionList();
    if ( refNdx instanceof XmlObject )
      out.write( (String)null, (XmlObject)refNdx, embed_files );                                
    refNdx = getOpeningBalance();
    if ( refNdx instanceof XmlObject )
      out.write( (String)null, (XmlObject)refNdx, embed_files );                                
    refNdx = getClosingBalance();
    if ( refNdx instanceof XmlObject )
      out.write( (String)null, (XmlObject)refNdx, embed_files );                                


  
    // Undoes the earlier indent so the closing Response tag lines up with the opening one.
    if ( out instanceof FormattedOutputStream ) ((FormattedOutputStream)out).decrementIndent();
    out.writeEndTag( "Response" );
  }

}
