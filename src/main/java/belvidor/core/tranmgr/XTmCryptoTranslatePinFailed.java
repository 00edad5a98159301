package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineTranslatePinFailed;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * The XTmCryptoTranslatePinFailed class provides alternate constructors for signalling exceptions thrown when a tranmgr
 * attempt to transltate a pin fails.
 * 
 */
class XTmCryptoTranslatePinFailed extends XTmCryptoDeclineTran {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Simple constructor for the exception.
     */
    XTmCryptoTranslatePinFailed(Tran tran) {
        super.init(tran, "96");

        super.setEventRecord(new TranmgrDeclineTranslatePinFailed());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Simple constructor for the exception.
     */
    XTmCryptoTranslatePinFailed(AuthorizingTranProxy tran) {
        this(tran.getTran());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the event record with the causal detail filled in.
     */
    public AEventRecord getEventRecord() {
        // get the event record of the superclass
        AEventRecord event_rec =
        super.getEventRecord();

        if (event_rec == null) {
            return null;
        }

        // set the causal detail
        event_rec.setDetail(1, getCausalDetail());

        // return the event record with the above modification
        return event_rec;
    }

} // END public class XTmCryptoTranslatePinFailed ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
