package belvidor.core.tranmgr;

import belvidor.core.util.XChainedException;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 The XTmCryptoDeclineTran class provides alternate constructors for signalling tran decline
 exceptions caused by a failure in a security operation.

@see CryptoConstants
@see CryptoChangePinHandler, CryptoTranslatePinHandler, CryptoVerifyPinHandler, CryptoVerifyCvvHandler
*/
class XTmCryptoDeclineTran extends XTmDeclineTran {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
    <i>Internal use only.</i>
    */
    XTmCryptoDeclineTran() {
        super();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
    <i>Internal use only.</i>
    */
    XTmCryptoDeclineTran(
      Tran tran, String rsp_code
    ) {
        this( tran, rsp_code, null, new String[] {
          rsp_code, tran.db.pan, tran.db.card_seq_nr } );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public XTmCryptoDeclineTran(
      AuthorizingTranProxy tran, String rsp_code
    ) {
        this( tran.getTran(), rsp_code );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
    <i>Internal use only.</i>
    */
    XTmCryptoDeclineTran(
      Tran tran, String response_code, Class event_record_class
    ) {
        this( tran, response_code, event_record_class, null );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
    <i>Internal use only.</i>
    */
    XTmCryptoDeclineTran(
      Tran tran, String response_code, Class event_record_class, String[] detail
    ) {
        super( tran, response_code, event_record_class, detail );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public XTmCryptoDeclineTran(
      AuthorizingTranProxy tran, String response_code, Class event_record_class, String[] detail
    ) {
        this( tran.getTran(), response_code, event_record_class, detail );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Builds a description of the cause, joining the messages of chained exceptions with ": ".
     *
     * @return the causal detail, or null if there is no cause
     */
    protected String getCausalDetail() {
        Throwable throwable = getCause();
        if (throwable == null) {
            return null;
        }

        //
        // Extract mini-traces from chained exceptions
        //
        StringBuffer str_buf =
        new StringBuffer();

        str_buf.append(throwable.getMessage() != null ? throwable.getMessage().trim() : throwable.getClass().getName());
        if (throwable instanceof XChainedException) {
            throwable = ((XChainedException) throwable).getCause();
            while (throwable != null) {
                str_buf.append(": ");
                str_buf.append(throwable.getMessage() != null ? throwable.getMessage().trim() : throwable.getClass().getName());
                if (throwable instanceof XChainedException) {
                    throwable = ((XChainedException) throwable).getCause();
                } else {
                    // no getCause, fall through ...
                    throwable = null;
                }
            }
        } // else no getCause, fall through ...

        return str_buf.toString();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

} // END public class XTmCryptoDeclineTran ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
