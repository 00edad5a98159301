package belvidor.core.tranmgr;

import java.sql.SQLException;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.PanContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrDuplicateReq;
import belvidor.core.eventrecorder.events.TranmgrInvalidDuplicate;
import belvidor.core.eventrecorder.events.TranmgrInvalidDuplicateResponse;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.RoutingInfo;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

abstract class EventHandlerRequestMessage extends EventHandlerMessage
{    
    protected boolean attemptLocalAuthorization(TranmgrMsg msg, Tran tran) throws Exception
    {
        return false;
    }

    /**
     * Return the cached ConvertCurrencyToSinkAmountsHandler, creating it on first use. <br>
     * 
     *@see ConvertCurrencyToSinkAmountsHandler
     */
    protected ConvertCurrencyToSinkAmountsHandler getConvertCurrencyToSinkAmountsHandler()
    {
        // One handler is kept per instance. It is created through
        // newConvertCurrencyToSinkAmountsHandler, so a subclass overrides that factory to supply
        // its own handler.
        if (cached_to_sink_currency_handler == null)
            cached_to_sink_currency_handler = newConvertCurrencyToSinkAmountsHandler();

        return cached_to_sink_currency_handler;
    }

    /**
     * Return if the two message types cater for the same type of request (and their corresponding
     * responses).
     * 
     *@param message_type1 a message type
     *@param message_type2 another message type
     *@return true if the two message types are equal once the repeat indicator is stripped; otherwise false.
     */
    private boolean isSameMessageType(int message_type1, int message_type2)
    {
        message_type1 = getOriginalMsgType(message_type1);
        message_type2 = getOriginalMsgType(message_type2);

        if (message_type1 != message_type2)
            return false;

        return true;
    }

    /**
     * Handle the processing exception.<br>
     */
    protected void handleProcessingException(TranmgrMsg msg, Tran tran,
                                    Node node, Throwable e1)
    {
        // A new handler is created on every call, so subclasses can keep per-call state in it.
        // This differs from the cached currency handlers.
        ProcessingExceptionHandler handler = getProcessingExceptionHandler();
        handler.processException(msg, tran, node, e1);
    }

    /**
     * Populate any other fields in the transaction object<br>
     */
    protected void initOtherDbFields(Tran tran) throws Exception
    {
        tran.initOtherDbFields();
    }

    /**
     * Called when a duplicate request is a valid repeat of the original transaction. An event
     * is recorded to indicate that a duplicate request was received.
     */
    protected void handleRepeatDuplicate(Node node, Tran tran, TranmgrMsg msg, XTmDuplicateTran e) throws Exception
    {        
        String key = msg.getPrivField(2);
        
        // The key is taken from private field 2, the same field used to look up the original. The
        // original's DB record supplies the transaction context.
        EventRecorder.recordEvent(new TranmgrDuplicateReq(
            new AContext[]
            {
                new ApplicationContext(App.getName()),
                new MessageContext(msg.getMsgType()),
                node.getAsContext(),
                new TransactionContext(tran.db),
                new ExceptionContext(e)
            },
            new Object[] {key, msg},
            msg.getBinaryData()));
    }

    /**
     * Adjust amounts for currency conversion if necessary.<br>
     */
    protected void convertCurrencyToSink(Tran tran) throws Exception
    {
        ConvertCurrencyToSinkAmountsHandler handler = getConvertCurrencyToSinkAmountsHandler();
        handler.convertCurrency(tran);
    }

    /**
     * Return the cached ConvertCurrencyFromSourceAmountsHandler, creating it on first use. <br>
     * 
     *@see ConvertCurrencyFromSourceAmountsHandler
     */
    protected ConvertCurrencyFromSourceAmountsHandler getConvertCurrencyFromSourceAmountsHandler()
    {
        // One handler is kept per instance. It is created through
        // newConvertCurrencyFromSourceAmountsHandler, so a subclass overrides that factory.
        if (cached_from_source_currency_handler == null)
            cached_from_source_currency_handler = newConvertCurrencyFromSourceAmountsHandler();

        return cached_from_source_currency_handler;
    }

    /** Return true if this is a card-based transaction, otherwise return false. */
    protected boolean isCardBasedTransaction(Tran tran)
    {
        // Either track 2 or a PAN alone is enough to make the transaction card based.
        return ((tran.db.track2 != null) || (tran.db.pan != null));
    }

    /**
     * Cached handlers that perform the currency conversion of the amounts.<br>
     */
    private ConvertCurrencyFromSourceAmountsHandler cached_from_source_currency_handler = null;
    private ConvertCurrencyToSinkAmountsHandler cached_to_sink_currency_handler = null;

    /**
     * Selects the Route the transaction must follow. The Route details is stored in the
     * Tran object. If the Route cannot be applied, the necessary exception is thrown.<br>
     */
    protected void selectRoute(Tran tran) throws Exception
    {
        Config.route_mgr.applyRoute(tran);
    }

