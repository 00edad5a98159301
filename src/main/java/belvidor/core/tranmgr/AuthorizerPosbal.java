package belvidor.core.tranmgr;

import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.card.Account;
import belvidor.core.card.IAccount;
import belvidor.core.card.ICard;
import belvidor.core.crypto.DesKvc;
import belvidor.core.crypto.DesKvpIbm;
import belvidor.core.crypto.DesKvpVisaGroup;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.PanContext;
import belvidor.core.eventrecorder.contexts.TerminalContext;
import belvidor.core.eventrecorder.contexts.Track2Context;
import belvidor.core.eventrecorder.events.TranmgrApproveIssAccountNotFound;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.struct.TranmgrLinkedAccountInquire;
import belvidor.core.tranmgr.emv.AEmvScheme;
import belvidor.core.tranmgr.emv.XEmvSchemeDataMissing;
import belvidor.core.tranmgr.emv.XEmvSchemeValidationFailed;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.RegistryKey;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;

class AuthorizerPosbal extends AAuthorizer
{


  ///////////////////////////////////////////////////////////////////
  //  Constructor
  ///////////////////////////////////////////////////////////////////

  private static Class  card_class          = null;

  static
  {

    try
    {
      final RegistryKey  rk_core   = new RegistryKey(RegistryKey.getRootKey(2),
                                                                               "Software\\Mosaic Software\\Belvidor",
                                                                               1);

      final RegistryKey  rk_posbal = new RegistryKey(rk_core,
                                                                               "Positive Balance Authorization",
                                                                               1);

      card_class = Class.forName(rk_posbal.getStringValue("CardClass"));
    }
    catch (Throwable e)
    {
      EventRecorder.recordEvent(e);
      card_class = (card_class != null ? card_class : (card_class = classForName("belvidor.core.card.Card")));
    }
  }

  AuthorizerPosbal(final int auth_capability_)
  {
    auth_capability = auth_capability_;
  }

  ///////////////////////////////////////////////////////////////////


  ///////////////////////////////////////////////////////////////////
  //  Authorizer interface methods
  ///////////////////////////////////////////////////////////////////

  ///////////////////////////////////////////////////////////////////

  public void authorizeRequestOffline(AuthorizingTranProxy tran, Iso8583Post msg, boolean online_auth_already_attempted)
                                      throws Exception
  {
    if (tran.getMsgClass() == 1 || tran.getMsgClass() == 2)
    {
      authorizeOffline(tran.tran, online_auth_already_attempted);
    }
    else if (tran.getMsgClass() == 4)
    {
      authorizeReversalOffline(tran.tran, online_auth_already_attempted);
    }
    else if (tran.getMsgClass() == 6)
    {
      authorizeAdminOffline(tran.tran, online_auth_already_attempted);
    }
    else if (tran.getMsgType() == 768)
    {
      processSecurityInfo(tran.tran);
      if (tran.tran.db.rsp_code_req_rsp==null || Iso8583.RspCode.isApprove(tran.tran.db.rsp_code_req_rsp))
      {
        tran.tran.db.rsp_code_req_rsp = "91";
      }
    }
    else
    {
      throw new XSoftwareFailure("Invalid ISO message class for authorizeRequestOffline() in AuthorizerIssuer");
    }
  }

  public void postAdvice(AuthorizingTranProxy tran, Iso8583Post msg)
                         throws Exception
  {
    if (tran.getMsgClass() == 1 || tran.getMsgClass() == 2)
    {
      forcepostAdvice(tran.tran);
    }
    else if (tran.getMsgClass() == 6)
    {
      if (tran.getTranType().equals("92"))
      {
        throw new XTmDeclineTran(tran, "12");
      }
      else if (tran.getTranType().equals("90"))
      {
        placeHoldOnCard(tran.tran, tran.getHoldResponseCode());
      }
    }
    else if (tran.getMsgClass() == 4)
    {
      forcePostReversal(tran.tran, tran.getOriginalTransaction().tran);
    }
    else if (tran.getMsgType() == 800 ||
             tran.getMsgType() == 801)
    {
      postAdviceFileUpdate(tran);
    }
    else
    {
      throw new XTmDeclineTran (tran, "40");
    }
  }

  public void postAdviceTranCompletion(AuthorizingTranProxy tran, Iso8583Post msg) 
                                       throws Exception
  {
    forcePostCompletion(tran.tran);
  }

  public void postAdviceResponse(AuthorizingTranProxy tran, Iso8583Post msg)
                                 throws Exception
  {
  }

  public void postAdviceFromSink(AuthorizingTranProxy tran, Iso8583Post msg)
                                 throws Exception
  {
    postAdviceFileUpdate(tran);
  }

  ///////////////////////////////////////////////////////////////////


  public void authorizeRequestTimeout(AuthorizingTranProxy tran)
                                      throws Exception
  {
    if (tran.getMsgClass() == 1 || tran.getMsgClass() == 2)
    {
      authorizeOnlineTimeout(tran.tran);
    }
    else if (tran.getMsgClass() == 4)
    {
      authorizeReversalRequestOnlineTimeout(tran.tran);
    }
    else if (tran.getMsgClass() == 6)
    {
      authorizeAdminOnlineTimeout(tran.tran);
    }
    else
    {
      throw new XSoftwareFailure("Invalid ISO message class for authorizeRequestTimeout() in AuthorizerIssuer");
    }
  }

  public boolean authorizeRequestOnline(AuthorizingTranProxy tran, Iso8583Post msg)
                                        throws Exception
  {
    if (tran.getMsgClass() == 1 || tran.getMsgClass() == 2)
    {
      return (authorizeOnline(tran.tran));
    }
    else if (tran.getMsgClass() == 4)
    {
      return (authorizeReversalRequestOnline(tran.tran));
    }
    else if (tran.getMsgClass() == 6)
    {
      return (authorizeAdminOnline(tran.tran));
    }
    else if (tran.getMsgType() == 768)
    {
      processSecurityInfo(tran.tran);
      return (false);
    }
    else
    {
      throw new XSoftwareFailure("Invalid ISO message class for authorizeRequestOnline() in AuthorizerIssuer");
    }
  }

  public void postRequestResponse(AuthorizingTranProxy tran, Iso8583Post msg)
                                  throws Exception
  {
    if (tran.getMsgClass() == 1 || tran.getMsgClass() == 2)
    {
      forcepostResponse(tran.tran);
    }
    else if (tran.getMsgClass() == 4)
    {
      // Nothing to do here
    }
    else if (tran.getMsgClass() == 6)
    {
      if (tran.getTranType().equals("90"))
      {
        if (Iso8583.RspCode.isApprove(tran.getRspCodeReqRsp()))
        {
          placeHoldOnCard(tran.tran, tran.getHoldResponseCode());
        }
      }
      else if (tran.getTranType().equals("92"))
      {
        changePin(tran.tran);
      }
    }
    else
    {
      throw new XSoftwareFailure("Invalid ISO message class for postRequestResponse() in AuthorizerIssuer");
    }
  }

  ///////////////////////////////////////////////////////////////////


  ///////////////////////////////////////////////////////////////////
  //  Public methods
  ///////////////////////////////////////////////////////////////////

  public void setPinVelocity(final PinVelocity  pinvelocity_handle_)
  {
    pinvelocity_handle = pinvelocity_handle_;
  }

  public int getAuthCapability()
         throws Exception
  {
    return (auth_capability);
  }

  ///////////////////////////////////////////////////////////////////


  ///////////////////////////////////////////////////////////////////
  //  Private methods
  ///////////////////////////////////////////////////////////////////

  private PinVelocity pinvelocity_handle = null;
  
  private int auth_capability;

  private final void authorizeOffline(Tran tran, boolean online_auth_already_attempted) 
                     throws Exception
  {
    //
    // Set up the auth reason and stand in fields
    //
    tran.db.auth_reason = "4";
    tran.db.auth_type   = "1";
    tran.db.msg_reason_code_adv = "1003";
    tran.db.stand_in    = 2; // Force stand-in

    authorizeOfflineOrTimeout(tran, online_auth_already_attempted);
  } // authorizeOffline

  private final void authorizeOnlineTimeout(final Tran  tran)
                     throws Exception 
  {
    tran.db.auth_reason = "3";
    tran.db.auth_type   = "0";
    tran.db.stand_in    = 3;

    authorizeOfflineOrTimeout(tran, true);
  }

  private final boolean authorizeOfflineOrTimeout(final Tran  tran, final boolean online_auth_already_attempted)
                        throws Exception
  {
    try
    {
      // Default to issuer unavailable
      final String current_rsp_code_req_rsp = tran.db.rsp_code_req_rsp;
      if (current_rsp_code_req_rsp == null || Iso8583.RspCode.isApprove(current_rsp_code_req_rsp))
      {
        tran.db.rsp_code_req_rsp = "91";
      }

      if ((!online_auth_already_attempted && shouldCheckHotcard(tran)) ||
          (online_auth_already_attempted && tran.mem.sink_node.getAuthCapability() == 1))
      {
        if (readHotcard(tran))
        {
          tran.db.msg_reason_code_adv = "1800";
          tran.db.amount_tran_approved = 0.0;
          tran.db.amount_cash_approved = 0.0;
          tran.db.fee_tran_net = 0.0;
          tran.db.fee_tran_proc = 0.0;
          return (true);
        }
      }

      if (!online_auth_already_attempted)
      {
        processSecurityInfo(tran);
      }

      if (!online_auth_already_attempted && tran.getAuthorizingTranProxy().containsInvalidAVSResult())
      {
        tran.db.rsp_code_req_rsp = "59";
        tran.db.msg_reason_code_adv = "4001";
        tran.db.amount_tran_approved = 0.0;
        tran.db.amount_cash_approved = 0.0;
        tran.db.fee_tran_net = 0.0;
        tran.db.fee_tran_proc = 0.0;
        return (true);
      }

      if (tran.mem.sink_node.getAuthCapability() == 3 || !tran.mem.standin_allowed)
      {
        return (false);
      }

      if (!CardParms.isStandInAllowedOnEntryMode(tran))
      {
        return (false);
      }

      if (tran.is3dSecureTransaction() || tran.isUcafTransaction())
      {
        if (tran.mem.sink_node.getAuthCapability() == 2)
        {
          tran.db.rsp_code_req_rsp = "40";
        }
        return (false);
      }

      if (!tran.isStandinAllowedForThisTranType())
      {
        if (tran.mem.sink_node.getAuthCapability() == 2)
        {
          tran.db.rsp_code_req_rsp = "40";
        }
        return (false);
      }

      if (tran.isIccChipTransaction() && !tran.mem.sink_node.isEmvAuthConfigured())
      {
        tran.db.rsp_code_req_rsp = "40";
        return (false);
      }

      if (tran.db.msg_class == 1)
      {
        authorizeOnly(tran);
        return (true);
      }

      if (tran.db.msg_class == 2)
      {
        authorizeAndCapture(tran);
        return (true);
      }

      return (false);
    }
    finally
    {
      updateTranIccData(tran);
    }
  } // authorizeOfflineOrTimeout

  private final void authorizeReversalOffline(Tran tran, boolean online_auth_already_attempted)
                     throws Exception
  {
    throw new XTmDeclineTran(tran, "40");
  } // authorizeReversalOffline

  private final void authorizeReversalRequestOnlineTimeout(Tran tran)
                     throws Exception
  {
    throw new XTmDeclineTran(tran, "40");
  } // authorizeReversalRequestOnlineTimeout

  private final boolean authorizeReversalRequestOnline(Tran tran)
                                                       throws Exception
  {
    throw new XTmDeclineTran(tran, "40");
  } // authorizeReversalRequestOnline

  private final boolean authorizeAdminOnline(Tran  tran)
                  throws Exception 
  {
    //
    // We need to do basic HC MFM check, to validate the card and read account info
    //
    try
    {
      if (shouldCheckHotcard(tran))
      {
        if (readHotcard(tran))
        {
          tran.db.stand_in = 1;     // For info, force it to stand-in decline
          tran.db.msg_reason_code_adv = "1800";
          return (true);
        }
      }
  
      if (doAdminValidation(tran, true))
      {
        // doAdminValidation() will set up the request response
        tran.db.stand_in = 1;     // For info, force it to stand-in decline
        return (true);
      }

      //
      // Admin tran not performed
      //
      if (!tran.isStandinAllowedForThisTranType())
      {
        if (tran.mem.sink_node.getAuthCapability() == 2)
        {
          tran.db.stand_in        = 1; // Force stand-in decline
          tran.db.rsp_code_req_rsp = "40";
          return (true);
        }
      }
      
      return (false);
    }
    finally 
    {
      updateTranIccData(tran);
    }
  } // authorizeAdminOnline

  private final void authorizeAdminOnlineTimeout(final Tran  tran)
                     throws Exception 
  {
    tran.db.stand_in = 3;
    tran.db.auth_reason = "3";
    tran.db.auth_type   = "1";

    authorizeAdminOfflineOrTimeout(tran, true);
  } // authorizeAdminOnlineTimeout

  private final void authorizeAdminOffline(final Tran  tran, final boolean online_auth_already_attempted)
                     throws Exception
  {
    tran.db.auth_reason = "4";
    tran.db.auth_type   = "1";

    boolean authorized = authorizeAdminOfflineOrTimeout(tran, online_auth_already_attempted);

    if (authorized || !online_auth_already_attempted)
    {
      tran.db.stand_in = 2;
    }
  } // authorizeAdminOffline

