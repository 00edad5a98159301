package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrDeclineCvvFailed;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * The XTmCryptoVerifyCvvInvalid class provides alternate constructors for signalling exceptions thrown when a tranmgr
 * attempt to verify a cvv fails for security reasons. The given response code implies that the hsm verify operation was
 * successful but the cvv presented is invalid.
 * 
 * @see CryptoVerifyCvvHandler
 */
public class XTmCryptoVerifyCvvInvalid extends XTmCryptoDeclineTran {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Simple constructor for the exception.
     */
    public XTmCryptoVerifyCvvInvalid(AuthorizingTranProxy tran) {
        super.init(tran.getTran(), "59");
        super.setEventRecord(new TranmgrDeclineCvvFailed());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
} // END public class XTmCryptoVerifyCvvInvalid ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
