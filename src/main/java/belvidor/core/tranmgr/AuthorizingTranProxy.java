package belvidor.core.tranmgr;

import java.util.Vector;

import belvidor.core.card.AccountParameters;
import belvidor.core.crypto.DesKwp;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.DateTime;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccData;

/**
 * A proxy to the underlying transaction object, through which authorizers
 * access the transaction.
 */
public class AuthorizingTranProxy extends AAuthorizingTranProxy
{

    public void setReqSysTrace(SinkNode sink) throws Exception
    {
        sink.setReqSysTrace(tran);
    } 

    public boolean shouldDeclineInvalidAVS()
    {
        return tran.mem.sink_node.shouldDeclineInvalidAVS();
    } 

    public String getOriginalTranRefNr()
    {
        return tran.getOriginalTranRefNr();
    } 
    
    public String getTranRefNr()
    {
      return tran.getTranRefNr();
    }

    public void decline(int stand_in_type) throws Exception
    {
        tran.db.stand_in = stand_in_type;

        if (isRequestRequest())
        {

          declineOrApproveRequestTransaction();

          // Message classes 1 and 2 lose their approved amounts and both fees. The auth id is
          // cleared for every request request.
          if (getMsgClass() == 1 || getMsgClass() == 2)
          {
              tran.zeroApprovedAmounts();                    
              tran.db.fee_tran_net = 0;
              tran.db.fee_tran_proc = 0;
          }

          // reset approved auth id.
          tran.db.auth_id_rsp = null;
        }
    } 
    
    public boolean isBudget()
    {
      return tran.isBudget();
    }
    
    
    public boolean shouldProcessPin() throws Exception
    {
      return Config.crypto_pin_mgr.shouldProcessPin(tran);
    }


    /**
     * Get the sink node's settlement date as a DateTime object i.e.
     * "yyyyMMdd".
     * <P>
     * 
     * @return A DateTime object representing the settlement date in the format
     *         yyyyMMdd.
     * @throws Exception
     */
    public DateTime getSinkNodeDateSettlementAsDateTime() throws Exception
    {
        // The settlement date is expanded to a full year with DateTime.getYYYYMMDD.
        String settlement_date = tran.db.getSinkNodeDateSettlement();
        return new DateTime("yyyyMMdd",  DateTime.getYYYYMMDD(settlement_date));
    } 

    /**
     * Get the transaction's transaction date and time as a DateTime object.
     * 
     * @return A DateTime object representing the transaction date and time in the format yyyyMMddHHmmss.
     * @throws Exception
     */
    public DateTime getLocalTransactionDateTime() throws Exception
    {

        // Needs at least 10 characters in gmt_date_time. e.g. "0115103045": getYYYYMMDD expands
        // "0115" to yyyyMMdd and "103045" is appended, giving yyyyMMddHHmmss.
        String transaction_date = DateTime.getYYYYMMDD( tran.db.gmt_date_time.substring(0, 4)) +  tran.db.gmt_date_time.substring(4, 10); 
        return new DateTime(new DateTime(0, "yyyyMMddHHmmss", transaction_date).toDate());
    } 
    
    /**
     * Unlike approve and decline, this only records the value. Auth reason and auth type are not
     * recomputed.
     */
    public void setStandIn(int status)
    {
       tran.db.stand_in = status;        
    }


