/*
 * Stand-in for belvidor.office.sdk.sql.IFieldRegistry of the Office host program's SDK (not in
 * this tree): the fields of a row, by column name.
 */
package belvidor.office.sdk.sql;

import belvidor.office.sdk.XOffice;

public interface IFieldRegistry
{
    AValueGetter getGetter(String name) throws XOffice;

    AValueWrapper getWrapper(String name) throws XOffice;
}
