/*
 * Declares the numeric event ids this application reports, on top of the ids inherited from the
 * core base class. They are grouped as info, warning, Amex-specific error and generic error. Each
 * constant is a distinct int, and the low 16 bits count up by one from 0x2710 through 0x2725 in
 * declaration order.
 */
package belvidor.amexpos;

import belvidor.core.util.EventIdCore;

/**
* The class containing the application Event Id's
*/
public class EventId extends EventIdCore
{
//Info event Id's
  public static final int SIGNED_ON                             = 0x40002710;
  public static final int INTERCHANGE_SIGNED_ON                 = 0x40002711;
  public static final int ECHO_TEST_RESPONSE_RECEIVED           = 0x40002712;
  public static final int RUNTIME_PARAMETERS_LOADED             = 0x40002713;
  public static final int SIGNED_OFF                            = 0x40002714;
  public static final int INTERCHANGE_SIGNED_OFF                = 0x40002715;

//warnings
  public static final int UNABLE_TO_GENERATED_ODE               = 0xC0002716;
  public static final int UNRECOGNISED_SET_CMD                  = 0x40002717;

//Amex specific Errors
  public static final int TIMEOUT                               = 0x80002718;
  public static final int SIGN_ON_FAILED                        = 0x80002719;
  public static final int SIGN_OFF_FAILED                       = 0x8000271A;
  public static final int SIGN_ON_FAILED_REPEAT                 = 0x8000271B;
  public static final int FAILED_RPT_LOGGING_SIGNON             = 0x8000271C;
  public static final int UNSUPPORTED_FUNCTION_CODE             = 0x8000271D;
  /**
   * The generic group below continues at 0x271F, so inserting an id here means renumbering the
   * later ones to keep the sequence unbroken.
   */
  public static final int SINK_HASHTABLE_RETRIEVAL_FAILED       = 0x8000271E;

//generic errors
  public static final int SINK_NODE_ONLY                        = 0xC000271F;
  public static final int INCORRECT_RUNTIME_PARAMETERS          = 0xC0002720;
  public static final int INVALID_STARTUP_PARAMETER             = 0xC0002721;
  public static final int USER_PARAMETERS_NOT_CONFIGURED        = 0xC0002722;
  public static final int FIELD_NOT_PRESENT                     = 0xC0002723;
  public static final int UNSUPPORTED_MSG_TYPE                  = 0xC0002724;
  /**
   * This id ends the sequence at 0x2725; a new id would take 0x2726 in its low bits to stay
   * distinct from every value above.
   */
  public static final int GENERAL_ERROR                         = 0xC0002725;

}
