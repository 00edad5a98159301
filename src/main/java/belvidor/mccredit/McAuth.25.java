package belvidor.mccredit;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.BidirectionalHashtable;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.mccredit.eventrecorder.events.NoRecordsInMccToTccTable;

/**
 * MasterCard Credit authorisation driver
 */
public class McAuth extends AInterchangeDriver8583
{
   boolean signed_on = false;
   boolean signing_on = false;
   boolean signing_off = false;
   int state = 0;
   protected String extended_group_id = "";
   Hashtable mcc_tcc_hash = new Hashtable();
   TimedHashtable source_hash = new TimedHashtable(DICTIONARY_TIMEOUT);
   IInterchange mccredit_interchange = null;
   private InterchangeContext interchange_context = null;
   private static Hashtable mcc_assigned_id_hash;
   private static final BidirectionalHashtable country_code_mappings;
   
   ////////////////////////////
   // dictionary fields
   public final class SourceHashValue
   {
      String inf_data;
      String original_additional_data;
      String additional_data;
      String record_data;
      String amount_cardholder_billing;
      String conv_rate_cardholder_billing;
      String date_conversion;
      String priv_data;
      String acc_status;
      String additional_amounts;
      String add_data_national_use;

      /**
       * Every field starts as null, and insertEntryInSourceHashtable0100 overwrites each one that
       * it uses.
       */
      public SourceHashValue()
      {
         inf_data = null;
         original_additional_data = null;
         additional_data = null;
         record_data = null;
         amount_cardholder_billing = null;
         conv_rate_cardholder_billing = null;
         date_conversion = null;
         priv_data = null;
         acc_status = null;
         additional_amounts = null;
         add_data_national_use = null;
      }
   }
   
   
   //----------------------------------------------------------------------
   /**
      construct the structured ICC request data from iso 8583 field 55
    */
   public void constructIccDataRequestToTranmgr(
         Iso8583Post msg_to_tranmgr, Iso8583McAuth msg) throws Exception
   {
      // Without DE55 the message to Transaction manager gets no structured ICC data at all, and
      // this is not an error.
      if (!msg.isFieldSet(55)) //no icc data in message
      {
         return;
      }
      IccRequest icc_request = new IccRequest();
      ICCData icc = new ICCData(mccredit_interchange);
      // Tags are stored hex-encoded and converted back to binary to look up their names.
      Vector missing_fields = new Vector();
      //////////////////////////
      //  Get ICC Data      //
      //////////////////////////
      icc.fromMsg(Convert.getData(msg.getField(55)));
      if (icc.isFieldSet(ICCData.EMVTagID._9F26_Application_Cryptogram))
      {
         icc_request.setCryptogram(Convert.fromBinToHex(
               icc.getPDSData(ICCData.EMVTagID._9F26_Application_Cryptogram)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9F26_Application_Cryptogram));
      }
      if (icc.isFieldSet(ICCData.EMVTagID._9F37_Unpredictable_Number))
      {
         icc_request.setUnpredictableNumber(Convert.fromBinToHex(
               icc.getPDSData(ICCData.EMVTagID._9F37_Unpredictable_Number)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9F37_Unpredictable_Number));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F36_Application_Transaction_Counter))
      {
         icc_request.setApplicationTransactionCounter(
               Convert.fromBinToHex(icc.getPDSData(
               ICCData.EMVTagID._9F36_Application_Transaction_Counter)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9F36_Application_Transaction_Counter));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._95_Terminal_Verification_Results))
      {
         icc_request.setTerminalVerificationResult(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._95_Terminal_Verification_Results)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._95_Terminal_Verification_Results));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9A_Transaction_Date))
      {
         icc_request.setTransactionDate(
               Convert.fromBinToHex(icc.getPDSData(
               ICCData.EMVTagID._9A_Transaction_Date)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9A_Transaction_Date));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9C_Transaction_Type))
      {
         icc_request.setTransactionType(Convert.fromBinToHex(
               icc.getPDSData(ICCData.EMVTagID._9C_Transaction_Type)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9C_Transaction_Type));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F02_Transaction_Amount))
      {
         icc_request.setAmountAuthorized(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F02_Transaction_Amount)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9F02_Transaction_Amount));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._5F2A_Transaction_Currency_Code))
      {
         // The card value is 4 hex digits, and substring(1) drops the first one to leave 3 digits,
         // e.g. "0123" becomes "123".
         icc_request.setTransactionCurrencyCode(
               Convert.fromBinToHex(icc.getPDSData(
               ICCData.EMVTagID._5F2A_Transaction_Currency_Code)).
               substring(1));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._5F2A_Transaction_Currency_Code));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._82_Application_Interchange_Profile))
      {
         icc_request.setApplicationInterchangeProfile(
               Convert.fromBinToHex(icc.getPDSData(
               ICCData.EMVTagID._82_Application_Interchange_Profile)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._82_Application_Interchange_Profile));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F1A_Terminal_Country_Code))
      {
         // As with the currency code, the leading hex digit is dropped, e.g. "0123" becomes "123".
         icc_request.setTerminalCountryCode(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F1A_Terminal_Country_Code)).
               substring(1));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9F1A_Terminal_Country_Code));
      }
      // Every missing required tag is collected before failing, so the exception names all of them
      // at once, e.g. "<name> (9F26) ,<name> (9F37) ".
      if (missing_fields.size() > 0)
      {
         String tag = null;
         Enumeration e = missing_fields.elements();
         tag = (String) e.nextElement();
         String fields = ICCData.tag_names.get(
               Convert.fromHexToBin(tag))
               + " " + "(" + tag + ")" + " ";
         while (e.hasMoreElements())
         {
            tag = (String) e.nextElement();
            fields = fields + "," + ICCData.tag_names.get(
                  Convert.fromHexToBin(tag))
                  + " " + "(" + tag + ")" + " ";
         }
         //Stop sequence, DE55 was present, but there were required tags that were missing        
         throw new XMccreditIccConstructionToTmFailed(
               interchange_context, msg.getMsgType(), fields);
      }
      //Optional fields
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F27_Cryptogram_Info_Data))
      {
         icc_request.setCryptogramInformationData(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F27_Cryptogram_Info_Data)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F10_Issuer_Application_Data))
      {
         icc_request.setIssuerApplicationData(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F10_Issuer_Application_Data)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F34_CVM_Results))
      {
         icc_request.setCvmResults(Convert.fromBinToHex(
               icc.getPDSData(ICCData.EMVTagID._9F34_CVM_Results)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F33_Terminal_Capabilities))
      {
         icc_request.setTerminalCapabilities(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F33_Terminal_Capabilities)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F35_Terminal_Type))
      {
         icc_request.setTerminalType(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F35_Terminal_Type)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F1E_IFD_Serial_Number))
      {
         // This value is passed through as received, not hex-encoded, and is silently dropped
         // unless it is valid alphanumeric.
         String IFD_serial_number = icc.getPDSData(
               ICCData.EMVTagID._9F1E_IFD_Serial_Number);
         if (Validator.isValidAn(IFD_serial_number))
         {
            icc_request.setInterfaceDeviceSerialNumber(IFD_serial_number);
         }
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F53_Transaction_Category_Code))
      {
         // This is also passed as received, unlike the hex-encoded tags around it.
         icc_request.setTransactionCategoryCode(icc.getPDSData(
               ICCData.EMVTagID._9F53_Transaction_Category_Code));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._84_Dedicated_File_Name))
      {
         icc_request.setApplicationIdentifier(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._84_Dedicated_File_Name)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F09_Terminal_Application_Vers_No))
      {
         icc_request.setTerminalApplicationVersionNumber(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F09_Terminal_Application_Vers_No)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F41_Transaction_Sequence_Counter))
      {
         icc_request.setTransactionSequenceCounter(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F41_Transaction_Sequence_Counter)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F03_Amount_Other))
      {
         icc_request.setAmountOther(Convert.fromBinToHex(
               icc.getPDSData(ICCData.EMVTagID._9F03_Amount_Other)));
      }
      // The request is wrapped in IccData and then StructuredIccData before it is put on the
      // message.
      IccData icc_data = new IccData();
      icc_data.setIccRequest(icc_request);
      StructuredIccData structured_icc_data = new StructuredIccData();
      structured_icc_data.putIccData(icc_data);
      msg_to_tranmgr.putStructuredIccData(structured_icc_data);
   }

   private String constructIssuerScriptsToTranmgr(Vector script_template)
   {
      // An empty template gives null rather than an empty string.
      if (script_template.size() == 0)
      {
         return null;
      }
      StringBuffer buffer = new StringBuffer();
      Enumeration i = script_template.elements();
      while (i.hasMoreElements())
      {
         String script = (String) i.nextElement();
         // Scripts are hex-encoded and joined with "|", e.g. two scripts give "A1B2|C3D4".
         if (buffer.length() > 0)
         {
            buffer.append("|");
         }
         buffer.append(Convert.fromBinToHex(script));
      }
      return buffer.toString();
   }

   private Action constructIssuerFileUpdateAdvRspToTranmgr(Iso8583Post msg,
         String response_code) throws Exception
   {
      Iso8583Post msg_to_tranmgr = new Iso8583Post();
      msg_to_tranmgr.putMsgType(0x0332);
      // The switch key is copied from the request so the response can be matched to it.
      msg_to_tranmgr.copyPrivFieldFrom(2, msg);
      msg_to_tranmgr.putField(39, response_code);
      return new Action(msg_to_tranmgr, null, null, null);
   }

   public void construct3DSecureResultToTranmgr(Iso8583 msg,
      Iso8583Post msg_to_tranmgr) throws Exception
   {
      // Is additional data (field 48) present?
      if (msg.isFieldSet(48))
      {
         AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(
            interchange_context);

         // Field 48 is parsed according to the message type.
         additional_data.fromMsg(msg.getMsgType(), msg.getField(48).getBytes());

         // is CAVV result code present?
         String cavv_result = additional_data.getSubElement("45");

         if (cavv_result != null)
         {
            // The CAVV result from subelement 45 of field 48 goes into private field 30. If the
            // subelement is absent, field 30 is left untouched.
            msg_to_tranmgr.putPrivField(30, cavv_result);
         }
      }
   }
   
   /**
    Builds the account file record from the pan and the file update info.
    @param pan - the account number
    @param ifui - message from Transaction manager containing the file status
    @return the account file record
    */
   String accountFile(String pan, IssuerFileUpdateInfo ifui)
   {
      // The record is a plain concatenation in this order: pan, entry reason, update date, update
      // time, "00", limit, limit currency.
      return pan +
            ifui.getField(IssuerFileUpdateInfo.Field.ENTRY_REASON)
            + ifui.getField(IssuerFileUpdateInfo.Field.DATE_LAST_UPDATE)
            + ifui.getField(IssuerFileUpdateInfo.Field.TIME_LAST_UPDATE)
            + "00"
            + ifui.getField(IssuerFileUpdateInfo.Field.VIP_ACC_LIMIT)
            + ifui.getField(IssuerFileUpdateInfo.Field.VIP_LIMIT_CURRENCY);
   }
   
   String accountManagementFile(String pan, IssuerFileUpdateInfo ifui,
         String add_node_data)
   {
      // Parts are concatenated in this order: pan, extended group id, card program, "04", entry
      // reason, 25 filler spaces, then trailing node data.
      return
         pan + // Account Number 
         extended_group_id + // extended group id
         ifui.getField(IssuerFileUpdateInfo.Field.CARD_PROGRAM) +
         "04" +
         ifui.getField(IssuerFileUpdateInfo.Field.ENTRY_REASON) +
         Convert.resize("", 25, ' ', true) + // filler spaces
         add_node_data.substring(38).trim(); // data received without padding
   }
   
   private Action constructAdminReqRspToTranmgr(
         Iso8583McAuth msg_from_remote) throws Exception
   {
      Iso8583Post msg_to_tranmgr = new Iso8583Post();
      msg_to_tranmgr.putMsgType(0x0610);
      // The response codes, ICC data, echo data and switch key are each taken from the remote
      // message.
      msg_to_tranmgr.copyFieldFrom(3, msg_from_remote);
      constructPinMgmtRspCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
      constructIccDataResponseToTranmgr(
         msg_from_remote, msg_to_tranmgr);
      constructEchoDataToTranmgrSink(msg_from_remote, msg_to_tranmgr);
      constructSwitchKeyToTranmgrSink(msg_from_remote, msg_to_tranmgr);
      return new Action(msg_to_tranmgr, null, null, null);
   }
   
   
   /**
    * Returns the mapped code when there is one, and otherwise the input unchanged, including null.
    */
   protected String getMappedCountryCodeToTranmgr(String mc_country_code)
   {
      if(mc_country_code != null)
      {
         String tm_country_code = (String)country_code_mappings.getValue(
            mc_country_code);
         if(tm_country_code != null)
         {
            return tm_country_code;
         }
      }
      //else fall through and return mc_country_code
      return mc_country_code;
   }
   
   
   /**
    * Construct PoS condition code: 41 when partial approval is allowed, else 00
    */
   protected void constructPosConditionCodeToTranmgrSource0420(Iso8583McAuth msg_from_remote,
    Iso8583Post msg_to_tranmgr)
   throws XBelvidor
   {
   
      if (this.isPartialApprovalAllowed(msg_from_remote))
      {
         msg_to_tranmgr.putField(25, "41");
      } else
      {
         msg_to_tranmgr.putField(25, "00");
      }
   }
   
   
   /**
    * Construct Echo Data
    */
   protected void constructEchoDataToTranmgrSource0420(Iso8583McAuth msg_from_remote,
    Iso8583Post msg_to_tranmgr)
   throws XBelvidor
   {
      EchoDataSource echo_data = new EchoDataSource();
      echo_data.putField(EchoDataSource.Field.PROC_CODE, msg_from_remote.getField(3));
      echo_data.putField(EchoDataSource.Field.AMOUNT_TRANSACTION, msg_from_remote.getField(4));
      echo_data.putField(EchoDataSource.Field.AMOUNT_SETTLEMENT, msg_from_remote.getField(5));
      echo_data.putField(EchoDataSource.Field.CONV_RATE_SETTLEMENT, msg_from_remote.getField(9));
      echo_data.putField(EchoDataSource.Field.DATE_SETTLEMENT, msg_from_remote.getField(15));
      echo_data.putField(EchoDataSource.Field.PRIM_ACCOUNT_NO_COUNTRY_CODE, msg_from_remote.getField(20));
      echo_data.putField(EchoDataSource.Field.AMOUNT_TRAN_FEE, msg_from_remote.getField(28));
      echo_data.putField(EchoDataSource.Field.RET_REF_NO, msg_from_remote.getField(37));
      echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_SETTLEMENT, msg_from_remote.getField(50));
      echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING,
       msg_from_remote.getField(51));
      echo_data.putField(EchoDataSource.Field.INF_DATA_FLAG,
       msg_from_remote.isFieldSet(62) ? String.valueOf('1') : String.valueOf('0'));
      echo_data.putField(EchoDataSource.Field.NETWORK_DATA, msg_from_remote.getField(63));
   
      // All echo fields are carried to Transaction manager packed into field 59.
      msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg()));
   }
   
   /**
      Sets a fixed POS data code on the message to Transaction manager.
    */
   protected void constructPosDataCodeToTranmgrSource0420(Iso8583McAuth msg_from_remote,
     Iso8583Post msg_to_tranmgr)
     throws XBelvidor
   {
      // Every element is a fixed value, and none is taken from msg_from_remote.
      String card_data_input_capability = "0";        
      String cardholder_auth_capability = "6";        
      String card_capture_capability = "0";           
      String operating_environment = "1";             
      String cardholder_present = "0";                
      String card_present = "1";                      
      String card_data_input_mode = "0";              
      String cardholder_auth_method = "6";            
      String cardholder_auth_entity = "3";            
      String card_data_output_capability = "0";       
      String terminal_output_capability = "0";        
      String pin_capture_capability = "1";             
      String terminal_operator = "0";                 
      String terminal_type = "11";                     

     PosDataCode pos_data_code = new PosDataCode(card_data_input_capability, cardholder_auth_capability,
      card_capture_capability, operating_environment, cardholder_present, card_present, card_data_input_mode,
      cardholder_auth_method, cardholder_auth_entity, card_data_output_capability, terminal_output_capability,
      pin_capture_capability, terminal_operator, terminal_type);
     msg_to_tranmgr.putPosDataCode(pos_data_code);
   }
  
   //----------------------------------------------------------------------

   /**
    load mcc to tcc mappings
    */
   private void initMccTccHashtable() throws Exception
   {
      String sql_query = "{call mccredit_get_mcc_tcc_records}";
      Connection connection = null;
      CallableStatement statement = null;
      ResultSet result = null;
      try
      {
         connection = JdbcUtils.getConnection();
         statement = connection.prepareCall(sql_query);
         result = statement.executeQuery();
         // The first row is read outside the loop so that an empty result can be told apart and
         // reported as an event instead of loading nothing silently.
         boolean records_in_table = result.next();
         if (records_in_table)
         {
            String mcc = result.getString(1);
            String tcc = result.getString(2);
            // Hashtable rejects null keys and values, so a NULL column throws
            // NullPointerException. If an mcc repeats, the last row wins. The table is never
            // cleared here, so a second load merges into the existing entries.
            mcc_tcc_hash.put(mcc, tcc);
            while (result.next())
            {
               mcc = result.getString(1);
               tcc = result.getString(2);
               mcc_tcc_hash.put(mcc, tcc);
            }
         } else
         {
            recordEvent(new NoRecordsInMccToTccTable());
         }
         // On success the connection is committed and closed here. The cleanup in finally still
         // releases it if a query step throws.
         JdbcUtils.commitAndClose(connection, statement, result);
      } finally
      {
         JdbcUtils.cleanup(connection, statement, result);
      }
   }
      
   //----------------------------------------------------------------------

   public void close() throws Exception
   {
      // Only the sign-on state is reset here. The lookup tables are left as they are.
      signed_on = false;
      state = 0;
      signing_on = signing_off = false;
   }

   //----------------------------------------------------------------------

   protected boolean isECommerceTransaction(Iso8583Post post) throws Exception
   {
      // check if terminal type is 90,91,92.93.94,95 or 96
      int post_posdatacode_terminaltype = Integer.parseInt(post.getPosDataCode().getTerminalType());
      // parseInt throws NumberFormatException if the terminal type is not numeric. The range is
      // inclusive at both ends.
      return (post_posdatacode_terminaltype >= 90 && post_posdatacode_terminaltype <= 96);

   }

   //----------------------------------------------------------------------

   /**
    if pan entry mode is 05, 07, 80, 90 or 91 then
    this is a chip or contactless transaction
    */
   private boolean isPayPassChipOrMag(String pan_entry_mode)
   {
      // A null entry mode gives false, because equals is called on the literals.
      return ("05".equals(pan_entry_mode) || "07".equals(pan_entry_mode) || "80".equals(pan_entry_mode) || "90"
       .equals(pan_entry_mode) || "91".equals(pan_entry_mode));
   }

   //--------------------------------------------------------------------

   /**
    load card acceptor id to MasterCard assigned id mappings
    */
   private static void initMasterCardAssignedIdHashTables() throws
                                          SQLException, XBelvidor
   {
      String sql_query = "select card_acceptor_id, mcc_assigned_id from mccredit_assigned_id";
      Connection connection = null;
      PreparedStatement statement = null;
      ResultSet rs = null;
      try
      {
         connection = JdbcUtils.getConnection();
         statement = connection.prepareStatement(sql_query);
         rs = statement.executeQuery();
         while (rs.next())
         {
            String card_acceptor_id = rs.getString(1);
            String mcc_assigned_id = rs.getString(2);
            // This table is static and shared by every driver instance. Null columns throw as with
            // Hashtable, and a repeated card_acceptor_id keeps the last row.
            mcc_assigned_id_hash.put(card_acceptor_id, mcc_assigned_id);
         }
         JdbcUtils.commitAndClose(connection, statement);
      } finally
      {
         JdbcUtils.cleanup(connection, statement);
      }
   }
   
   //----------------------------------------------------------------------

   /**
      Adds an entry in the source Hash table.
    */
   private void insertEntryInSourceHashtable0100(Iso8583McAuth msg_from_remote,
    Iso8583Post msg_to_tranmgr, String track2_from_track1)
    throws Exception
   {
      SourceHashValue value = new SourceHashValue();
      value.amount_cardholder_billing = msg_from_remote.getField(6);
      value.conv_rate_cardholder_billing = msg_from_remote.getField(10);
      value.date_conversion = msg_from_remote.getField(16);
      value.additional_amounts = msg_from_remote.getField(54);
      boolean tag_89_present = false;
      if (msg_from_remote.isFieldSet(48)) // Additional Data field is available
      {
         value.original_additional_data = msg_from_remote.getField(48);
         // original_additional_data keeps field 48 exactly as received, while additional_data may
         // have a generated tag 89 appended.
         value.additional_data = value.original_additional_data;
         // check whether tag 89 is already present in field 48
         if (value.additional_data.indexOf("8901") != -1)
         {
            tag_89_present = true;
         }
      } else
      {
         value.additional_data = null;
      }
      //If tag 89 was not present in the message, it is generated for pan entry modes 80 and 90
      if (!tag_89_present && (msg_from_remote.getPosEntryMode().getPanEntryMode().equals("80") || msg_from_remote
       .getPosEntryMode().getPanEntryMode().equals("90")))
      {
         String tag_89 = generateTrackDataOrPosOrTccErrorTag(msg_from_remote, track2_from_track1);
         // A null result appends nothing, and additional_data stays as it was, possibly null.
         if (tag_89 != null)
         {
            if (value.additional_data == null)
            {
               value.additional_data = tag_89;
            } else
            {
               String additional_data = value.additional_data;
               value.additional_data = additional_data + tag_89;
            }
         }
      }
      if (isAccountStatusInquiryServiceMessage(msg_from_remote))
      {
         // "8" marks an account status inquiry, and every other message gets null.
         value.acc_status = "8";
      } else
      {
         value.acc_status = null;
      }
      if (msg_from_remote.isFieldSet(62))
      {
         value.inf_data = msg_from_remote.getField(62);
      } else
      {
         value.inf_data = null;
      }
      if (msg_from_remote.isFieldSet(120))
      {
         value.record_data = msg_from_remote.getField(120);
      } else
      {
         value.record_data = null;
      }
      if (msg_from_remote.isFieldSet(112))
      {
         value.add_data_national_use = msg_from_remote.getField(112);
      } else
      {
         value.add_data_national_use = null;
      }
      // The entry is keyed by the switch key in private field 2, so that field must already be set
      // on msg_to_tranmgr. A repeated key replaces the earlier entry.
      String switch_key = msg_to_tranmgr.getPrivField(2);
      source_hash.put(switch_key, value);
   } //insertEntryInSourceHashtable0100
}