  private boolean authorizeAdminOfflineOrTimeout(final Tran  tran, final boolean online_auth_already_attempted)
                  throws Exception 
  {
    //
    // Default to issuer unavailable
    //
    if (tran.db.rsp_code_req_rsp == null || Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.rsp_code_req_rsp = "91";
    }

    try 
    {
      if (((!online_auth_already_attempted && shouldCheckHotcard(tran)) || 
            (  online_auth_already_attempted && tran.mem.sink_node.getAuthCapability() == 1)))
      {
        if (readHotcard(tran))
        {
          tran.db.msg_reason_code_adv = "1800";
          return (true);
        }
      }

      if (!online_auth_already_attempted)
      {
        if (doAdminValidation(tran, false))
        {
          return (true);
        }
      }

      //
      // Only allow offline admin processing if stand-in trans.
      //
      if (!tran.mem.standin_allowed)
      {
        //
        // Standin not allowed for this tran type
        //
        tran.db.auth_reason = "1";
        tran.db.auth_type   = "1";

        return (false);
      }

      if (tran.mem.sink_node.getAuthCapability() == 3)
      {
        return (false);
      }

      // PIN change is not performed in stand-in
      if (tran.db.tran_type.equals("92"))
      {
        return (false);
      }

      if (tran.db.tran_type.equals("90"))
      {
        placeHoldOnCard(tran, tran.db.getHoldResponseCode());
      }
    }
    finally 
    {
      updateIccData(tran.getAuthorizingTranProxy(), tran.mem.sink_node.getEmvScheme());
    }

    tran.db.rsp_code_req_rsp = "00";
    tran.db.msg_reason_code_adv = tran.db.msg_reason_code_req_in;

    return (true);
  } // authorizeAdminOfflineOrTimeout

  //
  // Validates an admin transaction. Returns true if the request response has been set up.
  //
  private boolean doAdminValidation(final Tran  tran, final boolean online)
                  throws Exception
  {
    boolean should_process_pin = true;

    if (((tran.db.tran_type.equals("92") &&
          tran.mem.sink_node.getPinProcessingType() == 2 &&
          tran.mem.sink_node.isPinCodeOnFile()) ||
         tran.mem.sink_node.shouldValidateIssuerCardInfo()) &&
        !initCard(tran))
    {
      tran.db.rsp_code_req_rsp = "56";
      return (true);
    }

    if (tran.db.tran_type.equals("92") &&
        tran.mem.sink_node.getPinProcessingType() == 2 &&
        tran.mem.sink_node.isPinCodeOnFile())
    {
      String[] pin_info = tran.mem.iss_card.getPinCode(tran.mem.source_node.useSecurePins());
      should_process_pin = (pin_info[1] != null);
    }

    if (should_process_pin)
    {
      processSecurityInfoPin(tran);
    }

    processSecurityInfoCvvOrCvv2(tran);

    if ((tran.mem.sink_node.getAuthCapability() == 2 || !online || tran.mem.sink_node.shouldDeclineInvalidAVS()) &&
        tran.getAuthorizingTranProxy().containsInvalidAVSResult())
    {
      tran.db.rsp_code_req_rsp = "59";
      tran.db.msg_reason_code_adv = "4001";
      tran.db.amount_tran_approved = 0.0;
      tran.db.amount_cash_approved = 0.0;
      tran.db.fee_tran_net = 0.0;
      tran.db.fee_tran_proc = 0.0;
      return (true);
    }

    if (tran.mem.sink_node.shouldValidateIssuerCardInfo())
    {
      String[] rsp_code__req_rsp = new String[1];

      String track2_s = null;

      if (tran.db.track2 != null && (tran.db.track2 == null ||
                                     tran.mem.pos_entry_mode == null || !tran.mem.pos_entry_mode.getPanEntryMode().equals("02")))
      {
        track2_s = (tran.db.track2.toString());
      }

      if (!tran.mem.iss_card.isValid(track2_s, tran.mem.validation_data, rsp_code__req_rsp))
      {
        tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
        return (true);
      }
    }

    if (tran.db.tran_type.equals("92") && tran.mem.sink_node.getPinProcessingType() == 2)
    {
      if (tran.mem.sink_node.isPinCodeOnFile())
      {
        tran.db.additional_rsp_data = changePin(tran);
        tran.db.rsp_code_req_rsp = "00";
      }
      else
      {
        tran.db.rsp_code_req_rsp = "12";
        reportInvalidTranType(tran);
      }

      tran.db.msg_reason_code_adv = tran.db.msg_reason_code_req_in;
      tran.db.auth_reason = "2";
      tran.db.auth_type   = "1";
      return (true);
    }

    if (tran.mem.sink_node.getAuthCapability() == 2)
    {
      if (tran.db.tran_type.equals("90"))
      {
        placeHoldOnCard(tran, tran.db.getHoldResponseCode());
      }

      tran.db.rsp_code_req_rsp = "00";
      tran.db.auth_reason = "4";
      tran.db.auth_type   = "1";
      return (true);
    }

    return (false);
  } // doAdminValidation

  private final void forcepostAdvice(final  Tran  tran)
                     throws XTmDeclineTran, Exception 
  {
    String tran_type = tran.db.tran_type;

    if (tran.mem.sink_node.getAuthCapability() == 3 && tran.mem.sink_node.getCardProcessing() != 2)
    {
      return;
    }

    boolean is_declined_tran = ((tran.db.rsp_code_req_rsp != null) && !Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp));

    if (is_declined_tran)
    {
      return;
    }

    // look up account
    if (initCard(tran) == false)
    {
      if (tran.mem.sink_node.getAuthCapability() != 2)
      {
        return;
      }
      throw new XTmCardNotFound(tran);
    }

