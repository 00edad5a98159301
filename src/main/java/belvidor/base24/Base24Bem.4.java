package belvidor.base24;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;

public class Base24Bem extends AInterchangeDriver8583
{
   boolean cfg_init_xkeys    = true;

   String cfg_card_fiid      = null;
   String cfg_card_nwk       = null;
   int signon_state          = 0;
   
   private IInterchange interchange = null;
   protected InterchangeContext interchange_context = null;
   private static final Integer SCHEDULE_KEY_EXCHANGE_TIME;

   /**
    * {@inheritDoc}
    */
   protected void constructPOSEchoDataToTranmgr0200
       (
         Iso8583 msg_from_remote,
         Iso8583Post msg_to_tranmgr
       ) throws Exception
   {
      Base24PosEchoData pos_echo_data = new Base24PosEchoData();
           
      // Header
      Header hdr = new Header();
      // The cast requires an Iso8583Base24 message, otherwise it throws ClassCastException. The
      // header is stored without its ISO literal.
      hdr = (Header)((Iso8583Base24)msg_from_remote).getHeader();
      pos_echo_data.putField("Header", hdr.getHeaderExcludingISOLiteral());
      // Transaction Type
      pos_echo_data.putField("Transaction Type", (msg_from_remote.getProcessingCode()).getTranType()); 
      // Amount Transaction
      pos_echo_data.putField("Amount Transaction", msg_from_remote.getField(Iso8583.Bit._004_AMOUNT_TRANSACTION)); 
      // Bit 17 - Capture Date
      pos_echo_data.putField("Capture Date", msg_from_remote.getField(Iso8583.Bit._017_CAPTURE_DATE)); 
      // Bit 37 - Retrieval Reference Number
      pos_echo_data.putField("Retrieval Reference Number", msg_from_remote.getField(Iso8583.Bit._037_RETRIEVAL_REFERENCE_NUM)); 
      // Bit 41 - Card Acceptor Terminal ID
      pos_echo_data.putField("Card Acceptor Terminal ID", msg_from_remote.getField(Iso8583.Bit._041_CARD_ACCEPTOR_TERMINAL_ID)); 
      // Bit 48 - Retailer Data
      pos_echo_data.putField("Retailer Data", msg_from_remote.getField(Iso8583.Bit._048_RETAILER_DATA)); 
      // Additional amounts 
      pos_echo_data.putField("Additional Amounts", msg_from_remote.getField(Iso8583.Bit._054_ADDITIONAL_AMOUNTS)); 
      // Terminal data
      pos_echo_data.putField("Terminal Data", msg_from_remote.getField(Iso8583.Bit._060_TERMINAL_DATA)); 
      // Card Issuer Data
      pos_echo_data.putField("Card Issuer Data", msg_from_remote.getField(Iso8583.Bit._061_CARD_ISSUER_DATA)); 
      // Bit 90 - Original Data Elements
      if (msg_from_remote.isFieldSet(Iso8583.Bit._090_ORIGINAL_DATA_ELEMENTS))
         pos_echo_data.putField("Original Data Elements",((msg_from_remote.getField(Iso8583.Bit._090_ORIGINAL_DATA_ELEMENTS)).substring(0, 4)) + ((msg_from_remote.getField(Iso8583.Bit._090_ORIGINAL_DATA_ELEMENTS)).substring(16, 32))); 
		// Bit 95 - Replacement Amount
      if (msg_from_remote.isFieldSet(Iso8583.Bit._095_REPLACEMENT_AMOUNTS))
         pos_echo_data.putField("Replacement Amounts", (msg_from_remote.getField(Iso8583.Bit._095_REPLACEMENT_AMOUNTS)).substring(0, 12)); 		
      // Authorization Indicators
      pos_echo_data.putField("Authorization Indicators", msg_from_remote.getField(Iso8583.Bit._121_AUTH_IND)); 
      // Batch And Shift Data
      pos_echo_data.putField("Batch And Shift Data", msg_from_remote.getField(Iso8583.Bit._124_BATCH_AND_SHIFT_DATA)); 
      // Settlement Data
      pos_echo_data.putField("Settlement Data", msg_from_remote.getField(Iso8583.Bit._125_SETTLEMENT_DATA));   
      //Pre-Auth and Chargeback Data
      pos_echo_data.putField("Pre-Auth and Chargeback Data", msg_from_remote.getField(Iso8583.Bit._126_PRE_AUTH_AND_CHARGEBACK_DATA));
      //Entry-Mode
      if(msg_from_remote.isFieldSet(Iso8583.Bit._022_POS_ENTRY_MODE))
      pos_echo_data.putField("POS Entry Mode", msg_from_remote.getField(Iso8583.Bit._022_POS_ENTRY_MODE));
      // Records only whether bit 25 was present: "1" if it was, "0" if not.
      if(msg_from_remote.isFieldSet(Iso8583.Bit._025_POS_CONDITION_CODE))
    	  pos_echo_data.putField("Bit Flags", "1");
      else
		  pos_echo_data.putField("Bit Flags", "0");      
     
      // The echo data travels in bit 59 and is parsed back on the way out. The field names used
      // here ("Additional Amounts", "Card Issuer Data", "Batch And Shift Data") must match the
      // names read in the construct...ToRemote methods, or those reads find nothing.
      msg_to_tranmgr.putField(Iso8583.Bit._059_ECHO_DATA, Convert.getString(pos_echo_data.toMsg()));
   }


