package belvidor.core.tranmgr.emv;

import java.sql.SQLException;

import belvidor.core.crypto.CryptoCfg;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesCakGroup;
import belvidor.core.crypto.XCryptogramInvalid;
import belvidor.core.crypto.emv.IEmvCak;
import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.env.customclasses.XCustomClassParametersException;
import belvidor.core.extract.ATranProxy;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.core.xml.iccdata.BelvidorPrivateIccResponseData;

/**
 * An abstract class that represents the functionality of the EMV Scheme custom
 * class.
 * 
 * @see XEmvSchemeException
 */
public abstract class AEmvScheme
{
	/** Length of the Terminal Verification Results in bytes */
	private final int TVR_LENGTH = 5;

	/** Name of this EMV Scheme */
	protected String name = null;

	/** CAK object that is used to validate the ICC data */
	protected DesCakGroup cak = null;
	
	/** Parameters from the customClass framework */
	protected CustomClassParameters custom_parameters = null;

	/** Bytes that will be used to mask the TVR with */
	protected byte [] tvr_bitmask = new byte[TVR_LENGTH];

	/** Parameter name of the TVR bitmask */
	private final String TVR_BITMASK_PARAMETER_NAME = "tvrbitmask";

	/**
	 * Derivation key index used by default when no derivation key index is
	 * set for an ICC enabled card.
	 */
	protected final String DEFAULT_DERIVATION_KEY_INDEX = "";

	/**
	 * Values are sent to the CAK group as decimal text through Integer.toString(getHsmEmvMode()),
	 * so VISA goes out as "0" and MASTER_CARD_EUROPAY as "1".
	 */
	protected static class HsmEmvMode
	{
		public static final int VISA = 0;
		public static final int MASTER_CARD_EUROPAY = 1;

		public HsmEmvMode()
		{
		}
	}

	/**
	 * Possible values for the Authorization Response Code.
	 */
	public static class Arc
	{
		public static final String _Y1_OFFLINE_APPROVED = "Y1";
		public static final String _Z1_OFFLINE_DECLINED = "Z1";

		public static final String _Y3_COULD_NOT_GO_ONLINE_APPROVED = "Y3";
		public static final String _Z3_COULD_NOT_GO_ONLINE_DECLINED = "Z3";

		public static final String _Q1_CARD_AUTH_FAILED = "Q1";
		public static final String _Q2_ARQC_INVALID = "Q2";
	}

	/**
	 * Updates the IccRequest object, that will be used to add ARPC to. The
	 * {@link AEmvScheme} may add additional information to the
	 * {@link IccRequest} and return the object.
	 * 
	 * @param tran
	 *            the ATranProxy object with the context of this financial
	 *            transaction.
	 * @param icc_req
	 *            the original Icc Request from the customer
	 * @param rsp_code
	 *            the response code for the response
	 * @return the IccRequest updated by the {@link AEmvScheme} 
	 */
	public IccRequest updateIccRequest(ATranProxy _tran, IccRequest _icc_req, String _rsp_code ) throws XBelvidor
	{
		// Only null is rejected here. Unlike updateIccResponse, the length of rsp_code is not
		// checked.
		validateParameterNotNull(_icc_req, "updateIccRequest", "icc_req");
		validateParameterNotNull(_rsp_code, "updateIccRequest", "rsp_code");

		// Stand-in 2 is offline stand-in, 3 is timeout stand-in
		boolean offline_or_timeout_standin_performed = _tran.getStandIn() == 2 || _tran.getStandIn() == 3;

		if ( _rsp_code.equals("00") )
		{
			if ( offline_or_timeout_standin_performed )
				_icc_req.setAuthorizationResponseCode(Arc._Y3_COULD_NOT_GO_ONLINE_APPROVED);

			// Approved

			return _icc_req;
		}

		String arc = _icc_req.getAuthorizationResponseCode();

		if ( ! Arc._Q2_ARQC_INVALID.equals(arc) && offline_or_timeout_standin_performed )
			_icc_req.setAuthorizationResponseCode(Arc._Z3_COULD_NOT_GO_ONLINE_DECLINED);

		return _icc_req;
	}

