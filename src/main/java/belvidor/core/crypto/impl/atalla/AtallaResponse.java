/*
 * Gives AtallaMsg a response-side type whose default constructor uses the inherited MAX_RSP_SIZE
 * and atalla_response values. A main routine round-trips sample response strings through fromMsg
 * and toMsg and hex-dumps any output that differs from the input.
 */
package belvidor.core.crypto.impl.atalla;

import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.util.Convert;

/**
  This class provides an interface to support a thin client being sent
  (and received) over the wire and down the stream from the Atalla HSM. The class
  extends AtallaMsg and provides a minimum number of methods.
 */

public class AtallaResponse extends AtallaMsg
{
    //--------------------------------------------------------------------------
    //  Creates a new instance of AtallaResponse.
    //--------------------------------------------------------------------------
    public AtallaResponse()
    {
        super( MAX_RSP_SIZE, atalla_response );
    }

    /**
     * The caller picks the length limit and the over-limit formatter; both go unchanged to
     * AtallaMsg.
     */
    public AtallaResponse( int max_length, IStreamFormatter overMax_streamFormatter )
    {
	super( max_length, overMax_streamFormatter );
    }

    //--------------------------------------------------------------------------
    //  Main routine for testing purposes.
    //--------------------------------------------------------------------------
    public static void main( String[] args )
    {
        AtallaResponse msg = new AtallaResponse();
        try {
            // The response samples include empty fields ('##'), a field containing a space ('60F0
            // EFDE') and trailing '^' fields. Each of these must come back byte for byte after
            // parsing.
            String[] msg_str =
            {
                "<21D#8FC5F6000E039870#94F5064C96FE9841#2D3D#>",
                "<28#EA3310FF19DB4F4C#6CE476EF7B6E4776#7DE170#>",
                "<23#AE86D417E64E07E0#D5D4#>",

                "<41#06087B12E397F5B6#Y#>",
                "<41#06087B12E397F5B6#Y#AB#>",
                "<42#Y#>",
                "<43#F9081E2639080784#Y#>",
                "<435#56E7F7032D08112B#Y#3554#3554###^312#>",

                "<47#Y#6140#FF#^IBM3624 IBM3624#>",
                "<47#Y#8449#^VISA PIN PAD#>",

                "<6D#56149820#D5D4#A68C#>",
                "<6E#Y#D5D4#A68C#>",
                "<8E#S#3BAF#>",
                "<8E#V#3BAFC4#>",

                "<A8#1#60F0 EFDE#A68C#>",
                "<A8#0#9007B8751BB7AB4E#A68C#>",
                "<A8#1#60F0 EFDE#A68C#5#>",

                "<201#Y#>",
                "<00#000027#>",
                "<00#000027#^4#>",
                "<00#000027#ECHO#>",
                "<00#000027#ECHO#^Hello#>",
                "<00#030127#>",
                "<00#010027#^Hello#>",
                "<00#010027#0202#>",
                "<00#010027#0202#^Hello#>",
	
                "<00#040327#0301##^Hello#>"
            };
            for( int i=0; i<msg_str.length; i++ )
            {
                byte[] in_data = Convert.getData( msg_str[i] );
                System.out.println( "Case " + i + ":\n" + Convert.fromDataToStringHexDump( in_data, "" ) );
                msg.fromMsg( in_data );
                System.out.println( msg );
                byte[] out_data = msg.toMsg();
                // Only cases where toMsg fails to reproduce the input bytes print the separator,
                // the differing dump and the message again.
                if( !Convert.isEqualData( in_data, out_data ) )
                {
                    System.out.println( "=======================" );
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
            // The first exception stops the loop, and msg is printed as the failing parse left it.
            e.printStackTrace();
            System.out.println( msg );
        }
    }

}
