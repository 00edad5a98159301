/*
 * Event id constants for postinject, added to those inherited from EventIdCore. Informational ids
 * are positive, while problem and exception ids are negative and fall in two separate ranges.
 * Within each commented group the values run consecutively, stepping by one.
 */
package belvidor.postinject;

import belvidor.core.util.EventIdCore;

/*****************
 *
 * Event ids of postinject, extending the EventIdCore ids
 *
 *****************/
public class EventId extends EventIdCore
{
    /**
     * Informational
     */
    public static final int STARTED_WITH_PARAMS       = 1073751824;
    public static final int RESYNCED_WITH_PARAMS      = 1073751825;
    public static final int DATA_SOURCE_PROCESSED     = 1073751826;
    public static final int POPULATOR_LOAD_SUCCESS     = 1073751827;

    /**
     * Problems
     */
    public static final int MSG_FORMAT_ERROR          = -2147473644;
    public static final int RSP_MSG_NOT_IN_MEMORY     = -2147473643;
    public static final int EXPIRED_MSG_NOT_IN_MEMORY = -2147473642;
    public static final int MSG_DELIVERY_ABORTED = -2147473641;

    /***
     * Exceptions
     */
    public static final int PARAM_ERROR               = -1073731816;
    public static final int DB_PROC_ERROR             = -1073731815;
    public static final int DB_RECORD_UPDATE_FAILED   = -1073731814;
    public static final int POPULATOR_LOAD_FAIL      = -1073731813;
    public static final int POPULATOR_LOAD_RETRIEVAL_ERROR = -1073731812;
    public static final int GENERATE_TRAN_ID_FAILED  = -1073731811;
    public static final int PAN_ENCRYPTION_FAILED     = -1073731810;
    public static final int PAN_DECRYPTION_FAILED     = -1073731809;
    public static final int FILE_VALIDATION_FAILED    = -1073731808;

    /**
     * These three continue numbering in the problem and exception ranges instead of forming a
     * group of their own, so a new id must be checked against every value here, not only its
     * group.
     */
    public static final int NR_MESSAGES_OUT_OF_SYNC    = -2147473631;
    public static final int OUTPUT_FILE_NOT_OPENED     = -1073731806;
    public static final int NO_MSG_INJECTORS_CONFIGURED = -2147473629;
}
