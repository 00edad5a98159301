/*
 * Defines a flat table of int event identifiers, each of which packs a severity and a sequence
 * number into one 32-bit value. The top two bits carry the severity named in the trailing comment:
 * 11 for ERROR, 10 for WARNING and 01 for INFORMATION. That is why ERROR literals are written
 * -0x3FFF… (or -0x40000000), WARNING literals -0x7FFF… and INFORMATION literals 0x4000…. The lower
 * 30 bits hold a sequence number that advances along the listing whatever the severity, in blocks
 * that start at round decimal bases such as 100, 200, 1000 and 5000. There are no methods and no
 * mutable state: callers read the fields directly, so the only structure to keep is the severity
 * bits, the numbering and the gaps between blocks.
 */
package belvidor.core.util;

/**
 * Holds only public static final int fields set from constant expressions, so each is a
 * compile-time constant. The Java compiler copies the value into every class that references it,
 * so a changed number here reaches those classes only once they are recompiled. The same property
 * lets the fields be used as switch case labels, where two of them with equal values in one switch
 * would be rejected as duplicate labels. New ids should therefore take a number not already used
 * in their block.
 */
public class EventIdCore {
    /**
     * Sequence number 0 with ERROR bits: -0x40000000 is 0xC0000000 as a 32-bit int, the smallest
     * ERROR value. Any ERROR id with number n can be written as -(0x40000000 - n), so n = 1 gives
     * the -0x3FFFFFFF on the next field and n = 7 gives -0x3FFFFFF9.
     */
    public static final int SOFTWARE_FAILURE = -0x40000000; //ERROR
    public static final int SOFTWARE_FAILURE_DESCRIPTION = -0x3FFFFFFF; //ERROR
    public static final int SOFTWARE_FAILURE_EXCEPTION = -0x3FFFFFFE; //ERROR
    public static final int SOFTWARE_FAILURE_SQL_EXCEPTION = -0x3FFFFFFD; //ERROR
    public static final int SOFTWARE_FAILURE_INPUT_PARAMETER_ERROR = -0x3FFFFFFC; //ERROR
    public static final int SOFTWARE_FAILURE_METHOD_NOT_APPLICABLE = -0x3FFFFFFB; //ERROR
    public static final int SOFTWARE_FAILURE_MEMORY_ALLOCATION = -0x3FFFFFFA; //ERROR
    /**
     * -0x3FFFFFF9 is 0xC0000007, number 7. Masking any id with 0x3FFFFFFF recovers its number, and
     * an unsigned shift right by 30 recovers the severity bits: 3 here for ERROR, 2 for a WARNING,
     * 1 for an INFORMATION id.
     */
    public static final int JDBC_FAILED_TO_CONNECT = -0x3FFFFFF9; //ERROR
    /**
     * WARNING values are 0x80000000 plus the number: -0x7FFFFFF8 is 0x80000008, number 8, so the
     * sequence runs straight on from 7 above even though the severity changes. Moving this id to
     * ERROR while keeping number 8 would mean writing -0x3FFFFFF8, that is 0xC0000008; changing
     * only the comment would leave the encoded severity as it was.
     */
    public static final int INVALID_SYSTEM_PROPERTY_VALUE = -0x7FFFFFF8; //WARNING
    public static final int INCOMPATIBLE_APPLICATION_VERSION = -0x3FFFFFF7; //ERROR
    /**
     * Number 10 (0x8000000A) is a WARNING, while the similarly named id with number 15 a few
     * fields below is an ERROR. The names differ only by a suffix, so it is the encoded top bits,
     * not the name, that tell them apart.
     */
    public static final int DLL_UNABLE_TO_LOAD = -0x7FFFFFF6; //WARNING
    public static final int INVALID_INPUT = -0x7FFFFFF5; //WARNING
    public static final int INVALID_PARAMETER = -0x3FFFFFF4; //ERROR
    public static final int PERFMON_FAILED_TO_LOAD_DLL = -0x7FFFFFF3; //WARNING
    public static final int INVALID_PARAMETER_TYPE = -0x3FFFFFF2; //ERROR
    public static final int DLL_UNABLE_TO_LOAD_FATAL = -0x3FFFFFF1; //ERROR
    public static final int DEBUG_FUNCTIONALITY_ENABLED = -0x7FFFFFF0; //WARNING
    public static final int ABSTRACT_CLASS_DEFAULT_METHOD_IMPLEMENTATION_CALLED = -0x3FFFFFEF; //ERROR
    public static final int INCONSISTENT_TRANSACTION_LINKAGE = -0x7FFFFFEE; //WARNING
    public static final int MISSING_LINKED_TRANSACTION = -0x7FFFFFED; //WARNING
    /**
     * INFORMATION values are positive, 0x40000000 plus the number, here 20 (0x14). A plain sign
     * test therefore separates them: INFORMATION ids are greater than zero, while WARNING and
     * ERROR ids are below zero because their top bit is set.
     */
    public static final int TRACE_ON_COMMAND_RECEIVED = 0x40000014; //INFORMATION
    public static final int TRACE_OFF_COMMAND_RECEIVED = 0x40000015; //INFORMATION
    public static final int TRACE_CLEAR_COMMAND_RECEIVED = 0x40000016; //INFORMATION
    public static final int LEGACY_SUPPORT_EVENT = 0x40000017; //INFORMATION
    public static final int LEGACY_TRACE_EVENT = 0x40000018; //INFORMATION
    /**
     * -0x3FFFFFE7 is 0xC0000019, number 25. It follows the INFORMATION ids 20 to 24 directly,
     * showing again that the number keeps counting when the severity switches.
     */
    public static final int APPLICATION_DOWN = -0x3FFFFFE7; //ERROR
    public static final int APP_COMMAND_RECEIVED = 0x4000001A; //INFORMATION
    public static final int APP_INITIALIZATION_COMPLETE = 0x4000001B; //INFORMATION
    /**
     * -0x7FFFFFE4 is 0x8000001C, number 28, a WARNING placed next to the INFORMATION id 26 for the
     * same kind of command.
     */
    public static final int APP_COMMAND_INVALID = -0x7FFFFFE4; //WARNING
    public static final int SOFTWARE_FAILURE_INITIALIZER_EXCEPTION = -0x3FFFFFE3; //ERROR
    public static final int UNHANDLED_EXCEPTION_RAISED = -0x3FFFFFE2; //ERROR
    /**
     * The high and low threshold pair take consecutive numbers 31 and 32 with different
     * severities: 0x8000001F, a WARNING, and 0x40000020 on the next field, an INFORMATION.
     */
    public static final int APP_HIGH_QUEUE_THRESHOLD_CROSSED = -0x7FFFFFE1; //WARNING
    public static final int APP_LOW_QUEUE_THRESHOLD_CROSSED = 0x40000020; //INFORMATION
    public static final int EVENT_DESENSITIZATION_DISABLED = -0x7FFFFFDF; //WARNING
    public static final int EVENT_INSECURE_COMMANDS_ALLOWED = -0x7FFFFFDE; //WARNING
    /**
     * Number 35 (0x23) ends the first block; the next field jumps to 100, so 36 to 99 are not
     * assigned in this class and are the room a new general id here can take without reaching the
     * block below.
     */
    public static final int TRACE_NEW_COMMAND_RECEIVED = 0x40000023; //INFORMATION
    /**
     * The CRYPTO_ block starts at number 100: 0x40000000 - 0x3FFFFF9C is 0x64, so this value is
     * 0xC0000064.
     */
    public static final int CRYPTO_DEA1_KEY_UNKNOWN = -0x3FFFFF9C; //ERROR
    public static final int CRYPTO_DEA1_KEY_ALREADY_EXISTS = -0x3FFFFF9B; //ERROR
    public static final int CRYPTO_DEA1_KEY_LENGTH_ERROR = -0x3FFFFF9A; //ERROR
    public static final int CRYPTO_DEA1_KEY_INVALID_TYPE = -0x3FFFFF99; //ERROR
    public static final int CRYPTO_DEA1_KEY_INVALID_PINBLOCK_FORMAT = -0x3FFFFF98; //ERROR
    public static final int CRYPTO_DEA1_KEY_EMPTY = -0x3FFFFF97; //ERROR
    public static final int CRYPTO_DEA2_KEY_UNKNOWN = -0x3FFFFF96; //ERROR
    public static final int CRYPTO_DEA2_KEY_ALREADY_EXISTS = -0x3FFFFF95; //ERROR
    public static final int CRYPTO_DEA2_KEY_EMPTY = -0x3FFFFF94; //ERROR
    public static final int CRYPTO_KEYSPACE_UNKNOWN = -0x3FFFFF93; //ERROR
    public static final int CRYPTO_KEYSPACE_ALREADY_EXISTS = -0x3FFFFF92; //ERROR
    public static final int CRYPTO_KEYSPACE_NO_FREE_ID_AVAILABLE = -0x3FFFFF91; //ERROR
    /**
     * -0x3FFFFF90 is 0xC0000070, number 112, an ERROR; the next field, number 113, is a WARNING
     * (0x80000071), so the block mixes severities while the numbers stay consecutive.
     */
    public static final int CRYPTO_KEYSPACE_ERROR = -0x3FFFFF90; //ERROR
    public static final int CRYPTO_COMMS_FAILURE = -0x7FFFFF8F; //WARNING
    public static final int CRYPTO_MODULE_FAILURE = -0x7FFFFF8E; //WARNING
    public static final int CRYPTO_ATALLA_SANITY_CHECK_FAILURE = -0x7FFFFF8D; //WARNING
    public static final int CRYPTO_CONFIG_ERROR = -0x3FFFFF8C; //ERROR
    public static final int CRYPTO_KEY_ALREADY_EXISTS = -0x3FFFFF8B; //ERROR
    public static final int CRYPTO_KEY_TYPE_ERROR = -0x3FFFFF8A; //ERROR
    public static final int CRYPTO_KEY_UNKNOWN = -0x3FFFFF89; //ERROR
    public static final int CRYPTO_KEY_EMPTY = -0x3FFFFF88; //ERROR
    public static final int CRYPTO_KEY_LENGTH_ERROR = -0x3FFFFF87; //ERROR
    /**
     * -0x7FFFFF86 is 0x8000007A, number 122, one of the few WARNING ids between ERROR neighbours
     * 121 and 123 in this block.
     */
    public static final int CRYPTOGRAM_INVALID = -0x7FFFFF86; //WARNING
    public static final int CRYPTO_DATABASE_ACCESS_FAILURE = -0x3FFFFF85; //ERROR
    public static final int CRYPTO_MESSAGE_FAILURE_CONSTRUCT = -0x3FFFFF84; //ERROR
    public static final int CRYPTO_MESSAGE_FAILURE_EXTRACT = -0x3FFFFF83; //ERROR
    public static final int CRYPTO_INVALID_DATA = -0x3FFFFF82; //ERROR
    public static final int CRYPTO_OPERATION_FAILURE_CONFIG = -0x3FFFFF81; //ERROR
    public static final int CRYPTO_OPERATION_FAILURE_EXCEPTION = -0x3FFFFF80; //ERROR
    public static final int CRYPTO_PIN_BLOCK_FORMAT_INVALID = -0x3FFFFF7F; //ERROR
    public static final int CRYPTO_PARITY_ERROR = -0x3FFFFF7E; //ERROR
    public static final int CRYPTO_DOMAIN_ERROR = -0x3FFFFF7D; //ERROR
    public static final int CRYPTO_INVALID_CONFIG_DATA_3 = -0x3FFFFF7C; //ERROR
    public static final int CRYPTO_INVALID_CONFIG_DATA_4 = -0x3FFFFF7B; //ERROR
    public static final int CRYPTO_INVALID_CHECK_DIGITS = -0x3FFFFF7A; //ERROR
    public static final int CRYPTO_NO_PARENT_KEY = -0x3FFFFF79; //ERROR
    public static final int CRYPTO_SERVICE_TIMEOUT = -0x3FFFFF78; //ERROR
    public static final int CRYPTO_ERROR_RSP_FAILURE = -0x3FFFFF77; //ERROR
    public static final int CRYPTO_PIN_TRANSLATION_FAILURE = -0x3FFFFF76; //ERROR
    public static final int CRYPTO_KEY_HSM_TYPE_ERROR = -0x3FFFFF75; //ERROR
    public static final int CRYPTO_IMPLEMENTATION_ERROR = -0x3FFFFF74; //ERROR
    public static final int CRYPTO_KEY_GROUP_CONFIG_ERROR = -0x3FFFFF73; //ERROR
    public static final int CRYPTO_INVALID_KEY_INDEX = -0x3FFFFF72; //ERROR
    /**
     * -0x3FFFFF71 is 0xC000008F, number 143, the last id of the block begun at 100; the next field
     * starts at 200, so 144 to 199 are free.
     */
    public static final int CRYPTO_INVALID_VISA_PVKI = -0x3FFFFF71; //ERROR
    /**
     * The next block starts at number 200: 0x40000000 - 0x3FFFFF38 is 0xC8, giving 0xC00000C8.
     */
    public static final int MCM_DEVICE_INIT_FAILED = -0x3FFFFF38; //ERROR
    public static final int MCM_DEVICE_ERROR = -0x3FFFFF37; //ERROR
    public static final int MCM_RETRIES_EXCEEDED = -0x3FFFFF36; //ERROR
    /**
     * Number 203 (0x400000CB) is an INFORMATION id between ERROR ids 202 and 204, so the positive
     * literal sits among negative ones.
     */
    public static final int MCM_STARTED = 0x400000CB; //INFORMATION
    public static final int MCM_INCORRECT_USAGE = -0x3FFFFF34; //ERROR
    /**
     * Number 205 (0xC00000CD) carries a CRYPTO_ prefix but lies inside the block from 200; the
     * number follows its position in the listing, not the name prefix.
     */
    public static final int CRYPTO_ATALLA_CMD100_FAILED = -0x3FFFFF33; //ERROR
    public static final int MCM_INVALID_VISA_PVKI = -0x3FFFFF32; //ERROR
    /**
     * This field and the next are distinct values, 207 (0xC00000CF) and 208 (0xC00000D0), despite
     * the near-identical names, so a comparison against one does not match the other.
     */
    public static final int HSM_OPERATION_NOT_SUPPORTED = -0x3FFFFF31; //ERROR
    public static final int HSM_OPERATION_NOT_SUPPORTED_2 = -0x3FFFFF30; //ERROR
    public static final int HSM_OPERATION_NOT_SUPPORTED_BY_FIRMWARE = -0x3FFFFF2F; //ERROR
    public static final int HSM_OPERATION_NOT_AUTHORIZED = -0x3FFFFF2E; //ERROR
    /**
     * -0x3FFFFF2D is 0xC00000D3, number 211, the last id of the block from 200; numbering resumes
     * at 300 below.
     */
    public static final int HSM_ATALLA_NSP_OPERATION_NOT_AVAILABLE = -0x3FFFFF2D; //ERROR
    /**
     * The next block starts at number 300: -0x3FFFFED4 is 0xC000012C.
     */
    public static final int BITMAP_UNABLE_TO_CONSTRUCT = -0x3FFFFED4; //ERROR
    /**
     * Number 301 (0x8000012D) is a WARNING, between ERROR ids 300 and 302.
     */
    public static final int BITMAP_UNABLE_TO_EXTRACT = -0x7FFFFED3; //WARNING
    public static final int BITMAP_FIELD_UPDATE_FAILURE = -0x3FFFFED2; //ERROR
    public static final int FIELD_UNABLE_TO_ADD_SUBFIELD = -0x3FFFFED1; //ERROR
    public static final int FIELD_UNABLE_TO_CONSTRUCT = -0x3FFFFED0; //ERROR
    public static final int FIELD_UNABLE_TO_PUT_SUBFIELD = -0x3FFFFECF; //ERROR
    public static final int STREAM_LOGIC_FAILURE = -0x3FFFFECE; //ERROR
    public static final int STREAM_UNABLE_TO_CONSTRUCT = -0x3FFFFECD; //ERROR
    public static final int STREAM_UNABLE_TO_EXTRACT = -0x7FFFFECC; //WARNING
    public static final int STRUCT_FORMAT_ERROR = -0x7FFFFECB; //WARNING
    public static final int FORMAT_ERROR = -0x7FFFFECA; //WARNING
    public static final int STRUCT_DATA_FORMAT_ERROR = -0x3FFFFEC9; //ERROR
    /**
     * -0x3FFFFEC8 is 0xC0000138, number 312, a NODE_ id that closes the block from 300, below the
     * NODE_ block that begins at 500.
     */
    public static final int NODE_SAP_INVALID_CONFIG = -0x3FFFFEC8; //ERROR
    /**
     * The IPC_ block starts at number 400: -0x3FFFFE70 is 0xC0000190.
     */
    public static final int IPC_FAILED_TO_CREATE_SAP = -0x3FFFFE70; //ERROR
    public static final int IPC_LIBRARY_CALL_FAILED = -0x3FFFFE6F; //ERROR
    public static final int IPC_LU62_PARTNER_TP_WANTS_TO_CHANGE_STATE = -0x3FFFFE6E; //ERROR
    public static final int IPC_LU62_INCOMPLETE_PACKETS_NOT_ALLOWED = -0x7FFFFE6D; //WARNING
    public static final int IPC_LU62_MUST_BE_MAPPED_CONVERSATION = -0x3FFFFE6C; //ERROR
    public static final int IPC_TCP_INCORRECT_PACKET_LENGTH = -0x7FFFFE6B; //WARNING
    public static final int IPC_FAILED_TO_CONNECT = -0x3FFFFE6A; //ERROR
    public static final int LU62_INIT_FAILED = -0x3FFFFE69; //ERROR
    /**
     * Number 407 (0x80000197) is a WARNING, while its neighbour at 406 with a similar name is an
     * ERROR (0xC0000196).
     */
    public static final int X25_INIT_FAILED = -0x7FFFFE68; //WARNING
    public static final int IPC_RSS_ISO8583_TEMPLATE_INIT_FAILED = -0x3FFFFE67; //ERROR
    public static final int IPC_BIND_ERROR = -0x3FFFFE66; //ERROR
    public static final int IPC_UNKNOWN_HOST = -0x3FFFFE65; //ERROR
    public static final int IPC_CONNECTION_REFUSED = -0x3FFFFE64; //ERROR
    public static final int IPC_SOCKET_FAILURE = -0x3FFFFE63; //ERROR
    public static final int IPC_LEGACY_ECHO_TEST_REQUEST_RECEIVED = -0x7FFFFE62; //WARNING
    public static final int IPC_ECHO_TEST_NODE_DISCONNECTING = -0x7FFFFE61; //WARNING
    public static final int IPC_ECHO_TEST_TRANMGR_DISCONNECTING = -0x7FFFFE60; //WARNING
    public static final int IPC_NETWORK_READ_ERROR = -0x3FFFFE5F; //ERROR
    public static final int IPC_NETWORK_COMMUNICATIONS_ERROR = -0x7FFFFE5E; //WARNING
    public static final int SSL_CONTEXT_RETRIEVAL_TIMEOUT = -0x7FFFFE5D; //WARNING
    /**
     * -0x3FFFFE5C is 0xC00001A4, number 420, the last id of the block from 400.
     */
    public static final int IPC_ENCRYPTION_KEY_ERROR = -0x3FFFFE5C; //ERROR
    /**
     * The NODE_ block starts at number 500 with an INFORMATION id, 0x400001F4.
     */
    public static final int NODE_CONNECTED = 0x400001F4; //INFORMATION
    /**
     * Number 501 is an ERROR: -0x3FFFFE0B is 0xC00001F5, so the connected/disconnected pair shares
     * consecutive numbers but not severity.
     */
    public static final int NODE_DISCONNECTED = -0x3FFFFE0B; //ERROR
    public static final int NODE_COULD_NOT_START = -0x3FFFFE0A; //ERROR
    public static final int NODE_INTERCHANGE_COULD_NOT_START = -0x3FFFFE09; //ERROR
    public static final int NODE_EVENT_NOT_PROCESSED = -0x3FFFFE08; //ERROR
    public static final int NODE_COMMAND_RECEIVED = 0x400001F9; //INFORMATION
    public static final int NODE_DB_ELEMENT_NOT_PRESENT = -0x3FFFFE06; //ERROR
    public static final int NODE_INTERFACE_NOT_CONFIGURED = -0x3FFFFE05; //ERROR
    public static final int NODE_INTERFACE_ALL_FAILED_TO_START = -0x3FFFFE04; //ERROR
    public static final int NODE_INTERFACE_UNKNOWN = -0x3FFFFE03; //ERROR
    public static final int NODE_NO_ENDPOINT_FOR_POS_ENTITY = -0x7FFFFE02; //WARNING
    public static final int NODE_PARAMETER_UNKNOWN = -0x3FFFFE01; //ERROR
    public static final int NODE_PARAMETER_VALUE_INVALID = -0x3FFFFE00; //ERROR
    public static final int NODE_NO_SAPS_CONFIGURED = -0x3FFFFDFF; //ERROR
    public static final int NODE_SAP_NOT_CONFIGURED = -0x3FFFFDFE; //ERROR
    public static final int NODE_TRANMGR_UNAVAILABLE = -0x3FFFFDFD; //ERROR
    public static final int NODE_UNKNOWN_POS_ENTITY_FROM_POS = -0x3FFFFDFC; //ERROR
    public static final int NODE_UNKNOWN_POS_ENTITY_FROM_TRANMGR = -0x3FFFFDFB; //ERROR
    public static final int NODE_UNSUPPORTED_MSG_FROM_REMOTE = -0x3FFFFDFA; //ERROR
    public static final int NODE_UNSUPPORTED_MSG_FROM_TRANMGR = -0x3FFFFDF9; //ERROR
    public static final int NODE_RESOURCE_ERROR_CLOSING = -0x3FFFFDF8; //ERROR
    public static final int NODE_ERROR_CREATING_SAP = -0x3FFFFDF7; //ERROR
    public static final int NODE_INTERCHANGE_NONE_CONFIGURED = -0x3FFFFDF6; //ERROR
    public static final int NODE_DATAEVENT_NOT_PROCESSED = -0x3FFFFDF5; //ERROR
    /**
     * Number 524 (0x4000020C) is INFORMATION, while the neighbouring NODE_ ids 521 and 526 are
     * ERRORs.
     */
    public static final int NODE_INITIATED_DISCONNECT = 0x4000020C; //INFORMATION
    public static final int NODE_POS_ENTITY_EMULATOR_INITIATED_DISCONNECT = 0x4000020D; //INFORMATION
    public static final int NODE_DATAEVENT_FROM_TRANMGR_NOT_PROCESSED = -0x3FFFFDF2; //ERROR
    public static final int NODE_PORT_NOT_PRESENT = -0x3FFFFDF1; //ERROR
    public static final int NODE_TERMAPP_UNKNOWN = -0x3FFFFDF0; //ERROR
    /**
     * Number 529 (0x40000211) is INFORMATION among ERROR and WARNING ids; its severity is fixed by
     * the 0x4000 prefix, not by its name.
     */
    public static final int NODE_TOO_MANY_TRANMGR_CONNECTIONS = 0x40000211; //INFORMATION
    public static final int NODE_CONNECTION_PROPERTY_INVALID = -0x7FFFFDEE; //WARNING
    public static final int NODE_POS_ENTITY_EMULATOR_CONNECTED = 0x40000213; //INFORMATION
    public static final int NODE_POS_ENTITY_EMULATOR_DISCONNECTED = -0x3FFFFDEC; //ERROR
    public static final int NODE_TRANMGR_SAP_NOT_CONFIGURED = -0x3FFFFDEB; //ERROR
    public static final int NODE_DRIVER_TIMER_EXPIRED = 0x40000216; //INFORMATION
    public static final int NODE_POS_EMULATOR_TIMER_EXPIRED = 0x40000217; //INFORMATION
    public static final int NODE_POS_ENTITY_TIMER_EXPIRED = 0x40000218; //INFORMATION
    public static final int NODE_POS_ENTITY_USER_EVENT = 0x40000219; //INFORMATION
    public static final int NODE_MESSAGE_FROM_REMOTE = 0x4000021A; //INFORMATION
    public static final int NODE_MESSAGE_TO_REMOTE = 0x4000021B; //INFORMATION
    public static final int NODE_MESSAGE_FROM_TRANMGR = 0x4000021C; //INFORMATION
    public static final int NODE_MESSAGE_TO_TRANMGR = 0x4000021D; //INFORMATION
    public static final int NODE_INTERCHANGE_CLOSED = 0x4000021E; //INFORMATION
    /**
     * -0x3FFFFDE1 is 0xC000021F, number 543, an ERROR; the next field, 544 (0x40000220), is an
     * INFORMATION id.
     */
    public static final int NODE_DISCONNECTED_FROM_TRANMGR = -0x3FFFFDE1; //ERROR
    public static final int NODE_CONNECTED_TO_TRANMGR = 0x40000220; //INFORMATION
    public static final int NODE_RESYNC_COMMAND_IGNORED = 0x40000221; //INFORMATION
    public static final int NODE_POS_ENTITY_CONNECTED = 0x40000222; //INFORMATION
    public static final int NODE_POS_ENTITY_CONNECTED_RELOCATED = 0x40000223; //INFORMATION
    public static final int NODE_POS_ENTITY_DISCONNECTED = -0x3FFFFDDC; //ERROR
    public static final int NODE_POS_ENTITY_DISCONNECTED_RELOCATED = -0x3FFFFDDB; //ERROR
    public static final int NODE_POS_ENTITY_INITIATED_DISCONNECT = 0x40000226; //INFORMATION
    public static final int NODE_POS_ENTITY_INITIATED_DISCONNECT_RELOCATED = 0x40000227; //INFORMATION
    public static final int NODE_CONNECTION_ESTABLISHED = 0x40000228; //INFORMATION
    public static final int NODE_CONNECTION_TERMINATED = 0x40000229; //INFORMATION
    public static final int NODE_NO_POS_ENTITY_SAPS_CONFIGURED = -0x3FFFFDD6; //ERROR
    /**
     * Number 555 (0x8000022B) is a WARNING, and 556 below is also a WARNING (0x8000022C) before
     * the INFORMATION id 557.
     */
    public static final int NODE_CONNECT_ATTEMPT_FAILED = -0x7FFFFDD5; //WARNING
    public static final int NODE_QUEUE_REGULATION_ACTIVATED = -0x7FFFFDD4; //WARNING
    public static final int NODE_QUEUE_REGULATION_DEACTIVATED = 0x4000022D; //INFORMATION
    public static final int NODE_FAILED_TO_CREATE_NODE_SAP = -0x3FFFFDD2; //ERROR
    public static final int NODE_FAILED_TO_CREATE_NODE_TRAN_MGR_SAP = -0x3FFFFDD1; //ERROR
    public static final int NODE_UNEXPECTED_DISCONNECTION_ON_TRAN_MGR_S_A_P = -0x7FFFFDD0; //WARNING
    public static final int NODE_POS_ENTITY_EMULATOR_UNABLE_TO_CONNECT = -0x3FFFFDCF; //ERROR
    /**
     * Numbers 562 to 565 (0x40000232 to 0x40000235) are four consecutive INFORMATION ids, so each
     * has its own value.
     */
    public static final int NODE_MESSAGE_FROM_INTEGRATION_DRIVER = 0x40000232; //INFORMATION
    public static final int NODE_MESSAGE_TO_INTEGRATION_DRIVER = 0x40000233; //INFORMATION
    public static final int NODE_MESSAGE_INTEGRATION_DRIVER_FROM = 0x40000234; //INFORMATION
    public static final int NODE_MESSAGE_INTEGRATION_DRIVER_TO = 0x40000235; //INFORMATION
    public static final int INTEGRATION_DRIVER_CONNECTED_TO_REMOTE = 0x40000236; //INFORMATION
    public static final int INTEGRATION_DRIVER_DISCONNECTED_FROM_REMOTE = -0x3FFFFDC9; //ERROR
    public static final int INTEGRATION_DRIVER_CONNECTED_TO_TRANMGR_SOURCE = 0x40000238; //INFORMATION
    public static final int INTEGRATION_DRIVER_DISCONNECTED_FROM_TRANMGR_SOURCE = -0x3FFFFDC7; //ERROR
    public static final int INTEGRATION_DRIVER_CONNECTED_TO_TRANMGR_SINK = 0x4000023A; //INFORMATION
    public static final int INTEGRATION_DRIVER_DISCONNECTED_FROM_TRANMGR_SINK = -0x3FFFFDC5; //ERROR
    /**
     * -0x3FFFFDC4 is 0xC000023C, number 572, the last id of the block from 500.
     */
    public static final int NOT_SUBCLASS_OF_A_INTEGRATION_DRIVER = -0x3FFFFDC4; //ERROR
    /**
     * The next block starts at number 600 with an INFORMATION id, 0x40000258.
     */
    public static final int POST_SERVICE_STARTED = 0x40000258; //INFORMATION
    public static final int SERVICE_ABORTED = -0x3FFFFDA7; //ERROR
    public static final int SERVICE_CLASS_NOT_FOUND = -0x3FFFFDA6; //ERROR
    public static final int SERVICE_CLASS_NOT_INSTANTIATED = -0x3FFFFDA5; //ERROR
    public static final int SERVICE_CLASS_INVALID = -0x3FFFFDA4; //ERROR
    public static final int SERVICE_CLASS_NOT_SPECIFIED = -0x3FFFFDA3; //ERROR
    public static final int SERVICE_COMMAND_PORT_NOT_RETRIEVED = -0x3FFFFDA2; //ERROR
    public static final int SERVICE_REGISTRY_ERROR = -0x3FFFFDA1; //ERROR
    /**
     * Number 608 (0x40000260) is INFORMATION; the next field, 609 (0x40000261), is INFORMATION
     * too.
     */
    public static final int APPLICATION_STARTED = 0x40000260; //INFORMATION
    public static final int POST_SERVICE_STOPPED = 0x40000261; //INFORMATION
    public static final int APPLICATION_STATUS_UPDATE_DELAYED = -0x3FFFFD9E; //ERROR
    public static final int APPLICATION_STATUS_UPDATE_THRESHOLD_TRIPPED = -0x7FFFFD9D; //WARNING
    public static final int APPLICATION_STATUS_UPDATE_DELAYED_DEBUG_INFORMATION = 0x40000264; //INFORMATION
    /**
     * -0x3FFFFD9B is 0xC0000265, number 613; the license ids run 613 to 616, two ERRORs followed
     * by two WARNINGs (0x80000267 and 0x80000268).
     */
    public static final int APPLICATION_LICENSE_VALIDATION_FAILED = -0x3FFFFD9B; //ERROR
    public static final int APPLICATION_LICENSE_RETRIEVAL_FAILED = -0x3FFFFD9A; //ERROR
    public static final int APPLICATION_LICENSE_RENEWAL_WARNING = -0x7FFFFD99; //WARNING
    public static final int APPLICATION_LICENSE_VALIDATION_WARNING = -0x7FFFFD98; //WARNING
    /**
     * This block starts at number 680, not at a multiple of 100: -0x3FFFFD58 is 0xC00002A8.
     */
    public static final int POST_APP_LAUNCHER_ENTRYPOINT_NOT_FOUND = -0x3FFFFD58; //ERROR
    public static final int POST_APP_LAUNCHER_LOAD_DLL_FAILED = -0x3FFFFD57; //ERROR
    public static final int POST_APP_LAUNCHER_UNEXPECTED_ERROR = -0x3FFFFD56; //ERROR
    public static final int POST_APP_LAUNCHER_LOAD_JVM_DLL_FAILED = -0x3FFFFD55; //ERROR
    public static final int POST_APP_LAUNCHER_FUNCTION_NOT_FOUND = -0x3FFFFD54; //ERROR
    public static final int POST_APP_LAUNCHER_CREATE_THREAD_FAILED = -0x3FFFFD53; //ERROR
    public static final int POST_APP_LAUNCHER_SETEVENT_FAILED = -0x3FFFFD52; //ERROR
    public static final int POST_APP_LAUNCHER_JNI_CALL_FAILED = -0x3FFFFD51; //ERROR
    public static final int POST_APP_LAUNCHER_JAVA_CLASS_NOT_FOUND = -0x3FFFFD50; //ERROR
    public static final int POST_APP_LAUNCHER_JAVA_METHOD_NOT_FOUND = -0x3FFFFD4F; //ERROR
    public static final int POST_APP_LAUNCHER_JAVA_METHOD_CALL_FAILED = -0x3FFFFD4E; //ERROR
    public static final int POST_APP_LAUNCHER_JAVA_EXCEPTION_THROWN = -0x3FFFFD4D; //ERROR
    public static final int POST_APP_LAUNCHER_START_APP_ERROR = -0x3FFFFD4C; //ERROR
    /**
     * Number 693 (0x800002B5) is the first WARNING of the block from 680, after a run of ERRORs up
     * to 692.
     */
    public static final int POST_APP_LAUNCHER_SERVICE_ASSASSINATED = -0x7FFFFD4B; //WARNING
    public static final int POST_APP_LAUNCHER_LOG_FILE_ERROR = -0x7FFFFD4A; //WARNING
    /**
     * -0x7FFFFD49 is 0x800002B7, number 695, the last id before the block at 700.
     */
    public static final int POST_APP_LAUNCHER_DEBUG_KEY_EXISTS = -0x7FFFFD49; //WARNING
    /**
     * Number 700 (0x400002BC) starts a block that holds only two ids, 700 and 701; the next block
     * begins immediately at 702 rather than at a round base.
     */
    public static final int UTIL_LOG_OPEN = 0x400002BC; //INFORMATION
    public static final int UTIL_CLOSING_LOG = 0x400002BD; //INFORMATION
    /**
     * -0x3FFFFD42 is 0xC00002BE, number 702, and this block runs to 707 (0xC00002C3).
     */
    public static final int POSTPERF_UNABLE_OPEN_PERF_KEY = -0x3FFFFD42; //ERROR
    public static final int POSTPERF_UNABLE_READ_KEY_SIZE = -0x3FFFFD41; //ERROR
    public static final int POSTPERF_UNABLE_MAP_VIEW_OF_FILE = -0x3FFFFD40; //ERROR
    public static final int POSTPERF_UNABLE_ALLOC_MEMORY = -0x3FFFFD3F; //ERROR
    public static final int POSTPERF_UNABLE_TO_REFRESH_DATA = -0x3FFFFD3E; //ERROR
    public static final int POSTPERF_COULD_NOT_SETUP_REG_EVENT = -0x3FFFFD3D; //ERROR
    /**
     * The CARDS_ block starts at number 800: -0x3FFFFCE0 is 0xC0000320.
     */
    public static final int CARDS_BIN_NOT_FOUND = -0x3FFFFCE0; //ERROR
    public static final int CARDS_CARD_RECORD_NOT_FOUND = -0x3FFFFCDF; //ERROR
    public static final int CARDS_CARD_PROFILE_NOT_FOUND = -0x3FFFFCDE; //ERROR
    public static final int CARDS_ACCOUNT_PROFILE_NOT_FOUND = -0x3FFFFCDD; //ERROR
    /**
     * This block starts at 850 (0x80000352), half-way through a hundred, with WARNING ids.
     */
    public static final int ISS_CARDS_CARD_NOT_FOUND = -0x7FFFFCAE; //WARNING
    public static final int ISS_CARDS_CARD_INVALID = -0x7FFFFCAD; //WARNING
    /**
     * The block starting at 900 (0xC0000384) holds ids up to 903; the block at 950 follows.
     */
    public static final int SUPPORT_CONFIG_ERROR = -0x3FFFFC7C; //ERROR
    public static final int SUPPORT_EMAIL_ADDRESS_ERROR = -0x3FFFFC7B; //ERROR
    public static final int SUPPORT_MAILER_EXCESSIVE_RUNNING_TIME = -0x7FFFFC7A; //WARNING
    public static final int SUPPORT_MAILER_SEND_TIMEOUT = -0x7FFFFC79; //WARNING
    /**
     * Number 950 (0xC00003B6) starts a two-id block, 950 and 951; other CURRENCY_ ids below take
     * numbers near 5079 and from 5274, so the prefix does not identify a single range.
     */
    public static final int CURRENCY_CURRENCY_CODE_NOT_FOUND = -0x3FFFFC4A; //ERROR
    public static final int CURRENCY_CURRENCY_ZERO_RATE = -0x3FFFFC49; //ERROR
    /**
     * Number 1000 (0x400003E8) starts this block with an INFORMATION id.
     */
    public static final int RACAL_STARTED = 0x400003E8; //INFORMATION
    public static final int RACAL_TOO_MANY_PROCESSORS = -0x3FFFFC17; //ERROR
    public static final int RACAL_INVALID_PARAMS = -0x3FFFFC16; //ERROR
    public static final int RACAL_INVALID_MESSAGE = -0x7FFFFC15; //WARNING
    public static final int RACAL_UNKNOWN_RESPONSE = -0x7FFFFC14; //WARNING
    public static final int RACAL_MESSAGE_DECLINED = -0x7FFFFC13; //WARNING
    public static final int RACAL_MESSAGE_TIMEDOUT = -0x7FFFFC12; //WARNING
    public static final int RACAL_MESSAGE_ABORTED = -0x7FFFFC11; //WARNING
    public static final int RACAL_INCORRECT_ASYNC_MESSAGE = -0x7FFFFC10; //WARNING
    public static final int RACAL_INCORRECT_UDP_MESSAGE = -0x7FFFFC0F; //WARNING
    /**
     * Numbers 1010 and 1011 pair an INFORMATION id (0x400003F2) with an ERROR (-0x3FFFFC0D, that
     * is 0xC00003F3).
     */
    public static final int RACAL_ACTIVE = 0x400003F2; //INFORMATION
    public static final int RACAL_INACTIVE = -0x3FFFFC0D; //ERROR
    /**
     * Number 1012 (0xC00003F4) carries no block prefix but takes the next number of the block from
     * 1000.
     */
    public static final int DIAGNOSTIC_FAILURE = -0x3FFFFC0C; //ERROR
    public static final int RACAL_DIAGNOSTIC_MSG_SENT = 0x400003F5; //INFORMATION
    /**
     * The PERFMON_ block starts at number 1100: -0x7FFFFBB4 is 0x8000044C, a WARNING.
     */
    public static final int PERFMON_TOO_MANY_REGISTERED = -0x7FFFFBB4; //WARNING
    public static final int PERFMON_CANT_ACCESS_POST_PERF_INFO = -0x7FFFFBB3; //WARNING
    public static final int PERFMON_CANT_READ_PERF_APP_LIST_SIZE = -0x7FFFFBB2; //WARNING
    public static final int PERFMON_CANT_READ_PERF_APP_LIST_VALUE = -0x7FFFFBB1; //WARNING
    public static final int PERFMON_UNABLE_ALLOC_MEMORY = -0x7FFFFBB0; //WARNING
    public static final int PERFMON_CANT_UPDATE_PERF_APP_LIST_DATA = -0x7FFFFBAF; //WARNING
    public static final int PERFMON_CANT_READ_COUNTER_VALUE = -0x7FFFFBAE; //WARNING
    public static final int PERFMON_ILLEGAL_INDEX = -0x7FFFFBAD; //WARNING
    public static final int PERFMON_REGISTER_FIRST = -0x7FFFFBAC; //WARNING
    public static final int PERFMON_COULD_NOT_CREATE_FILE_MAP = -0x7FFFFBAB; //WARNING
    public static final int PERFMON_COULD_NOT_ACCESS_FILE_MAP = -0x7FFFFBAA; //WARNING
    public static final int PERFMON_UNREGISTERED_INSTANCE = -0x7FFFFBA9; //WARNING
    public static final int PERFMON_INSTANCE_NAME_TOO_LONG = -0x7FFFFBA8; //WARNING
    /**
     * Number 1113 is the one ERROR in this block: -0x3FFFFBA7 is 0xC0000459, between WARNING ids
     * 1112 and 1114.
     */
    public static final int PERFMON_INSTANCES_ADDED = -0x3FFFFBA7; //ERROR
    public static final int PERFMON_CANT_OPEN_OBJECT_KEY = -0x7FFFFBA6; //WARNING
    /**
     * The next block starts at 1300 (0x40000514); no ids are assigned between 1115 and 1299 in
     * this class.
     */
    public static final int CMS_STARTED = 0x40000514; //INFORMATION
    public static final int CMS_COULD_NOT_START = -0x3FFFFAEB; //ERROR
    public static final int CMS_REINITIALIZED = 0x40000516; //INFORMATION
    public static final int CMS_COULD_NOT_REINITIALIZE = -0x7FFFFAE9; //WARNING
    public static final int CMS_FAILED_TO_SYNC_DB_TO_KEYSTORE = -0x3FFFFAE8; //ERROR
    public static final int CMS_COULD_NOT_RESOLVE_HOST = -0x7FFFFAE7; //WARNING
    public static final int CMS_HANDSHAKE_ABORTED = -0x7FFFFAE6; //WARNING
    public static final int CMS_FAILED_TO_RESPOND = -0x7FFFFAE5; //WARNING
    public static final int CMS_COMMAND_RECEIVED = 0x4000051C; //INFORMATION
    public static final int CMS_INTERNAL_ERROR = -0x3FFFFAE3; //ERROR
    public static final int CMS_ENTRY_NOT_FOUND = -0x7FFFFAE2; //WARNING
    public static final int CMS_UNEXPECTED_EXCEPTION = -0x3FFFFAE1; //ERROR
    public static final int CMS_FAILED_TO_RETRIEVE_CERTIFICATE = -0x3FFFFAE0; //ERROR
    public static final int CMS_FAILED_TO_RETRIEVE_KEYANDCERT = -0x3FFFFADF; //ERROR
    public static final int CMS_FAILED_TO_RETRIEVE_LOCAL_CERTIFICATE = -0x3FFFFADE; //ERROR
    public static final int CMS_FAILED_TO_RETRIEVE_CA_ROOT_CERTIFICATE = -0x3FFFFADD; //ERROR
    public static final int CMS_FAILED_TO_GENERATE_KEYPAIR = -0x3FFFFADC; //ERROR
    public static final int CMS_FAILED_TO_GENERATE_CSR = -0x3FFFFADB; //ERROR
    public static final int CMS_FAILED_TO_PARSE_CERTIFICATE_CHAIN = -0x3FFFFADA; //ERROR
    public static final int CMS_FAILED_TO_PARSE_CERTIFICATE = -0x3FFFFAD9; //ERROR
    public static final int CMS_FAILED_TO_STORE_KEYANDCERT = -0x3FFFFAD8; //ERROR
    public static final int CMS_FAILED_TO_STORE_CERTIFICATE = -0x3FFFFAD7; //ERROR
    public static final int CMS_FAILED_TO_STORE_CERTIFICATE_CHAIN = -0x3FFFFAD6; //ERROR
    public static final int CMS_FAILED_TO_CONSTRUCT_ORDERED_CERTIFICATE_CHAIN = -0x3FFFFAD5; //ERROR
    public static final int CMS_FAILED_TO_REMOVE_ENTRY = -0x3FFFFAD4; //ERROR
    /**
     * Numbers 1325 and 1326 (0x4000052D, 0x4000052E) are consecutive INFORMATION ids.
     */
    public static final int CMS_INITIALIZING_CRYPTO_LIBS = 0x4000052D; //INFORMATION
    public static final int CMS_INITIALIZED_CRYPTO_LIBS = 0x4000052E; //INFORMATION
    public static final int CMS_INITIAL_CLIENT_CONNECTION = 0x4000052F; //INFORMATION
    public static final int CMS_SECURE_CLIENT_CONNECTION = 0x40000530; //INFORMATION
    public static final int CMS_RECEIVED_REMOTE_ADDR_MESSAGE = 0x40000531; //INFORMATION
    public static final int CMS_PROTOCOL_REQUEST_RECEIVED = 0x40000532; //INFORMATION
    public static final int CMS_PROTOCOL_RESPONSE_SENT = 0x40000533; //INFORMATION
    public static final int CMS_REMOTE_INITIATED_DISCONNECT = 0x40000534; //INFORMATION
    public static final int CMS_FAILED_TO_RETRIEVE_KEY = -0x3FFFFACB; //ERROR
    public static final int CMS_PROTOCOL_INSECURE_REQUEST_RECEIVED = 0x40000536; //INFORMATION
    public static final int CMS_PROTOCOL_INSECURE_RESPONSE_SENT = 0x40000537; //INFORMATION
    /**
     * -0x3FFFFAC8 is 0xC0000538, number 1336, the last id of the block from 1300.
     */
    public static final int CMS_PROTOCOL_INSECURE_REQUEST_NOT_PROCESSED = -0x3FFFFAC8; //ERROR
    /**
     * The SSL_ block starts at number 1400: -0x3FFFFA88 is 0xC0000578.
     */
    public static final int SSL_UNABLE_TO_CONTACT_CMS = -0x3FFFFA88; //ERROR
    public static final int SSL_UNRECOGNIZED_RESPONSE = -0x3FFFFA87; //ERROR
    public static final int SSL_FAILED_TO_LOG_EXCHANGE = -0x3FFFFA86; //ERROR
    public static final int SSL_FAILED_TO_CONNECT_TO_CMS = -0x7FFFFA85; //WARNING
    public static final int SSL_CONNECTED_TO_CMS = 0x4000057C; //INFORMATION
    public static final int SSL_REQUEST_TO_CMS_TIMED_OUT = -0x7FFFFA83; //WARNING
    public static final int SSL_REQUEST_TO_CMS_UNSATISFIED = -0x7FFFFA82; //WARNING
    public static final int SSL_REQUEST_TO_CMS_SUCCEEDED = 0x4000057F; //INFORMATION
    public static final int SSL_HANDSHAKE_TERMINATED = -0x7FFFFA80; //WARNING
    public static final int SSL_FAILED_TO_REGISTER_SAP = -0x3FFFFA7F; //ERROR
    /**
     * Number 1410 (0x80000582) has a TRANMGR_ prefix but follows the SSL_ ids at 1409, while the
     * TRANMGR_ block proper starts at 5000.
     */
    public static final int TRANMGR_EMV_DATA_MISSING = -0x7FFFFA7E; //WARNING
    public static final int TRANMGR_EMV_VALIDATION_FAILED = -0x7FFFFA7D; //WARNING
    /**
     * The block starting at 1500 (0xC00005DC) runs to 1509.
     */
    public static final int HSMLB_CAPACITY_ERROR = -0x3FFFFA24; //ERROR
    public static final int HSMLB_LATE_RESPONSE = -0x7FFFFA23; //WARNING
    public static final int HSMLB_UNKNOWN_HSM_CONNECTED = -0x7FFFFA22; //WARNING
    public static final int HSMLB_NO_HSM_CONFIGURED = -0x7FFFFA21; //WARNING
    public static final int HSMLB_SAP_CONFIG_ERROR = -0x3FFFFA20; //ERROR
    public static final int HSMLB_SETUP_CMD_FAILURE = -0x3FFFFA1F; //ERROR
    public static final int HSMLB_POLL_CMD_FAILURE = -0x3FFFFA1E; //ERROR
    public static final int HSMLB_UNKNOWN_HSM_DISCONNECTED = -0x3FFFFA1D; //ERROR
    public static final int HSMLB_NODE_DISCONNECTED = -0x3FFFFA1C; //ERROR
    /**
     * Number 1509 is INFORMATION (0x400005E5), paired with the ERROR at 1508 (0xC00005E4).
     */
    public static final int HSMLB_NODE_CONNECTED = 0x400005E5; //INFORMATION
    /**
     * Numbering jumps from 1509 to 5000 (0x40001388); nothing in between is assigned in this
     * class.
     */
    public static final int TRANMGR_CONNECTED = 0x40001388; //INFORMATION
    /**
     * -0x3FFFEC77 is 0xC0001389, number 5001, an ERROR, the counterpart of the INFORMATION id 5000
     * above.
     */
    public static final int TRANMGR_DISCONNECTED = -0x3FFFEC77; //ERROR
    public static final int TRANMGR_MSG_NOT_PROCESSED = -0x7FFFEC76; //WARNING
    public static final int TRANMGR_TRAN_ABORTED = -0x3FFFEC75; //ERROR
    public static final int TRANMGR_UNKNOWN_MSG = -0x7FFFEC74; //WARNING
    public static final int TRANMGR_AUTO_SETTLED = 0x4000138D; //INFORMATION
    public static final int TRANMGR_FIELD_NOT_PRESENT = -0x7FFFEC72; //WARNING
    public static final int TRANMGR_DUPLICATE_REQ = -0x7FFFEC71; //WARNING
    public static final int TRANMGR_SFWD_RSP_ERROR = -0x3FFFEC70; //ERROR
    public static final int TRANMGR_ORIGINAL_TRAN_NOT_FOUND = -0x7FFFEC6F; //WARNING
    public static final int TRANMGR_UNEXPECTED_MSG = -0x7FFFEC6E; //WARNING
    public static final int TRANMGR_UNABLE_TO_LOCATE_TRAN = -0x7FFFEC6D; //WARNING
    public static final int TRANMGR_COMMAND_RECEIVED = 0x40001394; //INFORMATION
    public static final int TRANMGR_COMMAND_INVALID = -0x7FFFEC6B; //WARNING
    public static final int TRANMGR_DECLINE_INSTITUTION_ROUTING_ERROR = -0x7FFFEC6A; //WARNING
    public static final int TRANMGR_DECLINE_RTE_SINK_NODE_ERROR = -0x3FFFEC69; //ERROR
    public static final int TRANMGR_DECLINE_NO_ACCOUNT_TYPE = -0x7FFFEC68; //WARNING
    public static final int TRANMGR_DECLINE_CARD_PRODUCT_NOT_FOUND = -0x7FFFEC67; //WARNING
    public static final int TRANMGR_DECLINE_CARD_PRODUCT_NOT_ACTIVE = -0x7FFFEC66; //WARNING
    public static final int TRANMGR_DECLINE_CARD_NOT_FOUND = -0x7FFFEC65; //WARNING
    public static final int TRANMGR_DECLINE_INVALID_CARD_NUMBER = -0x7FFFEC64; //WARNING
    public static final int TRANMGR_DECLINE_NOT_IN_CARD_SET = -0x7FFFEC63; //WARNING
    public static final int TRANMGR_DECLINE_CASH_NOT_ALLOWED_AT_POS = -0x7FFFEC62; //WARNING
    public static final int TRANMGR_DECLINE_MANUAL_PAN_ENTRY_NOT_ALLOWED = -0x7FFFEC61; //WARNING
    public static final int TRANMGR_DECLINE_EXPIRED_CARD = -0x7FFFEC60; //WARNING
    public static final int TRANMGR_DECLINE_TRAN_NOT_PERMITTED_TO_CARDHOLDER = -0x7FFFEC5F; //WARNING
    public static final int TRANMGR_DECLINE_TRAN_NOT_PERMITTED_ON_TERMINAL = -0x7FFFEC5E; //WARNING
    public static final int TRANMGR_DECLINE_NO_ACCOUNT_RECORD = -0x7FFFEC5D; //WARNING
    public static final int TRANMGR_DECLINE_ROUTING_ERROR = -0x7FFFEC5C; //WARNING
    public static final int TRANMGR_DECLINE_ROUTING_ERROR_TO_SOURCE = -0x3FFFEC5B; //ERROR
    public static final int TRANMGR_DECLINE_HOTCARD = -0x7FFFEC5A; //WARNING
    public static final int TRANMGR_DECLINE_CURRENCY_CONVERSION_FAILED = -0x7FFFEC59; //WARNING
    public static final int TRANMGR_DECLINE_PIN_NOT_PRESENT = -0x7FFFEC58; //WARNING
    public static final int TRANMGR_DECLINE_PIN_CODE_NOT_FOUND = -0x7FFFEC57; //WARNING
    /**
     * Number 5034 (0x400013AA) is INFORMATION, unlike the surrounding decline ids, which are
     * WARNINGs.
     */
    public static final int TRANMGR_DECLINE_PIN_INVALID = 0x400013AA; //INFORMATION
    public static final int TRANMGR_DECLINE_PIN_TRIES_EXCEEDED = -0x7FFFEC55; //WARNING
    public static final int TRANMGR_DECLINE_CVV_NOT_PRESENT = -0x7FFFEC54; //WARNING
    public static final int TRANMGR_DECLINE_CVV_FAILED = -0x7FFFEC53; //WARNING
    public static final int TRANMGR_DECLINE_CURRENCY_CODE_INVALID = -0x7FFFEC52; //WARNING
    public static final int TRANMGR_DECLINE_TRANSLATE_PIN_FAILED = -0x7FFFEC51; //WARNING
    public static final int TRANMGR_DECLINE_CHANGE_PIN_FAILED = -0x7FFFEC50; //WARNING
    public static final int TRANMGR_DECLINE_VERIFY_PIN_FAILED = -0x7FFFEC4F; //WARNING
    public static final int TRANMGR_DECLINE_VERIFY_CVV_FAILED = -0x7FFFEC4E; //WARNING
    public static final int TRANMGR_DECLINE_INVALID_TRACK2 = -0x7FFFEC4D; //WARNING
    public static final int TRANMGR_DECLINE_INVALID_TRAN_TYPE = -0x7FFFEC4C; //WARNING
    public static final int TRANMGR_IGNORE_RESPONSE_MSG = -0x7FFFEC4B; //WARNING
    public static final int TRANMGR_IGNORE_NODE_MSG = -0x7FFFEC4A; //WARNING
    public static final int TRANMGR_IGNORE_SOURCE_MSG_TRAN_COMPLETION = -0x7FFFEC49; //WARNING
    public static final int TRANMGR_DECLINE_INVALID_ISS_CARD = -0x7FFFEC48; //WARNING
    public static final int TRANMGR_DECLINE_ISS_ACCOUNT_NOT_FOUND = -0x7FFFEC47; //WARNING
    public static final int TRANMGR_DECLINE_AMOUNT_CASH_INVALID = -0x7FFFEC46; //WARNING
    /**
     * -0x3FFFEC45 is 0xC00013BB, number 5051, an ERROR among WARNING ids.
     */
    public static final int TRANMGR_INVALID_ROUTE = -0x3FFFEC45; //ERROR
    public static final int TRANMGR_BATCH_NOT_ADVANCED = -0x7FFFEC44; //WARNING
    public static final int TRANMGR_AUTO_SETTLEMENT_NOT_ALLOWED = -0x3FFFEC43; //ERROR
    public static final int TRANMGR_SETTLEMENT_ADVICE_NOT_ALLOWED = -0x3FFFEC42; //ERROR
    public static final int TRANMGR_INVALID_ROUTE_CONFIGURATION = -0x3FFFEC41; //ERROR
    public static final int TRANMGR_NODE_NOT_FOUND = -0x3FFFEC40; //ERROR
    public static final int TRANMGR_DECLINE_ORIGINAL_TRAN_MSG_TYPE_INVALID = -0x3FFFEC3F; //ERROR
    public static final int TRANMGR_BATCHUPLOAD_CONFIGURATION_ERROR = -0x3FFFEC3E; //ERROR
    public static final int TRANMGR_RECONCILIATION_ADV_NOT_ALLOWED = -0x3FFFEC3D; //ERROR
    public static final int TRANMGR_SINK_SWITCHKEY_INVALID = -0x3FFFEC3C; //ERROR
    public static final int TRANMGR_DECLINE_INVALID_REVERSAL = -0x7FFFEC3B; //WARNING
    public static final int TRANMGR_ICC_FIELD_NOT_PRESENT = -0x7FFFEC3A; //WARNING
    public static final int TRANMGR_ICC_DATA_INVALID = -0x7FFFEC39; //WARNING
    public static final int LEGACY_ICC_DATA_MAPPING_ERROR = -0x7FFFEC38; //WARNING
    public static final int TRANMGR_ROUTING_FIELD_NOT_PRESENT = -0x3FFFEC37; //ERROR
    public static final int TRANMGR_DECLINE_EMV = -0x3FFFEC36; //ERROR
    public static final int TRANMGR_EMV_AUTH_NOT_CONFIG = -0x3FFFEC35; //ERROR
    public static final int TRANMGR_PAYMENT_REQ_FIELDS_NOT_PRESENT = -0x7FFFEC34; //WARNING
    public static final int TRANMGR_DECLINE_INVALID_REVERSAL_STATE = -0x7FFFEC33; //WARNING
    public static final int TRANMGR_DECLINE_INVALID_EXPIRY_DATE = -0x7FFFEC32; //WARNING
    public static final int TRANMGR_DECLINE_RECONCILE_PER_ACQUIRER_NO_ACQUIRER = -0x7FFFEC31; //WARNING
    public static final int TRANMGR_INVALID_CUTOVER_DEPENDENCY = -0x7FFFEC30; //WARNING
    public static final int TRANMGR_INVALID_CONTROL_NODE_CONFIGURATION = -0x3FFFEC2F; //ERROR
    public static final int TRANMGR_ICC_DATA_NOT_PRESENT = -0x7FFFEC2E; //WARNING
    public static final int TRANMGR_DECLINE_TRANSACTION = -0x7FFFEC2D; //WARNING
    public static final int TRANMGR_DECLINE_CMS_FUNCTIONALITY_NOT_SUPPORTED = -0x7FFFEC2C; //WARNING
    public static final int TRANMGR_DECLINE_CMS_UPDATE_ERROR = -0x7FFFEC2B; //WARNING
    public static final int TRANMGR_DECLINE_ROUTING_ERROR_NO_PRIORITIES = -0x7FFFEC2A; //WARNING
    /**
     * Number 5079 (0xC00013D7) carries a CURRENCY_ prefix but falls inside the TRANMGR_ numbering.
     */
    public static final int CURRENCY_NODE_SETTLEMENT_CURRENCY_NULL = -0x3FFFEC29; //ERROR
    public static final int TRANMGR_DECLINE_NO_SUCH_LIMIT = -0x3FFFEC28; //ERROR
    public static final int TRANMGR_MANUAL_AUTO_SETTLEMENT_IGNORED = -0x7FFFEC27; //WARNING
    public static final int TRANMGR_DECLINE_CSN_NOT_PRESENT = -0x7FFFEC26; //WARNING
    public static final int TRANMGR_INVALID_DUPLICATE = -0x7FFFEC25; //WARNING
    public static final int TRANMGR_INVALID_SINK_NODE = -0x7FFFEC24; //WARNING
    /**
     * Number 5085 (0x400013DD) is INFORMATION between WARNING ids 5084 and 5086.
     */
    public static final int TRANMGR_AUTO_SETTLEMENT_NO_TRANS = 0x400013DD; //INFORMATION
    public static final int TRANMGR_ABORT_NODE_DECLINED_ADVICE = -0x7FFFEC22; //WARNING
    public static final int TRANMGR_ABORT_ADVICE_DELIVERY_LIMIT_EXCEEDED = -0x7FFFEC21; //WARNING
    public static final int TRANMGR_ADVICE_DECLINED_BY_TM = -0x7FFFEC20; //WARNING
    public static final int TRANMGR_ERROR_LOADING_TRAN = -0x3FFFEC1F; //ERROR
    public static final int TRANMGR_ABORT_REQUESTED = 0x400013E2; //INFORMATION
    public static final int TRANMGR_SOURCE_NODE_KWP_NOT_CONFIGURED = -0x7FFFEC1D; //WARNING
    public static final int TRANMGR_INVALID_TM_NODE_CONFIGURATION = -0x7FFFEC1C; //WARNING
    public static final int TRANMGR_IMPROPER_JAVA_PROPERTIES_VALUE_1 = -0x7FFFEC1B; //WARNING
    public static final int TRANMGR_IMPROPER_JAVA_PROPERTIES_VALUE_2 = -0x7FFFEC1A; //WARNING
    public static final int TRANMGR_CIRCULAR_CUTOVER_DEPENDENCY = -0x7FFFEC19; //WARNING
    public static final int TRANMGR_INVALID_TRANSACTION_STATE = -0x3FFFEC18; //ERROR
    public static final int TRANMGR_COULD_NOT_ABORT_TRAN = -0x3FFFEC17; //ERROR
    public static final int TRANMGR_TRAN_NOT_FOUND = -0x3FFFEC16; //ERROR
    public static final int TRANMGR_BATCH_NOT_FOUND = -0x3FFFEC15; //ERROR
    public static final int TRANMGR_DECLINE_PIN_TYPE_INCORRECT = -0x7FFFEC14; //WARNING
    public static final int TRANMGR_IGNORE_SOURCE_MSG_TRAN_REVERSAL = -0x7FFFEC13; //WARNING
    public static final int TRANMGR_APPROVE_ISS_ACCOUNT_NOT_FOUND = -0x7FFFEC12; //WARNING
    public static final int TRANMGR_UNSUPPORTED_TRAN_TYPE = -0x7FFFEC11; //WARNING
    public static final int TRANMGR_CUTOVER_NOT_ALLOWED = -0x7FFFEC10; //WARNING
    public static final int TRANMGR_UNEXPECTED_RECON_ADVICE = 0x400013F1; //INFORMATION
    public static final int TRANMGR_HIGH_QUEUE_THRESHOLD_CROSSED = -0x7FFFEC0E; //WARNING
    public static final int TRANMGR_LOW_QUEUE_THRESHOLD_CROSSED = 0x400013F3; //INFORMATION
    public static final int TRANMGR_INVALID_FINANCIAL_COMPLETION = -0x7FFFEC0C; //WARNING
    public static final int TRANMGR_FIELD_INVALID = -0x7FFFEC0B; //WARNING
    public static final int TRANMGR_CM_INVALID_VALUE_CONFIGURED_IN_CARDPROGRAM = -0x7FFFEC0A; //WARNING
    public static final int TRANMGR_CM_GENERIC_CONFIG_ERROR = -0x7FFFEC09; //WARNING
    public static final int TRANMGR_CM_INVALID_VALUE_CONFIGURED_FOR_CARD_RECORD = -0x7FFFEC08; //WARNING
    public static final int TRANMGR_EMV_CONFIDENTIALITY_MISCONFIGURED = -0x3FFFEC07; //ERROR
    public static final int TRANMGR_EMV_PIN_MANAGEMENT_FAILURE = -0x7FFFEC06; //WARNING
    public static final int TRANMGR_EMV_SCRIPT_RESULTS_INVALID = -0x7FFFEC05; //WARNING
    /**
     * Numbers 5116 and 5117 (0x400013FC, 0x400013FD) are INFORMATION; 5118 on the next-but-one
     * field is a WARNING (0x80001402 written as -0x7FFFEC02).
     */
    public static final int TRANMGR_MESSAGE_TO_NODE = 0x400013FC; //INFORMATION
    public static final int TRANMGR_MESSAGE_FROM_NODE = 0x400013FD; //INFORMATION
    public static final int TRANMGR_MESSAGE_FROM_NODE_DISCARDED = -0x7FFFEC02; //WARNING
    public static final int TRANMGR_JDBC_QUERY_TIMEOUT = -0x7FFFEC01; //WARNING
    /**
     * Number 5120 (0x40001400) starts a run of four INFORMATION ids, 5120 to 5123.
     */
    public static final int TRANMGR_TRANSACTION_APPROVED = 0x40001400; //INFORMATION
    public static final int TRANMGR_TRAN_VIEW_TABLE_SWITCH = 0x40001401; //INFORMATION
    public static final int TRANMGR_TRAN_VIEW_PREPARE_NEXT = 0x40001402; //INFORMATION
    public static final int TRANMGR_NODE_CUTOVER_IGNORED = 0x40001403; //INFORMATION
    public static final int TRANMGR_BUSINESS_CALENDAR_UPDATE_HOLIDAYS = -0x7FFFEBFC; //WARNING
    public static final int TRANMGR_BUSINESS_CALENDAR_UNEXPECTED_BUSINESS_DATE = -0x7FFFEBFB; //WARNING
    public static final int TRANMGR_BUSINESS_CALENDAR_ADVANCED = 0x40001406; //INFORMATION
    public static final int TRANMGR_DECLINE_TRANSACTION_SYSTEM_MALFUNCTION = -0x7FFFEBF9; //WARNING
    /**
     * Number 5128 (0xC0001408) carries a U_I_ prefix but continues the TRANMGR_ numbering.
     */
    public static final int U_I_FUNCTION_HANDLER_NOT_FOUND = -0x3FFFEBF8; //ERROR
    public static final int U_I_FUNCTION_FORMAT_FAILURE = -0x7FFFEBF7; //WARNING
    public static final int U_I_FUNCTION_NO_SINK_NODE_FOUND = -0x7FFFEBF6; //WARNING
    public static final int TRANMGR_DECLINE_INCONSISTENT_MESSAGE_FIELDS = -0x7FFFEBF5; //WARNING
    public static final int TRANMGR_UNSUPPORTED_EXTENDED_TRAN_TYPE = -0x7FFFEBF4; //WARNING
    public static final int TRANMGR_TRANSACTION_DECLINED_BY_HOST = 0x4000140D; //INFORMATION
    public static final int TRANMGR_TRANSACTION_TIMEOUT = 0x4000140E; //INFORMATION
    public static final int TRANMGR_MESSAGE_INJECTED = 0x4000140F; //INFORMATION
    public static final int TRANMGR_RESPONSE_TO_INJECTED_MESSAGE_RECEIVED = 0x40001410; //INFORMATION
    public static final int TRANMGR_TRAN_DATA_DESENSITIZATION_DISABLED = -0x7FFFEBEF; //WARNING
    public static final int TRANMGR_DECLINE_INVALID_ACCOUNT_BASED_TRAN = -0x7FFFEBEE; //WARNING
    public static final int TRANMGR_INCOMPLETE_CARD_OR_ACCOUNT_BASED_TRAN1 = -0x7FFFEBED; //WARNING
    public static final int TRANMGR_ENCRYPTION_KEY_ERROR = -0x3FFFEBEC; //ERROR
    public static final int TRANMGR_INCOMPLETE_CARD_OR_ACCOUNT_BASED_TRAN2 = -0x7FFFEBEB; //WARNING
    /**
     * -0x7FFFEBEA is 0x80001416, number 5142, the last id of the block from 5000.
     */
    public static final int TRANMGR_DECLINE_INVALID_PAN_ENTRY_MODE = -0x7FFFEBEA; //WARNING
    /**
     * The LOADER_ block starts at number 5250: -0x3FFFEB7E is 0xC0001482.
     */
    public static final int LOADER_TEXT_FILE_NOT_PROCESSED = -0x3FFFEB7E; //ERROR
    public static final int LOADER_SQL_ERROR = -0x3FFFEB7D; //ERROR
    public static final int LOADER_NO_DATA_DOWNLOADED = -0x3FFFEB7C; //ERROR
    public static final int LOADER_STARTED = 0x40001485; //INFORMATION
    public static final int LOADER_TEXT_FILE_INVALID_FORMAT = -0x3FFFEB7A; //ERROR
    public static final int LOADER_TEXT_FILE_FOUND = 0x40001487; //INFORMATION
    public static final int LOADER_USE_BACKUP = -0x7FFFEB78; //WARNING
    public static final int LOADER_INVALID_FORMAT = -0x3FFFEB77; //ERROR
    public static final int LOADER_INDEX_FAILED = -0x3FFFEB76; //ERROR
    public static final int LOADER_SWITCH_FAILED = -0x3FFFEB75; //ERROR
    public static final int LOADER_LOAD_DATA = 0x4000148C; //INFORMATION
    public static final int LOADER_SUCCEEDED = 0x4000148D; //INFORMATION
    public static final int LOADER_FAILED = -0x3FFFEB72; //ERROR
    public static final int LOADER_PROC_NOT_KILLED = -0x3FFFEB71; //ERROR
    public static final int LOADER_DATA_FAILED = -0x3FFFEB70; //ERROR
    public static final int LOADER_FILE_NOT_FOUND = -0x3FFFEB6F; //ERROR
    public static final int LOADER_TEXT_FILE_NOT_PROCESSED_WARNING = -0x7FFFEB6E; //WARNING
    public static final int LOADER_INVALID_DATABASE_CONFIGURATION = -0x7FFFEB6D; //WARNING
    public static final int LOADER_STATISTICS_INCREMENTAL_FILES = 0x40001494; //INFORMATION
    public static final int LOADER_STATISTICS_FULL_FILES = 0x40001495; //INFORMATION
    /**
     * Number 5270 (0xC0001496) has its own prefix but continues the LOADER_ numbering.
     */
    public static final int POSBAL_LOADER_INVALID_SEQUENCE = -0x3FFFEB6A; //ERROR
    public static final int LOADER_ATTEMPT_FAILED = -0x7FFFEB69; //WARNING
    public static final int LOADER_DATA_INCONSISTENT = -0x3FFFEB68; //ERROR
    public static final int LOADER_FILE_ACCESS_DENIED = -0x7FFFEB67; //WARNING
    /**
     * Numbers 5274 to 5279 (0x4000149A to 0x8000149F) hold the CURRENCY_ ids of this block,
     * directly after 5273 above.
     */
    public static final int CURRENCY_TEXT_FILE_FOUND = 0x4000149A; //INFORMATION
    public static final int CURRENCY_TEXT_FILE_NOT_FOUND = -0x3FFFEB65; //ERROR
    public static final int CURRENCY_INVALID_REC = -0x3FFFEB64; //ERROR
    public static final int CURRENCY_COMPLETED_SUCCESSFUL = 0x4000149D; //INFORMATION
    public static final int CURRENCY_UNDEFINED_CODES = -0x7FFFEB62; //WARNING
    public static final int CURRENCY_DUPLICATE_CODES = -0x7FFFEB61; //WARNING
    /**
     * The TRANCLEAN_ ids run from 5290 (0xC00014AA) to 5295 (0xC00014AF).
     */
    public static final int TRANCLEAN_NOT_SUCCESSFUL = -0x3FFFEB56; //ERROR
    public static final int TRANCLEAN_SUCCESSFUL_STATS = 0x400014AB; //INFORMATION
    public static final int TRANCLEAN_STARTED = 0x400014AC; //INFORMATION
    public static final int TRANCLEAN_ERROR = -0x3FFFEB53; //ERROR
    public static final int TRANCLEAN_WARNING = -0x7FFFEB52; //WARNING
    public static final int TRANCLEAN_USAGE = -0x3FFFEB51; //ERROR
    /**
     * The CUSTOM_CLASSES_ ids run from 5350 (0x800014E6) to 5353 (0x800014E9), all WARNINGs.
     */
    public static final int CUSTOM_CLASSES_RETRIEVAL_ERROR = -0x7FFFEB1A; //WARNING
    public static final int CUSTOM_CLASSES_NOT_FOUND = -0x7FFFEB19; //WARNING
    public static final int CUSTOM_CLASSES_NO_CLASS_ASSOCIATED = -0x7FFFEB18; //WARNING
    public static final int CUSTOM_CLASSES_PARAMETER_ERROR = -0x7FFFEB17; //WARNING
    /**
     * Number 5450 (0x8000154A) is the only id in its hundred.
     */
    public static final int XML_VALIDATION_ERROR = -0x7FFFEAB6; //WARNING
    /**
     * The CM_ block starts at 5550 (0x800015AE) and runs to 5570 (0x800015C2).
     */
    public static final int CM_CARD_INVALID = -0x7FFFEA52; //WARNING
    public static final int CM_CARD_INVALID_TRACK2 = -0x7FFFEA51; //WARNING
    public static final int CM_CARD_INVALID_VALIDATION_DATA = -0x7FFFEA50; //WARNING
    public static final int CM_CARD_INVALID_EXPIRY_DATE = -0x7FFFEA4F; //WARNING
    public static final int CM_CARD_INVALID_ADDRESS = -0x7FFFEA4E; //WARNING
    public static final int CM_NO_ISSUERS_CONFIGURED = -0x7FFFEA4D; //WARNING
    public static final int CM_NO_CARD_ACCOUNT_FACTORY = -0x3FFFEA4C; //ERROR
    public static final int CM_NO_SERVICE_PROVIDER = -0x3FFFEA4B; //ERROR
    public static final int CM_NO_DEFAULT_ACCOUNT = -0x7FFFEA4A; //WARNING
    public static final int CM_COMMAND_CENTRE_NOT_STARTED = -0x7FFFEA49; //WARNING
    public static final int CM_CONFIGURATION_ERRORS = -0x3FFFEA48; //ERROR
    /**
     * Number 5563 (0x400015B9) is the one INFORMATION id of the CM_ block.
     */
    public static final int CM_COMMAND_RECEIVED = 0x400015B9; //INFORMATION
    public static final int CM_COMMAND_INVALID = -0x7FFFEA46; //WARNING
    public static final int CM_ERROR_FORCEPOSTING_ISSUER_APPROVED_TRAN = -0x7FFFEA45; //WARNING
    public static final int CM_ERROR_FORCEPOSTING_ADVICE = -0x7FFFEA44; //WARNING
    public static final int CM_NO_EMK_CONFIGURED = -0x7FFFEA43; //WARNING
    public static final int CM_EMV_AUTH_NOT_CONFIGURED = -0x3FFFEA42; //ERROR
    public static final int CM_ERROR_DUE_TO_MISCONFIGURATION = -0x3FFFEA41; //ERROR
    public static final int CM_INVALID_VALUE_CONFIGURED_FOR_CARD_RECORD = -0x7FFFEA40; //WARNING
    public static final int CM_INVALID_VALUE_CONFIGURED_IN_CARDPROGRAM = -0x7FFFEA3F; //WARNING
    public static final int CM_INVALID_SCRIPT_RESULTS_RECEIVED = -0x7FFFEA3E; //WARNING
    /**
     * This block starts at number 6000: -0x3FFFE890 is 0xC0001770.
     */
    public static final int BELVIDOR_SCOPE_ERROR = -0x3FFFE890; //ERROR
    public static final int BELVIDOR_SCOPE_CANNOT_PACK_NETWORK_DATA = -0x3FFFE88F; //ERROR
    public static final int BELVIDOR_SCOPE_CLIENT_STARTED = 0x40001772; //INFORMATION
    public static final int BELVIDOR_SCOPE_CLIENT_DISCONNECTED = -0x7FFFE88D; //WARNING
    public static final int BELVIDOR_SCOPE_ENTITY_ACTIVATED = 0x40001774; //INFORMATION
    public static final int BELVIDOR_SCOPE_ENTITY_DEACTIVATED = 0x40001775; //INFORMATION
    /**
     * The SSI_DRIVER_ ids run from 6500 (0x80001964) to 6506, all WARNINGs.
     */
    public static final int SSI_DRIVER_UNKNOWN_MSG_FROM_SRC = -0x7FFFE69C; //WARNING
    public static final int SSI_DRIVER_UNKNOWN_MSG_FROM_SINK = -0x7FFFE69B; //WARNING
    public static final int SSI_DRIVER_UNKNOWN_MSG_FROM_REMOTE = -0x7FFFE69A; //WARNING
    public static final int SSI_DRIVER_NO_RX_INST_ID = -0x7FFFE699; //WARNING
    public static final int SSI_DRIVER_BAD_SWITCHKEY_RETURNED = -0x7FFFE698; //WARNING
    public static final int SSI_DRIVER_BAD_ECHO_DATA_RETURNED = -0x7FFFE697; //WARNING
    public static final int SSI_DRIVER_RECV_INST_ID_MISSING = -0x7FFFE696; //WARNING
    /**
     * Numbers 6600 and 6601 (0x400019C8, 0x400019C9) are INFORMATION; the block continues with
     * WARNINGs from 6602 (0x800019CA).
     */
    public static final int PERF_EXT_DLL_OPENED = 0x400019C8; //INFORMATION
    public static final int PERF_EXT_DLL_CLOSED = 0x400019C9; //INFORMATION
    public static final int PERF_EXT_FAILED_TO_ACQUIRE_MAP_MUTEX = -0x7FFFE636; //WARNING
    public static final int PERF_EXT_FAILED_TO_ACQUIRE_REGISTRY_MUTEX = -0x7FFFE635; //WARNING
    public static final int PERF_EXT_FOREIGN_COUNTERS_REQUESTED = -0x7FFFE634; //WARNING
    public static final int PERF_EXT_FAILED_TO_ALLOC_OID_LIST = -0x7FFFE633; //WARNING
    public static final int PERF_EXT_INVALID_NUMERIC_OBJECTID = -0x7FFFE632; //WARNING
    public static final int PERF_EXT_FAILED_TO_READ_COMPONENT_NAME = -0x7FFFE631; //WARNING
    /**
     * The TREND_ block starts at 7000 (0x80001B58) and pairs each WARNING with the INFORMATION id
     * one number higher, as 7000 with 7001 (0x40001B59).
     */
    public static final int TREND_DECLINED_TRANS_COUNT_THRESHOLD_TRIPPED = -0x7FFFE4A8; //WARNING
    public static final int TREND_DECLINED_TRANS_COUNT_THRESHOLD_CLEARED = 0x40001B59; //INFORMATION
    public static final int TREND_NO_TRANSACTION_ACTIVITY_TRIPPED = -0x7FFFE4A6; //WARNING
    public static final int TREND_NO_TRANSACTION_ACTIVITY_CLEARED = 0x40001B5B; //INFORMATION
    public static final int TREND_LONG_RSP_TIME_THRESHOLD_TRIPPED = -0x7FFFE4A4; //WARNING
    public static final int TREND_LONG_RSP_TIME_THRESHOLD_CLEARED = 0x40001B5D; //INFORMATION
    public static final int TREND_SAFQ_SIZE_THRESHOLD_TRIPPED = -0x7FFFE4A2; //WARNING
    public static final int TREND_SAFQ_SIZE_THRESHOLD_CLEARED = 0x40001B5F; //INFORMATION
    /**
     * -0x3FFFE4A0 is 0xC0001B60, number 7008, an ERROR, while 7009 on the next field is
     * INFORMATION (0x40001B61).
     */
    public static final int TREND_INITIALIZATION_FAILED = -0x3FFFE4A0; //ERROR
    public static final int TREND_INITIALIZATION_WARNING = 0x40001B61; //INFORMATION
    /**
     * -0x7FFFE49E is 0x80001B62, number 7010, the highest number in this class; a new id for this
     * block can take 7011.
     */
    public static final int TREND_FAILED_TO_LOAD = -0x7FFFE49E; //WARNING
}
