/*
 * Holds the numeric identifier used by the EventName event record.
 */
package belvidor.pko_mobile_nid;

import belvidor.core.util.EventIdCore;

/**
 * unique event identities
 *
 */
public class EventId extends EventIdCore {

    public static final int EVENT_NAME = 1073751824;

}