   /**
    * {@inheritDoc}
    */
   protected void constructATMEchoDataToTranmgr0200
       ( 
         Iso8583 msg_from_remote,
         Iso8583Post msg_to_tranmgr
       )throws Exception
   {
      // Bit 95 is checked for presence, but any value shorter than 12 characters throws.
      Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();

      // Header
      Header hdr = new Header();
      // The cast requires an Iso8583Base24 message, otherwise it throws ClassCastException. The
      // header is stored without its ISO literal.
      hdr = (Header)((Iso8583Base24)msg_from_remote).getHeader();
      atm_echo_data.putField("Header", hdr.getHeaderExcludingISOLiteral());
      // Bit 17 - Capture Date
      atm_echo_data.putField("Capture Date", msg_from_remote.getField(Iso8583.Bit._017_CAPTURE_DATE)); 
      // Retrieval Reference Number
      atm_echo_data.putField("Retrieval Reference Number", msg_from_remote.getField(Iso8583.Bit._037_RETRIEVAL_REFERENCE_NUM)); 
      // Card Acceptor Terminal ID
      if (msg_from_remote.isFieldSet(Iso8583.Bit._041_CARD_ACCEPTOR_TERMINAL_ID))
         atm_echo_data.putField("Card Acceptor Terminal ID", msg_from_remote.getField(Iso8583.Bit._041_CARD_ACCEPTOR_TERMINAL_ID)); 
      // Additional Amounts
      atm_echo_data.putField("Additional Amounts", msg_from_remote.getField(Iso8583.Bit._054_ADDITIONAL_AMOUNTS)); 
      // Terminal Data
      atm_echo_data.putField("Terminal Data", msg_from_remote.getField(Iso8583.Bit._060_TERMINAL_DATA)); 
      // Card Issuer and Authorizer Data
      atm_echo_data.putField("Card Issuer And Authorizer Data", msg_from_remote.getField(Iso8583.Bit._061_CARD_ISSUER_DATA)); 
      // Depository Type
      if (msg_from_remote.isFieldSet(Iso8583.Bit._124_BATCH_AND_SHIFT_DATA))
         atm_echo_data.putField("Depository Type", msg_from_remote.getField(Iso8583.Bit._124_BATCH_AND_SHIFT_DATA)); 
      // Account Indicator
      if (msg_from_remote.isFieldSet(Iso8583.Bit._125_SETTLEMENT_DATA))
         atm_echo_data.putField("Account Indicator", msg_from_remote.getField(Iso8583.Bit._125_SETTLEMENT_DATA)); 

      // Bit 59 carries the ATM echo data. "Account Indicator" must keep the same name that
      // constructATMAccountIndicatorToRemote reads back into bit 125.
      msg_to_tranmgr.putField(Iso8583.Bit._059_ECHO_DATA, Convert.getString(atm_echo_data.toMsg()));
   }


   public void init( IInterchange interchange ) throws Exception
   {
      this.interchange = interchange;
      // The persistent tables and the interchange context are set up before the user parameters
      // are processed.
      initPersistentHashTables(interchange);
      interchange_context = new InterchangeContext(interchange.getName());
      processUserParameters(interchange, false);

      if (interchange.isSourceNode())
         interchange.getSourceNodeKwp();
      else
         interchange.getSinkNodeKwp();
      
      logInitializationSuccessful();
   }

