package belvidor.core.tranmgr.emv;

import java.sql.SQLException;

import belvidor.core.crypto.XCryptogramInvalid;
import belvidor.core.extract.ATranProxy;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;

/**
 * Visa EMV rules: accepts only cryptogram version "0A" from the Issuer Application Data (IAD),
 * builds the ARPC input data, and takes the CVR and the derivation key index from fixed positions
 * in the IAD.
 */
public class VisaEmvScheme extends AEmvScheme
{
	// constants 
	private static final String VERSION_10 = "0A";
	/**
	 * Card authentication result set before any check. It stays "2" unless cryptogram validation
	 * fails, which changes it to ARQC_INVALID.
	 */
	private static final String ARQC_VALID = "2";
	private static final String ARQC_INVALID = "1";
	/**
	 * Minimum IAD length in hex characters, because the CVR is read from characters 6 to 13.
	 */
	private static final int ISSUER_APPLICATION_DATA_LENGTH = 14;

	/**
	* Validate EMV data in a request message
	*
	* @param tran the transaction 
	*
	* @param icc_req the given ICC request 
	*
	* @param icc_rsp the given ICC response 
	*
	* @throws XBelvidor if the ICC data is missing or not supported
	*
	* @throws SQLException on a database error
	*/
	public void validateEmvData(ATranProxy tran, IccRequest icc_req, IccResponse icc_rsp)
		throws XBelvidor, SQLException
	{
		// We will assume a default or valid result first. Failures in cryptogram validation
		// will cause this to be changed to 'Invalid'
		icc_rsp.setCardAuthenticationResultsCode(ARQC_VALID);

		// The result code has already been set to valid, so it stays "2" when this throws.
		if (icc_req == null)
		{
			throw new XEmvSchemeDataMissing(getName(), "ICC Request Data");
		}

		String issuer_app_data = icc_req.getIssuerApplicationData();
		
		// The version is read from hex characters 4-5 below, so shorter data must be rejected
		// before the substring call.
		if (issuer_app_data == null || issuer_app_data.length() < 7)
		{
			throw new XEmvSchemeDataMissing(getName(), "ICC data IssuerApplicationData");
		}
		else
		{
			// Check that this is of the version we support
			String cryptogram_version = issuer_app_data.substring(4,6);

			// Only version "0A" is accepted. Any other version fails validation with response code
			// "40".
			if (! VERSION_10.equals(cryptogram_version) )
			{
				StringBuffer error_message = new StringBuffer();
				error_message.append("The cryptogram version '") ;
				error_message.append(cryptogram_version) ;
				error_message.append("' (as indicated by the IssuerApplicationData) is not supported.");
				throw new XEmvSchemeValidationFailed(getName(), error_message.toString(), "40");
			}
			else
			{
				// Valid
				return;
			}
		}
	} 
   
