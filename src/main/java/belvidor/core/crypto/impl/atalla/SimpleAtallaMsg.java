package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.IHsmMessage;
import belvidor.core.util.Convert;

/**
  This class provides an interface to support a simple "dumb" client being sent
  (and received) over the wire and down the stream to the Atalla HSM.
 */

public class SimpleAtallaMsg implements IHsmMessage
{

    /**
     * Holds the caller's array itself; it is not copied when stored or returned.
     */
    private byte[] the_msg          = null;      // Atalla formatted message.
    private byte[] echo_data	    = null;	 // Context tag echoed with the message

    public SimpleAtallaMsg()
    {
    }

    // Required by IHsmMessage
    public byte[] toMsg()
    {
        return( the_msg );
    }
    
    // Required by IHsmMessage
    public int fromMsg( byte[] msg )
    {
        // the_msg must be set before extractContextTag, which reads it. A null msg clears both
        // fields and then throws NullPointerException at msg.length.
        the_msg = msg;
        // Each call replaces the echo data, including any set through setEchoData.
        echo_data = extractContextTag();
        return( msg.length );
    }

    public String toString()
    {
        return( Convert.getString( the_msg ) );
    }
    
    public byte[] getEchoData()
    {
        return( echo_data );
    }
    
    public void setEchoData( byte[] echo_data )
    {
        this.echo_data = echo_data;
    }
    
    /*--------------------------------------------------------------------------
      Returns a String containing the command at the start of the message.
    --------------------------------------------------------------------------*/
    public String getCommand()
    {
        // A null message or one of four bytes or fewer gives "??".
        if( the_msg == null || the_msg.length <= 4 )
                return( "??" );

        String msg = toString();
        // Searching from index 1 skips the leading character, so "<32#2#..." yields "32".
        int end_of_cmd = msg.indexOf( '#', 1 );

        if( end_of_cmd > 0 )
        {
            return( msg.substring( 1, end_of_cmd ) );
        }
        else
        {
            return( "??" );
        }
    }
    
    /*--------------------------------------------------------------------------
      Main routine for testing purposes.
    --------------------------------------------------------------------------*/
    public static void main( String[] args )
    {
        try {
            AtallaMsg msg = new AtallaMsg();
            String msg_str = "<32#2#1#0558007D2156C394#47F102C2D4DE29C4#8351296477461538#6694537#33333333#D#7#BB793110FD6D9BB4#000033311111#>";
            byte[] in_data = Convert.getData( msg_str );
            System.out.println( Convert.fromDataToStringHexDump( in_data, "" ) );
            msg.fromMsg( in_data );
            System.out.println( msg );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /*--------------------------------------------------------------------------
      Extracts and returns the context tag from the current Atalla message.
    --------------------------------------------------------------------------*/
    public byte[] extractContextTag()
    {
        if( the_msg == null )
        {
            return( null );
        }

        String msg = Convert.getString( the_msg );

        // Skip past the context tag start sequence.
        int start_of_tag = msg.lastIndexOf( AtallaMsg.MsgSequence.CONTEXT_TAG_START_SEQUENCE ) + 2;
        if( start_of_tag <= 0 )
        {
            return( null );
        }
        int end_of_tag   = msg.lastIndexOf( AtallaMsg.MsgSequence.CONTEXT_TAG_END_SEQUENCE );
        // An end sequence that comes before the start yields no tag.
        if( end_of_tag < start_of_tag )
        {
            return( null );
        }

        String context_tag = msg.substring( start_of_tag, end_of_tag );
        // A span that contains '#' yields null rather than a tag.
        if( context_tag.indexOf( '#' ) != -1 ) // NO #'s
        {
            return( null );
        }

        return( Convert.getData( context_tag ) );
    }

}