    /**
     * Derives the auth reason, advice reason code, auth type and authorizing inst, in that order,
     * from stand_in, the message class and the sink node. Shared by approve and decline, so
     * stand_in and the response code must already be set.
     */
    protected void declineOrApproveRequestTransaction() throws Exception
    {
      //first determine the auth reason
      boolean performed_host_notify_for_full_auth = (tran.mem.sink_node.getAuthCapability() == 2 && tran.mem.sink_node.shouldNotifyForFullAuth());
      switch (tran.db.stand_in)
      {
          case 1:
              if (!performed_host_notify_for_full_auth)
              {
                  tran.db.auth_reason = "2";
              } 
              else
              {
                  tran.db.auth_reason = "1";
              } 
              break;

          case 2:
              tran.db.auth_reason = "4";
              break;

          case 3:
              tran.db.auth_reason = "3";
              break;

          default:
              tran.db.auth_reason = "0";
              break;
      }


      // message reason code adv rules
      if ((tran.db.stand_in != 3 && tran.db.stand_in != 2) || getMsgClass() == 6)
      {
          // An advice reason code that is already set is kept. Only a null one is filled from the
          // incoming request.
          if (getMsgReasonCodeAdv() == null)
          {
              setMessageReasonCodeAdv(getMsgReasonCodeReqIn());
          }
      }
      else
      {
          // 1003 for offline or timeout stand-in.
          setMessageReasonCodeAdv("1003");
      } 


      // now let's decline/approve the message.
      switch (getMsgClass())
      {
          case 1:
          case 2:
          case 3:
          case 6:

              // if sink node performed notify for full auth, and rsp code is a decline
              // then the auth type is "0"
              if (performed_host_notify_for_full_auth && Iso8583.RspCode.isDecline(tran.db.getRspCodeReqRsp()))
              {
                  tran.db.auth_type = "0";
              } 
              else
              {
                  // Otherwise capability 4 on the sink node gives "5" and any other capability
                  // gives "4".
                  if (getSinkNode().getAuthCapability() == 4)
                  {
                      tran.db.auth_type = "5";
                  }
                  else
                  {
                      tran.db.auth_type = "4";
                  } 
              }
              break;


              case 4:
                  tran.db.auth_type = "0";
                  break;

              default:
                  // Only classes 1, 2, 3, 4 and 6 are handled. Any other class throws before the
                  // authorizing inst is set.
                  throw new XSoftwareFailure("Unexpected message class (" + (new Integer(getMsgClass())).toString() + ") in AuthorizingTranProxy.declineOrApproceTransaction()");
      } 

      // authorizing inst
      setAuthorizingInst(getSinkNodeAuthorizingInst());
    } 

    public void setShouldInjectMessage(boolean should_inject,  String source_node_to_inject_at)
    {
        // A false flag clears the target, whatever node name is passed.
        if (should_inject)
        {
            tran.mem.node_to_inject_at = source_node_to_inject_at;
        } 
        else
        {
            tran.mem.node_to_inject_at = null;
        } 
    } 

    public void setShouldInjectMessage(boolean should_inject)
    {
        // The default node name is fetched even when should_inject is false, and is then
        // discarded.
        String source_node_name = tran.mem.authorizer.getDefaultSourceNodeToInjectAt(this);
        setShouldInjectMessage(should_inject,  source_node_name);
    } 

    public void setAuthorizingInst(String auth_inst)
    {
        tran.db.authorizing_inst = auth_inst;
    } 

    public boolean containsInvalidAVSResult()
    {
        if (getAddressVerificationResult() != null)
        {
            String AVS_result = getAddressVerificationResult();              
            // Only "N", "A" and "Z" count as invalid. A null or any other result does not.
            if (AVS_result.equals("N") || AVS_result.equals("A") || AVS_result.equals("Z"))
                return true;
        }
        return false;
    } 

    public PinSecurityInfo getSourceNodePinSecurityInfo()
    {
        return new PinSecurityInfo(tran.mem.source_node_security_info);
    } 

    public String getStatus()
    {
        return tran.getStatus();
    } 

    public void setCardholderInfo(String cardholder_info)
    {
        tran.mem.cardholder_info = cardholder_info;
    } 

    public boolean isRequestResponse()
    {
        return (Iso8583.MsgType.isResponse(tran.getTraceMsgTypeIn()));
    }

    public void updateAuthProfileReceivedInResponse(String auth_profile) throws Exception
    {
        tran.db.updateAuthProfileReceivedInResponse(auth_profile);
    } 

    /**
     * Empty when there is no original transaction. Otherwise starts at the furthest transaction
     * after the original and follows tran_nr_prev links back until -1, adding each reference
     * number in that order. Every fetched Tran is released once its fields are read.
     */
    public Vector getPreviousTranRefNrs() throws Exception
    {
        Vector tran_ref_nrs = new Vector();

        Tran original_tran = tran.mem.getOriginalTran();
        if (original_tran == null)
            return tran_ref_nrs;

        long prev_nr = original_tran.db.tran_nr;
        // Only the number is needed, so the original is released at once.
        original_tran.release();

        Tran current_tran = Config.tran_cache.getFurthestNextTran(prev_nr);
        while (current_tran != null)
        {
            tran_ref_nrs.addElement(current_tran.getTranRefNr());

            prev_nr = current_tran.db.tran_nr_prev;
            current_tran.release();
            // Cleared first so that the loop ends when the previous number is -1.
            current_tran = null;

            if (prev_nr != -1)
                current_tran = Config.tran_cache.getWithSinkNodeKey(String.valueOf(prev_nr));
        } 

        return tran_ref_nrs;
    } 

