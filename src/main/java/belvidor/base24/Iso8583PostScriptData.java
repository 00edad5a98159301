/*
 * Describes issuer script data as a StreamMessage layout, and reads and writes it through
 * StreamMessage's fromMsg and toMsg. The layout is a repeat of scripts. Each script is a
 * 4-character alphanumeric header tag, a script ID with a hex length prefix, and a repeat of
 * commands. Each command holds a 2-character numeric tag and alphanumeric content of up to 256
 * characters. The formatter tree is built once in the static block and shared by every instance,
 * and toMsg trims the encoded result.
 */
package belvidor.base24;

import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamFormatterRepeat;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class Iso8583PostScriptData extends StreamMessage {
	public static class Field {
	    public static final String SCRIPT_HEADER_TAG       = "Script Header Tag"; //an,Fixed,4
	    public static final String SCRIPT_ID               = "Script ID";         //hex data, hex length
	    public static final String SCRIPT_TAG              = "Script Tag";        //n,Fixed,2
	    public static final String SCRIPT_COMMAND          = "Script Command";    //an,Variable,256
	    public static final String SCRIPT_COMMAND_REPEAT   = "Script Command Repeat";
	    public static final String SEPERATE_SCRIPTS        = "Seperate Scripts";
	}

	/**
	 * Shared by all instances and filled only by the static block below, which runs at class
	 * initialisation, before any constructor can pass it to the superclass.
	 */
	protected static StreamFormatterContainer issuer_script = new StreamFormatterContainer();

	static {
		IStreamFormatter script_header_tag = new StreamFormatterFieldFixed(Field.SCRIPT_HEADER_TAG,Validator.getAn(),4);
		// The length prefix goes through LengthFormatterHexData, so the prefix counts bytes while
		// the field holds hex characters: a prefix value of 4 means 8 characters of ID.
		IStreamFormatter script_id = new StreamFormatterFieldVar(Field.SCRIPT_ID,Validator.getNone(),new LengthFormatterHexData(LengthFormatter.getVarHex(2,4)),true);
		IStreamFormatter script_command_tag = new StreamFormatterFieldFixed(Field.SCRIPT_TAG,Validator.getN(),2);
		IStreamFormatter script_command_content = new StreamFormatterFieldVar(Field.SCRIPT_COMMAND,Validator.getAn(),256,true);
		StreamFormatterContainer script_command = new StreamFormatterContainer(); { 
			script_command.add(script_command_tag); 
			script_command.add(script_command_content); 
		}

		StreamFormatterContainer script_command_repeat = new StreamFormatterContainer(); { 
			// Unlike the outer repeat at the end of this block, this one is given '|' as a
			// separator argument, with the same limit of 100.
			script_command_repeat.add(new StreamFormatterRepeat(Field.SCRIPT_COMMAND_REPEAT,100,'|',script_command)); 
		}

		StreamFormatterContainer script = new StreamFormatterContainer(); { 
			script.add(script_header_tag); 
			script.add(script_id); 
			script.add(script_command_repeat); 
		}

		issuer_script.add(new StreamFormatterRepeat(Field.SEPERATE_SCRIPTS,100,script));
	}

	public byte[] toMsg() throws XStreamBase {
		byte[] data = super.toMsg();
		// Keeps everything except the last byte of the superclass output.
		return Convert.getData(data,0,(data.length-1));
	}

    public Iso8583PostScriptData() {
		super(MAX_SIZE,issuer_script);
	}

	private final static int MAX_SIZE = 2056;

    public static void main(String[] args) {
		try {
			Iso8583PostScriptData script_data = new Iso8583PostScriptData();
			String x = "9F180400B19108609841E000004A83CA7E6";

			System.out.println(script_data.describeStructure());
			
			script_data.fromMsg(Convert.getData(x));
			
			System.out.println(script_data);
			
			byte[] data = script_data.toMsg();
			
			System.out.println(Convert.fromDataToStringHexDump(data,""));
		}
		catch (XBelvidor e) {
            System.out.println(e.getMessage());
			System.out.println("CAUGHT EXCEPTION");
			e.printStackTrace();
		}
	}
}
