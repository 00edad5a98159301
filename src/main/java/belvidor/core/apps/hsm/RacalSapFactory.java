package belvidor.core.apps.hsm;

import belvidor.core.ipc.Sap;
import belvidor.core.node.NodeSapConfiguration;
import belvidor.core.node.TcpRawSapFactory;
import belvidor.core.util.Convert;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;

/**
 * Factory for Racal HSM SAPs.
 * <br>
 * The first parameter of the setup data is
 * the Sap's class name, followed by a comma, and then the contents
 * of the setup string.
 * <br>
 * The created SAPs are TCP raw SAPs with the Racal endpoint filter inserted.
 *
 */


public class RacalSapFactory extends TcpRawSapFactory
{
   /**
    * The filter class is loaded by name on first SAP creation and reused afterwards.
    */
   private static Class endpointFilterRacalClass;

   /** {@inheritDoc} */
   public Sap createClientSap(NodeSapConfiguration sap_config, Queue q, Object user_ref)
             throws Exception
   {
      // The config is copied with the leading class name removed from the setup data. The other
      // fields are passed through, with 0 given as the third argument.
      NodeSapConfiguration new_config = 
              new NodeSapConfiguration (sap_config.getSapName(),
                                        sap_config.isClient(),
                                        0,
                                       sap_config.getAddress(),
                                       stripClassName (sap_config.getSetupData()),
                                        sap_config.isIPSecure(),
                                        sap_config.getMaxNumberOfConnectionsAllowed());
      Sap sap = super.createClientSap(new_config, q, user_ref);

      // The Racal endpoint filter is inserted after the TCP raw SAP has been built.
      sap.insertApplicationLevelFilter(endpointFilterRacalClass != null ? endpointFilterRacalClass : (endpointFilterRacalClass = classForName("belvidor.core.apps.hsm.EndpointFilterRacal")));
      
      return sap;
   }

   /** {@inheritDoc} */
   public Sap createServerSap (NodeSapConfiguration sap_config, Queue q, Object user_ref)
             throws Exception
   {
      NodeSapConfiguration new_config =
              new NodeSapConfiguration (sap_config.getSapName(),
                                       sap_config.isClient(),
                                       0,
                                       sap_config.getAddress(),
                                       stripClassName (sap_config.getSetupData()),
                                       sap_config.isIPSecure(),
                                       sap_config.getMaxNumberOfConnectionsAllowed());

      Sap sap = super.createServerSap (new_config, q, user_ref);

      sap.insertApplicationLevelFilter(endpointFilterRacalClass != null ? endpointFilterRacalClass : (endpointFilterRacalClass = classForName("belvidor.core.apps.hsm.EndpointFilterRacal")));

      return sap;
   }

    /**
     * The checked exception becomes NoClassDefFoundError, so a missing filter class surfaces as an
     * Error.
     */
    private static Class classForName (String class_name)
    {
       try {
          return Class.forName (class_name);
       }
       catch (ClassNotFoundException e)
       {
          throw new NoClassDefFoundError (e.getMessage());
       }
    }

    /**
     * Strip the leading class name (everything up to and including the
     * first comma) from the setup data.
     */
    protected String stripClassName (String setup_data)
    {
        Convert.split (setup_data, ',');
        // Only the first comma splits. For example, "a.B,x,y" yields "x,y".
        int idx = setup_data.indexOf (",");
        if (idx == -1)
        {
           // Setup data without a comma has no class name prefix and is rejected.
           throw new XSoftwareFailure ("HSM Load Balancer SAP Configuration error!");
        }
        return setup_data.substring (idx+1);
    }
}
