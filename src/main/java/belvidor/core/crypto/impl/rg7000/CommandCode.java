/*
 * Defines the fixed set of two-character HSM command codes as EnumType constants. getFromValue
 * maps a received string back to its constant and returns INVALID rather than null for unknown
 * strings. It resolves this class by name once and caches the result. getRspCommandCode maps a
 * command to its response code by bumping the second character, then looks that code up in
 * RspCommandCode.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.util.EnumType;

/**
 * Commands to the HSM
 * 
 */
public class CommandCode extends EnumType {
	/**
	 * Fallback returned by getFromValue for any unrecognised string. Its value is not a
	 * two-character code, so getRspCommandCode on it bumps 'N' to 'O' and looks up "IOVALID"; what
	 * comes back depends on RspCommandCode.
	 */
	public static final CommandCode INVALID = new CommandCode("INVALID");

	/**
	 * Its response code, as derived by getRspCommandCode, is "A1"; the same next-character rule
	 * applies to every constant below.
	 */
	public static final CommandCode A0_GENERATE_KEY = new CommandCode("A0");

	public static final CommandCode A2_GENERATE_AND_PRINT_COMPONENT =
		new CommandCode("A2");

	public static final CommandCode A4_FORM_KEY_FROM_ENV_COMPONENTS =
		new CommandCode("A4");

	public static final CommandCode A6_IMPORT_KEY = new CommandCode("A6");

	public static final CommandCode A8_EXPORT_KEY = new CommandCode("A8");

	public static final CommandCode AE_TRANSLATE_TMK_TPK_PVK_FROM_LMK_TMK =
		new CommandCode("AE");

	public static final CommandCode AG_TRANSLATE_TAK_FROM_LMK_TMK =
		new CommandCode("AG");

	public static final CommandCode AS_GENERATE_CVK_PAIR = new CommandCode("AS");

	public static final CommandCode AU_TRANSLATE_CVK_PAIR_FROM_LMK_ZMK =
		new CommandCode("AU");

	public static final CommandCode AW_TRANSLATE_CVK_PAIR_FROM_ZMK_LMK =
		new CommandCode("AW");

	public static final CommandCode BI_GENERATE_A_BASE_DERIVATION_KEY =
		new CommandCode("BI");

	public static final CommandCode BM_LOAD_EXCLUDED_PIN_TABLE =
		new CommandCode("BM");

	public static final CommandCode BU_GENERATE_A_KEY_CHECK_VALUE =
		new CommandCode("BU");

	public static final CommandCode BW_TRANSLATE_KEY_FROM_OLD_TO_NEW_LMK =
		new CommandCode("BW");

	public static final CommandCode BY_TRANSLATE_ZMK_FROM_ZMK_LMK =
		new CommandCode("BY");

	public static final CommandCode CA_TRANSLATE_PIN_FROM_TPK_ZPK =
		new CommandCode("CA");

	public static final CommandCode CC_TRANSLATE_PIN_FROM_ZPK_ZPK =
		new CommandCode("CC");

	public static final CommandCode CI_TRANSLATE_PIN_FROM_BDK_ZPK =
		new CommandCode("CI");

	public static final CommandCode CW_GENERATE_VISA_CVV = new CommandCode("CW");

	public static final CommandCode CY_VERIFY_VISA_CVV = new CommandCode("CY");

	public static final CommandCode DA_VERIFY_TERMINAL_PIN_IBM =
		new CommandCode("DA");

	public static final CommandCode DC_VERIFY_TERMINAL_PIN_VISA =
		new CommandCode("DC");

	public static final CommandCode DE_GENERATE_IBM_PIN_OFFSET =
		new CommandCode("DE");

	public static final CommandCode DG_GENERATE_VISA_PVV = new CommandCode("DG");

	public static final CommandCode DW_TRANSLATE_BDK_FROM_ZMK_LMK =
		new CommandCode("DW");

	public static final CommandCode DY_TRANSLATE_BDK_FROM_LMK_ZMK =
		new CommandCode("DY");

	public static final CommandCode EA_VERIFY_INTERCHANGE_PIN_IBM =
		new CommandCode("EA");

	public static final CommandCode EC_VERIFY_INTERCHANGE_PIN_VISA =
		new CommandCode("EC");

	public static final CommandCode EE_DERIVE_PIN_IBM = new CommandCode("EE");

	public static final CommandCode FA_TRANSLATE_ZPK_FROM_ZMK_LMK =
		new CommandCode("FA");

	public static final CommandCode FC_TRANSLATE_TMK_TPK_PVK_FROM_ZMK_LMK =
		new CommandCode("FC");

	public static final CommandCode FE_TRANSLATE_TMK_TPK_PVK_FROM_LMK_ZMK =
		new CommandCode("FE");

	public static final CommandCode FI_GENERATE_ZEK_ZAK = new CommandCode("FI");

	public static final CommandCode FK_TRANSLATE_ZEK_ZAK_FROM_ZMK_LMK =
		new CommandCode("FK");

	public static final CommandCode FM_TRANSLATE_ZEK_ZAK_FROM_LMK_ZMK =
		new CommandCode("FM");

	public static final CommandCode G0_TRANSLATE_PIN_FROM_BDK_ZPK_3DES_DUKPT =
		new CommandCode("G0");
	public static final CommandCode GC_TRANSLATE_ZPK_FROM_LMK_ZMK =
		new CommandCode("GC");

