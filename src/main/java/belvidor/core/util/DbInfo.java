package belvidor.core.util;

/**
 * Returns database connectivity information - name and server, for example. 
 */
public class DbInfo
{
	/**
	 * Set only by the constructor, either to the values read or to the defaults.
	 */
	private String database_name = null;
	private String server_name = null;
	
	/**
	 * Constructor.
	 */
	public DbInfo (
	)
	{
		// Open the ODBC section of the registry
		//
		try
		{
			// Any Throwable from opening or reading the key sends both fields to the defaults
			// below.
			RegistryKey reg_key = new RegistryKey (RegistryKey.getRootKey (2), "Software\\ODBC\\ODBC.INI\\belvidor", 1);

			// Read the database and server name from the belvidor
			// ODBC data source
			//
			database_name = reg_key.getStringValue ("Database");
			// If this read fails, the Database value already read is also replaced by the default.
			server_name = reg_key.getStringValue ("Server");
		}
		catch (Throwable e)
		{
			// Fall back to defaults when the data source cannot be read
			//
			database_name = "belvidor";
			server_name = "";
		}
	}

	/**
	 * Returns the database name configured in the belvidor ODBC
	 * data source, or "belvidor" if it could not be read.
	 *
	 * @return The database name.
	 */
	public String getDatabaseName (
	)
	{
		return database_name;
	}

	/**
	 * Returns the server name configured in the belvidor ODBC
	 * data source, or an empty string if it could not be read.
	 *
	 * @return The server name.
	 */
	public String getServerName (
	)
	{
		return server_name;
	}
}
