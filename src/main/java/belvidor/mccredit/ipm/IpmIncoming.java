/*
 * Reads an incoming clearing file of length-prefixed ISO 8583 records and turns each record meant
 * for this institution into an Iso8583Post message for the transaction manager. Callers run init,
 * openDataSource and validateDataSource, then loop on hasMoreRecords and getNextMsg, and finish
 * with closeDataSource, as main shows. Validation requires a first record that is a file header
 * with a file ID not stored before. Each later hasMoreRecords call reads, classifies and filters
 * records and passes one to a translate method, which builds msg_to_tranmgr through the construct
 * methods. Counters and the file ID are per instance; the country-code tables and the security
 * manager are static.
 */
package belvidor.mccredit.ipm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.currency.Currency;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.extract.TranExtract;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.ipc.XEncryptionKeyError;
import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.mccredit.AdditionalDataInstallmentPaymentData;
import belvidor.lukas.ICCData;
import belvidor.mccredit.InterchangeHelper;
import belvidor.mccredit.Utils;
import belvidor.mccredit.eventrecorder.events.IpmFileCountryCodeXlationFailed;
import belvidor.mccredit.eventrecorder.events.IpmFileFailedValidation;
import belvidor.mccredit.eventrecorder.events.IpmFileHeaderMissing;
import belvidor.mccredit.eventrecorder.events.IpmFileMessageCountsMissing;
import belvidor.mccredit.eventrecorder.events.IpmFileProcessingCompleted;
import belvidor.mccredit.eventrecorder.events.IpmFileProcessingStarted;
import belvidor.mccredit.eventrecorder.events.IpmMsgProcessFailure;
import belvidor.mccredit.eventrecorder.events.IpmMsgReadFailure;
import belvidor.mccredit.eventrecorder.events.IpmOriginalCurrencyCodesMissing;
import belvidor.mccredit.eventrecorder.events.IpmRetrievalRefNrInvalid;
import belvidor.mccredit.eventrecorder.events.UnexpectedMsgType;
import belvidor.mccredit.xml.AdjustmentComponent.AdjustmentComponent;
import belvidor.mccredit.xml.AdjustmentComponent.OriginalAmounts;
import belvidor.mccredit.xml.AdjustmentComponent.PartialAmounts;
import belvidor.mccredit.xml.AdjustmentComponent.SettleAmounts;
import belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope.InstallmentPaymentData;
import belvidor.mccredit.xml.Ipm.Ipm;
import belvidor.postinject.AMessageInjector;
import belvidor.postinject.XParamError;

/**
 * Subclass of AMessageInjector. Nearly every translation step is a separate protected construct
 * method that takes the parsed record and the outgoing message, so the rule for a single field can
 * be changed or overridden in one place, while the translate methods keep calling them in a fixed
 * order.
 */
public class IpmIncoming extends AMessageInjector {

	//
	// Incremental authorizations passed in by the caller (may be null)
	//
	private PersistentTimedHashtable incremental_auths_hash = null;

	// Input stream used to read incoming file.
	protected FileInputStream in_file = null;

	//
	// Name of incoming IPM file including full path
	//
	protected String full_file_name = null;

	//
	// Id of incoming IPM file as taken from PDS 0105 of the file header.
	//
	protected String file_id = null;

	//
	// The date and time at which the file header was processed
	//
	protected DateTime file_date_time = null;

	//
	// To store the bytes read in readBytes()
	//
	private byte[] file_bytes = null;

	//
	// The format of the incoming IPM file, see FileFormat.
	//
	protected int file_format = FileFormat._0_MICROFOCUS_NET_EXPRESS;

	//
	// Nr of bytes read from file
	//
	protected int nr_bytes_read = 0;

	//
	// The number of messages processed
	//
	protected int nr_first_presentments;
	/**
	 * These counters are reset by openDataSource and raised by the translate methods;
	 * translateReversal also adds to nr_first_presentments. closeDataSource reports them in its
	 * completion event, and getFileMessageCount sums them when the trailer has no PDS 0306.
	 */
	protected int nr_financial_position_detail;
	protected int nr_retrieval_requests;
	protected int nr_chargebacks;
	protected int nr_fee_collections;
	protected int nr_text;
	protected int nr_unsupported_msgs;
	protected int nr_second_presentments;
	protected int nr_msg_exceptions;

	//
	// The message that goes to the transaction manager. This will be used to store
	// one message read at a time. It is returned by getNextMsg().
	//
	protected Iso8583Post msg_to_tranmgr = null;

	//
	// Interchange name for which the IPM file is processed.
	//
	protected String interchange_name = null;

	//
	// Source node name of the interchange.
	// If this is null, then the interface is a sink node only.
	//
	protected String source_node_name = null;

	//
	// Interchange context for which the IPM file is processed.
	//
	protected InterchangeContext interchange_context = null;

	//
	// Is this a sink node only
	//
	protected boolean is_sink_node_only = false;

	//
	// Is the file validated or not
	//
	protected boolean is_file_validated = true;

	//
	// Does the file need EBCDIC to ASCII conversion?
	//
	protected boolean is_ebcdic = false;

	//
	// The institution ID for which this file must be processed
	//
	protected String institution_id = "0";

	//
	// The destination ID (DE93) of the last message exception, right justified.
	//
	protected String reject_tran_dest_id = null;

	//
	// Stored procedures
	//
	public static final String SP_IPM_GET_TM_TRAN = "{call ipm_get_tm_tran (?)}";
	/**
	 * JDBC call escapes whose parameters are bound by position. In dbGetOriginalKey the inject
	 * lookup is queried with the encrypted PAN and the transaction manager lookup with the PAN
	 * reference.
	 */
	public static final String SP_IPM_GET_INJECT_TRAN = "{call ipm_get_inject_tran (?)}";
	public static final String SP_GET_SOURCE_NODE_NAME = "{call mccredit_retrieve_interchange_source_node_name(?)}";
	/**
	 * The processed-file check, the insert and the update are all keyed on file_id from PDS 0105.
	 * dbStoreHeaderInfo uses the first two when the header is read, and dbStoreTrailerInfo uses
	 * the third when the trailer arrives.
	 */
	public static final String SP_IS_FILE_PROCESSED = "{call ipm_is_file_processed (?)}";
	public static final String SP_INSERT_FILE_INFO = "{call ipm_insert_file_info (?, ?)}";
	public static final String SP_UPDATE_FILE_INFO = "{call ipm_update_file_info (?, ?, ?)}";

	/**
	 * These are the accepted values of the third init parameter. initParams compares them ignoring
	 * case, so "ebcdic" also turns on EBCDIC conversion.
	 */
	public static final String EBCDIC = "EBCDIC";
	public static final String ASCII = "ASCII";

	/**
	 * Maps the alpha-3 code of each country row to its alpha-2 code;
	 * constructCardAcceptorNameLocationToTranmgr looks up the DE43 country code here. The table is
	 * static, so every instance shares it, and each init reloads it with the same keys.
	 */
	protected static Hashtable country_codes_alpha = new Hashtable();

	/**
	 * Maps the alpha-3 code to the numeric country code; constructPosGeographicDataToTranmgr reads
	 * it for PRIV field 13.
	 */
	protected static Hashtable country_codes_numeric = new Hashtable();

	//
	// Used to connect to the security manager.
	//
	private static belvidor.core.ipc.SecurityManager security_manager = null;

	//
	// Instantiate connection to security manager for encrypting pans
	//
	static {
		// Runs once, when the class is loaded. The failure is rethrown as an unchecked
		// XSoftwareFailure from a static initializer, so the JVM wraps it in
		// ExceptionInInitializerError and the class cannot be used at all in that process.
		try {
			security_manager = new belvidor.core.ipc.SecurityManager();
		} catch (Exception e) {
			throw new XSoftwareFailure("Could not connect to the Security Manager.", e);
		}
	}

	/**
	 * All setup happens in init, which must run before openDataSource because it sets
	 * full_file_name, file_format and the interchange context that recordEvent attaches.
	 */
	public IpmIncoming() {
	}

	/**
	 * System trace audit number (DE11) from the current time.
	 */
	protected void constructSysTraceAuditNrTextMsgToTranmgr(Iso8583Post msg_to_tranmgr)
			throws XBelvidor, Exception {

		DateTime date_time = new DateTime(0);

		// DE11 is the six-character HHmmss form of the DateTime built above; nothing from the
		// record plays a part.
		msg_to_tranmgr.putField(11, date_time.get(DateFormat.HHmmss));
	}


	/**
	 *  The methods constructXXXX each translate one part of the message.
	 */
	protected void translateReconAdvice(Iso8583McIpm msg) throws Exception {
		// Builds a message of type 1312 from a financial position detail record. No PAN or amount
		// fields are copied, only DE50, the trace number, the dates, DE59 and the reconciliation
		// fields taken from the PDS.
		msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(1312);
		msg_to_tranmgr.copyFieldFrom(50, msg);

		// DE11 here comes from the HHmmss part of DE12 when DE12 is present, so the trace number
		// and the DE12 built next share the same time.
		constructSysTraceAuditNrReconToTranmgr(msg, msg_to_tranmgr);
		constructFieldsFromDateAndTimeToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructReconDataToTranmgr(msg, msg_to_tranmgr);

		nr_financial_position_detail++;
	}

	/**
	 *  PRIV FIELD 13
	 */
	protected void constructPosGeographicDataToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {

		//
		// If field 43 does not exist then the geographic data should not be set
		//
		if (!ipm_msg.isFieldSet(43)) {
			// Without DE43 there is no postal, state or country data, so PRIV field 13 is left
			// unset.
			return;
		}

		//
		// Retrieve ipm subfields
		//
		IpmCardAcceptorNameLocation ipm_card_loc = new IpmCardAcceptorNameLocation(ipm_msg.getField(43));
		// The postal code is cut to 9 characters and the state code to 2. The values from
		// IpmCardAcceptorNameLocation must be at least that long, or substring throws and
		// processMsg records the record as a processing failure.
		String postal_code = ipm_card_loc.getPostalCode().substring(0, 9);

		// PRIV field 13 is 17 characters: 2 for the state, 3 spaces for the county, 9 for the
		// postal code and 3 for the numeric country code.
		String state = ipm_card_loc.getStateCode().substring(0, 2);

		// The DE43 country code is used as the key into the alpha-3-keyed table. A numeric code
		// that is found is left-padded with zeros to three characters, so "36" becomes "036"; an
		// unknown code gives the three-space default.
		String country = (String) country_codes_numeric.get(ipm_card_loc.getCountryCode());
		if (country == null) {
			country = Constant.DEFAULT_COUNTRY_CODE;
		} else {
			country = Convert.resize(country, 3, '0', false);
		}

		// Format: state, county, postal code, numeric country code

		msg_to_tranmgr.putPrivField(13, state + Constant.DEFAULT_COUNTY_CODE + postal_code + country);
	}

	/**
	 *  PRIV FIELD 11
	 */
	private void constructIncrementalAuthToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws Exception {
		// The table of incremental authorizations is supplied only through the three-argument
		// init. With the two-argument init it stays null and nothing is linked.
		if (incremental_auths_hash == null) {
			return;
		}

		String lookup_key = null;

		// PRIV field 11 was filled by constructOriginalSwitchKeyToTranmgr earlier in
		// translateFirstPresentment, so that call must stay before this one. Its switch key is
		// tried first as the lookup key.
		if (msg_to_tranmgr.isPrivFieldSet(11)) {
			lookup_key = msg_to_tranmgr.getPrivField(11);
		}

		if (lookup_key == null || //
				!incremental_auths_hash.containsKey(lookup_key)) {
			//
			// No match on the switch key, so build the key from the
			// Banknet reference number in DE63 and the PAN reference.
			//
			String tran_life_cycle_id = ipm_msg.getField(63);

			// The fallback key is characters 1 to 9 of DE63 followed by the PAN reference; for
			// DE63 "A123456789" the key starts with "123456789". When DE63 is shorter than 10
			// characters, no fallback key is built and there is no match.
			if (tran_life_cycle_id != null && tran_life_cycle_id.length() >= 10) {
				String bank_net_ref_nr = tran_life_cycle_id.substring(1, 10);
				//
				// Reference to the PAN
				//
				String safe_pan = getSecurityManager().getPanReference(ipm_msg.getField(2));

				lookup_key = bank_net_ref_nr + safe_pan;
			}
		}

		// Linking happens only for a key that is present in the table. When
		// getLastMatchingIncremental returns a chained key, PRIV field 11 is overwritten with it,
		// and structured data for incremental authorizations is built from the outgoing message
		// and stored. This runs after constructStructuredDataToTranmgr in
		// translateFirstPresentment.
		if (lookup_key != null && incremental_auths_hash.containsKey(lookup_key)) {
			String chained_switch_key = //
					InterchangeHelper.getLastMatchingIncremental(incremental_auths_hash, lookup_key);

			if (chained_switch_key != null) {

				//
				// Link previous chained switch key in last incremental
				//
				msg_to_tranmgr.putPrivField(11, chained_switch_key);

				//
				// and for all incremental authorizations
				//
				msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
			}
		}
	}

	/**
	 */
	public boolean openDataSource() {
		// Returns false without changing any state when the file does not exist. For an existing
		// file the stream type follows file_format: format 0 reads the raw file, while formats 1
		// and 2 use the blocked stream with the same block settings and differ only in the last
		// flag.
		try {
			//
			// Check whether file exists
			//
			File file = new File(full_file_name);
			if (file.exists()) {

				switch (file_format) {
					case FileFormat._0_MICROFOCUS_NET_EXPRESS:
						in_file = new FileInputStream(file);
						break;

					case FileFormat._1_U1014_FILE_EXPRESS:
						in_file = new MasterCardFileInputStream(full_file_name, 1014, 2, false);
						break;

					case FileFormat._2_U1014_MIP:
						in_file = new MasterCardFileInputStream(full_file_name, 1014, 2, true);
						break;

					default:
						break;
				}

				// Counters are reset only after a successful open, so the byte offsets in
				// readBytes errors and the counts in closeDataSource cover just this file.
				nr_bytes_read = 0;
				nr_first_presentments = 0;
				nr_financial_position_detail = 0;
				nr_retrieval_requests = 0;
				nr_chargebacks = 0;
				nr_fee_collections = 0;
				nr_text = 0;
				nr_unsupported_msgs = 0;
				nr_second_presentments = 0;
				nr_msg_exceptions = 0;

				return (true);
			} else {
				return (false);
			}

		} catch (java.io.IOException e) {
			// An IOException here is recorded and reported as a plain false; one example is the
			// file disappearing between exists() and the open.
			recordEvent(e);
			return (false);
		}
	}

	/**
	 */
	protected boolean isReversalIndicatorSet(Iso8583McIpm msg) throws XBelvidor {

		// Unlike isReversalMessage, which accepts only "R", this also returns true for a space in
		// the first character of PDS 0025. constructStructuredDataToTranmgr uses it to decide
		// whether to copy that character as the reversal indicator.
		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		// Is private data element 0025 set?
		if ((ipm_pds != null) && (ipm_pds.isFieldSet("0025") == true)) {
			// Is the reversal indicator set to "R" or " "?
			if ("R".equals(ipm_pds.getField("0025").substring(0, 1)) ||
					Constant.REVERSAL_INDICATOR_SPACE.equals(ipm_pds.getField("0025").substring(0, 1))) {
				return (true);
			}
		}

		return (false);
	}

