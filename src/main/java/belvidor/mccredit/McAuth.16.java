package belvidor.mccredit;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.prepaidmerchandise.PrepaidMerchandise;
import belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope.DomesticCardAcceptorTaxID;
import belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope.InstallmentPaymentData;
import belvidor.mccredit.xml.MemberDefinedData.MemberDefinedData;
import belvidor.mccredit.xml.OriginalMsgFields.OriginalMsgFields;
import belvidor.mccredit.xml.OriginalMsgFields.Original_0100_Fields;
import belvidor.mccredit.xml.OriginalMsgFields.Original_0100_Indicators;
import belvidor.mccredit.xml.OriginalMsgFields.Original_0110_Fields;
import belvidor.mccredit.xml.TokenData.TokenData;

public class McAuth extends AInterchangeDriver8583 {

	/**
	 * Lookups here can return null once an entry has aged out after DICTIONARY_TIMEOUT, so callers
	 * must check.
	 */
	private TimedHashtable orig_messages = new TimedHashtable(DICTIONARY_TIMEOUT);
	private InterchangeContext interchange_context = null;

	/**
	 * Key names for the snapshot of request fields that is stored under MC_ORIGINAL_DATA.
	 */
	public static class McOriginalDataElements {
		public static String DE3 = "DE3";
		public static String DE4 = "DE4";
		public static String DE5 = "DE5";
		public static String DE6 = "DE6";
		public static String DE9 = "DE9";
		public static String DE10 = "DE10";
        public static String DE22 = "DE22";
        public static String DE48 = "DE48";
        public static String DE49 = "DE49";
        public static String DE50 = "DE50";
        public static String DE51 = "DE51";
        public static String DE60 = "DE60";
        public static String DE61 = "DE61";
        public static String DE63 = "DE63";
        public static String DE121 = "DE121";
        public static String DE124 = "DE124";
	}

    protected static String MC_ORIGINAL_DATA;
    protected static String MC_ORIGINAL_MSG_FIELDS;
    private static String DTD_NAME;
    private static String TRANSIT_PROGRAM;
    private static String DTD_PREPAID_MERCHANDISE;
    private static String _15_SETTLEMENT_DATE;
    private static String _63_BANKNET_DATA;

	/**
	 * Builds the structured data sent to the transaction manager from an inbound Mastercard
	 * message. The map is created only when something is stored, so a message with nothing to
	 * carry gets no structured data attached. Most conditions test msg's type, but the payment
	 * initiation channel tests msg_to_tranmgr's.
	 */
	public void constructStructuredDataToTranmgr(Iso8583Post msg_to_tranmgr, Iso8583McAuth msg) throws Exception {

		StructuredData struct_data = null;
		AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);

