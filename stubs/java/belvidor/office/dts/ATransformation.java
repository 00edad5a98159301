/*
 * Stand-in for belvidor.office.dts.ATransformation of the Office host program's SDK (not in this
 * tree): builds a target row from a source row. init gets the source and target fields once;
 * transform is called for every source row and returns 0 to write the target row (any other value
 * skips it).
 */
package belvidor.office.dts;

import belvidor.office.sdk.XOffice;
import belvidor.office.sdk.sql.IFieldRegistry;

public abstract class ATransformation
{
    public abstract void init(IFieldRegistry source, IFieldRegistry target) throws XOffice;

    public abstract int transform() throws XOffice;
}
