package belvidor.core.tranmgr.emv;

import java.sql.SQLException;

import belvidor.core.extract.ATranProxy;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;

/**
 * Validates EMV data on an {@link belvidor.core.extract.ATranProxy transaction}
 * for compliance against the <em>MasterCard</em> M-Chip 4 EMV Scheme.
 */
public class MasterCardMChip4EmvScheme extends MasterCardEuropayEmvScheme
{
	/**
	 * Type safe enumerator for EPI, MChip key derivation schemes.
	 */
	public static class DerivationKeyScheme
	{
		/** EPI, MChip Key Derivation Scheme*/
		public static final String _0_EPI_MCI = "0";

		/** EMV2000 Key Derivation Scheme */
		public static final String _1_EMV2000 = "1";
	}
	
	/**
	 * Type safe enumerator for Cryptogram Version Number values.
	 */
	public static class CryptogramVersionNumber
	{

		/** Indicates a "MasterCard Proprietary EPI Mode: MasterCard-Specific Key Derivation" with 4 length MasterCard-Specific Counters. */
		public static final String _10_EPI_MCI_WITH_COUNTERS = "10";

		/** Indicates a "MasterCard Proprietary EPI Mode: MasterCard-Specific Key Derivation" without 4 length MasterCard-Specific Counters */
		public static final String _11_EPI_MCI_WITHOUT_COUNTERS = "11";

		/** Indicates an "EMV2000-compliant Mode: EMV2000 Key Derivation" with 4 length MasterCard-Specific Counters */
		public static final String _12_EMV2000_WITH_COUNTERS = "12";

		/** Indicates an "EMV2000-compliant Mode: EMV2000 Key Derivation" without 4 length MasterCard-Specific Counters */
		public static final String _13_EMV2000_WITHOUT_COUNTERS = "13";


		/**
		 * Determines whether the given cryptogram version number is valid.
		 * 
		 * @param cryptogram_ver_nr The cryptogram version number to check.
		 * @return True if the cryptogram_ver_nr is one of the valid ones.
		 */
		public static boolean isValidCryptogramVersion(String cryptogram_ver_nr)
		{
			// Only "10" to "13" pass; null and any other value give false.
			return (_10_EPI_MCI_WITH_COUNTERS.equals(cryptogram_ver_nr) ||
					_11_EPI_MCI_WITHOUT_COUNTERS.equals(cryptogram_ver_nr) ||
					_12_EMV2000_WITH_COUNTERS.equals(cryptogram_ver_nr) ||
					_13_EMV2000_WITHOUT_COUNTERS.equals(cryptogram_ver_nr));
		}
	}

	/** Default Mastercard Authorisation Response Code */
	private byte[] arc = Arc.DEFAULT_ARC;

	/**
	 * Validate the EMV data.
	 * @param tran The Belvidor transaction to validate.
	 * @param icc_req The IccRequest value for the transaction.
	 * @param icc_rsp The IccResponse value for the transaction.
	 * @throws XBelvidor If the data does not pass validation.
	 * @throws SQLException If an error occurred when accessing the DB.
	 */
	public void validateEmvData(ATranProxy tran, IccRequest icc_req, IccResponse icc_rsp)
		throws XBelvidor,
			   SQLException
	{
		if (icc_req == null)
			throw new XEmvSchemeDataMissing(getName(), "ICC Request Data");

		// This constructor throws if the Issuer Application Data is missing or under 36
		// characters, so a two-character version number always exists below.
		IssuerApplicationData issuer_app_data = new IssuerApplicationData(icc_req);

		// Validate Cryptogram Version Number.
		String cryptogram_version_number = issuer_app_data.getCryptogramVersionNumber();
		if (!CryptogramVersionNumber.isValidCryptogramVersion(cryptogram_version_number))
		{
			String error_message = "Invalid Cryptogram Version Number: '" + cryptogram_version_number + "'. " +
				"(Indicated in Issuer Application Data).";
			throw new XEmvSchemeValidationFailed(getName(), error_message, "40");
		}

		// Must follow the validity check, because getDerivationKeyScheme maps any value other than
		// 10 or 11 to EMV2000. Only versions 10 and 11 get past this point; 12 and 13 are rejected
		// here.
		String key_scheme = getDerivationKeyScheme(cryptogram_version_number);
		if (!key_scheme.equals(DerivationKeyScheme._0_EPI_MCI))
		{
			String error_message = "Invalid Session Key Derivation Scheme: '" + key_scheme + "'. " +
				"As indicated by bit 2 of " +
				"cryptogram version number (Issuer Application Data).";
			throw new XEmvSchemeValidationFailed(getName(), error_message, "40");
		}
	}