    /** Determine if a duplicate message is a valid repeat. */
    private boolean isValidRepeat(Node node, Tran original_tran, TranmgrMsg msg) throws Exception
    {        
        // The checks are combined with &= rather than returning early, so every check runs even
        // after a mismatch. Track 2 and the processing code are still parsed, and their parse
        // errors can still be thrown.
        boolean is_valid_repeat = true;

        // compare message types of the original and current request
        int message_type_original = original_tran.db.msg_type;
        int message_type_new = msg.getMsgType();
        boolean same_message_type = isSameMessageType(message_type_original, message_type_new);
        is_valid_repeat &= same_message_type;

        // The PAN is compared unless field 2 is absent and private field 11 is present. When
        // neither is present, the PAN is taken from track 2, or left null if track 2 is also
        // absent.
        if (msg.isFieldSet(Iso8583.Bit._002_PAN) ||
            (!msg.isFieldSet(Iso8583.Bit._002_PAN) && !msg.isPrivFieldSet(11)))
        {
            String pan_original = original_tran.db.pan;
            String pan_new = msg.getField(Iso8583.Bit._002_PAN);
    
            if (pan_new == null)
            {
                String track2_string = msg.getField(Iso8583.Bit._035_TRACK_2_DATA);
                
                if (track2_string != null)
                {
                     Track2 track2 = new Track2(track2_string);
                     pan_new = track2.getPan();
                }
            }

            boolean same_pans = Convert.isEqual(pan_original, pan_new);
            is_valid_repeat &= same_pans;
        }

        boolean same_processing_code;
        // for messages of message class 3 its only the message type and key that must match
        if (msg.getMsgClass() == 3)   
        {
            same_processing_code = true;    
        }
        else
        {      
            String tran_type_original = original_tran.db.tran_type;
                  
            String tran_type_new = null;
            String processing_code_string = msg.getField(Iso8583.Bit._003_PROCESSING_CODE);
            if (processing_code_string != null)
    	    {
                ProcessingCode processing_code = new ProcessingCode(processing_code_string);
                tran_type_new = processing_code.getTranType();
    	    }
    
            same_processing_code = Convert.isEqual(tran_type_original, tran_type_new);
        }
        is_valid_repeat &= same_processing_code;

        // amount must match for messages not in message class 3 or 4
        if (msg.getMsgClass() != 3 && msg.getMsgClass() != 4)
        {
            double amount_tran_requested_original = original_tran.db.amount_tran_requested;
            // A request without field 4 counts as amount 0. It matches only an original whose
            // requested amount is exactly 0. The comparison is exact double equality.
            double amount_tran_requested_new = 0;
            String amount_string = msg.getField(Iso8583.Bit._004_AMOUNT_TRAN);
        	if (amount_string != null)
        	{
        		amount_tran_requested_new = Convert.fromStringToDouble(amount_string);
        	}

            boolean same_amount_tran_requested = (amount_tran_requested_original == amount_tran_requested_new);
            is_valid_repeat &= same_amount_tran_requested;
        }

        return is_valid_repeat;
    }

    /**
     * Determines if the node is a source node. If not, this is a fatal error and a
     * XSoftwareFailure is thrown.<br>
     */
    protected void validateNode(Node node)
    {
        if (node instanceof SourceNode)
        {
            // that's the way it should be
        }
        else
        {
            // Thrown unchecked, because reaching here with a non-source node is treated as a fatal
            // software failure.
            throw new XSoftwareFailure("This message type can only be sent to a source node.");
        }
    }

    protected void validateTranInfo(Tran tran, TranmgrMsg msg) throws Exception
    {        
        // Only requests that are neither completions nor card based are checked here. Without a
        // receiving institution they fail as incomplete, and process then drops them without a
        // response.
        if ((! tran.isTranFinancialCompletion()) && (! tran.isTranNonFinancialCompletion()) && (! isCardBasedTransaction(tran)))
        {
            if (tran.db.receiving_inst == null)
            {
                throw new XTmIncompleteCardOrAccountBasedTran1(tran.mem.source_node, msg);
            }
            else
            {
                validateAccountBasedTransaction(tran, msg);
            }
        }
    }

    /**
     * Populates the sink node-specific information.<br>
     * 
     *@exception Exception Thrown if there is an error
     */
    protected void initSinkNodeInfo(TranmgrMsg msg, Tran tran) throws Exception
    {
        // Institution codes are set before the recon validation and entity info are set.
        // Surcharges and merchant type come after the authorizer.
        tran.mem.sink_node.setTranInstIdCodes(tran);
        tran.mem.sink_node.validateSinkFieldsForRecon(tran, msg);
        tran.mem.sink_node.setReconEntityInfo(tran, msg);

        tran.mem.sink_node.setAuthorizer(tran);

        Config.surcharge_state_mgr.setSurcharges(tran);
        Config.card_acceptor_mgr.setMerchantType(tran);
    }

