package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrDeclineNoSuchLimit;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * The XTmCardLimitNotFound class provides alternate constructors for signalling exceptions that are thrown when there is
 * no limit for the card holder's tranmgr limits class and card product.
 * 
 */
public class XTmCardLimitNotFound extends XTmDeclineTran {

    public XTmCardLimitNotFound(AuthorizingTranProxy tran) {
        super.init(tran.getTran(), "96");

        AEventRecord event_record = new TranmgrDeclineNoSuchLimit(new AContext[] {
          new TransactionContext(tran.getTran().db)
        }
          , new String[] {
            tran.getLimitsClass(), tran.getCardProduct(),
            tran.getAccountParameters().getAccountId(), tran.getAccountParameters().getAccountType()
        });

        super.setEventRecord(event_record);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

} // END public class XTmCardLimitNotFound ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
