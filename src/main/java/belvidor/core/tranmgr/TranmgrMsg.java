/*
 * Extends the ISO 8583 message with input validation, ICC chip-data handling, amount helpers and
 * default field values for the transaction manager. fromMsg stores the raw bytes and the unpack
 * time, parses through the superclass, and then runs validateAsInput. validateAsInput dispatches
 * on the message type to a per-type method that checks required fields, track 2, transaction type
 * ranges and ICC data, and afterwards checks the formats of the date and time fields. Three static
 * flags are read from system properties once, when the class loads; they relax ICC, track 2 and
 * date-local checking. Other methods rewrite chip entry modes as magnetic stripe, merge response
 * ICC data into request ICC data, and fill absent fields with defaults before use.
 */
package belvidor.core.tranmgr;

import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrIccDataNotPresent;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;

class TranmgrMsg extends Iso8583Post
{

  /**
   * Returned by isIccDataValidationRequired. While it is false, both validateIcc_Request and
   * validateIcc_Response return at once, so neither the structure of 127.25 nor the required chip
   * tags are checked.
   */
  private static boolean should_validate_icc_data = true;
  /**
   * When true, validateTrack2 checks that the track parses and that its PAN is valid, and skips
   * the expiry date, service restriction code and country code checks.
   */
  private static boolean relaxed_track2_validation = false;
  /**
   * When true, validateAsInput skips the MMDD format check on field 13 only; fields 15 and 16 are
   * still checked.
   */
  private static boolean relaxed_date_local_tran_validation = false;

  /**
   * Runs once, when the class is initialised, so a property changed later has no effect on running
   * code. Boolean.getBoolean is true only when the named system property exists and equals "true",
   * ignoring case; an absent property therefore keeps the strict checks.
   */
  static
  {
    should_validate_icc_data = !SystemProperties.shouldDisableIccDataValidation();

    relaxed_track2_validation = Boolean.getBoolean("belvidor.tranmgr.relaxed_track2_validation");

    relaxed_date_local_tran_validation = Boolean.getBoolean("belvidor.tranmgr.relaxed_date_local_tran_validation");
  }

  /**
   * Adds two lookups on the two-character transaction type from the processing code. Each lookup
   * asks whether the code appears in a fixed deny table.
   */
  public static class TranType extends Iso8583Post.TranType
  {
    /**
     * Returns false only for a code listed in tran_types_not_allowed_for_accountbased_tran, so any
     * unlisted or unknown code, such as "00", gives true. A null code makes Hashtable.containsKey
     * throw NullPointerException.
     */
    public static boolean isValidForAccountBasedTran(final String tran_type)
    {
      if (tran_types_not_allowed_for_accountbased_tran.containsKey(tran_type))
      {
        return false;
      }
      else
      {
        return true;
      }
    }

    /**
     * Same test against tran_types_not_allowed_for_standin: "04" gives false and "01" gives true.
     * A null argument throws NullPointerException from Hashtable.
     */
    public static boolean isStandinAllowed(final String tran_type)
    {
      if (tran_types_not_allowed_for_standin.containsKey(tran_type))
      {
        return false;
      }
      else
      {
        return true;
      }
    }

    /*_________________________________________________________________________
       Private Items
    _________________________________________________________________________*/
    private static Hashtable tran_types_not_allowed_for_standin = new Hashtable();

    /**
     * Static initialisers run in textual order, so the table declared just above already exists
     * when this block fills it. Moving the block above the declaration would fail on a null table.
     * Each key is stored as its own value, so the table acts only as a set.
     */
    static
    {
      tran_types_not_allowed_for_standin.put("04", "04");
      tran_types_not_allowed_for_standin.put("05", "05");
      tran_types_not_allowed_for_standin.put("06", "06");
      tran_types_not_allowed_for_standin.put("07", "07");
      tran_types_not_allowed_for_standin.put("10", "10");
      tran_types_not_allowed_for_standin.put("19", "19");
      tran_types_not_allowed_for_standin.put("12", "12");
      tran_types_not_allowed_for_standin.put("25", "25");
      tran_types_not_allowed_for_standin.put("32", "32");
      tran_types_not_allowed_for_standin.put("42", "42");
      tran_types_not_allowed_for_standin.put("52", "52");
    }

    /**
     * Declared before its filling block, for the same initialisation-order reason as the standin
     * table.
     */
    private static Hashtable tran_types_not_allowed_for_accountbased_tran = new Hashtable();

    static
    {
      tran_types_not_allowed_for_accountbased_tran.put("37", "37");
      tran_types_not_allowed_for_accountbased_tran.put("39", "39");
      tran_types_not_allowed_for_accountbased_tran.put("90", "90");
      tran_types_not_allowed_for_accountbased_tran.put("92", "92");
    }
  }


  /*______________________________________________________________________________________________________________

  Misc.
  ______________________________________________________________________________________________________________*/

  /**
   * Don't call this method directly!
   */
  private final void validateAsInput_0100_AuthReq(final Node node)
    throws XBelvidor
  {
    // Each check throws XTmFieldNotPresent for the first absent field, so the order of these calls
    // decides which field is reported when several are missing.
    checkFieldPresence(node,  3); //processing code
    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 12); //time local
    checkFieldPresence(node, 13); //date local
    checkFieldPresence(node, 22); //pos entry mode
    checkFieldPresence(node, 25); //pos condition code
    checkFieldPresence(node, 41); //terminal id
    checkFieldPresence(node, 42); //card acceptor id
    checkFieldPresence(node, 43); //card acceptor name
    checkFieldPresence(node, 49); //currency code tran
    checkFieldPresence(node, 123); //pos data code

    // Private field 127.2 is required by every per-type validator in this class.
    checkPrivFieldPresence(node, 2);

    if (isFieldSet(35))
    {
      /* if track2 data is present, then make sure
       * that it is in the correct format
       */
      validateTrack2(node);
    }

    // Reads the transaction type from field 3, whose presence was checked above.
    String tran_type = this.getProcessingCode().getTranType();
    validateFinancialTranTypeRequest(node, tran_type);

    // Only type "50" needs extra data: field 98, or field 103 together with 127.19, or 127.23, as
    // tested by enoughInfoForPaymentsTransaction.
    if( Iso8583.TranType.isPayment(tran_type))
    {
        //special case - payment transactions
        if (tran_type.equals("50") && ( !enoughInfoForPaymentsTransaction() ) )
        {
          throw new XTmPaymentReqFieldNotPresent(node, this);
        }
    }

    // A null 127.33 passes; otherwise it must parse as a number between 6000 and 9999 inclusive.
    validateFinancialExtendedTranTypeRequest(node, this.getPrivField(33));

