/*
 * Keeps five one-character extended condition codes in a fixed array and joins them in index order
 * to form the message value. Field instances pick the array slot, and the nested value classes
 * list codes callers can store.
 */
package belvidor.mccredit;

public class PosDataExtendedCondCodes
{
   /**
    * Every slot starts as "0", so an untouched object packs as 00000.
    */
   private String[] pos_data_extended_cond_codes = { "0", "0", "0", "0", "0" };
   
   public String getField(Field field)
   {
      return pos_data_extended_cond_codes[field.getIndex()];
   }
   
   public void putField(Field field, String value)
   {
      pos_data_extended_cond_codes[field.getIndex()] = value;
   }
   
   public String toMsg()
   {
      String msg = "";

      for (int i = 0; i < pos_data_extended_cond_codes.length; i++)
      {
         // Values are not length-checked, so the result is five characters only if each stored
         // value is one; e.g. setting PARTIAL_APPROVAL_INDICATOR and FINAL_AUTH_INDICATOR to "1"
         // gives 10001.
         msg += pos_data_extended_cond_codes[i];
      }
      
      return msg;
   }

   public static class Field
   {
      public static final Field PARTIAL_APPROVAL_INDICATOR = new Field(0);
      public static final Field PURCHASE_AMOUNT_ONLY_INDICATOR = new Field(1);
      public static final Field REALTIME_SUBSTANTIATION_INDICATOR = new Field(2);
      public static final Field MERCHANT_TRAN_FRAUD_INDICATOR = new Field(3);
      public static final Field FINAL_AUTH_INDICATOR = new Field(4);
      
      private int index;
      
      /**
       * Private, so the five constants above are the only instances, and their indexes 0 to 4
       * match the array slots.
       */
      private Field(int index)
      {
         this.index = index;
      }
      
      public int getIndex()
      {
         return index;
      }
   }

   public static class PartialApprovalIndicator
   {
      public static final String _0_NO_PARTIAL_APPROVAL_SUPPORT = "0";
      public static final String _1_PARTIAL_APPROVAL_SUPPORT = "1";
   }
   
   public static class PurchaseAmountOnlySupportIndicator
   {
      public static final String _0_NO_PURCHASE_AMOUNT_SUPPORT = "0";
      public static final String _1_PURCHASE_AMOUNT_ONLY_SUPPORT = "1";
   }
   
   public static class RealtimeSubstantiationIndicator
   {
      public static final String _0_NO_REALTIME_SUBSTANTIATION = "0";
      public static final String _1_APPROVAL_AGAINST_IIAS = "1";
      public static final String _2_EXEMPT_FROM_USING_IIAS_UNDER_90_PERC_RULE = "2";
      public static final String _4_REALTIME_SUBSTANTIATED_BUT_FROM_NON_IIAS_MERCHANT = "4";
   }

   public static class FinalAuthorizationIndicator
   {
      public static final String _0_NORMAL_AUTHORIZATION = "0";
      public static final String _1_FINAL_AUTHORIZATION = "1";
   }
 
      
}
