/*
 * Defines named int event codes for this interchange, on top of the codes inherited from
 * EventIdCore. Each one is a public static final int, so the compiler copies its value into every
 * class that refers to it. A changed number reaches a caller only after that caller is rebuilt.
 */
package belvidor.visabase12;

import belvidor.core.util.EventIdCore;

/**
 * Extending EventIdCore lets callers reach the inherited codes and these ones through the single
 * name EventId. The class declares constants only, no methods or state.
 */
public class EventId extends EventIdCore
{
    /**
     * Each event is told apart by its number alone. A new constant needs a value that no other
     * constant here uses, or two events would become indistinguishable wherever codes are
     * compared.
     */
    public static final int SIGNED_ON = 1073751824;
    public static final int SIGNED_OFF = 1073751825;
    public static final int RECOVERY_ON = 1073751826;
    public static final int RECOVERY_OFF = 1073751827;
    public static final int PARAM_ERROR = -1073731820;
    public static final int REJECT_MESSAGE = -1073731819;
    public static final int UNSUPPORTED_NMI = -2147473642;
    public static final int SWITCH_KEY_LOOKUP_FAILED = -2147473641;
    public static final int STARTED_WITH_PARAMS = 1073751832;
    public static final int REJECT_TRACK1 = -2147473639;
    public static final int ADMIN_MSG = -2147473638;
    public static final int INVALID_PIN_MSG_FROM_TRANSACTION_MANAGER = -2147473637;
    public static final int MAX_TRAN_TIMEOUTS = -1073731812;
    public static final int NO_FILE_HEADER = -1073731811;
    /**
     * INVALID_PAN, INVALID_PAN_LENGTH and INVALID_PAN_LEN are three separate constants with three
     * different values. Code that tests for one of them will not match events raised with another.
     */
    public static final int INVALID_PAN = -1073731810;
    public static final int INCOMPLETE_TRANSACTION = -1073731809;
    public static final int NO_FILE_TRAILER = -1073731808;
    /**
     * UNEXPECTED_RECORD_TYPE and UNSUPPORTED_RECORD_TYPE further down are distinct codes, so
     * handlers must name the exact one they expect.
     */
    public static final int UNEXPECTED_RECORD_TYPE = -2147473631;
    public static final int UNEXPECTED_FILE_TERMINATION = -1073731806;
    public static final int RETURNED_MESSAGE = -2147473629;
    public static final int GENERATED_REVERSAL_FAILED = -1073731804;
    public static final int VISA_EPAY_NOT_SUPPORTED = -2147473627;
    public static final int COULD_NOT_SYNCHRONIZE_TIMED_DB_HASHTABLE = -2147473626;
    public static final int CPS_SUCCESSFUL_REFRESH = 1073751847;
    public static final int CPS_FILE_EMPTY = -2147473624;
    public static final int CPS_FORMAT_ERROR = -1073731799;
    public static final int CPS_DUPLICATE_KEY = -1073731798;
    public static final int FILE_DOES_NOT_EXIST = -1073731797;
    public static final int DIRECTORY_DOES_NOT_EXIST = -1073731796;
    public static final int NO_SUCH_CARD_PRODUCT = -1073731795;
    public static final int DATABASE_ERROR = -1073731794;
    /**
     * FILE_READ_ERROR and INCOMING_FILE_READ_ERROR at the end are different values and must not be
     * treated as aliases.
     */
    public static final int FILE_READ_ERROR = -1073731793;
    public static final int ILLEGAL_FILE_FORMAT_HEADER = -1073731792;
    public static final int INCORRECT_NUMBER_OF_PARAMETERS = -1073731791;
    public static final int USER_PARAMETER_FORMAT_ERROR = -1073731790;
    /**
     * BIN_LOAD_COMPLETED is declared before BIN_LOAD_STARTED and has the smaller value (…859
     * against …861). The numeric order of these codes therefore does not follow the order of the
     * events they name.
     */
    public static final int BIN_LOAD_COMPLETED = 1073751859;
    public static final int VISA_CARD_PRODUCT_EXPECTED = -1073731788;
    public static final int BIN_LOAD_STARTED = 1073751861;
    public static final int INVALID_BIN = -1073731786;
    public static final int ZERO_LENGTH_FILE = -1073731785;
    public static final int INVALID_PAN_LENGTH = -1073731784;
    public static final int PARAM_AFTER_S_EXPECTED = -2147473607;
    public static final int BIN_LOAD_FAILED = -1073731782;
    public static final int INVALID_BIN_LIST_SUPPLIER = -1073731781;
    public static final int SWITCH_KEY_STORE_FAILED = -2147473604;
    public static final int CARD_MANAGEMENT_HOLD_RESPONSE_CODE_ERROR = -1073731779;
    public static final int CARD_MANAGEMENT_HOLD_RESPONSE_CODE_MISSING = -1073731778;
    public static final int ERROR_READING_T_C_R_FROM_INCOMING_FILE = -1073731777;
    public static final int INVALID_STRUCTURED_DATA = -2147473600;
    public static final int INVALID_KEY_CONTENT = -2147473599;
    public static final int USING_CUSTOM_TRACK1CONVERTER = 1073751874;
    public static final int INCOMING_FILE_PROCESSING_COMPLETED = 1073751875;
    public static final int INCOMING_FILE_LINE_NUMBERS_PROCESSED = 1073751876;
    public static final int UNSUPPORTED_RECORD_TYPE = 1073751877;
    public static final int UNABLE_TO_UNPACK_BER_TLV_FIELD = -1073731770;
    public static final int UNABLE_TO_EXTRACT_BER_TLV_FIELD = -1073731769;
    public static final int UNABLE_TO_PACK_BER_TLV_FIELD = -1073731768;
    public static final int UNABLE_TO_SEND_BER_TLV_FIELD_TO_VISA_SOURCE = -1073731767;
    public static final int UNABLE_TO_SEND_BER_TLV_FIELD_TO_VISA_SINK = -1073731766;
    public static final int UNABLE_TO_SEND_BER_TLV_FIELD_TO_TRAN_MGR = -1073731765;
    public static final int UNABLE_TO_UNPACK_MESSAGE_HEADER = -1073731764;
    public static final int MANDATORY_FIELD_NOT_PRESENT = -1073731763;
    public static final int UNABLE_TO_UNPACK_MESSAGE = -1073731762;
    public static final int UNABLE_TO_UNPACK_SUB_FIELD = -1073731761;
    public static final int BASE2_FILE_FAILED_VALIDATION = -1073731760;
    public static final int BASE2_FILE_HEADER_MISSING = -2147473583;
    public static final int BASE2_FILE_ID_MISSING = -2147473582;
    public static final int BASE2_DUPLICATE_FILE = -2147473581;
    public static final int BASE2_INVALID_IAD = -2147473580;
    public static final int BASE2_INVALID_ISSUER_SCRIPT_RESULTS = -2147473579;
    public static final int BASE2_RECORD_FORMAT_ERROR = -2147473578;
    public static final int NETWORK_MANAGEMENT_RSP_INDICATES_UNSUCCESSFUL = 1073751895;
    public static final int INCOMING_FILE_RENAMED_SUCCESS = 1073751896;
    public static final int INCOMING_FILE_RENAMED_FAILED = -2147473575;
    public static final int INVALID_PAN_LEN = -2147473574;
    /**
     * The last constant is declared here with nothing after it; a new code goes after this line
     * with an unused value.
     */
    public static final int INCOMING_FILE_READ_ERROR = -1073731749;
}
