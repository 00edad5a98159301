/*
 * Builds the BASE24 EMV status token: nine fixed-width fields totalling 20 characters, laid out in
 * the order they are added to a container filled once at class load. toMsg forces User-Fld1 to a
 * single space, packs all fields through the parent class and wraps the bytes in a Token tagged
 * "B4". The nested classes hold code values that callers put into the entry mode, terminal
 * capability, data suspect and last status fields.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

/**
 * Interface between BASE24 and BIPS for EMV
 */
public class EmvStatusData extends StreamMessage
{
   /**
    * Shared by all instances; the add order in the static block below is the order of the fields
    * in the packed data.
    */
   protected static StreamFormatterContainer stream = new StreamFormatterContainer();

   static
   {
   	StreamFormatterFieldFixed  pt_srv_entry_mde = new StreamFormatterFieldFixed    ("Pt-Srv-Entry-Mode",          Validator.getAns(),         3);
	StreamFormatterFieldFixed  term_entry_cap = new StreamFormatterFieldFixed    ("Term-Entry-Cap",          Validator.getAns(),         1);
	StreamFormatterFieldFixed  last_emv_stat = new StreamFormatterFieldFixed    ("Last-Emv-Stat",          Validator.getAns(),         1);
	StreamFormatterFieldFixed  data_suspect = new StreamFormatterFieldFixed    ("Data-Suspect",          Validator.getAns(),         1);
	StreamFormatterFieldFixed  appl_pan_se_num = new StreamFormatterFieldFixed    ("Appl-Pan-Seq-Num",          Validator.getAns(),         2);
	StreamFormatterFieldFixed  dev_info = new StreamFormatterFieldFixed    ("Dev-Info",          Validator.getAns(),         6);
	StreamFormatterFieldFixed  rsn_onl_cde = new StreamFormatterFieldFixed    ("Rsn-Onl-Cde",          Validator.getAns(),         4);
	StreamFormatterFieldFixed  arqc_vrfy = new StreamFormatterFieldFixed    ("Arqc-Vrfy",          Validator.getAns(),         1);

      	StreamFormatterFieldFixed  user_fld1 = new StreamFormatterFieldFixed    ("User-Fld1",          Validator.getAns(),         1, 
                                                                               ' ', true, false);

      stream.add (pt_srv_entry_mde);
      stream.add (term_entry_cap);
      stream.add (last_emv_stat);
      stream.add (data_suspect);
      stream.add (appl_pan_se_num);
      stream.add (dev_info);
      stream.add (rsn_onl_cde);
      stream.add (arqc_vrfy);
      stream.add (user_fld1);

   }

   /**
    * 20 is the sum of the field widths in the static block: 3 + 1 + 1 + 1 + 2 + 6 + 4 + 1 + 1.
    */
   private static final int MAX_SIZE = 20;

   /**
    * The PanEntryMode values are two characters long, while the Pt-Srv-Entry-Mode field is three
    * characters wide.
    */
   public static class PosEntryMode
   {
      public static class PanEntryMode
      {
         public static final String _07_CONTACTLESS_ICC         = "07";
         public static final String _91_CONTACTLESS_MAG_STRIPE  = "91";
      }
   }

   /**
    * Single-character values sized for the one-character Term-Entry-Cap field.
    */
   public static class TermEntryCapability
   {
      public static final String _2_MAG_STRIPE_READ_CAPABLE = "2";
      public static final String _3_CONTACTLESS_ICC         = "3";
      public static final String _4_CONTACTLESS_MAG_STRIPE  = "4";
      public static final String _5_ICC_READ_CAPABLE        = "5";
   }

   /**
    * Values for the one-character Data-Suspect field.
    */
   public static class DataSuspect
   {
      public static final String _0_CAM_ASSUME_CORRECT = "0";    // CAM says card is valid - assume OK
      public static final String _1_CAM_UNRELIABLE     = "1";    // CAM says card is unreliable - additional fraud check needed on host
   }

   /**
    * Values for the one-character Last-Emv-Stat field.
    */
   public static class LastEmvStat
   {
      public static final String _0_NOT_A_CHIP_CARD = "0";
      public static final String _1_A_CHIP_CARD     = "1";
   }

   /**
    * Each string must equal the name given to its formatter in the static block; extending
    * Token.Field makes the Token's names reachable through this class too.
    */
   public static class Field extends Token.Field
   {
      public static final String PT_SRV_ENTRY_MDE            = "Pt-Srv-Entry-Mode";
      public static final String TERM_ENTRY_CAP              = "Term-Entry-Cap";
      public static final String LAST_EMV_STAT               = "Last-Emv-Stat";
      public static final String DATA_SUSPECT                = "Data-Suspect";
      public static final String APPL_PAN_SEQ_NUM            = "Appl-Pan-Seq-Num";
      public static final String DEV_INFO                    = "Dev-Info";
      public static final String RSN_ONL_CDE                 = "Rsn-Onl-Cde";
      public static final String ARQC_VRFY                   = "Arqc-Vrfy";
      public static final String USER_FLD1                   = "User-Fld1";
   }

   public byte[] toMsg()
      throws XStreamBase
   {
      // User-Fld1 is always sent padded with a space
      putField (EmvStatusData.Field.USER_FLD1, Convert.resize ("", 1, ' ', true));

      // The putField just above replaces, on every call, any User-Fld1 that a caller set or that
      // fromMsg read. The packed fields then become the value of a token with identifier "B4".
      Token token = new Token (MAX_SIZE);
      token.setValues ("B4", super.toMsg());
      return token.toMsg();
   }

   public EmvStatusData ()
   {
      super (MAX_SIZE, stream);
   }

   // Main method used for testing only!
   public static void main (String[] args)
   {
      try
      {
         EmvStatusData emv_status = new EmvStatusData ();
         // The sample is exactly 20 characters and splits by width as "021", "5", "1", "0", "00",
         // six spaces, four spaces, "0" and " ".
         emv_status.fromMsg (Convert.getData ("02151000          0 "));

         byte[] data = emv_status.toMsg();
         System.out.println (Convert.getString (data));
      }
      catch (Exception e)
      {
         System.out.println ("CAUGHT EXCEPTION");
         e.printStackTrace();
      }
   }
}
