package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Events that record ordinary activity; parent of the message, connection, timer, command, initialization, authorization and approval categories.
 */
public class Activity extends ACategory
{

    private static final Activity instance = new Activity();

    protected Activity()
    {
    }

    public static Activity getInstance()
    {
        return instance;
    }

}