	/**
	 */
	protected String dbGetSourceNodeName(String interchange_name) throws SQLException {

		// Only the first column of the first row is used. When the procedure returns no rows the
		// result is null, and init treats that as a sink-only interchange.
		Connection connection = null;
		CallableStatement statement = null;
		ResultSet result = null;
		String source_node_name = null;

		//
		// Load source_node_name for this connection out of the DB
		//

		try {

			connection = JdbcUtils.getConnection();
			statement = connection.prepareCall(SP_GET_SOURCE_NODE_NAME);
			statement.setString(1, interchange_name);

			result = statement.executeQuery();

			if (result.next()) {

				source_node_name = result.getString(1);

			}

			// Commits and closes on the normal path. The finally block calls cleanup, so the
			// connection is also released when the query throws.
			JdbcUtils.commitAndClose(connection, statement, result);

		} finally {

			JdbcUtils.cleanup(connection, statement, result);

		}

		return source_node_name;

	}

	/**
	 */
	protected void translateRetrievalRequest(Iso8583McIpm msg) throws Exception {
		// Retrieval requests become message type 1568 with the adjustment processing code. DE4 and
		// DE49 come from the original amounts in DE30 and PDS 0149 rather than from DE4 and DE49
		// of the record, and the POS data code is the fixed default.
		msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(1568);

		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(100, msg);

		constructProcessingCodeAdjustmentMsgToTranmgr(msg, msg_to_tranmgr);
		constructTransactionAmountFromOriginalsToTranmgr(msg, msg_to_tranmgr);
		constructSysTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
		constructFieldsFromDateAndTimeToTranmgr(msg, msg_to_tranmgr);
		constructMerchantTypeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTerminalIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorNameLocationToTranmgr(msg, msg_to_tranmgr);
		constructTransactionCurrencyCodeFromOriginalsToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		constructMessageReasonCodeToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeDefaultToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		constructExtendedTranTypeToTranmgr(msg, msg_to_tranmgr);

		nr_retrieval_requests++;
	}

	/**
	 *  Checks whether the transaction is a MoneySend transaction
	 *  (transaction type 28 with business code 6536 or 6537).
	 */
	private boolean isMoneySendTransaction(Iso8583McIpm ipm_msg) throws XBelvidor {

		// Both DE3 and DE26 must be present; otherwise the record is not treated as MoneySend and
		// no further field is read.
		if (!ipm_msg.isFieldSet(3) ||

				!ipm_msg.isFieldSet(26)) {
			return (false);
		}

		String tran_type = ipm_msg.getProcessingCode().getTranType();

		String business_code = ipm_msg.getField(26);

		// Compares the raw IPM transaction type, before any translation by
		// constructProcessingCodeToTranmgr. Only isMoneySendAtATM calls this.
		if (tran_type.equals("28") &&

				(business_code.equals("6536") || business_code.equals("6537"))) {

			return (true);
		}

		return (false);

	}

	/**
	 */
	protected boolean isAtmTransaction(Iso8583McIpm ipm_msg) throws XBelvidor {
		// Reads the raw transaction type from DE3 of the incoming record, so DE3 "010000" counts
		// as ATM. The translation in constructProcessingCodeToTranmgr is not applied first.
		return ("01".equals(ipm_msg.getProcessingCode().getTranType()));
	}

	public static void main(String[] args) throws Exception {
		// Runs the whole lifecycle against a fixed local file: init, open and validate, then one
		// hasMoreRecords and getNextMsg pair per record, printing each message. closeDataSource is
		// reached only when both open and validation succeed.
		AMessageInjector inject_populator = new IpmIncoming();

		inject_populator.init("C:\\temp\\ipm_gcms.ipm", "PostInject");

		if (inject_populator.openDataSource() == true &&

				inject_populator.validateDataSource() == true) {

			int nr_records = 0;

			while (inject_populator.hasMoreRecords() == true) {
				Iso8583Post msg = inject_populator.getNextMsg();
				System.out.println(msg);

				nr_records++;
			}

			inject_populator.closeDataSource();

		}
	}

	/**
	 * Checks whether the string is valid according to the given validator.
	 */
	public static boolean isValidAnp(IValidator val, String str) {
		// Wraps the text in a Field through Convert.toData, so that the generic message validators
		// can be applied to a plain string.
		Field field = new Field(Convert.toData(str));
		return (val.isValid(field));

	} // isValidAnp

	/**
	 */
	protected void translateChargeback(Iso8583McIpm msg) throws Exception {

		// Chargebacks become message type 1568. Unlike retrieval requests, they keep the record's
		// own DE4 net of surcharges, DE5 and DE50 as received, DE28, additional amounts, a derived
		// POS data code and ICC data. putMsgType runs before the construct methods, several of
		// which read msg_to_tranmgr.getMsgClass().
		msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(1568);

		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(40, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		msg_to_tranmgr.copyFieldFrom(100, msg);

		constructProcessingCodeAdjustmentMsgToTranmgr(msg, msg_to_tranmgr);
		constructTransactionAmountToTranmgr(msg, msg_to_tranmgr); // (DE:04)
		constructBackOfficeAmountSettlementToTranmgr(msg, msg_to_tranmgr); // (DE:05)
		constructSysTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
		constructFieldsFromDateAndTimeToTranmgr(msg, msg_to_tranmgr);
		constructMerchantTypeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructAmountTransactionFeeToTranmgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTerminalIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorNameLocationToTranmgr(msg, msg_to_tranmgr);
		constructBackOfficeCurrencyCodeSettlementToTranmgr(msg, msg_to_tranmgr); // (DE:50)
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructMessageReasonCodeToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		constructICCDataToTranmgrSource(msg, msg_to_tranmgr);
		constructExtendedTranTypeToTranmgr(msg, msg_to_tranmgr);

		nr_chargebacks++;
	} // translateChargeback()

	/**
	 * System trace audit number (DE11) from the current time.
	 */
	protected void constructSysTraceAuditNrMsgExceptionToTranmgr(Iso8583McIpm ipm_msg,
			Iso8583Post msg_to_tranmgr)
			throws XBelvidor, Exception {

		DateTime date_time = new DateTime(0);

		// Unlike constructSysTraceAuditNrToTranmgr, nothing is taken from the record; DE11 is the
		// HHmmss form of the DateTime built above.
		msg_to_tranmgr.putField(11, date_time.get(DateFormat.HHmmss));
	}

	/**
	 * DE12 DE13
	 */
	protected void constructFieldsFromCurrentTimeTimeToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor, Exception {

		// One DateTime feeds both fields, so DE12 and DE13 describe the same instant.
		DateTime date_time = new DateTime(0);

		msg_to_tranmgr.putField(12, date_time.get(DateFormat.HHmmss));
		msg_to_tranmgr.putField(13, date_time.get(DateFormat.MMdd));
	}

	/**
	 *  DE22
	 */
	protected void constructPosEntryModeToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {

		// Every message gets the same fixed POS entry mode, whatever the record carries.
		msg_to_tranmgr.putPosEntryMode(new PosEntryMode("00", "0"));

	}

	/**
	 *  DE28 from the surcharge amount in DE54
	 */
	protected void constructAmountTransactionFeeToTranmgr(Iso8583McIpm ipm_msg,
			Iso8583Post msg_to_tranmgr)
			throws XBelvidor {

		// Field 54 (Additional Amounts)
		if (ipm_msg.isFieldSet(54)) {
			// Each additional amount of type 42 overwrites DE28, so with several surcharge entries
			// the last one wins. A missing sign becomes "C", and the amount is zero-padded to 8
			// digits, so amount "150" with sign "D" gives "D00000150".
			AdditionalAmounts field54 = ipm_msg.getAdditionalAmounts();

			if (field54 != null) {
				for (int i = 0; i < field54.getNrAdditionalAmounts(); i++) {
					AdditionalAmount subfield54 = field54.getAdditionalAmount(i);

					if (subfield54 != null && subfield54.getAmountType().equals(Constant._42_AMOUNT_SURCHARGE)) {
						String amount54 = subfield54.getAmount();
						String sign = subfield54.getSign();

						if (sign == null) {
							sign = "C";
						}
						String field28 = sign + Convert.resize(amount54, 8, '0', false);
						msg_to_tranmgr.putField(28, field28);
					}
				}
				return;
			}
		}
	}

	/**
	 * Method populates DE 41 if present.
	 * If DE 41 is not present and the message class is not 4 then DE 41 will be filled with default value,
	 * otherwise DE 41 will be left empty.
	 */
	protected void constructCardAcceptorTerminalIdToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr)
			throws XBelvidor {

		// Populate DE 41 if present.
		if (ipm_msg.isFieldSet(41)) {
			// DE41 is copied when present. Otherwise the 8-space default is used, unless the
			// outgoing message class is 4, in which case DE41 stays unset.
			msg_to_tranmgr.putField(41, ipm_msg.getField(41));

			// If DE 41 is not present, populate DE 41 with default value
		} else if (4 != msg_to_tranmgr.getMsgClass()) {

			msg_to_tranmgr.putField(41, Constant.DEFAULT_CARD_ACCEPTOR_TERM_ID);
		}
	}

	/**
	 *  DE56 from DE25
	 */
	protected void constructMessageReasonCodeToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {

		// DE56 takes DE25 of the record as it is; constructMessageReasonCodeMsgExceptionToTranmgr
		// is the variant used for exception records.
		msg_to_tranmgr.putField(56, ipm_msg.getField(25));

	}

	/**
	 *  Reconciliation fields from the PDS
	 */
	protected void constructReconDataToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// All seven PDS entries are read without a presence check, so each one must exist. The
		// first six characters of PDS 0393 and 0392 and the first character of PDS 0391 and 0390
		// are dropped; for example "ABCDEF000000001234" becomes "000000001234".
		IpmPds ipm_pds = ipm_msg.getPrivateDataSubelements();

