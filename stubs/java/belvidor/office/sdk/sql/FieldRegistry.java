/*
 * Part of the stand-in for the Office host program's SDK (not in this tree): the fields of the
 * current row of a data step's reader or writer, handed to the transformation as its
 * IFieldRegistry.
 */
package belvidor.office.sdk.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import belvidor.office.sdk.XOffice;

public class FieldRegistry implements IFieldRegistry
{
    private final SqlColumnDefinition[] columns;
    private final Object[] values;

    public FieldRegistry(SqlColumnDefinition[] columns)
    {
        this.columns = columns;
        this.values = new Object[columns.length];
    }

    private int indexOf(String name) throws XOffice
    {
        for (int i = 0; i < columns.length; i++)
        {
            if (columns[i].name.equalsIgnoreCase(name)) return i;
        }
        throw new XOffice(new IllegalArgumentException("No column " + name));
    }

    public AValueGetter getGetter(String name) throws XOffice
    {
        final int i = indexOf(name);
        return new AValueGetter()
        {
            public Object getValue()
            {
                return values[i];
            }
        };
    }

    public AValueWrapper getWrapper(String name) throws XOffice
    {
        final int i = indexOf(name);
        return new AValueWrapper()
        {
            public void setValue(Object value)
            {
                values[i] = value;
            }
        };
    }

    /** Takes the row the result set stands on, each column by its name. */
    public void readFrom(ResultSet rs) throws SQLException
    {
        for (int i = 0; i < columns.length; i++)
        {
            values[i] = rs.getObject(columns[i].name);
        }
    }

    /** Binds the fields, in column order, as parameters 1..n. */
    public void bindTo(PreparedStatement stmt) throws SQLException
    {
        for (int i = 0; i < columns.length; i++)
        {
            if (values[i] == null) stmt.setNull(i + 1, columns[i].type);
            else stmt.setObject(i + 1, values[i], columns[i].type);
        }
    }

    public void clear()
    {
        Arrays.fill(values, null);
    }
}
