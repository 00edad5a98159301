package belvidor.core.eventrecorder;

/**
 * Abstract base class for Category classes.
 */
public abstract class ACategory
{

    /**
     * Protected so only subclasses can create instances; the class declares no state or behaviour
     * of its own.
     */
    protected ACategory()
    {
    }

}
