package belvidor.amexcas;

import belvidor.core.util.EventIdCore;

/** Event ID's for events sourced by this interchange.
*/
public class EventId
extends EventIdCore
{

	// use a range of id's
	public static final int INTERCHANGE_STARTED = 1073751824;

	/** error occurred on startup while loading username & password from
	*   the interchange user parameters table. */
	public static final int NO_USER_PARAMS_AT_STARTUP = -1073731823;

	/** error occurred on startup while loading header expiry time from
	*   the interchange user parameters table. */
	public static final int INVALID_EXPIRY_TIME_AT_STARTUP = -1073731822;

	/** Unable to initialise template CABECERA500.WRP on batch header */
	public static final int UNABLE_TO_INITIALIZE_TEMPLATE = -1073731821;
	/** error occurred while loading user parameters from the interchange table */
	public static final int NO_USER_PARAMS = -1073731820;
	/** invalid expiry time in message */
	public static final int INVALID_EXPIRY_TIME = -1073731819;

	/** Message from remote side not supported */
	public static final int UNSUPPORTED_MSG_FROM_REMOTE = -1073731818;
	/** Message to remote side not supported */
	public static final int UNSUPPORTED_MSG_TO_REMOTE = -1073731817;
	/** Unsupported transaction type */
	public static final int UNSUPPORTED_TRAN_TYPE = -1073731816;
	/** Unable to retrieve data */
	public static final int UNABLE_TO_RETRIEVE_DATA = -1073731815;
	/** Partial reversal not supported */
	public static final int PARTIAL_REVERSAL_RECEIVED = -1073731814;

	/** Echo test from remote side unsuccessful */
	public static final int ECHO_TEST_FROM_REMOTE_UNSUCCESSFUL = -2147473637;

	/** Unknown timer expiry notification received from core */
	public static final int UNKNOWN_TIMER = -2147473636;
	/** Incorrect number of user parameters */
	public static final int INCORRECT_NUMBER_OF_USER_PARAMETERS = -1073731811;

	/** prepaid support parameter must be 0 or 1 */
	public static final int INVALID_PREPAID_SUPPORT = -1073731810;
	
	/** Format error in message from tran manager */
	public static final int FORMAT_ERROR_MSG_FROM_TRANMGR = -1073731809;

	/**
	 * Shares the -2147473xxx range with the echo-test and timer events above.
	 */
	public static final int TLV_EXTRACT_ERROR = -2147473632;

	/** [invalid ICC support parameter] */
	public static final int INVALID_I_C_C_E_M_V_SUPPORT = -1073731807;
	/** [invalid Sign-On/Sign-Off support parameter] */
	public static final int INVALID_SIGN_O_N_SIGN_O_F_F_SUPPORT = -1073731806;

	/**
	 * Informational ids are positive and continue upward from INTERCHANGE_STARTED; failure ids are
	 * negative. Every value must stay unique within this class.
	 */
	public static final int MESSAGE_REASON_CODES_LOADED = 1073751843;
	public static final int MESSAGE_REASON_CODES_DEFAULTS_LOADED = 1073751844;

	public static final int COUNTRY_CODES_LOADED = 1073751845;
	/**
	 * Failure counterpart of COUNTRY_CODES_LOADED, kept in the negative range with the other
	 * failure events.
	 */
	public static final int COUNTRY_CODES_LOAD_FAILED = -2147473626;
	
	/** invalid Country Code [%s] - ISO 3166-1-numeric code required */
	public static final int INVALID_COUNTRY_CODE = -2147473625;

	/** invalid function code in acquiring ACQ */
	public static final int INVALID_FUNCTION_CODE = -1073731800;
	
	/** [unable to load acquirer country code %s from Address Service] */
	public static final int ACQUIRER_COUNTRY_CODE_UNKNOWN = -2147473623;
	/** loaded acquirer country code: %s */
	public static final int ACQUIRER_COUNTRY_CODE = 1073751850;
	
	/** "Multi-country acquiring is enabled." */
	public static final int MULTI_COUNTRY_ACQUIRING_ENABLED = 1073751851;
}
