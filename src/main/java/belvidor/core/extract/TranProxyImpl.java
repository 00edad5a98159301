package belvidor.core.extract;

import java.sql.ResultSet;
import java.sql.Timestamp;

import belvidor.core.message.bitmap.AccountTypeQualifiers;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccData;

/**
 * Every data field is public as well as reachable through accessors, so writing a string field
 * such as pos_data_code directly leaves an already built parsed companion unchanged.
 */
public class TranProxyImpl extends ATranProxy
{
	//
	// Only classes in this package and subclasses may instantiate
	// TranProxyImpl directly.
	//
	protected TranProxyImpl(){}


	// Builds the proxy from the next row of the ResultSet, using the
	// shared security manager.
	TranProxyImpl(ResultSet rs) throws XExtractTranNotFound, Exception
	{
		// Fetches the shared security manager, creating it on first use, and hands it to the
		// two-argument constructor, which stores it back into the same static. Because the
		// argument is evaluated first, a failure to create it surfaces as XSoftwareFailure before
		// any row is read.
		this(rs, getSecurityManager());
	}

	
	// Builds the proxy from the next row of the ResultSet, using the
	// given security manager to decrypt the PAN.
	TranProxyImpl(ResultSet rs, belvidor.core.ipc.SecurityManager security_manager)
		throws XExtractTranNotFound, Exception
	{
		// Store the security manager to use.
		setSecurityManager(security_manager);

		// Holds the raw ICC response column until the end of the constructor, where it is parsed
		// into icc_data_rsp instead of being stored as a string.
		String icc_data_rsp_string_temp = null;

		// Advances the cursor by one row, so each construction consumes exactly one row. On an
		// empty or exhausted ResultSet no column is read and XExtractTranNotFound is thrown,
		// although the security manager has already been stored.
		if (!rs.next())
			throw (new XExtractTranNotFound());

		// Columns are read strictly by position, so the SELECT that produced rs must list them in
		// exactly this order. Per JDBC, getLong and getInt turn SQL NULL into 0, so a NULL tran_nr
		// becomes 0 rather than the -1 field default.
		tran_nr = rs.getLong(1);
		state = rs.getInt(2);
		msg_class = rs.getInt(3);
		msg_type = rs.getInt(4);
		draft_capture = rs.getInt(5);
		stand_in = rs.getInt(6);
		// Columns 7 to 26 describe the source node side. getString keeps SQL NULL as null, so
		// these string fields can stay null after construction.
		source_node = rs.getString(7);
		source_node_key = rs.getString(8);
		// Trace numbers, settlement dates and conversion dates are kept as the stored strings,
		// with no parsing or format check here.
		source_node_sys_trace = rs.getString(9);
		source_node_settlement_entity = rs.getInt(10);
		source_node_batch = rs.getInt(11);
		source_node_date_settlement = rs.getString(12);
		// getDouble maps SQL NULL amounts and fees to 0.0, so after construction a zero amount
		// cannot be told apart from an absent one.
		source_node_amount_requested = rs.getDouble(13);
		source_node_amount_approved = rs.getDouble(14);
		source_node_amount_final = rs.getDouble(15);
		source_node_cash_requested = rs.getDouble(16);
		source_node_cash_approved = rs.getDouble(17);
		source_node_cash_final = rs.getDouble(18);
		source_node_fee_net = rs.getDouble(19);
		source_node_fee_proc = rs.getDouble(20);
		source_node_currency_code = rs.getString(21);
		source_node_conversion_rate = rs.getString(22);
		source_node_date_conversion = rs.getString(23);
		source_node_original_data = rs.getString(24);
		source_node_echo_data = rs.getString(25);
		source_node_additional_data = rs.getString(26);
		// Columns 27 to 46 repeat the source node layout for the sink node. The one source trace
		// number is replaced here by separate request, reversal and advice trace numbers, and
		// there is no additional-data column.
		sink_node = rs.getString(27);
		sink_node_req_sys_trace = rs.getString(28);
		sink_node_rev_sys_trace = rs.getString(29);
		sink_node_adv_sys_trace = rs.getString(30);
		sink_node_settlement_entity = rs.getInt(31);
		sink_node_batch = rs.getInt(32);
		sink_node_date_settlement = rs.getString(33);
		sink_node_amount_requested = rs.getDouble(34);
		sink_node_amount_approved = rs.getDouble(35);
		sink_node_amount_final = rs.getDouble(36);
		sink_node_cash_requested = rs.getDouble(37);
		sink_node_cash_approved = rs.getDouble(38);
		sink_node_cash_final = rs.getDouble(39);
		sink_node_fee_net = rs.getDouble(40);
		sink_node_fee_proc = rs.getDouble(41);
		sink_node_currency_code = rs.getString(42);
		sink_node_conversion_rate = rs.getString(43);
		sink_node_date_conversion = rs.getString(44);
		sink_node_original_data = rs.getString(45);
		sink_node_echo_data = rs.getString(46);
		control_node = rs.getString(47);
		totals_group = rs.getString(48);
		// This is the stored PAN column. It is replaced further down whenever column 175 holds an
		// encrypted PAN.
		pan = rs.getString(49);
		tran_type = rs.getString(50);
		from_account = rs.getString(51);
		to_account = rs.getString(52);
		// Transaction-level amounts in columns 53 to 58 sit beside the per-node amounts read
		// above, and a NULL also reads as 0.0 here.
		amount_tran_requested = rs.getDouble(53);
		amount_tran_approved = rs.getDouble(54);
		amount_tran_final = rs.getDouble(55);
		amount_cash_requested = rs.getDouble(56);
		amount_cash_approved = rs.getDouble(57);
		amount_cash_final = rs.getDouble(58);
		// Local and GMT dates and times stay strings in whatever format the columns hold.
		gmt_date_time = rs.getString(59);
		time_local = rs.getString(60);
		date_local = rs.getString(61);
		expiry_date = rs.getString(62);
		merchant_type = rs.getString(63);
		// This value, pos_data_code and pos_geographic_data are parsed into their handle objects
		// at the end of the constructor, once every column has been read.
		pos_entry_mode = rs.getString(64);
		pos_condition_code = rs.getString(65);
		pos_pin_capture_code = rs.getString(66);
		auth_id_rsp_length = rs.getString(67);
		fee_tran_net = rs.getDouble(68);
		fee_tran_proc = rs.getDouble(69);
		acquiring_inst = rs.getString(70);
		forwarding_inst = rs.getString(71);
		// This is raw TRACK 2 as stored. It may contain mask characters and is rebuilt by
		// reconstituteTrack2 once the PAN is final.
		track2 = rs.getString(72);
		ret_ref_no = rs.getString(73);
		auth_id_rsp = rs.getString(74);
		rsp_code_req_rsp = rs.getString(75);
		rsp_code_cmp = rs.getString(76);
		rsp_code_rev = rs.getString(77);
		// This must be assigned before reconstituteTrack2 runs, because that method appends it to
		// a TRACK 2 whose data after the delimiter is masked.
		service_restriction_code = rs.getString(78);
		card_acceptor_term_id = rs.getString(79);
		card_acceptor_id_code = rs.getString(80);
		card_acceptor_name_loc = rs.getString(81);
		additional_rsp_data = rs.getString(82);
		currency_code_tran = rs.getString(83);
		auth_life_cycle = rs.getString(84);
		authorizing_inst = rs.getString(85);
		extended_payment_code = rs.getString(86);
		payee = rs.getString(87);
		receiving_inst = rs.getString(88);
		account_id_1 = rs.getString(89);
		account_id_2 = rs.getString(90);
		pos_data_code = rs.getString(91);
		pos_data = rs.getString(92);
		auth_reason = rs.getString(93);
		auth_type = rs.getString(94);
		service_station_data = rs.getString(95);
		check_data = rs.getString(96);
		msg_reason_code_req_in = rs.getString(97);
		msg_reason_code_req_out = rs.getString(98);
		msg_reason_code_rev = rs.getString(99);
		msg_reason_code_adv = rs.getString(100);
		terminal_owner = rs.getString(101);
		pos_geographic_data = rs.getString(102);
		sponsor_bank = rs.getString(103);
		address_verification_data = rs.getString(104);
		address_verification_result = rs.getString(105);
		// getTimestamp returns null for SQL NULL, so unlike the int and double columns, the abort
		// time and the message timestamps keep absence as null.
		abort_time = rs.getTimestamp(106);
		// NULL abort reason and abort state columns become 0, not the AbortReason.UNKNOWN and
		// State._100_ERROR defaults of the no-argument path.
		abort_reason = rs.getInt(107);
		abort_state = rs.getInt(108);
		abort_rsp_code = rs.getString(109);
		// Columns 110 to 135 hold the in_ and out_ message timestamps in an order that differs
		// from the field declarations, so they must be matched by name, not by position.
		in_req = rs.getTimestamp(110);
		in_req_rsp = rs.getTimestamp(111);
		in_cmp = rs.getTimestamp(112);
		in_cmp_rsp = rs.getTimestamp(113);
		in_adv = rs.getTimestamp(114);
		in_adv_rsp = rs.getTimestamp(115);
		in_rev = rs.getTimestamp(116);
		in_rev_rsp = rs.getTimestamp(117);
		in_recon_adv = rs.getTimestamp(118);
		in_recon_adv_rsp = rs.getTimestamp(119);
		in_activ_adv = rs.getTimestamp(120);
		in_activ_adv_rsp = rs.getTimestamp(121);
		in_notify_adv_rsp = rs.getTimestamp(122);
		out_req = rs.getTimestamp(123);
		out_req_rsp = rs.getTimestamp(124);
		out_cmp = rs.getTimestamp(125);
		out_cmp_rsp = rs.getTimestamp(126);
		out_adv = rs.getTimestamp(127);
		out_adv_rsp = rs.getTimestamp(128);
		out_rev = rs.getTimestamp(129);
		out_rev_rsp = rs.getTimestamp(130);
		out_recon_adv = rs.getTimestamp(131);
		out_recon_adv_rsp = rs.getTimestamp(132);
		out_activ_adv = rs.getTimestamp(133);
		out_activ_adv_rsp = rs.getTimestamp(134);
		out_notify_adv = rs.getTimestamp(135);
		user_reserved_1 = rs.getString(136);
		card_seq_nr = rs.getString(137);
		// A NULL previous or next transaction number comes back as 0, while the no-argument path
		// leaves these at -1.
		tran_nr_prev = rs.getLong(138);
		tran_nr_next = rs.getLong(139);
		sink_node_acquiring_inst = rs.getString(140);
		sink_node_forwarding_inst = rs.getString(141);
		// Columns 142 to 144 hold the original fees for the transaction, the source node and the
		// sink node, with NULL read as 0.0.
		fee_tran_original = rs.getDouble(142);
		source_node_fee_original = rs.getDouble(143);
		sink_node_fee_original = rs.getDouble(144);
		file_update_code = rs.getString(145);
		file_update_name = rs.getString(146);
		record_id = rs.getString(147);
		bank_details = rs.getString(148);
		payee_name_and_address = rs.getString(149);
		payer_account = rs.getString(150);
		// ICC request data is kept as its message string. getIccDataReq parses and caches it only
		// when asked.
		icc_data_req = rs.getString(151);
		// This goes into the local rather than a field because icc_data_rsp is typed IccData and
		// is built from this string at the end.
		icc_data_rsp_string_temp = rs.getString(152);
		structured_data_req = rs.getString(153);
		structured_data_rsp = rs.getString(154);
		card_product = rs.getString(155);
		source_node_original_node = rs.getString(156);
		source_node_original_key = rs.getString(157);
		card_verification_result = rs.getString(158);
		secure_3d_result = rs.getString(159);
		// This is raw TRACK 1. reconstituteTrack1 later turns it into null if it contains a mask
		// character.
		track1 = rs.getString(160);
		sink_node_card_acceptor_id = rs.getString(161);
		extended_tran_type = rs.getString(162);
		// The three impact amounts are doubles like the other amounts, so NULL reads as 0.0.
		source_node_amount_impact = rs.getDouble(163);
		sink_node_amount_impact = rs.getDouble(164);
		amount_tran_impact = rs.getDouble(165);
		orig_auth_date_settle_req = rs.getString(166);
		orig_auth_date_settle_rsp = rs.getString(167);
		issuer_network_id = rs.getString(168);
		ucaf_data_req = rs.getString(169);
		// The account type qualifiers are stored raw. getAccountTypeQualifiers combines the pair
		// into one object only on request.
		from_account_type_qualifier = rs.getString(170);
		to_account_type_qualifier = rs.getString(171);
		acquirer_network_id = rs.getString(172);
		// The batch settlement dates are Timestamps, so SQL NULL stays null.
		source_node_batch_settlement_date = rs.getTimestamp(173);
		sink_node_batch_settlement_date = rs.getTimestamp(174);

		//
		// Decrypt the PAN if it was stored encrypted.
		//
		String pan_encrypted = rs.getString(175);
		rs.getString(176);	// Encryption key id column, not used here.

		// A non-null encrypted column overrides the plain column 49 value. Decryption uses the
		// manager passed to this constructor, which was just stored as the shared one. When the
		// column is null, pan keeps what column 49 held.
		if (pan_encrypted != null)
			pan = security_manager.decryptPan(pan_encrypted);

		// Both rebuilds must follow the PAN decryption, because reconstituteTrack2 starts a masked
		// TRACK 2 from pan and places the delimiter by pan's length.
		track1 = reconstituteTrack1(track1);	// Re-constitute the TRACK 1 field.
		track2 = reconstituteTrack2(track2);	// Re-constitute the TRACK 2 field.

		// The parsed companions are built at once here. Unlike the getters, a string the parser
		// rejects makes the constructor throw, so one malformed field fails the whole row.
		track2_handle = (track2 == null) ? null : new Track2(track2);
		pos_data_code_handle = (pos_data_code == null) ? null : new PosDataCode(pos_data_code);
		pos_entry_mode_handle = (pos_entry_mode == null) ? null : new PosEntryMode(pos_entry_mode);
		pos_geographic_data_handle = (pos_geographic_data == null) ?
										null : new PosGeographicData(pos_geographic_data);
		service_restriction_code_handle = (service_restriction_code == null) ?
										null : new ServiceRestrictionCode(service_restriction_code);

		// A NULL ICC response column leaves icc_data_rsp null. Otherwise the message string is
		// parsed once into an IccData object, and any exception from parsing propagates out of the
		// constructor.
		if (icc_data_rsp_string_temp == null)
		{
			icc_data_rsp = null;
		}
		else
		{
			StructuredIccData struct_icc_data = new StructuredIccData();
			struct_icc_data.fromMsgString(icc_data_rsp_string_temp);
			// Only the resulting IccData is kept; the StructuredIccData wrapper used to parse it
			// is discarded.
			icc_data_rsp = struct_icc_data.getIccData();
		}
	}


	
	// Method retrieves (and instantiates if necessary)
	// the system security manager interface, which is
	// used to decrypt PANs read from the database.
	private static synchronized belvidor.core.ipc.SecurityManager getSecurityManager()
	{
		// The manager is created on the first call only. The method is static synchronized, so
		// concurrent first calls still create a single instance, and it is serialised against
		// setSecurityManager.
		if (security_manager == null)
		{
			try
			{
				security_manager = new belvidor.core.ipc.SecurityManager();
			}
			catch (Exception e)
			{
				// Any failure while constructing the manager is rethrown as XSoftwareFailure, with
				// the original exception kept as its cause.
				throw(new XSoftwareFailure("Could not connect to security manager.", e));
			}
		}

		return(security_manager);
	}
	
	
	// Method sets the static security manager.
	private static synchronized void setSecurityManager(belvidor.core.ipc.SecurityManager security_manager)
	{
		// Rejecting null keeps the rule that the static, once set, never becomes null again, since
		// getSecurityManager also stores only non-null values.
		if (security_manager == null)
			throw (new NullPointerException("security_manager may not be null"));
			
		// This replaces the manager for every instance. Each two-argument construction stores its
		// argument here, so later one-argument constructions reuse whichever manager was passed
		// last.
		TranProxyImpl.security_manager = security_manager;
	}


	

