/*
 * Holds integer ids for node-specific performance counters as static fields of a nested class.
 */
package belvidor.core.util;

/**
 * Handy for perfmon id's.
 */

public class PerfMonIdCore
{
    //-------------------------------------------------------------------------
    // Node Specific

    public static class Nodes {
        /**
         * The ids are even numbers stepping by two from 0x0002 to 0x0020. The fields are public
         * static but not final, so any code can reassign them.
         */
        public static int
        TRANS_PER_SEC                       = 0x0002,
        REQ_RESP_TIME                       = 0x0004,
        REQ_BASE                            = 0x0006,
        ADV_RESP_TIME                       = 0x0008,
        ADV_BASE                            = 0x000A,
        TRANS_APPR                          = 0x000C,
        TRANS_BASE1                         = 0x000E,
        TRANS_DECL                          = 0x0010,
        TRANS_BASE2                         = 0x0012,
        TRANS_AUTH_ONLINE                   = 0x0014,
        TRANS_BASE3                         = 0x0016,
        TRANS_AUTH_TIMEOUT                  = 0x0018,
        TRANS_BASE4                         = 0x001A,
        TRANS_AUTH_OFFLINE                  = 0x001C,
        TRANS_BASE5                         = 0x001E,
        STORE_AND_FORWARD                   = 0x0020;
    }
}
