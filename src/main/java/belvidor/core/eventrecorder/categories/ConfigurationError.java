package belvidor.core.eventrecorder.categories;

/**
 * Event category: An error in the configuration of the system.
 */
public class ConfigurationError extends Systemic
{

    private static final ConfigurationError instance = new ConfigurationError();

    private ConfigurationError()
    {
    }

    public static ConfigurationError getInstance()
    {
        return instance;
    }

}