		if (msg.isFieldSet(48)) {
			additional_data.fromMsg(msg.getMsgType(), Convert.getData(msg.getField(48)));

			if (additional_data.getSubElement("64") != null) {
				if (struct_data == null) {
					struct_data = new StructuredData();
				}

				struct_data.put(TRANSIT_PROGRAM, additional_data.getSubElement("64"));
			}

			// MasterCard final auth indicator, subelement 61, byte 4
			if (additional_data.getSubElement("61") != null) {
				String pos_data_ext_codes = additional_data.getSubElement("61");
				// Checking the length first keeps substring(4,5) in range. For example, "00001"
				// gives "1". A "0" at that position is not stored.
				if (pos_data_ext_codes.length() > 4) {
					String final_auth_ind = pos_data_ext_codes.substring(4,5);
					if (!"0".equals(final_auth_ind)) {
						if (struct_data == null) {
							struct_data = new StructuredData();
						}

						struct_data.put("FINAL_AUTH_IND", final_auth_ind);
					}
				}
			}

			if (additional_data.getSubElement("23") != null) {
                // The types are hex-coded message types: 256 is 0x0100, 288 is 0x0120 and 1024 is
                // 0x0400.
                if (
                    (msg_to_tranmgr.getMsgType() == 256) ||
                    (msg_to_tranmgr.getMsgType() == 288) ||
                    (msg_to_tranmgr.getMsgType() == 1024)
                ){
                    if (struct_data == null) {
                        struct_data = new StructuredData();
                    }

                    struct_data.put("PAYMENT_INITIATION_CHANNEL", additional_data.getSubElement("23"));
                }
			}
			
			if (additional_data.getSubElement("33") != null) {
				AdditionalDataPanMappingFileInfo additional_data_pan_mapping_info = new AdditionalDataPanMappingFileInfo(interchange_context);
				additional_data_pan_mapping_info.fromMsg(Convert.getData(additional_data.getSubElement("33")));
				TokenData token_data = new TokenData();
	    		boolean token_data_set = false;
	    		boolean sending_full_pan = false;
				
	    		// Type 272 is 0x0110. The last four PAN digits are kept only when the full PAN is
	    		// not to be used, but TokenData is still produced whenever a PAN is present.
	    		if (msg.getMsgType() == 272) {
		    		String pan = additional_data_pan_mapping_info.getSubField("02");
		    		if (pan != null) {
		    			if (! additional_data_pan_mapping_info.shouldUseFullPan(msg)) {
		    				String last_four_digits = pan.substring(pan.length() - 4);
		    				token_data.setLastFourDigits(last_four_digits);
		    			}
		    			token_data_set = true;				
		    		}
	    		}
	    		
	    		if ((msg.getMsgType() == 256) 
	    				|| (msg.getMsgType() == 272) 
	    				|| (msg.getMsgType() == 288)
	    				|| (msg.getMsgType() == 1024)
	    				|| (msg.getMsgType() == 1040)) {
	    			String token_assurance_level = additional_data_pan_mapping_info.getSubField("05");
	    			if (token_assurance_level != null) {
		    			token_data.setTokenAssuranceLevel(token_assurance_level);
		    			token_data_set = true;
	    			}
	    			String token_requestor_id = additional_data_pan_mapping_info.getSubField("06");
	    			if (token_requestor_id != null) {
		    			token_data.setTokenRequestorID(token_requestor_id);
		    			token_data_set = true;
	    			}
	    		}

	    		// TokenData XML is written only if at least one of last four digits, assurance
	    		// level or requestor ID was set.
	    		if (token_data_set) {
	    			AnsOutputStream xml_msg = new AnsOutputStream(8000);
	    			token_data.toXml(xml_msg, true);
	    			String token_data_string = xml_msg.toString();
	    			if (struct_data == null) {
	    				struct_data =  new StructuredData();
	    			}
	    			struct_data.put("TokenData", token_data_string);
	    		}
			}

			if (additional_data.getSubElement("34") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				struct_data.put("ATC_INFO", additional_data.getSubElement("34"));
			}

			if (additional_data.getSubElement("42") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				SecurityIndicator si = new SecurityIndicator();
				si.fromMsg(additional_data.getSubElement("42"));

				// The cardholder auth value is taken only for subfield ID "01", and the first
				// character of ECSLI is dropped. For example, "212" becomes "12".
				if("01".equals(si.getField(SecurityIndicator.Field.SUBFIELD_ID))){
					struct_data.put("CARDHOLDER_AUTH", si.getField(SecurityIndicator.Field.ECSLI).substring(1));
				}
			}
			
			if (additional_data.getSubElement("65") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				struct_data.put("TERM_COMP_IND", additional_data.getSubElement("65"));
			}

			if (additional_data.getSubElement("67") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				struct_data.put("MONEY_SEND_INFO", additional_data.getSubElement("67"));
			}

			if (additional_data.getSubElement("71") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				struct_data.put("OBS", additional_data.getSubElement("71"));
			}

			if (additional_data.getSubElement("74") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				struct_data.put("ADD_PROC_INFO", additional_data.getSubElement("74"));
			}

			// The return value is assigned back, so whatever the helper returns becomes the map
			// used by every later step.
			struct_data = putPaymentInd(struct_data, additional_data);
		}
		
