/*
 * Describes issuer script data that carries only script commands, with no header tag or script ID,
 * using the same command and repeat formatters as Iso8583PostScriptData. Field names come from
 * Iso8583PostScriptData.Field, so parsed values are looked up by the same keys in either class.
 * The static formatter tree is shared by every instance, and toMsg drops the last byte of the
 * superclass output.
 */
package belvidor.base24;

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

public class Iso8583PostScriptDataNoHeader extends StreamMessage {
    protected static StreamFormatterContainer issuer_script = new StreamFormatterContainer();

	static {
		IStreamFormatter script_command_tag = new StreamFormatterFieldFixed(Iso8583PostScriptData.Field.SCRIPT_TAG,Validator.getN(),2);
		IStreamFormatter script_command_content = new StreamFormatterFieldVar(Iso8583PostScriptData.Field.SCRIPT_COMMAND,Validator.getAn(),256,true);
		StreamFormatterContainer script_command = new StreamFormatterContainer(); { 
			script_command.add(script_command_tag); 
			script_command.add(script_command_content); 
		}

		StreamFormatterContainer script_command_repeat = new StreamFormatterContainer(); { 
			script_command_repeat.add(new StreamFormatterRepeat(Iso8583PostScriptData.Field.SCRIPT_COMMAND_REPEAT,100,'|',script_command)); 
		}

		// Each script here holds only the command repeat, so the outer repeat below wraps groups
		// of '|'-separated commands directly.
		StreamFormatterContainer script = new StreamFormatterContainer(); { 
			script.add(script_command_repeat); 
		}

		issuer_script.add(new StreamFormatterRepeat(Iso8583PostScriptData.Field.SEPERATE_SCRIPTS,100,script));
	}

	public byte[] toMsg() throws XStreamBase {
		byte[] data = super.toMsg();
		return Convert.getData(data,0,(data.length-1));
	}

    public Iso8583PostScriptDataNoHeader() {
		super(MAX_SIZE,issuer_script);
	}

	/**
	 * MAX_SIZE is a compile-time constant, so it already has its value when the constructor passes
	 * it to the superclass, even though it is declared below the constructor.
	 */
	private final static int MAX_SIZE = 2056;

    public static void main(String[] args) {
		try {
			Iso8583PostScriptDataNoHeader script_data = new Iso8583PostScriptDataNoHeader();
			String x = "8615842400021080C9F3C59E26F40E40A02509380D60F5";
			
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
