package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Events about the health of the system itself; parent of the systemic alert and error categories.
 */
public class Systemic extends ACategory
{

    private static final Systemic instance = new Systemic();

    protected Systemic()
    {
    }

    public static Systemic getInstance()
    {
        return instance;
    }

}
