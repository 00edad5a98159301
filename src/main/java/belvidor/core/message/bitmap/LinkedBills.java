/*
 * Keeps up to 20 fixed-width 47-byte LinkedBill records in one 940-byte buffer, with a count of
 * the slots in use. Records come in through the byte, String and LinkedBill-array constructors,
 * which check the used part with ValidatorLinkedBills. Later records are added by appending at the
 * count or by putting at an index. getLinkedBill rebuilds a LinkedBill from offset nth*47, and
 * toString and getData cover only count*47 bytes. main is a self-test that fails with a
 * RuntimeException.
 */
package belvidor.core.message.bitmap;

import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * container class for LinkedBill.</p>
 */
public final class LinkedBills
{

  /**
   * Record i starts at offset i*47; 940 bytes is exactly 20 slots.
   */
  private byte [] data;
  /**
   * Slots in use; bytes past length*47 are ignored by toString and getData.
   */
  private int length;

    public final LinkedBill getLinkedBill (int nth) throws XFieldUnableToConstruct
  {
    // nth is not checked against the count; e.g. nth 2 reads bytes 94 to 140.
    return new LinkedBill (data, (nth * 47));
  }


  /**
   * Puts LinkedBill specified by the nth parameter into this collection class.
   *
   * @param nth The 0 based index of LinkedBill.
   * @param t LinkedBill object.
   * @exception belvidor.core.util.XInputParameterError 
   */
  public final void putLinkedBill (int nth, LinkedBill t) throws XInputParameterError
  {
    // An index other than the count overwrites that slot and leaves length as it is; an index
    // equal to the count appends. At 20 records every put throws, overwrites included.
    if (nth != length || length >= 20)
    { 
      if (length >= 20)
        throw new XInputParameterError ("belvidor.core.message.LinkedBills.putLinkedBill", "index", String.valueOf(nth));
      byte temp [] = t.getData ();
      System.arraycopy (temp, 0, data, nth * 47, 47);
    }
    else
    {
      // length is below 20 here, so add cannot throw and the empty catch is never reached.
      try{addLinkedBill (t);}
      catch (XFieldUnableToAddSubfield e){};
    }
  }

  /**
   * Returns the object as a String.
   * 
   */
  public final String toString ()
  {
    // One char per byte via the deprecated String constructor, e.g. 4 records give 188 chars.
    return new String (data, 0, 0, (length * 47));
  }

  /**
   * LinkedBills Constructor
   * 
   */  
  public LinkedBills () 
  {
    data = new byte [940];
    length = 0;    
  }

  /**
   * LinkedBills Constructor
   * 
   */  
  LinkedBills ( byte buf []) throws XFieldUnableToConstruct
  {
    data = new byte [940];
    // Validation covers all of buf before it is copied in.
    if ( !ValidatorLinkedBills.isValid (buf, buf.length ))
      throw new XFieldUnableToConstruct ("LinkedBills(byte)", buf);
    System.arraycopy (buf, 0, data, 0, buf.length);
    // Integer division counts whole records only.
    length = buf.length / 47;
  }


  /**
   * LinkedBills Constructor
   * 
   */  
  public LinkedBills ( String s) throws XFieldUnableToConstruct
  {
    data = new byte [940];
    int l = s.length ();
    // A string longer than 940 chars throws here.
    s.getBytes (0, l, data, 0);
    length = l / 47;
    // Only whole records are validated; the 94-char test string gives length 2.
    if ( !ValidatorLinkedBills.isValid (data, length*47 ))
      throw new XFieldUnableToConstruct ("LinkedBills(String)", data, 0, length*47);
  }


  /**
   * LinkedBills Constructor
   * 
   */  
  public LinkedBills ( LinkedBill value []) throws XFieldUnableToConstruct
  {
    data = new byte [940];
    // A null array leaves an empty collection.
    if ( value == null )
      return;
    length = value.length;
    if ( length > 20 )
      throw new XFieldUnableToConstruct ("LinkedBills(LinkedBill[])", null);
    byte temp [];
    for ( int i = 0; i < length; i++ )
    {
      // Each element must be non-null; its internal 47-byte array is copied into slot i.
      temp = value [i].getData ();
      System.arraycopy (temp, 0, data, i * 47, 47);
    }
    if ( !ValidatorLinkedBills.isValid (data, length*47 ))
      throw new XFieldUnableToConstruct ("LinkedBills(LinkedBill[])", data, 0, length*47);
  }


  /**
   * Returns a copy of the used part of the data buffer.
   * 
   */
  final byte [] getData ()
  {
    int l = length * 47;
    // A fresh array is returned, so callers cannot change this buffer through it.
    byte temp [] = new byte [l];
    System.arraycopy (data, 0, temp, 0, l);
    return temp;
  }

  public static void main (String s [])
  {
    try
    {
      LinkedBills temp;
      String test1, test2, test3, test4;
      LinkedBill val [];
      int test5;
      System.out.println ("--------- LinkedBills ---------");
      temp = new LinkedBills ("0001Description234567890199812128401234567890120001Desc                19981212840000000000012");
      test1 = temp.toString ();
      val = new LinkedBill [2];
      val [0] = new LinkedBill ("0001Description23456789019981212840123456789012");
      val [1] = new LinkedBill ("0001Desc                19981212840000000000012");
      test2 = new LinkedBills (val).toString ();
      test3 = new StringBuffer ().append (temp.getLinkedBill (0).toString ()).append (temp.getLinkedBill (1).toString ()).toString ();
      temp.putLinkedBill (0, val [1]);
      temp.putLinkedBill (1, val [0]);
      temp.putLinkedBill (2, val [1]);
      // val[0] was already copied into slot 1, so only the fourth record, added next, carries
      // currency 910.
      val [0].putCurrencyCode ("910");
                temp.addLinkedBill (val[0]);
      test4 = temp.toString ();
      System.out.println (test1);
      System.out.println (test2);
      System.out.println (test3);
      System.out.println (test4);
      // Two records from the string plus one appended by put and one by add give 4.
      test5 = temp.getNrLinkedBills (); 
      if (!test1.equals (test2) || !test1.equals (test3) 
   || !test4.equals ("0001Desc                199812128400000000000120001Description234567890199812128401234567890120001Desc                199812128400000000000120001Description23456789019981212910123456789012")
   || test5 != 4)
        throw new RuntimeException ();
      if (s!=null)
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
   * Returns the number of LinkedBill objects as an int.
   * 
   */
  public final int getNrLinkedBills ()
  {
    return length;
  }


  /**
   * 
   * @param value An object of type LinkedBill.
   * @return The index of first vacant location on the list.
   * @exception belvidor.core.message.bitmap.XFieldUnableToAddSubfield 
   */
  public final int addLinkedBill (LinkedBill value) throws XFieldUnableToAddSubfield
  {
    // Full at 20; 21 is the position reported as unavailable.
    if (length == 20)
      throw new XFieldUnableToAddSubfield (this, value, 21);
    System.arraycopy (value.getData (), 0, data, length * 47, 47);
    // Returns the slot just filled, then counts it.
    return length++;
  }
}
