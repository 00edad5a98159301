package belvidor.visabase12;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import belvidor.core.extract.ATranProxy;
import belvidor.core.extract.TranExtract;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.irp.xml.TokenData;
import belvidor.postinject.PostWorker;
import belvidor.visabase12.xml.VEAS.VEAS;

public class VisaBase12 extends AInterchangeDriver8583
{
	protected String visabase2_file_timer = "Incoming File Period Timer";

	// Flag to toggle between the original processing approach and the
	// Post Injector routing approach
	private boolean old_processing_approach = true;
	
	private boolean is_injector_configured = false;
	private PostWorker post_worker = null;

	private boolean chk_nodeintgrdrv_config = false;
	
	// Fast Funds
	private static String tranmgr_tran_type_for_octs = "25";
	private static boolean fast_funds_tran_lookup_disabled = false;

	// Recurring transaction handling
	private static String _RECURRING_TRANSACTION_SET_FIELD_25_AND_62_1 = "recurring_transaction_set_field_25_and_62_1";
	private static String _RECURRING_TRANSACTION_SET_FIELD_62_1 = "recurring_transaction_set_field_62_1";
	protected void constructFraudAlertCardAcceptorTermIdToTranmgr (
		AdditionalDataFraudAlert field_48,
		Iso8583Post msg_to_tm)
		throws Exception
	{
		// The subfield names include trailing tab characters and must be matched exactly as
		// written.
		if (field_48.isFieldSet ("Card Acceptor Terminal Id\t\t\t\t"))
		{
			msg_to_tm.putField (41, 
				BinToAns.convertToAns (
				field_48.getField ("Card Acceptor Terminal Id\t\t\t\t")));
		}
		else
		{
			// No terminal id received: send a blank terminal id
			msg_to_tm.putField (41,
				Convert.resize (
				"", 8, ' ', true));
		}
	}
	


	protected void constructFraudAlertTrack1DataToTranmgr (
		SupportingInformationFraudAlert field_125,
		Iso8583Post msg_to_tm)
		throws Exception
	{
		if 
		(
			field_125.isFieldSet ("Track Indicator\t") &&
			field_125.getField ("Track Indicator\t").equals ("1") &&
			field_125.isFieldSet ("Track Data\t\t\t")
		)
		{
			// Only track indicator "1" is copied. The track data is converted from EBCDIC to ASCII
			// before it is put in field 45.
			msg_to_tm.putField (
				45, 
				Convert.fromEbcdicToAscii (field_125.getField ("Track Data\t\t\t")));
		}
	}
	


	/**
	 * Puts the message reason code from 'msg_from_int' into 'msg_to_tm' for
	 * reversals and for 0120/0121 messages.
	 *
	 * @param msg_from_int - the message received from the interchange.
	 * @param msg_to_tm - the message to send to the transaction manager.
	 */
	protected void constructMsgReasonCodeToTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws XBelvidor, Exception
	{
		// Message types are hex coded: 1024, 1025, 1056 and 1057 are 0x400, 0x401, 0x420 and
		// 0x421, the reversal types. 288 and 289 are 0x120 and 0x121.
		if (msg_from_int.getMsgType() != 1024 &&
			msg_from_int.getMsgType() != 1025 &&
			msg_from_int.getMsgType() != 1056  &&
			msg_from_int.getMsgType() != 1057)
		{
			if(msg_from_int.getMsgType() == 288 || msg_from_int.getMsgType() == 289)
			{
				this.constructMsgReasonCodeToTranmgrWithSwitchReasonCode(msg_from_int, msg_to_tm);
			}
		}
		else //it's a reversal
		{
			constructMsgReasonCodeToTranmgrForReversal(msg_from_int, msg_to_tm);
		}
	}

	protected void constructOriginalDataElementsToTranmgr (
		Iso8583Base1 msg, 
		Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		String forw_inst_id_code = null;
		if (msg.isFieldSet (33))
		{
			forw_inst_id_code = msg.getField (33);
		}
		else
		{
			// With field 33 missing, the forwarding institution id is twelve '0' characters.
			forw_inst_id_code = Convert.resize (
				"", 
				12, 
				'0', 
				true);
		}
		OriginalDataElements orig_data_elements = 
			new OriginalDataElements (
				msg.getMsgType (),
				msg.getField (11),
				msg.getField (7),
				msg.getField (32),
				forw_inst_id_code);
		msg_to_tranmgr.putOriginalDataElements (orig_data_elements);
	}
	
