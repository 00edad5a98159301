/*
 * Stores, updates and reads transaction rows through stored procedures, and hands out transaction
 * numbers from the range that belongs to the current transaction table. Every database call runs
 * inside a retry loop driven by TranMgrJdbcQueryRetryManager. Each attempt takes a new connection
 * and commits and closes on success. Rows read back pass through get, which maps result columns by
 * position into tran.db and normalises them. insert and update bind tran.db fields by position
 * into procedure parameters. The range state (next number, table bounds, refresh point) is loaded
 * in the constructor and, after that, changed only under the object's lock. getNextTranNr asks for
 * the next table to be prepared once the refresh point is passed, and switches tables once the
 * current range is used up.
 */
package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.events.TranmgrTranViewPrepareNext;
import belvidor.core.eventrecorder.events.TranmgrTranViewTableSwitch;
import belvidor.core.message.FieldSensitizerPan;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

/**
 * Handles the storing and retrieving of transactions from the database.
 */
class TranDb
{
	/**
	 * The prefix and suffix frame every call string built by prepareStoredProc and isPresent. The
	 * procedure name and its "(?" placeholders go between them.
	 */
	private static final String CALL_PREFIX = "#{call ";
	private static final String CALL_SUFFIX = ")}";
	/**
	 * CALL_LEN is the fixed part of every built call string: 7 characters of prefix plus 2 of
	 * suffix, 9 in all. prepareStoredProc uses it to size its buffer.
	 */
	private static final int CALL_LEN = CALL_PREFIX.length() + CALL_SUFFIX.length();

	/**
	 * The number getNextTranNr will hand out next. It is -1 until initTranTableInfo loads it in
	 * the constructor. After that it rises by one per call and is reset to the new table's minimum
	 * on a switch.
	 */
	private long next_tran_nr = -1;
	/**
	 * These are the bounds of the numbers owned by the current table, set together with the
	 * refresh point by setTranNrRange. shouldSwitchToNextTable compares against the upper bound,
	 * and updatePercentageTmTransUsed uses both bounds.
	 */
	private long min_tran_nr_for_table = 0;  
	private long max_tran_nr_for_table = 0;
	/**
	 * Once next_tran_nr goes past this value, shouldPrepareNextTable returns true and raises it to
	 * max_tran_nr_for_table. That way the next table is prepared only once per table.
	 */
	private long tran_nr_to_refresh_current_tm_trans_views;
	/**
	 * Millisecond time of the last perf-monitor publish, used only to throttle
	 * updatePercentageTmTransUsed.
	 */
	private long prev_perfmon_update_time;

	
	/**
	 * Prepares a call to the given stored procedure with nparams placeholders.
	 */
	private static PreparedStatement prepareStoredProc (Connection cn, String procname, int nparams)
		throws SQLException
	{
		// The capacity matches the built text exactly, because "(?" plus one ",?" per extra
		// parameter is two characters per parameter. Example: procname "p" and nparams 3 give 9 +
		// 1 + 6 = 16 characters, the prefix followed by "p(?,?,?" and the suffix.
		StringBuffer stmt = new StringBuffer (CALL_LEN   + procname.length() + nparams * 2);
		stmt.append (CALL_PREFIX);
		stmt.append (procname);
		// The first placeholder is always written, so nparams of 0 and 1 both produce a single
		// "?".
		stmt.append ("(?");
		for (int i = 1; i < nparams; i++)
			stmt.append (",?");
		stmt.append (CALL_SUFFIX);
		return cn.prepareCall(stmt.toString());
	}

	

	
	/**
	 * Create a transaction database object.
	 */
	public TranDb() throws SQLException
	{
		// initTranTableInfo must run before anything else, because it fills next_tran_nr and the
		// range fields that shouldPrepareNextTable and updatePercentageTmTransUsed read.
		boolean already_prepared = initTranTableInfo();
		// shouldPrepareNextTable is evaluated before the flag. When the refresh point has already
		// been passed, it moves that point to the table end even if the database reports the next
		// table as prepared. This keeps getNextTranNr from asking again for this table.
		if (shouldPrepareNextTable() && !already_prepared)
		{
			prepareNextTableAndViews();
		}

		// A zero here means the 100 ms throttle in updatePercentageTmTransUsed always lets the
		// first call through, so the starting usage is published during construction.
		prev_perfmon_update_time = 0;
		updatePercentageTmTransUsed ();
	}

	
	/**
	 * Sets all three range fields in one step. initTranTableInfo and switchToNextTable gather the
	 * values in locals during their retry loops and call this only after the loop has finished.
	 */
	private void setTranNrRange (long min_tran_nr_for_table,
								 long max_tran_nr_for_table, 
								 long tran_nr_to_refresh_current_tm_trans_views)
	{
		this.min_tran_nr_for_table = min_tran_nr_for_table;
		this.max_tran_nr_for_table = max_tran_nr_for_table;
		this.tran_nr_to_refresh_current_tm_trans_views = tran_nr_to_refresh_current_tm_trans_views;
	}

	
	/**
	 * Get a transaction using its source node and source node key.
	 * @throws XTmTranNotFound if no transaction was found.
	 * @throws SQLException - 
	 * If a database access error occurs.
	 */
	public Tran getWithSourceNodeKey (String source_node_name, 
									  String source_node_switch_key) 
		throws XTmTranNotFound, SQLException, Exception
	{
		try
		{
			// The outer finally pairs this with exitMethod, so the monitor is closed whether the
			// lookup returns, finds nothing or throws.
			PerfMonManager.enterMethod ("TranDb.getWithSourceNodeKey");							  	

			Tran new_tran = new Tran();
		
			Connection cn                           = null;
			PreparedStatement stored_proc_stmt      = null;
			ResultSet rs                            = null;
			// Each call builds its own retry manager from the configured retry count. The while
			// loop repeats the whole connect, call and read sequence for as long as the manager
			// allows another attempt.
			TranMgrJdbcQueryRetryManager r_mgr      = new TranMgrJdbcQueryRetryManager (SystemProperties.getTranDBQueryRetryCount());
			boolean tran_retrieved                  = false;

			while (r_mgr.shouldAttemptProcessing())
			{
				try
				{
					// A new connection is taken on every attempt, so a retry does not reuse the
					// connection of a failed attempt.
					cn = JdbcUtils.getConnection();

					stored_proc_stmt = cn.prepareCall ("{call tm_tran_get_with_source_key (?, ?)}");
					stored_proc_stmt.setString (1, source_node_name);
					stored_proc_stmt.setString (2, source_node_switch_key);
					stored_proc_stmt.execute();
					rs = stored_proc_stmt.getResultSet();

					// Only the first row is used. When it exists, get copies it straight into
					// new_tran during this attempt.
					tran_retrieved = rs.next();

					if (tran_retrieved)
						get (new_tran, rs);

					// Commit and close happen only after the row has been mapped. The finally
					// cleanup below still runs afterwards on this path as well as on failure.
					JdbcUtils.commitAndClose (cn, stored_proc_stmt, rs);
					
				}
				catch (SQLException sql)
				{
					// A SQLException is handed to the retry manager instead of being thrown here;
					// r_mgr decides whether another attempt follows.
					r_mgr.handleException (sql);
				}
				finally
				{
					JdbcUtils.cleanup (cn, stored_proc_stmt, rs);
				}
			}

			// The outcome of the last attempt decides the result. No row means XTmTranNotFound
			// carrying both lookup keys.
			if (!tran_retrieved)
				throw new XTmTranNotFound (source_node_name, source_node_switch_key);
			else
			{
				// The in-memory part is initialised only after get has filled the db fields,
				// matching reloadTran and getFurthestNextTran.
				new_tran.mem.init (false);
				
				return new_tran;
			}
		}
		finally
		{
			PerfMonManager.exitMethod ("TranDb.getWithSourceNodeKey");
		}
	}

		
	