    // When field 50 is set, fields 5, 9 and 16 become required. Field 28 then requires 29, and
    // field 30 requires 31.
    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }

    // At reconciliation granularity 2, the node needs field 32 on this message.
    if (node.getReconGranularity() == 2)
    {
      checkFieldPresence(node, 32);
    }

    // Field 52 set makes field 26 mandatory.
    if (isFieldSet(52))
    {
      checkFieldPresence(node, 26);
    }

    // Runs last. It checks ICC data only when validation is enabled and isIccChipTransaction is
    // true, meaning a chip entry mode together with 127.25.
    validateIcc_Request(node);
  }


  /**
   * Don't call this method directly!
   */
  private final void validateAsInput_0110_AuthReqRsp(final Node node)
    throws XBelvidor
  {
    // A response needs only field 39 and 127.2, plus the field 50 rules. The ICC check verifies
    // only that a present 127.25 parses down to IccData.
    checkFieldPresence(node, 39);

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }

    validateIcc_Response(node);
  }

  /**
   * Does nothing when the sink node declines the mapping, and throws XInputParameterError for a
   * null sink. Otherwise it rewrites entry mode "05" or "07" to "90" and "95" to "02", rewrites
   * card data input mode "5" or "7" to "2", and clears 127.25. For example, a chip read with entry
   * mode "05" and input mode "5" leaves as "90", "2" and no ICC data.
   */
  public void mapIccToMagStripe(SinkNode sink_node)
    throws Exception
  {
    if (sink_node == null)
    {
      throw new XInputParameterError("mapIccToMagStripe", "tran", null);
    }

    if ( !sink_node.shouldMapIccToMagstripe())
    {
      //do nothing
      return;
    }

    //f22:pos_entry_mode
    PosEntryMode pem = this.getPosEntryMode();
    // PAN entry modes outside "05", "07" and "95" keep their value.
    String pam_str = pem.getPanEntryMode();
    if (pam_str.equals("05") ||
        pam_str.equals("07"))
    {
      //change to a magstripe transaction
      pem.putPanEntryMode("90");
    }
    else if (pam_str.equals("95"))
    {
      //change to a magstripe transaction
      pem.putPanEntryMode("02");
    }
    // Written back even when nothing changed, so field 22 ends up holding the object as edited
    // above.
    putPosEntryMode(pem);

    //f123:pos_data_code
    PosDataCode pdc = this.getPosDataCode();
    String cdim = pdc.getCardDataInputMode();
    if (cdim.equals("5"))
    {
      pdc.putCardDataInputMode("2");
    }

    // cdim is read once before both tests, so at most one of them can match; both lead to "2".
    if (cdim.equals("7"))
    {
      pdc.putCardDataInputMode("2");
    }
    putPosDataCode(pdc);

    //f127.25: remove the ICC data
    clearPrivField(25);

  }

  /**
   * Each layer of 127.25 is checked in turn: the structured wrapper, IccData, then IccRequest. A
   * parse failure or a null layer throws XTmIccDataInvalid naming that layer, so an unreadable
   * 127.25 reports "StructuredIccData".
   */
  private void validateIcc_Request(final Node node)
    throws XTmIccDataInvalid,
    XTmIccFieldNotPresent,
    XFieldUnableToConstruct
  {
    if ( !isIccDataValidationRequired())
    {
      //do nothing
      return;
    }

    if ( !isIccChipTransaction())
    {
      return;
    }

    StructuredIccData struct_icc_data = null;

    try
    {
      struct_icc_data = getStructuredIccData();
    }
    catch (XBelvidor e)
    {
      // The parse exception is replaced by one naming the layer; its own message is not kept.
      throw new XTmIccDataInvalid(node, this, "StructuredIccData");
    }

    if (struct_icc_data == null)
    {
      throw new XTmIccDataInvalid(node, this, "StructuredIccData");
    }

    IccData icc_data = struct_icc_data.getIccData();
    if (icc_data == null)
    {
      throw new XTmIccDataInvalid(node, this, "IccData");
    }

    IccRequest icc_request = icc_data.getIccRequest();
    if (icc_request == null)
    {
      throw new XTmIccDataInvalid(node, this, "IccRequest");
    }

    // Only message classes 1 and 2 get the required-tag check. Other classes, such as reversals
    // validated through this method, stop after the structure checks.
    int msg_class = getMsgClass();
    switch (msg_class)
    {
      case 1:
      case 2:
        validateIcc_Chip(node, icc_request);
        break;

      default:
        //no validation
        break;
    }

  }

  /**
   * Rejects exactly "90" to "93". Any other value passes, including null, because the literals are
   * the receivers of equals.
   */
  private void validateFinancialTranTypeRequest(final Node node, final String tran_type)
    throws XTmUnsupportedTranType
  {
    /* tran types 90-93 are admin tran types */
    if (("90".equals(tran_type)) ||
        ("91".equals(tran_type)) ||
        ("92".equals(tran_type)) ||
        ("93".equals(tran_type)))
    {
      throw new XTmUnsupportedTranType(node.getNodeName(), this, getMsgType(), tran_type);
    }

  }

  /**
   * Any code whose first character is not '9' is rejected; for example, "91" passes and "31"
   * fails. An empty string makes charAt throw StringIndexOutOfBoundsException, and null throws
   * NullPointerException.
   */
  private void validateAdminTranTypeRequest(final Node node, final String tran_type)
    throws XTmUnsupportedTranType
  {
    if (tran_type.charAt(0) != '9')
    {
      /* admin tran types always start with '9' */
      throw new XTmUnsupportedTranType(node.getNodeName(), this, getMsgType(), tran_type);
    }

  }

  /**
   * Financial extended types must be 6000 to 9999; "6500" passes and "5999" fails. A non-numeric
   * value throws NumberFormatException, which fromMsg does not wrap, because it is not an
   * XBelvidor.
   */
  private void validateFinancialExtendedTranTypeRequest(final Node node, final String extended_tran_type)
    throws XTmUnsupportedExtendedTranType
  {
    if (extended_tran_type != null)
    {
      int val = Integer.parseInt(extended_tran_type);
      if ((val < 6000) || (val > 9999))
      {
        throw new XTmUnsupportedExtendedTranType(node.getNodeName(), this, getMsgType(), extended_tran_type);
      }
    }
  }

  /**
   * Admin extended types must be 1000 to 5999, the range just below the financial one; "0999" and
   * "6000" both fail.
   */
  private void validateAdminExtendedTranTypeRequest(final Node node, final String extended_tran_type)
    throws XTmUnsupportedExtendedTranType
  {
    if (extended_tran_type != null)
    {
      int val = Integer.parseInt(extended_tran_type);
      if ((val < 1000) || (val > 5999))
      {
        throw new XTmUnsupportedExtendedTranType(node.getNodeName(), this, getMsgType(), extended_tran_type);
      }
    }
  }


  /**
   * Collects the names of every absent tag before throwing, so one exception lists them all. Each
   * name carries a trailing space; for example, a missing counter and cryptogram give
   * "ApplicationTransactionCounter Cryptogram ".
   */
  private void validateIcc_Chip(final Node node, final IccRequest icc_request)
    throws XTmIccFieldNotPresent
  {
    String missing_icc_fields = new String();

    if (icc_request.getAmountAuthorized() == null)
    {
      missing_icc_fields =
        missing_icc_fields
        .concat("AmountAuthorized ");
    }

    if (icc_request.getApplicationInterchangeProfile() == null)
    {
      missing_icc_fields =
        missing_icc_fields
        .concat("ApplicationInterchangeProfile ");
    }

    if (icc_request.getApplicationTransactionCounter() == null)
    {
      missing_icc_fields =
        missing_icc_fields
        .concat("ApplicationTransactionCounter ");
    }

    if (icc_request.getCryptogram() == null)
    {
      missing_icc_fields =
        missing_icc_fields
        .concat("Cryptogram ");
    }

    if (icc_request.getTerminalCountryCode() == null)
    {
      missing_icc_fields =
        missing_icc_fields
        .concat("TerminalCountryCode ");
    }

    if (icc_request.getTerminalVerificationResult() == null)
    {
      missing_icc_fields =
        missing_icc_fields
        .concat("TerminalVerificationResult ");
    }

    if (icc_request.getTransactionCurrencyCode() == null)
    {
      missing_icc_fields =
        missing_icc_fields
        .concat("TransactionCurrencyCode ");
    }

    if (icc_request.getTransactionType() == null)
    {
      missing_icc_fields =
        missing_icc_fields
        .concat("TransactionType ");
    }

    // An empty list means all eight tags were present.
    if (missing_icc_fields.length() > 0)
    {
      throw new XTmIccFieldNotPresent(node, this, missing_icc_fields);
    }

  }

  /**
   * Unlike the request check, this runs whenever 127.25 is set, whatever the entry mode, and it
   * does not require an IccResponse inside the data.
   */
  private void validateIcc_Response(final Node node)
    throws XTmIccDataInvalid,
    XFieldUnableToConstruct
  {
    if ( !isIccDataValidationRequired())
    {
      return;
    }

    if ( !isPrivFieldSet(25))
    {
      return;
    }

    StructuredIccData struct_icc_data = null;

    try
    {
      struct_icc_data = getStructuredIccData();
    }
    catch (XBelvidor e)
    {
      throw new XTmIccDataInvalid(node, this, "StructuredIccData");
    }

    if (struct_icc_data == null)
    {
      throw new XTmIccDataInvalid(node, this, "StructuredIccData");
    }

    IccData icc_data = struct_icc_data.getIccData();
    if (icc_data == null)
    {
      throw new XTmIccDataInvalid(node, this, "IccData");
    }
  }


  /**
   * Uses the transaction's own chip test rather than this message's. Missing request data at the
   * database, structured or parsed level records a TranmgrIccDataNotPresent event and returns.
   * Missing response data returns silently. Parse errors from getStructuredIccData propagate here,
   * unlike in the validators.
   */
  public void addResponseIccDataToRequestIccData(final Tran tran)
    throws XBelvidor
  {
    if ( !tran.isIccChipTransaction())
    {
      return;
    }

    // Request ICC data must also be stored on the transaction record, even though the data merged
    // below is read from this message's 127.25.
    if (tran.db.icc_data_req == null)
    {
      recordIccDataNotPresent(tran);
      return;
    }

    StructuredIccData req_struct_icc_data = getStructuredIccData();
    if (req_struct_icc_data == null)
    {
      recordIccDataNotPresent(tran);
      return;
    }

    IccData req_icc_data = req_struct_icc_data.getIccData();
    if (req_icc_data == null)
    {
      recordIccDataNotPresent(tran);
      return;
    }

    IccData rsp_icc_data = tran.getResponseIccData();
    if (rsp_icc_data == null)
    {
      return;
    }

    IccResponse icc_rsp = rsp_icc_data.getIccResponse();
    if (icc_rsp == null)
    {
      return;
    }

    /* copy the response part of the ICC data into the request ICC data */
    req_icc_data.setIccResponse(icc_rsp);
    // Rewrites 127.25 so that the message's ICC data now carries the request part together with
    // the copied response part.
    putStructuredIccData(new StructuredIccData(req_icc_data));
  }

  /**
   * Tags the event with this message's type and the transaction record, so the event can be traced
   * to both.
   */
  private void recordIccDataNotPresent(final Tran tran)
  {
    AEventRecord event_record =
      new TranmgrIccDataNotPresent(new AContext[] {new MessageContext(getMsgType()),
                                                   new TransactionContext(tran.db)});
    EventRecorder.recordEvent(event_record);
  }

  /**
   * Same rules as the 0100 request, with one addition: the transaction amount, field 4, is
   * required.
   */
  private final void validateAsInput_0200_TranReq(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  3); //processing code
    checkFieldPresence(node,  4); //amount transaction
    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 12); //time local
    checkFieldPresence(node, 13); //date local
    checkFieldPresence(node, 22); //pos entry mode
    checkFieldPresence(node, 25); //pos condition code
    checkFieldPresence(node, 41); //terminal id
    checkFieldPresence(node, 42); //card acceptor id
    checkFieldPresence(node, 43); //card acceptor name
    checkFieldPresence(node, 49); //currency code tran
    checkFieldPresence(node, 123); //pos data code

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(35))
    {
      /* if track2 data is present, then make sure
       * that it is in the correct format
       */
      validateTrack2(node);
    }

    String tran_type = this.getProcessingCode().getTranType();
    validateFinancialTranTypeRequest(node, tran_type);

    if( Iso8583.TranType.isPayment(tran_type))
    {
        //special case - payment transactions
        if (tran_type.equals("50") && ( !enoughInfoForPaymentsTransaction()) )
        {
          throw new XTmPaymentReqFieldNotPresent(node, this);
        }
    }

    validateFinancialExtendedTranTypeRequest(node, this.getPrivField(33));

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }

    if (node.getReconGranularity() == 2)
    {
      checkFieldPresence(node, 32);
    }

    if (isFieldSet(52))
    {
      checkFieldPresence(node, 26);
    }

    validateIcc_Request(node);
  }


  /**
   * Same rules as the 0110 response, including the ICC check on a present 127.25.
   */
  private final void validateAsInput_0210_TranReqRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }

    validateIcc_Response(node);
  }


  /**
   * Same presence rules as 0210, but no ICC response check is made.
   */
  private final void validateAsInput_0212_TranCmpRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }
  }


  /**
   * Same as the 0200 request, except that field 52 does not make field 26 mandatory.
   */
  private final void validateAsInput_0220_TranAdv(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  3); //processing code
    checkFieldPresence(node,  4); //amount transaction
    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 12); //time local
    checkFieldPresence(node, 13); //date local
    checkFieldPresence(node, 22); //pos entry mode
    checkFieldPresence(node, 25); //pos condition code
    checkFieldPresence(node, 41); //terminal id
    checkFieldPresence(node, 42); //card acceptor id
    checkFieldPresence(node, 43); //card acceptor name
    checkFieldPresence(node, 49); //currency code tran
    checkFieldPresence(node, 123); //pos data code

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(35))
    {
      /* if track2 data is present, then make sure
       * that it is in the correct format
       */
      validateTrack2(node);
    }

    String tran_type = this.getProcessingCode().getTranType();
    validateFinancialTranTypeRequest(node, tran_type);

    if( Iso8583.TranType.isPayment(tran_type))
    {
        //special case - payment transactions
        if (tran_type.equals("50") && ( !enoughInfoForPaymentsTransaction()) )
        {
          throw new XTmPaymentReqFieldNotPresent(node, this);
        }
    }

    validateFinancialExtendedTranTypeRequest(node, this.getPrivField(33));

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    } //f50

    if (node.getReconGranularity() == 2)
    {
      checkFieldPresence(node, 32);
    }

    validateIcc_Request(node);
  }


  /**
   * Presence checks only, with no ICC check, matching 0212.
   */
  private final void validateAsInput_0230_TranAdvRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }
  }


  /**
   * No processing code or transaction type checks are made here. Field 91 (file update code) and
   * field 101 (file name) are required.
   */
  private final void validateAsInput_0300_AcquirerFileUpdateReq(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 12); //time local
    checkFieldPresence(node, 13); //date local
    checkFieldPresence(node, 22); //pos entry mode
    checkFieldPresence(node, 25); //pos condition code
    checkFieldPresence(node, 41); //terminal id
    checkFieldPresence(node, 42); //card acceptor id
    checkFieldPresence(node, 43); //card acceptor name
    checkFieldPresence(node, 91); //file update code
    checkFieldPresence(node, 101); //file name
    checkFieldPresence(node, 123); //pos data code

    checkPrivFieldPresence(node, 2);

    // The card must be identified either by a PAN or by track 2 data that passes validateTrack2.
    if ( !isFieldSet(35))
    {
      // without track 2 data the PAN must be present
      checkFieldPresence(node, 2);
    }
    else
    {
      /* if track2 data is present, then make sure
       * that it is in the correct format
       */
      validateTrack2(node);
    }
  }


  /**
   * Needs only the response code and 127.2.
   */
  private final void validateAsInput_0310_AcquirerFileUpdateReqRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);
  }


  /**
   * Field 101 is read first because the file name decides the PAN rule. "HOTCARDS" always requires
   * a PAN. Any other file needs a PAN unless field 100 is set.
   */
  private final void validateAsInput_0320_AcquirerFileUpdateAdv(final Node node)
    throws XBelvidor
  {
    String file_name = null;

    checkFieldPresence(node, 101); //file name

    // Non-null here, because the presence check above would otherwise have thrown.
    file_name = this.getField(101);

    if ("HOTCARDS".equals(file_name))
    {
      checkFieldPresence(node, 2);
    }
    else if ( !isFieldSet(100))
    {
      /* without a receiving institution id the PAN must be present */
      checkFieldPresence(node, 2);
    }

    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 13); //date local
    checkFieldPresence(node, 41); //terminal id
    checkFieldPresence(node, 42); //card acceptor id

    if ( !isFieldSet(2))
    {
      /* without a PAN the receiving institution id must be present */
      checkFieldPresence(node, 100);
    }

    checkPrivFieldPresence(node, 2);

    boolean check_field_91 = true;

    // For "CARD_MANAGEMENT", field 91 is waived when 127.22 parses and holds a card management
    // update load request. Otherwise field 91 stays mandatory.
    if (file_name.equals("CARD_MANAGEMENT"))
    {
      String struct_data = getPrivField(22);

      if (struct_data != null)
      {
        StructuredData request_data = new StructuredData();

        request_data.fromMsgString(struct_data);

        // fromMsgString above runs outside this try, so its failures propagate. Inside, an
        // XBelvidor is rethrown and any other exception leaves field 91 required.
        try
        {
          if (request_data.getCardManagementUpdateLoadRequest() != null)
          {
            //don't check for field 91
            check_field_91 = false;
          }
        }

        catch (Exception e)
        {
          if (e instanceof XBelvidor)
          {
            throw(XBelvidor) e;
          }
        }
      }
    }

    if (check_field_91)
    {
      checkFieldPresence(node, 91); //file update code
    }
  }


  /**
   * Unlike 0320, only "HOTCARDS" forces a PAN, and there is no field 100 rule. The card management
   * test searches the raw 127.22 text instead of parsing it.
   */
  private final void validateAsInput_0322_IssuerFileUpdateAdv(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 101);

    String file_name = this.getField(101);

    if (file_name.equals("HOTCARDS"))
    {
      checkFieldPresence(node, 2);
    }

    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 13); //date local
    checkFieldPresence(node, 41); //terminal id
    checkFieldPresence(node, 42); //card acceptor id

    checkPrivFieldPresence(node, 2);

    boolean check_field_91 = true;

    if (file_name.equals("CARD_MANAGEMENT"))
    {
      String struct_data = getPrivField(22);

      // A plain substring match, so the tag anywhere in 127.22, even nested, waives field 91. A
      // null 127.22 keeps field 91 required.
      if ((struct_data != null) && (struct_data.indexOf("<CardManagementUpdateLoad>") != -1))
      {
        //don't check for field 91
        check_field_91 = false;
      }
    }


    if (check_field_91)
    {
      checkFieldPresence(node, 91); //file update code
    }
  }

  /**
   * Don't call this method directly!
   */
  private final void validateAsInput_0330_AcquirerFileUpdateAdvRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);
  }

  /**
   * Don't call this method directly!
   */
  private final void validateAsInput_0332_IssuerFileUpdateAdvRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);
  }

  /**
   * Of the usual request fields, only field 3 is required, plus 127.2 and 127.11. No transaction
   * type checks are made.
   */
  private final void validateAsInput_0400_AcquirerRevReq(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 3); //processing code

    checkPrivFieldPresence(node, 2);

    checkPrivFieldPresence(node, 11);

    if (isFieldSet(35))
    {
      /* if track2 data is present, then make sure
       * that it is in the correct format
       */
      validateTrack2(node);
    }

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }

    if (node.getReconGranularity() == 2)
    {
      checkFieldPresence(node, 32);
    }

    // Field 4 is required only when 127.22 parses and marks the message as an incremental
    // authorisation. An unreadable 127.22 counts as not incremental.
    if (isIncrementalAuth())
    {
      checkFieldPresence(node, 4);
    }

    validateIcc_Request(node);
  }

  /**
   * Presence checks only, with no ICC check.
   */
  private final void validateAsInput_0410_AcquirerRevReqRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }
  }

  /**
   * The fields identifying the reconciliation level depend on the node's granularity: 0 needs 41
   * and 42, 1 needs 42, 2 needs 32, and 3 needs none. Any other value throws XSoftwareFailure.
   */
  private final void validateAsInput_0500_AcquirerReconcileReq(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 12); //time local
    checkFieldPresence(node, 13); //date local

    switch (node.getReconGranularity())
    {
      case 0:
        checkFieldPresence(node, 41);
        checkFieldPresence(node, 42);
        break;
      case 1:
      {
        checkFieldPresence(node, 42);
      }
      break;
      case 2:
      {
        checkFieldPresence(node, 32);
      }
      break;
      case 3:
        break;
      default:
        throw new XSoftwareFailure();
    }

    // Checked after the granularity fields, whereas 0520 checks it before them, so with several
    // fields missing the two types can report different ones.
    checkPrivFieldPresence(node, 2);
  }


  private final void validateAsInput_0520_AcquirerReconcileAdv(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 12); //time local
    checkFieldPresence(node, 13); //date local

    checkPrivFieldPresence(node, 2);

    switch (node.getReconGranularity())
    {
      case 0:
        checkFieldPresence(node, 41);
        checkFieldPresence(node, 42);
        break;
      case 1:
        checkFieldPresence(node, 42);
        break;
      case 2:
        checkFieldPresence(node, 32);
        break;
      case 3:
        break;
      default:
        throw new XSoftwareFailure();
    }

  }

  /**
   * Field 66 is required in addition to the response code.
   */
  private final void validateAsInput_0530_AcquirerReconcileAdvRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  39); //response code host
    checkFieldPresence(node,  66); //settle code

    checkPrivFieldPresence(node, 2);
  }

  /**
   * Admin types must start with '9' and must not be "93"; "90", "91", "92" and other '9' codes
   * such as "94" pass. The extended type must be 1000 to 5999. Type "92" needs field 53 with a
   * first byte of 0 or 1, and type "90" needs field 56.
   */
  private final void validateAsInput_0600_AdminReq(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  3); //processing code
    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 12); //time local
    checkFieldPresence(node, 13); //date local
    checkFieldPresence(node, 22); //pos entry mode
    checkFieldPresence(node, 25); //pos condition code
    checkFieldPresence(node, 41); //terminal id
    checkFieldPresence(node, 42); //card acceptor id
    checkFieldPresence(node, 43); //card acceptor name
    checkFieldPresence(node, 123); //pos data code

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(35))
    {
      /* if track2 data is present, then make sure
       * that it is in the correct format
       */
      validateTrack2(node);
    }

    String tran_type = this.getProcessingCode().getTranType();
    validateAdminTranTypeRequest(node, tran_type);

    /* tran type 93 is not supported for admin requests */
    if (tran_type.equals("93"))
    {
      throw new XTmUnsupportedTranType(node.getNodeName(),
                                       this,
                                       this.getMsgType(),
                                       tran_type);
    }

    validateAdminExtendedTranTypeRequest(node, this.getPrivField(33));

    if (node.getReconGranularity() == 2)
    {
      checkFieldPresence(node, 32);
    }

    if (isFieldSet(52))
    {
      checkFieldPresence(node, 26);
    }

    if (tran_type.equals("92"))
    {
      checkFieldPresence(node, 53);

      // the secure PIN flag is binary 0 or 1
      char secure_pin = this.getField(53).charAt(0);
      // For example, a field 53 beginning with byte 0x01 passes, and one beginning with '1' (0x31)
      // fails. The rejected value is reported as hex through Convert.fromBinToHex.
      if ((secure_pin != '\0') &&
          (secure_pin != '\01'))
      {
        throw new XTmFieldInvalid(null,
                                  this,
                                  String.valueOf(53),
                                  Convert.fromBinToHex(this.getField(53)));
      }
    }

    else if (tran_type.equals("90"))
    {
      checkFieldPresence(node, 56);
    }

    validateIcc_Request(node);
  }


  /**
   * Needs the response code and 127.2, plus the ICC check on a present 127.25.
   */
  private final void validateAsInput_0610_AdminReqRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);

    validateIcc_Response(node);
  }

  /**
   * Differs from 0600: "93" is not rejected, field 52 does not require 26, and type "92" has no
   * field 53 check.
   */
  private final void validateAsInput_0620_AdminAdv(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  3); //processing code
    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 12); //time local
    checkFieldPresence(node, 13); //date local
    checkFieldPresence(node, 22); //pos entry mode
    checkFieldPresence(node, 25); //pos condition code
    checkFieldPresence(node, 41); //terminal id
    checkFieldPresence(node, 42); //card acceptor id
    checkFieldPresence(node, 43); //card acceptor name
    checkFieldPresence(node, 123); //pos data code

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(35))
    {
      /* if track2 data is present, then make sure
       * that it is in the correct format
       */
      validateTrack2(node);
    }

    String tran_type = this.getProcessingCode().getTranType();
    validateAdminTranTypeRequest(node, tran_type);
    validateAdminExtendedTranTypeRequest(node, this
                                         .getPrivField(33));

    if (node.getReconGranularity() == 2)
    {
      checkFieldPresence(node, 32);
    }

    if (tran_type.equals("90"))
    {
      checkFieldPresence(node, 56);
    }

    validateIcc_Request(node);
  }

  /**
   * Needs only the response code and 127.2.
   */
  private final void validateAsInput_0630_AdminAdvRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  39); //response code host

    checkPrivFieldPresence(node, 2);
  }

  /**
   * Fields 70 and 100 are required; at granularity 2, field 32 is too.
   */
  private final void validateAsInput_0800_NwrkMngReq(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 12); //time local
    checkFieldPresence(node, 13); //date local
    checkFieldPresence(node, 70); //network management info code
    checkFieldPresence(node, 100); //receiving inst id cde

    checkPrivFieldPresence(node, 2);

    if (node.getReconGranularity() == 2)
    {
      checkFieldPresence(node, 32);
    }
  }

  /**
   * Needs only the response code and 127.2.
   */
  private final void validateAsInput_0810_NwrkMngReqRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);
  }


  /**
   * Retransmitted or repeat variants such as 0101 share their base type's validator. Unlisted
   * types reach the default case and get no presence checks. After the switch, every message type
   * still gets the field format checks.
   */
  private void validateAsInput(final Node node)
    throws XBelvidor
  {
    int msg_type = getMsgType();

    // message types are the MTI digits read as hex
    switch (msg_type)
    {
      case 0x0100:
      case 0x0101:
      {
        validateAsInput_0100_AuthReq(node);
      }
      break;

      case 0x0110:
        validateAsInput_0110_AuthReqRsp(node);
        break;

      case 0x0120:
      case 0x0121:
      {
        validateAsInput_0120_AuthAdv(node);
      }
      break;

      case 0x0130:
        validateAsInput_0130_AuthAdvRsp(node);
        break;

      case 0x0200:
      case 0x0201:
      {
        validateAsInput_0200_TranReq(node);
      }
      break;

      case 0x0202:
      case 0x0203:
      {
        validateAsInput_0202_TranCmp(node);
      }
      break;

      case 0x0210:
        validateAsInput_0210_TranReqRsp(node);
        break;

      case 0x0212:
        validateAsInput_0212_TranCmpRsp(node);
        break;

      case 0x0220:
      case 0x0221:
      {
        validateAsInput_0220_TranAdv(node);
      }
      break;

      case 0x0230:
        validateAsInput_0230_TranAdvRsp(node);
        break;

      case 0x0300:
      case 0x0301:
      {
        validateAsInput_0300_AcquirerFileUpdateReq(node);
      }
      break;

      case 0x0310:
        validateAsInput_0310_AcquirerFileUpdateReqRsp(node);
        break;

      case 0x0320:
      case 0x0321:
      {
        validateAsInput_0320_AcquirerFileUpdateAdv(node);
      }
      break;

      case 0x0322:
      case 0x0323:
      {
        validateAsInput_0322_IssuerFileUpdateAdv(node);
      }
      break;

      case 0x0330:
        validateAsInput_0330_AcquirerFileUpdateAdvRsp(node);
        break;

      case 0x0332:
        validateAsInput_0332_IssuerFileUpdateAdvRsp(node);
        break;

      case 0x0400:
      case 0x0401:
      {
        validateAsInput_0400_AcquirerRevReq(node);
      }
      break;

      case 0x0410:
        validateAsInput_0410_AcquirerRevReqRsp(node);
        break;

      case 0x0420:
      case 0x0421:
      {
        validateAsInput_0420_AcquirerRevAdv(node);
      }
      break;

      case 0x0430:
        validateAsInput_0430_AcquirerRevAdvRsp(node);
        break;

      case 0x0500:
      case 0x0501:
      case 0x0502:
      case 0x0503:
      {
        validateAsInput_0500_AcquirerReconcileReq(node);
      }
      break;

      case 0x0520:
      case 0x0521:
      case 0x0522:
      case 0x0523:
      {
        validateAsInput_0520_AcquirerReconcileAdv(node);
      }
      break;

      case 0x0530:
        validateAsInput_0530_AcquirerReconcileAdvRsp(node);
        break;

      case 0x0600:
      case 0x0601:
      {
        validateAsInput_0600_AdminReq(node);
      }
      break;

      case 0x0610:
        validateAsInput_0610_AdminReqRsp(node);
        break;

      case 0x0620:
      case 0x0621:
      {
        validateAsInput_0620_AdminAdv(node);
      }
      break;

      case 0x0630:
        validateAsInput_0630_AdminAdvRsp(node);
        break;

      case 0x0800:
      case 0x0801:
      {
        validateAsInput_0800_NwrkMngReq(node);
      }
      break;

      case 0x0810:
        validateAsInput_0810_NwrkMngReqRsp(node);
        break;

      case 0x9130:
        validateAsInput_9130_AuthNotificationRsp(node);
        break;

      case 0x9230:
        validateAsInput_9230_TranNotificationRsp(node);
        break;

      case 0x9430:
        validateAsInput_9430_RevNotificationRsp(node);
        break;

      case 0x9630:
        validateAsInput_9630_AdminNotificationRsp(node);
        break;

      default:
        break;
    }

    // Each format check skips an absent field, so these checks constrain only fields that are
    // present. For example, a field 7 of "1231235959" splits into "1231" and "235959", and both
    // pass.
    check_MMDDhhmmss_FieldFormat(node, 7);
    check_hhmmss_FieldFormat(node, 12);
    if (!relaxed_date_local_tran_validation)
      check_MMDD_FieldFormat(node, 13);
    check_MMDD_FieldFormat(node, 15);
    check_MMDD_FieldFormat(node, 16);
    check_YYMMDD_FieldFormat(node, 73);
    check_CCYYMMDD_PrivFieldFormat(node, 20);
  }

  /**
   * The four notification responses, 9130, 9230, 9430 and 9630, need only the response code and
   * 127.2.
   */
  private final void validateAsInput_9130_AuthNotificationRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  39); //response code host

    checkPrivFieldPresence(node, 2);
  }

  private final void validateAsInput_9230_TranNotificationRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  39); //response code host

    checkPrivFieldPresence(node, 2);
  }

  private final void validateAsInput_9430_RevNotificationRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);
  }

  private final void validateAsInput_9630_AdminNotificationRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);
  }

  /**
   * Reads the static flag; it is package-private so other transaction manager code can use it.
   */
  boolean isIccDataValidationRequired()
  {
    return should_validate_icc_data;
  }

  /**
   * True only when the PAN entry mode is "05", "07" or "95" and 127.25 is set. For example, entry
   * mode "07" without 127.25 gives false. Any exception, such as one raised when field 22 cannot
   * be read, also gives false.
   */
  boolean isIccChipTransaction()
  {
    boolean pan_entry_mode_is_icc = false;

    try
    {
      String pan_entry_mode = getPosEntryMode().getPanEntryMode();

      pan_entry_mode_is_icc = pan_entry_mode.equals("05") ||
                              pan_entry_mode.equals("07") ||
                              pan_entry_mode.equals("95");

      // an ICC transaction must also carry the ICC data
      if (pan_entry_mode_is_icc && isPrivFieldSet(25))
      {
        return true;
      }

      return false;
    }
    catch (Exception e)
    {
      return false;
    }
  }


  /**
   * Three stages, each throwing XTmFieldInvalid for field 35: the track must parse, its PAN must
   * be valid, and, unless relaxed, its expiry date, service restriction code and country code must
   * be valid. When event data is to be desensitised, the reported value is replaced by a '*' fill
   * of the same length, built with Convert.resize.
   */
  private void validateTrack2(final Node node)
    throws XBelvidor
  {
    String track2_str = getField(35);

    // Callers check isFieldSet(35) first; this return also covers a null value.
    if (track2_str == null)
    {
      return;
    }

    Track2 track2 = null;

    try
    {
      track2 = new Track2(track2_str);
    }
    catch (XFieldUnableToConstruct e)
    {
      if (SystemProperties.shouldDesensitizeEventData())
        track2_str = Convert.resize("", track2_str.length(), '*', true);
      throw new XTmFieldInvalid(node, this,
                                String.valueOf(35),
                                track2_str);
    }

    if ( !track2.isValidPan())
    {
      // After a successful parse, the reported value is the Track2 object's string form rather
      // than the raw field text.
      track2_str = track2.toString();
      if (SystemProperties.shouldDesensitizeEventData())
        track2_str = Convert.resize("", track2_str.length(), '*', true);
      throw new XTmFieldInvalid(node, this,
                                String.valueOf(35),
                                track2_str);
    }

    if ( !relaxed_track2_validation)
    {

      if ( (!track2.isValidExpiryDate()) ||
          (!track2.isValidServiceRestrictionCode()) ||
          (!track2.isValidCountryCode()))
      {
        track2_str = track2.toString();
        if (SystemProperties.shouldDesensitizeEventData())
          track2_str = Convert.resize("", track2_str.length(), '*', true);
        throw new XTmFieldInvalid(node, this,
                                  String.valueOf(35),
                                  track2_str);
      }

    }
  }

  /**
   * The raw field value is put into the exception unmasked.
   */
  private void check_MMDD_FieldFormat(final Node node, final int field_nr)
    throws XBelvidor
  {
    if ( !isFieldSet(field_nr))
    {
      return;
    }

    String field_value = getField(field_nr);
    if ( !is_MMDD_Format(field_value))
    {
      throw new XTmFieldInvalid(node, this, String.valueOf(field_nr), field_value);
    }
  }

  private void check_hhmmss_FieldFormat(final Node node, final int field_nr)
    throws XBelvidor
  {
    if ( !isFieldSet(field_nr))
    {
      return;
    }

    String field_value = getField(field_nr);
    if ( !is_hhmmss_Format(field_value))
    {
      throw new XTmFieldInvalid(node, this, String.valueOf(field_nr), field_value);
    }
  }

  /**
   * The first four characters are checked as MMDD and the rest as hhmmss. A value shorter than ten
   * characters makes substring throw StringIndexOutOfBoundsException rather than XTmFieldInvalid.
   */
  private void check_MMDDhhmmss_FieldFormat(final Node node, final int field_nr)
    throws XBelvidor
  {
    if ( !isFieldSet(field_nr))
    {
      return;
    }

    String field_value = getField(field_nr);
    if ( !is_MMDD_Format(field_value.substring(0, 4)))
    {
      throw new XTmFieldInvalid(node, this, String.valueOf(field_nr), field_value);
    }

    if ( !is_hhmmss_Format(field_value.substring(4)))
    {
      throw new XTmFieldInvalid(node, this, String.valueOf(field_nr), field_value);
    }
  }

  private void check_YYMMDD_FieldFormat(final Node node, final int field_nr)
    throws XBelvidor
  {
    if ( !isFieldSet(field_nr))
    {
      return;
    }

    String field_value = getField(field_nr);
    if ( !is_YYMMDD_Format(field_value))
    {
      throw new XTmFieldInvalid(node, this, String.valueOf(field_nr), field_value);
    }
  }

  private void check_CCYYMMDD_PrivFieldFormat(final Node node, final int field_nr)
    throws XBelvidor
  {
    if ( !isPrivFieldSet(field_nr))
    {
      return;
    }

    String field_value = getPrivField(field_nr);
    if ( !is_CCYYMMDD_Format(field_value))
    {
      throw new XTmFieldInvalid(node, this, "127." + String.valueOf(field_nr), field_value);
    }
  }

  private boolean is_MMDD_Format(final String field_value)
  {
    // Months must be 1-12 and days 1-31 in every month. Only the first four characters are read.
    // Non-digits make parseInt throw NumberFormatException, which is not an XBelvidor and so is
    // not wrapped by fromMsg.
    int MM = Integer.parseInt(field_value.substring(0, 2));
    int DD = Integer.parseInt(field_value.substring(2, 4));

    // For example, "1301" fails because MM is 13, and "0231" passes because the day is checked
    // only against 31.
    if ((MM >= 1) && (MM <= 12) && (DD >= 1) && (DD <= 31))
    {
      return true;
    }

    return false;
  }

  /**
   * Only the first six characters are read. For example, "240000" fails because hh is 24, and
   * "235960" fails because ss is 60. Non-digits throw NumberFormatException.
   */
  private boolean is_hhmmss_Format(final String field_value)
  {
    int hh = Integer.parseInt(field_value.substring(0, 2));
    int mm = Integer.parseInt(field_value.substring(2, 4));
    int ss = Integer.parseInt(field_value.substring(4, 6));

    if ((hh >= 0) && (hh <= 23) && (mm >= 0) && (mm <= 59) && (ss >= 0) && (ss <= 59))
    {
      return true;
    }

    return false;
  }

  /**
   * Two characters that parse as digits are always within 0 to 99, so the range test rejects only
   * a leading minus, as in "-1". For example, "240229" reads YY 24 and passes "0229" to
   * is_MMDD_Format.
   */
  private boolean is_YYMMDD_Format(final String field_value)
  {
    int YY = Integer.parseInt(field_value.substring(0, 2));

    if ((YY >= 0) && (YY <= 99) && is_MMDD_Format(field_value.substring(2)))
    {
      return true;
    }

    return false;
  }

  /**
   * CCYY must be 1 to 9999, so "0000" fails; for example, "20240131" passes with CCYY 2024 and
   * "0131".
   */
  private boolean is_CCYYMMDD_Format(final String field_value)
  {
    int CCYY = Integer.parseInt(field_value.substring(0, 4));

    if ((CCYY >= 1) && (CCYY <= 9999) && is_MMDD_Format(field_value.substring(4)))
    {
      return true;
    }

    return false;
  }


  /**
   * Accepts any one of three sources: field 98, field 103 together with 127.19, or 127.23. Field
   * 103 without 127.19 is not enough.
   */
  private boolean enoughInfoForPaymentsTransaction() {
    boolean enough_info = false;
    if(isFieldSet(98))
    {
        enough_info = true;
    }
    else if(isFieldSet(103) &&
        isPrivFieldSet(19))
    {
        enough_info = true;
    }
    else if(isPrivFieldSet(23))
    {
        enough_info = true;
    }
    return enough_info;
  }
  public final void fromMsg(byte[] data, final Node node)
    throws XBelvidor, XValidationFailure
  {
    // Stored before parsing, so getRawMsgData returns these bytes even when parsing or validation
    // then fails.
    this.raw_incoming_data = data;

    // Wall-clock milliseconds taken just before parsing; getUnpackTime returns it.
    this.unpack_time = System.currentTimeMillis();
    // Parse errors from super.fromMsg propagate as they are. Only XBelvidor failures from
    // validation are wrapped into XValidationFailure.
    super.fromMsg(data);
    try
    {
      this.validateAsInput(node);
    }
    catch (XBelvidor x)
    {
      throw new XValidationFailure(x);
    }
  }

  /**
   * Returns the stored array itself, or null before fromMsg has run.
   */
  byte[] getRawMsgData()
  {
    return this.raw_incoming_data;
  }

  /**
   * The node is not used; packing is left entirely to the superclass.
   */
  public final byte[] toMsg(final Node node)
    throws XBelvidor
  {
    return super.toMsg();
  }


  /**
   * Package-private so that other transaction manager code can apply the same rule. The field
   * number is reported as a plain string, such as "41".
   */
  void checkFieldPresence(final Node node, final int field_nr)
    throws XTmFieldNotPresent
  {
    if ( !isFieldSet(field_nr))
    {
      throw new XTmFieldNotPresent(node, this, String.valueOf(field_nr));
    }
  }

  /**
   * Private fields are reported with the "127." prefix, such as "127.2".
   */
  void checkPrivFieldPresence(final Node node, final int field_nr)
    throws XTmFieldNotPresent
  {
    if ( !isPrivFieldSet(field_nr))
    {
      throw new XTmFieldNotPresent(node, this, "127." + String.valueOf(field_nr));
    }
  }

  /**
   * Like the 0100 request, but with no payment-data rule and no field 52 rule.
   */
  private final void validateAsInput_0120_AuthAdv(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  7); //transmission date time
    checkFieldPresence(node, 11); //stan
    checkFieldPresence(node, 12); //time local
    checkFieldPresence(node, 13); //date local
    checkFieldPresence(node, 22); //pos entry mode
    checkFieldPresence(node, 25); //pos condition code
    checkFieldPresence(node, 41); //terminal id
    checkFieldPresence(node, 42); //card acceptor id
    checkFieldPresence(node, 43); //card acceptor name
    checkFieldPresence(node, 49); //currency code tran
    checkFieldPresence(node, 123); //pos data code

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(35))
    {
      /* if track2 data is present, then make sure
       * that it is in the correct format
       */
      validateTrack2(node);
    }

    String tran_type = this.getProcessingCode().getTranType();
    validateFinancialTranTypeRequest(node, tran_type);
    validateFinancialExtendedTranTypeRequest(node, this.getPrivField(33));

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }

    if (node.getReconGranularity() == 2)
    {
      checkFieldPresence(node, 32);
    }

    validateIcc_Request(node);
  }


  /**
   * Presence checks only, with no ICC check.
   */
  private final void validateAsInput_0130_AuthAdvRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  39); //response code host

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }
  }


  /**
   * Same rules as the 0400 reversal request, including the incremental authorisation amount rule.
   */
  private final void validateAsInput_0420_AcquirerRevAdv(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node, 3); //processing code

    checkPrivFieldPresence(node, 2);

    checkPrivFieldPresence(node, 11);

    if (isFieldSet(35))
    {
      /* if track2 data is present, then make sure
       * that it is in the correct format
       */
      validateTrack2(node);
    }

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }

    if (node.getReconGranularity() == 2)
    {
      checkFieldPresence(node, 32);
    }

    if (isIncrementalAuth())
    {
      checkFieldPresence(node, 4);
    }

    validateIcc_Request(node);
  }


  /**
   * Presence checks only, with no ICC check.
   */
  private final void validateAsInput_0430_AcquirerRevAdvRsp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  39); //response code host

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }
  }


  /**
   * A completion needs the amount and the response code, with no transaction type or ICC checks.
   */
  private final void validateAsInput_0202_TranCmp(final Node node)
    throws XBelvidor
  {
    checkFieldPresence(node,  4); //amount transaction
    checkFieldPresence(node, 39); //response code host

    checkPrivFieldPresence(node, 2);

    if (isFieldSet(50))
    {
      checkFieldPresence(node, 5);
      checkFieldPresence(node, 9);
      checkFieldPresence(node, 16);

      if (isFieldSet(28))
      {
        checkFieldPresence(node, 29);
      }

      if (isFieldSet(30))
      {
        checkFieldPresence(node, 31);
      }
    }
  }

  /**
   * Zero until fromMsg has run.
   */
  long getUnpackTime()
  {
    return this.unpack_time;
  }

  /*_________________________________________________________________________
  Item Attributes
  _________________________________________________________________________*/
  private long unpack_time;

  /**
   * Set by fromMsg and returned by getRawMsgData.
   */
  private byte[] raw_incoming_data = null;

  /**
   * Returns false when structured data is absent or getStructuredData throws XBelvidor, so an
   * unreadable 127.22 counts as not incremental.
   */
  boolean isIncrementalAuth()
  {
    StructuredData structured_data = null;

    try
    {
      structured_data = getStructuredData();
      if (structured_data != null)
      {
        return structured_data.isIncrementalAuthMessage();
      }
    }
    catch (XBelvidor e)
    {
    }

    return false;
  }

  /**
   * An absent field returns Double.MIN_VALUE, the smallest positive double, as a sentinel that
   * putSignedFee treats as "clear the field". No decimal scaling is applied: "000000001500" gives
   * 1500.0. A non-numeric value throws NumberFormatException.
   */
  double getFieldAsDouble(final int field)
    throws Exception
  {
    String amount = getField(field);

    if (amount == null)
    {
      return Double.MIN_VALUE;
    }

    return Double.valueOf(amount);
  }

  /**
   * For example, "C000000500" gives 500.0 and "D000000500" gives -500.0. An empty value makes
   * substring throw.
   */
  double getSignedFieldAsDouble(final int field)
    throws Exception
  {
    String amount = getField(field);

    if (amount == null)
    {
      return Double.MIN_VALUE;
    }

    // the first character is the sign: 'C' is credit, anything else debit
    double sign;
    if (amount.substring(0, 1).equals("C"))
    {
      sign = 1.0;
    }
    else
    {
      sign = -1.0;
    }

    double v = sign * Double.valueOf(amount.substring(1));
    return v;
  }

  /**
   * Plain alias; an absent field yields the Double.MIN_VALUE sentinel.
   */
  double getAmount(final int field)
    throws Exception
  {
    return getFieldAsDouble(field);
  }

  /**
   * An absent field gives 0.0 here, not the sentinel. Only a sign equal to "D" negates the value,
   * whereas getSignedFieldAsDouble negates anything but "C".
   */
  double getSignedAmount(final int field)
    throws Exception
  {
    String debit = "D";
    String amount = getField(field);

    if (amount == null)
    {
      return 0.0;
    }

    // Reads the field again instead of reusing amount; the two reads return the same field.
    SignedAmount signed_amount = new SignedAmount(getField(field));
    double value = Double.valueOf(signed_amount.getAmount());

    if (debit.equals(signed_amount.getSign()))
    {
      value *= -1.0;
    }

    return value;
  }

  /**
   * Any failure to fit the amount into length digits, including an Error, becomes an
   * XSoftwareFailure. Its message names the field, the amount, the length and the whole message.
   */
  private String formatAmount(final int bit, final double amount, final int length)
  {
    try
    {
      return Convert.fromDoubleToString(amount, length);
    }
    catch (Throwable e)
    {
      throw new XSoftwareFailure("Unable to pack the amount '" + amount + "' into " + length
                                 + " digits for field " + bit + " in message: " + toString(), e);
    }
  }

  /**
   * Standard amounts are packed into 12 digits.
   */
  final void putAmount(final int bit, final double amount)
    throws Exception
  {
    putField(bit, formatAmount(bit, amount, 12));
  }

  /**
   * Settlement amounts are packed into 16 digits.
   */
  final void putSettleAmount(final int bit, final double amount)
    throws Exception
  {
    putField(bit, formatAmount(bit, amount, 16));
  }

  /**
   * Prepends the sign from Iso8583.Sign.get to the 16-digit magnitude.
   */
  final void putSignedSettleAmount(final int bit, final double amount)
    throws Exception
  {
    putField(bit, Iso8583.Sign.get(amount) + formatAmount(bit, amount, 16));
  }

  /**
   * The Double.MIN_VALUE sentinel clears the field, so a fee read as absent through
   * getFieldAsDouble stays absent when written back. Other amounts become a sign plus 8 digits.
   */
  final void putSignedFee(final int bit, final double amount)
    throws Exception
  {
    if (amount == Double.MIN_VALUE)
    {
      clearField(bit);
    }
    else
    {
      putField(bit, Iso8583.Sign.get(amount) + formatAmount(bit, amount, 8));
    }
  }

  /**
   * Builds a filled value of fixed length: spaces for text, '0' for numeric, and 'C' followed by
   * zeros for signed numeric. An unlisted standard field throws XSoftwareFailure. An unlisted
   * private field leaves the length at -1, so the array allocation throws
   * NegativeArraySizeException.
   */
  public byte[] getDefaultField(final int field_nr, final boolean priv_field)
    throws Exception
  {
    final int TEXT_FIELD = 0;
    final int NUMERIC_FIELD = 1;
    final int SIGNED_NUMERIC_FIELD = 3;

    int field_type = -1;
    int field_length = -1;

    // Only private fields 3 and 6 have defaults: 48 spaces and "00".
    if (priv_field)
    {
      switch (field_nr)
      {
        case 3:
          field_type = TEXT_FIELD;
          field_length = 48;
          break;
        case 6:
          field_type = NUMERIC_FIELD;
          field_length = 2;
          break;
        default:
          break;
      }
    }
    else
    {
      switch (field_nr)
      {
        case 2:
          field_type = NUMERIC_FIELD;
          field_length = 9;
          break;
        case 3:
        case 11:
        case 12:
          field_type = NUMERIC_FIELD;
          field_length = 6;
          break;
        case 7:
          field_type = NUMERIC_FIELD;
          field_length = 10;
          break;
        case 13:
        case 14:
        case 15:
          field_type = NUMERIC_FIELD;
          field_length = 4;
          break;
        case 22:
          field_type = NUMERIC_FIELD;
          field_length = 3;
          break;
        case 25:
          field_type = NUMERIC_FIELD;
          field_length = 2;
          break;
        case 28:
        case 30:
          field_type = SIGNED_NUMERIC_FIELD;
          field_length = 9;
          break;
        case 37:
          field_type = NUMERIC_FIELD;
          field_length = 12;
          break;
        case 38:
          field_type = TEXT_FIELD;
          field_length = 6;
          break;
        case 41:
          field_type = TEXT_FIELD;
          field_length = 8;
          break;
        case 42:
        case 123:
          field_type = TEXT_FIELD;
          field_length = 15;
          break;
        case 43:
          field_type = TEXT_FIELD;
          field_length = 40;
          break;
        case 66:
          field_type = NUMERIC_FIELD;
          field_length = 1;
          break;
        case 90:
          field_type = NUMERIC_FIELD;
          field_length = 42;
          break;
        case 95:
          field_type = SIGNED_NUMERIC_FIELD;
          field_length = 42;
          break;
        default:
          throw new XSoftwareFailure();
      }
    }

    byte[] field_value = new byte[field_length];
    byte fill_char;

    switch (field_type)
    {
      case TEXT_FIELD:
        fill_char = " ".getBytes()[0];
        for (int i = 0; i < field_length; i++)
        {
          field_value[i] = fill_char;
        }
        break;

      case NUMERIC_FIELD:
        fill_char = "0".getBytes()[0];
        for (int i = 0; i < field_length; i++)
        {
          field_value[i] = fill_char;
        }
        break;

      // For example, field 28 with length 9 becomes "C00000000".
      case SIGNED_NUMERIC_FIELD:
        // credit sign followed by zeros
        fill_char = "0".getBytes()[0];
        field_value[0] = "C".getBytes()[0];
        for (int i = 1; i < field_length; i++)
        {
          field_value[i] = fill_char;
        }
        break;

      default:
        throw new XSoftwareFailure();
    }

    return field_value;
  }

  /**
   * Leaves a present field alone; otherwise it writes the default value, decoded as a string, into
   * the private field.
   */
  public void ensurePrivFieldPresent(final int field_nr)
    throws Exception
  {
    if (isPrivFieldSet(field_nr))
    {
      return;
    }

    byte[] field_value = getDefaultField(field_nr, true);
    String field_value_str = new String(field_value);
    putPrivField(field_nr, field_value_str);
  }

  /**
   * Leaves a present field alone; otherwise it puts the default bytes directly.
   */
  public void ensureFieldPresent(final int field_nr)
    throws Exception
  {
    if (isFieldSet(field_nr))
    {
      return;
    }

    byte[] field_value = getDefaultField(field_nr, false);
    putField(field_nr, field_value);
  }

  /**
   * Fields 2 and 14 are filled from track 2 first; then fields 28, 30 and 37 and private field 6
   * get defaults when absent. A missing or unparsable track 2 leaves track2 null, so the puts
   * below receive null.
   */
  public void ensureMandatoryFieldsPresent()
    throws Exception
  {
    if ( !isFieldSet(2) || !isFieldSet(14))
    {
      /* take the PAN and expiry date from the track 2 data */
      Track2 track2 = null;
      String track2_string = null;

      try
      {
        // A read failure is treated like an absent track 2.
        track2_string = getField(35);
      }
      catch (XBelvidor e)
      {
        track2_string = null;
      }

      if (track2_string != null)
      {
        try
        {
          track2 = new Track2(track2_string);
        }
        catch (XFieldUnableToConstruct e)
        {
          track2 = null;
        }
      }

      if ( !isFieldSet(2))
      {
        String new_value = null;
        if (track2 != null)
        {
          new_value = track2.getPan();
        }

        try
        {
          // Any Throwable from putting the PAN, including one caused by a null value, is
          // swallowed, so this step does not stop the later defaults.
          putField(2, new_value);
        }
        catch (Throwable e)
        {
        }
      }

      if ( !isFieldSet(14))
      {
        String new_value = null;
        if (track2 != null)
        {
          new_value = track2.getExpiryDate();
        }

        try
        {
          // Same swallowing as for the PAN; the expiry date comes from the parsed track when one
          // exists.
          putField(14, new_value);
        }
        catch (Throwable e)
        {
        }
      }
    }

    // Absent fields 28 and 30 become "C00000000", field 37 becomes twelve zeros, and 127.6 becomes
    // "00".
    ensureFieldPresent(28);
    ensureFieldPresent(30);
    ensureFieldPresent(37);
    ensurePrivFieldPresent(6);
  }
}
