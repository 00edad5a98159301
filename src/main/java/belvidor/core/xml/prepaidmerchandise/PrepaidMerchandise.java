/*
 * Holds one prepaid merchandise message as up to five optional parts (Request, Response,
 * AdviceRequest, ReversalRequest, ReversalResponse) and converts it to and from XML. fromXml finds
 * the PrepaidMerchandise element and passes it to each element-taking setter, which looks up its
 * own child and builds the part through ObjectFactory. getValidationErrors runs XmlValidator over
 * the five fields. toXml writes the parts that are set, in a fixed order, between a
 * PrepaidMerchandise start tag and end tag.
 */
package belvidor.core.xml.prepaidmerchandise;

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

public class PrepaidMerchandise 
	implements XmlObject, Validateable, Serializable
{
	public PrepaidMerchandise() {}
	
	public PrepaidMerchandise(XmlElement root)
	{
		fromXml(root);
	}

	/**
	 * Set by either setRequest overload. Null means the part is absent, and both toXml and the
	 * validator see that null.
	 */
	protected Request _Request = null;

	public Request getRequest() { return (_Request); }
	public void setRequest( Request obj )
		{ _Request = obj; }
	/**
	 * Accepts either the Request element itself or a parent that holds it. A null argument, or a
	 * parent without a Request child, clears the field rather than keeping the old value.
	 */
	public void setRequest( XmlElement xml )
	{
		if( xml == null )
		{
			_Request = null; return;
		}
		if( !"Request".equals( xml.getName( ) ) )
		{
			xml = xml.getSubElement( "Request" );
			if( xml == null ) 
			{
				_Request = null; return;
			}
		}
		// The cast assumes ObjectFactory maps a Request element to a Request instance; any other
		// result throws ClassCastException.
		_Request = (Request) ObjectFactory.createObject( xml );
	}

	protected Response _Response = null;

	public Response getResponse() { return (_Response); }
	public void setResponse( Response obj )
		{ _Response = obj; }
	public void setResponse( XmlElement xml )
	{
		if( xml == null )
		{
			_Response = null; return;
		}
		if( !"Response".equals( xml.getName( ) ) )
		{
			xml = xml.getSubElement( "Response" );
			if( xml == null ) 
			{
				_Response = null; return;
			}
		}
		_Response = (Response) ObjectFactory.createObject( xml );
	}

	protected AdviceRequest _AdviceRequest = null;

	public AdviceRequest getAdviceRequest() { return (_AdviceRequest); }
	public void setAdviceRequest( AdviceRequest obj )
		{ _AdviceRequest = obj; }
	public void setAdviceRequest( XmlElement xml )
	{
		if( xml == null )
		{
			_AdviceRequest = null; return;
		}
		if( !"AdviceRequest".equals( xml.getName( ) ) )
		{
			xml = xml.getSubElement( "AdviceRequest" );
			if( xml == null ) 
			{
				_AdviceRequest = null; return;
			}
		}
		// Unlike the Request and Response setters, an element with no attributes returns early and
		// leaves the current value in place. For example, parsing <AdviceRequest/> after an
		// earlier parse keeps the earlier AdviceRequest.
		XmlAttributeList attributes = xml.getAttributeList( );
		if( attributes == null || attributes.getLength( ) < 1 ) return;
		_AdviceRequest = (AdviceRequest) ObjectFactory.createObject( xml );
	}

	protected ReversalRequest _ReversalRequest = null;

	public ReversalRequest getReversalRequest() { return (_ReversalRequest); }
	public void setReversalRequest( ReversalRequest obj )
		{ _ReversalRequest = obj; }
	public void setReversalRequest( XmlElement xml )
	{
		if( xml == null )
		{
			_ReversalRequest = null; return;
		}
		if( !"ReversalRequest".equals( xml.getName( ) ) )
		{
			xml = xml.getSubElement( "ReversalRequest" );
			if( xml == null ) 
			{
				_ReversalRequest = null; return;
			}
		}
		XmlAttributeList attributes = xml.getAttributeList( );
		if( attributes == null || attributes.getLength( ) < 1 ) return;
		_ReversalRequest = (ReversalRequest) ObjectFactory.createObject( xml );
	}

	protected ReversalResponse _ReversalResponse = null;

	public ReversalResponse getReversalResponse() { return (_ReversalResponse); }
	public void setReversalResponse( ReversalResponse obj )
		{ _ReversalResponse = obj; }
	public void setReversalResponse( XmlElement xml )
	{
		if( xml == null )
		{
			_ReversalResponse = null; return;
		}
		if( !"ReversalResponse".equals( xml.getName( ) ) )
		{
			xml = xml.getSubElement( "ReversalResponse" );
			if( xml == null ) 
			{
				_ReversalResponse = null; return;
			}
		}
		XmlAttributeList attributes = xml.getAttributeList( );
		if( attributes == null || attributes.getLength( ) < 1 ) return;
		_ReversalResponse = (ReversalResponse) ObjectFactory.createObject( xml );
	}

	public String getXmlTagName() { return( getClassXmlTagName( ) ); }
	public static String getClassXmlTagName() { return( "PrepaidMerchandise" ); }
	public Vector getValidationErrors() { return( getValidationErrors( false ) ); }
	/**
	 * Each XmlValidator.isValid call appends its findings to violations. With return_on_first set,
	 * the first failing check returns the list at once, so later parts are not examined.
	 */
	public Vector getValidationErrors(boolean return_on_first)
	{
		Vector violations = new Vector( );
		if( !XmlValidator.isValid( _Request, "Request", "Element", "PrepaidMerchandise->Request", false, violations, return_on_first ) )
			{ if( return_on_first ) return( violations ); }  
		if( !XmlValidator.isValid( _Response, "Response", "Element", "PrepaidMerchandise->Response", false, violations, return_on_first ) )
			{ if( return_on_first ) return( violations ); }  
		// Request and Response are checked with kind "Element" and the other three parts with kind
		// "Empty"; these strings are passed unchanged to XmlValidator.
		if( !XmlValidator.isValid( _AdviceRequest, "AdviceRequest", "Empty", "PrepaidMerchandise->AdviceRequest", false, violations, return_on_first ) )
			{ if( return_on_first ) return( violations ); }  
		if( !XmlValidator.isValid( _ReversalRequest, "ReversalRequest", "Empty", "PrepaidMerchandise->ReversalRequest", false, violations, return_on_first ) )
			{ if( return_on_first ) return( violations ); }  
		if( !XmlValidator.isValid( _ReversalResponse, "ReversalResponse", "Empty", "PrepaidMerchandise->ReversalResponse", false, violations, return_on_first ) )
			{ if( return_on_first ) return( violations ); }  
		// An empty list becomes null, so callers must treat null, not an empty Vector, as the
		// no-error result; isValid depends on this.
		if( violations.size( ) < 1 ) violations = null;
		return( violations );
	}
	public boolean isValid() 
	{ 
		if( !( this instanceof Validateable ) ) return( true );
		// Asks for the first error only, since one violation is enough to answer false.
		Vector validation_errors = getValidationErrors( true );
		if( validation_errors == null || validation_errors.size( ) < 1 ) return( true );
		return( false );
	}
	public String birthCertificate() { return ( "1bqowo9:etfqvesi:16mrvip" ); }

	/**
	 * Accepts the PrepaidMerchandise element or a parent containing it. A null input, or a parent
	 * without that child, returns with every field left as it was.
	 */
	public void fromXml( XmlElement xml )
	{
		if( xml == null ) return;
		if( !"PrepaidMerchandise".equals( xml.getName( ) ) )
		{
			// The factory is read before the lookup and set on the found sub-element, so the
			// element the setters receive carries the same factory as the one passed in.
			XmlObjectFactory factory = xml.getObjectFactory( );
			xml = xml.getSubElement( "PrepaidMerchandise" );
			if( xml == null ) return;
			xml.setObjectFactory( factory );
		}
		// Each setter searches this same element for its own child and nulls its field when that
		// child is missing.
		setRequest( xml );
		setResponse( xml );
		setAdviceRequest( xml );
		setReversalRequest( xml );
		setReversalResponse( xml );
	}
	
	/**
	 * Writes the start tag, then each non-null part through the stream's write, then the end tag.
	 * Parts always appear in this field order, whatever order they were set in.
	 */
	public void toXml( OutputStream stream, boolean embed_files )
	{
		XmlOutputStream xml_output_stream = null;
		// A plain OutputStream is wrapped in RawOutputStream, so no indentation is applied. An
		// XmlOutputStream passed in is used directly and keeps its own settings.
		if( stream instanceof XmlOutputStream ) 
			{ xml_output_stream = (XmlOutputStream) stream; }
		else xml_output_stream = new RawOutputStream( stream );
		xml_output_stream.writeStartTag( "PrepaidMerchandise", false );
		
		// The indent is raised only for formatted streams and lowered again before the end tag.
		// Nested parts therefore sit one level deeper, and the stream's level is restored for the
		// caller.
		if( xml_output_stream instanceof FormattedOutputStream )
		{
			((FormattedOutputStream)xml_output_stream).incrementIndent( );
		}
	
		// instanceof is false for null, so an unset part is skipped and writes nothing.
		Object object = getRequest( );
		if( object instanceof XmlObject )
		{
			xml_output_stream.write( null, (XmlObject) object, embed_files );
		}
		object = getResponse( );
		if( object instanceof XmlObject )
		{
			xml_output_stream.write( null, (XmlObject) object, embed_files );
		}
		object = getAdviceRequest( );
		if( object instanceof XmlObject )
		{
			xml_output_stream.write( null, (XmlObject) object, embed_files );
		}
		object = getReversalRequest( );
		if( object instanceof XmlObject )
		{
			xml_output_stream.write( null, (XmlObject) object, embed_files );
		}
		object = getReversalResponse( );
		if( object instanceof XmlObject )
		{
			xml_output_stream.write( null, (XmlObject) object, embed_files );
		}
	
		if( xml_output_stream instanceof FormattedOutputStream )
		{
			((FormattedOutputStream)xml_output_stream).decrementIndent( );
		}

		xml_output_stream.writeEndTag( "PrepaidMerchandise" );
	
	}
	
	/**
	 * If the stream is already an XmlOutputStream, indent_string is ignored. Otherwise a new
	 * FormattedOutputStream using that indent wraps the stream for this one call.
	 */
	public void toXml( OutputStream stream, String indent_string, boolean embed_files )
	{
		if( stream instanceof XmlOutputStream )
			toXml( stream, embed_files );
		else 
		{
			FormattedOutputStream formatted_stream = new FormattedOutputStream( stream );
			formatted_stream.setIndentString( indent_string );
			toXml( formatted_stream, embed_files );
		}
	}
}
