/*
 * Defines the HSM response command codes as constant instances of EnumType, each built from its
 * two-letter code string. getFromValue maps a received code string back to its constant and
 * returns INVALID when there is no match, so callers always get a non-null value. The Class object
 * passed to EnumType for the lookup is loaded by name on first use and cached in a static field.
 * Because both constructors are private, the constants declared here are the only instances.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.util.EnumType;

/**
 * RG7000 response command codes.
 */
public class RspCommandCode extends EnumType
{
   /**
    * INVALID is the fallback that getFromValue returns for codes with no matching constant; its
    * value is the word "INVALID", not a two-letter code.
    */
   public final static RspCommandCode INVALID = new RspCommandCode ("INVALID");
   public final static RspCommandCode A1_GENERATE_KEY = new RspCommandCode ("A1");	
   public final static RspCommandCode A3_GENERATE_AND_PRINT_COMPONENT = new RspCommandCode ("A3");
   public final static RspCommandCode A5_FORM_KEY_FROM_ENV_COMPONENTS = new RspCommandCode ("A5");
   public final static RspCommandCode A7_IMPORT_KEY = new RspCommandCode ("A7");
   public final static RspCommandCode A9_EXPORT_KEY = new RspCommandCode ("A9");
   public final static RspCommandCode AF_TRANSLATE_TMK_TPK_PVK_FROM_LMK_TMK = new RspCommandCode ("AF");
   public final static RspCommandCode AH_TRANSLATE_TAK_FROM_LMK_TMK = new RspCommandCode ("AH");
   public final static RspCommandCode AT_GENERATE_CVK_PAIR = new RspCommandCode ("AT");
   public final static RspCommandCode AV_TRANSLATE_CVK_PAIR_FROM_LMK_ZMK = new RspCommandCode ("AV");
   public final static RspCommandCode AX_TRANSLATE_CVK_PAIR_FROM_ZMK_LMK = new RspCommandCode ("AX");
   public final static RspCommandCode BJ_GENERATE_A_BASE_DERIVATION_KEY = new RspCommandCode ("BJ");
   public final static RspCommandCode BN_LOAD_EXCLUDED_PIN_TABLE = new RspCommandCode ("BN");
   public final static RspCommandCode BV_GENERATE_A_KEY_CHECK_VALUE = new RspCommandCode ("BV");
   public final static RspCommandCode BX_TRANSLATE_KEY_FROM_OLD_TO_NEW_LMK = new RspCommandCode ("BX");
   public final static RspCommandCode BZ_TRANSLATE_ZMK_FROM_ZMK_LMK = new RspCommandCode ("BZ");
   public final static RspCommandCode CB_TRANSLATE_PIN_FROM_TPK_ZPK = new RspCommandCode ("CB");
   public final static RspCommandCode CD_TRANSLATE_PIN_FROM_ZPK_ZPK = new RspCommandCode ("CD");
   public final static RspCommandCode CJ_TRANSLATE_PIN_FROM_BDK_ZPK = new RspCommandCode ("CJ");
   public final static RspCommandCode CX_GENERATE_VISA_CVV = new RspCommandCode ("CX");
   public final static RspCommandCode CZ_VERIFY_VISA_CVV = new RspCommandCode ("CZ");
   public final static RspCommandCode DB_VERIFY_TERMINAL_PIN_IBM = new RspCommandCode ("DB");
   public final static RspCommandCode DD_VERIFY_TERMINAL_PIN_VISA = new RspCommandCode ("DD");
   public final static RspCommandCode DF_GENERATE_IBM_PIN_OFFSET = new RspCommandCode ("DF");
   public final static RspCommandCode DH_GENERATE_VISA_PVV = new RspCommandCode ("DH");
   public final static RspCommandCode DX_TRANSLATE_BDK_FROM_ZMK_LMK = new RspCommandCode ("DX");
   public final static RspCommandCode DZ_TRANSLATE_BDK_FROM_LMK_ZMK = new RspCommandCode ("DZ");
   public final static RspCommandCode EB_VERIFY_INTERCHANGE_PIN_IBM = new RspCommandCode ("EB");
   public final static RspCommandCode ED_VERIFY_INTERCHANGE_PIN_VISA = new RspCommandCode ("ED");
   public final static RspCommandCode EF_DERIVE_PIN_IBM = new RspCommandCode ("EF");
   public final static RspCommandCode FB_TRANSLATE_ZPK_FROM_ZMK_LMK = new RspCommandCode ("FB");
   public final static RspCommandCode FD_TRANSLATE_TMK_TPK_PVK_FROM_ZMK_LMK = new RspCommandCode ("FD");
   public final static RspCommandCode FF_TRANSLATE_TMK_TPK_PVK_FROM_LMK_ZMK = new RspCommandCode ("FF");
   public final static RspCommandCode FJ_GENERATE_ZEK_ZAK = new RspCommandCode ("FJ");
   public final static RspCommandCode FL_TRANSLATE_ZEK_ZAK_FROM_ZMK_LMK = new RspCommandCode ("FL");
   public final static RspCommandCode FN_TRANSLATE_ZEK_ZAK_FROM_LMK_ZMK = new RspCommandCode ("FN");
   public final static RspCommandCode G1_TRANSLATE_PIN_FROM_BDK_ZPK_3DES_DUKPT = new RspCommandCode("G1");   
   /**
    * Code string "GX"; it is the only constant here with DUKPT MAC in its name.
    */
   public final static RspCommandCode GX_GENERATE_MAC_3DES_DUKPT = new RspCommandCode("GX"); //3DES DUKPT MAC response
   public final static RspCommandCode GD_TRANSLATE_ZPK_FROM_LMK_ZMK = new RspCommandCode("GD");
   public final static RspCommandCode HB_GENERATE_TAK = new RspCommandCode ("HB");
   public final static RspCommandCode HD_GENERATE_TMK_TPK_PVK = new RspCommandCode ("HD");
   public final static RspCommandCode IB_GENERATE_ZPK = new RspCommandCode ("IB");
   public final static RspCommandCode JB_GENERATE_RANDOM_PIN = new RspCommandCode ("JB");
   public final static RspCommandCode JD_TRANSLATE_PIN_FROM_TPK_LMK = new RspCommandCode("JD");
   public final static RspCommandCode JF_TRANSLATE_PIN_FROM_ZPK_LMK = new RspCommandCode("JF");
   public final static RspCommandCode JH_TRANSLATE_PIN_FROM_LMK_ZPK = new RspCommandCode("JH");
   public final static RspCommandCode KR_ARQC_VERIFICATION = new RspCommandCode( "KR" );
   public final static RspCommandCode KV_GENERATE_SECURE_MESSAGE_WITH_INTEGRITY = new RspCommandCode( "KV" );
   public final static RspCommandCode MB_GENERATE_MAC = new RspCommandCode( "MB" );
   public final static RspCommandCode MH_TRANSLATE_TAK_FROM_LMK_ZMK = new RspCommandCode("MH");
   public final static RspCommandCode MR_GENERATE_MAC_LARGE_MESSAGE = new RspCommandCode ("MR");
   public final static RspCommandCode MJ_TRANSLATE_TAK_FROM_ZMK_LMK = new RspCommandCode("MJ");
   public final static RspCommandCode MT_GENERATE_MAC_ANSI_X919 = new RspCommandCode("MT");
   public final static RspCommandCode NH_DECRYPT_ENCRYPTED_PIN = new RspCommandCode("NH");
   public final static RspCommandCode NP_HSM_STATUS = new RspCommandCode ("NP");
   public final static RspCommandCode PN_VERIFY_DYNAMIC_CVV = new RspCommandCode( "PN" );
   public final static RspCommandCode RJ_TRANSACTION_REQUEST_WITH_PIN = new RspCommandCode( "RJ" );
   public final static RspCommandCode RL_TRANSACTION_REQUEST_WITHOUT_PIN = new RspCommandCode( "RL" );
   public final static RspCommandCode RV_TRANSACTION_REQUEST_WITH_PIN_CI = new RspCommandCode( "RV" );
   public final static RspCommandCode RX_TRANSLATE_KEYVAL = new RspCommandCode("RX");
   public final static RspCommandCode RN_ADMINISTRATION_REQUEST_MESSAGE = new RspCommandCode( "RN" );
   public final static RspCommandCode RP_TRANSACTION_RESPONSE = new RspCommandCode( "RP" );
   public final static RspCommandCode RR_GENERATE_TRANSACTION_RESPONSE = new RspCommandCode( "RR" );
   public final static RspCommandCode RT_CONFIRMATION = new RspCommandCode( "RT" );
   /**
    * ZZ carries no descriptive suffix; its value is simply "ZZ".
    */
   public final static RspCommandCode ZZ = new RspCommandCode( "ZZ" );   
   
