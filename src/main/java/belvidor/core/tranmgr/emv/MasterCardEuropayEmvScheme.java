package belvidor.core.tranmgr.emv;

import java.sql.SQLException;

import belvidor.core.extract.ATranProxy;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;

/**
 * Validates EMV data on an {@link belvidor.core.extract.ATranProxy transaction}
 * for compliance against the <em>MasterCard/Europay</em> EMV Scheme.
 */
public class MasterCardEuropayEmvScheme extends AEmvScheme
{
	/**
	 * The minimum issuer application data length allowed for this scheme.
	 */
	private final static int MINIMUM_ISSUER_APPLICATION_DATA_LENGTH = 12;

	/**
	 * @see belvidor.core.tranmgr.emv.AEmvScheme#init()
	 */
	protected void init() throws XBelvidor
	{// No specific initialization requirements for this scheme.
	}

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
		// Only the presence of the request is checked here; the per-field length checks are made
		// in formatEmvTranData.
		if (icc_req == null)
			throw new XEmvSchemeDataMissing(getName(), "ICC Request Data");
	}

	/**
	 * Validates the EMV transaction fields of the ICC request and concatenates
	 * their binary forms, followed by the CVR, any additional scheme data and
	 * END (0x80). The result is padded with zero bytes to a length divisible by 8.
	 * 
	 * @param icc_request master object with the required input fields.
	 * @param tran The Belvidor transaction wrapper.
	 * @return Final formatted byte array contents including END
	 * @throws XBelvidor if any validation fails.
	 */
	protected byte[] formatEmvTranData(IccRequest icc_request, ATranProxy tran)
		throws XBelvidor
	{
		// Worked sizes in bytes: amounts 6 + 6, country 2, TVR 5, currency 2, date 3, type 1, UN
		// 4, AIP 2, ATC 2 = 33. This class adds a 4-byte CVR and the 0x80 byte for 38, which is
		// padded to 40.
		int formatted_data_len = 0;

		String amount_auth = icc_request.getAmountAuthorized();
		String amount_other = icc_request.getAmountOther();
		String term_country_code = icc_request.getTerminalCountryCode();
		String term_ver_result = icc_request.getTerminalVerificationResult();
		String tran_curr_code = icc_request.getTransactionCurrencyCode();
		String tran_date = icc_request.getTransactionDate();
		String tran_type = icc_request.getTransactionType();
		String un = icc_request.getUnpredictableNumber();
		String app_interchange_prof = icc_request.getApplicationInterchangeProfile();
		String app_tran_counter = icc_request.getApplicationTransactionCounter();
		String issuer_app_data = icc_request.getIssuerApplicationData();

		// Validate data.
		verifyFieldPresentAndContentLength(amount_auth,			  "Amount Authorized",			   12);
		// Amount Other is optional: null passes here and is replaced by twelve '0' characters
		// further down.
		verifyFieldContentsLength(amount_other,					  "Amount Other",				   12);
		verifyFieldPresentAndContentLength(term_country_code, 	  "Terminal Country Code",		   3);
		verifyFieldPresentAndContentLength(term_ver_result,	 	  "Terminal Verification Results", 10);
		verifyFieldPresentAndContentLength(tran_curr_code,  	  "Transaction Currency Code", 	   3);
		verifyFieldPresentAndContentLength(tran_date, 			  "Transaction Date",			   6);
		verifyFieldPresentAndContentLength(tran_type, 			  "Transaction Type",			   2);
		verifyFieldPresentAndContentLength(un,					  "Unpredictable Number",		   8);
		verifyFieldPresentAndContentLength(app_interchange_prof,  "Application Interchange Profile", 4);
		verifyFieldPresentAndContentLength(app_tran_counter, 	  "Application Transaction Counter", 4);

		// Issuer Application Data may be absent, but when present it must hold at least 12
		// characters, because extractCVRResults takes characters 4 to 12 from it.
		if ((issuer_app_data != null) &&
			(issuer_app_data.length() < MINIMUM_ISSUER_APPLICATION_DATA_LENGTH))
			throw new XEmvSchemeDataMissing(getName(), "Issuer Application Data: invalid length" + issuer_app_data.length());

		// Extract the CVR results.
		String card_ver_result = extractCVRResults(icc_request);

		// Null in this class; subclasses return extra hex data, which is appended after the CVR.
		String additional_tran_data = getAdditionalEmvTranData(icc_request);

		// The three-digit codes are sized with '0' to four characters so each converts to exactly
		// two bytes.
		term_country_code = Convert.resize(term_country_code, 4, '0', false);
		tran_curr_code = Convert.resize(tran_curr_code, 4, '0', false);
        
		byte[] tmp = convertHexStringToBin(amount_auth);

		// Keeps the layout fixed: an absent Amount Other still takes six zero bytes.
		if (amount_other == null)
			amount_other = Convert.resize("", 12, '0', true);

		tmp = concatByteArray(tmp, convertHexStringToBin(amount_other));
		tmp = concatByteArray(tmp, convertHexStringToBin(term_country_code));
		tmp = concatByteArray(tmp, convertHexStringToBin(term_ver_result));
		tmp = concatByteArray(tmp, convertHexStringToBin(tran_curr_code));
		tmp = concatByteArray(tmp, convertHexStringToBin(tran_date));
		tmp = concatByteArray(tmp, convertHexStringToBin(tran_type));
		tmp = concatByteArray(tmp, convertHexStringToBin(un));
		tmp = concatByteArray(tmp, convertHexStringToBin(app_interchange_prof));
		tmp = concatByteArray(tmp, convertHexStringToBin(app_tran_counter));
		tmp = concatByteArray(tmp, convertHexStringToBin(card_ver_result));
		tmp = concatByteArray(tmp, convertHexStringToBin(additional_tran_data));
		// The 0x80 byte follows all data and comes before any zero padding, so it marks where the
		// data ends.
		tmp = concatByteArray(tmp, convertHexStringToBin("80"));

		// We now add padding (bytes with a value of hex 00) to the end of 
		// the value, if required, to make the length divisible by 8.
		if (tmp.length % 8 == 0)
		{
			return tmp;
		}
		else
		{
			// Rounds up to the next multiple of 8, e.g. 38 bytes become 40 with two zero bytes.
			formatted_data_len = tmp.length + (8 - (tmp.length % 8));

			byte[] formatted_data = new byte[formatted_data_len];

			// Java zero-fills new arrays, so the copied data is followed by zero bytes.
			System.arraycopy(tmp, 0, formatted_data, 0, tmp.length);

			for (int i = tmp.length + 1; i < formatted_data.length; i++)
				formatted_data[i] = (byte) 0x00;

			return formatted_data;
		}
	}

	/** 
	 * @see belvidor.core.tranmgr.emv.AEmvScheme#createIssuerAuthenticationData(String, String)
	 */
	protected String createIssuerAuthenticationData(String arpc, String arc)
		throws XBelvidor
	{
		// Returns null, not an error, when either part is missing. An ARPC must be 16 hex
		// characters (8 bytes), and the ARC is appended in hex form.
		if (arpc == null || arc == null) return null;
		
		//Check that ARPC is of valid length.
		if (arpc.length() != 16)
			throw new XSoftwareFailure("The MasterCard/Europay EMV scheme implementation received an ARPC of invalid length");
		else
			return arpc + Convert.fromBinToHex(arc);
	}
	
	
	/**
	 * @param pan
	 * @param pan_seq_num
	 * @return byte[8] Formatted EMV data contents
	 */
	public byte[] formatPanPanSeqNum(String pan, String pan_seq_num)
	{
		// A missing sequence number is treated as "00". It is sized to two characters so it can be
		// joined to the PAN.
		if (pan_seq_num == null)
			pan_seq_num = "00";
		 pan_seq_num = Convert.resize(pan_seq_num, 2, (char)0x30, false);

		String hex_val = pan + pan_seq_num;
		// Sized to 16 hex characters so the conversion always yields 8 bytes, matching the byte[8]
		// contract.
		hex_val = Convert.resize(hex_val, 16, (char)0x30, false);

		byte[] bin_val = Convert.fromHexDataToBinData(Convert.getData(hex_val));
		return bin_val;
	}

	/**
	 * @param contents The String to verify the presence of.
	 * @param field_name The field name to use in any diagnostics.
	 * @throws XBelvidor If the contents is missing or does not meet the length constraint.
	 */
	protected void verifyFieldPresentAndContentLength(String contents, String field_name, int length)
		throws XBelvidor
	{
		// Presence is checked first so a missing field is reported by name rather than as a length
		// failure.
		verifyFieldPresent(contents, field_name);
		verifyFieldContentsLength(contents, field_name, length);
	}

	/**
	 * @return EMV mode index 
	 */
	public int getHsmEmvMode()
	{
		return 1;
	}

	/**
	 * @param contents The String to verify the length of.
	 * @param field_name The field name to use in any diagnostics.
	 * @throws XBelvidor If the contents does not meet the length constraint.
	 */
	private void verifyFieldContentsLength(String contents, String field_name, int length)
		throws XBelvidor
	{
		// Null passes this check; presence is enforced separately by verifyFieldPresent.
		if (contents == null)
			return;

		if (contents.length() != length)
			throw new XEmvSchemeDataMissing(getName(), field_name + " invalid length: " + contents.length());
	}

	/**
	 * Hook for schemes that append data after the CVR; null here means nothing extra is appended.
	 */
	protected String getAdditionalEmvTranData(IccRequest icc_request)
		throws XBelvidor
	{
		return null;
	}

	/**
	 * @param icc_req
	 * @return String interpreted fields from request 
	 * @throws XBelvidor
	 */
	public String extractCVRResults(IccRequest icc_req)
		throws XBelvidor
	{
		String issuer_app_data = icc_req.getIssuerApplicationData();

		if (issuer_app_data != null)
		{
			if (issuer_app_data.length() < MINIMUM_ISSUER_APPLICATION_DATA_LENGTH)
				throw new XEmvSchemeDataMissing(getName(), "Issuer Application Data: invalid length" + issuer_app_data.length());

			// Takes 8 hex characters after the first 4, i.e. a 4-byte CVR. Returns null when there
			// is no Issuer Application Data.
			return issuer_app_data.substring(4, 12);
		}

		return null;
	}

	/**
	 * @param contents The String to verify the presence of.
	 * @param field_name The field name to use in any diagnostics.
	 * @throws XBelvidor If the contents is missing.
	 */
	private void verifyFieldPresent(String contents, String field_name)
		throws XBelvidor
	{
		if (contents == null)
			throw new XEmvSchemeDataMissing(getName(), field_name);
	}

	public String getDerivationKeyIndex(String iad)
	{
		// Returns the first two characters of the IAD, or an empty string (not null) when there
		// are fewer than two.
		if (iad == null || iad.length() < 2)
			return "";

		return iad.substring(0,2);
	}
}
