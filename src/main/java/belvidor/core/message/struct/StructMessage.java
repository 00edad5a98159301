/*
 * Holds a message as a Vector of row Hashtables tagged with a type name, and converts it to and
 * from a WDDX string. One serializer and one deserializer, built in the static block, are shared
 * by every instance. Validation runs both before writing (toMsgString) and after reading
 * (fromMsgString), calling validateRow on each row; the base class leaves that method empty and
 * subclasses override it. toString likewise hands each row to toStringRow, and main is a
 * standalone round-trip and timing check.
 */
package belvidor.core.message.struct;

import com.allaire.wddx.WddxDeserializer;
import com.allaire.wddx.WddxSerializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.InputSource;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Log;

public class StructMessage
{
	private static WddxSerializer serializer;
	private static WddxDeserializer deserializer;

	protected Vector	rows = null;
	protected String	type_name = null;

	static
	{
		try
		{
			serializer = new WddxSerializer();
			// If either cannot be built, the failure is recorded and the process exits with status
			// 1.
			deserializer = new WddxDeserializer( "com.jclark.xml.sax.Driver" );
		}
		catch ( Throwable e )
		{
			EventRecorder.recordEvent( e );
			System.out.println( "Could not instantiate StructMessage's WDDX base." );
			System.exit( 1 );
		}
	}

	public void removeRow(int row_nr)
	{
		// An out-of-range index is ignored rather than thrown.
		if ( row_nr < 0 || row_nr >= rows.size() )
			return;
		rows.removeElementAt( row_nr );
	}

	public String toMsgString()
		throws XStructFormatError
	{
		String msg = null;
		// Rows are validated before serializing, so an invalid row throws before any output is
		// produced; serializer errors are rewrapped with only their message kept.
		validate();
		try
		{
			StringWriter sw = new StringWriter();
			serializer.serialize( rows, sw );
			msg = sw.toString();
		}
		catch (Exception e)
		{
			throw new XStructFormatError( e.getMessage() );
		}
		return msg;
	}

	/**
	 * Package-private; StructData reaches it by reflection when it falls back to this base class,
	 * then sets the type name through init.
	 */
	StructMessage()
	{
		rows = new Vector();
	}

	public StructMessage(String type_name)
	{
		this();

		this.type_name = type_name;
	}

	public String toString()
	{
		String s = getTypeName() + "\n";
		int i = 0;
		Enumeration e = getRows();
		while ( e.hasMoreElements() )
		{
			Hashtable row = (Hashtable) e.nextElement();
			s += "  Row #" + i + "\n";
			// Rows are numbered from 0 and printed with a four-space indent through toStringRow,
			// which a subclass may override.
			s += toStringRow( row, "    " );
			i++;
		}
		return s;
	}

	public void validateRow( Hashtable row )
		throws XStructFormatError
	{
		// Base class does nothing.
	}

	public void validate()
		throws XStructFormatError
	{
		Enumeration e = getRows();
		while ( e.hasMoreElements() )
		{
			Hashtable row = (Hashtable) e.nextElement();
			validateRow( row );
		}		
	}

