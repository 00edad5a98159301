package belvidor.core.eventrecorder.categories;

/**
 * Event category: A change in the operational state of a component.
 */
public class OperationalState extends Operational
{

    private static final OperationalState instance = new OperationalState();

    private OperationalState()
    {
    }

    public static OperationalState getInstance()
    {
        return instance;
    }

}