	/**
	 * Checks if the EMV custom class is initialized (ready to process financial
	 * transactions).
	 * 
	 * @return true if the EMV scheme has been correctly initialized.
	 * @see #init()
	 */
	public boolean isInitialized()
	{
		// custom_parameters is not part of this test and may still be null. If the CAK group
		// lookup returned null, the scheme stays uninitialized.
		return name != null && cak != null;
	}
	

	/**
	 * Validates the Terminal Verification Results using the TVR bitmask.
	 */
	private void validateTvr(byte[] _tvr) throws XBelvidor
	{
		// Any bit set in both the TVR and the mask declines with response code "02". For example,
		// a mask byte of 0x80 with a TVR byte of 0xC0 gives 0x80 and declines, while a TVR byte of
		// 0x40 gives 0 and passes.
		for ( int i = 0; i < TVR_LENGTH; i++ )
		{
			if ( ( _tvr[i] & tvr_bitmask[i] ) != 0 )
			{
				throw new XEmvSchemeValidationFailed(getName(),
					"The Terminal Verification Results indicated that the " + "transactions should be declined.",
					"02");
			}
		}		
	}
	
	/**
	 * Validates that a String parameter is not null and is of a 
	 * specific length
	 *
	 * @param _parameter		the parameter to check
	 * @parma _method_name		the name of the method that called this
	 * @parma _parameter_name	the name of the parameter that is being checked
	 * @param _length			the expected length
	 * @throws XInputParameterError	thrown if the parameter is not what is expected.
	 */
	private void validateParameterLength(String _parameter, String _method_name, String _parameter_name, int _length) throws XInputParameterError
	{
		validateParameterNotNull(_parameter, _method_name, _parameter_name);
		
		// The length is counted in characters, not bytes.
		if ( _parameter.length() != _length )
		{
			throw new XInputParameterError(_method_name, _parameter_name, _parameter);
		}
	}
	
	/**
	 * Returns the System's {@link HsmEmvMode} that the hsm should use. This
	 * value will determine the usage of Application Account Number and the
	 * sequence_number.
	 */
	public abstract int getHsmEmvMode();
	
	/**
	 * Extracts the Unpredictable Number from the {@link IccRequest}.
	 * 
	 * @return The Unpredictable Number for validation.
	 */
	protected byte [] extractUn(IccRequest _icc_req)
		throws XBelvidor
	{
		String tmp = _icc_req.getUnpredictableNumber();
		if ( tmp == null )
			throw new XEmvSchemeDataMissing(getName(), "ICC Data: Unpredictable Number");
		
		// Each pair of hex characters becomes one byte. No length is enforced, unlike the
		// cryptogram.
		return Convert.fromHexDataToBinData(Convert.getData(tmp));
	}

	
	
	/**
	 * Generates the ARPC for the given response code and adds the ARPC and
	 * response code to the {@link IccResponse}.
	 */
	public void updateIccResponse( ATranProxy _tran, IccRequest _icc_req, IccResponse _icc_rsp, 
		String _pan, String _pan_seq_num, String _rsp_code )
		 throws XBelvidor, SQLException
	{
		validateParameterNotNull(_icc_req, "updateIccResponse", "icc_req");
		validateParameterNotNull(_icc_rsp, "updateIccResponse", "icc_rsp");
		validateParameterNotNull(_pan, "updateIccResponse", "pan");
		// The 2-character rule is checked before any cryptographic work is done.
		validateParameterLength(_rsp_code, "updateIccResponse", "rsp_code", 2);
		
		//  Generate the arpc for this FinTran

		byte [] arpc = generateArpc(_icc_req, _icc_rsp, _pan, _pan_seq_num,  _rsp_code);
		
		// Each ARPC byte becomes two hex characters.
		String arpc_and_rsp_code = Convert.getString(Convert.fromBinDataToHexData(arpc));

		// Add the arpc and rsp_code to this tran
				
		updateIccResponseWithARPC(_icc_req, _icc_rsp, _pan, _pan_seq_num, arpc_and_rsp_code, _rsp_code);	
	}
	

	/**
	 * Passes the IccRequest to the AEmvScheme to extract the cvr field
	 * values from it.
	 *
	 * @param _icc_req  the IccRequest containing the EMV data.
	 * @return the partial cvr string
	 *         null if not required.
	 */
	
