/*
 * Represents a Request element holding an optional Product and an optional Tender, using the same
 * child-element pattern as the enclosing message. fromXml finds the Request element and passes it
 * to both element-taking setters, which build their objects through ObjectFactory. toXml writes
 * whichever of the two are set between Request start and end tags. Validation checks both parts
 * with XmlValidator.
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

public class Request 
	implements XmlObject, Validateable, Serializable
{
	public Request() {}
	
	public Request(XmlElement root)
	{
		fromXml(root);
	}

	protected Product _Product = null;

	public Product getProduct() { return (_Product); }
	public void setProduct( Product obj )
		{ _Product = obj; }
	/**
	 * Accepts the Product element or a parent that holds one; a null argument or a missing child
	 * sets the field to null.
	 */
	public void setProduct( XmlElement xml )
	{
		if( xml == null )
		{
			_Product = null; return;
		}
		if( !"Product".equals( xml.getName( ) ) )
		{
			xml = xml.getSubElement( "Product" );
			if( xml == null ) 
			{
				_Product = null; return;
			}
		}
		// An element with no attributes returns here and keeps any Product already held. For
		// example, <Product/> after an earlier parse leaves the earlier Product in place.
		XmlAttributeList attributes = xml.getAttributeList( );
		if( attributes == null || attributes.getLength( ) < 1 ) return;
		// The cast assumes ObjectFactory returns a Product for a Product element; anything else
		// throws ClassCastException.
		_Product = (Product) ObjectFactory.createObject( xml );
	}

	protected Tender _Tender = null;

	public Tender getTender() { return (_Tender); }
	public void setTender( Tender obj )
		{ _Tender = obj; }
	/**
	 * Follows the same rules as setProduct: null or a missing child clears the field, and an
	 * attribute-less Tender element leaves it unchanged.
	 */
	public void setTender( XmlElement xml )
	{
		if( xml == null )
		{
			_Tender = null; return;
		}
		if( !"Tender".equals( xml.getName( ) ) )
		{
			xml = xml.getSubElement( "Tender" );
			if( xml == null ) 
			{
				_Tender = null; return;
			}
		}
		XmlAttributeList attributes = xml.getAttributeList( );
		if( attributes == null || attributes.getLength( ) < 1 ) return;
		_Tender = (Tender) ObjectFactory.createObject( xml );
	}

	public String getXmlTagName() { return( getClassXmlTagName( ) ); }
	public static String getClassXmlTagName() { return( "Request" ); }
	public Vector getValidationErrors() { return( getValidationErrors( false ) ); }
	/**
	 * Both parts are checked with kind "Empty". With return_on_first, a failing Product check
	 * returns before Tender is examined.
	 */
	public Vector getValidationErrors(boolean return_on_first)
	{
		Vector violations = new Vector( );
		if( !XmlValidator.isValid( _Product, "Product", "Empty", "Request->Product", false, violations, return_on_first ) )
			{ if( return_on_first ) return( violations ); }  
		if( !XmlValidator.isValid( _Tender, "Tender", "Empty", "Request->Tender", false, violations, return_on_first ) )
			{ if( return_on_first ) return( violations ); }  
		// Null rather than an empty Vector signals no errors, which is what isValid tests for.
		if( violations.size( ) < 1 ) violations = null;
		return( violations );
	}
	public boolean isValid() 
	{ 
		if( !( this instanceof Validateable ) ) return( true );
		Vector validation_errors = getValidationErrors( true );
		if( validation_errors == null || validation_errors.size( ) < 1 ) return( true );
		return( false );
	}
	public String birthCertificate() { return ( "1bqowo9:etfqvesx:eze9d" ); }

	/**
	 * Accepts the Request element or a parent holding one. Null, or a parent without a Request
	 * child, returns early with both fields left unchanged.
	 */
	public void fromXml( XmlElement xml )
	{
		if( xml == null ) return;
		if( !"Request".equals( xml.getName( ) ) )
		{
			// The factory is captured before the lookup and reapplied to the sub-element, so both
			// setters receive an element with the caller's factory attached.
			XmlObjectFactory factory = xml.getObjectFactory( );
			xml = xml.getSubElement( "Request" );
			if( xml == null ) return;
			xml.setObjectFactory( factory );
		}
		setProduct( xml );
		setTender( xml );
	}
	
	/**
	 * Writes the Request start tag, any set Product and Tender in that order, then the end tag.
	 * The same stream object is passed down, so children share its indentation state.
	 */
	public void toXml( OutputStream stream, boolean embed_files )
	{
		XmlOutputStream xml_output_stream = null;
		if( stream instanceof XmlOutputStream ) 
			{ xml_output_stream = (XmlOutputStream) stream; }
		else xml_output_stream = new RawOutputStream( stream );
		xml_output_stream.writeStartTag( "Request", false );
		
		// Only formatted streams are indented, and the matching decrement before the end tag
		// returns the level to where the caller left it.
		if( xml_output_stream instanceof FormattedOutputStream )
		{
			((FormattedOutputStream)xml_output_stream).incrementIndent( );
		}
	
		// A null Product fails instanceof and is skipped, so an empty Request writes only its
		// start tag and end tag.
		Object object = getProduct( );
		if( object instanceof XmlObject )
		{
			xml_output_stream.write( null, (XmlObject) object, embed_files );
		}
		object = getTender( );
		if( object instanceof XmlObject )
		{
			xml_output_stream.write( null, (XmlObject) object, embed_files );
		}
	
		if( xml_output_stream instanceof FormattedOutputStream )
		{
			((FormattedOutputStream)xml_output_stream).decrementIndent( );
		}

		xml_output_stream.writeEndTag( "Request" );
	
	}
	
	/**
	 * indent_string is used only when a plain stream is wrapped here; an XmlOutputStream passed in
	 * keeps its own indent setting.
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
