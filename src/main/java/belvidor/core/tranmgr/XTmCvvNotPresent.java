package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrDeclineCvvNotPresent;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * The XTmCvvNotPresent class provides constructors for signalling exceptions thrown when a CVV (DE-014 or DE-035) is
 * not present but required for a message interpreted according to the transaction manager.
 * 
 */
public class XTmCvvNotPresent extends XTmDeclineTran {

    /**
     * Simple constructor for the exception.
     */
    public XTmCvvNotPresent(AuthorizingTranProxy tran) {
        super.init(tran.getTran(), "59");

        Tran actual_tran = tran.getTran();

        AEventRecord event_record = new TranmgrDeclineCvvNotPresent(new AContext[] {
          new TransactionContext(actual_tran.getTranProxy())
        }
          , new String[] {
            tran.getSinkNode().toString()
        });

        super.setEventRecord(event_record);
    }

} // END public class XTmCvvNotPresent ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
