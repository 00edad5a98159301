package belvidor.visabase12;
import belvidor.core.extract.ATranProxy;
import belvidor.core.extract.TranExtract;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.visabase12.xml.OriginalMsgFields.OriginalMsgFields;

/**
 * Interchange driver that builds Iso8583Base1 messages for the remote side from Iso8583Post
 * messages from Transaction Manager.
 */
public class VisaBase12 extends AInterchangeDriver8583
{

  protected String  acq_country_code;
  /**
   * The default returns balances. The value is compared with == against the ReturnBalances chars
   * when additional amounts are built.
   */
  protected char return_balances = VisaBase12.ReturnBalances._1_ALWAYS;

  /**
   * Settings that control whether balances are returned in responses.
   */
  protected static class ReturnBalances
  {

    /**
     * Balances are never returned in the response.
     */
    public static char _0_NEVER                  = '0';

    /**
     * Balances are returned in the response.
     */
    public static char _1_ALWAYS                 = '1';

    /**
     * Balances are not returned for cash withdrawals (transaction type 01).
     */
    public static char _2_BALANCE_ENQUIRY_ONLY   = '2';

  } // class ReturnBalances


  private Iso8583Base1 constructFuelCompletionAdviceToInterchange (IInterchange interchange, Iso8583Post msg) 
    throws Exception
  {
    // Fuel completion advice (0120)
    Iso8583Base1 msg_to_remote = new Iso8583Base1(); 
    msg_to_remote.putHeader (constructReqHeaderToRemote (msg));

    // Message types are given as the numeric value of the hex type: 288 is 0x120, the 0120 named
    // above.
    msg_to_remote.putMsgType (288);

    // DE3 (Processing Code), with the transaction type set to 00.
    ProcessingCode proc_code = msg.getProcessingCode();
    proc_code.putTranType ("00");
    msg_to_remote.putProcessingCode (proc_code);

    msg_to_remote.copyFieldFrom (2,  msg); // pan
    msg_to_remote.copyFieldFrom (4,  msg); // tran amt
    msg_to_remote.copyFieldFrom (7,  msg); // transmission date time
    msg_to_remote.copyFieldFrom (11, msg); // sys trace audit nmr
    msg_to_remote.copyFieldFrom (18, msg); // MCC
    msg_to_remote.copyFieldFrom (25, msg); // POS Condition code
    msg_to_remote.copyFieldFrom (32, msg); // Acq Inst ID
    msg_to_remote.copyFieldFrom (33, msg); // Forw Inst ID
    msg_to_remote.copyFieldFrom (49, msg); // Tran currency code

    constructAcquiringInstIdCodeFromUserParamToInterchange (msg, msg_to_remote);
    constructPosEntryModeToRemote (msg, msg_to_remote);
    constructAdditionalPosInfoToRemote (msg, msg_to_remote);

    constructSmsPrivateUseDataToInterchange (msg, msg_to_remote);

    StructuredData struct_data = msg.getStructuredData();

    if (struct_data != null)
    {
      String xml_string = struct_data.get ("Visa:OriginalMsgFields");

      if (xml_string != null)
      {
        OriginalMsgFields orig_msg_fields = null;

        orig_msg_fields = 
          (OriginalMsgFields)belvidor.visabase12.xml.OriginalMsgFields.ObjectFactory.createObjectFromString (xml_string);

        if (orig_msg_fields != null)
        {
          // xml --> 0100 fields
          msg_to_remote.putField (14,  orig_msg_fields.getOriginal_0100_Fields().getDE14 ());
          msg_to_remote.putField (20,  orig_msg_fields.getOriginal_0100_Fields().getDE20 ());
          msg_to_remote.putField (23,  orig_msg_fields.getOriginal_0100_Fields().getDE23 ());
          msg_to_remote.putField (37,  orig_msg_fields.getOriginal_0100_Fields().getDE37 ());
          msg_to_remote.putField (41,  orig_msg_fields.getOriginal_0100_Fields().getDE41 ());
          msg_to_remote.putField (42,  orig_msg_fields.getOriginal_0100_Fields().getDE42 ());
          msg_to_remote.putField (43,  orig_msg_fields.getOriginal_0100_Fields().getDE43 ());
          msg_to_remote.putField (48,  orig_msg_fields.getOriginal_0100_Fields().getDE48 ());

          // DE55 and DE134 are held as hex in the XML and converted to binary. The null check
          // keeps Convert from being given a missing value.
          if (orig_msg_fields.getOriginal_0100_Fields().getDE55() != null)
            msg_to_remote.putField (55,  Convert.fromHexToBin (orig_msg_fields.getOriginal_0100_Fields().getDE55()));

          msg_to_remote.putField (59,  orig_msg_fields.getOriginal_0100_Fields().getDE59 ());


          // If field 126.12 or 126.13 is present, build the
          // Visa private use fields.
          if (orig_msg_fields.getOriginal_0100_Fields().getDE12612 () != null
            || orig_msg_fields.getOriginal_0100_Fields().getDE12613 () != null)
          {
            VisaPrivateUseFields vpuf = new VisaPrivateUseFields();

            if (orig_msg_fields.getOriginal_0100_Fields().getDE12612 () != null)
              vpuf.putField (12, orig_msg_fields.getOriginal_0100_Fields().getDE12612 ());

            if (orig_msg_fields.getOriginal_0100_Fields().getDE12613 () != null)
              vpuf.putField (13, orig_msg_fields.getOriginal_0100_Fields().getDE12613 ());

            msg_to_remote.putVisaPrivateUseFields (vpuf);
          }

          msg_to_remote.putField (130, orig_msg_fields.getOriginal_0100_Fields().getDE130());
          msg_to_remote.putField (131, orig_msg_fields.getOriginal_0100_Fields().getDE131());
          msg_to_remote.putField (132, orig_msg_fields.getOriginal_0100_Fields().getDE132());

          if (orig_msg_fields.getOriginal_0100_Fields().getDE134() != null)
            msg_to_remote.putField (134, Convert.fromHexToBin (orig_msg_fields.getOriginal_0100_Fields().getDE134()));
          
          msg_to_remote.putField (135, orig_msg_fields.getOriginal_0100_Fields().getDE135());
          msg_to_remote.putField (136, orig_msg_fields.getOriginal_0100_Fields().getDE136());
          msg_to_remote.putField (137, orig_msg_fields.getOriginal_0100_Fields().getDE137());
          msg_to_remote.putField (138, orig_msg_fields.getOriginal_0100_Fields().getDE138());
          msg_to_remote.putField (144, orig_msg_fields.getOriginal_0100_Fields().getDE144());
          msg_to_remote.putField (145, orig_msg_fields.getOriginal_0100_Fields().getDE145());
          msg_to_remote.putField (146, orig_msg_fields.getOriginal_0100_Fields().getDE146());
          msg_to_remote.putField (147, orig_msg_fields.getOriginal_0100_Fields().getDE147());
          msg_to_remote.putField (148, orig_msg_fields.getOriginal_0100_Fields().getDE148());
          msg_to_remote.putField (149, orig_msg_fields.getOriginal_0100_Fields().getDE149());

          // xml --> 0110 fields
          msg_to_remote.putField (38,  orig_msg_fields.getOriginal_0110_Fields().getDE38 ());
        } // orig_msg_fields != null
      } // xml_string != null
    } // struct_data != null

    // custom payment service data from the echo data
    if (msg.isFieldSet (59))
    {
      EchoDataSink echo_data = null;
      echo_data = new EchoDataSink();
      echo_data.fromMsg (msg.getField(59));

      CustomPaymentService cps = new CustomPaymentService();

      if (echo_data.isFieldSet ("Authorisation characteristics") )
        cps.putField (1,
          echo_data.getField ("Authorisation characteristics"));

      if (echo_data.isFieldSet ("Transaction id"))
        cps.putField (2,
          echo_data.getField ("Transaction id") );

      msg_to_remote.putCustomPaymentService (cps);
    }


    // The switch key is stored under the outgoing STAN, which is the value copied from field 11.
    insertSwitchKeyIntoHashTable (msg, msg_to_remote.getField(11));
    return msg_to_remote;
  }


