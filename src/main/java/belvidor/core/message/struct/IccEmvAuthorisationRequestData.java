/*
 * Checks and prints one row of an EMV chip authorisation request. The row is a Hashtable keyed by
 * the string constants declared below; each key maps to a String, except the IssuerApplicationData
 * key, which maps to a nested Hashtable of two more strings. validateRowStruct walks the keys in a
 * fixed order and throws XStructFormatError at the first failure: a missing mandatory key, a
 * length outside its fixed size or maximum, or a value that Validator.isValidN rejects.
 * validateRow forwards to it, and toStringRow renders the same keys in the same order without
 * checking them. The constructor only passes TYPE_NAME to the StructMessage superclass
 * constructor.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * Declares no instance fields of its own. Every rule lives in the static validateRowStruct, so the
 * checks can run on a bare Hashtable without building an object, and the instance methods below
 * reuse those rules rather than restating them.
 */
public class IccEmvAuthorisationRequestData extends StructMessage
{
   //----------------- GLOBAL CLASS VARIABLES -------------------------------------------------------------
   // *INDENT-OFF*
   /** The unique field name that identifies this StructMessage type. */
   public static final String TYPE_NAME = "Belvidor:IccEmvAuthorisationRequestData";

   // ROW FIELD NAMES (LEVEL 1)                                Mandatory?
   public static final String AuthorisationRequestCryptogram_Field = "AuthorisationRequestCryptogram"; // M
   /**
    * Each _Field constant is both the Hashtable key a caller must store under and the name quoted
    * in XStructFormatError messages, so changing a value changes both at once. The trailing M or O
    * matches whether validateRowStruct throws when the key is absent.
    */
   public static final String ApplicationInterchangeProfile_Field = "ApplicationInterchangeProfile";  // M
   public static final String ApplicationTransactionCounter_Field = "ApplicationTransactionCounter";  // M
   public static final String UnpredictableNumber_Field = "UnpredictableNumber";                      // M
   public static final String TerminalVerificationResult_Field = "TerminalVerificationResult";        // M
   public static final String CryptogramTransactionType_Field = "CryptogramTransactionType";          // M
   /**
    * This is the only key whose value is a nested Hashtable rather than a String; its inner keys
    * come from the IssuerApplicationData nested class below.
    */
   public static final String IssuerApplicationData_Field = "IssuerApplicationData";                  // O
   public static final String ApplicationIdentifier_Field = "ApplicationIdentifier";                  // M
   public static final String TerminalApplicationVersionNumber_Field = "TerminalApplicationVersionNumber"; // O
   public static final String CryptogramInformationData_Field = "CryptogramInformationData";          // O
   public static final String CvmResults_Field = "CvmResults";                                        // O
   public static final String TerminalCapabilityProfile_Field = "TerminalCapabilityProfile";          // O
   public static final String TerminalSerialNumber_Field = "TerminalSerialNumber";                    // O
   /**
    * Checked as exactly 3 characters that Validator.isValidN accepts. Seven fields in all get that
    * numeric test: CryptogramTransactionType, this one, CryptogramAmount,
    * CryptogramCashbackAmount, TerminalTransactionDate, ChipConditionCode and
    * CardAuthenticationReliabilityIndicator.
    */
   public static final String CryptogramCurrencyCode_Field = "CryptogramCurrencyCode";                         // O
   public static final String CryptogramAmount_Field = "CryptogramAmount";                            // O
   public static final String CryptogramCashbackAmount_Field = "CryptogramCashbackAmount";            // O
   public static final String TerminalTransactionDate_Field = "TerminalTransactionDate";              // O
   public static final String ChipConditionCode_Field = "ChipConditionCode";                          // O
   /**
    * Unlike the other one-character fields it has only the length-of-1 test and no numeric test,
    * and toStringRow labels it A rather than N.
    */
   public static final String CardAuthentificationResultsCode_Field = "CardAuthentificationResultsCode"; // O
   public static final String CardAuthenticationReliabilityIndicator_Field = "CardAuthenticationReliabilityIndicator"; // O
   // *INDENT-ON*


   //---------------- NESTED CLASSES ----------------------------------------------------------------------
   public static class IssuerApplicationData
   {
      // *INDENT-OFF*
      // (LEVEL 2) 
      public static final String SchemeDiscretionaryDataRfu_Field       = "SchemeDiscretionaryDataRfu"; // O
      /**
       * Both level-2 keys are looked up only inside the Hashtable stored under
       * IssuerApplicationData_Field, never in the top-level row. Each may hold from 0 to 30
       * characters.
       */
      public static final String IssuerDiscretionaryDataRfu_Field       = "IssuerDiscretionaryDataRfu"; // O 
      // *INDENT-ON*
   }

   
   //----------------- GLOBAL METHODS ---------------------------------------------------------------------