	/**
	* This function is used to format the tran data used in the arpc generation (HSM call)  
	*
	* @param icc_request the given ICC request container 
	*
	* @return the formatted ICC data 
	*
	* @throws XBelvidor if there is a problem eg a required field is missing 
	*/
	protected byte[] formatEmvTranData(IccRequest icc_request, ATranProxy tran)
		throws XBelvidor 
	{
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
		
		// Check for required fields
		verifyFieldPresentAndContentLength(amount_auth, "Amount Authorized", 12);
		
		// Allow amount_other to have no contents (represent zero)
		verifyFieldContentsLength(amount_other, "Amount Other", 12);
		verifyFieldPresentAndContentLength(term_country_code, "Terminal Country Code", 3);
		verifyFieldPresentAndContentLength(term_ver_result, "Terminal Verification Results", 10);
		verifyFieldPresentAndContentLength(tran_curr_code, "Transaction Currency Code", 3);
		verifyFieldPresentAndContentLength(tran_date, "Transaction Date", 6);
		verifyFieldPresentAndContentLength(tran_type, "Transaction Type", 2);
		verifyFieldPresentAndContentLength(un, "Unpredictable Number", 8);
		verifyFieldPresentAndContentLength(app_interchange_prof, "Application Interchange Profile", 4);
		verifyFieldPresentAndContentLength(app_tran_counter, "Application Transaction Counter", 4);

		// Issuer application data is optional, but must have the minimum length if present
		if (issuer_app_data != null )
		{
			// Same minimum as extractCVRResults, so a short IAD fails here with the field named.
			if (issuer_app_data.length() < ISSUER_APPLICATION_DATA_LENGTH)
			{
				throw new XEmvSchemeDataMissing(getName(), 
					new StringBuffer().append("Issuer Application Data: invalid length").
						append(issuer_app_data.length()).toString());
			}
		}

		// Get the CVR results from the correct location
		String card_ver_result = extractCVRResults(icc_request);

		// Ensure that the 4byte element: TCC is padded with zeros in the front
		term_country_code = Convert.resize(term_country_code, 4, '0', false);
		// Padded to 4 hex digits (2 bytes), like the country code. For example "123" becomes
		// "0123".
		tran_curr_code = Convert.resize(tran_curr_code, 4, '0', false);
		
		// Concat. We will use a dynamic sized byte array
		byte[] tmp = convertHexStringToBin(amount_auth);

		// A missing Amount Other is treated as an amount of zero.
		if (amount_other == null)
		{
			// Extend zeros
			amount_other = Convert.resize("", 12, '0', true);
		}

		// The order of these fields is fixed because it is the data the ARPC is generated over.
		// With a CVR present the total is 6+6+2+5+2+3+1+4+2+2+4 = 37 bytes.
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
	
		// Now also pad with 0bytes on the end up to a multiple of 8 bytes
		int formatted_data_len = tmp.length + (8 - (tmp.length % 8));
		// Always adds 1 to 8 bytes. 37 bytes becomes 40, and 40 bytes becomes 48 rather than
		// staying at 40.
		byte[] formatted_data = new byte[formatted_data_len]; 

		// Copy what we had and zero pad the rest
		System.arraycopy(tmp, 0, formatted_data, 0, tmp.length);

		for (int i=tmp.length; i<formatted_data.length; i++)
		{
			formatted_data[i] = 0;
		}

		return formatted_data;
	} 

	/**
	* Get issuer authentication data
	*
	* @param arpc the ARPC result 
	*
	* @param arc the ARC result 
	*
	* @return the issuer authentication data in usable format, or null if either input is null
	*/
	protected String createIssuerAuthenticationData(String arpc, String arc) throws XBelvidor 
	{
		// Either value being absent means there is no issuer authentication data to send, so the
		// method returns null instead of throwing.
		if (arpc == null || arc == null)
		{
			return null;
		}

		// Sanity check
		if (arpc.length() != 16)
		{
			// The ARPC must be 16 hex characters (8 bytes). The ARC is converted with
			// Convert.fromBinToHex, while the ARPC is appended as it is.
			throw new XSoftwareFailure(
				new StringBuffer().append("The Visa EMV scheme implementation received an ARPC of invalid length: ").
					append(arpc.length()).toString());
		}

		// ARPC followed by the ARC in hex
		return new StringBuffer().append(arpc).append(Convert.fromBinToHex(arc)).toString();
	}

