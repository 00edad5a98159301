package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrDeclineVerifyPinFailed;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * The XTmCryptoVerifyPinFailed class provides alternate constructors for signalling exceptions thrown when a tranmgr
 * attempt to verify a pin fails for security reasons. The given response code does not imply anything about the outcome
 * of the hsm verify operation.
 * 
 * @see CryptoVerifyPinHandler
 */
public class XTmCryptoVerifyPinFailed extends XTmCryptoDeclineTran {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Simple constructor for the exception.
     */
    public XTmCryptoVerifyPinFailed(AuthorizingTranProxy tran) {
        super.init(tran.getTran(), "96");
        super.setEventRecord(new TranmgrDeclineVerifyPinFailed());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
} // END public class XTmCryptoVerifyPinFailed ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
