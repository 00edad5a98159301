package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineNotInCardSet;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 The XTmCardProductNotInCardSet class provides alternate constructors for signalling exceptions
 that can be thrown when a card product is not part of a card set.
*/
class XTmCardProductNotInCardSet extends XTmDeclineTran {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
    Simple constructor for the exception/tran-decline.
    */
    XTmCardProductNotInCardSet(
        Tran   tran, String card_set
    ) {
        super.init(tran, "62");
        AEventRecord event_record =
          new TranmgrDeclineNotInCardSet( new String[] {card_set} );
        super.setEventRecord(event_record);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

} // END public class XTmCardProductNotInCardSet ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
