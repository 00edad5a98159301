package belvidor.core.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

import belvidor.core.SDKVersion;
import belvidor.core.util.Log;

/**
 * Driver implementation for JDBC->ODBC communication, not JDBC compliant.
 */
public class JdbcOdbcDriver implements Driver{
	/**
	 * Must stay above the static block: static initializers run in textual order, and registration
	 * needs this instance to be non-null.
	 */
	private static Driver driver = new JdbcOdbcDriver();

    static {
        // Loading the class registers the driver. Failures are logged so the class still loads.
        try {
            JdbcOdbcDriver.registerDriver();
        } catch (Throwable e) {
            Log.reportEvent(e);
        }
    }
    
    /**
     * @param url
     *           A URL (Universal Resource Locator) to identify the target database.
     * @param info
     *            A List of string.string name/value pairs. Normally, at least "user" and "password" properties should be
     *            included.
     * @return A Connection to the database.
     * @throws SQLException
     *             if the Driver could not connect to the Database.
     */

    public Connection connect(String url,Properties info) throws SQLException {
        // URLs this driver does not accept are declined; the connection strips the "jdbc:odbc:" prefix by length.
        if (!acceptsURL(url)) {
            return null;
        }
        return new JdbcOdbcConnection(url, info);
    }





    /**
     * This is not a compliant JDBC driver.
     * 
     * @return False
     */

    @SuppressWarnings("squid:S2254")
    public boolean jdbcCompliant() {
        return false;
    }



    /**
     * @param url
     *            The URL of the database.
     * @return True if the driver understands the given URL.
     * @throws SQLException
     */

    @SuppressWarnings("squid:S2254")
    public boolean acceptsURL(String url) throws SQLException {
        // A null URL throws NullPointerException.
        return url.startsWith("jdbc:odbc:");
    }

    /**
     * Driver property information is not supported.
     * 
     * @param url
     *            The URL of the database to connect to.
     * @param info
     *            A proposed list of tag/value pairs that will be sent on connect open
     * @throws SQLException
     *             always.
     */

    @SuppressWarnings("squid:S2254")
    public DriverPropertyInfo[] getPropertyInfo(String url,Properties info) throws SQLException {
        throw new SQLException("Not supported");
    }




    public static void deregisterDriver() throws SQLException {
        // Deregisters the same instance that loading the class registered.
        DriverManager.deregisterDriver(driver);
    }

	/**
	* Get the driver's major version number
	*
	* @return the driver's major version number
	*/
	
	@SuppressWarnings("squid:S2254")
	public int getMajorVersion() {
	    String major_ver = SDKVersion.getInstance().getMajorVersion();
	    // The SDK major version must be numeric, e.g. "5" gives 5. Otherwise NumberFormatException
	    // is thrown.
	    return Integer.parseInt(major_ver);
	}
	   
	/**
     * Registers the driver with DriverManager.
     *
     * @throws SQLException if cannot register.
	 */
	@SuppressWarnings("squid:S2254")
	public static void registerDriver() throws SQLException {
        DriverManager.registerDriver(driver);
	}


	/**
	* Get the driver's minor version number
	*
	* @return the driver's minor version number
     */

	@SuppressWarnings("squid:S2254")
	public int getMinorVersion() {
	    String minor_ver = SDKVersion.getInstance().getMinorVersion();         
	    // The SDK minor version must be numeric. Otherwise NumberFormatException is thrown.
	    return Integer.parseInt(minor_ver);
	}


	/**
	 * The driver logs through belvidor.core.util.Log, not java.util.logging.
	 */
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
	    throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
	}
}
