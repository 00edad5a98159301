package belvidor.core.node;

import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.ModemClientSap;
import belvidor.core.ipc.ModemServerSap;
import belvidor.core.ipc.Sap;
import belvidor.core.util.Queue;

/**
 * Creates a Modem Client or Server SAP...
 * <p>
 */
public class ModemSapFactory extends ASapFactory
{
    /**
     * Implements creation of a Client SAP.
	 * @param sap_config	the SAP config
	 * @return an instance of a real-time SAP.
	 */
    public Sap createClientSap (NodeSapConfiguration sap_config, Queue q, Object user_ref) throws Exception
	{
		// If Type is Server then throw exception

		if (!sap_config.isClient ())
		{
			throw new XNodeSapInvalidConfig (
                sap_config.getSapName (), "Type", "Server", "Client");
		}

                    // The complete address is in the address and setup-data fields
                    // as follows: ADDRESS = 'DEV<PORT_NR>',
                    // SETUP_DATA = 'port_setup,modem_setup,dial_type'
		String sdata = sap_config.getAddress ();
		// Setup data needs three comma-separated fields: port setup, modem setup and dial type.
		String setup_data = sap_config.getSetupData ();

		// Split ADDRESS

		// Get the port number...

		int split_ix = setup_data.indexOf (',');
		// Skips the first three characters of the address, so "DEV2" gives port 2. A non-numeric
		// rest throws NumberFormatException.
		int port_nr = Integer.parseInt (sdata.substring (3));										// <address>

		// Assemble the port-setup data...

		String port_setup = setup_data.substring (0, split_ix) + " to=on xon=off odsr=off octs=off dtr=off rts=on idsr=off"; 

		// Get setup data (2) and dial type...

		int second_split_ix = setup_data.indexOf (',', split_ix + 1);
		// A second comma is required. Without it, indexOf gives -1 and this substring throws. For
		// example, "a,b,c" gives modem setup "b" and dial type "c".
		String modem_setup = setup_data.substring (split_ix + 1, second_split_ix);
		String dial_type = setup_data.substring (second_split_ix + 1);

		// Construct the sap...

		Sap sap = new ModemClientSap
            (sap_config.getSapName (), q, user_ref, port_nr, port_setup, modem_setup, dial_type);
        
        if (sap_config.getFilterProperties () != null)
        {
            sap.setFilterProperties (sap_config.getFilterProperties ());
        }

		return sap;
	}

	/**
	 * Implements creation of a Server SAP.
	 * @param sap_config	the SAP config
	 * @return an instance of a real-time SAP.
	 */
	public Sap createServerSap (NodeSapConfiguration sap_config, Queue q, Object user_ref) throws Exception
	{
		// If Type is Client then throw exception

		if (sap_config.isClient ())
		{
			throw new XNodeSapInvalidConfig (
                sap_config.getSapName (), "Type", "Client", "Server");
		}

		// Split ADDRESS

		String sdata = sap_config.getAddress ();
		String setup_data = sap_config.getSetupData ();

		// Get the port number from the address...

		int split_ix = setup_data.indexOf (',');
		// Same rule as the client: characters after the third must be numeric.
		int port_nr = Integer.parseInt (sdata.substring (3));										// <address>

		// Assemble port setup & initstring...

		String port_setup = setup_data.substring (0, split_ix) + " to=on xon=off odsr=off octs=off dtr=off rts=on idsr=off"; 
		// The server has no dial type, so everything after the first comma, including any further
		// commas, becomes the modem setup.
		String modem_setup = setup_data.substring (split_ix + 1);

		// Construct the sap...

		Sap sap = new ModemServerSap
            (sap_config.getSapName (), q, user_ref, port_nr, port_setup, modem_setup);

        if (sap_config.getFilterProperties () != null)
        {
            sap.setFilterProperties (sap_config.getFilterProperties ());
        }

        return sap;
	}

	public IClientEndpoint getEndpoint (Sap sap, NodeConnectionConfiguration conn_config)
	{
		// The cast requires a SAP built by createClientSap. The address goes through unchanged.
		return ((ModemClientSap) sap).getEndpoint (conn_config.getAddress ());
	}
	
	/**
	 * No per-connection registration is done for modem servers.
	 */
	public void allowEndpoint (Sap sap, NodeConnectionConfiguration conn_config)
	{
		// nothing to do for modems
	}
}
