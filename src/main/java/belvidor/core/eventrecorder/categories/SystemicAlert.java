package belvidor.core.eventrecorder.categories;

/**
 * Event category: A systemic condition that needs the attention of an operator.
 */
public class SystemicAlert extends Systemic
{

    private static final SystemicAlert instance = new SystemicAlert();

    private SystemicAlert()
    {
    }

    public static SystemicAlert getInstance()
    {
        return instance;
    }

}
