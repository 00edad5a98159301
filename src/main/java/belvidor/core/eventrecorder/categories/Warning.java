/*
 * Holds one Warning category, created at class load; every getInstance call returns that same
 * object.
 */
package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Severity: warning.
 */
public class Warning extends ACategory
{

    private static final Warning instance = new Warning();

    private Warning()
    {
    }

    public static Warning getInstance()
    {
        return instance;
    }

}
