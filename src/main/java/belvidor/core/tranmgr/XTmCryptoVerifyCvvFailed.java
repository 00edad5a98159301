package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrDeclineVerifyCvvFailed;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * The XTmCryptoVerifyCvvFailed class provides alternate constructors for signalling exceptions thrown when a tranmgr
 * attempt to verify a cvv fails for security reasons. The given response code does not imply anything about the outcome
 * of the hsm verify operation.
 * 
 * @see CryptoVerifyCvvHandler
 */
public class XTmCryptoVerifyCvvFailed extends XTmCryptoDeclineTran {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Simple constructor for the exception.
     */
    public XTmCryptoVerifyCvvFailed(AuthorizingTranProxy tran) {
        super.init(tran.getTran(), "96");
        super.setEventRecord(new TranmgrDeclineVerifyCvvFailed());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
} // END public class XTmCryptoVerifyCvvFailed ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