   /**
    * Stays null until the first getFromValue call, which fills it from loadClass; later calls
    * reuse the cached Class.
    */
   private static Class rspCommandCodeClass = null;
   /**
    * Passes a null value to EnumType, unlike every constant above, each of which is given a code
    * string.
    */
   private RspCommandCode() 
   { 
      super(null); 
   }
   
   /**
    * The code string is handed to EnumType, which getFromValue later matches against.
    */
   private RspCommandCode(String response_code) { super(response_code);}
   
   /**
    * Resolves a class by its fully qualified name.
    */
   private static Class loadClass(String args) 
   {   
      try
      {
         Class cls = Class.forName(args);
         return cls;
      }
      catch (ClassNotFoundException e)
      {
         // ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so getFromValue
         // needs no throws clause.
         throw new NoClassDefFoundError(e.getMessage());
      }     
   }
   
   /**
   * Gets the RspCommandCode associated with a specified value.
   * 
   * @param rsp_code String value
   * 
   * @return If the rsp_code specified is in the list of allowable values for
   *         this class then return the RspCommandCode object associated
   *         with it; otherwise, return
   *         RspCommandCode.INVALID.
   */

   public static RspCommandCode getFromValue(String rsp_code)
   {
      // The lookup uses this class's own name, so it resolves to RspCommandCode. The cache check
      // is not synchronized: two threads may both call loadClass on first use, and both store the
      // same Class. For example, "A1" gives A1_GENERATE_KEY when EnumType matches that value,
      // while an unknown string such as "Q9" falls through to the null check.
      RspCommandCode element = (RspCommandCode) EnumType.getFromValue( rspCommandCodeClass != null ? rspCommandCodeClass : (rspCommandCodeClass = loadClass("belvidor.core.crypto.impl.rg7000.RspCommandCode")), rsp_code);
      // A null result from EnumType means no constant has this value; it is mapped to INVALID here
      // so that no caller receives null.
      if (element == null)
         return INVALID;

      return element;
   }
}