    public static void main(String[] args)
    {
    	try
    	{
    		Log.register( "Test_StructMessages" );

			Hashtable	row1 = new Hashtable();

			Hashtable	pna1 = new Hashtable();
			Hashtable	bd1 = new Hashtable();

			row1.put( "RecordIdOfInstruction", "123456789012" );
			row1.put( "AmountNext", "123456789012" );
			row1.put( "AmountRecurring", "123456789012" );
			row1.put( "AmountFinal", "123456789012" );
			row1.put( "CurrencyCode", "123" );

			row1.put( "ProcessingCode", "123456" );
			row1.put( "DateAction", "12345678" );
			row1.put( "AccountIdFrom", "1234567890123456789012345678" );

			row1.put( "NumberOfInstructions", "1234" );
			row1.put( "FrequencyOfInstructions", "12" );
			row1.put( "RecordIdOfUserPayee", "123456789012" );

			row1.put( "PayeeId", "1234567890123456789012345" );
			row1.put( "PayerAccountId", "1234567890123456789012345678" );
			row1.put( "PayeeNameAndAddress", pna1 );
			row1.put( "BankDetailsOfPayeeAccountId", bd1 );
			row1.put( "PayeeAccountId", "1234567890123456789012345678" );

			pna1.put( "Name", "12345678901234567890123456789012345" );
			pna1.put( "AddressLine1", "12345678901234567890123456789012345" );
			pna1.put( "AddressLine2", "12345678901234567890123456789012345" );
			pna1.put( "AddressLine3", "12345678901234567890123456789012345" );

			pna1.put( "City", "12345678901234567890123456789012345" );
			pna1.put( "Region", "12345678901234567890" );
			pna1.put( "PostalCode", "12345678901234567890" );
			pna1.put( "PayeeCountryCode", "123" );

			pna1.put( "TelephoneNumber", "12345678901234567890123456789012345" );
			bd1.put( "BankId", "123456789" );
			bd1.put( "BranchId", "1234567890123456789012" );

			RteUserPaymentsInquire x = new RteUserPaymentsInquire();
			// The same row Hashtable is added ten times, so all ten entries refer to one object.
			for ( int i = 0; i != 10; i++ )
				x.putRow( row1 );

			String x_data = x.toMsgString();
			System.out.println( x_data );
			System.out.println( x_data.length() );

			RteUserPaymentsInquire y = new RteUserPaymentsInquire();
			y.fromMsgString( x_data );
			y.toMsgString();

				long start = System.currentTimeMillis();

				int max = 10;
				for ( int i=0; i<max; i++ )
				{
					RteUserPaymentsInquire b = new RteUserPaymentsInquire();
					b.fromMsgString( x_data );
					b.toMsgString();
				}

				long stop = System.currentTimeMillis();
				long time = stop - start;

				System.out.println( "Did " + max + " tests in " + time + "ms = " + max * 1000.0 / time + " tests/s." );
    	}
    	catch ( Exception e )
    	{
    		e.printStackTrace();
    		System.exit( 1 );
    	}

		System.exit( 0 );
    }

	public int getNrRows()
	{
		return rows.size();
	}

	public void putRow(Hashtable row)
	{
		rows.addElement( row );
	}

	public Hashtable getRow(int row_nr)
	{
		if ( row_nr >= 0 && row_nr < rows.size() )
			return (Hashtable) rows.elementAt( row_nr );
		else
			return null;
	}

	void init(String type_name)
	{
		this.type_name = type_name;
	}

	public String toStringRow( Hashtable row, String indent )
	{
		String s = "";

		Enumeration e = row.keys();
		while ( e.hasMoreElements() )
		{
			String key = (String) e.nextElement();
			Object value = row.get( key );

			// Nested Hashtables are printed recursively, each level indented two more spaces;
			// values of other types print as <unknown type>, and keys must be Strings or the cast
			// throws.
			if ( value instanceof String )
				s += indent + key + " = '" + value + "'\n";
			else if ( value instanceof Hashtable )
			{
				s += indent + key + ":\n";
				s += toStringRow( (Hashtable) value, indent + "  " );
			}
			else
				s += indent + key + " = <unknown type>\n";
		}

		return s;
	}

	public void fromMsgString(String str)
		throws XStructFormatError
	{
		try
		{
			InputSource source = new InputSource( new StringReader( str ) );
			// A result that is not a Vector fails the cast and, like any parse failure, is caught
			// and rethrown as XStructFormatError.
			rows = (Vector) deserializer.deserialize( source );
		}
		catch ( Throwable e )
		{
			throw new XStructFormatError( e.getMessage() );
		}

		// rows has already been replaced at this point, so if validation throws, the object keeps
		// the unvalidated rows.
		validate();
	}

	public final Enumeration getRows()
	{
		// Enumerates the current Vector itself, not a copy.
		return rows.elements();
	}

	public String getTypeName()
	{
		return type_name;
	}
}
