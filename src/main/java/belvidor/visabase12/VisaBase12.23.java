package belvidor.visabase12;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import belvidor.core.env.App;
import belvidor.core.message.bitmap.HashtableMessage;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.visabase12.xml.BaseI.BaseI;
import belvidor.visabase12.xml.BaseII.BaseII;
import belvidor.visabase12.xml.VEAS.VEAS;

public class VisaBase12 extends AInterchangeDriver8583
{
	protected String interchange_name;

	/**
	 * Keys used in structured data. Values are stored and looked up by these exact strings, so
	 * changing one makes existing data unreadable under the new key.
	 */
	public static class StructuredDataKeys
	{
		public static final String TVR_ADDITIONAL_MASK = 
			"Belvidor:TVRAdditionalMask";		 

		public static final  String _039_RESPONSE_CODE_KEY 							=	"039_REQ_RSP_CODE";	

		public static final String BaseI = "BaseI";

		public static final String BaseI_Secure = "BaseI_Secure";

		public static final String _004_TRANSACTION_AMOUNT 							=	"004_TRANSACTION_AMOUNT";

		public static final String _049_CURRENCY_CODE_TRANS 						=  "049_CURRENCY_CODE_TRANS";

		public static final String _051_CURRENCY_CODE_BILL 							=  "051_CURRENCY_CODE_BILL";

		public static final String VEAS = "VEAS";

		public static final String FINANCIAL_FRAUD_DATA = "FinancialFraudData";

		public static final String BaseII = "BaseII";

		public static final String BaseII_Secure = "BaseII_Secure";

		public static final String ADJUSTMENT_COMPONENT = "AdjustmentComponent";

		public static final String ORIGINAL_MSG_FIELDS = "Visa:OriginalMsgFields";

		public static final String FUEL_MESSAGE = "AFD";

		public static final String INCREMENTAL_AUTH = "IncAuth";

		public static final String INCREMENTAL_AUTH_REV_AMOUNT = "IncAuthRevAmount"; // to hold reversal amount for incr auth

		public static final String MULTIPLE_CLEARING = "MultipleClearing";

		public static final String TOKEN_DATA = "TokenData";

		public static final String SPEND_QUALIFIED_INDICATOR 						=	"SPEND_QUALIFIED_INDICATOR";

		public static final String UNIQUE_ACCOUNT_RESULT 							=	"UniqueAccountResult";

		public static final String NETWORK_ID 										=	"NETWORK_ID";

		public static final String ORIGINAL_POS_ENTRY_MODE 							=	"OriginalPosEntryMode";

		public static final String FEE_PROGRAM_INDICATOR 							=	"FEE_PROGRAM_INDICATOR";
	}

	private static final class GenericLookupKeys
	{
		public static final String LOCATION 	= 	"LOCATION";

		GenericLookupKeys()
		{
		}
	}

	private static final class GenericLookupStaticValues
	{
		public static final String DOMESTIC 	= 	"DOMESTIC";

		GenericLookupStaticValues()
		{
		}
	}

	/**
	 * Returns true only for the listed extended tran types, and false for null. 4104 and 4108 are
	 * defined in ExtendedTranType but are not in this list, so they return false.
	 */
	public boolean isAdminAdvice(String extended_tran_type)
	{
		if (extended_tran_type == null)
		{
			return false;
		}
		// Compares with equals against the string constants, so the match is exact and
		// case-sensitive.
		if (extended_tran_type.equals(ExtendedTranType._4107_TEXT_MSG) ||
		    extended_tran_type.equals(ExtendedTranType._4103_REPRESENTMENT) ||
		    extended_tran_type.equals(ExtendedTranType._4107_TEXT_MSG) ||
		    extended_tran_type.equals(ExtendedTranType._4002_FRAUD_ADVICE) ||
		    extended_tran_type.equals(ExtendedTranType._4105_FEE_COLLECTION) ||
		    extended_tran_type.equals(ExtendedTranType._4106_FUNDS_DISBURSEMENT) ||
		    extended_tran_type.equals(ExtendedTranType._4100_RETRIEVAL_REQUEST) ||
		    extended_tran_type.equals(ExtendedTranType._4101_CHARGEBACK) ||
		    extended_tran_type.equals(ExtendedTranType._4102_CHARGEBACK_REVERSAL) ||
		    extended_tran_type.equals(ExtendedTranType._4111_REPRESENTMENT_REVERSAL)
		    )
		{
			return true;
		}
		return false;
	}