  /**
   * Construct Card Activation Authorisation Request to Interchange.
   */
  protected Iso8583Base1 constructCardActivationAuthReqToInt (IInterchange interchange, Iso8583Post msg) 
    throws Exception
  {
    Iso8583Base1 msg_to_remote = new Iso8583Base1();
    msg_to_remote.putHeader (constructReqHeaderToRemote (msg));

    // 256 is 0x100, so this request goes out as a 0100. constructRetrievalRefNrToInterchange
    // treats this type separately.
    msg_to_remote.putMsgType (256);

    // Both echo data views stay null without field 59, and the helpers below receive them as they
    // are.
    EchoDataSource echo_data = null;
    if (msg.isFieldSet (59))
    {
      echo_data = new EchoDataSource();
      echo_data.fromMsg (msg.getField (59));
    }

    EchoDataSink echo_data_sink = null;
    if (msg.isFieldSet (59))
    {
      echo_data_sink = new EchoDataSink();
      echo_data_sink.fromMsg (msg.getField (59));
    }

    msg_to_remote.copyFieldFrom (2,  msg); // Pan
    msg_to_remote.copyFieldFrom (4,  msg); // Trans Amount
    msg_to_remote.copyFieldFrom (7,  msg); // Transmission DateTime
    msg_to_remote.copyFieldFrom (11, msg); // STAN
    msg_to_remote.copyFieldFrom (14, msg); // Expiry Date
    msg_to_remote.copyFieldFrom (23, msg); // Card Seq Nmbr
    msg_to_remote.copyFieldFrom (32, msg); // Acq Inst ID Code
    msg_to_remote.copyFieldFrom (33, msg); // Fwd Inst ID Code
    msg_to_remote.copyFieldFrom (35, msg); // Track2
    msg_to_remote.copyFieldFrom (49, msg); // Tran Ccy Code
    msg_to_remote.copyFieldFrom (90, msg); // Orig Data Elts

    constructCardActivationProcessingCodeToInterchange (msg, msg_to_remote);
    constructAcquiringInstIdCodeToInterchange (msg, msg_to_remote);

    constructCardActivationPOSConditionCodeToInterchange (msg, msg_to_remote);
    constructRetrievalRefNrToInterchange (msg, msg_to_remote, echo_data_sink);
    constructCardAcceptorTermIdToInterchangeSink (msg, msg_to_remote);
    constructCardAcceptorIdCodeToInterchangeSink (msg, msg_to_remote);
    constructCardAcceptorNameLocationToInterchangeSink (msg, msg_to_remote);

    constructNationalPosGeoDataToRemote (msg, msg_to_remote);

    insertSwitchKeyIntoHashTable (msg, msg.getField (11)); // stan

    return msg_to_remote;
  }


