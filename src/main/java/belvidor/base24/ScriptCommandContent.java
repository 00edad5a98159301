/*
 * Describes one script command as a fixed stream layout and classifies parsed issuer script
 * commands. A static container, shared by every instance, holds six formatters: a two-character
 * length, four two-character fields, and a variable-length data field. Each instance parses or
 * builds bytes against that container through StreamMessage, and serialisation removes the final
 * byte of the parent's output. The main method parses sample post-script data and walks the
 * repeated scripts and their commands. It classifies each command by its CLA and INS values into
 * PIN change, PIN unblock, card data or put-data flags.
 */
package belvidor.base24;

import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

//------------------------------------------------------------------------------

public class ScriptCommandContent extends StreamMessage
{
	/**
	 * Built once in the static initialiser and shared by all instances; the constructor passes it
	 * to StreamMessage together with the buffer size.
	 */
	protected static StreamFormatterContainer script_command_content;

	public static class 	Field
	{
		public static final String		LENGTH					= "LENGTH";
		public static final String		CLA						= "CLA";
		public static final String		INS						= "INS";
		public static final String		P1						= "P1";
		public static final String		P2						= "P2";
		public static final String		DATA					= "DATA";
	} 

	/**
	 * Two-character hex strings compared against the parsed CLA and INS fields in main.
	 */
	public static class 	FieldContents
	{	
		public static final String		_8C_CLA					= "8C";	
		public static final String		_84_CLA					= "84";	
		public static final String		_04_CLA					= "04";	
		public static final String		_16_INS					= "16";
		public static final String		_24_INS					= "24";
		public static final String		_DA_INS					= "DA";
	}

	/**
	 * Single-character flags chosen by main. NO_CARD_DATA_SCRIPT and NO_PUT_DATA_SCRIPT share "N",
	 * and CARD_DATA_SCRIPT and PUT_DATA_SCRIPT share "Y", so a flag's value alone does not show
	 * which constant set it.
	 */
	public static class 	ScriptTypes
	{	
		public static final String		NO_CARD_DATA_SCRIPT 	= "N";	
		public static final String		NO_PUT_DATA_SCRIPT	 	= "N";	
		public static final String		CARD_DATA_SCRIPT		= "Y";	
		public static final String		PIN_CHANGE_SCRIPT		= "C";
		public static final String		PIN_UNBLOCK_SCRIPT		= "U";
		public static final String		PUT_DATA_SCRIPT			= "Y";
	}

	static
	{
		// Initilise static items
		script_command_content = new StreamFormatterContainer();

		// LENGTH has no validator, so any two characters pass. DATA's length prefix is handled by
		// LengthFormatterHexData wrapping a hex variable-length formatter built with 2 and 248.
		IStreamFormatter
		length    		= new StreamFormatterFieldFixed( Field.LENGTH, Validator.getNone(), 2 ),
		cla 		= new StreamFormatterFieldFixed( Field.CLA, Validator.getAn(), 2 ),
		ins 	= new StreamFormatterFieldFixed( Field.INS, Validator.getAn(), 2 ), 			// Unfortuntly AN not specific enough
		p1 	= new StreamFormatterFieldFixed( Field.P1, Validator.getAn(), 2 ), 
		p2 	= new StreamFormatterFieldFixed( Field.P2, Validator.getAn(), 2 ), 
		data 	= new StreamFormatterFieldVar( 	Field.DATA, Validator.getAns(),
				new LengthFormatterHexData(LengthFormatter.getVarHex(2,248)), false );


		// Fields are registered LENGTH first and DATA last, the order in which they appear within
		// a script command.
		script_command_content.add( length );
		script_command_content.add( cla );
		script_command_content.add( ins );
		script_command_content.add( p1 );
		script_command_content.add( p2 );
		script_command_content.add( data );
	}

	//----------------------------------------------------------------------------

