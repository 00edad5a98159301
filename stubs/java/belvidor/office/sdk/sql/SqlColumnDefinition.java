/*
 * Stand-in for belvidor.office.sdk.sql.SqlColumnDefinition of the Office host program's SDK (not
 * in this tree): a column of a data step's source or target, by name and JDBC type.
 */
package belvidor.office.sdk.sql;

public class SqlColumnDefinition
{
    public final String name;

    /** A java.sql.Types code (see StandardTypes). */
    public final int type;

    /**
     * The two flags describe the column to the host's table tools; moving rows does not read them.
     */
    public SqlColumnDefinition(String name, int type, boolean flag1, boolean flag2)
    {
        this.name = name;
        this.type = type;
    }
}
