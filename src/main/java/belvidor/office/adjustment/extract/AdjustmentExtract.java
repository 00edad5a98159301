/*
 * Selects adjustment-related transactions from post_tran and post_tran_cust and passes each one,
 * with routing and structured-data details added, to the adjustment_extract_insert_tran stored
 * procedure. getSelectStatement builds the query whose rows arrive in processExtractedTransaction,
 * which copies a row into an ExtractedTransaction and hands it to writeRecord. writeRecord finds
 * the routing node through getNetworkInfo, derives a role and a message type id from the
 * transaction type fields, and parses the AdjustmentComponent XML out of the request's structured
 * data. It then binds everything by position to the procedure call. All database work uses one
 * static connection, which init opens and done releases, so init must run before any row is
 * processed.
 */
package belvidor.office.adjustment.extract;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.office.OfficeLib;
import belvidor.office.adjustment.xml.AdjustmentComponent.AdjustmentComponent;
import belvidor.office.adjustment.xml.AdjustmentComponent.ObjectFactory;
import belvidor.office.extract.AExtractEnhanced;
import belvidor.office.extract.ExtractResult;
import belvidor.office.extract.IExtractInfo;

/**
 * Every instance shares the static connection, so init on a second instance replaces the
 * connection the first one uses, and done on either instance releases it for both.
 */
public class AdjustmentExtract extends AExtractEnhanced {
	/**
	 * Set by init and released by done; writeRecord and getNetworkInfo call prepareStatement on
	 * it, so using them before init throws a NullPointerException.
	 */
	private static Connection connection = null;

	/**
	 * Set by init when the first user parameter is "debug" in any letter case; it only adds
	 * console output of the query and of each extracted row.
	 */
	boolean debug = false;

	/**
	 * Only getRole reads this value, for extended types 4105, 4106, 4107, 4112 and 4113, where an
	 * exact match with the message type gives role 1.
	 */
	public static final String ISSUER_ADMIN_ADVICE_MSG_TYPE_STRING = "0622";

	/**
	 * Stored in ExtractedTransaction.prev_post_tran_id when the column is SQL NULL and tested by
	 * prevPostTranIDIsNull, so a stored id of -1 would also read as null.
	 */
	static final int _POST_TRAN_ID_NULL_INDICATOR = -1;

	/**
	 * Returns null when the structured data has no AdjustmentComponent entry, otherwise the object
	 * ObjectFactory builds from that entry's XML; writeRecord checks for null before each use.
	 */
	private AdjustmentComponent getAdjustmentComponent(StructuredData struct_data) {
		AdjustmentComponent adj_comp = null;
		String xml_string = struct_data.get("AdjustmentComponent");
		if (xml_string != null)
			adj_comp = (AdjustmentComponent) ObjectFactory.createObjectFromString(xml_string);

		return adj_comp;
	}

	/**
	 * The four arguments are spliced into the SQL text as they are, with no separator added: the
	 * select prefix goes directly before the first column, the from prefix before
	 * adjustment_routing_info, the where prefix before the fixed condition, and the postfix at the
	 * very end. A non-empty prefix therefore has to carry its own trailing comma or AND.
	 */
	public String getSelectStatement(String component_select_prefix, String component_from_prefix, String component_where_prefix,
			String component_where_postfix) {

		// The column order is a contract: processExtractedTransaction reads post_tran_cust_id from
		// the first plugin column, and the ExtractedTransaction constructor reads the rest in
		// exactly this sequence, so adding, removing or reordering a column means changing both.
		String select = "SELECT " + component_select_prefix + "post_tran.post_tran_cust_id, " + "post_tran.post_tran_id, "
				+ "post_tran_cust.source_node_name, " + "post_tran.sink_node_name, " + "post_tran.datetime_tran_gmt, " + "post_tran.prev_post_tran_id, "
				+ "post_tran.extended_tran_type, " + "post_tran.message_type, " + "post_tran.structured_data_req, " + "post_tran_cust.pan, "
				+ "post_tran.tran_type, " + "post_tran.from_account_type, " + "post_tran.to_account_type, " + "post_tran.tran_amount_req, "
				+ "post_tran.settle_amount_req, " + "post_tran.system_trace_audit_nr, " + "post_tran.datetime_tran_local, " + "post_tran_cust.expiry_date, "
				+ "post_tran_cust.merchant_type, " + "post_tran_cust.card_seq_nr, " + "post_tran.message_reason_code, " + "post_tran.tran_tran_fee_req, "
				+ "post_tran.settle_tran_fee_req, " + "post_tran.acquiring_inst_id_code, " + "post_tran.retrieval_reference_nr, "
				+ "post_tran_cust.service_restriction_code , " + "post_tran_cust.terminal_id, " + "post_tran_cust.card_acceptor_id_code, "
				+ "post_tran_cust.card_acceptor_name_loc, " + "post_tran.tran_currency_code, " + "post_tran.settle_currency_code, " + "post_tran.tran_cash_req, "
				+ "post_tran_cust.pos_card_data_input_ability, " + "post_tran_cust.pos_cardholder_auth_ability, " + "post_tran_cust.pos_card_capture_ability, "
				+ "post_tran_cust.pos_operating_environment, " + "post_tran_cust.pos_cardholder_present, " + "post_tran_cust.pos_card_present, "
				+ "post_tran_cust.pos_card_data_input_mode, " + "post_tran_cust.pos_cardholder_auth_method, " + "post_tran_cust.pos_cardholder_auth_entity, "
				+ "post_tran_cust.pos_card_data_output_ability, " + "post_tran_cust.pos_terminal_output_ability, " + "post_tran_cust.pos_pin_capture_ability, "
				+ "post_tran_cust.pos_terminal_operator, " + "post_tran_cust.pos_terminal_type, " + "post_tran.acquirer_network_id, "
				+ "post_tran.online_system_id, " + "post_tran_cust.pan_encrypted, " + "post_tran_cust.pan_reference";
		// adjustment_routing_info has no join condition here; the WHERE clause ties it to
		// post_tran_cust through source_node_name. A transaction only comes back if its source
		// node has a routing row, and it comes back once for each routing row that matches.
		select += " FROM " + component_from_prefix + " adjustment_routing_info, post_tran\t" + "INNER JOIN post_tran_cust ON "
				+ "post_tran_cust.post_tran_cust_id = post_tran.post_tran_cust_id ";
		select += " WHERE " + component_where_prefix;

		// Picks tran type 93 rows whose extended type is 4100 through 4114, plus tran types 02 and
		// 22 with tran_belvidor_originated = 0. These are the values getRole and getMessageTypeId
		// map.
		select += " (((post_tran.tran_type = '93') " + "AND (post_tran.extended_tran_type IN "
				+ "('4100','4101','4102','4103','4104','4105','4106','4107','4108','4109','4110','4111','4112','4113','4114'))) " + "OR "
				+ "(post_tran.tran_type IN ('02','22') AND post_tran.tran_belvidor_originated=0)) " + "AND" + "(post_tran_cust.source_node_name = "
				+ "adjustment_routing_info.source_node) ";

		// Appended after the closing source-node comparison, so any condition it holds must begin
		// with its own connector, such as AND.
		select += component_where_postfix;

		// Prints only in debug mode; the returned string is the same either way.
		if (debug) {
			System.out.println("SELECT STATEMENT:");
			System.out.println(select);
		}
		return select;
	}