	public void constructStructuredDataReqToTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		// Original Credits carry their own financial transaction data;
		// other requests keep a response code received in field 39.
		if (isOCT (msg_from_int))
		{
			constructStructuredDataFinancialTranToToTranmgr (msg_from_int, msg_to_tranmgr);			
		}
		else if (Iso8583.MsgType.isRequest (msg_from_int.getMsgType ()) && msg_from_int.isFieldSet (39))
		{
			// Each step below reads any structured data already on the message and writes it back,
			// so earlier entries are kept.
			StructuredData structured_data = msg_to_tranmgr.getStructuredData ();
			if (structured_data == null)
			{
				structured_data = new StructuredData ();
			}
			structured_data.put ("039_REQ_RSP_CODE", msg_from_int.getField (39));
			msg_to_tranmgr.putStructuredData (structured_data);
		}
		// Fee Program Indicator
		constructFeeProgramIndicatorToTranmgr (msg_from_int, msg_to_tranmgr);

		// Original Point of Service Entry Mode
		constructOriginalPosEntryMode (msg_from_int, msg_to_tranmgr);

		// Fraud Information
		constructStructuredDataFinFraudToTranmgr (msg_from_int, msg_to_tranmgr);

		// VEAS
		constructStructuredDataVEASToTranmgr (msg_from_int, msg_to_tranmgr);

		// TVR Mask
		constructStructuredDataTVRMaskToTranmgr (msg_from_int, msg_to_tranmgr);

		// Custom Payment Service - Spend Qualified Indicator
		constructStructuredDataCustomPaymentServicetoTranmgr (msg_from_int, msg_to_tranmgr);

