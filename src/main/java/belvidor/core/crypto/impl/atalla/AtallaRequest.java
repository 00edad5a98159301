/*
 * Gives AtallaMsg a request-side type with two constructors that pass a length limit and a stream
 * formatter up to the parent, plus a main routine that round-trips sample command strings. The
 * routine turns each string into bytes, parses them with fromMsg, renders them back with toMsg,
 * and hex-dumps any output that differs from the input.
 */
package belvidor.core.crypto.impl.atalla;

import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.util.Convert;

/**
 * This class provides an interface to support a thin client being sent
 * (and received) over the wire and down the stream to the Atalla HSM. The class
 * extends AtallaMsg and provides a minimum number of methods.
 */

public class AtallaRequest extends AtallaMsg
{
    //--------------------------------------------------------------------------
    //  Creates a new instance of AtallaRequest.
    //--------------------------------------------------------------------------
    public AtallaRequest()
    {
        // Defaults to the inherited MAX_REQ_SIZE and atalla_request values; AtallaResponse's
        // no-argument constructor puts MAX_RSP_SIZE and atalla_response in the same positions.
        super( MAX_REQ_SIZE, atalla_request );
    }

    /**
     * Lets a caller choose the length limit and the formatter that the parameter name ties to
     * messages over that limit; both go unchanged to the AtallaMsg constructor.
     */
    public AtallaRequest( int max_length, IStreamFormatter overMax_streamFormatter )
    {
	super( max_length, overMax_streamFormatter );
    }