	// Cache the icc data - saves re-creating the
	// IccData objects if the icc data has not been changed.
	private String cached_icc_data_req_string = null;
	/**
	 * Parsed form of the string remembered in cached_icc_data_req_string. getIccDataReq compares
	 * the two strings with != by reference, so assigning a different String object with equal text
	 * still causes a new parse.
	 */
	private IccData cached_icc_data_req_object = null;
	/**
	 * The response cache runs the other way: icc_data_rsp is the source object and this is its
	 * serialised message string, reused while cached_icc_data_rsp_object is the same object as
	 * icc_data_rsp.
	 */
	private String cached_icc_data_rsp_string = null;
	private IccData cached_icc_data_rsp_object = null;

	// The security manager which will
	// be used to decrypt PAN's.
	private static belvidor.core.ipc.SecurityManager security_manager = null;
	/**
	 * Any occurrence of this character marks a track value as masked for reconstituteTrack1 and
	 * reconstituteTrack2.
	 */
	private static final char MASK_CHARACTER = '*';

	/**
	 * These defaults hold only on the protected no-argument path. The ResultSet constructor
	 * overwrites them, and NULL columns become 0 there.
	 */
	public int abort_reason = AbortReason.UNKNOWN;
	public String abort_rsp_code = null;
	public int abort_state = State._100_ERROR;
	public Timestamp abort_time = null;
	public String account_id_1 = null;
	public String account_id_2 = null;
	public String acquiring_inst = null;
	public String additional_rsp_data = null;
	public String address_verification_data = null;
	public String address_verification_result = null;
	public double amount_tran_requested = 0;
	public double amount_tran_approved = 0;
	public double amount_tran_final = 0;
	/**
	 * The ResultSet constructor does not set this; it changes only through putAmountAvailable or
	 * direct assignment.
	 */
	public double amount_available = 0;
	public double amount_cash_requested = 0;
	public double amount_cash_approved = 0;
	public double amount_cash_final = 0;
	public String auth_id_rsp_length = null;
	public String auth_id_rsp = null;
	public String auth_life_cycle = null;
	/**
	 * auth_reason and auth_type default to "0" and are overwritten from columns 93 and 94, or
	 * together by putAuthorizationProfile. getAuthProfile rebuilds an AuthProfile from the pair.
	 */
	public String auth_reason = "0";
	public String auth_type = "0";
	public String authorizing_inst = null;
	public String bank_details = null;
	public String card_acceptor_id_code = null;
	public String card_acceptor_name_loc = null;
	public String card_acceptor_term_id = null;
	public String card_product = null;
	public String card_seq_nr = null;
	public String card_verification_result = null;
	public String check_data = null;
	public String control_node = null;
	public String currency_code_tran = null;
	public String date_local = null;
	public int draft_capture = 0;
	public String expiry_date = null;
	public String extended_payment_code = null;
	public double fee_tran_net = 0;
	public double fee_tran_original = 0;
	public double fee_tran_proc = 0;
	public String file_update_code = null;
	public String file_update_name = null;
	public String forwarding_inst = null;
	public String from_account = null;
	public String gmt_date_time = null;
	public String icc_data_req = null;
	/**
	 * This is held as a parsed object, not a string; getIccDataRspAsString serialises it on
	 * demand.
	 */
	public IccData icc_data_rsp = null;
	public Timestamp in_activ_adv = null;
	public Timestamp in_activ_adv_rsp = null;
	public Timestamp in_adv = null;
	public Timestamp in_adv_rsp = null;
	public Timestamp in_cmp = null;
	public Timestamp in_cmp_rsp = null;
	public Timestamp in_notify_adv_rsp = null;
	public Timestamp in_recon_adv = null;
	public Timestamp in_recon_adv_rsp = null;
	public Timestamp in_req = null;
	public Timestamp in_req_rsp = null;
	public Timestamp in_rev = null;
	public Timestamp in_rev_rsp = null;
	/**
	 * The ResultSet constructor does not fill this; only putLedgerBalance or direct assignment
	 * changes it.
	 */
	public double ledger_balance = 0;
	public String merchant_type = null;
	public int msg_class = 0;
	public String msg_reason_code_adv = null;
	public String msg_reason_code_req_in = null;
	public String msg_reason_code_req_out = null;
	public String msg_reason_code_rev = null;
	public int msg_type = 0;
	public String source_node_original_node = null;
	
	public Timestamp out_activ_adv = null;
	public Timestamp out_activ_adv_rsp = null;
	public Timestamp out_adv = null;
	public Timestamp out_adv_rsp = null;
	public Timestamp out_cmp = null;
	public Timestamp out_cmp_rsp = null;
	public Timestamp out_recon_adv = null;
	public Timestamp out_recon_adv_rsp = null;
	public Timestamp out_req = null;
	public Timestamp out_req_rsp = null;
	public Timestamp out_rev = null;
	public Timestamp out_rev_rsp = null;
	public Timestamp out_notify_adv = null;
	/**
	 * After construction this holds the decrypted PAN when column 175 was non-null, and
	 * reconstituteTrack2 reads it as the start of a rebuilt TRACK 2.
	 */
	public String pan = null;
	public String payee = null;
	public String payee_name_and_address = null;
	public String payer_account = null;
	public String pos_condition_code = null;
	public String pos_data = null;
	public String pos_data_code = null;
	public String pos_entry_mode = null;
	public String pos_geographic_data = null;
	public String pos_pin_capture_code = null;
	public String receiving_inst = null;
	public String record_id = null;
	public String ret_ref_no = null;
	public String rsp_code_cmp = null;
	public String rsp_code_req_rsp = null;
	public String rsp_code_rev = null;
	public String service_restriction_code = null;
	public String service_station_data = null;
	public String sink_node = null;
	public String sink_node_acquiring_inst = null;
	public String sink_node_adv_sys_trace = null;
	public double sink_node_amount_approved = 0;
	public double sink_node_amount_final = 0;
	public double sink_node_amount_requested = 0;
	public int sink_node_batch = -1;
	/**
	 * Neither batch-exception flag is read from the ResultSet; both stay false unless set through
	 * their put methods or directly.
	 */
	public boolean sink_node_batch_exception = false;
	public double sink_node_cash_approved = 0;
	public double sink_node_cash_final = 0;
	public double sink_node_cash_requested = 0;
	public String sink_node_conversion_rate = null;
	public String sink_node_currency_code = null;
	public String sink_node_date_conversion = null;
	public String sink_node_date_settlement = null;
	public String sink_node_echo_data = null;
	public double sink_node_fee_net = 0;
	public double sink_node_fee_original = 0;
	public double sink_node_fee_proc = 0;
	public String sink_node_forwarding_inst = null;
	public String sink_node_original_data = null;
	public String sink_node_req_sys_trace = null;
	public String sink_node_rev_sys_trace = null;
	public int sink_node_settlement_entity = -1;
	public String sink_node_card_acceptor_id = null;
	public String source_node = null;
	public String source_node_additional_data = null;
	public double source_node_amount_approved = 0;
	public double source_node_amount_final = 0;
	public double source_node_amount_requested = 0;
	public int source_node_batch = -1;
	public boolean source_node_batch_exception = false;
	public double source_node_cash_approved = 0;
	public double source_node_cash_final = 0;
	public double source_node_cash_requested = 0;
	public String source_node_conversion_rate = null;
	public String source_node_currency_code = null;
	public String source_node_date_conversion = null;
	public String source_node_date_settlement = null;
	public String source_node_echo_data = null;
	public double source_node_fee_net = 0;
	public double source_node_fee_original = 0;
	public double source_node_fee_proc = 0;
	public String source_node_key = null;
	public String source_node_original_data = null;
	public String source_node_original_key = null;
	public int source_node_settlement_entity = -1;
	public String source_node_sys_trace = null;
	public String sponsor_bank = null;
	public int stand_in = 0;
	public int state = 0;
	public String structured_data_req = null;
	public String structured_data_rsp = null;
	public String terminal_owner = null;
	public String time_local = null;
	/**
	 * This holds raw bytes, not a java.sql.Timestamp, and the ResultSet constructor never sets it.
	 */
	public byte[] timestamp = null;
	public String to_account = null;
	/**
	 * This defaults to an empty string rather than null, but a NULL column 48 still leaves it null
	 * after construction.
	 */
	public String totals_group = "";
	/**
	 * After construction, track1 and track2 hold the reconstituted values rather than the stored
	 * column text, and track1 is null when the stored value was masked.
	 */
	public String track1 = null;
	public String track2 = null;
	public long tran_nr = -1;
	public long tran_nr_next = -1;
	public long tran_nr_prev = -1;
	public String tran_type = null;
	public String user_reserved_1 = null;
	
	public String secure_3d_result = null;
	public double source_node_amount_impact = 0;
	public double sink_node_amount_impact = 0;
	public double amount_tran_impact = 0;
	public String orig_auth_date_settle_req = null;
	public String orig_auth_date_settle_rsp = null;

	public String issuer_network_id = null;
	public String ucaf_data_req = null;
	public String extended_tran_type = null;

	public String from_account_type_qualifier = null;
	public String to_account_type_qualifier = null;
	public String acquirer_network_id = null;

	public Timestamp source_node_batch_settlement_date = null;
	public Timestamp sink_node_batch_settlement_date = null;

	/**
	 * Neither retention data field is read from the ResultSet; they change only through their put
	 * methods or direct assignment.
	 */
	public String sink_node_retention_data = null;
	public String source_node_retention_data = null;

	// Parsed forms of the corresponding string fields, built lazily.
	PosDataCode pos_data_code_handle = null;
	/**
	 * A handle can differ from its string. The overloads of putPosDataCode, putPosGeographicData,
	 * putPosEntryMode and putServiceRestrictionCode that take the parsed type set only the handle,
	 * and the getters rebuild a handle only while it is null.
	 */
	PosEntryMode pos_entry_mode_handle = null;
	PosGeographicData pos_geographic_data_handle = null;
	ServiceRestrictionCode service_restriction_code_handle = null;
	Track2 track2_handle = null;


	/**
	 * Integer codes held in the state field. Codes 0 to 6 and 97 are the lower values, and
	 * isFinalState treats every code above 97 as final.
	 */
	public static class State
	{
		public static final int _000_IDLE = 0;
		public static final int _001_WF_RSP = 1;
		public static final int _002_WF_CMP = 2;
		public static final int _003_WF_CMP_RSP = 3;
		public static final int _004_WF_REV_ADV_RSP = 4;
		public static final int _005_WF_ADV_RSP = 5;
		public static final int _006_WF_RECONCILE_ADV_RSP = 6;

