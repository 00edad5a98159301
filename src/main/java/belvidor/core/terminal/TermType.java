package belvidor.core.terminal;

/**
 * These numbers are the keys passed to the term_get_*_properties procedures and used for the
 * per-type caches. Types 1 to ATMAPP_LAST (20) inclusive count as ATM database types, so values
 * above 20 stand outside that group. Stored rows hold these numbers, so renumbering one points
 * them at another type.
 */
public class TermType
{
	/** The following are the legal terminal
		types in the Belvidor database stored 
		in the define_term_type table. DO NOT CHANGE THESE
	**/

	/** Constant for Diebold type
	**/
	public static final int DIEBOLD_911 = 1;

	/** Constant for NDC type
	**/
	public static final int NDC = 2;

	/** Constant for Diebold type
	**/
	public static final int DIEBOLD_912 = 3;
	
	/** Constant for Fujitsu dial-up type
	**/
	public static final int FUJITSU_DIALUP = 4;
	
	/** Constant for DIEBOLD 911 dial-up type
	**/
	public static final int DIEBOLD_911_DIALUP = 5;

	/** Constant for NDC dial-up type
	**/
	public static final int NDC_DIALUP = 6;
	
	/** Constant for DIEBOLD 912 dialup type 
	**/
	public static final int DIEBOLD_912_DIALUP = 7;
	
	/** Constant of ATM database (ATMApp) types up (and including) to this type */
	public static final int ATMAPP_LAST = 20;
	
	/** Constant for Triton type
	**/
	public static final int TRITON = 21;

	/** Constant for Generic terminal type
	*/
    public static final int GENERIC = 22;
    
	/** Constant for Tidel Anycard terminal type
	*/
    public static final int TIDEL_ANYCARD = 23;

	/** Constant for Diebold CSP terminal type
	*/
    public static final int DIEBOLD_CSP = 24;
	
	/** Constant for Cross terminal type
	*/
    public static final int CROSS = 25;
	
	/** Constant for GreenLink terminal type
	*/
    public static final int GREENLINK = 26;
	

	/** Constant for VisaPOS terminal type
	*/
    public static final int VISAPOS = 101;

	/** Constant for VisaMDC terminal type
	*/
        public static final int VISAMDC = 102;

	/* Constant for eSocketPOS terminal type
	 */
	public static final int ESOCKETPOS = 103;

	/* Constant for Hypercom terminal type
	 */
	public static final int HYPERCOM = 104;

	/** Constant for VRU terminal type
	*/
	public static final int VRU = 201;
	
	/** Constant for generic (ISS) MCB terminal type
	*/

    public static final int MCB_TERM = 1000;

	/** Constant for generic (ISS) SMB ATM terminal type
	*/

    public static final int SMB_ATM = 1001;

	/** Constant for MTN (ISS) terminal type
	*/
   
    public static final int MTN_TERM = 1002;

	/** Constant for MCB TMP (ISS) terminal type
	*/
   
    public static final int MCB_IG_TERM = 1003;


	/** The following are constants reported by the APACS 30 
	 	compliant terminal driver **/
	public static final int APACS_30 = 2001;
	/**
	 * Like the other constants, this is compared as a plain int against stored terminal types.
	 */
	public static final int APACS_40 = 2002;

	/** Constant for Everything Prepay terminal type
	*/
	public static final int EVERYTHING_PREPAY = 3000;

	/** Constant for POS Verifone terminal type
	*/
	public static final int POS_VERIFONE = 3001;



}
