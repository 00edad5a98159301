package belvidor.base24;
import belvidor.base24.xml.Base24Data.Base24Data;
import belvidor.base24.xml.Base24Data.ObjectFactory;
import belvidor.base24.xml.Base24Data.RetrievalRefNr;
import belvidor.core.crypto.DesKwa;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;

public class Base24Bem extends AInterchangeDriver8583 {
    /**
     * Off until checkMACing sets it from the parameter.
     */
    boolean cfg_macing_on = false;
    protected DesKwa kwa = null;
    protected InterchangeContext interchange_context = null;
    /**
     * Key of the Base24Data XML within the structured data of private field 22.
     */
    private static String DTD_NAME = "Base24Data";

    /**
     * Turns a request from remote into a declined 0410. It keeps the same fields, sets header
     * status "000" and response code "06", and clears fields that do not belong in a reject. The
     * type is given as 1040, which is 0x410 in hex.
     */
    protected Action constructDeclined0410MessageToRemote(Iso8583 msg_from_remote) throws Exception {
        // The cast does not copy, so msg_to_remote is the incoming message itself, and the steps
        // below overwrite the caller's msg_from_remote in place.
        Iso8583Base24 msg_to_remote = (Iso8583Base24) msg_from_remote;

        // build base message - a copy of the from_msg.
        msg_to_remote.fromMsg(msg_from_remote.toMsg());

        // build header
        Header msg_from_remote_header = ((Iso8583Base24) msg_from_remote).getHeader();
        Header rejected_header = new Header(msg_from_remote_header);
        rejected_header.putField(Header.Field.STATUS, "000");
        rejected_header.copyFieldFrom(Header.Field.PRODUCT_INDICATOR, msg_from_remote_header,
                Header.Field.PRODUCT_INDICATOR);
        msg_to_remote.putHeader(rejected_header);

        // build message type
        msg_to_remote.putMsgType(1040);

        // build rsp code
        msg_to_remote.putField(39, "06");

        // BASE24-dependent fields
        msg_to_remote.putField(56, "4020");

        // remove any fields that may have values but should not be in a
        // rejected message

        msg_to_remote.clearField(12);
        msg_to_remote.clearField(13);
        msg_to_remote.clearField(14);
        msg_to_remote.clearField(15);
        msg_to_remote.clearField(17);
        msg_to_remote.clearField(38);
        msg_to_remote.clearField(43);
        msg_to_remote.clearField(48);
        msg_to_remote.clearField(60);
        msg_to_remote.clearField(62);
        msg_to_remote.clearField(100);
        msg_to_remote.clearField(124);
        msg_to_remote.clearField(125);

        return new Action(null, msg_to_remote, null, null);
    }

    public ProcessingCode buildSinkProcessingCodeToRemote(Iso8583Post msg) throws Exception {
        // Returns null when field 3 is absent, and constructSinkProcessingCodeToRemote hands that
        // null on to processingCodeSwapAccountsIfCreditTransaction.
        if (!msg.isFieldSet(3)) {
            return (null);
        }

        ProcessingCode tm_proc_code = msg.getProcessingCode();
        String tran_type = tm_proc_code.getTranType();

        // Tran types 02 and 22 become 01 and 21 for ATM messages, and 00 and 20 otherwise. A
        // non-ATM 00 with field 25 "08" is sent as _80_MAIL; all other types pass through.
        if (tran_type.equals("02")) {
            if (isAtmMsgFromTranmgr(msg)) {
                tran_type = "01";
            } else {
                tran_type = "00";
            }
        } else if (tran_type.equals("22")) {
            if (isAtmMsgFromTranmgr(msg)) {
                tran_type = "21";
            } else {
                tran_type = "20";
            }
        } else if (!isAtmMsgFromTranmgr(msg) && tran_type.equals("00")
                && ("08".equals(msg.getField(25)))) {
            tran_type = Iso8583Base24.TranType._80_MAIL;
        }

        return (new ProcessingCode(tran_type, tm_proc_code.getFromAccount(), tm_proc_code.getToAccount()));
    }

    public void constructSinkProcessingCodeToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(buildSinkProcessingCodeToRemote(msg)));
    }

    public void constructProcessingCodeUnmodifiedToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(msg.getProcessingCode()));
    }

    public void constructPinManagementAmountTransactionToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
            throws Exception {
        // A missing amount is sent as twelve zeros, "000000000000".
        if (msg.isFieldSet(4)) {
            msg_to_remote.putField(4, msg.getField(4));
        } else {
            // set to "0" if nothing is from the tm message.
            msg_to_remote.putField(4, Convert.resize("", 12, '0', true));
        }
    }

    public void constructSourcePosAmountTransactionToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
            throws Exception {
        ProcessingCode proc_code = new ProcessingCode(msg.getField(3));
        String tran_type = proc_code.getTranType();
        String avail_bal = msg.getField(4);

        // Field 4 is sent unchanged except in two cases. For 02 and 22 the amount comes from the
        // echo data. Approved inquiries prefer the available amount from field 54 and fall back to
        // field 4, while declined ones use the echo data.
        if (tran_type.equals("02")
                || tran_type.equals("22")) {
            avail_bal = getPosAmountTransactionFromEchoData(msg);
        } else if (Iso8583.TranType.isInquiry(proc_code.getTranType())) {
            if (Iso8583.RspCode.isApprove(msg.getField(39))) {
                if (msg.isFieldSet(54)) {
                    avail_bal = constructAvailableAmtToRemote(msg);
                }
                if (avail_bal == null) {
                    avail_bal = msg.getField(4);
                }
            } else {
                avail_bal = getPosAmountTransactionFromEchoData(msg);
            }
        }
        msg_to_remote.putField(4, avail_bal);
    }

    protected void constructPOSDateCaptureToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        Base24PosEchoData pos_echo_data = new Base24PosEchoData();
        pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
        msg_to_remote.putField(17, pos_echo_data.getField("Capture Date"));
    }

    protected void constructATMDateCaptureToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
        atm_echo_data.fromMsg(msg_from_tranmgr.getField(59));
        msg_to_remote.putField(17, atm_echo_data.getField("Capture Date"));
    }

    public void constructPosConditionCodeToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        Base24PosEchoData pos_echo_data = new Base24PosEchoData();
        pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
        String bit_fields = pos_echo_data.getField("Bit Flags");
        // Field 25 is copied only when the echoed Bit Flags equal "1"; otherwise it is left unset.
        if ("1".equals(bit_fields)) {
            msg_to_remote.copyFieldFrom(25, msg_from_tranmgr);
        }
    }

    public void constructAuthIDResponseLengthToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        msg_to_remote.putField(27, "6");
    }

    public void constructTrack2ToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        String track2_data = new String();

        // PAN entry mode "01" builds the track as PAN, '=', then field 14. Otherwise field 35 is
        // used as is, and only without it is a pseudo track built.
        if ("01".equals((msg.getPosEntryMode()).getPanEntryMode())) {
            track2_data = new StringBuffer().append(msg.getField(2)).append("=")
                    .append(msg.getField(14)).toString();
        } else if (msg.isFieldSet(35)) {
            track2_data = msg.getField(35);
        } else {
            track2_data = createPseudoTrack2(msg.getField(2), msg.getField(14),
                    msg.getPrivField(10));
        }

        // replace the 'D' separator with '='
        track2_data = track2_data.replace('D', '=');

        // Every 'D' is replaced, not only the separator, and this applies to whichever of the
        // three sources above built the track.
        msg_to_remote.putField(35, track2_data);
    }

    protected void constructRetrievalRefNrToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        String retrieval_ref_nr_string = null;
        if (msg_from_tranmgr.isPrivFieldSet(22)) {
            StructuredData struct_data = null;

            // Structured data that cannot be parsed falls back to the raw
            // retrieval reference number.
            try {
                struct_data = msg_from_tranmgr.getStructuredData();
            } catch (Exception e) {
                msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);
                return;
            }
            String xml_string = struct_data.get(DTD_NAME);

            if (xml_string != null) {
                Base24Data base24_data = (Base24Data) ObjectFactory.createObjectFromString(xml_string);

                if (base24_data != null) {
                    RetrievalRefNr retrieval_ref_nr = base24_data.getRetrievalRefNr();
                    retrieval_ref_nr_string = retrieval_ref_nr.getData();
                    if (retrieval_ref_nr_string != null) {
                        retrieval_ref_nr_string = retrieval_ref_nr_string.trim();
                    }
                    String nr_of_leading_spaces = retrieval_ref_nr.getNumberOfLeadingSpaces();
                    if (nr_of_leading_spaces != null) {
                        // The stored value is trimmed, then rebuilt with the recorded padding:
                        // data "ABC" with 2 leading and 1 trailing space is sent as "  ABC ".
                        // Non-numeric counts make parseInt throw, and that exception is not caught
                        // here.
                        retrieval_ref_nr_string = new StringBuffer().append(
                                Convert.resize("", Integer.parseInt(nr_of_leading_spaces), ' ', true)).append(
                                retrieval_ref_nr_string).toString();
                    }
                    String nr_of_trailing_spaces = retrieval_ref_nr.getNumberOfTrailingSpaces();
                    if (nr_of_trailing_spaces != null) {
                        retrieval_ref_nr_string = new StringBuffer().append(retrieval_ref_nr_string).append(
                                Convert.resize("", Integer.parseInt(nr_of_trailing_spaces), ' ', true)).toString();
                    }
                    msg_to_remote.putField(37, retrieval_ref_nr_string);
                } else {
                    msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);
                }
            } else {
                msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);
            }
        } else {
            msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);
        }
    }

    public void constructAuthIdRspToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        if (msg.isFieldSet(38)) {
            // Only the check uses the stripped value. A valid id is sent as received, padding
            // included, and an invalid one becomes "000000".
            if (Validator.isValidAn(Convert.strip(msg.getField(38), ' ', true, 1))) {
                msg_to_remote.putField(38, msg.getField(38));
            } else {
                msg_to_remote.putField(38, Convert.resize("", 6, '0', true));
            }
        } else if (msg.isFieldSet(39) && Iso8583.RspCode.isApprove(msg.getField(39))) {
            // With no authorization id on an approval, the current time is used as a six-digit id,
            // e.g. 14:05:09 gives "140509".
            msg_to_remote.putField(38, new DateTime().get("HHmmss"));
        } else {
            msg_to_remote.putField(38, new String("000000"));
        }
    }

    public void constructTranReqRspCode(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        String tran_type = msg.getProcessingCode().getTranType();
        // Only tran types 02 and 22 get field 39 here, defaulting to "00" when it is absent; other
        // types are left untouched.
        if (tran_type.equals("02")
                || tran_type.equals("22")) {
            if (msg.isFieldSet(39)) {
                msg_to_remote.putField(39, msg.getField(39));
            } else {
                msg_to_remote.putField(39, "00");
            }
        }
    }

    public Base24AtmAdditionalResponseData buildAtmAdditionalResponseDataToRemote(Iso8583Post msg)
            throws Exception {
        Base24AtmAdditionalResponseData rsp_data = new Base24AtmAdditionalResponseData();

        if (!(msg.isFieldSet(54))) {
            return (rsp_data);
        }

        AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
        boolean ledger_bal_present = false;
        boolean avail_bal_present = false;
        AdditionalAmount addn_amt = tm_addn_amts.searchAdditionalAmount(null, "01", null,
                0);

        if (addn_amt != null) {
            rsp_data.putField("Ledger Bal Sign", convertAmountSign(addn_amt
                    .getSign()));
            // Keeps the 11 characters after the first, e.g. "000000012345" becomes "00000012345";
            // an amount shorter than 12 characters throws.
            rsp_data.putField("Ledger Bal", addn_amt.getAmount().substring(1, 12));
            ledger_bal_present = true;
        }

        addn_amt = tm_addn_amts.searchAdditionalAmount(null, "02", null, 0);

        if (addn_amt != null) {
            rsp_data.putField("Avail Bal Sign", convertAmountSign(addn_amt
                    .getSign()));
            rsp_data.putField("Avail Bal", addn_amt.getAmount().substring(1, 12));
            avail_bal_present = true;
        }

        // Usage records which balances follow: 4 for both, 1 for ledger only, 2 for available
        // only. It stays unset when neither is found.
        if (ledger_bal_present && avail_bal_present) {
            rsp_data.putField("Usage", "4");
        } else if (ledger_bal_present) {
            rsp_data.putField("Usage", "1");
        } else if (avail_bal_present) {
            rsp_data.putField("Usage", "2");
        }

        return (rsp_data);
    }

    public void constructAtmAdditionalResponseDataToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
            throws Exception {
        msg_to_remote.putBase24AtmAdditionalResponseData(buildAtmAdditionalResponseDataToRemote(msg));
    }

    /*
     * Builds the EMV status token for chip, mobile, tap and card-on-file
     * capable terminals. Token fields:
     * 
     * Term-Entry-Cap, Pt-Srv-Entry-Mode, Last-Emv-Stat, Data-Suspect,
     * Appl-Pan-Seq-Num, Rsn-Onl-Cde, Arqc-Vrfy, Dev-Info
     */
    public String constructEmvStatusDataTokenToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        // A token is built only when field 123 is set and the card data input capability is 5, A,
        // B or 9; otherwise the empty string is returned.
        if (msg.isFieldSet(123)
                && ("5".equals(msg.getPosDataCode().getCardDataInputCapability())
                        || "A".equals(msg.getPosDataCode()
                                .getCardDataInputCapability())
                        || "B".equals(msg.getPosDataCode()
                                .getCardDataInputCapability()) || "9"
                        .equals(msg.getPosDataCode().getCardDataInputCapability()))) {
            EmvStatusData emv_status = new EmvStatusData();

            // Prefers the entry mode already placed in the outgoing message, so if field 22 is
            // built for remote before this runs, that value is the one reported.
            if (msg_to_remote.isFieldSet(22)) {
                emv_status.putField("Pt-Srv-Entry-Mode", msg_to_remote.getPosEntryMode().toString());
            } else {
                emv_status.putField("Pt-Srv-Entry-Mode", msg.getPosEntryMode().toString());
            }

            emv_status.putField("Term-Entry-Cap", msg.getPosDataCode().getCardDataInputCapability());

            if ("90".equals(msg.getPosEntryMode().getPanEntryMode())) {
                ServiceRestrictionCode src = null;
                PosEntryMode pem = null;
                if (msg.isFieldSet(40)) {
                    src = new ServiceRestrictionCode(msg.getField(40));
                }
                // Last-Emv-Stat is "1" only for PAN entry mode 90 with capability 5 and a field 40
                // service restriction code showing a chip; every other case sends "0".
                if (src != null) {
                    if ("5".equals(msg.getPosDataCode()
                            .getCardDataInputCapability())
                            && src.isChipOnCard()) {
                        emv_status.putField("Last-Emv-Stat", "1");
                    } else {
                        emv_status.putField("Last-Emv-Stat", "0");
                    }

                } else {
                    emv_status.putField("Last-Emv-Stat", "0");
                }
            } else {
                emv_status.putField("Last-Emv-Stat", Convert.resize("", 1, '0', true));
            }

            emv_status.putField("Data-Suspect", "0");

            if (msg.isFieldSet(23)) {
                // Drops the first character, e.g. "001" becomes "01", giving the same width as the
                // two spaces used when field 23 is absent.
                emv_status.putField("Appl-Pan-Seq-Num", msg.getField(23).substring(1));
            } else {
                emv_status.putField("Appl-Pan-Seq-Num", Convert.resize("", 2, ' ', true));
            }

            emv_status.putField("Rsn-Onl-Cde", Convert.resize("", 4, ' ', true));
            emv_status.putField("Arqc-Vrfy", "0");

            if (msg.isPrivFieldSet(25)) {
                IccRequest icc_req = msg.getStructuredIccData().getIccData().getIccRequest();
                // CVM results take precedence over terminal capabilities; six spaces are sent when
                // neither is present.
                if (icc_req.getCvmResults() != null) {
                    emv_status.putField("Dev-Info", icc_req.getCvmResults());
                } else if (icc_req.getTerminalCapabilities() != null) {
                    emv_status.putField("Dev-Info", icc_req.getTerminalCapabilities());
                } else {
                    emv_status.putField("Dev-Info", Convert.resize("", 6, ' ', true));
                }
            } else {
                emv_status.putField("Dev-Info", Convert.resize("", 6, ' ', true));
            }

            return (Convert.getString(emv_status.toMsg()));
        }

        return ("");
    }

    private String constructF3TokenToRemote(Iso8583Post msg) throws Exception {
        StructuredData structured_data = msg.getStructuredData();
        // Returns null, not an empty string, when there is no structured data or no
        // TransitProgramData entry. The entry needs at least four characters.
        if (structured_data != null) {
            String transit_program_data = structured_data.get("TransitProgramData");
            if (transit_program_data != null) {
                TransitTransactionToken transit_transaction_token = new TransitTransactionToken();
                transit_transaction_token.putField("Transaction Type Indicator", "06");
                // skipping 00 byte, and picking 01 byte
                transit_transaction_token.putField("Transport Mode Indicator", transit_program_data
                        .substring(2, 4));
                return Convert.getString(transit_transaction_token.toMsg());
            }
        }
        return null;
    }

    /**
     * Builds the EMV response token sent to remote: the issuer authentication
     * data, the card block indicator and the put-data indicator, the latter two
     * derived from the commands in the issuer script template.
     */
    public String constructEmvRspDataTokenToRemote(Iso8583Post msg) throws Exception {
        // Returns "" when there is no private field 25 or no issuer authentication data. Both
        // indicators stay "N" when there is no script template.
        if (msg.isPrivFieldSet(25)) {
            IccResponse icc_rsp = msg.getStructuredIccData().getIccData().getIccResponse();

            if (icc_rsp.getIssuerAuthenticationData() != null) {
                EmvResponseData emv_rsp = new EmvResponseData();
                emv_rsp.putField("Iss-Auth-Data", icc_rsp.getIssuerAuthenticationData());

                String send_crd_back = "N";
                String send_put_data = "N";

                // The template needs at least four characters, because its first four are compared
                // with "9F18"; a shorter one throws.
                String issuer_script_template = getIssuerScriptTemplate(icc_rsp);

                if (issuer_script_template != null) {
                    StreamMessage script_data = null;

                    // Issuer Script Identifier present
                    if ("9F18".equals(issuer_script_template.substring(0, 4))) {
                        script_data = new Iso8583PostScriptData();
                    } else {
                        script_data = new Iso8583PostScriptDataNoHeader();
                    }

                    try {
                        script_data.fromMsg(Convert.getData(issuer_script_template));
                    } catch (XBelvidor x) {
                        recordEvent(x);
                        // A template that cannot be parsed drops the whole token, issuer
                        // authentication data included, rather than sending it without script
                        // flags.
                        return ("");
                    }

                    StreamMessage[] scripts = script_data.getRepeatField("Seperate Scripts");
                    StreamMessage[] script_commands = null;
                    ScriptCommandContent command;
                    String cla, ins;

                    // Iteration stops at the first null slot, so scripts after a gap are never
                    // examined; the inner loop over commands stops the same way.
                    for (int i = 0; i <= scripts.length - 1 && scripts[i] != null; i++) {
                        script_commands = scripts[i].getRepeatField("Script Command Repeat");
                        if (script_commands != null) {
                            for (int j = 0; j <= script_commands.length - 1 && script_commands[j] != null; j++) {
                                command = new ScriptCommandContent();
                                try {
                                    command.fromMsg(script_commands[j].getField("Script Command"));
                                } catch (XBelvidor x) {
                                    recordEvent(x);
                                    return ("");
                                }

                                cla = command.getField("CLA");
                                ins = command.getField("INS");

                                // Commands are scanned in order and a later match overwrites an
                                // earlier one, so the last card-block command decides
                                // Send-Crd-Blk.
                                if ("8C".equals(cla) || "84".equals(cla)) {
                                    if ("24".equals(ins)) {
                                        if (command.isFieldSet("DATA")) {
                                            send_crd_back = "C";
                                        } else {
                                            send_crd_back = "U";
                                        }
                                    } else if ("16".equals(ins)) {
                                        send_crd_back = "Y";
                                    }
                                } else if ("04".equals(cla) && "DA".equals(ins)) {
                                    send_put_data = "Y";
                                }
                            }
                        }
                    }
                }

                emv_rsp.putField("Send-Crd-Blk", send_crd_back);
                emv_rsp.putField("Send-Crd-Data", send_put_data);

                return (Convert.getString(emv_rsp.toMsg()));
            }
        }

        return ("");
    }

    /**
     * This function builds a MAC using the KWA and puts it into the MAC
     * field.
     */
    protected void constructMACToRemote(Iso8583Base24 msg_to_remote) throws Exception {
        // The MAC is computed over the message as it stands, so this has to run after every other
        // field is set.
        MACField mac = new MACField(msg_to_remote, 2, 128);
        msg_to_remote.putField(mac.getMACLocation(), mac.constructMAC(msg_to_remote, kwa));
    }

    protected void constructPOSReplacementAmountsToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        Base24PosEchoData pos_echo_data = new Base24PosEchoData();
        pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));

        if (pos_echo_data.isFieldSet("Replacement Amounts")) {
            // The echoed value is sized to 42 characters with '0'.
            msg_to_remote.putField(95, Convert.resize(pos_echo_data
                    .getField("Replacement Amounts"), 42, '0', true));
        }
    }

    public void constructSinkReceivingInstIdCodeToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
            throws Exception {
        // A missing field 100 is sent as eleven zeros.
        if (msg.isFieldSet(100)) {
            msg_to_remote.copyFieldFrom(100, msg);
        } else {
            msg_to_remote.putField(100, Convert.resize("", 11, '0', true));
        }
    }

    protected void constructPOSAuthorizationIndicatorsToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        Base24PosEchoData pos_echo_data = new Base24PosEchoData();
        pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
        msg_to_remote.putField(121, pos_echo_data
                .getField("Authorization Indicators"));
    }

    public void constructATMDepositCreditAmountToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        // Only tran type 21 puts field 4 into field 123.
        if (msg.getProcessingCode().getTranType().equals("21")) {
            msg_to_remote.putField(123, msg.getField(4));
        }
    }

    public void constructField124ATM0200ToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        msg_to_remote.putField(124, "0");
    }

    /**
     * Checks the value of the MACing parameter: "1" turns MACing on, "0"
     * turns it off, anything else is rejected.
     */
    protected void checkMACing(String param_value) throws Exception {
        // Any value other than "1" or "0", null included, throws and leaves cfg_macing_on as it
        // was.
        if ("1".equals(param_value)) {
            cfg_macing_on = true;
        } else if ("0".equals(param_value)) {
            cfg_macing_on = false;
        } else {
            throw (new XInvalidUserParameter(interchange_context, "MACing On", param_value));
        }
    }
}