	public String getCVRResults(IccRequest _icc_req) throws XBelvidor
	{
		// Delegates to the overridable extractCVRResults, which returns null unless a subclass
		// supplies values.
		return extractCVRResults(_icc_req);
	}

	/**
	 * Gets the name that was used to initialize this object via init.
	 * 
	 * @see #init()
	 */
	public String getName() throws XEmvSchemeException
	{
		// Because data-missing exceptions build their message through getName(), a call made
		// before init surfaces as XEmvSchemeNotInitialized instead.
		if ( ! isInitialized() )
		{
			throw new XEmvSchemeNotInitialized();
		}

		return name;
	}

	/**
	 * Extracts the cvr field values from the {@link IccRequest}. By default
	 * there are none and null is returned.
	 */
	public String extractCVRResults(IccRequest _icc_req) throws XBelvidor
	{
		return null;
	}
	
	/**
	 * 
	 * Validates input ICC data for authenticity and calculates the ARPC
	 * to be sent to an ICC terminal in the response. If any of the data
	 * fails the EMV validation, {@link XEmvSchemeValidationFailed} is 
	 * thrown.
	 * 
	 * @param _tran  The ATran containing data common to all ICC payment schemes such as the PAN and PIN.
	 * @param _icc_req the IccRequest containing the EMV data.
	 * @throws XEmvSchemeException if validation fails.
	 */
	public void authorizeEmvTran(IccRequest _icc_req, IccResponse _icc_rsp, ATranProxy _tran)
		throws XBelvidor, SQLException
	{
		validateParameterNotNull(_icc_req, "authorizeEmvTran", "icc_req");
		validateParameterNotNull(_icc_rsp, "authorizeEmvTran", "icc_rsp");
		validateParameterNotNull(_tran, "authorizeEmvTran", "tran");
		
		if ( ! isInitialized() )
		{
			throw new XEmvSchemeNotInitialized();
		}
		
		// Every decline leaves this method as an exception, so the response is only written with
		// "00".
		String final_rsp_code = "00";
		String arpc = null;
		
		try 
		{
			arpc = validateEmvDataAndCalculateArpc( _tran, _icc_req, _icc_rsp );

			// At this point the cryptogram, TVR and subclass checks have all passed.
			updateIccResponseWithARPC(_icc_req, _icc_rsp, extractPan(_tran), extractPanSeqNum(_tran), arpc, final_rsp_code);
			
			// Stand-in 2 is offline stand-in, 3 is timeout stand-in
			boolean offline_or_timeout_standin_performed = _tran.getStandIn() == 2 || _tran.getStandIn() == 3;

			if ( offline_or_timeout_standin_performed )
				_icc_req.setAuthorizationResponseCode(Arc._Y3_COULD_NOT_GO_ONLINE_APPROVED);
		} 
		catch( XCryptogramInvalid e )
		{
			// handleCryptogramValidationFailure has already set the ARC, Q2 by default. An
			// exception thrown inside this catch is not caught by the sibling catch below, so that
			// ARC is not overwritten with Z3.
			final_rsp_code = "59";

			XEmvSchemeValidationFailed xesvf = new XEmvSchemeValidationFailed(getName(), "Application Cryptogram invalid", final_rsp_code);

			xesvf.initCause(e);

			throw xesvf;
		}
		catch( XEmvSchemeValidationFailed xemvsvf )
		{
			// Set the ARC to "could not go online declined"
			
			_icc_req.setAuthorizationResponseCode(Arc._Z3_COULD_NOT_GO_ONLINE_DECLINED);
			
			final_rsp_code = xemvsvf.getResponseCode();
			
			throw xemvsvf;
		}
	}
	
	/**
	 * Returns the custom parameters parsed from the customClass framework.
	 * 
	 * @throws XEmvSchemeNotInitialized
	 *             if this method is called before init(...) is called.
	 * @see #init()
	 */
	protected CustomClassParameters getCustomParameters() throws XEmvSchemeException
	{
		// May return null when init was given no parameters.
		if ( ! isInitialized() )
		{
			throw new XEmvSchemeNotInitialized();
		}

		return custom_parameters;
	}
	
	/**
	 * Gets the derivation key-index used to derive the CAK for the Icc.
	 * 
	 * @return the derivation key-index
	 */
	public String getDerivationKeyIndex( String _iad )
	{
		//  Default behaviour: Use the DEFAULT_DERIVATION_KEY_INDEX.
		
		return DEFAULT_DERIVATION_KEY_INDEX;
	}

