package belvidor.core.scope;

import belvidor.core.scope.events.ControlEvent;
import belvidor.core.scope.events.DefinedEvent;
import belvidor.core.scope.util.ApplicationEntity;
import belvidor.core.scope.util.EventEntity;
import belvidor.core.scope.util.LocationEntity;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Contains static methods for packing and unpacking scope messages. No objects
 * of this class can be constructed.
 *
 * @see DefinedEvent
 * 
 */
public class MessagePacker
{
	/**
	 * Private, so only the static methods are used.
	 */
	private MessagePacker()
	{
	}
	
   /**
	* Message type definitions
	*/
	public static class MessageType
	{
		public static final byte CONTROL = 0;
		public static final byte DATA    = 1;
   	}

   /**
	* Flag definitions
	*/
	public static class Flags
	{
		/**
		 * Single bits, so flags combine with OR; for example, TAGS_PRESENT | EVENT_TAG_PRESENT is
		 * 0x09.
		 */
		public static final byte NONE						= 0x00;
		public static final byte TAGS_PRESENT				= 0x01;
		public static final byte APPLICATION_TAG_PRESENT  	= 0x02;
		public static final byte LOCATION_TAG_PRESENT		= 0x04;
		public static final byte EVENT_TAG_PRESENT			= 0x08;
	}

	/**
	 * DataEvent tags
	 */
	public static class Tags
	{
		public static final byte APPLICATION_NAME			= 0x01;
		public static final byte APPLICATION_CODE			= 0x02;
		
		public static final byte EVENT_NAME					= 0x03;
		public static final byte EVENT_CODE					= 0x04;
		
		public static final byte LOCATION_NAME				= 0x05;
		public static final byte LOCATION_CODE				= 0x06;
		
		public static final byte DATA						= 0x07;
		
		public static final byte COMMAND					= 0x08;
	}

	/**
	 * Returns true if the specified byte array contains a packed <code>Control Event</code>.
	 * @param data a <code>byte</code> array to scan for <code>ControlEvent</code> data
	 * @return true if the specified byte array contains a packed <code>Control Event</code>.
	 */
	public static boolean isControlEvent(byte[] data)
	{
		// Only the high four bits of the first byte are tested. A first byte of 0x00 to 0x0F
		// counts as control, and 0x10 or higher does not. An empty array throws
		// ArrayIndexOutOfBoundsException.
		if((data[0] & 0xF0) != MessagePacker.MessageType.CONTROL)
		{
			return false;
		}

		return true;
	}


	/**
	 * Unpacks the given <code>Data Event</code>. Unpack method does not check for 
	 * event type. Use <code>isControlEvent(...)</code> first:
	 *
	 * <blockquote><pre>
	 * 		byte[] data = ...
	 *
	 * 		if(!isControlEvent(data))
	 *		{
	 *			DefinedEvent packed_event = unpackEvent(data);
	 *			
	 * 			...
	 *		}
	 * </pre></blockquote>
	 *
	 * @return Data Event
	 */
	public static DefinedEvent unpackEvent(byte[] data)
	{
		try
		{
			DefinedEvent event = new DefinedEvent();
			
			// Parses whatever it is given; a control event passed here is not rejected by type.
			event.fromMsg(data);
			
			return event;
		}
		
		catch (XBelvidor ex)
		{
			// The checked XBelvidor becomes the unchecked XSoftwareFailure, with the original
			// kept as the cause.
			throw new XSoftwareFailure("Deconstruction of packable event failed", ex);
		}
	}
		

	/**
	 * Packs a <code>DefinedEvent</code> built from the specified attributes.
	 * @param event the well-defined event to pack.
	 * @param application the event's source application.
	 * @param location the event's source location.
	 * @param data arbitrary data to pack with the event.
	 * @return packed event byte array holding the encoded attributes
	 */
	public static byte[] packEvent(EventEntity event, ApplicationEntity application, LocationEntity location, byte[] data)
	{
		try
		{
			// Argument order differs from this method's: application comes before event.
			return new DefinedEvent(application, event, location, data).toMsg();
		}
		
		catch (XBelvidor ex)
		{
			throw new XSoftwareFailure("Construction of packable event failed", ex);
		}
	}


	/**
	 * Packs the given <code>ControlEvent</code>.
	 *
	 * @param control_event control event to pack
	 * @return packed <code>Control Event</code>.
	 */
	public static byte[] packControlEvent(ControlEvent control_event)
	{
		try
		{
			return control_event.toMsg();
		}
		
		catch (XBelvidor ex)
		{
			throw new XSoftwareFailure("Unable to pack Control Event", ex);
		}
	}
}
