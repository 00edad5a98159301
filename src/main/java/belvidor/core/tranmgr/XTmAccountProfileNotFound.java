package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineNoAccountRecord;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * The XTmAccountProfileNotFound class provides alternate constructors for signaling exceptions that are thrown when
 * there is no account profile for the account type, card account and response code.
 * 
 */
class XTmAccountProfileNotFound extends XTmDeclineTran {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Simple constructor for the exception.
     */
    XTmAccountProfileNotFound(Tran tran, String rsp_code, String account_type) {
        super.init(tran, rsp_code);

        AEventRecord event_record = new TranmgrDeclineNoAccountRecord(new String[] {
          account_type, rsp_code
        }
          );

        super.setEventRecord(event_record);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

} // END public class XTmAccountProfileNotFound ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
