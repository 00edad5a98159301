package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineAmountCashInvalid;
import belvidor.core.util.Convert;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 The XTmCashAmountInvalid class provides alternate constructors for signalling exceptions
 that can be thrown when the cash amount (DE-054) of a message interpreted according 
 to the transaction manager exceeds the transaction amount (DE-004).
*/
class XTmCashAmountInvalid extends XTmDeclineTran {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private AEventRecord event_record;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
    Simple constructor for the exception.
    */
    XTmCashAmountInvalid(
        Tran   tran,
        double cash_amt,
        double tran_amt
    ) {
        String rsp_code =
        "06";
        super.init(tran, rsp_code);

        String[] detail = new String[] {
            String.valueOf(Convert.fromDoubleToUnsignedLongString(cash_amt, 0)),
            String.valueOf(Convert.fromDoubleToUnsignedLongString(tran_amt, 0)),
            rsp_code };

        event_record = new TranmgrDeclineAmountCashInvalid(detail);
        super.initEventRecordContext(event_record);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public AEventRecord getEventRecord() {
        return event_record;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

} // END public class XTmCashAmountInvalid ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
