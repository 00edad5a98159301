package belvidor.mccredit;

/**
 * This class is used for checking the compliancy level passed in by the user. 
 * 
 */
public class CompliancyChecker
{
	//  We're pre-defining a whole pile of compliance levels
	/**  compliancy not set */
	static final int COMPLIANCE_LEVEL_DEFAULT_NOT_SET = 0;
	/**  default compliance level */
	static final int COMPLIANCE_LEVEL_DEFAULT = COMPLIANCE_LEVEL_DEFAULT_NOT_SET + 1;
	/**  compliancy not checked */
	static final int COMPLIANCE_LEVEL_DEFAULT_ALL = 99999;
	/**  compliancy v11.1 */
	static final int COMPLIANCE_LEVEL_11001 = 11001;
	/** prefix used for setting compliancy level */
	static final String COMPLIANCE_LEVEL_PREFIX = "-c";

	/** compliancy setting constants */
	static public class CompliancyLevel
	{
		/**  compliance level 11.1 */
		public static final int V11_1 = COMPLIANCE_LEVEL_DEFAULT;
	}

	/**
	 * returns the compliance level numeric value.
	 * @param in_parameter long numeric value identifying the compliance
	 *                     at the moment there's only compliance level 11.1
	 * @return the numeric compliance level, or 0 for "11.1"
	 * @throws IllegalArgumentException 
	 */
	public static int getComplianceLevel(String in_parameter) throws IllegalArgumentException
	{
		// the in_parameter specifies the version directly; "11.1" is also
		// accepted and leaves the level unset
		int compliance_level = COMPLIANCE_LEVEL_DEFAULT_NOT_SET;
		// Any integer string is returned unchanged, e.g. "11001" gives 11001; "11.1" is the only
		// non-integer accepted, and it gives 0.
		try {
			compliance_level = Integer.parseInt(in_parameter );
		} catch (NumberFormatException e) {
			// A null parameter also fails parseInt and then throws NullPointerException here
			// rather than IllegalArgumentException.
			if( !in_parameter .equals("11.1")){
				throw new IllegalArgumentException(e.getMessage());
			}
		}
		return compliance_level;
	}

}