		if (isValidAtmMobileTopUpTransaction(msg) && msg.getMsgType() == 256) {

			PrepaidMerchandise prepaid_merchandise = new PrepaidMerchandise();
			belvidor.core.xml.prepaidmerchandise.Request prepaid_merch_req = new belvidor.core.xml.prepaidmerchandise.Request();
			belvidor.core.xml.prepaidmerchandise.Product prepaid_merch_req_prod = new belvidor.core.xml.prepaidmerchandise.Product();
			belvidor.core.xml.prepaidmerchandise.Tender prepaid_merch_req_tend = new belvidor.core.xml.prepaidmerchandise.Tender();
			MobileTopUpRequest mobile_topup_request = new MobileTopUpRequest();

			String userID = null;
			String networkID = null;
			
			if (additional_data.getSubElement("13") != null) {
				mobile_topup_request.fromMsg(additional_data.getSubElement("13"));			
				
				userID = mobile_topup_request.getField(MobileTopUpRequest.Field.MOBILE_PHONE_NUMBER);
				networkID = mobile_topup_request.getField(MobileTopUpRequest.Field.MOBILE_PHONE_SERVICE_PROVIDER_NAME);
			}
			
			// A hard coded value
			prepaid_merch_req_prod.setType("TELEPHONE PREPAY");

			if (userID != null && networkID != null) {
				if (networkID.length() > 12) {
					// The networkID (Mobile Phone Service Provider Name) is limited to 12 characters
					networkID  = networkID.substring(0, 12);
				}
				prepaid_merch_req_prod.setUserID(userID);
				prepaid_merch_req_prod.setNetworkID(networkID);
			}

			// The tender amount is the raw field 4 value, and the tender type is the processing
			// code's transaction type.
			prepaid_merch_req_tend.setAmount(msg.getField(4));
			prepaid_merch_req_tend.setType(msg.getProcessingCode().getTranType());

			prepaid_merch_req.setProduct(prepaid_merch_req_prod);
			prepaid_merch_req.setTender(prepaid_merch_req_tend);

			prepaid_merchandise.setRequest(prepaid_merch_req);

			AnsOutputStream xml_msg = new AnsOutputStream(255);
			prepaid_merchandise.toXml(xml_msg, true);
			String prepaid_merchandise_string = xml_msg.toString();
			
			if (struct_data == null) {
				struct_data = new StructuredData();
			}
			
			struct_data.put(DTD_PREPAID_MERCHANDISE, prepaid_merchandise_string);			
		}

		// Bit 124 XML
		if(msg.isFieldSet(124)){
			MemberDefinedData member_defined_data = new MemberDefinedData();
			String data_string = msg.getField(124);
			member_defined_data.setData(data_string);

			AnsOutputStream xml_msg = new AnsOutputStream(2);
			member_defined_data.toXml(xml_msg, true);
			String member_defined_data_string = xml_msg.toString();

			if (struct_data == null) {
				struct_data = new StructuredData();
			}

			struct_data.put(DTD_NAME, member_defined_data_string);
		}

        // Payment Data Installment payment processing
        if (additional_data.getSubElement("95") != null && additional_data.getSubElement("95").equals("HGMINS")) {
            AdditionalDataNationalUseMcAuth additional_data_national_use = new AdditionalDataNationalUseMcAuth(interchange_context);

            // Installment and tax ID data come only from field 112, so nothing is added when it is
            // absent even if "HGMINS" matched.
            if (msg.isFieldSet(112)) {
                additional_data_national_use.fromMsg(Convert.getData(msg.getField(112)));
                AdditionalDataInstallmentPaymentData pay_data = new AdditionalDataInstallmentPaymentData();
                belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope.InstallmentPaymentData install_pay = new InstallmentPaymentData();


                if (additional_data_national_use.getSubElement("009") != null) {

                    pay_data.fromMsg(additional_data_national_use.getSubElement("009"));

                    install_pay.setInstallmentType(pay_data.getField(AdditionalDataInstallmentPaymentData.Field.INSTALLMENT_TYPE));
                    install_pay.setNumberOfInstallments(pay_data.getField(AdditionalDataInstallmentPaymentData.Field.NUMBER_OF_INSTALLMENTS));
                    install_pay.setInterestRate(pay_data.getField(AdditionalDataInstallmentPaymentData.Field.INTEREST_RATE));
                    install_pay.setFirstInstallmentAmount(pay_data.getField(AdditionalDataInstallmentPaymentData.Field.FIRST_INSTALLMENT_AMOUNT));
                    install_pay.setSubsequentInstallmentAmount(pay_data.getField(AdditionalDataInstallmentPaymentData.Field.SUBSEQUENT_INSTALLMENT_AMOUNT));

                    AnsOutputStream xml_msg = new AnsOutputStream(33);

                    try  {
                        install_pay.toXml(xml_msg, true);
                    } catch(Exception e) {
                        throw new XBelvidor();
                    }

                    String install_pay_string = xml_msg.toString();

                    if (struct_data == null) {
                        struct_data = new StructuredData();
                    }

                    struct_data.put("InstallmentPaymentProcessing", install_pay_string);
                }

                DomesticCardAcceptorTaxID tax_id = new DomesticCardAcceptorTaxID();

                if (additional_data_national_use.getSubElement("020") != null) {

                    tax_id.setID(additional_data_national_use.getSubElement("020"));

                    AnsOutputStream xml_id_msg = new AnsOutputStream(20);

                    try  {
                        tax_id.toXml(xml_id_msg, true);
                    }
                    catch(Exception e) {
                        throw new XBelvidor();
                    }

                    String tax_id_string = xml_id_msg.toString();

                    if (struct_data == null) {
                        struct_data = new StructuredData();
                    }

                    struct_data.put("DomesticCardAcceptorTaxID", tax_id_string);
                }
            }
        }