		// Token Data
		String token_data = constructStructuredDataTokenDataReqToTranmgr(msg_from_int, msg_to_tranmgr);
		if( token_data != null)
		{
			// A new object is used unless private field 22 is already set on the message.
			StructuredData structured_data = new StructuredData(); //create new structured data object if one does not exist
			if ( msg_to_tranmgr.isPrivFieldSet(22)) //load current structured data object if it exists
				structured_data = msg_to_tranmgr.getStructuredData();

			structured_data.put("TokenData", token_data);
			msg_to_tranmgr.putStructuredData (structured_data);
		}            
	}
	
	
	
	
	private void constructStructuredDataCustomPaymentServicetoTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// Spend Qualified Indicator
		CustomPaymentService cps = msg_from_int.getCustomPaymentService ();
		if (cps != null)
		{	
			String spend_qualified_indicator = cps.getField (25);
			if (spend_qualified_indicator != null)
			{
				StructuredData structured_data = msg_to_tranmgr.getStructuredData ();
				if (structured_data == null)
				{
					structured_data = new StructuredData ();
				}
				structured_data.put ("SPEND_QUALIFIED_INDICATOR", spend_qualified_indicator);
				msg_to_tranmgr.putStructuredData (structured_data);
			}
		}	
	}
	
	
	
	private void constructStructuredDataVEASToTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
		throws 	Exception
	{
		VisaPrivateUseFields vpuf = msg_from_int.getVisaPrivateUseFields ();
		if (vpuf != null)
		{
			boolean overwrite = false;
			VEAS veas = new VEAS ();
			if (vpuf.isFieldSet (18))
			{
				veas.setUniqueAccountResult (vpuf.getField (18));
				overwrite = true;
			}
			if (vpuf.isFieldSet (20))
			{
				veas.setAddAuthMethod (vpuf.getField (20));
				overwrite = true;
			}
			if (vpuf.isFieldSet (21))
			{
				veas.setAddAuthReasonCode (vpuf.getField (21));
				overwrite = true;
			}
			if (overwrite)
			{
				StructuredData structured_data = msg_to_tranmgr.getStructuredData ();
				if (structured_data == null)
				{
					structured_data = new StructuredData ();
				}
				AnsOutputStream xml_msg = new AnsOutputStream (255);
				veas.toXml (xml_msg, true);
				String veas_string = xml_msg.toString ();
				structured_data.put ("VEAS", veas_string);
				msg_to_tranmgr.putStructuredData (structured_data);
			}
		}
	}
	
	
	private boolean isOCTMessageFromTranmgr (Iso8583Post msg_from_tm) throws Exception
	{
		ProcessingCode proc_code = msg_from_tm.getProcessingCode ();
		String extended_tran_type = msg_from_tm.getPrivField (33);
		// An OCT needs transaction type "25" and one of the four listed extended transaction
		// types. A missing processing code gives false.
		if (proc_code != null && tranmgr_tran_type_for_octs.equals (proc_code.getTranType ()))
		{
			if ("6001".equals (extended_tran_type) || "6004".equals (extended_tran_type) ||
				"6005".equals (extended_tran_type) || "6006".equals (extended_tran_type))
			{
				return true;
			}
		}
		return false;
	}
	
	
	protected void constructIssuerNetworkIdToTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) 
		throws Exception
	{
		// Financial Network Code from the SMS private use field (field 63)
		if (msg_from_int.isFieldSet (63))
		{
			String network_id_code = (msg_from_int.getSmsPrivateUse ().getField (1));
			msg_to_tm.putPrivField (31, network_id_code);
		}
		
		// Financial Network Code from the Custom Payment Service gateway transaction identifier
		if (msg_from_int.getCustomPaymentService () != null)
		{
			// If both sources are present, this value replaces the one taken from field 63,
			// because both write private field 31.
			GatewayTransactionIdentifier gti = msg_from_int.getCustomPaymentService ().getGatewayTransactionIdentifier ();
			if (gti != null)
			{
				String financial_network_code = gti.getField ("Financial Network Code");
				msg_to_tm.putPrivField (31, financial_network_code);
			}
		}
	}
	
	protected void constructAcquirerNetworkIdToTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) 
		throws Exception
	{
		// Financial Network Code from the SMS private use field (field 63)
		if (msg_from_int.isFieldSet (63))
		{
			String network_id_code = (msg_from_int.getSmsPrivateUse ().getField (1));
			msg_to_tm.putPrivField (35, network_id_code);
		}
	}
	
	
	
	/**
	 * Builds a 66 character database key from the pan, amount, merchant type,
	 * acquiring institution and station id.
	 */
	protected static String buildDBKey 
	(
		String pan,
		String amount,
		String mcc,
		String acquiring_inst_id_code,
		String station_id
	)
	{
		// The parts are resized to 19+12+4+6+6 = 47 characters, so the final resize to 66 adds 19
		// pad characters. Each part has a fixed width, so every value stays at the same offset in
		// the key.
		return Convert.resize (new StringBuffer ()
			.append (Convert.resize (pan, 19, '0', true))
			.append (Convert.resize (amount, 12, '0', false))
			.append (Convert.resize (mcc, 4, ' ', false))
			.append (Convert.resize (acquiring_inst_id_code, 6, '0', false))
			.append (Convert.resize (station_id, 6, ' ', false))
			.toString (), 66, '0', true);
	}
	
	
	/**
	 * Builds a 66 character database key from the pan, amount, card acceptor
	 * terminal and id, acquiring institution and station id.
	 */
	protected static String buildDBKey 
	(
		String pan,
		String amount,
		String card_acceptor_term_id,
		String card_acceptor_id_code,
		String acquiring_inst_id_code,
		String station_id
	)
	{
		// The parts are 19+12+8+15+6+6 = 66 characters, so the final resize only guarantees the
		// length.
		return Convert.resize (new StringBuffer ()
			.append (Convert.resize (pan, 19, '0', true))
			.append (Convert.resize (amount, 12, '0', false))
			.append (Convert.resize (card_acceptor_term_id, 8, ' ', false))
			.append (Convert.resize (card_acceptor_id_code, 15, ' ', false))
			.append (Convert.resize (acquiring_inst_id_code, 6, '0', false))
			.append (Convert.resize (station_id, 6, ' ', false))
			.toString (), 66, '0', true);
	}
	

	static int getTranMessageType (String source_node, String switch_key) throws XExtractTranNotFound, SQLException, Exception 
	{
		ATranProxy tran_proxy = TranExtract.getTran (source_node,switch_key);
		return tran_proxy.getMsgType ();
	}

	static boolean isFastFundsTranLookupDisabled ()
	{
		return fast_funds_tran_lookup_disabled;
	}
	
	protected IccRequest getIccRequest (Iso8583Post msg) throws XBelvidor
	{
		StructuredIccData struct_icc_data = msg.getStructuredIccData ();
		// A null at any level gives a null ICC request.
		if (struct_icc_data != null)
		{
			IccData icc_data = struct_icc_data.getIccData ();
			if (icc_data != null)
			{
				return icc_data.getIccRequest ();
			}
		}
		return null;
	}	
	
	private boolean isFastFundsOCT (Iso8583Base1 msg_from_interchange)
		throws Exception
	{
		// First check that the message is an Original Credit.
		if (!isOCT (msg_from_interchange))
		{
			return false;
		}
		if (isFastFundsOctsEnabled ())
		{
			return true;
		}
		if (isImmediatePayment (msg_from_interchange))
		{
			return true;
		}
		return false;
	}

	/** <p>Checks whether the echo data marks the message as a reversal
	 * that was initiated by this node.
	 * 
	 * @param msg_from_tranmgr - The original message received from the 
	 * transaction manager.
	 * @param echo_data - The echo data object containing the echo data.
	 * @return true if the "Reversal Initiated" echo data field is "1", else false. 
	 */
	public boolean isReversalInitiatedMsg(Iso8583Post msg_from_tranmgr, EchoDataSource echo_data) 
		throws XBelvidor
	{
		// Without echo data the message is never treated as a reversal initiated by this node.
		if (echo_data == null)
		{
			return false;
		}
		else
		{
			return echo_data.getField ("Reversal Initiated").equals ("1");
		}
	}

	protected static Hashtable getVisaBase12SourceNodeConfig (String visabase12_app_name) throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		Hashtable results = new Hashtable ();
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall ("{call visabase12_get_all_sourcenodes(?)}");
			stmt.setString (1, visabase12_app_name);

			rs = stmt.executeQuery ();

			while (rs.next ())
			{
				String node = rs.getString (1);
				String tm_source_node = rs.getString (2);
				// Hashtable rejects null keys and values, so a row with a null column ends the
				// load with an exception.
				results.put (node, tm_source_node);
			}

			// On an exception the commit is skipped and the finally block still releases the
			// connection, statement and result set.
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}

		return results;
	}
	
	private boolean isPostInjector_Msg (Iso8583Post msg) throws XBelvidor
	{
		// Injector messages are recognised by "PostInject" in field 59.
		return "PostInject".equals (msg.getField (59));			
	}
	
	private Action constructFuelCompletionAdviceToTranMgr (IInterchange  interchange , Iso8583Base1 msg_from_remote) 
		throws XBelvidor, Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post ();
		// 1584 is hex 630. Only field 39, the switch key and the retention data are carried, and
		// the action sends nothing to the interchange.
		msg_to_tranmgr.putMsgType (1584);
		msg_to_tranmgr.copyFieldFrom (39, msg_from_remote);
		
		constructSwitchKeyToTranmgrSink (interchange, msg_from_remote, msg_to_tranmgr);
		constructRetentionDataToTranmgrSink (msg_from_remote, msg_to_tranmgr);
		
		return new Action (msg_to_tranmgr, null, null, null);
	}


	
	protected void constructRetentionDataToTranMgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws XBelvidor
	{
		
		
		RetentionDataSink retention_data = new RetentionDataSink ();
		CustomPaymentService cps = new CustomPaymentService ();

		// Checks if Bit 44 (Additional Response Data) is received, then create retention data fields 
		if (msg_from_int.isFieldSet (44))
		{

			String add_rsp_data = msg_from_int.getField (44);
			// The length checks keep substring from failing on a short field 44.
			if ( add_rsp_data.length() >= 1)
			{
				retention_data.putField ("Authorisation source code", 
					add_rsp_data.substring (0,1));
			}
			// A blank second character carries no address verification result, so it is left out
			// of the retention data.
			if ( add_rsp_data.length() >= 2 && !add_rsp_data.substring (1,2).equals (" "))
			{
				retention_data.putField ("Address verification result code", 
					add_rsp_data.substring (1,2));
			}				
		}

		cps = msg_from_int.getCustomPaymentService ();
		if (cps != null)
		{
			// Transaction Id (Field 62.2)
			if (cps.isFieldSet (2))
			{
				retention_data.putField ("Transaction id", 
					cps.getField (2));
			}
			
			// Validation Code (Field 62.3)
			if (cps.isFieldSet (3) && Validator.isValidAns (cps.getField (3)))
			{
				retention_data.putField ("Validation code", 
					cps.getField (3));
			}

		
			// Market Specific Id (Field 62.4)
			if (cps.isFieldSet (4))
			{
				retention_data.putField ("Market specific id", 
					cps.getField (4));
			}	
			
			// Auth Char Ind (Field 62.1)
			if (cps.isFieldSet (1))
			{
				retention_data.putField ("Auth char indicator", 
					cps.getField (1));
			}	
		}
		
	
		// Response Code
		retention_data.putField (
			"Response code",
			msg_from_int.getField (39));

		// POS Geographic Data (Field 59)
		if (msg_from_int.isFieldSet (59))
		{
			retention_data.putField ("POS Geographic data",
				msg_from_int.getField (59));
		}


		// Set the retention data.
		msg_to_tm.putPrivField (8, 
			Convert.getString (retention_data.toMsg ()));
	}
	
	protected Action constructFormatFailureRspToTranMgr (
		IInterchange  interchange,
		Iso8583Post msg_from_tm)
		throws XBelvidor
	{
		Action action = new Action ();
		Iso8583Post msg_to_tm = new Iso8583Post ();
		// The response echoes private field 2 from the request and carries response code "30".
		msg_to_tm.putMsgType (Iso8583.MsgType.getResponse (msg_from_tm.getMsgType ()));
		msg_to_tm.putField (39, "30");
		msg_to_tm.copyPrivFieldFrom (2, msg_from_tm);
		action.putMsgToTranmgr (msg_to_tm);
		return action;
	}
	
	protected void constructExtendedTransactionTypeToTranmgr0420 
	(
		Iso8583Base1 msg_from_int,
		Iso8583Post msg_to_tm
	) 
	throws Exception
	{
		// Extended transaction type for non-ATM tran type 72
		ProcessingCode pc_from_int = msg_from_int.getProcessingCode ();
		String merchant_type = msg_from_int.getField (18);
		String tran_type = pc_from_int.getTranType ();
		// Extended type "3101" is set only for message type 1568 with transaction type "72" when
		// the merchant type is not the ATM code.
		if (msg_to_tm.getMsgType () == 1568 &&
			"72".equals (tran_type) &&
			Iso8583Base1.MerchantType._6011_ATM.equals (merchant_type) == false)
		{
			msg_to_tm.putPrivField (33, 
				"3101");
		}
	}
	



	private void validateIncrementalAuthPTHTStructure (String in_table_name) throws SQLException
	{

		Connection cn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String backing_table_name = "backing_table_" + in_table_name;
		// Escaped forms of the table name for use in SQL string literals and identifiers
		String literal_table_name = backing_table_name.replace ("'", "''");
		// The table name is escaped twice: single quotes doubled for the string literals, and a
		// closing bracket doubled inside the bracket-quoted identifier used by alter and update.
		String quoted_table_name = "[" + backing_table_name.replace ("]", "]]") + "]";

		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.createStatement ();
			rs = stmt.executeQuery ("select count(1) from sysobjects where xtype = 'U' and name = '" + literal_table_name + "'");
			// The upgrade runs only when exactly one user table (xtype 'U') has this name; if it
			// does not exist, nothing is changed.
			if (rs.next () && rs.getInt (1) == 1)
			{
				// col_length returns null when the column is absent, so a null here means the
				// table still has its old layout.
				rs = stmt.executeQuery ("select col_length('" + literal_table_name +"','match_type')");
				if ( rs.next () && rs.getString (1) == null )
				{
					// The columns must be added before the updates below can fill them. Every
					// existing row is then given match_type 'C' and tran_amount '999999999999',
					// the largest 12 digit value, which fits varchar(12).
					stmt.executeUpdate ("alter table " + quoted_table_name +" add match_type varchar(1) null");
					stmt.executeUpdate ("alter table " + quoted_table_name +" add tran_amount varchar(12) null");
					stmt.executeUpdate ("update "+ quoted_table_name + " set match_type = 'C'");
					stmt.executeUpdate ("update "+ quoted_table_name + " set tran_amount = '999999999999'");
				}
			}
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}
	}

	private String isRecurringTransaction (Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws XBelvidor
	{
		String recurring_transaction = null;

		// Applies to message types 256 and 512 (hex 100 and 200) from the transaction manager, or
		// type 1024 (hex 400) towards the interchange, for US card acceptors with cardholder
		// present code "4". Returns null when these do not hold.
		if (   
				(256  == msg.getMsgType () || 
				512  == msg.getMsgType () ||
				1024 == msg_to_interchange.getMsgType ()
				)
				&&
				isUSTransaction (msg) &&
				("4").equals (msg.getPosDataCode ().getCardholderPresent ())
		)
		{
			recurring_transaction = _RECURRING_TRANSACTION_SET_FIELD_62_1;

			// does the token data carry a token requestor id?
			TokenData token_data = getTokenData (msg);
			if (   token_data != null &&
					token_data.getTokenRequestorID () != null
			)
			{
				// A token requestor id selects the variant that sets field 25 as well as 62.1.
				recurring_transaction = _RECURRING_TRANSACTION_SET_FIELD_25_AND_62_1;
			}

		}
		return recurring_transaction;
	}

	private String getBusinessAppId (Iso8583Base1 msg_from_interchange) throws Exception
	{
		String buss_app_id = null;

		TransactionSpecificDataTlv tlv = msg_from_interchange.getTransactionSpecificDataTlv ();
		if (tlv != null)
		{
			Tlv sub_tlv = tlv.getTlv ("57");
			if (sub_tlv != null)
			{
				buss_app_id = tlv.getFirstTagValueInAscii (sub_tlv, TransactionSpecificDataTlv.Tag._01_BUSINESS_APPLICATION_IDENTIFIER);
			}
		}
		return buss_app_id;
	}

	private boolean isUSTransaction (Iso8583 tranmgr_msg) throws XBelvidor
	{
		// Field 43 must be set before the card acceptor location is read.
		if (tranmgr_msg.isFieldSet (43))
		{
			// Country of the card acceptor location
			CardAcceptorNameLocation card_location = tranmgr_msg.getCardAcceptorNameLocation ();
			if (card_location.getCountry ().equals ("US"))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isFuelAdminTran (Iso8583 tranmgr_msg) throws XBelvidor
	{
		if (tranmgr_msg.isFieldSet (18) &&
			tranmgr_msg.getField (18).equals (Iso8583Base1.MerchantType._5542_AUTO_FUEL_DISP))
		{
			return true;
		}
		return false;
	}
	public Action processTranmgrDisconnected () throws Exception 
	{
		// The disconnect action from the interchange handling is reused, so its effects come first
		// on both paths.
		Action action = processInterchangeDisconnected (null);

		// Only the injector routing approach, with no integration driver configured, hands the
		// action to the post worker.
		if (	this.is_injector_configured == true &&
				this.old_processing_approach == false &&
				this.chk_nodeintgrdrv_config == false
		)
		{
			return post_worker.processTranmgrDisconnected (action);
		}
		else
		{
			// The file timer is stopped only in the original approach without an integration
			// driver.
			if (this.old_processing_approach == true && 
					this.chk_nodeintgrdrv_config == false)
			{
				action.putTimerAction (
					stopTimer (visabase2_file_timer));
			}
		}


		return action;
	}

	private boolean checkNodeIntegrationClassConfigured(String interchange_name) throws SQLException
	{

		Connection cn = null;
		CallableStatement query_stmt = null;
		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection ();
			query_stmt= cn.prepareCall ("{call visabase12_retrieve_interchange_integration_driver_info (?)}");

			query_stmt.setString (1, interchange_name);
			rs = query_stmt.executeQuery ();

			if (rs == null)
			{
				return false;
			}

			// A non-null first column means an integration driver is configured. Returning here
			// still runs the cleanup in finally.
			if (rs.next() == true && rs.getString (1) != null)
			{
				return true;
			}

			JdbcUtils.commitAndClose (cn, query_stmt, rs);
		}
		catch (SQLException e)
		{
			// A failed lookup is treated as not configured
		}
		finally
		{
			JdbcUtils.cleanup (cn, query_stmt, rs);
		}
		return false;
	}

	private void constructAuthIDRsptoTranmgr (Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		if (msg.isFieldSet (38))
		{
			msg_to_tranmgr.copyFieldFrom (38, msg);
		}
	}

}
