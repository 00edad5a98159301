/*
 * Holds one LegacySupportFramework category, built at class load and returned by getInstance;
 * because the constructor is private, no other class can make another instance or a subclass.
 */
package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Events of the legacy support framework.
 */
public class LegacySupportFramework extends ACategory
{

    private static final LegacySupportFramework instance = new LegacySupportFramework();

    private LegacySupportFramework()
    {
    }

    public static LegacySupportFramework getInstance()
    {
        return instance;
    }

}