   // +-----------------------------------------------------------------------+
   // |                                                                       |
   // |                          G L O B A L                                  |
   // |                             M E T H O D S                             |
   // |                                                                       |
   // +-----------------------------------------------------------------------+

   // -----------------------------------------------------------------------+
   //                   F I E L D   V A L I D A T O R S                      |
   // -----------------------------------------------------------------------+

   /**
    * Validates the content of a row.
    *
    * @param  row              The row to be validated.
    *
    * @throws XStructFormatError If the row fails validation.
    */
   public static void validateRowStruct (Hashtable row) throws XStructFormatError
   {
      // One variable is reused for every String field, and each row.get overwrites it. Each check
      // therefore has to read it right after its own lookup.
      String value = null;


      // 'AuthorisationRequestCryptogram' is mandatory
      value = (String) row.get (IccEmvAuthorisationRequestData.AuthorisationRequestCryptogram_Field);
      // The cast on the line above throws ClassCastException, not XStructFormatError, if a
      // non-String is stored under this key. A null row fails there too, with a
      // NullPointerException. Hashtable cannot hold null values, so null here means the key is
      // absent.
      if (value == null)
      {
         throw (
               new XStructFormatError (
                     "Mandatory field \"" + IccEmvAuthorisationRequestData.AuthorisationRequestCryptogram_Field
                        + "\" not present in \"IccEmvAuthorisationRequestData\"."));
      }
      // Exact-length test, so 15 and 17 characters both fail. For example, a 15-character value
      // throws with the text: Invalid length (15) for field "AuthorisationRequestCryptogram" in
      // "IccEmvAuthorisationRequestData".
      if (value.length () != 16)
      {
         throw (
               new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                  + IccEmvAuthorisationRequestData.AuthorisationRequestCryptogram_Field + "\" in \""
                  + "IccEmvAuthorisationRequestData\"."));
      }


