/*
 * Builds and parses the control message sent to an Embedded Filter. toMsg starts from the one-byte
 * PackableEvent header, which the constructor sets to message type 0 with flag bit 1. It then
 * appends a name TLV and a code TLV for each entity present and, last, a tag-8 TLV for the
 * command. fromMsg walks the same TLV stream but fills only the raw byte fields, so a parsed event
 * exposes names and codes through the byte and String getters rather than through Entity objects,
 * which only the constructors set.
 */
package belvidor.core.scope.events;

import java.util.Vector;

import belvidor.core.scope.util.ApplicationEntity;
import belvidor.core.scope.util.Entity;
import belvidor.core.scope.util.EventEntity;
import belvidor.core.scope.util.LocationEntity;
import belvidor.core.scope.util.TlvField;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Provides an event type for the control of an Embedded Filter.
 * The ApplicationEntity object is mandatory. The LocationEntity object and
 * the EventEntity object are optional and are only sent together with an
 * ApplicationEntity object.
 * <p>
 * As an alternative to using Entity objects, an optional String
 * representation of the command can also be supplied.
 *
 */
public class
ControlEvent
    extends	    PackableEvent
{
    /**
     * Entity given at construction and encoded by toMsg; fromMsg never sets it and stores what it
     * reads in the byte fields instead.
     */
    private ApplicationEntity	  application               ;
    /**
     * Raw values filled by fromMsg from tags 1 and 2, or by the setters.
     */
    private byte[]	    	  application_name_bytes    ;
    private byte[]	    	  application_code_bytes    ;
    private LocationEntity	  location              	    ;
    /**
     * Filled by fromMsg from tags 5 and 6.
     */
    private byte[]	    	  location_name_bytes   	;
    private byte[]	    	  location_code_bytes   	;
    private EventEntity         event                   	    ;
    /**
     * Filled by fromMsg from tags 3 and 4.
     */
    private byte[]	    	  event_name_bytes      	;
    private byte[]	    	  event_code_bytes      	;
    /**
     * Either passed to the constructor or decoded once from command_bytes by getCommand.
     */
    private String		  command               	    ;
    /**
     * Holds the whole encoded tag-8 TLV after toMsg, but only the tag-8 value after fromMsg.
     */
    private byte[]	    	  command_bytes         	;

        public byte[]
    getApplicationNameBytes()
    {
        return application_name_bytes;
    }

        public void
    setApplicationNameBytes(byte[] application_name_bytes)
    {
        this.application_name_bytes = application_name_bytes;
    }

        /**
         * Collects the entities, turns each into a name TLV and a code TLV while summing their
         * lengths, allocates the result once, then copies header, TLVs and command in that order.
         * For example, an application with a location and no command gives header, application
         * name, application code, location name, location code.
         */
        public byte[]
    toMsg()
	throws XBelvidor
    {
        Vector      entities = null;
        byte[]	    base_data = super.toMsg();

            entities = new Vector();
            // Location and event are only encoded together with an application; without one, only
            // the header and any command are written.
            if ( application != null )
            {
                entities.addElement( application );

                if ( location != null) { entities.addElement( location ); }
                if ( event    != null) { entities.addElement( event    ); }
            }

        // Running total of every TLV length, so the output array can be sized exactly before any
        // copying.
        int	    entities_bytes_length = 0;
        Vector      entities_bytes = new Vector();

            for ( int j=0; j<entities.size(); j++ )
            {
                Entity  entity = (Entity) entities.elementAt( j );
                byte[]	tvl_name_bytes = entity.getTlvOfName();

                entities_bytes_length += tvl_name_bytes.length;

                entities_bytes.addElement( tvl_name_bytes );

                byte[]	tlv_code_bytes = entity.getTlvOfCode();

                entities_bytes_length += tlv_code_bytes.length;

                entities_bytes.addElement( tlv_code_bytes );
            }

            if ( command != null)
            {
                // tag 8 carries the command
                command_bytes = new TlvField ((byte) 8, command).toMsg();
            }

        // Write position in rb; each copy advances it by the length just copied.
        int	i = 0;
        byte[]	rb = new byte [  base_data.length
                                +entities_bytes_length
                                +(( command_bytes != null ) ? command_bytes.length : 0)
                            ]
        ;
            System.arraycopy ( base_data, 0, rb, i, base_data.length ); i+=( base_data.length );

            // The update clause adds the length of the element just copied to i and then moves j
            // on, so each TLV lands directly after the previous one.
            for
            (   int j=0
            ;   j<entities_bytes.size()
            ;   i+=((byte[]) entities_bytes.elementAt( j ++ )).length
            )
            {
                byte[]	b = (byte[]) entities_bytes.elementAt ( j );

                System.arraycopy( b, 0, rb, i, b.length );
            }

            if ( command_bytes != null )
            {
                System.arraycopy ( command_bytes, 0, rb, i, command_bytes.length ); i+=( command_bytes.length );
            }

        return rb;
    }

    public
    ControlEvent()
    {
        // Type 0 goes in the high nibble; setFlags ORs in bit 1, which tagsPresent then reports as
        // true, giving a header byte of 0x01.
        setMessageType( (byte) 0 );
        setFlags      ( (byte) 1 );
    }

    /**
    * Constructs a Control Event object.
    * @param application The ApplicationEntity object to be controlled.
    */
    public
    ControlEvent(ApplicationEntity application)
    {
        this(application, null, null);
    }

    /**
    * Constructs a Control Event object.
    * @param application The ApplicationEntity object to be controlled.
    * @param location The LocationEntity object to be controlled.
    */
    public
    ControlEvent(ApplicationEntity application, LocationEntity location)
    {
        this(application, location, null);
    }

    /**
    * Constructs a Control Event object.
    * @param application The ApplicationEntity object to be controlled.
    * @param event The EventEntity object to be controlled.
    */
    public
    ControlEvent(ApplicationEntity application, EventEntity event)
    {
        this(application, null, event);
    }

    /**
    * Constructs a Control Event object.
    * @param application The ApplicationEntity object to be controlled.
    * @param location The LocationEntity object to be controlled.
    * @param event The EventEntity object to be controlled.
    */
    public
    ControlEvent(ApplicationEntity application, LocationEntity location, EventEntity event)
    {
        // Runs the no-argument constructor first so the header type and flag are set before the
        // entities are stored.
        this();

        this.application = application;
        this.location = location;
        this.event = event;
    }

    /**
    * Constructs a Control Event object.
    * @param command The command to be used to control the application.
    */
    public
    ControlEvent(String command)
    {
        this();
        this.command = command;
    }

    /**
     * Decodes the tag-5 bytes; returns null when no location name was parsed or set.
     */
    public String
    getLocationName()
    {
        if ( location_name_bytes != null )
        {
            return Convert.getString( location_name_bytes );
        }

        return null;
    }

        public byte[]
    getLocationCodeBytes()
    {
        return location_code_bytes;
    }

        public ApplicationEntity
    getApplication()
    {
        return application;
    }

    public String
    getEventName()
    {
        if ( event_name_bytes != null )
        {
            return Convert.getString( event_name_bytes );
        }

        return null;
    }

        public void
    setLocationCodeBytes(byte[] location_code_bytes )
    {
        this.location_code_bytes = location_code_bytes;
    }

    public String
    getCommand()
    {
        // Decodes command_bytes only on the first call and caches the String in command; a command
        // passed to the constructor is returned unchanged.
        if ( command == null )
        {
            if ( command_bytes != null )
            {
                command = Convert.getString( command_bytes );
            }
        }

        return command;
    }

        public byte[]
    getEventCodeBytes()
    {
        return event_code_bytes;
    }

        public String
    getApplicationName()
    {
        if ( application_name_bytes != null )
        {
            return Convert.getString( application_name_bytes );
        }

        return null;
    }

        public void
    setEventCodeBytes(byte[] event_code_bytes )
    {
        this.event_code_bytes = event_code_bytes;
    }

        public byte[]
    getLocationNameBytes()
    {
        return location_name_bytes;
    }

        public void
    setLocationNameBytes(byte[] location_name_bytes )
    {
        this.location_name_bytes = location_name_bytes;
    }

        public byte[]
    getApplicationCodeBytes()
    {
        return application_code_bytes;
    }

        public void
    setApplicationCodeBytes(byte[] application_code_bytes )
    {
        this.application_code_bytes = application_code_bytes;
    }

        public EventEntity
    getEvent()
    {
        return event;
    }

        public byte[]
    getEventNameBytes()
    {
        return event_name_bytes;
    }

        public void
    setEventNameBytes( byte[] event_name_bytes )
    {
        this.event_name_bytes = event_name_bytes;
    }

        /**
         * Reads the header through PackableEvent.fromMsg, which returns 1, then parses TLVs from
         * that offset to the end of msg and returns the final offset. A message holding only the
         * header leaves every byte field as it was and returns 1.
         */
        public int
    fromMsg(byte[] msg)
	throws XBelvidor
    {
        int	i = super.fromMsg(msg);
        int j = i;

            // read TLV fields until the message is exhausted; unknown tags are skipped
            while ( j < msg.length )
            {
                // A new TlvField for each field, positioned at j so its parse starts at the
                // current field.
                TlvField    field = new TlvField();

                    field.setBaseOffset (  j                        );
                    // The offset returned by the field's parse is the start of the next field;
                    // both i and j take it, so the returned value matches where the loop stopped.
                    i = j = field.fromMsg( msg                      );

                switch    (    field.getTag (                      )  )
                {
                    case    1       :
                            {
                                application_name_bytes = field.getValue ();
                                break;
                            }
                    case    2       :
                            {
                                application_code_bytes = field.getValue ();
                                break;
                            }
                    case    3             :
                            {
                                event_name_bytes = field.getValue (    );
                                break;
                            }
                    case    4             :
                            {
                                event_code_bytes = field.getValue (    );
                                break;
                            }
                    case    5          :
                            {
                                location_name_bytes = field.getValue (     );
                                break;
                            }
                    case    6          :
                            {
                                location_code_bytes = field.getValue (     );
                                break;
                            }
                    // Stores the value that getCommand later decodes; there is no case for tag 7,
                    // so such a field is passed over.
                    case    8                :
                            {
                                command_bytes = field.getValue (           );
                                break;
                            }
                }
            }

        return i;
    }

        public LocationEntity
    getLocation()
    {
        return location;
    }
}
