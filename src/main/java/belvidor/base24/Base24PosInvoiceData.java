/*
 * Defines a 20-character layout of two 10-character invoice number fields and a StreamMessage type
 * over it: a static shared container, a constructor that blanks both fields, and a main that sets
 * them and prints them back.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

final public class  Base24PosInvoiceData
  extends     StreamMessage
{
  /*
  * Public
  */
  public
  Base24PosInvoiceData()
  {
    // After the layout is passed up, both fields default to ten spaces, the exact width of each
    // field.
    super(MAX_SIZE,
          stream);
    /*
    * Set defaults
    */
    putField(Field.INVOICE_NR, 
             "          ");
    putField(Field.ORIGINAL_INVOICE_NR, 
             "          ");
  }//Base24PosInvoiceData


  public static
  final class 
  Field
  {
    public static final String INVOICE_NR  = "inv nr";
    public static final String ORIGINAL_INVOICE_NR  = "orig inv nr";
  }//Field


  /*
  * Private
  */
  private static StreamFormatterContainer stream = new StreamFormatterContainer();
  /**
   * 10 + 10 = 20.
   */
  private static final int MAX_SIZE = 20;

  static
  {
    // Both fields use the three-argument form, without the extra character and flags.
    StreamFormatterFieldFixed invoice_nr
      = new StreamFormatterFieldFixed(Field.INVOICE_NR,
                                      Validator.getAns(),
                                      10);
    StreamFormatterFieldFixed orig_invoice_nr
      = new StreamFormatterFieldFixed(Field.ORIGINAL_INVOICE_NR,
                                      Validator.getAns(),
                                      10);
    stream.add(invoice_nr);
    stream.add(orig_invoice_nr);
 }//static
  /*
  * TEST
  */
  public
  static
  void
  main(String[] args)
  {
    // Created outside the try, so an exception from the constructor is not caught here.
    Base24PosInvoiceData test_data = new Base24PosInvoiceData();
    try
    {
      // Each test value fills its 10-character field exactly.
      test_data.putField(Field.INVOICE_NR, 
                         "12345ABCDE");
      test_data.putField(Field.ORIGINAL_INVOICE_NR, 
                         "ABCDE12345");
      System.out.println("invoice nr = "+test_data.getField(Field.INVOICE_NR));
      System.out.println("orig invoice nr = "+test_data.getField(Field.ORIGINAL_INVOICE_NR));
    }
    catch(Exception e)
    {
      System.out.println("Exception.......");
    }
  }//main

}//Base24PosInvoiceData
