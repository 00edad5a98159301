package belvidor.core.xml.statementdata;

import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlValidator;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class for XML Object Transaction
 *
 */
public class Transaction implements XmlObject, Validateable, Serializable
{
    public Transaction()
    {
    }

    public Transaction( final XmlElement root )
    {
        // A null root leaves every field null. See fromXml for how a parent element is handled.
        fromXml( root );
    }

    public static String getClassXmlTagName()
    {
        return "Transaction";
    }
    
    private static final String _xmlTagName = "Transaction";

    public String getXmlTagName()
    {
        return _xmlTagName; 
    }
    
    public String birthCertificate()
    {
        return "1bqowo9:etfqvgsz:k8neea";
    }

    /**
     * Get an attribute for Transaction.
     */
    public String getTransactionType()
    {
        return _TransactionType;
    }

    /**
     * Set an attribute for Transaction.
     */
    public void setTransactionType( final String newValue )
    {
        _TransactionType = newValue;
    }

    protected String _TransactionType = null;

    /**
     * Get an attribute for Transaction.
     */
    public String getFromAccountType()
    {
        return _FromAccountType;
    }

    /**
     * Set an attribute for Transaction.
     */
    public void setFromAccountType( final String newValue )
    {
        _FromAccountType = newValue;
    }

    protected String _FromAccountType = null;

    /**
     * Get an attribute for Transaction.
     */
    public String getFromAccountID()
    {
        return _FromAccountID;
    }

    /**
     * Set an attribute for Transaction.
     */
    public void setFromAccountID( final String newValue )
    {
        _FromAccountID = newValue;
    }

    protected String _FromAccountID = null;

    /**
     * Get an attribute for Transaction.
     */
    public String getToAccountType()
    {
        return _ToAccountType;
    }

    /**
     * Set an attribute for Transaction.
     */
    public void setToAccountType( final String newValue )
    {
        _ToAccountType = newValue;
    }

    protected String _ToAccountType = null;

    /**
     * Get an attribute for Transaction.
     */
    public String getToAccountID()
    {
        return _ToAccountID;
    }

    /**
     * Set an attribute for Transaction.
     */
    public void setToAccountID( final String newValue )
    {
        _ToAccountID = newValue;
    }

    protected String _ToAccountID = null;

    /**
     * Get an attribute for Transaction.
     */
    public String getTransactionDate()
    {
        return _TransactionDate;
    }

    /**
     * Set an attribute for Transaction.
     */
    public void setTransactionDate( final String newValue )
    {
        _TransactionDate = newValue;
    }

    protected String _TransactionDate = null;

    /**
     * Get an attribute for Transaction.
     */
    public String getPostDate()
    {
        return _PostDate;
    }

    /**
     * Set an attribute for Transaction.
     */
    public void setPostDate( final String newValue )
    {
        _PostDate = newValue;
    }

    protected String _PostDate = null;

    /**
     * Get an element for Transaction.
     */
    public TransactionAmount getTransactionAmount()
    {
        return _TransactionAmount;
    }

    /**
     * Set an element for Transaction.
     */
    public void setTransactionAmount( final TransactionAmount newValue )
    {
        _TransactionAmount = newValue;
    }

    /**
     * Set an element for Transaction.
     */
    public void setTransactionAmount( final com.lanrilin.xml.XmlElement newValue )
    {
        if( newValue == null ) {
            _TransactionAmount = null;
            return;
        }

        com.lanrilin.xml.XmlElement subElement = null;
        // Accepts either the TransactionAmount element itself or a parent. A parent with no
        // TransactionAmount child sets the field to null, so fromXml on data without this element
        // clears any earlier value.
        if( !"TransactionAmount".equals( newValue.getName() ) ) {
            subElement = newValue.getSubElement( "TransactionAmount" );
            if( subElement == null ) {
                _TransactionAmount = null;
                return;
            }
        }
        else {
            subElement = newValue;
        }
        _TransactionAmount = (TransactionAmount)ObjectFactory.createObject( subElement );
        
    }

    protected TransactionAmount _TransactionAmount = null;

    /**
     * Get an element for Transaction.
     */
    public PostAmount getPostAmount()
    {
        return _PostAmount;
    }

