/*
 * Stand-in for belvidor.office.sdk.sql.StandardTypes of the Office host program's SDK (not in this
 * tree): the SDK's column type codes as java.sql.Types codes.
 */
package belvidor.office.sdk.sql;

import java.sql.Types;

public class StandardTypes
{
    /** Code 10: an integer. */
    public static int getSqlDataType(int code)
    {
        return getSqlDataType(code, 0);
    }

    /**
     * Code 10: an integer, 30: fixed-length characters, 40: variable-length characters. The length
     * is the column's declared size, which the database enforces.
     */
    public static int getSqlDataType(int code, int length)
    {
        switch (code)
        {
        case 10:
            return Types.INTEGER;
        case 30:
            return Types.CHAR;
        case 40:
            return Types.VARCHAR;
        default:
            throw new IllegalArgumentException("Unknown SDK type code " + code);
        }
    }
}