	/**
	 * Holds the values stored per sink transaction as one string. toString and the string
	 * constructor must use the same five key names, or a value written by one is not found by the
	 * other.
	 */
	public final class SinkHashValue
	{
		String stan;
		String ret_ref_no;
		String tran_id;
		String auth_char_indicator;
		String msg_type;
		/**
		 * Packs all five fields, including null ones, into a HashtableMessage and returns its
		 * message-string form.
		 */
		public String toString()
		{
			HashtableMessage shv_string = new HashtableMessage();

			shv_string.put("stan", stan);
			shv_string.put("ret_ref_no", ret_ref_no);
			shv_string.put("tran_id", tran_id);
			shv_string.put("auth_char_indicator", auth_char_indicator);
			shv_string.put("msg_type", msg_type);

			return shv_string.toMsgString();
		}
		public SinkHashValue()
		{
			stan = null;
			ret_ref_no = null;
			tran_id = null;
			auth_char_indicator = null;
			msg_type = null;
		}

		/**
		 * Parses a string produced by toString. A null argument leaves every field null, the same
		 * as the no-argument constructor.
		 */
		public SinkHashValue(String string_representation)
		{
			stan = null;
			ret_ref_no = null;
			tran_id = null;
			auth_char_indicator = null;
			msg_type = null;

			if (string_representation != null)
			{
				HashtableMessage shv_string = new HashtableMessage();

				shv_string.fromMsgString(string_representation);

				stan = shv_string.get("stan");
				ret_ref_no = shv_string.get("ret_ref_no");
				tran_id = shv_string.get("tran_id");
				auth_char_indicator = shv_string.get("auth_char_indicator");
				msg_type = shv_string.get("msg_type");
			}
		}
	}

	protected static final class SwitchKeyTableFieldsOld
	{
		public static final String KEY             = "hash_key";            
		public static final String SWITCH_KEY      = "switch_key";          

		public SwitchKeyTableFieldsOld()
		{
		}
	}

	/**
	 * Column names of the switch key table. In the Old layout, switch_key sat directly next to
	 * hash_key; here msg_info carries the message data.
	 */
	protected static final class SwitchKeyTableFields
	{
		public static final String KEY             = "hash_key";            
		public static final String MSG_INFO        = "msg_info";            
	
		public static final String SWITCH_KEY      = "switch_key";  
		public static final String NEXT_SWITCH_KEY = "next_switch_key"; 
		public static final String TRAN_AMOUNT     = "tran_amount";
		public static final String CURRENT_DATE_TIME = "curr_date_time";
		public static final String MATCH_TYPE = "match_type";

		public SwitchKeyTableFields()
		{
		}
	}

	protected static final class SwitchKeyTableFieldLengthsOld
	{
		public static final int _54_HASH_KEY       =      54;
		public static final int _379_SWITCH_KEY    =     379;

		public SwitchKeyTableFieldLengthsOld()
		{
		}
	}

	/**
	 * The hash key holds either 60 or 66 characters, and msg_info either 379 or 509. The Old
	 * classes above describe the earlier two-column layout, with a 54-character hash key and a
	 * 379-character switch key.
	 */
	protected static final class SwitchKeyTableFieldLengths
	{
		public static final int _60_HASH_KEY       =      60;
		public static final int _66_HASH_KEY       =      66;
		public static final int _379_MSG_INFO      =     379;
		public static final int _509_MSG_INFO      =     509;

		public SwitchKeyTableFieldLengths()
		{
		}
	}

	/**
	 * Maps interchange names to source node names, shared by all instances through static fields.
	 * initialize must run before getOriginalNode or getSourceNodeName, because source_nodes stays
	 * null until the first load.
	 */
	protected static class OriginalNodeHelper
	{
		private static OriginalNodeHelper instance = null;
		private static long time_check = 0L;
		private static Hashtable source_nodes;

		// Reloads the source node configuration when it is older than 5 seconds.
		public static synchronized void initialize() throws SQLException
		{
			long now = System.currentTimeMillis();
			// The first call always loads because instance is null. After that, a call reloads
			// only when more than 5000 ms have passed since the last load.
			if (instance == null || (now - time_check) > 5000)
			{
				instance = new OriginalNodeHelper();
				time_check = now;
			}
		}

		/**
		 * Loading replaces the static source_nodes table for every caller, not just this instance.
		 */
		private OriginalNodeHelper() throws SQLException
		{
			source_nodes = getVisaBase12SourceNodeConfig(App.getName());
		}

