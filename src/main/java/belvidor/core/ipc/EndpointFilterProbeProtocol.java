package belvidor.core.ipc;

/**
 * The EndpointFilterProbeProtocol is used to publish endpoint events on the protocol level.
 */
public class EndpointFilterProbeProtocol extends EndpointFilterProbe
{
	public static void register (String sap_name)
	{
	}

	public void init (Object mutex, Sap sap)
	{
		super.init (mutex, sap);
		setSapFilterName (sap.getDescription () + ".Protocol");
		activate ();
	}
}
