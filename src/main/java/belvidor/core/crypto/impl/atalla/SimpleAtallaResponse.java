/*
 * Round-trips sample response strings through SimpleAtallaMsg, whose fromMsg keeps the raw bytes
 * and extracts any context tag, and whose toMsg returns that same array. Each case is hex-dumped,
 * printed as text and compared with what toMsg returns.
 */
package belvidor.core.crypto.impl.atalla;

import belvidor.core.util.Convert;

/**
 * Adds no members of its own; all message behaviour comes from SimpleAtallaMsg.
 */
public class SimpleAtallaResponse extends SimpleAtallaMsg
{
    //--------------------------------------------------------------------------
    //  Main routine for testing purposes.
    //--------------------------------------------------------------------------
    public static void main( String[] args )
    {
        SimpleAtallaResponse msg = new SimpleAtallaResponse();
        try {
            // Most samples mirror AtallaResponse's list. The '00' cases vary only in their
            // trailing fields, and the last one puts an empty field just before its '^' field.
            String[] msg_str =
            {
                "<21D#8FC5F6000E039870#94F5064C96FE9841#2D3D#>",
                "<28#EA3310FF19DB4F4C#6CE476EF7B6E4776#7DE170#>",
                "<23#AE86D417E64E07E0#D5D4#>",

                "<41#06087B12E397F5B6#Y#>",
                "<41#06087B12E397F5B6#Y#AB#>",
                "<42#Y#>",
                "<43#F9081E2639080784#Y#>",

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
                "<00#030127#>",
                "<00#030127#0202#>",
                "<00#030127#0202#^Hello#>",
	
                "<00#030127#0202##^Hello#>"
            };
            for( int i=0; i<msg_str.length; i++ )
            {
                byte[] in_data = Convert.getData( msg_str[i] );
                System.out.println( "Case " + i + ":\n" + Convert.fromDataToStringHexDump( in_data, "" ) );
                // Each call replaces both the stored array and the echo data, so the reused
                // instance holds only the current case.
                msg.fromMsg( in_data );
                System.out.println( msg );
                byte[] out_data = msg.toMsg();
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
            // The first exception ends the run and prints the bytes stored by the failing case.
            e.printStackTrace();
            System.out.println( msg );
        }
    }

}