    /**
     * Return a new ConvertCurrencyToSinkAmountsHandler. <br>
     * 
     *@see ConvertCurrencyToSinkAmountsHandler
     */
    protected ConvertCurrencyToSinkAmountsHandler newConvertCurrencyToSinkAmountsHandler()
    {
        return new ConvertCurrencyToSinkAmountsHandler();
    }

    /**
     * Populates card and account information.<br>
     * 
     *@see CardParms
     */
    protected void initCardAndAccountInfo(Tran tran) throws Exception
    {
        CardParms.validateCardAndAccount(tran);
    }

    /**
     * Populates the original transaction-specific information.<br>
     * 
     *@exception Exception Thrown if there is an error
     */
    protected void initOriginalTranInfo(TranmgrMsg msg, Tran tran) throws Exception
    {
        tran.initOriginalTranInfo();
    }

    /**
     * Some account-based transactions (e.g. funds transfers) require originating and receiving 
     * account numbers to be present in the request. This method validates the presence of these
     * fields. Any other checks relating to account-based transactions may go here
     */
    protected void validateAccountBasedTransaction(Tran tran, TranmgrMsg msg) throws Exception
    {
        String tran_type = tran.db.getTranType();
        // Without a transaction type no account fields can be demanded, so the whole account-based
        // check is skipped, including the PIN and entry mode rules below.
        if (tran_type == null)
        {                       // we have nothing to go on
            return;
        }
        
        // this code determines whether both "From Account Number" and "To 
        // Account Number" are required. Field 102 can be in the
        // "From Account Number" position, and field 103 in the "To Account Number"
        // position.
        boolean check_from_account = false;
        boolean check_to_account = false;

        if (Iso8583.TranType.isDebit(tran_type))
        {
           // a debit will typically have a field 102 (types 03 and 04 need not)
            if ((tran_type.equals("03") || 
                 tran_type.equals("04")))
            {
                // don't care if Account Identification 1 is not there
            }
            else
            {
                check_from_account = true;
            }
        }
        else if (Iso8583.TranType.isCredit(tran_type))
        {
            // a credit will typically have a field 103
            check_to_account = true;
        }
        else if (Iso8583.TranType.isInquiry(tran_type))
        {
            check_from_account = true;
        }
        else if (Iso8583.TranType.isTransfer(tran_type))
        {
            check_from_account = true;
            check_to_account = true;
        }
        else if (Iso8583.TranType.isPayment(tran_type))
        {
            // specific handling for payment transactions
            if (tran_type.equals("50"))
            {
                check_from_account = true;
            }
            else if (tran_type.equals("51"))
            {
                check_to_account = true;
            }
            else if (tran_type.equals("52"))
            {
                check_from_account = true;
                check_to_account = true;
            }
            else
            if (tran_type.equals("53"))
            {
                check_to_account = true;
            }
            else if (tran_type.equals("54"))
            {
                check_from_account = true;
                check_to_account = true;
            }
        }

        StringBuffer required_fields = new StringBuffer();

        if (check_from_account && (tran.db.account_id_1 == null))
        {
            // an account indentification is required
            required_fields.append("field 102 (Account Identification 1)");
        }

        if (check_to_account && (tran.db.account_id_2 == null))
        {
            // When both accounts are missing, the text reads "field 102 (Account Identification 1)
            // and 103 (Account Identification 2)".
            if (required_fields.length() == 0)
            {
                required_fields.append("field 103 (Account Identification 2)");
            }
            else
            {
                required_fields.append(" and 103 (Account Identification 2)");
            }
        }

        if (required_fields.length() > 0)
        {
            throw new XTmIncompleteCardOrAccountBasedTran2(
                tran.mem.source_node, msg, required_fields.toString());
        }

        // OK, at this point we can confirm that this is indeed an
        // account-based transaction
        // now, perform the remaining validations for the account-based
        // version of the transaction type in question:
        if (! TranmgrMsg.TranType.isValidForAccountBasedTran(tran_type))
        {
            String reason = "The transaction type does not make sense in the " +
                "context of an account-based transaction.";
            throw new XTmUnsupportedAccountBasedTran(tran, reason);
        }
        // Account-based requests may not carry PIN data, since PIN data needs card details.
        if (tran.mem.source_node_pin_data != null)
        {
            String reason = "PIN data is present in the message. " +
                "If present, it must be accompanied by card details.";
            throw new XTmUnsupportedAccountBasedTran(tran, reason);
        }
        if (tran.db.pos_entry_mode != null)
        {
            // Only a PAN entry mode of 00 is accepted. A null POS entry mode skips this check.
            String pan_entry_mode = new PosEntryMode(tran.db.pos_entry_mode).getPanEntryMode();
            if (! pan_entry_mode.equals("00"))
            {
                String reason = "PAN Entry Mode of " + pan_entry_mode + " unsupported for account-based " +
                    "transactions. Only 00 (unspecified) is supported.";
                throw new XTmUnsupportedAccountBasedTran(tran, reason);
            }
        }
    }

