package belvidor.core.scope.events;

/**
 * An EndpointFilterDataEvent is a class for data representing data
 * received or sent.
 *
 */
public class
EndpointFilterDataEvent
    extends	    EndpointFilterEvent
{
    private int    direction = 0, raw_message_length = 0;
    private byte[] raw_message = null;

    public void
    setDirection(int direction)
    {
        this.direction = direction;
    }

        public byte[]
    getRawMessage()
    {
        return raw_message;
    }

        /**
         * Copies the array, so later changes by the caller do not reach the event; no direction
         * prefix is added here. Null input throws NullPointerException.
         */
        public void
    setRawMsg(byte[] raw_message)
    {
        this.raw_message = new byte[ raw_message.length ];

            System.arraycopy (  raw_message, 0
                              , this.raw_message, 0, raw_message.length
                     )
        ;
            this.raw_message_length = raw_message.length;
    }

        public String
    toString()
    {
        return new StringBuffer()
            .append(super .toString ()                    )
            .append("Direction: "           ).append(direction           ).append("\r\n")
            .append("Raw Message Length: "  ).append(raw_message_length  ).append("\r\n")
        .toString () ;
    }

        public
    EndpointFilterDataEvent()
    {
    }

        /**
         * The direction field and raw_message_length (without the prefix) are set here; raw_message
         * holds the four direction bytes followed by the message.
         */
        public
    EndpointFilterDataEvent (   String from_name
                              , String remote_address
                              , int    direction
                              , byte[] raw_message
                            )
    {
            super (                  from_name
                   ,                 remote_address
                   )
        ;

                // the direction is stored little-endian in the first four bytes, ahead of the message
                this.raw_message = new byte[   raw_message.length
                                              +4
                                           ];

                    this.raw_message [0] = ( byte ) (  direction         & 0xff );
                    this.raw_message [1] = ( byte ) (  direction >>  8   & 0xff );
                    this.raw_message [2] = ( byte ) (  direction >> 16   & 0xff );
                    this.raw_message [3] = ( byte ) (  direction >> 24   & 0xff );

                System.arraycopy ( raw_message, 0, this.raw_message, 4, raw_message.length );

                this.direction          = direction;
                this.raw_message_length = raw_message.length;

    }

    /**
     * Obtain the raw message length in bytes.
     *
     * @return The raw message length in bytes.
     */
        public int
    getRawMessageLength()
    {
        return raw_message_length;
    }

    /**
     * Appends the raw message to the event data.
     *
     */
        protected void
    appendAllComponents()
    {
        super.appendAllComponents();
        // A stored message without the direction prefix gets it added; fromMsg expects its first
        // four bytes to hold the direction.
        byte[] data = raw_message;
        if ( raw_message != null && raw_message.length == raw_message_length )
        {
            data = new byte[ raw_message_length + 4 ];
            data [0] = ( byte ) (  direction         & 0xff );
            data [1] = ( byte ) (  direction >>  8   & 0xff );
            data [2] = ( byte ) (  direction >> 16   & 0xff );
            data [3] = ( byte ) (  direction >> 24   & 0xff );
            System.arraycopy ( raw_message, 0, data, 4, raw_message_length );
        }
        appendByteArrayDataToData(data);
    }

    /**
     * Translates a Byte Array representation of this class into an Event Object.
     *
     * @param byte_array_message The Byte Array representation of the event object.
     * @return The offset reached after reading the event.
     */
        public int
    fromMsg(byte[] byte_array_message)
    {
        // Example: leading bytes 01 00 00 00 give direction 1, RECEIVE. Data shorter than four
        // bytes makes the array size negative and throws.
        super.fromMsg(byte_array_message);
        byte[] added_data = retrieveByteArrayData();

                direction =  added_data[ 0 ] & 0xff
                          | (added_data[ 1 ] & 0xff) <<  8
                          | (added_data[ 2 ] & 0xff) << 16
                          | (added_data[ 3 ] & 0xff) << 24 ;

        // From here raw_message holds only the message, without the direction prefix.
        this.raw_message = new byte[ added_data.length - 4 ];

                System.arraycopy ( added_data, 4, raw_message, 0, raw_message.length )
        ;
        this.raw_message_length = raw_message.length;

        return getOffset();
    }

        public Object
    clone()
	throws  CloneNotSupportedException
    {
        EndpointFilterDataEvent efdae = (EndpointFilterDataEvent) super.clone();

            // An empty array is cloned as null, not as an empty array.
            if ( this.raw_message != null && raw_message.length != 0 )
            {
                efdae.raw_message = new byte[ raw_message.length ];
                System.arraycopy(this.raw_message, 0, efdae.raw_message, 0, raw_message.length);
            }
            else
            {
                efdae.raw_message = null;
            }

        return efdae;
    }

    public int
    getDirection()
    {
        return direction;
    }

    public static final class
    Direction
    {
        public static final int SEND    =  0,
                                RECEIVE =  1
        ;
    }

}
