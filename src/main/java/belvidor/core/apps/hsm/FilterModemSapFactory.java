package belvidor.core.apps.hsm;

import belvidor.core.ipc.FilterModemClientSap;
import belvidor.core.ipc.FilterModemServerSap;
import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.node.ASapFactory;
import belvidor.core.node.NodeConnectionConfiguration;
import belvidor.core.node.NodeSapConfiguration;
import belvidor.core.util.Queue;

/**
 * SAP factory for serial ports, optionally driven through a modem.
 * <br><br>
 * 
 * There are two ways of using the modem
 * <ol>
 * <li> Dial out to the remote host
 * <li> Answer an incoming call
 * </ol>
 */
public class FilterModemSapFactory
	extends	ASapFactory
{
	public Sap createClientSap(NodeSapConfiguration sap_config, Queue q, Object user_ref)
		throws Exception
	{
		// extract parameters for the ASYNC modem
		String address = sap_config.getAddress();
		String setup_data = sap_config.getSetupData();	// <async1>,<modem1>,<dial-type> (TONE|PULSE)
		int split_ix = setup_data.indexOf(',');

		// grab port number (follows the 3-character prefix of the address)
		int port_nr = Integer.parseInt(address.substring(3));

		// setup correct communication parameters for direct comms (via rs232c)
		String port_setup = setup_data.substring(0, split_ix) + " to=on xon=off odsr=off octs=off dtr=off rts=on idsr=off";
		Sap sap;

		// see if we must make use of a dialup
		int ix2 = setup_data.indexOf(',', split_ix+1);
		if (ix2 > 0)
		{
			String modem_setup = setup_data.substring(split_ix+1, ix2);
			String dial_type = setup_data.substring(ix2+1);
			sap = new FilterModemClientSap(sap_config.getSapName(), q, user_ref, port_nr, port_setup, modem_setup, dial_type);
		}
		else
			sap = new FilterModemClientSap(sap_config.getSapName(), q, user_ref, port_nr, port_setup);

		// do we need to set filter properties??
		if (sap_config.getFilterProperties() != null)
			sap.setFilterProperties(sap_config.getFilterProperties());

		return sap;
	}

	public Sap createServerSap(NodeSapConfiguration sap_config, Queue q, Object user_ref)
		throws Exception
	{
		// extract parameters for the ASYNC modem
		String address = sap_config.getAddress();
		String setup_data = sap_config.getSetupData();	// <async1>,<modem1>
		int split_ix = setup_data.indexOf(',');

		// grab port number (follows the 3-character prefix of the address)
		int port_nr = Integer.parseInt(address.substring(3));

		// setup correct communication parameters for direct comms (via rs232c)
		String port_setup = setup_data.substring(0, split_ix) + " to=on xon=off odsr=off octs=off dtr=off rts=on idsr=off";
		Sap sap;

		// the rest of the setup data is the modem setup
		String modem_setup = setup_data.substring(split_ix+1);
		sap = new FilterModemServerSap(sap_config.getSapName(), q, user_ref, port_nr, port_setup, modem_setup);

		// do we need to set filter properties??
		if (sap_config.getFilterProperties() != null)
			sap.setFilterProperties(sap_config.getFilterProperties());

		return sap;
	}

	/**
	 * Called by SapSelector.
	 */
	public void allowEndpoint(Sap sap, NodeConnectionConfiguration conn_config)
	{
		// nothing to do
	}

	/**
	 * Called by SapSelector
	 */
	public IClientEndpoint getEndpoint(Sap sap, NodeConnectionConfiguration conn_config)
	{
		FilterModemClientSap the_sap = (FilterModemClientSap)sap;

		// handled by the dialler
		if (the_sap.isModemDevice())
			return the_sap.getEndpoint(conn_config.getAddress());
		else
			return the_sap.getEndpoint();
	}
}
