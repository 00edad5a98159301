package belvidor.core.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.JdbcUtils;

/** 
  *  Every HSM module has properties associated with it,
  * such as the max msg length allowed, zmk length, etc.
  * So each hsm_model configured in the db should have 
  * values set for each of these properties.
  */
public class MigrateHsmProperties {

	//-------------------------------------------------------
	// FIELDS
	//-------------------------------------------------------

	//Properties
	private static final String MAX_MSG_LENGTH = "4096";
	/**
	 * These defaults apply only when the HSM has no stored value and the legacy system property is
	 * not set. They are strings because they go to the stored procedure as text.
	 */
	private static final String MSG_HEADER_LENGTH = "8";
	private static final String MAX_MSG_TRAILER_LENGTH = "512";
	private static final String ZMK_LENGTH = "DOUBLE";

	//Map legacy properties to corresponding properties in the abstraction layer.
	private static Hashtable property_mapping = new Hashtable();

	//Map properties to corresponding default value.
	private static Hashtable default_values = new Hashtable();

	//-------------------------------------------------------
	// MAIN
	//-------------------------------------------------------

	/**
	  * Entry point for migration tool
	  */
	public static void main (String[] args) {
		try {
			// Keys are the legacy system property names and values are the names stored per HSM.
			// default_values must use the same stored names, because the default is looked up by
			// the mapped name.
			property_mapping.put ("belvidor.crypto.rg7000.max_msg_length","max_msg_length");
			property_mapping.put ("belvidor.crypto.rg7000.msg_header_length","msg_header_length");
			property_mapping.put ("belvidor.crypto.rg7000.max_msg_trailer_length","max_msg_trailer_length");
			property_mapping.put ("belvidor.crypto.rg7000.zmk_length","zmk_length");

			default_values.put ("max_msg_length",MAX_MSG_LENGTH);
			default_values.put ("msg_header_length",MSG_HEADER_LENGTH);
			default_values.put ("max_msg_trailer_length",MAX_MSG_TRAILER_LENGTH);
			default_values.put ("zmk_length",ZMK_LENGTH);

			Connection cn = null;
			Statement stmt = null;
			ResultSet rs = null;
			
			// The finally block cleans up the connection and statement whether or not the loop
			// throws. Any exception then reaches the outer catch, which exits with status 1.
			try {
				cn = JdbcUtils.getConnection ();
				stmt = cn.createStatement ();
				rs = stmt.executeQuery ("select hsm_type, hsm_description from crypto_hsms");
				while( rs.next() ) {
					String hsm_type = rs.getString (1);
					String hsm_description = rs.getString (2);

					// Each property write opens and commits its own connection, so rows written
					// for earlier HSMs stay committed if a later one fails.
					updateHsmProperties (hsm_type, hsm_description);
				}
				
				//commit even if there was no required update
				JdbcUtils.commitAndClose (cn, stmt);
			}
			finally {
				JdbcUtils.cleanup (cn, stmt);
			}
		}
		catch ( Exception e) {
			System.out.println ("HSM Property migration failed with the following error: ");
			e.printStackTrace ();

			System.exit (1);
		}
		
		// Reached only on success, because the failure path exits first.
		System.out.println ("HSM Property migration completed successfully.");

	}

	/**
	  * Sets the hsm_property values for the hsm_module described by the hsm_type parameter
	  */
	private static void updateHsmProperties (String hsm_type, String hsm_description) throws SQLException {
		// We only support this case
		if (! hsm_type.equals ("Thales RG7000") )
			return;
		
		////////////////////////////////////////////////////////////////////////////////////
		// Check if existing properties exists. If it does, do not change the value. 
		// If not, set it from belvidor.properties or use default.
		// We go from the old property name to the new one
		////////////////////////////////////////////////////////////////////////////////////

		Enumeration properties = property_mapping.keys ();
		while (properties.hasMoreElements () ) {
			String legacy_property = (String)properties.nextElement (); // key
			String property = (String)property_mapping.get (legacy_property); // value

			// A non-null stored value is never overwritten, so running the tool again leaves
			// values from earlier runs or manual edits as they are.
			if (getHsmProperty (hsm_type, hsm_description, property) != null)
				continue;

			// The legacy property is used if it is set, and the built-in default otherwise. For
			// example, with no belvidor.crypto.rg7000.zmk_length set, zmk_length is written as
			// "DOUBLE".
			String value = SystemProperties.getAsString (legacy_property,(String)default_values.get (property));
			// Migrated properties are always written enabled.
			setHsmProperty (hsm_type, hsm_description, property, value, true);
		}	
	}

	/**
	  * Set the specific property
	  */
	private static void setHsmProperty (
		String hsm_type,
		String hsm_description,
		String property,
		String value,
		boolean enabled) throws SQLException {

		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall ("{call crypto_hsm_property_set (?, ?, ?, ?, ?)}");
			stmt.setString (1, hsm_type);
			stmt.setString (2, hsm_description);
			stmt.setString (3, property);
			stmt.setString (4, value);
			// The procedure takes the enabled flag as an integer, 1 or 0.
			stmt.setInt (5, enabled ? 1 : 0 );
			stmt.executeUpdate ();

			//commit even if there was no required update
			JdbcUtils.commitAndClose (cn, stmt);
		}
		finally {
			JdbcUtils.cleanup (cn, stmt);
		}
	}

	/**
	  * Get the specific property, null if not found
	  */
	private static java.lang.String getHsmProperty (
		String hsm_type,
		String hsm_description,
		String property) throws SQLException {
			
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		String property_value = null;
		try {
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall ("{call crypto_hsm_property_get (?, ?, ?)}");
			stmt.setString( 1, hsm_type);
			stmt.setString (2, hsm_description);
			stmt.setString (3, property);
			rs = stmt.executeQuery ();
			// Only the first column of the first row is read. When there is no row, the result is
			// null, which means "not set".
			if (rs.next () )
				property_value = rs.getString (1);

			// close connection
			JdbcUtils.commitAndClose (cn, stmt);
		}
		finally {
			JdbcUtils.cleanup (cn, stmt);
		}
		return (property_value);
	}
}
