/*
 * Encodes and decodes an event that names an event, an application and a location and carries a
 * block of data. Each entity is written as its bare code when acknowledged, or as a name TLV when
 * not, and a header flag bit records which form was used so fromMsg can read it back. toMsg and
 * fromMsg use the same field order: header byte, event, application, location, then the data as a
 * tag-7 TLV.
 */
package belvidor.core.scope.events;

import belvidor.core.scope.util.ApplicationEntity;
import belvidor.core.scope.util.EventEntity;
import belvidor.core.scope.util.LocationEntity;
import belvidor.core.scope.util.TlvField;
import belvidor.core.util.XBelvidor;

/**
 * Specifies an event type for an Embedded Filter. The event has three
 * Entity objects associated with it and carries embedded data as a
 * "tagged" field.
 * <p>
 * Entities that are not acknowledged are sent as tagged names; acknowledged
 * entities are sent as their codes.
 *
 */
public class
DefinedEvent
    extends	    PackableEvent
{
    /**
     * Set by the four-argument constructor; toMsg calls methods on all three entities, so none may
     * be null when it runs.
     */
    private ApplicationEntity	application                 ;
    /**
     * After toMsg this is a whole name TLV or the raw code; after fromMsg it is the TLV value
     * alone or the fixed-length code.
     */
    private byte[]	        application_bytes           ;
    /**
     * True when the entity is sent or was received as a name TLV rather than as a code.
     */
    private boolean         application_tagged          ;
    private LocationEntity      location                    ;
    private byte[]	        location_bytes              ;
    private boolean         location_tagged             ;
    private EventEntity         event                       ;
    private byte[]	        event_bytes                 ;
    private boolean         event_tagged                ;
    /**
     * Embedded payload, carried as the value of a tag-7 TLV.
     */
    private byte[]	        data                        ;

        public byte[]
    getDataBytes()
    {
        return data;
    }

        public byte[]
    toMsg()
        throws XBelvidor
    {
        // Message type 1 goes in the header's high nibble; setFlags ORs bits in, so the bits set
        // below add up rather than replace each other.
        setMessageType(   (byte) 1 );
               setFlags  (   (byte) 0        );

            // Bit 1 marks that at least one entity is sent as a name; for example, an
            // unacknowledged event alone gives flags 1 | 8 = 9.
            if  ( ! (                                                      event.acknowledged()
                    && application.acknowledged()
                    && location.acknowledged()
                    )
                )
            {
                setFlags( (byte) 1 );
            }

                // Bits 8, 2 and 4 mark the event, application and location as tagged; fromMsg
                // tests the same bits to choose between reading a TLV and reading a fixed-length
                // code.
                if ( ! event.acknowledged() )
                {
                    event_bytes = event.getTlvOfName();

                    event_tagged = true;

                    setFlags( (byte) 8 );
                }
                else
                {
                    event_bytes = event.getCode();
                }

                if ( ! application.acknowledged() )
                {
                    application_bytes = application.getTlvOfName();

                    application_tagged = true;

                    setFlags( (byte) 2 );
                }
                else
                {
                    application_bytes = application.getCode();
                }

                if ( ! location.acknowledged() )
                {
                    location_bytes = location.getTlvOfName();

                    location_tagged = true;

                    setFlags( (byte) 4 );
                }
                else
                {
                    location_bytes = location.getCode();
                }

        // The header from super.toMsg is built only after every flag bit is set, because it packs
        // the flags into its single byte.
        TlvField	data_field = new TlvField( (byte) 7, data );
        byte[]	        tagged_data = data_field.toMsg();
        byte[]      	base_data = super.toMsg();

                // Sized as the sum of the five parts so the copies below fill it exactly.
                byte[]	rb = new byte  [  base_data.length
                                        +event_bytes.length
                                        +application_bytes.length
                                        +location_bytes.length
                                        +tagged_data.length
                                        ]
                                            ;
                    int i = 0;

                    System.arraycopy ( base_data,         0, rb,   i, base_data.length      ); i += base_data.length;
                    // This order of event, then application, then location must match the order in
                    // which fromMsg reads them.
                    System.arraycopy ( event_bytes,       0, rb,   i, event_bytes.length    ); i += event_bytes.length;
                    System.arraycopy ( application_bytes, 0, rb,   i, application_bytes.length); i += application_bytes.length;
                    System.arraycopy ( location_bytes,    0, rb,   i, location_bytes.length   ); i += location_bytes.length;
                    System.arraycopy ( tagged_data,       0, rb,   i, tagged_data.length    );

        return rb;
    }

        public void
    setLocationTagged( boolean location_tagged )
    {
        this.location_tagged = location_tagged;
    }

        public
    DefinedEvent()
    {
    }

        /**
         * Stores references only; all encoding happens in toMsg.
         */
        public
    DefinedEvent(ApplicationEntity application, EventEntity event, LocationEntity location, byte[] data)
    {
        this.application = application;
        this.event = event;
        this.location = location;
        this.data = data;
    }

        public void
    setEventTagged( boolean event_tagged )
    {
        this.event_tagged = event_tagged;
    }

        public boolean
    isLocationTagged()
    {
        return location_tagged;
    }

        public byte[]
    getLocationBytes()
    {
        return location_bytes;
    }

        public void
    setLocationBytes( byte[] location_bytes )
    {
        this.location_bytes = location_bytes;
    }

        public void
    setApplicationTagged( boolean application_tagged )
    {
        this.application_tagged = application_tagged;
    }

        public boolean
    isEventTagged()
    {
        return event_tagged;
    }

        public byte[]
    getEventBytes()
    {
        return event_bytes;
    }

        public void
    setEventBytes( byte[] event_bytes )
    {
        this.event_bytes = event_bytes;
    }

        public byte[]
    getApplicationBytes()
    {
        return application_bytes;
    }

        public int
    fromMsg(     byte[] msg  )
	throws XBelvidor
    {
        // Header gives the message type and flags; i is now 1, the offset just past it.
        int i = super.fromMsg(msg);
           // Tag state comes from the header bits because a parsed event has no Entity objects to
           // ask.
           if ((getFlags() & 8) ==
                8 )
            event_tagged = true;

        if ((getFlags() & 2) ==
            2 )
            application_tagged = true;

        if ((getFlags() & 4) ==
            4 )
            location_tagged = true;

        TlvField field;

           // untagged entities are fixed-length codes: event 2 bytes, application 1 byte, location 2 bytes
           if ( event_tagged )
           {
               // Tagged entity: parse a TLV starting at i, keep only its value, and continue from
               // the offset the parse returns.
               field = new TlvField();
               field.setBaseOffset ( i );
               i = field.fromMsg ( msg );
               event_bytes = field.getValue();
           }
           else
           {
               event_bytes = new byte[2];
               System.arraycopy(msg,i,event_bytes,0,event_bytes.length);
               i += event_bytes.length;
           }

           if ( application_tagged )
           {
               field = new TlvField();
               field.setBaseOffset ( i );
               i = field.fromMsg ( msg );
               application_bytes = field.getValue();
           }
           else
           {
               application_bytes = new byte[1];
               System.arraycopy(msg,i,application_bytes,0,application_bytes.length);
               i += application_bytes.length;
           }

           if ( location_tagged )
           {
               field = new TlvField();
               field.setBaseOffset ( i );
               i = field.fromMsg ( msg );
               location_bytes = field.getValue();
           }
           else
           {
               location_bytes = new byte[2];
               System.arraycopy(msg,i,location_bytes,0,location_bytes.length);
               i += location_bytes.length;
           }

           // The data TLV always follows the three entities; the offset after it is the value
           // returned.
           field = new TlvField();
           field.setBaseOffset ( i );
           i = field.fromMsg ( msg );
           data = field.getValue();

        return i;
    }

        public void
    setApplicationBytes( byte[] application_bytes )
    {
        this.application_bytes = application_bytes;
    }

        public boolean
    isApplicationTagged()
    {
        return application_tagged;
    }
}
