/*
 * Read-only view of one transaction record. It declares getters for message type and class, state,
 * card data, amounts, fees, trace numbers, dates, node names and settlement details on both the
 * source and sink side. Only getters are declared, so nothing in this interface changes a
 * transaction. The nested State class holds named int codes for the transaction state.
 */
package belvidor.core.tranmgr;

import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.Track2;

public interface ITran 
{
    /**
     * Separate trace getters exist for reversal, request and advice on the sink side. The source
     * trace is its own value, although the hotcard handler copies its advice trace into it.
     */
    String getSinkNodeRevSysTrace                               ();
    String getSourceNodeSysTrace                                ();
    String getGmtDateTime                                       ();
    String getSinkNodeAcquiringInst                             ();
    String getAccountId1                                        ();
    /**
     * Returns a plain int rather than a type. The named codes are the State constants below.
     */
    int    getState                                             ();
    double getSourceNodeFee                                     ();
    /**
     * Several getters return structured types from the message bitmap package, such as Track2,
     * instead of raw strings.
     */
    Track2 getTrack2                                            ();
    int    getStandIn                                           ();
    String getControlNodeName                                   ();
    String getSinkNodeDateConversion                            ();
    String getSinkNodeForwardingInst                            ();
    String getAuthorizingInst                                   ();
    double getAmountAvailable                                   ();
    double getSourceNodeFeeProc                                 ();
    /**
     * The sink and source reconciliation entities are int ids, the same kind of value
     * IReconEntity.getId returns.
     */
    int    getSinkNodeReconciliationEntity                      ();
    double getFeeTran                                           ();
    String getDateLocal                                         ();
    PosEntryMode getPosEntryMode                                ();
    String getAccountId2                                        ();
    int    getTranNr                                            ();
    /**
     * The message class and type are ints. The hotcard handler in this document stores class 3 and
     * type 800 in the db fields with these names.
     */
    int    getMsgClass                                          ();
    String getSourceNodeAdditionalData                          ();
    String getSinkNodeReqSysTrace                               ();
    String getSinkNodeAdvSysTrace                               ();
    String getSinkNodeRetentionData                             ();
    String getTotalsGroup                                       ();
    String getCheckData                                         ();
    double getSourceNodeCashApproved                            ();
    double getSinkNodeAmountApproved                            ();
    double getSourceNodeAmountFinal                             ();
    double getSinkNodeCashFinal                                 ();
    String getSourceNodeConversionRate                          ();
    double getAmountTranApproved                                ();
    double getAmountCashApproved                                ();
    PosGeographicData getPosGeographicData                      ();
    String getAddressVerificationData                           ();
    int    getSinkNodeBatch                                     ();
    String getSourceNodeName                                    ();
    String getSourceNodeKey                                     ();
    String getSourceNodeEchoData                                ();
    String getSourceNodeOriginalData                            ();
    /**
     * The hotcard handler fills the ret_ref_no db field with the function number resized to 12
     * characters.
     */
    String getRetrievalRefNr                                    ();
    String getSourceNodeAcquiringInst                           ();
    String getAdditionalRspData                                 ();
    String getPayee                                             ();
    String getServiceStationData                                ();
    String getTerminalOwner                                     ();
    /**
     * This boolean getter uses the get prefix, not is, like getSourceNodeBatchException.
     */
    boolean getSinkNodeBatchException                           ();
    String getSourceNodeDateSettlement                          ();
    double getSourceNodeCashRequested                           ();
    double getSinkNodeAmountRequested                           ();
    String getSourceNodeDateConversion                          ();
    String getCardAcceptorTermId                                ();
    String getCardAcceptorNameLocation                          ();
    String getAuthIdRsp                                         ();
    String getAddressVerificationResult                         ();
    String getCurrencyCodeTran                                  ();
    double getAmountTranRequested                               ();
    double getAmountCashRequested                               ();
    String getTimeLocal                                         ();
    String getAuthIdRspLength                                   ();
    String getSourceNodeCurrencyCode                            ();
    ProcessingCode getProcessingCode                            ();
    String getPosConditionCode                                  ();
    PosDataCode getPosDataCode                                  ();
    String getExtendedPaymentCode                               ();
    String getAuthLifeCycle                                     ();
    String getSourceNodeRetentionData                           ();
    double getSinkNodeFee                                       ();
    double getSourceNodeAmountApproved                          ();
    double getSinkNodeCashApproved                              ();
    /**
     * The card number as a string, alongside getExpiryDate and getTrack2 for the other card data.
     */
    String getPan                                               ();
    String getExpiryDate                                        ();
    String getPosData                                           ();
    int   getMsgType                                           ();
    String getMerchantType                                      ();
    String getSourceNodeForwardingInst                          ();
    String getReceivingInst                                     ();
    double getSourceNodeCashFinal                               ();
    double getSinkNodeAmountFinal                               ();
    String getMsgReasonCodeRev                                  ();
    String getRspCodeRev                                        ();
    AuthProfile getAuthProfile                                  ();
    String getRspCodeCmp                                        ();
    double getSinkNodeFeeProc                                   ();
    boolean getSourceNodeBatchException                         ();
    String getSinkNodeDateSettlement                            ();
    int    getDraftCapture                                      ();
    double getSourceNodeAmountRequested                         ();
    double getSinkNodeCashRequested                             ();
    String getPosPinCaptureCode                                 ();
    ServiceRestrictionCode getServiceRestrictionCode            ();
    String getCardAcceptorIdCode                                ();
    double getFeeTranProc                                       ();
    int    getSourceNodeReconciliationEntity                    ();
    String getMsgReasonCodeReqOut                               ();
    String getSponsorBank                                       ();
    String getSinkNodeCurrencyCode                              ();
    String getRspCodeReqRsp                                     ();
    String getMsgReasonCodeReqIn                                ();
    String getSinkNodeEchoData                                  ();
    String getSinkNodeOriginalData                              ();
    double getLedgerBalance                                     ();
    int    getSourceNodeBatch                                   ();
    String getSinkNodeConversionRate                            ();
    double getAmountTranFinal                                   ();
    double getAmountCashFinal                                   ();
    String getMsgReasonCodeAdv                                  ();
    String getSinkNodeName                                      ();
    
    /**
     * State is a holder of int constants, not an enum, so any int can be stored as a state and the
     * compiler checks nothing. Codes 0 to 9 run in sequence, and 97 to 101 are set apart from
     * them.
     */
    static public class State
    {
        public static final int IDLE                = 0;
        public static final int WF_RSP              = 1;
        public static final int WF_CMP              = 2;
        public static final int WF_CMP_RSP          = 3;    
        public static final int WF_REV_ADV_RSP      = 4;
        /**
         * The state the hotcard handler gives every transaction it builds.
         */
        public static final int WF_ADV_RSP          = 5;    
        public static final int WF_RECONCILE_ADV_RSP = 6;
        public static final int WF_ACTIVATE_ADV_RSP = 7;
        public static final int WF_NWRK_MNG_RSP     = 8;
        public static final int WF_WF_ADMIN_ADV_RSP = 9;
        public static final int WF_NOTIFICATION_RSP = 97;
        public static final int WF_UPLOAD           = 98;
        public static final int END                 = 99;
        public static final int ERROR               = 100;
        public static final int RESUBMITTED         = 101;                                                  

        /**
         * Package-private, so State cannot be instantiated outside this package. Its members are
         * all static.
         */
        State() {}
    }

}