	/**
	 * Runs before any ICC data is extracted. An XEmvSchemeValidationFailed thrown here ends
	 * authorizeEmvTran with ARC Z3.
	 */
	protected void validateEmvData( ATranProxy _tran, IccRequest _icc_req, IccResponse _icc_rsp ) 
			throws XBelvidor, SQLException
	{
		// Default behaviour is to not validate any data at this point. This
		// should be implemented by each derived EMV scheme        
	}

	/**
	 * An XFieldUnableToConstruct thrown here reaches the caller as XSoftwareFailure.
	 */
	protected abstract byte [] formatEmvTranData(IccRequest _icc_req, ATranProxy _tran) throws XBelvidor;
	
	protected void updateIccResponseWithARPC( IccRequest _icc_req, IccResponse _icc_rsp, 
		String _pan, String _pan_seq_num, String _arpc, String _rsp_code ) 
		throws XBelvidor, SQLException
	{
		validateParameterNotNull(_icc_req, "updateIccResponse", "icc_req");
		validateParameterNotNull(_icc_rsp, "updateIccResponse", "icc_rsp");
		validateParameterNotNull(_pan, "updateIccResponse", "pan");
		validateParameterNotNull(_arpc, "updateIccResponse", "arpc");
		validateParameterLength(_rsp_code, "updateIccResponse", "rsp_code", 2);
		
		if ( ! isInitialized() )
		{
			throw new XEmvSchemeNotInitialized();
		}
		
		// The private data is created if absent and always set back, so the response carries the
		// new response code either way.
		BelvidorPrivateIccResponseData post_rsp_data = _icc_rsp.getBelvidorPrivateIccResponseData();
		
		if ( post_rsp_data == null )
		{
			post_rsp_data = new BelvidorPrivateIccResponseData();
		}
		
		post_rsp_data.setResponseCode(_rsp_code);
		
		_icc_rsp.setBelvidorPrivateIccResponseData(post_rsp_data);

		_icc_rsp.setIssuerAuthenticationData(createIssuerAuthenticationData(_arpc, _rsp_code));
		// Both callers in this class have already called extractAtc, which throws when the ATC is
		// missing.
		_icc_rsp.setApplicationTransactionCounter(_icc_req.getApplicationTransactionCounter());
	}

	/**
	 * Standard method to return the {@link DesCakGroup} generated by 
	 * {@link CryptoManager}
	 */
	public DesCakGroup getCakGroup()
	{
		if ( ! isInitialized() )
		{
			throw new XEmvSchemeNotInitialized();
		}

		return cak;
	}

	/**
	 * Creates the Icc Issuer Authentication Data.
	 * 
	 * @param _arpc the ARPC to add to the raw data.
	 * @param _rsp_code the response code to add to the raw data.
	 * @throws XBelvidor
	 */
	protected abstract String createIssuerAuthenticationData(String _arpc, String _rsp_code )
		throws XBelvidor;

	/**
	 * 
	 * @return a binary representation of the pan (with pan sequence number if 
	 * necessary)
	 */
	public abstract byte [] formatPanPanSeqNum(String _pan, String _pan_seq_number);

	/**
	 * Standard method to return an IEmvCak generated by the crypto layer.
	 */
	public IEmvCak getCak() throws XEmvSchemeException
	{
		return cak.getIEmvCak();
	}

