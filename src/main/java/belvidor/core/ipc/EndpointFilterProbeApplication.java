package belvidor.core.ipc;

/**
 *  The endpoint filter probe application is used to publish endpoint events on the sap level.
 */
public class EndpointFilterProbeApplication extends EndpointFilterProbe
{
	public static void register (String sap_name)
	{
	}

	public void init (Object mutex, Sap sap)
	{
		super.init (mutex, sap);
		setSapFilterName (sap.getDescription ());
		activate ();
	}
}
