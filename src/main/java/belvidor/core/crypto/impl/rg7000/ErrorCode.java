/*
 * Maps the two-character error code strings used by the RG7000 onto a fixed set of shared
 * ErrorCode constants, so callers can compare a response's code by reference, as DesRtks does with
 * _01_VERIFICATION_FAILURE. Each constant is built from one of the private string values through
 * the protected constructor, which hands the value to EnumType. getFromValue asks EnumType for the
 * ErrorCode instance holding a given string and falls back to INVALID when none matches. Codes
 * absent from the list, such as "03" or "32", therefore have no instance of their own.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.util.EnumType;

/// <summary>
/// Type-safe enum type for <see cref="ErrorCode"/>. The parameter in the
/// constructor is the actual value used to represent it on the RG7000.
/// </summary>
public class ErrorCode
   extends EnumType
{
   // =====================================================================
   // Types and constants
   
   // Error code values.
   private static final String _00_NO_ERRORS_VALUE = "00";
   /**
    * DesRtks handles only "01" specially: its validate methods return false on it instead of
    * passing the response on to processResponseAndErrorCode, which deals with every other code.
    */
   private static final String _01_VERIFICATION_FAILURE_VALUE = "01";
   /**
    * The numbering skips "03" here, and later "06" to "09", "32" and others; any such code from
    * the device has no constant and resolves to INVALID.
    */
   private static final String _02_INVALID_KEY_LENGTH_FOR_OP_VALUE = "02";
   private static final String _04_INVALID_KEY_TYPE_VALUE = "04";
   private static final String _05_INVALID_KEY_LENGTH_FLAG_VALUE = "05";
   private static final String _10_SOURCE_KEY_PARITY_ERROR_VALUE = "10";
   private static final String _11_DESTINATION_KEY_PARITY_ERROR_VALUE = "11";
   private static final String _12_USER_STORAGE_NOT_AVAILABLE_VALUE = "12";
   private static final String _13_MASTER_KEY_PARITY_ERROR_VALUE = "13";
   private static final String _14_PIN_UNDER_LMK_02_03_INVALID_VALUE = "14";
   private static final String _15_INVALID_INPUT_DATA_VALUE = "15";
   private static final String _16_CONSOLE_PRINTER_NOT_READY_VALUE = "16";
   private static final String _17_NOT_IN_AUTHORIZED_STATE_VALUE = "17";
   private static final String _18_DOC_DEFINITION_NOT_LOADED_VALUE = "18";
   private static final String _19_DIEBOLD_TABLE_INVALID_VALUE = "19";
   private static final String _20_PIN_BLOCK_VALUES_INVALID_VALUE = "20";
   private static final String _21_INVALID_INDEX_VALUE = "21";
   private static final String _22_INVALID_ACCOUNT_NUMBER_VALUE = "22";
   private static final String _23_INVALID_PIN_BLOCK_FORMAT_VALUE = "23";
   private static final String _24_INVALID_PIN_LENGTH_VALUE = "24";
   private static final String _25_DECIMALIZATION_TABLE_ERROR_VALUE = "25";
   private static final String _26_INVALID_KEY_SCHEME_VALUE = "26";
   private static final String _27_INCOMPATIBLE_KEY_LENGTH_VALUE = "27";
   private static final String _28_INVALID_KEY_TYPE_VALUE = "28";
   private static final String _29_KEY_FUNCTION_NOT_PERMITTED_VALUE = "29";
   private static final String _30_INVALID_REFERENCE_NUMBER_VALUE = "30";
   private static final String _31_INSUFFICIENT_SOLICITATIONS_VALUE = "31";
   private static final String _33_LMK_CHANGE_STORAGE_CORRUPTED_VALUE = "33";
   private static final String _40_INVALID_FIRMWARE_CHECKSUM_VALUE = "40";
   private static final String _41_INTERNAL_ERROR_VALUE = "41";
   private static final String _42_DES_FAILURE_VALUE = "42";
   /**
    * The declaration order here ("80", then "90", then "86") has no effect, because lookups match
    * on the string value rather than on position.
    */
   private static final String _80_DATA_LENGTH_ERROR_VALUE = "80";
   private static final String _90_DATA_PARITY_ERROR_VALUE = "90";
   private static final String _86_PIN_IN_EXCLUDED_PIN_TABLE_VALUE = "86";
   private static final String _91_LRC_FAILURE_VALUE = "91";
   private static final String _98_TIMEOUT_FAILURE_VALUE = "98";
   private static final String _99_CAPACITY_FAILURE_VALUE = "99";

   // The invalid error code
   public static final ErrorCode INVALID = new ErrorCode("INVALID");

   // Error code instances
   public static final ErrorCode _00_NO_ERRORS =
      new ErrorCode(_00_NO_ERRORS_VALUE);
   /**
    * DesRtks compares response codes against this object with ==, so it has to stay a single
    * shared instance rather than being rebuilt per lookup.
    */
   public static final ErrorCode _01_VERIFICATION_FAILURE =
      new ErrorCode(_01_VERIFICATION_FAILURE_VALUE);
   public static final ErrorCode _02_INVALID_KEY_LENGTH_FOR_OP =
      new ErrorCode(_02_INVALID_KEY_LENGTH_FOR_OP_VALUE);
   public static final ErrorCode _04_INVALID_KEY_TYPE =
      new ErrorCode(_04_INVALID_KEY_TYPE_VALUE);
   public static final ErrorCode _05_INVALID_KEY_LENGTH_FLAG =
      new ErrorCode(_05_INVALID_KEY_LENGTH_FLAG_VALUE);
   public static final ErrorCode _10_SOURCE_KEY_PARITY_ERROR =
      new ErrorCode(_10_SOURCE_KEY_PARITY_ERROR_VALUE);
   public static final ErrorCode _11_DESTINATION_KEY_PARITY_ERROR =
      new ErrorCode(_11_DESTINATION_KEY_PARITY_ERROR_VALUE);
   public static final ErrorCode _12_USER_STORAGE_NOT_AVAILABLE =
      new ErrorCode(_12_USER_STORAGE_NOT_AVAILABLE_VALUE);
   public static final ErrorCode _13_MASTER_KEY_PARITY_ERROR =
      new ErrorCode(_13_MASTER_KEY_PARITY_ERROR_VALUE);
   public static final ErrorCode _14_PIN_UNDER_LMK_02_03_INVALID =
      new ErrorCode(_14_PIN_UNDER_LMK_02_03_INVALID_VALUE);
   public static final ErrorCode _15_INVALID_INPUT_DATA =
      new ErrorCode(_15_INVALID_INPUT_DATA_VALUE);
   public static final ErrorCode _16_CONSOLE_PRINTER_NOT_READY =
      new ErrorCode(_16_CONSOLE_PRINTER_NOT_READY_VALUE);
   public static final ErrorCode _17_NOT_IN_AUTHORIZED_STATE =
      new ErrorCode(_17_NOT_IN_AUTHORIZED_STATE_VALUE);
   public static final ErrorCode _18_DOC_DEFINITION_NOT_LOADED =
      new ErrorCode(_18_DOC_DEFINITION_NOT_LOADED_VALUE);
   public static final ErrorCode _19_DIEBOLD_TABLE_INVALID =
      new ErrorCode(_19_DIEBOLD_TABLE_INVALID_VALUE);
   public static final ErrorCode _20_PIN_BLOCK_VALUES_INVALID =
      new ErrorCode(_20_PIN_BLOCK_VALUES_INVALID_VALUE);
   public static final ErrorCode _21_INVALID_INDEX =
      new ErrorCode(_21_INVALID_INDEX_VALUE);
   public static final ErrorCode _22_INVALID_ACCOUNT_NUMBER =
      new ErrorCode(_22_INVALID_ACCOUNT_NUMBER_VALUE);
   public static final ErrorCode _23_INVALID_PIN_BLOCK_FORMAT =
      new ErrorCode(_23_INVALID_PIN_BLOCK_FORMAT_VALUE);
   public static final ErrorCode _24_INVALID_PIN_LENGTH =
      new ErrorCode(_24_INVALID_PIN_LENGTH_VALUE);
   public static final ErrorCode _25_DECIMALIZATION_TABLE_ERROR =
      new ErrorCode(_25_DECIMALIZATION_TABLE_ERROR_VALUE);
   public static final ErrorCode _26_INVALID_KEY_SCHEME =
      new ErrorCode(_26_INVALID_KEY_SCHEME_VALUE);
   public static final ErrorCode _27_INCOMPATIBLE_KEY_LENGTH =
      new ErrorCode(_27_INCOMPATIBLE_KEY_LENGTH_VALUE);
   public static final ErrorCode _28_INVALID_KEY_TYPE =
      new ErrorCode(_28_INVALID_KEY_TYPE_VALUE);
   public static final ErrorCode _29_KEY_FUNCTION_NOT_PERMITTED =
      new ErrorCode(_29_KEY_FUNCTION_NOT_PERMITTED_VALUE);
   public static final ErrorCode _30_INVALID_REFERENCE_NUMBER =
      new ErrorCode(_30_INVALID_REFERENCE_NUMBER_VALUE);
   public static final ErrorCode _31_INSUFFICIENT_SOLICITATIONS =
      new ErrorCode(_31_INSUFFICIENT_SOLICITATIONS_VALUE);
   public static final ErrorCode _33_LMK_CHANGE_STORAGE_CORRUPTED =
      new ErrorCode(_33_LMK_CHANGE_STORAGE_CORRUPTED_VALUE);
   public static final ErrorCode _40_INVALID_FIRMWARE_CHECKSUM =
      new ErrorCode(_40_INVALID_FIRMWARE_CHECKSUM_VALUE);
   public static final ErrorCode _41_INTERNAL_ERROR =
      new ErrorCode(_41_INTERNAL_ERROR_VALUE);
   public static final ErrorCode _42_DES_FAILURE =
      new ErrorCode(_42_DES_FAILURE_VALUE);
   public static final ErrorCode _80_DATA_LENGTH_ERROR =
      new ErrorCode(_80_DATA_LENGTH_ERROR_VALUE);
   public static final ErrorCode _90_DATA_PARITY_ERROR =
      new ErrorCode(_90_DATA_PARITY_ERROR_VALUE);
   public static final ErrorCode _86_PIN_IN_EXCLUDED_PIN_TABLE =
      new ErrorCode(_86_PIN_IN_EXCLUDED_PIN_TABLE_VALUE);
   public static final ErrorCode _91_LRC_FAILURE =
      new ErrorCode(_91_LRC_FAILURE_VALUE);
   public static final ErrorCode _98_TIMEOUT_FAILURE =
      new ErrorCode(_98_TIMEOUT_FAILURE_VALUE);
   /**
    * Adding a code takes two steps: a private value string in the block above and an instance
    * built from it here; without the instance, getFromValue returns INVALID for that code.
    */
   public static final ErrorCode _99_CAPACITY_FAILURE =
      new ErrorCode(_99_CAPACITY_FAILURE_VALUE);

   // =====================================================================
   // Constructors

   /// <summary>
   /// Production constructor. Only used in this class to initialize the
   /// public properties.
   /// </summary>
   /// <param name="error_code">The value to use to indicate this error code.
   /// </param>
   protected ErrorCode(String error_code)
   {
      // The value passed here is the string that getFromValue later matches, so each instance's
      // text has to equal what the device sends, for example "01" for _01_VERIFICATION_FAILURE.
      super(error_code);
   }

   // =====================================================================
   // Static methods

   public static ErrorCode getFromValue(String value)
   {
      // EnumType.getFromValue is asked for the ErrorCode.class entry whose value equals the given
      // string, and the cast narrows its result; looking up "01" yields the
      // _01_VERIFICATION_FAILURE constant.
      ErrorCode element = (ErrorCode) EnumType.getFromValue(ErrorCode.class, value);
      // A null result means no constant carries this value, for example "03" or any unrecognised
      // text.
      if (element == null)
      {
         // Returning INVALID rather than null lets callers compare or inspect the code without
         // first checking for null.
         return ErrorCode.INVALID;
      }
      return element;
   }
}
