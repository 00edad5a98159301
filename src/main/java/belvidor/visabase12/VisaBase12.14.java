package belvidor.visabase12;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.TimedHashtable;
import belvidor.irp.xml.TokenData;
import belvidor.visabase12.eventrecorder.events.UnsupportedNmi;
import belvidor.visabase12.xml.BaseI.BaseI;
import belvidor.visabase12.xml.BaseI.MoneyTransferSenderData;
import belvidor.visabase12.xml.BaseI.ProcessingCodeData;
import belvidor.visabase12.xml.BaseI.TranSpecificData;
import belvidor.visabase12.xml.BaseII.BaseII;
import belvidor.visabase12.xml.FinancialFraudData.FinancialFraudData;
import belvidor.visabase12.xml.OriginalMsgFields.OriginalMsgFields;
import belvidor.visabase12.xml.OriginalMsgFields.Original_0100_Fields;
import belvidor.visabase12.xml.OriginalMsgFields.Original_0110_Fields;

/**
 * Driver for the Base I / Base II interchange. It copies interchange fields into structured data
 * and private fields of the message sent to the transaction manager, and routes network management
 * messages by NMI.
 */
public class VisaBase12
extends AInterchangeDriver8583 {

	/**
	 * Keyed by DE 11 (system trace number). The value's toString() must parse as a ProcessingCode.
	 * When the entry expires, no ProcessingCodeData is added for that trace number.
	 */
	protected TimedHashtable proc_code_hashtable = new TimedHashtable(600000L);  // timed out after 10 minutes
	/**
	 * Keyed by private field 2 of the message to the transaction manager. Values are cast to
	 * Iso8583Base1 when read. A 0110 that arrives after expiry gets no OriginalMsgFields.
	 */
	private TimedHashtable orig_messages = new TimedHashtable(300000L);   // timed out after 5 minutes
	protected String interchange_name;
	protected String avs_type;
	protected String retain_card_acceptor_name = null;
	
	private static String DTD_NAME = "BaseI";
	private static String DTD_NAME_2 = "BaseII";
	
	/**
	 * Adds FinancialFraudData to the message's existing structured data, or to a new set if there
	 * is none. Without additional fraud data, the message is left unchanged.
	 */
	private void constructStructuredDataFinFraudToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tranmgr) throws Exception{
		StructuredData structured_data = msg_to_tranmgr.getStructuredData();

		//if no structured data has been set yet
		if (structured_data == null){
			structured_data = new StructuredData();
		}

		//check if there is any additional financial fraud data
		AdditionalDataFinFraud adff = msg_from_int.getAdditionalDataFinFraud();

		if (adff != null){

			FinancialFraudData ffd = new FinancialFraudData();

			ffd.setDOB(adff.getField("DOB"));
			ffd.setLastName(adff.getField("Lastname"));
			ffd.setMaskedPAN(adff.getField("Masked PAN"));
			ffd.setPostCode(adff.getField("Zipcode"));

			//now write out the financial fraud xml
			AnsOutputStream xml_msg = new AnsOutputStream(255);
			ffd.toXml(xml_msg,true);

			String veas_string = xml_msg.toString();

			//saved under the "FinancialFraudData" key
			structured_data.put("FinancialFraudData", veas_string);

			//finally store the structured data
			msg_to_tranmgr.putStructuredData(structured_data);
		}

	}

	/**
	 * Returns TokenData XML, or null when nothing counts as set.
	 */
	private String constructStructuredDataTokenDataReqToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tranmgr) throws Exception{

		TokenData token_data = new TokenData();
		boolean is_token_expiry_date_set = false;
		boolean write = false;
		
		VisaAddressVerificationData visa_add_ver_data = msg_from_int.getVisaAddressVerificationData(avs_type);
		if(visa_add_ver_data!=null){
			String value = null;
			
			value = visa_add_ver_data.getToken();
			if(value != null){
				token_data.setToken(value);
				write = true;
			}
			
			value = visa_add_ver_data.getTokenAssuranceLevel();
			if(value != null){
				token_data.setTokenAssuranceLevel(value);
				write = true;
			}
			
			value = visa_add_ver_data.getTokenRequestorID();
			if(value != null){
				token_data.setTokenRequestorID(value);
				write = true;
			}
			
			value = visa_add_ver_data.getTokeExpiryDate();
			if(value != null){
				token_data.setTokenExpiryDate(value);
				is_token_expiry_date_set = true;
				write = true;
			}
			
			value = visa_add_ver_data.getTokeType();
			if(value != null){
				token_data.setAccountNumberIndicator(value);
				write = true;
			}
		}

		//! DE 14 expiry date
		if (msg_from_int.isFieldSet(14) && !is_token_expiry_date_set)
		{
			// DE 14 only fills in when the address verification data gave no token expiry. Neither
			// DE 14 nor DE 22 sets write, so on their own they never produce XML.
			token_data.setTokenExpiryDate(msg_from_int.getField(14));
		}

		//! DE 22 pos data code
		if (msg_from_int.isFieldSet(22))
		{
			token_data.setTokenPOSDataCode(msg_from_int.getField(22));
		}

		//! AFDs
		AdditionalPosInfo additionalposinfo = msg_from_int.getAdditionalPosInfo();
		if (additionalposinfo!=null && additionalposinfo.isFieldSet("CCPS Transaction Indicator"))
		{
			token_data.setChipTransactionIndicator(additionalposinfo.getField("CCPS Transaction Indicator"));
			// A CCPS indicator alone is enough to emit token XML, carrying DE 14 and DE 22 with
			// it.
			write = true;
		}

		//! return the token data xml
		if(write){
			//write out token data xml
			AnsOutputStream xml_msg = new AnsOutputStream(255);
			token_data.toXml(xml_msg,true);
			return xml_msg.toString();
		}
		return null;
	}

	/**
	 * Builds a fresh StructuredData holding only the BaseI entry.
	 */
	public void constructStructuredDataFinancialTranToToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tranmgr) throws Exception{
		BaseI base1 = getBaseIData(msg_from_int);
		getSecureBaseIData(msg_from_int);

		AnsOutputStream xml_msg = new AnsOutputStream(255);

		StructuredData structured_data = new StructuredData();

		xml_msg = new AnsOutputStream(255);
		base1.toXml(xml_msg,true);
		String base1_string  = xml_msg.toString();

		//we are saving the base1 structured data as "BaseI".
		structured_data.put("BaseI", base1_string);

		msg_to_tranmgr.putStructuredData(structured_data);
	}

	/**
	 * Builds one structured data set from several sources: the cached processing code, DE 63 field
	 * 19, CPS fields 2, 23, 24 and 25, the cached original 0100, token data, and DE 126.18.
	 */
	public void constructStructuredDataToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws Exception {

		boolean construct_structured_data = false;
		boolean construct_base2 = false;
		boolean construct_afd_structured_data = false;
		
		String sys_trace_nr = msg_from_int.getField(11);
		StructuredData structured_data = new StructuredData();

		BaseI base_i = new BaseI();
		BaseII base_ii = new BaseII();
		
		if (proc_code_hashtable.containsKey(sys_trace_nr)){
			ProcessingCode proc_code = new ProcessingCode(proc_code_hashtable.get(sys_trace_nr).toString());
			ProcessingCodeData proc_code_data = new ProcessingCodeData();

			proc_code_data.setTransactionType(proc_code.getTranType());
			proc_code_data.setFromAccount(proc_code.getFromAccount());
			proc_code_data.setToAccount(proc_code.getToAccount());

			base_i.setProcessingCodeData(proc_code_data);

			construct_structured_data = true;
		}

		if (msg_from_int.isFieldSet(63)){
			SmsPrivateUse sms_prv_use = new SmsPrivateUse();
			sms_prv_use.fromMsg(msg_from_int.getField(63));

			if (sms_prv_use.isFieldSet(19)){
				base_i.setFeeProgramInd(sms_prv_use.getField(19));
			}

			// Set whenever DE 63 is present, even without field 19. In that case an empty BaseI
			// element is still written.
			construct_structured_data = true;
		}

		if (msg_from_int.isFieldSet(59)){
		}

		CustomPaymentService cps = msg_from_int.getCustomPaymentService();
		if (cps != null){
			String card_level_results = cps.getField(23);

			if (card_level_results != null){
				base_i.setCardLevelResults(card_level_results);
				construct_structured_data = true;
			}

			//Tran id from CPS field 2
			String tran_id = cps.getField(2);
			if (tran_id != null){
				base_ii.setTranId(tran_id);

				construct_base2 = true;
			}

			String program_identifier = cps.getField(24);
			if (program_identifier != null){
				base_i.setProgramId(program_identifier);
				construct_structured_data = true;
			}

			String spend_qualified_indicator = cps.getField(25);
			if(spend_qualified_indicator != null){
				// Stored directly, so it is kept even when no BaseI or BaseII flag is raised.
				structured_data.put("SPEND_QUALIFIED_INDICATOR",spend_qualified_indicator);
			}
		}
		
		// 272 is message type 0110
		if(272 == msg_to_tranmgr.getMsgType() 
		   && msg_to_tranmgr.isPrivFieldSet(2)
		   && orig_messages.get(msg_to_tranmgr.getPrivField(2))!=null)
		{
			construct_afd_structured_data = true;
		}

		if (construct_structured_data || construct_base2 || construct_afd_structured_data){

			if(construct_structured_data){
				AnsOutputStream xml_msg = new AnsOutputStream(255);
				base_i.toXml(xml_msg,true);
				String base_i_string  = xml_msg.toString();

				//we are saving the base_i structured data under DTD_NAME.
				structured_data.put(DTD_NAME, base_i_string);
			}

			if(construct_base2){
				AnsOutputStream xml_msg_2 = new AnsOutputStream(255);
				base_ii.toXml(xml_msg_2,true);
				String base_ii_string  = xml_msg_2.toString();

				//we are saving the base_ii structured data under DTD_NAME_2.
				structured_data.put(DTD_NAME_2, base_ii_string);
			}
			
			//pull out the orig 0100 msg from hash table and create the corresponding xml
			if(construct_afd_structured_data){
				// Present, because the flag above required a non-null cache entry.
				Iso8583Base1 original_0100_message = (Iso8583Base1)orig_messages.get(msg_to_tranmgr.getPrivField(2));
				OriginalMsgFields orig_msg_fields = new OriginalMsgFields();
				Original_0100_Fields orig_0100_fields = new Original_0100_Fields();
				Original_0110_Fields orig_0110_fields = new Original_0110_Fields();
				
				if(original_0100_message.isFieldSet(14))orig_0100_fields.setDE14(original_0100_message.getField(14));
				
				if(original_0100_message.isFieldSet(20))orig_0100_fields.setDE20(original_0100_message.getField(20));
				
				if(original_0100_message.isFieldSet(23))orig_0100_fields.setDE23(original_0100_message.getField(23));
				
				if(original_0100_message.isFieldSet(37))orig_0100_fields.setDE37(original_0100_message.getField(37));
				
				if(original_0100_message.isFieldSet(41))orig_0100_fields.setDE41(original_0100_message.getField(41));
				
				if(original_0100_message.isFieldSet(42))orig_0100_fields.setDE42(original_0100_message.getField(42));
				
				if(original_0100_message.isFieldSet(43))orig_0100_fields.setDE43(original_0100_message.getField(43));
				
				if(original_0100_message.isFieldSet(48))orig_0100_fields.setDE48(original_0100_message.getField(48));
				
				// DE 55 is binary and is stored as hex so it fits in XML text. The same applies to
				// DE 134 below.
				if(original_0100_message.isFieldSet(55))orig_0100_fields.setDE55(Convert.fromBinToHex(original_0100_message.getField(55)));
				if(original_0100_message.isFieldSet(59))orig_0100_fields.setDE59(original_0100_message.getField(59));
				
				if(original_0100_message.isFieldSet(126)){
					// Assumes DE 126 parses whenever it is set. Only subfields 12 and 13 are
					// copied.
					VisaPrivateUseFields vpuf = original_0100_message.getVisaPrivateUseFields();
					if(vpuf.isFieldSet(12))orig_0100_fields.setDE12612(vpuf.getField(12));
					if(vpuf.isFieldSet(13))orig_0100_fields.setDE12613(vpuf.getField(13));
				}
				if(original_0100_message.isFieldSet(130))orig_0100_fields.setDE130(original_0100_message.getField(130));
				if(original_0100_message.isFieldSet(131))orig_0100_fields.setDE131(original_0100_message.getField(131));
				if(original_0100_message.isFieldSet(132))orig_0100_fields.setDE132(original_0100_message.getField(132));
				if(original_0100_message.isFieldSet(134))orig_0100_fields.setDE134(Convert.fromBinToHex(original_0100_message.getField(134)));
				if(original_0100_message.isFieldSet(135))orig_0100_fields.setDE135(original_0100_message.getField(135));
				if(original_0100_message.isFieldSet(136))orig_0100_fields.setDE136(original_0100_message.getField(136));
				if(original_0100_message.isFieldSet(137))orig_0100_fields.setDE137(original_0100_message.getField(137));
				if(original_0100_message.isFieldSet(138))orig_0100_fields.setDE138(original_0100_message.getField(138));
				if(original_0100_message.isFieldSet(144))orig_0100_fields.setDE144(original_0100_message.getField(144));
				if(original_0100_message.isFieldSet(145))orig_0100_fields.setDE145(original_0100_message.getField(145));
				if(original_0100_message.isFieldSet(146))orig_0100_fields.setDE146(original_0100_message.getField(146));
				if(original_0100_message.isFieldSet(147))orig_0100_fields.setDE147(original_0100_message.getField(147));
				if(original_0100_message.isFieldSet(148))orig_0100_fields.setDE148(original_0100_message.getField(148));
				if(original_0100_message.isFieldSet(149))orig_0100_fields.setDE149(original_0100_message.getField(149));
				
				// DE 38 comes from the current response, not from the cached request.
				if(msg_from_int.isFieldSet(38))orig_0110_fields.setDE38(msg_from_int.getField(38));
				
				orig_msg_fields.setOriginal_0100_Fields(orig_0100_fields);
				orig_msg_fields.setOriginal_0110_Fields(orig_0110_fields);
				
				AnsOutputStream xml_msg = new AnsOutputStream(255);
				orig_msg_fields.toXml(xml_msg,true);
				String orig_fields_string  = xml_msg.toString();
				// An empty XML string is not stored.
				if(orig_fields_string!=null && orig_fields_string.length()>0){
					structured_data.put("Visa:OriginalMsgFields", orig_fields_string);
				}
			}
		}
		String token_data = constructStructuredDataTokenDataRspToTranmgr(msg_from_int,msg_to_tranmgr);
		if(token_data!=null)
		{
			structured_data.put("TokenData", token_data);
		}
		
		//! Unique Account Result Code DE 126.18
		VisaPrivateUseFields vpuf = msg_from_int.getVisaPrivateUseFields();
		// DE 126 of the response, distinct from the original 0100's DE 126 above.
		if (vpuf != null && vpuf.isFieldSet(18))
		{
			structured_data.put("UniqueAccountResult", vpuf.getField(18));
		}

		//! finally store the structured data
		if (structured_data != null)
		{
			// structured_data is never null here, so this runs on every call, even when the set is
			// empty.
			msg_to_tranmgr.putStructuredData(structured_data);
		}

		constructStructuredDataVEASToTranmgr(msg_from_int, msg_to_tranmgr);
	}

	/**
	 * Puts the original source node name into private field 26.
	 * 
	 * @param msg_from_int
	 * @param msg_to_tm
	 * @throws Exception
	 */
	
	protected void constructOriginalNodeToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tm) throws Exception {

		//! orig switch key
		String original_switch_key = msg_to_tm.getPrivField(11);

		// Without the original switch key there is nothing to look up, and private field 26 is
		// left untouched.
		if (original_switch_key == null){
			return;
		}


		String original_source_node_name = OriginalNodeHelper.getOriginalNode(interchange_name, original_switch_key);

		//! if the node was found then put it into private field 26.
		if (original_source_node_name != null){
			msg_to_tm.putPrivField(26, original_source_node_name);
		}
	}

	/**
	 * CVV or CVV2 verification results
	 * @param msg_from_int
	 * @param msg_to_tm
	 * @throws Exception
	 */
	protected void constructCardVerificationResultToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tm) throws Exception
	{
		// Stays null when no result applies, and private field 27 is then written with null.
		String cvr = null;

		// response code 82 means failed CVV verification
		if ("82".equals(msg_from_int.getField(39)))
		{
			// Response code 82 takes precedence over any CVV result in DE 44.
			cvr = "Y"; 
		}
		else if (msg_from_int.isFieldSet(44))
		{
			// Position 5 (index 4) holds the CVV result and position 11 (index 10) the CVV2
			// result. The length checks keep short values from throwing.
			String add_rsp_data = msg_from_int.getField(44);
			// CVV1 verification
			if (add_rsp_data.length() >= 5 && add_rsp_data.substring(4, 5).equals(Iso8583Base1.CvvResultCode._1_CVV_FAILED_VERIFICATION))
			{
				cvr = "Y";
			}
			// CVV2 verification results
			else if (add_rsp_data.length() >= 11 && add_rsp_data.charAt(10) != ' ')
			{
				// card verification results
				String visa_cvr = add_rsp_data.substring(10, 11);
				if (visa_cvr.equals(Iso8583Base1.Cvv2ResultCode._S_CVV2_NOT_PRESENT_MERCHANT))
				{
					// Only _S_CVV2_NOT_PRESENT_MERCHANT is remapped. Every other non-blank CVV2
					// result is passed through unchanged.
					cvr = "P";
				}
				else
				{
					cvr = visa_cvr;
				}
			}
		}
		msg_to_tm.putPrivField(27, cvr);
	}

	/**
	 * 3D Secure verification results
	 * @param msg_from_int
	 * @param msg_to_tm
	 * @throws Exception
	 */
	protected void construct3DSecureResultsToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tm) throws Exception
	{
		if(msg_from_int.isFieldSet(44))
		{
			String add_pos_data = msg_from_int.getField(44);
			// Position 15 of DE 44 (index 14). A short or blank value leaves private field 30
			// untouched.
			if (add_pos_data.length() >= 15 && !add_pos_data.substring(14, 15).equals(" "))
			{
				msg_to_tm.putPrivField(30, add_pos_data.substring(14,15));	
			}
		}
	}

	protected void constructPayeeReferenceToTranmgr(
	                Iso8583Base1 msg_from_interchange,
	                Iso8583Post msg_to_tm) throws Exception
	{
		String ref_nr = null;
		BaseI base1 = new BaseI();

		TransactionSpecificDataTlv tlv = msg_from_interchange.getTransactionSpecificDataTlv();
		if (tlv != null)
		{
			tlv.copyIntoStructuredDataXml(base1, false);
		}

		TranSpecificData tsd = base1.getTranSpecificData();

		// Kept when tsd is null. Otherwise it is replaced by tsd's value, which may be null.
		MoneyTransferSenderData mtsd = new MoneyTransferSenderData();

		if (tsd != null)
		{
			mtsd = tsd.getMoneyTransferSenderData();
		}

		if (mtsd != null)
		{
			ref_nr = mtsd.getRefNr();
		}

		if (ref_nr != null)
		{
			// Private field 24 is written only when a reference number was found.
			msg_to_tm.putPrivField(24, ref_nr);
		}
	}

	/**
	 * Build a key for doing a modified MIN query that ignores dates.
	 * 
	 * @param pan
	 * @param auth_id
	 * @param station_id
	 * @return the constructed MIN.
	 */
	protected static String buildDBKeyMinDateless(String pan, String auth_id, String station_id)
	{
		// Fixed widths: PAN 19, auth id 6, station id 6, which is 31 characters. The result is
		// then brought to 66 with '0' fill. A 16-digit PAN gets 3 fill characters, and the
		// 31-character key gets 35 more. The PAN and the final key fill from the opposite side to
		// the auth and station ids.
		StringBuffer pan_buffer = new StringBuffer();
		pan_buffer.append(Convert.resize(pan, 19, '0', true));
		pan_buffer.append(Convert.resize(auth_id, 6, '0', false));
		pan_buffer.append(Convert.resize(station_id, 6, ' ', false));
		return (Convert.resize(pan_buffer.toString(), 66, '0', true));
	}

	/**
	 * Reads TokenData from the structured data in private field 22. Returns null when the field,
	 * the key or a parsable value is missing.
	 */
	private TokenData getTokenData(Iso8583Post msg)
	{
		StructuredData struct_data = new StructuredData();
		TokenData token_data = null;
		if(msg.isPrivFieldSet(22))
		{
			struct_data.fromMsgString(msg.getPrivField(22));

			try
			{
				String xml_string = struct_data.get("TokenData");
				if (xml_string != null)
				{
					token_data = (TokenData)belvidor.irp.xml.ObjectFactory.createObjectFromString(xml_string);
				}
			}
			catch(Exception e)
			{
				// unreadable token data yields no token data
				return null;
			}
		}
		return token_data;
	}

	/**
		 * This method checks if injector is being configured
		 * @return true if injector is configured else false
		 * @throws SQLException
		 */
		private boolean isInjectorConfigured(String interchange_name) throws SQLException {
			try {
				Connection cn = null;
				CallableStatement query_stmt = null;
				ResultSet rs = null;

				try{
					cn = JdbcUtils.getConnection();
					query_stmt = cn.prepareCall("{call visabase12_is_injector_set (?)}");
					query_stmt.setString(1, interchange_name);
					rs = query_stmt.executeQuery();
										
					// A row with a non-null first column is enough. The value itself is not
					// inspected.
					if (rs != null && rs.next() && rs.getString(1) != null) {
						return true;
					}
					JdbcUtils.commitAndClose(cn, query_stmt, rs);
					return false;
				} finally {
					JdbcUtils.cleanup(cn, query_stmt, rs);
				}
			} catch (Throwable e) {
				throw rethrow$(e);
			}
		}	
	
	
	//! flag for card acceptor retention.
	protected boolean mustRetainCardAcceptorName()
	{
		if (retain_card_acceptor_name != null && retain_card_acceptor_name.trim().length() > 0)
		{
			// Only "true", in any case, gives true. The text is not trimmed, so " true" and "yes"
			// give false.
			Boolean output = new Boolean(retain_card_acceptor_name);
			return output.booleanValue();
		}
		return false;
	}


	/* (non-Javadoc)
	 * @see belvidor.core.node.AInterchangeDriver8583#processMsgFromInterchange(belvidor.core.node.IInterchange, belvidor.core.message.IMessage)
	 */
	@Override
	public Action processMsgFromInterchange(IInterchange interchange, IMessage msg) throws Exception {
		Iso8583 iso_msg = (Iso8583)msg;
		int msg_type = iso_msg.getMsgType();
		// 786 is message type 0312
		if (msg_type == 786)             { return processCardIssuerFileUpdateReqRspFromInterchange(interchange, iso_msg); }
		// Every message type other than 0312 gets a null Action.
		return null;
	}//processMsgFromInterchange


	/* (non-Javadoc)
	 * @see belvidor.core.node.AInterchangeDriver8583#processNwrkMngReqFromInterchange(belvidor.core.node.IInterchange, belvidor.core.message.bitmap.Iso8583)
	 */
	@Override
	public Action processNwrkMngReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		String nmi = msg.getField(70);
		// Throws NumberFormatException when DE 70 is absent or not numeric. Each pair of NMIs
		// shares a handler: 1/71, 2/72, 68/78 and 69/79.
		switch (Integer.parseInt(nmi)){
		case 1:
		case 71: {
			return processSignOnReqFromInterchange(interchange, (Iso8583Base1)msg);
		} case 2:
		  case 72: {
			return processSignOffReqFromInterchange(interchange, (Iso8583Base1)msg);
		} case 68:
		  case 78: {
			return processRecoveryOnReqFromInterchange(interchange,(Iso8583Base1)msg);
		} case 69:
		  case 79: {
			return processRecoveryOffReqFromInterchange(interchange,(Iso8583Base1)msg);
		} case 301: {
			return processEchoTestReqFromInterchange((Iso8583Base1)msg);
		} default: {
			// 2048 is message type 0800
			recordEvent(new UnsupportedNmi (new AContext[] { new MessageContext(2048), new InterchangeContext(interchange.getName()) }, new String[] { nmi }, msg.toMsg()));
			// An unknown NMI is recorded with its raw value and answered with an empty Action.
			return new Action();
		}
		}
	}//processNwrkMngReqFromInterchange




	/* (non-Javadoc)
	 * @see belvidor.core.node.AInterchangeDriver8583#processNwrkMngReqRspFromInterchange(belvidor.core.node.IInterchange, belvidor.core.message.bitmap.Iso8583)
	 */
	@Override
	public Action processNwrkMngReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		String nmi = msg.getField(70);
		// Mirrors the request routing, except that the echo response handler also receives the
		// interchange.
		switch (Integer.parseInt(nmi)){
		case 1:
		  case 71: {
			return processSignOnRspFromInterchange(interchange, (Iso8583Base1)msg);
		} case 2:
		  case 72: {
			return processSignOffRspFromInterchange(interchange, (Iso8583Base1)msg);
		} case 68:
		  case 78: {
			return processRecoveryOnRspFromInterchange(interchange,(Iso8583Base1)msg);
		} case 69:
		  case 79: {
			return processRecoveryOffRspFromInterchange(interchange,(Iso8583Base1)msg);
		} case 301: {
			return processEchoTestRspFromInterchange(interchange,(Iso8583Base1)msg);
		} default: {
			// 2048 is message type 0800
			recordEvent(new UnsupportedNmi (new AContext[] { new MessageContext(2048), new InterchangeContext(interchange.getName()) }, new String[] { nmi }, msg.toMsg()));
			// An unknown NMI in a response is recorded the same way as in a request.
			return new Action();
		}
		}
	}//processNwrkMngReqRspFromInterchange
}
