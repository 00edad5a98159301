package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Flag: the user is to be alerted of the decline.
 */
public class AlertUserOfDecline extends ACategory
{

    private static final AlertUserOfDecline instance = new AlertUserOfDecline();

    private AlertUserOfDecline()
    {
    }

    public static AlertUserOfDecline getInstance()
    {
        return instance;
    }

}
