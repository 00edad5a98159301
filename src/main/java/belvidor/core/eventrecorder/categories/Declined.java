/*
 * Holds the single Declined category, which sits directly under ACategory rather than under
 * Activity.
 */
package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: A transaction was declined.
 */
public class Declined extends ACategory
{

    private static final Declined instance = new Declined();

    /**
     * Private, so no second instance can be created.
     */
    private Declined()
    {
    }

    public static Declined getInstance()
    {
        return instance;
    }

}
