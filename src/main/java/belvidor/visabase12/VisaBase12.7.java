package belvidor.visabase12;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.RoutingInfo;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.core.xml.iccdata.BelvidorPrivateIccResponseData;
import belvidor.visabase12.eventrecorder.events.UnableToSendBerTlvFieldToTranMgr;
import belvidor.visabase12.xml.BaseI.BaseI;

public class VisaBase12 extends AInterchangeDriver8583 
    {
    /**
    * internal variables
    */
    private String auth_request_advice_timer            =   "Auth Request Advice Timer";
    /**
     * Entries map a PAN to its CachedSource and are written in
     * constructPosGeographicDataToTranmgr.
     */
    protected TimedHashtable cached_source_hashtable    =   new TimedHashtable(180000L);
    protected InterchangeContext interchange_context    =   null;
    protected String avs_type;

    protected static class EmvDataTransport
    {
        public static char _THIRD_BITMAP    =   '0';
        public static char _FIELD_55        =   '1';

        public EmvDataTransport() {}
    }
    
    /**
     * This is compared with EmvDataTransport; only _FIELD_55 selects field 55, and every other
     * value selects the third bitmap.
     */
    protected char  emv_data_transport;

    protected boolean  disable_pos_geographic_data_country     =   false;
    private static String DTD_NAME                             =   "BaseI";
    private static boolean waive_CVM_checking_enabled          =   false;
    private static String INTRCHNG_GENERATED_REV               =   "INTRCHNG_GENERATED_REV";
    private static GenericMapping generic_mapping              =   new GenericMapping("visabase12_map");
    private static final Integer  STANDIN_ADVICE_SEND_TIMEOUT;
    protected static final String _3_SPACES;
    protected static final String _20_SPACES;
    
    /**
    * Constructs Authorization Profile field in msg_to_tranmgr with reason '9'
    * and the response source reason code as type.
    * @param msg   message received from the interchange
    * @param msg_to_tranmgr    message to transaction manager 
    * @throws Exception if an error occurs in setting the fields appropriately.
    */
    protected void constructAuthorizationProfileToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr)
        throws Exception                                                                                                 
            {
            if (!msg.isFieldSet(44))
                    {
                    // Field 44 not present -- nothing to do.
                    return;
                    }
        
            // Only the first character of field 44 is used, as the response source reason code. If
            // it is not numeric, no auth profile is added.
            String rsrc =   msg.getField(44).substring(0,1);     
            if (!Validator.isValidN(rsrc))
                {
                return;
                }
                
            AuthProfile auth_profile = new AuthProfile();
            auth_profile.putReason("9");
            // Response Source Reason Code
            auth_profile.putType(rsrc);    
            msg_to_tranmgr.putAuthProfile(auth_profile);
            }

    /**
    * constructs CVV2 into private field 10 of msg_to_tranmgr.
    * verifies whether VisaPrivateUseFields 10 is set and whether the CVV2 data therein is valid.
    * if all is well, transfers it to msg_to_tranmgr private field 10.
    * @param msg               message from interchange
    * @param msg_to_tranmgr    message for transaction manager
    */
    protected void constructCvv2ToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception
        {
        VisaPrivateUseFields  visa_priv_use;

        visa_priv_use   =   msg.getVisaPrivateUseFields();
        if  (visa_priv_use != null && visa_priv_use.isFieldSet(VisaPrivateUseFields.Field._010_CVV2))
            {
            // Only the characters after the 3-character prefix are forwarded, and only if they
            // pass the numeric check. For example "XYZ123" forwards "123".
            String  cvv2    =   visa_priv_use.getField(VisaPrivateUseFields.Field._010_CVV2).substring(3);    // skip the 3-character prefix
            if  (Validator.isValidN(cvv2))
                {
                msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._010_CVV2, cvv2);    
                }
            }
        }
                                            
    /**
    * <b>Description</b>  
    *   Constructs the POS Geographic data field based on ISO field 19 and the national POS geographic data.
    */
    protected void constructPosGeographicDataToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception
        {
        String              state_code      =   null,
                            county_code     =   null,
                            ps_code         =   null,
                            country_code    =   null;
        NationalPosGeographicData geographic_data =   null;
    
        if  (!msg.isFieldSet(Iso8583.Bit._019_AQ_INST_COUNTRY_CODE))
            {
            // there is no iso field with the country code
            return;
            }
    
        country_code  =     msg.getField(Iso8583.Bit._019_AQ_INST_COUNTRY_CODE);
        // Store in cache table in order to construct PosGeographicData back to the remote organisation
        CachedSource cached_source = getCachedSource(msg_to_tranmgr);
        cached_source.setDe_19(country_code);
        // The cache is keyed by the PAN of the message to transaction manager, so field 2 must
        // already be copied there before this runs. The raw DE 19 value is cached before the
        // spaces and disabled checks below, so even a blank country code is stored.
        cached_source_hashtable.put(msg_to_tranmgr.getField(Iso8583.Bit._002_PAN), cached_source);
        
        geographic_data =   msg.getNationalPosGeographicData();
        if  (geographic_data != null)
            {
            state_code      =    geographic_data.getStateCode();    
            county_code     =    geographic_data.getCountyCode();
            ps_code         =    geographic_data.getPostalCode();
            }
    
        // A null country code leaves the country out of PosGeographicData. The field is still put
        // even when state, county and postal code are all null, as long as field 19 was present.
        if  (_3_SPACES.equals(country_code) || disable_pos_geographic_data_country)
            {
            // do not put in a country code if it is spaces or disabled
            country_code   =    null;        
            }
    
        PosGeographicData pgd = new PosGeographicData(state_code, county_code, ps_code, country_code);         
        msg_to_tranmgr.putPosGeographicData(pgd);
        }


    /**
    * constructs the address verification data field from the Visa address verification data
    */
    protected void constructAddressVerificationDataToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception
        {
        VisaAddressVerificationData visa_add_ver_data   =   msg_from_int.getVisaAddressVerificationData(avs_type);
        // Data is forwarded only if at least a postal code or a street address is present.
        if (visa_add_ver_data != null && (visa_add_ver_data.getPostalCode() != null || visa_add_ver_data.getStreetAddress() != null))   
            {   // There is an AVS set - forward it to transaction manager.
            msg_to_tm.putAddressVerificationData(visa_add_ver_data.toPostAddressVerificationData());
            }
        
        }

        private void constructStructuredDataTVRMaskToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws Exception
        {
            // only for 0100, 0400 and 0420 messages
            if (msg_from_int.getMsgType() == 0x0100 ||
                    msg_from_int.getMsgType() == 0x0400 ||
                    msg_from_int.getMsgType() == 0x0420)
            {
                // The property is read again on every 0100, 0400 or 0420 message. The static flag
                // is shared by all instances of this class.
                waive_CVM_checking_enabled = SystemProperties.getAsBoolean("belvidor.visabase12.waive_CVM_checking_enabled", false);
                if (waive_CVM_checking_enabled)
                {
                StructuredData structured_data = msg_to_tranmgr.getStructuredData();
                if (structured_data == null)
                {
                    structured_data = new StructuredData();
                }

                AdditionalPosInfo add_pos_info = msg_from_int.getAdditionalPosInfo();
                if (add_pos_info != null)
                {
                    // The field name includes trailing spaces and must match the name in
                    // AdditionalPosInfo exactly.
                    String terminal = add_pos_info.getField("Terminal Type             ");
                    String merchant_type = msg_from_int.getField(Iso8583.Bit._018_MERCHANT_TYPE);
                    if (merchant_type != null && terminal != null)
                    {
                        // The mask is added only for limited-amount or unattended terminals whose
                        // merchant type is one of the listed MCCs. Otherwise a newly created
                        // StructuredData is discarded.
                        if (
                                (terminal.equals(Iso8583Base1.TerminalType.LIMITED_AMT_TERMINAL) // limited-amount terminal
                                        ||
                                        terminal.equals(Iso8583Base1.TerminalType.UNATTENDED_SST) )    // unattended terminal

                        && // Transactions MCC/SIC list is:
                                (
                                        Iso8583Base1.MerchantType._4111_PASSANGER_TRANSPORT.equals(merchant_type) // 4111 Passenger Transport
                                || Iso8583Base1.MerchantType._4112_PASSANGER_RAILWAYS.equals(merchant_type) // 4112 Passenger Railways
                                || Iso8583Base1.MerchantType._4131_BUS_LINES.equals(merchant_type) // 4131 Bus Lines
                                || Iso8583Base1.MerchantType._4784_TOLLS_BRIDGE_FEES.equals(merchant_type) // 4784 Tolls / Bridge Fees
                                || Iso8583Base1.MerchantType._7523_PARKING_LOTS_GARAGES.equals(merchant_type) // 7523 Parking Lots, Garages
                                )

                        )
                        {
                            // Structured data is put back onto the message only on this path. An
                            // existing instance from the message gets the mask key added as well.
                            structured_data.put("Belvidor:TVRAdditionalMask", "FFFF6FFFFF");
                            msg_to_tranmgr.putStructuredData(structured_data);

                        }
                    }
                }
            }
            }
        }

        /**
        * Constructs Structured Data of msg_to_tranmgr for the 04xx messages.
        */
    public void constructStructuredData04xxToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws Exception
        {
        boolean   construct_structured_data =   false;
        BaseI     base_i                    =   new BaseI();
        StructuredData structured_data      =   null;

        // construct the baseI xml string
        CustomPaymentService cps = msg_from_int.getCustomPaymentService();
        if  (cps != null)
            {
            // card level results is field 23
            String card_level_results   =   cps.getField(23);
            if  (card_level_results != null)
                {
                base_i.setCardLevelResults(card_level_results);
                construct_structured_data   =   true;    
                }

            // program identifier is field 24
            String program_identifier   =   cps.getField(24);
            if  (program_identifier != null)
                {
                base_i.setProgramId(program_identifier);
                construct_structured_data   =   true; 
                }
            }

        // BaseI XML is built only when field 23 or 24 of the custom payment service is present.
        // 255 is only the initial buffer size.
        if  (construct_structured_data)
            {
            // only build structured data if something is to be sent
            AnsOutputStream xml_msg = new AnsOutputStream(255);
            base_i.toXml(xml_msg, true);
            String base_i_string  = xml_msg.toString();

            structured_data = new StructuredData();
            structured_data.put(DTD_NAME, base_i_string);
            }

        // add the unique account result if it is set
        VisaPrivateUseFields vpuf =   msg_from_int.getVisaPrivateUseFields();
        if  (vpuf != null && vpuf.isFieldSet(VisaPrivateUseFields.Field._018_UNIQUE_ACCOUNT_RESULT))
            {
            // only put if it is not blank
            if (vpuf.getField(VisaPrivateUseFields.Field._018_UNIQUE_ACCOUNT_RESULT).trim().length() != 0)
            	{
            	// UniqueAccountResult can be sent even when no BaseI XML was built.
            	if (structured_data == null) // only build structured data if something is to be sent
            	    {
            	    structured_data = new StructuredData();
            	    }
            	structured_data.put("UniqueAccountResult", vpuf.getField(VisaPrivateUseFields.Field._018_UNIQUE_ACCOUNT_RESULT));
            	}
            }

        // put the structured data into the message
        if (structured_data != null) 
        	{
        	msg_to_tranmgr.putStructuredData(structured_data);
        	}
        
        // This runs after the structured data from this method has been put on the message.
        constructStructuredDataReqToTranmgr(msg_from_int, msg_to_tranmgr);        
        }

    /**
    * Constructs 3D secure data (XID followed by CAVV) on msg_to_tranmgr
    */
    protected void construct3DSecureDataToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception
        {
        VisaPrivateUseFields visa_priv_data =   msg_from_int.getVisaPrivateUseFields();
        if (visa_priv_data != null && visa_priv_data.isFieldSet(VisaPrivateUseFields.Field._009_AUTHENTICATION_DATA))
            {
            String cavv = visa_priv_data.getField(VisaPrivateUseFields.Field._009_AUTHENTICATION_DATA);
            
            String xid = null;
            if (visa_priv_data.isFieldSet(VisaPrivateUseFields.Field._008_TRANSACTION_IDENTIFIER))
                {
                xid = visa_priv_data.getField(VisaPrivateUseFields.Field._008_TRANSACTION_IDENTIFIER);
                }
            else
                {
                xid = _20_SPACES;
                }
            
            // When the XID is absent, 20 spaces stand in for it. The CAVV then still starts at
            // offset 20 of private field 29.
            msg_to_tm.putPrivField(Iso8583Post.PrivBit._029_3D_AUTHENTICATION_DATA, xid + cavv);        
            }
        }

    /**
    * constructs/copies Visa EMV data from field 55 or the third bitmap fields to transaction manager
    * according to the configured EMV data transport.
    * 
    * @param msg_from_int
    * @param msg_to_tm
    * @throws XBelvidor
    */
    protected void constructIccDataResponseToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
        throws XBelvidor
        {
        IccResponse icc_response    =   new IccResponse();
        boolean set_icc_data        =   false;
        String  add_resp_data       =   null;
        
        
        add_resp_data   =   msg_from_int.getField(Iso8583.Bit._044_ADDITIONAL_RESPONSE_DATA);
        // card authentication results code is at offset 8 of field 44
        if  (add_resp_data != null && add_resp_data.length() >= 9 && add_resp_data.charAt(8) != ' ') 
            {
            icc_response.setCardAuthenticationResultsCode(add_resp_data.substring(8, 9));
            set_icc_data    =   true;    
            }
    
        // Any transport value other than '1' takes the third-bitmap branch. When field 55
        // transport is configured and field 55 is absent, this method returns early. The card
        // authentication result from field 44 and the response code 85 are then not forwarded
        // either.
        if  (emv_data_transport == EmvDataTransport._FIELD_55)
            {
            if  (!msg_from_int.isFieldSet(55))
                {
                // exit--nothing to map
                return; 
                }
            else
                {   
                String emv_data_string   =   msg_from_int.getField(55); 
                BerTlvChipData emv_data_tlv = null;
                try
                    {
                    emv_data_tlv = new BerTlvChipData(emv_data_string, interchange_context);
                    }
                catch (XUnableToExtractBerTlvField e)
                    {
                    // send info to event recorder
                    recordEvent(e);
                    // in addition, build another event record without component id set.
                    AEventRecord event  =   e.getEventRecord();
                    byte[] tlv_chip_data   =   event.getData();
                    UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(
                                                                new AContext[] {interchange_context},
                                                                tlv_chip_data);
                    recordEvent(new_event);
                    // A field 55 that cannot be parsed is reported twice, once as the original
                    // event and once without a component id. Nothing is sent to transaction
                    // manager, including any field 44 data already collected.
                    return;
                    }
                catch (XUnableToUnpackBerTlvField e)
                    {
                    // send info to event recorder
                    recordEvent(e);
                    // in addition, build another event record without component id set.
                    AEventRecord event          =   e.getEventRecord();
                    byte[] tlv_chip_data           =   event.getData();
                    UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(
                                                                new AContext[] {interchange_context},
                                                                tlv_chip_data);
                    recordEvent(new_event);
                    return;
                    }
                
                String  tlv_field_value     =   null;
                tlv_field_value     =   emv_data_tlv.getValue(Tag.EMVTagID._9F36_APPLICATION_TRANSACTION_COUNTER);
                if  (tlv_field_value != null)
                    {
                    // Application transaction counter of the card
                    icc_response.setApplicationTransactionCounter(tlv_field_value);
                    set_icc_data    =   true;
                    }
            
                tlv_field_value     =   emv_data_tlv.getValue(Tag.EMVTagID._91_ISSUER_AUTHENTICATION_DATA);
                if  (tlv_field_value != null)
                    {
                    // Issuer authentication data
                    icc_response.setIssuerAuthenticationData(tlv_field_value);
                    set_icc_data    =   true;
                    }
            
                Vector issuer_scripts_vector; 
                String issuer_scripts_string;
                // Each tag may occur more than once, so all templates are collected and combined
                // into one string.
                issuer_scripts_vector   =   emv_data_tlv.getFields(Tag.EMVTagID._71_ISSUER_SCRIPT_TEMPLATE_1);
                if  (issuer_scripts_vector != null)
                    {
                    issuer_scripts_string = constructIssuerScriptsToTranmgr(issuer_scripts_vector);    
                    
                    // putXml element 
                    icc_response.setIssuerScriptTemplate1(issuer_scripts_string);
                    set_icc_data    =   true;
                    }        
            
                issuer_scripts_vector   =   emv_data_tlv.getFields(Tag.EMVTagID._72_ISSUER_SCRIPT_TEMPLATE_2);
                if  (issuer_scripts_vector != null)
                    {
                    issuer_scripts_string = constructIssuerScriptsToTranmgr(issuer_scripts_vector);    
                    
                    // putXml element 
                    icc_response.setIssuerScriptTemplate2(issuer_scripts_string);
                    set_icc_data    =   true;
                    }        
                }
            }
        else
            {
            // fields 137 and 139 are third bitmap fields
            if  (msg_from_int.isFieldSet(137))
                {
                // Application transaction counter of the card
                icc_response.setApplicationTransactionCounter(msg_from_int.getField(137));
                set_icc_data    =   true;
                }
        
            if  (msg_from_int.isFieldSet(139))
                {
                String crypto_code = msg_from_int.getField(139);
                
                // build CryptogramCodeData from crypto_code
                CryptogramCodeData cryptogram_code = new CryptogramCodeData();
                // The issuer authentication data below is the binary cryptogram followed by the
                // response code, converted to hex.
                cryptogram_code.fromMsg(crypto_code);
                
                if  (crypto_code != null)
                    {
                    // issuer authentication data is the cryptogram followed by the response code
                    icc_response.setIssuerAuthenticationData(
                        Convert.fromBinToHex(
                                                cryptogram_code.getField(CryptogramCodeData.Field.CRYPTOGRAM) 
                                                + cryptogram_code.getField(CryptogramCodeData.Field.RESPONSE_CODE)));
                    set_icc_data    =   true;
                    }
                }
            
            // Field 142 sets both script templates. This replaces nothing else that was collected
            // from fields 137 and 139.
            if (constructIssuerScriptToTranmgr(msg_from_int, icc_response))
                {
                set_icc_data    =   true;
                }
                
            }
            
        // Response code 85 is carried in the private ICC response data. Only this path makes sure
        // an ICC response is sent when no other ICC data was present.
        if  ("85".equals(msg_from_int.getField(Iso8583.Bit._039_RSP_CODE)))
            {
            // forward the response code in the private ICC response data
            BelvidorPrivateIccResponseData belvidor_private_icc_response = new BelvidorPrivateIccResponseData();
            belvidor_private_icc_response.setResponseCode("85");
            icc_response.setBelvidorPrivateIccResponseData(belvidor_private_icc_response);
            set_icc_data    =   true;
            }
    
        // IccData is attached only if at least one element was set. Otherwise the message carries
        // no structured ICC data.
        if  (set_icc_data)
            {    
            IccData icc_data = new IccData();
            icc_data.setIccResponse(icc_response);
            StructuredIccData struct_icc_data            =   new StructuredIccData(icc_data);
            msg_to_tm.putStructuredIccData(struct_icc_data);
            }
    
        }

    protected boolean constructIssuerScriptToTranmgr(Iso8583Base1 msg_from_interchange, IccResponse icc_resp) throws XBelvidor
        {
        // see if field 142 is there...
        if (msg_from_interchange.isFieldSet(142)) 
            {
            EmvScriptData esd = new EmvScriptData(msg_from_interchange.getField(142), false);
            icc_resp.setIssuerScriptTemplate1(esd.getIssuerScriptTemplate1());
            icc_resp.setIssuerScriptTemplate2(esd.getIssuerScriptTemplate2());
            // This returns true whenever field 142 is present, whatever its content.
            return true;
            }
        return false;
        }

    private Action constructRevAuthReqToTranmgr(IInterchange interchange, Iso8583Base1 msg_from_remote)
            throws Exception
        {
        Iso8583Post msg_to_tranmgr     =   constructAcquirerRevAdvToTranmgr(interchange, msg_from_remote);

        // mark the reversal as generated by the interchange
        msg_to_tranmgr.putField(Iso8583Post.Bit._059_ECHO_DATA, INTRCHNG_GENERATED_REV);

        // Zero replacement amounts make the reversal cover the full amount.
        msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(0.0, 0.0, 0.0, 0.0));

        constructSwitchKeyToTranmgrSource(msg_from_remote, msg_to_tranmgr);
        // Modify the switch_key for the reversal to be different to the advice
        String switch_key = msg_to_tranmgr.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY);
        // The first character of the switch key is replaced with "2" so that the reversal's key
        // differs from the advice key built from the same message, e.g. "1ABC..." becomes
        // "2ABC...". The switch key must be set and non-empty by the preceding call, which is why
        // that call comes first.
        msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY, "2" + switch_key.substring(1));

        Action action = new Action();
        action.putTimerAction(startTimer(auth_request_advice_timer, STANDIN_ADVICE_SEND_TIMEOUT, msg_from_remote));
        action.putMsgToTranmgr(msg_to_tranmgr);
        return action;
        }


    /*
    * Returns TRUE if the transaction is DOMESTIC.
    * The totals group is mapped to a remote location;
    * if this location is equal to 'DOMESTIC' then this is a domestic transaction
    */
    private static boolean isDomesticTransaction(Iso8583Post msg_from_tm) throws XBelvidor, Exception
        {
        RoutingInfo routing_info   =   msg_from_tm.getRoutingInfo();
        if (routing_info != null)
            {
            // When routing info is present, the totals group must be set. Only a mapped remote
            // value of exactly "DOMESTIC" counts as domestic, and missing routing info counts as
            // not domestic.
            String remote_location  =   generic_mapping.getTMValueToRemoteValue("LOCATION", routing_info.getTotalsGroup().trim());
            return  ("DOMESTIC".equals(remote_location));
            }
    
        return false;
        }

    protected String buildDBKeyOld(String pan, String amount, String card_acceptor_term_id, String card_acceptor_id_code)
        {
        // The pieces total 19 + 12 + 8 + 15 = 54 characters, so the outer resize to 54 keeps the
        // length at 54.
        return Convert
                .resize(
                        Convert.resize(pan, 19, '0', true)
                            + Convert.resize(amount, 12, '0', false)
                            + Convert.resize(card_acceptor_term_id, 8, ' ', false)
                            + Convert.resize(card_acceptor_id_code, 15, ' ', false),
                54, '0', true);
        }

    /**
     * The pieces total 19 + 12 + 4 = 35 characters, so the outer resize pads with '0' up to 54.
     * That keeps these keys the same length as the four-part variant.
     */
    protected String buildDBKeyOld(String pan, String amount, String mcc)
        {
        String ret          =   Convert
            .resize(Convert.resize(pan, 19, '0', true)
            + Convert.resize(amount, 12, '0', false)
            + Convert.resize(mcc, 4, ' ', false), 54, '0', true);

        return ret;
        }

    private boolean isImmediatePayment(Iso8583 msg) throws XBelvidor
        {
        String card_acc_id_code = msg.getField(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE);
        
        // Characters 8 and 9 of field 42 (substring 7..9) must be "IP", e.g. "1234567IP"
        // qualifies. Shorter or absent values never do.
        if (card_acc_id_code != null                                                            &&
                card_acc_id_code.length() >= 9                                              &&
                "IP".equals(card_acc_id_code.substring(7, 9)))
            {
            return true;    
            }
        return false;
        }

    /*
     * Returns true if the stored procedure finds a transaction for the
     * given source node and switch key
     */
    protected static boolean isSourceNodeSwitchKeyPresent(String source_node, String switch_key) throws SQLException {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        boolean is_present = false;

        try {
            // get a connection
            cn = JdbcUtils.getConnection();

            // prepare statement for store procedure
            stmt = cn.prepareCall("{call visabase12_tm_tran_present(?,?)}");
            // setup parameter for stored procedure
            stmt.setString(1, source_node);
            stmt.setString(2, switch_key);

            // execute store procedure
            rs = stmt.executeQuery();

            // The transaction counts as present if the procedure returns at least one row. Its
            // content is ignored.
            is_present = rs.next();

            // commit and close the connection.
            JdbcUtils.commitAndClose(cn, stmt, rs);

        } finally {
            // cleanup
            JdbcUtils.cleanup(cn, stmt, rs);
        }

        return (is_present);
    }

    /**
    * constructs Visa terminal verification results (field 131) from the ICC request.
    * @param icc_request ICC request data.
    * @param msg_to_remote message to the remote entity.
    * @throws XBelvidor
    */
    protected void constructTerminalVerificationResults(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
        {
        // Field 131 is copied straight from the ICC request's terminal verification result,
        // without any checks.
        msg_to_remote.putField(131, icc_request.getTerminalVerificationResult());        
        }
    
    /**
    * constructs field 143 from the issuer script results of the ICC request:
    * the first byte is moved behind the following four bytes.
    */     
    protected void constructIssuerScriptResults(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
        {
        String issuer_script_results =   icc_request.getIssuerScriptResults(); 
        // At least 10 hex characters (5 bytes) are needed, and anything beyond the tenth is
        // dropped. For example "0A11223344" is reordered to "112233440A" and then converted to 5
        // binary bytes.
        if (issuer_script_results != null && issuer_script_results.length() >= 10)
            {
            String   visa_issuer_script_results     =   Convert.fromHexToBin(
                                                        new StringBuffer()
                                                        .append(issuer_script_results.substring(2, 10))     // put opposite order into field 143
                                                        .append(issuer_script_results.substring(0, 2))    
                                                        .toString());
            
            // set into field 143 
            msg_to_remote.putField(143, visa_issuer_script_results);
            }
        }

    private Action constructAuthAdviceToTransactionManager(IInterchange interchange, Iso8583Base1 msg_from_remote) throws Exception
        {
        Iso8583Post msg_to_tranmgr =   new Iso8583Post();
        msg_to_tranmgr.putMsgType(msg_from_remote.getMsgType());
        
        // PAN must be copied before constructPosGeographicDataToTranmgr, because the cache there
        // is keyed by it.
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._002_PAN,                                  msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._007_TRAN_DATE_TIME,                       msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._014_CARD_EXPIRY_DATE,                     msg_from_remote);        
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._018_MERCHANT_TYPE,                        msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._023_CARD_SEQUENCE_NUMBER,                 msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._028_TRANSACTION_FEE_AMOUNT,               msg_from_remote);                                               
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._032_ACQUIRING_INST_ID_CODE,               msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._033_FORWARDING_INST_ID_CODE,              msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._037_RETRIEVAL_REFERENCE_NR,               msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._038_AUTH_ID_RSP,                          msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._040_SERVICE_RESTRICTION_CODE,             msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._045_TRACK1_DATA,                          msg_from_remote);
        
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._049_AMOUNT_TRANSATION_CURRENCY_CODE,      msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._102_ACCOUNT_ID_1,                         msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._103_ACCOUNT_ID_2,                         msg_from_remote);
        
        
        constructProcessingCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        
        constructAmountTransactionToTranmgrSource(msg_from_remote, msg_to_tranmgr);
        constructAmountSettleToTranmgr(msg_from_remote, msg_to_tranmgr);
        
        constructConvRateSettleToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructSystemsTraceAuditNrToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructTimeLocalToTranmgr(msg_to_tranmgr);
        constructDateLocalToTranmgr(msg_to_tranmgr);
        constructDateConvToTranmgr(msg_to_tranmgr);
        constructPosEntryModeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructPosConditionCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructPosPinCaptureCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructAmountSettlementFeeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructTrack2DataToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructRspCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
        constructCardAcceptorTermIdToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructCardAcceptorIdCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructCardAcceptorNameLocationToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructCurrencyCodeSettleToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructAdditionalAmountsToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructMsgReasonCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructEchoDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
        constructExtendedPaymentCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructReplacementAmountsToTranmgr0120(msg_from_remote, msg_to_tranmgr);
        
        constructPosDataCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        // The switch key is built after the response code and echo data have been mapped.
        constructSwitchKeyToTranmgrSource(msg_from_remote, msg_to_tranmgr);
        constructCvv2ToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructPosGeographicDataToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructAddressVerificationDataToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructStructuredDataReqToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructPayeeReferenceToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructIccDataRequestToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructCardVerificationResultToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructExtendedTransactionTypeToTranmgr(msg_from_remote, msg_to_tranmgr);

        // Only a message to transaction manager is returned. There is no reply to the remote and
        // no timer.
        return new Action(msg_to_tranmgr, null, null, null);
        }

    }