	/**
	 * Binds one extracted row to the stored procedure call and executes it. Every bind uses the
	 * running index i, so each optional group binds the same number of parameters on both of its
	 * branches. One bind too few or too many on one branch would shift every later value into the
	 * wrong procedure parameter.
	 */
	private void writeRecord(ExtractedTransaction extract_tran) throws XNetworkNameNotFound, SQLException {

		if (debug)
			System.out.println(extract_tran.toString());

		// Throws XNetworkNameNotFound before any statement is prepared when no routing row is
		// found, so no insert is attempted for that transaction and the exception propagates out
		// of processExtractedTransaction.
		NetworkInformation network_info = getNetworkInfo(extract_tran.source_node_name, extract_tran.sink_node_name);
		int role = getRole(extract_tran.extended_tran_type, extract_tran.message_type, extract_tran.tran_type);
		int message_type_id = getMessageTypeId(extract_tran.extended_tran_type, extract_tran.tran_type, extract_tran.message_type);

		// Created even when the request carries no structured data. In that case nothing is parsed
		// into it and adj_comp stays null, which sends each component-based bind below to its
		// null, 0 or fallback branch.
		StructuredData struct_data = new StructuredData();
		AdjustmentComponent adj_comp = null;
		if (extract_tran.structured_data_req != null) {
			struct_data.fromMsgString(extract_tran.structured_data_req);
			adj_comp = getAdjustmentComponent(struct_data);
		}

		// Released in the finally block even when a bind or the execution throws.
		PreparedStatement statement = null;
		int i = 1; // placeholder index
		try {
			// Prepared again for each record and owned by this call until
			// OfficeLib.cleanupStatement releases it.
			statement = connection.prepareStatement(SqlStatements.INSERT_SP_NAME);
			System.out.println(SqlStatements.INSERT_SP_NAME);

			statement.setInt(i++, extract_tran.post_tran_cust_id);
			// The second procedure parameter is always bound as an integer SQL NULL.
			statement.setNull(i++, java.sql.Types.INTEGER);
			statement.setInt(i++, role);
			// Comes from the routing lookup, not from the transaction's own source or sink node
			// name.
			statement.setString(i++, network_info.getNodeName());
			// The else branch binds SQL null when the DateTime yields no timestamp.
			if (extract_tran.datetime_tran_gmt.toSqlTimestamp() != null)
				statement.setTimestamp(i++, extract_tran.datetime_tran_gmt.toSqlTimestamp());
			else
				statement.setTimestamp(i++, null);
			// A NULL column is held as -1 in the row, so the sentinel is turned back into a real
			// SQL NULL here instead of being sent as -1.
			if (!extract_tran.prevPostTranIDIsNull())
				statement.setInt(i++, extract_tran.prev_post_tran_id);
			else
				statement.setNull(i++, java.sql.Types.INTEGER);
			statement.setInt(i++, message_type_id);
			// Original amounts are strings in the XML and are parsed with new Double, so a
			// non-numeric value throws NumberFormatException. The else branch binds four nulls to
			// match the four binds of the first branch.
			if ((adj_comp != null) && (adj_comp.getOriginalAmounts() != null)) {
				if (adj_comp.getOriginalAmounts().getTranAmount() != null)
					statement.setDouble(i++, new Double(adj_comp.getOriginalAmounts().getTranAmount()));
				else
					statement.setString(i++, null);
				if (adj_comp.getOriginalAmounts().getSettleAmount() != null)
					statement.setDouble(i++, new Double(adj_comp.getOriginalAmounts().getSettleAmount()));
				else
					statement.setString(i++, null);
				statement.setString(i++, adj_comp.getOriginalAmounts().getTranCurrencyCode());
				statement.setString(i++, adj_comp.getOriginalAmounts().getSettleCurrencyCode());
			} else {
				statement.setString(i++, null);
				statement.setString(i++, null);
				statement.setString(i++, null);
				statement.setString(i++, null);
			}
			// Binds two parameters either way: the partial amount and its currency code, or two
			// nulls.
			if ((adj_comp != null) && (adj_comp.getPartialAmounts() != null)) {
				if (adj_comp.getPartialAmounts().getAmount() != null)
					statement.setDouble(i++, new Double(adj_comp.getPartialAmounts().getAmount()));
				else
					statement.setString(i++, null);
				statement.setString(i++, adj_comp.getPartialAmounts().getCurrencyCode());
			} else {
				statement.setString(i++, null);
				statement.setString(i++, null);
			}
			// A missing retrieval document code is bound as 0, not NULL; a code that is present
			// but not numeric makes Integer.parseInt throw NumberFormatException.
			if ((adj_comp != null) && (adj_comp.getRetrievalDocumentCode() != null))
				statement.setInt(i++, Integer.parseInt(adj_comp.getRetrievalDocumentCode()));
			else
				statement.setInt(i++, 0);
			// Three reference numbers from the component, or three nulls when there is none.
			if (adj_comp != null) {
				statement.setString(i++, adj_comp.getAcquirerRefNr());
				statement.setString(i++, adj_comp.getIssuerRefNr());
				statement.setString(i++, adj_comp.getFeeCollectionControlNr());
			} else {
				statement.setString(i++, null);
				statement.setString(i++, null);
				statement.setString(i++, null);
			}
			// Follows the same rule as the retrieval document code: an absent value becomes 0, and
			// a non-numeric value throws.
			if ((adj_comp != null) && (adj_comp.getDocumentationIndicator() != null))
				statement.setInt(i++, Integer.parseInt(adj_comp.getDocumentationIndicator()));
			else
				statement.setInt(i++, 0);
			if (adj_comp != null)
				statement.setString(i++, adj_comp.getMessageText());
			else
				statement.setString(i++, null);
			// Bound from a newly constructed DateTime rather than from any transaction field.
			statement.setTimestamp(i++, new DateTime().toSqlTimestamp());
			// An absent fulfillment document code also becomes 0.
			if ((adj_comp != null) && (adj_comp.getFulfillmentDocumentCode() != null))
				statement.setInt(i++, Integer.parseInt(adj_comp.getFulfillmentDocumentCode()));
			else
				statement.setInt(i++, 0);
			// Five strings from the component or five nulls, which keeps the positional count the
			// same on both branches.
			if (adj_comp != null) {
				statement.setString(i++, adj_comp.getOriginalRetrievalReason());
				statement.setString(i++, adj_comp.getMasterCardFunctionCode());
				statement.setString(i++, adj_comp.getDestinationInstitutionId());
				statement.setString(i++, adj_comp.getOriginatorInstitutionId());
				statement.setString(i++, adj_comp.getAdditionalData());
			} else {
				statement.setString(i++, null);
				statement.setString(i++, null);
				statement.setString(i++, null);
				statement.setString(i++, null);
				statement.setString(i++, null);
			}

			// Binds whatever struct_data holds under the struct_data_key of the interface that
			// getNetworkInfo found, so the routed interface decides which structured-data entry is
			// passed on.
			if (struct_data != null)
				statement.setString(i++, struct_data.get(network_info.getStructDataKey()));
			else
				statement.setString(i++, null);

			// Matching, reject fields and reject codes each bind one string, or null when the
			// component or that value is missing.
			if ((adj_comp != null) && (adj_comp.getMatching() != null))
				statement.setString(i++, adj_comp.getMatching());
			else
				statement.setString(i++, null);

			if ((adj_comp != null) && (adj_comp.getRejectFields() != null))
				statement.setString(i++, adj_comp.getRejectFields());
			else
				statement.setString(i++, null);

			if ((adj_comp != null) && (adj_comp.getRejectCodes() != null))
				statement.setString(i++, adj_comp.getRejectCodes());
			else
				statement.setString(i++, null);

			if (extract_tran.message_type != null)
				statement.setString(i++, extract_tran.message_type);
			else
				statement.setString(i++, null);

			statement.setString(i++, extract_tran.pan);

			// A processing code from the component is split into three two-character parts; for
			// example, "001000" gives "00", "10" and "00". A code shorter than six characters
			// makes substring throw StringIndexOutOfBoundsException. Without a processing code,
			// the row's tran_type, from_account_type and to_account_type fill the same three
			// positions.
			if ((adj_comp != null) && (adj_comp.getProcessingCode() != null)) {
				statement.setString(i++, adj_comp.getProcessingCode().substring(0, 2));
				statement.setString(i++, adj_comp.getProcessingCode().substring(2, 4));
				statement.setString(i++, adj_comp.getProcessingCode().substring(4, 6));
			} else {
				statement.setString(i++, extract_tran.tran_type);
				statement.setString(i++, extract_tran.from_account_type);
				statement.setString(i++, extract_tran.to_account_type);
			}

			// tran_amount_req
			if (extract_tran.tran_amount_req != null)
				statement.setDouble(i++, extract_tran.tran_amount_req.doubleValue());
			else
				statement.setDouble(i++, 0);

			// settle_amount_req
			if (extract_tran.settle_amount_req != null)
				statement.setDouble(i++, extract_tran.settle_amount_req.doubleValue());
			else
				statement.setDouble(i++, 0);

			statement.setString(i++, extract_tran.system_trace_audit_nr);
			// Uses the same null handling as datetime_tran_gmt.
			if (extract_tran.datetime_tran_local.toSqlTimestamp() != null)
				statement.setTimestamp(i++, extract_tran.datetime_tran_local.toSqlTimestamp());
			else
				statement.setTimestamp(i++, null);
			statement.setString(i++, extract_tran.expiry_date);
			statement.setString(i++, extract_tran.merchant_type);
			statement.setString(i++, extract_tran.card_seq_nr);
			// Two positions that this extract has no value for are always bound as null.
			statement.setString(i++, null);
			statement.setString(i++, null);
			statement.setString(i++, extract_tran.message_reason_code);

			// tran_tran_fee_req
			if (extract_tran.tran_tran_fee_req != null)
				statement.setDouble(i++, extract_tran.tran_tran_fee_req.doubleValue());
			else
				statement.setDouble(i++, 0);

			// settle_tran_fee_req
			if (extract_tran.settle_tran_fee_req != null)
				statement.setDouble(i++, extract_tran.settle_tran_fee_req.doubleValue());
			else
				statement.setDouble(i++, 0);

			statement.setString(i++, extract_tran.acquiring_inst_id_code);

			// getForwardingInstIdCode and getAuthIdRsp come from the component rather than from
			// the result row.
			if (adj_comp != null)
				statement.setString(i++, adj_comp.getForwardingInstIdCode());
			else
				statement.setString(i++, null);
			statement.setString(i++, extract_tran.retrieval_reference_nr);

			if (adj_comp != null)
				statement.setString(i++, adj_comp.getAuthIdRsp());
			else
				statement.setString(i++, null);
			statement.setString(i++, extract_tran.service_restriction_code);
			statement.setString(i++, extract_tran.terminal_id);
			statement.setString(i++, extract_tran.card_acceptor_id_code);
			statement.setString(i++, extract_tran.card_acceptor_name_loc);
			statement.setString(i++, extract_tran.tran_currency_code);
			statement.setString(i++, extract_tran.settle_currency_code);
			// Like the request amounts and fees above, tran_cash_req is boxed from getLong in the
			// ExtractedTransaction constructor, so it is never null for a row read from the result
			// set. A NULL column arrives as 0, and any fractional part is already gone before it
			// is bound as a double.
			if (extract_tran.tran_cash_req != null)
				statement.setDouble(i++, extract_tran.tran_cash_req.doubleValue());
			else
				statement.setDouble(i++, 0);
			statement.setString(i++, extract_tran.pos_card_data_input_ability);
			statement.setString(i++, extract_tran.pos_cardholder_auth_ability);
			statement.setString(i++, extract_tran.pos_card_capture_ability);
			statement.setString(i++, extract_tran.pos_operating_environment);
			statement.setString(i++, extract_tran.pos_cardholder_present);
			statement.setString(i++, extract_tran.pos_card_present);
			statement.setString(i++, extract_tran.pos_card_data_input_mode);
			statement.setString(i++, extract_tran.pos_cardholder_auth_method);
			statement.setString(i++, extract_tran.pos_cardholder_auth_entity);
			statement.setString(i++, extract_tran.pos_card_data_output_ability);
			statement.setString(i++, extract_tran.pos_terminal_output_ability);
			statement.setString(i++, extract_tran.pos_pin_capture_ability);
			statement.setString(i++, extract_tran.pos_terminal_operator);
			statement.setString(i++, extract_tran.pos_terminal_type);
			// Another position that is always null, placed between the POS fields and
			// acquirer_network_id.
			statement.setString(i++, null);
			statement.setString(i++, extract_tran.acquirer_network_id);
			// prev_post_tran_id is bound a second time here, with the same translation of the
			// sentinel to NULL as the earlier bind.
			if (!extract_tran.prevPostTranIDIsNull())
				statement.setInt(i++, extract_tran.prev_post_tran_id);
			else
				statement.setNull(i++, java.sql.Types.INTEGER);
			// online_system_id is a plain int, so a NULL column reaches the procedure as 0.
			statement.setInt(i++, extract_tran.online_system_id);
			statement.setString(i++, extract_tran.pan_encrypted);
			statement.setString(i++, extract_tran.pan_reference);

			// Runs the stored procedure; a SQLException propagates to the caller after the finally
			// block releases the statement.
			statement.execute();
		} finally {
			// No result set is read from the call, so only the statement is handed over for
			// cleanup.
			OfficeLib.cleanupStatement(connection, statement, null);
		}

	}