		// Types 272 and 1040 (0x0110, 0x0410) read the CAT level from field 127. The Ipm XML is
		// added only when that indicator is present.
		switch(msg.getMsgType()){
			case 272:
			case 1040:

				PrivateDataSink pds = new PrivateDataSink();
				pds.fromMsg(msg.getField(127));

				String cat_level = pds.getField(belvidor.mccredit.PrivateDataSink.Field.CAT_LEVEL_INDICATOR);

				if(cat_level != null){
					belvidor.mccredit.xml.Ipm.Ipm ipm =  new belvidor.mccredit.xml.Ipm.Ipm();
					ipm.setCatLevelIndicator(cat_level);

					AnsOutputStream xml_stream = new AnsOutputStream(56);
					ipm.toXml(xml_stream, true);
					
					String ipm_string =  xml_stream.toString();
					
					if (struct_data == null) {
						struct_data = new StructuredData();
					}
					
					struct_data.put("Ipm", ipm_string);
				}
			break;
		}

		int msg_type = msg.getMsgType();
		// Request, repeat, advice and reversal types (0x0100, 0x0101, 0x0120, 0x0121, 0x0400,
		// 0x0401, 0x0420, 0x0421) get a snapshot of their own fields. Fields 48, 61 and 124 are
		// stored hex-encoded through fromBinToHex, and only when set.
		if (		 (msg_type == 256)
				||   (msg_type == 257)
				||   (msg_type == 288)
				||   (msg_type == 289)
				||   (msg_type == 1024)
				||   (msg_type == 1025)
				||   (msg_type == 1056)
				||   (msg_type == 1057)) {
			StructuredData mcOriginalDataElements = new StructuredData();
			mcOriginalDataElements.put(McOriginalDataElements.DE3, msg.getField(3));
			mcOriginalDataElements.put(McOriginalDataElements.DE4, msg.getField(4));
			mcOriginalDataElements.put(McOriginalDataElements.DE5, msg.getField(5));
			mcOriginalDataElements.put(McOriginalDataElements.DE6, msg.getField(6));
			mcOriginalDataElements.put(McOriginalDataElements.DE9, msg.getField(9));
			mcOriginalDataElements.put(McOriginalDataElements.DE10, msg.getField(10));
			mcOriginalDataElements.put(McOriginalDataElements.DE22, msg.getField(22));
			if(msg.isFieldSet(48))
				mcOriginalDataElements.put(McOriginalDataElements.DE48, Convert.fromBinToHex(msg.getField(48)));
			mcOriginalDataElements.put(McOriginalDataElements.DE49, msg.getField(49));
			mcOriginalDataElements.put(McOriginalDataElements.DE50, msg.getField(50));
			mcOriginalDataElements.put(McOriginalDataElements.DE51, msg.getField(51));
			mcOriginalDataElements.put(McOriginalDataElements.DE60, msg.getField(60));
			if(msg.isFieldSet(61))
				mcOriginalDataElements.put(McOriginalDataElements.DE61, Convert.fromBinToHex(msg.getField(61)));
			mcOriginalDataElements.put(McOriginalDataElements.DE63, msg.getField(63));
			mcOriginalDataElements.put(McOriginalDataElements.DE121, msg.getField(121));
			if(msg.isFieldSet(124))
				mcOriginalDataElements.put(McOriginalDataElements.DE124, Convert.fromBinToHex(msg.getField(124)));
            if (struct_data == null) {
                struct_data = new StructuredData();
            }
            struct_data.put(MC_ORIGINAL_DATA, mcOriginalDataElements.toMsgString());

			// additional_data is parsed only when field 48 is set, so the PPOL identifier is read
			// under the same condition.
			if (msg.isFieldSet(48)) {
				String ppol_identifier = additional_data.getSubElement("26"); // PPOL Identifier
				if (ppol_identifier != null) {
					if (struct_data == null) {
						struct_data = new StructuredData();
					}
					struct_data.put("PPOL_IDENTIFIER", ppol_identifier);
				}
			}
		}
		// For a 0x0110 response, the held request is found by private field 2 of the outgoing
		// message.
		if	(		(msg_type == 272)
				&&  (msg_to_tranmgr.isPrivFieldSet(2))){

			Iso8583McAuth mc_original_msg_0100 = null;
			mc_original_msg_0100 = (Iso8583McAuth)orig_messages.get(msg_to_tranmgr.getPrivField(2));
			// The original request may no longer be held, so check for null before reading its fields.
			if(mc_original_msg_0100 != null) {
				OriginalMsgFields orig_msg_fields = new OriginalMsgFields();
				Original_0100_Fields orig_0100_Fields = new Original_0100_Fields();
				Original_0100_Indicators orig_0100_Indicators = null;
				Original_0110_Fields orig_0110_Fields = null;

				// DE07 is copied for every matched request. All other request fields, the
				// indicators and the response fields are filled only for fuel admin transactions.
				if(mc_original_msg_0100.isFieldSet(7)) {
					orig_0100_Fields.setDE07(mc_original_msg_0100.getField(7));
				}

				// FUEL ADMIN
				if (isFuelAdminTran(mc_original_msg_0100)) {

					orig_0100_Indicators = new Original_0100_Indicators();
					orig_0110_Fields = new Original_0110_Fields();

					if (mc_original_msg_0100.isFieldSet(3)) {
						orig_0100_Fields.setDE03(mc_original_msg_0100.getField(3));
					}
					if (mc_original_msg_0100.isFieldSet(11)) {
						orig_0100_Fields.setDE11(mc_original_msg_0100.getField(11));
					}
					if (mc_original_msg_0100.isFieldSet(12)) {
						orig_0100_Fields.setDE12(mc_original_msg_0100.getField(12));
					}
					if (mc_original_msg_0100.isFieldSet(13)) {
						orig_0100_Fields.setDE13(mc_original_msg_0100.getField(13));
					}
					if (mc_original_msg_0100.isFieldSet(14)) {
						orig_0100_Fields.setDE14(mc_original_msg_0100.getField(14));
					}
					if (mc_original_msg_0100.isFieldSet(20)) {
						orig_0100_Fields.setDE20(mc_original_msg_0100.getField(20));
					}
					if (mc_original_msg_0100.isFieldSet(22)) {
						orig_0100_Fields.setDE22(mc_original_msg_0100.getField(22));
					}
					if (mc_original_msg_0100.isFieldSet(23)) {
						orig_0100_Fields.setDE23(mc_original_msg_0100.getField(23));
					}
					if (mc_original_msg_0100.isFieldSet(26)) {
						orig_0100_Fields.setDE26(mc_original_msg_0100.getField(26));
					}
					if (mc_original_msg_0100.isFieldSet(43)) {
						orig_0100_Fields.setDE43(mc_original_msg_0100.getField(43));
					}
					if (mc_original_msg_0100.isFieldSet(54)) {
						orig_0100_Fields.setDE54(mc_original_msg_0100.getField(54));
					}
					if (mc_original_msg_0100.isFieldSet(55)) {
						orig_0100_Fields.setDE55(Convert.fromBinToHex(mc_original_msg_0100.getField(55)));
					}

					// PIN verification is reported as the text "true" or "false", depending on
					// whether the original request carried field 52.
					if (mc_original_msg_0100.isFieldSet(52)) {
						orig_0100_Indicators.setPinVerification(Boolean.TRUE.toString());
					} else {
						orig_0100_Indicators.setPinVerification(Boolean.FALSE.toString());
					}

					// These 0110 values come from the current response, not from the held request.
					if (msg.isFieldSet(38)) {
						orig_0110_Fields.setDE38(msg.getField(38));
					}
					if (msg.isFieldSet(39)) {
						orig_0110_Fields.setDE39(msg.getField(39));
					}
					if (msg.isFieldSet(44)) {
						orig_0110_Fields.setDE44(msg.getField(44));
					}
					if (msg.isFieldSet(102)) {
						orig_0110_Fields.setDE102(msg.getField(102));
					}
					if (msg.isFieldSet(103)) {
						orig_0110_Fields.setDE103(msg.getField(103));
					}
					if (msg.isFieldSet(121)) {
						orig_0110_Fields.setDE121(msg.getField(121));
					}

				}

				orig_msg_fields.setOriginal_0100_Fields(orig_0100_Fields);

				// Outside fuel admin these stay null and are left out of the XML.
				if (orig_0110_Fields != null) {
					orig_msg_fields.setOriginal_0110_Fields(orig_0110_Fields);
				}
				if (orig_0100_Indicators != null) {
					orig_msg_fields.setOriginal_0100_Indicators(orig_0100_Indicators);
				}

				AnsOutputStream xml_msg = new AnsOutputStream(255);
				orig_msg_fields.toXml(xml_msg, true);
				String orig_fields_string = xml_msg.toString();

				// The original message fields entry is stored only when serialization produced
				// some text.
				if (orig_fields_string != null && orig_fields_string.length() > 0) {
					if (struct_data == null) {
						struct_data = new StructuredData();
					}						
					struct_data.put(MC_ORIGINAL_MSG_FIELDS, orig_fields_string);
				}
			}
		}
		if (isParkingAndTollway(msg_to_tranmgr)) {
			if (struct_data == null) {
				struct_data = new StructuredData();
			}
			// A fixed TVR additional mask is applied to parking and tollway transactions.
			struct_data.put("Belvidor:TVRAdditionalMask","FFFF6FFFFF");
		}
		if (msg.isFieldSet(63)) {
			if (struct_data == null) {
				struct_data = new StructuredData();
			}
			String banknet_data = msg.getField(63);
			// Banknet data is resized to 12 characters with '0' as the fill character. The
			// settlement date from field 15 is stored only together with field 63.
			struct_data.put(_63_BANKNET_DATA, Convert.resize(banknet_data, 12, '0', true));
			if (msg.isFieldSet(15)) {
				struct_data.put(_15_SETTLEMENT_DATE, msg.getField(15));
			}
		}
		// Money send issuer transactions in these request and advice types are flagged so the
		// expiry date is ignored.
		if	(   (   (msg_type == 256) 
				 || (msg_type == 288) 
				 || (msg_type == 1024) 
				 || (msg_type == 1056))
				 && isMoneySendTransactionIssuer(msg)) {

			if (struct_data == null) {
				struct_data = new StructuredData();
			}

			struct_data.put(StructureDataKeys.IGNORE_EXPIRY_DATE, "1");
		}