    /**
     * Set an element for Transaction.
     */
    public void setPostAmount( final PostAmount newValue )
    {
        _PostAmount = newValue;
    }

    /**
     * Set an element for Transaction.
     */
    public void setPostAmount( final com.lanrilin.xml.XmlElement newValue )
    {
        if( newValue == null ) {
            _PostAmount = null;
            return;
        }

        com.lanrilin.xml.XmlElement subElement = null;
        // Same rule as setTransactionAmount: a parent without a PostAmount child clears the field.
        if( !"PostAmount".equals( newValue.getName() ) ) {
            subElement = newValue.getSubElement( "PostAmount" );
            if( subElement == null ) {
                _PostAmount = null;
                return;
            }
        }
        else {
            subElement = newValue;
        }
        _PostAmount = (PostAmount)ObjectFactory.createObject( subElement );
        
    }

    protected PostAmount _PostAmount = null;

    /**
     * Get an element for Transaction.
     */
    public Surcharge getSurcharge()
    {
        return _Surcharge;
    }

    /**
     * Set an element for Transaction.
     */
    public void setSurcharge( final Surcharge newValue )
    {
        _Surcharge = newValue;
    }

    /**
     * Set an element for Transaction.
     */
    public void setSurcharge( final com.lanrilin.xml.XmlElement newValue )
    {
        if( newValue == null ) {
            _Surcharge = null;
            return;
        }

        com.lanrilin.xml.XmlElement subElement = null;
        // Same rule as setTransactionAmount: a parent without a Surcharge child clears the field.
        if( !"Surcharge".equals( newValue.getName() ) ) {
            subElement = newValue.getSubElement( "Surcharge" );
            if( subElement == null ) {
                _Surcharge = null;
                return;
            }
        }
        else {
            subElement = newValue;
        }
        _Surcharge = (Surcharge)ObjectFactory.createObject( subElement );
        
    }

    protected Surcharge _Surcharge = null;

    /**
     * Get a vector of elements for Transaction.
     */
    public Vector getFee()
    {
        // Returns the live vector, not a copy. Changes made through it change this object and what
        // toXml writes.
        return _Fee;
    }

    /**
     * Set a vector of elements for Transaction.
     */
    public void setFee( final Vector newValue )
    {
        if( newValue == null )
        {
            // A null argument empties the current vector in place. A vector obtained earlier from
            // getFee is emptied too.
            _Fee.removeAllElements();
        }
        else
        {
            // A non-null argument is stored as a shallow clone. Later adds or removes on the
            // caller's vector do not reach this object, but the Fee objects themselves are shared.
            _Fee = (Vector)newValue.clone();
        }
    }

    /**
     * Set a vector of elements for Transaction.
     */
    public void setFee( final com.lanrilin.xml.XmlElement newValue )
    {
        int i;
        // The list is emptied before the null check. A null element, or one with no Fee children,
        // therefore leaves an empty list and none of the earlier entries.
        _Fee.removeAllElements();
        
        if ( newValue == null ) return;

        final int max = newValue.getNumSubElements();

        com.lanrilin.xml.XmlElement element;
        for( i=0; i<max; ++i )
        {
            element = newValue.getSubElementAt(i);
        
            // Only direct children named Fee are taken, in document order. Other children are
            // skipped, and a null result from the factory is dropped rather than stored. Example:
            // children Fee, Note, Fee give a list of two.
            if ( "Fee".equals( element.getName() ) )
            {
                Object obj = ObjectFactory.createObject( Fee.class.getName(), element );
                if ( obj != null ) _Fee.addElement( obj );
            }
        }
    }
    
    protected Vector _Fee = new Vector();

    /**
     * Get an attribute for Transaction.
     */
    public String getDescription()
    {
        return _Description;
    }

    /**
     * Set an attribute for Transaction.
     */
    public void setDescription( final String newValue )
    {
        _Description = newValue;
    }

    protected String _Description = null;

    /**
     * Get an attribute for Transaction.
     */
    public String getReferenceNumber()
    {
        return _ReferenceNumber;
    }