    /** Declines the transaction if its key equals the key of the original transaction. */
    protected void validateOriginalTranSwitchKey(Tran tran) throws Exception
    {
        // A request whose key equals the original's key is declined with code 25. If either key is
        // null, the check is skipped.
        if (tran.db.source_node_key != null && tran.db.source_node_original_key != null)
            if (tran.db.source_node_key.equals(tran.db.source_node_original_key))
                throw new XTmDeclineTran(tran, Iso8583.RspCode._25_UNABLE_TO_LOCATE_RECORD_ON_FILE);
    }

    /**
     * Return a new ConvertCurrencyFromSourceAmountsHandler. <br>
     * 
     *@see ConvertCurrencyFromSourceAmountsHandler
     */
    protected ConvertCurrencyFromSourceAmountsHandler newConvertCurrencyFromSourceAmountsHandler()
    {
        return new ConvertCurrencyFromSourceAmountsHandler();
    }

    protected void initTransmitCounter(Tran tran)
    {
        // nothing to do for requests
    }

    /** Return an instance of the ProcessingExceptionHandler class. */
    protected ProcessingExceptionHandler getProcessingExceptionHandler()
    {
        return new ProcessingExceptionHandler();
    }

    /** Return the original message type, stripped of the repeat indicator. */
    private int getOriginalMsgType(int msg_type)
    {
        // Clears only the lowest bit, so a repeat and its first-time request compare equal. For
        // example, 0x0201 becomes 0x0200 and 0x0200 is unchanged. A response type stays distinct
        // from its request type.
        return msg_type & 0xFFFE;
    }

    /**
     * Create a new Tran object used as a memory object (not yet mapped to the DB).
     * If the message is a duplicate, the duplicate is handled and null is returned.<br>
     */
    protected Tran createTran(Node node, TranmgrMsg msg) throws Exception
    {
        // Returns null when the message is a duplicate. The duplicate has then already been
        // recorded, or answered, so callers must treat null as "nothing more to do".
        Tran tran = null;

        try
        {
            tran = Config.tran_cache.createNewTran(node, msg);
        }
        catch (XTmDuplicateTran e)
        {
            handleDuplicate(node, msg, e);
        }

        return tran;
    }

    /**
     * This is called when <code>createTran()</code> gets a <code>XTmDuplicateTran</code>.
     * It gets the original tran and checks whether we have a valid repeat
     * by calling <code>isValidRepeat</code>. 
     * If we have a valid repeat, then in a repeat-duplicate situation
     * <code>handleRepeatDuplicate</code> is called.  
     * If we have an invalid request, then 
     * <code>handleInvalidDuplicate</code> is called.
     */
    protected void handleDuplicate(Node node, TranmgrMsg msg, XTmDuplicateTran cause) throws Exception
    {
        String key = msg.getPrivField(2);

        Tran tran = null;

        try
        {
            // Private field 2 is used as the source node key, the same key that
            // handleRepeatDuplicate records in its event.
            tran = Config.tran_cache.getWithSourceNodeKey(node.getNodeName(), key);            
        }
        catch (XTmTranNotFound e)
        {
            // The duplicate exception is attached as the cause of the lookup failure.
            // Throwable.initCause may be called only once, so this relies on XTmTranNotFound not
            // already having a cause.
            e.initCause(cause);
            throw new XSoftwareFailure(
                "Duplicate Transactions (" +
                node.getNodeName() +
                "," +
                key +
                ") could not be read from the database",
                e);
        }

        boolean isRepeatMessage = isValidRepeat(node, tran, msg);

        if (isRepeatMessage)
        {
            // repeat messages are valid messages
            handleRepeatDuplicate(node, tran, msg, cause);
        }
        else
        {
            handleInvalidDuplicate(node, tran, msg, cause);
        }
    }