	/**
	 * The ARC sent out is this instance's arc, not iso_arc; iso_arc only decides whether null is
	 * returned.
	 */
	protected String createIssuerAuthenticationData(String arpc, String iso_arc)	throws XBelvidor
	{
		if (arpc == null || iso_arc == null) return null;

		//Check that ARPC is of valid length.
		if (arpc.length() != 16)
			throw new XSoftwareFailure("The MasterCard/Europay EMV scheme implementation received an ARPC of invalid length");
		else
			return arpc + Convert.fromBinToHex(new String(arc));
	}

	public Double getCumulativeOfflineTransactionAmount(IccRequest icc_request)
		throws XBelvidor
	{
		IssuerApplicationData issuer_app_data = new IssuerApplicationData(icc_request);

		// After parsing, counters is always 16 characters. The first 12 are read as a decimal
		// number, e.g. "000000012345" gives 12345.0.
		String counters = issuer_app_data.getCounters();

		// Extract the Cumulative Offline Transaction Amount portion of the Counter
		// which is the first 6 bytes.
		if (counters != null && counters.length() >= 12)
			return Double.valueOf(counters.substring(0, 12));
		else
			return null;
	}

	/**
	 * @param cryptogram_version_number 2 digit number from request
	 * @return The derivation key scheme indicated by the cryptogram version number.
	 */
	protected String getDerivationKeyScheme(String cryptogram_version_number)
		throws XBelvidor
	{
		// Every value other than 10 or 11, including invalid ones, maps to EMV2000, so callers
		// must validate the version first.
		if (CryptogramVersionNumber._10_EPI_MCI_WITH_COUNTERS.equals(cryptogram_version_number) || CryptogramVersionNumber._11_EPI_MCI_WITHOUT_COUNTERS.equals(cryptogram_version_number))
			return DerivationKeyScheme._0_EPI_MCI;
		else
			return DerivationKeyScheme._1_EMV2000;
	}

	/**
	 * Manual demonstration of updateArc. Each call builds on the previous result, starting from
	 * the default 0012.
	 */
	public static void main(String[] args)
	{
		MasterCardMChip4EmvScheme scheme = new MasterCardMChip4EmvScheme();

		System.out.println("Default arc: " + Convert.fromBinToHex(new String(Arc.DEFAULT_ARC)));
		System.out.println("Initial arc: " + Convert.fromBinToHex(new String(scheme.arc)));

		byte[] pin_tries = { (byte) 0x03, (byte) 0x00};

		// Byte 0 becomes (0x00 & 0xF0) | 0x03 = 0x03, so the ARC goes from 0012 to 0312.
		scheme.updateArc(Arc.Property.PIN_TRY_COUNTER, pin_tries);

		System.out.println("PIN Try = 3 " + Convert.fromBinToHex(new String(scheme.arc)));

		// 0x12 & 0xEF clears 0x10, giving 0302; approving sets it again, giving 0312.
		scheme.updateArc(Arc.Property.APPROVE_OR_DECLINE, Arc.PropertyValue._0_DECLINE_ONLINE_TRAN);
		System.out.println("Decline" + Convert.fromBinToHex(new String(scheme.arc)));

		scheme.updateArc(Arc.Property.APPROVE_OR_DECLINE, Arc.PropertyValue._1_APPROVE_ONLINE_TRAN);
		System.out.println("Approve" + Convert.fromBinToHex(new String(scheme.arc)));

		// (0x12 & 0xF7) | 0x08 = 0x1A, giving 031A; then (0x1A & 0xFC) | 0x03 = 0x1B, giving 031B.
		scheme.updateArc(Arc.Property.UPDATE_PIN_TRY_COUNTER, Arc.PropertyValue._1_UPDATE_PIN_TRY_COUNTER);
		System.out.println("Update PIN try counter" + Convert.fromBinToHex(new String(scheme.arc)));

		scheme.updateArc(Arc.Property.OFFLINE_COUNTER_ACTION, Arc.PropertyValue._11_ADD_TO_TRANSACTION_COUNTER);
		System.out.println("Update PIN try counter" + Convert.fromBinToHex(new String(scheme.arc)));
	}

