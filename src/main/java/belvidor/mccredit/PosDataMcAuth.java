/*
 * Describes the POS data layout as a StreamMessage formatter. It holds eleven one-digit
 * indicators, then a two-digit authorization life cycle and a country code with a variable postal
 * code, and these last two groups sit inside peek formatters. The static block builds the
 * formatter once for all instances, and putField and fromMsg address fields by the name strings
 * given to each formatter. The nested constant classes list values for the indicators. main fills
 * every field, prints the message, then unpacks a 25-character sample.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamFormatterPeek;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

public final class PosDataMcAuth extends StreamMessage
{

   /**
    * Shared by every instance; assigned at the end of the static block, after the whole tree is
    * built.
    */
   private static IStreamFormatter stream = null;
   
   static
   {
      StreamFormatterContainer pos_cond_code_data = new StreamFormatterContainer();
      


      // Each indicator is a fixed one-character field with the getN() validator, registered under
      // a literal name that must match the string in Field exactly, since callers pass that same
      // string to putField.
      StreamFormatterFieldFixed pos_term_att_ind = new StreamFormatterFieldFixed
            ("Pos terminal attendance indicator", Validator.getN(), 1);
      
      StreamFormatterFieldFixed pos_term_op_ind = new StreamFormatterFieldFixed
            ("Pos terminal operator indicator", Validator.getN(), 1);
      
      StreamFormatterFieldFixed pos_term_loc_ind = new StreamFormatterFieldFixed
            ("Pos terminal location indicator", Validator.getN(), 1);
      
      StreamFormatterFieldFixed cardholder_pres_ind = new StreamFormatterFieldFixed
            ("Pos cardholder presence indicator", Validator.getN(), 1);

      StreamFormatterFieldFixed card_pres_ind = new StreamFormatterFieldFixed
            ("Pos card presence indicator", Validator.getN(), 1);
     
      StreamFormatterFieldFixed card_cap_capability_ind = new StreamFormatterFieldFixed
            ("Pos card capture capabilities indicator", Validator.getN(), 1);
           
      StreamFormatterFieldFixed pos_tran_stat_ind = new StreamFormatterFieldFixed
            ("Pos transaction status indicator", Validator.getN(), 1);
      
      StreamFormatterFieldFixed pos_tran_sec_ind = new StreamFormatterFieldFixed
            ("Pos transaction security indicator", Validator.getN(), 1);
      
      StreamFormatterFieldFixed pos_tran_routing_ind = new StreamFormatterFieldFixed
            ("Pos transaction routing indicator", Validator.getN(), 1);
      
      // The one indicator checked with Validator.getNs() instead of getN().
      StreamFormatterFieldFixed term_level_ind = new StreamFormatterFieldFixed
            ("Cardholder-activated terminal level indicator", Validator.getNs(), 1);
      
      StreamFormatterFieldFixed pos_term_input_cap_ind = new StreamFormatterFieldFixed
            ("Pos terminal input capability indicator", Validator.getN(), 1);

      StreamFormatterFieldFixed auth_life_cycle = new StreamFormatterFieldFixed
            ("Authorization life cycle", Validator.getN(), 2);
      
      // Country code is three characters under Validator.getNone(), unlike the getN() fields
      // above.
      StreamFormatterFieldFixed    pos_country_code = new StreamFormatterFieldFixed     
            ("Pos country code", Validator.getNone(), 3);
      
      // Postal code is a variable field built with length 10; that 10 is part of the MAX_SIZE
      // total.
      StreamFormatterFieldVar      pos_postal_code = new StreamFormatterFieldVar("Pos postal code", Validator.getNone(), 10, false);
      
      // Country and postal code are grouped so the peek below can wrap them as one unit.
      StreamFormatterContainer     pos_country_code_container = new StreamFormatterContainer();
      pos_country_code_container.add(pos_country_code);
      pos_country_code_container.add(pos_postal_code);
      
      // Country and postal code are optional trailing fields
      StreamFormatterPeek peek_pos_country_code = new StreamFormatterPeek
            (0,
             "0",
             null,
             pos_country_code_container,
             pos_country_code_container,
             "Pos country code",
             pos_country_code_container,
             null);

      // The life cycle and the country peek share one container, so the country group can only
      // follow a life cycle value; the outer peek below then wraps this whole tail.
      StreamFormatterContainer  auth_life_cycle_container = new StreamFormatterContainer();
      auth_life_cycle_container.add(auth_life_cycle); 
      auth_life_cycle_container.add(peek_pos_country_code);

      // Built with the same argument pattern as the country peek, naming the container's first
      // field, Authorization life cycle, just as the country peek names Pos country code.
      StreamFormatterPeek peek_auth_life_cycle = new StreamFormatterPeek
            (0,
             "0",
             null,
             auth_life_cycle_container,
             auth_life_cycle_container,
             "Authorization life cycle",
             auth_life_cycle_container,
             null);

      // The order of add calls is the wire order: the eleven indicators first, then the
      // peek-wrapped tail.
      pos_cond_code_data.add(pos_term_att_ind);     
      pos_cond_code_data.add(pos_term_op_ind);
      pos_cond_code_data.add(pos_term_loc_ind);
      pos_cond_code_data.add(cardholder_pres_ind);
      pos_cond_code_data.add(card_pres_ind);
      pos_cond_code_data.add(card_cap_capability_ind);
      pos_cond_code_data.add(pos_tran_stat_ind);
      pos_cond_code_data.add(pos_tran_sec_ind);
      pos_cond_code_data.add(pos_tran_routing_ind);
      pos_cond_code_data.add(term_level_ind);
      pos_cond_code_data.add(pos_term_input_cap_ind);
      pos_cond_code_data.add(peek_auth_life_cycle);
      
      stream = pos_cond_code_data;
   }

   //
   // constants
   //
   public static final class Field
   {
      /**
       * Each name equals the literal given to its formatter in the static block; changing one side
       * alone puts the two out of step.
       */
      public static final String POS_TERM_ATT_IND = "Pos terminal attendance indicator";
      public static final String POS_TERM_OP_IND = "Pos terminal operator indicator";
      public static final String POS_TERM_LOC_IND = "Pos terminal location indicator";
      public static final String POS_C_H_PRESENCE_IND = "Pos cardholder presence indicator";
      public static final String POS_CARD_PRESENCE_IND = "Pos card presence indicator";
      public static final String POS_CARD_CAPTURE_CAPAB_IND = "Pos card capture capabilities indicator";
      public static final String POS_TRAN_STATUS_IND = "Pos transaction status indicator";
      public static final String POS_TRAN_SECURITY_IND = "Pos transaction security indicator";
      public static final String POS_TRAN_ROUTING_IND = "Pos transaction routing indicator";
      public static final String C_H_ACTIVATED_TERM_LEVEL_IND = "Cardholder-activated terminal level indicator";
      public static final String POS_TERM_INPUT_CAP_IND = "Pos terminal input capability indicator";
      public static final String AUTH_LIFE_CYCLE = "Authorization life cycle";
      public static final String POS_COUNTRY_CODE = "Pos country code";
      public static final String POS_POSTAL_CODE = "Pos postal code";
   }

   //
   // static values
   //

   public static final  class PosTerminalAttendanceIndicator
   {
      /**
       * The constant classes from here hold the one-character codes for each indicator, to be
       * passed to putField under the matching Field name.
       */
      public static final String ATTENDED_TERMINAL = "0";
      public static final String UNATTENDED_TERMINAL = "1";
      public static final String NO_TERMINAL = "2";
   }

   public static final class PosTerminalOperatorIndicator
   {
      public static final String DEFAULT = "0";
   }

   public static final class PosTerminalLocationIndicator
   {
      public static final String TERMINAL_LOCATED_ON_PREMISES_OF_CARD_ACCEP =  "0";
      public static final String TERMINAL_LOCATED_OFF_CARD_ACCEPTOR_FACILITY = "1";
      public static final String ON_PREMISES_OF_CARDHOLDER = "2";
      public static final String NO_TERMINAL_USED = "3";
      public static final String ON_PREMISES_OF_CARD_ACCEPTOR_FACILITY = "4";
   }

   public static final class PosCardholderPresenceIndicator
   {
      public static final String CARDHOLDER_PRESENT = "0";
      public static final String CARDHOLDER_NOT_PRESENT_UNSPECIFIED = "1";
      public static final String CARDHOLDER_NOT_PRESENT_MAIL_FAX_ORDER = "2";
      public static final String CARDHOLDER_NOT_PRESENT_PHONE_ARU_ORDER = "3";
      public static final String CARDHOLDER_NOT_PRESENT_STANDING_ORDER = "4";
      public static final String ELECTRONIC_ORDER = "5";
   }

   public static final class PosCardPresenceIndicator
   {
      public static final String CARD_PRESENT = "0";
      public static final String CARD_NOT_PRESENT = "1";
      public static final String RECURRING_TRANSACTION = "4";
   }

   public static final class PosCardCaptureCapabilitiesIndicator
   {
      public static final String TERMINAL_OPERATOR_HAS_NO_CARD_CAPTURE = "0";
      public static final String TERMINAL_OPERATOR_HAS_CARD_CAPTURE = "1";
   }

   public static final class PosTransactionStatusIndicator
   {
      public static final String NORMAL_REQUEST = "0";
      /**
       * Each code is offered under two names, plain and with its digit prefix, both holding the
       * same value.
       */
      public static final String _0_NORMAL_REQUEST = "0";
      public static final String SECURECODE_PHONE_ORDER = "2";
      public static final String _2_SECURECODE_PHONE_ORDER = "2";
      public static final String PREAUTHORISED_REQUEST = "4";
      public static final String _4_PREAUTHORISED_REQUEST = "4";
      public static final String ACCOUNT_STATUS_INQUIRY_SERVICE = "8";
      public static final String _8_ACCOUNT_STATUS_INQUIRY_SERVICE = "8";
   }

   public static final class PosTransactionSecurityIndicator
   {
      public static final String NO_SECURITY_CONCERN = "0";
      public static final String SUSPECTED_FRAUD = "1";
      public static final String IDENTIFICATION_VERIFIED = "2";
   }

   public static final class PosTransactionRoutingIndicator
   {
      public static final String DEFAULT = "0";
   }

   public static final class CardholderActivatedTerminalLevelIndicator
   {
      /**
       * Same aliasing as the status indicator: every code has a plain and a digit-prefixed name.
       */
      public static final String NOT_A_CAT_TRANSACTION = "0";
      public static final String _0_NOT_A_CAT_TRANSACTION = "0";
      public static final String AUTOMATED_DISPENSING_MACHINE = "1";
      public static final String _1_AUTOMATED_DISPENSING_MACHINE = "1";
      public static final String SELF_SERVICE_TERMINAL = "2";
      public static final String _2_SELF_SERVICE_TERMINAL = "2";
      public static final String LIMITED_AMOUNT_TERMINAL = "3";
      public static final String _3_LIMITED_AMOUNT_TERMINAL = "3";
      public static final String IN_FLIGHT_COMMERCE = "4";
      public static final String _4_IN_FLIGHT_COMMERCE = "4";
      public static final String RESERVED = "5";
      public static final String _5_RESERVED = "5";
      public static final String ELECTRONIC_COMMERCE = "6";
      public static final String _6_ELECTRONIC_COMMERCE = "6";
      public static final String TRANSPONDER = "7";
      public static final String _7_TRANSPONDER = "7";
      /**
       * No code 8 is defined for this indicator; 9 follows 7.
       */
      public static final String MOBILE_POS_ACCEPTANCE_DEVICE = "9";
      public static final String _9_MOBILE_POS_ACCEPTANCE_DEVICE = "9";
   }

   public static final class PosTerminalInputCapabilityIndicator
   {
      /**
       * Input capability uses the full single-digit range 0 to 9, each code under a digit-prefixed
       * name only.
       */
      public static final String _0_UNKNOWN_UNSPECIFIED = "0";
      public static final String _1_NO_TERMINAL_USED = "1";
      public static final String _2_MAGNETIC_STRIPE_READER = "2";
      public static final String _3_CONTACTLESS_MCHIP = "3";
      public static final String _4_CONTACTLESS_MAGSTRIPE = "4";
      public static final String _5_MAGNETIC_STRIPE_READER_EMV_ICC = "5";
      public static final String _6_KEY_ENTRY_ONLY = "6";
      public static final String _7_MAGNETIC_STRIPE_READER_AND_KEY_ENTRY = "7";
      public static final String _8_MAG_STRIPE_READER_KEY_ENTRY_EMV_ICC = "8";
      public static final String _9_EMV_COMPATIBLE_ICC_READER = "9";
   }

   //
   // static data
   //
   public static final int MAX_SIZE = 26;

   /**
    * Passes MAX_SIZE 26, the sum of eleven one-character indicators, the 2-character life cycle,
    * the 3-character country code and postal length 10, together with the shared formatter.
    */
   public PosDataMcAuth()
   {
      super(MAX_SIZE, stream);
   }
   
   
   /**
    * Fills, prints and reparses one instance.
    */
   public static void main(String[] args) 
   {
      PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();

      // Names are passed as literals rather than Field constants; this works because they equal
      // the formatter names exactly.
      pos_data_mcauth.putField("Pos terminal attendance indicator"         ,"0");                    
      pos_data_mcauth.putField("Pos terminal operator indicator"           ,"0");
      pos_data_mcauth.putField("Pos terminal location indicator"           ,"0");
      pos_data_mcauth.putField("Pos cardholder presence indicator"         ,"1");
      pos_data_mcauth.putField("Pos card presence indicator"               ,"0");
      pos_data_mcauth.putField("Pos card capture capabilities indicator"   ,"1");
      pos_data_mcauth.putField("Pos transaction status indicator"          ,"0");
      pos_data_mcauth.putField("Pos transaction security indicator"        ,"2");
      pos_data_mcauth.putField("Pos transaction routing indicator"         ,"0");
      pos_data_mcauth.putField("Cardholder-activated terminal level indicator","4");
      pos_data_mcauth.putField("Pos terminal input capability indicator"   ,"0");
      // The life cycle, country and postal values fill the optional tail that the peeks wrap.
      pos_data_mcauth.putField("Authorization life cycle"                  ,"10");
      pos_data_mcauth.putField("Pos country code"                          ,"ZAR");
      pos_data_mcauth.putField("Pos postal code"                           ,"ABCDEF");

      // The Integer is boxed only for append; the line prints Max size: 26.
      System.out.println(
         new StringBuffer().append("Max size: ").append(new Integer(PosDataMcAuth.MAX_SIZE)).toString());

      System.out.println("-----------------------------------------");
      System.out.println(pos_data_mcauth);

      try
      {
         // 25 characters, one short of MAX_SIZE; the first eleven, 00011000012, fall on the eleven
         // indicators in order, and the remaining fourteen go to the peek-wrapped tail.
         byte[] b = Convert.getData("0001100001201710000000000"); 

         // Parsed into the same object, so the print after it reflects the sample rather than the
         // values put above, for every field the parse sets.
         pos_data_mcauth.fromMsg(b);
         System.out.println(pos_data_mcauth);
      }
      catch (Exception x)
      {
         // Exception is caught broadly, so any parse failure is printed instead of ending main.
         System.out.println(x);
      }
   }
   
}