	public static final CommandCode GW_GENERATE_MAC_3DES_DUKPT =
		new CommandCode("GW");

	public static final CommandCode HA_GENERATE_TAK = new CommandCode("HA");

	public static final CommandCode HC_GENERATE_TMK_TPK_PVK = new CommandCode("HC");

	public static final CommandCode IA_GENERATE_ZPK = new CommandCode("IA");

	public static final CommandCode JA_GENERATE_RANDOM_PIN = new CommandCode("JA");

	public static final CommandCode JC_TRANSLATE_PIN_FROM_TPK_LMK =
		new CommandCode("JC");

	public static final CommandCode JE_TRANSLATE_PIN_FROM_ZPK_LMK =
		new CommandCode("JE");

	public static final CommandCode JG_TRANSLATE_PIN_FROM_LMK_ZPK =
		new CommandCode("JG");

	public static final CommandCode KQ_ARQC_VERIFICATION = new CommandCode("KQ");

	public static final CommandCode KU_GENERATE_SECURE_MESSAGE_WITH_INTEGRITY =
		new CommandCode("KU");

	public static final CommandCode MA_GENERATE_MAC = new CommandCode("MA");

	public static final CommandCode MG_TRANSLATE_TAK_FROM_LMK_ZMK =
		new CommandCode("MG");

	public static final CommandCode MQ_GENERATE_MAC_LARGE_MESSAGE =
		new CommandCode("MQ");

	public static final CommandCode MI_TRANSLATE_TAK_FROM_ZMK_TO_LMK =
		new CommandCode("MI");

	public static final CommandCode MS_GENERATE_MAC_ANSI_X919 =
		new CommandCode("MS");

	public static final CommandCode NG_DECRYPT_ENCRYPTED_PIN = new CommandCode("NG");

	public static final CommandCode NO_HSM_STATUS = new CommandCode("NO");

	public static final CommandCode PM_VERIFY_DYNAMIC_CVV = new CommandCode("PM");

	public static final CommandCode RI_TRANSACTION_REQUEST_WITH_PIN_AQ =
		new CommandCode("RI");

	public static final CommandCode RK_TRANSACTION_REQUEST_WITHOUT_PIN =
		new CommandCode("RK");

	public static final CommandCode RU_TRANSACTION_REQUEST_WITH_PIN_CI =
		new CommandCode("RU");

	public static final CommandCode RW_TRANSLATE_KEYVAL = new CommandCode("RW");

	public static final CommandCode RM_ADMINISTRATION_REQUEST_MESSAGE =
		new CommandCode("RM");

	/**
	 * Through the same rule this gives the response code "RP".
	 */
	public static final CommandCode RO_TRANSACTION_RESPONSE =
		new CommandCode("RO");

	public static final CommandCode RQ_GENERATE_TRANSACTION_RESPONSE =
		new CommandCode("RQ");

	public static final CommandCode RS_CONFIRMATION = new CommandCode("RS");

	/**
	 * Holds this class's Class object; it is filled on the first getFromValue call and reused
	 * afterwards. It is not synchronised, so concurrent first calls may each resolve and store it.
	 */
	private static Class commandCodeClass;

	/**
	 * Default constructor.
	 */
	private CommandCode() {
		// Passes a null value to EnumType; it can only be called from inside this class.
		super(null);
	}

	/**
	 * Constructor.
	 * @param value
	 */
	protected CommandCode(String value) {
		super(value);
	}

	/**
	 * The corresponding RspCommandCode object from the command code,
	 * formed by incrementing the second character of the command code.
	 * @return  The response command code (RspCommandCode).
	 */
	public RspCommandCode getRspCommandCode() {
		// Example: for A0 the array becomes {'A','1'} after the increment and the lookup is on
		// "A1"; BU likewise becomes "BV". The code needs at least two characters, or the increment
		// at index 1 throws ArrayIndexOutOfBoundsException.
		String command_code_str = this.toString();
		char[] command_code = new char[command_code_str.length()];
		this.toString().getChars(0, command_code_str.length(), command_code, 0);
		// Only the second character changes, to the next char value; the first character is kept
		// as is.
		command_code[1]++;
		String rsp_command_code = new String(command_code);
		// Whatever RspCommandCode.getFromValue returns for a code it does not know is passed back
		// unchanged.
		return RspCommandCode.getFromValue(rsp_command_code);
	}

  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError with the same
   * message, so getFromValue needs no throws clause.
   */
  private static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
	/**
	 * Get the particular object based on the value of the 2 bytes.
	 * @param value  The value corresponding to a valid enumeration.
	 * @return  the corresponding <code>CommandCode</code> object, or
	 *          the invalid object (CommandCode.INVALID) if none could be found.
	 */
	public static CommandCode getFromValue(String value) {
		// The class is resolved by its literal name the first time and taken from commandCodeClass
		// after that. That name string must match this class's package and name, or the lookup
		// throws NoClassDefFoundError.
		CommandCode element =
			(CommandCode) EnumType.getFromValue(commandCodeClass != null ? commandCodeClass : (commandCodeClass = classForName("belvidor.core.crypto.impl.rg7000.CommandCode")), value);
		// A null from the lookup means no constant has this value. INVALID is returned instead, so
		// callers never see null and can compare the result against CommandCode.INVALID.
		if (element == null) {
			return CommandCode.INVALID;
		}
		return element;
	}
}
