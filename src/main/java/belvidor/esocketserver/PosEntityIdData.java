package belvidor.esocketserver;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * This class defines the POS entity ID data that has the format:
 * 
 *  Field description            Size (Pos)        Attributes 
 *  ------------------------------------------------------- 
 *  Entity type                      1             N
 *  Entity type ID code             15            ANS
 *  Client IP                       15             NS
 *  Client port                      5             N
 *      
 *  Total length :   36 characters
 * 
 */
public final class PosEntityIdData extends StreamMessage 
{
    
    private static IStreamFormatter stream;
    /**
     * 36 = 1 + 15 + 15 + 5, the sum of the fixed field widths below, so it must change with them.
     */
    private static final int MAX_SIZE = 36;

    /**
     * Static initialization 
     */
    static 
    {
    	StreamFormatterContainer pos_entity_id_data = new StreamFormatterContainer ();
    	// The order of these adds matches the documented layout. Offsets are: entity type 0, ID
    	// code 1-15, client IP 16-30, client port 31-35.
    	pos_entity_id_data.add (new StreamFormatterFieldFixed (Field.ENTITY_TYPE            , Validator.getN   () ,  1  , '-', true   , true));
    	pos_entity_id_data.add (new StreamFormatterFieldFixed (Field.ENTITY_TYPE_ID_CODE    , Validator.getAns () , 15  , '-', true   , true));
    	pos_entity_id_data.add (new StreamFormatterFieldFixed (Field.CLIENT_IP              , Validator.getNs  () , 15 , '-', true   , true));
    	pos_entity_id_data.add (new StreamFormatterFieldFixed (Field.CLIENT_PORT            , Validator.getN   () ,  5  , '-', true   , true));
    	
    	// Assigned once at class load, and every instance shares this one formatter.
    	stream = pos_entity_id_data;
    }

	/**
	 * Fields that can be set/get through the public setField/getField interface.
	 */
	public final static class Field 
	{
		/**
		 * new String gives each key its own instance, distinct from any equal string literal.
		 */
		public static final String ENTITY_TYPE              = new String ("Entity type");
		public static final String ENTITY_TYPE_ID_CODE      = new String ("Entity type ID code");
		public static final String CLIENT_IP                = new String ("Client IP");
		public static final String CLIENT_PORT            	= new String ("Client port");
	}

	/**
	 * Construct a PosEntityIdData with no pre-defined fields.
	 */
	public PosEntityIdData() 
	{
	    // Each instance is sized to the full 36-character record and uses the shared static
	    // formatter.
	    super (MAX_SIZE, stream);
	}

	/**
	 * Main function for testing.
	 */

	public static void main(String[] args) 
	{
	    PosEntityIdData pos_entity_data = new PosEntityIdData();

	    /* put the test data into the message. */

	    pos_entity_data.putField (Field.ENTITY_TYPE             , "allo");
	    pos_entity_data.putField (Field.ENTITY_TYPE_ID_CODE     , "a.10");
	    pos_entity_data.putField (Field.CLIENT_IP               , "203.0.113.1");
	    pos_entity_data.putField (Field.CLIENT_PORT             , "27987");

	    /* print the message. */
	    System.out.print("AcquirerPrivateData :");
	    System.out.println(pos_entity_data);

	    /* pack the message. */
	    try 
	    {
	        System.out.println("Packed:");
	        System.out.println("'" + Convert.getString(pos_entity_data.toMsg()) + "'");
	    } 
	    catch (XBelvidor x) 
	    {
			System.out.println(x);
	    }
	    
	    /* We will now unpack that message and print the fields that are set. */
	    try 
	    {
	        System.out.println("Unpacked:");
	        // Round trip: the packed form is parsed back into the same instance and printed again.
	        pos_entity_data.fromMsg(pos_entity_data.toMsg());
	        System.out.println(pos_entity_data);
	    } 
	    catch (XBelvidor x) 
	    {
	        System.out.println(x);
	    }
	}
}
