/*
 * Defines the integer codes of a transaction's life-cycle states, a second set of aliases whose
 * names carry the numeric code, a lookup of display names, and two predicates on a state code.
 */
package belvidor.core.extract;

/**
 * Contains a constant for each state in a transaction life cycle.
 *
 */
public class TranState
{
	public static final int		IDLE				= 0;
	public static final int		WF_RSP				= 1;
	public static final int		WF_CMP				= 2;
	public static final int		WF_CMP_RSP			= 3;
	public static final int		WF_REV_ADV_RSP		= 4;
	public static final int		WF_ADV_RSP			= 5;
	public static final int		WF_RECONCILE_ADV_RSP= 6;
	public static final int		WF_ACTIVATE_ADV_RSP = 7;
	public static final int		WF_NWRK_MNG_RSP		= 8;
	public static final int		WF_WF_ADMIN_ADV_RSP = 9;
	public static final int		WF_NOTIFICATION_RSP	= 97;
	public static final int		WF_UPLOAD			= 98;
	public static final int		END					= 99;
	public static final int		ERROR				= 100;
	public static final int		RESUBMITTED			= 101;

	/**
	 * These aliases use the same values as the plain names; states 7, 8 and 9 have no alias here.
	 */
	public static final int		_000_IDLE				= 0;
	public static final int		_001_WF_RSP				= 1;
	public static final int		_002_WF_CMP				= 2;
	public static final int		_003_WF_CMP_RSP			= 3;
	public static final int		_004_WF_REV_ADV_RSP		= 4;
	public static final int		_005_WF_ADV_RSP			= 5;
	public static final int		_006_WF_RECONCILE_ADV_RSP=6;
	public static final int		_097_WF_NOTIFICATION_RSP= 97;
	public static final int		_098_WF_UPLOAD			= 98;
	public static final int		_099_END				= 99;
	public static final int		_100_ERROR				= 100;
	public static final int		_101_RESUBMITTED		= 101;

	/**
	 * Codes 7, 8 and 9 are not listed in this switch, so they return "UNKNOWN" just like any
	 * undefined number.
	 */
	public static String getDescription(int state)
	{
		switch (state)
		{
			case IDLE:
				return "IDLE";
			case WF_RSP:
				return "WF_RSP";
			case WF_CMP:
				return "WF_CMP";
			case WF_CMP_RSP:
				return "WF_CMP_RSP";
			case WF_REV_ADV_RSP:
				return "WF_REV_ADV_RSP";
			case WF_ADV_RSP:
				return "WF_ADV_RSP";
			case WF_RECONCILE_ADV_RSP:
				return "WF_RECONCILE_ADV_RSP";
			case WF_NOTIFICATION_RSP:
				return "WF_NOTIFICATION_RSP";
			case WF_UPLOAD:
				return "WF_UPLOAD";
			case END:
				return "END";
			case ERROR:
				return "ERROR";
			case RESUBMITTED:
				return "RESUBMITTED";
			default:
				return "UNKNOWN";
		}
	}

	/**
	 * This is a numeric threshold, not a check against the list: 97 gives false, while 98, 99,
	 * 100, 101 and any larger undefined code such as 150 give true. Zero and negative codes give
	 * false.
	 */
	public static boolean isFinalState(int state)
	{
		if (state <= WF_NOTIFICATION_RSP)
			return false;
		else
			return true;
	}

	public static boolean isAwaitingNotificationRsp(int state)
	{
		// Only the exact code 97 matches.
		if(state == WF_NOTIFICATION_RSP)
			return true;
		return false;
	}
}