	/**
	 * Copies one result row into tran.db by column position. The column order of every procedure
	 * whose rows come through here (source-key, tran-number and furthest-next lookups) must match
	 * these indexes exactly. JDBC getInt, getLong and getDouble return 0 for a NULL column, and
	 * the tran_nr_prev and tran_nr_next checks below depend on that.
	 */
	private void get (Tran tran, ResultSet rs) throws XTmTranNotFound, Exception
	{
		String icc_data_rsp_string = null;
		
		// A tran built from a stored row is marked as inserted before any column is read.
		tran.markAsInserted();
		tran.db.tran_nr                    = rs.getLong (1);
		tran.db.state                      = rs.getInt (2);
		tran.db.msg_class                  = rs.getInt (3);
		tran.db.msg_type                   = rs.getInt (4);
		tran.db.draft_capture              = rs.getInt (5);
		tran.db.stand_in                   = rs.getInt (6);
		tran.db.source_node                = rs.getString (7);
		tran.db.source_node_key            = rs.getString (8);
		tran.db.source_node_sys_trace      = rs.getString (9);
		tran.db.source_node_settlement_entity     = rs.getInt (10);
		tran.db.source_node_batch     = rs.getInt (11);
		tran.db.source_node_date_settlement = rs.getString (12);

		// Columns 13 to 21 hold the nine source-node amount, cash and fee values. Columns 35 to 43
		// repeat the same nine for the sink node.
		tran.db.source_node_amount_requested = rs.getDouble (13);
		tran.db.source_node_amount_approved  = rs.getDouble (14);
		tran.db.source_node_amount_final     = rs.getDouble (15);
		tran.db.source_node_cash_requested   = rs.getDouble (16);
		tran.db.source_node_cash_approved    = rs.getDouble (17);
		tran.db.source_node_cash_final       = rs.getDouble (18);
		tran.db.source_node_fee_original     = rs.getDouble (19);
		tran.db.source_node_fee_net          = rs.getDouble (20);
		tran.db.source_node_fee_proc         = rs.getDouble (21);
		tran.db.source_node_currency_code    = rs.getString (22);
		tran.db.source_node_conversion_rate  = rs.getString (23);
		tran.db.source_node_date_conversion  = rs.getString (24);
		tran.db.source_node_original_data    = rs.getString (25);
		tran.db.source_node_echo_data        = rs.getString (26);
		tran.db.source_node_additional_data = rs.getString (27);
		tran.db.sink_node                  = rs.getString (28);
		tran.db.sink_node_req_sys_trace   = rs.getString (29);
		tran.db.sink_node_rev_sys_trace   = rs.getString (30);
		tran.db.sink_node_adv_sys_trace = rs.getString (31);
		tran.db.sink_node_settlement_entity       = rs.getInt (32);
		tran.db.sink_node_batch      = rs.getInt (33);
		tran.db.sink_node_date_settlement = rs.getString (34);
		tran.db.sink_node_amount_requested   = rs.getDouble (35);
		tran.db.sink_node_amount_approved    = rs.getDouble (36);
		tran.db.sink_node_amount_final       = rs.getDouble (37);
		tran.db.sink_node_cash_requested     = rs.getDouble (38);
		tran.db.sink_node_cash_approved      = rs.getDouble (39);
		tran.db.sink_node_cash_final         = rs.getDouble (40);
		tran.db.sink_node_fee_original       = rs.getDouble (41);
		tran.db.sink_node_fee_net            = rs.getDouble (42);
		tran.db.sink_node_fee_proc           = rs.getDouble (43);
		tran.db.sink_node_currency_code      = rs.getString (44);
		tran.db.sink_node_conversion_rate    = rs.getString (45);
		tran.db.sink_node_date_conversion    = rs.getString (46);
		tran.db.sink_node_original_data      = rs.getString (47);
		tran.db.sink_node_echo_data          = rs.getString (48);
		tran.db.control_node               = rs.getString (49);
		tran.db.totals_group          = rs.getString (50);
		tran.db.pan                        = rs.getString (51);
		tran.db.tran_type             = rs.getString (52);
		tran.db.from_account                 = rs.getString (53);
		tran.db.to_account                   = rs.getString (54);
		tran.db.amount_tran_requested      = rs.getDouble (55);
		tran.db.amount_tran_approved       = rs.getDouble (56);
		tran.db.amount_tran_final          = rs.getDouble (57);
		tran.db.amount_cash_requested      = rs.getDouble (58);
		tran.db.amount_cash_approved       = rs.getDouble (59);
		tran.db.amount_cash_final          = rs.getDouble (60);
		tran.db.gmt_date_time          = rs.getString (61);
		tran.db.time_local              = rs.getString (62);
		tran.db.date_local              = rs.getString (63);
		tran.db.expiry_date                  = rs.getString (64);
		tran.db.merchant_type         = rs.getString (65);
		tran.db.pos_entry_mode   = rs.getString (66);
		tran.db.pos_condition_code  = rs.getString (67);
		tran.db.pos_pin_capture_code   = rs.getString (68);
		tran.db.auth_id_rsp_length    = rs.getString (69);
		tran.db.fee_tran_original          = rs.getDouble (70);
		tran.db.fee_tran_net               = rs.getDouble (71);
		tran.db.fee_tran_proc              = rs.getDouble (72);
		tran.db.acquiring_inst     = rs.getString (73);
		tran.db.forwarding_inst    = rs.getString (74);
		tran.db.desensitized_track2       = rs.getString (75);
		tran.db.ret_ref_no        = rs.getString (76);
		tran.db.auth_id_rsp         = rs.getString (77);
		tran.db.rsp_code_req_rsp         = rs.getString (78);
		tran.db.rsp_code_cmp         = rs.getString (79);
		tran.db.rsp_code_rev         = rs.getString (80);
		tran.db.service_restriction_code      = rs.getString (81);
		tran.db.card_acceptor_term_id   = rs.getString (82);
		tran.db.card_acceptor_id_code  = rs.getString (83);
		tran.db.card_acceptor_name_loc = rs.getString (84);
		tran.db.additional_rsp_data = rs.getString (85);
		tran.db.currency_code_tran       = rs.getString (86);
		tran.db.auth_life_cycle    = rs.getString (87);
		tran.db.authorizing_inst   = rs.getString (88);
		tran.db.extended_payment_code  = rs.getString (89);
		tran.db.payee                = rs.getString (90);
		tran.db.receiving_inst     = rs.getString (91);
		tran.db.account_id_1         = rs.getString (92);
		tran.db.account_id_2         = rs.getString (93);
		tran.db.pos_data_code         = rs.getString (94);
		tran.db.pos_data     = rs.getString (95);
		tran.db.auth_reason      = rs.getString (96);
		tran.db.auth_type             = rs.getString (97);
		tran.db.service_station_data               = rs.getString (98);
		tran.db.check_data                  = rs.getString (99);
		tran.db.msg_reason_code_req_in = rs.getString (100);
		tran.db.msg_reason_code_req_out = rs.getString (101);
		tran.db.msg_reason_code_rev = rs.getString (102);
		tran.db.msg_reason_code_adv = rs.getString (103);

		tran.db.terminal_owner 				= rs.getString (104);
		tran.db.pos_geographic_data            = rs.getString (105);
		tran.db.sponsor_bank                = rs.getString (106);
		tran.db.address_verification_data   = rs.getString (107);
		tran.db.address_verification_result = rs.getString (108);
		tran.db.bank_details 				= rs.getString (109);
		tran.db.card_seq_nr					= rs.getString (110);
		tran.db.sink_node_acquiring_inst    = rs.getString (111);
		tran.db.sink_node_forwarding_inst   = rs.getString (112);

		tran.db.file_update_code 			= rs.getString (113);
		tran.db.file_update_name 			= rs.getString (114);
		tran.db.record_id					= rs.getString (115);
		tran.db.payee_name_and_address      = rs.getString (116);
		tran.db.payer_account 				= rs.getString (117);
		tran.db.icc_data_req  				= rs.getString (118);
		// The response ICC data is kept in a local and applied through setResponseIccData only
		// after all the plain column reads are done.
		icc_data_rsp_string  				= rs.getString (119);
		// Column 120 is not read.
		tran.db.structured_data_req 		= rs.getString (121);
		tran.db.structured_data_rsp 		= rs.getString (122);
		tran.db.card_product				= rs.getString (123);
		tran.db.source_node_original_node   = rs.getString (124);
		tran.db.source_node_original_key    = rs.getString (125);

		tran.db.card_verification_result	= rs.getString (126);
		tran.db.secure_3d_result		    = rs.getString (127);

		// Columns 128 to 153 are the in_ and out_ timestamps, in the same order that insert and
		// update bind them. Columns 154 to 157 follow with the abort fields.
		tran.db.in_req                         = rs.getTimestamp(128);
		tran.db.in_req_rsp                     = rs.getTimestamp(129);
		tran.db.in_cmp                         = rs.getTimestamp(130);
		tran.db.in_cmp_rsp                     = rs.getTimestamp(131);
		tran.db.in_adv                         = rs.getTimestamp(132);
		tran.db.in_adv_rsp                     = rs.getTimestamp(133);
		tran.db.in_rev                         = rs.getTimestamp(134);
		tran.db.in_rev_rsp                     = rs.getTimestamp(135);
		tran.db.in_recon_adv                   = rs.getTimestamp(136);
		tran.db.in_recon_adv_rsp               = rs.getTimestamp(137);
		tran.db.in_activ_adv                   = rs.getTimestamp(138);
		tran.db.in_activ_adv_rsp               = rs.getTimestamp(139);
		tran.db.in_notify_adv_rsp              = rs.getTimestamp(140);

		tran.db.out_req                        = rs.getTimestamp(141);
		tran.db.out_req_rsp                    = rs.getTimestamp(142);
		tran.db.out_cmp                        = rs.getTimestamp(143);
		tran.db.out_cmp_rsp                    = rs.getTimestamp(144);
		tran.db.out_adv                        = rs.getTimestamp(145);
		tran.db.out_adv_rsp                    = rs.getTimestamp(146);
		tran.db.out_rev                        = rs.getTimestamp(147);
		tran.db.out_rev_rsp                    = rs.getTimestamp(148);
		tran.db.out_recon_adv                  = rs.getTimestamp(149);
		tran.db.out_recon_adv_rsp              = rs.getTimestamp(150);
		tran.db.out_activ_adv                  = rs.getTimestamp(151);
		tran.db.out_activ_adv_rsp              = rs.getTimestamp(152);
		tran.db.out_notify_adv                 = rs.getTimestamp(153);

		tran.db.abort_time                    = rs.getTimestamp(154);
		tran.db.abort_reason                   = rs.getInt(155);
		tran.db.abort_state                    = rs.getInt(156);
		tran.db.abort_rsp_code                 = rs.getString(157);

		tran.db.desensitized_track1            = rs.getString(158);

		tran.db.source_node_amount_impact   = rs.getDouble (159);
		tran.db.sink_node_amount_impact     = rs.getDouble (160);
		tran.db.amount_tran_impact   		= rs.getDouble (161);

		// Both links are normalised below, after all columns are read.
		tran.db.tran_nr_prev           		= rs.getLong (162); 
		tran.db.tran_nr_next            	= rs.getLong (163); 
		
		tran.db.orig_auth_date_settle_req	= rs.getString (164);
		tran.db.orig_auth_date_settle_rsp	= rs.getString (165);
		tran.db.issuer_network_id  			= rs.getString (166);
		tran.db.ucaf_data_req  				= rs.getString (167);
		tran.db.extended_tran_type  		= rs.getString (168);
		tran.db.from_account_type_qualifier = rs.getString (169);
		tran.db.to_account_type_qualifier 	= rs.getString (170);
		tran.db.acquirer_network_id  		= rs.getString (171);
		tran.db.sink_node_card_acceptor_id  = rs.getString (172);
		tran.db.source_node_batch_settlement_date = rs.getTimestamp (173);
		tran.db.sink_node_batch_settlement_date   = rs.getTimestamp (174);
		// Column 175 carries the encrypted pan when insert stored one.
		String pan_encrypted =         rs.getString (175);
		rs.getString (176);

		// When an encrypted value is present, its decryption replaces the pan from column 51. In
		// that case insert had written only the masked pan to column 51.
		if (pan_encrypted != null)
		{
			tran.db.pan = Config.encryption_manager.decryptPan(pan_encrypted);
		}

		tran.setResponseIccData (icc_data_rsp_string); 

		// -1 is the value insert tests for when choosing to bind SQL NULL for the original
		// transaction number.
		tran.mem.source_node_original_tran_nr = -1;

		// A previous number of 0, which is also what a NULL column yields, or one equal to the
		// tran's own number becomes -1. Example: with tran_nr 500, a column value of 500 gives -1
		// and 499 is kept. insert applies the same rule to the number returned after storing.
		if ((tran.db.tran_nr_prev == 0) || (tran.db.tran_nr_prev == tran.db.tran_nr ))
		{
			tran.db.tran_nr_prev = -1;
		}
		
		// Only 0 is mapped to -1 for the forward link; a value equal to the tran's own number is
		// kept.
		if ((tran.db.tran_nr_next == 0) )
		{
			tran.db.tran_nr_next = -1;
		}
		
		
	
		// This check runs after decryption, so an empty decrypted value also becomes null.
		String s;
		s = tran.db.pan;
		if (s != null && s.equals(""))
		{
			// A null pan is stored as "", so "" is read back as null.
			tran.db.pan = null; 
		}
		
		// Resize fixed-length fields to their column widths.
		s = tran.db.auth_id_rsp;
		// Null fields stay null; only present strings are resized, for example auth_id_rsp to 6
		// characters and card_acceptor_name_loc to 40.
		if (s != null)
			tran.db.auth_id_rsp = Convert.resize(s, 6, ' ', true);
		
		s = tran.db.card_acceptor_term_id;
		if (s != null)
			tran.db.card_acceptor_term_id = Convert.resize(s, 8, ' ', true);
		s = tran.db.card_acceptor_id_code;
		if (s != null)
			tran.db.card_acceptor_id_code = Convert.resize(s, 15, ' ', true);
		s = tran.db.card_acceptor_name_loc;
		if (s != null)
			tran.db.card_acceptor_name_loc = Convert.resize(s, 40, ' ', true);

		s = tran.db.payee                ;  // 25 chrs
		if (s != null)
			tran.db.payee = Convert.resize(s, 25, ' ', true);

		s = tran.db.service_station_data;  // 73 chrs
		if (s != null)
			tran.db.service_station_data = Convert.resize(s, 73, ' ', true);
		
		s = tran.db.sponsor_bank;  // 8 chrs
		if (s != null)
			tran.db.sponsor_bank = Convert.resize(s, 8, ' ', true);
		
		s = tran.db.bank_details;  // 31 chrs
		if (s != null)
			tran.db.bank_details = Convert.resize(s, 31, ' ', true);

		
		// The data-extension hook runs last, when every tran.db field, including decrypted and
		// resized ones, holds its final value.
		tran.sdh.processAfterRetrieval(); // data extensions.
	}

	
	
