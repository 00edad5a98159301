/*
 * Holds one Informational category, built at class load; the private constructor keeps
 * getInstance's object the only one.
 */
package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Severity: informational.
 */
public class Informational extends ACategory
{

    private static final Informational instance = new Informational();

    private Informational()
    {
    }

    public static Informational getInstance()
    {
        return instance;
    }

}