		msg_to_tranmgr.putField(74, ipm_pds.getField("0401"));
		msg_to_tranmgr.putField(76, ipm_pds.getField("0400"));
		msg_to_tranmgr.putField(83, ipm_pds.getField("0393").substring(6));
		msg_to_tranmgr.putField(85, ipm_pds.getField("0392").substring(6));
		msg_to_tranmgr.putField(86, ipm_pds.getField("0391").substring(1));
		msg_to_tranmgr.putField(88, ipm_pds.getField("0390").substring(1));
		msg_to_tranmgr.putField(97, ipm_pds.getField("0396"));
	}

	/**
	 * The file id is taken from PDS 0105.
	 */
	protected String getFileId(Iso8583McIpm msg) throws XBelvidor {
		// Returns null when PDS 0105 is absent, and processFileHeader turns that into
		// XIpmFileIdMissing.
		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		if (ipm_pds.isFieldSet("0105")) {
			return (ipm_pds.getField("0105"));
		} else {
			return (null);
		}
	}

	/**
	 *  Reads the next record from the file.
	 */
	protected byte[] readBytes() throws IOException, Exception {
		// Returns the body of the next record without its length prefix. Format 0 records start
		// with '@', a zero byte and a 2-byte length; formats 1 and 2 start directly with a 4-byte
		// length. In both cases the length bytes are read as a big-endian unsigned number.
		int r = 0;
		byte[] rwd_length;

		if (file_format == FileFormat._0_MICROFOCUS_NET_EXPRESS) {

			//
			// Each record starts with '@', followed by X'00' and a 2 byte length
			//
			rwd_length = new byte[2];

			// Any bytes before the next '@' are skipped. Each byte read is counted in
			// nr_bytes_read, including the read that returned -1, and that count is the offset
			// reported in the exceptions.
			while (r != -1 && r != 0x40) { // EOF or '@'
				r = in_file.read();
				nr_bytes_read++;
			}

			if (r == -1) {
				throw new XIpmUnexpectedEndOfFile();
			}

			r = in_file.read();
			nr_bytes_read++;

			// The byte after '@' must be zero; any other value is reported in hex together with
			// the current offset.
			if (r != 0x00) {
				byte[] byte_error = new byte[1];
				byte_error[0] = (byte) r;

				throw new XIpmInvalidRecordWordDescriptor(new String[]{new String(Convert.fromBinDataToHexData(byte_error)), Integer.toString(nr_bytes_read)});
			}

			in_file.read(rwd_length);
			nr_bytes_read++;
			nr_bytes_read++;

		} else {
			rwd_length = new byte[4];

			r = in_file.read(rwd_length);
			// The 4-byte prefix is counted as 4 bytes whatever read returns. End of file is
			// recognised only when read returns -1, which means no byte was available at all.
			nr_bytes_read += 4;

			if (r == -1) { // EOF
				throw new XIpmUnexpectedEndOfFile();
			}
		}

		//
		// Interpret the binary length field
		//
		int length_of_msg = 0;

		try {
			// The length bytes are turned into hex text and parsed as base 16: bytes 01 2C give
			// "012C", which is 300. A 4-byte prefix with the top bit set, such as 80 00 00 00, is
			// above Integer.MAX_VALUE, so parseInt fails and XIpmInvalidLengthRecordWordDescriptor
			// is thrown.
			length_of_msg = Integer.parseInt(new String(Convert.fromBinDataToHexData(rwd_length)), 16);
		} catch (java.lang.NumberFormatException n) {
			throw new XIpmInvalidLengthRecordWordDescriptor(new String[]{new String(Convert.fromBinDataToHexData(rwd_length)), Integer.toString(nr_bytes_read)});
		}

		//
		// Read ISO message
		//
		byte[] byte_array = new byte[length_of_msg];

		// The body is read with a single read call into an array of exactly the parsed length; a
		// length of zero gives an empty array.
		in_file.read(byte_array);
		nr_bytes_read += length_of_msg;

		return (byte_array);
	}

	/**
	 * Looks up the switch key of the original transaction by PAN, time and date
	 * (and merchant type for non-reversals).
	 */
	protected String dbGetOriginalKey(Iso8583McIpm ipm_msg) throws XEncryptionKeyError, XBelvidor, SQLException, Exception {

		// Spaces are stripped from DE2 before the PAN is encrypted and its reference taken,
		// because each lookup below matches on one of these two forms.
		String pan = Convert.strip(ipm_msg.getField(2), ' ', true, 0);
		String encrypted_pan = getSecurityManager().encryptPan(pan);
		String pan_reference = getSecurityManager().getPanReference(pan);

		String merchant_type = ipm_msg.getField(26);
		String date_time = ipm_msg.getField(12);

		// DE12 must hold at least yyMMddHHmmss
		if ((date_time == null) || date_time.length() < 12) {
			// Returning null here lets constructOriginalSwitchKeyToTranmgr store a null PRIV field
			// 11.
			return null;
		}

		// The connection is opened before the try. The finally block releases it together with
		// whichever statement and result set the variables hold last.
		Connection cn = JdbcUtils.getConnection();
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			// Reversals are first matched against injected transactions by encrypted PAN. A row
			// matches when its time equals characters 6 to 11 of DE12 (HHmmss) and its date equals
			// characters 2 to 5 (MMdd). With no match, the search continues below.
			if (isReversalMessage(ipm_msg)) {
				stmt = cn.prepareCall(IpmIncoming.SP_IPM_GET_INJECT_TRAN);
				stmt.setString(1, encrypted_pan);

				rs = stmt.executeQuery();
				while (rs.next()) {
					// Grab the columns back.
					String rec_time = rs.getString(1);
					String rec_date = rs.getString(2);
					String rec_switch_key = rs.getString(3);

					if (date_time.substring(6, 12).equals(rec_time) &&
							date_time.substring(2, 6).equals(rec_date)) {

						return rec_switch_key;
					}
				}
			}

			//
			// No reversal match, search the transaction manager transactions
			//
			stmt = cn.prepareCall(IpmIncoming.SP_IPM_GET_TM_TRAN);
			stmt.setString(1, pan_reference);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Grab the columns back.
				String rec_merchant_type = rs.getString(1);
				String rec_time = rs.getString(2);
				String rec_date = rs.getString(3);
				int msg_class = rs.getInt(4);
				String rec_switch_key = rs.getString(5);

				// A row matches only when its message class is 1, its merchant type equals DE26
				// (two nulls count as equal), and its time and date equal the HHmmss and MMdd
				// parts of DE12. The switch key of the first matching row is returned.
				if ((1 == msg_class) &&
						(((merchant_type != null) && merchant_type.equals(rec_merchant_type)) ||

								(merchant_type == null) && (rec_merchant_type == null)) &&
						date_time.substring(6, 12).equals(rec_time) &&
						date_time.substring(2, 6).equals(rec_date)) {

					return rec_switch_key;
				}
			}

		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		return null;
	}

	/**
	 */
	protected boolean isReversalMessage(Iso8583McIpm msg) throws XBelvidor {

		// Only "R" in the first character of PDS 0025 counts here; a missing PDS 0025, or a record
		// without private data, gives false.
		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		// Is private data element 0025 set?
		if ((ipm_pds != null) && (ipm_pds.isFieldSet("0025") == true)) {
			// Is the reversal indicator set to "R"?
			if (Constant.REVERSAL_INDICATOR.equals(ipm_pds.getField("0025").substring(0, 1))) {
				return (true);
			}
		}
		return (false);
	}

	/**
	 */
	protected void processMsg() {

		// Prepares the next outgoing message in msg_to_tranmgr, or leaves it null at the end. It
		// is reset to null first, so a record that produces nothing, such as the file trailer,
		// ends the hasMoreRecords loop.
		Iso8583McIpm msg = null;
		int msg_kind = 0;

		msg_to_tranmgr = null;

		//
		// Get next message
		//


		try {

			// Read the message
			do {
				// Records not meant for this institution are read and dropped here, without
				// translation or counting.
				msg = readNextMsg();
				msg_kind = getMessageKind(msg);
			} while (isDestinedMsg(msg, msg_kind) == false);

		}

		catch (XIpmUnexpectedEndOfFile x) {

			// End of file is recorded, not rethrown. If it is reached before any record in this
			// call, msg stays null and msg_kind stays 0, which no case below handles, so
			// msg_to_tranmgr remains null.
			recordEvent(x);

		}

		catch (Exception e) {

			// A record that cannot be read or classified is recorded, and the nested call moves on
			// to the following record, leaving its result in msg_to_tranmgr.
			recordEvent(new IpmMsgReadFailure(new AContext[]{new ExceptionContext(e)}));
			processMsg(); // read next message

		}


		//
		// Translate message based on message Kind
		//

		try {

			// After an exception record, the next record whose DE94 equals that exception's
			// zero-padded DE93 is skipped once and the marker is cleared. The comparison is exact,
			// so DE94 must carry the same 11-character form.
			if (reject_tran_dest_id != null &&
					msg != null &&
					msg.isFieldSet(94) &&

					reject_tran_dest_id.equals(msg.getField(94))) {


				reject_tran_dest_id = null;
				processMsg(); // discard this message as it is the source of the reject

			} else {

				switch (msg_kind) {

					case MessageKind._1_FIRST_PRESENTMENT:

						translateFirstPresentment(msg);
						break;

					case MessageKind._2_FIRST_PRESENTMENT_REVERSAL:

						translateReversal(msg);
						break;

					case MessageKind._3_FINANCIAL_POSITION_DETAIL:

						translateReconAdvice(msg);
						break;

					case MessageKind._4_RETRIEVAL_REQUEST:

						translateRetrievalRequest(msg);
						break;

					case MessageKind._5_CHARGEBACK:

						translateChargeback(msg);
						break;

					case MessageKind._6_FEE_COLLECTION:

						translateFeeCollection(msg);
						break;

					case MessageKind._7_TEXT_MSG:

						translateTextMsg(msg);
						break;

					case MessageKind._8_FILE_TRAILER:

						processFileTrailer(msg);
						break;

					case MessageKind._9_SECOND_PRESENTMENT:

						translateSecondPresentment(msg);
						break;

					case MessageKind._10_UNSUPPORTED:

						// Unsupported kinds are only counted; the nested call prepares the next
						// record instead.
						processUnsupportedMsg();
						processMsg(); // read next message
						break;

					case MessageKind._11_MSG_EXCEPTION:


						// The destination is saved before translating, so the next matching record
						// is skipped even when translateMsgException drops this exception. DE93
						// "12345" is stored as "00000012345".
						reject_tran_dest_id = msg.getField(93);

						// right justify if necessary
						reject_tran_dest_id = Convert.resize(reject_tran_dest_id, 11, '0', false);
						translateMsgException(msg);
						break;

					default:
						break;

				} // switch
			}
		} catch (XIpmDuplicateFile x) {

			// XIpmDuplicateFile is recorded without moving on to another record.
			recordEvent(x);

		} catch (Exception e) {

			// Any other failure is recorded twice, as the exception and as IpmMsgProcessFailure.
			// The nested call then resets msg_to_tranmgr to null before reading on, so a partly
			// built message from the failed translation is not returned.
			recordEvent(e);
			recordEvent(new IpmMsgProcessFailure());
			processMsg(); // read next message

		}

	}

	/**
	 */
	protected void processUnsupportedMsg() throws Exception {
		// Only counts the record; translateMsgException also calls it when an exception record is
		// dropped.
		nr_unsupported_msgs++;
	}

	/**
	 */
	protected Iso8583McIpm readNextMsg() throws XBelvidor, Exception {
		// Creates a new parser for each record, using the encoding chosen in initParams;
		// file_bytes keeps the raw bytes of the most recent record.
		Iso8583McIpm ipm_msg = new Iso8583McIpm(is_ebcdic);

		// Read the next record from the input stream
		file_bytes = readBytes();
		ipm_msg.fromMsg(file_bytes);

		return (ipm_msg);
	}

	/**
	 * Processes the file header; used by validateDataSource().
	 */
	protected void processFileHeader(Iso8583McIpm msg) throws XIpmDuplicateFile, XIpmFileIdMissing, Exception {

		// dbStoreHeaderInfo throws XIpmDuplicateFile before the start event is recorded, so
		// IpmFileProcessingStarted appears only for files whose ID is new.
		file_id = getFileId(msg);

		if (file_id != null) {

			// file_date_time marks when the header was processed; it is set only for headers that
			// carry a file ID.
			file_date_time = new DateTime(0);

			//
			// See if we've already processed this file.
			//
			dbStoreHeaderInfo();

			recordEvent(new IpmFileProcessingStarted(new String[]{full_file_name, file_id}));

		} else {
			throw (new XIpmFileIdMissing(new String[]{"0105"}));
		}

	}

	/**
	 */
	public boolean validateDataSource() {
		// Reads exactly one record, which must classify as the file header. Any read,
		// classification or header failure records an event, sets is_file_validated to false and
		// returns it. That flag later decides how closeDataSource renames the file.
		Iso8583McIpm msg = null;
		int msg_kind = 0;

		msg_to_tranmgr = null;

		//
		// Reset to true, a previous file may have left it false
		//
		is_file_validated = true;

		//
		// Get the file header message
		//
		try {
			// A failure to read the first record fails validation; this includes an empty file
			// ending in XIpmUnexpectedEndOfFile.
			msg = readNextMsg();
			msg_kind = getMessageKind(msg);

		} catch (XBelvidor x) {
			recordEvent(x);
			is_file_validated = false;

			return (is_file_validated);
		} catch (Exception e) {
			recordEvent(e);
			is_file_validated = false;

			return (is_file_validated);
		}

		//
		// The first message must be the file header.
		//
		if (msg_kind == MessageKind._0_FILE_HEADER) {
			; // All is well...
		} else {
			recordEvent(new IpmFileHeaderMissing(new String[]{full_file_name}));
			is_file_validated = false;

			return (is_file_validated);
		}

		//
		// Process the message
		//
		try {
			processFileHeader(msg);
		} catch (XIpmFileIdMissing x) {
			recordEvent(x);
			is_file_validated = false;

			return (is_file_validated);
		} catch (XIpmDuplicateFile x) {
			recordEvent(x);
			is_file_validated = false;

			return (is_file_validated);
		} catch (Exception e) {
			recordEvent(e);
			is_file_validated = false;

			return (is_file_validated);
		}

		return (is_file_validated);
	}

	/**
	 */
	protected void translateFeeCollection(Iso8583McIpm msg) throws Exception {

		// Sink-only interchanges, which have no source node name, get message type 1570 and others
		// get 1568. DE4 is copied raw with no surcharge subtraction, DE11 comes from DE31 or the
		// current time, and DE12 and DE13 use the current time.
		msg_to_tranmgr = new Iso8583Post();

		if (is_sink_node_only) {
			msg_to_tranmgr.putMsgType(1570);
		} else {
			msg_to_tranmgr.putMsgType(1568);
		}

		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(4, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		msg_to_tranmgr.copyFieldFrom(100, msg);

		constructProcessingCodeAdjustmentMsgToTranmgr(msg, msg_to_tranmgr);
		constructBackOfficeAmountSettlementToTranmgr(msg, msg_to_tranmgr);
		constructSysTraceAuditNrFeeCollectionToTranmgr(msg, msg_to_tranmgr);
		constructFieldsFromCurrentTimeTimeToTranmgr(msg, msg_to_tranmgr);
		constructMerchantTypeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTerminalIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorNameLocationToTranmgr(msg, msg_to_tranmgr);
		constructBackOfficeCurrencyCodeSettlementToTranmgr(msg, msg_to_tranmgr);
		constructMessageReasonCodeToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeDefaultToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		constructExtendedTranTypeToTranmgr(msg, msg_to_tranmgr);

		nr_fee_collections++;
	}

	/**
	 */
	protected void constructICCDataToTranmgrSource(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws Exception {

		// Without DE55 no ICC data is added.
		if (!ipm_msg.isFieldSet(55)) {
			return;
		}

		String field_55 = ipm_msg.getField(55);
		//
		// Convert into Java ICCData format
		//
		ICCData icc_data = new ICCData(interchange_name);

		// The DE55 text is converted to bytes and parsed by ICCData for this interchange. A return
		// of 0 is taken to mean nothing was parsed, and no ICC data is added.
		int pos = icc_data.fromMsg(ICCData.fromString2ByteArray(field_55));

		if (pos == 0) {
			return;
		}

		IccRequest icc_request = new IccRequest();

		String pds_data = null;

		// Each tag present in DE55 is copied into the request as hex text of its bytes; tags 9F1E
		// and 9F53 are the two copied without conversion.
		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F02_Transaction_Amount)) != null) {
			icc_request.setAmountAuthorized(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F03_Amount_Other)) != null) {
			icc_request.setAmountOther(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._84_Dedicated_File_Name)) != null) {
			icc_request.setApplicationIdentifier(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._82_Application_Interchange_Profile)) != null) {
			icc_request.setApplicationInterchangeProfile(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F36_Application_Transaction_Counter)) != null) {
			icc_request.setApplicationTransactionCounter(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F26_Application_Cryptogram)) != null) {
			icc_request.setCryptogram(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F27_Cryptogram_Info_Data)) != null) {
			icc_request.setCryptogramInformationData(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F34_CVM_Results)) != null) {
			icc_request.setCvmResults(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F1E_IFD_Serial_Number)) != null) {
			icc_request.setInterfaceDeviceSerialNumber(pds_data);
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F10_Issuer_Application_Data)) != null) {
			icc_request.setIssuerApplicationData(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F09_Terminal_Application_Vers_No)) != null) {
			icc_request.setTerminalApplicationVersionNumber(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F33_Terminal_Capabilities)) != null) {
			icc_request.setTerminalCapabilities(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F1A_Terminal_Country_Code)) != null) {
			// The two-byte numeric code gives four hex digits, and the leading digit is dropped:
			// bytes 09 78 give "0978", stored as "978". The currency code below is handled the
			// same way.
			icc_request.setTerminalCountryCode(Convert.fromBinToHex(pds_data).substring(1, 4));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F35_Terminal_Type)) != null) {
			icc_request.setTerminalType(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._95_Terminal_Verification_Results)) != null) {
			icc_request.setTerminalVerificationResult(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F53_Transaction_Category_Code)) != null) {
			icc_request.setTransactionCategoryCode(pds_data);
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._5F2A_Transaction_Currency_Code)) != null) {
			icc_request.setTransactionCurrencyCode(Convert.fromBinToHex(pds_data).substring(1, 4));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9A_Transaction_Date)) != null) {
			icc_request.setTransactionDate(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F41_Transaction_Sequence_Counter)) != null) {
			icc_request.setTransactionSequenceCounter(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9C_Transaction_Type)) != null) {
			icc_request.setTransactionType(Convert.fromBinToHex(pds_data));
		}

		if ((pds_data = icc_data.getPDSData(ICCData.EMVTagID._9F37_Unpredictable_Number)) != null) {
			icc_request.setUnpredictableNumber(Convert.fromBinToHex(pds_data));
		}

		//
		// Wrap the ICC request data in the structured ICC data
		//
		IccData tm_icc_data = new IccData();
		// The request is wrapped in IccData and then StructuredIccData before it is placed in the
		// outgoing message.
		tm_icc_data.setIccRequest(icc_request);

		StructuredIccData struct_icc_data = new StructuredIccData();
		struct_icc_data.putIccData(tm_icc_data);

		//
		// Finally insert converted data into transaction manager message
		//
		msg_to_tranmgr.putStructuredIccData(struct_icc_data);

	}

	/**
	 * The first parameter is the file path; initParams parses the rest. interchange_context is
	 * built before initParams because its XParamError messages carry it, and a null source node
	 * name marks the interface as sink-only.
	 */
	public void init(String parameters, String interchange_name) throws SQLException, XParamError {
		String[] params_array = Convert.splitParams(parameters);
		full_file_name = params_array[0];

		// The source node name comes from the database for this interchange. It is also passed to
		// TranExtract when original keys are verified.
		source_node_name = dbGetSourceNodeName(interchange_name);
		this.interchange_name = interchange_name;
		interchange_context = new InterchangeContext(interchange_name);

		if (source_node_name == null) {
			is_sink_node_only = true;
		}

		// Reloads the shared country-code tables from the database on every init.
		initCountryCodeHashtable();

		initParams(parameters);
	}

	/**
	 */
	public void init(String parameters, String interchange_name, Object[] object_parms) throws SQLException, XParamError {
		// The first element must be a PersistentTimedHashtable, or the cast throws
		// ClassCastException. A null array leaves incremental linking off.
		if (object_parms != null) {
			incremental_auths_hash = (PersistentTimedHashtable) object_parms[0];
		}
		init(parameters, interchange_name);
	}

	/**
	 * Determines the message kind (see MessageKind) from the message type and DE24.
	 */
	protected int getMessageKind(Iso8583McIpm msg) throws XBelvidor {
		// Anything not matched below stays unsupported. Type 5700 is split by DE24 into header,
		// financial position detail, retrieval request, text, trailer and exception. Type 4672
		// with DE24 "200" is a first presentment, or its reversal when PDS 0025 starts with "R";
		// "205" or "282" is a second presentment. Type 5186 is always a chargeback, and the fee
		// collection type is matched regardless of DE24.
		int msg_kind = MessageKind._10_UNSUPPORTED;

		int msg_type = msg.getMsgType();
		String action_code = msg.getField(24);

		if (msg_type == 5700) {

			if ("697".equals(action_code)) {
				msg_kind = MessageKind._0_FILE_HEADER;
			} else if ("685".equals(action_code)) {
				msg_kind = MessageKind._3_FINANCIAL_POSITION_DETAIL;
			} else if ("603".equals(action_code)) {
				msg_kind = MessageKind._4_RETRIEVAL_REQUEST;
			} else if ("693".equals(action_code)) {
				msg_kind = MessageKind._7_TEXT_MSG;
			} else if ("695".equals(action_code)) {
				msg_kind = MessageKind._8_FILE_TRAILER;
			} else if ("691".equals(action_code)) {
				msg_kind = MessageKind._11_MSG_EXCEPTION;
			}
		} else if (msg_type == 4672) {

			if ("200".equals(action_code)) {
				if (isReversalMessage(msg)) {
					msg_kind = MessageKind._2_FIRST_PRESENTMENT_REVERSAL;
				} else {
					msg_kind = MessageKind._1_FIRST_PRESENTMENT;
				}
			} else if ("205".equals(action_code) //
			|| "282".equals(action_code)) {

				msg_kind = MessageKind._9_SECOND_PRESENTMENT;
			}

		} else if (msg_type == 5186) {
			msg_kind = MessageKind._5_CHARGEBACK;

		} else if (msg_type == Iso8583McIpm.MsgType._1740_FEE_COLLECTION) {
			msg_kind = MessageKind._6_FEE_COLLECTION;
		}

		return (msg_kind);
	}

	/**
	 * Parses the parameters: file name, file format, character encoding and institution ID.
	 */
	private void initParams(String parameters) throws XParamError {
		// The parameters are positional: file path, file format 0 to 2, character encoding and
		// numeric institution ID. Missing trailing parameters keep the defaults: format 0,
		// encoding taken from the format, and institution "0".
		String[] params_array = Convert.splitParams(parameters);
		full_file_name = params_array[0];

		if (params_array.length >= 2) {
			try {
				int i = Integer.parseInt(params_array[1]);

				switch (i) {
					case 0:
						file_format = FileFormat._0_MICROFOCUS_NET_EXPRESS;
						break;
					case 1:
						file_format = FileFormat._1_U1014_FILE_EXPRESS;
						break;
					case 2:
						file_format = FileFormat._2_U1014_MIP;
						break;
					default:
						// An integer outside 0 to 2 and a non-number both end in XParamError. The
						// throw inside the try is not a NumberFormatException, so the catch does
						// not swallow it.
						throw new XParamError(interchange_context, "The 'file format' must be 0, 1 or 2. The value configured was '" + i + "'.  Please refer to the user guide.");
				}
			} catch (NumberFormatException e) {
				throw new XParamError(interchange_context, "The 'file format' must be 0, 1 or 2. The value configured was '" + params_array[1] + "'.  Please refer to the user guide.");
			}
		}

		if (params_array.length >= 3) {
			if (ASCII.equalsIgnoreCase(params_array[2])) {
				is_ebcdic = false;
			} else if (EBCDIC.equalsIgnoreCase(params_array[2])) {
				is_ebcdic = true;
			} else {
				throw new XParamError(interchange_context, "The 'character encoding' must be 'ASCII' or 'EBCDIC'. The value configured was '" + params_array[2] + "'.  Please refer to the user guide.");
			}
		} else {
			//
			// Default the character_encoding based on the file format.
			//
			switch (file_format) {
				// Without an explicit encoding, format 0 is read as ASCII and both blocked formats
				// as EBCDIC.
				case FileFormat._0_MICROFOCUS_NET_EXPRESS: //ASCII
					is_ebcdic = false;

					break;
				case FileFormat._1_U1014_FILE_EXPRESS: //EBCDIC
				case FileFormat._2_U1014_MIP: //EBCDIC
					is_ebcdic = true;

					break;
				default:
					break;
			}
		}

		if (params_array.length >= 4) {
			// The ID must be numeric. isDestinedMsg applies the same zero strip to DE93, so both
			// sides compare in one form. The minimum length of 1 keeps an all-zero ID from
			// becoming empty: it ends as "0", which accepts every record.
			if (!belvidor.core.message.Validator.isValidN(params_array[3])) {
				throw new XParamError(interchange_context, "The 'institution ID' must be numeric. The value configured was '" + params_array[3] + "'.  Please refer to the user guide.");
			} else {
				//
				// Force min len of institution_id to 1. This will be used in isDestinedMsg()
				//
				institution_id = Convert.strip(params_array[3], '0', false, 1);
			}
		}
	}

	/**
	 */
	protected void dbStoreTrailerInfo(String no_of_records) throws SQLException {
		// Stores the record count left-padded with zeros to 10 characters, together with the
		// current time, for file_id; "1234" is stored as "0000001234".
		Connection cn = null;
		PreparedStatement stmt = null;

		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement(SP_UPDATE_FILE_INFO);
			stmt.setString(1, file_id);
			stmt.setString(2, Convert.resize(no_of_records, 10, '0', false));
			stmt.setTimestamp(3, new DateTime().toSqlTimestamp());

			stmt.executeUpdate();

			JdbcUtils.commitAndClose(cn, stmt);
		} finally {
			JdbcUtils.cleanup(cn, stmt);
		}

	}

	/**
	 */
	protected void processFileTrailer(Iso8583McIpm msg) throws Exception {
		// No outgoing message is built, so msg_to_tranmgr stays null and hasMoreRecords returns
		// false once the trailer is handled. With a non-zero institution ID, isDestinedMsg rejects
		// the trailer and this method is not reached.
		String no_of_records = getFileMessageCount(msg);

		dbStoreTrailerInfo(no_of_records);
	}

	/**
	 */
	protected String fromDoubleToNumeric(double amount, int len) {
		// Drops the sign and truncates the fraction before zero-padding: -1234.7 with len 12 gives
		// "000000001234".
		if (amount < 0.0) {
			amount = -amount; // Cut off the sign
		}

		String amount_num = Long.toString((long) amount);

		return (Convert.resize(amount_num, len, '0', false));
	}

	/**
	 */
	protected void translateSecondPresentment(Iso8583McIpm msg) throws Exception {
		// Second presentments are built like chargebacks, except that DE5 and DE50 come from DE6
		// and DE51, and only when a currency conversion took place. They are counted in
		// nr_second_presentments.
		msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(1568);

		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(40, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		msg_to_tranmgr.copyFieldFrom(100, msg);

		constructProcessingCodeAdjustmentMsgToTranmgr(msg, msg_to_tranmgr);
		constructTransactionAmountToTranmgr(msg, msg_to_tranmgr);
		constructAmountSettlementToTranmgr(msg, msg_to_tranmgr);
		constructSysTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
		constructFieldsFromDateAndTimeToTranmgr(msg, msg_to_tranmgr);
		constructMerchantTypeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructAmountTransactionFeeToTranmgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTerminalIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorNameLocationToTranmgr(msg, msg_to_tranmgr);
		constructCurrencyCodeSettlementToTranmgr(msg, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructMessageReasonCodeToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		constructICCDataToTranmgrSource(msg, msg_to_tranmgr);
		constructExtendedTranTypeToTranmgr(msg, msg_to_tranmgr);

		nr_second_presentments++;
	}

	/**
	 * Translates the IPM processing code (DE3) to the transaction manager values.
	 */
	protected void constructProcessingCodeToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// Transaction types 12, 28 and 18 are renamed to 01, 21 and 12, and a from-account of 39
		// becomes 00; for example, DE3 "283900" is sent as "210000". The checks use the original
		// type, so a type 18 that becomes 12 is not renamed again.
		String processing_code = ipm_msg.getField(3);
		ProcessingCode proc_code = new ProcessingCode(processing_code);

		String tran_type = proc_code.getTranType();
		String from_acc = proc_code.getFromAccount();

		// from "12" to "01"
		if ("12".equals(tran_type)) {
			proc_code.putTranType("01");

			// from "28" to "21"
		} else if ("28".equals(tran_type)) {
			proc_code.putTranType("21");

			// from "18" to "12"
		} else if ("18".equals(tran_type)) {
			proc_code.putTranType("12");
		}

		// from 39 to 00 account
		if (from_acc.equals("39")) {
			proc_code.putFromAccount("00");
		}

		msg_to_tranmgr.putProcessingCode(proc_code);
	}

	/**
	 */
	protected void constructBackOfficeAmountSettlementToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// DE5 is copied as received, with no conversion check, for back-office messages.
		if (ipm_msg.isFieldSet(5)) {
			msg_to_tranmgr.putField(5, ipm_msg.getField(5));
		}
	}

	/**
	 */
	protected void constructConversionRateSettlementToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// DE9 is filled from DE10 only when DE6 is present and DE49 differs from DE51; the same
		// test guards DE5, DE16 and DE50.
		if (ipm_msg.isFieldSet(6) && !ipm_msg.getField(49).equals(ipm_msg.getField(51))) {
			msg_to_tranmgr.putField(9, ipm_msg.getField(10));
		}

	}

	/**
	 * DE4 from the original transaction amount in DE30
	 */
	protected void constructTransactionAmountFromOriginalsToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// DE30 starts with the 12-digit original transaction amount, and that becomes DE4.
		if (ipm_msg.isFieldSet(30)) {

			//
			// Take the original amount from the original amounts structure
			//
			msg_to_tranmgr.putField(4, ipm_msg.getField(30).substring(0, 12));
		}
	}

	/**
	 * System trace audit number (DE11)
	 */
	protected void constructSysTraceAuditNrReconToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor, Exception {
		// Reconciliation advices take DE11 from the HHmmss part of DE12, or from the current time
		// when DE12 is absent.
		DateTime date_time = null;

		//
		// If DE 12 is present then create a DateTime object based on that field.
		// If DE 12 is absent then create a DateTime object based on current time.
		//
		if (ipm_msg.isFieldSet(12)) {
			date_time = new DateTime(DateFormat.yyMMddHHmmss, ipm_msg.getField(12));
		} else {
			date_time = new DateTime(0);
		}

		msg_to_tranmgr.putField(11, date_time.get(DateFormat.HHmmss));
	}

	/**
	 */
	protected void constructFieldsFromDateAndTimeToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor, Exception {
		DateTime date_time = null;

		//
		// If DE 12 is present then create a DateTime object based on that field.
		// If DE 12 is absent then create a DateTime object based on current time.
		//
		if (ipm_msg.isFieldSet(12)) {
			date_time = new DateTime(DateFormat.yyMMddHHmmss, ipm_msg.getField(12));
		} else {
			date_time = new DateTime(0);
		}

		msg_to_tranmgr.putField(12, date_time.get(DateFormat.HHmmss));
		msg_to_tranmgr.putField(13, date_time.get(DateFormat.MMdd));

		// DE 16 is populated only if DE 6 is set and the currency code of DE 49 differs
		// from that of DE 51, i.e. if a conversion took place.
		if (ipm_msg.isFieldSet(6) && !ipm_msg.getField(49).equals(ipm_msg.getField(51))) {
			// DE16 gets the same MMdd as DE13, taken from DE12 or from the current time.
			msg_to_tranmgr.putField(16, date_time.get(DateFormat.MMdd));
		}
	}

	/**
	 * DE18 from DE26
	 */
	protected void constructMerchantTypeToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// DE18 is DE26 of the record as it stands.
		msg_to_tranmgr.putField(18, ipm_msg.getField(26));
	}

	/**
	 */
	protected void constructPosConditionCodeToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// The POS condition code is fixed at "00".
		msg_to_tranmgr.putField(25, "00");
	}

	/**
	 *  Converts the transaction fee to the settlement fee using the conversion rate
	 */
	private void constructAmountSettleFeeToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		//
		// Field 28 and 9 must be set in order to initiate this methods conversion
		//
		if (msg_to_tranmgr.isFieldSet(28) && msg_to_tranmgr.isFieldSet(9)) {

			//
			// Collect Values from Post object
			//
			SignedAmount amount_tran_fee = msg_to_tranmgr.getAmountTranFee();
			// This runs only after DE9 and DE28 are in the outgoing message, which is why
			// translateFirstPresentment calls it after the conversion rate and transaction fee
			// methods. The fee is converted with the DE9 rate and keeps its sign. The result is
			// truncated to a whole number without sign and zero-padded to 8 digits, so 123.9
			// becomes "00000123".
			double conv_rate = Currency.getRate(msg_to_tranmgr.getField(9));

			double tran_fee = new Double(amount_tran_fee.getAmount()).doubleValue();
			double settle_fee = Currency.convert(tran_fee, conv_rate);
			SignedAmount amount_settle_fee = new SignedAmount(amount_tran_fee.getSign(), Convert.resize(Integer.toString((int) java.lang.Math.abs(settle_fee)), 8, '0', false));

			//
			// Insert into Post msg object
			//
			msg_to_tranmgr.putAmountSettleFee(amount_settle_fee);
		}
	}

	/**
	 */
	protected void constructCurrencyCodeSettlementToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// DE50 gets DE51 only when a conversion took place.
		if (ipm_msg.isFieldSet(6) && !ipm_msg.getField(49).equals(ipm_msg.getField(51))) {
			msg_to_tranmgr.putField(50, ipm_msg.getField(51));
		}

	}

	/**
	 */
	protected void constructEchoDataToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// DE59 carries the incoming message type in the text form produced by
		// Convert.fromIntToMsgType; every translated kind calls this.
		msg_to_tranmgr.putField(59, Convert.fromIntToMsgType(ipm_msg.getMsgType()));
	}

	/**
	 */
	protected void constructReplacementAmountsToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr, IpmPds ipm_pds) throws XBelvidor {

		// Replacement amounts are added only when DE30 is present and its original amount differs
		// from DE4.
		if (ipm_msg.isFieldSet(30)) {
			ReplacementAmounts replacement_amounts = null;
			double original_amount_tran = new Double(ipm_msg.getField(30).substring(0, 12)).doubleValue();
			double amount_tran = new Double(ipm_msg.getField(4)).doubleValue();

			//
			// Replacement amounts are only added if the two tran amounts differ.
			//
			if (original_amount_tran != amount_tran) {

				//
				// Check the original currency codes against DE49
				//
				if (ipm_pds.isFieldSet("0149")) {

					// If the transaction currency in PDS 0149 differs from DE49, this throws and
					// processMsg drops the record. A missing PDS 0149 is only recorded as an
					// event.
					if (!ipm_msg.getField(49).equals(ipm_pds.getField("0149").substring(0, 3))) {

						throw new XIpmOriginalCurrencyCodesInvalid(new String[]{ipm_pds.getField("0149").substring(0, 3), ipm_msg.getField(49), ipm_msg.getField(31)}, ipm_msg.toMsg());
					}
				} else {

					recordEvent(new IpmOriginalCurrencyCodesMissing(new String[]{ipm_msg.getField(31)}));
				}

				double original_amount_settle = 0;
				double amount_settle = 0;

				if (ipm_msg.isFieldSet(6)) {
					// DE10 holds the number of decimals in its first digit and the rate in the
					// rest: "61234567" gives 1234567 divided by 10 six times, which is 1.234567.
					// The original settlement amount is the original transaction amount times that
					// rate. Without DE6, both settlement values stay 0.
					int nr_decimals = new Integer(ipm_msg.getField(10).substring(0, 1)).intValue();
					double conversion_rate = new Double(ipm_msg.getField(10).substring(1)).doubleValue();

					for (int i = 1; i <= nr_decimals; i++) {
						conversion_rate = conversion_rate / 10;
					}

					original_amount_settle = original_amount_tran * conversion_rate;
					amount_settle = new Double(ipm_msg.getField(6)).doubleValue();
				}

				// Both differences pass through fromDoubleToNumeric, which drops the sign and
				// fraction: a DE30 amount of 10000 against a DE4 of 8000 gives "000000002000".
				// Both signs are fixed at "D", and both fees are eight zeros.
				replacement_amounts = new ReplacementAmounts(fromDoubleToNumeric(original_amount_tran - amount_tran, 12), fromDoubleToNumeric(original_amount_settle - amount_settle, 12), "D", Constant.ZERO_FEE_AMOUNT, "D", Constant.ZERO_FEE_AMOUNT);

				msg_to_tranmgr.putReplacementAmounts(replacement_amounts);
			}
		}
	}

	/**
	 */
	protected void constructPosDataCodeToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr, IpmPds ipm_pds) throws XBelvidor {
		PosDataCode pos_data_code_to_tm = null;
		String terminal_operator = null;

		// The terminal operator is "0" for ATM transactions and "1" for all others.
		if (isAtmTransaction(ipm_msg)) {
			terminal_operator = "0";

		} else { // POS Transaction
			terminal_operator = "1";
		}

		// PDS 0023 may be null. Each comparison below calls equals on the literal, so a missing
		// value matches nothing.
		String pds_terminal_type = ipm_pds.getField("0023");
		String merchant_type = ipm_msg.getField(26);
		String terminal_type = "01";

		// Terminal type starts at "01", and the first matching rule wins. ATM, or MoneySend at an
		// ATM, gives "02". E-commerce input mode with PDS 0052 gives a type from its first two
		// characters. PDS 0023 "CT1" or "CT2" with DE26 "5542" gives "07", and PDS 0023 "CT9"
		// gives "27".
		if (isAtmTransaction(ipm_msg) ||

				isMoneySendAtATM(pds_terminal_type, ipm_msg)) {
			terminal_type = "02";
		} else if (ipm_pds.isFieldSet("0052") && isECommerceCardDataInputMode(ipm_msg)) {
			// Terminal type from the electronic commerce security level indicator
			String sec_lev_ind = ipm_pds.getField("0052").substring(0, 2);

			// Security levels 11 to 14 map to 91 to 94, and 21 and 22 both map to 95. Every other
			// value, "92" included, maps to 90.
			if ("11".equals(sec_lev_ind)) {
				terminal_type = "91";
			} else if ("12".equals(sec_lev_ind)) {
				terminal_type = "92";
			} else if ("13".equals(sec_lev_ind)) {
				terminal_type = "93";
			} else if ("14".equals(sec_lev_ind)) {
				terminal_type = "94";
			} else if ("21".equals(sec_lev_ind)) {
				terminal_type = "95";
			} else if ("22".equals(sec_lev_ind)) {
				terminal_type = "95";
			} else if ("92".equals(sec_lev_ind)) {
				terminal_type = "90";
			} else {
				terminal_type = "90";
			}
		} else if (("CT1".equals(pds_terminal_type) ||
				"CT2".equals(pds_terminal_type)) &&
				"5542".equals(merchant_type)) {
			terminal_type = "07";
		} else if ("CT9".equals(pds_terminal_type)) {
			terminal_type = Constant._27_MOBILE_POS_ACCEPTANCE_DEVICE;
		}

		if (ipm_msg.isFieldSet(22)) {
			// When DE22 is present, each of its twelve subfields is translated separately, and
			// most "9" values become "0". The terminal operator and terminal type from above
			// complete the 14 constructor arguments.
			IpmPosDataCode ipm_pos_data_code = new IpmPosDataCode(ipm_msg.getField(22));

			String card_data_input_capability = ipm_pos_data_code.getCardDataInputCapability();

			// Letter codes B, C, D, M and A and the digit 5 are remapped, and digits 0, 1, 2, 4
			// and 6 pass through. Anything else, such as "3", becomes "0". The "5" test runs
			// before that fallback, so "5" becomes "9".
			if (card_data_input_capability.equals("B")) {
				card_data_input_capability = "7";
			} else if (card_data_input_capability.equals("C")) {
				card_data_input_capability = "5";
			} else if (card_data_input_capability.equals("D")) {
				card_data_input_capability = "8";
			} else if (card_data_input_capability.equals("5")) {
				card_data_input_capability = "9";
			} else if (card_data_input_capability.equals("M")) {
				card_data_input_capability = "A";
			} else if (card_data_input_capability.equals("A")) {
				card_data_input_capability = "B";
			} else if (!(card_data_input_capability.equals("0") ||
					card_data_input_capability.equals("1") ||
					card_data_input_capability.equals("2") ||
					card_data_input_capability.equals("4") ||
					card_data_input_capability.equals("6"))) {
				card_data_input_capability = "0";
			}

			String cardholder_authentication_capibility = ipm_pos_data_code.getCardHolderAuthenticationCapability();

			if (cardholder_authentication_capibility.equals("9")) {
				cardholder_authentication_capibility = "0";
			}

			String card_capture_capibility = ipm_pos_data_code.getCardCaptureCapability();

			if (card_capture_capibility.equals("9")) {
				card_capture_capibility = "0";
			}

			String operating_environment = ipm_pos_data_code.getOperatingEnvironment();

			// Operating environments 6 and 9 both become 0; other values pass through.
			if (operating_environment.equals("6") || operating_environment.equals("9")) {
				operating_environment = "0";
			}

			String cardholder_present = ipm_pos_data_code.getCardholderPresent();

			// An unknown cardholder presence ("9") becomes "1", unlike the other subfields, where
			// "9" becomes "0".
			if (cardholder_present.equals("9")) {
				cardholder_present = "1";
			}

			String card_present = ipm_pos_data_code.getCardPresent();

			if (card_present.equals("9")) {
				card_present = "0";
			}

			String card_data_input_mode = ipm_pos_data_code.getCardDataInputMode();

			// Input modes M, A and C become 7, 8 and 5, and 0, 1, 2 and 6 pass through. Anything
			// else becomes "0", including "S", which isECommerceCardDataInputMode checks.
			if (card_data_input_mode.equals("M")) {
				card_data_input_mode = "7";
			} else if (card_data_input_mode.equals("A")) {
				card_data_input_mode = "8";
			} else if (card_data_input_mode.equals("C")) {
				card_data_input_mode = "5";
			} else if (!(card_data_input_mode.equals("0") ||
					card_data_input_mode.equals("1") ||
					card_data_input_mode.equals("2") ||
					card_data_input_mode.equals("6"))) {
				card_data_input_mode = "0";
			}

			String cardholder_authentication_method = ipm_pos_data_code.getCardholderAuthenticationMethod();

			// Authentication method "9" becomes "0" and "S" becomes "6"; other values pass
			// through.
			if (cardholder_authentication_method.equals("9")) {
				cardholder_authentication_method = "0";
			} else if (cardholder_authentication_method.equals("S")) {
				cardholder_authentication_method = "6";
			}

			String cardholder_authentication_entity = ipm_pos_data_code.getCardholderAuthenticationEntity();

			if (cardholder_authentication_entity.equals("9")) {
				cardholder_authentication_entity = "0";
			}

			String card_data_output_capibility = ipm_pos_data_code.getCardDataOutputCapability();

			// Only card data output "S" is changed. Terminal output and PIN capture capability
			// pass through unchanged.
			if (card_data_output_capibility.equals("S")) {
				card_data_output_capibility = "0";
			}

			String terminal_output_capibility = ipm_pos_data_code.getTerminalOutputCapability();

			String pin_capture_capibility = ipm_pos_data_code.getPinCaptureCapability();

			pos_data_code_to_tm = new PosDataCode(card_data_input_capability, cardholder_authentication_capibility, card_capture_capibility, operating_environment, cardholder_present, card_present, card_data_input_mode, cardholder_authentication_method, cardholder_authentication_entity, card_data_output_capibility, terminal_output_capibility, pin_capture_capibility, terminal_operator, terminal_type);
		} else {
			// Without DE22 the code is twelve zeros followed by the operator and the terminal
			// type; for example, an ATM record gives "000000000000002".
			pos_data_code_to_tm = new PosDataCode(Convert.resize("", 12, '0', false) + terminal_operator + terminal_type);
		}

		msg_to_tranmgr.putPosDataCode(pos_data_code_to_tm);
	}

	/**
	 * DE123 with the default POS data code
	 */
	protected void constructPosDataCodeDefaultToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// A fixed 15-character POS data code, used by the kinds that do not derive one.
		msg_to_tranmgr.putField(123,
				Constant.DEFAULT_POS_DATA_CODE);
	}

	/**
	 * Builds the structured data for the message.
	 */
	protected void constructStructuredDataToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr, IpmPds ipm_pds) throws XBelvidor {
		// Recomputes the message kind from the record. Entries are stored under StructDataKeys: an
		// Ipm XML element for kinds other than text, an AdjustmentComponent XML element for kinds
		// other than first presentments, and plain values or XML from several PDS entries. For an
		// exception record with an unsupported rejection, it clears msg_to_tranmgr and returns
		// before anything is stored.
		StructuredData structured_data = new StructuredData();
		int msg_kind = getMessageKind(ipm_msg);

		Ipm ipm = null;

		//
		// No Ipm element for text messages.
		//
		if (msg_kind != MessageKind._7_TEXT_MSG) {
			// The Ipm element is created lazily and written only if at least one value below was
			// set, so a record with none of them adds no Ipm entry.
			if (ipm_msg.isFieldSet(63)) {
				ipm = new Ipm();
				ipm.setTranLifeCycleID(ipm_msg.getField(63));
			}

			if (msg_kind == MessageKind._1_FIRST_PRESENTMENT) {
				if (ipm == null) {
					ipm = new Ipm();
				}
				// PDS 0043 and 0192 are passed on without a presence check.
				ipm.setProgramRegistrationID(ipm_pds.getField("0043")); // optional
				ipm.setPaymentTranInitiator(ipm_pds.getField("0192"));

				if (ipm_msg.isFieldSet(111)) {
					ipm.setCurrConvAssAmnt(ipm_msg.getField(111));
				}
			}

			//
			// First presentments and their reversals.
			//
			if (msg_kind == MessageKind._1_FIRST_PRESENTMENT || msg_kind == MessageKind._2_FIRST_PRESENTMENT_REVERSAL) {
				if (ipm == null) {
					ipm = new Ipm();
				}
				ipm.setAcquirerRefData(ipm_msg.getField(31));
			}

			if (msg_kind == MessageKind._1_FIRST_PRESENTMENT || msg_kind == MessageKind._2_FIRST_PRESENTMENT_REVERSAL || msg_kind == MessageKind._9_SECOND_PRESENTMENT || msg_kind == MessageKind._5_CHARGEBACK) {

				// These three PDS values, 0158, 0176 and 0263, are passed for presentments, their
				// reversals and chargebacks.
				if (ipm_pds != null && ipm_pds.isFieldSet("0158")) {
					if (ipm == null) {
						ipm = new Ipm();
					}
					// The IRD is characters 10 and 11 of PDS 0158, which must therefore be at
					// least 12 characters long.
					ipm.setIRD(ipm_pds.getField("0158").substring(10, 12));
				}

				if (ipm_pds != null && ipm_pds.isFieldSet("0176")) {
					if (ipm == null) {
						ipm = new Ipm();
					}
					ipm.setMcAssignedId(ipm_pds.getField("0176"));
				}

				if (ipm_pds != null && ipm_pds.isFieldSet("0263")) {
					if (ipm == null) {
						ipm = new Ipm();
					}
					ipm.setIntrchLifeCycValCode(ipm_pds.getField("0263"));
				}

			}

			//
			// Chargeback specific data
			//
			if (msg_kind == MessageKind._5_CHARGEBACK) {
				if (ipm == null) {
					ipm = new Ipm();
				}
				ipm.setFunctionCode(ipm_msg.getField(24));
				ipm.setAmountsOriginal(ipm_msg.getField(30));
			}

			// A space in PDS 0025 also counts here, so the copied reversal indicator may be "R" or
			// a space.
			if (isReversalIndicatorSet(ipm_msg)) {
				if (ipm == null) {
					ipm = new Ipm();
				}
				ipm.setReversalIndicator(ipm_pds.getField("0025").substring(0, 1));
			}

			if (msg_kind == MessageKind._1_FIRST_PRESENTMENT ||

					msg_kind == MessageKind._9_SECOND_PRESENTMENT ||

					msg_kind == MessageKind._5_CHARGEBACK) {

				// PDS 0210 transit program data is passed only for first and second presentments
				// and chargebacks.
				if (ipm_pds != null && ipm_pds.isFieldSet("0210")) {
					if (ipm == null) {
						ipm = new Ipm();
					}
					ipm.setTransitProgram(ipm_pds.getField("0210"));
				}
			}

			// Fraud notification data from PDS 0200 is taken for any kind except text messages.
			if (ipm_pds != null && ipm_pds.isFieldSet("0200")) {
				if (ipm == null) {
					ipm = new Ipm();
				}
				ipm.setFraudNotificationInfo(ipm_pds.getField("0200"));
			}

			if (ipm != null) {
				AnsOutputStream xml_msg = new AnsOutputStream(244);
				ipm.toXml(xml_msg, true);

				String ipm_string = xml_msg.toString();

				structured_data.put(StructDataKeys.IPM, ipm_string);
			}
		}


		// Every kind other than first presentments gets an AdjustmentComponent. This includes
		// reversals, which have no case in the switch and so carry only DE93 and DE94.
		if (msg_kind != MessageKind._1_FIRST_PRESENTMENT) {
			AdjustmentComponent adj_component = new AdjustmentComponent();
			AnsOutputStream xml_msg = new AnsOutputStream(255);

			// The adjustment component carries DE93 and DE94 for every kind; the kind then decides
			// which other fields are added.
			adj_component.setDestinationInstitutionId(ipm_msg.getField(93));
			adj_component.setOriginatorInstitutionId(ipm_msg.getField(94));

			switch (msg_kind) {
				case MessageKind._4_RETRIEVAL_REQUEST:

					// Retrieval requests pass the whole PDS block as additional data, plus DE3,
					// PDS 0228, DE31, DE38 and DE95.
					adj_component.setAdditionalData(Convert.getString(ipm_pds.toMsg()));
					adj_component.setProcessingCode(ipm_msg.getField(3));
					adj_component.setRetrievalDocumentCode(ipm_pds.getField("0228"));
					adj_component.setAcquirerRefNr(ipm_msg.getField(31));
					adj_component.setAuthIdRsp(ipm_msg.getField(38));
					adj_component.setIssuerRefNr(ipm_msg.getField(95));

					// DE30 holds the original transaction amount in its first 12 characters and
					// the original settlement amount in the next 12. PDS 0149 holds the two
					// matching currency codes, 3 characters each.
					if (ipm_msg.isFieldSet(30) && ipm_pds.isFieldSet("0149")) {
						OriginalAmounts orig_amounts = new OriginalAmounts();
						orig_amounts.setTranAmount(ipm_msg.getField(30).substring(0, 12));
						orig_amounts.setSettleAmount(ipm_msg.getField(30).substring(12, 24));
						orig_amounts.setTranCurrencyCode(ipm_pds.getField("0149").substring(0, 3));
						orig_amounts.setSettleCurrencyCode(ipm_pds.getField("0149").substring(3, 6));
						adj_component.setOriginalAmounts(orig_amounts);
					}
					break;

				case MessageKind._6_FEE_COLLECTION:

					// Fee collections carry the control number, document codes, indicators and
					// reason from PDS 0137, 0228, 0230, 0262 and 0264, plus DE72 and DE73.
					// Original and settlement amounts are added when present.
					adj_component.setAdditionalData(Convert.getString(ipm_pds.toMsg()));
					adj_component.setProcessingCode(ipm_msg.getField(3));
					adj_component.setMasterCardFunctionCode(ipm_msg.getField(24));
					adj_component.setFeeCollectionControlNr(ipm_pds.getField("0137"));
					adj_component.setRetrievalDocumentCode(ipm_pds.getField("0228"));
					adj_component.setFulfillmentDocumentCode(ipm_pds.getField("0230"));
					adj_component.setDocumentationIndicator(ipm_pds.getField("0262"));
					adj_component.setOriginalRetrievalReason(ipm_pds.getField("0264"));
					adj_component.setMessageText(ipm_msg.getField(72));
					adj_component.setDateAction(ipm_msg.getField(73));
					adj_component.setAcquirerRefNr(ipm_msg.getField(31));
					adj_component.setAuthIdRsp(ipm_msg.getField(38));
					adj_component.setIssuerRefNr(ipm_msg.getField(95));

					if (ipm_msg.isFieldSet(30) && ipm_pds.isFieldSet("0149")) {
						OriginalAmounts orig_amounts = new OriginalAmounts();
						orig_amounts.setTranAmount(ipm_msg.getField(30).substring(0, 12));
						orig_amounts.setSettleAmount(ipm_msg.getField(30).substring(12, 24));
						orig_amounts.setTranCurrencyCode(ipm_pds.getField("0149").substring(0, 3));
						orig_amounts.setSettleCurrencyCode(ipm_pds.getField("0149").substring(3, 6));
						adj_component.setOriginalAmounts(orig_amounts);
					}

					if (ipm_msg.isFieldSet(5)) {
						SettleAmounts settle_amounts = new SettleAmounts();
						settle_amounts.setAmount(ipm_msg.getField(5));
						settle_amounts.setCurrencyCode(ipm_msg.getField(50));
						adj_component.setSettleAmounts(settle_amounts);
					}

					break;

				case MessageKind._7_TEXT_MSG:

					// Text messages carry only DE71 as the acquirer reference number and DE72 as
					// the text.
					adj_component.setAcquirerRefNr(ipm_msg.getField(71));
					adj_component.setMessageText(ipm_msg.getField(72));

					break;

				case MessageKind._11_MSG_EXCEPTION:
					// Rejections of unsupported messages are not passed on.
					IpmRejectDataRecord reject_fields = new IpmRejectDataRecord(ipm_msg.getField(72));

					// The rejection data is parsed from DE72. For rejections it reports as
					// unsupported, this.msg_to_tranmgr is cleared; that is the field, not the
					// parameter, and translateMsgException checks it to drop the record.
					if (reject_fields.isUnsupportedRejection()) {
						this.msg_to_tranmgr = null;
						return;
					}

					adj_component.setRejectFields(reject_fields.toString());
					adj_component.setMatching(ipm_pds.getField("0138") + ipm_pds.getField("0280"));
					adj_component.setRejectCodes(getRejectCodes(ipm_msg));

					break;

				case MessageKind._5_CHARGEBACK:

					// The chargeback date is taken from PDS 0158 when it can be parsed.
					try {
						// The chargeback date is characters 12 to 17 of PDS 0158, read as yyMMdd
						// and stored as an SQL timestamp string. A shorter PDS or a parse failure
						// just leaves the date out, and processing falls through to the fields
						// shared with second presentments.
						String business_activity = ipm_pds.getField("0158");
						if (business_activity != null && business_activity.length() >= 18) {
							String date_string = business_activity.substring(12, 18);
							DateTime dt = new DateTime("yyMMdd", date_string);
							String sql_chargeback_time = dt.toSqlTimestamp().toString();
							adj_component.setChargeBackDate(sql_chargeback_time);
						}
					} catch (Exception ex) {
						// the chargeback date is left out
					}

					// falls through

				case MessageKind._9_SECOND_PRESENTMENT:

					// Chargebacks and second presentments share these fields: the whole PDS block,
					// DE3, PDS 0262, DE72, DE31, DE38 and DE95. They are followed by the optional
					// original, partial and settlement amounts and the UCAF indicator.
					adj_component.setAdditionalData(Convert.getString(ipm_pds.toMsg()));
					adj_component.setProcessingCode(ipm_msg.getField(3));
					adj_component.setDocumentationIndicator(ipm_pds.getField("0262"));
					adj_component.setMessageText(ipm_msg.getField(72));
					adj_component.setAcquirerRefNr(ipm_msg.getField(31));
					adj_component.setAuthIdRsp(ipm_msg.getField(38));
					adj_component.setIssuerRefNr(ipm_msg.getField(95));

					if (ipm_msg.isFieldSet(30)
							&& ipm_pds.isFieldSet("0149")) {
						OriginalAmounts orig_amounts = new OriginalAmounts();
						orig_amounts.setTranAmount(ipm_msg.getField(30).substring(0, 12));
						orig_amounts.setSettleAmount(ipm_msg.getField(30).substring(12, 24));
						orig_amounts.setTranCurrencyCode(ipm_pds.getField("0149").substring(0, 3));
						orig_amounts.setSettleCurrencyCode(ipm_pds.getField("0149").substring(3, 6));
						adj_component.setOriginalAmounts(orig_amounts);
					}

					// PDS 0268 gives a 12-character partial amount followed by a 3-character
					// currency code.
					if (ipm_pds.isFieldSet("0268")) {
						PartialAmounts partial_amounts = new PartialAmounts();
						partial_amounts.setAmount(ipm_pds.getField("0268").substring(0, 12));
						partial_amounts.setCurrencyCode(ipm_pds.getField("0268").substring(12, 15));
						adj_component.setPartialAmounts(partial_amounts);
					}

					if (ipm_msg.isFieldSet(5)) {
						SettleAmounts settle_amounts = new SettleAmounts();
						settle_amounts.setAmount(ipm_msg.getField(5));
						settle_amounts.setCurrencyCode(ipm_msg.getField(50));
						adj_component.setSettleAmounts(settle_amounts);
					}

					if (ipm_pds.isFieldSet("0052")) {
						// The third character of PDS 0052 is the UCAF collection indicator.
						// constructUcafDataToTranmgr puts the same value in PRIV field 32 for
						// first presentments.
						String ucaf_collection_ind = ipm_pds.getField("0052").substring(2, 3);
						adj_component.setUcafCollectionInd(ucaf_collection_ind);
					}

					break;

				default:
					break;

			}
			// The component is written as XML text and stored under ADJUSTMENT_COMPONENT.
			adj_component.toXml(xml_msg, true);

			String adj_component_string = xml_msg.toString();
			structured_data.put(StructDataKeys.ADJUSTMENT_COMPONENT, adj_component_string);
		}

		if (ipm_pds != null && ipm_pds.isFieldSet("0207")) {
			structured_data.put(StructDataKeys.PPOL_IDENTIFIER, ipm_pds.getField("0207"));
		}

		//
		// Cardholder authentication from PDS 0052
		//
		if (ipm_pds != null &&
				ipm_pds.isFieldSet("0052")) {
			// The second character of PDS 0052 is stored as the cardholder authentication value,
			// for every kind that reaches this method.
			String cardholder_auth =
					ipm_pds.getField("0052").
							substring(1, 2);

			structured_data.put(StructDataKeys.CARDHOLDER_AUTH, cardholder_auth);
		}

		if (ipm_pds != null && ipm_pds.isFieldSet("0181")) {
			AdditionalDataInstallmentPaymentData pay_data =
					new AdditionalDataInstallmentPaymentData();
			// PDS 0181 is parsed into its installment fields, and five of them are written as XML.
			// An XML failure is rethrown as a bare XBelvidor, which processMsg records as a
			// processing failure.
			pay_data.fromMsg(ipm_pds.getField("0181"));

			InstallmentPaymentData install_pay =
					new InstallmentPaymentData();
			install_pay.setInstallmentType(
					pay_data.getField(AdditionalDataInstallmentPaymentData.Field.INSTALLMENT_TYPE));
			install_pay.setNumberOfInstallments(
					pay_data.getField(AdditionalDataInstallmentPaymentData.Field.NUMBER_OF_INSTALLMENTS));
			install_pay.setInterestRate(
					pay_data.getField(AdditionalDataInstallmentPaymentData.Field.INTEREST_RATE));
			install_pay.setFirstInstallmentAmount(
					pay_data.getField(AdditionalDataInstallmentPaymentData.Field.FIRST_INSTALLMENT_AMOUNT));
			install_pay.setSubsequentInstallmentAmount(
					pay_data.getField(AdditionalDataInstallmentPaymentData.Field.SUBSEQUENT_INSTALLMENT_AMOUNT));

			AnsOutputStream install_pay_xml_msg = new AnsOutputStream(500);

			try {
				install_pay.toXml(install_pay_xml_msg, true);
			} catch (Exception e) {
				throw new XBelvidor();
			}
			String install_pay_s = install_pay_xml_msg.toString();

			structured_data.put(StructDataKeys.INSTALLMENT_PAYMENT_PROCESSING, install_pay_s);
		}

		if (ipm_pds != null && ipm_pds.isFieldSet("0211")) {
			structured_data.put(StructDataKeys.TERM_COMP_IND, ipm_pds.getField("0211"));
		}

		//
		// Multiple clearing indicator from DE25 of first presentments
		//
		if (msg_kind == MessageKind._1_FIRST_PRESENTMENT) {
			if (ipm_msg.isFieldSet(25)) {
				// Applies to first presentments only: DE25 "1403" stores four spaces and "1404"
				// stores "0101". Any other DE25 adds no multiple clearing entry.
				if ("1403".equals(ipm_msg.getField(25))) {
					//
					// Space filled
					//
					structured_data.put(StructDataKeys.MULTIPLE_CLEARING, MultipleClearing.SPACEFILLED);
				} else if ("1404".equals(ipm_msg.getField(25))) {
					//
					// Final clearing
					//
					structured_data.put(StructDataKeys.MULTIPLE_CLEARING, MultipleClearing.FINALCLEARING);
				}
			}
		}

		if (msg_kind == MessageKind._1_FIRST_PRESENTMENT ||
				msg_kind == MessageKind._9_SECOND_PRESENTMENT ||
				msg_kind == MessageKind._5_CHARGEBACK) {
			// For presentments and chargebacks, a PDS 0208 of 11 or more characters gives the
			// facilitator ID from its first 11, with zeros stripped. Only a length of exactly 26
			// also yields a sub-merchant ID, from characters 11 to 25 with spaces stripped.
			if (ipm_pds.isFieldSet("0208") &&
					ipm_pds.getField("0208").length() >= 11) {
				String facilitor_id = ipm_pds.getField("0208").substring(0, 11);
				structured_data.put(StructDataKeys.PAYMENT_FACILITATOR_ID, Convert.strip(facilitor_id, '0', false, 0));

				//
				// Check length of PDS 0208 to see if Sub-Merchant ID is present
				//
				if (ipm_pds.getField("0208").length() == 26) {
					String sub_merchant = ipm_pds.getField("0208").substring(11, 26);
					structured_data.put(StructDataKeys.SUB_MERCHANT_ID, Convert.strip(sub_merchant, ' ', true, 0));
				}
			}

			if (ipm_pds.isFieldSet("0209")) {
				structured_data.put(StructDataKeys.INDEPENDENT_SALES_ORGANIZATION_ID, Convert.strip(ipm_pds.getField("0209"), '0', false, 0));
			}
		}

		//
		// Finally put the structured data in the tm message
		//
		msg_to_tranmgr.putStructuredData(structured_data);
	}

	/**
	 * PRIV FIELD 33 (extended transaction type) based on the message kind.
	 */
	protected void constructExtendedTranTypeToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// PRIV field 33 is chosen from the kind; for chargebacks DE24 also decides, and for fee
		// collections the transaction type. The reversal indicator picks the second value of each
		// pair. When no rule matches, for example a chargeback with DE24 "452", extended_tran_type
		// stays null, and that null is passed to putPrivField.
		String extended_tran_type = null;
		int msg_kind = getMessageKind(ipm_msg);

		switch (msg_kind) {
			case MessageKind._4_RETRIEVAL_REQUEST:
				if (isReversalMessage(ipm_msg)) {
					extended_tran_type = "4114";
				} else {
					extended_tran_type = "4100";
				}

				break;

			case MessageKind._5_CHARGEBACK:

				// Function codes 450 and 453 share one pair of values, and 451 and 454 share
				// another.
				String function_code = ipm_msg.getField(24);

				if ("450".equals(function_code) ||
						"453".equals(function_code)) {
					if (isReversalMessage(ipm_msg)) {
						extended_tran_type = "4102";
					} else {
						extended_tran_type = "4101";
					}
				} else if ("451".equals(function_code) ||
						"454".equals(function_code)) {
					if (isReversalMessage(ipm_msg)) {
						extended_tran_type = "4110";
					} else {
						extended_tran_type = "4104";
					}
				}
				break;

			case MessageKind._6_FEE_COLLECTION:
				String tran_type = ipm_msg.getProcessingCode().getTranType();

				// Transaction types 19 and 29 each choose their own pair; any other type leaves
				// the value null.
				if ("19".equals(tran_type)) {
					if (isReversalMessage(ipm_msg)) {
						extended_tran_type = "4112";
					} else {
						extended_tran_type = "4105";
					}
				}

				if ("29".equals(tran_type)) {
					if (isReversalMessage(ipm_msg)) {
						extended_tran_type = "4113";
					} else {
						extended_tran_type = "4106";
					}
				}
				break;

			case MessageKind._7_TEXT_MSG:
				extended_tran_type = "4107";
				break;

			case MessageKind._9_SECOND_PRESENTMENT:
				if (isReversalMessage(ipm_msg)) {
					extended_tran_type = "4111";
				} else {
					extended_tran_type = "4103";
				}
				break;

			case MessageKind._11_MSG_EXCEPTION:
				extended_tran_type = "4109";
				break;

			default:
				break;

		}

		msg_to_tranmgr.putPrivField(33, extended_tran_type);
	}

	/**
	 * System trace audit number (DE11) from DE31.
	 */
	protected void constructSysTraceAuditNrToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor, Exception {
		// DE11 is characters 16 to 21 of DE31, so DE31 must be present and at least 22 characters
		// long. Otherwise the call throws and processMsg drops the record.
		msg_to_tranmgr.putField(11, ipm_msg.getField(31).substring(16, 22));
	}

	/**
	 */
	protected void constructSysTraceAuditNrFeeCollectionToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor, Exception {
		DateTime date_time = null;

		//
		// If DE 31 is present then extract chunk that will become DE 11. If DE 31 is absent then
		// create a DateTime object based on current time and then extract DE 11 from that.
		//
		if (ipm_msg.isFieldSet(31)) {
			// Takes the same six characters of DE31 as constructSysTraceAuditNrToTranmgr, but
			// falls back to the current time when DE31 is missing.
			msg_to_tranmgr.putField(11, ipm_msg.getField(31).substring(16, 22));
		} else {
			date_time = new DateTime(0);
			msg_to_tranmgr.putField(11, date_time.get(DateFormat.HHmmss));
		}
	}

	/**
	 */
	protected void constructRetrievalRefNrToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {

		//
		// Not all ipm messages have a retrieval reference number
		//
		if (ipm_msg.isFieldSet(37)) {
			String retrieval_ref_number =
					ipm_msg.getField(37);

			// DE37 is copied only when it passes the ANP validator. An invalid value is recorded
			// as IpmRetrievalRefNrInvalid, and the message goes on without DE37.
			if (isValidAnp(Validator.getAnp(), retrieval_ref_number)) {
				msg_to_tranmgr.putField(37, ipm_msg.
						getField(37));
			} else {
				recordEvent(new IpmRetrievalRefNrInvalid(new String[]{ipm_msg.
						getField(37)}));

				// An invalid retrieval reference number is not copied.
			}
		}
	}

	/**
	 * If DE42 is not set and the message class is not 4, DE42 is set to 15 spaces.
	 */
	protected void constructCardAcceptorIdCodeToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		if (ipm_msg.isFieldSet(42)) {
			msg_to_tranmgr.putField(42, ipm_msg.getField(42));
		} else if (4 != msg_to_tranmgr.getMsgClass()) {
			// Same rule as for DE41: the 15-space default is used unless the outgoing message
			// class is 4.
			msg_to_tranmgr.putField(42, Constant.DEFAULT_CARD_ACCEPTOR_ID);
		}
	}

	/**
	 * Method populates DE 43 if present.
	 * If DE 43 is not present and the message class is not 4 then DE 43 is populated with the default value,
	 * otherwise DE 43 is left empty.
	 */
	protected void constructCardAcceptorNameLocationToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {

		String merchant_name, city, state, country_code;
		String location_info;

		// Populate DE 43 if present.
		if (ipm_msg.isFieldSet(43)) {
			IpmCardAcceptorNameLocation ipm_card_loc =
					new IpmCardAcceptorNameLocation(ipm_msg.getField(43));

			//
			// Merchant name is truncated or space padded to 23 characters
			//
			merchant_name = ipm_card_loc.getName();
			// The name is cut or space-padded to exactly 23 characters, and the city is padded to
			// 13. The state is cut to 2 characters, so the state code must have at least 2.
			if (merchant_name.length() > 23) {
				merchant_name = merchant_name.substring(0, 23);
			} else {
				merchant_name = Convert.resize(merchant_name, 23, ' ', true);
			}
			location_info = merchant_name;

			city = Convert.resize(ipm_card_loc.getCity(), 13, ' ', true);

			// State code is truncated to two characters.
			state = ipm_card_loc.getStateCode().substring(0, 2);

			// Look up the alpha country code for the country code of the message
			country_code = (String) country_codes_alpha.get(ipm_card_loc.getCountryCode());

			// A country code that cannot be translated is recorded as
			// IpmFileCountryCodeXlationFailed and replaced by three spaces; the message is still
			// built.
			if (country_code == null) {
				String[] param = {ipm_card_loc.getCountryCode()};
				recordEvent(new IpmFileCountryCodeXlationFailed(param));
				country_code = Constant.DEFAULT_COUNTRY_CODE;
			}

			//
			// Build CardAcceptorNameLocation object and insert into tm msg.
			//
			CardAcceptorNameLocation tm_card_loc =
					new CardAcceptorNameLocation(location_info, city, state, country_code);

			msg_to_tranmgr.putCardAcceptorNameLocation(tm_card_loc);

			// If DE 43 is not present, populate DE 43 with default value
		} else if (4 != msg_to_tranmgr.getMsgClass()) {
			// Without DE43 the 40-space default is used unless the message class is 4.
			msg_to_tranmgr.putField(43, Constant.DEFAULT_CARD_ACCEPTOR_NAME_LOC);
		}

	}

	/**
	 */
	protected void constructAdditionalAmountsToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		AdditionalAmounts add_amounts = ipm_msg.getAdditionalAmounts();
		AdditionalAmount add_amount = null;

		if (add_amounts != null) {
			// Only the single entry returned by the "00" / "40" search is forwarded, as the sole
			// additional amount; other entries, surcharges included, are not copied.
			add_amount = add_amounts.searchAdditionalAmount("00", "40", null);
		}

		if (add_amount != null) {
			AdditionalAmounts add_amounts_to_tm = new AdditionalAmounts();

			add_amounts_to_tm.addAdditionalAmount(add_amount);

			msg_to_tranmgr.putAdditionalAmounts(add_amounts_to_tm);
		}
	}

	/**
	 */
	protected void constructMessageReasonCodeMsgExceptionToTranmgr(IpmPds ipm_pds, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// DE56 is characters 7 to 10 of PDS 0005, the first reject code, which getRejectCodes also
		// extracts.
		msg_to_tranmgr.putField(56, ipm_pds.getField("0005").substring(7, 11));
	}

	/**
	 * PRIV FIELD 11 (switch key of the original transaction)
	 */
	protected void constructOriginalSwitchKeyToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor, SQLException, Exception {

		String original_key = null;

		// A DE25 of "1400" marks a standalone advice. It gets no original key unless PDS 0025
		// marks it as a reversal.
		boolean is_standalone_advice = "1400".
				equals(ipm_msg.getField(25));

		boolean is_reversal_advice_of_advice = (is_standalone_advice && isReversalMessage(ipm_msg));

		//
		// Standalone advices have no original, unless they are reversals
		//
		if (is_standalone_advice &&
				!is_reversal_advice_of_advice) {
			return;
		}

		String tran_life_cycle_id = //
				ipm_msg.getField(63);

		// The DE63 route builds "0", then characters 1 to 9 of DE63, then the PAN switch key
		// digits. It confirms the key with TranExtract on the source node, and
		// XExtractTranNotFound discards it. Reversed standalone advices skip this route.
		if (tran_life_cycle_id != null && tran_life_cycle_id.length() >= 10 &&
				!is_reversal_advice_of_advice) {
			//
			// Build the switch key from the Banknet reference number in DE63 and the PAN
			//
			String bank_net_ref_nr = tran_life_cycle_id.substring(1, 10);
			original_key = Constant.DEFAULT_SWITCH_KEY_MSG_TYPE_IND + bank_net_ref_nr + Utils.getPanSwitchKeyDigits(ipm_msg.getField(2));

			try {
				TranExtract.getTran(source_node_name, original_key);
			} catch (XExtractTranNotFound e) {
				original_key = null;
			}
		}

		// When the DE63 route gives nothing, the database search in dbGetOriginalKey is used, and
		// its result, which may be null, is stored in PRIV field 11.
		if (original_key == null) {
			original_key = dbGetOriginalKey(ipm_msg);
		}

		msg_to_tranmgr.putPrivField(11, original_key);
	}

	/**
	 * PRIV FIELD 32 (UCAF collection indicator) from PDS 0052.
	 */
	protected void constructUcafDataToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr, IpmPds ipm_pds)
			throws XBelvidor {
		// PRIV field 32 is set only when PDS 0052 exists, and it takes the third character.
		if (ipm_pds.isFieldSet("0052")) {
			String ucaf_collection_ind = //
					ipm_pds.getField("0052").substring(2, 3);
			msg_to_tranmgr.putPrivField(32, ucaf_collection_ind);
		}
	}

	/**
	 */
	static belvidor.core.ipc.SecurityManager getSecurityManager() {
		// Package-private accessor for the shared security manager created in the static
		// initializer.
		return (security_manager);
	}

	/**
	 */
	protected void translateTextMsg(Iso8583McIpm msg) throws Exception {
		// Text messages carry no PAN or amounts. The trace number and dates come from the current
		// time, and the card acceptor fields come from DE41 to DE43 when present or from the
		// defaults.
		msg_to_tranmgr = new Iso8583Post();

		if (is_sink_node_only) {
			msg_to_tranmgr.putMsgType(1570);
		} else {
			msg_to_tranmgr.putMsgType(1568);
		}

		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		// Only DE100 is copied from the record.
		msg_to_tranmgr.copyFieldFrom(100, msg);

		constructProcessingCodeAdjustmentMsgToTranmgr(msg, msg_to_tranmgr);
		constructSysTraceAuditNrTextMsgToTranmgr(msg_to_tranmgr);
		constructFieldsFromCurrentTimeTimeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTerminalIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorNameLocationToTranmgr(msg, msg_to_tranmgr);
		constructMessageReasonCodeToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeDefaultToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		constructExtendedTranTypeToTranmgr(msg, msg_to_tranmgr);

		nr_text++;

	}

	/**
	 */
	public void closeDataSource() {


		// The stream is closed even for a file that failed validation. A failure to close is
		// recorded, and the rename is still attempted.
		try {
			in_file.close();

		} catch (java.io.IOException e) {

			recordEvent(e);

		}

		//
		// Rename the processed file
		//

		if (is_file_validated) {
			//
			// Build the new_file_name
			//
			File file = new File(full_file_name);
			// A validated file is renamed by inserting "_" and the file ID, with path separators
			// replaced, before the last '.'; when there is no '.', they are appended at the end.
			// For example, clearing.ipm with file ID "A/01" becomes clearing_A_01.ipm.
			int file_extension_pos = full_file_name.lastIndexOf(Constant.FILE_EXTENSION_CHAR);
			if (file_extension_pos < 0) {
				file_extension_pos = full_file_name.length();
			}
			String new_file_name = full_file_name.substring(0, file_extension_pos) + Constant.UNDERSCORE_CHAR + toFileNamePart(file_id) + full_file_name.substring(file_extension_pos);

			file.renameTo(new File(new_file_name));

			// The completion event lists the counters in a fixed order: first presentments,
			// position details, retrievals, chargebacks, fee collections, text, second
			// presentments, exceptions, unsupported.
			recordEvent(new IpmFileProcessingCompleted(
					new String[]{new_file_name,
							Integer.toString(nr_first_presentments) + ", " +
									Integer.toString(nr_financial_position_detail) + ", " +
									Integer.toString(nr_retrieval_requests) + ", " +
									Integer.toString(nr_chargebacks) + ", " +
									Integer.toString(nr_fee_collections) + ", " +
									Integer.toString(nr_text) + ", " +
									Integer.toString(nr_second_presentments) + ", " +
									Integer.toString(nr_msg_exceptions) + ", " +
									Integer.toString(nr_unsupported_msgs)

					}));

		} else {

			//
			// Since the file hasn't been validated we know that we have had an error
			//
			DateTime date_time = new DateTime(0);
			File file = new File(full_file_name);
			// A file that failed validation keeps its name with ".err_" and the current
			// yyMMddHHmmss time appended, and IpmFileFailedValidation names both paths.
			String new_file_name = full_file_name + "." + Constant.ERR_STRING + "_" + date_time.get(DateFormat.yyMMddHHmmss);

			file.renameTo(new File(new_file_name));
			recordEvent(new IpmFileFailedValidation(new String[]{full_file_name, new_file_name}));
		}

	}

	/**
	 * Replaces path separators so that the value forms part of a single file name.
	 */
	private static String toFileNamePart(String value) {
		// Null passes through unchanged. Both '/' and the backslash become '_', so the file ID
		// cannot add a directory level to the new name.
		if (value == null) {
			return (null);
		}
		return (value.replace('/', '_').replace('\\', '_'));
	}

	/**
	 * Fills both static tables from every row of tm_countries, each keyed by the alpha-3 code; a
	 * later row with the same key replaces the earlier one. Hashtable rejects null keys and
	 * values, so a row with a null column throws NullPointerException.
	 */
	protected static void initCountryCodeHashtable() throws SQLException {
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		String cc_2 = null; // Country Code (alpha 2 code)
		String cc_3 = null; // Country Code (alpha 3 code)
		String cc_nr = null; // Country Code (Numeric code)

		try {
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall("select code_alpha_3, code_alpha_2, code_numeric from tm_countries");

			rs = stmt.executeQuery();

			while (rs.next()) {
				cc_3 = rs.getString(1);
				cc_2 = rs.getString(2);
				cc_nr = rs.getString(3);

				country_codes_alpha.put(cc_3, cc_2);
				country_codes_numeric.put(cc_3, cc_nr);
			}

			// Commits only after all rows are loaded; cleanup in the finally block releases the
			// resources if the query fails.
			JdbcUtils.commitAndClose(cn, stmt, rs);

		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}

	}

	/**
	 * Returns the reject codes from PDS 0005, or null if it is not set.
	 */
	protected String getRejectCodes(Iso8583McIpm msg) throws XBelvidor {
		// PDS 0005 is treated as 14-character entries, and characters 7 to 10 of each entry are
		// concatenated; a trailing partial entry is ignored. A 28-character PDS gives 8
		// characters, from positions 7 to 10 and 21 to 24.
		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		if (ipm_pds.isFieldSet("0005")) {
			String reject_codes = "";

			//
			// PDS 0005 holds 14 character entries, the reject code is at positions 8 to 11.
			//
			String whole_pds = ipm_pds.getField("0005");
			int reject_count = whole_pds.length() / 14;
			for (int i = 0; i < reject_count; i++) {
				reject_codes += //
						whole_pds.substring(7 + (i * 14), 11 + (i * 14));
			}

			return reject_codes;
		} else {
			return (null);
		}
	}

	/**
	 */
	protected void translateMsgException(Iso8583McIpm msg) throws Exception {

		// Exception records become type 1568, with DE56 taken from PDS 0005 instead of DE25.
		msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(1568);

		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		msg_to_tranmgr.copyFieldFrom(100, msg);

		constructProcessingCodeAdjustmentMsgToTranmgr(msg, msg_to_tranmgr);
		constructSysTraceAuditNrMsgExceptionToTranmgr(msg, msg_to_tranmgr);
		constructFieldsFromCurrentTimeTimeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTerminalIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorNameLocationToTranmgr(msg, msg_to_tranmgr);
		constructMessageReasonCodeMsgExceptionToTranmgr(ipm_pds, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeDefaultToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr, ipm_pds);

		// msg_to_tranmgr is cleared when the rejection is not supported
		if (msg_to_tranmgr == null) {
			// constructStructuredDataToTranmgr sets the field to null for unsupported rejections.
			// Such a record is counted as unsupported and reported, and the nested processMsg
			// prepares the next message. Otherwise the extended transaction type is added and the
			// record counts as an exception.
			processUnsupportedMsg();
			recordEvent(new UnexpectedMsgType(new String[]{"Exception Message with DE72 set to 'D024'"}));
			processMsg(); // read next message
		} else {
			constructExtendedTranTypeToTranmgr(msg, msg_to_tranmgr);

			nr_msg_exceptions++;
		}
	}

	/**
	 * Returns the message prepared by the last hasMoreRecords call. It does not read, so calling
	 * it twice returns the same object.
	 */
	public Iso8583Post getNextMsg() {
		return (msg_to_tranmgr);
	}

	/**
	 * Returns the record count from PDS 0306, or a count from the internal counters if it is missing.
	 */
	protected String getFileMessageCount(Iso8583McIpm msg) throws XBelvidor {
		// Without PDS 0306, the count is the sum of all counters plus 2, and an
		// IpmFileMessageCountsMissing event is recorded.
		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		if (ipm_pds.isFieldSet("0306")) {
			return (ipm_pds.getField("0306"));
		} else {
			recordEvent(new IpmFileMessageCountsMissing(new String[]{"0306"}));

			return (Integer.toString(nr_first_presentments +
					nr_financial_position_detail +
					nr_retrieval_requests +
					nr_chargebacks +
					nr_fee_collections +
					nr_text +
					nr_second_presentments +
					nr_msg_exceptions +
					nr_unsupported_msgs + 2));
		}
	}

	/**
	 * Institution "0" accepts every record, trailer included. Otherwise DE93 is zero-stripped like
	 * institution_id and must equal it; a missing DE93 compares as "" and never matches, and the
	 * trailer is never accepted.
	 */
	protected boolean isDestinedMsg(Iso8583McIpm ipm_msg, int msg_kind) throws XBelvidor {

		if (institution_id.equals("0")) { // Whatever we find, it is for us
			return (true);
		}

		String txn_dest_id = ipm_msg.getField(93);
		if (txn_dest_id != null) {
			txn_dest_id = Convert.strip(txn_dest_id, '0', false, 1);
		} else {
			txn_dest_id = "";

		}

		return (msg_kind != MessageKind._8_FILE_TRAILER && institution_id.equals(txn_dest_id));
	}

	/**
	 */
	protected void translateFirstPresentment(Iso8583McIpm msg) throws Exception {

		// First presentments become message type 544. Together with reversals, they translate DE3
		// and derive DE5, DE9, replacement amounts and PRIV field 11; only this kind also adds the
		// settlement fee, UCAF and incremental data. Order matters: DE9 and DE28 come before the
		// settlement fee, and the original switch key before the incremental lookup.
		msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(544);

		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(38, msg);
		msg_to_tranmgr.copyFieldFrom(40, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		msg_to_tranmgr.copyFieldFrom(100, msg);

		constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructTransactionAmountToTranmgr(msg, msg_to_tranmgr); // (DE:04)
		constructAmountSettlementToTranmgr(msg, msg_to_tranmgr); // (DE:05)
		constructConversionRateSettlementToTranmgr(msg, msg_to_tranmgr); // (DE:09)
		constructSysTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
		constructFieldsFromDateAndTimeToTranmgr(msg, msg_to_tranmgr);
		constructMerchantTypeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructAmountTransactionFeeToTranmgr(msg, msg_to_tranmgr);
		constructAmountSettleFeeToTranmgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTerminalIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorNameLocationToTranmgr(msg, msg_to_tranmgr);
		constructCurrencyCodeSettlementToTranmgr(msg, msg_to_tranmgr); // (DE:50)
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructReplacementAmountsToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		constructPosDataCodeToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		// May query both TranExtract and the database for each first presentment.
		constructOriginalSwitchKeyToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		constructICCDataToTranmgrSource(msg, msg_to_tranmgr);
		constructUcafDataToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		constructIncrementalAuthToTranmgr(msg, msg_to_tranmgr);

		nr_first_presentments++;
	}

	/**
	 */
	private boolean isECommerceCardDataInputMode(Iso8583McIpm ipm_msg) throws XBelvidor {

		// The card data input mode is character index 6 of DE22. Only "S" counts as e-commerce,
		// and DE22 must have at least seven characters.
		if (!ipm_msg.isFieldSet(22)) {
			return (false);
		}

		String pos_data_code = ipm_msg.getField(22);

		//
		// Card data input mode is position 7 of DE22
		//
		String card_data_input_mode = pos_data_code.substring(6, 7);

		if (card_data_input_mode.equals("S")) {
			return (true);
		} else {
			return (false);
		}
	}

	/**
	 * Throwable subclasses
	 */
	public void recordEvent(Throwable e) {
		// Throwables are turned into event records so that they also get the interchange context
		// below.
		recordEvent(EventRecorder.constructEventRecord(e));
	}

	/**
	 * AEventRecord subclasses
	 */
	public void recordEvent(AEventRecord event) {
		// Assign the interchange context to the event if it has not already
		// been set...
		if (event.getContext(InterchangeContext.class) == null) {
			// The interchange context is added only when the event has none, so a context set by
			// the caller is kept.
			event.addContext(interchange_context);
		}
		EventRecorder.recordEvent(event);
	}

	/**
		*/
	public boolean hasMoreRecords() {
		// Each call consumes at least one record, so calling it without taking the message through
		// getNextMsg skips that message. False means no outgoing message was produced, at end of
		// file or after the trailer.
		processMsg();

		//
		// Return whether there were any more records or not.
		//
		if (msg_to_tranmgr == null) {
			return (false);
		} else {
			return (true);
		}
	}

	/**
   * Checks that the file has not been processed before and stores the file info.
   *
   * @throws XIpmDuplicateFile
   * @throws SQLException
   */
	protected void dbStoreHeaderInfo() throws XIpmDuplicateFile, SQLException {

		// The check and the insert use two separate connections and commits. Any row from the
		// check throws XIpmDuplicateFile, and the insert is skipped.
		Connection cn = null;
		CallableStatement query_stmt = null;
		PreparedStatement insert_stmt = null;
		ResultSet rs = null;

		//
		// First check to see if we've already processed this file.
		//

		try {

			cn = JdbcUtils.getConnection();
			query_stmt = cn.prepareCall(SP_IS_FILE_PROCESSED);
			query_stmt.setString(1, file_id);
			rs = query_stmt.executeQuery();

			while (rs.next()) {
				// The first row is enough. The finally block still releases the connection,
				// statement and result set.
				throw new XIpmDuplicateFile(new String[]{full_file_name, file_id});
			}

			JdbcUtils.commitAndClose(cn, query_stmt, rs);

		} finally {

			JdbcUtils.cleanup(cn, query_stmt, rs);

		}

		//
		// Insert Info about the file we've started processing.
		//

		try {

			cn = JdbcUtils.getConnection();
			insert_stmt = cn.prepareStatement(SP_INSERT_FILE_INFO);
			insert_stmt.setString(1, file_id);
			insert_stmt.setTimestamp(2, new DateTime().toSqlTimestamp());

			insert_stmt.executeUpdate();

			JdbcUtils.commitAndClose(cn, insert_stmt);

		} finally {

			JdbcUtils.cleanup(cn, insert_stmt);

		}

	}

	/**
	 */
	protected void translateReversal(Iso8583McIpm msg) throws Exception {

		// Reversals become type 1056 and copy DE4 as received, with no surcharge subtraction. They
		// get no ICC data or derived POS data code, and they are counted with first presentments.
		msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(1056);

		IpmPds ipm_pds = msg.getPrivateDataSubelements();

		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(4, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(38, msg);
		msg_to_tranmgr.copyFieldFrom(40, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		msg_to_tranmgr.copyFieldFrom(100, msg);

		constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructAmountSettlementToTranmgr(msg, msg_to_tranmgr); // (DE:05)
		constructConversionRateSettlementToTranmgr(msg, msg_to_tranmgr); // (DE:09)
		constructSysTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
		constructFieldsFromDateAndTimeToTranmgr(msg, msg_to_tranmgr);
		constructMerchantTypeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTerminalIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorNameLocationToTranmgr(msg, msg_to_tranmgr);
		constructCurrencyCodeSettlementToTranmgr(msg, msg_to_tranmgr); // (DE:50)
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructReplacementAmountsToTranmgr(msg, msg_to_tranmgr, ipm_pds);
		// When the DE63 route finds nothing, dbGetOriginalKey takes its reversal path and tries
		// injected transactions by encrypted PAN first.
		constructOriginalSwitchKeyToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr, ipm_pds);

		nr_first_presentments++;
	}

	/**
	 * Returns true when PDS 0023 is "ATM" and the transaction is a MoneySend transaction.
	 */
	private boolean isMoneySendAtATM(String pds_terminal_type, Iso8583McIpm ipm_msg) throws XBelvidor {

		// Requires PDS 0023 to equal "ATM" and the record to be a MoneySend transaction; a missing
		// PDS 0023 gives false.
		if (pds_terminal_type == null) {
			return (false);
		}
		if (pds_terminal_type.equals("ATM") && isMoneySendTransaction(ipm_msg)) {
			return (true);
		} else {
			return (false);
		}

	}

	/**
	 * DE49 from the original currency codes in PDS 0149
	 */
	protected void constructTransactionCurrencyCodeFromOriginalsToTranmgr(
			Iso8583McIpm ipm_msg,
			Iso8583Post msg_to_tranmgr,
			IpmPds ipm_pds)
			throws XBelvidor {

		// DE49 takes the first three characters of PDS 0149, the original transaction currency,
		// and is left unset when PDS 0149 is missing.
		if (ipm_pds.isFieldSet("0149")) {
			msg_to_tranmgr.putField(49, ipm_pds.getField("0149").substring(0, 3));
		}

	}

	/**
	 */
	protected void constructBackOfficeCurrencyCodeSettlementToTranmgr(
			Iso8583McIpm ipm_msg,
			Iso8583Post msg_to_tranmgr)
			throws XBelvidor {

		// DE50 is copied as received when present.
		if (ipm_msg.isFieldSet(50)) {

			msg_to_tranmgr.putField(50, ipm_msg.
					getField(50));
		}

	}

	/**
	 */
	protected void constructProcessingCodeAdjustmentMsgToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// Retrieval, chargeback, fee collection, second presentment, text and exception messages
		// all send processing code "930000", regardless of DE3.
		msg_to_tranmgr.putField(3, Constant.DEFAULT_ADJUSTMENT_PROC_CODE);
	}

	/**
	 */
	protected void constructAmountSettlementToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {

		// DE5 takes DE6 only when a currency conversion took place.
		if (ipm_msg.isFieldSet(6) && !ipm_msg.getField(49).equals(ipm_msg.getField(51))) {
			msg_to_tranmgr.putField(5, ipm_msg.getField(6));
		}

	}

	/**
	 */
	protected void constructTransactionAmountToTranmgr(Iso8583McIpm ipm_msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {

		// DE4 is reduced by every surcharge entry of type 42 in DE54 and re-padded to 12 digits:
		// DE4 "000000010150" with surcharge "150" gives "000000010000". When there are several
		// surcharges, each is subtracted in turn from the running value.
		String field4_str = ipm_msg.getField(4);

		//
		// Field 54 (Additional Amounts)
		//
		if (ipm_msg.isFieldSet(54)) {
			AdditionalAmounts field54 = ipm_msg.getAdditionalAmounts();
			if (field54 != null) {
				for (int i = 0; i < field54.getNrAdditionalAmounts(); i++) {
					AdditionalAmount subfield54 = field54.getAdditionalAmount(i);
					if (subfield54 != null && subfield54.getAmountType().equals(Constant._42_AMOUNT_SURCHARGE)) {

						long field28 = //
								Convert.fromStringToLong(subfield54.getAmount());
						long field4 =
								Convert.fromStringToLong(field4_str);
						//
						// Subtract the surcharge from the transaction amount
						//
						field4 -= field28;
						field4_str = Convert.resize(String.valueOf(field4), 12, '0', false);
					}
				}
			}
		}

		msg_to_tranmgr.putField(4, field4_str);
	}

	/**
	 * Defaults are built by Convert.resize on an empty string, so each one is the pad character
	 * repeated to the given length; for example, ZERO_FEE_AMOUNT is eight zeros.
	 */
	public static final class Constant {
		//
		// The file extension character
		//
		public static final String FILE_EXTENSION_CHAR = ".";

		//
		// Reversal indicators in PDS 0025.
		//
		public static final String REVERSAL_INDICATOR = "R";
		/**
		 * Only isReversalIndicatorSet accepts the space indicator.
		 */
		public static final String REVERSAL_INDICATOR_SPACE = " ";
		//
		// Used when renaming a processed file
		//
		public static final String UNDERSCORE_CHAR = "_";

		//
		// Used when renaming a file that failed validation
		//
		public static final String ERR_STRING = "err";

		public static final String ZERO_FEE_AMOUNT = Convert.resize("", 8, '0', false);

		/**
		 * Three spaces, used as the county part of PRIV field 13.
		 */
		public static final String DEFAULT_COUNTY_CODE = Convert.resize("", 3, ' ', false);

		//
		// Default country code if the country code cannot be translated
		//
		public static final String DEFAULT_COUNTRY_CODE = Convert.resize("", 3, ' ', false);

		//
		// First position of the original key
		//
		public static final String DEFAULT_SWITCH_KEY_MSG_TYPE_IND = "0";

		//
		// DE 41
		//
		public static final String DEFAULT_CARD_ACCEPTOR_TERM_ID = Convert.resize("", 8, ' ', false);

		//
		// DE 42
		//
		public static final String DEFAULT_CARD_ACCEPTOR_ID = Convert.resize("", 15, ' ', false);

		//
		// DE 43
		//
		public static final String DEFAULT_CARD_ACCEPTOR_NAME_LOC = Convert.resize("", 40, ' ', false);

		//
		// Default processing code for adjustment messages
		//
		public static final String DEFAULT_ADJUSTMENT_PROC_CODE = "93" + "00" + "00";

		//
		// Default DE 123 for when no information exists
		//
		public static final String DEFAULT_POS_DATA_CODE =
				"0" + "0" + "0" + "0" + "1" + "0" + "0" + "0" + "0" + "0" + "0" + "0" + "2" + "00";

		public static final String _0_INSTITUTION_ID = "0";
		public static final String _42_AMOUNT_SURCHARGE = "42";
		public static final String _27_MOBILE_POS_ACCEPTANCE_DEVICE = "27";
	}; // Constant

	/**
	 * Values of the second init parameter; openDataSource and readBytes switch on them.
	 */
	public static final class FileFormat {
		public static final int _0_MICROFOCUS_NET_EXPRESS = 0;
		public static final int _1_U1014_FILE_EXPRESS = 1;
		public static final int _2_U1014_MIP = 2;

	}

	/**
	 * Patterns passed to DateTime for parsing DE12 and for formatting DE11, DE12, DE13, DE16 and
	 * the error file suffix.
	 */
	public static final class DateFormat {
		public static final String yyMMddHHmmss = "yyMMddHHmmss";
		public static final String MMddHHmmss = "MMddHHmmss";
		public static final String MMdd = "MMdd";
		public static final String HHmmss = "HHmmss";
	}

	/**
	 * Set by getMessageKind and used by processMsg, constructStructuredDataToTranmgr and
	 * constructExtendedTranTypeToTranmgr; 0 is also the starting value of msg_kind in processMsg
	 * and validateDataSource.
	 */
	public static final class MessageKind {
		public static final int _0_FILE_HEADER = 0;
		public static final int _1_FIRST_PRESENTMENT = 1;
		public static final int _2_FIRST_PRESENTMENT_REVERSAL = 2;
		public static final int _3_FINANCIAL_POSITION_DETAIL = 3;
		public static final int _4_RETRIEVAL_REQUEST = 4;
		public static final int _5_CHARGEBACK = 5;
		public static final int _6_FEE_COLLECTION = 6;
		public static final int _7_TEXT_MSG = 7;
		public static final int _8_FILE_TRAILER = 8;
		public static final int _9_SECOND_PRESENTMENT = 9;
		public static final int _10_UNSUPPORTED = 10;
		public static final int _11_MSG_EXCEPTION = 11;
	}

	/**
	 * Keys under which constructStructuredDataToTranmgr stores its entries in StructuredData.
	 */
	public static final class StructDataKeys {
		public static final String IPM = "Ipm";

		public static final String ADJUSTMENT_COMPONENT = "AdjustmentComponent";
		public static final String ADJUSTMENT_ISO_FIELDS = "AdjustmentIsoFields";

		public static final String TVR_ADDITIONAL_MASK = "Belvidor:TVRAdditionalMask";

		public static final String PPOL_IDENTIFIER = "PPOL_IDENTIFIER";

		public static final String CARDHOLDER_AUTH = "CARDHOLDER_AUTH";
		public static final String TERM_COMP_IND = "TERM_COMP_IND";
		public static final String INSTALLMENT_PAYMENT_PROCESSING = "InstallmentPaymentProcessing";
		public static final String MULTIPLE_CLEARING = "MultipleClearing";

		public static final String PAYMENT_FACILITATOR_ID = "PAYMENT_FACILITATOR_ID";
		public static final String SUB_MERCHANT_ID = "SUB_MERCHANT_ID";
		public static final String INDEPENDENT_SALES_ORGANIZATION_ID = "INDEPENDENT_SALES_ORGANIZATION_ID";

	}

	/**
	 * Values stored under MULTIPLE_CLEARING for DE25 "1403" and "1404".
	 */
	public static final class MultipleClearing {
		public static final String SPACEFILLED = "    ";
		public static final String FINALCLEARING = "0101";
	}
}
