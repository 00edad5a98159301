package belvidor.core.node;

import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.LU62ClientSap;
import belvidor.core.ipc.LU62ServerSap;
import belvidor.core.ipc.Sap;
import belvidor.core.util.Queue;

/**
 * Creates an LU6.2 Client or Server SAP.
 * <p>
 */
public class LU62SapFactory extends ASapFactory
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
	        // A server-type configuration cannot build a client SAP.
	        throw new XNodeSapInvalidConfig (
                sap_config.getSapName (), "Type", "Server", "Client");
	    }

	    // Split ADDRESS into the Local LU Alias (e.g. RT0_000) (before split-chr), 
		// and TP_NAME (after split-chr)

		String sdata = sap_config.getAddress ();
		// The returned value is not used.
		sap_config.getSetupData ();
	    
		// The address must hold "alias,tp". With no comma, indexOf gives -1 and substring(0, -1)
		// throws. For example, "RT0_000,TP1" gives "RT0_000".
		int split_ix = sdata.indexOf (',');
		String local_lu_alias = sdata.substring (0, split_ix);

		// Construct the sap...

        Sap sap = new LU62ClientSap (sap_config.getSapName (), q, user_ref, local_lu_alias);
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

	    // Split ADDRESS into the Local LU Alias (e.g. RT0_000) (before split-chr), 
		// and TP_NAME (after split-chr)

		String sdata = sap_config.getAddress ();
	    
		int split_ix = sdata.indexOf (',');
		// Only the part after the comma is used. With no comma, split_ix + 1 is 0 and the whole
		// address becomes the TP name.
		String local_tp_name = sdata.substring (split_ix + 1);

		// Construct the sap...

        Sap sap = new LU62ServerSap 
			(sap_config.getSapName (), q, user_ref,
              sap_config.isIPSecure (), sap_config.getMaxNumberOfConnectionsAllowed (),
              local_tp_name);

        if (sap_config.getFilterProperties () != null)
        {
            sap.setFilterProperties (sap_config.getFilterProperties ());
        }

        return sap;
	}

	public IClientEndpoint getEndpoint (Sap sap, NodeConnectionConfiguration conn_config)
	{
		// Split REMOTE ADDRESS into the LU Alias (e.g. RT0_ALIAS) (before split-chr), 
		// and TP_NAME (after split-chr)

		int split_ix = conn_config.getAddress ().indexOf (',');
		// The remote address needs a comma. Everything before it is the alias and everything after
		// it is the TP name, and "RT0_ALIAS,TP1" splits into "RT0_ALIAS" and "TP1".
		String lu_alias = conn_config.getAddress ().substring (0, split_ix);
		String tp_name  = conn_config.getAddress ().substring (split_ix + 1);

		// The cast requires a SAP built by createClientSap.
		return ((LU62ClientSap) sap).getEndpoint (
			lu_alias, tp_name, conn_config.getSetupData (), true, true);
	}
	
	/**
	 * The whole address is passed, without splitting.
	 */
	public void allowEndpoint (Sap sap, NodeConnectionConfiguration conn_config)
	{
        ((LU62ServerSap) sap).allowEndpoint (conn_config.getAddress ());
	}
}