	/**
	 * @param cryptogram_version_number
	 * @return boolean Whether the offline counters are to be included in the EMV cryptogram
	 * @throws XBelvidor
	 */
	private boolean includeOfflineCountersInCryptogram(String cryptogram_version_number)
		throws XBelvidor
	{
		// Two hex characters become one byte, e.g. "11" gives 0x11.
		byte[] crypto_version_bytes = Convert.fromHexDataToBinData(Convert.getData(cryptogram_version_number));

		// Only the lowest bit decides: "11" and "13" include the counters, "10" and "12" do not.
		if ((crypto_version_bytes[0] & 0x01) != 0x01)
			return false;
		else
			return true;
	}

	protected String getDefaultArcString()
	{
		return new String(Arc.DEFAULT_ARC);
	}

	/**
	 * Included the full set of Mastercard counters.
	 */
	protected String getAdditionalEmvTranData(IccRequest icc_request)
		throws XBelvidor
	{
		// Worked size: with counters the formatted data is 33 + 6 CVR + 8 counter bytes + the 0x80
		// byte = 48 bytes, with no padding needed. Without counters it is 40.
		IssuerApplicationData issuer_app_data = new IssuerApplicationData(icc_request);

		String cryptogram_version_number = issuer_app_data.getCryptogramVersionNumber();

		if (includeOfflineCountersInCryptogram(cryptogram_version_number))
			return issuer_app_data.getCounters();
		else
			return null;
	}

	/**
	 * @param icc_req
	 * @return String
	 * @throws XBelvidor
	 */
	public String extractCVRResults(IccRequest icc_req)
		throws XBelvidor
	{
		// Returns the 12-character CVR from characters 4 to 16, longer than the 8 characters the
		// parent class takes.
		IssuerApplicationData issuer_app_data = new IssuerApplicationData(icc_req); 
		return issuer_app_data.getCardVerificationResults();
	}

	/**
	 * @param icc_request
	 * @return The number of consecutive offline transactions.
	 * @throws XBelvidor
	 */
	public Integer getConsecutiveOfflineTransactions(IccRequest icc_request)
		throws XBelvidor
	{
		// After parsing, counters is always 16 characters, so characters 12 to 14 always exist and
		// give a value from 0 to 255.
		IssuerApplicationData issuer_app_data = new IssuerApplicationData(icc_request);

		String counters = issuer_app_data.getCounters();

		// Extract the Number of Offline Transactions portion of the Counter 
		// which are the 6th and 7th bytes (13th and 14th character)
		String hex_value = counters.substring(12, 14);

		// Since the hex_value holds 1 byte, the returning int will never 
		// be bigger than 255: Therefore, Integer is adequate.
		return new Integer(Integer.parseInt(hex_value, 16));
	}

	/**
	 * Updates the ARC.
	 * @param property The AND-mask that will be used to select which bits to change.
	 * @param value The bits to set after masking.
	 */
	public void updateArc(byte[] property, byte[] value)
	{
		// A new array is built instead of writing into arc, because arc starts as the shared
		// Arc.DEFAULT_ARC array. Writing in place would change that default for every instance.
		// Each mask clears its field's bits before the value is ORed in, so a value must only use
		// bits its mask clears.
		byte[] new_arc = new byte[2];

		// Update ARC
		new_arc[0] = (byte) ((arc[0] & property[0]) | value[0]);
		new_arc[1] = (byte) ((arc[1] & property[1]) | value[1]);

		// Changes accumulate on this instance: later updates and createIssuerAuthenticationData
		// see this value.
		arc = new_arc;
	}