	/**
	 * Returns 1 or 0. The first branch catches every row with tran type 02 or 22, whatever its
	 * extended type. Extended types 4105, 4106, 4107, 4112 and 4113 give 1 only with message type
	 * 0622; for example, 4106 with 0622 gives 1 and 4106 with 0620 gives 0. Everything else,
	 * including 4109 and null or unmatched types, gives 0.
	 */
	private int getRole(String extended_tran_type, String message_type, String tran_type) {
		int role = 0; // initialise

		if ("4100".equals(extended_tran_type) || "4101".equals(extended_tran_type) || "4102".equals(extended_tran_type) || "4104".equals(extended_tran_type)
				|| "4110".equals(extended_tran_type) || "4114".equals(extended_tran_type) || "02".equals(tran_type) || "22".equals(tran_type)) {
			role = 1;
		} else if ("4103".equals(extended_tran_type) || "4108".equals(extended_tran_type) || "4111".equals(extended_tran_type)) {
			role = 0;
		} else if ("4105".equals(extended_tran_type) || "4106".equals(extended_tran_type) || "4107".equals(extended_tran_type) || "4112".equals(extended_tran_type)
				|| "4113".equals(extended_tran_type)) {
			if (ISSUER_ADMIN_ADVICE_MSG_TYPE_STRING.equals(message_type)) {
				role = 1;
			}
		} else {
			role = 0;
		}
		return role;
	}