    public String getHoldResponseCode()
    {
        return tran.db.getHoldResponseCode();
    } 

    public AuthorizingTranProxy getAuthorizingTranProxy(String tran_ref_nr) throws Exception
    {
        return tran.getTran(tran_ref_nr).getAuthorizingTranProxy();
    } 

    public boolean isRequestAdvice()
    {
        return (Iso8583.MsgType.isRequestAdvice(tran.db.getMsgType()));
    } 

    public IccData getResponseIccData() throws XBelvidor
    {
        return tran.getResponseIccData();
    } 

    public void setResponseIccData(IccData icc_data) throws XBelvidor
    {
        tran.setResponseIccData(icc_data);
    }

    public void setAuthType(String auth_type)
    {
        tran.db.auth_type = auth_type;
    } 

    public String getCardIssuer()
    {

        return tran.getCardIssuer();
    } 

    public void zeroApprovedAmounts()
    {
        tran.zeroApprovedAmounts();
        tran.db.fee_tran_net = 0;
        tran.db.fee_tran_proc = 0;
    } 

    public void setAdditionalData(String additional_data)
    {
        tran.mem.additional_data = additional_data;
    } 

    public void setApprovedAmounts(double approved_tran_amount,  double approved_cash_amount,  double nett_fee_amount)
    {
        tran.db.amount_tran_approved = approved_tran_amount;
        tran.db.amount_cash_approved = approved_cash_amount;
        tran.db.fee_tran_net = nett_fee_amount;
    } 

    public void setSinkNodePinData(String sink_node_pin_data)
    {
        tran.mem.sink_node_pin_data = sink_node_pin_data;
    } 

    public boolean isRequestRequest()
    {
        // State 2 is never a request request, whatever the message type.
        if (tran.db.state == 2)
            return false;

        return (Iso8583.MsgType.isRequestRequest(tran.db.getMsgType()));
    } 

    public String getSinkNodeAuthorizingInst()
    {
        return tran.mem.sink_node.getAuthorizingInst();
    } 

    public boolean isUcafTransaction()
    {
        return tran.isUcafTransaction();
    } 


    public boolean isIccFallbackToMagstripeTransaction()
    {
        return tran.isIccFallbackToMagstripeTransaction();
    }
    
    public boolean shouldDeclineHotcards()
    {
      return tran.mem.sink_node.shouldDeclineHotcards();
    }

    public void setFromAccount(String account_type,  String account_id,  String currency_code)
    {
        // Shares currency_code_account with setToAccount, so the later call wins.
        tran.db.from_account = account_type;
        tran.db.account_id_1 = account_id;
        tran.mem.currency_code_account = currency_code;
    }


    public double getSourceNodeCashRequested()
    {
        double value = super.getSourceNodeCashRequested();
        // The superclass value Double.MIN_VALUE is the smallest positive double, not the most
        // negative one. It is returned as 0.0, and the other requested-amount getters do the same.
        if (value == Double.MIN_VALUE)
            return 0.0d;
        return value;
    }

    public PinSecurityInfo getPinSecurityInfo() 
    {
        return getSinkNodePinSecurityInfo(); 
    }

    public void setCardVerificationResult(String card_verification_result) 
    {
        tran.db.card_verification_result = card_verification_result;
        
    }

    public boolean is3dSecureTransaction() 
    {
      return tran.is3dSecureTransaction();
    }

    public String getCVV2() 
    {
        return tran.mem.cvv2;
    }

    public void setAddressVerificationResult(String address_verification_result) 
    {
      tran.db.address_verification_result = address_verification_result;
    }
    
    
    public void setStructuredDataRsp(String structured_data_rsp)
    {
      tran.db.structured_data_rsp = structured_data_rsp;
    }    
    
