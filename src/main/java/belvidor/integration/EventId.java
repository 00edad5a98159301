package belvidor.integration;

import belvidor.core.util.EventIdCore;

/*
 * DESCRIPTION
 * An ID-number for use with the Belvidor event recorder.
 */
public class EventId extends EventIdCore {
    /** Utilized for generic eventrecorder events */
    public static final int EVENT_NAME = 1073751824;
}