	public byte[] toMsg() throws XStreamBase
{
		byte[] data	= super.toMsg();

		// Drop the last byte.
		return Convert.getData(data,0,data.length-1);
	}
	//----------------------------------------------------------------------------

private static final int	MAX_SIZE = 256;

public ScriptCommandContent()
{
	// MAX_SIZE of 256 is the size handed to StreamMessage along with the shared layout.
	super(MAX_SIZE, script_command_content);
}

//------------------------------------------------------------------------------

public static void main(String args[])
{
	try
	{

		Iso8583PostScriptData	script_data;
		script_data		= new Iso8583PostScriptData();

		String send_crd_back = ScriptTypes.NO_CARD_DATA_SCRIPT;
		String send_put_data = ScriptTypes.NO_PUT_DATA_SCRIPT;

		script_data.fromMsg(
			Convert.getData("9F18040000000186058424000000860D842400000896C2444861CB849E861D84240002180BE9896C0E805CB70FD97BC4352603B854B18F9447BE7240")
		);


		// Each tag may have repeated scripts
		StreamMessage[] scripts     = script_data.getRepeatField( "Seperate Scripts" );
		StreamMessage[] script_commands = null;

		// Walks the repeated scripts until the first null slot. script_commands is reassigned on
		// each pass, so only the last non-null script's commands reach the classification loop
		// below.
		for (int i=0; i<=scripts.length-1; i++)
		{
			if ( scripts[i] == null )
			{
				break;				
			}
			// This could be areapeat list.
			script_commands = scripts[i].getRepeatField( "Script Command Repeat");

		}

		// When no script was found, script_commands stays null and nothing is classified.
		if ( script_commands != null )
		{
			for (int i=0; i<=script_commands.length-1; i++)
			{

				if ( script_commands[i] == null )
				{
					break;				
				}

				// Each matching command overwrites the flags, so the last matching command in the
				// list decides them.
				ScriptCommandContent 	command;

				command = new ScriptCommandContent();


				command.fromMsg( script_commands[i].getField( "Script Command" ) );

				// CLA and INS come back as two-character strings, which are compared against
				// FieldContents.
				String	cla = command.getField(Field.CLA);
				String	ins = command.getField(Field.INS);
				// Now check whether the INS byte indiocates a PIN change
				if ( (FieldContents._8C_CLA.equals(cla)) ||
					(FieldContents._84_CLA.equals(cla)) )
				{
					// For CLA 8C or 84 with INS 24, the presence of DATA picks change over
					// unblock. For example, CLA "84" and INS "24" with a data field give "C", and
					// the same pair without data gives "U".
					if ( FieldContents._24_INS.equals(ins) )
					{
						// Check if we have any data. In which cast we have a OLD PIN value, thus becomes an Change.
						// Else no data so becomes an unblock
						if ( command.isFieldSet( Field.DATA ) )
						{
							send_crd_back = ScriptTypes.PIN_CHANGE_SCRIPT;
						}
						else
						{
							send_crd_back = ScriptTypes.PIN_UNBLOCK_SCRIPT;

						}
					}
					else
					{
						// CHECK FOR 1616 commands
						if ( FieldContents._16_INS.equals(ins) )
						{
							// INS 16 under CLA 8C or 84 marks a card data script; any other INS
							// value leaves the flag as it was.
							send_crd_back = ScriptTypes.CARD_DATA_SCRIPT;
						}
					}					
				}	
				else
				{
					if ( (FieldContents._04_CLA.equals(cla)) )
					{	

						// Only CLA 04 with INS DA sets the put-data flag to "Y"; any other pair
						// leaves both flags unchanged.
						if ( FieldContents._DA_INS.equals(ins) )
						{
							send_put_data =ScriptTypes.PUT_DATA_SCRIPT;
						}
					}	

				}
			}
		}
	}
	catch (XBelvidor e)
	{
		// Any XBelvidor raised while parsing is reported to standard output, and the demo ends
		// without rethrowing it.
		System.out.println(e.getMessage());
		System.out.println("CAUGHT EXCEPTION");		
		e.printStackTrace();
	}
}

}
