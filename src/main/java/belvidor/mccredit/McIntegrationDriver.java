package belvidor.mccredit;

import java.util.Enumeration;

import belvidor.core.extract.ATranProxy;
import belvidor.core.extract.TranExtract;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.RoutingInfo;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * <p>
 * <b>Mastercard Integration Driver</b>
 * </p>
 * <p>
 * For fuel transactions in a 0230 message, this Integration Driver builds a 0620 reconciliation message from the
 * original 0100 message and sends it to the transaction manager.
 * </p>
 * <p>
 * 0630 messages with extended transaction type 5542 are not sent to the remote entity.
 * </p>
 * 
 */
public class McIntegrationDriver extends AIntegrationDriver {
        /**
         * Generate Switch Key for 0620 messages
         * 
         * @param msg
         *                    The message whose switch key we want to generate
         * @return
         *         The switch key
         * @throws XBelvidor
         *                     A problem occured generating the switch key
         */
        protected String Get0620SwitchKey(Iso8583Post msg) throws XBelvidor {
                // The key is "0620" + field 7 + field 11 of the given 0230, plus PAN-derived
                // digits only when field 2 is present. A message without a PAN therefore yields a
                // shorter key.
                String switchKey = null;

                switchKey = new StringBuffer().append("0620").append(msg.getField(7)).append(msg.getField(11))
                        .toString();

                if (msg.isFieldSet(2) == true) {
                        switchKey = new StringBuffer().append(switchKey).append(
                                Utils.getPanSwitchKeyDigits(msg.getField(2))).toString();
                }

                return switchKey;
        }

        /**
         * This method creates the 0620 fuel reconciliation message for a 0230 message. It gets the original 0100
         * message and uses it to construct the 0620 message. It also copies over some of the 0230 message's fields.
         * 
         * @param node_application
         *                    The node application that is processing this message.
         * @param msg
         *                    The message to be processed.
         * @return The 0620 message, or null if the original 0100 message could not be found.
         * @throws Exception
         *                     A problem occured processing the message
         */
        protected Iso8583Post getFuelReconciliationMsg(AIntegrationDriverEnvironment node_application, Iso8583Post msg) throws Exception {
                Iso8583Post fuel_msg = null;
                Iso8583Post original_0100_msg = getOriginal0100Msg(node_application, msg);

                if (original_0100_msg == null) {
                        return null;
                }

                // Field 4 of the 0230 is the default final amount. The settlement amount from
                // field 95 replaces it when field 95 can be parsed.
                String final_amount = msg.getField(4);

                if (msg.isFieldSet(95)) {
                        ReplacementAmounts replacement_amounts = null;
                        try {
                                replacement_amounts = msg.getReplacementAmounts();
                        } catch (XFieldUnableToConstruct e) {
                                // A field 95 that cannot be parsed is ignored, and the field 4
                                // amount stands.
                                replacement_amounts = null;
                        }
                        if (replacement_amounts != null) {
                                final_amount = replacement_amounts.getSettlementAmount();
                        }
                }

                // The 0620 is built on a copy of the rebuilt 0100, so it keeps every 0100 field
                // not overwritten below.
                fuel_msg = (Iso8583Post) original_0100_msg.clone();
                if (fuel_msg != null) {
                        // Change the MsgType.
                        fuel_msg.putMsgType(1568);

                        // Change tran nature.
                        final ProcessingCode processingCode = fuel_msg.getProcessingCode();

                        // Transaction type 91 replaces the one from the 0100. The rest of the
                        // processing code is kept.
                        processingCode.putTranType("91");
                        fuel_msg.putProcessingCode(processingCode);

                        // Merge rule: entries from the 0100 win, and a 0230 entry is added only
                        // when the 0100 has none under that name. When neither message has any, no
                        // structured data is written.
                        StructuredData structData = original_0100_msg.getStructuredData();
                        String type_name;
                        if (msg.isPrivFieldSet(22)) {
                                StructuredData struct_data_0230 = msg.getStructuredData();
                                Enumeration e = struct_data_0230.getTypeNames();
                                if (e.hasMoreElements()) {
                                        if (structData == null) {
                                                structData = new StructuredData();
                                        }
                                        do {
                                                type_name = (String) e.nextElement();
                                                if (structData.get(type_name) == null) {
                                                        structData.put(type_name, struct_data_0230.get(type_name));
                                                }
                                        } while (e.hasMoreElements() == true);
                                }
                        }
                        if (structData != null) {
                                fuel_msg.putStructuredData(structData);
                        }

                        // Put the final amount into the amount_tran field.
                        fuel_msg.putField(4, final_amount);
                        // Private field 2 holds the switch key derived from the 0230, not from the
                        // 0100.
                        fuel_msg.putPrivField(2, Get0620SwitchKey(msg));

                        // Update merchant type to be fuel.
                        if (fuel_msg.isFieldSet(18) == false) {
                                // Filled only when missing, so a merchant type carried over from
                                // the 0100 is left as it is.
                                fuel_msg.putField(18, "5542");
                        }
                }
                return fuel_msg;
        }

