/*
 * Represents a StatementData element that holds one Request and one Response. fromXml finds the
 * StatementData element, keeps the enclosing element's object factory on it, and lets each setter
 * find and build its own child, clearing the field when that child is missing. getValidationErrors
 * checks Request and then Response, and isValid reduces the list to a boolean. toXml writes
 * whichever of the two objects is set between StatementData tags.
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
// StatementData
//------------------------------------------------------------------------------------------------

public class StatementData implements XmlObject, Validateable , Serializable { 

  // member variables 
  //------------------------------------------------------------------------------------------------
  protected  Request  _Request  = null;
  /**
   * Like _Request, set either directly or built from XML, and null when absent.
   */
  protected  Response  _Response  = null;  
  
  // default constructor 
  //------------------------------------------------------------------------------------------------
  public StatementData() {

  } 

  // constructor
  //------------------------------------------------------------------------------------------------
  public StatementData( XmlElement root ) {
    // Builds directly from XML; the element may be StatementData itself or one holding it.
    fromXml( root );
  }

  // getXmlTagName
  //------------------------------------------------------------------------------------------------
  public String  getXmlTagName() {
    return "StatementData";
  } 

  // getRequest
  //------------------------------------------------------------------------------------------------
  public Request getRequest() {
    return _Request;
  }
    
  // setRequest
  //------------------------------------------------------------------------------------------------
  public void setRequest( Request  newValue ) {
    _Request = newValue;
  } 

  // setRequest
  //------------------------------------------------------------------------------------------------
  public void setRequest( XmlElement xml ) {
    // A null element clears the field rather than keeping the previous Request.
    if ( xml == null ) {
      _Request = null;
      return;
    }
    
    xml.getObjectFactory();
    // fromXml passes the StatementData element here, so the name differs and the Request child is
    // looked up.
    if ( "Request".equals(xml.getName()) == false ) {
      xml = xml.getSubElement( "Request" );
      if ( xml == null ) {
        // A missing Request child clears the field, so re-reading XML without one drops an earlier
        // Request.
        _Request = null;
        return;
      }  
    }
    
    // Throws ClassCastException if the factory returns anything other than a Request.
    _Request = (Request)ObjectFactory.createObject( xml );
  }

  // getResponse
  //------------------------------------------------------------------------------------------------
  public Response getResponse() {
    return _Response;
  }
    
  // setResponse
  //------------------------------------------------------------------------------------------------
  public void setResponse( Response  newValue ) {
    _Response = newValue;
  } 

  // setResponse
  //------------------------------------------------------------------------------------------------
  public void setResponse( XmlElement xml ) {
    // A null element clears the field rather than keeping the previous Response.
    if ( xml == null ) {
      _Response = null;
      return;
    }
    
    xml.getObjectFactory();
    // Called with the StatementData element from fromXml, so the Response child is found by this
    // lookup.
    if ( "Response".equals(xml.getName()) == false ) {
      xml = xml.getSubElement( "Response" );
      if ( xml == null ) {
        // A missing Response child clears the field.
        _Response = null;
        return;
      }  
    }
    
    // Throws ClassCastException if the factory returns anything other than a Response.
    _Response = (Response)ObjectFactory.createObject( xml );
  }

  // getClassXmlTagName
  //------------------------------------------------------------------------------------------------
  public static String getClassXmlTagName() {
    return "StatementData";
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
    
    // Request is checked before Response; with return_on_error set, a failing Request returns the
    // list at once and Response is not checked, otherwise both results go into the same list.
    if ( XmlValidator.isValid( _Request, "Request", "Element", "StatementData->Request", true, errors, return_on_error ) == false )
      if ( return_on_error ) return errors;
    if ( XmlValidator.isValid( _Response, "Response", "Element", "StatementData->Response", true, errors, return_on_error ) == false )
      if ( return_on_error ) return errors;
    
    // No errors gives null rather than an empty list.
    if ( errors.size() < 1 ) return null;
    return errors;
  } 
  
  // birthCertificate
  //------------------------------------------------------------------------------------------------
  public String birthCertificate() {
    // Fixed identifier string, different from the one each other class here returns.
    return "1bqowo9:etfqvgro:15wvnxw";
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
    if ( "StatementData".equals(xml.getName()) == false ) {
      // The enclosing element's factory is read first and set on the found StatementData element,
      // so the child lookups below start from an element with the same factory.
      XmlObjectFactory factory = xml.getObjectFactory();
      xml = xml.getSubElement( "StatementData" );
      // If no StatementData sub element exists, the fields are left untouched rather than cleared.
      if ( xml == null ) return;
      else xml.setObjectFactory( factory );
    }  

    // Both setters get the StatementData element and each finds its own child; if only a Response
    // child is present, _Request becomes null and _Response is built.
    setRequest( xml );
        
    setResponse( xml );
  }  

  // toXml
  // -----------------------------------------------------------------------------------------------
  public void  toXml( OutputStream stream, String indent, boolean embed_files ) {
    // An XmlOutputStream is used as is, so indent is not applied.
    if ( stream instanceof XmlOutputStream ) {
      toXml( stream, embed_files );
    } else {
      // A plain stream is wrapped so Request and Response are indented with the given string.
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

    out.writeStartTag( "StatementData", false );
    // Indent rises only for formatted writers and is lowered again before the end tag.
    if ( out instanceof FormattedOutputStream ) ((FormattedOutputStream)out).incrementIndent();

    // Each object is written only when set, since instanceof is false for null; Request always
    // comes before Response in the output.
    Object refNdx = getRequest();
    if ( refNdx instanceof XmlObject )
      out.write( (String)null, (XmlObject)refNdx, embed_files );                                
    refNdx = getResponse();
    if ( refNdx instanceof XmlObject )
      out.write( (String)null, (XmlObject)refNdx, embed_files );                    


  
    // Undoes the earlier indent so the closing tag lines up with the opening one.
    if ( out instanceof FormattedOutputStream ) ((FormattedOutputStream)out).decrementIndent();
    out.writeEndTag( "StatementData" );
  }

}