	/** 
	 * Validates that the EMV transaction data is valid using the 
	 * cryptogram included in ICC data. If the transactions data
	 * was valid, the method will return the Authorisation Response
	 * Cryptogram that should be sent back to the ICC terminal in the 
	 * response.
	 * 
	 * @param _tran		the Tran object containing the EMV data.
	 * @param _icc_req	the IccRequest containing the EMV data.
	 * @return the ARPC as a hex string.
	 * @throws XEmvSchemeException if validation fails.
	 */
	protected String validateEmvDataAndCalculateArpc( ATranProxy _tran, IccRequest _icc_req, IccResponse _icc_rsp ) 
			throws XBelvidor, SQLException
	{
		// Subclass validation runs first, so its failures are reported ahead of any missing ICC
		// field.
		validateEmvData(_tran, _icc_req, _icc_rsp);
		
		byte [] cryptogram = null;
		byte [] pan_pan_seq_num = null;
		byte [] atc = null;
		byte [] un = null;
		byte [] tran_data = null;
		byte [] arpc = null;

		String rsp_code = null;

		byte [] tvr;
		
		//  Extract the data from the Icc and Tran
		
		try
		{
			// Extraction order decides which missing field is reported first: cryptogram, then
			// ATC, then UN.
			cryptogram = extractCryptogram(_icc_req);
			atc = extractAtc(_icc_req);
			un = extractUn(_icc_req);

			String pan = extractPan(_tran);
			String pan_seq_num = extractPanSeqNum(_tran);
			
			pan_pan_seq_num = formatPanPanSeqNum(pan, pan_seq_num);
			
			tran_data = formatEmvTranData(_icc_req, _tran);

			//  Validate the data and generate and ARPC response
			try
			{
				// The cryptogram is validated with the default ARC string, not the final response
				// code. "00".getBytes() gives the two bytes 0x30 0x30.
				rsp_code = getDefaultArcString();

				// The IAD is passed to getDerivationKeyIndex; the default implementation ignores
				// it and returns DEFAULT_DERIVATION_KEY_INDEX.
				arpc = cak.validateCryptogram(
					getDerivationKeyIndex( _icc_req.getIssuerApplicationData()),
					cryptogram, 
					Integer.toString(getHsmEmvMode()),
					pan_pan_seq_num,
					atc, 
					un, 
					tran_data,
					rsp_code.getBytes());
			}
			catch ( XCryptogramInvalid e )
			{
				// The hook runs before the rethrow so that it can mark the ARC as Q2, which
				// updateIccRequest and authorizeEmvTran rely on to tell a cryptogram failure
				// apart.
				handleCryptogramValidationFailure(_tran, _icc_req, _icc_rsp, e);

				throw e;
			}
		}
		catch ( XFieldUnableToConstruct e )
		{
			// An XFieldUnableToConstruct from extraction, formatting or validation becomes
			// XSoftwareFailure.
			throw new XSoftwareFailure(e);
		}

		try 
		{
			// The TVR is read only after the cryptogram validates, so a bad cryptogram is reported
			// before a missing TVR. Invalid hex is reported as missing data.
			tvr = convertHexStringToBin(_icc_req.getTerminalVerificationResult());
		} 
		catch ( Exception e )
		{
			throw new XEmvSchemeDataMissing(getName(), "ICC data: Terminal Verification Results.");
		}
		
		// Null means the TVR was absent. It must decode to exactly 5 bytes, for example 10 hex
		// characters.
		if ( tvr == null || tvr.length != TVR_LENGTH )
		{
			throw new XEmvSchemeDataMissing(getName(), "ICC data: Terminal Verification Results.");
		}

		// A mask decline discards the ARPC already computed.
		validateTvr(tvr);
		
		/* return the arpc */
		return Convert.getString(Convert.fromBinDataToHexData(arpc));
	}
	
	/** 
	 * This method is called when a cryptogram validation is not successful
	 * It can perform any logging or
	 * action required.  After it is called, the exception (_san) is thrown on. 
	 */
	protected void handleCryptogramValidationFailure(ATranProxy _tran, IccRequest _icc_req, IccResponse _icc_rsp, XCryptogramInvalid _san)
	{
		// A subclass that overrides this without calling super leaves the ARC unchanged.
		_icc_req.setAuthorizationResponseCode(Arc._Q2_ARQC_INVALID);
	}
	
	/**
	 * Returns Terminal Verification Results read from the
	 * {@link IccRequest}.
	 * 
	 * @throws XEmvSchemeDataMissing if the TVR is missing
	 *             or of an incorrect length.
	 */
	public String getTVRResults( IccRequest _icc_req ) throws XBelvidor
	{
		String results = _icc_req.getTerminalVerificationResult();
		if (results == null)
			throw new XEmvSchemeDataMissing(getName(), "ICC data: Terminal Verification Results.");
		
		// The character count is halved with integer division before comparing with 5 bytes; 10
		// characters gives 5.
		if ((results.length() / 2) != TVR_LENGTH)
			throw new XEmvSchemeDataMissing(getName(), "ICC data: Terminal Verification Results.");
		
		return results;
	}
	
