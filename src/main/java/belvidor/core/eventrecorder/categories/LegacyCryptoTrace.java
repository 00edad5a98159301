package belvidor.core.eventrecorder.categories;

/**
 * Event category: Legacy trace output of the crypto layer.
 */
public class LegacyCryptoTrace extends LegacyTrace
{

    private static final LegacyCryptoTrace instance = new LegacyCryptoTrace();

    private LegacyCryptoTrace()
    {
    }

    public static LegacyCryptoTrace getInstance()
    {
        return instance;
    }

}