  /**
   * Construct Card Activation Reversal Request to Interchange.
   */
  protected Iso8583Base1 constructCardActivationRevReqToInt (IInterchange interchange, Iso8583Post msg) 
    throws Exception
  {
    Iso8583Base1 msg_to_remote = new Iso8583Base1();
    msg_to_remote.putHeader (constructReqHeaderToRemote (msg));

    // 1024 is 0x400, so the reversal request goes out as a 0400.
    msg_to_remote.putMsgType (1024);

    msg_to_remote.copyFieldFrom (2,  msg); // PAN
    msg_to_remote.copyFieldFrom (7,  msg); // Trans DT Time
    msg_to_remote.copyFieldFrom (11, msg); // STAN
    msg_to_remote.copyFieldFrom (14, msg); // Expiry Date
    msg_to_remote.copyFieldFrom (23, msg); // Card Seq Nmbr
    msg_to_remote.copyFieldFrom (32, msg); // Acq Inst ID
    msg_to_remote.copyFieldFrom (33, msg); // Fwd Inst ID
    msg_to_remote.copyFieldFrom (37, msg); // RRN
    msg_to_remote.copyFieldFrom (90, msg); // Orig Data Elts

    EchoDataSource echo_data = null;
    if (msg.isFieldSet (59))
    {
      echo_data = new EchoDataSource();
      echo_data.fromMsg (msg.getField (59));
    }

    EchoDataSink echo_data_sink = null;
    if (msg.isFieldSet (59))
    {
      echo_data_sink = new EchoDataSink();
      echo_data_sink.fromMsg (msg.getField (59));
    }

    constructCardActivationProcessingCodeToInterchange (msg, msg_to_remote);
    constructAcquiringInstIdCodeToInterchange (msg, msg_to_remote);
    constructCardActivationPOSConditionCodeToInterchange (msg, msg_to_remote);
    constructRetrievalRefNrToInterchange (msg, msg_to_remote, echo_data_sink);
    constructCardAcceptorTermIdToInterchangeSource (msg, msg_to_remote, echo_data);
    constructCardAcceptorIdCodeToInterchangeSource (msg, msg_to_remote, echo_data);
    constructCardAcceptorNameLocationToInterchangeSink (msg, msg_to_remote);
    constructNationalPosGeoDataToRemote (msg, msg_to_remote);

    return msg_to_remote;
  }