    /**
     * Records an event for an invalid duplicate. If the node responds to invalid duplicates,
     * the message is sent back as a response with response code 94 and extended response code 9194.
     */
    protected void handleInvalidDuplicate(Node node, Tran orig_tran, TranmgrMsg invalid_duplicate_msg, XTmDuplicateTran e) throws Exception
    {
        if (node.respondToInvalidDuplicateMessages())
        {
            // The event is built before the message is turned into a response. The message context
            // and binary data therefore reflect the request as received, so this order must stay.
            AEventRecord event = new TranmgrInvalidDuplicateResponse(
                new AContext[]
                {
                    new ApplicationContext(App.getName()),
                    new MessageContext(invalid_duplicate_msg.getMsgType()),
                    node.getAsContext(),
                    new ExceptionContext(e)
                },
                new Object[] 
                {
                    orig_tran.db.source_node_key,
                    String.valueOf(orig_tran.db.tran_nr),
                    Convert.fromIntToMsgType(orig_tran.db.msg_type),
                    orig_tran.db.tran_type,
                    Convert.fromDoubleToUnsignedLongString(orig_tran.db.amount_tran_requested, 0),
                    invalid_duplicate_msg
                },
                invalid_duplicate_msg.getBinaryData());
            
            if (orig_tran.db.pan != null)
            {
                event.addContext(new PanContext(orig_tran.db.pan));
            }

            EventRecorder.recordEvent(event);
            
            // The message is mutated in place and sent back with response code 94. No transaction
            // object is passed to send, because the duplicate never gets its own Tran.
            invalid_duplicate_msg.putMsgType(Iso8583.MsgType.getResponse(invalid_duplicate_msg.getMsgType()));
            invalid_duplicate_msg.putField(Iso8583.Bit._039_RSP_CODE, Iso8583.RspCode._94_DUPLICATE_TRANSMISSION);

            // put extended response code in an extended field
            StructuredData struct_data = invalid_duplicate_msg.getStructuredData();
            // Existing structured data is kept and only the extended response code entry is set or
            // overwritten. A new container is created when none is present.
            if (struct_data == null)
            {
                struct_data = new StructuredData();
            }
            struct_data.put("Belvidor:ExtRspCode", "9194");
            invalid_duplicate_msg.putStructuredData(struct_data);

            node.send(null, invalid_duplicate_msg);
        }
        else
        {
            AEventRecord event = new TranmgrInvalidDuplicate(
                new AContext[]
                {
                    new ApplicationContext(App.getName()),
                    new MessageContext(invalid_duplicate_msg.getMsgType()),
                    node.getAsContext(),
                    new ExceptionContext(e)
                },
                new Object[] 
                {
                    orig_tran.db.source_node_key,
                    String.valueOf(orig_tran.db.tran_nr),
                    Convert.fromIntToMsgType(orig_tran.db.msg_type),
                    orig_tran.db.tran_type,
                    Convert.fromDoubleToUnsignedLongString(orig_tran.db.amount_tran_requested, 0),
                    invalid_duplicate_msg
                },
                invalid_duplicate_msg.getBinaryData());
            
            if (orig_tran.db.pan != null)
            {
                event.addContext(new PanContext(orig_tran.db.pan));
            }

            EventRecorder.recordEvent(event);
        }
    }

    /**
     * Gets whether or not the original transaction is absolutely mandatory. <br>
     *<br>
     * <ul>
     *   <li>If it is required, then processing can only continue if the original transaction can be found.</li>
     *   <li>If it is not mandatory (optional), the event is recorded and the decline is reversed when the
     *       original can not be found.</li>
     * </ul>
     * By default the original transaction is not mandatory.
     */
    protected boolean isOriginalTranMandatory()
    {
        // Subclasses return true where processing must stop if the original cannot be found.
        return false;
    }

    /**
     * Retrieves information about the original transaction.<br>
     *@exception Exception Thrown if there is an error
     */
    protected void retrieveOriginalTranInfo(Tran tran) throws Exception
    {
        // the key must differ from the original key
        validateOriginalTranSwitchKey(tran);

        try
        {
            tran.retrieveOriginalTranInfo();
        }
        catch (XTmOriginalTranNotFound e)
        {
            if (isOriginalTranMandatory())
            {
                // A mandatory original rethrows the not-found exception. Otherwise the event is
                // recorded and the decline is undone, so processing continues without original
                // data.
                throw e;
            }
            else
            {
                // the original is optional, so record the event and reverse the decline
                EventRecorder.recordEvent(e.getEventRecord());        
                e.reverseDecline();
            }
        }
    }

    /**
     * Populates the fields of the source node that relates to transaction processing.<br>
     * 
     *@exception Exception Thrown if there is an error
     */
    protected void initSourceNodeInfo(TranmgrMsg msg, Tran tran) throws Exception
    {
        // Recon values are validated before they are set. The card info is set last.
        tran.mem.source_node.validateSourceFieldsForRecon(tran, msg);
        tran.mem.source_node.setReconEntityInfo(tran, msg);
        tran.mem.source_node.setCardInfo(tran);        
    }

    /**
     * Adjust amounts if currency conversion is required. <br>
     * 
     *@see ConvertCurrencyFromSourceAmountsHandler
     */
    protected void convertCurrencyFromSource(TranmgrMsg msg, Tran tran) throws Exception
    {
        ConvertCurrencyFromSourceAmountsHandler handler = getConvertCurrencyFromSourceAmountsHandler();
        handler.convertCurrency(msg, tran);
    }

    /** Converts the amounts for currency conversion. if required */
    protected class ConvertCurrencyToSinkAmountsHandler
    {        
        /**
         * Populates amounts using the source amounts during conversion. <br>
         */
        protected void convertUsingSourceAmounts(Tran tran) throws Exception
        {
        }

