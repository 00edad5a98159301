package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.IHsmMessage;
import belvidor.core.util.Convert;

/*
 * A simple wrapper for an enhanced data protection MCM message (request or response).
 */
public class SimpleEdpMcmMsg implements IHsmMessage
{
    /**
     * Returned by getCommand when the buffer is too short; getCommandTimeCategory treats it as
     * unknown.
     */
    private static final String NO_CMD = "??";

    /**
     * Offset of MCM message command code, without EDP header.
     */
    public static final int MCM_MSG_CMD_OFFSET = 2;
    /**
     * Offset of the flags byte in the EDP header.
     */
    public static final int FLAGS_OFFSET = 3;
    /**
     * Offset of the token (echo data) in the EDP header of tokenised messages.
     */
    private static final int TOKEN_OFFSET = 6;

    private byte[] buffer;

    public byte[] toMsg()
    {
        return buffer;
    }

    public boolean isTokenFlagSet()
    {
        return isTokenFlagSet(buffer);
    }

    /**
     * Bit 0x01 of the flags byte at offset 3 marks a header carrying the 4-byte token. Null or
     * short buffers count as token-less.
     */
    private static boolean isTokenFlagSet(byte[] buffer)
    {
        if (buffer != null && buffer.length > FLAGS_OFFSET)
        {
            if ((buffer[FLAGS_OFFSET] & 0x01) != 0x01) // check token-flag bit
            {
                return false; // no echo data (token) used
            }
            return true;
        }
        return false;
    }

    public String toString()
    {
        return Convert.fromBinToHex(Convert.getString(buffer));
    }

    /*-------------------------------------------------------------------------
    *
    *
    * recipes for usage by sub-classes
    *
    *-----------------------------------------------------------------------*/

    protected int getCmdOffset()
    {
        // The header length depends on the token flag: with a packed header of H bytes, the
        // command sits at H + 2 with a token and H - 2 without.
        return determineEdpHeaderLength(buffer) + MCM_MSG_CMD_OFFSET;
    }

    protected byte[] getMsgBuffer()
    {
        return buffer;
    }

    /*-------------------------------------------------------------------------
    *
    *
    * E c h o    d a t a
    *
    *-----------------------------------------------------------------------*/

    public byte[] getEchoData()
    {
        byte[] tmp = null;

        // The token occupies bytes 6 to 9, so at least 10 bytes are needed; otherwise null is
        // returned.
        if (isTokenFlagSet() && buffer.length >= (TOKEN_OFFSET + 4))
        { // token is 4 bytes long
            tmp = new byte[4];
            System.arraycopy(buffer, TOKEN_OFFSET, tmp, 0, 4);
        }
        return tmp;
    }

    public void setEchoData(byte[] echo_data)
    {
        int header_length = EdpHeaderFormat.getMaxPackedLength();
        // Nothing is written for token-less or short buffers. Writing stops at header_length, so
        // echo data longer than the token area is cut short there.
        if (echo_data != null && isTokenFlagSet() && buffer.length >= header_length)
        {
            // overwrite the token in the header with the given echo data
            for (int i = TOKEN_OFFSET; i < TOKEN_OFFSET + echo_data.length && i < header_length; i++)
            {
                buffer[i] = echo_data[i - TOKEN_OFFSET];
            }
        }
        // else IGNORE
    }

    /*-------------------------------------------------------------------------
    *
    *
    * COMMAND    c o d e
    *
    *-----------------------------------------------------------------------*/

    /**
     * Returns MCM message command
     */
    public String getCommand()
    {
        // ensure proper message length : EDP message command directly follows edp header - always
        if (buffer != null && buffer.length > FLAGS_OFFSET && buffer.length > getCmdOffset())
        {
            // The byte is masked to unsigned and padded to 3 digits, so 0x38 gives "056" and 0xC8
            // gives "200".
            int cmd = buffer[getCmdOffset()];
            return Convert.resize(Integer.toString(cmd & 0xFF), 3, '0', false);
        }
        return NO_CMD; // could not determine
    }

    /*-------------------------------------------------------------------------
        *
        *
        * F r a m i n g    f o r m a t
        *
        *-----------------------------------------------------------------------*/

    /**
     * Wraps the given wire-format data in this object.
     *
     * @param msg
     *            the message in a byte[] format.
     * @return the length of the message.
     */
    public int fromMsg(byte[] msg)
    {
        // The array is held, not copied. A null argument throws NullPointerException on length.
        buffer = msg;
        return buffer.length;
    }

    private static int determineEdpHeaderLength(byte[] buffer)
    {
        if (isTokenFlagSet(buffer))
        {
            return EdpHeaderFormat.getMaxPackedLength();
        }
        // else token-less message
        return EdpHeaderFormat.getMaxPackedLength() - 4; // no token field
    }
}