  /**
   * Construct the processing code for a response message from Transaction Manager to the Interchange.
   */
  protected void constructProcessingCodeResponseToInterchange (
    Iso8583Post       msg_from_tm,      
    Iso8583Base1      msg_to_int, EchoDataSource echo_data)
  throws Exception
  {
    // Precedence is the echoed processing code first (unless in legacy mode), then the 21/6500
    // rewrite, then the default mapping.
    if (!legacyResponseProcessingCode()
    &&  (echo_data != null && echo_data.isFieldSet ("Processing Code")))
    {
      msg_to_int.putField (3, echo_data.getField ("Processing Code"));
    } else
    // tran type 21 with extended tran type 6500 and no echo data goes out as tran type 28
    if ("21".equals (msg_from_tm.getProcessingCode().getTranType())
      && "6500".equals (msg_from_tm.getPrivField (33))
      && !msg_from_tm.isFieldSet (59))
    {
      // A new ProcessingCode is built from the string form, so the tran type change goes only into
      // the outgoing message.
      ProcessingCode proc_code_to_int = new ProcessingCode (msg_from_tm.getProcessingCode().toString());
      proc_code_to_int.putTranType ("28");
      msg_to_int.putProcessingCode (proc_code_to_int);
    } else
    {
      constructProcessingCodeToInterchange (msg_from_tm, msg_to_int);
    }

  } // constructProcessingCodeResponseToInterchange
   

  /**
   * Construct the acquiring institution country code (field 19) sent to the Interchange,
   * using the value configured against the interchange.
   */
  protected void constructAcquiringInstIdCodeFromUserParamToInterchange (Iso8583Post msg, Iso8583Base1 msg_to_interchange) 
    throws Exception
  {
    // Field 19 is always taken from the configured country code, whatever the incoming message
    // holds.
    msg_to_interchange.putField (19, acq_country_code);
  }


  /**
   * Construct the reversed transaction fee, only for ATM transactions or
   * when the fee should be sent.
   *
   * @param msg               incoming message
   * @param msg_to_interchange outgoing message to be sent to the remote node
   * @throws Exception
   */
  private void constructConditionalAmountTransactionFeeToInterchangeRev (Iso8583Post msg, Iso8583Base1 msg_to_interchange) 
    throws Exception
  {
    // Otherwise field 28 is left out of the reversal.
    if (isAtm (msg) || shouldSendTranAmountFee (msg))
    {
      constructAmountTransactionFeeToInterchangeRev (msg, msg_to_interchange);
    }
  }


  /**
   * Figure out transaction amount fee sign and value
   *
   * @param msg               incoming message
   * @param msg_to_interchange outgoing message to be sent to the remote node
   * @throws Exception
   */
  private void constructAmountTransactionFeeToInterchangeRev (Iso8583Post msg, Iso8583Base1 msg_to_interchange) 
    throws Exception
  {
    if (msg.isFieldSet (28))
    {
      // if amount is zero, simply make it a credit fee
      if ("00000000".equals (msg.getField (28).substring (1)))
      {
        msg_to_interchange.putField (28, new SignedAmount ("C", "00000000").toString());
      } 
      else 
      {
        // reverse fee sign
        SignedAmount tran_fee = new SignedAmount (msg.getField (28));
        String sign = tran_fee.getSign();
        String amount = tran_fee.getAmount();

        // Flipping the sign reverses the fee. C00000150 goes out as D00000150, and D00000150 (or
        // any sign other than C) goes out as C00000150.
        if (sign.equals ("C"))
        {
          sign = "D";
        } else
        {
          sign = "C";
        }

        String tran_fee_str = new SignedAmount (sign, amount).toString();
        msg_to_interchange.putField (28, tran_fee_str);
      }
    }
  }