	public int getOpenTranProcessingStrategy() {
		return 30;
	}

	/**
	 * Extended types 4100 to 4110 map to their last two digits, 0 to 10, and 4111 to 4114 map to
	 * 14 to 17; for example, 4112 gives 15. These checks come first, so a matching extended type
	 * wins over the tran type. With no such match, a row whose message type equals one that
	 * Convert.fromIntToMsgType builds from 544 or 545 gets 12 for tran type 02, 11 for 22, and
	 * otherwise stays 0. All other rows get tran_type read through Convert.fromStringToLong and
	 * cast down to int.
	 */
	private int getMessageTypeId(String extended_tran_type, String tran_type, String msg_type) {
		int message_type_id = 0;

		if ("4100".equals(extended_tran_type))
			message_type_id = 0;
		else if ("4101".equals(extended_tran_type))
			message_type_id = 1;
		else if ("4102".equals(extended_tran_type))
			message_type_id = 2;
		else if ("4103".equals(extended_tran_type))
			message_type_id = 3;
		else if ("4104".equals(extended_tran_type))
			message_type_id = 4;
		else if ("4105".equals(extended_tran_type))
			message_type_id = 5;
		else if ("4106".equals(extended_tran_type))
			message_type_id = 6;
		else if ("4107".equals(extended_tran_type))
			message_type_id = 7;
		else if ("4108".equals(extended_tran_type))
			message_type_id = 8;
		else if ("4109".equals(extended_tran_type))
			message_type_id = 9;
		else if ("4110".equals(extended_tran_type))
			message_type_id = 10;
		else if ("4111".equals(extended_tran_type))
			message_type_id = 14;
		else if ("4112".equals(extended_tran_type))
			message_type_id = 15;
		else if ("4113".equals(extended_tran_type))
			message_type_id = 16;
		else if ("4114".equals(extended_tran_type))
			message_type_id = 17;
		else if (Convert.fromIntToMsgType(544).equals(msg_type) || Convert.fromIntToMsgType(545).equals(msg_type)) {
			if ("02".equals(tran_type))
				message_type_id = 12;
			else if ("22".equals(tran_type))
				message_type_id = 11;
		} else
			message_type_id = (int) Convert.fromStringToLong(tran_type);

		return message_type_id;
	}