   /**
    * {@inheritDoc}
    */
   public Action processOpenCommand( IInterchange interchange) throws Exception
   {
      Action action = new Action();

      // The sign-on request goes out only while signon_state is 0. Setting it to 1 keeps later
      // open commands from sending it again.
      if (signon_state == 0)
      {
         Iso8583Base24 msg = constructNwrkMngReqToRemote("001");
         action.putMsgToRemote(msg);
         action.putTimerAction(
            new Action.Timer(
               "manual sign on",
               Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
               null));

         signon_state = 1;
      }

      // Key exchange timers are scheduled on every open command, whatever the sign-on state. A
      // node that is both sink and source gets both timers.
      if (cfg_init_xkeys == true)
      {
         if (interchange.isSinkNode())
            action.putTimerAction(
               new Action.Timer(
                  "sink node key exchange",
                  SCHEDULE_KEY_EXCHANGE_TIME,
                  null));

         if (interchange.isSourceNode())
            action.putTimerAction(
               new Action.Timer(
                  "source node key exchange",
                  SCHEDULE_KEY_EXCHANGE_TIME,
                  null));
      }

      return action;
   }


   /**
    * {@inheritDoc}
    */
   protected Action rejectMessageOnMACFailure
           (
              Iso8583 msg_from_remote,
              String status
           ) throws Exception
   {
      // Changes the incoming message in place and returns that same object. For example, 0x0200
      // becomes 0x9200.
      msg_from_remote.putMsgType(msg_from_remote.getMsgType() | 0x9000);
      ((Iso8583Base24)msg_from_remote).getHeader().putField(Header.Field.STATUS, status);
      // ATM traffic, judged from the header, gets "N0" and all other traffic gets "88".
      msg_from_remote.putField(Iso8583.Bit._039_RSP_CODE, isAtmMsgFromInterchange(((Iso8583Base24)msg_from_remote).getHeader()) ? 
            "N0" : "88");

      return new Action(null, msg_from_remote, null, null);
   }

   /**
    * This flag is separate from signon_state and changes only through putSignedOn.
    */
   private boolean signed_on = false;
	
	/**
     * {@inheritDoc}
     */
    protected void putSignedOn(boolean signed_on_value)
    {
    	signed_on = signed_on_value;
    }
		
	/**
    * {@inheritDoc}
    */
	protected boolean getSignedOn()
    {
      return signed_on;
    }

    /**
     * <p>
     * Key exchange related utility methods.
     * <p>
     * 
     */
   public Iso8583Base24 constructKeyExchangeNwrkMsgToRemote()
           throws Exception
   {
      DateTime date_time_gmt = new DateTime(0);
      Iso8583Base24 msg_to_remote = new Iso8583Base24();

      // Header and MTI
      msg_to_remote.putHeader(constructHeaderForNwkReqMsg());
      msg_to_remote.putMsgType(0x0800);

      // Bit 7
      msg_to_remote.putField(Iso8583.Bit._007_TRANSMISSION_DATE_AND_TIME, date_time_gmt.get("MMddHHmmss"));

      // Bit 70
      msg_to_remote.putField(Iso8583.Bit._070_NETWORK_MNG_INFO_CODE, "162");

      return msg_to_remote;
   }


