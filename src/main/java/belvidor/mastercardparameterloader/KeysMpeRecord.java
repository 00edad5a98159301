/*
 * Describes the fixed-width record of the keys table and parses it through StreamMessage.
 * KeysParser reads each record's subject table id and sub indicator. A static initializer builds
 * one shared formatter container: an 8-character subject table id, 216 characters that are carried
 * but not interpreted, and a 3-character sub indicator, 227 characters in all.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class KeysMpeRecord extends StreamMessage
{
	static public class Fields {
		public static final String SUBJECT_TABLE_ID              = "Subject Table ID"      ;
		public static final String NOT_USED                      = "Not Used"              ;
		public static final String TABLE_SUB_IND                 = "Table Sub Indicator"   ;
	}
	
	public static int record_length;
	
   private static StreamFormatterContainer stream = new StreamFormatterContainer();

    static
    {
        {
            IStreamFormatter  subject_table_id   = new StreamFormatterFieldFixed (Fields.SUBJECT_TABLE_ID    , Validator.getAn() , 8);
            // The filler must stay 216 wide so that the sub indicator lands at offset 224, which
            // makes it the last three of the 227 characters.
            IStreamFormatter  not_used		     = new StreamFormatterFieldFixed (Fields.NOT_USED           , Validator.getNone(), 216);
            IStreamFormatter  table_sub_ind      = new StreamFormatterFieldFixed (Fields.TABLE_SUB_IND      , Validator.getN()  , 3);
            
            StreamFormatterContainer message = new StreamFormatterContainer();
            
            message.add(subject_table_id);
            message.add(not_used        );
            message.add(table_sub_ind   );
            
            stream = message;
        }
    }

    public KeysMpeRecord(int record_length)
    {
        super(record_length, stream);
    }
    
		public static void main(String[] args)
		{
			try 
			{
				// Parses one sample keys line and prints the unpacked fields. The record is
				// created with length 246, while the layout itself spans 227 characters.
				KeysMpeRecord record = new KeysMpeRecord(246);
				String record_data = "IP0000T1 TABLE LIST                 00027000100246002460000134920050828140020050828140000000194000000000 000000000 000000000 000000000 000000000 000000000 000000000 000000000 000000000 000000000 99999999USERX                001";
				record.fromMsg(record_data);
				System.out.println(record.toString());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
