/*
 * Builds NetBIOS client and server SAPs from a NodeSapConfiguration, splitting the address at its
 * first comma into a LANA number and a local name. It also casts a SAP back to its NetBIOS type to
 * get or allow an endpoint for a connection configuration. Each create method first rejects a
 * configuration of the other type, then copies any filter properties onto the new SAP.
 */
package belvidor.core.node;

import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.NetBIOSClientSap;
import belvidor.core.ipc.NetBIOSServerSap;
import belvidor.core.ipc.Ras;
import belvidor.core.ipc.Sap;
import belvidor.core.util.Queue;

public class NetBIOSSapFactory extends ASapFactory {

  /**
   * Constructor.
   */
  public NetBIOSSapFactory() {
    super();
  }

  /**
   * Creates the SAP for a client configuration. The address has the form
   * "lana_nr,local_name"; the setup data names the RAS to use.
   */
  public Sap createClientSap(NodeSapConfiguration sap_config, Queue q, Object user_ref) throws Exception {
    // A server configuration fails here before any parsing, so a client SAP is never built from
    // server settings.
    if (!sap_config.isClient()) {
      throw new XNodeSapInvalidConfig(sap_config.getSapName(), "Type", "Server", "Client");
    }

    String address = sap_config.getAddress();
    String setup_data = sap_config.getSetupData();

    // With address "3,NAME" split_ix is 1, giving lana_nr 3 and local_name "NAME"; everything
    // after the first comma, further commas included, becomes the name. Without a comma split_ix
    // is -1 and substring(0, -1) throws, and a non-numeric prefix throws NumberFormatException.
    int split_ix = address.indexOf(',');
    int lana_nr = Integer.parseInt(address.substring(0, split_ix));
    String local_name = address.substring(split_ix+1);
    Ras ras = Ras.findRas(setup_data);
    Sap sap = new NetBIOSClientSap(sap_config.getSapName(), q, user_ref, lana_nr, local_name, ras);

    // setFilterProperties is called only when the configuration holds filter properties.
    if (sap_config.getFilterProperties() != null) {
      sap.setFilterProperties(sap_config.getFilterProperties());
    }

    return sap;
  }

  /**
   * Creates the SAP for a server configuration. The address has the form
   * "lana_nr,local_name".
   */
  public Sap createServerSap(NodeSapConfiguration sap_config, Queue q, Object user_ref) throws Exception {
    if (sap_config.isClient()) {
      throw new XNodeSapInvalidConfig(sap_config.getSapName(), "Type", "Client", "Server");
    }

    String address = sap_config.getAddress();

    int split_ix = address.indexOf(',');
    int lana_nr = Integer.parseInt(address.substring(0, split_ix));
    String local_name = address.substring(split_ix+1);
    Sap sap = new NetBIOSServerSap(sap_config.getSapName(), q, user_ref,
                                   sap_config.isIPSecure(), sap_config.getMaxNumberOfConnectionsAllowed(),
                                   lana_nr, local_name);

    if (sap_config.getFilterProperties() != null) {
      sap.setFilterProperties(sap_config.getFilterProperties());
    }

    return sap;
  }

  /* (non-Javadoc)
   * @see belvidor.core.node.ASapFactory#getEndpoint(belvidor.core.ipc.Sap,
   * belvidor.core.node.NodeConnectionConfiguration)
   */
  @Override
  public IClientEndpoint getEndpoint(Sap sap, NodeConnectionConfiguration conn_config) {
    // The cast throws ClassCastException if the SAP was not built by createClientSap.
    return ((NetBIOSClientSap)sap).getEndpoint(conn_config.getAddress());
  }

  /* (non-Javadoc)
   * @see belvidor.core.node.ASapFactory#allowEndpoint(belvidor.core.ipc.Sap,
   * belvidor.core.node.NodeConnectionConfiguration)
   */
  @Override
  public void allowEndpoint(Sap sap, NodeConnectionConfiguration conn_config) {
    ((NetBIOSServerSap)sap).allowEndpoint(conn_config.getAddress());
  }


@Override
protected int getPort(String address) {
    // Parses the text after the first comma as the port, so "host,80" gives 80.
    int split_ix = address.indexOf(',');
    return  Integer.parseInt(address.substring(split_ix+1));
}


@Override
protected String getHostName(String address) {
    int split_ix = address.indexOf(',');
    return  address.substring(0, split_ix);
}

}
