/*
 * Declares integer event IDs for the forex code, one constant per condition. The constants
 * inherited from EventIdCore can also be reached through this class name. Each constant must keep
 * a distinct value so that events can be told apart.
 */
package belvidor.postforex;

import belvidor.core.util.EventIdCore;

public class EventId extends EventIdCore
{
  /**
   * Events for parameters, the poll timer and rate information.
   */
  public static final int INCORRECT_NUMBER_OF_PARAMS      = 0xC0002710;
  public static final int INVALID_USER_PARAM              = 0xC0002711;
  public static final int POLL_TIMER_ERROR                = 0xC0002712;
  public static final int INVALID_RATE_INFO               = 0x40002713;
  
  /**
   * Events for rate profiles and rate updates.
   */
  public static final int ADDED_RATES_PROFILE             = 0x40002AF8;
  public static final int DELETED_RATE                    = 0x40002AF9;
  public static final int RATE_NOT_UPDATED                = 0x80002AFA;
  public static final int RATE_UPDATE_NOT_RECEIVED        = 0x80002AFB;
  
  /**
   * Events for commission loading, file loading and record validation.
   */
  public static final int COMMISSION_LOAD_FAILED          = 0xC0002AFC;
  public static final int COMMISSION_LOAD_NOT_ALLOWED     = 0xC0002AFD;
  public static final int ADDED_COMMISSIONS_PROFILE       = 0x40002AFE;
  public static final int NO_FILES_TO_LOAD                = 0x40002AFF;
  public static final int LOAD_STARTED                    = 0x40002B00;
  public static final int LOAD_COMPLETE                   = 0x40002B01;
  public static final int INVALID_POST_FOREX_CURRENCY_RECORD_PARAMS = 0xc0002B02;
  public static final int INVALID_TYPE                    = 0xc0002B03;
  
  /**
   * Results of checking that a commission grouping's bands start at zero, leave no gaps or
   * overlaps and end at the maximum limit.
   */
  public static final int COMMISSION_VALIDATION_SUCCESSFUL = 0x40002B04;
  public static final int COMMISSION_GROUPING_DOES_NOT_START_AT_ZERO = 0x80002B05;
  public static final int COMMISSION_GROUPING_CONTAINS_GAP = 0x80002B06;
  public static final int COMMISSION_GROUPING_CONTAINS_OVERLAP = 0x80002B07;
  public static final int COMMISSION_GROUPING_DOES_NOT_END_AT_MAX_LIMIT = 0x80002B08;
  public static final int COMMISSION_VALIDATION_COMPLETE_WITH_ERRORS = 0x80002B09;
  public static final int INVALID_COMMAND_LINE_PARAMETERS = 0xc0002B0A;
  
  /**
   * Loader failures and warnings for rates, BINs and files.
   */
  public static final int UPDATE_FX_LAST_UPDATED_FAILED   = 0xc0002B0B;
  public static final int RATE_LOAD_FAILED                = 0xc0002B0C;
  public static final int BIN_LOAD_FAILED                 = 0xc0002B0D;
  public static final int LOADER_INVALID_PARAMETERS       = 0xc0002B0E;
  public static final int LOADER_CLEANUP_WARNING          = 0x80002B0F;
  public static final int LOADER_IGNORED_MATCHING_FILES_WARNING = 0x80002B10;
  public static final int LOADER_IGNORED_FILE_WARNING     = 0x80002B11;
  public static final int LATE_RATE_FILE_WARNING          = 0x80002B12;
  public static final int LATE_RATE_FILE_RECEIVED         = 0x40002B13;
  
  public static final int BIN_FILE_UNABLE_TO_PARSE_RECORD = 0x80002B14;
  
  /**
   * Events reporting the parameters each loader was started with.
   */
  public static final int MID_RATE_LOADER_PARAMETERS      = 0x40002B15;
  public static final int DETAILED_RATE_LOADER_PARAMETERS = 0x40002B16;
  public static final int COMMISSION_LOADER_PARAMETERS    = 0x40002B17;
  
  /**
   * Events for record, currency and terminal lookups.
   */
  public static final int INVALID_RECORD                  = 0x80002B18; 
  public static final int CURRENCY_CODE_NOT_SUPPORTED     = 0xc0002B19; 
  public static final int UNKNOWN_TERMINAL                = 0xc0002B1A; 
}
