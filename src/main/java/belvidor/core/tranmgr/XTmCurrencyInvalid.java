package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineCurrencyCodeInvalid;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * The XTmCurrencyInvalid class provides alternate constructors for signalling exceptions thrown when the currency code
 * does not match that of the network node.
 * 
 */
class XTmCurrencyInvalid extends XTmDeclineTran {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Simple constructor for the exception.
     */
    XTmCurrencyInvalid(Tran tran, String tran_currency_code, String node_currency_code) {
        super.init(tran, "06");
        AEventRecord event_record = new TranmgrDeclineCurrencyCodeInvalid(new String[] {
          tran_currency_code, node_currency_code
        }
          );
        super.setEventRecord(event_record);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

} // END public class XTmCurrencyInvalid ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
