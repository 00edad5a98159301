/*
 * Holds the five string attributes of a Product element and converts them to and from XML. fromXml
 * reads each attribute by name, and toXml writes them back as the attributes of a single Product
 * tag with no child content. Validation performs no checks.
 */
package belvidor.core.xml.prepaidmerchandise;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

public class Product 
	implements XmlObject, Validateable, Serializable
{
	public Product() {}
	
	public Product(XmlElement root)
	{
		fromXml(root);
	}

	/**
	 * Each attribute is kept as the raw string read from XML, with no trimming or parsing; null
	 * marks a value that was never set.
	 */
	protected String _Track2 = null;

	public String getTrack2() { return (_Track2); }
	public void setTrack2( String newValue)
		{ _Track2 = newValue; }

	protected String _UserID = null;

	public String getUserID() { return (_UserID); }
	public void setUserID( String newValue)
		{ _UserID = newValue; }

	protected String _Type = null;

	public String getType() { return (_Type); }
	public void setType( String newValue)
		{ _Type = newValue; }

	protected String _ProductID = null;

	public String getProductID() { return (_ProductID); }
	public void setProductID( String newValue)
		{ _ProductID = newValue; }
		
	protected String _NetworkID = null;

	public String getNetworkID() { return (_NetworkID); }
	public void setNetworkID( String newValue)
		{ _NetworkID = newValue; }

	public String getXmlTagName() { return( getClassXmlTagName( ) ); }
	public static String getClassXmlTagName() { return( "Product" ); }
	public Vector getValidationErrors() { return( getValidationErrors( false ) ); }
	/**
	 * No rules are checked, so the new empty list is always turned into null and isValid always
	 * returns true.
	 */
	public Vector getValidationErrors(boolean return_on_first)
	{
		Vector violations = new Vector( );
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
	public String birthCertificate() { return ( "1bqowo9:etfqvesx:1sr0slf" ); }

	/**
	 * Accepts the Product element or a parent holding it. Null, or a parent without a Product
	 * child, leaves all fields untouched; a found element overwrites all five fields with whatever
	 * getAttribute returns.
	 */
	public void fromXml( XmlElement xml )
	{
		if( xml == null ) return;
		if( !"Product".equals( xml.getName( ) ) )
		{
			xml = xml.getSubElement( "Product" );
			if( xml == null ) return;
		}
		setTrack2( xml.getAttribute( "Track2" ) );
		setUserID( xml.getAttribute( "UserID" ) );
		setType( xml.getAttribute( "Type" ) );
		setProductID( xml.getAttribute( "ProductID" ) );
		setNetworkID( xml.getAttribute( "NetworkID" ) );
	}
	
	/**
	 * Only a start tag carrying the attribute list is written, with no writeEndTag call as in the
	 * container classes. embed_files is not read here.
	 */
	public void toXml( OutputStream stream, boolean embed_files )
	{
		XmlOutputStream xml_output_stream = null;
		if( stream instanceof XmlOutputStream ) 
			{ xml_output_stream = (XmlOutputStream) stream; }
		else xml_output_stream = new RawOutputStream( stream );
		XmlAttributeList xml_attribute_list = new XmlAttributeList( );
		// Attributes are added in this order, which differs from the field order, so Type precedes
		// UserID and NetworkID precedes ProductID in the output.
		xml_attribute_list.add( "Track2", _Track2 );
		xml_attribute_list.add( "Type", _Type );
		xml_attribute_list.add( "UserID", _UserID );
		xml_attribute_list.add( "NetworkID", _NetworkID );
		xml_attribute_list.add( "ProductID", _ProductID );
		xml_output_stream.writeStartTag( "Product", xml_attribute_list, true );
	
	}
	
	/**
	 * indent_string takes effect only when a plain stream is wrapped here; an XmlOutputStream
	 * passed in is used as it is.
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