  protected void constructTrack2DataToInterchange (Iso8583Post msg,     Iso8583Base1 msg_to_interchange) 
    throws Exception
  {
    if (msg.isFieldSet (35))
    {
      // String.trim strips leading and trailing spaces and control characters from the track 2
      // data.
      msg_to_interchange.putField (35, msg.getField (35).trim());
    }
  }


  protected void constructRetrievalRefNrToInterchange (
    Iso8583Post       msg_from_tm, 
    Iso8583Base1      msg_to_int, EchoDataSink echo_data)
  throws Exception
  {
    // A 0100 (type 256) never takes its RRN from echo data or field 90; it is always calculated
    // from its own fields 7 and 11. Other types use the echo data value first.
    if (echo_data != null && (256 != msg_from_tm.getMsgType()))
    {
      msg_to_int.putField (37, echo_data.getField ("Retrieval reference number"));
    } 
    else
    {
      String tdt;
      String stan;

      // Without echo data, a message carrying original data elements gets its RRN calculated from
      // the original transmission date time and trace number rather than its own.
      if ((msg_from_tm.isFieldSet (90))
      && (256 != msg_from_tm.getMsgType()))
      {
        OriginalDataElements ode = msg_from_tm.getOriginalDataElements();
        tdt  = ode.getTransmissionDateTime();
        stan = ode.getSysTraceAuditNr();
      } 
      else
      {
        tdt  = msg_from_tm.getField (7);
        stan = msg_from_tm.getField (11);
      }

      msg_to_int.putField (37, calculateRetrievalRefNr (tdt, stan));
    }

    // incremental authorisation: take the retrieval reference number from the echo data
    if (msg_from_tm.isPrivFieldSet (22))
    {
      String data = msg_from_tm.getStructuredData().get ("IncAuth");

      if (data != null)
      {
        echo_data.fromMsg (msg_from_tm.getField (59));
        String rrn = echo_data.getField (EchoDataSink.Field.RET_REF_NO);

        if (rrn != null)
        {
          msg_to_int.putField (37, rrn);
        }
      }
    }

  }


  /**
   * Extracts the run-time parameters configured against the interchange.
   * The parameters are separated by spaces.
   *
   * @throws XBelvidor if no run-time parameters have been configured
   */
  public String[] extractParams (IInterchange interchange) 
    throws XBelvidor
  {
    // A missing user parameter raises XParamError instead of returning an empty array.
    if (interchange.getUserParameter() == null)
    {
      throw new XParamError (
        interchange.getName(), 
        "Run-time parameters have probably not been configured for the " + interchange.getName() + " interchange.  Please refer to the user guide.");
    }

    return parseSeparatorString (interchange.getUserParameter(), " ");
  }


  protected String constructPinManagementRspCodeToInterchange (
    Iso8583Post msg,
    Iso8583Base1 msg_to_interchange,
    EchoDataSource echo_data)
  throws Exception
  {
    // Field 39 must be set, because rsp_code is dereferenced below when no issuer mapping exists.
    String rsp_code         = msg.getField (39);
    String rsp_mapping      = Mappings.mapIssuerRspCodeToVisa (rsp_code);

    // if there's no rsp code mapping
    if (rsp_mapping == null)
    {
      // With no issuer mapping, an approval maps to 00 only when the outgoing type is 1040.
      // Otherwise it becomes 85.
      if (rsp_code.equals ("00"))
      {
        if (msg_to_interchange.getMsgType() == 1040)
          rsp_mapping = "00";
        else
          rsp_mapping = "85";
      }
      else
      {
        // map differently for different message types
        switch (msg.getMsgType())
        {
          case (1552):
          {
            // Only 01 and 02 are handled as referrals; all other codes use the 0110 mapping.
            if (!"01".equals (rsp_code) && !"02".equals (rsp_code))
            {
              rsp_mapping = Mappings.mapRspCodeToVisa0110 (rsp_code);
            } else
            {
              // referrals
              rsp_mapping = determineReferralResponseCodeToInterchange 
                (msg, rsp_code, echo_data);
            }
          }
          break;

          // 1584 always gets 00, whatever the issuer code.
          case (1584):
          {
            rsp_mapping = "00";
          }
          break;

          default:
          {
            rsp_mapping = Mappings.mapRspCodeToVisa0110 (rsp_code);
          }

        } // switch msg.getMsgType ()

      } // else rsp_code from issuer is non-zero
    } // rsp_mapping == null

    msg_to_interchange.putField (39, rsp_mapping);
    return rsp_mapping;

  } // constructPinManagementRspCodeToInterchange


