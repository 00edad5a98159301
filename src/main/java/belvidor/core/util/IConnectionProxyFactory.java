/*
 * Creates a Connection wrapping a given backing JDBC connection, possibly throwing SQLException.
 */
package belvidor.core.util;

import java.sql.Connection;
import java.sql.SQLException;

public interface IConnectionProxyFactory {

    /**
     * Create a new <code>Connection</code> proxy.
     */
    public Connection newProxy(Connection backing_connection) 
        throws SQLException;

}
