package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;

/**
 * This object represents a language supported within the Belvidor
 * relational database, identified by its language code and id.
 */

class Language

{
	private String code;
	/**
	 * Matches one of the Id_ constants. Read from the database as an int and cast to byte, so
	 * values outside -128..127 wrap; e.g. 300 becomes 44.
	 */
	private byte   id;

	/**
	 * Predefined byte values of language indices...
	 */
	public static final byte Id_ENGLISH   = 0;
	public static final byte Id_AFRIKAANS = 1;
	public static final byte Id_SPANISH   = 2;
	public static final byte Id_FRENCH    = 3;
	public static final byte Id_GERMAN    = 4;
	public static final byte Id_DUTCH     = 5;


	/**
	 * Creates the language object with the appropriate language code and
	 * corresponding id field.
     *
	 * @param code		Language code.
	 * @param id		The id field being set according to the constants in
	 *					this class.
	 */
	private Language(String code, byte id)
	{
		this.code = code;
		this.id = id;
	}


	
	/**
	 * Reads the languages from the database.
     *
	 * @param cn		The connection to the Belvidor database.
	 *
	 * @return			A lookup table of the languages with the language code 
	 *					as key to a language object being the entry in the table.
     *
	 * @throws 			SQLException if the read failed.
     *
	 */
	static CaselessHashtable refresh(Connection cn) throws SQLException
	{
		CallableStatement stmt = null;
		ResultSet rs = null;
		CaselessHashtable language_table = new CaselessHashtable ();

		try
		{
			// When the procedure produces no result set, the returned table is empty.
			stmt = cn.prepareCall("{call cp_get_languages}");
            if (stmt.execute()) 
    		{
                rs = stmt.getResultSet();

                while (rs.next())
                {
                    String language = rs.getString(1);
    				// Each language is keyed by its own code, which is also stored in the object.
    				language_table.put
    				( 
    				  language,
    				  new Language
    				  (
    				  	language,
    				  	(byte) rs.getInt(2)
    				  )
    				);
                }
             }
		} 
		finally
		{
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}

		return language_table;
	}



	
	/**
	 * To retrieve the language code this class represents.
     *
	 * @return		The language code.
     *
	 */
	String getLanguageCode()
	{
		return this.code;
	}
}
