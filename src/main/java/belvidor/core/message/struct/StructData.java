/*
 * Keeps a set of messages as raw strings keyed by type name and packs the whole set into one
 * length-prefixed string. Each message stays unparsed in msgs_raw until getStructMessage builds it
 * into the class its type name resolves to; putStructMessage serializes a message back in. Type
 * names have the form namespace:class and are resolved through the static name_spaces table, and
 * each resolved class is cached in struct_msg_classes; both tables are shared by every instance.
 * toMsgString and fromMsgString write and read the set as alternating name and data components.
 */
package belvidor.core.message.struct;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.Validator;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.XSoftwareFailure;

public class StructData
{
	private static Hashtable name_spaces = new Hashtable();	// Key=Name space name, value=Name space class package name.

	private static Hashtable struct_msg_classes = new Hashtable();	// Key=Type name (NAME_SPACE+":"+SUB_TYPE_NAME), value=Class.
	private Hashtable msgs_raw = new Hashtable();

	static
	{
		registerNameSpace( "Belvidor", "belvidor.core.message.struct" );

		CollectionRegistry.getInstance().registerDictionary( "StructData.name_spaces", name_spaces );
		CollectionRegistry.getInstance().registerDictionary( "StructData.struct_msg_classes", struct_msg_classes );
	}

	public String toMsgString()
	{
	    StringBuffer s = new StringBuffer(1000);
		Enumeration enumeration = msgs_raw.keys();
		while ( enumeration.hasMoreElements() )
		{
			String key = (String) enumeration.nextElement();
			String value = (String) msgs_raw.get( key );

            // Each entry is written as name then data, following Hashtable enumeration order,
            // which is not fixed. Two equal sets can therefore produce different strings, but
            // fromMsgString reads pairs and does not depend on that order.
            s.append(putComponent(key));
            s.append(putComponent(value));
		}

		return s.toString();
	}

	public StructMessage getStructMessage(String type_name)
		throws XStructFormatError
	{
		boolean add_class_to_cache = false;

		// Returns null when the type is absent. Each call parses a fresh instance, so edits to the
		// returned message are kept only after putStructMessage.
		String msg_data = (String) msgs_raw.get( type_name );
		if ( msg_data == null )
			return null;

		Class struct_class = (Class) struct_msg_classes.get( type_name );
		if ( struct_class == null )
		{
			add_class_to_cache = true;

			try
			{
				// A type name without ':' yields null. If the namespace is not registered, the
				// package is null, the name becomes "null." plus the class name, and loading fails
				// into the fallback below.
				int ix = type_name.indexOf( ':' );
				if ( ix == -1 )
					return null;
				String name_space = type_name.substring( 0, ix );
				String class_name = type_name.substring( ix+1 );

				String name_space_package = (String) name_spaces.get( name_space );
				String complete_class_name = name_space_package + "." + class_name;

				struct_class = Class.forName( complete_class_name );
			}
			catch ( Throwable e )
			{
				// Any load failure falls back to the base class, which is looked up once and kept
				// in structMessageClass.
				struct_class = structMessageClass != null ? structMessageClass : (structMessageClass = classForName( "belvidor.core.message.struct.StructMessage" ));
			}
		}

		StructMessage msg = null;
		try
		{
			msg = (StructMessage) struct_class.newInstance();
		}
		catch ( Throwable e )
		{
			EventRecorder.recordEvent( e );
			return null;
		}

		// The class is cached only after it has been instantiated successfully, so a class that
		// fails here is tried again on the next call.
		if ( add_class_to_cache )
			struct_msg_classes.put( type_name, struct_class );

		msg.init( type_name );
		msg.fromMsgString( msg_data );
		return msg;
	}

	public StructMessage putStructMessage(StructMessage msg)
		throws XStructFormatError
	{
		String type_name = msg.getTypeName();
		// The old message is parsed and validated before the new one is serialized; if either step
		// throws, msgs_raw is left unchanged.
		StructMessage old_msg = getStructMessage( type_name );
		String msg_data = msg.toMsgString();
		msgs_raw.put( type_name, msg_data );
		return old_msg;
	}

	private static String getComponent(String text, int[] offset)
	{
		// Reads the component at the cursor offset[0]: one digit giving how many length digits
		// follow, then those digits, then the text. For example, "13abc" yields "abc" and moves
		// the cursor forward by 5.
		int len_len = getLength( text, offset, 1 );
		int comp_len = getLength( text, offset, len_len );
		String comp = text.substring( offset[0], offset[0]+comp_len );
		offset[0] += comp_len;
		return comp;
	}

	private static String putComponent(String text)
	{
        String len = String.valueOf(text.length());
		int len_len = len.length();
		// The prefix is a single digit, so the length itself can have at most nine digits; "abc"
		// becomes "13abc".
		if ( len_len > 9 )
		    throw new XSoftwareFailure("Invalid field length");
		return String.valueOf(len_len) + len + text;
	}

	private static Class classForName(String s)
	{
		try
		{
			return Class.forName( s );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	public static String registerNameSpace(String name_space, String package_name)
	{
		return (String) name_spaces.put( name_space, package_name );
	}

	private static Class	structMessageClass;

	public String getImage(String type_name)
		throws XStructFormatError
	{
		String msg_data = (String) msgs_raw.get( type_name );
		return msg_data;
	}

	public String putImage(String type_name, String image)
		throws XStructFormatError
	{
		String old_msg = (String) msgs_raw.put( type_name, image );
		return old_msg;
	}

	public Enumeration getTypeNames()
	{
		return msgs_raw.keys();
	}

	public void fromMsgString(String text)
	{
		// Existing entries are dropped first. Truncated text ends in a
		// StringIndexOutOfBoundsException from substring, and a length the numeric check rejects
		// ends in XSoftwareFailure.
		msgs_raw.clear();

		int[] offset = new int[1];
		int str_len = text.length();
		while ( offset[0] < str_len )
		{
			// Retrieve component name.
			String comp_name = getComponent( text, offset );

			// Retrieve component data.
			String comp_data = getComponent( text, offset );

			msgs_raw.put( comp_name, comp_data );
		}
	}

	private static int getLength(String text, int[] offset, int len_len)
	{
		String s = text.substring( offset[0], offset[0]+len_len );
		if ( !Validator.isValidN( s ) )
			throw new XSoftwareFailure( "Invalid length indicator" );

		int len = Integer.parseInt( s );
		offset[0] += len_len;
		return len;
	}
}
