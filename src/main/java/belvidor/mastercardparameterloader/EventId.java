/*
 * Declares the numeric event identifiers the loader records, adding to those inherited from the
 * core id class; the values form three runs of consecutive integers.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.util.EventIdCore;

/**
 *	EventIds
 */
public class EventId extends EventIdCore
{
	// EventRecorder events
	
	public static final int STARTED_WITH_PARAMS 				= 1073751824;
	/**
	 * The completion ids follow the start id in steps of one, so a new id here must take the next
	 * unused value to keep every event number distinct.
	 */
	public static final int BIN_LOADER_COMPLETED 				= 1073751825;
	public static final int ICA_LOADER_COMPLETED 				= 1073751826;
	public static final int MCC_LOADER_COMPLETED 				= 1073751827;

	/**
	 * These two ids form their own consecutive run, separate from the run that starts below.
	 */
	public static final int COULD_NOT_DELETE_TEMPORARY_FILE 	= -2147473644;
	public static final int DB_LOADER_WARNING 					= -2147473643;
	/**
	 * From here each id is one greater than the last, up to the table sub-indicators id; a
	 * repeated value would make two events share one number.
	 */
	public static final int SORT_FAILURE 						= -1073731818;
	public static final int FILE_FORMAT_INCORRECT 				= -1073731817;
	public static final int CANNOT_OPEN_FILE 					= -1073731816;
	public static final int NO_SUCH_CARD_PRODUCT 				= -1073731815;
	public static final int NO_SUCH_BIN_LIST_SUPPLIER 			= -1073731814;
	public static final int DIRECTORY_DOES_NOT_EXIST 			= -1073731813;
	public static final int FILE_DOES_NOT_EXIST					= -1073731812;
	public static final int ZERO_LENGTH_FILE					= -1073731811;
	public static final int BIN_LOADER_MAP_FILE_SYNTAX			= -1073731810;
	public static final int PARAM_LOADER_INVALID_PARAMETER		= -1073731809;
	public static final int INCORRECT_NUMBER_OF_PARAMETERS		= -1073731808;
	public static final int MISSING_FILE						= -1073731807;
	public static final int PARSER_DID_NOT_INIT					= -1073731806;
	public static final int READ_ERROR 							= -1073731805;
	public static final int PARSE_ERROR 						= -1073731804;
	public static final int LOADER_DID_NOT_COMPLETE 			= -1073731803;
	public static final int PARSER_DID_NOT_COMPLETE 			= -1073731802;
	public static final int TABLE_SUB_INDICATORS_NOT_READ 		= -1073731801;
}
