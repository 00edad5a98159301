package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: An error in the support framework itself.
 */
public class SupportFrameworkError extends ACategory
{

    private static final SupportFrameworkError instance = new SupportFrameworkError();

    private SupportFrameworkError()
    {
    }

    public static SupportFrameworkError getInstance()
    {
        return instance;
    }

}
