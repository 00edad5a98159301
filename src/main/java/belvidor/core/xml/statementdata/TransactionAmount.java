package belvidor.core.xml.statementdata;

import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlValidator;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class for XML Object TransactionAmount
 *
 */
public class TransactionAmount implements XmlObject, Validateable, Serializable
{
    public TransactionAmount()
    {
    }

    public TransactionAmount( final XmlElement root )
    {
        // A null root leaves all three fields null.
        fromXml( root );
    }

    public static String getClassXmlTagName()
    {
        return "TransactionAmount";
    }
    
    private static final String _xmlTagName = "TransactionAmount";

    public String getXmlTagName()
    {
        return _xmlTagName; 
    }
    
    public String birthCertificate()
    {
        return "1bqowo9:etfqvgsz:hfsajb";
    }

    /**
     * Get an attribute for TransactionAmount.
     */
    public String getAmount()
    {
        return _Amount;
    }

    /**
     * Set an attribute for TransactionAmount.
     */
    public void setAmount( final String newValue )
    {
        _Amount = newValue;
    }

    protected String _Amount = null;

    /**
     * Get an attribute for TransactionAmount.
     */
    public String getSign()
    {
        return _Sign;
    }

    /**
     * Set an attribute for TransactionAmount.
     */
    public void setSign( final String newValue )
    {
        _Sign = newValue;
    }

    protected String _Sign = null;

    /**
     * Get an attribute for TransactionAmount.
     */
    public String getCurrencyCode()
    {
        return _CurrencyCode;
    }

    /**
     * Set an attribute for TransactionAmount.
     */
    public void setCurrencyCode( final String newValue )
    {
        _CurrencyCode = newValue;
    }

    protected String _CurrencyCode = null;

    /**
     * Output this object's XML by a specified stream and indent characters.
     */
    public void toXml( final java.io.OutputStream stream, final String indentString, final boolean encodeEntities )
    {
        // An XmlOutputStream is used unchanged and indentString is ignored. Other streams are
        // wrapped in a FormattedOutputStream with that indent.
        com.lanrilin.xml.XmlOutputStream writer = (stream instanceof com.lanrilin.xml.XmlOutputStream) ?
            (com.lanrilin.xml.XmlOutputStream)stream : null;
            
        if ( writer != null ) 
        {
            toXml( writer, encodeEntities );
        } 
        else 
        {
            com.lanrilin.xml.FormattedOutputStream fs = new com.lanrilin.xml.FormattedOutputStream( stream );
            fs.setIndentString( indentString );
            toXml( fs, encodeEntities );
        }
    }

    /**
     * Output this object's XML by a specified stream.
     */
    public void toXml( final java.io.OutputStream stream, final boolean encodeEntities )
    {
        com.lanrilin.xml.XmlOutputStream   writer = null;

        /* cast to xml stream if possible; a raw stream otherwise */
        if ( stream instanceof com.lanrilin.xml.XmlOutputStream ) {
            writer = (com.lanrilin.xml.XmlOutputStream)stream;
        }
        else {
            writer = new com.lanrilin.xml.RawOutputStream( stream );
        }

        /* tab over and write start tag */
        writer.writeStartTag( "TransactionAmount", false );
        // Only formatted streams track indent. The matching decrement before the end tag returns
        // later output to the caller's depth.
        if ( writer instanceof com.lanrilin.xml.FormattedOutputStream ) {
            ((com.lanrilin.xml.FormattedOutputStream)writer).incrementIndent();
        }

        /* write attributes */
        writer.write( "Amount", _Amount );
        // All three values are written as held. There is no check that Amount is numeric, and Sign
        // is not applied to Amount here.
        writer.write( "Sign", _Sign );
        writer.write( "CurrencyCode", _CurrencyCode );

        /* tab back and write end tag */
        if ( writer instanceof com.lanrilin.xml.FormattedOutputStream ) {
            ((com.lanrilin.xml.FormattedOutputStream)writer).decrementIndent();
        }
        writer.writeEndTag( "TransactionAmount" );
    }

    /**
     * Parse XML and populate this object.
     */
    public void fromXml( final XmlElement root )
    {
    
        /* if no xml, then exit */
        if ( root == null ) return;
    
        /* see if it's really an object that they're passing us */
        com.lanrilin.xml.XmlElement subElement = null;
        // The root may be this element or a parent holding one. A parent with no TransactionAmount
        // child leaves the three fields unchanged. No object factory is copied here, since nothing
        // nested is built.
        if ( !"TransactionAmount".equals( root.getName() ) ) {
            subElement = root.getSubElement( "TransactionAmount" );
        	if ( subElement == null ) return;
        }
        else {
            subElement = root;
        }
    
        /* populate members */
        setAmount( subElement.getData( "Amount" ) );
        setSign( subElement.getData( "Sign" ) );
        setCurrencyCode( subElement.getData( "CurrencyCode" ) );
    }

    /**
     * Checks the validation of this object
     * @return false if one or more members in this object have invalid
     *               validation.
     */
    public boolean isValid()
    {
        if( !( this instanceof Validateable ) )
        {
            /* no need to check embedded items if we don't have a concept of validation. */
            return true;
        }

        // Stops at the first error. A null or empty result counts as valid.
        final Vector errorVector = getValidationErrors( true );
        if( errorVector == null || errorVector.size() < 1 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * @return Vector of XmlError, or null if the object is considered valid.
     */
    public Vector getValidationErrors()
    {
        return getValidationErrors( false );
    }

    /**
     * @return Vector of XmlError, or null if the object is considered valid.
     */
    public Vector getValidationErrors( final boolean quit_on_first_error )
    {
        final Vector errors = new Vector();
        // All three attributes are checked with the same arguments. When quit_on_first_error is
        // true the method returns after the first failing attribute; otherwise errors from all
        // three are gathered.
        if( !XmlValidator.isValid( _Amount, "Amount", "Element", getClassXmlTagName() + "->Amount", -1, true, errors ) && quit_on_first_error )
            return errors;
        if( !XmlValidator.isValid( _Sign, "Sign", "Element", getClassXmlTagName() + "->Sign", -1, true, errors ) && quit_on_first_error )
            return errors;
        if( !XmlValidator.isValid( _CurrencyCode, "CurrencyCode", "Element", getClassXmlTagName() + "->CurrencyCode", -1, true, errors ) && quit_on_first_error )
            return errors;
        // No errors gives null, not an empty vector.
        if( errors.size() < 1 )
            return null;
        else
            return errors;
    }

}