	/**
	* This is used when making calls to the hsm. Formats the pan and pan seq num into 8 bytes.
	*
	* @param pan the pan content 
	*
	* @param pan_seq_num the pan seq num 
	*
	* @return the byte[] representing the formatted pan-pan seqnum pair 
	*/
	public byte[] formatPanPanSeqNum(String pan, String pan_seq_num)
	{
		// Use "00" if null
		if (pan_seq_num == null)
		{
			// A missing sequence number is treated as "00".
			pan_seq_num = "00";
		}

		// Just in case it exceeds or only has 1digit contents
		pan_seq_num = Convert.resize(pan_seq_num, 2, '0', false);

		// Now create the combination
		String hex_val = new StringBuffer().append(pan).append(pan_seq_num).toString();

		// Ensure up to 8byte boundary (padded with zeros)
		hex_val = Convert.resize(hex_val, 16, '0', false);

		// Convert
		byte[] bin_val = Convert.fromHexDataToBinData(Convert.getData(hex_val));

		// The 8-byte result is PAN plus a 2-digit sequence number, resized to 16 hex characters. A
		// 16-digit PAN gives 18 characters before resizing.
		return bin_val;
	}


	/**
	 * Fails on null first, then on any length other than the exact one.
	 */
	protected void verifyFieldPresentAndContentLength(String contents, String field_name, int length) throws XBelvidor 
	{
		// Do some quick sanity checks for required fields
		verifyFieldPresent(contents, field_name);	
		verifyFieldContentsLength(contents, field_name, length);
	}

	/*-----------------------------------------------------------------
	 |   P U B L I C   M E T H O D S - From AEmvScheme 
	  ----------------------------------------------------------------*/
	/**
	* This method is used to make a call to the Belvidor hsm to carry out cryptogram checking
	* specific to a certain scheme 
	*
	* @return the mode to use
	*/
	public int getHsmEmvMode()
	{
		return 0;
	}


	/**
	 * Super runs first, so the result code ends as "1" whatever the base handling set.
	 */
	protected void handleCryptogramValidationFailure(ATranProxy tran, IccRequest icc_req, IccResponse icc_rsp, 
		XCryptogramInvalid exception)
	{
		super.handleCryptogramValidationFailure(tran, icc_req, icc_rsp, exception);
		icc_rsp.setCardAuthenticationResultsCode(ARQC_INVALID);
	}


	/*-----------------------------------------------------------------
	 | H E L P E R    M E T H O D S  
	  ----------------------------------------------------------------*/
	private void verifyFieldContentsLength(String contents, String field_name, int length) throws XBelvidor
	{
		// Contents can be null at this stage. We still have to use some option defaults
		if (contents == null)
		{
			// Null passes here. Callers that need the field call verifyFieldPresent separately.
			return;
		}

		// The length must match exactly; it is not a minimum.
		if (contents.length() != length)
		{
			throw new XEmvSchemeDataMissing(getName(), 
				new StringBuffer().append(field_name).append(" invalid length: ").append(contents.length()).toString());
		}
	}

	/**
	 * CVR is IAD hex characters 6 to 13 (4 bytes). Returns null when there is no IAD, and throws
	 * when the IAD is shorter than 14.
	 */
	public String extractCVRResults(IccRequest icc_req) throws XBelvidor 
	{
		String issuer_app_data = icc_req.getIssuerApplicationData();
		if (issuer_app_data != null)
		{
			if (issuer_app_data.length() < ISSUER_APPLICATION_DATA_LENGTH)
			{
				throw new XEmvSchemeDataMissing(getName(), 
					new StringBuffer().append("Issuer Application Data: invalid length").
						append(issuer_app_data.length()).toString());
			}

			return issuer_app_data.substring(6,14);
		}
		else
		{
			return null;
		}
	}

	/**
	 * This scheme has no state to set up.
	 */
	protected void init() throws XBelvidor
	{
		// Do nothing here
	}

	private void verifyFieldPresent(String contents, String field_name) throws XBelvidor
	{
		if (contents == null)
		{
			throw new XEmvSchemeDataMissing(getName(), field_name);
		}
	}

	/**
	 * Key index is IAD hex characters 2-3. Returns an empty string for null or for an IAD shorter
	 * than 4 characters.
	 */
	public String getDerivationKeyIndex(String iad)
	{
		if (iad != null && iad.length() >= 4)
		{
			return iad.substring(2,4);
		}
		else
		{
			return "";
		}
	}
}
