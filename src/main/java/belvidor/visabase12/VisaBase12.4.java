package belvidor.visabase12;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.SDKVersion;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.visabase12.eventrecorder.events.StartedWithParams;

/**
 * The VisaBase12 class facilitates the sending and processing of VISA Base1 and
 * Base2 messages into an installation of the Belvidor Realtime core product. <br>
 * <br>
 * VisaBase12 extends AInterchangeDriver8583 which could be used to create an
 * interchange driver for any ISO 8583 network.
 */
public class VisaBase12 extends AInterchangeDriver8583 {

	// Timer parameters
	// --------------------------------------------------------------------
	protected String visabase2_file_timer = "Incoming File Period Timer";

	protected String visabase2_tran_timer = "Advice Transaction Timer";

	protected String visabase2_recon_timer = "Reconciliation Advice Timer";

	// Template parameters
	// --------------------------------------------------------------------
	protected String incoming_data_path;

	// Fields
	// --------------------------------------------------------------------
	protected String interchange_name;

	protected InterchangeContext interchange_context = null;

	protected int max_tran_timeouts;

	protected boolean store_0100_switch_keys = true;

	protected String issuer_update_pickup_region_code;

	protected String issuer_update_default_region_code;

	protected String retain_card_acceptor_name = null;

	// Other member variables
	// -------------------------------------------------------
	protected VisaBase2Incoming visabase2_incoming;

	// Incremental Authorizations

	protected PersistentTimedHashtable switch_incremental_auths = null;

	protected PersistentTimedHashtable.TableDescription switch_incremental_auths_description = null;

	//MCC's for which incremental authorizations are enabled
	private Hashtable mcc_lookup_incremental_auths = new Hashtable();

	// for Version Switch Keys 1.0/1.1
	protected PersistentTimedHashtable switch_match_old = null;

	protected PersistentTimedHashtable.TableDescription switch_match_description_old = null;

	protected String switch_match_name_old = null;

	// for Version Switch Keys 1.2

	protected long switch_match_timeout = 1209600000; // 14 days

	static PersistentTimedHashtable switch_match_shared = null;

	protected PersistentTimedHashtable.TableDescription switch_match_shared_description = null;

	protected String switch_match_shared_name = null;

	protected PersistentTimedHashtable switch_match = null;

	protected PersistentTimedHashtable.TableDescription switch_match_description = null;

	protected String switch_match_name = null;

	private ITrack1 track1converter = null;

	/**
	 * Cleared only when the Base2 worker starts in init.
	 */
	private boolean old_processing_approach = true;
	
	private boolean is_injector_configured = false;

	private boolean chk_nodeintgrdrv_config = false;

	private static Boolean do_min_base2_matching = null;

	private static boolean convert_reversal_request_to_reversal_advice = true;

	private Boolean include_surcharge_in_tran_amount = null;

	private static String tranmgr_tran_type_for_octs = "25";

	private static boolean fast_funds_octs_enabled = false;

	private static boolean fast_funds_tran_lookup_disabled = false;

	private static boolean waive_CVM_checking_enabled = false;

	private static String POS_SIGN = "D";

	private FleetCards fleetcards = null;

	private static Boolean fuel_check_message_original_amount = null;

	/**
	 * Holds per-message sink values keyed by field 115, which constructEchoDataToTranMgrSink
	 * reads.
	 */
	private TimedHashtable sink_hash = new TimedHashtable(300000);

	private boolean populate_sarb_fee_indicator = false;

	// Generic Mapping

	private static GenericMapping generic_mapping = new GenericMapping("visabase12_map");

	// -------------------------------------------------------------------------
	// Public Methods
	// -------------------------------------------------------------------------

