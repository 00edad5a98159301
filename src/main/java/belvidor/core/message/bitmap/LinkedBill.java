/*
 * Wraps one 47-byte linked-bill record made of a 4-digit payment short code (bytes 0-3), a 20-byte
 * description (4-23), an 8-digit due date (24-31), a 3-digit currency code (32-34) and a 12-digit
 * amount due (35-46). Each put method writes its bytes into the buffer and then checks them with
 * Validator; the constructors check the whole record with ValidatorLinkedBill. In the due date,
 * currency and amount fields, a space in the first byte means the field is absent. Their getters
 * then return null, and toStructRow leaves those keys out of the Hashtable.
 */
package belvidor.core.message.bitmap;

import java.util.Hashtable;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * LinkedBill subfield value object.</p>
 */
public final class LinkedBill
{

  /**
   * Always 47 bytes once built by a non-private constructor; the field offsets above are fixed.
   */
  private byte [] data;

  public final String getDescription ()
  {
    // Reads the 20 description bytes starting at offset 4.
    String s = new String (data, 0, 4, 20);
    return Convert.fromStringPadded (s, (byte)0x20, true, 1);
  }


  /**
   * Puts value as a Description.
   * 
   * @param s  Bill description (left justified and space padded with length from 1 to 20).
   * @exception belvidor.core.message.bitmap.XFieldUnableToPutSubfield 
   */
  public final void putDescription (String s) throws XFieldUnableToPutSubfield
  {
    int l = s.length ();
    // Longer descriptions are cut to 20 chars, e.g. 25 chars keep the first 20.
    l = (l >= 20) ? 20 : l;
    // The bytes are written before the check, so a rejected value remains in data when the
    // exception is thrown.
    s.getBytes (0, l, data, 4);
    if (!Validator.isValidAns (data, 4, l))
      throw new XFieldUnableToPutSubfield (this, "Description", s);
    // Pads the rest of the field with spaces through byte 23, e.g. "Desc" leaves bytes 8-23 as 16
    // spaces.
    for (int i = 4 + l; i <= 23; i++)
      data [i] = 0x20;
  }

  public final String getDateDue ()
  {
    // A leading space marks the date as absent.
    if (data[24] == 0x20)
      return null;
    return new String (data, 0, 24, 8);
  }


  /**
   * Puts value as a DateDue.
   * 
   * @param s  Billing due date (YYYYMMDD).
   * @exception belvidor.core.message.bitmap.XFieldUnableToPutSubfield 
   */
  public final void putDateDue (String s) throws XFieldUnableToPutSubfield
  {
    if (s == null)
    {
      clearDateDue ();
      return;
    }
    // Exactly 8 chars are copied; a shorter string throws StringIndexOutOfBoundsException, and
    // extra chars are ignored.
    s.getBytes (0, 8, data, 24);
    if (!Validator.isValidN (data, 24, 8))
      throw new XFieldUnableToPutSubfield (this, "DateDue", s);
  }

  /**
   * Returns the object as a String.
   * 
   */
  public final String toString ()
  {
    // All 47 bytes are returned, with absent fields shown as spaces.
    return new String (data, 0, 0, 47);
  }


  /**
   * LinkedBill Constructor
   * 
   */
  private LinkedBill ()
  {
    data = null;
  }


  /**
   * LinkedBill Constructor
   * 
   */
  LinkedBill ( byte  buf [], int pos) throws XFieldUnableToConstruct
  {
    data = new byte [47];
    // LinkedBills passes pos = nth*47 to read slot nth of its buffer.
    System.arraycopy (buf, pos, data, 0, 47);
    if (!ValidatorLinkedBill.isValid (data))
      throw new XFieldUnableToConstruct ("LinkedBill(byte[], int)", data);
  }


  /**
   * LinkedBill Constructor
   * 
   */
  public LinkedBill ( String s) throws XFieldUnableToConstruct
  {
    data = new byte [47];
    int l = s.length ();
    // A string longer than 47 chars throws here; a shorter one leaves the remaining bytes at zero
    // before validation.
    s.getBytes (0, l, data, 0);
    if (!ValidatorLinkedBill.isValid (data))
      throw new XFieldUnableToConstruct ("LinkedBill(String)", data);
  }



  /**
   * LinkedBill Constructor
   * 
   */
  public LinkedBill ( String paymentShortCode, String billDescription, String dueDate, String currencyCode, String amountDue) throws XFieldUnableToConstruct
  {
    data = new byte [47];
    try
    {
      // Field by field: null for due date, currency or amount clears that field to spaces, while
      // the short code and description must be non-null.
      putPaymentShortCode (paymentShortCode);
      putDescription (billDescription);
      putDateDue (dueDate);
      putCurrencyCode (currencyCode);
      putAmountDue (amountDue);
    }
    catch (XFieldUnableToPutSubfield e)
    {
      // A failure in any single field is reported as a construction failure carrying the partly
      // filled buffer.
      throw new XFieldUnableToConstruct ("LinkedBill(String,String,String,String,String)", data);
    }
    // Each field was checked alone; the whole record is then checked again.
    if (!ValidatorLinkedBill.isValid (data))
      throw new XFieldUnableToConstruct ("LinkedBill(String,String,String,String,String)", data);
  }

