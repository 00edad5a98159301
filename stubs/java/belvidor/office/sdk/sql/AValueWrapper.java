/*
 * Stand-in for belvidor.office.sdk.sql.AValueWrapper of the Office host program's SDK (not in
 * this tree): sets one field of the current target row.
 */
package belvidor.office.sdk.sql;

public abstract class AValueWrapper
{
    public abstract void setValue(Object value);

    public void copyFrom(AValueGetter getter)
    {
        setValue(getter.getValue());
    }
}