		/**
		 * Finds which other source node holds the original switch key. Returns null when there is
		 * no such node, when this interchange has no configured node, or when the key is found
		 * under this interchange's own node.
		 */
		public static String getOriginalNode(String interchange_name, String original_switch_key)
		throws SQLException
		{
			// With fewer than two configured source nodes, no other node can exist, so no lookup
			// is made.
			if (source_nodes.size() < 2)
			{
				return null;								
			}

			String this_source_node = (String)source_nodes.get(interchange_name);
			if (this_source_node == null)
			{
				return null;								
			}

			// The original belongs to this interchange's own node, so no other node is searched.
			if (isSourceNodeSwitchKeyPresent(this_source_node, original_switch_key))
			{
				return null;								
			}

			// Hashtable enumeration order is not fixed. If several other nodes hold the key, which
			// one is returned is not defined.
			for (Enumeration e = source_nodes.elements(); e.hasMoreElements();)
			{
				String source_node = (String)e.nextElement();
				// The case-insensitive compare skips this interchange's own node even when the
				// stored names differ only in case.
				if (!source_node.equalsIgnoreCase(this_source_node) &&
					isSourceNodeSwitchKeyPresent(source_node, original_switch_key))
				{
					return source_node;
				}
			}

			return null;
		}

		/**
		 * Returns null when the interchange name has no configured source node.
		 */
		public static String getSourceNodeName(String interchange_name)
		{
			return (String)source_nodes.get(interchange_name);
		}
	}

	/**
	 * Wraps a reversal message with a state and a counter. Each new container starts in STOP with
	 * count 0.
	 */
	protected static class ReversalContainer
	{
		protected final static int STOP = 0;
		protected final static int GO = 1;

		public int state = STOP;
		public int count = 0;
		public Iso8583Base1 msg = null;

		public ReversalContainer(Iso8583Base1 msg)
		{
			this.msg = msg;
		}
	}

	protected static class CvvResultCode
	{
		public static String _1_CVV_FAILED_VERIFICATION = "1";
		public static String _2_CVV_PASSED_VERIFICATION = "2";

		public CvvResultCode()
		{
		}
	}
	
	protected static class Cvv2ResultCode
	{
		public static String _M_CV22_MATCH = "M";
		public static String _N_CVV2_NO_MATCH = "N";
		public static String _P_NOT_PROCESSED = "P";
		public static String _S_CVV2_SHOULD_BE_ON_CARD_BUT_MERCHANT_SAYS_NOT = "S";
		public static String _U_ISSUER_NOT_CERT_OR_NO_KEYS_PROVIDED = "U";

		public Cvv2ResultCode()
		{
		}
	}

	public static class BusinessApplicationIdentifier
	{
		public static final String _AA_ACCOUNT_TO_ACCOUNT                                      = "AA";

		public static final String _PP_PERSON_TO_PERSON                                        = "PP";

		public static final String _TU_TOP_UP                                                  = "TU";

		public static final String _BP_BILL_PAYMENT                                            = "BP";

		public static final String _CP_CARD_BILL_PAYMENT                                       = "CP";

		public static final String _FD_FUNDS_DISBURSEMENT_GENERAL                              = "FD";

		public static final String _GD_GOVERNMENT_DISBURSEMENT                                 = "GD";

		public static final String _GP_GAMBLING_PAYOUT_OTHER_THAN_ONLINE_GAMBLING              = "GP";

		public static final String _MD_MERCHANT_DISBURSEMENT                                   = "MD";

		public static final String _OG_ONLINE_GAMBLING_PAYOUT                                  = "OG";

		public static final String _PD_PAYROLL_PENSION_DISBURSEMENT                            = "PD";

		public static final String _PG_PAYMENT_TO_GOVERNMENT                                   = "PG";

		public static final String _PS_PAYMENT_FOR_GOODS_SERVICES_GENERAL                      = "PS";

		/**
		 * Returns true only for BP, CP, FD, GD, GP, MD, OG, PD, PG and PS. AA, PP, TU, any other
		 * value and null return false, since equals is called on the constant.
		 */
		public static boolean isNonMoneyBusinessAppId(String buss_app_id)
		{
			if (BusinessApplicationIdentifier._BP_BILL_PAYMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._CP_CARD_BILL_PAYMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._FD_FUNDS_DISBURSEMENT_GENERAL.equals(buss_app_id) ||
					BusinessApplicationIdentifier._GD_GOVERNMENT_DISBURSEMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._GP_GAMBLING_PAYOUT_OTHER_THAN_ONLINE_GAMBLING.equals(buss_app_id) ||
					BusinessApplicationIdentifier._MD_MERCHANT_DISBURSEMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._OG_ONLINE_GAMBLING_PAYOUT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._PD_PAYROLL_PENSION_DISBURSEMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._PG_PAYMENT_TO_GOVERNMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._PS_PAYMENT_FOR_GOODS_SERVICES_GENERAL.equals(buss_app_id))
				{
					return true;
				}

			return false;
		}
	}

	protected static class ExtendedTranType
	{
		public static final String _3100_CARD_ACTIVATION = "3100";

		public static final String _3101_CARD_DEACTIVATION = "3101";

