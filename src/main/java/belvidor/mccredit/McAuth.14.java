package belvidor.mccredit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.HashtableMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.PostWorker;

public class McAuth
extends AInterchangeDriver8583
{

	protected String extended_group_id = "";
	private TimedHashtable member_defined_hash = new TimedHashtable(180000L);
	protected PersistentTimedHashtable field_4_amount_tran = null;
	protected PersistentTimedHashtable.TableDescription field_4_amount_tran_desc = null;
	private PersistentTimedHashtable incremental_auths_hash = null;
	private PersistentTimedHashtable.TableDescription incremental_auths_hash_desc = null; 
	private InterchangeContext interchange_context = null;
	private PostWorker post_worker = null;
	private boolean process_incoming_files = false;
	private TimedHashtable sink_hash  = new TimedHashtable(300000L);
	private static Hashtable country_code_3_to_2;
	private static Hashtable country_code_2_to_3;
	private static Hashtable country_code_alpha_2_to_numeric_3;
	private static Vector country_codes_europe;
	protected static String _27_MOBILE_POS_ACCEPTANCE_DEVICE;
	public final class SinkHashValue 
	{
		String trace_id = null;
		String original_data_element = null;
		
		/**
		 * Serialised as a HashtableMessage string. The string constructor reads it back, and a
		 * null string leaves both fields null.
		 */
		public String toString()
		{
			HashtableMessage shv_string = new HashtableMessage();
			shv_string.put("trace_id", trace_id);
			shv_string.put("original_data_element", original_data_element);
			return shv_string.toMsgString();
		}
		
		public SinkHashValue()
		{
		}
		
		public SinkHashValue(String string_representation) 
		{
			if(string_representation!=null)
			{
				HashtableMessage shv_string = new HashtableMessage();
				shv_string.fromMsgString(string_representation);
				trace_id = shv_string.get("trace_id");
				original_data_element = shv_string.get("original_data_element");
			}
		}
	}
	
	protected void constructPosDataToRemoteSink0400(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws Exception
	{ 
		
		// The operating environment from field 123 drives two indicators. Attendance maps 1 and 3
		// to 0, and 2, 4 and 5 to 1. Location maps 1 and 2 to 0, 3 and 4 to 1, and 5 to 2. Any
		// other value gives attendance 2 and location 3.
		PosDataCode pos_data_code_tranmgr = new PosDataCode(msg_from_tranmgr.getField(Iso8583.Bit._123_POS_DATA_CODE));
		
		boolean is_ecommerce = isECommerceTransaction(msg_from_tranmgr);
		String op_env					= pos_data_code_tranmgr.getOperatingEnvironment();
		String pos_term_att = "";
		
		if(op_env.equals("1") || op_env.equals("3")) {
			pos_term_att				= "0";
		}
		else if(op_env.equals("2") || op_env.equals("4") || op_env.equals("5")) {
			pos_term_att				= "1";
		}
		else {
			pos_term_att = "2";
		}
		
		String pos_term_op					= "0";
		String pos_term_loc = "";
		
		if(op_env.equals("1") || op_env.equals("2")) {
			pos_term_loc			= "0";
		}
		else if(op_env.equals("3") || op_env.equals("4")) {
			pos_term_loc			= "1";
		}
		else if(op_env.equals("5")) {
			pos_term_loc			= "2";
		}
		else {
			pos_term_loc			= "3";
		}
		
		String cardholder_pres			= null;
		
		// E-commerce forces cardholder presence "5", whatever field 123 says.
		if(is_ecommerce) {
			cardholder_pres		= "5";
		}
		else {
			cardholder_pres = pos_data_code_tranmgr.getCardholderPresent();
		}

		String card_present = pos_data_code_tranmgr.getCardPresent();
		String pos_card_presence		= null;

		// Only card present "1" maps to "0"; every other value maps to "1".
		if(card_present.equals("1"))
		{
			pos_card_presence = "0";
		}
		else 
		{
			pos_card_presence = "1";
		}

		String card_cap_capab = pos_data_code_tranmgr.getCardCaptureCapability();
		String pos_card_cap				= null;
		// Only capture capability "0" stays "0"; every other value maps to "1".
		if(card_cap_capab.equals("0"))
		{
			pos_card_cap= "0";
		}
		else
		{ 
			pos_card_cap = "1";
		}
		

		
		String pos_cond_code 			= msg_from_tranmgr.getField(Iso8583Post.Bit._025_POS_CONDITION_CODE);

		String tran_status				= null;

		// Condition code 06 gives status 4. Codes 11 and 10 give security 1 and 2, and all other
		// codes give 0.
		if(pos_cond_code.equals("06"))
		{
			tran_status = "4";
		}
		else
		{
			tran_status = "0";		
		}

		String tran_security			= null;
		if(pos_cond_code.equals("11"))
		{
			tran_security		= "1";
		}
		else if(pos_cond_code.equals("10"))
		{
			tran_security = "2";
		}
		else
		{
			tran_security = "0";
		}

		String pos_tran_routing			= "0";
		

		String cat_level_ind 	= 		null;
		String term_type = 				pos_data_code_tranmgr.getTerminalType();
		String merchant_type = 			msg_from_tranmgr.getField(Iso8583.Bit._018_MERCHANT_TYPE);
		String c_h_auth_method = 		pos_data_code_tranmgr.getCardholderAuthMethod();

		// First match wins, so order decides the level. Terminal types 02, 17 and the mobile
		// acceptance device take priority over every CAT check, and isCAT3, isCAT4, isCAT7, isCAT1
		// and isCAT2 are tried in that order. A message that satisfies several checks gets the
		// earliest one. With no match the level is "0".
		if(term_type.equals("02"))
		{
			cat_level_ind = "1";
		}
		else if(term_type.equals("17"))
		{
			cat_level_ind = "2";
		}
		else if(term_type.equals(_27_MOBILE_POS_ACCEPTANCE_DEVICE))
		{
			cat_level_ind = "9";
		}
		else if(isCAT6(msg_from_tranmgr))
		{
			cat_level_ind = "6";
		}
		else if(("5542".equals(merchant_type) && "07".equals(term_type)))
		{
			if("1".equals(c_h_auth_method))
			{
				cat_level_ind = "1";
			}
			else
			{
				cat_level_ind = "2";
			}
		}
		else if(isCAT3(msg_from_tranmgr,c_h_auth_method))
		{
			cat_level_ind = "3";
		}
		else if(isCAT4(msg_to_remote,msg_from_tranmgr,c_h_auth_method)){
			cat_level_ind = "4";

		}
		else if(isCAT7(msg_from_tranmgr,c_h_auth_method))
		{
			cat_level_ind = "7";
		}
		else if(isCAT1(msg_from_tranmgr))
		{
			cat_level_ind = "1";
		}
		
		else if(isCAT2(msg_from_tranmgr))
		{
			cat_level_ind = "2";
		}
		if(cat_level_ind == null)
			cat_level_ind = "0";

		String pos_term_input_cap_ind = pos_data_code_tranmgr.getCardDataInputCapability();
		String pan_entry_mode = null;

		PosEntryMode pos_entry_mode = msg_from_tranmgr.getPosEntryMode();
		if(pos_entry_mode != null){
			pan_entry_mode = pos_entry_mode.getPanEntryMode();
		}
		
		// Input capability 5 and 8 swap values. A becomes 3 and B becomes 4 only when the PAN
		// entry mode passes the PayPass check. Otherwise A, B, 3 and 4 all become "0". Any other
		// value passes through unchanged, and pan_entry_mode stays null when field 22 is absent.
		if("5".equals(pos_term_input_cap_ind)){
			pos_term_input_cap_ind = "8";
		}
		else if("8".equals(pos_term_input_cap_ind))
		{
			pos_term_input_cap_ind = "5";
		}
		else if("A".equals(pos_term_input_cap_ind) && isPayPassChipOrMag(pan_entry_mode)){
			pos_term_input_cap_ind = "3";
		}
		else if("B".equals(pos_term_input_cap_ind) && isPayPassMag(pan_entry_mode)){
			pos_term_input_cap_ind = "4";
		}else if("3".equals(pos_term_input_cap_ind) || "4".equals(pos_term_input_cap_ind) || 
				"A".equals(pos_term_input_cap_ind) || "B".equals(pos_term_input_cap_ind)){
			pos_term_input_cap_ind = "0";
		}




		String auth_life_cycle			= Convert.resize("0",2,'0',true);
		
		if(msg_from_tranmgr.isFieldSet(Iso8583Post.Bit._059_ECHO_DATA)){
			
			EchoDataSink echo_data	= new EchoDataSink();
			echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583Post.Bit._059_ECHO_DATA));
			
			if(echo_data != null)
			{
				String auth_life_cycle_tranmgr = echo_data.getField(EchoDataSink.Field.AUTHORIZATION_LIFE_CYCLE_CODE);

				// The life cycle from echo data is used only when it starts with '1'. That flag
				// character is dropped, so "105" becomes "05"; otherwise the default "00" from the
				// line above is sent.
				if(auth_life_cycle_tranmgr != null && auth_life_cycle_tranmgr.charAt(0) == '1')
				{
					auth_life_cycle 			= auth_life_cycle_tranmgr.substring(1);
				}
			}
		}

		PosDataMcAuth pos_data_mcauth 	= new PosDataMcAuth();
		pos_data_mcauth.putField ("Pos terminal attendance indicator", 		pos_term_att);
		pos_data_mcauth.putField ("Pos terminal operator indicator", 		pos_term_op);
		pos_data_mcauth.putField ("Pos terminal location indicator", 		pos_term_loc);
		pos_data_mcauth.putField ("Pos cardholder presence indicator", 		cardholder_pres);
		pos_data_mcauth.putField ("Pos card presence indicator", 			pos_card_presence);
		pos_data_mcauth.putField ("Pos card capture capabilities indicator",pos_card_cap);
		pos_data_mcauth.putField ("Pos transaction status indicator", 		tran_status);
		pos_data_mcauth.putField ("Pos transaction security indicator", 	tran_security);
		pos_data_mcauth.putField ("Pos transaction routing indicator", 		pos_tran_routing);
		pos_data_mcauth.putField ("Cardholder-activated terminal level indicator", cat_level_ind);
		pos_data_mcauth.putField ("Pos terminal input capability indicator", 	  	pos_term_input_cap_ind);
		pos_data_mcauth.putField ("Authorization life cycle", 					auth_life_cycle);


		// private field 13: POS geographic data
		if(msg_from_tranmgr.isPrivFieldSet(13))
		{
			PosGeographicData pos_geo_data_tranmgr = new PosGeographicData(msg_from_tranmgr.getPrivField(13));
			if(pos_geo_data_tranmgr.getCountryCode() != null)
			{
				String country 					= getMappedCountryCodeToRemote(pos_geo_data_tranmgr.getCountryCode());
				pos_data_mcauth.putField ("Pos country code", country);
				if(pos_geo_data_tranmgr.getPostalServiceCode() != null)
				{
					String postal_service_code 		= Convert.resize(pos_geo_data_tranmgr.getPostalServiceCode(),10,' ',true);
					pos_data_mcauth.putField ("Pos postal code", postal_service_code);
				}
			}
			else
			{	
				// Without a country code in private field 13, the country is derived from field 43
				// instead.
				convertCountryCodeFromAlpha2ToNumeric3(msg_from_tranmgr, pos_data_mcauth);

			}
		}
		else
		{
			convertCountryCodeFromAlpha2ToNumeric3(msg_from_tranmgr, pos_data_mcauth);
		}
		msg_to_remote.putField(61, 
				Convert.getString(pos_data_mcauth.toMsg()));
	}
	
	
	/**
	 * Uses the alpha-2 country from field 43 through the map built at init. When that country has
	 * no mapping, the currency code from field 49 is sent as the country code instead.
	 */
	private void convertCountryCodeFromAlpha2ToNumeric3(Iso8583Post msg_from_tranmgr, PosDataMcAuth pos_data_mcauth) throws Exception
	{
		String country_code_alpha_2 = msg_from_tranmgr.getCardAcceptorNameLocation().getCountry();
		String country_code_numeric_3 = (String) country_code_alpha_2_to_numeric_3.get(country_code_alpha_2);
		if(country_code_numeric_3==null)
		{
			pos_data_mcauth.putField ("Pos country code", msg_from_tranmgr.getField(Iso8583.Bit._049_TRAN_CURR_CODE));

		}
		else
		{
			pos_data_mcauth.putField ("Pos country code", country_code_numeric_3);

		}
	
	
	}
	
	/**
	 * Only money send messages carrying field 124 are stored, keyed by private field 2, and
	 * entries age out of the timed table.
	 */
	private void insertEntryInMemberDefinedHashtable(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) 
	throws XBelvidor 
	{
		if(isMoneySendTransaction(msg_from_remote) && msg_from_remote.isFieldSet(124) )
		{
			member_defined_hash.put(msg_to_tranmgr.getPrivField(2), msg_from_remote.getField(124));
		}	
	}

	/**
	 * A missing field yields Double.MIN_VALUE rather than an exception; a non-numeric value throws
	 * NumberFormatException.
	 */
	private double getFieldAsDouble(Iso8583 msg, int field) throws Exception
	{
		String amount = msg.getField(field);
		if (amount == null)
		{
			return Double.MIN_VALUE;
		}
		else
		{
			return Double.valueOf(amount).doubleValue();
		}
	}
	
	/**
	 * Returns null when field 127 is absent, has no switch key, has no table entry, or fails to
	 * parse. Parse failures are printed and not rethrown.
	 */
	private SinkHashValue checkEntryInSinkHashTable(Iso8583McAuth msg_from_remote)
	{
		if(msg_from_remote.isFieldSet(127))
		{
			PrivateDataSink pds = new PrivateDataSink();
			try 
			{
				pds.fromMsg(msg_from_remote.getField(127));
				if(pds.isFieldSet(PrivateDataSink.Field.SWITCH_KEY))
				{
					String key = pds.getField(PrivateDataSink.Field.SWITCH_KEY);
					SinkHashValue sink_hash_value = (SinkHashValue)sink_hash.get(key);
					if(sink_hash_value!=null)
						return sink_hash_value;
				}
			} catch (XStreamBase e) {
				e.printStackTrace();
			} catch (XBelvidor e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * True only when field 48 is set on the outgoing message, the tran type is "00" and the TCC is
	 * "Z".
	 */
	protected boolean isValidAtmMobileTopUpTransactionRsp(Iso8583Post msg_from_tranmgr,Iso8583McAuth msg_to_remote) throws XBelvidor {

		String tran_type = 	msg_from_tranmgr.getProcessingCode().getTranType();
		AdditionalDataMcAuth additional_data = null;
		String tcc=null;
		if(msg_to_remote.isFieldSet(Iso8583Post.Bit._048_ADDITIONAL_DATA_PRIVATE)){
			additional_data = new AdditionalDataMcAuth(interchange_context);
			additional_data.fromMsg(msg_to_remote
					.getMsgType(), Convert.getData(msg_to_remote
							.getField(Iso8583Post.Bit._048_ADDITIONAL_DATA_PRIVATE)));
			tcc = ""+additional_data.getTCC();

			if(tran_type!=null && tran_type.equals("00") && tcc.equals("Z")){
				return true;
			}
			return false;
		}
		else{
			return false ;
		}
	}
	/**
	 * Both tables are database-backed, named from the node name with suffixes _sk and _iah. Column
	 * widths bound what can be stored: a 60-character lookup key, a 32-character next switch key
	 * and a 12-character amount.
	 */
	private void initPersistentHashTables(String name)
	throws XBelvidor, Exception
	{
		field_4_amount_tran_desc									= new PersistentTimedHashtable.TableDescription(name + "_sk");
		field_4_amount_tran_desc.setKey("hash_key",  Types.VARCHAR, 50);
		field_4_amount_tran_desc.addColumn("switch_key", Types.VARCHAR, 50, true);
		field_4_amount_tran			= new PersistentTimedHashtable(field_4_amount_tran_desc, getOriginalSwitchKeyTime());

		incremental_auths_hash_desc								= new PersistentTimedHashtable.TableDescription(name + "_iah");
		incremental_auths_hash_desc.setKey("lookup_key", Types.VARCHAR, 60, true);
		incremental_auths_hash_desc.addColumn("next_switch_key", Types.VARCHAR, 32, true);
		incremental_auths_hash_desc.addColumn("curr_date_time", Types.VARCHAR, 10, true);
		incremental_auths_hash_desc.addColumn("tran_amount", Types.VARCHAR, 12, true);
		
		incremental_auths_hash									= new PersistentTimedHashtable(incremental_auths_hash_desc, getIncrementalAuthTimeOut());
	}
	
	/**
	 * Resizing to 159 characters lets substring(87) keep the last 72 of them. The record is PAN,
	 * extended group id, card program, "04", entry reason, 25 spaces, then those 72 characters.
	 */
	String accountManagementFileAMS(String pan, IssuerFileUpdateInfo ifui, String add_node_data)
	{
		add_node_data = Convert.resize(add_node_data ,159,' ',true);
		return 	pan + extended_group_id + 
		ifui.getField(IssuerFileUpdateInfo.Field.CARD_PROGRAM) +
		"04" + 
		ifui.getField(IssuerFileUpdateInfo.Field.ENTRY_REASON) + 
		Convert.resize("", 25, ' ', true)+
		add_node_data.substring(87);
	}
	/**
	 * The three static maps must already exist before this runs. A later row with the same alpha
	 * code overwrites the earlier entry. With no rows at all it throws, so an empty country table
	 * stops initialisation.
	 */
	private static void initCountryCodeHashTables() throws SQLException, XBelvidor
	{
		String sql_query = "select code_alpha_3, code_alpha_2, code_numeric from belvidor.dbo.tm_countries";
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		boolean at_least_one_row_fetched = false;
		try
		{
			connection = JdbcUtils.getConnection();
			statement = connection.prepareStatement(sql_query);
			rs = statement.executeQuery();
			while(rs.next())
			{
				at_least_one_row_fetched = true;
				String code_alpha_3 = rs.getString(1);
				String code_alpha_2 = rs.getString(2);
				// getInt drops leading zeros, so the numeric code is padded back to three
				// characters with '0'.
				String code_numeric = Integer.toString(rs.getInt(3));
				String code_numeric_3 = Convert.resize(code_numeric, 3, '0', false);
				country_code_3_to_2.put(code_alpha_3, code_alpha_2);
				country_code_2_to_3.put(code_alpha_2, code_alpha_3);
				country_code_alpha_2_to_numeric_3.put(code_alpha_2,code_numeric_3);
			}
			// Commit happens on success only; the finally block releases the connection and
			// statement on every path, including a failing query.
			JdbcUtils.commitAndClose(connection, statement);
		}
		finally
		{
			JdbcUtils.cleanup(connection, statement);
		}
		if (at_least_one_row_fetched == false)
		{
			throw new XMccreditCountryCodeMappingBuildFailure();
		}
	}

	/**
	 * When incoming file processing is off, no action is returned.
	 */
	public Action processAcquirerReconAdvRspFromTranmgr(IInterchange interchange,		Iso8583Post msg)			throws Exception
	{
		if(isIncomingFileProcessingEnabled())
		{
			return post_worker.processRspMsgFromTranmgr(interchange, msg);
		}
		return null;
	}
	/**
	 * 00 and 85 map to 00, 89 to C0, 71 to C1, 70 to C2, and 91 and 82 to 91. Any other code,
	 * including a missing one, maps to 05.
	 */
	protected void constructPinMgmtRspCodeToTranmgr(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) 
	throws XBelvidor
	{
		if("00".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "00");
		}
		else if("89".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "C0");
		}
		else if("71".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "C1");
		}
		else if("70".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "C2");
		}
		else if("91".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)) || "82".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "91");
		}
		else if("85".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "00");
		}
		else
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "05");
		}
	}
	protected String constructOriginalDataElementsToTranmgr(Iso8583McAuth msg_from_remote)
	{
		OriginalDataElements orig_data_elements = null;
		try {
			String acquiring_inst_id = "";
			String forwarding_inst_id = "";
			// Fields 32 and 33 are resized to 11 characters with '0', and an absent field becomes
			// eleven zeros.
			if(msg_from_remote.isFieldSet(Iso8583.Bit._032_ACQUIRER_INST_CODE))
			{
				acquiring_inst_id = Convert.resize(msg_from_remote.getField(Iso8583.Bit._032_ACQUIRER_INST_CODE), 11, '0', false);
			}
			else
			{
				acquiring_inst_id = Convert.resize("", 11, '0', false);
			}
			if(msg_from_remote.isFieldSet(Iso8583.Bit._033_FORWARDING_INST_CODE))
			{
				forwarding_inst_id = Convert.resize(msg_from_remote.getField(Iso8583.Bit._033_FORWARDING_INST_CODE), 11, '0', false);
			}
			else
			{
				forwarding_inst_id = Convert.resize("", 11, '0', false);
			}
			orig_data_elements = new OriginalDataElements(msg_from_remote.getMsgType(), msg_from_remote.getField(Iso8583.Bit._011_SYS_TRACE_AUDIT_NR), 
					msg_from_remote.getField(Iso8583.Bit._007_TRAN_DATETIME), acquiring_inst_id , forwarding_inst_id);
		} catch (XFieldUnableToConstruct e) {
			e.printStackTrace();
		} catch (XBelvidor e) {
			e.printStackTrace();
		}
		return orig_data_elements.toString();
	}
	private boolean isIncomingFileProcessingEnabled()
	{
		return process_incoming_files;
	}


	/**
	 * Requires a POS data code, cardholder auth method "1", terminal operator "0" and an
	 * unattended terminal.
	 */
	private boolean isCAT1(Iso8583Post msg_from_tranmgr)
	throws XFieldUnableToConstruct
	{

		PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
		if(pos_data_code == null) return false;
		{
			String cardholder_authentication_method = pos_data_code.getCardholderAuthMethod();
			String terminal_operator                = pos_data_code.getTerminalOperator();
			boolean terminal_operator_ok         = "0".equals(terminal_operator);
			if(	"1".equals(cardholder_authentication_method) && terminal_operator_ok &&
					(isUnattendedPosTerminal(pos_data_code))
					){
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills the vector with region 'D' numeric codes. Unlike the country code maps, an empty
	 * result raises no error and leaves the vector empty.
	 */
	private static void initCountryCodeEuropeVector() throws SQLException 
	{

		String sql_query = "select country_numeric "+ 
		"from belvidor.dbo.mccredit_country_region_map where region = 'D'";

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try{

			connection = JdbcUtils.getConnection();
			statement = connection.prepareStatement(sql_query);
			rs = statement.executeQuery();

			while(rs.next()){

				String country_numeric = rs.getString(1);
				country_codes_europe.addElement(country_numeric);

			}

			JdbcUtils.commitAndClose(connection, statement);

		}
		finally{

			JdbcUtils.cleanup(connection, statement);
		}
	}
	/**
	 * Builds a 1584 advice from the remote fields. The merchant type defaults to 5542 only when
	 * the remote message did not carry one.
	 */
	protected Action constructFuelCompletionAdviceToTranMgr(IInterchange interchange, Iso8583McAuth msg_from_remote) throws XBelvidor, Exception { 
		Iso8583Post msg_to_tranmgr =	new Iso8583Post();
		msg_to_tranmgr.putMsgType(1584);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._002_PAN, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._003_PROC_CODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRAN, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._011_SYS_TRACE_AUDIT_NR, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._012_TIME_LOCAL_TRAN, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRAN, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._014_DATE_EXPIRATION, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._018_MERCHANT_TYPE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._022_POS_ENTRY_MODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._032_ACQUIRER_INST_CODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._033_FORWARDING_INST_CODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._037_RETRIEVAL_REF_NR, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._041_CARD_ACCEPTOR_TERM_ID, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._043_CARD_ACCEPTOR_NAME_LOCATION, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._049_TRAN_CURR_CODE, msg_from_remote);

		constructSwitchKeyToTranmgrSink(msg_from_remote, msg_to_tranmgr);
		
		if(!msg_to_tranmgr.isFieldSet(Iso8583.Bit._018_MERCHANT_TYPE)){
			msg_to_tranmgr.putField(Iso8583.Bit._018_MERCHANT_TYPE, "5542");
		}
		

		constructRetentionDataToTranmgrSink(msg_from_remote, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}
	/**
	 * Replies with response code 30 to the request's response type, carrying private field 2 from
	 * the request.
	 */
	private Action constructFormatFailureRspToTranMgr(IInterchange interchange, Iso8583Post msg_from_tm) throws XBelvidor 
	{

		Action action 				= new Action();
		Iso8583Post msg_to_tm 	= new Iso8583Post();
		msg_to_tm.putMsgType						(Iso8583.MsgType.getResponse(msg_from_tm.getMsgType()));
		msg_to_tm.putField			(Iso8583.Bit._039_RSP_CODE, 		"30");
		msg_to_tm.copyPrivFieldFrom		(2, msg_from_tm);

		action.putMsgToTranmgr(msg_to_tm);

		return action;
	}
}