    try
    {
      if (Iso8583.TranType.isDebit(tran_type))
      {
        forcepostDebit(tran, false);
      }
      else if (Iso8583.TranType.isCredit(tran_type))
      {
        forcepostCredit(tran, false);
      }
      else if (Iso8583.TranType.isTransfer(tran_type))
      {
        forcepostTransfer(tran, false);
      }
      else if (Iso8583.TranType.isPayment(tran_type))
      {
        if (tran.db.msg_class == 2)
        {
          forcepostPayment(tran, false);
        }
        else
        {
          throw new XTmTranTypeInvalid(tran.getAuthorizingTranProxy());
        }
      }
    }
    catch (XTmIssAccountNotFound e)
    {
      e.reverseDecline();

      if ((tran.mem.sink_node.getAuthCapability() != 2))
      {
        // approve anyway, and log event
        final AEventRecord  event_record = new TranmgrApproveIssAccountNotFound();
        addContext(event_record, tran, e);
        EventRecorder.recordEvent(event_record);
      }
      else
      {
        throw e;
      }
    } // catch (XTmIssAccountNotFound e)
  } // forcepostAdvice

  private final void postAdviceFileUpdate(final AuthorizingTranProxy  tran)
                     throws Exception 
  {
    if (tran.getFileUpdateName().equals("HOTCARDS"))
    {
      // Hotcard file update
      if (tran.getFileUpdateCode().equals("1") || tran.getFileUpdateCode().equals("2"))
      {
        // Place Hold
        tran.tran.db.tran_type = "90";
        String rsp_code = tran.getHoldResponseCode();
        if (tran.tran.db.rsp_code_rev != null)
        {
          rsp_code = tran.tran.db.rsp_code_rev;
        }
        tran.tran.db.rsp_code_rev = placeHoldOnCard(tran.tran, rsp_code);
      }
      else if (tran.getFileUpdateCode().equals("3"))
      {
        // Remove hold
        removeHoldOnCard(tran.tran);
      }
      else
      {
        // Unknown action
        throw new XTmDeclineTran (tran.tran, "24");
      }
      
      // return OK to acquirer notifying that operation was successful.
      tran.setRspCodeReqRsp("00");
    }
    else
    {
      // Only the HOTCARD file is supported
      throw new XTmDeclineTran (tran.tran, "24");
    }
  } // postAdviceFileUpdate

  private final void removeHoldOnCard(final Tran  tran)
                     throws XTmDeclineTran, Exception 
  {
    if (initCard(tran) == false)
    {
      throw new XTmCardNotFound(tran);
    }

    tran.mem.iss_card.placeHold(null);
  }

  private final void forcepostResponse(Tran  tran)
                     throws XTmDeclineTran, Exception 
  {
    String tran_type = tran.db.tran_type;

    if (tran.mem.sink_node.getAuthCapability() == 3 && tran.mem.sink_node.getCardProcessing() != 2)
    {
      return;
    }

    boolean is_declined_tran = ((tran.db.rsp_code_req_rsp != null) && !Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp));

    if (is_declined_tran)
    {
      updateIccData(tran.getAuthorizingTranProxy(), tran.mem.sink_node.getEmvScheme());
      return;
    }

    // look up account
    if (initCard(tran) == false)
    {
      return;
    }

    try 
    {
      if (Iso8583.TranType.isDebit(tran_type))
      {
        forcepostDebit(tran, true);
      }
      else if (Iso8583.TranType.isCredit(tran_type))
      {
        forcepostCredit(tran, true);
      }
      else if (Iso8583.TranType.isTransfer(tran_type))
      {
        forcepostTransfer(tran, true);
      }
      else if (Iso8583.TranType.isPayment(tran_type))
      {
        if (tran.db.msg_class == 2)
        {
          forcepostPayment(tran, true);
        }
      }
      else if (Iso8583.TranType.isInquiry(tran_type))
      {
        forcepostDebit(tran, true);
      }
    }
    catch (XTmIssAccountNotFound e)
    {
      // Report approved trans where account was not found
      final AEventRecord  event_record = new TranmgrApproveIssAccountNotFound();
      addContext(event_record, tran, e);
      EventRecorder.recordEvent(event_record);

      e.reverseDecline();
    }
    finally 
    {
      updateIccData(tran.getAuthorizingTranProxy(), tran.mem.sink_node.getEmvScheme());
    } // finally
  } // forcepostResponse


  private final void forcePostReversal(final Tran  tran, final Tran  original_tran)
                     throws XTmDeclineTran, Exception 
  {
    if (tran.db.getMsgType() == 1024 || tran.db.getMsgType() == 1025)
    {
      throw new XTmDeclineTran(tran, "40");
    }
    reverse(tran, original_tran);
  } // forcePostReversal

  private final void forcePostCompletion(final Tran  tran)
                     throws XTmDeclineTran, Exception 
  {
    // If the completion amount differs from the approved amount, issue a reversal
    if (tran.db.amount_tran_final != tran.db.amount_tran_approved)
    {
      reverse(tran, tran);
    }
  }

  private final void reverse(final Tran  tran, final Tran  original_tran)
                     throws XTmDeclineTran, Exception 
  {
    final int sink_auth_cap  = tran.mem.sink_node.getAuthCapability();
    final int sink_card_proc = tran.mem.sink_node.getCardProcessing();

    if (sink_auth_cap != 2  &&  
        sink_auth_cap != 1)
    {
      if (sink_card_proc != 1 &&
          sink_card_proc != 2)
      {
        return;
      }
    }

    if (tran.db.pan == null)
    {
      return;
    }

    int msg_class = -1;
    int msg_type  = -1;
    String tran_type = null;

    if (original_tran != null)
    {
      // use this one as it may contain amount info for partial reversal
      msg_class = original_tran.db.msg_class;
      msg_type  = original_tran.db.msg_type;
      tran_type = original_tran.db.tran_type;
    }
    else
    {
      msg_class = tran.db.msg_class;
      msg_type  = tran.db.msg_type;
      tran_type = tran.db.tran_type;
    }

    if (msg_class == 1)
    {
      if ((msg_type == 288 || msg_type == 289) &&
          (tran_type.equals("22") || tran_type.equals("20")) ||
          Iso8583.TranType.isInquiry(tran_type))
      {
        reverseCapture(tran, original_tran);
      }
      else
      {
        reverseAuth(tran, original_tran);
      }
    }
    else if (msg_class == 2)
    {
      if (msg_type == 512 ||
          msg_type == 513 ||
          msg_type == 544 ||
          msg_type == 545)
      {
        reverseCapture(tran, original_tran);
      }
    }
  } // reverse

  private final void forcepostCredit(final Tran  tran, final boolean is_response)
                     throws XTmDeclineTran, Exception 
  {
    String[] rsp_code__req_rsp = new String[1];

    String tran_type = tran.db.tran_type;

    IAccount account = tran.mem.iss_card.getAccount(tran.db.to_account, tran.db.account_id_2, rsp_code__req_rsp);

    if (account == null)
    {
      // account type is required
      throw new XTmIssAccountNotFound(tran.getAuthorizingTranProxy(), tran.db.to_account, tran.db.account_id_2, rsp_code__req_rsp[0]);
    }

    double tran_amount   = 0.0;
    double settle_amount = 0.0;

    if (is_response)
    {
      tran_amount   = tran.db.amount_tran_approved;
      settle_amount = tran.db.source_node_amount_approved;
    }
    else
    {
      tran_amount   = tran.db.amount_tran_final;
      settle_amount = tran.db.source_node_amount_final;
    }

    if (tran.db.msg_class == 2)
    {
      account.applyCredit(tran_amount, 
                          tran.db.fee_tran_net,
                          settle_amount,
                          tran.db.source_node_fee_net,
                          tran.db.currency_code_tran,
                          tran.db.source_node_currency_code,
                          tran_type);

      tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);
    }
    else if (tran.db.msg_class == 1 && account instanceof Account)
    {
      Account acc_handle = (Account)account;

      acc_handle.applyCreditToAvailableBalanceOnly(tran_amount,
                                                   tran.db.fee_tran_net,
                                                   settle_amount,
                                                   tran.db.source_node_fee_net,
                                                   tran.db.currency_code_tran,
                                                   tran.db.source_node_currency_code,
                                                   tran_type);
      tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);
    }

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.to_account  = account.getType();
      tran.db.account_id_2 = account.getId();
    }
    else
    {
      throw new XTmDeclineTran(tran, tran.db.rsp_code_req_rsp);
    }
  } // forcepostCredit

  private final void reverseCredit(final Tran  tran, final Tran  original_tran)
                     throws XTmDeclineTran, Exception 
  {
    String [] rsp_code__req_rsp = new String[1];

    // original tran contains the amounts
    String   tran_type   = null;
    String   acc_type    = null;
    String   account_id  = null;
    double   amt_app     = 0.0;
    double   fee_fin     = 0.0;
    double   src_app     = 0.0;
    double   src_fee_fin = 0.0;

    if (original_tran != null)
    {
      // use this one as it may contain amount info for partial reversal
      tran_type   = original_tran.db.tran_type;
      acc_type    = original_tran.db.to_account;
      account_id  = original_tran.db.account_id_2;
      amt_app     = original_tran.db.amount_tran_approved;
      fee_fin     = original_tran.db.fee_tran_net     + tran.db.fee_tran_net;

      src_app     = original_tran.db.source_node_amount_approved;
      src_fee_fin = original_tran.db.source_node_fee_net     + tran.db.source_node_fee_net;
    }
    else
    {
      tran_type   = tran.db.tran_type;
      acc_type    = tran.db.to_account;
      account_id  = tran.db.account_id_2;
      amt_app     = tran.db.amount_tran_approved;
      fee_fin     = tran.db.fee_tran_net;

      src_app     = tran.db.source_node_amount_approved;
      src_fee_fin = tran.db.source_node_fee_net;
    }

    IAccount  account = tran.mem.iss_card.getAccount(acc_type,
                                                     account_id, 
                                                     rsp_code__req_rsp);

    if (account == null)
    {
      // account type is required
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      throw new XTmIssAccountNotFound(tran.getAuthorizingTranProxy(), acc_type, account_id, tran.db.rsp_code_req_rsp);
    }

    account.reverseCredit(amt_app,
                          tran.db.amount_tran_final,
                          tran.db.fee_tran_original,
                          fee_fin,
                          src_app,
                          tran.db.source_node_amount_final,
                          tran.db.source_node_fee_original,
                          src_fee_fin,
                          tran.db.currency_code_tran,
                          tran.db.source_node_currency_code,
                          tran_type);

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.to_account = account.getType();
      tran.db.account_id_2 = account.getId();
    }
    else
    {
      throw new XTmDeclineTran(tran, tran.db.rsp_code_req_rsp);
    }
  } // reverseCredit

  private final void forcepostDebit(final Tran  tran, final boolean is_response)
                     throws XTmDeclineTran, Exception 
  {
    String[] rsp_code__req_rsp = new String[1];

    String  tran_type                    = tran.db.tran_type;

    IAccount  account = tran.mem.iss_card.getAccount( tran.db.from_account,
                                                      tran.db.account_id_1,
                                                      rsp_code__req_rsp);

    if (account == null)
    {
      // Acc type is required
      throw new XTmIssAccountNotFound(tran.getAuthorizingTranProxy(), tran.db.from_account, tran.db.account_id_1, rsp_code__req_rsp[0]);
    }

    double tran_amount_total = 0.0;
    double tran_amount_cash = 0.0;

    double settle_amount_total = 0.0;
    double settle_amount_cash = 0.0;

    double tran_amount_goods = 0.0;
    double tran_amount_c = 0.0;
    double settle_amount_goods = 0.0;
    double settle_amount_c = 0.0;

    if (is_response)
    {
      tran_amount_total = tran.db.amount_tran_approved;
      tran_amount_cash  = tran.db.amount_cash_approved;
      settle_amount_total = tran.db.source_node_amount_approved;
      settle_amount_cash = tran.db.source_node_cash_approved;
    }
    else
    {
      tran_amount_total = tran.db.amount_tran_final;
      tran_amount_cash  = tran.db.amount_cash_final;
      settle_amount_total = tran.db.source_node_amount_final;
      settle_amount_cash = tran.db.source_node_cash_final;
    }

    if (tran_type.equals("01"))
    {
      tran_amount_c  = tran_amount_total;
      settle_amount_c = settle_amount_total;
    }
    else if (tran_type.equals("09") || tran_type.equals("02"))
    {
      tran_amount_goods = tran_amount_total - tran_amount_cash;
      settle_amount_goods = settle_amount_total - settle_amount_cash;

      tran_amount_c = tran_amount_cash;
      settle_amount_c = settle_amount_cash;
    }
    // for balance inquiries, dont apply any amounts to the account. A notional zero-value is applied.
    else if (!Iso8583.TranType.isInquiry(tran_type))
    {
      tran_amount_goods = tran_amount_total;
      settle_amount_goods = settle_amount_total;
    }

    if (tran.db.msg_class == 1)
    {
      if (!Iso8583.TranType.isInquiry(tran_type))
      {
        account.recordAuth(tran.getReservedFundsAuthRefNr(),
                          tran_amount_goods,
                          tran_amount_c,
                          tran.db.fee_tran_net,
                          settle_amount_goods,
                          settle_amount_c,
                          tran.db.source_node_fee_net,
                          tran.db.currency_code_tran,
                          tran.db.source_node_currency_code,
                          tran.db.auth_life_cycle,
                          tran.db.auth_id_rsp,
                          tran.db.merchant_type);
      }
      else
      {
        // application of 0.0 will update the timestamp.
        account.applyDebitTran(tran.getReservedFundsAuthRefNr(),
                              0,
                              0,
                              tran.db.fee_tran_net,
                              0,
                              0,
                              tran.db.source_node_fee_net,
                              tran.db.currency_code_tran,
                              tran.db.source_node_currency_code,
                              tran_type,
                              tran.db.auth_id_rsp,
                              tran.db.merchant_type);
      }
    }
    else if (tran.db.msg_class == 2)
    {
      if (is_response)
      {
        account.applyDebitTran(tran.getReservedFundsAuthRefNr(),
                              tran_amount_goods,
                              tran_amount_c,
                              tran.db.fee_tran_net,
                              settle_amount_goods,
                              settle_amount_c,
                              tran.db.source_node_fee_net,
                              tran.db.currency_code_tran,
                              tran.db.source_node_currency_code,
                              tran_type,
                              tran.db.auth_id_rsp,
                              tran.db.merchant_type);
      }
      else
      {
        account.applyDebitAdvice(tran.getReservedFundsAuthRefNrOriginalTran(),
                                tran_amount_goods,
                                tran_amount_c,
                                tran.db.fee_tran_net,
                                settle_amount_goods,
                                settle_amount_c,
                                tran.db.source_node_fee_net,
                                tran.db.currency_code_tran,
                                tran.db.source_node_currency_code,
                                tran_type,
                                tran.db.auth_id_rsp,
                                tran.db.merchant_type);
      }
    }
    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.from_account  = account.getType();
      tran.db.account_id_1 = account.getId();
    }
    else
    {
      throw new XTmDeclineTran(tran, tran.db.rsp_code_req_rsp);
    }
  } // forcepostDebit

  private final void reverseDebit(final Tran  tran, final Tran  original_tran)
                     throws XTmDeclineTran, Exception 
  {
    String [] rsp_code__req_rsp = new String[1];

    String  tran_type   = null;
    String  acc_type    = null;
    String  account_id  = null;

    double  tran_amount_goods_app = 0.0;
    double  tran_amount_goods_fin = 0.0;

    double  tran_amount_c_app = 0.0;
    double  tran_amount_c_fin = 0.0;

    double  settle_amount_goods_app = 0.0;
    double  settle_amount_goods_fin = 0.0;

    double  settle_amount_c_app = 0.0;
    double  settle_amount_c_fin = 0.0;

    double  tran_amount_total_app = 0.0;

    double  tran_amount_cash_app = 0.0;

    double  fee_fin = 0.0;

    double  src_app = 0.0;

    double  src_cash_app = 0.0;

    double  src_fee_fin = 0.0;

    // original tran contains the amounts
    if (original_tran != null)
    {
      tran_type     = original_tran.db.tran_type;
      fee_fin       = original_tran.db.fee_tran_net + tran.db.fee_tran_net;

      src_app       = original_tran.db.source_node_amount_approved;
      src_cash_app  = original_tran.db.source_node_cash_approved;
      src_fee_fin   = original_tran.db.source_node_fee_net + tran.db.source_node_fee_net;

      acc_type      = original_tran.db.from_account;
      account_id    = original_tran.db.account_id_1;
      tran_amount_total_app = original_tran.db.amount_tran_approved;
      tran_amount_cash_app  = original_tran.db.amount_cash_approved;
    }
    else
    {
      tran_type     = tran.db.tran_type;
      fee_fin       = tran.db.fee_tran_net;

      src_app       = tran.db.source_node_amount_approved;
      src_cash_app  = tran.db.source_node_cash_approved;
      src_fee_fin   = tran.db.source_node_fee_net;

      acc_type      = tran.db.from_account;
      account_id    = tran.db.account_id_1;
      tran_amount_total_app = tran.db.amount_tran_approved;
      tran_amount_cash_app  = tran.db.amount_cash_approved;
    }

    IAccount  account = tran.mem.iss_card.getAccount(acc_type,
                                                     account_id, 
                                                     rsp_code__req_rsp);

    if (account == null)
    {
      // account type is required
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      throw new XTmIssAccountNotFound(tran.getAuthorizingTranProxy(), acc_type, account_id, tran.db.rsp_code_req_rsp);
    }

    if (tran_type.equals("01"))
    {
      tran_amount_c_app    = tran_amount_total_app;
      tran_amount_c_fin    = tran.db.amount_tran_final;
      settle_amount_c_app  = src_app;
      settle_amount_c_fin  = tran.db.source_node_amount_final;
    }
    else if (tran_type.equals("09") || tran_type.equals("02"))
    {
      tran_amount_goods_app = tran_amount_total_app - tran_amount_cash_app;
      tran_amount_goods_fin = tran.db.amount_tran_final - tran.db.amount_cash_final;
      tran_amount_c_app     = tran_amount_cash_app;
      tran_amount_c_fin     = tran.db.amount_cash_final;
      settle_amount_goods_app = src_app - src_cash_app;
      settle_amount_goods_fin = tran.db.source_node_amount_final - tran.db.source_node_cash_final;
      settle_amount_c_app     = src_cash_app;
      settle_amount_c_fin     = tran.db.source_node_cash_final;
    }
    // for balance inquiries, dont apply any amounts to the account. A notional zero-value is applied.
    else if (!Iso8583.TranType.isInquiry(tran_type))
    {
      tran_amount_goods_app = tran_amount_total_app;
      tran_amount_goods_fin = tran.db.amount_tran_final;
      settle_amount_goods_app = src_app;
      settle_amount_goods_fin = tran.db.source_node_amount_final;
    }

    account.reverseDebit(tran_amount_goods_app,
                          tran_amount_goods_fin,

                          tran_amount_c_app,
                          tran_amount_c_fin,

                          tran.db.fee_tran_original,
                          fee_fin,

                          settle_amount_goods_app,
                          settle_amount_goods_fin,

                          settle_amount_c_app,
                          settle_amount_c_fin,

                          tran.db.source_node_fee_original,
                          src_fee_fin,
                          tran.db.currency_code_tran,
                          tran.db.source_node_currency_code,
                          tran.db.auth_id_rsp,
                          tran_type);

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.from_account  = account.getType();
      tran.db.account_id_1 = account.getId();
    }
    else
    {
      throw new XTmDeclineTran(tran, tran.db.rsp_code_req_rsp);
    }
  } // reverseDebit

  private final void forcepostPayment(final Tran  tran, final boolean is_response)
                     throws XTmDeclineTran, Exception 
  {
    String[] rsp_code__req_rsp = new String[1];

    String  tran_type = tran.db.tran_type;

    if (tran_type.equals("51"))
    {
      tran.db.rsp_code_req_rsp = "00";
      return;
    }
    else if (!tran_type.equals("50"))
    {
      if (!is_response)
      {
        throw new XTmTranTypeInvalid(tran.getAuthorizingTranProxy());
      }
      else
      {
        return;
      }
    }

    IAccount account = tran.mem.iss_card.getAccount(tran.db.from_account,
                                                    tran.db.account_id_1,
                                                    rsp_code__req_rsp);

    if (account == null)
    {
      // account type is required
      throw new XTmIssAccountNotFound(tran.getAuthorizingTranProxy(), tran.db.from_account, tran.db.account_id_1, rsp_code__req_rsp[0]);
    }

    double tran_amount   = 0.0;
    double settle_amount = 0.0;

    if (is_response)
    {
      tran_amount   = tran.db.amount_tran_approved;
      settle_amount = tran.db.source_node_amount_approved;
    }
    else
    {
      tran_amount   = tran.db.amount_tran_final;
      settle_amount = tran.db.source_node_amount_final;
    }

    account.applyPayment(tran_amount,
                         tran.db.fee_tran_net,
                         settle_amount,
                         tran.db.source_node_fee_net, 
                         tran.db.currency_code_tran,
                         tran.db.source_node_currency_code,
                         tran_type);

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.from_account  = account.getType();
      tran.db.account_id_1 = account.getId();
    }
    else
    {
      throw new XTmDeclineTran(tran, tran.db.rsp_code_req_rsp);
    }
  } // forcepostPayment

  private final void reversePayment(final Tran  tran, final Tran  original_tran)
                     throws XTmDeclineTran, Exception 
  {
    String [] rsp_code__req_rsp = new String[1];

    String  tran_type   = null;
    String  acc_type    = null;
    String  account_id1 = null;
    String  account_id2 = null;
    double  amt_app     = 0.0;
    double  fee_fin     = 0.0;
    double  src_app     = 0.0;
    double  src_fee_fin = 0.0;

    // original tran contains the amounts
    if (original_tran != null)
    {
      tran_type    = original_tran.db.tran_type;
      acc_type     = original_tran.db.from_account;
      account_id1  = original_tran.db.account_id_1;
      account_id2  = original_tran.db.account_id_2;
      amt_app      = original_tran.db.amount_tran_approved;
      fee_fin      = original_tran.db.fee_tran_net + tran.db.fee_tran_net;

      src_app     = original_tran.db.source_node_amount_approved;
      src_fee_fin = original_tran.db.source_node_fee_net + tran.db.source_node_fee_net;
    }
    else
    {
      tran_type    = tran.db.tran_type;
      acc_type     = tran.db.from_account;
      account_id1  = tran.db.account_id_1;
      account_id2  = tran.db.account_id_2;
      amt_app      = tran.db.amount_tran_approved;
      fee_fin      = tran.db.fee_tran_net;
      src_app      = tran.db.source_node_amount_approved;
      src_fee_fin  = tran.db.source_node_fee_net;
    }

    if (tran_type.equals("51"))
    {
      tran.db.rsp_code_req_rsp = "00";

      return;
    }
    else if (!tran_type.equals("50"))
    {
      tran.db.rsp_code_req_rsp = "12";
      reportInvalidTranType(tran);
      return;
    }

    IAccount account = (tran.mem.iss_card.getAccount(acc_type, account_id1, rsp_code__req_rsp));

    if (account == null)
    {
      // account type is required
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      throw new XTmIssAccountNotFound(tran.getAuthorizingTranProxy(), acc_type, account_id1, tran.db.rsp_code_req_rsp);
    }

    account.reversePayment(amt_app,
                           tran.db.amount_tran_final,
                           tran.db.fee_tran_original,
                           fee_fin,
                           src_app,
                           tran.db.source_node_amount_final,
                           tran.db.source_node_fee_original,
                           src_fee_fin,
                           tran.db.currency_code_tran,
                           tran.db.source_node_currency_code,
                           tran_type);

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.from_account  = account.getType();
      tran.db.account_id_1 = account.getId();
    }
    else
    {
      throw new XTmDeclineTran(tran, tran.db.rsp_code_req_rsp);
    }
  } // reversePayment

  private final void forcepostTransfer(final Tran  tran, final boolean is_response)
                     throws XTmDeclineTran, Exception 
  {
    String [] rsp_code__req_rsp = new String[1];

    String  tran_type = tran.db.tran_type;


    IAccount  from_account    = tran.mem.iss_card.getAccount (tran.db.from_account,
                                                              tran.db.account_id_1,
                                                              rsp_code__req_rsp);

    if (from_account == null)
    {
      // account type is required
      throw new XTmIssAccountNotFound(tran.getAuthorizingTranProxy(), tran.db.from_account, tran.db.account_id_1, rsp_code__req_rsp[0]);
    }

    IAccount to_account = null;

    if (!tran.db.tran_type.equals("41"))
    {
      to_account = tran.mem.iss_card.getAccount (tran.db.to_account,
                                                 tran.db.account_id_2,
                                                 rsp_code__req_rsp);
      if (to_account == null)
      {
        // account type is required
        throw new XTmIssAccountNotFound(tran.getAuthorizingTranProxy(), tran.db.to_account, tran.db.account_id_2, rsp_code__req_rsp[0]);
      }
    }

    double tran_amount   = 0.0;
    double settle_amount = 0.0;

    if (is_response)
    {
      tran_amount   = tran.db.amount_tran_approved;
      settle_amount = tran.db.source_node_amount_approved;
    }
    else
    {
      tran_amount   = tran.db.amount_tran_final;
      settle_amount = tran.db.source_node_amount_final;
    }

    if (tran.db.msg_class == 1)
    {
      ((Account)from_account).recordTransferAuth(tran.getReservedFundsAuthRefNr(),
                                  0,
                                  tran_amount,
                                  tran.db.fee_tran_original,
                                  0,
                                  settle_amount,
                                  tran.db.source_node_fee_original,
                                  tran.db.currency_code_tran,
                                  tran.db.source_node_currency_code,
                                  tran.db.auth_life_cycle,
                                  tran.db.auth_id_rsp,
                                  tran.db.merchant_type);
    }
    else
    {
      ((Account)from_account).applyTransferReqOrAdv(tran.getReservedFundsAuthRefNrOriginalTran(),
                                                    tran_amount,
                                                    tran.db.fee_tran_net,
                                                    settle_amount,
                                                    tran.db.source_node_fee_net,
                                                    tran.db.currency_code_tran,
                                                    tran.db.source_node_currency_code,
                                                    to_account,
                                                    tran_type,
                                                    !is_response);
    }

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, from_account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.from_account  = from_account.getType();
      tran.db.account_id_1 = from_account.getId();
      if (to_account != null)
      {
        tran.db.to_account = to_account.getType();
        tran.db.account_id_2 = to_account.getId();
      }
    }
    else
    {
      throw new XTmDeclineTran(tran, tran.db.rsp_code_req_rsp);
    }
  } // forcepostTransfer

  private final void reverseTransfer(final Tran  tran, final Tran  original_tran)
                     throws XTmDeclineTran, Exception 
  {
    String [] rsp_code__req_rsp = new String[1];

    String   tran_type  = null;
    String   from_acc_type   = null;
    String   to_acc_type     = null;
    String   account_id1 = null;
    String   account_id2 = null;
    double   amt_app     = 0.0;
    double   fee_fin     = 0.0;
    double   src_app     = 0.0;
    double   src_fee_fin = 0.0;

    // original tran contains the amounts
    if (original_tran != null)
    {
      // use this one as it may contain amount info for partial reversal
      tran_type   = original_tran.db.tran_type;
      from_acc_type    = original_tran.db.from_account;
      to_acc_type      = original_tran.db.to_account;
      account_id1 = original_tran.db.account_id_1;
      account_id2 = original_tran.db.account_id_2;
      amt_app     = original_tran.db.amount_tran_approved;
      fee_fin     = original_tran.db.fee_tran_net + tran.db.fee_tran_net;

      src_app     = original_tran.db.source_node_amount_approved;
      src_fee_fin = original_tran.db.source_node_fee_net + tran.db.source_node_fee_net;
    }
    else
    {
      tran_type   = tran.db.tran_type;
      from_acc_type    = tran.db.from_account;
      to_acc_type      = tran.db.to_account;
      account_id1 = tran.db.account_id_1;
      account_id2 = tran.db.account_id_2;
      amt_app     = tran.db.amount_tran_approved;
      fee_fin     = tran.db.fee_tran_net;

      src_app     = tran.db.source_node_amount_approved;
      src_fee_fin = tran.db.source_node_fee_net;
    }

    IAccount  from_account = tran.mem.iss_card.getAccount (from_acc_type,
                                                           account_id1,
                                                           rsp_code__req_rsp);

    if (from_account == null)
    {
      // account type is required
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      throw new XTmIssAccountNotFound(tran.getAuthorizingTranProxy(), from_acc_type, account_id1, tran.db.rsp_code_req_rsp);
    }

    IAccount to_account = null;

    if (!tran.db.tran_type.equals("41"))
    {
      to_account = tran.mem.iss_card.getAccount (to_acc_type,
                                                 account_id2,
                                                 rsp_code__req_rsp);
      if (to_account == null)
      {
        // account type is required
        tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
        throw new XTmIssAccountNotFound(tran.getAuthorizingTranProxy(), to_acc_type, account_id2, tran.db.rsp_code_req_rsp);
      }
    }
  
    from_account.reverseTransfer(amt_app,
                              tran.db.amount_tran_final,
                              tran.db.fee_tran_original,
                              fee_fin,
                              src_app,
                              tran.db.source_node_amount_final,
                              tran.db.source_node_fee_original,
                              src_fee_fin,
                              tran.db.currency_code_tran,
                              tran.db.source_node_currency_code,
                              to_account,
                              tran_type);

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, from_account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.from_account  = from_account.getType();
      tran.db.account_id_1 = from_account.getId();
      if (to_account != null)
      {
        tran.db.to_account = to_account.getType();
        tran.db.account_id_2 = to_account.getId();
      }
    }
    else
    {
      throw new XTmDeclineTran(tran, tran.db.rsp_code_req_rsp);
    }
  } // reverseTransfer

  //
  // Authorization only, no application of account
  //
  // NB. modifies tran.account to actual account type to be used.
  //
  protected final void authorizeOnly(Tran  tran)
                     throws Exception 
  {
    String  tran_type    = tran.db.tran_type;


    tran.db.authorizing_inst = tran.mem.sink_node.getAuthorizingInst();
    tran.db.auth_type = "4";
    tran.db.amount_tran_approved = 0.0D;
    tran.db.amount_cash_approved = 0.0D;
    tran.db.fee_tran_net = 0.0D;

    if (!isCardValid(tran))
    {
      return;
    }

    tran.db.rsp_code_req_rsp = "00";

    // update account info mem variable
    tran.mem.cardholder_info = (tran.mem.iss_card.getCardholderInfo());

    boolean tran_type_supported = false;

    if (Iso8583.TranType.isDebit(tran_type))
    {
      if (tran_types_debit.containsKey(tran_type))
      {
        authorizeOnlyDebit(tran);
        tran_type_supported = true;
      }
    }
    else if (Iso8583.TranType.isCredit(tran_type))
    {
      if (tran_types_credit.containsKey(tran_type))
      {
        authorizeOnlyCredit(tran);
        tran_type_supported = true;
      }
    }
    else if (Iso8583.TranType.isInquiry(tran_type))
    {
      if (tran_types_inquery.containsKey(tran_type))
      {
        authorizeOnlyInquiry(tran);
        tran_type_supported = true;
      }
    }
    else if (Iso8583.TranType.isTransfer(tran_type))
    {
      if (tran_types_transfer.containsKey(tran_type))
      {
        authorizeOnlyTransfer(tran);
        tran_type_supported = true;
      }
    }

    if (tran_type_supported == false)
    {
      tran.db.rsp_code_req_rsp = "12";
      reportInvalidTranType(tran);
      return;
    }
  } // authorizeOnly

  //
  // Authorizes the transaction and applies it to the account.
  //
  private final void authorizeAndCapture(final Tran  tran)
                     throws Exception
  {
    String  tran_type = tran.db.tran_type;

    tran.db.authorizing_inst = tran.mem.sink_node.getAuthorizingInst();
    tran.db.auth_type = "4";
    tran.db.amount_tran_approved = 0.0D;
    tran.db.amount_cash_approved = 0.0;
    tran.db.fee_tran_net = 0.0D;

    if (!isCardValid(tran))
    {
      return;
    }
  
    tran.db.rsp_code_req_rsp = "00";

    // update account info mem variable
    tran.mem.cardholder_info = (tran.mem.iss_card.getCardholderInfo());

    if (Iso8583.TranType.isDebit(tran_type))
    {
      authorizeAndCaptureDebit(tran);
    }
    else if (Iso8583.TranType.isCredit(tran_type))
    {
      authorizeAndCaptureCredit(tran);
    }
    else if (Iso8583.TranType.isTransfer(tran_type))
    {
      authorizeAndCaptureTransfer(tran);
    }
    else if (Iso8583.TranType.isPayment(tran_type))
    {
      authorizeAndCapturePayment(tran);
    }
    else if (Iso8583.TranType.isInquiry(tran_type))
    {
      authorizeAndCaptureInquiry(tran);
    }
    else
    {
      // Unkn tran type
      tran.db.rsp_code_req_rsp = "12";
      reportInvalidTranType(tran);
    }
  } // authorizeAndCapture

  private final boolean authorizeOnline(final Tran  tran)
                  throws Exception 
  {
    try
    {
      if (shouldCheckHotcard(tran))
      {
        if (readHotcard(tran))
        {
          tran.db.stand_in = 1;     // For info, force it to stand-in decline
          tran.db.msg_reason_code_adv = "1800";
          tran.db.amount_tran_approved = 0.0;
          tran.db.amount_cash_approved = 0.0;
          tran.db.fee_tran_net = 0.0;
          tran.db.fee_tran_proc = 0.0;
          return (true);
        }
      }

      // Verify CVV, PIN and EMV data
      processSecurityInfo(tran);
      

      if ((tran.mem.sink_node.getAuthCapability() == 2 || tran.mem.sink_node.shouldDeclineInvalidAVS()) && tran.getAuthorizingTranProxy().containsInvalidAVSResult())
      {
        tran.db.stand_in = 1;     // For info, force it to stand-in decline
        tran.db.rsp_code_req_rsp = "59";
        return (true);
      }

      if (tran.is3dSecureTransaction() || tran.isUcafTransaction())
      {
        if (tran.mem.sink_node.getAuthCapability() == 2)
        {
          tran.db.stand_in = 1;     // For info, force it to stand-in decline
          tran.db.rsp_code_req_rsp = "40";
          return (true);
        }

        // otherwise pass the request on to the issuer
        return (false);
      } // 3DS
      else if (!tran.isStandinAllowedForThisTranType())
      {
        if (tran.mem.sink_node.getAuthCapability() == 2)
        {
          tran.db.stand_in = 1;     // For info, force it to stand-in decline
          tran.db.rsp_code_req_rsp = "40";
          return (true);
        }

        // otherwise pass the request on to the issuer
        return (false);
      }
      else if (tran.mem.sink_node.getAuthCapability() == 2)  // stip logic
      {
        tran.db.stand_in = 1;     // For info, force it to stand-in decline
        tran.db.auth_reason = "2";
        tran.db.auth_type   = "4";
        switch (tran.db.msg_class)
        {
          case 1 :
          {
            authorizeOnly(tran);
            tran.mem.sink_node.setReqSysTrace(tran);

            return (true);
          }

          case 2 :
          {
            authorizeAndCapture(tran);
            tran.mem.sink_node.setReqSysTrace(tran);

            return (true);
          }

          default :
          {
            throw new XSoftwareFailure();
          }
        }
      } // standin processing

      String[] rsp_code__req_rsp = new String[1];

      boolean card_is_valid = false;

      // Check we have the normal card info
      if (tran.mem.sink_node.shouldValidateIssuerCardInfo())
      {
        card_is_valid = isCardValid(tran);

        if (!card_is_valid)
        {
          tran.db.stand_in = 1; // for info, force it to stand-in decline
      
          tran.db.auth_reason = "2";
          tran.db.auth_type   = "4";
          tran.db.authorizing_inst = tran.mem.sink_node.getAuthorizingInst();
          return (true);
        }
      }

      boolean should_process_account = tran.mem.sink_node.shouldProcessIssuerAccountInfo();
      
      // Check we have the normal account info
      if (tran.mem.sink_node.shouldValidateIssuerAccountInfo())
      {
        // Check linked account inquiry stip
        if (should_process_account && tran.db.tran_type.equals("39"))
        {
          authorizeOnly(tran);
          tran.db.stand_in = 1;     // For info, force it to stand-in decline
          tran.mem.sink_node.setReqSysTrace(tran);
          return (true);
        }

        // do we have to do a further account validation
        if (!couldProcessAccount(tran, rsp_code__req_rsp, (!should_process_account)))
        {
          tran.db.stand_in = 1; // for info, force it to stand-in decline
      
          tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
          tran.db.authorizing_inst = tran.mem.sink_node.getAuthorizingInst();
          tran.db.auth_reason = "2";
          tran.db.auth_type   = "0";

          return (true);
        }
      }

      // pass the request on to the issuer
      tran.db.msg_reason_code_req_out = "1510";

      return (false);
    }
    finally 
    {
      updateTranIccData(tran);
    }
  } // authorizeOnline

  protected void updateIccData(AuthorizingTranProxy tran, AEmvScheme scheme)
            throws XBelvidor, SQLException
  {
    if (scheme == null)
    {
      return;
    }

    if (!tran.isIccChipTransaction())
    {
      return;
    }

    if (tran.getRspCodeReqRsp() == null)
    {
      throw new XSoftwareFailure("AuthorizerIssuer.updateIccData(): rsp_code_req_rsp not set up.");
    }

    IccData         req_icc_data = tran.getRequestIccData();
    IccRequest  icc_req  = req_icc_data.getIccRequest();

    if (icc_req == null)
    {
      throw new XSoftwareFailure("AuthorizerIssuer.updateIccData(): The request ICC data was not set.");
    }

    icc_req = scheme.updateIccRequest(tran, icc_req, tran.getRspCodeReqRsp());
    req_icc_data.setIccRequest(icc_req);
    tran.setRequestIccData(req_icc_data);

    if (!tran.getRspCodeReqRsp().equals("00"))
    {
      // Only update ICC data for the response if not approved.

      IccData icc_data = tran.getResponseIccData();

      if (icc_data == null)
      {
        icc_data = new IccData();
        icc_data.setIccResponse(new IccResponse());
      }

      String pan = tran.getPan();
      String card_seq_nr = tran.getCardSeqNr();


      scheme.updateIccResponse(tran, req_icc_data.getIccRequest(), icc_data.getIccResponse(), pan, card_seq_nr, tran.getRspCodeReqRsp());
      tran.setResponseIccData(icc_data);
    }
  }

  private void updateTranIccData(final Tran  tran)
               throws XTmDeclineTran
  {
    try
    {
      if (tran.db.rsp_code_req_rsp != null)
      {
        updateIccData(tran.getAuthorizingTranProxy(), tran.mem.sink_node.getEmvScheme());
      }
    }
    catch (XTmDeclineTran e)
    {
      throw e;
    }
    catch (Exception e)
    {
      XTmDeclineTran xtmdt = new XTmDeclineTran(tran, "96");
      xtmdt.initCause(e);
      throw xtmdt;
    }
  } // updateTranIccData


  //// Start of the misc security info processing methods


  private final void processSecurityInfoPinVerify(Tran  tran)
                     throws XTmDeclineTran, Exception 
  {
    // Throws if the PIN retry count has already been exceeded
    checkPinRetryCountExceeded(tran);

    if (tran.mem.sink_node.isPinCodeOnFile())
    {
      // The sink node keeps the PIN code for this card on its DB
      if (!initCard(tran))
      {
        throw new XTmCardNotFound(tran); 
      }

      String[] tmp_pin_code = tran.mem.iss_card.getPinCode(tran.mem.source_node.useSecurePins());

      if (tmp_pin_code[0] == null || tmp_pin_code[1] == null)
      {
        throw new XTmPinCodeNotFound(tran); 
      }

      //
      // set up the PIN code depending on the verification method, IBM or Visa
      //
      
      int pin_verify_method = tran.mem.sink_node.getPinVerificationMethod();
            
      switch (pin_verify_method)
      {
        case 0:
          tran.mem.pin_code = tmp_pin_code[1];
          break;
     
        case 1:
          tran.mem.pin_code = tmp_pin_code[0] + tmp_pin_code[1];
          break;
     
        default:
          throw new XSoftwareFailure("PIN verification method was not set to either IBM or Visa. Value: " + pin_verify_method);
      }
    }
    else
    {
      // If the sink node does not keep the PIN code on file, the PIN code must be
      // sent in from it in the request
      if (tran.mem.pin_code == null)
      {
        throw new XTmPinCodeNotFound(tran); 
      }
    }

    boolean pin_ok = false;

    try
    {
      final DesKwp pin_kwp = tran.mem.source_node.getKwp();

      if (pin_kwp == null)
      {
        throw new XSoftwareFailure("The source node KWP has not been setup.");
      }

      switch (tran.mem.sink_node.getPinVerificationMethod())
      {
        case 0:

          String pan_or_track2 = (tran.db.track2 != null ? tran.db.track2 : tran.db.pan);

          DesKvpIbm kvp_ibm = tran.mem.sink_node.getKvpIbm();

          pin_ok = kvp_ibm.verifyPin(Convert.toStringHex(tran.mem.source_node_pin_data),
                                             pin_kwp,
                                             pan_or_track2,
                                             tran.mem.pin_code);
          break;

        case 1:

          DesKvpVisaGroup kvp_visa = tran.mem.sink_node.getKvpVisa();

          pin_ok = kvp_visa.verifyPin(tran.mem.pin_code.charAt(0)-'0', tran.db.pan, tran.mem.pin_code.substring(1),
                                                Convert.toStringHex(tran.mem.source_node_pin_data),
                                                pin_kwp);
          break;

        default:
          throw new XSoftwareFailure("PIN verification method was not set to either IBM or Visa. Value: " + tran.mem.sink_node.getPinVerificationMethod());
      }
    }
    catch (XPinLengthError e)
    {
      throw new XTmPinLengthInvalid(tran); 
    }
    catch (Exception e)
    {
      throw (XTmCryptoVerifyPinFailed)new XTmCryptoVerifyPinFailed(tran.getAuthorizingTranProxy()).initCause(e);
    }

    // Handle PIN validation failure
    if (!pin_ok)
    {
      tran.db.msg_reason_code_adv = "1376";

      // Check PIN velocity and add one to it since it failed
      checkAndIncreasePinRetryCount(tran);

      throw new XTmCryptoVerifyPinInvalid(tran.getAuthorizingTranProxy());
    }

    // Remove all PIN velocity info for this card
    pinvelocity_handle.remove(tran.db.pan, tran.db.card_seq_nr);
  } // processSecurityInfoPinVerify

  private final void processSecurityInfoPin(final Tran  tran)
                     throws XTmDeclineTran, Exception 
  {
    // Understand PIN processing
    if (!Config.crypto_pin_mgr.shouldProcessPin(tran))
    {
      return;
    }

    int pin_processing_type = tran.mem.sink_node.getPinProcessingType();
      
    switch (pin_processing_type)
    {
      case 1:
      {
        Config.crypto_pin_mgr.translatePin(tran);
      }
      break;

      case 2:
      {
        processSecurityInfoPinVerify(tran);
      }
      break;

      case 0: // pass the PIN data through unchanged
      {
        tran.mem.sink_node_pin_data = tran.mem.source_node_pin_data;
      }
      break;

      default:
      {
        throw new XSoftwareFailure();
      }
    }
  } // processSecurityInfoPin

  private final void processSecurityInfoCvvOrCvv2(final Tran  tran)
                     throws XTmDeclineTran, Exception 
  {
    boolean can_compare_cvv  = false;
    boolean can_compare_cvv2 = false;

    boolean cvv_verify_ok  = true;
    boolean cvv2_verify_ok = true;

    if (tran.mem.sink_node.getCvvKeyName() == null)
    {
      return;
    }

    DesKvc cvv_key = tran.mem.sink_node.getCvvKey();

    if (tran.db.track2 != null)
    {
      String pan_entry_mode = tran.mem.pos_entry_mode.getPanEntryMode();

      // card read entry modes: cvv is mandatory
      if (pan_entry_mode.equals("90")   ||
          pan_entry_mode.equals("91")  ||
          pan_entry_mode.equals("05")     ||
          pan_entry_mode.equals("07"))
      {
        if (tran.mem.acq_card.getCvvOffset() != 0)
        {
          can_compare_cvv = true;

          if (tran.mem.cvv == null)
          {
            tran.db.card_verification_result = "Y";

            throw new XTmCvvNotPresent(tran.getAuthorizingTranProxy());
          }

          if (tran.mem.service_restriction_code == null)
          {
            throw new XTmTrack2Invalid(tran, "Service restriction code", "30");
          }
        }
      }
    }

    if ("Y".equals(tran.db.getCardVerificationResult()))
    {
      cvv_verify_ok = false;
    }

    if ("N".equals(tran.db.getCardVerificationResult()))
    {
      cvv2_verify_ok = false;
    }

    if (tran.mem.cvv2 != null)
    {
      can_compare_cvv2 = true;
    }
    else if (!tran.cardPresent())
    {
      if (tran.mem.sink_node.shouldDeclineInvalidCVV2())
      {
        tran.db.card_verification_result = "P";

        throw new XTmCryptoVerifyCvvInvalid(tran.getAuthorizingTranProxy());
      }
    }

try
{
    if (can_compare_cvv || can_compare_cvv2)
    {
      if (can_compare_cvv)
      {
        cvv_verify_ok = cvv_key.verifyCvv(tran.db.pan, tran.db.expiry_date, tran.mem.service_restriction_code, tran.mem.cvv);
      }

      //
      // Compare CVV2 only if CVV is ok; CVV2 uses service restriction code 000
      //

      if (cvv_verify_ok &&  can_compare_cvv2)
      {
        ServiceRestrictionCode src1 = new ServiceRestrictionCode("000");

        cvv2_verify_ok = cvv_key.verifyCvv(tran.db.pan, tran.db.expiry_date, src1, tran.mem.cvv2);
      }

    }
}
catch (Exception e)
{
  throw (XTmCryptoVerifyCvvFailed)new XTmCryptoVerifyCvvFailed(tran.getAuthorizingTranProxy()).initCause(e);
}
    if (!cvv_verify_ok)
    {
      tran.db.card_verification_result = "Y";
    }
    else if (!cvv2_verify_ok)
    {
      tran.db.card_verification_result = "N";
    }

    if (cvv_verify_ok)
    {
      if (cvv2_verify_ok)
      {
        if (can_compare_cvv2)
        {
          tran.db.card_verification_result = "M";
        }
        else
        {
          tran.db.card_verification_result = null;
        }
        return; // passed the test
      }
    }

    if (!tran.mem.sink_node.shouldDeclineInvalidCVV2())
    {
      // Only CVV2 failed and no stand-in authorization: do not decline here
      if(!shouldPerformStandInAuth(tran) && cvv_verify_ok) return;
    }

    //
    // failed, decline
    //
    throw new XTmCryptoVerifyCvvInvalid(tran.getAuthorizingTranProxy());
  } // processSecurityInfoCvvOrCvv2

  private final void processSecurityInfo(final Tran  tran)
                     throws XTmDeclineTran, Exception 
  {
    processSecurityInfoCvvOrCvv2(tran);

    processSecurityInfoPin(tran);

    // if ICC process for security info
    processEmvData(tran);
  } // processSecurityInfo

  protected void processEmvData(final Tran  tran)
            throws XBelvidor                      , SQLException, Exception
  {
    // This is to check for EMV. If not, return now
    if (!tran.isIccChipTransaction())
    {
      return;
    }

    boolean emv_auth_configured = tran.mem.sink_node.isEmvAuthConfigured();

    // Check if we can support the EMV authentication
    if (tran.mem.sink_node.getAuthCapability() == 2 && !emv_auth_configured)
    {
      throw new XTmDeclineTran(tran, "40", 
                               classForName("belvidor.core.eventrecorder.events.TranmgrEmvAuthNotConfig"),  
                               new String[] { tran.mem.sink_node.getNodeName() } );
    }

    if (emv_auth_configured)
    {
      //---------- ICC DATA ----------------------------------------------------------

      final IccData req_icc_data = tran.getRequestIccData();

      if (req_icc_data == null)
      {
        throw new XSoftwareFailure("ICC data not present when trying to authorize an EMV transaction");
      }

      final IccData rsp_icc_data = new IccData();
      rsp_icc_data.setIccResponse(new IccResponse());

      final AEmvScheme scheme = tran.mem.sink_node.getEmvScheme();

      try 
      {
        scheme.authorizeEmvTran(req_icc_data.getIccRequest(),
                              rsp_icc_data.getIccResponse(),
                               tran.getTranProxy());

      }
      catch (final XEmvSchemeValidationFailed e)
      {
        EventRecorder.recordEvent(e); 
      
        final XTmDeclineTran x = new XTmDeclineTran (tran,
                                                     e.getResponseCode(),
                                     classForName("belvidor.core.eventrecorder.events.TranmgrDeclineEmv"),
                                     new String[] { tran.mem.sink_node.getEmvScheme().getName(), 
                                                    tran.db.pan,
                                                    tran.db.card_seq_nr,
                                                    e.getResponseCode()    } );

        throw x;
      }
      catch (final XEmvSchemeDataMissing e)
      {
        final XEmvSchemeDataMissing e1 = new XEmvSchemeDataMissing(e.getEmvSchemeName(),
                                                                   e.getFields(),
                                                                   tran.mem.sink_node.getNodeName());
       
        EventRecorder.recordEvent(e1);
        throw new XTmDeclineTran (tran, "30");
      }
      finally
      {
        tran.setRequestIccData(req_icc_data);
        tran.setResponseIccData(rsp_icc_data);
      }
    }//emv_auth_configured
  } // processEmvData

  private boolean shouldPerformStandInAuth(final Tran tran) throws Exception
  {
    final int auth_capability    = tran.mem.sink_node.getAuthCapability();
    final boolean sink_node_down = (tran.db.stand_in != 0);
    
    // Stand-in auth capability OR the sink node is down (connect fail or timeout)
    if ( sink_node_down || 
         auth_capability == 2 ||
       ( (auth_capability == 1 ||
          auth_capability == 4     ) && !tran.mem.sink_node.isAvailable(tran) ) )
    {
      return true;
    }
    
    return false;
  }
  //// End of the misc security info processing methods


  //// Start of the hotcard methods
  private static Class card_ctx_class;
  private static Class exception_ctx_class;

  private final boolean shouldCheckHotcard(final Tran tran) throws Exception
  {
    final int auth_capability   = tran.mem.sink_node.getAuthCapability();
    if (auth_capability == 2 ||
                auth_capability == 1 && !tran.mem.sink_node.isAvailable(tran))
    {
      return true;
    }

    final int card_processing = tran.mem.sink_node.getCardProcessing();
    if (card_processing == 2 || card_processing == 1)
    {
      return true;
    }

    return false;
  }
  
  private final boolean readHotcard(final Tran tran) throws Exception
  {
    if (tran.db.pan == null)
    {
      return false; // Nothing to do here
    }

    if (initCard(tran) == false)
    {
      tran.db.rsp_code_req_rsp = "56";
      return true;
    }

    String[] rsp_code = new String[1];
  
    if (tran.mem.iss_card.isOnHold(rsp_code))
    {
      tran.db.rsp_code_req_rsp = rsp_code[0];
      return true;
    }
    return false;
  }

  private String placeHoldOnCard(final Tran tran, String rsp_code) throws XTmDeclineTran, Exception
  {
    if (!tran.db.tran_type.equals("90"))
    {
      return rsp_code;
    }
    
    if (!tran.mem.sink_node.shouldValidateIssuerCardInfo() && tran.mem.sink_node.getAuthCapability() == 3)
    {
      // Nothing to do
    }
    else
    {
      if (initCard(tran) == false)
      {
        throw new XTmCardNotFound(tran); 
      }
  
      // Place the hold
      tran.mem.iss_card.placeHold(rsp_code);
    }
    return rsp_code;
  }

  private final String changePin(final Tran  tran)
                       throws XTmDeclineTran, Exception
  {
    if (tran.mem.sink_node.getPinProcessingType() != 2 || !tran.mem.sink_node.isPinCodeOnFile())
    {
      return (null);
    }

    // Security info holds the secure PIN flag followed by the new PIN block
    if (tran.mem.source_node_security_info == null || tran.mem.source_node_security_info.length() < 9)
    {
      tran.db.rsp_code_req_rsp = "30";
      throw new XTmDeclineTran(tran, tran.db.rsp_code_req_rsp);
    }

    boolean should_use_secure_pin = tran.mem.source_node.useSecurePins();
    boolean is_secure_pin = (tran.mem.source_node_security_info.charAt(0) == '\u0001');

    if (should_use_secure_pin != is_secure_pin)
    {
      throw new XTmPinNotPresent(tran, should_use_secure_pin);
    }

    String new_pin = tran.mem.source_node_security_info.substring(1, 9);

    if (!initCard(tran))
    {
      throw new XTmCardNotFound(tran);
    }

    String[] info = tran.mem.iss_card.getPinCode(is_secure_pin);

    if (info[0] == null)
    {
      throw new XTmPinCodeNotFound(tran);
    }

    int pin_info = Integer.valueOf(info[0]);

    try
    {
      String new_pin_code;

      try
      {
        final DesKwp pin_kwp = tran.mem.source_node.getKwp();

        if (pin_kwp == null)
        {
          throw new XSoftwareFailure("The source node KWP has not been setup.");
        }

        switch (tran.mem.sink_node.getPinVerificationMethod())
        {
          case 0:

            String pan_or_track2 = (tran.db.track2 != null ? tran.db.track2 : tran.db.pan);

            DesKvpIbm kvp_ibm = tran.mem.sink_node.getKvpIbm();

            new_pin_code = kvp_ibm.generatePinOffset(Convert.toStringHex(new_pin),
                                                     pin_info,
                                                     pin_kwp,
                                                     pan_or_track2);
            break;

          case 1:

            DesKvpVisaGroup kvp_visa = tran.mem.sink_node.getKvpVisa();

            new_pin_code = kvp_visa.generatePvv(pin_info, tran.db.pan, Convert.toStringHex(new_pin), pin_kwp);
            break;

          default:
            throw new XSoftwareFailure("PIN verification method was not set to either IBM or Visa. Value: " + tran.mem.sink_node.getPinVerificationMethod());
        }

        tran.mem.iss_card.modifyPinCode(is_secure_pin, new_pin_code);

        if (tran.mem.sink_node.getPinVerificationMethod() == 1)
        {
          new_pin_code = info[0] + new_pin_code;
        }
      }
      finally
      {
        updateTranIccData(tran);
      }

      return (new_pin_code);
    }
    catch (Exception e)
    {
      throw (XTmCryptoChangePinFailed)new XTmCryptoChangePinFailed(tran.getAuthorizingTranProxy()).initCause(e);
    }
  } // changePin
  //// End of the hotcard methods


  //// Start of the transaction specific methods
  private final void authorizeOnlyDebit(final Tran  tran)
                     throws Exception 
  {
    String [] rsp_code__req_rsp = new String[1];

    double tran_amount_goods = 0.0;
    double tran_amount_c = 0.0;
    double settle_amount_goods = 0.0;
    double settle_amount_c = 0.0;

    IAccount account = tran.mem.iss_card.getAccount( tran.db.from_account,
                                                     tran.db.account_id_1,
                                                     rsp_code__req_rsp);

    if (account == null)
    {
      // Bad account type supplied, no account found
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      return;
    }

    if (tran.db.tran_type.equals("01"))
    {
      tran_amount_c = (tran.db.amount_tran_requested == Double.MIN_VALUE ? 0 : tran.db.amount_tran_requested);
      settle_amount_c = (tran.db.source_node_amount_requested == Double.MIN_VALUE ? 0 : tran.db.source_node_amount_requested);
    }
    else if (tran.db.tran_type.equals("09") || tran.db.tran_type.equals("02"))
    {
      tran_amount_c = (tran.db.amount_cash_requested == Double.MIN_VALUE ? 0 : tran.db.amount_cash_requested);
      settle_amount_c = (tran.db.source_node_cash_requested == Double.MIN_VALUE ? 0 : tran.db.source_node_cash_requested);

      tran_amount_goods = tran.db.amount_tran_requested - tran_amount_c;
      settle_amount_goods = tran.db.source_node_amount_requested - settle_amount_c;
    }
    else
    {
      tran_amount_goods = tran.db.amount_tran_requested;
      settle_amount_goods = tran.db.source_node_amount_requested;
    }

    tran.db.auth_id_rsp = getAuthIdRsp();

    account.authorizeOnly(tran.getReservedFundsAuthRefNr(),
                          tran_amount_goods,
                          tran_amount_c,
                          tran.db.fee_tran_original,
                          settle_amount_goods,
                          settle_amount_c,
                          tran.db.source_node_fee_original,
                          tran.db.currency_code_tran,
                          tran.db.source_node_currency_code,
                          tran.db.auth_life_cycle,
                          tran.db.auth_id_rsp,
                          tran.db.merchant_type);

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.from_account  = account.getType();
      tran.db.account_id_1 = account.getId();
      tran.mem.currency_code_account = account.getCurrencyCode();

      tran.mem.balances = buildBalances(account);

      tran.db.amount_tran_approved = tran.db.amount_tran_requested;
      tran.db.amount_cash_approved = tran.db.amount_cash_requested;
      tran.db.fee_tran_net = tran.db.fee_tran_original;
    }
    else
    {
      tran.db.auth_id_rsp = null;
    }
  } // authorizeOnlyDebit

  private final void authorizeOnlyTransfer(final Tran  tran)
                     throws Exception 
  {
    String [] rsp_code__req_rsp = new String[1];

    double tran_amount_goods = 0.0;
    double tran_amount_c = 0.0;
    double settle_amount_goods = 0.0;
    double settle_amount_c = 0.0;

    IAccount   account = tran.mem.iss_card.getAccount (tran.db.from_account, tran.db.account_id_1, rsp_code__req_rsp);

    if (account == null)
    {
      // Bad account type supplied, no account found
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      return;
    }

    tran_amount_c = (tran.db.amount_tran_requested == Double.MIN_VALUE ? 0 : tran.db.amount_tran_requested);
    settle_amount_c = (tran.db.source_node_amount_requested == Double.MIN_VALUE ? 0 : tran.db.source_node_amount_requested);

    tran.db.auth_id_rsp = getAuthIdRsp();

    account.authorizeOnly(tran.getReservedFundsAuthRefNr(),
                          tran_amount_goods,
                          tran_amount_c,
                          tran.db.fee_tran_original,
                          settle_amount_goods,
                          settle_amount_c,
                          tran.db.source_node_fee_original,
                          tran.db.currency_code_tran,
                          tran.db.source_node_currency_code,
                          tran.db.auth_life_cycle,
                          tran.db.auth_id_rsp,
                          tran.db.merchant_type);

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.from_account  = account.getType();
      tran.db.account_id_1 = account.getId();
      tran.mem.currency_code_account = account.getCurrencyCode();

      tran.mem.balances = buildBalances(account);

      tran.db.amount_tran_approved = tran.db.amount_tran_requested;
      tran.db.amount_cash_approved = tran.db.amount_cash_requested;
      tran.db.fee_tran_net = tran.db.fee_tran_original;
    }
    else
    {
      tran.db.auth_id_rsp = null;
    }
  } // authorizeOnlyTransfer


  private final void authorizeOnlyCredit(final Tran  tran)
                     throws Exception 
  {
    String[] rsp_code__req_rsp = new String[1];

    IAccount account = tran.mem.iss_card.getAccount( tran.db.to_account,
                                                    tran.db.account_id_2,
                                                    rsp_code__req_rsp);

    if (account == null)
    {
      // Bad account type supplied, no account found
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      return;
    }

    tran.db.auth_id_rsp = getAuthIdRsp();

    tran.db.to_account = account.getType();
    tran.db.account_id_2 = account.getId();
    tran.mem.currency_code_account = account.getCurrencyCode();

    tran.mem.balances = buildBalances(account);

    tran.db.amount_tran_approved = tran.db.amount_tran_requested;
    tran.db.amount_cash_approved = tran.db.amount_cash_requested;
    tran.db.fee_tran_net = tran.db.fee_tran_original;
  } // authorizeOnlyCredit

  private final void authorizeOnlyInquiry(Tran  tran)
                     throws Exception 
  {
    String [] rsp_code__req_rsp = new String[1];

    if (tran.db.tran_type.equals("31")        ||
        tran.db.tran_type.equals("30"))
    {
      IAccount   account   = tran.mem.iss_card.getAccount (tran.db.from_account,
                                                           tran.db.account_id_1,
                                                           rsp_code__req_rsp);
      if (account == null)
      {
        tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
        return;
      }

      tran.db.auth_id_rsp = getAuthIdRsp();

      tran.db.from_account = account.getType();
      tran.db.account_id_1 = account.getId();
      tran.mem.currency_code_account = account.getCurrencyCode();

      authorizeAndCaptureInquiryFee(tran, account);

      tran.mem.balances = buildBalances(account);
    }
    else if (tran.db.tran_type.equals("39"))
    {
      IAccount   account   = tran.mem.iss_card.getAccount (tran.db.from_account,
                                                           tran.db.account_id_1,
                                                           rsp_code__req_rsp);

      IAccount [] accounts = tran.mem.iss_card.getAccounts(tran.db.from_account);

      if (accounts == null)
      {
        tran.db.rsp_code_req_rsp = Iso8583Post.RspCode.accountNotFound(tran.db.from_account);
        return;
      }

      tran.db.auth_id_rsp = getAuthIdRsp();

      tran.mem.additional_data = "";

      TranmgrLinkedAccountInquire struct_data = new TranmgrLinkedAccountInquire();

      for (int i=0; i < accounts.length; i++)
      {
        tran.mem.additional_data += accounts[i].getAccountDescription();

        struct_data.putRow (accounts[i].getStructAccountDescription());  // Struct
      }

      authorizeAndCaptureInquiryFee(tran, account);
    }
    else if (tran.db.tran_type.equals ("38"))
    {
      IAccount   account   = tran.mem.iss_card.getAccount(tran.db.from_account,
                                                          tran.db.account_id_1,
                                                          rsp_code__req_rsp);
      if (account == null)
      {
        tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
        return;
      }

      tran.db.from_account = account.getType();
      tran.db.account_id_1 = account.getId();

      tran.db.auth_id_rsp = getAuthIdRsp();

      tran.mem.additional_data = account.getMiniStatement();
      tran.mem.currency_code_account = account.getCurrencyCode();

      authorizeAndCaptureInquiryFee(tran, account);

      tran.mem.balances = buildBalances(account);
    }
    else
    {
      // Unkn tran type
      tran.db.rsp_code_req_rsp = "12";
      reportInvalidTranType(tran);
      return;
    }
  } // authorizeOnlyInquiry

  private final boolean couldProcessAccount(final Tran  tran, final String[] rsp_code__req_rsp, final boolean validate_presence_only)
                        throws Exception 
  {
    //
    // Check tran type for from/to acc
    //
    String tran_type = tran.db.tran_type;

    if (Iso8583.TranType.isCredit(tran_type))
    {
      IAccount   account   = tran.mem.iss_card.getAccount (tran.db.to_account,
                                                           tran.db.account_id_2,
                                                           rsp_code__req_rsp);
      if (account == null)
      {
        return (false);
      }

      tran.db.to_account  = account.getType();
      tran.db.account_id_2 = account.getId();
      tran.mem.currency_code_account = account.getCurrencyCode();

      if (validate_presence_only)
      {
        return (true);
      }
    }
    else if (Iso8583.TranType.isTransfer(tran_type))
    {
      IAccount   from_account  = tran.mem.iss_card.getAccount (tran.db.from_account,
                                                               tran.db.account_id_1,
                                                               rsp_code__req_rsp);
      if (from_account == null)
      {
        // Bad account type supplied, no account found
        return (false);
      }

      IAccount   to_account  = tran.mem.iss_card.getAccount (tran.db.to_account,
                                                             tran.db.account_id_2,
                                                             rsp_code__req_rsp);

      if (to_account == null)
      {
        return (false);
      }

      tran.db.from_account  = from_account.getType();
      tran.db.to_account  = to_account.getType();
      tran.db.account_id_1 = from_account.getId();
      tran.db.account_id_2 = to_account.getId();
      tran.mem.currency_code_account = from_account.getCurrencyCode();

      if (validate_presence_only)
      {
        return (true);
      }
    }
    else
    {
      IAccount   account   = tran.mem.iss_card.getAccount (tran.db.from_account,
                                                           tran.db.account_id_1,
                                                           rsp_code__req_rsp);
      if (account == null)
      {
        return (false);
      }

      if (("39").equals(tran_type) == false)
      {
        tran.db.from_account  = account.getType();     // keep the account type for linked account inquiries
      }

      tran.db.account_id_1 = account.getId();
      tran.mem.currency_code_account = account.getCurrencyCode();

      if (validate_presence_only)
      {
        return (true);
      }
      else
      {
        // Since debit may contain cash, we check goods and cash separately
        double tran_amount_goods = 0.0;
        double tran_amount_c     = 0.0;

        double settle_amount_goods = 0.0;
        double settle_amount_c     = 0.0;

        double goods = 0.0;
        double cash  = 0.0;

        if (tran_type.equals("01"))
        {
          tran_amount_c     = tran.db.amount_tran_requested;
          settle_amount_c     = tran.db.source_node_amount_requested;
        }
        else if (tran_type.equals("09") || tran_type.equals("02"))
        {
          tran_amount_goods   = tran.db.amount_tran_requested - tran.db.amount_cash_requested;
          settle_amount_goods = tran.db.source_node_amount_requested - tran.db.source_node_cash_requested;
          tran_amount_c       = tran.db.amount_cash_requested;
          settle_amount_c     = tran.db.source_node_cash_requested;
        }
        else
        {
          tran_amount_goods    = tran.db.amount_tran_requested;
          settle_amount_goods  = tran.db.source_node_amount_requested;
        }

        goods = account.convertAmount(tran_amount_goods, tran.db.currency_code_tran, 
                                      settle_amount_goods, tran.db.source_node_currency_code);
        cash  = account.convertAmount(tran_amount_c, tran.db.currency_code_tran, 
                                      settle_amount_c, tran.db.source_node_currency_code);

        account.checkVelocity(goods, cash);

        rsp_code__req_rsp[0] = account.getResponseCode();
        return (rsp_code__req_rsp[0].equals("00"));
      }
    }

    return (true);
  } // couldProcessAccount


  private final void authorizeAndCaptureInquiryFee(final Tran  tran, final IAccount  account)
                     throws Exception 
  {
    if (tran.db.fee_tran_original != 0.0)
    {
      account.authorizeAndDebit(0,
                               0,
                               tran.db.fee_tran_original,
                               0,
                               0,
                               tran.db.source_node_fee_original,
                               tran.db.currency_code_tran,
                               tran.db.source_node_currency_code,
                               tran.db.tran_type);
    }
  } // authorizeAndCaptureInquiryFee

  private final void authorizeAndCaptureDebit(final Tran  tran)
                     throws Exception
  {
    String[] rsp_code__req_rsp = new String[1];

    String  tran_type = tran.db.tran_type;

    IAccount account = tran.mem.iss_card.getAccount(tran.db.from_account,
                                                    tran.db.account_id_1,
                                                    rsp_code__req_rsp);

    if (account == null)
    {
      // account type is required
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      return;
    }

    double tran_amount_goods = 0.0;
    double tran_amount_c = 0.0;
    double settle_amount_goods = 0.0;
    double settle_amount_c = 0.0;

    if (tran_type.equals("01"))
    {
      tran_amount_c = (tran.db.amount_tran_requested == Double.MIN_VALUE ? 0 : tran.db.amount_tran_requested);
      settle_amount_c = (tran.db.source_node_amount_requested == Double.MIN_VALUE ? 0 : tran.db.source_node_amount_requested);
    }
    else if (tran_type.equals("09") || tran_type.equals("02"))
    {
      tran_amount_c = (tran.db.amount_cash_requested == Double.MIN_VALUE ? 0 : tran.db.amount_cash_requested);
      settle_amount_c = (tran.db.source_node_cash_requested == Double.MIN_VALUE ? 0 : tran.db.source_node_cash_requested);

      tran_amount_goods = tran.db.amount_tran_requested - tran_amount_c;
      settle_amount_goods = tran.db.source_node_amount_requested - settle_amount_c;
    }
    else
    {
      tran_amount_goods = tran.db.amount_tran_requested;
      settle_amount_goods = tran.db.source_node_amount_requested;
    }

    account.authorizeAndDebit(tran_amount_goods,
                              tran_amount_c,
                              tran.db.fee_tran_original,
                              settle_amount_goods,
                              settle_amount_c,
                              tran.db.source_node_fee_original,
                              tran.db.currency_code_tran,
                              tran.db.source_node_currency_code,
                              tran_type);

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.auth_id_rsp = getAuthIdRsp();

      tran.db.from_account  = account.getType();
      tran.db.account_id_1 = account.getId();
      tran.mem.currency_code_account = account.getCurrencyCode();

      tran.mem.balances = buildBalances(account);

      tran.db.amount_tran_approved = tran.db.amount_tran_requested;
      tran.db.amount_cash_approved = tran.db.amount_cash_requested;
      tran.db.fee_tran_net = tran.db.fee_tran_original;
    }
  } // authorizeAndCaptureDebit

  private final void authorizeAndCaptureCredit(final Tran  tran)
                     throws Exception 
  {
    String[] rsp_code__req_rsp = new String[1];

    String  tran_type = tran.db.tran_type;

    IAccount account = tran.mem.iss_card.getAccount(tran.db.to_account, tran.db.account_id_2, rsp_code__req_rsp);

    if (account == null)
    {
      // account type is required
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      return;
    }

    account.authorizeAndCredit(tran.db.amount_tran_requested,
                               tran.db.fee_tran_original,
                               tran.db.source_node_amount_requested,
                               tran.db.source_node_fee_original,
                               tran.db.currency_code_tran,
                               tran.db.source_node_currency_code,
                               tran_type);

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.auth_id_rsp = getAuthIdRsp();

      tran.db.to_account  = account.getType();
      tran.db.account_id_2 = account.getId();
      tran.mem.currency_code_account = account.getCurrencyCode();

      tran.mem.balances = buildBalances(account);

      tran.db.amount_tran_approved = tran.db.amount_tran_requested;
      tran.db.fee_tran_net = tran.db.fee_tran_original;
    }
  } // authorizeAndCaptureCredit

  private final void authorizeAndCaptureTransfer(final Tran  tran)
                     throws Exception 
  {
    String[] rsp_code__req_rsp = new String[1];

    String  tran_type = tran.db.tran_type;

    IAccount from_account   = tran.mem.iss_card.getAccount (tran.db.from_account, tran.db.account_id_1, rsp_code__req_rsp);

    if (from_account == null)
    {
      // account type is required
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      return;
    }

    IAccount to_account = null;

    if (!tran.db.tran_type.equals("41"))
    {
      to_account   = tran.mem.iss_card.getAccount(tran.db.to_account, tran.db.account_id_2, rsp_code__req_rsp);

      if (to_account == null)
      {
        tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
        return;
      }
    }

    from_account.authorizeAndTransfer(tran.db.amount_tran_requested,
                                      tran.db.fee_tran_original,
                                      tran.db.source_node_amount_requested,
                                      tran.db.source_node_fee_original,
                                      tran.db.currency_code_tran,
                                      tran.db.source_node_currency_code,
                                      to_account,
                                      tran_type);

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, from_account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.auth_id_rsp = getAuthIdRsp();

      tran.db.from_account   = from_account.getType();
      tran.db.account_id_1   = from_account.getId();

      if (to_account != null)
      {
        tran.db.to_account     = to_account.getType();
        tran.db.account_id_2   = to_account.getId();
      }

      tran.mem.currency_code_account = from_account.getCurrencyCode();

      tran.mem.balances = buildBalances(from_account, to_account);

      tran.db.amount_tran_approved = tran.db.amount_tran_requested;
      tran.db.fee_tran_net = tran.db.fee_tran_original;
    }
  } // authorizeAndCaptureTransfer

  private final void authorizeAndCapturePayment(final Tran  tran)
                     throws Exception 
  {
    String[] rsp_code__req_rsp = new String[1];

    String  tran_type = tran.db.tran_type;

    tran.db.rsp_code_req_rsp = "12";

    if (tran_type.equals("51"))
    {
      tran.db.rsp_code_req_rsp = "00";
      tran.db.auth_id_rsp = getAuthIdRsp();

      tran.db.amount_tran_approved = tran.db.amount_tran_requested;
      return;
    }
    else if (!tran_type.equals("50"))
    {
      reportInvalidTranType(tran);
      return;
    }

    IAccount account = tran.mem.iss_card.getAccount(tran.db.from_account,
                                                    tran.db.account_id_1,
                                                    rsp_code__req_rsp);

    if (account == null)
    {
      // account type is required
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      return;
    }
   
    account.authorizeAndPayment(tran.db.amount_tran_requested,
                                tran.db.fee_tran_original,
                                tran.db.source_node_amount_requested,
                                tran.db.source_node_fee_original,
                                tran.db.currency_code_tran,
                                tran.db.source_node_currency_code,
                                tran_type);

    tran.db.rsp_code_req_rsp = account.getResponseCode();

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.auth_id_rsp = getAuthIdRsp();

      tran.db.from_account  = account.getType();
      tran.db.account_id_1 = account.getId();
      tran.mem.currency_code_account = account.getCurrencyCode();

      tran.mem.balances = buildBalances(account);

      tran.db.amount_tran_approved = tran.db.amount_tran_requested;
      tran.db.fee_tran_net = tran.db.fee_tran_original;
    }
  } // authorizeAndCapturePayment

  private final void authorizeAndCaptureInquiry(final Tran  tran)
                     throws Exception 
  {
    String [] rsp_code__req_rsp = new String[1];

    String  tran_type  = tran.db.tran_type;

    tran.db.rsp_code_req_rsp = "12";

    if (tran_type.equals("31")        || 
        tran_type.equals("30"))
    {
      IAccount account = tran.mem.iss_card.getAccount(tran.db.from_account,
                                                      tran.db.account_id_1,
                                                      rsp_code__req_rsp);

      if (account == null)
      {
        tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
        return;
      }

      tran.db.from_account = account.getType();
      tran.db.account_id_1 = account.getId();
      tran.mem.currency_code_account = account.getCurrencyCode();


      authorizeAndCaptureInquiryFee(tran, account);

      tran.mem.balances = buildBalances(account);
      tran.db.rsp_code_req_rsp = "00";
      tran.db.auth_id_rsp = getAuthIdRsp();
    }
    else if (tran_type.equals("39"))
    {
      IAccount [] accounts = tran.mem.iss_card.getAccounts(tran.db.from_account);

      if (accounts == null)
      {
        tran.db.rsp_code_req_rsp = Iso8583Post.RspCode.accountNotFound(tran.db.from_account);
        return;
      }

      tran.mem.additional_data = "";

      TranmgrLinkedAccountInquire struct_data = new TranmgrLinkedAccountInquire();

      for (int i=0; i < accounts.length; i++)
      {
        tran.mem.additional_data += accounts[i].getAccountDescription();

        struct_data.putRow (accounts[i].getStructAccountDescription());  // Struct
      }

      tran.db.rsp_code_req_rsp = "00";
      tran.db.auth_id_rsp = getAuthIdRsp();

      IAccount   account = tran.mem.iss_card.getAccount (tran.db.from_account,
                                                         tran.db.account_id_1,
                                                         rsp_code__req_rsp);

      authorizeAndCaptureInquiryFee(tran, account);
    }
    else if (tran_type.equals("38"))
    {
      IAccount account = tran.mem.iss_card.getAccount (tran.db.from_account,
                                                       tran.db.account_id_1,
                                                       rsp_code__req_rsp);
      if (account == null)
      {
        tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
        return;
      }

      tran.db.from_account = account.getType();
      tran.db.account_id_1 = account.getId();

      tran.mem.additional_data = account.getMiniStatement();
      tran.mem.currency_code_account = account.getCurrencyCode();

      authorizeAndCaptureInquiryFee(tran, account);

      tran.mem.balances = buildBalances(account);
      tran.db.rsp_code_req_rsp = "00";
      tran.db.auth_id_rsp = getAuthIdRsp();
    }
    else
    {
      // Unkn tran type
      if (tran.db.rsp_code_req_rsp.equals("12"))
      {
        reportInvalidTranType(tran);
      }
      return;
    }
  } // authorizeAndCaptureInquiry
  //// End of the transaction specific methods


  //// Start of the Card methods
  private final boolean isCardValid(Tran  tran)
                     throws Exception 
  {
    String [] rsp_code__req_rsp = new String[1];

    if (initCard(tran) == false)
    {
      tran.db.rsp_code_req_rsp = "56";
      return (false);
    }

    String track2_s = null;

    // Track 2 is not passed on for manually keyed entries
    if (tran.db.track2 != null && (tran.db.track2 == null || 
                                   tran.mem.pos_entry_mode == null || !tran.mem.pos_entry_mode.getPanEntryMode().equals("02")))
    {
      track2_s = (tran.db.track2.toString());
    }

    if (!tran.mem.iss_card.isValid(track2_s, tran.mem.validation_data, rsp_code__req_rsp))
    {
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      return (false);
    }

    return (true);
  } // isCardValid
  //// End of the Card methods


  //// Start of the Misc methods
  private String getAuthIdRsp()
  {
    final DateTime d = new DateTime(); 
    String         s = d.get("HHmmss");

    return (s);
  }

  private AdditionalAmounts buildBalances(final IAccount  account)
                            throws Exception 
  {
    AdditionalAmounts balances = new AdditionalAmounts();

    addBalances(balances, account);

    return (balances);
  } // buildBalances

  private void addBalances(final AdditionalAmounts  balances, final IAccount  acc)
               throws Exception 
  {
    if (balances == null)
    {
      return;
    }
    if (acc == null)
    {
      return;
    }

    double v;

    v = acc.getLedgerBalance();
    AdditionalAmount ledger    = new AdditionalAmount(acc.getType(), "01", acc.getCurrencyCode(), v);
    balances.addAdditionalAmount(ledger);

    v = acc.getAvailableAmount();
    AdditionalAmount available = new AdditionalAmount(acc.getType(), "02", acc.getCurrencyCode(), v);
    balances.addAdditionalAmount(available);
  } // addBalances

  private AdditionalAmounts buildBalances(final IAccount  from_account, final IAccount  to_account)
                            throws Exception
  {
    AdditionalAmounts balances = new AdditionalAmounts();

    addBalances(balances, from_account);
    addBalances(balances, to_account);

    return (balances);
  } // buildBalances

  private final boolean initCard(Tran  tran)
                     throws Exception 
  {
    // If the card already exists for this request (ie. the PIN or hotcard stages
    // already instantiated the Card), then just use that:
    if (tran.mem.iss_card != null)
    {
      return (true);
    }

    if (tran.db.pan == null)
    {
      return (false);
    }

    tran.mem.iss_card = (ICard)card_class.newInstance();

    if (!tran.mem.iss_card.init(tran.db.pan, tran.db.expiry_date, tran.db.card_seq_nr))
    {
      return (false);
    }

    return (true);
  } // initCard

  private void reportInvalidTranType(Tran  tran)
  {
    EventRecorder.recordEvent(new XTmTranTypeInvalid(tran.getAuthorizingTranProxy()));
  } // reportInvalidTranType

  private String determineResponseCodeFromAccount(Tran  tran, final IAccount  acc)
  {
    final String account_rsp_code = acc.getResponseCode();

    if (tran.db.rsp_code_req_rsp != null && Iso8583.RspCode.isApprove(account_rsp_code))
    {
      return (tran.db.rsp_code_req_rsp);
    }

    return (account_rsp_code);
  }

  private void checkPinRetryCountExceeded(final Tran  tran)
               throws XTmPinTriesExceeded            , XTmPinTriesExceededRepeat
  {
    final String pan = tran.db.pan;
    final String card_seq_nr = tran.db.card_seq_nr;

    if (pinvelocity_handle.isExceeded(pan, card_seq_nr))
    {
      // PIN retry count already exceeded for this card
      throw new XTmPinTriesExceededRepeat(tran.getAuthorizingTranProxy(), pinvelocity_handle.getPinTriesExceededResponseCode());
    }
  } // checkPinRetryCountExceeded

  private void checkAndIncreasePinRetryCount(final Tran  tran)
               throws XTmPinTriesExceeded              , XTmPinTriesExceededRepeat
  {
    final String pan = tran.db.pan;
    final String card_seq_nr = tran.db.card_seq_nr;

    // Add one to the PIN exceeded count
    pinvelocity_handle.add(pan, card_seq_nr);

    // After adding, check if the PIN exceeded count for this card has now exceeded the maximum allowed
    if (pinvelocity_handle.isExceeded(pan, card_seq_nr))
    {
      // Throw exception signaling that the PIN retry count has exceeded
      throw new XTmPinTriesExceeded(tran.getAuthorizingTranProxy(), pinvelocity_handle.getPinTriesExceededResponseCode());
    }
  } // checkAndIncreasePinRetryCount

  private void reverseAuth(final Tran tran, final Tran original_tran)
               throws XTmDeclineTran, Exception
  {
    final String   [] rsp_code__req_rsp = new String[1];

    String    tran_type         = null;
    String    acc_type          = null;
    String    account_id        = null;

    double    tran_amount_goods_app = 0,
              tran_amount_goods_fin = 0;
    
    double    tran_amount_c_app = 0,
              tran_amount_c_fin = 0;
    
    double    settle_amount_goods_app = 0, // settlement currency amounts (destination viewpoint)
              settle_amount_goods_fin = 0;
    
    double    settle_amount_c_app = 0,
              settle_amount_c_fin = 0;
    
    double    tran_amount_total_app = 0;
    
    double    tran_amount_cash_app = 0;
    
    double    fee_fin           = 0;
    
    double    src_app           = 0;

    double    src_cash_app      = 0;
    
    double    src_fee_fin       = 0;

    // original tran contains the amounts
    if (original_tran != null)
    {
      // use this one as it may contain amount info for partial reversal
      tran_type       = original_tran.db.tran_type;
      acc_type        = original_tran.db.from_account;
      account_id      = original_tran.db.account_id_1;
      tran_amount_total_app = original_tran.db.amount_tran_approved;
      tran_amount_cash_app = original_tran.db.amount_cash_approved;
      fee_fin         = original_tran.db.fee_tran_net     + tran.db.fee_tran_net;

      src_app         = original_tran.db.source_node_amount_approved;
      src_cash_app    = original_tran.db.source_node_cash_approved;
      src_fee_fin     = original_tran.db.source_node_fee_net     + tran.db.source_node_fee_net;
    }
    else
    {
      tran_type       = tran.db.tran_type;
      acc_type        = tran.db.from_account;
      account_id      = tran.db.account_id_1;
      tran_amount_total_app = tran.db.amount_tran_approved;
      tran_amount_cash_app = tran.db.amount_cash_approved;
      fee_fin         = tran.db.fee_tran_net;
      src_app         = tran.db.source_node_amount_approved;
      src_cash_app    = tran.db.source_node_cash_approved;
      src_fee_fin     = tran.db.source_node_fee_net;
    }

    if (!Iso8583.TranType.isDebit(tran_type) && !Iso8583.TranType.isTransfer(tran_type))
    {
      return;
    }
    
    // try and retrieve account info
    if (initCard(tran) == false)
    {
      throw new XTmCardNotFound(tran);
    }

    final IAccount   account = (tran.mem.iss_card.getAccount(acc_type,
                                                             account_id,
                                                             rsp_code__req_rsp));

    if (account == null)
    {
      // Acc type is required
      tran.db.rsp_code_req_rsp = rsp_code__req_rsp[0];
      throw new XTmIssAccountNotFound(tran.getAuthorizingTranProxy(), acc_type, account_id, tran.db.rsp_code_req_rsp);
    }

    if (tran_type.equals("01"))
    {
      tran_amount_c_app    = tran_amount_total_app;
      tran_amount_c_fin    = tran.db.amount_tran_final;
      settle_amount_c_app  = src_app;
      settle_amount_c_fin  = tran.db.source_node_amount_final;
    }
    else if (tran_type.equals("09") || tran_type.equals("02"))
    {
      tran_amount_goods_app = tran_amount_total_app - tran_amount_cash_app;
      tran_amount_goods_fin = tran.db.amount_tran_final - tran.db.amount_cash_final;
      tran_amount_c_app     = tran_amount_cash_app;
      tran_amount_c_fin     = tran.db.amount_cash_final;
      settle_amount_goods_app = src_app - src_cash_app;
      settle_amount_goods_fin = tran.db.source_node_amount_final - tran.db.source_node_cash_final;
      settle_amount_c_app     = src_cash_app;
      settle_amount_c_fin     = tran.db.source_node_cash_final;
    }
    else
    {
      tran_amount_goods_app = tran_amount_total_app;
      tran_amount_goods_fin = tran.db.amount_tran_final;
      settle_amount_goods_app = src_app;
      settle_amount_goods_fin = tran.db.source_node_amount_final;
    }

    String auth_ref_nr = null;

    if (original_tran != null)
    {
      auth_ref_nr   = original_tran.getReservedFundsAuthRefNr();
    }

    if (Iso8583.TranType.isDebit(tran_type))
    {
      // reverse auth on account object
      account.reverseAuth(auth_ref_nr,
                            tran_amount_goods_app,
                            tran_amount_goods_fin,

                            tran_amount_c_app,
                            tran_amount_c_fin,

                            tran.db.fee_tran_original,
                            fee_fin,

                            settle_amount_goods_app,
                            settle_amount_goods_fin,

                            settle_amount_c_app,
                            settle_amount_c_fin,

                            tran.db.source_node_fee_original,
                            src_fee_fin,
                            tran.db.currency_code_tran,
                            tran.db.source_node_currency_code);
      return;
    }
    else if (Iso8583.TranType.isTransfer(tran_type))
    {
      // reverse auth on account object
      ((Account)account).reverseTransferAuth(auth_ref_nr,
                                    tran_amount_goods_app,
                                    tran_amount_goods_fin,
                                    tran_amount_c_app,
                                    tran_amount_c_fin,
                                    tran.db.fee_tran_original,
                                    fee_fin,
                                    settle_amount_goods_app,
                                    settle_amount_goods_fin,
                                    settle_amount_c_app,
                                    settle_amount_c_fin,
                                    tran.db.source_node_fee_original,
                                    src_fee_fin,
                                    tran.db.currency_code_tran,
                                    tran.db.source_node_currency_code);
      return;
    }

    tran.db.rsp_code_req_rsp = determineResponseCodeFromAccount(tran, account);

    if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
    {
      tran.db.from_account  = account.getType();
      tran.db.account_id_1 = account.getId();
    }
    else
    {
      throw new XTmDeclineTran(tran, tran.db.rsp_code_req_rsp);
    }
  } // reverseAuth

  private void reverseCapture(final Tran tran, final Tran original_tran)
          throws XTmDeclineTran, Exception
  {
     // original tran contains the amounts
    String tran_type = null;

    if (original_tran != null)
    {
      tran_type = original_tran.db.tran_type;
    }
    else
    {
      tran_type = tran.db.tran_type;
    }

    // try and retrieve account info
    if (initCard(tran) == false)
    {
      throw new XTmCardNotFound(tran);
    }

    if (Iso8583.TranType.isDebit(tran_type))
    {
      reverseDebit(tran, original_tran);
    }
    else if (Iso8583.TranType.isCredit(tran_type))
    {
      reverseCredit(tran, original_tran);
    }
    else if (Iso8583.TranType.isTransfer(tran_type))
    {
      reverseTransfer(tran, original_tran);
    }
    else if (Iso8583.TranType.isInquiry(tran_type))
    {
      reverseDebit(tran, original_tran);
    }
    else if (Iso8583.TranType.isPayment(tran_type))
    {
      reversePayment(tran, original_tran);
    }
  } // reverseCapture


  final private static Class classForName(final String  className)
  {
    try
    {
      return (Class.forName(className));
    }
    catch (final ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  } // classForName

  private void addContext(AEventRecord  event, final Tran  tran, final XTmIssAccountNotFound  e)
  {
    if (event.getContext(card_ctx_class != null ? card_ctx_class : (card_ctx_class = classForName("belvidor.core.eventrecorder.contexts.CardContext"))) == null)
    {
      if (tran.mem.track2 != null)
      {
        event.addContext(new Track2Context(tran.mem.track2));
      }
      else if (tran.db.track2 != null)
      {
        event.addContext(new Track2Context(tran.db.track2));
      }
      if (tran.db.pan != null)
      {
        event.addContext(new PanContext(tran.db.pan));
      }
    }

    if (tran.mem.source_node != null)
    {
      event.addContext(tran.mem.source_node.getAsContext());
    }

    Acquirer  acquirer = Config.acquirer_mgr.get(tran.db.acquiring_inst);
    if (acquirer != null)
    {
      event.addContext(acquirer.getAsContext());
    }

    CardAcceptor  card_acceptor    = Config.card_acceptor_mgr.get(tran.db.card_acceptor_id_code);
    if (card_acceptor != null)
    {
      event.addContext(card_acceptor.getAsContext());
    }

    if (tran.db.card_acceptor_term_id != null)
    {
      event.addContext(new TerminalContext(tran.db.card_acceptor_term_id));
    }

    if (event.getContext(exception_ctx_class != null ? exception_ctx_class : (exception_ctx_class = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext"))) == null)
    {
      event.addContext(new ExceptionContext(e));
    }

    event.setDetail(0, (e.getAccountType()));
    event.setDetail(1, (e.getAccountId()));
  } // addContext
  //// End of the Misc methods



  ///////////////////////////////////////////////////////////////////
  //  Static constant members
  ///////////////////////////////////////////////////////////////////

  static Hashtable tran_types_debit = new Hashtable();
  static Hashtable tran_types_credit = new Hashtable();
  static Hashtable tran_types_inquery = new Hashtable();
  static Hashtable tran_types_payment = new Hashtable();
  static Hashtable tran_types_transfer = new Hashtable();
  static Hashtable tran_types_admin = new Hashtable();
  static
  {
    tran_types_debit.put("00",       "");
    tran_types_debit.put("01",                     "");
    tran_types_debit.put("02",                "");
    tran_types_debit.put("09",                      "");
    tran_types_debit.put("11",                   "");
    tran_types_debit.put("19",                      "");

    tran_types_credit.put("20",                        "");
    tran_types_credit.put("21",                       "");
    tran_types_credit.put("22",                        "");
    tran_types_credit.put("23",                     "");
    tran_types_credit.put("24",             "");
    tran_types_credit.put("29",                  "");

    tran_types_inquery.put("30",             "");
    tran_types_inquery.put("31",              "");
    tran_types_inquery.put("38",   "");
    tran_types_inquery.put("39",        "");

    tran_types_transfer.put("40",           "");
                                                  
    tran_types_admin.put("90",                    "");
    tran_types_admin.put("91",                   "");
    tran_types_admin.put("92",                    "");
  } // static

}
