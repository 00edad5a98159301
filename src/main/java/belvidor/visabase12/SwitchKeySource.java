/*
 * Defines a 32-character switch key as five fixed fields in order: a 1-digit prefix, a 5-digit PAN
 * suffix, an 8-character terminal ID, a 12-digit retrieval reference number and a 6-digit STAN
 * (1+5+8+12+6 = 32). The static block builds the formatter container once, and each constructor
 * call hands it to StreamMessage. putField, toMsg, fromMsg and getField then work by the Field
 * names. main builds a key and main2 parses one.
 */
package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

public final class
SwitchKeySource
extends StreamMessage
{
  //  Static definitions

  private static StreamFormatterContainer switch_key = null;
  /**
   * Equals the sum of the five fixed field lengths, 1+5+8+12+6 = 32.
   */
  private final static int MAX_SIZE = 32; 

  //  Structural definition
  static 
  {    
    //1-1 - Prefix
    StreamFormatterFieldFixed prefix = new StreamFormatterFieldFixed(
        Field.PREFIX, Validator.getN(), 1);

    //2-6 - PAN Suffix
    StreamFormatterFieldFixed pan_suffix = new StreamFormatterFieldFixed(
        Field.PAN_SUFFIX, Validator.getN(), 5, ' ',true,true);


    //7-14 - Card Acceptor Terminal ID  
    StreamFormatterFieldFixed card_acc_term_id = new StreamFormatterFieldFixed(
        Field.CARD_ACC_TERM_ID, Validator.getAns(), 8,' ',true,true);

    //15-26 - Retrieval Reference Number   
    StreamFormatterFieldFixed ret_ref_nr = new StreamFormatterFieldFixed(
        Field.RET_REF_NR, Validator.getN(), 12);

    //27-32 - Systems Trace Audit Number  
    StreamFormatterFieldFixed stan = new StreamFormatterFieldFixed(
        Field.STAN, Validator.getN(), 6);

    // Fields are added in key order, so positions 1 to 32 follow the add sequence.
    switch_key = new StreamFormatterContainer();

    switch_key.add(prefix);
    switch_key.add(pan_suffix);
    switch_key.add(card_acc_term_id);
    switch_key.add(ret_ref_nr);
    switch_key.add(stan);

  }

  //  Constructors
  public SwitchKeySource()
  {
    super(MAX_SIZE, switch_key);
  }

  /**
   * Field names double as the keys for putField and getField, so callers must use these constants
   * or equal strings.
   */
  public static class Field
  {
    public static final String PREFIX = new String("Prefix");
    public static final String PAN_SUFFIX = new String("PAN Suffix");
    public static final String CARD_ACC_TERM_ID= new String("Card Acceptor Terminal ID");
    public static final String RET_REF_NR= new String("Retrieval Reference Nr");
    public static final String STAN = new String("Systems Trace Audit Nr");
  }
  /**
   * Sets the prefix to "3", writes the PAN suffix twice with 12 and then 11 digits against a
   * declared length of 5, and sets the terminal ID to null. It then prints the toMsg output
   * between brackets, and any exception is printed instead.
   */
  public static void main(String[] args)    
  {
    try
    {
      SwitchKeySource sks = new SwitchKeySource();
      sks.putField(Field.PREFIX,"3");
      sks.putField(Field.PAN_SUFFIX,"123456789012");
      sks.putField(Field.PAN_SUFFIX,"12345678901");
      sks.putField(Field.CARD_ACC_TERM_ID,null);
      System.out.println("["+Convert.getString(sks.toMsg())+"]");          
    }
    catch(Exception e)
    {
      System.out.println(e);
    }
  }
  
  /**
   * By the layout, the 24-character input gives "0" as the prefix, "12345" as the PAN suffix, and
   * "6789012" plus a space as the terminal ID. The data then ends before the 12-position retrieval
   * reference number is filled.
   */
  public static void main2(String[] args)
  {
    SwitchKeySource switch_key = new SwitchKeySource();
    try
    {
      String raw_str = new String("0123456789012           ");
      byte[] raw_byte = new byte[24];
      // The 24-byte array allocated above is replaced by the array from Convert.getData.
      raw_byte = Convert.getData(raw_str);
      switch_key.fromMsg(raw_byte);
      String str = switch_key.getField(Field.PREFIX);
      System.out.println(str);
      str = switch_key.getField(Field.RET_REF_NR);
      System.out.println(str);
      str = switch_key.getField(Field.PAN_SUFFIX);
      System.out.print(str);
      // The asterisk printed after the PAN suffix makes any trailing spaces in that value visible.
      System.out.println("*");
    }
    catch (XStreamLogicFailure e)
    {
      System.out.println("XStreamLogicFailure ");
      System.out.println(e);
    }
    catch (XStreamUnableToExtract e)
    {
      System.out.println("XStreamUnableToExtract");
      System.out.println(e);
    }
    catch (Exception e)
    {
      System.out.println("Exception");
      System.out.println(e);
    }
  }  
  
}  // end of class
