/*
 * Event ids for Commander's records. SENT, RESPONSE, RESPONSE_ERROR, APPLICATION_ERROR and
 * CONNECTION_FAILURE repeat the EVENT_ID of the event class of the same name, so change both
 * together.
 */
package belvidor.commander;

import belvidor.core.util.EventIdCore;

/**
 * Event Ids for belvidor.commander.
 */
public class EventId extends EventIdCore
{
    public static final int USAGE_ERROR = -1073731824;  
    public static final int TASK_ERROR = -1073731823;  
    public static final int SENT = 1073751826;  
    public static final int RESPONSE = 1073751827;  
    public static final int TIMEOUT = -1073731820;  
    public static final int RESPONSE_ERROR = -1073731819;  
    public static final int APPLICATION_ERROR = -1073731818;  
    public static final int CONNECTION_FAILURE = -1073731817;  
}