	/**
	 * Reads post_tran_cust_id at first_plugin_column_index and has the ExtractedTransaction
	 * constructor read the remaining columns from the next index on, in getSelectStatement's
	 * column order. The record is written before the result is built, so when writeRecord throws,
	 * no ExtractResult is returned for the row.
	 */
	public ExtractResult processExtractedTransaction(ResultSet rs, int first_plugin_column_index, boolean was_opened_in_earlier_session) throws XNetworkNameNotFound,
			SQLException {
		int i = first_plugin_column_index;

		int post_tran_cust_id = rs.getInt(i++);

		ExtractedTransaction extract_tran = new ExtractedTransaction(rs, post_tran_cust_id, i);

		writeRecord(extract_tran);

		return new ExtractResult(extract_tran.post_tran_id, false);

	}

	/**
	 * Releases the static connection that every instance shares, so it must come after the last
	 * processed row of any instance.
	 */
	public void done() throws SQLException {
		OfficeLib.cleanupConnection(connection, null, null);

	}

	/**
	 * Looks the routing up by source node when one is given and falls back to the sink node only
	 * when the source node is null, so a row with both nodes gets the source node's routing. Only
	 * the first returned row is used. If neither node is given, no row matches, or the matching
	 * row's node_interface is NULL, the method throws XNetworkNameNotFound with both node names.
	 */
	private NetworkInformation getNetworkInfo(String source_node, String sink_node) throws XNetworkNameNotFound, SQLException {
		NetworkInformation network_info = null;
		String node_interface = null;
		String node_name = null;
		String struct_data_key = null;

		PreparedStatement statement = null;
		ResultSet rs = null;

		if (source_node != null) {
			try {
				// The constant ends with "source_node = ", so "?" completes that comparison and
				// INTERFACE_INFO_JOIN adds the join to adjustment_interface, leaving the source
				// node as parameter 1.
				String sql_query = SqlStatements.GET_NETWORK_NAME_FROM_SOURCE_NODE + "?" + SqlStatements.INTERFACE_INFO_JOIN;
				statement = connection.prepareStatement(sql_query);
				statement.setString(1, source_node);
				rs = statement.executeQuery();
				// Columns 1 to 3 follow the select list of the query constant: node_interface,
				// node and struct_data_key.
				if (rs.next()) {
					node_interface = rs.getString(1);
					node_name = rs.getString(2);
					struct_data_key = rs.getString(3);
				}
				OfficeLib.cleanupStatement(connection, statement, rs);
			} finally {
				OfficeLib.cleanupStatement(connection, statement, rs);
			}
		} else if (sink_node != null) {
			try {
				// Has the same query shape as the source case, keyed on sink_node.
				String sql_query = SqlStatements.GET_NETWORK_NAME_FROM_SINK_NODE + "?" + SqlStatements.INTERFACE_INFO_JOIN;
				statement = connection.prepareStatement(sql_query);
				statement.setString(1, sink_node);
				rs = statement.executeQuery();
				if (rs.next()) {
					node_interface = rs.getString(1);
					node_name = rs.getString(2);
					struct_data_key = rs.getString(3);
				}
				OfficeLib.cleanupStatement(connection, statement, rs);
			} finally {
				OfficeLib.cleanupStatement(connection, statement, rs);
			}
		}
		// Only node_interface is checked, so a found row whose node or struct_data_key is NULL
		// still yields a NetworkInformation.
		if (node_interface == null)
			throw new XNetworkNameNotFound(source_node, sink_node);

		network_info = new NetworkInformation(node_interface, node_name, source_node, sink_node, struct_data_key);
		return network_info;
	}