		if	(   additional_data.getSubElement("48") != null
				&&  (256 == msg_type || 288 == msg_type)) {
			MobileProgramIndicators mpi = new MobileProgramIndicators(interchange_context);
			mpi.fromMsg(Convert.getData(additional_data.getSubElement("48")));
			if (mpi.getSubElement("01") != null) {
				struct_data.put("REMOTE_PAYMENT_PROGRAM_TYPE_IDENTIFIER", mpi.getSubElement("01"));
			}
			if (mpi.getSubElement("02") != null) {
				struct_data.put("MASTERCARD_MOBILE_REMOTE_PAYMENT_TRANSACTION_TYPE", mpi.getSubElement("02"));
			}
			if (mpi.getSubElement("03") != null) {
				struct_data.put("MOBILE_PHONE_NUMBER", mpi.getSubElement("03"));
			}
			if (mpi.getSubElement("04") != null) {
				struct_data.put("CONVENIENCE_FEE", mpi.getSubElement("04"));
			}
		}
		
		if	(struct_data != null) {
			msg_to_tranmgr.putStructuredData(struct_data);
		}
	}

	/**
	 * Returns true only for transaction type "91" whose extended transaction type (private field
	 * 33) is "3001" or "3002". The constant-first equals calls give false rather than failing when
	 * either value is null.
	 */
	protected boolean isPinMgmtReversalTranType(Iso8583Post msg) throws XBelvidor {
		String tran_type = msg.getProcessingCode().getTranType();
		String extended_tran_type = msg.getPrivField(33);
		if ("91".equals(tran_type) &&
				    ("3001".equals(extended_tran_type)
				  || "3002".equals(extended_tran_type))) {
			return true;
		}
		return false;
	}
}
