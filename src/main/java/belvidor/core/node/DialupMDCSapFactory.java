/*
 * Builds server Saps for dial-up MDC lines, which ASapFactory selects for protocol 9, and refuses
 * client Saps and endpoints; allowEndpoint has nothing to do. The port number comes from the
 * address, and the port and modem setups come from the setup data.
 */
package belvidor.core.node;

import belvidor.core.ipc.DialupMDCServerSap;
import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;

/**
 * Instantiates dial-up MDC server Saps.
 */
public class DialupMDCSapFactory extends ASapFactory
{
    public Sap createClientSap(NodeSapConfiguration sap_config, Queue queue, Object user_ref) throws Exception
    {
        // not supported
        throw new XSoftwareFailure("DIAL_MDC client not supported");
    }


    public Sap createServerSap(NodeSapConfiguration sap_config, Queue queue, Object user_ref) throws Exception
    {
        if (sap_config.isClient())
        {
            throw new XNodeSapInvalidConfig(sap_config.getSapName(), "Type", "Client", "Server");
        }

        // address in the form MDC01, MDC02, etc..
        String address = sap_config.getAddress();

        // setup data in the form <port configuration>,<modem setup>
        String setup_data = sap_config.getSetupData();
        
        // Only the first comma splits the setup data, so the modem setup may itself contain
        // commas.
        int split_ix = setup_data.indexOf(',');
        
        int port_nr;
        String port_setup;
        String modem_setup;

        // The first three characters are skipped and the rest is parsed as the port number, so
        // "MDC12" gives 12.
        port_nr = Integer.parseInt(address.substring(3));
        
        // append fixed port settings to the configured port setup data
        port_setup = setup_data.substring(0, split_ix)+" to=on xon=off odsr=off octs=off dtr=off rts=on idsr=off";      
        // Everything after the first comma is passed on unchanged as the modem setup.
        modem_setup = setup_data.substring(split_ix+1);
        
        Sap sap = new DialupMDCServerSap(sap_config.getSapName(), queue, user_ref, port_nr, port_setup, modem_setup);
        
        if (sap_config.getFilterProperties() != null)
            sap.setFilterProperties(sap_config.getFilterProperties());
        
        return sap;
    }


    public IClientEndpoint getEndpoint(Sap sap, NodeConnectionConfiguration conn_config)
    {
        throw new XSoftwareFailure("DIAL_MDC client not supported");
    }


    public void allowEndpoint(Sap sap, NodeConnectionConfiguration conn_config)
    {
        // nothing to allow
        return;
    }
}