    /**
     * Writes the same field as setStructuredDataRsp.
     */
    public void putStructuredDataRsp(String structured_data_rsp)
    {
      tran.db.structured_data_rsp = structured_data_rsp;
    }

    
    public void setAuthIdRsp(String auth_id_rsp) 
    {
      tran.db.auth_id_rsp = auth_id_rsp;
    }

    public boolean wasAdviceSentForTran() throws Exception
    {
      return tran.wasAdviceSentForTran();
    }
    
    public double getAmountTranRequested()
    {
        double value = super.getAmountTranRequested();
        if (value == Double.MIN_VALUE)
        {
          return 0.0d;
        }
        return value;
    }
    
    public double getAmountCashRequested()
    {
        double value = super.getAmountCashRequested();
        if (value == Double.MIN_VALUE)
        {
          return 0.0d;
        }
        return value;
    }

    public SinkNode getSinkNode()
    {
      return tran.mem.sink_node;
    }
    
    public String getLimitsClass()
    {
      return tran.mem.limits_class;
    }
    
    /**
     * Request requests get the full derivation and, for classes 1 and 2, the requested amounts.
     * Advices only fill a null auth reason or auth type with "0", so existing values are kept.
     * Other messages only record stand_in.
     */
    public void approve(int stand_in_type) throws Exception 
    {    
        tran.db.stand_in = stand_in_type;

        if (isRequestRequest())
        {
            declineOrApproveRequestTransaction();

            if (getMsgClass() == 1 || getMsgClass() == 2)
            {
                approveRequestedAmounts();
            }
        } 
        else if (isRequestAdvice())
        {
            if (tran.db.auth_reason == null)
            {
                tran.db.auth_reason = "0";
            } 

            if (tran.db.auth_type == null)
            {
                tran.db.auth_type = "0";
            } 
        }     
    }

    public void approve(int stand_in_type, String card_holder_info) throws Exception 
    {    
        // Cardholder info is kept only for request requests.
        if (isRequestRequest())
        {
            tran.mem.cardholder_info = card_holder_info;
        }
        approve(stand_in_type);
    }

    
    public void setAuthLifeCycle(String auth_life_cycle)
    {
        tran.db.auth_life_cycle = auth_life_cycle;
    }

    
    

    public void setAccountBalances(AdditionalAmounts balances)
    {
        tran.mem.balances = balances; 
    }

    public void setAdditionalResponseData(String additional_rsp_data)
    {
      tran.db.additional_rsp_data = additional_rsp_data;        
    }


    public boolean isStandinAllowedForThisTranType()
    {
      return tran.isStandinAllowedForThisTranType();
    }

    public int getSinkNodePinProcessingType()
    {
        return tran.mem.sink_node.getPinProcessingType();
    }

    public boolean sourceNodeUsesSecurePins()
    {
        return tran.mem.source_node.useSecurePins();
    }
    
    
    /**
     * Creates an instance of this class with a reference to the underlying
     * transaction.
     */
    public AuthorizingTranProxy(Tran tran)
    {
        super(tran);
    }

    public boolean isStandInPermitted()
    {
        return tran.mem.standin_allowed;
    } 

    public boolean isCardPresent()
    {
        return tran.cardPresent();
    } 


    public double getSourceNodeAmountRequested()
    {
        double value = super.getSourceNodeAmountRequested();
        if (value == Double.MIN_VALUE)
        {
          return 0.0d;
        }
        return value;
    }
    
    public String getCVV()
    {
        return tran.mem.cvv;
    } 

    public String getPinCode()
    {
        return tran.mem.pin_code;
    } 

    

    public PinSecurityInfo getSinkNodePinSecurityInfo()
    {
        return new PinSecurityInfo(tran.mem.sink_node_security_info);
    } 

    public void setRspCodeRevRsp(String rsp_code)
    {
        tran.db.rsp_code_rev = rsp_code;
    } 

    public void setCardExpiryDateAndSeqNr(String card_seq_nr,  String card_expiry_date)
    {
        tran.db.expiry_date = card_expiry_date;
        tran.db.card_seq_nr = card_seq_nr;
    } 

    public boolean isReversalRequiredForOriginalTran() throws Exception
    {
        return tran.isReversalRequiredForOriginalTran();
    } 