	/**
	 * Extracts the Application Transaction Counter from the
	 * {@link IccRequest}.
	 * 
	 * @return the Application Transaction Counter for validation.
	 */
	public byte [] extractAtc(IccRequest _icc_req)
		throws XBelvidor
	{
		String tmp = _icc_req.getApplicationTransactionCounter();
		if ( tmp == null )
			throw new XEmvSchemeDataMissing(getName(), "ICC Data: Application Transaction Counter");
		
		// No length is enforced on the ATC.
		return Convert.fromHexDataToBinData(Convert.getData(tmp));
	}
	
	/**
	 * Converts a hex String to a byte array.
	 */
	protected byte [] convertHexStringToBin(String _hex) 
	{
		// Null in gives null out, and callers treat that as missing data.
		if ( _hex == null )
		{
			return null;
		}

		return Convert.fromHexDataToBinData(Convert.getData(_hex));
	}

	/**
	 * Returns the Arc string to use when decrypting the cryptogram.
	 * By default the EMV scheme will use 00 to decrypt the cryptogram.  
	 * Some implementations require that something else is used to decrypt
	 * the cryptogram (i.e. the response code sent back to the terminal).
	 * Therefore it is important that this method is implemented if these 
	 * schemes are used.
	 * 
	 * @return the ARC string 
	 */
	protected String getDefaultArcString()
	{
		// This is used only when validating the cryptogram. generateArpc uses the actual response
		// code instead.
		return "00";
	}
	
	/**
	 * Extracts the authorization response code from the {@link IccRequest}
	 * @param _icc_req the IccRequest from the terminal
	 * @return the arc
	 * @throws XBelvidor
	 */
	protected String extractArc(IccRequest _icc_req) throws XBelvidor
	{
		String tmp = _icc_req.getAuthorizationResponseCode();
		if ( tmp == null )
		{
			throw new XEmvSchemeDataMissing(getName(), "IccData: Authorization Response Code");
		}

		return tmp;
	}
	
	/**
	 * Validates that a parameter is not null.
	 * 
	 * @parma _method_name	the name of the method that called this
	 * @parma _parameter_name	the name of the parameter that is being checked
	 * @throws XInputParameterError thrown if the parameter is null
	 */
	private void validateParameterNotNull(Object _parameter, String _method_name, String _parameter_name) throws XInputParameterError
	{
		if ( _parameter == null )
		{
			throw new XInputParameterError(_method_name, _parameter_name, "null");
		}
	}

	/**
	 * Concats two byte arrays
	 * @param _array1 an array
	 * @param _array2 another array
	 * @return the concattenation of our two byte arrays
	 */
	protected byte[] concatByteArray( byte[] _array1, byte[] _array2)
	{
		// When one array is null, the other array itself is returned rather than a new one.
		if (_array1 == null && _array2 == null )
			return null;
		else if ( _array1 == null )
			return _array2;
		else if ( _array2 == null )
			return _array1;
		else
		{
			byte [] result;
		    result = new byte[ _array1.length + _array2.length];
		    System.arraycopy(_array1, 0, result, 0, _array1.length);
		    System.arraycopy(_array2, 0, result, _array1.length, _array2.length);
		    
		    return result;
		}
	}
		
	/**
	 * Sets the TVR Bitmask, that is used to mask that TVR with.
	 * 
	 * @param _mask	the mask (5 bytes long)
	 */
	public void setTVRMask(String _mask) throws XBelvidor
	{
		// A null mask resets to all zero bits, so the TVR never causes a decline.
		if ( _mask == null )
		{
			tvr_bitmask = new byte[TVR_LENGTH];
		}
		else
		{
			tvr_bitmask = convertHexStringToBin(_mask);
			
			// The mask must be 10 hex characters, which decode to 5 bytes.
			if ( tvr_bitmask.length != TVR_LENGTH )
			{
				throw new XCustomClassParametersException(
					"The TVR bitmask is not the correct length.");
			}
		}
	}
	
