/*
 * Holds one SoftwareError category, a subcategory of Systemic, created at class load and returned
 * by getInstance.
 */
package belvidor.core.eventrecorder.categories;

/**
 * Event category: An internal software fault.
 */
public class SoftwareError extends Systemic
{

    private static final SoftwareError instance = new SoftwareError();

    private SoftwareError()
    {
    }

    public static SoftwareError getInstance()
    {
        return instance;
    }

}
