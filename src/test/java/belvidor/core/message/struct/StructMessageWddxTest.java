package belvidor.core.message.struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class StructMessageWddxTest
{
	@Test
	void roundTripGivesBackTheSameRows() throws Exception
	{
		Hashtable row = new Hashtable();
		Hashtable payee = new Hashtable();
		row.put( "AmountNext", "123456789012" );
		row.put( "PayeeNameAndAddress", payee );
		payee.put( "Name", "A & B <Ltd>" );
		StructMessage x = new StructMessage( "Test" );
		for ( int i = 0; i != 10; i++ )
			x.putRow( row );

		StructMessage y = new StructMessage( "Test" );
		y.fromMsgString( x.toMsgString() );

		assertEquals( 10, y.getNrRows() );
		assertEquals( row, y.getRow( 9 ) );
	}

	@Test
	void packetWithoutRowArrayIsAFormatError()
	{
		StructMessage y = new StructMessage( "Test" );
		assertThrows( XStructFormatError.class, () -> y.fromMsgString( "<wddxPacket version='1.0'><header/><data><struct/></data></wddxPacket>" ) );
	}
}
