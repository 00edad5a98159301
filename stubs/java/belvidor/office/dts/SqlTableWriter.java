/*
 * Stand-in for belvidor.office.dts.SqlTableWriter of the Office host program's SDK (not in this
 * tree): the target of a data step, inserting rows into its table over its connection. With
 * auto-delete the table is emptied before the first row.
 */
package belvidor.office.dts;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import belvidor.office.OfficeLib;
import belvidor.office.sdk.sql.FieldRegistry;
import belvidor.office.sdk.sql.SqlColumnDefinition;

public class SqlTableWriter
{
    private final Connection connection;
    private final String table;
    private final SqlColumnDefinition[] columns;
    final FieldRegistry fields;
    private boolean auto_delete = false;
    private PreparedStatement stmt = null;

    public SqlTableWriter(String name, Connection connection, String table, SqlColumnDefinition[] columns)
    {
        this.connection = connection;
        this.table = table;
        this.columns = columns;
        this.fields = new FieldRegistry(columns);
    }

    public void setAutoDelete()
    {
        auto_delete = true;
    }

    void open() throws SQLException
    {
        if (auto_delete)
        {
            Statement delete = connection.createStatement();
            try
            {
                delete.executeUpdate("DELETE FROM " + table);
            }
            finally
            {
                delete.close();
            }
        }

        String names = "";
        String markers = "";
        for (int i = 0; i < columns.length; i++)
        {
            names += ((i > 0) ? ", " : "") + columns[i].name;
            markers += (i > 0) ? ", ?" : "?";
        }
        stmt = connection.prepareStatement("INSERT INTO " + table + " (" + names + ") VALUES (" + markers + ")");
    }

    void write() throws SQLException
    {
        fields.bindTo(stmt);
        stmt.executeUpdate();
    }

    void close() throws SQLException
    {
        OfficeLib.cleanupStatement(connection, stmt, null);
    }
}