	/**
	 * Opens the shared connection that every later call depends on. Only the first user parameter
	 * is examined; an empty array leaves debug off.
	 */
	public void init(String[] user_parameters, String output_directory, IExtractInfo info) throws Exception {
		connection = OfficeLib.getOfficeConnection();
		if ((user_parameters.length > 0) && (user_parameters[0].equalsIgnoreCase("debug")))
			debug = true;

	}

	/**
	 * Holds one result row in fields named after its columns. The ResultSet constructor fills them
	 * in the column order of getSelectStatement.
	 */
	private class ExtractedTransaction {
		int post_tran_cust_id;
		int post_tran_id;
		String source_node_name;
		String sink_node_name;
		DateTime datetime_tran_gmt;
		/**
		 * Set to -1 when the column was NULL; see prevPostTranIDIsNull.
		 */
		int prev_post_tran_id;
		String extended_tran_type;
		String message_type;
		String structured_data_req;
		String pan;
		String tran_type;
		String from_account_type;
		String to_account_type;
		Double tran_amount_req;
		Double settle_amount_req;
		String system_trace_audit_nr;
		DateTime datetime_tran_local;
		String expiry_date;
		String merchant_type;
		String card_seq_nr;
		String message_reason_code;
		Double tran_tran_fee_req;
		Double settle_tran_fee_req;
		String acquiring_inst_id_code;
		String retrieval_reference_nr;
		String auth_id_rsp;
		String service_restriction_code;
		String terminal_id;
		String card_acceptor_id_code;
		String card_acceptor_name_loc;
		String tran_currency_code;
		String settle_currency_code;
		Double tran_cash_req;
		String pos_card_data_input_ability;
		String pos_cardholder_auth_ability;
		String pos_card_capture_ability;
		String pos_operating_environment;
		String pos_cardholder_present;
		String pos_card_present;
		String pos_card_data_input_mode;
		String pos_cardholder_auth_method;
		String pos_cardholder_auth_entity;
		String pos_card_data_output_ability;
		String pos_terminal_output_ability;
		String pos_pin_capture_ability;
		String pos_terminal_operator;
		String pos_terminal_type;
		String acquirer_network_id;
		int online_system_id;
		String pan_encrypted;
		String pan_reference;

		/**
		 * True only when prev_post_tran_id equals the -1 sentinel.
		 */
		public boolean prevPostTranIDIsNull() {
			if (_POST_TRAN_ID_NULL_INDICATOR != prev_post_tran_id)
				return false;
			else
				return true;
		}

		/**
		 * Builds the multi-line dump that writeRecord prints in debug mode, one labelled field per
		 * line.
		 */
		public String toString() {
			StringBuffer output = new StringBuffer();

			output.append("The following information was extracted for the transaction: " + "\n");
			output.append("post_tran_cust_id            = " + post_tran_cust_id + "\n");
			output.append("source_node_name             = " + source_node_name + "\n");
			output.append("sink_node_name               = " + sink_node_name + "\n");
			output.append("datetime_tran_gmt            = " + datetime_tran_gmt + "\n");
			output.append("prev_post_tran_id            = " + prev_post_tran_id + "\n");
			output.append("extended_tran_type           = " + extended_tran_type + "\n");
			output.append("message_type          \t\t= " + message_type + "\n");
			output.append("structured_data_req          = " + structured_data_req + "\n");
			output.append("pan                          = " + pan + "\n");
			output.append("tran_type                    = " + tran_type + "\n");
			output.append("from_account_type            = " + from_account_type + "\n");
			output.append("to_account_type              = " + to_account_type + "\n");
			output.append("tran_amount_req              = " + tran_amount_req + "\n");
			output.append("settle_amount_req            = " + settle_amount_req + "\n");
			output.append("system_trace_audit_nr        = " + system_trace_audit_nr + "\n");
			output.append("datetime_tran_local          = " + datetime_tran_local + "\n");
			output.append("expiry_date                  = " + expiry_date + "\n");
			output.append("merchant_type                = " + merchant_type + "\n");
			output.append("card_seq_nr                  = " + card_seq_nr + "\n");
			output.append("message_reason_code          = " + message_reason_code + "\n");
			output.append("tran_tran_fee_req            = " + tran_tran_fee_req + "\n");
			output.append("settle_tran_fee_req          = " + settle_tran_fee_req + "\n");
			output.append("acquiring_inst_id_code       = " + acquiring_inst_id_code + "\n");
			output.append("retrieval_reference_nr       = " + retrieval_reference_nr + "\n");
			output.append("auth_id_rsp\t\t\t\t    = " + auth_id_rsp + "\n");
			output.append("service_restriction_code     = " + service_restriction_code + "\n");
			output.append("terminal_id                  = " + terminal_id + "\n");
			output.append("card_acceptor_id_code        = " + card_acceptor_id_code + "\n");
			output.append("card_acceptor_name_loc       = " + card_acceptor_name_loc + "\n");
			output.append("tran_currency_code           = " + tran_currency_code + "\n");
			output.append("settle_currency_code         = " + settle_currency_code + "\n");
			output.append("tran_cash_req                = " + tran_cash_req + "\n");
			output.append("pos_card_data_input_ability  = " + pos_card_data_input_ability + "\n");
			output.append("pos_cardholder_auth_ability  = " + pos_cardholder_auth_ability + "\n");
			output.append("pos_card_capture_ability     = " + pos_card_capture_ability + "\n");
			output.append("pos_operating_environment    = " + pos_operating_environment + "\n");
			output.append("pos_cardholder_present       = " + pos_cardholder_present + "\n");
			output.append("pos_card_present             = " + pos_card_present + "\n");
			output.append("pos_card_data_input_mode     = " + pos_card_data_input_mode + "\n");
			output.append("pos_cardholder_auth_method   = " + pos_cardholder_auth_method + "\n");
			output.append("pos_cardholder_auth_entity   = " + pos_cardholder_auth_entity + "\n");
			output.append("pos_card_data_output_ability = " + pos_card_data_output_ability + "\n");
			output.append("pos_terminal_output_ability  = " + pos_terminal_output_ability + "\n");
			output.append("pos_pin_capture_ability      = " + pos_pin_capture_ability + "\n");
			output.append("pos_terminal_operator        = " + pos_terminal_operator + "\n");
			output.append("pos_terminal_type            = " + pos_terminal_type + "\n");
			output.append("acquirer_network_id          = " + acquirer_network_id + "\n");
			output.append("online_system_id             = " + online_system_id + "\n");
			output.append("pan_encrypted                = " + pan_encrypted + "\n");
			output.append("pan_reference                = " + pan_reference + "\n");
			output.append("\n\n");

			return output.toString();
		}

