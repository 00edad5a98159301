/*
 * Stand-in for belvidor.office.sdk.sql.AValueGetter of the Office host program's SDK (not in this
 * tree): reads one field of the current source row.
 */
package belvidor.office.sdk.sql;

public abstract class AValueGetter
{
    public abstract Object getValue();
}