	protected void constructEchoDataToTranMgrSink(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
			throws Exception {
		String add_rsp_data;
		String aci;

		EchoDataSink echo_data = new EchoDataSink();

		CustomPaymentService cps = new CustomPaymentService();

		if (msg_from_int.isFieldSet(44)) {
			add_rsp_data = msg_from_int.getField(44);
			if (add_rsp_data.length() >= 1) {
				echo_data.putField("Authorisation source code", add_rsp_data
						.substring(0, 1));
			}

			// A blank second character means no address verification result, so nothing is echoed
			// for it.
			if (add_rsp_data.length() >= 2 && !add_rsp_data.substring(1, 2).equals(" ")) {
				echo_data.putField("Address verification result code", add_rsp_data.substring(1, 2));
			}

		}

		cps = msg_from_int.getCustomPaymentService();

		if (cps != null) {
			if (cps.isFieldSet(1)) {
				aci = cps.getField(1);
				// An ACI of "N", in either case, is not echoed.
				if (!"N".equalsIgnoreCase(aci)) {
					echo_data.putField("Authorisation characteristics", aci);
				}
			}

			if (cps.isFieldSet(2)) {
				echo_data.putField("Transaction id", cps.getField(2));
			}

			// The validation code is passed on only when it is valid ans data.
			if (cps.isFieldSet(3) && (Validator.isValidAns(cps.getField(3))) == true) {
				echo_data.putField("Validation code", cps.getField(3));
			}

			if (cps.isFieldSet(4)) {
				echo_data.putField("Market specific id", cps.getField(4));
			}

			if (cps.isFieldSet(17)) {
				echo_data.putField("MasterCard Interchange Compliance", cps.getField(17));
			}

		}

		echo_data.putField("Response code", msg_from_int.getField(39));
		echo_data.putField("Retrieval reference number", msg_from_int.getField(37));

		if (msg_from_int.isFieldSet(38)) {
			echo_data.putField("Auth id rsp", msg_from_int.getField(38));
		}

		String pem = getPEMFromPEMSinkHashtable(msg_from_int.getField(11));
		if (pem != null) {
			echo_data.putField("POS Entry Mode", pem);
		}
		
		// STAN and retrieval reference number are written first so that a matching sink_hash entry
		// below can overwrite them. Keep this order.
		echo_data.putField(EchoDataSink.Field.STAN, msg_from_int.getField(11));
		echo_data.putField(EchoDataSink.Field.RET_REF_NO, msg_from_int.getField(37));
		
		// Field 115 keys the sink_hash entry. The entry's STAN, RRN, transaction id and ACI
		// replace the values taken from the interchange message. Entries age out after the timeout
		// given to sink_hash.
		String key = msg_from_int.getField(115);
		if (key != null) {
			String hash_value = (String) sink_hash.get(key);
			if (hash_value != null) {
				SinkHashValue value = new SinkHashValue(hash_value);
				echo_data.putField(EchoDataSink.Field.STAN, value.stan);
				echo_data.putField(EchoDataSink.Field.RET_REF_NO, value.ret_ref_no);
				echo_data.putField("Transaction id", value.tran_id);
				echo_data.putField("Authorisation characteristics", value.auth_char_indicator);				
			}
		}
		
		// The echo data built above travels to the Transaction Manager in field 59.
		msg_to_tm.putField(59, Convert.getString(echo_data.toMsg()));
	}

	/**
	 * Loads the MCC ranges for which incremental authorizations are enabled.
	 */
	private void populateIncrementalAuthMCCLookup() throws SQLException {
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {

			// Clearing first makes a reload replace the previous ranges instead of merging with
			// them.
			mcc_lookup_incremental_auths.clear();

			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall("select mcc_start, mcc_end from visabase12_mcc_ia");
			rs = stmt.executeQuery();

			while (rs.next()) {
				String mcc_start = rs.getString("mcc_start");
				String mcc_end = rs.getString("mcc_end");

				int n_mcc_start = Integer.valueOf(mcc_start).intValue();
				int n_mcc_end = Integer.valueOf(mcc_end).intValue();

				// Rows whose range falls outside 0 to 9999, or whose start is above its end, are
				// skipped silently. A non-numeric value throws NumberFormatException rather than
				// SQLException.
				if ((n_mcc_start < 0) || (n_mcc_end >= 10000) || (n_mcc_start > n_mcc_end))
					continue;

				// Every MCC in the range is stored as its own key, so a lookup is a single get.
				// For example, a row with 5811 to 5814 adds four entries.
				for (int i = n_mcc_start; i <= n_mcc_end; i++) {
					Integer current_mcc = new Integer(i);

					mcc_lookup_incremental_auths.put(current_mcc, current_mcc);
				}
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);

		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	} // end:: populateIncrementalAuthMCCLookup

	/**
	 * Returns <code>true</code> when the message is an Original Credit
	 * Transaction with business application id "TU" (top up).
	 */
	private boolean isTopUpOCT(Iso8583Base1 msg_from_interchange) throws Exception {
		if (isOCT(msg_from_interchange) && "TU".equals(getBusinessAppId(msg_from_interchange))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the region coding from the user parameters, padded to 9
	 * characters.
	 */
	protected String getRegionCodingFromUserParams(String e1_action_code) {
		// Both region codes are resized to 9 characters, padded with spaces.
		if (isPickUpFileUpdateAdvice(e1_action_code)) {
			return Convert.resize(issuer_update_pickup_region_code, 9, ' ', true);
		}
		return Convert.resize(issuer_update_default_region_code, 9, ' ', true);
	}

	private void loadGenericMappings() throws SQLException {
		generic_mapping.loadMappings();
	}

	// -------------------------------------------------------------------------
	// Public Methods (implementation of abstract/interface methods
	// -------------------------------------------------------------------------

	/**
	 * Initialise the VisaBase12 interchange driver. This method creates
	 * scheduled timers, which control when reconciliation, advice processing
	 * and batch processing (file processing) take place.
	 */
	public void init(IInterchange interchange) throws Exception {
		interchange_name = interchange.getName();

		interchange_context = new InterchangeContext(interchange_name);

		Properties system_properties = System.getProperties();

		initParams(interchange, false);

		switch_match_name_old = new StringBuffer().append(interchange_name).append("_sk")
				.toString();

		switch_match_description_old = new PersistentTimedHashtable.TableDescription(
				switch_match_name_old);

		switch_match_description_old.setKey("hash_key", Types.VARCHAR, 54);
		switch_match_description_old.addColumn("switch_key", Types.VARCHAR, 379, false);

		switch_match_old = new PersistentTimedHashtable(switch_match_description_old,
				switch_match_timeout);

		switch_match_name = new StringBuffer().append(interchange_name).append("_sk_v4_1")
				.toString();

		switch_match_description = new PersistentTimedHashtable.TableDescription(switch_match_name);

		switch_match_description.setKey("hash_key", Types.VARCHAR, 60, true);
		switch_match_description.addColumn("msg_info", Types.VARCHAR, 379, false);

		switch_match = new PersistentTimedHashtable(switch_match_description, switch_match_timeout);

	
		// Some Incremental Auth Stuff
		// PTHT Table structure validation

		//		 PTHT-Incremental-Auths For 'Switch Keys'
		String pth_inc_auth_name = new StringBuffer().append(interchange_name).append("_ia")
				.toString();

		// checks PTHT Auths table's columns
		validateIncrementalAuthPTHTStructure(pth_inc_auth_name);

		switch_incremental_auths_description = new PersistentTimedHashtable.TableDescription(
				pth_inc_auth_name);

		switch_incremental_auths_description.setKey("switch_key", Types.VARCHAR, 32, true);

		switch_incremental_auths_description.addColumn("next_switch_key", Types.VARCHAR, 32, false);

		switch_incremental_auths_description.addColumn("curr_date_time", Types.VARCHAR, 10, false);

		switch_incremental_auths_description.addColumn("tran_amount", Types.VARCHAR, 12, true);

		switch_incremental_auths_description.addColumn("match_type", Types.VARCHAR, 1, true);

		long expiry_timer = 14 * 24 * 60 * 60 * 1000; // 14 days

		String incremental_auths_switch_key_expiry = system_properties
				.getProperty("belvidor.visabase12.incremental_auths_switch_key_expiry");

		if (incremental_auths_switch_key_expiry != null) {
			// The 24L keeps the multiplication in long arithmetic. A setting of "30" days gives
			// 2,592,000,000 ms, which would overflow an int. The 14-day default of 1,209,600,000
			// ms still fits in an int. A non-numeric property value throws NumberFormatException
			// and stops init.
			expiry_timer = 24L * 60 * 60 * 1000 * Integer
					.parseInt(incremental_auths_switch_key_expiry);
		}

		switch_incremental_auths = new PersistentTimedHashtable(
				switch_incremental_auths_description, expiry_timer);
		// End : Incremental Auth Stuff

		// The shared switch key table is created once for all instances
		synchronized (VisaBase12.class) {
			// The shared table is static and is built only by the first instance to get here,
			// under the class lock so two interchanges starting together cannot both create it.
			// Its name and description fields stay null on every later instance.
			if (switch_match_shared == null) {
				switch_match_shared_name = new StringBuffer().append("VisaSwitchKey").append(
						"_sk_v4_1").toString();

				switch_match_shared_description = new PersistentTimedHashtable.TableDescription(
						switch_match_shared_name);
				switch_match_shared_description.setKey("hash_key", Types.VARCHAR, 66, true);
				switch_match_shared_description.addColumn("msg_info", Types.VARCHAR, 509, false);

				switch_match_shared = new PersistentTimedHashtable(
						switch_match_shared_description, switch_match_timeout);
			}
		}

		chk_nodeintgrdrv_config = checkNodeIntegrationClassConfigured(interchange_name);


		retain_card_acceptor_name = system_properties.getProperty(
				"belvidor.visabase12.retain_card_acceptor_name", "false");

		populateStationIdHash();

		// The Base2 worker is tried only when 0100 switch keys are not stored and no node
		// integration driver is configured. If the worker fails to start, old_processing_approach
		// stays true and the file based VisaBase2Incoming below is used instead.
		if (store_0100_switch_keys == false && !chk_nodeintgrdrv_config) {
			if (initBase2Worker(interchange_name, system_properties)) {
				old_processing_approach = false;
			}
		}

		is_injector_configured = isInjectorConfigured(interchange_name);

		if (old_processing_approach && !chk_nodeintgrdrv_config) {
			visabase2_incoming = new VisaBase2Incoming(interchange, this, visabase2_file_timer,
					visabase2_tran_timer, visabase2_recon_timer, incoming_data_path,
					max_tran_timeouts);
		}
		
		track1converter = Track1Converter.getInstance(interchange.getName());

		// At least 15 parameters are expected, because indices 0 to 14 are read without a length
		// check. Any further entries are appended as optional parameters.
		String[] params = extractParams(interchange);

		String all_param_string = new StringBuffer().append(params[0]).append(", ").append(
				params[1]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[2]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[3]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[4]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[5]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[6]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[7]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[8]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[9]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[10]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[11]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[12]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[13]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[14]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(".").toString();

		if (params.length > 15) {
			/*
			 * Iterate the extra string parameters in the array (if),
			 * concatenating them to the final output string ( all_param_string )
			 */
			all_param_string = new StringBuffer().append(all_param_string).append(" ").append(
					"Optional parameters:").toString();
			for (int i = 15; i < params.length; i++) {
				all_param_string = new StringBuffer().append(all_param_string).append(" ").append(
						params[i]).toString();
			}

		}// if

		Mappings.loadIssuerRspMappings();
		Mappings.loadStatusCheckMappings();

		fleetcards = FleetCards.getInstance();

		// Incremental auth MCC lookup

		populateIncrementalAuthMCCLookup();

		// Load the Generic Mappings from the Database
		loadGenericMappings();
		   
		// These settings are static, so each interchange's init overwrites them for every
		// instance. They are read again on each init.
		tranmgr_tran_type_for_octs = SystemProperties.getAsString(
				"belvidor.visabase12.original_credit_tran_type_to_tran_mgr", "25");
		fast_funds_octs_enabled = SystemProperties.getAsBoolean(
				"belvidor.visabase12.fast_funds_octs_enabled", false);
		fast_funds_tran_lookup_disabled = SystemProperties.getAsBoolean(
				"belvidor.visabase12.fast_funds_tran_lookup_disabled", false);
		waive_CVM_checking_enabled = SystemProperties.getAsBoolean(
				"belvidor.visabase12.waive_CVM_checking_enabled", false);
		convert_reversal_request_to_reversal_advice = SystemProperties.getAsBoolean(
				"belvidor.visabase12.convert_reversal_request_to_reversal_advice", true);
		populate_sarb_fee_indicator = SystemProperties.getAsBoolean(
				"belvidor.visabase12.populate_sarb_fee_indicator", false);
		recordEvent(new StartedWithParams(new AContext[] { new InterchangeContext(
				interchange.getName()) }, new String[] { all_param_string }));
	}

	public Action processOpenCommand(IInterchange interchange) throws Exception {
		// The open command always asks for a connection.
		return new Action(null, null, Action.Comms.CONNECT, null);
	}
	
	// Adjusts the amount by the surcharge in field 28 for ATM transactions when surcharge inclusion is enabled
	private String constructAmountTransactionAdjusted(String amount_tran, Iso8583Post msg_from_tm) throws Exception {
		// Adds or subtracts the field 28 surcharge depending on its sign, with the direction
		// flipped for reversals so a reversal undoes what the original added. Field 28 starts with
		// a sign character, which substring(1) drops. For example, amount 000000010000 with fee
		// "D00000150" gives 10150 on a request and 9850 on a reversal. Without surcharge
		// inclusion, field 28 or an ATM transaction, the amount is returned unchanged.
		double value = 0;
		if(isReversalMsgType(msg_from_tm) == true) {
			if (includeSurchargeInAmount() == true && msg_from_tm.isFieldSet(28) && isAtm(msg_from_tm) == true) {
				if(POS_SIGN.equals(msg_from_tm.getAmountTranFee().getSign())){
					value = Convert.fromStringToDouble(amount_tran) - Convert.fromStringToDouble(msg_from_tm.getField(28).substring(1));
				} else {
					value = Convert.fromStringToDouble(amount_tran) + Convert.fromStringToDouble(msg_from_tm.getField(28).substring(1));
				}
				return Convert.fromDoubleToUnsignedLongString(value, 12);				
			} else {
				return amount_tran;
			}
		} else {
			if (includeSurchargeInAmount() == true && msg_from_tm.isFieldSet(28) && isAtm(msg_from_tm) == true) {
				if(POS_SIGN.equals(msg_from_tm.getAmountTranFee().getSign())){
					value = Convert.fromStringToDouble(amount_tran) + Convert.fromStringToDouble(msg_from_tm.getField(28).substring(1));
				} else {
					value = Convert.fromStringToDouble(amount_tran) - Convert.fromStringToDouble(msg_from_tm.getField(28).substring(1));
				}
				return Convert.fromDoubleToUnsignedLongString(value, 12);
			} else {
				return amount_tran;
			}
			
		}
	}

	private boolean fuelCheckMessageOriginalAmount() {
		// The property is read once and cached in a static field for all instances.
		// Boolean.getBoolean is true only for the text "true", in any case.
		if (fuel_check_message_original_amount == null) {
			fuel_check_message_original_amount = new Boolean(Boolean
					.getBoolean("belvidor.visabase12.fuel_check_message_original_amount"));
		}

		return fuel_check_message_original_amount.booleanValue();
	}

	private boolean includeSurchargeInAmount() {
		// Cached per instance on first use, so later property changes are not seen.
		if (include_surcharge_in_tran_amount == null) {
			include_surcharge_in_tran_amount = new Boolean(Boolean
					.getBoolean("belvidor.visabase12.include_surcharge_in_tran_amount"));
		}

		return include_surcharge_in_tran_amount.booleanValue();
	}

	protected static String buildDBKeyLegacy(String pan, String amount, String mcc,
			String acquiring_inst_id_code) {
		// pan(19) + amount(12) + mcc(4) + acquirer id(6) makes 41 characters, which are padded to
		// 60 to fit the hash_key column.
		return Convert.resize(new StringBuffer().append(Convert.resize(pan, 19, '0', true)).append(
				Convert.resize(amount, 12, '0', false)).append(
				Convert.resize(mcc, 4, ' ', false)).append(
				Convert.resize(acquiring_inst_id_code, 6, '0', false)).toString(), 60, '0', true);
	}

	protected static String buildDBKeyLegacy(String pan, String amount,
			String card_acceptor_term_id, String card_acceptor_id_code,
			String acquiring_inst_id_code) {
		// pan(19) + amount(12) + terminal id(8) + card acceptor id(15) + acquirer id(6) makes
		// exactly 60 characters.
		String s = new StringBuffer().append(Convert.resize(pan, 19, '0', true)).append(
				Convert.resize(amount, 12, '0', false)).append(
				Convert.resize(card_acceptor_term_id, 8, ' ', false)).append(
				Convert.resize(card_acceptor_id_code, 15, ' ', false)).append(
				Convert.resize(acquiring_inst_id_code, 6, '0', false)).toString();

		return Convert.resize(s, 60, '0', true);
	}

	/**
	 * Constructs the unpredictable number.
	 * 
	 * @param icc_request
	 *            The emv data (e.g. terminal verification result)
	 * @param msg_to_remote
	 *            The Iso8583Base1 message to be constructed to remote network.
	 * @exception XBelvidor
	 *                Thrown when the field cannot be set.
	 */
	protected void constructUnpredictableNumber(IccRequest icc_request, Iso8583Base1 msg_to_remote)
			throws XBelvidor {
		// The unpredictable number from the ICC request is carried in field 132.
		msg_to_remote.putField(132, icc_request.getUnpredictableNumber());
	}

	protected static String buildDBKeyMinLegacy(String pan, String transaction_date, String auth_id) {
		// pan(19) + date(4) + auth id(6) makes 29 characters, which are padded to 60.
		String s = new StringBuffer().append(Convert.resize(pan, 19, '0', true)).append(
				Convert.resize(transaction_date, 4, '0', false)).append(
				Convert.resize(auth_id, 6, '0', false)).toString();

		return Convert.resize(s, 60, '0', true);
	}

	/**
	 * Constructs field 22 (POS entry mode) for PIN management messages.
	 * 
	 * @param msg
	 *            The message sent from the
	 *            <code>TransactionManager</code>.
	 * @param msg_to_remote
	 *            The message to send to the destination.
	 */
	protected void constructPinManagementPosEntryModeToRemote(Iso8583Post msg,
			Iso8583Base1 msg_to_remote) throws Exception {

		String pan_entry;
		String pin_entry;
		PosEntryMode pem_tm = msg.getPosEntryMode();

		// Setting default pan_entry and pin_entry codes if they are not present
		// from the TM message
		if (pem_tm == null) {
			pan_entry = "95";
			pin_entry = "0";
		} else {
			pan_entry = pem_tm.getPanEntryMode();
			pin_entry = pem_tm.getPinEntryCapability();
		}

		// set the pan entry on behalf of acquirer if they are not good and
		// expected entry codes
		if (pan_entry.equals("05") || pan_entry.equals("95"))
			;
		else
			pan_entry = "95";

		// Two pan entry digits, one PIN capability digit and a trailing "0" give four characters.
		// For example, "05" and "1" give "0510".
		String point_of_service_data_code = new StringBuffer().append(pan_entry).append(pin_entry)
				.append("0").toString();

		msg_to_remote.putField(22, point_of_service_data_code);

	}

	protected static boolean doMinBase2Matching() {
		// Cached statically on first use and shared by all instances.
		if (do_min_base2_matching == null) {
			do_min_base2_matching = new Boolean(Boolean
					.getBoolean("belvidor.visabase2.do_min_matching"));
		}

		return do_min_base2_matching.booleanValue();

	}

	/**
	 * @return The transaction type to send to the Transaction Manager for Visa
	 *         OCT transactions
	 */
	static String getTranManagerTranTypeForOcts() {
		return tranmgr_tran_type_for_octs;
	}

	/**
	 * Constructs the 0430 additional amounts buffer to be sent to VISA Base1
	 * from Additional Amounts buffer from TransactionManager.
	 * 
	 * @param msg_from_tranmgr
	 *            Message received from TransactionManager.
	 * @param msg_to_interchange
	 *            Message to be sent to VisaBase1.
	 * @throws Exception
	 *             This is to cover any exception
	 */
	protected void constructAdditionalAmountsToInterchange0430(Iso8583Post msg_from_tranmgr,
			Iso8583Base1 msg_to_interchange) throws Exception {
		AdditionalAmount add_amount;

		int msg_type = msg_to_interchange.getMsgType();

		// Only applies to 0410 messages
		if (msg_type != 1040)
			return;

		String tran_amount = msg_from_tranmgr.getField(4);
		String tran_currency = msg_from_tranmgr.getField(49);
		String tran_type = msg_from_tranmgr.getProcessingCode()
				.getTranType();
		String extended_tran_type = msg_from_tranmgr
				.getPrivField(33);

		AdditionalAmounts add_amounts_to_remote = new AdditionalAmounts();
		AdditionalAmounts add_amounts_from_remote = msg_from_tranmgr.getAdditionalAmounts();
		AdditionalAmount available_balance_amount = null;
		AdditionalAmount approv_amount = null;

		if (add_amounts_from_remote != null) {
			// The approved amount (type 53) must be in the transaction currency. The balance (type
			// 02) is taken from any account and in any currency.
			approv_amount = add_amounts_from_remote.searchAdditionalAmount("00", "53",
					tran_currency);
			available_balance_amount = add_amounts_from_remote.searchAdditionalAmount(null, "02",
					null);
		}

		// If the approved amount is different from the original amount, it is
		// sent as an additional amount.
		if (approv_amount != null
				&& (approv_amount.getAmount().equals(tran_amount) != true)) {
			// When the approved amount differs from field 4, the original field 4 amount is sent
			// as a type 57 credit amount.
			add_amount = new AdditionalAmount("00", "57", msg_from_tranmgr
					.getField(49), "C",
					tran_amount);
			add_amounts_to_remote.addAdditionalAmount(add_amount);
		}

		// For balance inquiries the available balance amount is placed as an
		// additional amount.
		if (available_balance_amount != null) {
			// PCAS Account Balance Inquiry
			if (("21".equals(tran_type) && "3100"
					.equals(extended_tran_type))) {
				// The balance entry from the Transaction Manager message is changed in place
				// before it is added.
				available_balance_amount.putAccountType("28");
				available_balance_amount.putAmountType("00");
				add_amounts_to_remote.addAdditionalAmount(available_balance_amount);
			}
			// Prepaid Account Balance Inquiry
			else if ("91".equals(
					tran_type)
					&& "6500".equals(extended_tran_type)) {
				available_balance_amount.putAccountType("72");
				available_balance_amount.putAmountType("00");
				add_amounts_to_remote.addAdditionalAmount(available_balance_amount);
			}
		}

		// Field 54 is left unset when no amounts apply.
		if (add_amounts_to_remote.getNrAdditionalAmounts() > 0) {
			msg_to_interchange.putAdditionalAmounts(add_amounts_to_remote);
		}
	}

	/**
	 * Retrieves the Pre-authorization Time limit field
	 * 
	 * @param msg
	 *            the 0100 pre-authorisation request message to be sent to VISA
	 * @param msg_to_remote
	 *            vector containing fields in the outgoing message
	 */
	protected void constructPreAuthTimeLimit(Iso8583Post msg, Iso8583Base1 msg_to_remote,
			SmsPrivateUse spu) throws Exception {
		if (msg.isFieldSet(57)) {
			// Characters 1 and 2 of field 57 are prefixed with "00". For example, "X12" gives
			// "0012". Field 57 must be at least three characters long.
			spu.putField(2, new StringBuffer().append("00").append(
					msg.getField(57).substring(1, 3)).toString());
		}
	}

	/**
	 * For VisaBase12 returns true if the return flag is set in the message
	 * status flags of the header.
	 * 
	 * @param msg
	 *            The <code>Iso8583Base1</code> message to check.
	 * @return <code>true</code> if the message is a returned message.
	 * @exception XBelvidor
	 *                thrown when the header field cannot be read
	 */
	public boolean isReturnMessage(Iso8583Base1 msg) throws XBelvidor {
		Header header = msg.getHeader();
		char return_flag = 0;

		// The third character of the header status flags holds the return flag. The message counts
		// as returned only when its 0x80 bit is set, so any other bits in that character are
		// ignored.
		return_flag = header.getField(Header.Field.MSG_STATUS_FLAGS).charAt(2);

		// Bitwise AND return flag
		if ((return_flag & 0x80) != 128) {
			return false;
		}

		return true;
	}

	
	/**
	 * Returns true when the running version is at or above major.minor with service pack sp. A
	 * major version with no point, such as "4", is read as 4.1. For example, with version "4" and
	 * service pack "05", a call with (4, 1, 3) is true and (4, 2, 0) is false.
	 */
	protected static boolean isTranMgrVersionAtLeast(int major, int minor, int sp) {
		String major_version_string, minor_version_string, service_pack_string;
		int major_version, minor_version, service_pack;
		int point_position;


		SDKVersion tm_version = SDKVersion.getInstance();
		major_version_string = tm_version.getMajorVersion();

		// A major version of "4" is the same as "4.1"
		point_position = major_version_string.indexOf(".");
		if (-1 == point_position) {
			major_version = Integer.parseInt(major_version_string);
			minor_version = 1;
		} else {
			minor_version_string = major_version_string.substring(point_position + 1);
			major_version_string = major_version_string.substring(0, point_position);

			major_version = Integer.parseInt(major_version_string);
			minor_version = Integer.parseInt(minor_version_string);
		}

		service_pack_string = tm_version.getServicePackNumber();
		// Only the first two characters of the service pack number are parsed. A shorter or
		// non-numeric value throws here.
		service_pack_string = service_pack_string.substring(0, 2);
		service_pack = Integer.parseInt(service_pack_string);

		if (major > major_version) {
			return false;
		}

		if (major == major_version) {
			if (minor > minor_version) {
				return false;
			}

			if (minor == minor_version && sp > service_pack) {
				return false;
			}
		}

		return true;
	}

}// end:: class VisaBase12