		public static final int _097_WF_NOTIFICATION_RSP = 97;
		public static final int _098_WF_UPLOAD = 98;
		public static final int _099_END = 99;
		public static final int _100_ERROR = 100;
		public static final int _101_RESUBMITTED = 101;

		/**
		 * Maps a code to its label. Any code without a case, including negative values, falls
		 * through to UNKNOWN instead of throwing.
		 */
		public static String getDescription(int state)
		{
			switch (state)
			{
				case _000_IDLE:
					return("IDLE");

				case _001_WF_RSP:
					return("WF_RSP");

				case _002_WF_CMP:
					return("WF_CMP");

				case _003_WF_CMP_RSP:
					return("WF_CMP_RSP");

				case _004_WF_REV_ADV_RSP:
					return("WF_REV_ADV_RSP");

				case _005_WF_ADV_RSP:
					return("WF_ADV_RSP");

				case _006_WF_RECONCILE_ADV_RSP:
					return("WF_RECONCILE_ADV_RSP");

				case _097_WF_NOTIFICATION_RSP:
					return("WF_NOTIFICATION_RSP");

				case _098_WF_UPLOAD:
					return("WF_UPLOAD");

				case _099_END:
					return("END");

				case _100_ERROR:
					return("ERROR");

				default:
					return("UNKNOWN");
			}
		}

		State()
		{
		}

		/**
		 * Final means strictly greater than 97. For example, 97 returns false, while 98, 99, 100
		 * and 101 return true, and so would any larger unlisted value.
		 */
		public static boolean isFinalState(int state)
		{
			if (state > _097_WF_NOTIFICATION_RSP)
				return true;

			return false;
		}

        /**
         * Returns true for exactly the code 97 and false for every other value.
         */
        public static boolean isAwaitingNotificationRsp(int state)
		{
			if (state != _097_WF_NOTIFICATION_RSP)
				return false;

			return true;
		}
	}

	/**
	 * Codes for abort_reason. UNKNOWN, which is -1, is the field default only when no row was
	 * read.
	 */
	public static class AbortReason
	{
		public static final int UNKNOWN = -1;
		public static final int COULD_NOT_ALLOC_RESOURCES = 0;
		public static final int SFWD_RSP_ERROR = 1;
		public static final int ABORTED_BY_OPERATOR = 2;
		public static final int AGED_AND_INCOMPLETE = 3;
		public static final int SFWD_UNDELIVERABLE = 4;
		public static final int ADV_DECLINED_BY_TM = 5;

		AbortReason()
		{
		}
	}

	/**
	 * Codes for draft_capture. getString turns a code into a label, and validCombination checks
	 * whether two codes may be paired.
	 */
	public static class DraftCapture
	{
		public static final int ONLINE = 0;
		public static final int STORE_AND_FORWARD = 1;
		public static final int PAPER = 2;
		public static final int BATCH_UPLOAD = 3;

		private DraftCapture()
		{
		}

		/**
		 * Unlike State.getDescription, an unlisted code is an error here: anything outside 0 to 3
		 * throws XSoftwareFailure instead of returning a label.
		 */
		public static String getString(int x) throws Exception
		{
			switch (x)
			{
				case ONLINE:
					return("ONLINE");

				case STORE_AND_FORWARD:
					return("STORE AND FORWARD");

				case PAPER:
					return("PAPER");

				case BATCH_UPLOAD:
					return("BATCH UPLOAD");

				default:
					throw (new XSoftwareFailure());
			}
		}

		/**
		 * Equal codes always pass, even outside 0 to 3. Different codes pass only when both are
		 * ONLINE or STORE_AND_FORWARD. Examples: (0,1) and (1,0) give true, (0,2) and (2,3) give
		 * false, and (2,2) gives true.
		 */
		public static boolean validCombination(int draft_capture_one, int draft_capture_two)
		{
			if (draft_capture_one == draft_capture_two)
				return true;

			if ( (draft_capture_one != DraftCapture.ONLINE
				&& draft_capture_one != DraftCapture.STORE_AND_FORWARD)
				|| (draft_capture_two != DraftCapture.ONLINE
				&& draft_capture_two != DraftCapture.STORE_AND_FORWARD) )
			{
				return false;
			}

			return true;
		}
	}
	/**
	 * Codes for stand_in. Nothing in this class checks the stand_in field against them.
	 */
	public static class StandIn
	{
		public static final int _0_NONE = 0;
		public static final int _1_ONLINE = 1;
		public static final int _2_OFFLINE = 2;
		public static final int _3_TIMEOUT = 3;

		StandIn()
		{
		}
	}



	protected void putSinkNodeName(String sink_node)
	{
		this.sink_node = sink_node;
	}



	/**
	 * Returns this TranProxyImpl's SOURCE NODE's fee.
	 **/
	public double getSourceNodeFee()
	{
		// Returns the net fee. The processing and original source node fees come from
		// getSourceNodeFeeProc and getSourceNodeFeeOriginal.
		return(source_node_fee_net);
	}



	/**
	 * Returns this TranProxyImpl's TRACK 2 field as a Track2 Object, or null
	 * if the field is absent.
	 * @return	This TranProxyImpl's TRACK 2 field.
	 **/
	public Track2 getTrack2()
	{
		// The Track2 is rebuilt only while the handle is null. A parse failure is swallowed, so
		// the method returns null and tries the parse again on every later call with the same
		// string.
		if (track2_handle == null)
		{
			if (track2 == null) return(null);
			try
			{
				track2_handle = new Track2(track2);
			}
			catch (XFieldUnableToConstruct e)
			{
			}
		}

		return(track2_handle);
	}


	/**
	 * Writes the net fee, the same field getSourceNodeFee reads.
	 */
	protected void putSourceNodeFee(double source_node_fee)
	{
		this.source_node_fee_net = source_node_fee;
	}



	/**
	 * Keeps both forms in step: the string becomes the Track2's toString, and a null argument
	 * clears both.
	 */
	protected void putTrack2(Track2 track2)
	{
		track2_handle = track2;
		this.track2 = (track2 == null) ? null : track2.toString();
	}



	/**
	 * A null string clears the handle. A string the parser rejects still replaces track2, but the
	 * handle keeps whatever it held before, because the assignment never happens.
	 */
	protected void putTrack2(String track2)
	{
		this.track2 = track2;

		try
		{
			track2_handle = (track2 == null) ? null : new Track2(track2);
		}
		catch (XFieldUnableToConstruct e)
		{
		}

	}



	/**
	 * Returns this TranProxyImpl's TRAN_NR_PREV field.
	 * @return	This TranProxyImpl's TRAN_NR_PREV field.
	 **/
	public int getTranNrPrev()
	{
		// Narrows the long to int by keeping the low 32 bits, so values above Integer.MAX_VALUE
		// wrap; for example, 2147483648 returns -2147483648. getTranNrPrevAsLong returns the full
		// value.
		return((int)tran_nr_prev);
	}