        /**
         * Convert the currency using the tran amounts during conversion.<br>
         */
        protected void convertUsingTranAmounts(Tran tran) throws Exception
        {
        }

        /**
         * Copies the Source Amounts when the currencies of the sink and source nodes match. <br>
         */
        protected void copyFromSourceAmounts(Tran tran) throws Exception
        {
        }

        /**
         * Convert the currency only if the sink node requires currency conversion.
         */
        public void convertCurrency(Tran tran) throws Exception
        {
            // Checks are ordered. If the sink does not convert, nothing happens. A null source
            // currency never counts as matching. Source amounts are used only when the source node
            // itself does not convert and its currency is known, and tran amounts are the
            // fallback.
            if (! tran.mem.sink_node.shouldConvertCurrency())
            {
                return;
            }
            else if (tran.db.source_node_currency_code != null &&
                     tran.db.source_node_currency_code.equals(tran.db.sink_node_currency_code))
            {
                // it's the same currency
                copyFromSourceAmounts(tran);
                return;
            }
            else if (! tran.mem.source_node.shouldConvertCurrency() && tran.db.source_node_currency_code != null)
            {
                convertUsingSourceAmounts(tran);
                return;
            }

            convertUsingTranAmounts(tran);
        }
    }

    /** Initializes amounts if required. */
    protected class ConvertCurrencyFromSourceAmountsHandler
    {
        /**
         * Convert currency using the incoming amount of the tran object.<br>
         */
        protected void convertFromTranAmounts(Tran tran) throws Exception
        {
        }

        /**
         * Copies the source amounts as passed in the message.<br>
         */
        protected void copyFromMessage(TranmgrMsg msg, Tran tran) throws Exception
        {
        }

        /**
         * Copy from the Tran amounts to the final incoming amounts.<br>
         */
        protected void copyFromTranAmounts(Tran tran) throws Exception
        {
        }

        /**
         * Only perform real-time currency conversion if the source node should convert currency.
         * Otherwise the amounts are copied from the message if field 50 is set, or from the Tran amounts.
         */
        public void convertCurrency(TranmgrMsg msg, Tran tran) throws Exception
        {
            // A source node that converts currency takes precedence, so field 50 in the message is
            // ignored for it.
            if (tran.mem.source_node.shouldConvertCurrency())
            {
                convertFromTranAmounts(tran);
            }
            else if (! msg.isFieldSet(Iso8583.Bit._050_CURRENCY_CODE_RECON))
            {
                copyFromTranAmounts(tran);
            }
            else
            {
                copyFromMessage(msg, tran);
            }
        }
    }

    /**
     * Handles an exception thrown while processing a request. The transaction is updated
     * (and saved, or advices and notifications appended, as appropriate) and a decline
     * response is sent to the node.
     */
    protected class ProcessingExceptionHandler
    {
        /**
         * Sets the mandatory fields of the response and removes PIN related fields. <br>
         */
        protected void updateRspMsgMandatoryFields(TranmgrMsg msg, Tran tran) throws Exception
        {
            msg.putField(Iso8583.Bit._015_DATE_SETTLEMENT, tran.db.source_node_date_settlement);
            
            msg.putField(Iso8583.Bit._037_RETRIEVAL_REF_NR, tran.getRetrievalReferenceNumber()); 
            
            
            msg.putField(Iso8583.Bit._039_RSP_CODE, tran.db.rsp_code_req_rsp);

            // PIN and security control data never go back in a decline response.
            msg.clearField(Iso8583.Bit._026_PIN);
            msg.clearField(Iso8583.Bit._052_PIN_DATA);
            msg.clearField(Iso8583.Bit._053_SECURITY_RELATED_CONTROL_INFO);
        }

        /**
         * If ICC data is present, it is removed from the message.<br>
         */
        protected void updateRspMsgIccData(TranmgrMsg msg, Tran tran) throws Exception
        {
            // remove ICC data
            msg.clearPrivField(25);
        }

        /**
         * Sets the card verification result and the authorization profile in the response.<br>
         */
        protected void updateRspMsgMandatoryPrivateFields(TranmgrMsg msg, Tran tran) throws Exception
        {
            msg.putPrivField(27, tran.db.card_verification_result);
            msg.putAuthProfile(tran.db.getAuthProfile());
        }

        /**
         * Sets the internal switch route details in the response.<br>
         */
        protected void updateRspMsgRoutingInfo(TranmgrMsg msg, Tran tran) throws Exception
        {
            RoutingInfo routing_info = new RoutingInfo(
                tran.db.source_node,
                tran.db.sink_node,
                tran.db.source_node_sys_trace,
                tran.db.sink_node_req_sys_trace,
                tran.db.totals_group);

            msg.putRoutingInfo(routing_info);
        }