      // 'ApplicationInterchangeProfile' is mandatory
      value = (String) row.get (IccEmvAuthorisationRequestData.ApplicationInterchangeProfile_Field);
      if (value == null)
      {
         throw (
               new XStructFormatError (
                     "Mandatory field \"" + IccEmvAuthorisationRequestData.ApplicationInterchangeProfile_Field
                        + "\" not present in \"IccEmvAuthorisationRequestData\"."));
      }
      // ApplicationInterchangeProfile here and ApplicationTransactionCounter below must each be
      // exactly 4 characters. Only the length is tested, so any characters pass.
      if (value.length () != 4)
      {
         throw (
               new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                  + IccEmvAuthorisationRequestData.ApplicationInterchangeProfile_Field + "\" in \""
                  + "IccEmvAuthorisationRequestData\"."));
      }


      // 'ApplicationTransactionCounter' is mandatory
      value = (String) row.get (IccEmvAuthorisationRequestData.ApplicationTransactionCounter_Field);
      if (value == null)
      {
         throw (
               new XStructFormatError (
                     "Mandatory field \"" + IccEmvAuthorisationRequestData.ApplicationTransactionCounter_Field
                        + "\" not present in \"IccEmvAuthorisationRequestData\"."));
      }
      if (value.length () != 4)
      {
         throw (
               new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                  + IccEmvAuthorisationRequestData.ApplicationTransactionCounter_Field + "\" in \""
                  + "IccEmvAuthorisationRequestData\"."));
      }


      // 'UnpredictableNumber' is mandatory
      value = (String) row.get (IccEmvAuthorisationRequestData.UnpredictableNumber_Field);
      if (value == null)
      {
         throw (
               new XStructFormatError (
                     "Mandatory field \"" + IccEmvAuthorisationRequestData.UnpredictableNumber_Field
                        + "\" not present in \"IccEmvAuthorisationRequestData\"."));
      }
      // Exactly 8 characters; the content is not examined.
      if (value.length () != 8)
      {
         throw (
               new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                  + IccEmvAuthorisationRequestData.UnpredictableNumber_Field + "\" in \""
                  + "IccEmvAuthorisationRequestData\"."));
      }


      // 'TerminalVerificationResult' is mandatory
      value = (String) row.get (IccEmvAuthorisationRequestData.TerminalVerificationResult_Field);
      if (value == null)
      {
         throw (
               new XStructFormatError (
                     "Mandatory field \"" + IccEmvAuthorisationRequestData.TerminalVerificationResult_Field
                        + "\" not present in \"IccEmvAuthorisationRequestData\"."));
      }
      // Exactly 10 characters, again with no content test.
      if (value.length () != 10)
      {
         throw (
               new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                  + IccEmvAuthorisationRequestData.TerminalVerificationResult_Field + "\" in \""
                  + "IccEmvAuthorisationRequestData\"."));
      }


      // 'CryptogramTransactionType' is mandatory
      value = (String) row.get (IccEmvAuthorisationRequestData.CryptogramTransactionType_Field);
      if (value == null)
      {
         throw (
               new XStructFormatError (
                     "Mandatory field \"" + IccEmvAuthorisationRequestData.CryptogramTransactionType_Field
                        + "\" not present in \"IccEmvAuthorisationRequestData\"."));
      }
      // Length is tested before content, so a value such as ABC is reported as Invalid length (3)
      // rather than as non-numeric. Only a 2-character value reaches Validator.isValidN.
      if (value.length () != 2)
      {
         throw (
               new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                  + IccEmvAuthorisationRequestData.CryptogramTransactionType_Field + "\" in \""
                  + "IccEmvAuthorisationRequestData\"."));
      }
      // This is the only mandatory field with a content test. A 2-character value for which
      // Validator.isValidN returns false throws the should-be-numeric message.
      if (!Validator.isValidN (value))
      {
         throw (
               new XStructFormatError (
                     "Field \"" + IccEmvAuthorisationRequestData.CryptogramTransactionType_Field + "\" in \""
                        + "IccEmvAuthorisationRequestData\" should be numeric."));
      }


      // 'IssuerApplicationData' row is optional
      // Verify its level 2 contents
      Hashtable issuerApplicationRow = (Hashtable) row.get (IccEmvAuthorisationRequestData.IssuerApplicationData_Field);
      // The cast happens before this null test, so a String stored under IssuerApplicationData
      // throws ClassCastException. An absent key skips both level-2 checks, and an empty nested
      // table passes them.
      if (issuerApplicationRow != null)
      {
         // 'SchemeDiscretionaryDataRfu' is optional
         value =
            (String)
            issuerApplicationRow.get (IccEmvAuthorisationRequestData.IssuerApplicationData.SchemeDiscretionaryDataRfu_Field);
         if (value != null)
         {
            // Upper bound only, so 0 to 30 characters pass and 31 fails. The message names
            // IssuerApplicationData as the container instead of IccEmvAuthorisationRequestData,
            // which tells the reader which level failed.
            if (value.length () > 30)
            {
               throw (
                     new XStructFormatError (
                           "Invalid length (" + value.length () + ") for field \""
                              + IccEmvAuthorisationRequestData.IssuerApplicationData.SchemeDiscretionaryDataRfu_Field
                              + "\" in \"" + IccEmvAuthorisationRequestData.IssuerApplicationData_Field + "\"."));
            }
         }

         // 'IssuerDiscretionaryDataRfu' is optional
         value =
            (String)
            issuerApplicationRow.get (IccEmvAuthorisationRequestData.IssuerApplicationData.IssuerDiscretionaryDataRfu_Field);
         // Tested independently of the first subfield, so either, both or neither may be present.
         if (value != null)
         {
            if (value.length () > 30)
            {
               throw (
                     new XStructFormatError (
                           "Invalid length (" + value.length () + ") for field \""
                              + IccEmvAuthorisationRequestData.IssuerApplicationData.IssuerDiscretionaryDataRfu_Field
                              + "\" in \"" + IccEmvAuthorisationRequestData.IssuerApplicationData_Field + "\"."));
            }
         }
      }


      // 'ApplicationIdentifier' is mandatory
      value = (String) row.get (IccEmvAuthorisationRequestData.ApplicationIdentifier_Field);
      if (value == null)
      {
         throw (
               new XStructFormatError (
                     "Mandatory field \"" + IccEmvAuthorisationRequestData.ApplicationIdentifier_Field
                        + "\" not present in \"IccEmvAuthorisationRequestData\"."));
      }

      // Only a maximum applies: any length from 0 to 32 passes, so even an empty string satisfies
      // this mandatory field, while 33 characters fail. Because this check comes after the nested
      // block, a bad nested value is reported before a missing ApplicationIdentifier.
      if (value.length () > 32)
      {
         throw (
               new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                  + IccEmvAuthorisationRequestData.ApplicationIdentifier_Field + "\" in \""
                  + "IccEmvAuthorisationRequestData\"."));
      }


      // 'TerminalApplicationVersionNumber' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.TerminalApplicationVersionNumber_Field);
      // Every field from here on is optional. An absent key is skipped silently, but a present key
      // must meet its length rule just as if it were mandatory.
      if (value != null)
      {
         if (value.length () != 4)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.TerminalApplicationVersionNumber_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }
      }


      // 'CryptogramInformationData' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.CryptogramInformationData_Field);
      if (value != null)
      {
         // Exactly 2 characters, with no content test.
         if (value.length () != 2)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.CryptogramInformationData_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }
      }


      // 'CvmResults' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.CvmResults_Field);
      if (value != null)
      {
         // CvmResults and TerminalCapabilityProfile below both require exactly 6 characters and
         // nothing more.
         if (value.length () != 6)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.CvmResults_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }
      }


      // 'TerminalCapabilityProfile' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.TerminalCapabilityProfile_Field);
      if (value != null)
      {
         if (value.length () != 6)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.TerminalCapabilityProfile_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }
      }


      // 'TerminalSerialNumber' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.TerminalSerialNumber_Field);
      if (value != null)
      {
         // Exactly 16 characters. Shorter values are not padded here; they are rejected.
         if (value.length () != 16)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.TerminalSerialNumber_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }
      }


      // 'CryptogramCurrencyCode' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.CryptogramCurrencyCode_Field);
      if (value != null)
      {
         // Example: 36 fails with Invalid length (2), while 036 passes this test and moves on to
         // Validator.isValidN.
         if (value.length () != 3)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.CryptogramCurrencyCode_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }

         if (!Validator.isValidN (value))
         {
            throw (
                  new XStructFormatError (
                        "Field \"" + IccEmvAuthorisationRequestData.CryptogramCurrencyCode_Field + "\" in \""
                           + "IccEmvAuthorisationRequestData\" should be numeric."));
         }
      }

      // 'CryptogramAmount' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.CryptogramAmount_Field);
      if (value != null)
      {
         // The amount is a fixed 12-character string, so the caller supplies every position. For
         // example, 1000 sent as 1000 fails with Invalid length (4), while 000000001000 passes
         // this test and goes on to the numeric test.
         if (value.length () != 12)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.CryptogramAmount_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }

         if (!Validator.isValidN (value))
         {
            throw (
                  new XStructFormatError (
                        "Field \"" + IccEmvAuthorisationRequestData.CryptogramAmount_Field + "\" in \""
                           + "IccEmvAuthorisationRequestData\" should be numeric."));
         }
      }

      // 'CryptogramCashbackAmount' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.CryptogramCashbackAmount_Field);
      if (value != null)
      {
         // Same 12-character numeric rule as CryptogramAmount. The two amounts are never compared
         // with each other, so any value that passes its own test is accepted.
         if (value.length () != 12)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.CryptogramCashbackAmount_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }
         if (!Validator.isValidN (value))
         {
            throw (
                  new XStructFormatError (
                        "Field \"" + IccEmvAuthorisationRequestData.CryptogramCashbackAmount_Field + "\" in \""
                           + "IccEmvAuthorisationRequestData\" should be numeric."));
         }
      }


      // 'TerminalTransactionDate' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.TerminalTransactionDate_Field);
      if (value != null)
      {
         // Six characters that must pass Validator.isValidN. This method does no calendar check of
         // its own.
         if (value.length () != 6)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.TerminalTransactionDate_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }
         if (!Validator.isValidN (value))
         {
            throw (
                  new XStructFormatError (
                        "Field \"" + IccEmvAuthorisationRequestData.TerminalTransactionDate_Field + "\" in \""
                           + "IccEmvAuthorisationRequestData\" should be numeric."));
         }
      }

      // 'ChipConditionCode' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.ChipConditionCode_Field);
      if (value != null)
      {
         // A single character that must also pass the numeric test.
         if (value.length () != 1)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.ChipConditionCode_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }
         if (!Validator.isValidN (value))
         {
            throw (
                  new XStructFormatError (
                        "Field \"" + IccEmvAuthorisationRequestData.ChipConditionCode_Field + "\" in \""
                           + "IccEmvAuthorisationRequestData\" should be numeric."));
         }
      }


      // 'CardAuthentificationResultsCode' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.CardAuthentificationResultsCode_Field);
      if (value != null)
      {
         // Length only; compare CardAuthenticationReliabilityIndicator below, which adds the
         // numeric test.
         if (value.length () != 1)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.CardAuthentificationResultsCode_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }
      }


      // 'CardAuthenticationReliabilityIndicator' is optional
      value = (String) row.get (IccEmvAuthorisationRequestData.CardAuthenticationReliabilityIndicator_Field);
      if (value != null)
      {
         // This is the last check. If it passes, the method returns normally, meaning every rule
         // above held for this row. Keys not named by the constants are never looked up, so extra
         // entries in the row have no effect here.
         if (value.length () != 1)
         {
            throw (
                  new XStructFormatError ("Invalid length (" + value.length () + ") for field \""
                     + IccEmvAuthorisationRequestData.CardAuthenticationReliabilityIndicator_Field + "\" in \""
                     + "IccEmvAuthorisationRequestData\"."));
         }
         if (!Validator.isValidN (value))
         {
            throw (
                  new XStructFormatError (
                        "Field \"" + IccEmvAuthorisationRequestData.CardAuthenticationReliabilityIndicator_Field
                           + "\" in \"IccEmvAuthorisationRequestData\" should be numeric."));
         }
      }


   }


   // +-----------------------------------------------------------------------+
   // |                                                                       |
   // |         C L A S S   I N S T A N C E   M E T H O D S                   |
   // |                                                                       |
   // +-----------------------------------------------------------------------+

   /**
    * Creates a new <i>IccEmvAuthorisationRequestData</i> object.
    *
    * @exception  XStructFormatError   Thrown if this declaration fails validation.
    */
   public IccEmvAuthorisationRequestData () throws XStructFormatError
   {
      // Nothing besides TYPE_NAME is set up here. A row is checked only when validateRow or
      // validateRowStruct is called with it.
      super (IccEmvAuthorisationRequestData.TYPE_NAME);
   }


   /**
    * Adds no rule of its own, so changes to field rules belong in validateRowStruct, and both
    * entry points then stay in step.
    */
   public void validateRow (Hashtable row)
      throws
         XStructFormatError
   {
      // Validate content of 'row'
      IccEmvAuthorisationRequestData.validateRowStruct (row);
   }


   /**
    * Called by <i>StructMessage.toString</i>. Subtypes should override this method if they need to format StructMessage content.
    *
    * @param row                The row to format.
    * @param indentation        The indentation to use.
    *
    * @return A formatted 'row'.
    */
   public String toStringRow (Hashtable row, String indentation)
   {
      // Builds the text by concatenation, in the same field order as validateRowStruct. The braces
      // in each label restate the rules enforced there: M or O for mandatory or optional, F for an
      // exact length or V for a maximum, the number for that length, and N where
      // Validator.isValidN is applied or A where it is not.
      String str = "";
      String value = null;

      // *INDENT-OFF*
      value = (String) row.get (IccEmvAuthorisationRequestData.AuthorisationRequestCryptogram_Field);
      str = str + indentation + "AuthorisationRequestCryptogram{M,F,16,A}  = ";
      // No validation happens here. A present value is printed in single quotes exactly as stored,
      // even if validateRowStruct would reject it, so an invalid row can still be shown; only a
      // non-String value throws, from the cast.
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }

      value = (String) row.get (IccEmvAuthorisationRequestData.ApplicationInterchangeProfile_Field);
      // Each name is padded to a 30-character column before its brace. For example,
      // ApplicationInterchangeProfile has 29 characters and gets one space, and the spaces after
      // the brace line up the equals signs; longer names such as TerminalApplicationVersionNumber
      // just make their line wider.
      str = str + indentation + "ApplicationInterchangeProfile {M,F,4,A}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }

      value = (String) row.get (IccEmvAuthorisationRequestData.ApplicationTransactionCounter_Field);
      str = str + indentation + "ApplicationTransactionCounter {M,F,4,A}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }

      value = (String) row.get (IccEmvAuthorisationRequestData.UnpredictableNumber_Field);
      str = str + indentation + "UnpredictableNumber           {M,F,8,A}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.TerminalVerificationResult_Field);
      // Labelled F,10, matching the exact-length test of 10 in validateRowStruct.
      str = str + indentation + "TerminalVerificationResult    {M,F,10,A}  = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      // Labelled N because this is the one mandatory field that validateRowStruct passes to
      // Validator.isValidN.
      value = (String) row.get (IccEmvAuthorisationRequestData.CryptogramTransactionType_Field);
      str = str + indentation + "CryptogramTransactionType     {M,F,2,N}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      // 'IssuerApplicationData' row is optional,
      // Format its level 2 contents
      str = str + indentation + "IssuerApplicationData {O}\n";
      // The IssuerApplicationData header line above is printed whether or not the nested table
      // exists. Its two subfield lines, indented by two extra spaces, appear only when it does, so
      // an absent table shows as a bare header.
      Hashtable issuerApplicationRow = (Hashtable) row.get (IccEmvAuthorisationRequestData.IssuerApplicationData_Field);
      if (issuerApplicationRow != null)
      {
         // The inner keys are read from the nested table, not from row. A non-Hashtable value
         // under IssuerApplicationData would already have thrown ClassCastException on the line
         // above.
         value = (String) issuerApplicationRow.get (IccEmvAuthorisationRequestData.IssuerApplicationData.SchemeDiscretionaryDataRfu_Field);
         str = str + indentation + "  SchemeDiscretionaryDataRfu    {O,V,30,A}  = ";
         if (value == null)
         {
            str = str + "<not set>\n";
         }
         else
         {
            str = str + "'" + value + "'\n";
         }

         value = (String) issuerApplicationRow.get (IccEmvAuthorisationRequestData.IssuerApplicationData.IssuerDiscretionaryDataRfu_Field);
         str = str + indentation + "  IssuerDiscretionaryDataRfu    {O,V,30,A}  = ";
         if (value == null)
         {
            str = str + "<not set>\n";
         }
         else
         {
            str = str + "'" + value + "'\n";
         }

      }


      value = (String) row.get (IccEmvAuthorisationRequestData.ApplicationIdentifier_Field);
      // Labelled V,32 because validateRowStruct allows up to 32 characters rather than exactly 32.
      str = str + indentation + "ApplicationIdentifier         {M,V,32,A}  = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.TerminalApplicationVersionNumber_Field);
      // From here down, every label starts with O, matching the fields that validateRowStruct
      // skips when absent.
      str = str + indentation + "TerminalApplicationVersionNumber{O,F,4,A}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.CryptogramInformationData_Field);
      str = str + indentation + "CryptogramInformationData     {O,F,2,A}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.CvmResults_Field);
      str = str + indentation + "CvmResults                    {O,F,6,A}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.TerminalCapabilityProfile_Field);
      str = str + indentation + "TerminalCapabilityProfile     {O,F,6,A}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.TerminalSerialNumber_Field);
      str = str + indentation + "TerminalSerialNumber          {O,F,16,A}  = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.CryptogramCurrencyCode_Field);
      // The N in this label and in those for the two amounts, the date, ChipConditionCode and
      // CardAuthenticationReliabilityIndicator marks the optional fields that get the numeric test
      // when present.
      str = str + indentation + "CryptogramCurrencyCode        {O,F,3,N}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.CryptogramAmount_Field);
      // Prints the stored string unchanged, so an amount appears with its leading zeros, for
      // example 000000001000.
      str = str + indentation + "CryptogramAmount              {O,F,12,N}  = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.CryptogramCashbackAmount_Field);
      str = str + indentation + "CryptogramCashbackAmount      {O,F,12,N}  = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }

      value = (String) row.get (IccEmvAuthorisationRequestData.TerminalTransactionDate_Field);
      str = str + indentation + "TerminalTransactionDate       {O,F,6,N}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.ChipConditionCode_Field);
      str = str + indentation + "ChipConditionCode             {O,F,1,N}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.CardAuthentificationResultsCode_Field);
      // Labelled A, matching the absence of a numeric test for this field in validateRowStruct.
      str = str + indentation + "CardAuthentificationResultsCode{O,F,1,A}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }


      value = (String) row.get (IccEmvAuthorisationRequestData.CardAuthenticationReliabilityIndicator_Field);
      // Every line, this last one included, ends with a newline. An empty row still yields a line
      // for each top-level field, each showing <not set>, plus the IssuerApplicationData header.
      str = str + indentation + "CardAuthenticationReliabilityIndicator{O,F,1,N}   = ";
      if (value == null)
      {
         str = str + "<not set>\n";
      }
      else
      {
         str = str + "'" + value + "'\n";
      }
      // *INDENT-ON*


      return (str);
   }
}
