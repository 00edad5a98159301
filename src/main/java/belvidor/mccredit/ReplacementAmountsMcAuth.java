/*
 * Describes a fixed 42-character field as four numeric subfields, and packs or unpacks it through
 * the StreamMessage base class. A static block builds one formatter container when the class
 * loads. Every instance hands that shared container, together with the size limit, to the base
 * constructor. The order in which subfields are added to the container is the order of their
 * characters in the packed field.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * The Replacement Amounts field is a fixed-length 42-byte field.
 * Position 1 - 12: The actual transaction amount,
 * right justified with leading zeroes.
 * Position 13 - 24: The replacement settlement amount, right justified with leading zeroes.
 * Position 25 - 36: The replacement cardholder billing amount.
 * Position 37 - 42: Zero filled.
 */
public final class ReplacementAmountsMcAuth extends StreamMessage
{
  public ReplacementAmountsMcAuth()
  {
      super(MAX_SIZE, stream);
    }

  // All field definitions go here
  public static final class Field
      {
        public static final String ACTUAL_AMOUNT_TRAN = new String("Actual amount, Transaction");
        public static final String ACTUAL_AMOUNT_SETTLEMENT = new String("Actual amount, Settlement");
        public static final String ACTUAL_AMOUNT_C_H_BILLING = new String("Actual amount, cardholder billing");
        public static final String ZERO_FILL = new String("Zero fill");
      }

  /**
   * This is the MAX size of the Replacement Amount fields.
   */
  private static final int MAX_SIZE = 42;

  /**
   * Shared by all instances and assigned once by the static block; class initialization always
   * completes before the constructor reads it.
   */
  private static IStreamFormatter stream;

  // =============================================================
  // static data and initializations
  // =============================================================

  static
  {
      // The subfield widths 12 + 12 + 12 + 6 add up to 42, which matches MAX_SIZE.
      StreamFormatterContainer rep_amounts = new StreamFormatterContainer();
      rep_amounts.add(new StreamFormatterFieldFixed(Field.ACTUAL_AMOUNT_TRAN, Validator.getN(), 12));
      // Unlike the first and third amounts, this subfield and the zero fill are each given a '0'
      // fill character and two further flags.
      rep_amounts.add(new StreamFormatterFieldFixed(Field.ACTUAL_AMOUNT_SETTLEMENT, Validator.getN(), 12, '0', false, true));
      rep_amounts.add(new StreamFormatterFieldFixed(Field.ACTUAL_AMOUNT_C_H_BILLING, Validator.getN(), 12));
      rep_amounts.add(new StreamFormatterFieldFixed(Field.ZERO_FILL, Validator.getN(), 6, '0', false, true));
      ReplacementAmountsMcAuth.stream = rep_amounts;
  }
  
  /**
   * Demonstrates both directions: first it unpacks a 42-character sample, then it packs a new
   * instance in which only the first amount has a value and the other three subfields are empty
   * strings.
   */
  public static void main(String[] args)
  {
      ReplacementAmountsMcAuth rep_amounts = new ReplacementAmountsMcAuth();
      try
      {
          // Read by the widths above, the sample splits into 123456789012 for the first amount,
          // then twelve, twelve and six zeros for the remaining subfields.
          rep_amounts.fromMsg("123456789012000000000000000000000000000000");
          System.out.println("ReplacementAmountsMcAuth :");
          System.out.println("Unpacked:");
          System.out.println(rep_amounts);
      }
      catch (XBelvidor x)
      {
          System.out.println(x);
      }

      rep_amounts = new ReplacementAmountsMcAuth();
      rep_amounts.putField(Field.ACTUAL_AMOUNT_TRAN, "123456789012");
      rep_amounts.putField(Field.ACTUAL_AMOUNT_SETTLEMENT, "");
      rep_amounts.putField(Field.ACTUAL_AMOUNT_C_H_BILLING, "");
      rep_amounts.putField(Field.ZERO_FILL, "");
      System.out.println("ReplacementAmountsMcAuth :");
      System.out.println(rep_amounts);
      try
      {
          System.out.println("Packed:");
          System.out.println(Convert.getString(rep_amounts.toMsg()));
      }
      catch (XBelvidor x)
      {
          System.out.println(x);
      }

  }

}