   /**
    * {@inheritDoc}
    */
   public void constructCardAcceptorIdCodeToRemote
           (
              Iso8583Post msg,
              Iso8583Base24 msg_to_remote
           ) throws Exception
   { 
     // Bit 42 - Card Acceptor Code identification
     String card_acc_id_code = msg.getField(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE);
     
     // Bit 42 is copied only when it is present and not the 15-character all-'0' value. Otherwise
     // the remote message carries no bit 42.
     if (card_acc_id_code != null && !(Convert.resize("", 15, '0',true).equals(card_acc_id_code))) 
			msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg); 
   }


   /**
    * {@inheritDoc}
    */
   public void constructCardAcceptorNameLocationToRemote
           (
              Iso8583Post msg,
              Iso8583Base24 msg_to_remote
           ) throws Exception
   {      
      CardAcceptorNameLocation tm_acceptor_name = msg.getCardAcceptorNameLocation();
      Base24CardAcceptorNameLocation acceptor_name = new Base24CardAcceptorNameLocation();
      
      if (tm_acceptor_name != null)
      {
         // The owner is the first 22 characters of the location info, so shorter location info
         // throws. The state gets one trailing space.
         acceptor_name.putField("Owner",   tm_acceptor_name.getLocationInfo().substring(0, 22));
         acceptor_name.putField("City",    tm_acceptor_name.getCity());
         acceptor_name.putField("State",   tm_acceptor_name.getState() + " ");
         acceptor_name.putField("Country", tm_acceptor_name.getCountry());         
      }      
      
      // The token is always put. When the source has no name/location, an empty
      // Base24CardAcceptorNameLocation is sent.
      msg_to_remote.putBase24CardAcceptorNameLocation(acceptor_name);
   }


	
   /**
    * {@inheritDoc}
    */
   protected void constructPOSAdditionalAmountsToRemote
           (
              Iso8583Post msg_from_tranmgr,
              Iso8583Base24 msg_to_remote
           )
           throws Exception
   {
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();

		pos_echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));
		msg_to_remote.putField(Iso8583.Bit._054_ADDITIONAL_AMOUNTS, pos_echo_data.getField("Additional Amounts"));
   }


   /**
    * {@inheritDoc}
    */
   protected void constructPOSCardIssuerCategoryResponseCodeDataToRemote
           (
              Iso8583Post msg_from_tranmgr,
              Iso8583Base24 msg_to_remote
           )
           throws Exception
   {
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();

		pos_echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));
		msg_to_remote.putField(Iso8583.Bit._061_CARD_ISSUER_DATA, pos_echo_data.getField("Card Issuer Data"));
   }


   /**
    * {@inheritDoc}
    */
   public void constructAtmCardIssuerDataToRemote
           (
              Iso8583Post msg,
              Iso8583Base24 msg_to_remote
           ) throws Exception
   {
      ProcessingCode proc_code = new ProcessingCode(msg.getField(Iso8583.Bit._003_PROCESSING_CODE));
      Base24AtmCardIssuerData card_data = new Base24AtmCardIssuerData();
      // FIID and network come from configuration and stay null until processUserParameters sets
      // them.
      card_data.putField("FIID", cfg_card_fiid);
      card_data.putField("Network", cfg_card_nwk);
      // The account indicator joins the from-account and to-account values from bit 3.
      card_data.putField("Acct Ind", proc_code.getFromAccount() + proc_code.getToAccount());
      card_data.putField("Authoriser", Iso8583Base24.Constant.AUTHORISER_PRIMARY);
      msg_to_remote.putBase24AtmCardIssuerData(card_data);
   }


   /**
    * {@inheritDoc}
    */
   public void constructPosCardIssuerDataToRemote
           (
              Iso8583Post msg,
              Iso8583Base24 msg_to_remote
           ) throws Exception
   {
      new ProcessingCode(msg.getField(Iso8583.Bit._003_PROCESSING_CODE));
      Base24PosCardIssuerData card_data = new Base24PosCardIssuerData();
      card_data.putField("FIID", cfg_card_fiid);
      card_data.putField("Network", cfg_card_nwk);
      card_data.putField("Category", Iso8583Base24.Constant.CATEGORY);
      card_data.putField("Acct Ind", getMainAccountType(msg));
      msg_to_remote.putBase24PosCardIssuerData(card_data);
   }


   /**
    * {@inheritDoc}
    */
   public String constructPinChangeTokenToRemote
           (
              Iso8583Post msg
           ) throws Exception
   {
      // Only tran type "92" builds a token. Every other type returns an empty string, not null.
      if (msg.getProcessingCode().getTranType().equals("92"))
      {
         PinChangeData pin_data = new PinChangeData();
         // The field names carry trailing spaces and must match the PinChangeData definitions
         // exactly.
         pin_data.putField("New Pin Format ", "1");
         pin_data.putField("New Pin Offset ", Convert.resize("", 16, '0', true));
         pin_data.putField("Pin Count      ", "1");
         pin_data.putField("New Pin Size   ", "16");
         pin_data.putField("New Pin 1      ",
                           Convert.fromBinToHex(msg.getField(Iso8583.Bit._053_SECURITY_RELATED_CONTROL_INFO).substring(1, 9)));
         pin_data.putField("New Pin 2      ", Convert.resize("", 16, '0', true));
         return Convert.getString(pin_data.toMsg());
      }
      return "";
   }


    /**
     * {@inheritDoc}
     */
    public String constructC0TokenToRemote
            (
                Iso8583Post msg
            ) throws Exception
    {
        Pos51Token pos51_token = new Pos51Token();
        String cvd_fld = null;
        boolean contains_data = false;

        // Private field 10 takes precedence. Private field 28 is used only for an Amex PAN with
        // PAN entry mode "01" and card-present "0".
        if (msg.isPrivFieldSet(10))
        {
            // The CVD value is resized to 4 characters with spaces.
            cvd_fld = Convert.resize(msg.getPrivField(10), 4, ' ',true);
        }
        else if(
                isAmexCard(msg.getField(Iso8583.Bit._002_PAN)) &&
                msg.isPrivFieldSet(28) &&
                msg.isFieldSet(Iso8583.Bit._022_POS_ENTRY_MODE) && 
                "01".equals(msg.getPosEntryMode().getPanEntryMode()) &&
                msg.isFieldSet(Iso8583.Bit._123_POS_DATA_CODE_FROM_TM) &&
                "0".equals(msg.getPosDataCode().getCardPresent()))
        {
            cvd_fld = Convert.resize(msg.getPrivField(28), 4, ' ',true);
        }

        if (cvd_fld != null) 
        {
            pos51_token.putField("CVD Field",           cvd_fld);
            pos51_token.putField("CVD Field Present",   "1");
            contains_data = true;
        }
        
        if (msg.isFieldSet(Iso8583.Bit._123_POS_DATA_CODE_FROM_TM)) 
        {
        	String pos_data_code = msg.getField(Iso8583.Bit._123_POS_DATA_CODE_FROM_TM);
            // The e-commerce check comes first, so a transaction that is both e-commerce and MOTO
            // gets the ECI mapping. The MOTO test reads bit 25 but maps from bit 123.
            if (isECommerceTransaction(pos_data_code)) 
            {
                String eci = mapVisaEciIndicator(pos_data_code);
                pos51_token.putField("Ecom Flag",           eci);
                contains_data = true;
            }
            else if (isMotoTransaction(msg.getField(Iso8583.Bit._025_POS_CONDITION_CODE))) 
            {
            	String moto = mapMotoFlag(pos_data_code);
                pos51_token.putField("Ecom Flag",           moto);
            	contains_data = true;
            }
        }
        
        if (msg.isPrivFieldSet(30)) 
        {
            pos51_token.putField("CAVV Result Code",    msg.getPrivField(30));
            contains_data = true;
        }

        // Returns an empty string when no CVD, ECI/MOTO flag or private field 30 was written.
        return contains_data ? Convert.getString(pos51_token.toMsg()) : "";
    }
    
	/**
     * Builds the POS data token for terminal type 27; returns null for other terminals.
     */
	private String constructCHTokenToRemote
		(
		Iso8583Post msg
		) throws Exception
	{
		PosDataCode pos_data_code = msg.getPosDataCode();
		POSData1Token pos_data1_token = new POSData1Token();

		// A missing POS data code, or a terminal type other than "27", returns null rather than an
		// empty string.
		if ( pos_data_code != null && "27".equals(pos_data_code.getTerminalType()) )
		{
			pos_data1_token.putField("Response Source Or Reason Code", " ");
			pos_data1_token.putField("Card Verification Flag", " ");
			pos_data1_token.putField("Online Limit", "0");
			pos_data1_token.putField("Retailer Class Code", " ");
			pos_data1_token.putField("EMV Capable Outlet", " ");
			pos_data1_token.putField("Recurring Payment Indicator", " ");
			pos_data1_token.putField("Number of Installment Payments", " ");
			pos_data1_token.putField("Gratuity Months", " ");
			pos_data1_token.putField("Payment Plan", " ");
			pos_data1_token.putField("Terminal Output Capability Indicator", " ");
			pos_data1_token.putField("Cardholder Authentication Capability Indicator", " ");
			pos_data1_token.putField("Partial Authorization Option", " ");
			pos_data1_token.putField("Installment Plan Type", " ");
			pos_data1_token.putField("Installment Gratuity Period", " ");
			pos_data1_token.putField("Reversal Reason Indicator", " ");
			pos_data1_token.putField("Failed Cardholder Verification Allowed", " ");
			pos_data1_token.putField("Duplicate Checking Required", " ");
			pos_data1_token.putField("Authorization Message Indicator", " ");
			pos_data1_token.putField("Reserved Field", " ");
			// Terminal type "27" on input is sent as "9".
			pos_data1_token.putField("Terminal Type", "9");
			return Convert.getString(pos_data1_token.toMsg());
		}		
		return null;
    }

		
    /**
     * {@inheritDoc}
     */
   protected void constructPOSReplacementAmountsPartialReversalToRemote
     (
         Iso8583Post msg_from_tranmgr,
         Iso8583Base24 msg_to_remote
     ) throws Exception
     {
    	 if (msg_from_tranmgr.isFieldSet(Iso8583.Bit._095_REPLACEMENT_AMOUNTS))
         {
           Double transaction_amount = Double.valueOf(msg_from_tranmgr.getField(Iso8583.Bit._004_AMOUNT_TRANSACTION));
           double actual_transaction_amount = ((msg_from_tranmgr.getReplacementAmounts()).getTranAmountAsDouble());
     
           // Bit 95 goes to the remote only for a partial amount, one that is non-zero and below
           // bit 4. A zero replacement amount, or one equal to or above the transaction amount,
           // leaves bit 95 unset.
           if (actual_transaction_amount != 0 && actual_transaction_amount < transaction_amount)
           {    	
        	  // Only the first 12 characters of the incoming bit 95 are kept, padded with '0' to
        	  // 42 characters. The source bit 95 must hold at least 12 characters.
        	  msg_to_remote.putField(Iso8583.Bit._095_REPLACEMENT_AMOUNTS, Convert.resize((msg_from_tranmgr.getField(Iso8583.Bit._095_REPLACEMENT_AMOUNTS)).substring(0, 12), 42, '0', true));
    		}
          
         }
    }
	   

   public void constructAccountId2ToRemote
           (
              Iso8583Post msg,
              Iso8583Base24 msg_to_remote
           ) throws Exception
   {
       if (msg.isFieldSet(Iso8583.Bit._103_ACCOUNT_ID_2))
       {
		msg_to_remote.putField
			(
		  	  Iso8583.Bit._103_ACCOUNT_ID_2, 
			  Convert.resize(msg.getField(Iso8583.Bit._103_ACCOUNT_ID_2), 28, ' ', true)
			);
       }
   }


  protected void constructPOSBatchAndShiftDataToRemote
               (
                 Iso8583Post msg_from_tranmgr,
                 Iso8583Base24 msg_to_remote
               )
               throws Exception
   {
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();

		pos_echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));
		msg_to_remote.putField(Iso8583.Bit._124_BATCH_AND_SHIFT_DATA, pos_echo_data.getField("Batch And Shift Data"));
   }


    protected void constructATMAccountIndicatorToRemote
               (
                 Iso8583Post msg_from_tranmgr,
                 Iso8583Base24 msg_to_remote
               )
               throws Exception
   {
      Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();

      atm_echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));
      msg_to_remote.putField(Iso8583.Bit._125_SETTLEMENT_DATA, atm_echo_data.getField("Account Indicator"));
   }


 /**
  * {@inheritDoc}
  */
   public void constructAtmAccountIndicatorToRemote
              (
                 Iso8583Post msg,
                 Iso8583Base24 msg_to_remote
              ) throws Exception
   {
      String tran_type = msg.getProcessingCode().getTranType();

      // Transfer is tested before debit and credit. A tran type matching none of the three leaves
      // bit 125 unset.
      if (Iso8583.TranType.isTransfer(tran_type))
         msg_to_remote.putField(Iso8583.Bit._125_SETTLEMENT_DATA, "0");
      else if (Iso8583.TranType.isDebit(tran_type))
         msg_to_remote.putField(Iso8583.Bit._125_SETTLEMENT_DATA, "1");
      else if (Iso8583.TranType.isCredit(tran_type))
         msg_to_remote.putField(Iso8583.Bit._125_SETTLEMENT_DATA, "2");
   }


} // End Base24Bem
