package belvidor.hostdb;

/**
 * A class used to pass null values to stored procedures.
 */
public class NullObject {
    /**
     * Traces and error events print this parameter as "null". setStatementParameter binds it as
     * SQL NULL, because it matches none of the listed types.
     */
    public static final String NULL_STRING = "null";

    /**
     * returns "null".
     */
    public String toString() {
        return NULL_STRING;
    }
}
