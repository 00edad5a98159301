package belvidor.core.xml.statementdata;

import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlValidator;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class for XML Object TransactionList
 *
 */
public class TransactionList implements XmlObject, Validateable, Serializable
{
    public TransactionList()
    {
    }

    public TransactionList( final XmlElement root )
    {
        fromXml( root );
    }

    public static String getClassXmlTagName()
    {
        return "TransactionList";
    }
    
    private static final String _xmlTagName = "TransactionList";

    public String getXmlTagName()
    {
        return _xmlTagName; 
    }
    
    public String birthCertificate()
    {
        return "1bqowo9:etfqvgsj:1bkhq6g";
    }

    /**
     * Get a vector of elements for TransactionList.
     */
    public Vector getTransaction()
    {
        // Returns the live vector, not a copy. Changes through it show up in toXml and validation.
        return _Transaction;
    }

    /**
     * Set a vector of elements for TransactionList.
     */
    public void setTransaction( final Vector newValue )
    {
        if( newValue == null )
        {
            // Null empties the current vector in place. This also empties any vector obtained
            // earlier from getTransaction.
            _Transaction.removeAllElements();
        }
        else
        {
            // Stored as a shallow clone. Later changes to the caller's vector do not reach this
            // list, but the Transaction objects are shared.
            _Transaction = (Vector)newValue.clone();
        }
    }

    /**
     * Set a vector of elements for TransactionList.
     */
    public void setTransaction( final com.lanrilin.xml.XmlElement newValue )
    {
        int i;
        // Clearing happens before the null check. A null element, or one without Transaction
        // children, gives an empty list and never stale entries.
        _Transaction.removeAllElements();
        
        if ( newValue == null ) return;

        final int max = newValue.getNumSubElements();

        com.lanrilin.xml.XmlElement element;
        for( i=0; i<max; ++i )
        {
            element = newValue.getSubElementAt(i);
        
            // Only direct children named Transaction are kept, in document order, and null factory
            // results are dropped. Example: children Transaction, IsComplete, Transaction give a
            // list of two.
            if ( "Transaction".equals( element.getName() ) )
            {
                Object obj = ObjectFactory.createObject( Transaction.class.getName(), element );
                if ( obj != null ) _Transaction.addElement( obj );
            }
        }
    }
    
    protected Vector _Transaction = new Vector();

    /**
     * Get an attribute for TransactionList.
     */
    public String getIsComplete()
    {
        return _IsComplete;
    }

    /**
     * Set an attribute for TransactionList.
     */
    public void setIsComplete( final String newValue )
    {
        _IsComplete = newValue;
    }

    protected String _IsComplete = null;

    /**
     * Get a element for TransactionList.
     */
    public Transaction getTransactionAt( final int index )
    {
        // Out of range returns null instead of throwing. The cast needs every element to be a
        // Transaction, which setTransaction(Vector) does not check.
        if( index < 0 || index >= _Transaction.size() )
        {
            return null;
        }

        return (Transaction)_Transaction.elementAt( index );
    }

    /**
     * Set a element for TransactionList.
     */
    public void setTransactionAt( final Transaction newValue, final int index )
    {
        // Null, or an index outside 0..size-1, is ignored. addTransaction is the way to grow the
        // list.
        if( newValue == null ) {
            return;
        }

        if( index < 0 || index >= _Transaction.size() )
        {
            return;
        }

        _Transaction.setElementAt( newValue, index );
    }

    /**
     * Add a element for TransactionList.
     */
    public void addTransaction( final Transaction newValue )
    {
        if( newValue == null ) {
            return;
        }

        _Transaction.addElement( newValue );
    }

    /**
     * Remove a element for TransactionList.
     */
    public void removeTransaction( final Transaction newValue )
    {
        if( newValue == null ) {
            return;
        }

        // Removes only the first element equal to the argument. Nothing happens when none matches.
        _Transaction.removeElement( newValue );
    }

    /**
     * Remove a element for TransactionList.
     */
    public void removeTransactionAt( final int index )
    {
        if( index < 0 || index >= _Transaction.size() )
        {
            return;
        }

        _Transaction.removeElementAt( index );
    }

    /**
     * Get the number of elements for TransactionList.
     */
    public int getTransactionCount()
    {
        if( _Transaction == null )
        {
            return 0;
        }

        return _Transaction.size();
    }

    /**
     * Output this object's XML by a specified stream and indent characters.
     */
    public void toXml( final java.io.OutputStream stream, final String indentString, final boolean encodeEntities )
    {
        // An XmlOutputStream is used unchanged and indentString is ignored. Other streams are
        // wrapped in a FormattedOutputStream.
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
        writer.writeStartTag( "TransactionList", false );
        // Indent is changed only for formatted streams and is lowered again before the end tag.
        if ( writer instanceof com.lanrilin.xml.FormattedOutputStream ) {
            ((com.lanrilin.xml.FormattedOutputStream)writer).incrementIndent();
        }

        // Entries are written before IsComplete, and the vector is passed even when empty.
        writer.write( null, getTransaction(), encodeEntities );

        // IsComplete is kept and written as a string, with no boolean parsing.
        writer.write( "IsComplete", _IsComplete );


        /* tab back and write end tag */
        if ( writer instanceof com.lanrilin.xml.FormattedOutputStream ) {
            ((com.lanrilin.xml.FormattedOutputStream)writer).decrementIndent();
        }
        writer.writeEndTag( "TransactionList" );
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
        // The root may be a TransactionList element or a parent holding one. A parent without such
        // a child makes the method return, leaving the list and IsComplete unchanged. The parent's
        // object factory is copied to the child before the entries are built.
        if ( !"TransactionList".equals( root.getName() ) ) {
            objFactory = root.getObjectFactory();
            subElement = root.getSubElement( "TransactionList" );
        	if ( subElement == null ) return;
            subElement.setObjectFactory( objFactory );
        }
        else {
            subElement = root;
        }
    
        /* populate members */
        setTransaction( subElement );
        setIsComplete( subElement.getData( "IsComplete" ) );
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
        // With quit_on_first_error true, a failing Transaction list returns before IsComplete is
        // checked.
        if( !XmlValidator.isValid( _Transaction, "Transaction", "Element", getClassXmlTagName() + "->Transaction", true, errors, quit_on_first_error ) && quit_on_first_error )
            return errors;
        if( !XmlValidator.isValid( _IsComplete, "IsComplete", "Element", getClassXmlTagName() + "->IsComplete", -1, true, errors ) && quit_on_first_error )
            return errors;
        // No errors gives null, not an empty vector.
        if( errors.size() < 1 )
            return null;
        else
            return errors;
    }

}
