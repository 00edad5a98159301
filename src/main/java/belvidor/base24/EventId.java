/*
 * Declares the integer event ids this application reports, adding them to those inherited from
 * EventIdCore.
 */
package belvidor.base24;

import belvidor.core.util.EventIdCore;

/**
* Defines all messager event id's for this application.
*/
public class EventId extends EventIdCore
{
  /**
   * Each value in the class is one of three bases, 1073741824, -2147483648 or -1073741824, plus an
   * offset. The offsets across the whole class run from 10000 to 10056 with none repeated:
   * SIGNED_ON is 1073741824 + 10000, and SIGN_ON_FAILED is -2147483648 + 10008.
   */
  public static final int SIGNED_ON                 = 1073751824;
  public static final int CUTOFF_SUCCESSFUL         = 1073751825;
  public static final int CUTOFF_FROM_REMOTE_SUCCESSFUL = 1073751826;
  public static final int KEY_EXCHANGE_INITIATED    = 1073751827;
  public static final int KEY_EXCHANGE_SUCCESSFUL   = 1073751828;
  public static final int RUNTIME_PARAMETERS_LOADED_BEM = 1073751829;
  public static final int RUNTIME_PARAMETERS_LOADED_BICISO = 1073751830;
  public static final int SIGNED_OFF  = 1073751831;
  
  /**
   * This series uses base -2147483648 with offsets 10008 to 10027 in declaration order. Further
   * ids with this base appear among the later groups, with offsets 10043, 10051, 10052 and 10055.
   */
  public static final int SIGN_ON_FAILED            = -2147473640;
  public static final int SIGN_OFF_FAILED           = -2147473639;
  public static final int ECHO_TEST_FAILED          = -2147473638;
  public static final int SIGN_ON_FAILED_REPEAT     = -2147473637;
  public static final int UNSUPPORTED_NMI           = -2147473636;
  public static final int ACQUIRER_RECON_RSP_FROM_REMOTE_DROPPED = -2147473635;
  public static final int ISSUER_RECON_RSP_FROM_REMOTE_DROPPED = -2147473634;
  public static final int CANNOT_PROCESS_ACQUIRER_RECON_RSP_FROM_REMOTE = -2147473633;
  public static final int CANNOT_PROCESS_ISSUER_RECON_RSP_FROM_REMOTE = -2147473632;
  public static final int CANNOT_SEND_RECON_RSP_TO_REMOTE = -2147473631;
  public static final int TIME_OUT_WAITING_FOR_ACQUIRER_RECON_ADVICE = -2147473630;
  public static final int TIME_OUT_WAITING_FOR_ISSUER_RECON_ADVICE = -2147473629;
  public static final int ATM_MSG_FROM_INTERCHANGE_NOT_SUPPORTED = -2147473628;
  public static final int ATM_MSG_FROM_TM_NOT_SUPPORTED = -2147473627;
  public static final int MSG_TYPE_NOT_SUPPORTED = -2147473626;
  public static final int SINK_HASHTABLE_RETRIEVAL_FAILED = -2147473625;
  public static final int KEY_EXCHANGE_RSP_FIELD_NOT_PRESENT = -2147473624;
  public static final int REJECTED_MESSAGE_FORMAT_ERROR = -2147473623;
  public static final int REJECTED_MESSAGE_SECURITY_FAILURE = -2147473622;
  public static final int FIELD_ERROR               = -2147473621;
  
  /**
   * Base -1073741824, starting at offset 10028. Offset 10043 does not appear in this run because
   * UNABLE_TO_UPDATE_OLD_MAC takes it with the other negative base.
   */
  public static final int INCORRECT_NR_OF_USER_PARAMETERS = -1073731796;
  public static final int ADDITIONAL_RECON_ENTITIES_IGNORED = -1073731795;
  public static final int INVALID_USER_PARAMETER    = -1073731794;
  public static final int INCORRECT_USER_PARAMETER_LENGTH = -1073731793;
  public static final int INCORRECT_ADDITIONAL_DATA_SUBFIELD = -1073731792;
  public static final int INCOMPATIBLE_ADDITIONAL_DATA_USER_PARAMETER = -1073731791;
  public static final int CRYPTO_SERVICE_MSG_FORMAT = -1073731790;
  public static final int USER_PARAMETERS_NOT_CONFIGURED = -1073731789;
  
  public static final int INTERCHANGE_RECORD_RETRIEVAL_FAILED = -1073731788;
  public static final int INVALID_SECURITY_RELATED_CONTROL_INFO = -1073731787;
  public static final int KEY_EXCHANGE_FAILED       = -1073731786;
  public static final int KEY_GENERATION_FAILED     = -1073731785;
  public static final int MAC_KEY_EXCHANGE_FAILED   = -1073731784;
  public static final int MAC_AUTHENTICATION_FAILED = -1073731783;
  public static final int MAC_MISSING               = -1073731782;
  /**
   * These are static final int compile-time constants, so Java copies their values into the
   * classes that use them; changing a value requires those classes to be recompiled.
   */
  public static final int UNABLE_TO_UPDATE_OLD_MAC  = -2147473605;
  public static final int UNSUPPORTED_MESSAGE_FROM_TM_FOR_SLAVE = -1073731780;
  public static final int UNSUPPORTED_MESSAGE_FROM_BASE24_FOR_SLAVE = -1073731779;
  public static final int NO_RECON_ENTITIES_FOR_NODE = -1073731778;
  public static final int BASE24_BATCH_NOT_FOUND    = -1073731777;
  public static final int MAC_DATA_RETRIEVAL_FAILURE = -1073731776;
  public static final int RESYNC_COUNTER_ERROR      = -1073731775;
  public static final int ERROR_CREATING_PERSISTENT_HASHTABLES = -1073731774;
  
  public static final int UNSUPPORTED_NMI_FOR_KEY_EXCHANGE_SLAVE = -2147473597;
  public static final int UNSUPPORTED_NMI_FOR_KEY_EXCHANGE_MASTER = -2147473596;
  
  public static final int WORKING_KEY_NOT_DEFINED   = -1073731771;
  public static final int UNABLE_TO_PARSE_CRYPTO_SERVICE_MESSAGE   = -1073731770;
  
  public static final int KEY_EXCHANGE_ERROR        = -2147473593;
  
  /**
   * Offset 10056 is the highest in the class, so the next unused offset is 10057.
   */
  public static final int NEW_KEY_LOAD_FAILED                     = -1073731768;
}
