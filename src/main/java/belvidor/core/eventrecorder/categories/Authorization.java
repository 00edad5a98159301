/*
 * Holds the single Authorization category, under Activity, handed out by getInstance.
 */
package belvidor.core.eventrecorder.categories;

/**
 * Event category: A transaction was authorized.
 */
public class Authorization extends Activity
{

    private static final Authorization instance = new Authorization();

    /**
     * Private, so the instance held by getInstance stays the only one.
     */
    private Authorization()
    {
    }

    public static Authorization getInstance()
    {
        return instance;
    }

}
