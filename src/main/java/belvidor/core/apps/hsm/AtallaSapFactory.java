package belvidor.core.apps.hsm;

import belvidor.core.ipc.Sap;
import belvidor.core.node.NodeSapConfiguration;
import belvidor.core.node.TcpRawSapFactory;
import belvidor.core.util.Convert;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;

public class AtallaSapFactory
  extends TcpRawSapFactory
{
	/**
   * Creates a client SAP that exchanges Atalla messages, framed by the
   * EndpointFilterAtalla filter.
	 */
  public Sap createClientSap( NodeSapConfiguration sap_config, Queue q, Object user_ref )
    throws Exception
	{
		// create new config with all the right setup data
		NodeSapConfiguration new_config = new NodeSapConfiguration(
			sap_config.getSapName(),
			sap_config.isClient(),
			15,
			sap_config.getAddress(),
			stripClassName(sap_config.getSetupData()),
			sap_config.isIPSecure(),
			sap_config.getMaxNumberOfConnectionsAllowed()
			);

		// use TCP implementation to get SAP
		Sap sap = super.createClientSap(
			new_config,
			q,
			user_ref
			);

		// insert Atalla end-point filter
		sap.insertApplicationLevelFilter(
			endpoint_filter_class != null
			? endpoint_filter_class
			: (endpoint_filter_class = classForName("belvidor.core.apps.hsm.EndpointFilterAtalla"))
			);

		return sap;
	}

	public Sap createServerSap( NodeSapConfiguration sap_config, Queue q, Object user_ref )
		throws Exception
	{
		// create new config with all the right setup data
		NodeSapConfiguration new_config = new NodeSapConfiguration(
			sap_config.getSapName(),
			sap_config.isClient(),
			15,
			sap_config.getAddress(),
			stripClassName(sap_config.getSetupData()),
			sap_config.isIPSecure(),
			sap_config.getMaxNumberOfConnectionsAllowed()
			);

		// use TCP implementation to get SAP
		Sap sap = super.createServerSap(
			new_config,
			q,
			user_ref
			);

		// insert Atalla end-point filter
		sap.insertApplicationLevelFilter(
			endpoint_filter_class != null
			? endpoint_filter_class
			: (endpoint_filter_class = classForName("belvidor.core.apps.hsm.EndpointFilterAtalla"))
			);

		return sap;
	}

  // =============================================
  // Helper methods
  // =============================================

  private static Class classForName(String class_name)
	{
		try
		{
			return Class.forName(class_name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	protected String stripClassName(String setup_data)
	{
		Convert.split(setup_data, ',');
		int idx = setup_data.indexOf(",");

		if (idx == -1)
			throw new XSoftwareFailure("HSM Load Balancer SAP Configuration error!");
		else
			return setup_data.substring(idx+1);
	}

  // =============================================
  // Static fields
  // =============================================

  private static Class endpoint_filter_class;
}
