/*
 * Adds five event identifiers to those of EventIdCore; two share one high prefix, three share
 * another, and the low part rises by one throughout.
 */
package belvidor.systeminfo;

import belvidor.core.util.EventIdCore;

/**
  * Event Id values
  */
public class EventId extends EventIdCore
{ 
	public static final int STARTED_WITH_PARAMS       = 0x40002710;
	public static final int REPORT_GENERATION_SUCCESS = 0x40002711;

	public static final int REPORT_GENERATION_FAILED      = 0xc0002712;
	public static final int REPORT_GENERATION_STEP_FAILED = 0xc0002713;
	public static final int REPORT_EMAIL_FAILED           = 0xc0002714;	
}
