/*
 * Binds Java to native APPC verb calls and holds the codes they use. Each verb is a static native
 * method that takes its own LU62_* object and returns a byte. The constant tables supply verb
 * codes, short primary and int secondary return codes, and field values for those objects. The
 * helpers build fixed-width padded name fields, pick out nine primary codes and format a return
 * code pair with the native error text. Class initialization calls Startup once and registers a
 * thread that calls Cleanup.
 */
package belvidor.core.ipc;

import belvidor.core.env.ServiceManager;
import belvidor.core.util.Convert;
import belvidor.core.util.Log;

/**
* LU62 class provides the native methods for LU 6.2 (APPC) communication.
* LU62 defines all the enumerations and constants needed to communicate with the IBM host.
 **/

class 
LU62
{
	public static final int MAX_PACKET_SIZE	= 2000;

	//----------------------------------
	// LU62 OS methods : 
	//----------------------------------
	public static native byte	Startup(int version, LU62_WAPPCDATA wappcdata);
	public static native boolean	Cleanup();
	public static native int	AsyncCall(int seconds, int tasks);
	public static native int	AsyncCancel(int mid);

	//----------------------------------
	// LU62 Verbs
	//----------------------------------
	public static native byte	TPStarted(LU62_TP_STARTED v);
	public static native byte	TPEnded(LU62_TP_ENDED v);
	public static native byte	ReceiveAllocate(LU62_RECEIVE_ALLOCATE v);

	public static native byte	Allocate(LU62_MC_ALLOCATE v);
	public static native byte	Confirm(LU62_MC_CONFIRM v);
	public static native byte	Confirmed(LU62_MC_CONFIRMED v);
	public static native byte	Deallocate(LU62_MC_DEALLOCATE v);
	public static native byte	ReceiveAndWait(LU62_MC_RECEIVE_AND_WAIT v);

	public static native byte	Flush(LU62_MC_FLUSH v);
	public static native byte	GetAttributes(LU62_MC_GET_ATTRIBUTES v);
	public static native byte	GetType(LU62_GET_TYPE v);
	public static native byte	SendData(LU62_MC_SEND_DATA v);
	
	public static native byte	GetTPProperties(LU62_GET_TP_PROPERTIES v);

	//------------------------------------------------------
	// Errors and Definitions
	//------------------------------------------------------
	public static native byte	getReturnCode(Object obj, int max_len, StringBuffer errMsg);

	//--------------------------------------
	// Definition Tables
	//--------------------------------------

	// Verbs
	public static final short
	  AP_TP_STARTED				= (short)	20  
	, AP_RECEIVE_ALLOCATE			= (short)	22  
	, AP_TP_ENDED				= (short)	19  
	, AP_RECEIVE_ALLOCATE_X			= (short)	150 
	, AP_CNOS				= (short)	21  
	, AP_DISPLAY				= (short)	27  

	, AP_M_ALLOCATE				= (short)	1
	, AP_M_CONFIRM				= (short)	3
	, AP_M_CONFIRMED			= (short)	4
	, AP_M_DEALLOCATE			= (short)	5
	, AP_M_FLUSH				= (short)	6
	, AP_M_GET_ATTRIBUTES			= (short)	7
	, AP_M_PREPARE_TO_RECEIVE		= (short)	10
	, AP_M_RECEIVE_AND_POST			= (short)	13
	, AP_M_RECEIVE_AND_WAIT			= (short)	11
	, AP_M_RECEIVE_IMMEDIATE		= (short)	12
	, AP_M_REQUEST_TO_SEND			= (short)	14
	, AP_M_SEND_CONVERSATION		= (short)	24
	, AP_M_SEND_DATA			= (short)	15
	, AP_M_SEND_ERROR			= (short)	16
	, AP_M_TEST_RTS				= (short)	18
	
	, AP_B_ALLOCATE				= (short)	1
	, AP_B_CONFIRM				= (short)	3
	, AP_B_CONFIRMED			= (short)	4
	, AP_B_DEALLOCATE			= (short)	5
	, AP_B_FLUSH				= (short)	6
	, AP_B_GET_ATTRIBUTES			= (short)	7
	, AP_B_PREPARE_TO_RECEIVE		= (short)	10
	, AP_B_RECEIVE_AND_POST			= (short)	13
	, AP_B_RECEIVE_AND_WAIT			= (short)	11
	, AP_B_RECEIVE_IMMEDIATE		= (short)	12
	, AP_B_REQUEST_TO_SEND			= (short)	14
	, AP_B_SEND_CONVERSATION		= (short)	24
	, AP_B_SEND_DATA			= (short)	15
	, AP_B_SEND_ERROR			= (short)	16
	, AP_B_TEST_RTS				= (short)	18
	, AP_GET_TP_PROPERTIES			= (short)	23
	, AP_GET_TYPE				= (short)	8
	;

  // Error codes
	// Parameter Check Errors
	public static final short AP_PARAMETER_CHECK		= (short)256;
	/**
	 * These secondary codes are ints to fit the secondary_rc argument of getErrorMsg. A value such
	 * as -1593835520 is negative only because its top bit is set: as unsigned hex it is A1000000,
	 * just as 16777216 is 01000000.
	 */
	public static final int 
	  AP_BAD_TP_ID				=  16777216	
	, AP_BAD_CONV_ID			=  33554432	
	, AP_BAD_LU_ALIAS			=  50331648	
	, AP_INVALID_DATA_SEGMENT		=  100663296	
	, AP_BAD_CONV_TYPE			= 285212672		
	, AP_BAD_SYNC_LEVEL			= 301989888 	
	, AP_BAD_SECURITY			= 318767104 	
	, AP_BAD_RETURN_CONTROL			= 335544320		
	, AP_PIP_LEN_INCORRECT			= 369098752		
	, AP_NO_USE_OF_SNASVCMG			= 385875968		
	, AP_UNKNOWN_PARTNER_MODE		= 402653184 	

	, AP_CONFIRM_ON_SYNC_LEVEL_NONE		= 822083584		
	, AP_DEALLOC_BAD_TYPE			= 1358954496		
	, AP_DEALLOC_LOG_LL_WRONG		= 1459617792 

	, AP_P_TO_R_INVALID_TYPE		= -1593835520 	

	, AP_RCV_AND_WAIT_BAD_FILL		= -1258291200	
	, AP_RCV_IMMD_BAD_FILL			= -1006632960	
	, AP_RCV_AND_POST_BAD_FILL		= -721420288 	

	, AP_INVALID_SEMAPHORE_HANDLE		= -704643072	
	, AP_BAD_RETURN_STATUS_WITH_DATA	= -687865856	
	, AP_BAD_LL				= -251658240 	
	, AP_SEND_DATA_INVALID_TYPE		= -201326592	
	, AP_INVALID_SESSION_ID			= 302317568 	
	, AP_SEND_DATA_CONFIRM_SYNC_NONE	= -184549376 	
	, AP_BAD_PARTNER_LU_ALIAS		= 1526792192 	
	, AP_SEND_ERROR_LOG_LL_WRONG		= 33619968 	
	, AP_SEND_ERROR_BAD_TYPE		= 50397184 	
	, AP_BAD_ERROR_DIRECTION		= 83951616 	
	, AP_TOO_MANY_TPS			= 1124204544 	
	, AP_BAD_TYPE				= 1342308352		
	, AP_UNDEFINED_TP_NAME			= 100990976 	
	;
	
  // State Check Errors
	public static final short AP_STATE_CHECK		= (short)512;
	/**
	 * These follow the same int width and sign rule, and sit under the State Check Errors heading,
	 * whose AP_STATE_CHECK code is a short like the other primary codes.
	 */
	public static final int
	  AP_CONFIRM_BAD_STATE			= 838860800	
	, AP_CONFIRM_NOT_LL_BDY			= 855638016	
	, AP_CONFIRMED_BAD_STATE		= 1090519040	
	, AP_DEALLOC_FLUSH_BAD_STATE		= 1375731712	
	, AP_DEALLOC_CONFIRM_BAD_STATE		= 1392508928	
	, AP_DEALLOC_NOT_LL_BDY			= 1426063360 	
	, AP_FLUSH_NOT_SEND_STATE		= 1627389952	
	, AP_P_TO_R_NOT_LL_BDY			= -1577058304	
	, AP_P_TO_R_NOT_SEND_STATE		= -1560281088	
	, AP_RCV_AND_WAIT_BAD_STATE		= -1325400064	
	, AP_RCV_AND_WAIT_NOT_LL_BDY		= -1308622848	
	, AP_RCV_IMMD_BAD_STATE			= -1056964608	
	, AP_RCV_AND_POST_BAD_STATE		= -788529152 	
	, AP_RCV_AND_POST_NOT_LL_BDY		= -771751936 	
	, AP_R_T_S_BAD_STATE			= -520093696 	
	, AP_SEND_DATA_NOT_SEND_STATE		= -234881024	
	, AP_SEND_DATA_NOT_LL_BDY		= -167772160 	
	, AP_ATTACH_MANAGER_INACTIVE		= 134545408	
	, AP_ALLOCATE_NOT_PENDING		= 151322624	
	;
	
  // Program Check Errors
	public static final int AP_INVALID_PROCESS		= 621084672;
	
  // Allocation and Conversation Failures
	public static final short 
	  AP_ALLOCATION_ERROR			= (short)768
	, AP_TP_BUSY				= (short)752
	, AP_COMM_SUBSYSTEM_ABENDED		= (short)1008
	, AP_COMM_SUBSYSTEM_NOT_LOADED		= (short)1264
	, AP_CONV_BUSY				= (short)1520
	, AP_THREAD_BLOCKING			= (short)1776
	, AP_INVALID_VERB_SEGMENT		= (short)2288
	, AP_UNEXPECTED_DOS_ERROR		= (short)4592
	, AP_STACK_TOO_SMALL			= (short)5616
	, AP_INVALID_VERB			= (short)-1
	;
	/**
	 * These are ints like the other secondary tables, so they can go to getErrorMsg's secondary_rc
	 * without a cast, while the short tables around them fit primary_rc.
	 */
	public static final int
	  AP_ALLOCATION_FAILURE_NO_RETRY	=  67108864 
	, AP_ALLOCATION_FAILURE_RETRY		=  83886080 
	, AP_SECURITY_NOT_VALID			= 1365249800 	
	, AP_TRANS_PGM_NOT_AVAIL_RETRY		= 828394248 	
	, AP_TRANS_PGM_NOT_AVAIL_NO_RETRY	=  19464 		
	, AP_TP_NAME_NOT_RECOGNIZED		= 559941648 	
	, AP_PIP_NOT_ALLOWED			= 828377104 	
	, AP_PIP_NOT_SPECIFIED_CORRECTLY	= 845154320 	
	, AP_CONVERSATION_TYPE_MISMATCH		= 878708752 	
	, AP_SYNC_LEVEL_NOT_SUPPORTED		= 1096812560 	
	;
	/**
	 * Seven of these are among the nine codes deallocPrimaryRetCode accepts. The other two,
	 * AP_ALLOCATION_ERROR and AP_COMM_SUBSYSTEM_ABENDED, are in the short block above.
	 */
	public static final short
	  AP_DEALLOC_ABEND			= (short)1280
	, AP_DEALLOC_ABEND_PROG			= (short)1536
	, AP_DEALLOC_ABEND_SVC			= (short)1792
	, AP_DEALLOC_ABEND_TIMER		= (short)2048
	, AP_DEALLOC_NORMAL			= (short)2304
	, AP_PROG_ERROR_NO_TRUNC		= (short)3072
	, AP_PROG_ERROR_TRUNC			= (short)3328
	, AP_PROG_ERROR_PURGING			= (short)3584
	, AP_CONV_FAILURE_RETRY			= (short)3840
	, AP_CONV_FAILURE_NO_RETRY		= (short)4096
	, AP_SVC_ERROR_NO_TRUNC			= (short)4352
	, AP_SVC_ERROR_TRUNC			= (short)4608
	, AP_SVC_ERROR_PURGING			= (short)4864
	, AP_UNSUCCESSFUL			= (short)5120
	, AP_CONVERSATION_TYPE_MIXED		= (short)6400
	, AP_CANCELLED				= (short)8448
	;
	/**
	 * Zero is also the result Startup must return for the static block below to skip its report.
	 */
	public static final short AP_OK				= (short)0;
	
	/**
	 * Many names share a value: AP_NO, AP_NONE, AP_BASIC, AP_BUFFER, AP_SHORT and AP_PROG are all
	 * 0. A value therefore means something only in the field it is set on. The AP_DATA_*
	 * combinations OR a data flag (256, 512 or 1024) with a low code from 1 to 4. The two ranges
	 * share no bits, so AP_DATA_CONFIRM_SEND is 256 | 3 = 259, and each part can be masked back
	 * out.
	 */
	public static final int		
	  AP_BASIC_CONVERSATION	= 0
	, AP_BASIC		= AP_BASIC_CONVERSATION
	, AP_MAPPED_CONVERSATION	= 1
	, AP_MAPPED		= AP_MAPPED_CONVERSATION

	, AP_NO				= 0
	, AP_YES			= 1

	, AP_NONE			= 0
	, AP_CONFIRM_SYNC_LEVEL		= 1
	, AP_CONFIRM			= AP_CONFIRM_SYNC_LEVEL
	, AP_SAME	        	= 1
	, AP_PGM			= 2
	, AP_SYNC_LEVEL			= 0

	, AP_FLUSH			= 1
	, AP_ABEND_PROG			= 2
	, AP_ABEND_SVC			= 3
	, AP_ABEND_TIMER		= 4
	, AP_ABEND			= 5

	, AP_SHORT			= 0
	, AP_int			= 1

	, AP_DATA			= 256
	, AP_DATA_COMPLETE		= 512
	, AP_DATA_INCOMPLETE		= 1024

	// For AP_RECEIVE_AND_WAIT
	, AP_SEND			= 1
 	, AP_CONFIRM_WHAT_RECEIVED	= 2
	, AP_CONFIRM_SEND 		= 3
	, AP_CONFIRM_DEALLOCATE		= 4
	, AP_DATA_COMPLETE_SEND		= AP_DATA_COMPLETE | AP_SEND
	, AP_DATA_COMPLETE_CONFIRM	= AP_DATA_COMPLETE | AP_CONFIRM_WHAT_RECEIVED
	, AP_DATA_COMPLETE_CONFIRM_SEND	= AP_DATA_COMPLETE | AP_CONFIRM_SEND
	, AP_DATA_COMPLETE_CONFIRM_DEALL= AP_DATA_COMPLETE | AP_CONFIRM_DEALLOCATE
	
	, AP_DATA_SEND				= AP_DATA | AP_SEND
	, AP_DATA_CONFIRM			= AP_DATA | AP_CONFIRM_WHAT_RECEIVED
	, AP_DATA_CONFIRM_SEND	= AP_DATA | AP_CONFIRM_SEND
	, AP_DATA_CONFIRM_DEALLOCATE	= AP_DATA | AP_CONFIRM_DEALLOCATE
	
	, AP_BUFFER			= 0
	, AP_LL				= 1
	
	, AP_WHEN_SESSION_ALLOCATED 	= 0
	, AP_IMMEDIATE			= 1
	, AP_WHEN_SESSION_FREE		= 2
	, AP_WHEN_CONWINNER_ALLOCATED	= 3
	, AP_WHEN_CONV_GROUP_ALLOCATED	= 4
	
	, AP_PROG			= 0
	, AP_SVC			= 1
	
	, AP_SEND_DATA_FLUSH		= 1
	, AP_SEND_DATA_CONFIRM	= 2
	, AP_SEND_DATA_P_TO_R_FLUSH	= 3
	, AP_SEND_DATA_P_TO_R_SYNC_LEVEL= 4
	, AP_SEND_DATA_DEALLOC_FLUSH	= 5
	, AP_SEND_DATA_DEALLOC_SYNC_LEVEL = 6
	, AP_SEND_DATA_DEALLOC_ABEND	= 7
		
	, AP_RCV_DIR_ERROR		= 0
	, AP_SEND_DIR_ERROR		= 1
	
	, AP_SOFT			= 0
	, AP_HARD			= 1
	;

	// Returns the TP name as a 64 byte, space padded EBCDIC array
	public static byte[]
	TPName (String tp_name)
	{
		// Padding comes before conversion so the pad bytes are converted too, and the whole
		// 64-byte field ends up in EBCDIC.
		byte[] temp = Convert.toDataPadded(tp_name, 64, (byte)' ');
		Convert.convertAsciiToEbcdic(temp, 0, 64);

		return temp;
	}

	// Returns the LU alias as an 8 byte, space padded array
	public static byte[]
	LUAlias (String lu_alias)
	{
		// Unlike TPName and ModeName, the alias is padded but not converted, so its pad bytes stay
		// 0x20.
		return Convert.toDataPadded(lu_alias, 8, (byte)' ');
	}

	// Returns the mode name as an 8 byte, space padded EBCDIC array
	public static byte[]
	ModeName (String mode_name)
	{
		// This uses the same pad-then-convert order as TPName, over 8 bytes.
		byte[] temp = Convert.toDataPadded(mode_name, 8, (byte)' ');
		Convert.convertAsciiToEbcdic(temp, 0, 8);

		return temp;
	}

	/**
	 * Returns true when primary_rc equals one of nine primary codes: the allocation error, the
	 * five dealloc results, the two conversation failures and the subsystem abend. For example,
	 * AP_DEALLOC_NORMAL (2304) gives true and AP_OK (0) gives false.
	 */
	public static boolean
	deallocPrimaryRetCode (int primary_rc)
	{
		// The short constants widen to int for the comparisons. Non-short-circuit | evaluates
		// every comparison, but none has side effects, so the result matches ||.
		return
			  primary_rc == LU62.AP_ALLOCATION_ERROR
			| primary_rc == LU62.AP_DEALLOC_ABEND
			| primary_rc == LU62.AP_DEALLOC_ABEND_PROG
			| primary_rc == LU62.AP_DEALLOC_ABEND_SVC
			| primary_rc == LU62.AP_DEALLOC_ABEND_TIMER
			| primary_rc == LU62.AP_DEALLOC_NORMAL
			| primary_rc == LU62.AP_CONV_FAILURE_RETRY
			| primary_rc == LU62.AP_CONV_FAILURE_NO_RETRY
			| primary_rc == LU62.AP_COMM_SUBSYSTEM_ABENDED
		;
	}

	/**
	 * Builds "0x", the primary code as 4 hex digits, ":0x", the secondary code as 8 hex digits,
	 * "-" and the native text; the widths fit a short and an int.
	 */
	public static String
	getErrorMsg(Object vcb, short primary_rc, int secondary_rc)
	{
		StringBuffer msg = new StringBuffer(256);
		// The native call writes its message into msg, with 256 as the length limit.
		LU62.getReturnCode(vcb, 256, msg);
		return
			new StringBuffer()
			.append("0x").append(Convert.toStringHex(primary_rc, 4))
					.append(":")
			.append("0x").append(Convert.toStringHex(secondary_rc, 8))
					.append("-").append(msg)
			.toString();
	}

	/**
	 * Runs once, on class initialization, for example on the first call to any static method.
	 * Reading a compile-time constant such as AP_OK from another class does not trigger it, since
	 * the compiler inlines those values.
	 */
	static
	{
		// Startup fills this object, and its wVersion and szDescription are read only for the
		// failure report.
		LU62_WAPPCDATA wappcdata = new LU62_WAPPCDATA();

		int rc = Startup(1, wappcdata);
		// A nonzero result is only logged, with the fixed event code, the result and the two
		// fields. Initialization carries on, and the cleanup thread is still registered.
		if (rc != 0)
		{
			Log.reportEvent(
				  -1073741417
				, new StringBuffer().append(rc).append(" - ").append(wappcdata.wVersion).append("; ").append(wappcdata.szDescription).toString()
			);
		}

		// The thread is not started here. It is handed to ServiceManager, and its run method only
		// calls Cleanup.
		Thread shutdown_hook = new Thread("LU62 Shutdown Hook")
		{
			public void
			run ()
			{
				LU62.Cleanup();
			}
		};
		
		ServiceManager.registerForCleanup(shutdown_hook);
	}
}