        /**
         * This method is called to pre-process the message received from the core before sending to the remote entity.
         * 
         * @param node_application
         *                    The node application that is processing this message.
         * @param msg
         *                    The message to be processed.
         * @return The result object to be executed by the canonical node infrastructure.
         * @throws Exception
         *                     An error occurred processing the message
         */
        @Override
        public Action processMessageFromTranmgrSourceNode(AIntegrationDriverEnvironment node_application, Iso8583Post msg) throws Exception {

                Action action = new Action();

                Iso8583Post fuel_msg = null;
                // Message types are ints whose hex digits spell the type: 1584 = 0x630, 560 =
                // 0x230, and the 1568 used for the 0620 is 0x620.
                if (msg.getMsgType() == 1584) {
                        // Check for 5542 transactions
                        final String extendedTranType = msg.getPrivField(33);

                        // The 0620 built here carries private field 33 = 5542. 0630s with that
                        // value are dropped, and nothing goes to the remote entity or the
                        // transaction manager.
                        if ("5542".equals(extendedTranType)) {
                                // Do NOT send to the remote entity
                                return new Action(null, null, null, null);

                        }
                } else if (msg.getMsgType() == 560) {
                        if (IsFuelTransaction(msg) == true) {
                                // Build the 0620 from the original 0100 message.
                                fuel_msg = getFuelReconciliationMsg(node_application, msg);
                                // Without a matching 0100 no 0620 is produced, but the 0230 is
                                // still forwarded below.
                                if (fuel_msg != null) {
                                        action.putMsgToTranmgr(fuel_msg);
                                }
                        }
                }

                // Every message not returned early goes to the remote entity, including a 0230
                // that also produced a 0620.
                action.putMsgToRemote(msg);
                return action;
        }