    //--------------------------------------------------------------------------
    //  Main routine for testing purposes.
    //--------------------------------------------------------------------------
    public static void main( String[] args )
    {
        // One instance serves every case, so each fromMsg call parses into the same object, and
        // the catch block below prints that object as the failing case left it.
        AtallaRequest msg = new AtallaRequest();
        try {
            // Each sample starts with a command code after '<', separates fields with '#' and ends
            // with '#>'. The list includes empty fields such as '###' and '##' and trailing fields
            // that start with '^', so the round trip covers those shapes too.
            String[] msg_str =
            {
                "<10#1#9007B8751BB7AB4E#>",
                "<10#1#9007B8751BB7AB4E#S#>",
                "<10#1#9007B8751BB7AB4E#S#^our context#>",
                "<10#1#9007B8751BB7AB4E#^our context#>",
                "<10#1#T0001#>",
                "<10#1#T0001#S#>",
                "<10#1#T0001#S#^our context#>",
                "<10#1#T0001#^our context#>",
                "<11D#1#5#784DDF5F89FB9EBF#>",
                "<13#1#4791B313B61DAC09#C1691433AA138864#>",
	
                "<18#9007B8751BB7AB4E#>",
                "<19#1#AE86D417E64E07E0#12C626AF058B433B#>",
                "<19#1#T1122#T1262#>",
	
                "<31#1#8C2A7691A708A88D#72E7AEF691471872#7B58719B354B147A#987654321012#>",
                "<31#2#8C2A7691A708A88D#72E7AEF691471872#7B58719B354B147A#F#987654321012#C1691433AA138864#>",
                "<31#2#8C2A7691A708A88D#72E7AEF691471872#7B58719B354B147A#F#987654321012#T5412#>",
                "<31#3#8C2A7691A708A88D#72E7AEF691471872#7B58719B354B147A#F#987654321012#>",
                "<31#4#8C2A7691A708A88D#72E7AEF691471872#7B58719B354B147A#987654321012#>",
                "<31#5#8C2A7691A708A88D#72E7AEF691471872#7B58719B354B147A#W#987654321012#>",
                "<31#7#4A79F2A0E61FEECF#72E7AEF691471872#8AEDF7F95963F4D8#987654321012#9876543210E00008#1#>",
                "<31#9#8C2A7691A708A88D#72E7AEF691471872#7B58719B354B147A#W#987654321012#C1691433AA138864#AE86D417E64E07E0#>",
                "<31#9#8C2A7691A708A88D#72E7AEF691471872#7B58719B354B147A#W#987654321012#T9911#AE86D417E64E07E0#>",
                "<32#2#1#0558007D2156C394#47F102C2D4DE29C4#8351296477461538#6694537#33333333#D#7#BB793110FD6D9BB4#000033311111#>",
                "<32#3#1#0129001CE625BA43#47F102C2D4DE29C4#026CA1B523BE5DC4#96D93C11D37053E2#3691#3#12345678901#123456789019#>",
	
                "<33#13#3B42CA4278E2DDE1#83CBEFA710C6639F#5196681F910C408C#D#120741081445#>",
                "<33#33#3B42CA4278E2DDE1#83CBEFA710C6639F#86EAC4C4F7AE03B8#B#D#>",
	
                "<37#2#1#5F087319FADF613A47#C6283830AE9E875A#0123456789012345#3053#123456123456#F#4#F10C384BC20A721F#978621BD64212AAE92#123456123456#^IBM3624 IBM3624#>",
                "<37#2#2#5F087319FADF613A47#C6283830AE9E875A#0123456789012345#3053#123456123456#F#4#F10C384BC20A721F#978621BD64212AAE92#B#123456123456#6B5B659A01B7DA63#^IBM3624 IBM3624#>",
                "<37#2#3#5F087319FADF613A47#C6283830AE9E875A#0123456789012345#3053#123456123456#F#4#F10C384BC20A721F#978621BD64212AAE92#B#123456123456#^IBM3624 IBM3624#>",
                "<37#2#4#5F087319FADF613A47#C6283830AE9E875A#0123456789012345#3053#123456123456#F#4#F10C384BC20A721F#978621BD64212AAE92#123456123456#^IBM3624 IBM3624#>",
                "<37#2#5#5F087319FADF613A47#C6283830AE9E875A#0123456789012345#3053#123456123456#F#4#F10C384BC20A721F#978621BD64212AAE92#F#123456123456#^IBM3624 IBM3624#>",
                "<37#3#3#EA40966544AB4654#C6283830AE9E875A#F10C384BC20A721F#6F0464BC7B03A41C#9015#1#12345612345#B296DB1836A3F011#F#123456123456#^VISA PIN PAD#>",
	
                "<5D#3#25166617EC743AB1#1B866280C012DD33#41234567890123458701101#>",
                "<5E#3#25166617EC743AB1#1B866280C012DD33#41234567890123458701101#56149820#>",
	
                "<7E#S#4#BEFB77D6B00CDC17#>",
	
                "<98#1B866280C012DD33#1###U#6#303430#>",

                "<98#1B866280C012DD33#1###B#3#040#18#>",
                "<98#1B866280C012DD33#1#2#9007B8751BB7AB4E#B#3#040#18#>",

                "<00##>",
                "<00##^Hello#>",
                "<00#KEY#>",
                "<00#KEY#^Hello#>"

            };
            for( int i=0; i<msg_str.length; i++ )
            {
                // Convert.getData turns the sample text into the byte form that fromMsg takes, and
                // the hex dump shows those exact bytes before parsing.
                byte[] in_data = Convert.getData( msg_str[i] );
                System.out.println( "Case " + i + ":\n" + Convert.fromDataToStringHexDump( in_data, "" ) );
                // Parsing and then re-rendering is the whole check: a field that fromMsg drops, or
                // that toMsg writes back differently, makes out_data differ from in_data.
                msg.fromMsg( in_data );
                System.out.println( msg );
                byte[] out_data = msg.toMsg();
                // Only mismatches are reported; a matching case prints just its hex dump and the
                // parsed message.
                if( !Convert.isEqualData( in_data, out_data ) )
                {
                    System.out.println( "=======================" );
                    // A null result is reported on its own line because there are no bytes to
                    // dump.
                    if( out_data == null )
                        System.out.println( "fromMsg/toMsg mismatch: out_data is null." );
                    else 
                        System.out.println( "fromMsg/toMsg mismatch:\n" + Convert.fromDataToStringHexDump( out_data, "" ) );
                    System.out.println( msg );
                }
            }
        }
        catch( Exception e )
        {
            // Any exception ends the whole run, so cases after the failing one are not tried.
            e.printStackTrace();
            System.out.println( msg );
        }
    }

}