  /**
   * Construct the service restriction code field.
   *
   * @param msg_from_tm      the message from Transaction Manager
   * @param msg_to_int       the message being constructed for Interchange
   *
   * @exception Exception    thrown by called methods
   */
  protected void constructServiceRestrictionCodeToInterchange (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) 
    throws Exception
  {
    // Field 40 goes out only when the message is not a 0400 (1024) and field 35 is absent.
    if (msg_from_tm.isFieldSet (40))
    {
      // not sent in 0400 messages
      if (1024 == msg_to_int.getMsgType())
      {
        return;
      }
      
      // only sent when there is no track 2 data
      if (!msg_from_tm.isFieldSet (35))
      {
          msg_to_int.copyFieldFrom (40, msg_from_tm);
      }
    }
  }

  
  /**
   * Construct the additional amounts field.  Or rather, only send
   * the field if there's something to send.
   *
   * @param msg_from_tranmgr
   * @param msg_to_interchange
   * @param echo_data
   * 
   * @throws Exception
   */
  protected void constructAdditionalAmountsToInterchange (
    Iso8583Post       msg_from_tranmgr, 
    Iso8583Base1      msg_to_interchange, EchoDataSource echo_data)
  throws Exception
  {
    if (!msg_from_tranmgr.isFieldSet (54))
    {
      return;
    }

    String tran_type                  = msg_from_tranmgr.getProcessingCode().getTranType();
    String extended_tran_type         = msg_from_tranmgr.getPrivField ( 33 );
    AdditionalAmounts add_amounts_from_tm = msg_from_tranmgr.getAdditionalAmounts();

    // which fields do we send out?
    AdditionalAmounts add_amounts_to_remote 
        = new AdditionalAmounts();
    AdditionalAmount  add_amount = null;

    // Field 39 must be set, because it is dereferenced below.
    String rsp_code = msg_from_tranmgr.getField (39);

    // balances are never returned
    if (return_balances == VisaBase12.ReturnBalances._0_NEVER)
    {
      return;
    }

    // partial approval: return the original transaction amount
    if (rsp_code.equals ("10") && echo_data != null  )
    {
      String original_amount = echo_data.getField ("Amount Transaction");

      add_amount = new AdditionalAmount ("00", "57", msg_from_tranmgr.getField (49), "C", original_amount);

      add_amounts_to_remote.addAdditionalAmount (add_amount);
      msg_to_interchange.putAdditionalAmounts (add_amounts_to_remote);
      return;
    }

    // only approved responses carry balances
    if (!rsp_code.equals ("00"))
    {
      return;
    }

    // tran type 21 with extended tran type 6500: send the available balance
    add_amount = add_amounts_from_tm.searchAdditionalAmount (null, "02", null);

    if (add_amount != null
     && ("21".equals (tran_type))
     && ("6500".equals (extended_tran_type)))
    {
      // change the account type and amount type
      add_amount.putAccountType ("28");
      add_amount.putAmountType ("00");
      add_amounts_to_remote.addAdditionalAmount (add_amount);
    }

    // Only tran types 01, 30, 31 and 21 carry balances.
    if (!tran_type.equals ("01")
      && !tran_type.equals ("30")
      && !tran_type.equals ("31")
      && !tran_type.equals ("21"))
    {
      return;
    }

    // no balances for cash withdrawals when only balance enquiries return them
    if (tran_type.equals ("01")
      && return_balances == VisaBase12.ReturnBalances._2_BALANCE_ENQUIRY_ONLY)
    {
      return;
    }

    PosDataCode pdc = msg_from_tranmgr.getPosDataCode();
    if (pdc == null)
      return;

    pdc.getTerminalType();
    if (!pdc.getTerminalType().equals ("02")
      && !pdc.getTerminalType().equals ("01"))
    {
      return;
    }

    // The from-account comes from the outgoing message, so its processing code must already be
    // built before this method runs. Every balance sent below takes that account type.
    String processing_code_account_from = msg_to_interchange.getProcessingCode().getFromAccount();

    // amount type 01, any account type
    add_amount = add_amounts_from_tm.searchAdditionalAmount (null, "01", null);

    if (add_amount != null)
    {
      // For account type 30, amount types 01 and 02 are swapped. Every other account type keeps
      // its amount type.
      if (add_amount.getAccountType().equals ("30"))
      {
        // account type 30: send as amount type 02
        add_amount.putAmountType ("02");
      }

      add_amount.putAccountType (processing_code_account_from);
      add_amounts_to_remote.addAdditionalAmount (add_amount);
    }

    // amount type 02, any account type
    add_amount = add_amounts_from_tm.searchAdditionalAmount (null, "02", null);

    if (add_amount != null)
    {
      if (add_amount.getAccountType().equals ("30"))
      {
        // account type 30: send as amount type 01
        add_amount.putAmountType ("01");
      }

      add_amount.putAccountType (processing_code_account_from);
      add_amounts_to_remote.addAdditionalAmount (add_amount);
    }

    // account type 30, amount type 90: send as amount type 01
    add_amount = add_amounts_from_tm.searchAdditionalAmount ("30", "90", null);

    if (add_amount != null)
    {
      add_amount.putAmountType ("01");
      add_amount.putAccountType (processing_code_account_from);
      add_amounts_to_remote.addAdditionalAmount (add_amount);
    }

    // account type 30, amount type 91: send as amount type 02
    add_amount = add_amounts_from_tm.searchAdditionalAmount ("30", "91", null);

    if (add_amount != null)
    {
      add_amount.putAmountType ("02");
      add_amount.putAccountType (processing_code_account_from);
      add_amounts_to_remote.addAdditionalAmount (add_amount);
    }

    // Nothing collected above is sent unless the method reaches this point. The tran type 21/6500
    // entry is therefore dropped when a later check returns early, for example when there is no
    // POS data code or the terminal type is not 01 or 02.
    if (add_amounts_to_remote.getNrAdditionalAmounts() > 0)
    {
      msg_to_interchange.putAdditionalAmounts (add_amounts_to_remote);
    }

  } // constructAdditionalAmountsToInterchange