	/**
	 * @param icc_req
	 * @param icc_rsp
	 * @param pan field from request message
	 * @param pan_seq_num field from message
	 * @param rsp_code field from message
	 * @return byte[8] Application Response Cryptogram
	 * @throws XBelvidor program call exception
	 * @throws SQLException sql call exception
	 */
	protected byte[] generateArpc(IccRequest icc_req, IccResponse icc_rsp, String pan, String pan_seq_num, String rsp_code)
		throws XBelvidor,
			   SQLException
	{
		// If the response returned to the external party is approve,
		// set the ARC to approve else decline.
		if (Iso8583.RspCode.isApprove(rsp_code))
			updateArc(Arc.Property.APPROVE_OR_DECLINE, Arc.PropertyValue._1_APPROVE_ONLINE_TRAN);
		else
			updateArc(Arc.Property.APPROVE_OR_DECLINE, Arc.PropertyValue._0_DECLINE_ONLINE_TRAN);

		// Convert the ARC into a String.
		rsp_code = new String(arc);

		// The parent receives the two ARC bytes as a String in place of the ISO response code.
		return super.generateArpc(icc_req, icc_rsp, pan, pan_seq_num, rsp_code);
	}

	/**
	 * Domain constants for the Mastercard Arc/declines
	 */
	public static class Arc
	{
		/** Default ARC: 0012 */
		public static final byte[] DEFAULT_ARC = {(byte) 0x00, (byte) 0x12};

		public static boolean isUpdatePinTryCounter(byte[] arc)
		{
			if ((byte) (arc[1] & ~Property.UPDATE_PIN_TRY_COUNTER[1]) != PropertyValue._1_UPDATE_PIN_TRY_COUNTER[1])
				return false;
			else
				return true;
		}

		public static byte getOfflineCounterAction(byte[] arc)
		{
			return (byte) (arc[1] & ~Property.OFFLINE_COUNTER_ACTION[1]);
		}

		public static boolean isApproveTransaction(byte[] arc)
		{
			if ((byte) (arc[1] & ~Property.APPROVE_OR_DECLINE[1]) != PropertyValue._1_APPROVE_ONLINE_TRAN[1])
				return false;
			else
				return true;
		}

		public static byte getPinTryCounter(byte[] arc)
		{
			byte masked_arc_0 = (byte) (arc[0] & ~Property.PIN_TRY_COUNTER[0]);
			return masked_arc_0;
		}

		public static boolean isGoOnlineOnNextTran(byte[] arc)
		{
			if ((byte) (arc[1] & ~Property.GO_ONLINE_NEXT_TRAN[1]) != PropertyValue._1_SET_GO_ONLINE_NEXT_TRAN[1])
				return false;
			else
				return true;
		}

		/** Arc field masks */
		public static final class Property
		{
			/** Mask for the PIN try counter bits */
			public static final byte[] PIN_TRY_COUNTER = {(byte) 0xF0, (byte) 0xFF};

			/** Mask for the approve/decline bit */
			public static final byte[] APPROVE_OR_DECLINE = {(byte) 0xFF, (byte) 0xEF};

			/** Mask for the update PIN try counter bit */
			public static final byte[] UPDATE_PIN_TRY_COUNTER = {(byte) 0xFF, (byte) 0xF7};

			/** Mask for the go online on next transaction bit */
			public static final byte[] GO_ONLINE_NEXT_TRAN = {(byte) 0xFF, (byte) 0xFB};

			/** Mask for the offline counter action bits */
			public static final byte[] OFFLINE_COUNTER_ACTION = {(byte) 0xFF, (byte) 0xFC};
		}

		/** Field values */
		public static final class PropertyValue
		{
			/** Authorisation Response Code: DECLINED */
			public static final byte[] _0_DECLINE_ONLINE_TRAN = new byte[2];

			/** Authorisation Response Code: APPROVED */
			public static final byte[] _1_APPROVE_ONLINE_TRAN = {(byte) 0x00, (byte) 0x10};

			/** Do not update PIN Try Counter */
			public static final byte[] _0_DO_NOT_UPDATE_PIN_TRY_COUNTER = new byte[2];

			/** Ready to accept new value for PIN Try Counter. Card will reset its PIN Try Counter using the specified value */
			public static final byte[] _1_UPDATE_PIN_TRY_COUNTER = {(byte) 0x00, (byte) 0x08};

