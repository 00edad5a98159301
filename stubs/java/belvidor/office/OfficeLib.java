/*
 * Stand-in for belvidor.office.OfficeLib of the Office host program (not in this tree): the
 * database connections the host hands its plug-ins. A data source name is resolved as the
 * project's tools resolve ODBC names: belvidor.jdbc.url.<dsn> (else belvidor.jdbc.url), with
 * belvidor.jdbc.username.<dsn>/password.<dsn> where set. Connections commit every statement, as
 * ODBC connections do by default.
 */
package belvidor.office;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import belvidor.core.env.SystemProperties;

public class OfficeLib
{
    public static Connection getOfficeConnection() throws SQLException
    {
        return getConnection("belvidor_office");
    }

    public static Connection getMirrorConnection() throws SQLException
    {
        return getConnection("belvidor_mirror");
    }

    public static Connection getConnection(String dsn) throws SQLException
    {
        String user_name = SystemProperties.getJdbcUsername(dsn);
        String password = SystemProperties.getJdbcPassword(dsn);

        return DriverManager.getConnection(
            SystemProperties.getJdbcURL(dsn),
            (user_name != null) ? user_name : SystemProperties.getJdbcUsername(),
            (password != null) ? password : SystemProperties.getJdbcPassword());
    }

    /**
     * Closes what is given (any may be null), the connection last.
     */
    public static void cleanupConnection(Connection cn, Statement stmt, ResultSet rs) throws SQLException
    {
        try
        {
            cleanupStatement(cn, stmt, rs);
        }
        finally
        {
            if (cn != null) cn.close();
        }
    }

    /**
     * Closes the result set and the statement (either may be null); the connection stays open.
     */
    public static void cleanupStatement(Connection cn, Statement stmt, ResultSet rs) throws SQLException
    {
        try
        {
            if (rs != null) rs.close();
        }
        finally
        {
            if (stmt != null) stmt.close();
        }
    }
}