	protected void putTranNrPrev(int tran_nr_prev)
	{
		this.tran_nr_prev = tran_nr_prev;
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_SETTLEMENT_ENTITY field.
	 **/
	public int getSinkNodeReconciliationEntity()
	{
		// Reads sink_node_settlement_entity; the reconciliation-entity method names map onto the
		// settlement-entity field.
		return(sink_node_settlement_entity);
	}



	protected void putSinkNodeReconciliationEntity(int sink_node_settlement_entity)
	{
		this.sink_node_settlement_entity = sink_node_settlement_entity;
	}




	/**
	 * Returns this TranProxyImpl's POS_ENTRY_MODE field (ALPHANUMERIC STRING).
	 **/
	public String getPosEntryModeAsString()
	{
		return(pos_entry_mode);
	}



 	/**
	 * Returns this TranProxyImpl's SINK_NODE_AMOUNT_APPROVED field.
	 **/
	 public double getSinkNodeAmountApproved()
	 {
		return(sink_node_amount_approved);
 	}



 	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_CASH_APPROVED field.
	 **/
	public double getSourceNodeCashApproved()
	{
		return(source_node_cash_approved);
 	}


	/**
	 * Returns this TranProxyImpl's FEE_TRAN_ORIGINAL field.
	 **/
	public double getFeeTranOriginal()
	{
		return(fee_tran_original);
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_CASH_FINAL field.
	 **/
	public double getSinkNodeCashFinal()
	{
		return(sink_node_cash_final);
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_AMOUNT_FINAL field.
	 **/
	public double getSourceNodeAmountFinal()
	{
		return(source_node_amount_final);
	}



	protected void putFeeTranOriginal(double fee_tran_original)
	{
		this.fee_tran_original = fee_tran_original;
	}



	protected void putSinkNodeAmountApproved(double sink_node_amount_approved)
	{
		this.sink_node_amount_approved = sink_node_amount_approved;
	}



	protected void putSinkNodeCashFinal(double sink_node_cash_final)
	{
		this.sink_node_cash_final = sink_node_cash_final;
	}



	protected void putSourceNodeAmountFinal(double source_node_amount_final)
	{
		this.source_node_amount_final = source_node_amount_final;
	}



	protected void putSourceNodeCashApproved(double source_node_cash_approved)
	{
		this.source_node_cash_approved = source_node_cash_approved;
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_ORIGINAL_KEY (ALPHANUMERIC STRING).
	 **/
	public String getSourceNodeOriginalKey()
	{
		return(source_node_original_key);
	}



	protected void putSourceNodeOriginalKey(String source_node_original_key)
	{
		this.source_node_original_key = source_node_original_key;
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_ACQUIRING_INST field.
	 **/
	public String getSourceNodeAcquiringInst()
	{
		// Returns the general acquiring_inst field read from column 70, not
		// sink_node_acquiring_inst.
		return(acquiring_inst);
	}



	protected void putSourceNodeAcquiringInst(String acquiring_inst)
	{
		this.acquiring_inst = acquiring_inst;
	}



	/**
	 * Returns this TranProxyImpl's TERMINAL_OWNER field.
	 **/
	public String getTerminalOwner()
	{
		return(terminal_owner);
	}



	protected void putTerminalOwner(String terminal_owner)
	{
		this.terminal_owner = terminal_owner;
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_AMOUNT_IMPACT.
	 **/
	public double getSourceNodeAmountImpact()
	{
		return(source_node_amount_impact);
	}



	protected void putSourceNodeAmountImpact(double source_node_amount_impact)
	{
		this.source_node_amount_impact = source_node_amount_impact;
	}



	/**
	 * Returns this TranProxyImpl's FROM_ACCOUNT field.
	 **/
	public String getFromAccount()
	{
		return(from_account);
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_AMOUNT_REQUESTED field.
	 **/
	public double getSinkNodeAmountRequested()
	{
		return(sink_node_amount_requested);
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_CASH_REQUESTED field.
	 **/
	public double getSourceNodeCashRequested()
	{
		return(source_node_cash_requested);
	}



	protected void putFromAccount(String from_account)
	{
		this.from_account = from_account;
	}



	/**
	 * Returns this TranProxyImpl's TRAN_NR_NEXT field (as long not int).
	 **/
	public long getTranNrNextAsLong()
	{
		return(tran_nr_next);
	}



	protected void putSinkNodeAmountRequested(double sink_node_amount_requested)
	{
		this.sink_node_amount_requested = sink_node_amount_requested;
	}



	protected void putSourceNodeCashRequested(double source_node_cash_requested)
	{
		this.source_node_cash_requested = source_node_cash_requested;
	}



	protected void putTranNrNextAsLong(long tran_nr_next)
	{
		this.tran_nr_next = tran_nr_next;
	}


	// Returns the TRACK 1 field only if it contains no '*' mask
	// characters; a masked or absent TRACK 1 is reported as null.
	protected String reconstituteTrack1(String desensitized_track1)
	{
		// A single mask character anywhere discards the whole value, since nothing here rebuilds
		// TRACK 1. For example, "AB*D" gives null, "ABCD" is returned unchanged, and null stays
		// null.
		if (desensitized_track1 == null
			|| desensitized_track1.indexOf(MASK_CHARACTER) != -1)
		{
			return(null);
		}
		else
		{
			return(desensitized_track1);
		}
	}



	/**
	 * Returns this TranProxyImpl's CARD_VERIFICATION_RESULT field.
	 **/
	public String getCardVerificationResult()
	{
		return(card_verification_result);
	}





	protected void putCardVerificationResult(String card_verification_result)
	{
		this.card_verification_result = card_verification_result;
	}



	/**
	 * Returns this TranProxyImpl's AUTH_LIFE_CYCLE field.
	 **/

	public String getAuthLifeCycle()
	{
		return(auth_life_cycle);
	}




	/**
	 * Returns this TranProxyImpl's TRAN_NR_NEXT field.
	 **/
	public int getTranNrNext()
	{
		// Uses the same low-32-bit narrowing as getTranNrPrev; getTranNrNextAsLong returns the
		// value without narrowing.
		return((int)tran_nr_next);
	}



	protected void putAuthLifeCycle(String auth_life_cycle)
	{
		this.auth_life_cycle = auth_life_cycle;
	}



	protected void putTranNrNext(int tran_nr_next)
	{
		this.tran_nr_next = tran_nr_next;
	}



	/**
	 * Returns this TranProxyImpl's EXPIRY_DATE field (ALPHANUMERIC STRING).
	 **/
	public String getExpiryDate()
	{
		return(expiry_date);
	}


	protected void putExpiryDate(String expiry_date)
	{
		this.expiry_date = expiry_date;
	}


	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_FEE_ORIGINAL field.
	 **/
	public double getSourceNodeFeeOriginal()
	{
		return(source_node_fee_original);
	}



	protected void putSourceNodeFeeOriginal(double source_node_fee_original)
	{
		this.source_node_fee_original = source_node_fee_original;
	}



	/**
	 * Returns this TranProxyImpl's IN_REQ_RSP timestamp.
	 **/
	public Timestamp getInReqRspTimeStamp()
	{
		return(in_req_rsp);
	}


	/**
	 * Returns this TranProxyImpl's IN_ADV timestamp.
	 **/
	public Timestamp getInAdvTimeStamp()
	{
		return(in_adv);
	}


	/**
	 * Returns this TranProxyImpl's IN_ADV_RSP timestamp.
	 **/
	public Timestamp getInAdvRspTimeStamp()
	{
		return(in_adv_rsp);
	}


	/**
	 * Returns this TranProxyImpl's IN_NOTIFY_ADV_RSP timestamp.
	 **/
	public Timestamp getInNotifyAdvRspTimeStamp()
	{
		return(in_notify_adv_rsp);
	}


	/**
	 * Returns this TranProxyImpl's OUT_REQ timestamp.
	 **/
	public Timestamp getOutReqTimestamp()
	{
		return(out_req);
	}

	/**
	 * Returns this TranProxyImpl's OUT_REQ_RSP timestamp.
	 **/
	public Timestamp getOutReqRspTimestamp()
	{
		return(out_req_rsp);
	}

	/**
	 * Returns this TranProxyImpl's OUT_ADV timestamp.
	 **/
	public Timestamp getOutAdvTimestamp()
	{
		return(out_adv);
	}

	/**
	 * Returns this TranProxyImpl's OUT_ADV_RSP timestamp.
	 **/
	public Timestamp getOutAdvRspTimestamp()
	{
		return(out_adv_rsp);
	}

	/**
	 * Returns this TranProxyImpl's OUT_NOTIFY_ADV timestamp.
	 **/
	public Timestamp getOutNotifyAdvTimestamp()
	{
		return(out_notify_adv);
	}

	protected void putInAdvRspTimeStamp(Timestamp in_adv_rsp)
	{
		this.in_adv_rsp = in_adv_rsp;
	}


	protected void putInAdvTimeStamp(Timestamp in_adv)
	{
		this.in_adv = in_adv;
	}


	protected void putInNotifyAdvRspTimeStamp(Timestamp in_notify_adv_rsp)
	{
		this.in_notify_adv_rsp = in_notify_adv_rsp;
	}


	protected void putInReqRspTimeStamp(Timestamp in_req_rsp)
	{
		this.in_req_rsp = in_req_rsp;
	}


	protected void putOutAdvRspTimestamp(Timestamp out_adv_rsp)
	{
		this.out_adv_rsp = out_adv_rsp;
	}


	protected void putOutAdvTimestamp(Timestamp out_adv)
	{
		this.out_adv = out_adv;
	}


	protected void putOutNotifyAdvTimestamp(Timestamp out_notify_adv)
	{
		this.out_notify_adv = out_notify_adv;
	}


	protected void putOutReqRspTimestamp(Timestamp out_req_rsp)
	{
		this.out_req_rsp = out_req_rsp;
	}


	protected void putOutReqTimestamp(Timestamp out_req)
	{
		this.out_req = out_req;
	}



	/**
	 * Returns this TranProxyImpl's AUTH_REASON field.
	 **/
	public String getAuthReason()
	{
		return(auth_reason);
	}



	/**
	 * Returns this TranProxyImpl's CARD PRODUCT field.
	 **/
	public String getCardProduct()
	{
		return(card_product);
	}


	protected void putAuthReason(String auth_reason)
	{
		this.auth_reason = auth_reason;
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_FEE_PROC field.
	 **/
	public double getSinkNodeFeeProc()
	{
		return(sink_node_fee_proc);
	}


	protected void putCardProduct(String card_product)
	{
		this.card_product = card_product;
	}



	protected void putSinkNodeFeeProc(double sink_node_fee_proc)
	{
		this.sink_node_fee_proc = sink_node_fee_proc;
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_DATE_SETTLEMENT field (ALPHANUMERIC STRING).
	 **/
	public String getSinkNodeDateSettlement()
	{
		return(sink_node_date_settlement);
	}



	protected void putSinkNodeDateSettlement(String sink_node_date_settlement)
	{
		this.sink_node_date_settlement = sink_node_date_settlement;
	}



	/**
	 * Returns this TranProxyImpl's FEE_TRAN_PROC field.
	 **/
	public double getFeeTranProc()
	{
		return(fee_tran_proc);
	}



	protected void putFeeTranProc(double fee_tran_proc)
	{
		this.fee_tran_proc = fee_tran_proc;
	}



	/**
	 * Returns this TranProxyImpl's FROM_ACCOUNT_TYPE_QUALIFIER and TO_ACCOUNT_TYPE_QUALIFIER fields
	 * as an AccountTypeQualifiers, or null if the value in the fields is invalid.
	 **/
	public AccountTypeQualifiers getAccountTypeQualifiers()
	{
		try
		{
			// Builds a fresh AccountTypeQualifiers from the two stored fields on each call. If the
			// constructor rejects them, null is returned instead of an exception.
			return(new AccountTypeQualifiers(from_account_type_qualifier, to_account_type_qualifier));
		}
		catch (XFieldUnableToConstruct e){return(null);}
	}



	protected void putAccountTypeQualifiers(String account_type_qualifiers) throws Exception
	{
		// A null argument is ignored and leaves both qualifiers as they were. A non-null string is
		// parsed, and a parse failure is thrown before either field changes.
		if (account_type_qualifiers != null)
		{
			AccountTypeQualifiers a = new AccountTypeQualifiers(account_type_qualifiers);
			putAccountTypeQualifiers(a);
		}
	}



	protected void putAccountTypeQualifiers(AccountTypeQualifiers account_type_qualifiers)
	{
		// Copies both qualifier strings out of the object, so the fields no longer depend on it. A
		// null argument throws NullPointerException.
		this.to_account_type_qualifier = account_type_qualifiers.getToAccountQualifier();
		this.from_account_type_qualifier = account_type_qualifiers.getFromAccountQualifier();
	}



	/**
	 * Returns this TranProxyImpl's LEDGER_BALANCE field.
	 **/
	public double getLedgerBalance()
	{
		return(ledger_balance);
	}



	/**
	 * Returns this TranProxyImpl's MSG_REASON_CODE_REQ_IN field (ALPHANUMERIC STRING).
	 **/
	public String getMsgReasonCodeReqIn()
	{
		return(msg_reason_code_req_in);
	}



	protected void putLedgerBalance(double ledger_balance)
	{
		this.ledger_balance = ledger_balance;
	}



	protected void putMsgReasonCodeReqIn(String msg_reason_code_req_in)
	{
		this.msg_reason_code_req_in = msg_reason_code_req_in;
	}



	/**
	 * Returns this TranProxyImpl's STRUCTURED_DATA_REQ field.
	 **/
	public String getStructuredDataReq()
	{
		return(structured_data_req);
	}



	protected void putStructuredDataReq(String structured_data_req)
	{
		this.structured_data_req = structured_data_req;
	}



	/**
	 * Returns the ACCOUNT_ID_1 field.
	 **/
	public String getAccountId1()
	{
		return(this.account_id_1);
	}



	protected void putAccountId1(String account_id_1)
	{
		this.account_id_1 = account_id_1;
	}


	/**
	 * Returns this TranProxyImpl's CONTROL_NODE name.
	 **/
	public String getControlNodeName()
	{
		return(this.control_node);
	}


	public String getFileUpdateName()
	{
		return(this.file_update_name);
	}



	public String getRecordId()
	{
		return(this.record_id);
	}



	protected void putControlNodeName(String control_node)
	{
		this.control_node = control_node;
	}



	protected void putFileUpdateName(String file_update_name)
	{
		this.file_update_name = file_update_name;
	}



	protected void putRecordId(String record_id)
	{
		this.record_id = record_id;
	}


	/**
	 * Returns this TranProxyImpl's FEE_TRAN field.
	 **/
	public double getFeeTran()
	{
		// Reads fee_tran_net; getFeeTranProc and getFeeTranOriginal read the other transaction
		// fees.
		return(fee_tran_net);
	}



	protected void putFeeTran(double fee_tran)
	{
		this.fee_tran_net = fee_tran;
	}



	/**
	 * Returns this TranProxyImpl's DATE_LOCAL field (ALPHANUMERIC STRING).
	 **/
	public String getDateLocal()
	{
		return(date_local);
	}



	protected void putDateLocal(String date_local)
	{
		this.date_local = date_local;
	}



	/**
	 * Returns this TranProxyImpl's TRAN_NR (as int not long).
	 **/
	public int getTranNr()
	{
		// Narrows tran_nr to int, keeping the low 32 bits; getTranNrAsLong returns it unchanged.
		return(((int)(tran_nr)));
	}



	protected void putTranNr(int tran_nr)
	{
		this.tran_nr = tran_nr;
	}



	/**
	 * Returns this TranProxyImpl's ADDRESS_VERIFICATION_DATA field (ALPHANUMERIC STRING).
	 **/
	public String getAddressVerificationData()
	{
		return(address_verification_data);
	}


	/**
	 * Returns this TranProxyImpl's CHECK_DATA field.
	 **/
	public String getCheckData()
	{
		return(check_data);
	}



    /**
	 * Returns	This TranProxyImpl's SINK_NODE_RETENTION_DATA field.
	 **/
    public String getSinkNodeRetentionData()
	{
		return(sink_node_retention_data);
	}



	/**
	 * Returns	This TranProxyImpl's SOURCE_NODE_ADDITIONAL_DATA field.
	 **/
	public String getSourceNodeAdditionalData()
	{
		return(source_node_additional_data);
	}



	/**
	 * Returns	This TranProxyImpl's POS_GEOGRAPHIC_DATA field, as a PosGeographicData Object.
	 **/
	public PosGeographicData getPosGeographicData()
	{
		// Follows the same pattern as getTrack2: the object is built only while the handle is
		// null, and a parse failure is swallowed, so null comes back and the parse is tried again
		// on the next call.
		if (pos_geographic_data_handle == null)
		{
			if (pos_geographic_data == null) return(null);
			try
			{
				pos_geographic_data_handle = new PosGeographicData(pos_geographic_data);
			}
			catch (XFieldUnableToConstruct e)
			{
			}
		}

		return(pos_geographic_data_handle);

	}



	protected void putAddressVerificationData(String address_verification_data)
	{
		this.address_verification_data = address_verification_data;
	}



	protected void putCheckData(String check_data)
	{
		this.check_data = check_data;
	}



	/**
	 * Sets only the parsed handle. pos_geographic_data keeps its old string, so
	 * getPosGeographicDataAsString and getPosGeographicData can disagree afterwards.
	 */
	protected void putPosGeographicData(PosGeographicData pos_geographic_data)
	{
		this.pos_geographic_data_handle = pos_geographic_data;
	}


	/**
	 * Sets only the string. A handle built earlier stays in place, and getPosGeographicData keeps
	 * returning it because it rebuilds only while the handle is null.
	 */
	protected void putPosGeographicData(String pos_geographic_data)
	{
		this.pos_geographic_data = pos_geographic_data;
	}



	/**
	 * Returns this TranProxyImpl's ICC_DATA_REQ field.
	 **/
	public String getIccDataReqAsString()
	{
		return(icc_data_req);
	}



	/**
    * Returns the String form of this TranProxy's pos_data_code data field.
    **/
	public String getPosDataCodeAsString()
	{
		return(pos_data_code);
	}



	public double getAmountTranApproved()
	{
		return(amount_tran_approved);
	}



	public double getAmountCashApproved()
	{
		return(amount_cash_approved);
	}



	/**
	 * Returns the TRACK 2 field as a String.
	 * @return	This TranProxyImpl's TRACK 2 field.
	 **/
	public String getTrack2AsString()
	{
		// Returns the string form, which after construction is the reconstituted TRACK 2 rather
		// than the stored column text.
		return(track2);
	}



	/**
	 * Returns this TranProxyImpl's ICC_DATA_REQ field parsed into an
	 * IccData object, or null if the field is absent.
	 **/
	public IccData getIccDataReq() throws XBelvidor
	{
		// Absent request data returns null without touching the cache fields.
		if (icc_data_req == null)
			return(null);

		// Parses when nothing is cached yet, or when icc_data_req now refers to a different String
		// object than the one last parsed; otherwise the cached IccData instance is returned
		// again.
		if ((cached_icc_data_req_object == null)
			|| (cached_icc_data_req_string != this.icc_data_req))
		{
			StructuredIccData struct_icc_data = new StructuredIccData();
			// Parse errors propagate to the caller, and the cache fields are updated only after
			// parsing succeeds, so a failure leaves the previous cache in place.
			struct_icc_data.fromMsgString(this.icc_data_req);
			cached_icc_data_req_object = struct_icc_data.getIccData();
			cached_icc_data_req_string = this.icc_data_req;
		}

		return(cached_icc_data_req_object);
	}



	/**
	 * Serialises the object back into icc_data_req without refreshing the cache, so the next
	 * getIccDataReq sees a new String object and parses it again.
	 */
	public void setIccDataReq(IccData icc_data) throws XBelvidor
	{
		StructuredIccData struct_icc_data = new StructuredIccData(icc_data);
		icc_data_req = struct_icc_data.toMsgString();
	}



	/**
	 * Null is ignored. Otherwise the string is parsed into an AuthProfile whose reason and type
	 * replace auth_reason and auth_type, and a parse failure is thrown before either field
	 * changes.
	 */
	protected void putAuthorizationProfile(String auth_profile) throws Exception
	{
		if (auth_profile != null)
		{
			AuthProfile a = new AuthProfile(auth_profile);
			putAuthorizationProfile(a);
		}
	}



	protected void putAmountCashApproved(double amount_cash_approved)
	{
		this.amount_cash_approved = amount_cash_approved;
	}



	protected void putAmountTranApproved(double amount_tran_approved)
	{
		this.amount_tran_approved = amount_tran_approved;
	}



	/**
	 * Sets auth_reason and auth_type together from one profile; a null profile throws
	 * NullPointerException.
	 */
	protected void putAuthorizationProfile(AuthProfile auth_profile)
	{
		this.auth_reason = auth_profile.getReason();
		this.auth_type = auth_profile.getType();
	}



	protected void putIccDataReq(String icc_data_req)
	{
		this.icc_data_req = icc_data_req;
	}



	public Timestamp getAbortTime()
	{
		return(abort_time);
	}



	/**
	 * Returns this TranProxyImpl's ADDITIONAL_RSP_DATA field (ALPHANUMERIC STRING).
	 **/
	public String getAdditionalRspData()
	{
		return(additional_rsp_data);
	}



	/** Returns this TranProxyImpl's RET_REF_NO.
	 ***/
	public String getRetrievalRefNr()
	{
		return(ret_ref_no);
	}



	/** Returns this TranProxyImpl's SERVICE_STATION_DATA field.
	 ***/
	public String getServiceStationData()
	{
		return(service_station_data);
	}



	public String getSourceNodeEchoData()
	{
		return(source_node_echo_data);
	}


	/**
	 * Returns this TranProxyImpl's SOURCE_NODE name.
	 **/
	public String getSourceNodeName()
	{
		return(source_node);
	}


	/**
	 * Returns this TranProxyImpl's PAYEE field.
	 **/
	public String getPayee()
	{
		return(payee);
	}



	public String getSourceNodeOriginalData()
	{
		return(source_node_original_data);
	}



	protected void putAbortTime(Timestamp abort_time)
	{
		this.abort_time = abort_time;
	}



	protected void putAdditionalRspData(String additional_rsp_data)
	{
		this.additional_rsp_data = additional_rsp_data;
	}



	/**
	 * Performs the same conversion as setIccDataReq, serialising the object into the icc_data_req
	 * message string.
	 */
	protected void putIccDataReq(IccData icc_data_req) throws Exception
	{
		StructuredIccData struct_icc_data = new StructuredIccData(icc_data_req);
		this.icc_data_req = struct_icc_data.toMsgString();
	}



	protected void putPayee(String payee)
	{
		this.payee = payee;
	}



	protected void putRetrievalRefNr(String ret_ref_no)
	{
		this.ret_ref_no = ret_ref_no;
	}



	protected void putServiceStationData(String service_station_data)
	{
		this.service_station_data = service_station_data;
	}



	protected void putSinkNodeRetentionData(String sink_node_retention_data)
	{
		this.sink_node_retention_data = sink_node_retention_data;
	}



	protected void putSourceNodeAdditionalData(String source_node_additional_data)
	{
		this.source_node_additional_data = source_node_additional_data;
	}



	protected void putSourceNodeEchoData(String source_node_echo_data)
	{
		this.source_node_echo_data = source_node_echo_data;
	}



	protected void putSourceNodeName(String source_node)
	{
		this.source_node = source_node;
	}



	protected void putSourceNodeOriginalData(String source_node_original_data)
	{
		this.source_node_original_data = source_node_original_data;
	}


	/**
	 * Returns this TranProxyImpl's SINK_NODE_BATCH_EXCEPTION field.
	 **/
	public boolean getSinkNodeBatchException()
	{
		return(this.sink_node_batch_exception);
	}



	protected void putSinkNodeBatchException(boolean sink_node_batch_exception)
	{
		this.sink_node_batch_exception = sink_node_batch_exception;
	}


    /**
    * If this method returns TRUE then it is guaranteed that the transaction
    * WAS A RECURRING TRANSACTION. The converse cannot be guaranteed though.
    * If the method returns FALSE then this can mean one of two things :
    * 1) the transaction was NOT a recurring transaction
    * 2) we cannot be 100% sure that it was a recurring transaction ONLY on
    *    the basis of this method's return value.
    */
	public boolean isVisaOrMasterCardRecurringTransaction()
	{
        final String _5968_DIRECT_MARKETING_OR_SUBSCRIPTION_MERCHANTS = "5968";

        // Goes through getPosDataCode, so the POS data code is parsed on demand. An absent or
        // unparsable code skips the cardholder-present test and leaves the merchant type to
        // decide. For example, no POS data code with merchant type "5968" gives true, while no
        // code with "0000" gives false.
        PosDataCode pdc = getPosDataCode();
		if ((pdc != null && "4".equals(pdc.getCardholderPresent())) ||
            _5968_DIRECT_MARKETING_OR_SUBSCRIPTION_MERCHANTS.equals(getMerchantType()))
		{
			return(true);
		}
		else
		{
			return(false);
		}
	}



	/**
	 * Returns this TranProxyImpl's AVS field.
	 **/
	public String getAddressVerificationResult()
	{
		return(this.address_verification_result);
	}


	/**
	 * Returns this TranProxyImpl's 3D secure result field.
	 **/
	public String get3dSecureResult()
	{
		return(this.secure_3d_result);
	}



	protected void putAddressVerificationResult(String address_verification_result)
	{
		this.address_verification_result = address_verification_result;
	}



	protected void put3dSecureResult(String secure_3d_result)
	{
		this.secure_3d_result = secure_3d_result;
	}



	/**
	 * Returns this TranProxyImpl's AMOUNT_TRAN_REQUESTED field.
	 **/
	public double getAmountTranRequested()
	{
		return(amount_tran_requested);
	}



	/**
	 * Returns this TranProxyImpl's AMOUNT_CASH_REQUESTED field.
	 **/
	public double getAmountCashRequested()
	{
		return(amount_cash_requested);
	}



	protected void putAmountCashRequested(double amount_cash_requested)
	{
		this.amount_cash_requested = amount_cash_requested;
	}



	/**
	 * Returns this TranProxyImpl's AUTH_ID_RSP_LEN field.
	 **/
	public String getAuthIdRspLength()
	{
		return(auth_id_rsp_length);
	}



	/**
	 * Returns this TranProxyImpl's ABORT_RSP_CODE field.
	 **/
	public String getAbortRspCode()
	{
		return(abort_rsp_code);
	}



	/**
	 * Returns this TranProxyImpl's EXTENDED_PAYMENT_CODE field.
	 **/
	public String getExtendedPaymentCode()
	{
		return(extended_payment_code);
	}



	/**
	 * Returns this TranProxyImpl's POS_CONDITION_CODE field.
	 **/
	public String getPosConditionCode()
	{
		return(pos_condition_code);
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_CURRENCY_CODE field.
	 **/
	public String getSourceNodeCurrencyCode()
	{
		return(source_node_currency_code);
	}


	/**
	 * Returns this TranProxyImpl's SERVICE_RESTRICTION_CODE field.
	 **/
	public String getServiceRestrictionCodeAsString()
	{
		// Returns the raw code, which reconstituteTrack2 also appends to a masked TRACK 2 during
		// construction.
		return(service_restriction_code);
	}



	/** Returns this TranProxyImpl's TRAN_TYPE, FROM_ACCOUNT and TO_ACCOUNT fields as a
	 * ProcessingCode
	 **/
	public ProcessingCode getProcessingCode()
	{
		// All three parts must be present. If any is null, or ProcessingCode rejects the
		// combination, null is returned. A new object is built on every call.
		if (tran_type == null || from_account == null || to_account == null)
			return(null);

		try{return(new ProcessingCode(tran_type, from_account, to_account));}
		catch (XFieldUnableToConstruct e){return(null);}
	}



	/**
	* Returns this TranProxyImpl's POS_DATA_CODE field as a PosDataCode.
	**/
	public PosDataCode getPosDataCode()
	{
		// Parses pos_data_code only while the handle is null. An unparsable string yields null on
		// every call and is parsed again each time.
		if (pos_data_code_handle == null)
		{
			if (pos_data_code == null) return(null);
			try
			{
				pos_data_code_handle = new PosDataCode(pos_data_code);
			}
			catch (XFieldUnableToConstruct e)
			{
			}
		}

		return(pos_data_code_handle);
	}



	/**
	 * Returns this TranProxyImpl's ICC_DATA_RSP field as a message string.
	 * Use getIccDataRsp() instead to get an IccData object whose contents
	 * can be read.
	 * @return This TranProxyImpl's ICC_DATA_RSP field as a string.
	 **/
	public String getIccDataRspAsString()
	{
		// Absent response data returns null.
		if (icc_data_rsp == null)
			return(null);

		// Reserialises when nothing is cached, or when icc_data_rsp now refers to a different
		// object than the one last serialised. The check compares references, not contents.
		if ((cached_icc_data_rsp_string == null)
			|| (cached_icc_data_rsp_object != icc_data_rsp))
		{
			try
			{
				cached_icc_data_rsp_string = (new StructuredIccData(icc_data_rsp)).toMsgString();
				cached_icc_data_rsp_object = icc_data_rsp;
			}
			catch (Exception e)
			{
				// Serialisation errors are rethrown unchecked as XSoftwareFailure, and both cache
				// fields keep their previous values because they are assigned only after
				// toMsgString succeeds.
				throw (new XSoftwareFailure("Error in TranProxyImpl.getIccDataRspAsString()", e));
			}
		}

		return(cached_icc_data_rsp_string);
	}



	/**
	 * This public entry parses the string through putTranProcessingCode, and a null string clears
	 * tran_type, from_account and to_account.
	 */
	public void putProcessingCode(String processing_code) throws Exception
	{
		putTranProcessingCode(processing_code);
	}


	protected void putAbortRspCode(String abort_rsp_code)
	{
		this.abort_rsp_code = abort_rsp_code;
	}



	protected void putAmountTranRequested(double amount_tran_requested)
	{
		this.amount_tran_requested = amount_tran_requested;
	}



	protected void putAuthIdRspLength(String auth_id_rsp_length)
	{
		this.auth_id_rsp_length = auth_id_rsp_length;
	}



	protected void putExtendedPaymentCode(String extended_payment_code)
	{
		this.extended_payment_code = extended_payment_code;
	}



	protected void putPosConditionCode(String pos_condition_code)
	{
		this.pos_condition_code = pos_condition_code;
	}



	/**
	 * Sets only the handle; pos_data_code keeps its old string.
	 */
	protected void putPosDataCode(PosDataCode pos_data_code)
	{
		this.pos_data_code_handle = pos_data_code;
	}



	/**
	 * Sets the string and rebuilds the handle together, and null clears both. A string the parser
	 * rejects still changes pos_data_code but keeps the previous handle.
	 */
	protected void putPosDataCode(String pos_data_code)
	{
		this.pos_data_code = pos_data_code;

		try
		{
			pos_data_code_handle = (pos_data_code == null) ? null : new PosDataCode(pos_data_code);
		}
		catch (XFieldUnableToConstruct e)
		{
		}
	}



	/**
	 * This public entry takes the object form, and a null argument clears all three processing
	 * code fields.
	 */
	public void putProcessingCode(ProcessingCode processing_code)
	{
		this.putTranProcessingCode(processing_code);
	}



	/**
	 * Returns this TranProxyImpl's PAN field.
	 **/
	public String getPan()
	{
		// Returns the PAN as decrypted during construction or as set by putPan, with no masking
		// applied here.
		return(pan);
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_CASH_APPROVED field.
	 **/
	public double getSinkNodeCashApproved()
	{
		return(sink_node_cash_approved);
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_AMOUNT_APPROVED field.
	 **/
	public double getSourceNodeAmountApproved()
	{
		return(source_node_amount_approved);
	}



	protected void putPan(String pan)
	{
		// Sets pan only; track2 is not rebuilt from the new value.
		this.pan = pan;
	}



	protected void putSinkNodeCashApproved(double sink_node_cash_approved)
	{
		this.sink_node_cash_approved = sink_node_cash_approved;
	}



	protected void putSourceNodeAmountApproved(double source_node_amount_approved)
	{
		this.source_node_amount_approved = source_node_amount_approved;
	}



	protected void putSourceNodeCurrencyCode(String source_node_currency_code)
	{
		this.source_node_currency_code = source_node_currency_code;
	}




	/**
	 * Returns this TranProxyImpl's RECEIVING_INST field.
	 **/
	public String getReceivingInst()
	{
		return(receiving_inst);
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_FORWARDING_INST field.
	 **/
	public String getSourceNodeForwardingInst()
	{
		// Returns the general forwarding_inst field read from column 71, not
		// sink_node_forwarding_inst.
		return(forwarding_inst);
	}



	protected void putReceivingInst(String receiving_inst)
	{
		this.receiving_inst = receiving_inst;
	}



	protected void putSourceNodeForwardingInst(String forwarding_inst)
	{
		this.forwarding_inst = forwarding_inst;
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_AMOUNT_FINAL field.
	 **/
	public double getSinkNodeAmountFinal()
	{
		return(sink_node_amount_final);
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_CASH_FINAL field.
	 **/
	public double getSourceNodeCashFinal()
	{
		return(source_node_cash_final);
	}



	protected void putSinkNodeAmountFinal(double sink_node_amount_final)
	{
		this.sink_node_amount_final = sink_node_amount_final;
	}



	protected void putSourceNodeCashFinal(double source_node_cash_final)
	{
		this.source_node_cash_final = source_node_cash_final;
	}



	/**
	 * Returns this TranProxyImpl's MSG_REASON_CODE_REV field.
	 **/
	public String getMsgReasonCodeRev()
	{
		return(msg_reason_code_rev);
	}



	/**
	 * Returns this TranProxyImpl's RSP_CODE_REV field.
	 **/
	public String getRspCodeRev()
	{
		return(rsp_code_rev);
	}


	protected void putMsgReasonCodeRev(String msg_reason_code_rev)
	{
		this.msg_reason_code_rev = msg_reason_code_rev;
	}



	protected void putRspCodeRev(String rsp_code_rev)
	{
		this.rsp_code_rev = rsp_code_rev;
	}



	/**
	 * Returns this TranProxyImpl's PAYER_ACCOUNT field.
	 **/
	public String getPayerAccount()
	{
		return(payer_account);
	}



	/**
	 * Returns this TranProxyImpl's TO_ACCOUNT field.
	 **/
	public String getToAccount()
	{
		return(to_account);
	}



	protected void putPayerAccount(String payer_account)
	{
		this.payer_account = payer_account;
	}



	protected void putToAccount(String to_account)
	{
		this.to_account = to_account;
	}



	/**
	 * Returns this TranProxyImpl's TRAN_NR field (as long not int).
	 **/
	public long getTranNrAsLong()
	{
		return(tran_nr);
	}



	/**
	 * Returns this TranProxyImpl's TRAN_NR_PREV field (as long not int).
	 **/
	public long getTranNrPrevAsLong()
	{
		return(tran_nr_prev);
	}


	protected void putTranNrAsLong(long tran_nr)
	{
		this.tran_nr = tran_nr;
	}



	protected void putTranNrPrevAsLong(long tran_nr_prev)
	{
		this.tran_nr_prev = tran_nr_prev;
	}



	public String getTrack1()
	{
		return(this.track1);
	}



	protected void putTrack1(String track1)
	{
		// Stores the value as given. The mask check in reconstituteTrack1 applies only inside the
		// ResultSet constructor.
		this.track1 = track1;
	}



	/** Returns this TranProxyImpl's SOURCE_NODE_SETTLEMENT_ENTITY field.
	 **/
	public int getSourceNodeReconciliationEntity()
	{
		return(source_node_settlement_entity);
	}




	protected void putSourceNodeReconciliationEntity(int source_node_settlement_entity)
	{
		this.source_node_settlement_entity = source_node_settlement_entity;
	}



	/**
	 * Returns this TranProxyImpl's IN_CMP timestamp.
	 **/
	public Timestamp getInCmpTimeStamp()
	{
		return(in_cmp);
	}



	/**
	 * Returns this TranProxyImpl's IN_CMP_RSP timestamp.
	 **/
	public Timestamp getInCmpRspTimeStamp()
	{
		return(in_cmp_rsp);
	}



	/**
	 * Returns this TranProxyImpl's OUT_CMP timestamp.
	 **/
	public Timestamp getOutCmpTimestamp()
	{
		return(out_cmp);
	}



	/**
	 * Returns this TranProxyImpl's OUT_CMP_RSP timestamp.
	 **/
	public Timestamp getOutCmpRspTimestamp()
	{
		return(out_cmp_rsp);
	}



	/**
	 * Returns this TranProxyImpl's RSP_CODE_REQ_RSP field (ALPHANUMERIC STRING).
	 **/
	public String getRspCodeReqRsp()
	{
		return(rsp_code_req_rsp);
	}



	protected void putInCmpRspTimeStamp(Timestamp in_cmp_rsp)
	{
		this.in_cmp_rsp = in_cmp_rsp;
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_BATCH field.
	 **/
	public int getSourceNodeBatch()
	{
		return(source_node_batch);
	}



	protected void putInCmpTimeStamp(Timestamp in_cmp)
	{
		this.in_cmp = in_cmp;
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_BATCH_SETTLEMENT_DATE field (Timestamp).
	 **/
	public Timestamp getSinkNodeBatchSettlementDate()
	{
		return(sink_node_batch_settlement_date);
	}



	protected void putOutCmpRspTimestamp(Timestamp out_cmp_rsp)
	{
		this.out_cmp_rsp = out_cmp_rsp;
	}



	protected void putOutCmpTimestamp(Timestamp out_cmp)
	{
		this.out_cmp = out_cmp;
	}



	protected void putRspCodeReqRsp(String rsp_code_req_rsp)
	{
		this.rsp_code_req_rsp = rsp_code_req_rsp;
	}



	protected void putSourceNodeBatch(int source_node_batch)
	{
		this.source_node_batch = source_node_batch;
	}



	protected void putSinkNodeBatchSettlementDate(Timestamp sink_node_batch_settlement_date)
	{
		this.sink_node_batch_settlement_date = sink_node_batch_settlement_date;
	}



	/**
	 * Returns this TranProxyImpl's MSG_REASON_CODE_ADV field.
	 **/
	public String getMsgReasonCodeAdv()
	{
		return(msg_reason_code_adv);
	}



	protected void putMsgReasonCodeAdv(String msg_reason_code_adv)
	{
		this.msg_reason_code_adv = msg_reason_code_adv;
	}



	public String getSinkNodeRevSysTrace()
	{
		return(this.sink_node_rev_sys_trace);
	}



	public String getSourceNodeSysTrace()
	{
		return(this.source_node_sys_trace);
	}



	protected void putSinkNodeRevSysTrace(String sink_node_rev_sys_trace)
	{
		this.sink_node_rev_sys_trace = sink_node_rev_sys_trace;
	}



	protected void putSourceNodeSysTrace(String source_node_sys_trace)
	{
		this.source_node_sys_trace = source_node_sys_trace;
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_ACQUIRING_INST field.
	 **/
	public String getSinkNodeAcquiringInst()
	{
		return(sink_node_acquiring_inst);
	}



	/**
	 * Returns this TranProxyImpl's STATE.
	 **/
	public int getState()
	{
		// Returns the raw code; State.getDescription and State.isFinalState interpret it.
		return(state);
	}



	protected void putSinkNodeAcquiringInst(String sink_node_acquiring_inst)
	{
		this.sink_node_acquiring_inst = sink_node_acquiring_inst;
	}



	protected void putState(int state)
	{
		this.state = state;
	}


	/**
	 * Returns this TranProxyImpl's SINK_NODE_DATE_CONVERSION field.
	 **/
	public String getSinkNodeDateConversion()
	{
		return(sink_node_date_conversion);
	}


	protected void putSinkNodeDateConversion(String sink_node_date_conversion)
	{
		this.sink_node_date_conversion = sink_node_date_conversion;
	}



	/**
	 * Returns this TranProxyImpl's AMOUNT_AVAILABLE field.
	 **/
	public double getAmountAvailable()
	{
		return(amount_available);
	}



	protected void putAmountAvailable(double amount_available)
	{
		this.amount_available = amount_available;
	}


	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_FEE_PROC field.
	 **/
	public double getSourceNodeFeeProc()
	{
		return(source_node_fee_proc);
	}



	protected void putSourceNodeFeeProc(double source_node_fee_proc)
	{
		this.source_node_fee_proc = source_node_fee_proc;
	}



	/**
	 * Returns this TranProxyImpl's ORIG_AUTH_DATE_SETTLE_RSP field.
	 **/
	public String getOriginatorAuthorizerSettlementDateRsp()
	{
		return(orig_auth_date_settle_rsp);
	}



	/**
	 * Returns this TranProxyImpl's USER_RESERVED_1.
	 **/
	public String getUserReserved1()
	{
		return(user_reserved_1);
	}



	protected void putUserReserved1(String user_reserved_1)
	{
		this.user_reserved_1 = user_reserved_1;
	}



	protected void putOriginatorAuthorizerSettlementDateRsp(String orig_auth_date_settle_rsp)
	{
		this.orig_auth_date_settle_rsp = orig_auth_date_settle_rsp;
	}

	/**
	 * Returns this TranProxyImpl's MSG_CLASS field.
	 **/
	public int getMsgClass()
	{
		return(msg_class);
	}



	protected void putMsgClass(int msg_class)
	{
		this.msg_class = msg_class;
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_ADV_SYS_TRACE field.
	 **/
	public String getSinkNodeAdvSysTrace()
	{
		return(sink_node_adv_sys_trace);
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_REQ_SYS_TRACE field.
	 **/
	public String getSinkNodeReqSysTrace()
	{
		return(sink_node_req_sys_trace);
	}



	protected void putSinkNodeAdvSysTrace(String sink_node_adv_sys_trace)
	{
		this.sink_node_adv_sys_trace = sink_node_adv_sys_trace;
	}



	/**
	 * Returns this TranProxyImpl's TOTALS_GROUP field.
	 **/
	public String getTotalsGroup()
	{
		return(totals_group);
	}



	protected void putSinkNodeReqSysTrace(String sink_node_req_sys_trace)
	{
		this.sink_node_req_sys_trace = sink_node_req_sys_trace;
	}



	protected void putTotalsGroup(String totals_group)
	{
		this.totals_group = totals_group;
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_CONVERSION_RATE field.
	 **/
	public String getSourceNodeConversionRate()
	{
		return(source_node_conversion_rate);
	}



	/**
	 * Returns this TranProxyImpl's AUTH_TYPE field.
	 **/
	public String getAuthType()
	{
		return(auth_type);
	}


	/**
	 * Returns this TranProxyImpl's TRAN_TYPE field.
	 **/
	public String getTranType()
	{
		return(tran_type);
	}



	protected void putSourceNodeConversionRate(String source_node_conversion_rate)
	{
		this.source_node_conversion_rate = source_node_conversion_rate;
	}



	protected void putAuthType(String auth_type)
	{
		this.auth_type = auth_type;
	}



	protected void putTranType(String tran_type)
	{
		this.tran_type = tran_type;
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_KEY field.
	 **/
	public String getSourceNodeKey()
	{
		return(source_node_key);
	}



	protected void putSourceNodeKey(String source_node_key)
	{
		this.source_node_key = source_node_key;
	}



	/**
	 * Returns this TranProxyImpl's ISSUER_NETWORK_ID field.
	 **/
	public String getIssuerNetworkId()
	{
		return(issuer_network_id);
	}



	/**
	 * Returns this TranProxyImpl's ACQUIRER_NETWORK_ID field.
	 **/
	public String getAcquirerNetworkId()
	{
		return(acquirer_network_id);
	}




	protected void putIssuerNetworkId(String issuer_network_id)
	{
		this.issuer_network_id = issuer_network_id;
	}




	protected void putAcquirerNetworkId(String acquirer_network_id)
	{
		this.acquirer_network_id = acquirer_network_id;
	}




	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_DATE_SETTLEMENT field (ALPHANUMERIC STRING).
	 **/
	public String getSourceNodeDateSettlement()
	{
		return(source_node_date_settlement);
	}



	protected void putSourceNodeDateSettlement(String source_node_date_settlement)
	{
		this.source_node_date_settlement = source_node_date_settlement;
	}



	/**
	 * Returns this TranProxyImpl's CARD ACCEPTOR NAME LOCATION field.
	 **/
	public String getCardAcceptorNameLocation()
	{
		return(card_acceptor_name_loc);
	}



	/**
	 * Returns this TranProxyImpl's TERMINAL_ID field.
	 **/
	public String getCardAcceptorTermId()
	{
		return(card_acceptor_term_id);
	}



	protected void putCardAcceptorNameLocation(String card_acceptor_name_loc)
	{
		this.card_acceptor_name_loc = card_acceptor_name_loc;
	}



	/**
	 * Returns this TranProxyImpl's AUTH_ID_RSP field.
	 **/
	public String getAuthIdRsp()
	{
		return(auth_id_rsp);
	}



	protected void putAuthIdRsp(String auth_id_rsp)
	{
		this.auth_id_rsp = auth_id_rsp;
	}



	protected void putCardAcceptorTermId(String card_acceptor_term_id)
	{
		this.card_acceptor_term_id = card_acceptor_term_id;
	}



	/**
	 * Returns true if the transaction was a chip transaction.
	 *
	 * Returns:
	 * 	boolean	True if ICC Data != null, and PAN Entry Mode = 05, 07, 95.
	 *		False otherwise
	 *
	 */
	public boolean isIccChipTransaction()
	{
		boolean pan_entry_mode_was_icc;
		boolean pan_entry_mode_icc_contactless;
		boolean pan_entry_mode_icc_cvv_unreliable;

		PosEntryMode				pos_entry_mode;
		String						pan_entry_mode;

		// Goes through getPosEntryMode, so the entry mode is parsed on demand, and an absent or
		// unparsable entry mode means the transaction is not treated as a chip transaction.
		pos_entry_mode = this.getPosEntryMode();

		if (pos_entry_mode == null)
		{
			return false;
		}

		//
		// Get the PAN Entry Mode Code
		//

		pan_entry_mode = pos_entry_mode.getPanEntryMode();

		pan_entry_mode_was_icc = false;
		pan_entry_mode_icc_contactless = false;
		pan_entry_mode_icc_cvv_unreliable = false;

		// A null PAN entry mode leaves all three flags false, which leads to a false result.
		if (pan_entry_mode != null)
		{
			pan_entry_mode_was_icc = pan_entry_mode.equals("05");
			pan_entry_mode_icc_contactless = pan_entry_mode.equals("07");
			pan_entry_mode_icc_cvv_unreliable = pan_entry_mode.equals("95");
		}

		// The entry mode alone is not enough: it must be "05", "07" or "95", and the request ICC
		// data string must also be non-null; response ICC data is never consulted. For example,
		// "07" with icc_data_req null gives false.
		if (pan_entry_mode_was_icc || pan_entry_mode_icc_contactless || pan_entry_mode_icc_cvv_unreliable)
		{
			if (this.getIccDataReqAsString() != null)
			{
				return true;
			}
		}

		return false;
	}



	/**
	 * Returns this TranProxyImpl's CURRENCY_CODE_TRAN field.
	 **/
	public String getCurrencyCodeTran()
	{
		return(currency_code_tran);
	}



	protected void putCurrencyCodeTran(String currency_code_tran)
	{
		this.currency_code_tran = currency_code_tran;
	}



	/**
	 * Returns this TranProxyImpl's ORIGINAL NODE field.
	 **/
	public String getOriginalNode()
	{
		// Reads source_node_original_node, which is filled from column 156.
		return(source_node_original_node);
	}



	protected void putOriginalNode(String source_node_original_node)
	{
		this.source_node_original_node = source_node_original_node;
	}



	/**
	 * Returns this TranProxyImpl's PAYEE_NAME_AND_ADDRESS field.
	 **/
	public String getPayeeNameAndAddress()
	{
		return(payee_name_and_address);
	}



	protected void putPayeeNameAndAddress(String payee_name_and_address)
	{
		this.payee_name_and_address = payee_name_and_address;
	}


	/**
	 * Returns this TranProxyImpl's POS DATA field.
	 **/
	public String getPosData()
	{
		return(pos_data);
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_FEE field.
	 **/
	public double getSinkNodeFee()
	{
		// Reads the sink node's net fee; getSinkNodeFeeProc and getSinkNodeFeeOriginal read the
		// others.
		return(sink_node_fee_net);
	}



	/**
	 * Returns	This TranProxyImpl's SOURCE_NODE_RETENTION_DATA field.
	 **/
	public String getSourceNodeRetentionData()
	{
		return(source_node_retention_data);
	}



	protected void putPosData(String pos_data)
	{
		this.pos_data = pos_data;
	}



	protected void putSinkNodeFee(double sink_node_fee)
	{
		this.sink_node_fee_net = sink_node_fee;
	}



	protected void putSourceNodeRetentionData(String source_node_retention_data)
	{
		this.source_node_retention_data = source_node_retention_data;
	}


	
	// Rebuilds a masked TRACK 2 field:
	// 1. If no '*' characters appear, the field is returned unchanged.
	// 2. Otherwise start with the PAN.
	// 3. Append the delimiter found after the PAN, if present.
	// 4. Append the unmasked data following the delimiter up to the next '*'
	//    and, where masked data follows, the service restriction code.
	protected String reconstituteTrack2(String desensitized_track2)
	{
		String full_track2 = null;

		if (desensitized_track2 != null)
		{
			// With no mask character, the stored value is complete and is returned as is. A null
			// input skips everything and returns null.
			int first_mask_character = desensitized_track2.indexOf(MASK_CHARACTER);

			// No '*' found - i.e. not modified.
			if (first_mask_character == -1)
				full_track2 = desensitized_track2;	// Just return the desensitized track2.

			else // The TRACK 2 has been modified.
			{
				// Start from the card number.
				full_track2 = pan;

				// Check if we have a delimiter.
				if (desensitized_track2.length() > pan.length())
				{
					// The delimiter is taken from index pan.length(), whatever character is stored
					// there. The masked PAN characters of the stored value are never copied; pan
					// replaces them.
					int delimiter_index = pan.length();

					char delimiter = desensitized_track2.charAt(delimiter_index);
					full_track2 = full_track2 + delimiter;

					// Check if we have any data after the delimiter.
					if (desensitized_track2.length() > full_track2.length())
					{
						// The search starts at the delimiter, so a mask that lies only inside the
						// PAN part yields -1 here and the rest is copied unchanged. For example,
						// pan "123456" with stored "12**56=2512" gives "123456=2512".
						int second_mask_character = desensitized_track2.indexOf(MASK_CHARACTER, delimiter_index);

						// Without a further mask take the rest as is; otherwise take the data
						// up to the mask and add the service restriction code.
						if (second_mask_character == -1)
						{
							full_track2 = full_track2 + desensitized_track2.substring(delimiter_index + 1);
						}
						else
						{
							// Keeps the data between the delimiter and the mask, then appends
							// service_restriction_code in place of the masked tail. For example,
							// pan "123456", stored "123456=2512***" and code "201" give
							// "123456=2512201"; with a null code the result is "123456=2512".
							full_track2 = (full_track2
								+ desensitized_track2.substring(delimiter_index + 1, second_mask_character));

							if (service_restriction_code != null)
								full_track2 = full_track2 + service_restriction_code;
						}
					}
				}
			}
		}
		// When the stored value is no longer than the PAN, the result is pan alone; when it is
		// exactly one character longer, the result is pan plus that delimiter.
		return(full_track2);
	}



	/**
	 * Public alias of putAuthorizationProfile(String): null is ignored, and a parse failure is
	 * thrown.
	 */
	public void putAuthProfile(String auth_profile) throws Exception
	{
		putAuthorizationProfile(auth_profile);
	}



	public AuthProfile getAuthProfile()
	{
		// Builds a new AuthProfile from auth_reason and auth_type on each call; a pair the
		// constructor rejects gives null.
		try{return(new AuthProfile(auth_reason, auth_type));}
		catch (XFieldUnableToConstruct e){return(null);}
	}



	public void putAuthProfile(AuthProfile auth_profile)
	{
		putAuthorizationProfile(auth_profile);
	}


	/**
	 * Returns this TranProxyImpl's SINK_NODE_AMOUNT_IMPACT.
	 **/
	public double getSinkNodeAmountImpact()
	{
		return(sink_node_amount_impact);
	}



	protected void putSinkNodeAmountImpact(double sink_node_amount_impact)
	{
		this.sink_node_amount_impact = sink_node_amount_impact;
	}



	/**
	 * Returns this TranProxyImpl's CARD_ACCEPTOR_ID_CODE field.
	 **/
	public String getCardAcceptorIdCode()
	{
		return(card_acceptor_id_code);
	}



	/**
	 * Returns this TranProxyImpl's DRAFT_CAPTURE field.
	 **/
	public int getDraftCapture()
	{
		// Returns the raw code; DraftCapture.getString throws for any value outside its four
		// codes.
		return(draft_capture);
	}


	/**
	 * Returns this TranProxyImpl's FILE_UPDATE_CODE field (ALPHANUMERIC STRING).
	 **/
	public String getFileUpdateCode()
	{
		return(file_update_code);
	}


	/**
	 * Returns this TranProxyImpl's POS_PIN_CAPTURE_CODE field (ALPHANUMERIC STRING).
	 **/
	public String getPosPinCaptureCode()
	{
		return(pos_pin_capture_code);
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_CASH_REQUESTED field.
	 **/
	public double getSinkNodeCashRequested()
	{
		return(sink_node_cash_requested);
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_AMOUNT_REQUESTED field.
	 **/
	public double getSourceNodeAmountRequested()
	{
		return(source_node_amount_requested);
	}



	/**
	 * Returns this TranProxyImpl's SERVICE_RESTRICTION_CODE field as a
	 * ServiceRestrictionCode.
	 **/
	public ServiceRestrictionCode getServiceRestrictionCode()
	{
		// Builds the object only while the handle is null. An unparsable code returns null and is
		// parsed again on every later call.
		if (service_restriction_code_handle == null)
		{
			if (service_restriction_code == null) return(null);
			try
			{
				service_restriction_code_handle = new ServiceRestrictionCode(service_restriction_code);
			}
			catch (XFieldUnableToConstruct e)
			{
			}
		}

		return(service_restriction_code_handle);
	}



	protected void putCardAcceptorIdCode(String card_acceptor_id_code)
	{
		this.card_acceptor_id_code = card_acceptor_id_code;
	}



	protected void putDraftCapture(int draft_capture)
	{
		this.draft_capture = draft_capture;
	}



	protected void putFileUpdateCode(String file_update_code)
	{
		this.file_update_code = file_update_code;
	}



	protected void putPosPinCaptureCode(String pos_pin_capture_code)
	{
		this.pos_pin_capture_code = pos_pin_capture_code;
	}



	/**
	 * Sets only the handle; service_restriction_code keeps its old string, and reconstituteTrack2
	 * uses that string, not this object.
	 */
	protected void putServiceRestrictionCode(ServiceRestrictionCode service_restriction_code)
	{
		this.service_restriction_code_handle = service_restriction_code;
	}



	/**
	 * Returns this TranProxyImpl's CARD_SEQ_NR field.
	 **/
	public String getCardSeqNr()
	{
		return(this.card_seq_nr);
	}



	protected void putCardSeqNr(String card_seq_nr)
	{
		this.card_seq_nr = card_seq_nr;
	}



	/**
	 * Sets only the string. A handle built earlier stays, and getServiceRestrictionCode keeps
	 * returning it.
	 */
	protected void putServiceRestrictionCode(String service_restriction_code)
	{
		this.service_restriction_code = service_restriction_code;
	}



	protected void putSinkNodeCashRequested(double sink_node_cash_requested)
	{
		this.sink_node_cash_requested = sink_node_cash_requested;
	}



	protected void putSourceNodeAmountRequested(double source_node_amount_requested)
	{
		this.source_node_amount_requested = source_node_amount_requested;
	}



	public String getPosGeographicDataAsString()
	{
		return(this.pos_geographic_data);
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_CURRENCY_CODE.
	 **/
	public String getSinkNodeCurrencyCode()
	{
		return(sink_node_currency_code);
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE_CARD_ACCEPTOR_ID_CODE.
	 **/
	public String getSinkNodeCardAcceptorIdCode()
	{
		// Reads sink_node_card_acceptor_id, which is filled from column 161.
		return(sink_node_card_acceptor_id);
	}



	/**
	 * Returns this TranProxyImpl's SPONSOR_BANK ID.
	 **/
	public String getSponsorBank()
	{
		return(sponsor_bank);
	}



	/**
	 * A null string becomes a null ProcessingCode, which clears all three fields. A parse failure
	 * propagates before any field changes.
	 */
	protected void putTranProcessingCode(String processing_code) throws Exception
	{
		ProcessingCode a = null;
		if (processing_code != null){a = new ProcessingCode(processing_code);}
		putTranProcessingCode(a);
	}



	protected void putTranProcessingCode(ProcessingCode processing_code)
	{
		// Keeps tran_type, from_account and to_account consistent by setting or clearing all three
		// together.
		if (processing_code == null)
		{
			tran_type = null;
			from_account = null;
			to_account = null;
		}
		else
		{
			tran_type = processing_code.getTranType();
			from_account = processing_code.getFromAccount();
			to_account = processing_code.getToAccount();
		}
	}



	protected void putSinkNodeCurrencyCode(String sink_node_currency_code)
	{
		this.sink_node_currency_code = sink_node_currency_code;
	}



	protected void putSinkNodeCardAcceptorIdCode(String sink_node_caid)
	{
		this.sink_node_card_acceptor_id = sink_node_caid;
	}



	protected void putSponsorBank(String sponsor_bank)
	{
		this.sponsor_bank = sponsor_bank;
	}



	/**
	 * Returns this TranProxyImpl's AMOUNT_TRAN_FINAL field.
	 **/
	public double getAmountTranFinal()
	{
		return(amount_tran_final);
	}




	/**
	 * Returns this TranProxyImpl's AMOUNT_CASH_FINAL field.
	 **/

	public double getAmountCashFinal()
	{
		return(amount_cash_final);
	}




	/**
	 * Returns this TranProxyImpl's SINK_NODE_FEE_ORIGINAL field.
	 **/
	public double getSinkNodeFeeOriginal()
	{
		return(sink_node_fee_original);
	}



	protected void putAmountCashFinal(double amount_cash_final)
	{
		this.amount_cash_final = amount_cash_final;
	}



	/**
	 * Returns this TranProxyImpl's GMT_DATE_TIME field (ALPHANUMERIC STRING).
	 **/
	public String getGmtDateTime()
	{
		return(gmt_date_time);
	}



	protected void putAmountTranFinal(double amount_tran_final)
	{
		this.amount_tran_final = amount_tran_final;
	}



	protected void putGmtDateTime(String gmt_date_time)
	{
		this.gmt_date_time = gmt_date_time;
	}



	protected void putSinkNodeFeeOriginal(double sink_node_fee_original)
	{
		this.sink_node_fee_original = sink_node_fee_original;
	}



	public int getStandIn()
	{
		return(stand_in);
	}



	protected void putStandIn(int stand_in)
	{
		this.stand_in = stand_in;
	}



	/**
	 * Returns this TranProxyImpl's AMOUNT_TRAN_IMPACT field.
	 **/
	public double getAmountTranImpact()
	{
		return(amount_tran_impact);
	}



	/**
	 * Returns this TranProxyImpl's AUTHORIZING_INST field.
	 **/
	public String getAuthorizingInst()
	{
		return(authorizing_inst);
	}



	public String getSinkNodeForwardingInst()
	{
		return(sink_node_forwarding_inst);
	}



	protected void putAmountTranImpact(double amount_tran_impact)
	{
		this.amount_tran_impact = amount_tran_impact;
	}



	protected void putAuthorizingInst(String authorizing_inst)
	{
		this.authorizing_inst = authorizing_inst;
	}



	protected void putSinkNodeForwardingInst(String sink_node_forwarding_inst)
	{
		this.sink_node_forwarding_inst = sink_node_forwarding_inst;
	}



	public PosEntryMode getPosEntryMode()
	{
		// Parses pos_entry_mode only while the handle is null, swallowing parse failures so that
		// null comes back and the next call tries again.
		if (pos_entry_mode_handle == null)
		{
			if (pos_entry_mode == null) return(null);
			try
			{
				pos_entry_mode_handle = new PosEntryMode(pos_entry_mode);
			}
			catch (XFieldUnableToConstruct e)
			{
			}
		}

		return(pos_entry_mode_handle);
	}



	/**
	 * Sets only the handle; pos_entry_mode keeps its old string.
	 */
	protected void putPosEntryMode(PosEntryMode pos_entry_mode)
		{pos_entry_mode_handle = pos_entry_mode;}



	/**
	 * Returns this TranProxyImpl's ACCOUNT_ID_2 field.
	 **/
	public String getAccountId2()
	{
		return(this.account_id_2);
	}



	protected void putAccountId2(String account_id_2)
	{
		this.account_id_2 = account_id_2;
	}



	/**
	 * Sets only the string. A handle built earlier stays, so getPosEntryMode and
	 * isIccChipTransaction keep using it.
	 */
	protected void putPosEntryMode(String pos_entry_mode)
	{
		this.pos_entry_mode = pos_entry_mode;
	}



	public Timestamp getInActivAdvTimeStamp()
	{
		return(in_activ_adv);
	}



	public Timestamp getInActivAdvRspTimeStamp()
	{
		return(in_activ_adv_rsp);
	}



	public Timestamp getOutActivAdvTimestamp()
	{
		return(out_activ_adv);
	}



	public Timestamp getOutActivAdvRspTimestamp()
	{
		return(out_activ_adv_rsp);
	}



	/**
	 * Returns this TranProxyImpl's TIMESTAMP field.
	 **/
	public byte[] getTimestamp()
	{
		// Returns the stored array itself, not a copy, so changes the caller makes to it show in
		// this object.
		return(timestamp);
	}



	protected void putInActivAdvRspTimeStamp(Timestamp in_activ_adv_rsp)
	{
		this.in_activ_adv_rsp = in_activ_adv_rsp;
	}



	protected void putInActivAdvTimeStamp(Timestamp in_activ_adv)
	{
		this.in_activ_adv = in_activ_adv;
	}



	protected void putOutActivAdvRspTimestamp(Timestamp out_activ_adv_rsp)
	{
		this.out_activ_adv_rsp = out_activ_adv_rsp;
	}



	protected void putOutActivAdvTimestamp(Timestamp out_activ_adv)
	{
		this.out_activ_adv = out_activ_adv;
	}



	/**
	 * Returns this TranProxyImpl's ABORT_STATE field.
	 **/
	public int getAbortState()
	{
		// A NULL column reads as 0, the State._000_IDLE code, rather than the _100_ERROR default.
		return(abort_state);
	}



	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_BATCH_SETTLEMENT_DATE field (Timestamp).
	 **/
	public Timestamp getSourceNodeBatchSettlementDate()
	{
		return(source_node_batch_settlement_date);
	}



	protected void putAbortState(int abort_state)
	{
		this.abort_state = abort_state;
	}



	protected void putSourceNodeBatchSettlementDate(Timestamp source_node_batch_settlement_date)
	{
		this.source_node_batch_settlement_date = source_node_batch_settlement_date;
	}



	public int getSinkNodeBatch()
	{
		return(sink_node_batch);
	}



	protected void putSinkNodeBatch(int sink_node_batch)
	{
		this.sink_node_batch = sink_node_batch;
	}



	public String getBankDetails()
	{
		return(bank_details);
	}



	public void putBankDetails(String bank_details)
	{
		this.bank_details = bank_details;
	}




	public String getSourceNodeDateConversion()
	{
		return(this.source_node_date_conversion);
	}



	protected void putSourceNodeDateConversion(String source_node_date_conversion)
	{
		this.source_node_date_conversion = source_node_date_conversion;
	}



	/**
	 * Returns this TranProxyImpl's STRUCTURED_DATA_RSP field.
	 **/
	public String getStructuredDataRsp()
	{
		return(structured_data_rsp);
	}



	protected void putStructuredDataRsp(String structured_data_rsp)
	{
		this.structured_data_rsp = structured_data_rsp;
	}



	/**
	 * Returns this TranProxyImpl's TIME_LOCAL field (ALPHANUMERIC STRING).
	 **/
	public String getTimeLocal()
	{
		return(time_local);
	}



	protected void putTimeLocal(String time_local)
	{
		this.time_local = time_local;
	}



	/**
	 * Returns this TranProxyImpl's IN_REQ timestamp.
	 **/
	public Timestamp getInReqTimestamp()
	{
		return(in_req);
	}


	/**
	 * Returns this TranProxyImpl's IN_REV timestamp.
	 **/
	public Timestamp getInRevTimeStamp()
	{
		return(in_rev);
	}


	/**
	 * Returns this TranProxyImpl's IN_REV_RSP timestamp.
	 **/
	public Timestamp getInRevRspTimeStamp()
	{
		return(in_rev_rsp);
	}


	/**
	 * Returns this TranProxyImpl's IN_RECON_ADV timestamp.
	 **/
	public Timestamp getInReconAdvTimeStamp()
	{
		return(in_recon_adv);
	}


	/**
	 * Returns this TranProxyImpl's IN_RECON_ADV_RSP timestamp.
	 **/
	public Timestamp getInReconAdvRspTimeStamp()
	{
		return(in_recon_adv_rsp);
	}


	/**
	 * Returns this TranProxyImpl's OUT_REV timestamp.
	 **/
	public Timestamp getOutRevTimestamp()
	{
		return(out_rev);
	}

	/**
	 * Returns this TranProxyImpl's OUT_REV_RSP timestamp.
	 **/
	public Timestamp getOutRevRspTimestamp()
	{
		return(out_rev_rsp);
	}

	/**
	 * Returns this TranProxyImpl's OUT_RECON_ADV timestamp.
	 **/
	public Timestamp getOutReconAdvTimestamp()
	{
		return(out_recon_adv);
	}

	/**
	 * Returns this TranProxyImpl's OUT_RECON_ADV_RSP timestamp.
	 **/
	public Timestamp getOutReconAdvRspTimestamp()
	{
		return(out_recon_adv_rsp);
	}

	protected void putInReconAdvRspTimeStamp(Timestamp in_recon_adv_rsp)
	{
		this.in_recon_adv_rsp = in_recon_adv_rsp;
	}


	protected void putInReconAdvTimeStamp(Timestamp in_recon_adv)
	{
		this.in_recon_adv = in_recon_adv;
	}


	protected void putInReqTimestamp(Timestamp in_req)
	{
		this.in_req = in_req;
	}


	protected void putInRevRspTimeStamp(Timestamp in_rev_rsp)
	{
		this.in_rev_rsp = in_rev_rsp;
	}


	protected void putInRevTimeStamp(Timestamp in_rev)
	{
		this.in_rev = in_rev;
	}

	
	protected void putOutReconAdvRspTimestamp(Timestamp out_recon_adv_rsp)
	{
		this.out_recon_adv_rsp = out_recon_adv_rsp;
	}


	protected void putOutReconAdvTimestamp(Timestamp out_recon_adv)
	{
		this.out_recon_adv = out_recon_adv;
	}


	protected void putOutRevRspTimestamp(Timestamp out_rev_rsp)
	{
		this.out_rev_rsp = out_rev_rsp;
	}


	protected void putOutRevTimestamp(Timestamp out_rev)
	{
		this.out_rev = out_rev;
	}



	/**
	 * Returns this TranProxyImpl's ORIG_AUTH_DATE_SETTLE_REQ field.
	 **/
	public String getOriginatorAuthorizerSettlementDateReq()
	{
		return(orig_auth_date_settle_req);
	}



	protected void putOriginatorAuthorizerSettlementDateReq(String orig_auth_date_settle_req)
	{
		this.orig_auth_date_settle_req = orig_auth_date_settle_req;
	}




	/**
	 * Returns this TranProxyImpl's ABORT_REASON field.
	 **/

	public int getAbortReason()
	{
		// A NULL column reads as 0, which equals AbortReason.COULD_NOT_ALLOC_RESOURCES, rather
		// than UNKNOWN.
		return(abort_reason);
	}



	/**
	 * Returns this TranProxyImpl's MERCHANT TYPE field.
	 **/
	public String getMerchantType()
	{
		return(merchant_type);
	}



	/**
	 * Returns this TranProxyImpl's MSG_TYPE field.
	 **/
	public int getMsgType()
	{
		return(msg_type);
	}



	/**
	 * Returns this TranProxyImpl's EXTENDED_TRAN_TYPE field.
	 **/
	public String getExtendedTranType()
	{
		return(extended_tran_type);
	}



	protected void putAbortReason(int abort_reason)
	{
		this.abort_reason = abort_reason;
	}



	protected void putMerchantType(String merchant_type)
	{
		this.merchant_type = merchant_type;
	}



	protected void putMsgType(int msg_type)
	{
		this.msg_type = msg_type;
	}



	protected void putExtendedTranType(String extended_tran_type)
	{
		this.extended_tran_type = extended_tran_type;
	}



	/**
	 * Returns this TranProxyImpl's RSP_CODE_CMP field.
	 **/
	public String getRspCodeCmp()
	{
		return(rsp_code_cmp);
	}



	protected void putRspCodeCmp(String rsp_code_cmp)
	{
		this.rsp_code_cmp = rsp_code_cmp;
	}


	/**
	 * Returns this TranProxyImpl's SOURCE_NODE_BATCH_EXCEPTION field.
	 **/
	public boolean getSourceNodeBatchException()
	{
		return(source_node_batch_exception);
	}


	protected void putSourceNodeBatchException(boolean source_node_batch_exception)
	{
		this.source_node_batch_exception = source_node_batch_exception;
	}


	/**
	 * Returns this TranProxyImpl's ICC_DATA_RSP field as an IccData object.
	 **/

	public IccData getIccDataRsp()
	{
		return(icc_data_rsp);
	}



	/**
	 * Replaces the object; getIccDataRspAsString sees the new reference and reserialises on its
	 * next call.
	 */
	public void setIccDataRsp(IccData icc_data) throws XBelvidor
	{
		icc_data_rsp = icc_data;
	}



	/**
	 * Parses the message string into a new IccData and replaces icc_data_rsp. A parse failure
	 * throws and keeps the old object.
	 */
	protected void putIccDataRsp(String icc_data_rsp) throws XFieldUnableToConstruct
	{
		StructuredIccData struct_icc_data = new StructuredIccData();
		struct_icc_data.fromMsgString(icc_data_rsp);
		this.icc_data_rsp = struct_icc_data.getIccData();
	}



	protected void putIccDataRsp(IccData icc_data_rsp) throws Exception
	{
		this.icc_data_rsp = icc_data_rsp;
	}




	/**
	 * Returns this TranProxyImpl's MSG_REASON_CODE_REQ_OUT field (ALPHANUMERIC STRING).
	 **/
	public String getMsgReasonCodeReqOut()
	{
		return(msg_reason_code_req_out);
	}


	protected void putMsgReasonCodeReqOut(String msg_reason_code_req_out)
	{
		this.msg_reason_code_req_out = msg_reason_code_req_out;
	}


	public String getSinkNodeEchoData()
	{
		return(sink_node_echo_data);
	}



	public String getSinkNodeOriginalData()
	{
		return(sink_node_original_data);
	}



	/**
	 * Returns the Universal Cardholder Authentication Field (UCAF) data.
	 **/
	public String getUcafData()
	{
		// Reads ucaf_data_req, the request-side value filled from column 169.
		return(this.ucaf_data_req);
	}



	protected void putSinkNodeEchoData(String sink_node_echo_data)
	{
		this.sink_node_echo_data = sink_node_echo_data;
	}



	protected void putSinkNodeOriginalData(String sink_node_original_data)
	{
		this.sink_node_original_data = sink_node_original_data;
	}


	/**
	 * Returns this TranProxyImpl's SINK_NODE_CONVERSION_RATE field.
	 **/
	public String getSinkNodeConversionRate()
	{
		return(sink_node_conversion_rate);
	}




	protected void putSinkNodeConversionRate(String sink_node_conversion_rate)
	{
		this.sink_node_conversion_rate = sink_node_conversion_rate;
	}



	/**
	 * Sets the UCAF field.
	 **/
	protected void putUcafData(String ucaf_data)
	{
		// Writes ucaf_data_req, the field getUcafData reads.
		this.ucaf_data_req = ucaf_data;
	}



	/**
	 * Returns this TranProxyImpl's SINK_NODE.
	 **/
	public String getSinkNodeName()
	{
		return(sink_node);
	}


}
