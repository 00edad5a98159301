package belvidor.hostdb;

import java.lang.reflect.Constructor;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;

import belvidor.core.node.IInterchange;
import belvidor.core.util.JdbcUtils;

/**
 * A utility class to facilitate access to ODBC data sources linked to java and
 * used mainly as a class of the HostDBInterchange class
 * 
 */
public class ODBCConnection {

    protected IInterchange interchange = null;

    protected String jdbc_url = null;

    protected String jdbc_user = null;

    protected String jdbc_password = null;

    protected AStoredProcedure stored_proc = null;

    /**
     * Used when hostdb_get_stored_proc returns no row, or a null class name.
     */
    protected static String DEFAULT_STORED_PROC = "belvidor.hostdb.ConfigurableStoredProcedure";

    /**
     * Sets the jdbc connection database password to the value of the
     * parameter.
     * 
     * @param value
     *            The string containing the password
     */
    public void setJdbcPassword(String value) {
        jdbc_password = value;
    }

    /**
     * Creates an instance of the ODBCConnection class
     * 
     * @param interchange
     *            The IInterchange object that uses this connection
     * @param jdbc_url
     *            jdbc database connection string
     * @param jdbc_user
     *            user of the jdbc connection
     * @param jdbc_password
     *            password of the user
     * @param stored_proc_name
     *            - The name of the stored procedure to be used in the
     *            processing of messages
     * @throws Exception
     */
    public ODBCConnection(IInterchange interchange, String jdbc_url, String jdbc_user,
            String jdbc_password, String stored_proc_name) throws Exception {

        // setStoredProc runs last and queries the config database. If it throws, the constructor
        // fails and no ODBCConnection is created.
        setInterchange(interchange);
        setJdbcUrl(jdbc_url);
        setJdbcUser(jdbc_user);
        setJdbcPassword(jdbc_password);
        setStoredProc(interchange, stored_proc_name);
    }

    /**
     * Gets the jdbc url of this instance of the ODBCConnection class
     * 
     * @return jdbc url
     */
    public String getJdbcUrl() {
        return jdbc_url;
    }

    /**
     * Sets the jdbc url to the value of the parameter
     */
    public void setJdbcUrl(String value) {
        this.jdbc_url = value;
    }

    /**
     * Filled lazily on first use. Concurrent first calls may both load the class, and both store
     * the same Class object.
     */
    private static Class cachedIInterchangeClass, cachedStringClass;

    /**
     * Loads a class by name, rethrowing a ClassNotFoundException as a
     * NoClassDefFoundError.
     */
    private static Class classForName(String className) {
        // Turns the checked ClassNotFoundException into an error, so it can be used inside the
        // conditional expressions in setStoredProc.
        try {
            Class c = Class.forName(className);
            return c;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Gets the StoredProcedure instance of this instance of the
     * ODBCConnection class
     * 
     * @return the stored procedure
     */
    public AStoredProcedure getStoredProc() {
        return stored_proc;
    }

    /**
     * Sets the stored procedure instance to the value of the parameter.
     * 
     * @param interchange
     *            the IInterchange object that needs the stored procedure to be
     *            set
     * @param sp_name
     *            The name of the stored procedure used. If no class is
     *            configured for it, the default stored procedure class
     *            'belvidor.hostdb.ConfigurableStoredProcedure' is used.
     * @throws Exception
     *             if any error occurs when the StoredProcedure is being set
     */
    public void setStoredProc(IInterchange interchange, String sp_name) throws Exception {
        // Reads the class name and its params for sp_name from the config database; only the first
        // row is used.
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        String class_name = null;
        String class_params = null;

        try {
            conn = JdbcUtils.getConnection();

            stmt = conn.prepareCall("{CALL hostdb_get_stored_proc(?)}");
            stmt.setString(1, sp_name);
            rs = stmt.executeQuery();

            if (rs.next()) {
                // determine if a stored procedure will be used, and which one:
                class_name = rs.getString(1);
                class_params = rs.getString(2);
            }
            JdbcUtils.commitAndClose(conn, stmt, rs);
        } finally {
            JdbcUtils.cleanup(conn, stmt, rs);
        }

        // if no class_name was retrieved, default the value:
        if (class_name == null) {
            // class_params keeps the value read from the row even when the class name defaults.
            class_name = DEFAULT_STORED_PROC;
        }

        /*
         * dynamically load the stored procedure:
         */

        Class cls = Class.forName(class_name);

        // The configured class must have a public (IInterchange, String, String) constructor,
        // because getConstructor only finds public ones. It must also extend AStoredProcedure, or
        // the cast below throws ClassCastException.
        Class[] partypes = new Class[3];
        partypes[0] = cachedIInterchangeClass != null ? cachedIInterchangeClass
                : (cachedIInterchangeClass = classForName("belvidor.core.node.IInterchange"));
        partypes[1] = cachedStringClass != null ? cachedStringClass
                : (cachedStringClass = classForName("java.lang.String"));
        // The third type is also String and shares the same cache.
        partypes[2] = cachedStringClass != null ? cachedStringClass
                : (cachedStringClass = classForName("java.lang.String"));

        Constructor ct = cls.getConstructor(partypes);

        Object arglist[] = new Object[3];
        arglist[0] = interchange;
        arglist[1] = sp_name;
        // class_params is null when no row was found or the column was null.
        arglist[2] = class_params;

        // An exception thrown by the constructor, such as a failed config load in
        // ConfigurableStoredProcedure, arrives wrapped in InvocationTargetException.
        stored_proc = (AStoredProcedure) ct.newInstance(arglist);
    }

    /**
     * Opens a connection to the host database
     * 
     * @return connection
     * @throws Exception
     *             if an unexpected error occurs when the connection is made
     * @see Connection the Connection object used for this connection
     */
    public Connection getConnection() throws Exception {
        // Opens a new connection on every call; the caller closes it.
        return JdbcUtils.getConnection(jdbc_url, jdbc_user, jdbc_password);
    }

    /**
     * Gets the IInterchange object of this instance of the ODBCConnection
     * class.
     * 
     * @return IInterchange the interchange object
     */
    public IInterchange getInterchange() {
        return interchange;
    }

    /**
     * Gets the jdbc user of this instance of the ODBCConnection class.
     * 
     * @return user The string containing the jdbc user
     */
    public String getJdbcUser() {
        return jdbc_user;
    }

    /**
     * Sets the interchange to 'value'
     * 
     * @param value
     *            interchange of the ODBCConnection
     */

    public void setInterchange(IInterchange value) {
        interchange = value;
    }

    /**
     * Sets the jdbc user to 'value'
     * 
     * @param value
     *            jdbc user of the ODBCConnection
     */
    public void setJdbcUser(String value) {
        jdbc_user = value;
    }

    /**
     * Gets the jdbc password of this instance of the ODBCConnection class.
     * 
     * @return password The string containing the jdbc password
     */
    public String getJdbcPassword() {
        return jdbc_password;
    }
}