	/**
	 * EMV schemes are initialized with the user-defined settings to get them
	 * ready to process financial transactions. This method is called before
	 * this EMV scheme is used to process any transactions.
	 * 
	 * <DIV class=notes>
	 * <p>
	 * Use this method to assign the incoming scheme name, cak to scheme member
	 * variables.
	 * <p>
	 * If you over-ride this method, you must call super.init(...) in your fist
	 * line of code.
	 * </p>
	 * </DIV>
	 * 
	 * @param _name
	 *            as set up in the database or EMV configuration file, for the
	 *            specific EMV scheme.
	 * @param _cak_name
	 *            the CAK group name.
	 * @param _custom_parameters
	 *            {@link CustomClassParameters} containing the custom scheme
	 *            parameters as set up in the database or EMV configuration file
	 *            for the specific EMV scheme.
	 * @param _crypto_config
	 *            {@link CryptoCfg} to use when initializing the CAK group
	 * @throws XCustomClassParametersException
	 *             if an invalid name is used, or parameters cannot be
	 *             constructed.
	 * @see #init()
	 */
	public void init(String _name, String _cak_name, CustomClassParameters _custom_parameters, CryptoCfg _crypto_config )
		throws XBelvidor, SQLException 
	{
		validateParameterNotNull("init", "name", _name);
		validateParameterNotNull("init", "cak_name", _cak_name);
		
		DesCakGroup retrieved_cak = null;

		// Without a CryptoCfg, the CAK group is looked up through CryptoManager.
		if ( _crypto_config == null )
			retrieved_cak = CryptoManager.getCakGroup(_cak_name);
		else
			retrieved_cak = _crypto_config.getCakGroup(_cak_name);
				
		init(_name, retrieved_cak, _custom_parameters, _crypto_config);
	}

	/**
	 * EMV schemes are initialized with the user-defined settings to get them
	 * ready to process financial transactions. This method is called before
	 * this EMV scheme is used to process any transactions. It calls init()
	 * to finish initialization of the scheme. 
	 * 
	 * <DIV class=notes>
	 * <p>
	 * Use this method to assign the incoming scheme name and custom
	 * parameters to scheme member variables. 
	 * <p>
	 * If you over-ride this method, you must call super.init(...) in
	 * your fist line of code. 
	 * </p></DIV>
	 * 
	 * @param _name as set up in the database or EMV configuration file, for the specific EMV scheme.
	 * @param _custom_parameters {@link CustomClassParameters} containing the custom scheme parameters as set up in the database or EMV configuration file for the specific EMV scheme.
	 * @param _crypto_config {@link CryptoCfg} to use when initializing the CAK group
	 * @throws XCustomClassParametersException if the TVR bitmask parameter is not of the correct length.
	 *  
	 */
	protected void init(String _name, CustomClassParameters _custom_parameters, CryptoCfg _crypto_config )
		throws XBelvidor, SQLException 
	{
		this.name = _name;
		this.custom_parameters = _custom_parameters;
		
		// Set up the TVR bitmask
		
		if ( this.custom_parameters != null )
		{
			// If there is a TVR bitmask parameter, set that as the bitmask 
			// else a purely 0 byte is the mask by default (TVR unchanged)
			
			String tvr_bitmask_str = this.custom_parameters.getParameterValue(TVR_BITMASK_PARAMETER_NAME);
			// When the parameter is absent, the mask keeps its current value, which is all zeros
			// unless it was set before.
			if ( tvr_bitmask_str != null )
				setTVRMask(tvr_bitmask_str);
		}
		
		// Subclass initialization runs last, after name, cak and mask are in place.
		init();
	}
	
	/**
	 * EMV schemes are initialized with the user-defined settings to get them
	 * ready to process financial transactions. This method is called before
	 * this EMV scheme is used to process any transactions.
	 * 
	 * <DIV class=notes>
	 * <p>
	 * Use this method to assign the incoming scheme name and cak to scheme
	 * member variables.
	 * <p>
	 * If you over-ride this method, you must call super.init(...) in your fist
	 * line of code.
	 * </p>
	 * </DIV>
	 * 
	 * @param _name
	 *            as set up in the database or EMV configuration file, for the
	 *            specific EMV scheme.
	 * @param _cak_key The DesCakGroup to use for this EMV Scheme.
	 * @param _custom_parameters {@link CustomClassParameters} containing the custom scheme parameters as set up in the database or EMV configuration file for the specific EMV scheme.
	 * @param _crypto_config {@link CryptoCfg} to use when initializing the CAK group
	 * @throws XCustomClassParametersException
	 *             if an invalid name is used, or parameters cannot be
	 *             constructed.
	 */
	public void init(String _name, DesCakGroup _cak_key, CustomClassParameters _custom_parameters, CryptoCfg _crypto_config)
		throws XBelvidor, SQLException 
	{
		// cak is set before delegating, so isInitialized is already true inside setTVRMask and the
		// subclass init(). This lets getName() work there.
		this.cak = _cak_key;

		init(_name, _custom_parameters, _crypto_config);
	}

