/*
 * Stand-in for belvidor.office.dts.SqlDataReader of the Office host program's SDK (not in this
 * tree): the source of a data step, the rows of its SQL over its connection. The columns are
 * read by name.
 */
package belvidor.office.dts;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.office.OfficeLib;
import belvidor.office.sdk.sql.FieldRegistry;
import belvidor.office.sdk.sql.SqlColumnDefinition;

public class SqlDataReader
{
    private final Connection connection;
    private final String sql;
    final FieldRegistry fields;
    private PreparedStatement stmt = null;
    private ResultSet rs = null;

    public SqlDataReader(String name, Connection connection, SqlColumnDefinition[] columns, String sql)
    {
        this.connection = connection;
        this.sql = sql;
        this.fields = new FieldRegistry(columns);
    }

    void open() throws SQLException
    {
        stmt = connection.prepareStatement(sql);
        rs = stmt.executeQuery();
    }

    /** Moves to the next row and takes its fields; false after the last. */
    boolean next() throws SQLException
    {
        if (!rs.next()) return false;
        fields.readFrom(rs);
        return true;
    }

    void close() throws SQLException
    {
        OfficeLib.cleanupStatement(connection, stmt, rs);
    }
}
