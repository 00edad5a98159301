package belvidor.lpostterm;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;

/**
* Translates foreign characters in a string, using a translation table
* that is loaded from the database.
*/
public class TranslateForeignCharacters 
{
	/**
	 * Works in two passes over the bytes: a fixed remap, then replacement from
	 * foreign_char_translation_table. The table keys are signed decimal byte values after the
	 * remap, so an empty table leaves only the remap.
	 */
	public static String translateForeignCharacters(String string_with_foreign_chars)
	{
		// First turn the string into Bytes
		byte[] array_of_bytes = Convert.getData(string_with_foreign_chars);
		for ( int x = 0; x < string_with_foreign_chars.length(); x++)
		{
			Byte single_byte = new Byte(array_of_bytes[x]);
			int byte_as_int = single_byte.intValue();
			
			// Remap the byte value; it is only replaced if the result stays in range
			int tmp_byte_int = byte_as_int + 1;
			// The net result is -129 minus the byte: -128 becomes -1 and -3 becomes -126. Bytes
			// from -2 upward fall outside the range and are kept.
			int tmp_int = 255 +  tmp_byte_int;
			int new_byte_int = 127 - tmp_int;
			if ( new_byte_int > -127 && new_byte_int < 127 )
			{
				String int_as_string = String.valueOf(new_byte_int);
				Byte new_byte = new Byte(int_as_string);
				byte another_new_byte = new_byte.byteValue();
				array_of_bytes[x] = another_new_byte;
				
			}	
		}
		
		
		// Replace bytes found in the translation table
		for ( int x = 0; x < string_with_foreign_chars.length(); x++)
		{
			Byte single_byte = new Byte(array_of_bytes[x]);
			String single_byte_as_string = single_byte.toString();
			if ( foreign_char_translation_table.containsKey(single_byte_as_string))
			{
			    Object translate_me_to = foreign_char_translation_table.get(single_byte_as_string);
                String translate_me_to_as_string = translate_me_to.toString();
			    // A table value that is not a decimal from -128 to 127 throws
			    // NumberFormatException here.
			    Byte translate_me_to_byte = new Byte(translate_me_to_as_string);
			    byte translate_me_to_byte_version = translate_me_to_byte.byteValue();
			    array_of_bytes[x] = translate_me_to_byte_version;
			}
		}
		
		// Convert back
		String new_data = new String(array_of_bytes);
		return new_data;
	}


	
	public static void main(String[] args)
	{
		
	}

	
	/**
	 * Adds rows to the shared static table without clearing it, so a reload overwrites matching
	 * keys but keeps old ones. A NULL in either column makes Hashtable.put throw
	 * NullPointerException.
	 */
	public static void initForeignCharsHashTable() throws Exception
	{
		String foreign_char = null;
		String trans_char   = null;
		Connection cn = null;

		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// Establish connection
			cn = JdbcUtils.getConnection();

			// Construct and execute prepared statement
			stmt = cn.prepareCall("{CALL lpostterm_get_foreign_chars}");

			rs = stmt.executeQuery();

			if (rs.next())
			{
				do
				{
					foreign_char = rs.getString(1);
					trans_char = rs.getString(2);
					foreign_char_translation_table.put(foreign_char,trans_char);
				}
				while (rs.next());
			}


			JdbcUtils.commitAndClose(cn,stmt,rs);
		}

		finally
		{
			JdbcUtils.cleanup(cn,stmt,rs);
		}

	}

	public static final Hashtable foreign_char_translation_table =  new Hashtable();
}
