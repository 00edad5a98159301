/*
 * Holds one Error category object, built at class load; getInstance returns that same object every
 * time.
 */
package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Severity: error.
 */
public class Error extends ACategory
{

    private static final Error instance = new Error();

    private Error()
    {
    }

    public static Error getInstance()
    {
        return instance;
    }

}
