/*
 * Turns a numeric Racal HSM status code into readable text for error reports. Most codes map to
 * one fixed message. Codes 1, 10 and 11 also depend on the two-letter command code, because the
 * same number names a different key or check for each command.
 */
package belvidor.core.crypto;

/**
  * This is a class containing the status codes for Racal HSM transactions.
  */
public final class RacalCryptoStatus extends CryptoStatus {

	public static final int VERIFICATION_FAILURE = 1;
	public static final int INVALID_MSG_BLOCK_NUMBER = 5;
	public static final int PARITY_ERROR1 = 10;
	public static final int PARITY_ERROR2 = 11;
	public static final int NO_KEYS_IN_USER_STORAGE = 12;
	public static final int LMK_ERROR = 13;
	public static final int ENCRYPTED_PIN_ERROR = 14;
	public static final int INPUT_DATA_ERROR = 15;
	public static final int NOT_IN_AUTHORIZED_STATE = 17;
	public static final int PIN_BLOCK_ERROR = 20;
	public static final int INVALID_USER_STORAGE_INDEX = 21;
	public static final int INVALID_ACCOUNT_NUMBER = 22;
	public static final int INVALID_PIN_BLOCK_FORMAT_CODE = 23;
	public static final int PIN_LENGTH_ERROR = 24;
	public static final int	DECIMALIZATION_TABLE_ERROR = 25;				
	public static final int DATA_LENGTH_ERROR = 80;


	/**
	 * command_code must not be null when status_code is 1, 10 or 11, because equals is called on
	 * it. For other codes it is never read. In each if-chain the first matching command wins.
	 */
	public static String getDescription(String command_code, int status_code, String detail_code) {
		switch(status_code) {
			// Success has no named constant, so it is matched by its literal value.
			case 0:
				return "The crypto function completed successfully.";
			// For example, status 1 with "CY" gives "CVV failed verification.", while a command
			// such as "ZZ" falls through to the generic "Verification failure.".
			case VERIFICATION_FAILURE:
				if (command_code.equals("FA")) {
					return "ZPK parity error; advice only.";
				}
				else if (command_code.equals("CY")) {
					return "CVV failed verification.";
				}
				else if (command_code.equals ("RI")
						|| command_code.equals ("RK")
						|| command_code.equals ("RU")
						|| command_code.equals ("RM")
						|| command_code.equals ("RS")) {
					return "MAC verification failure.";
				}
				else {
					return "Verification failure.";
				}
			case INVALID_MSG_BLOCK_NUMBER:
				return "Invalid message block number.";
			// "CY" also appears here, so status 10 with "CY" reports a CVK parity error instead of
			// a CVV failure. Any command not listed gets "ZMK parity error.".
			case PARITY_ERROR1:
				if (command_code.equals("HC")) {
					return "TMK, TPK or PVK parity error.";
				}
				else if (command_code.equals("EE")
						|| command_code.equals("DE")
						|| command_code.equals("DG")) {
					return "PVK parity error.";
				}
				else if (command_code.equals("DA")
						|| command_code.equals("DC")
						|| command_code.equals("JC")) {
					return "TPK parity error.";
				}
				else if (command_code.equals("EA")
						|| command_code.equals("EC")
						|| command_code.equals("JE")
						|| command_code.equals("RW")) {
					return "ZPK parity error.";
				}
				else if (command_code.equals("CC")) {
					return "Source ZPK parity error.";
				}
				else if (command_code.equals("CA")) {
					return "Source TPK parity error.";
				}
				else if (command_code.equals("MQ")) {
					return "ZAK parity error.";
				}
				else if (command_code.equals("CW")
						|| command_code.equals("CY")) {
					return "CVK A or CVK B parity error.";
				}
				else if (command_code.equals ("RI")
						|| command_code.equals ("RK")
						|| command_code.equals ("RU")
						|| command_code.equals ("RM")
						|| command_code.equals ("RO")
						|| command_code.equals ("RQ")
						|| command_code.equals ("RS")) {
					return "Key register parity error.";
				}
				else if (command_code.equals ("BY")) {
					return "KEK PIN or KEK Data parity error.";
				}
				else if (command_code.equals ("SC")) {
					return "ZK PIN parity error.";
				}
				else if (command_code.equals ("SE")) {
					return "ZK Data parity error.";
				}
				else if (command_code.equals ("DY")) {
					return "*BDK parity error.";
				}
				else if (command_code.equals ("DW")) {
					return "*ZMK parity error.";
				}
				else {
					return "ZMK parity error.";
				}
			// Several commands mean something different here than under status 10. For example,
			// "DA" gives "TPK parity error." for 10 but "PVK parity error." for 11. "DY" and "DW"
			// swap their BDK and ZMK messages between the two codes. Commands not listed get "ZPK
			// parity error.".
			case PARITY_ERROR2:
				if (command_code.equals ("FC") || command_code.equals ("FE")) {
					return "TMK, TPK or PVK parity error.";
				}
				else if (command_code.equals ("DA")
						|| command_code.equals ("EA")
						|| command_code.equals ("DC")
						|| command_code.equals ("EC")) {
					return "PVK parity error.";
				}
				else if (command_code.equals ("CC")
						|| command_code.equals ("CA")) {
					return "Destination ZPK parity error.";
				}
				else if (command_code.equals ("AU")) {
					return "CVK A or CVK B parity error.";
				}
				else if (command_code.equals ("BY")) {
					return "ZK PIN or ZK Data parity error.";
				}
				else if (command_code.equals ("DY")) {
					return "*ZMK parity error.";
				}
				else if (command_code.equals ("DW")) {
					return "*BDK parity error.";
				}
				else {
					return "ZPK parity error.";
				}
			case NO_KEYS_IN_USER_STORAGE:
				return "No keys loaded in user storage.";
			case LMK_ERROR:
				return "LMK error; report to supervisor.";
			case ENCRYPTED_PIN_ERROR:
				return "Error in encrypted PIN.";
			case INPUT_DATA_ERROR:
				return "Error in input data.";
			case NOT_IN_AUTHORIZED_STATE:
				return "The Racal HSM is not in the Authorized state.";
			case PIN_BLOCK_ERROR:
				return "PIN block error.";
			case INVALID_USER_STORAGE_INDEX:
				return "Invalid user storage index.";
			case INVALID_ACCOUNT_NUMBER:
				return "Invalid account number.";
			case INVALID_PIN_BLOCK_FORMAT_CODE:
				return "Invalid pin block format code.";
			case PIN_LENGTH_ERROR:
				return "PIN length error.";
			case	DECIMALIZATION_TABLE_ERROR:
				return "Decimalization table error.";
			case DATA_LENGTH_ERROR:
				return "Data length error.";
            // 98 and 99 have no named constant. Every code not handled here, such as 2 or 16, gets
            // "Unknown result code.".
            case 98:
                return "The request is not supported.";
			case 99: 
				return "A detectable internal software or hardware error occurred.";
			default:
				return "Unknown result code.";
		}		

	}
}