  public final String getCurrencyCode ()
  {
    if (data[32] == 0x20)
      return null;
    return new String (data, 0, 32, 3);
  }


  /**
   * Puts value as a CurrencyCode.
   * 
   * @param s  Bill currency code is set according to ISO 4217 - Codes for the representation of currencies.
   * @exception belvidor.core.message.bitmap.XFieldUnableToPutSubfield 
   */
  public final void putCurrencyCode (String s) throws XFieldUnableToPutSubfield
  {
    if (s == null)
    {
      clearCurrencyCode ();
      return;
    }
    // Like the due date, exactly 3 chars are copied.
    s.getBytes (0, 3, data, 32);
    if (!Validator.isValidN (data, 32, 3))
      throw new XFieldUnableToPutSubfield (this, "CurrencyCode", s);
  }


  /**
   * Sets CurrencyCode to null value.
   */
  public final void clearCurrencyCode ()
  {
    for (int i = 32; i <= 34; i++)
      data [i] = 0x20;
  }


  final byte [] getData ()
  {
    // Returns the internal array itself; LinkedBills copies from it with arraycopy.
    return data;
  }


  /**
   * Sets AmountDue to absence of value.
   */
  public final void clearAmountDue ()
  {
    // Spaces are what getAmountDue reads as absent.
    for (int i = 35; i <= 46; i++)
      data [i] = 0x20;
  }

 public static void main (String s [])
 {
    try
    {
      LinkedBill temp;
      String test1, test2, test3;
      System.out.println ("--------- LinkedBill ---------");
      temp = new LinkedBill ("0001Description23456789019981212840123456789012");
      test1 = temp.toString ();
      test2 = new LinkedBill ("0001", "Desc", "19981212", "840", "000000000012").toString ();
      temp.putPaymentShortCode ("0001");
      temp.putDescription ("Desc");
      temp.putDateDue ("19981212");
      temp.putCurrencyCode ("840");
      temp.putAmountDue ("000000000012");
      test3 = temp.toString ();
      System.out.println (test1);
      System.out.println (test2);
      System.out.println (test3);
      // The non-short-circuit | evaluates both comparisons.
      if (!test2.equals (test3) | !test3.equals ("0001Desc                19981212840000000000012"))
        throw new RuntimeException ();
      if (s != null)
      {
        try{System.in.read ();}catch (Throwable t) {System.out.println (t.toString ());}
        try{System.in.read ();}catch (Throwable t) {System.out.println (t.toString ());}
      }      
    }
    catch (XBelvidor e)
    {
      System.out.println (e.toString ());
      throw new RuntimeException ();
    }
  }


  /**
   * 
   * @return The data held by the object as a structure.
   */
  public final Hashtable toStructRow ()
  {
    // Description and PaymentShortCode are always put, and the three optional fields only when
    // present.
    Hashtable msg = new Hashtable ();
    if (getAmountDue () != null)
      msg.put ("AmountDue", getAmountDue ());
    msg.put ("BillDescription", getDescription ());
    if (getCurrencyCode () != null)
      msg.put ("CurrencyCode", getCurrencyCode ());
    if (getDateDue () != null)
      msg.put ("DateDue", getDateDue ());
    msg.put ("PaymentShortCode", getPaymentShortCode ());
    return msg;
  }

  public final String getAmountDue ()
  {
    if (data[35] == 0x20)
      return null;
    return new String (data, 0, 35, 12);
  }


  /**
   * Puts value as a AmountDue.
   * 
   * @param s  Bill amount due (right justified and zero filled).
   * @exception belvidor.core.message.bitmap.XFieldUnableToPutSubfield 
   */
  public final void putAmountDue (String s) throws XFieldUnableToPutSubfield
  {
    if (s == null)
    {
      clearAmountDue ();
      return;
    }
    // Exactly 12 chars are copied, so the amount must already be right-justified and zero-filled,
    // e.g. "000000000012".
    s.getBytes (0, 12, data, 35);
    if (!Validator.isValidN (data, 35, 12))
      throw new XFieldUnableToPutSubfield (this, "AmountDue", s);
  }


  /**
   * Sets DateDue to absence of value.
   */
  public final void clearDateDue ()
  {
    for (int i = 24; i <= 31; i++)
      data [i] = 0x20;
  }

  public final String getPaymentShortCode ()
  {
    return new String (data, 0, 0, 4);
  }


  /**
   * Puts value as a PaymentShortCode.
   * 
   * @param s  Payment shortcode.
   * @exception belvidor.core.message.bitmap.XFieldUnableToPutSubfield 
   */
  public final void putPaymentShortCode (String s) throws XFieldUnableToPutSubfield
  {
    // The short code is mandatory: there is no null case here, and exactly 4 chars are copied.
    s.getBytes (0, 4, data, 0);
    if (!Validator.isValidN (data, 0, 4))
      throw new XFieldUnableToPutSubfield (this, "PaymentShortCode", s);
  }
}
