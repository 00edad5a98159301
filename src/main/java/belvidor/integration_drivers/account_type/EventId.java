/*
 * Numeric ids that the driver's three event record classes hand to their base constructor.
 */
package belvidor.integration_drivers.account_type;

import belvidor.core.util.EventIdCore;

public class EventId extends EventIdCore
{
	public static final int SUCCESSFUL_STARTUP			= 0x40002ee0;
	public static final int DEFAULT_PARAMETER_VALUES	= 0x80002ee1;
	public static final int ORIGINAL_RESPONSE_CODE_NOT_FOUND = 0x80002ee2;	
}