        /**
         * Initialize the amounts in the response message.<br>
         */
        protected void updateRspMsgAmounts(TranmgrMsg msg, Tran tran) throws XBelvidor
        {
            // For message class 6 without field 49, field 4 is left as received. Every other
            // response gets field 4 set to twelve zeros. Field 5 is zeroed only when it was
            // present, and fields 54 and 95 are always removed.
            if (msg.getMsgClass() == 6 && ! msg.isFieldSet(Iso8583.Bit._049_CURRENCY_CODE_TRAN))
            {
                // not appropriate
            }
            else
            {
                msg.putField(Iso8583.Bit._004_AMOUNT_TRAN, "000000000000");
            }

            if (msg.isFieldSet(Iso8583.Bit._005_AMOUNT_SETTLEMENT))
            {
                msg.putField(Iso8583.Bit._005_AMOUNT_SETTLEMENT, "000000000000");
            }

            msg.clearField(Iso8583.Bit._054_ADDITIONAL_AMOUNT);
            msg.clearField(Iso8583.Bit._095_REPLACEMENT_AMOUNT);
        }

        /**
         * Returns if the decline will be notified to the control node.<br>
         */
        protected boolean isControlNodeNotificationRequiredForDeclinedReq(Tran tran) throws Exception
        {
            return tran.isControlNodeNotificationRequiredForDeclinedReq();
        }

        /**
         * Initialises the response timestamp.<br>
         */
        protected void initRspTimestamp(Tran tran, Node node, int rspMsgType)
        {
            // Source nodes record the response type on the source trace, and all other nodes on
            // the sink trace.
            if (node instanceof SourceNode)
            {
                tran.setTraceMsgTypeSource(rspMsgType);
            }
            else
            {
                tran.setTraceMsgTypeSink(rspMsgType);
            }
        }

        /**
         * Determines the response message type for the request message type.<br>
         */
        protected int determineRspMsgType(TranmgrMsg msg, Tran tran)
        {
            int msgType = msg.getMsgType();
            return Iso8583.MsgType.getResponse(msgType);
        }

        /**
         * Determines if the necessary advice will be appended to inform the sink node that a
         * decline will be sent to the source node.<br>
         */
        protected boolean isSinkNodeAdviceRequiredForDeclinedReq(Tran tran) throws Exception
        {
            return tran.isSinkNodeAdviceRequiredForDeclinedReq();
        }

        /**
         * This method checks if the transaction should be stored in the DB before
         * returning the appropriate decline or if we should simply end the
         * transaction and return a decline to the source node.
         */
        protected void updateTranInDB(Tran tran, Throwable e1, int rspMsgType) throws Exception
        {
            // Without forward queues, the tran is always saved with state 99. With queues, the
            // sink advice takes precedence over a control node notification. In that case the
            // notification is only flagged on the tran before it is saved.
            if (tran.mem.sfwd_queue != null) // if forward queues available
            {
                if (isSinkNodeAdviceRequiredForDeclinedReq(tran))
                {
                    if (isControlNodeNotificationRequiredForDeclinedReq(tran))
                    {
                        tran.indicateControlNodeNotification();
                    }

                    appendSinkNodeAdviceForDeclinedReq(tran);
                    return;
                }

                // This path sets state 97 and sends the notification, but does not save the tran
                // here.
                if (isControlNodeNotificationRequiredForDeclinedReq(tran))
                {
                    appendControlNodeNotificationForDeclinedReq(tran);
                    return;
                }
            }

            // do not set abort reason or other fields
            tran.db.state = 99;
            saveTranInDB(tran);
        }

        /**
         * Sends a notification of the decline to the control node.<br>
         */
        protected void appendControlNodeNotificationForDeclinedReq(Tran tran) throws Exception
        {
            tran.db.state = 97;
            tran.indicateControlNodeNotification();
            tran.sendControlNodeNotification();
        }

        /**
         * Returns the response code returned when a processing exception occured.<br>
         */
        protected String determineRspCode(Throwable e1)
        {
            String rspCode;

            if (e1 instanceof XTmDeclineTran)
            {
                rspCode = ((XTmDeclineTran) e1).getRspCode();
            }
            else
            {
                // Any throwable other than XTmDeclineTran is reported as response code 96.
                rspCode = Iso8583.RspCode._96_SYSTEM_MALFUNCTION;
            }

            return rspCode;
        }

        /**
         * Saves the transaction in the database when the sink node must be advised that a decline
         * will be sent to the source node.<br>
         */
        protected void appendSinkNodeAdviceForDeclinedReq(Tran tran) throws Exception
        {
            // Saved with state 99. The advice itself is not sent here.
            tran.db.state = 99;
            saveTranInDB(tran);            
        }

