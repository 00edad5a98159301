package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Events about the operation of the system; parent of the operational issue and state categories.
 */
public class Operational extends ACategory
{

    private static final Operational instance = new Operational();

    protected Operational()
    {
    }

    public static Operational getInstance()
    {
        return instance;
    }

}
