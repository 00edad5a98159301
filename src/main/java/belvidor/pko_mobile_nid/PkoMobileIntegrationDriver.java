/*
 * Integration driver that, for an incoming message whose PAN starts with a configured BIN, copies
 * private field 9 into the message's structured data under the key PkoMobile:OTT. It then hands
 * every message, tagged or not, to the transaction manager. init has to run first to load the BIN
 * list; until it does, or when it gets no parameters, the list is empty and no message is tagged.
 */
package belvidor.pko_mobile_nid;

import java.util.Vector;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class PkoMobileIntegrationDriver extends AIntegrationDriver {

    private static final String SD_PREFIX = "PkoMobile:";
    private static final String SD_OTT_CODE = SD_PREFIX + "OTT";

    private Vector bins = new Vector();

    public void init(AIntegrationDriverEnvironment node_application, String integration_driver_parameters,
            String custom_class_parameters) throws Exception {

        super.init(node_application, integration_driver_parameters, custom_class_parameters);

        if (integration_driver_parameters == null) {
            return;
        }

        // the first parameter is a comma-separated list of BINs
        String[] parameters = Convert.splitParams(integration_driver_parameters);
        if (parameters.length > 0) {
            bins = Convert.split(parameters[0], ',');
        }

    }

    /**
     * process an incoming message
     */
    public Action processMsgFromRemote(AIntegrationDriverEnvironment node_application, Iso8583Post msg) throws Exception {
        Action action = new Action();

        // copy private field 9 into structured data as the OTT code
        if (isPkoMobile(msg) && msg.isPrivFieldSet(9)) {
            // A message with no structured data gets a new one, and putStructuredData is called in
            // both cases so that a newly created one is attached to the message.
            StructuredData sd = msg.getStructuredData();
            if (sd == null) {
                sd = new StructuredData();
            }
            sd.put(SD_OTT_CODE, msg.getPrivField(9));
            msg.putStructuredData(sd);
        }

        // ------------------------------------------------------------------------
        // put message to transaction manager
        // ------------------------------------------------------------------------
        action.putMsgToTranmgr(msg);

        return action;
    }

    // the PAN (from field 2 or track 2) starts with one of the configured BINs
    private boolean isPkoMobile(Iso8583Post msg) throws XBelvidor {
        // Field 2 takes precedence; track 2 is read only when field 2 is absent. For example, PAN
        // 4111111111111111 yields the prefix 411111, which must equal one of the entries in bins
        // exactly.
        String pan = msg.getField(2);
        if (pan == null) {
            Track2 track2 = msg.getTrack2Data();
            if (track2 != null) {
                pan = track2.getPan();
            }
        }
        if (pan == null) {
            return false;
        }
        return bins.contains(pan.substring(0, 6));
    }

}
