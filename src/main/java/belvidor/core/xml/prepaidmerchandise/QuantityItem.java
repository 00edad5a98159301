/*
 * Represents one QuantityItem element as five string attributes: product code, quantity
 * description, expiry date, quantity and product name. fromXml reads them from the element, and
 * toXml writes them back as a single tag with no child elements. getValidationErrors checks
 * nothing, so every instance counts as valid.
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

public class QuantityItem 
	implements XmlObject, Validateable, Serializable
{
	public QuantityItem() {}
	
	public QuantityItem(XmlElement root)
	{
		fromXml(root);
	}

	protected String _ProductCode = null;

	public String getProductCode() { return (_ProductCode); }
	public void setProductCode( String newValue)
		{ _ProductCode = newValue; }

	protected String _QuantityDescription = null;

	public String getQuantityDescription() { return (_QuantityDescription); }
	public void setQuantityDescription( String newValue)
		{ _QuantityDescription = newValue; }

	/**
	 * Kept as text in whatever format the XML carried; no date parsing or range check is done.
	 */
	protected String _ExpiryDate = null;

	public String getExpiryDate() { return (_ExpiryDate); }
	public void setExpiryDate( String newValue)
		{ _ExpiryDate = newValue; }

	/**
	 * Stored as text rather than a number, so it round-trips exactly. For example, "05" read in is
	 * written back as "05", not "5".
	 */
	protected String _Quantity = null;

	public String getQuantity() { return (_Quantity); }
	public void setQuantity( String newValue)
		{ _Quantity = newValue; }

	protected String _ProductName = null;

	public String getProductName() { return (_ProductName); }
	public void setProductName( String newValue)
		{ _ProductName = newValue; }
		
	public String getXmlTagName() { return( getClassXmlTagName( ) ); }
	public static String getClassXmlTagName() { return( "QuantityItem" ); }
	public Vector getValidationErrors() { return( getValidationErrors( false ) ); }
	/**
	 * There are no rules to apply, so the fresh empty list always becomes null and isValid always
	 * answers true.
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
	public String birthCertificate() { return ( "1bqowo9:etfqveu8:1qixjay" ); }

	/**
	 * Takes the QuantityItem element or a parent containing one. When neither matches, the method
	 * returns before any setter runs, so earlier values survive. A match replaces all five fields,
	 * even those whose attribute is absent.
	 */
	public void fromXml( XmlElement xml )
	{
		if( xml == null ) return;
		if( !"QuantityItem".equals( xml.getName( ) ) )
		{
			xml = xml.getSubElement( "QuantityItem" );
			if( xml == null ) return;
		}
		setProductCode( xml.getAttribute( "ProductCode" ) );
		setQuantityDescription( xml.getAttribute( "QuantityDescription" ) );
		setExpiryDate( xml.getAttribute( "ExpiryDate" ) );
		setQuantity( xml.getAttribute( "Quantity" ) );
		setProductName( xml.getAttribute( "ProductName" ) );
	}
	
	/**
	 * Only a start tag with the attribute list is written, with no end tag call and no child
	 * content. embed_files has no effect here.
	 */
	public void toXml( OutputStream stream, boolean embed_files )
	{
		XmlOutputStream xml_output_stream = null;
		if( stream instanceof XmlOutputStream ) 
			{ xml_output_stream = (XmlOutputStream) stream; }
		else xml_output_stream = new RawOutputStream( stream );
		XmlAttributeList xml_attribute_list = new XmlAttributeList( );
		// Attribute order follows the field declarations, so the output order stays stable between
		// runs.
		xml_attribute_list.add( "ProductCode", _ProductCode );
		xml_attribute_list.add( "QuantityDescription", _QuantityDescription );
		xml_attribute_list.add( "ExpiryDate", _ExpiryDate );
		xml_attribute_list.add( "Quantity", _Quantity );
		xml_attribute_list.add( "ProductName", _ProductName );
		xml_output_stream.writeStartTag( "QuantityItem", xml_attribute_list, true );
	
	}
	
	/**
	 * A plain stream is wrapped in a FormattedOutputStream using indent_string; an existing
	 * XmlOutputStream bypasses that and indent_string is dropped.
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