        /**
         * Sends the response back to the source node.<br>
         */
        protected void respondToSourceNode(TranmgrMsg msg, Tran tran, Node node, int rspMsgType) throws Exception
        {            
            // The response type is set first, so the field updates and the send act on a response
            // message.
            msg.putMsgType(rspMsgType);
            updateRspMsgMandatoryFields(msg, tran);
            updateRspMsgIccData(msg, tran);
            updateRspMsgMandatoryPrivateFields(msg, tran);
            updateRspMsgRoutingInfo(msg, tran);
            updateRspMsgAmounts(msg, tran);
            
            // if request message came from a source node, send it out please
            if (node instanceof SourceNode)
            {
                // Declines to a source node go through sendToSourceNodeOrNotifyAuthorizer. Any
                // other node gets the message sent directly.
                sendToSourceNodeOrNotifyAuthorizer(tran, msg, node);
            }
            else
            {
                node.send(tran, msg);
            }
        }

        /**
         * Processes and convert <code> Throwable </code> generated by request messages.<br>
         *@param msg the raw message that was received
         *@param tran the transaction, or <code>null</code> if none was created
         */
        protected void process(TranmgrMsg msg, 
                               Tran tran,
                               Node node,
                               Throwable e1) throws Exception
        {            
          // A null tran means createTran failed before a Tran existed, or the request was a
          // handled duplicate. Nothing is stored and no response is sent.
          if (tran == null)
          {
              // no tran object has been instantiated
              return;
          }

          // no response is sent and the transaction is not stored for these exceptions
          else if (e1 instanceof XTmFieldNotPresent
                || e1 instanceof XTmIncompleteCardOrAccountBasedTran1
                || e1 instanceof XTmIncompleteCardOrAccountBasedTran2)
          {
            return;
          }

          tran.db.rsp_code_req_rsp = determineRspCode(e1);
          int rspMsgType = determineRspMsgType(msg, tran);

          // Set RSP timestamp and MSG type for batch recon
          initRspTimestamp(tran, node, rspMsgType);
          
          // Amounts and net fees are zeroed before the recon and DB steps, so a stored decline
          // carries no final amounts.
          zeroAmounts(msg, tran);

          // don't populate recon values for tran if already done
          if (tran.db.getSourceNodeBatch() < 0 && tran.mem.source_node != null)
          {
              try
              {
                  tran.mem.source_node.validateSourceFieldsForRecon(tran, msg);
                  tran.mem.source_node.setReconEntityInfo(tran, msg);
              }
              catch (Throwable t)
              {
                      // do nothing, can't do recon for source node
              }
          }

          // The sink path mirrors the recon steps of initSinkNodeInfo, skipping surcharges and the
          // authorizer. It runs only if a sink node was already chosen.
          if (tran.db.getSinkNodeBatch() < 0 && tran.mem.sink_node != null)
          {
              try
              {
                  tran.mem.sink_node.setTranInstIdCodes(tran);
                  tran.mem.sink_node.validateSinkFieldsForRecon(tran, msg);
                  tran.mem.sink_node.setReconEntityInfo(tran, msg);
                  Config.card_acceptor_mgr.setMerchantType(tran);
              }
              catch (Throwable t)
              {
                      // do nothing, can't do recon for sink node
              }
          }

          // An SQLException means the DB is not written again. The tran is marked state 100 in
          // memory with response code 96, and a response is still sent below.
          if (! (e1 instanceof SQLException))
          {
              updateTranInDB(tran, e1, rspMsgType);
          }
          else
          {
              tran.db.state = 100;
              tran.db.abort_reason = 0;
              tran.db.abort_rsp_code = Iso8583.RspCode._96_SYSTEM_MALFUNCTION;
          }

          respondToSourceNode(msg, tran, node, rspMsgType);          
        }

        /**
         * Saves the tran object in the database. Existing transaction object are
         * simply updated, otherwise inserted.<br>
         */
        private void saveTranInDB(Tran tran) throws Exception
        {
            // Inserts a tran that has not yet been inserted, and updates one that has, so a
            // decline can be saved at any processing stage.
            if (tran.hasBeenInserted() == false)
            {
                Config.tran_cache.insert(tran);
            }
            else
            {                
                Config.tran_cache.update(tran);
            }
        }
        
        /** Zeros tran amounts and fees. */
        protected void zeroAmounts(TranmgrMsg msg, Tran tran)
        {
            tran.zeroFinalAmountsAndNetFees();            
        }


        /**
        * Processes and convert <code> Throwable </code> generated by request messages.
        * Any exception thrown while doing so is recorded as an event.<br>
        * 
        *@param msg the raw message that was received
        *@param tran the transaction, or <code>null</code> if none was created
        */
        public final void processException(TranmgrMsg msg, Tran tran,
                                    Node node, Throwable e1)
        {
            // Never throws. A failure while handling the original exception is recorded as an
            // event only, so the first exception is not re-raised.
            try
            {
                process(msg, tran, node, e1);
            }
            catch (Throwable e)
            {
                EventRecorder.recordEvent(e);
            }
        }        
    }
}