    /**
     * Set an attribute for Transaction.
     */
    public void setReferenceNumber( final String newValue )
    {
        _ReferenceNumber = newValue;
    }

    protected String _ReferenceNumber = null;

    /**
     * Get an element for Transaction.
     */
    public Balance getBalance()
    {
        return _Balance;
    }

    /**
     * Set an element for Transaction.
     */
    public void setBalance( final Balance newValue )
    {
        _Balance = newValue;
    }

    /**
     * Set an element for Transaction.
     */
    public void setBalance( final com.lanrilin.xml.XmlElement newValue )
    {
        if( newValue == null ) {
            _Balance = null;
            return;
        }

        com.lanrilin.xml.XmlElement subElement = null;
        // Same rule as setTransactionAmount: a parent without a Balance child clears the field.
        if( !"Balance".equals( newValue.getName() ) ) {
            subElement = newValue.getSubElement( "Balance" );
            if( subElement == null ) {
                _Balance = null;
                return;
            }
        }
        else {
            subElement = newValue;
        }
        _Balance = (Balance)ObjectFactory.createObject( subElement );
        
    }

    protected Balance _Balance = null;

    /**
     * Get a element for Transaction.
     */
    public Fee getFeeAt( final int index )
    {
        // An out-of-range index returns null instead of throwing. The cast needs every element to
        // be a Fee, which setFee(Vector) does not check.
        if( index < 0 || index >= _Fee.size() )
        {
            return null;
        }

        return (Fee)_Fee.elementAt( index );
    }

    /**
     * Set a element for Transaction.
     */
    public void setFeeAt( final Fee newValue, final int index )
    {
        // A null value, or an index outside 0..size-1, is ignored without notice. This method
        // cannot grow the list; addFee does that.
        if( newValue == null ) {
            return;
        }

        if( index < 0 || index >= _Fee.size() )
        {
            return;
        }

        _Fee.setElementAt( newValue, index );
    }

    /**
     * Add a element for Transaction.
     */
    public void addFee( final Fee newValue )
    {
        if( newValue == null ) {
            return;
        }

        _Fee.addElement( newValue );
    }

    /**
     * Remove a element for Transaction.
     */
    public void removeFee( final Fee newValue )
    {
        if( newValue == null ) {
            return;
        }

        // Removes only the first element equal to the argument. Nothing happens when none matches.
        _Fee.removeElement( newValue );
    }

    /**
     * Remove a element for Transaction.
     */
    public void removeFeeAt( final int index )
    {
        if( index < 0 || index >= _Fee.size() )
        {
            return;
        }

        _Fee.removeElementAt( index );
    }

    /**
     * Get the number of elements for Transaction.
     */
    public int getFeeCount()
    {
        if( _Fee == null )
        {
            return 0;
        }

        return _Fee.size();
    }

    /**
     * Output this object's XML by a specified stream and indent characters.
     */
    public void toXml( final java.io.OutputStream stream, final String indentString, final boolean encodeEntities )
    {
        // An XmlOutputStream is used as it is and indentString is ignored. Any other stream is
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
        writer.writeStartTag( "Transaction", false );
        // The indent is raised only for formatted streams. It must be lowered again before the end
        // tag, or output after this object keeps the deeper indent.
        if ( writer instanceof com.lanrilin.xml.FormattedOutputStream ) {
            ((com.lanrilin.xml.FormattedOutputStream)writer).incrementIndent();
        }

        /* write attributes */
        writer.write( "TransactionType", _TransactionType );
        writer.write( "FromAccountType", _FromAccountType );
        writer.write( "FromAccountID", _FromAccountID );
        writer.write( "ToAccountType", _ToAccountType );
        writer.write( "ToAccountID", _ToAccountID );
        writer.write( "TransactionDate", _TransactionDate );
        writer.write( "PostDate", _PostDate );

        /* write elements */
        Object obj = null;
        // Null members fail the instanceof test and write nothing. Output order follows the order
        // of these calls: Description and ReferenceNumber come after the Fee list and before
        // Balance, the same order fromXml reads them in.
        obj = getTransactionAmount();
        if ( obj instanceof XmlObject ) {
            writer.write( null, (XmlObject)obj, encodeEntities );
        }

        obj = getPostAmount();
        if ( obj instanceof XmlObject ) {
            writer.write( null, (XmlObject)obj, encodeEntities );
        }

        obj = getSurcharge();
        if ( obj instanceof XmlObject ) {
            writer.write( null, (XmlObject)obj, encodeEntities );
        }

        // The Fee vector is always passed, even when empty.
        writer.write( null, getFee(), encodeEntities );

        writer.write( "Description", _Description );
        writer.write( "ReferenceNumber", _ReferenceNumber );

        obj = getBalance();
        if ( obj instanceof XmlObject ) {
            writer.write( null, (XmlObject)obj, encodeEntities );
        }


        /* tab back and write end tag */
        if ( writer instanceof com.lanrilin.xml.FormattedOutputStream ) {
            ((com.lanrilin.xml.FormattedOutputStream)writer).decrementIndent();
        }
        writer.writeEndTag( "Transaction" );
    }

