package belvidor.core.eventrecorder.categories;

/**
 * Event category: An issue met while operating, e.g. with a remote entity or a message.
 */
public class OperationalIssue extends Operational
{

    private static final OperationalIssue instance = new OperationalIssue();

    private OperationalIssue()
    {
    }

    public static OperationalIssue getInstance()
    {
        return instance;
    }

}