		/**
		 * Leaves every field null or 0 except prev_post_tran_id, which starts at the sentinel so
		 * that an unfilled row reads as having no previous transaction.
		 */
		public ExtractedTransaction() {
			source_node_name = null;
			sink_node_name = null;
			datetime_tran_gmt = null;
			prev_post_tran_id = _POST_TRAN_ID_NULL_INDICATOR;
			extended_tran_type = null;
			message_type = null;
			structured_data_req = null;
			pan = null;
			tran_type = null;
			from_account_type = null;
			to_account_type = null;
			tran_amount_req = null;
			settle_amount_req = null;
			system_trace_audit_nr = null;
			datetime_tran_local = null;
			expiry_date = null;
			merchant_type = null;
			card_seq_nr = null;
			message_reason_code = null;
			tran_tran_fee_req = null;
			settle_tran_fee_req = null;
			acquiring_inst_id_code = null;
			retrieval_reference_nr = null;
			auth_id_rsp = null;
			service_restriction_code = null;
			terminal_id = null;
			card_acceptor_id_code = null;
			card_acceptor_name_loc = null;
			tran_currency_code = null;
			settle_currency_code = null;
			tran_cash_req = null;
			pos_card_data_input_ability = null;
			pos_cardholder_auth_ability = null;
			pos_card_capture_ability = null;
			pos_operating_environment = null;
			pos_cardholder_present = null;
			pos_card_present = null;
			pos_card_data_input_mode = null;
			pos_cardholder_auth_method = null;
			pos_cardholder_auth_entity = null;
			pos_card_data_output_ability = null;
			pos_terminal_output_ability = null;
			pos_pin_capture_ability = null;
			pos_terminal_operator = null;
			pos_terminal_type = null;
			acquirer_network_id = null;
			pan_encrypted = null;
			pan_reference = null;
		}