    /**
     * Parse XML and populate this object.
     */
    public void fromXml( final XmlElement root )
    {
    
        /* if no xml, then exit */
        if ( root == null ) return;
    
        /* see if it's really an object that they're passing us */
        com.lanrilin.xml.XmlObjectFactory objFactory = null;
        com.lanrilin.xml.XmlElement subElement = null;
        // The root may be this Transaction element or a parent holding one. When a parent has no
        // Transaction child the method returns and leaves every field as it was; nothing is reset
        // to null.
        if ( !"Transaction".equals( root.getName() ) ) {
            objFactory = root.getObjectFactory();
            subElement = root.getSubElement( "Transaction" );
        	if ( subElement == null ) return;
            // The parent's object factory is copied onto the child before any member is read from
            // it.
            subElement.setObjectFactory( objFactory );
        }
        else {
            subElement = root;
        }
    
        /* populate members */
        setTransactionType( subElement.getData( "TransactionType" ) );
        setFromAccountType( subElement.getData( "FromAccountType" ) );
        setFromAccountID( subElement.getData( "FromAccountID" ) );
        setToAccountType( subElement.getData( "ToAccountType" ) );
        setToAccountID( subElement.getData( "ToAccountID" ) );
        setTransactionDate( subElement.getData( "TransactionDate" ) );
        setPostDate( subElement.getData( "PostDate" ) );
        // The nested objects and the Fee list are read from the same element as the attributes.
        // Each setter finds its own child by name.
        setTransactionAmount( subElement );
        setPostAmount( subElement );
        setSurcharge( subElement );
        setFee( subElement );
        setDescription( subElement.getData( "Description" ) );
        setReferenceNumber( subElement.getData( "ReferenceNumber" ) );
        setBalance( subElement );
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

        // Passing true stops at the first failing member. A null or empty result counts as valid.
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
        // Each check adds its errors to the shared vector. With quit_on_first_error true the
        // method returns after the first failing member, so later members are not checked. With
        // false, all five are checked and their errors gathered.
        if( !XmlValidator.isValid( _TransactionAmount, "TransactionAmount", "Element", getClassXmlTagName() + "->TransactionAmount", false, errors, quit_on_first_error ) && quit_on_first_error )
            return errors;
        // PostAmount is the only member here passed true in the fifth argument.
        if( !XmlValidator.isValid( _PostAmount, "PostAmount", "Element", getClassXmlTagName() + "->PostAmount", true, errors, quit_on_first_error ) && quit_on_first_error )
            return errors;
        if( !XmlValidator.isValid( _Surcharge, "Surcharge", "Element", getClassXmlTagName() + "->Surcharge", false, errors, quit_on_first_error ) && quit_on_first_error )
            return errors;
        if( !XmlValidator.isValid( _Fee, "Fee", "Element", getClassXmlTagName() + "->Fee", false, errors, quit_on_first_error ) && quit_on_first_error )
            return errors;
        if( !XmlValidator.isValid( _Balance, "Balance", "Element", getClassXmlTagName() + "->Balance", false, errors, quit_on_first_error ) && quit_on_first_error )
            return errors;
        
        // No errors gives null rather than an empty vector, so callers must test for null.
        if( errors.size() < 1 )
            return null;
        else
            return errors;
    }

}
