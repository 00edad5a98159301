package belvidor.core.ipc;

/**
 * The EndpointFilterProbeUser is the probe filter for the user level; it is not
 * activated on init.
 */
public class EndpointFilterProbeUser extends EndpointFilterProbe
{
	public static void register (String sap_name)
	{
	}

	public void init (Object mutex, Sap sap)
	{
	}
}