		/**
		 * column_nr must point at post_tran_id, the column just after post_tran_cust_id. Each read
		 * advances it by one, so the reads must stay in the same order as the select list.
		 */
		public ExtractedTransaction(ResultSet rs, int post_tran_cust_id, int column_nr) throws SQLException {
			source_node_name = null;
			sink_node_name = null;
			datetime_tran_gmt = null;
			prev_post_tran_id = _POST_TRAN_ID_NULL_INDICATOR;
			extended_tran_type = null;
			message_type = null;
			structured_data_req = null;
			pan = null;
			tran_type = null;
			from_account_type = null;
			to_account_type = null;
			tran_amount_req = null;
			settle_amount_req = null;
			system_trace_audit_nr = null;
			datetime_tran_local = null;
			expiry_date = null;
			merchant_type = null;
			card_seq_nr = null;
			message_reason_code = null;
			tran_tran_fee_req = null;
			settle_tran_fee_req = null;
			acquiring_inst_id_code = null;
			retrieval_reference_nr = null;
			auth_id_rsp = null;
			service_restriction_code = null;
			terminal_id = null;
			card_acceptor_id_code = null;
			card_acceptor_name_loc = null;
			tran_currency_code = null;
			settle_currency_code = null;
			tran_cash_req = null;
			pos_card_data_input_ability = null;
			pos_cardholder_auth_ability = null;
			pos_card_capture_ability = null;
			pos_operating_environment = null;
			pos_cardholder_present = null;
			pos_card_present = null;
			pos_card_data_input_mode = null;
			pos_cardholder_auth_method = null;
			pos_cardholder_auth_entity = null;
			pos_card_data_output_ability = null;
			pos_terminal_output_ability = null;
			pos_pin_capture_ability = null;
			pos_terminal_operator = null;
			pos_terminal_type = null;
			acquirer_network_id = null;
			pan_encrypted = null;
			pan_reference = null;
			this.post_tran_cust_id = post_tran_cust_id;
			post_tran_id = rs.getInt(column_nr++);
			source_node_name = rs.getString(column_nr++);
			sink_node_name = rs.getString(column_nr++);
			// The DateTime is built from whatever getTimestamp returns, including null for a NULL
			// column; writeRecord checks the converted timestamp for null later.
			datetime_tran_gmt = new DateTime(rs.getTimestamp(column_nr++));
			// getInt returns 0 for SQL NULL, so wasNull is checked right after this read to tell a
			// NULL from a real 0 and store the sentinel instead.
			prev_post_tran_id = rs.getInt(column_nr++);
			if (rs.wasNull())
				prev_post_tran_id = _POST_TRAN_ID_NULL_INDICATOR;
			extended_tran_type = rs.getString(column_nr++);
			message_type = rs.getString(column_nr++);
			structured_data_req = rs.getString(column_nr++);
			pan = rs.getString(column_nr++);
			tran_type = rs.getString(column_nr++);
			from_account_type = rs.getString(column_nr++);
			to_account_type = rs.getString(column_nr++);
			// getLong turns NULL into 0 and drops any fraction before the value is boxed. After
			// this constructor the amount and fee Double fields are therefore never null; for
			// example, a NULL tran_amount_req becomes 0.0.
			tran_amount_req = new Double(rs.getLong(column_nr++));
			settle_amount_req = new Double(rs.getLong(column_nr++));
			system_trace_audit_nr = rs.getString(column_nr++);
			datetime_tran_local = new DateTime(rs.getTimestamp(column_nr++));
			expiry_date = rs.getString(column_nr++);
			merchant_type = rs.getString(column_nr++);
			card_seq_nr = rs.getString(column_nr++);
			message_reason_code = rs.getString(column_nr++);
			tran_tran_fee_req = new Double(rs.getLong(column_nr++));
			settle_tran_fee_req = new Double(rs.getLong(column_nr++));
			acquiring_inst_id_code = rs.getString(column_nr++);
			retrieval_reference_nr = rs.getString(column_nr++);
			service_restriction_code = rs.getString(column_nr++);
			terminal_id = rs.getString(column_nr++);
			card_acceptor_id_code = rs.getString(column_nr++);
			card_acceptor_name_loc = rs.getString(column_nr++);
			tran_currency_code = rs.getString(column_nr++);
			settle_currency_code = rs.getString(column_nr++);
			tran_cash_req = new Double(rs.getLong(column_nr++));
			pos_card_data_input_ability = rs.getString(column_nr++);
			pos_cardholder_auth_ability = rs.getString(column_nr++);
			pos_card_capture_ability = rs.getString(column_nr++);
			pos_operating_environment = rs.getString(column_nr++);
			pos_cardholder_present = rs.getString(column_nr++);
			pos_card_present = rs.getString(column_nr++);
			pos_card_data_input_mode = rs.getString(column_nr++);
			pos_cardholder_auth_method = rs.getString(column_nr++);
			pos_cardholder_auth_entity = rs.getString(column_nr++);
			pos_card_data_output_ability = rs.getString(column_nr++);
			pos_terminal_output_ability = rs.getString(column_nr++);
			pos_pin_capture_ability = rs.getString(column_nr++);
			pos_terminal_operator = rs.getString(column_nr++);
			pos_terminal_type = rs.getString(column_nr++);
			acquirer_network_id = rs.getString(column_nr++);
			// getInt gives 0 for a NULL online_system_id, and unlike prev_post_tran_id it gets no
			// wasNull check.
			online_system_id = rs.getInt(column_nr++);
			pan_encrypted = rs.getString(column_nr++);
			pan_reference = rs.getString(column_nr++);
		}

	}

	/**
	 * Holds the fixed SQL text for the routing lookup and the insert call.
	 */
	public static class SqlStatements {
		/**
		 * Ends with the open comparison "source_node = "; getNetworkInfo appends "?" and
		 * INTERFACE_INFO_JOIN to complete the query.
		 */
		public static final String GET_NETWORK_NAME_FROM_SOURCE_NODE = "select " + "adjustment_routing_info.node_interface, "
				+ "adjustment_routing_info.node, " + "adjustment_interface.struct_data_key from " + "adjustment_routing_info, " + "adjustment_interface " + "where "
				+ "adjustment_routing_info.source_node = ";

		public static final String GET_NETWORK_NAME_FROM_SINK_NODE = "select " + "adjustment_routing_info.node_interface, " + "adjustment_routing_info.node, "
				+ "adjustment_interface.struct_data_key from " + "adjustment_routing_info, " + "adjustment_interface " + "where "
				+ "adjustment_routing_info.sink_node = ";

		/**
		 * Joins the routing row to adjustment_interface through node_interface, which is where
		 * struct_data_key comes from.
		 */
		public static final String INTERFACE_INFO_JOIN = " and adjustment_routing_info.node_interface " + "=  adjustment_interface.node_interface";

		/**
		 * Uses JDBC escape syntax to call the procedure. The number of placeholders must equal the
		 * number of binds in writeRecord, and the binds must follow the procedure's parameter
		 * order.
		 */
		public static final String INSERT_SP_NAME = "{call adjustment_extract_insert_tran (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	}

}
