package belvidor.core.scope.events;

import belvidor.core.message.IMessage;
import belvidor.core.util.XBelvidor;

/**
 * Provides a class to use as the base of a specific Filter Framework event.
 * <p>
 * <b>Note:</b> A "packable" event extends the Filter Framework utility format to
 * provide efficient network transmission of Filter Framework Event objects.
 *
 */
public class
PackableEvent
    extends     AViewableEvent
    implements  IMessage
{

    private byte message_type;
    private byte flags;

        public byte[]
    toMsg()
	throws XBelvidor
    {
        // The header is always exactly one byte.
        byte[] rb = new byte[1];

        // message type in the high nibble, flags in the low nibble
        rb[0] = (byte) (((byte) (message_type << 4 & ~0xf)) |
                         ((byte) (flags & 0xf)));

        return rb;
    }

        public byte
    getMessageType()
    {
        return message_type;
    }

        public void
    setMessageType(byte message_type)
    {
        this.message_type = message_type;
    }

        public int
    fromMsg(byte[] msg)
	throws XBelvidor
    {
        this.message_type = (byte) ((msg[0] >> 4) & 0xf);
        this.flags        = (byte) (msg[0] & 0xf);

        // Subclass data starts at offset 1, right after the header.
        return 1;
    }

    /**
    * Determines if data for this event contains tagged data.
    * @return true if the data for this event contains tagged data. 
    */
        public boolean
    tagsPresent()
    {
        // Bit 1 of flags is the tagged-data marker.
        if ( (flags & 1) != 1) { return false; }
        else                   { return  true; }
    }

        public byte
    getFlags()
    {
        return flags;
    }

        public void
    setFlags( byte flags )
    {
        // Bits are ORed in and never cleared, so repeated calls accumulate.
        this.flags |= flags;
    }

    public PackableEvent()
    {
    }

}