			/** Do not instruct the card to go online at the next online authorisation request */
			public static final byte[] _0_RESET_GO_ONLINE_NEXT_TRAN = new byte[2];

			/** Instruct the card to go online at the next online authorisation request */
			public static final byte[] _1_SET_GO_ONLINE_NEXT_TRAN = {(byte) 0x00, (byte) 0x04};

			/** Do not update ATC, Last ATC, and Last Online ATC */
			public static final byte[] _00_DO_NOT_UPDATE_OFFLINE_COUNTERS = new byte[2];

			/** Set ATC, Last ATC, and Last Online ATC to their upper limits*/
			public static final byte[] _01_SET_COINTERS_TO_UPPER_LIMITS = {(byte) 0x00, (byte) 0x01};

			/** Set ATC, Last ATC, and Last Online ATC to their zero limits*/
			public static final byte[] _10_RESET_COINTERS_TO_ZERO = {(byte) 0x00, (byte) 0x02};

			/** Increment the ATC by 1. Write the increased value into Last Online ATC Register */
			public static final byte[] _11_ADD_TO_TRANSACTION_COUNTER = { (byte) 0x00, (byte) 0x03};
		}
	}

	/**
	 * 
	 * <code>IssuerApplicationData</code> represents the data held within the 
	 * Issuer Application Data Data Element.
	 */
	protected class IssuerApplicationData
	{
		private String key_derivation_index = null;
		private String cryptogram_version_number = null;
		private String card_verification_results = null;
		private String dac = null; // Derived Authentication Code 
		private String counters = null;

		/**
		 * 36 = 2 key derivation index + 2 version + 12 CVR + 4 DAC + 16 counters.
		 */
		public final int MIN_ISSUER_APPLICATION_DATA_LENGTH = 36;

		/**
		 * Private, so every instance comes from parsing a request.
		 */
		@SuppressWarnings("unused")
		private IssuerApplicationData()
		{		
		}

		/**
		 * Parses the Issuer Application Data of the given request.
		 * 
		 * @param icc_request The IccRequest value to extract the Issuer Application Data from.
		 * 
		 */
		protected IssuerApplicationData(IccRequest icc_request)
			throws XBelvidor
		{			
			String issuer_app_data = icc_request.getIssuerApplicationData();

			if (issuer_app_data == null)
				throw new XEmvSchemeDataMissing(getName(), "Issuer Application Data missing");

			if (issuer_app_data.length() < MIN_ISSUER_APPLICATION_DATA_LENGTH)
				throw new XEmvSchemeDataMissing(getName(), "Issuer Application Data: invalid length" + issuer_app_data.length());

			// Fixed character offsets: 0-2 key derivation index, 2-4 cryptogram version, 4-16 CVR,
			// 16-20 DAC, 20-36 counters. Characters past 36 are ignored.
			this.key_derivation_index = issuer_app_data.substring(0, 2);
			this.cryptogram_version_number = issuer_app_data.substring(2, 4);
			this.card_verification_results = issuer_app_data.substring(4, 16);
			this.dac = issuer_app_data.substring(16, 20);
			this.counters = issuer_app_data.substring(20, 36);
		}

		/**
		 * Gets the cryptogramVersionNumber.
		 * @return String The cryptogramVersionNumber.
		 */
		protected String getCryptogramVersionNumber()
		{
			return this.cryptogram_version_number;
		}

		/**
		 * Gets the derivedAuthenticationCode.
		 * @return String The derivedAuthenticationCode.
		 */
		protected String getDac()
		{
			return this.dac;
		}

		/**
		 * Gets the cardVerificationResults.
		 * @return String The cardVerificationResults
		 */
		protected String getCardVerificationResults()
		{
			return this.card_verification_results;
		}

		/**
		 * Gets the counters.
		 * @return String The counters
		 */
		protected String getCounters()
		{
			return this.counters;
		}

		/**
		 * Gets the key derivation Index.
		 * @return String The key derivation Index.
		 */
		protected String getKeyDerivationIndex()
		{
			return key_derivation_index;
		}
	}
}
