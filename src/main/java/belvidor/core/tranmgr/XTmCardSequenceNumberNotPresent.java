package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrDeclineCsnNotPresent;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 The XTmCardSequenceNumberNotPresent class provides alternate constructors for signalling exceptions
 thrown when Card Sequence Number (DE-023) is not present but required for a message
 interpreted according to the transaction manager.
*/
class XTmCardSequenceNumberNotPresent extends XTmDeclineTran {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
    Simple constructor for the exception.
    */
    XTmCardSequenceNumberNotPresent(
        Tran   tran
    ) {
        super.init(tran, "14");
        super.setEventRecord( new TranmgrDeclineCsnNotPresent() );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

} // END public class XTmCardSequenceNumberNotPresent ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
