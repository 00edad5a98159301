/*
 * Holds one Initialization category, a subcategory of Activity, built at class load and returned
 * by getInstance.
 */
package belvidor.core.eventrecorder.categories;

/**
 * Event category: A component was initialized.
 */
public class Initialization extends Activity
{

    private static final Initialization instance = new Initialization();

    private Initialization()
    {
    }

    public static Initialization getInstance()
    {
        return instance;
    }

}