  /**
   * Construct the Other Amounts field.
   *
   * @param msg_from_tm      the message from Transaction Manager
   * @param msg_to_int       the message being constructed for Interchange
   *
   * @exception Exception    thrown by called methods
   */
   protected void constructOtherAmountsToInterchange (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) 
     throws Exception
   {
     // A reversal of tran type 09 sends the cash requested amount of the original transaction
     // instead of an amount type 40 entry. Private field 11 must hold the original transaction
     // number as digits, or parseLong throws NumberFormatException.
     if(isReversalMsgType(msg_from_tm) && msg_from_tm.getProcessingCode().getTranType().equals ("09") )
     {
       long original_tran_nr = Long.parseLong (msg_from_tm.getPrivField (11));
       ATranProxy original_tran = TranExtract.getTran (original_tran_nr);
    
       double original_cash_requested = original_tran.getAmountCashRequested ();
       OtherAmounts other_amounts = new OtherAmounts();

       other_amounts.putField (
         OtherAmounts.Field.AMOUNT_TRAN,
         Convert.fromDoubleToUnsignedLongString (original_cash_requested, 12));

       msg_to_int.putOtherAmounts (other_amounts);
    
       return;
     }

     OtherAmounts other_amounts = new OtherAmounts();
     AdditionalAmounts add_amounts = msg_from_tm.getAdditionalAmounts();

     // Without field 54 or an amount type 40 entry, no other amounts field is sent.
     if (add_amounts == null)
       return;

     AdditionalAmount add_amount = add_amounts.searchAdditionalAmount (null, "40", null);

     if (add_amount == null)
       return;

     other_amounts.putField (
         OtherAmounts.Field.AMOUNT_TRAN, 
         add_amount.getAmount());

     msg_to_int.putOtherAmounts (other_amounts);
   }

}