        /**
         * This method extracts the original 0100 message of the given 0230 message. This method also sets up any
         * fields from the original message that cannot be generically handled by the extract core.
         * 
         * @param node_application
         *                    The node application that is processing this message.
         * @param msg_0230
         *                    The message to be processed.
         * @return The original 0100 message, or null if it could not be found.
         * @throws Exception
         *                     A problem occured processing the message.
         */
        protected Iso8583Post getOriginal0100Msg(AIntegrationDriverEnvironment node_application, Iso8583Post msg_0230) throws Exception {
                Iso8583Post original_0100_msg = new Iso8583Post();

                // The source node defaults to this node's own name. Routing info in private field
                // 3 overrides it.
                String source_node_0220 = node_application.getSourceNodeName();
                if (msg_0230.isPrivFieldSet(3) == true) {
                        RoutingInfo routing_info = new RoutingInfo(msg_0230.getPrivField(3));
                        source_node_0220 = routing_info.getSourceNode();
                }

                String switch_key_0220 = msg_0230.getPrivField(2);
                if (source_node_0220 != null && switch_key_0220 != null) {
                        // As with the 0100 lookup below, a missing 0220 gives null.
                        ATranProxy extracted_0220_Proxy = null;
                        try {
                                extracted_0220_Proxy = TranExtract.getTran(source_node_0220, switch_key_0220);
                        } catch (XExtractTranNotFound e) {
                                return null;
                        }
                        // The previous transaction number links to the original 0100, and 0 means
                        // there is none.
                        long tran_nr_0100 = extracted_0220_Proxy.getTranNrPrevAsLong();
                        if (tran_nr_0100 == 0) {
                                return null;
                        }

                        ATranProxy extracted_0100_proxy = null;
                        try {
                                extracted_0100_proxy = TranExtract.getTran(tran_nr_0100);
                        } catch (XExtractTranNotFound e) {
                                return null;
                        }

                        original_0100_msg.putMsgType(0x100);
                        original_0100_msg.putField(2, extracted_0100_proxy.getPan());
                        original_0100_msg.putField(3, extracted_0100_proxy.getProcessingCode().toString());

                        // The requested amount, held as a double, is written as a 12-digit
                        // unsigned string.
                        original_0100_msg.putField(4, Convert.fromDoubleToUnsignedLongString(extracted_0100_proxy
                                .getAmountTranRequested(), 12));
                        original_0100_msg.putField(7, extracted_0100_proxy.getGmtDateTime());
                        original_0100_msg.putField(11, extracted_0100_proxy.getSourceNodeSysTrace());
                        original_0100_msg.putField(12, extracted_0100_proxy.getTimeLocal());
                        original_0100_msg.putField(13, extracted_0100_proxy.getDateLocal());
                        original_0100_msg.putField(18, extracted_0100_proxy.getMerchantType());
                        original_0100_msg.putField(22, extracted_0100_proxy.getPosEntryMode().toString());
                        original_0100_msg.putField(23, extracted_0100_proxy.getCardSeqNr());
                        original_0100_msg.putField(25, extracted_0100_proxy.getPosConditionCode());
                        original_0100_msg.putField(32, extracted_0100_proxy.getSourceNodeAcquiringInst());
                        original_0100_msg.putField(33, extracted_0100_proxy.getSourceNodeForwardingInst());
                        original_0100_msg.putField(37, extracted_0100_proxy.getRetrievalRefNr());
                        original_0100_msg.putField(41, extracted_0100_proxy.getCardAcceptorTermId());
                        original_0100_msg.putField(42, extracted_0100_proxy.getCardAcceptorIdCode());
                        original_0100_msg.putField(43, extracted_0100_proxy.getCardAcceptorNameLocation());
                        original_0100_msg.putField(49, extracted_0100_proxy.getCurrencyCodeTran());
                        original_0100_msg.putPosDataCode(extracted_0100_proxy.getPosDataCode());

                        original_0100_msg.putPrivField(11, extracted_0100_proxy.getSourceNodeKey());
                        // Marks the rebuilt message as fuel. 0630s carrying this value are
                        // filtered in processMessageFromTranmgrSourceNode.
                        original_0100_msg.putPrivField(33, "5542");
                        original_0100_msg.putPrivField(13, extracted_0100_proxy.getPosGeographicDataAsString());
                        original_0100_msg.putPrivField(32, extracted_0100_proxy.getUcafData());

                        // ICC data is attached only when the 0100 had some.
                        if (extracted_0100_proxy.getIccDataReq() != null) {
                                StructuredIccData structured_icc_data = new StructuredIccData();
                                structured_icc_data.putIccData(extracted_0100_proxy.getIccDataReq());
                                original_0100_msg.putStructuredIccData(structured_icc_data);
                        }
                        StructuredData structured_data_req = null;
                        if (extracted_0100_proxy.getStructuredDataReq() != null) {
                                structured_data_req = new StructuredData();
                                structured_data_req.fromMsgString(extracted_0100_proxy.getStructuredDataReq());
                        }
                        // Only the MC_ORIGINAL_MSG_FIELDS entry of the response data is kept,
                        // stored into the request data. A request container is created when the
                        // 0100 had none.
                        if (extracted_0100_proxy.getStructuredDataRsp() != null) {
                                if (structured_data_req == null) {
                                        structured_data_req = new StructuredData();
                                }
                                StructuredData structured_data_rsp = new StructuredData();
                                structured_data_rsp.fromMsgString(extracted_0100_proxy.getStructuredDataRsp());
                                structured_data_req.put(McAuth.MC_ORIGINAL_MSG_FIELDS, structured_data_rsp
                                        .get(McAuth.MC_ORIGINAL_MSG_FIELDS));
                        }

                        if (structured_data_req != null) {
                                original_0100_msg.putStructuredData(structured_data_req);
                        }
                        return original_0100_msg;
                } else {
                        // Without a source node or a 0230 switch key, the 0100 cannot be looked
                        // up.
                        return null;
                }
        }

        /**
         * Checks if the message is a fuel transaction
         * 
         * @param msg
         *                    The message to be checked.
         * @return The result of the check
         * @throws XBelvidor
         *                     A problem occured checking the transaction.
         */
        protected boolean IsFuelTransaction(Iso8583Post msg) throws XBelvidor {
                // Field 18 decides when it is present: only 5542 counts as fuel, and field 22 is
                // then ignored. Without field 18, the POS data code must show terminal type 01 or
                // 07 and operating environment 2 or 4.
                boolean isFuelTran = false;
                String merchant_type = null;

                if (msg.isFieldSet(18) == true) {
                        merchant_type = msg.getField(18);
                        // This is a fuel transaction
                        if ("5542".equals(merchant_type)) {
                                isFuelTran = true;
                        }
                } else // Merchant Type not set, use POS Data Code in field 22.
                {

                        // try POS Data Code in field 22
                        PosDataCode posDataCode = msg.getPosDataCode();

                        // With neither field 18 nor field 22 set, the message is not treated as
                        // fuel.
                        if (posDataCode != null) // 22 is set
                        {
                                // check this is a fuel transaction
                                if ((posDataCode.getTerminalType().equals("01") || posDataCode.getTerminalType().equals("07")) == true &&
                                    (posDataCode.getOperatingEnvironment().equals("2") || posDataCode.getOperatingEnvironment().equals("4")) == true) {
                                        isFuelTran = true;
                                }
                        }

                }
                return isFuelTran;
        }

} // end McIntegrationDriver