	/**
	 * A minimal set of settings and parameters are passed to this object. This
	 * method is called after init(...) to finish any scheme-specific
	 * initialization, and must be implemented in derived classes.
	 * 
	 * <DIV class="notes"> Your implementation should return without throwing an
	 * XEmvSchemeException if initialization was successful; othwerwise, the
	 * EMV scheme will not be initialized. 
	 * </DIV>
	 *  
	 */
	protected abstract void init() throws XBelvidor;
	
	/**
	 * Extracts the PAN number from the {@link ATranProxy}.
	 * 
	 * @return the PAN number for validation.
	 */
	public String extractPan(ATranProxy _tran)
		throws XBelvidor
	{
		String pan = _tran.getPan();
		
		if ( pan == null )
			throw new XEmvSchemeDataMissing(getName(), "2 or 35 - PAN or Track 2");
		
		return pan;
	}

	/**
	 * Extracts the Card Sequence Number from the {@link ATranProxy}.
	 * 
	 * @return the Card Sequence Number for validation.
	 */
	public String extractPanSeqNum(ATranProxy _tran)
		throws XBelvidor
	{
		// May return null. It is passed to formatPanPanSeqNum without a check.
		return _tran.getCardSeqNr();
	}

	/**
	 * Extracts the Application Cryptogram from the {@link IccRequest}.
	 * 
	 * @return The Application Cryptogram for validation.
	 */
	public byte [] extractCryptogram(IccRequest _icc_req)
		throws XBelvidor
	{
		String tmp = _icc_req.getCryptogram();
		
		// Any other length is reported as missing data rather than as malformed. 16 hex characters
		// decode to 8 bytes.
		if ( tmp == null || tmp.length() != 16 ) // Should be 64 bits
			throw new XEmvSchemeDataMissing(getName(), "ICC Data: Cryptogram");

		return Convert.fromHexDataToBinData(Convert.getData(tmp));
	}

	/**
	 * 
	 * Calculates the ARPC.
	 * 
	 * @param <code>_icc_req</code> the IccRequest containing the EMV data.
	 * @param <code>_rsp_code</code> the response code, 2 characters long.
	 * @throws XInputParameterError if the response code is not 2 characters long.
	 */
	protected byte [] generateArpc(IccRequest _icc_req, 
								   IccResponse _icc_rsp,
								   String _pan, 
								   String _pan_seq_num, 
								   String _rsp_code ) 
		throws XBelvidor, SQLException
	{	
		byte [] cryptogram = null;
		byte [] pan_pan_seq_num = null;
		byte [] atc = null;
		byte [] un = null;

		// This is repeated here because subclasses can call this method directly.
		if ( _rsp_code == null || _rsp_code.length() != 2 )
		{
			throw new XInputParameterError("generateArpc", "rsp_code", _rsp_code);
		}
		
			//  Extract the data from the Icc and Tran
		
		cryptogram = extractCryptogram(_icc_req);
		atc = extractAtc(_icc_req);
		un = extractUn(_icc_req);

		pan_pan_seq_num = formatPanPanSeqNum(_pan, _pan_seq_num);

		// Unlike validateCryptogram, the ARPC here is built from the real response code, so "05"
		// is sent as the bytes 0x30 0x35.
		return cak.generateArpc(
			getDerivationKeyIndex( _icc_req.getIssuerApplicationData() ),
			cryptogram,							// Application Cryptogram.
			Integer.toString(getHsmEmvMode()),	// HSM EMV mode.
			pan_pan_seq_num,					// Card Pan and Card Pan Sequence Number.
			atc,								// Application Transaction Counter.
			un,									// Unpredictable Number.
			_rsp_code.getBytes());				// Authorization Response Code
			
	}
	
}
