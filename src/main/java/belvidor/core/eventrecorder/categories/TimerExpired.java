/*
 * Holds one TimerExpired category, a direct Activity subcategory rather than a TimerActivity one,
 * returned by getInstance.
 */
package belvidor.core.eventrecorder.categories;

/**
 * Event category: A timer expired.
 */
public class TimerExpired extends Activity
{

    private static final TimerExpired instance = new TimerExpired();

    private TimerExpired()
    {
    }

    public static TimerExpired getInstance()
    {
        return instance;
    }

}
