/*
 * Holds one TimerActivity category, an Activity subcategory, built at class load and returned by
 * getInstance.
 */
package belvidor.core.eventrecorder.categories;

/**
 * Event category: Activity of a timer.
 */
public class TimerActivity extends Activity
{

    private static final TimerActivity instance = new TimerActivity();

    private TimerActivity()
    {
    }

    public static TimerActivity getInstance()
    {
        return instance;
    }

}