    public Tran getTran(String tran_ref_nr) throws Exception
    {
        return tran.getTran(tran_ref_nr);
    } 

    public void setMessageReasonCodeReqOut(String reason)
    {
        tran.db.msg_reason_code_req_out = reason;
    } 

    public boolean isStandInAllowedOnEntryMode()
    {
        return CardParms.isStandInAllowedOnEntryMode(tran);
    } 

    public void setRspCodeReqRsp(String rsp_code)
    {
        tran.db.rsp_code_req_rsp = rsp_code;
    } 

    public int getSinkNodeAuthCapability() throws Exception
    {
        return tran.mem.sink_node.getAuthCapability();
    } 

    public IccData getRequestIccData() throws XBelvidor
    {
        return tran.getRequestIccData();
    } 

    public String getSourceNodePinData()
    {
        return tran.mem.source_node_pin_data;
    } 

    public String getCardValidationData()
    {
        return tran.mem.validation_data;
    } 

    public AccountParameters getAccountParameters()
    {
        return tran.mem.account_params;
    } 

    public void setRequestIccData(IccData icc_data) throws XBelvidor
    {
        tran.setRequestIccData(icc_data);
    } 

    public void putStructuredDataReq(String structured_data_req)
    {
        tran.db.structured_data_req = structured_data_req;
    } 

    public void setMessageReasonCodeAdv(String reason)
    {
        tran.db.msg_reason_code_adv = reason;
    } 

    public DesKwp getSourceNodeKwp()
    {
        return tran.mem.source_node.getKwp();
    } 

    public String getSinkNodeName()
    {
        return tran.mem.sink_node.getNodeName();
    } 

    public void setToAccount(String account_type,  String account_id,  String currency_code)
    {
        tran.db.to_account = account_type;
        tran.db.account_id_2 = account_id;
        tran.mem.currency_code_account = currency_code;
    } 

    public AuthorizingTranProxy getOriginalTransaction()
    {
        return tran.mem.getOriginalTran().getAuthorizingTranProxy();
    } 

    /**
     * Wraps a security string whose first character is a flag and whose next eight characters
     * getPIN returns. Check isValid first, because the other methods throw on null or short
     * strings.
     */
    public class PinSecurityInfo 
    {

        public boolean isSecurePinChange()
        {
            // Only '\001' in the first position marks a secure PIN change.
            if (security_info.charAt(0) != '\001')
                return false;

            return true;
        } 

        public boolean isValid()
        {
            return (security_info != null && security_info.length() >= 9);
        } 

        PinSecurityInfo(String security_info)
        {
          this.security_info = null;
          this.security_info = security_info;
        } 

        public String getPIN()
        {
            // e.g. "X12345678" gives "12345678". A string shorter than 9 characters throws.
            return security_info.substring(1,  9);
        } 
        private String security_info = null;
    }

    /**
     * Inquiries keep their approved amounts, but fee_tran_net is copied from fee_tran_original for
     * every type. fee_tran_proc is left as it is.
     */
    public void approveRequestedAmounts() 
    {
      if (!Iso8583.TranType.isInquiry(getTranType()))
      {
        // Only alter the approved amounts if this isn't an inquiry.
        tran.db.amount_tran_approved = tran.db.amount_tran_requested;
        tran.db.amount_cash_approved = tran.db.amount_cash_requested;
      }      

      tran.db.fee_tran_net = tran.db.fee_tran_original;
    }

    public int getCVVOffset()
    {
      return tran.mem.acq_card.getCvvOffset();
    } 

    public boolean offlineOrTimeoutStandInPerformed()
    {
      return (tran.db.stand_in == 2 || tran.db.stand_in == 3);
    }
    
    public void translatePin() throws Exception
    {
        // Only sink node PIN processing type 1 translates. Any other type leaves the PIN
        // untouched.
        if (getSinkNodePinProcessingType() == 1)
        {
            Config.crypto_pin_mgr.translatePin(tran);
        }

    } 
    
    
    public void setMessageReasonCodeRev(String reason)
    {
      tran.db.msg_reason_code_rev = reason;
    }
    
    public void setAuthReason(String auth_reason)
    {
      tran.db.auth_reason = auth_reason;
    }
}
