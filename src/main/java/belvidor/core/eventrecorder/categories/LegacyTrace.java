package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Legacy trace output; parent of LegacyCryptoTrace.
 */
public class LegacyTrace extends ACategory
{

    private static final LegacyTrace instance = new LegacyTrace();

    protected LegacyTrace()
    {
    }

    public static LegacyTrace getInstance()
    {
        return instance;
    }

}