	/**
	 * Reads the transaction number range of the current table.
	 * @return true if the next table has already been prepared
	 */
	private boolean initTranTableInfo() throws SQLException
	{
		Connection cn                = null;
		ResultSet rs                 = null;
		PreparedStatement stmt       = null;
		// The same retry pattern as the lookups is used here. A failure in this procedure during
		// construction makes the TranDb constructor fail through handleException's outcome.
		TranMgrJdbcQueryRetryManager r_mgr = new TranMgrJdbcQueryRetryManager (SystemProperties.getTranDBQueryRetryCount());
		long local_min_tran_nr_for_table = 0;
		long local_max_tran_nr_for_table = 0;
		long local_tran_nr_to_refresh_current_tm_trans_views = 0;
		boolean already_prepared = false;
		
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				// The procedure's row holds, in order: next number, table minimum, table maximum,
				// refresh point, and a flag that is -1 when the next table is not yet prepared.
				stmt = cn.prepareCall ("{call tm_tranview_get_table_info}");
				rs = stmt.executeQuery();
				
				// A missing or empty result is reported as XSoftwareFailure, because the range
				// cannot be set without this row.
				if (rs == null || !rs.next())
				{
					throw new XSoftwareFailure ("Stored proc tm_tranview_get_table_info, " +
											    "did not return an expected resultset.");						
				}
				
				// next_tran_nr is written directly on each successful read. The other three values
				// are staged in locals and applied by setTranNrRange after the loop.
				next_tran_nr = rs.getLong(1);

				local_min_tran_nr_for_table = rs.getLong(2);
				local_max_tran_nr_for_table = rs.getLong(3);
				local_tran_nr_to_refresh_current_tm_trans_views = rs.getLong(4);

				int already_prepared_int = rs.getInt(5);
				// Any flag value other than -1 counts as prepared; 0 and 1 both give true.
				already_prepared = (already_prepared_int != -1); 
				
				JdbcUtils.commitAndClose(cn, stmt, rs);

			}		
			catch (SQLException sql)
			{
				r_mgr.handleException (sql);
			}
			finally
			{
				JdbcUtils.cleanup (cn, stmt, rs);
			}
		}

		// If the loop ends without a row having been read, the locals are still 0 and the range
		// fields are set to 0.
		setTranNrRange(local_min_tran_nr_for_table, local_max_tran_nr_for_table, local_tran_nr_to_refresh_current_tm_trans_views);		
		return already_prepared;
	}

	
	/**
	 * Store the transaction in the database.
	 */
	public void insert (Tran tran) throws SQLException
	{
		try
		{
			PerfMonManager.enterMethod ("TranDb.insert");
			
			// Decided once per insert: from the tran's own sink node when it has one, otherwise
			// from Config.sink_node_mgr.
			boolean encrypt_this_pan = this.shouldEncryptSensitiveData(tran);

			String pan = tran.db.pan;
			String encrypted_pan = null;
			String pan_reference = null;

			try
			{
				// A pan reference is requested for every insert, encrypted or not. It is bound
				// second to last, just before the customer id.
				pan_reference = Config.encryption_manager.getPanReference(tran.db.pan);
				if (tran.db.pan != null && encrypt_this_pan)
				{
					// When encrypting, the ciphertext goes to the encrypted-pan parameter and the
					// plain pan parameter gets the masked form. get reverses this by decrypting
					// the encrypted column.
					encrypted_pan = Config.encryption_manager.encryptPan (tran.db.pan);
					pan = FieldSensitizerPan.maskOutPan(tran.db.pan);
				}
			}
			catch (Exception x)
			{
				// Any exception from reference lookup, encryption or masking is wrapped in
				// XSoftwareFailure. It leaves insert before the retry loop is reached, so nothing
				// is stored.
				throw new XSoftwareFailure (x);
			}

			// The data-extension hook runs once, before the retry loop, so it is not repeated when
			// an attempt is retried.
			tran.sdh.processBeforeStoring(); // data extensions.
			
			Connection cn            = null;
			PreparedStatement stmt   = null;
			ResultSet rs             = null;
			TranMgrJdbcQueryRetryManager r_mgr = new TranMgrJdbcQueryRetryManager (SystemProperties.getTranDBQueryRetryCount());
			
			while (r_mgr.shouldAttemptProcessing())
			{
				// col restarts at 1 on every attempt, because each attempt prepares a new
				// statement and binds every parameter again.
				int col = 1;

				try
				{
					cn = JdbcUtils.getConnection();
					// The 176 passed here must equal the number of setter calls that follow and
					// the signature of tm_tran_insert_all. Adding or removing a bound field means
					// changing all three together.
					stmt = prepareStoredProc (cn, "tm_tran_insert_all", 176);

					stmt.setLong(col++, tran.db.tran_nr);
					stmt.setInt(col++, tran.db.state);
					stmt.setInt(col++, tran.db.msg_class);
					stmt.setInt(col++, tran.db.msg_type);
					stmt.setInt(col++, tran.db.draft_capture);
					stmt.setInt(col++, tran.db.stand_in);
					stmt.setString(col++, tran.db.source_node);
					stmt.setString(col++, tran.db.source_node_key);

					// Parameters follow the procedure's signature, not the column order that get
					// reads. Here the settlement entity comes before the system trace, the reverse
					// of columns 9 and 10.
					stmt.setInt(col++, tran.db.source_node_settlement_entity);
					stmt.setString(col++, tran.db.source_node_sys_trace);

					// A field holding exactly Double.MIN_VALUE, the smallest positive double, is
					// sent as 0.0. Any other value, for example 12.5 or -3.0, is sent unchanged.
					// The same rule applies to every amount, cash, fee and impact value bound
					// below.
					stmt.setDouble(col++,  tran.db.source_node_amount_requested == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                        : tran.db.source_node_amount_requested);
					stmt.setDouble(col++,  tran.db.source_node_amount_approved  == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                        : tran.db.source_node_amount_approved);
					stmt.setDouble(col++,  tran.db.source_node_amount_final     == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                        : tran.db.source_node_amount_final);
					stmt.setDouble(col++,  tran.db.source_node_cash_requested   == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                        : tran.db.source_node_cash_requested);
					stmt.setDouble(col++,  tran.db.source_node_cash_approved    == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                        : tran.db.source_node_cash_approved);
					stmt.setDouble(col++,  tran.db.source_node_cash_final       == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                        : tran.db.source_node_cash_final);
					stmt.setDouble(col++,  tran.db.source_node_fee_original     == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                        : tran.db.source_node_fee_original);
					stmt.setDouble(col++,  tran.db.source_node_fee_net          == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                        : tran.db.source_node_fee_net);
					stmt.setDouble(col++,  tran.db.source_node_fee_proc         == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                        : tran.db.source_node_fee_proc);

					stmt.setString(col++, tran.db.source_node_currency_code);
					stmt.setString(col++, tran.db.source_node_conversion_rate);
					stmt.setString(col++, tran.db.source_node_date_conversion);
					stmt.setString(col++, tran.db.source_node_retention_data);
					stmt.setString(col++, tran.db.source_node_original_data);
					stmt.setString(col++, tran.db.source_node_echo_data);
					stmt.setString(col++, tran.db.source_node_additional_data);

					stmt.setString(col++, tran.db.sink_node);
					stmt.setInt(col++, tran.db.sink_node_settlement_entity);
					stmt.setString(col++, tran.db.sink_node_req_sys_trace);
					stmt.setString(col++, tran.db.sink_node_rev_sys_trace);
					stmt.setString(col++, tran.db.sink_node_adv_sys_trace);
					stmt.setString(col++, tran.db.sink_node_currency_code);
					stmt.setString(col++, tran.db.totals_group);
					stmt.setString(col++, tran.db.card_product);
					// The null test looks at tran.db.pan, but the non-null branch binds the local
					// pan. That local holds the masked form when encryption applies.
					if (tran.db.pan == null)
						stmt.setString(col++, ""); // a null pan is stored as "".
					else
						stmt.setString(col++, pan);
					stmt.setString(col++, tran.db.tran_type);
					stmt.setString(col++, tran.db.from_account);
					stmt.setString(col++, tran.db.to_account);

					stmt.setDouble(col++, tran.db.amount_tran_requested == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                 : tran.db.amount_tran_requested);
					stmt.setDouble(col++, tran.db.amount_tran_approved  == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                 : tran.db.amount_tran_approved);
					stmt.setDouble(col++, tran.db.amount_tran_final     == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                 : tran.db.amount_tran_final);
					stmt.setDouble(col++, tran.db.amount_cash_requested == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                 : tran.db.amount_cash_requested);
					stmt.setDouble(col++, tran.db.amount_cash_approved  == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                 : tran.db.amount_cash_approved);
					stmt.setDouble(col++, tran.db.amount_cash_final     == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                 : tran.db.amount_cash_final);
					stmt.setString(col++, tran.db.gmt_date_time);
					stmt.setString(col++, tran.db.time_local);
					stmt.setString(col++, tran.db.date_local);
					stmt.setString(col++, tran.db.expiry_date);
					stmt.setString(col++, tran.db.merchant_type);
					stmt.setString(col++, tran.db.pos_entry_mode);
					stmt.setString(col++, tran.db.pos_condition_code);
					stmt.setString(col++, tran.db.pos_data_code);
					stmt.setString(col++, tran.db.pos_pin_capture_code);
					stmt.setString(col++, tran.db.auth_id_rsp_length);

					stmt.setDouble(col++, tran.db.fee_tran_original == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                             : tran.db.fee_tran_original);
					stmt.setDouble(col++, tran.db.fee_tran_net      == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                             : tran.db.fee_tran_net);
					stmt.setDouble(col++, tran.db.fee_tran_proc     == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                             : tran.db.fee_tran_proc);

					stmt.setString(col++, tran.db.acquiring_inst);
					stmt.setString(col++, tran.db.forwarding_inst);
					
					stmt.setString(col++, tran.db.desensitized_track2);

					stmt.setString(col++, tran.db.ret_ref_no);
					stmt.setString(col++, tran.db.auth_id_rsp);
					stmt.setString(col++, tran.db.rsp_code_req_rsp);
					stmt.setString(col++, tran.db.rsp_code_rev);
					stmt.setString(col++, tran.db.service_restriction_code);
					stmt.setString(col++, tran.db.card_acceptor_term_id);
					stmt.setString(col++, tran.db.card_acceptor_id_code);
					stmt.setString(col++, tran.db.card_acceptor_name_loc);
					stmt.setString(col++, tran.db.additional_rsp_data);
					stmt.setString(col++, tran.db.currency_code_tran);
					stmt.setString(col++, tran.db.auth_life_cycle);
					stmt.setString(col++, tran.db.authorizing_inst);
					stmt.setString(col++, tran.db.extended_payment_code);
					stmt.setString(col++, tran.db.payee);
					stmt.setString(col++, tran.db.receiving_inst);
					stmt.setString(col++, tran.db.account_id_1);
					stmt.setString(col++, tran.db.account_id_2);
					stmt.setString(col++, tran.db.pos_data);
					stmt.setString(col++, tran.db.auth_reason);
					stmt.setString(col++, tran.db.auth_type);
					stmt.setString(col++, tran.db.service_station_data);
					stmt.setString(col++, tran.db.check_data);
					stmt.setString(col++, tran.db.msg_reason_code_req_in);
					stmt.setString(col++, tran.db.msg_reason_code_req_out);
					stmt.setString(col++, tran.db.msg_reason_code_rev);
					stmt.setString(col++, tran.db.msg_reason_code_adv);
					stmt.setString(col++, tran.db.card_seq_nr);

					// -1 means there is no original transaction.
					if (tran.mem.source_node_original_tran_nr == -1)
					{
						// Any value other than -1, including 0, is bound as given.
						stmt.setNull(col++, Types.INTEGER); 
					}
					else
					{
						stmt.setLong(col++, tran.mem.source_node_original_tran_nr);
					}

					stmt.setString(col++, tran.db.sink_node_acquiring_inst);
					stmt.setString(col++, tran.db.sink_node_forwarding_inst);

					stmt.setString(col++, tran.db.sink_node_card_acceptor_id);
					stmt.setString(col++, tran.db.source_node_original_node);
					stmt.setString(col++, tran.db.source_node_original_key);

					stmt.setTimestamp(col++, tran.db.in_req);
					stmt.setTimestamp(col++, tran.db.in_req_rsp);
					stmt.setTimestamp(col++, tran.db.in_cmp);
					stmt.setTimestamp(col++, tran.db.in_cmp_rsp);
					stmt.setTimestamp(col++, tran.db.in_adv);
					stmt.setTimestamp(col++, tran.db.in_adv_rsp);
					stmt.setTimestamp(col++, tran.db.in_rev);
					stmt.setTimestamp(col++, tran.db.in_rev_rsp);
					stmt.setTimestamp(col++, tran.db.in_recon_adv);
					stmt.setTimestamp(col++, tran.db.in_recon_adv_rsp);
					stmt.setTimestamp(col++, tran.db.in_activ_adv);
					stmt.setTimestamp(col++, tran.db.in_activ_adv_rsp); 
					stmt.setTimestamp(col++, tran.db.in_notify_adv_rsp);

					stmt.setTimestamp(col++, tran.db.out_req);
					stmt.setTimestamp(col++, tran.db.out_req_rsp);
					stmt.setTimestamp(col++, tran.db.out_cmp);
					stmt.setTimestamp(col++, tran.db.out_cmp_rsp);
					stmt.setTimestamp(col++, tran.db.out_adv);
					stmt.setTimestamp(col++, tran.db.out_adv_rsp);
					stmt.setTimestamp(col++, tran.db.out_rev);
					stmt.setTimestamp(col++, tran.db.out_rev_rsp);
					stmt.setTimestamp(col++, tran.db.out_recon_adv);
					stmt.setTimestamp(col++, tran.db.out_recon_adv_rsp);
					stmt.setTimestamp(col++, tran.db.out_activ_adv); 
					stmt.setTimestamp(col++, tran.db.out_activ_adv_rsp);
					stmt.setTimestamp(col++, tran.db.out_notify_adv);

					stmt.setString(col++, tran.db.desensitized_track1);
					stmt.setInt   (col++, tran.db.source_node_batch);
					// Batch-exception booleans are sent as 1 for true and 0 for false, here and in
					// update.
					stmt.setInt   (col++, (tran.db.source_node_batch_exception)? 1 : 0);
					stmt.setString(col++, tran.db.source_node_date_settlement);
					stmt.setInt   (col++, tran.db.sink_node_batch);
					stmt.setInt   (col++, (tran.db.sink_node_batch_exception)? 1 : 0);
					stmt.setString(col++, tran.db.sink_node_date_settlement);

					stmt.setDouble(col++, tran.db.source_node_amount_impact == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                     : tran.db.source_node_amount_impact);
					stmt.setDouble(col++, tran.db.sink_node_amount_impact   == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                     : tran.db.sink_node_amount_impact);
					stmt.setDouble(col++, tran.db.amount_tran_impact        == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                     : tran.db.amount_tran_impact);

					stmt.setString(col++, tran.db.orig_auth_date_settle_req);
					stmt.setString(col++, tran.db.orig_auth_date_settle_rsp);
					stmt.setString(col++, tran.db.issuer_network_id);
					stmt.setString(col++, tran.db.ucaf_data_req);
					stmt.setString(col++, tran.db.extended_tran_type);
					stmt.setString(col++, tran.db.from_account_type_qualifier);
					stmt.setString(col++, tran.db.to_account_type_qualifier);
					stmt.setString(col++, tran.db.acquirer_network_id);

					stmt.setTimestamp(col++, tran.db.source_node_batch_settlement_date);
					stmt.setTimestamp(col++, tran.db.sink_node_batch_settlement_date);

					stmt.setString(col++, tran.db.terminal_owner);
					stmt.setString(col++, tran.db.pos_geographic_data);
					stmt.setString(col++, tran.db.sponsor_bank);
					stmt.setString(col++, tran.db.address_verification_data);
					stmt.setString(col++, tran.db.address_verification_result);

					stmt.setString(col++, tran.db.bank_details);

					stmt.setString(col++, tran.db.card_verification_result);

					stmt.setString(col++, tran.db.sink_node_conversion_rate);
					stmt.setString(col++, tran.db.sink_node_date_conversion);
					stmt.setString(col++, tran.db.sink_node_original_data);
					stmt.setString(col++, tran.db.sink_node_echo_data);
					stmt.setString(col++, tran.db.control_node);

					stmt.setDouble(col++, tran.db.sink_node_amount_requested == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                      : tran.db.sink_node_amount_requested);
					stmt.setDouble(col++, tran.db.sink_node_amount_approved  == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                      : tran.db.sink_node_amount_approved);
					stmt.setDouble(col++, tran.db.sink_node_amount_final     == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                      : tran.db.sink_node_amount_final);
					stmt.setDouble(col++, tran.db.sink_node_cash_requested   == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_cash_requested);
					stmt.setDouble(col++, tran.db.sink_node_cash_approved    == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_cash_approved);
					stmt.setDouble(col++, tran.db.sink_node_cash_final       == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_cash_final);
					stmt.setDouble(col++, tran.db.sink_node_fee_original     == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_fee_original);
					stmt.setDouble(col++, tran.db.sink_node_fee_net          == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_fee_net);
					stmt.setDouble(col++, tran.db.sink_node_fee_proc         == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_fee_proc);

					// Both branches bind exactly four parameters, so col stays aligned with the
					// procedure signature whichever path runs.
					if (tran.db.abort_time != null)
					{
						stmt.setTimestamp(col++, tran.db.abort_time);
						stmt.setInt(col++, tran.db.abort_reason);
						stmt.setInt(col++, tran.db.abort_state);
						stmt.setString(col++, tran.db.abort_rsp_code);
					}
					else
					{
						// Note this means that when an abort time is not
						// set, the other 3 fields' values are irrelevant.
						stmt.setNull(col++, Types.TIMESTAMP); 
						stmt.setNull(col++, Types.INTEGER);
						stmt.setNull(col++, Types.INTEGER);
						stmt.setNull(col++, Types.VARCHAR); 
					}

					stmt.setString(col++, tran.db.file_update_code);
					stmt.setString(col++, tran.db.file_update_name);
					stmt.setString(col++, tran.db.record_id);
					stmt.setString(col++, tran.db.payee_name_and_address);
					stmt.setString(col++, tran.db.payer_account);
					stmt.setString(col++, tran.db.icc_data_req);
					stmt.setString(col++, tran.getResponseIccDataString());
					stmt.setString(col++, tran.db.structured_data_req);  
					stmt.setString(col++, tran.db.structured_data_rsp);  

					// pan encryption.
					stmt.setString(col++, encrypted_pan);
					stmt.setString(col++, pan_reference);
					
					String customer_id = tran.getCustomerId();
					if (customer_id != null)
					{
						// A non-null customer id is resized to 25 characters before binding; a
						// null id is bound as null.
						customer_id = Convert.resize (customer_id, 25, ' ', true);
					}				
					stmt.setString(col++, customer_id);
					
					// The insert procedure returns a row whose first column is the previous
					// transaction number linked to this one. When no row comes back, tran_nr_prev
					// keeps its earlier value.
					rs = stmt.executeQuery();
					if (rs.next())
					{
						tran.db.tran_nr_prev 		= rs.getLong (1);

						// This uses the same normalisation as get. Example: with tran_nr 700, a
						// returned 700 or 0 becomes -1, and 650 is kept.
						if ((tran.db.tran_nr_prev == 0) || (tran.db.tran_nr_prev == tran.db.tran_nr ))
						{
							tran.db.tran_nr_prev = -1;
						}
					}

					JdbcUtils.commitAndClose(cn, stmt, rs);

					// The tran is marked inserted only after commitAndClose succeeds. If the
					// commit throws, the catch skips this line and the tran stays unmarked for the
					// retry.
					tran.markAsInserted();
				}		
				catch (SQLException sql)
				{
					r_mgr.handleException (sql);
				}
				finally
				{
					JdbcUtils.cleanup (cn, stmt, rs);
				}
			}
		}
		finally
		{
			PerfMonManager.exitMethod ("TranDb.insert");
		}
	}
	

	/**
	 * Runs tm_tranview_prepare_next with retries and takes no lock. For that reason getNextTranNr
	 * calls it after leaving its synchronized block, and the constructor calls it before any
	 * numbers are handed out.
	 */
	private void prepareNextTableAndViews () throws SQLException
	{
		long start_time = System.currentTimeMillis();

		try
		{
			Connection cn            = null;
			PreparedStatement stmt   = null;
			TranMgrJdbcQueryRetryManager r_mgr = new TranMgrJdbcQueryRetryManager (SystemProperties.getTranDBQueryRetryCount());
			
			while (r_mgr.shouldAttemptProcessing())
			{
				try
				{
					cn = JdbcUtils.getConnection();
					stmt = cn.prepareCall ("{call tm_tranview_prepare_next}");
					stmt.execute();

					JdbcUtils.commitAndClose(cn, stmt);
				}		
				catch (SQLException sql)
				{
					r_mgr.handleException (sql);
				}
				finally
				{
					JdbcUtils.cleanup (cn, stmt);
				}
			}
		}
		finally
		{
			// The event is recorded in finally, so the elapsed milliseconds are logged even when
			// preparing fails.
			long processing_time = System.currentTimeMillis() - start_time;
		
			String[] detail_array = { String.valueOf (processing_time) } ;
			EventRecorder.recordEvent(new TranmgrTranViewPrepareNext (detail_array));
		}
	}

	
	/**
	 * The method is synchronized and is only ever called from getNextTranNr's synchronized block.
	 * No number is handed out while the switch and range reset are in progress.
	 */
	private synchronized 
		void switchToNextTable() throws SQLException
	{
		long start_time = System.currentTimeMillis();

		long local_min_tran_nr_for_table = 0;
		long local_max_tran_nr_for_table = 0;
		long local_tran_nr_to_refresh_current_tm_trans_views = 0;
	
		try
		{
			Connection cn                = null;
			PreparedStatement stmt       = null;
			ResultSet rs                 = null;
			TranMgrJdbcQueryRetryManager r_mgr = new TranMgrJdbcQueryRetryManager (SystemProperties.getTranDBQueryRetryCount());
			
			while (r_mgr.shouldAttemptProcessing())
			{
				try
				{
					cn = JdbcUtils.getConnection();
					stmt = cn.prepareCall ("{call tm_tranview_switch_to_next}");
					rs = stmt.executeQuery();
					
					// As in initTranTableInfo, a missing row is reported as XSoftwareFailure,
					// because the new range cannot be set without it.
					if (rs == null || !rs.next())
					{
						throw new XSoftwareFailure("Stored proc tm_tranview_switch_to_next, did not return an expected resultset.");						
					}
					// The row carries the new table's minimum, maximum and refresh point, in that
					// order.
					local_min_tran_nr_for_table = rs.getLong(1);
					local_max_tran_nr_for_table = rs.getLong(2);
					local_tran_nr_to_refresh_current_tm_trans_views = rs.getLong(3);

					// The first number of the new table becomes the next one handed out. Example:
					// a returned range of 2001 to 3000 makes the calling getNextTranNr return
					// 2001.
					next_tran_nr = local_min_tran_nr_for_table;

					JdbcUtils.commitAndClose(cn, stmt, rs);
				}		
				catch (SQLException sql)
				{
					r_mgr.handleException (sql);
				}
				finally
				{
					JdbcUtils.cleanup (cn, stmt, rs);
				}
			}

			// The new bounds and refresh point take effect only after the loop.
			// shouldSwitchToNextTable then compares against the new maximum.
			setTranNrRange(local_min_tran_nr_for_table, local_max_tran_nr_for_table, local_tran_nr_to_refresh_current_tm_trans_views);
		}
		finally
		{
			long processing_time = System.currentTimeMillis() - start_time;
		
			// The event logs the new bounds and the elapsed time. If no row was read, the bounds
			// in the event are still 0.
			String[] detail_array = { String.valueOf (local_min_tran_nr_for_table),
								      String.valueOf (local_max_tran_nr_for_table),
								      String.valueOf (processing_time) } ;
			EventRecorder.recordEvent(new TranmgrTranViewTableSwitch (detail_array));
		}
	}


	/**
	 * Update the transaction in the database.
	 */
	public void update (Tran tran) throws SQLException
	{
		try
		{
			PerfMonManager.enterMethod ("TranDb.update");
			// As in insert, the data-extension hook runs once, before the retry loop.
			tran.sdh.processBeforeStoring(); // data extensions.

			Connection cn          = null;
			PreparedStatement stmt = null;
			TranMgrJdbcQueryRetryManager r_mgr = new TranMgrJdbcQueryRetryManager (SystemProperties.getTranDBQueryRetryCount());

			while (r_mgr.shouldAttemptProcessing())
			{
				int col = 1;

				try
				{
					cn = JdbcUtils.getConnection();
					// The 116 must equal the setter calls below and the signature of
					// tm_tran_update_all. This list is narrower than insert's: it passes no pan,
					// encrypted pan, pan reference or customer id.
					stmt = prepareStoredProc (cn, "tm_tran_update_all", 116);
					// tran_nr comes first and state second, as in insert. Every other value
					// follows the update procedure's own order.
					stmt.setLong(col++, tran.db.tran_nr);
					stmt.setInt(col++, tran.db.state);
					
					stmt.setInt(col++, tran.db.stand_in);
					// Only approved and final values are sent for the source node and the
					// transaction amounts. The requested values set at insert are not passed
					// again, while all nine sink-node values are.
					stmt.setDouble(col++, tran.db.source_node_amount_approved  == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                        : tran.db.source_node_amount_approved);
					stmt.setDouble(col++, tran.db.source_node_amount_final     == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                        : tran.db.source_node_amount_final);
					stmt.setDouble(col++, tran.db.source_node_cash_approved    == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                        : tran.db.source_node_cash_approved);
					stmt.setDouble(col++, tran.db.source_node_cash_final       == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                        : tran.db.source_node_cash_final);
					stmt.setDouble(col++, tran.db.source_node_fee_original     == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                        : tran.db.source_node_fee_original);
					stmt.setDouble(col++, tran.db.source_node_fee_net          == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                        : tran.db.source_node_fee_net);
					stmt.setDouble(col++, tran.db.source_node_fee_proc         == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                        : tran.db.source_node_fee_proc);

					stmt.setString(col++, tran.db.sink_node_rev_sys_trace);
					stmt.setString(col++, tran.db.sink_node_adv_sys_trace);
										
					stmt.setDouble(col++, tran.db.sink_node_amount_requested == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                      : tran.db.sink_node_amount_requested);
					stmt.setDouble(col++, tran.db.sink_node_amount_approved  == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                      : tran.db.sink_node_amount_approved);
					stmt.setDouble(col++, tran.db.sink_node_amount_final     == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                      : tran.db.sink_node_amount_final);
					stmt.setDouble(col++, tran.db.sink_node_cash_requested   == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_cash_requested);
					stmt.setDouble(col++, tran.db.sink_node_cash_approved    == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_cash_approved);
					stmt.setDouble(col++, tran.db.sink_node_cash_final       == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_cash_final);
					stmt.setDouble(col++, tran.db.sink_node_fee_original     == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_fee_original);
					stmt.setDouble(col++, tran.db.sink_node_fee_net          == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_fee_net);
					stmt.setDouble(col++, tran.db.sink_node_fee_proc         == java.lang.Double.MIN_VALUE? 0.0d
					                                                                                      : tran.db.sink_node_fee_proc);
					stmt.setString(col++, tran.db.sink_node_currency_code);
					stmt.setString(col++, tran.db.sink_node_conversion_rate);
					stmt.setString(col++, tran.db.sink_node_date_conversion);
					stmt.setString(col++, tran.db.sink_node_retention_data);
					stmt.setString(col++, tran.db.sink_node_original_data);
					stmt.setString(col++, tran.db.sink_node_echo_data);

					stmt.setString(col++, tran.db.from_account);
					stmt.setString(col++, tran.db.to_account);
					
					stmt.setDouble(col++, tran.db.amount_tran_approved == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                : tran.db.amount_tran_approved);
					
					stmt.setDouble(col++, tran.db.amount_tran_final    == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                : tran.db.amount_tran_final);
					
					stmt.setDouble(col++, tran.db.amount_cash_approved == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                : tran.db.amount_cash_approved);
					stmt.setDouble(col++, tran.db.amount_cash_final    == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                : tran.db.amount_cash_final);

					stmt.setDouble(col++, tran.db.fee_tran_original == java.lang.Double.MIN_VALUE? 0.0d
					                                                                             : tran.db.fee_tran_original);

					stmt.setDouble(col++, tran.db.fee_tran_net      == java.lang.Double.MIN_VALUE? 0.0d
					                                                                             : tran.db.fee_tran_net);
					stmt.setDouble(col++, tran.db.fee_tran_proc     == java.lang.Double.MIN_VALUE? 0.0d
					                                                                             : tran.db.fee_tran_proc);
					stmt.setString(col++, tran.db.authorizing_inst);
					stmt.setString(col++, tran.db.auth_id_rsp);
					stmt.setString(col++, tran.db.rsp_code_req_rsp);
					stmt.setString(col++, tran.db.rsp_code_cmp);
					stmt.setString(col++, tran.db.rsp_code_rev);
					stmt.setString(col++, tran.db.additional_rsp_data);
					stmt.setString(col++, tran.db.auth_reason);
					stmt.setString(col++, tran.db.auth_type);
					
					stmt.setString(col++, tran.db.account_id_1);
					stmt.setString(col++, tran.db.account_id_2);

					stmt.setString(col++, tran.db.msg_reason_code_rev);
					stmt.setString(col++, tran.db.msg_reason_code_adv);

					stmt.setString(col++, tran.db.address_verification_result);

					stmt.setString(col++, tran.db.sink_node_acquiring_inst);
					stmt.setString(col++, tran.db.sink_node_forwarding_inst);

					stmt.setString(col++, tran.db.sink_node_card_acceptor_id);
					
					stmt.setString(col++, tran.db.file_update_code);
					stmt.setString(col++, tran.db.file_update_name);
					// The response ICC data is taken through the tran's accessor, the same one
					// insert uses, rather than from a tran.db field.
					stmt.setString(col++, tran.getResponseIccDataString());
					stmt.setString(col++, tran.db.structured_data_req);  
					stmt.setString(col++, tran.db.structured_data_rsp);  

					stmt.setString(col++, tran.db.source_node_original_node);
					stmt.setString(col++, tran.db.source_node_original_key);
					stmt.setString(col++, tran.db.card_verification_result);
					stmt.setString(col++, tran.db.secure_3d_result);

					stmt.setString(col++, tran.db.source_node_echo_data);


					stmt.setTimestamp(col++, tran.db.in_req);
					stmt.setTimestamp(col++, tran.db.in_req_rsp);
					stmt.setTimestamp(col++, tran.db.in_cmp);
					stmt.setTimestamp(col++, tran.db.in_cmp_rsp);
					stmt.setTimestamp(col++, tran.db.in_adv);
					stmt.setTimestamp(col++, tran.db.in_adv_rsp);
					stmt.setTimestamp(col++, tran.db.in_rev);
					stmt.setTimestamp(col++, tran.db.in_rev_rsp);
					stmt.setTimestamp(col++, tran.db.in_recon_adv);
					stmt.setTimestamp(col++, tran.db.in_recon_adv_rsp);
					stmt.setTimestamp(col++, tran.db.in_activ_adv);
					stmt.setTimestamp(col++, tran.db.in_activ_adv_rsp);
					stmt.setTimestamp(col++, tran.db.in_notify_adv_rsp);

					stmt.setTimestamp(col++, tran.db.out_req);
					stmt.setTimestamp(col++, tran.db.out_req_rsp);
					stmt.setTimestamp(col++, tran.db.out_cmp);
					stmt.setTimestamp(col++, tran.db.out_cmp_rsp);
					stmt.setTimestamp(col++, tran.db.out_adv);
					stmt.setTimestamp(col++, tran.db.out_adv_rsp);
					stmt.setTimestamp(col++, tran.db.out_rev);
					stmt.setTimestamp(col++, tran.db.out_rev_rsp);
					stmt.setTimestamp(col++, tran.db.out_recon_adv);
					stmt.setTimestamp(col++, tran.db.out_recon_adv_rsp);
					stmt.setTimestamp(col++, tran.db.out_activ_adv); 
					stmt.setTimestamp(col++, tran.db.out_activ_adv_rsp);
					stmt.setTimestamp(col++, tran.db.out_notify_adv);

						
					// As in insert, each branch binds exactly four parameters so the later
					// positions stay aligned.
					if (tran.db.abort_time != null)
					{
						stmt.setTimestamp(col++, tran.db.abort_time);
						stmt.setInt(col++, tran.db.abort_reason);
						stmt.setInt(col++, tran.db.abort_state);
						stmt.setString(col++, tran.db.abort_rsp_code);
					}
					else
					{
						// Note this means that when an abort time is not
						// set, the other 3 fields' values are irrelevant.
						stmt.setNull(col++, Types.TIMESTAMP); 
						stmt.setNull(col++, Types.INTEGER);
						stmt.setNull(col++, Types.INTEGER);
						stmt.setNull(col++, Types.VARCHAR); 
					}

					
					stmt.setString(col++, tran.db.desensitized_track1);
					stmt.setInt   (col++, tran.db.source_node_settlement_entity);
					stmt.setInt   (col++, tran.db.source_node_batch);
					stmt.setInt   (col++, (tran.db.source_node_batch_exception)? 1 : 0);
					stmt.setString(col++, tran.db.source_node_date_settlement);
					
					stmt.setInt   (col++, tran.db.sink_node_settlement_entity);
					stmt.setInt   (col++, tran.db.sink_node_batch);
					stmt.setInt   (col++, (tran.db.sink_node_batch_exception)? 1 : 0);
					stmt.setString(col++, tran.db.sink_node_date_settlement);

					// The impact values use the same Double.MIN_VALUE to 0.0 rule as the other
					// amounts.
					stmt.setDouble(col++, tran.db.source_node_amount_impact == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                     : tran.db.source_node_amount_impact);
					stmt.setDouble(col++, tran.db.sink_node_amount_impact   == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                     : tran.db.sink_node_amount_impact);
					stmt.setDouble(col++, tran.db.amount_tran_impact        == java.lang.Double.MIN_VALUE? 0.0d 
					                                                                                     : tran.db.amount_tran_impact);
					stmt.setString(col++, tran.db.orig_auth_date_settle_req);
					stmt.setString(col++, tran.db.orig_auth_date_settle_rsp);
					stmt.setString(col++, tran.db.issuer_network_id);
					stmt.setString(col++, tran.db.ucaf_data_req);
					stmt.setString(col++, tran.db.extended_tran_type);
					stmt.setString(col++, tran.db.from_account_type_qualifier);
					stmt.setString(col++, tran.db.to_account_type_qualifier);
					stmt.setString(col++, tran.db.acquirer_network_id);
					stmt.setTimestamp(col++, tran.db.source_node_batch_settlement_date);
					stmt.setTimestamp(col++, tran.db.sink_node_batch_settlement_date);

					stmt.setString(col++, tran.db.control_node);
					stmt.setString(col++, tran.db.desensitized_track2);

					// execute is used rather than executeQuery because no result row is read back
					// after an update.
					stmt.execute ();
					JdbcUtils.commitAndClose(cn, stmt);
				}		
				catch (SQLException sql)
				{
					r_mgr.handleException (sql);
				}
				finally
				{
					JdbcUtils.cleanup (cn, stmt);
				}
			}
		}
		finally
		{
			PerfMonManager.exitMethod ("TranDb.update");
		}
	}

	/**
	 * Publishes how much of the current table's range is used, as a whole percentage. Example: min
	 * 1000, max 2000 and next 1250 give 100 * 250 / 1000 = 25. The integer division drops any
	 * fraction, so 1259 also gives 25.
	 */
	private void updatePercentageTmTransUsed ()
	{
		long current_time = System.currentTimeMillis();  // Update at most once every 100 ms.
		if (current_time - prev_perfmon_update_time < 100)
			return;
		
		prev_perfmon_update_time = current_time;

		int percent_used = 0;
		// The multiply is done in long arithmetic, before the division, so that whole-percent
		// precision is kept instead of dividing first and getting 0.
		long numerator = (100 * (next_tran_nr - min_tran_nr_for_table));
		long denominator = (max_tran_nr_for_table - min_tran_nr_for_table);
		// A zero or negative span, as when min equals max, publishes 0 instead of dividing by
		// zero.
		if (denominator > 0)
			percent_used = (int) (numerator / denominator);
		
		PerfMonManager.updatePercentageTmTransUsed (percent_used);
	}
	
	/**
	 * Returns true only once next_tran_nr has gone past the table maximum, so the maximum itself
	 * is still handed out from the current table. Example: with max 2000, next 2000 gives false
	 * and 2001 gives true.
	 */
	private synchronized 
	boolean shouldSwitchToNextTable ()
	{
		if (next_tran_nr <= max_tran_nr_for_table)
			return false;
		else
			return true;
	}

	
	/**
	 * Builds a new Tran holding only the number and fills it through reloadTran. reloadTran throws
	 * XTmTranNotFound when no row matches and runs mem.init(false) itself.
	 */
	public Tran getWithSinkNodeKey (long tran_nr) throws XTmTranNotFound, SQLException, Exception
	{
		try
		{
			PerfMonManager.enterMethod ("TranDb.getWithSinkNodeKey");							  	

			Tran new_tran = new Tran();
			new_tran.db.tran_nr = tran_nr;
		
			reloadTran(new_tran);

			return new_tran;
		}
		finally
		{
			PerfMonManager.exitMethod ("TranDb.getWithSinkNodeKey");
		}
	}

	
	/**
	 * The tran's own sink node decides when it is set; otherwise the global sink node manager's
	 * setting applies.
	 */
	private boolean shouldEncryptSensitiveData(Tran tran)
	{
		return ((tran.mem.sink_node != null && (tran.mem.sink_node.shouldDesensitizeData())) || 
				(tran.mem.sink_node == null && Config.sink_node_mgr.shouldDesensitizeData()));
	}

	// Reserves the next transaction number, switching to the next table
	// when the current one is used up.
	public long getNextTranNr () throws SQLException
	{
		// Returned value: the number taken from next_tran_nr inside the lock. It stays -1 only if
		// the lock block throws before assigning it.
		long current_tran_nr = -1;
		boolean should_prepare_next = false;
		
		// The switch check, a possible switch, the prepare check and the increment all happen
		// under this one lock. Two callers therefore never receive the same number.
		synchronized (this) 
		{
			// When a switch happens, the prepare check is skipped for this call. The new table's
			// refresh point is checked from the next call onward.
			if (shouldSwitchToNextTable())
				switchToNextTable();
			else if (shouldPrepareNextTable())
				should_prepare_next = true;
	
			
			// Example: with next_tran_nr 1500, this call returns 1500 and leaves 1501 for the next
			// caller.
			current_tran_nr = next_tran_nr;
			next_tran_nr ++;
		}

		// Preparing runs outside the lock so other callers are not held while the procedure
		// executes. shouldPrepareNextTable has already moved the refresh point, so only this
		// caller prepares for this table.
		if (should_prepare_next)
		{	
			prepareNextTableAndViews();
		}
		
		// Called on every number handed out; the 100 ms throttle keeps this from reaching the perf
		// monitor on each call.
		updatePercentageTmTransUsed ();
		return current_tran_nr;
	}

	
	/**
	 * The comparison is strict. With a refresh point of 1800, next 1800 gives false. 1801 gives
	 * true and raises the point to the table maximum, for example 2000. Later calls then stay
	 * false until switchToNextTable sets a new point.
	 */
	private synchronized
	boolean shouldPrepareNextTable()
	{
		// Once past the refresh point, move it to the end of the table so
		// the next table is prepared only once.
		if (next_tran_nr > tran_nr_to_refresh_current_tm_trans_views)
		{
			tran_nr_to_refresh_current_tm_trans_views = max_tran_nr_for_table;
			return true;
		}
		else
		{
			return false;
		}
	}

	
	/**
	 * Checks whether a transaction with the same source node and source
	 * node key is already in the database.
	 */
	public boolean isPresent (Tran tran) throws Exception
	{
		try
		{
			// The perf-monitor name used here is "TranDb.present", not the method name.
			PerfMonManager.enterMethod ("TranDb.present");
			String source_node_name        = tran.db.source_node;
			String source_node_switch_key  = tran.db.source_node_key;
			Connection cn                  = null;
			ResultSet rs                   = null;
			PreparedStatement stmt         = null;
			boolean is_present             = false;

			TranMgrJdbcQueryRetryManager r_mgr = new TranMgrJdbcQueryRetryManager (SystemProperties.getTranDBQueryRetryCount());
			while (r_mgr.shouldAttemptProcessing())
			{
				try
				{
					cn = JdbcUtils.getConnection();
					// This builds the same call form that prepareStoredProc would produce for two
					// parameters.
					stmt = cn.prepareCall (CALL_PREFIX +
										   "tm_tran_present" +
										   "(?,?" +
										   CALL_SUFFIX);
					stmt.setString(1, source_node_name);
					stmt.setString(2, source_node_switch_key);
					rs = stmt.executeQuery();

					// Presence means the procedure returned at least one row; none of its columns
					// are read.
					is_present = rs.next();

					JdbcUtils.commitAndClose(cn, stmt);
				}		
				catch (SQLException sql)
				{
					r_mgr.handleException (sql);
				}
				finally
				{
					JdbcUtils.cleanup (cn, stmt);
				}
			}
			// If the loop ends without a successful attempt, is_present is still false and false
			// is returned.
			return is_present;
		}
		finally
		{
			PerfMonManager.exitMethod ("TranDb.present");
		}
	}
	

	/**
	 * Loads, through get, the row that tm_tran_get_furthest_next_tran returns for tran_nr, and
	 * throws XTmTranNotFound when it returns none. Unlike the other lookups, it makes no
	 * PerfMonManager calls.
	 */
	public Tran getFurthestNextTran (long tran_nr) throws XTmTranNotFound, SQLException, Exception
	{
		Tran tran                              = new Tran();
		Connection cn                          = null;
		PreparedStatement stored_proc_stmt     = null;
		ResultSet rs                           = null;

		TranMgrJdbcQueryRetryManager r_mgr = new TranMgrJdbcQueryRetryManager (SystemProperties.getTranDBQueryRetryCount());
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();

				stored_proc_stmt = cn.prepareCall ("{call tm_tran_get_furthest_next_tran (?)}");

				stored_proc_stmt.setLong (1, tran_nr);
				stored_proc_stmt.execute();

				rs = stored_proc_stmt.getResultSet();

				// Only the first returned row is mapped. An empty result throws from inside the
				// attempt, before commitAndClose, and cleanup in finally still runs.
				if (rs.next())
				{
					get (tran, rs);
				}
				else
				{
					throw new XTmTranNotFound (tran_nr);
				}

				JdbcUtils.commitAndClose (cn, stored_proc_stmt, rs);
			}
			catch (SQLException sql)
			{
				r_mgr.handleException (sql);
			}
			finally
			{
				JdbcUtils.cleanup (cn, stored_proc_stmt, rs);
			}
		}
		// The in-memory part is initialised after the db fields are loaded, as in the other
		// lookups.
		tran.mem.init (false);
		
		return tran;
	}

	
	

	
   /**
    * Gets a transaction using its transaction number.
    * @param tran - old tran object to overwrite the db portion
    *        of with the newly fetched db data from the database.
    * @throws SQLException - 
    * If a database access error occurs.
    */
   public void reloadTran (Tran tran) throws XTmTranNotFound, SQLException, Exception
   {
      // Only tran.db.tran_nr is read from the passed tran as the lookup key, so it must be set
      // before the call. All other db fields are replaced by get.
      Connection             cn = null;
      PreparedStatement stmt    = null;
      ResultSet                rs = null;

      TranMgrJdbcQueryRetryManager r_mgr = new TranMgrJdbcQueryRetryManager (SystemProperties.getTranDBQueryRetryCount());
      while (r_mgr.shouldAttemptProcessing())
      {
    	  try
    	  {
    		  cn = JdbcUtils.getConnection();
    		  stmt = cn.prepareCall ("{call tm_tran_get_with_tran_nr (?)}");
    		  stmt.setLong (1, tran.db.tran_nr);
    		  stmt.execute();

    		  rs = stmt.getResultSet();

    		  if (rs.next())
    		  {
    			  // (tran GETS MODIFIED TOO!)
    			  get (tran, rs);
    		  }
    		  else
    		  {
    			  // With no matching row, XTmTranNotFound carries the number that was looked up,
    			  // and the tran's db fields are left as they were.
    			  throw new XTmTranNotFound (tran.db.tran_nr);
    		  }

    		  JdbcUtils.commitAndClose (cn, stmt, rs);
   		  }
    	  catch (SQLException sql)
    	  {
    		  r_mgr.handleException(sql);
    	  }
    	  finally
    	  {
    		  JdbcUtils.cleanup(cn, stmt, rs);
    	  }
      }
      
      // The in-memory part is reset after the db fields are reloaded, the same as in
      // getWithSourceNodeKey and getFurthestNextTran.
      tran.mem.init (false);
   }
}
