package belvidor.hostdb;

import belvidor.core.util.EventIdCore;

/**
 * A set of event constants specific to the HostDB interchange driver.
 */
public class EventId extends EventIdCore {

    /**
     * Consecutive event ids for this driver's error events.
     */
    public static final int STORED_PROCEDURE_ERROR = -1073711824;
    public static final int ODBC_CONFIG_ERROR = -1073711823;
    public static final int SP_TIMEOUT_CONFIG_ERROR = -1073711822;

}