		public static final String _4100_RETRIEVAL_REQUEST = "4100";
		public static final String _4101_CHARGEBACK = "4101";
		public static final String _4102_CHARGEBACK_REVERSAL = "4102";
		public static final String _4002_FRAUD_ADVICE = "4002";
		public static final String _4103_REPRESENTMENT = "4103";
		public static final String _4104_ARBITRATION_CHARGEBACK = "4104"; 
		public static final String _4105_FEE_COLLECTION = "4105";
		public static final String _4106_FUNDS_DISBURSEMENT = "4106";
		public static final String _4107_TEXT_MSG = "4107";
		public static final String _4108_RETRIEVAL_CONFIRMATION = "4108";
		public static final String _4111_REPRESENTMENT_REVERSAL = "4111";

		public static final String _6500_CARD_ACTIVATION_WITH_DEPOSIT_VERIFIED_BY_OPERATOR = "6500";

		public ExtendedTranType()
		{
		}
	}

	static class Iso8583PostExtendedTranType
	{
		public static final String _6004_MONEY_TRANSFER_PERSON_TO_PERSON 		= "6004";
		public static final String _6005_MONEY_TRANSFER_ACCOUNT_TO_ACCOUNT 		= "6005";
		public static final String _6006_NON_MONEY_TRANSFER 					= "6006";
	}

	/**
	 * Chooses where EMV data is carried: '0' for the third bitmap, '1' for field 55.
	 */
	protected static class EmvDataTransport
	{
		public static char _THIRD_BITMAP       = '0';
		public static char _FIELD_55           = '1';

		public EmvDataTransport()
		{
		}
	}

	/**
	 * Setting values that control when balances are returned: '0' never, '1' always, '2' only for
	 * balance enquiries.
	 */
	protected static class ReturnBalances
	{
		public static char _0_NEVER                      = '0';
		public static char _1_ALWAYS                  	 = '1';
		public static char _2_BALANCE_ENQUIRY_ONLY       = '2';

		public ReturnBalances()
		{
		}
	}

	protected static class MCCodes
	{
		public static String _5968_CONTINUITY_SUBSCRIPTION_MERCHANTS = "5968";

		public MCCodes()
		{
		}
	}

	protected static class ExtendedPaymentCode
	{
		public static final String _00_ZERO_MONTHS = "00";

		public ExtendedPaymentCode()
		{
		}
	}

	protected static class CurrencyCode
	{
		public static final String _710_SOUTH_AFRICA = "710";

		public CurrencyCode()
		{
		}
	}

	final static class Base12SystemProperty
	{
		final static String TRANMGR_TRAN_TYPE_FOR_OCTS 		   			= "belvidor.visabase12.original_credit_tran_type_to_tran_mgr";

		final static String FAST_FUNDS_OCTS_ENABLED 		   			= "belvidor.visabase12.fast_funds_octs_enabled";

		final static String FAST_FUNDS_TRAN_LOOKUP_DISABLED	   			= "belvidor.visabase12.fast_funds_tran_lookup_disabled";
		final static String FUEL_CHECK_MESSAGE_ORIG_AMOUNT     			= "belvidor.visabase12.fuel_check_message_original_amount";
		final static String INCREMENTAL_AUTHS_SWITCH_KEY_EXPIRY			= "belvidor.visabase12.incremental_auths_switch_key_expiry";
		final static String WAIVE_CVM_CHECK_ENABLED						= "belvidor.visabase12.waive_CVM_checking_enabled";
		final static String CONVERT_REVERSAL_REQUEST_TO_REVERSAL_ADVICE	= "belvidor.visabase12.convert_reversal_request_to_reversal_advice";

		final static String POPULATE_SARB_FEE_INDICATOR					= "belvidor.visabase12.populate_sarb_fee_indicator";
	}

	final static class Base2SystemProperty
	{
		final static String PROCESS_INCOMING_FILES 						= "belvidor.visabase12.process_incoming_files";
		final static String POPULATOR_TIMER_EXPIRY 						= "belvidor.visabase12.populator_timer_expiry";
		final static String MAX_TRANSMISSION_NR    						= "belvidor.visabase12.max_transmission_nr";
		final static String ADVICE_TIMER_EXPIRY    						= "belvidor.visabase12.advice_timer_expiry";
		final static String REQUEST_TIMER_EXPIRY   						= "belvidor.visabase12.request_timer_expiry";
		final static String RETRY_LIMIT            						= "belvidor.visabase12.retry_limit";
		final static String REPORT_RSP_MESSAGES    						= "belvidor.visabase12.report_rsp_messages";
		final static String RETAIN_CARD_ACCEPTOR_NAME  					= "belvidor.visabase12.retain_card_acceptor_name";
	}
}
