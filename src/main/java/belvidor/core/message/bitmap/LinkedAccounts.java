/*
 * Keeps up to 20 fixed-width 46-byte linked-account records back to back in one 920-byte buffer,
 * with a count of the slots in use. Records come in through the byte, String and
 * LinkedAccount-array constructors, which check the used part with ValidatorLinkedAccounts. Later
 * records are added by appending at the count or by putting at an index. Reads build a
 * LinkedAccount from the slot offset, and toString and getData expose only the first count*46
 * bytes. main is a self-test that fails with a RuntimeException.
 */
package belvidor.core.message.bitmap;

import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * container class for LinkedAccount.</p>
 */
public final class LinkedAccounts
{

  /**
   * Record i starts at offset i*46; 920 bytes is exactly 20 slots.
   */
  private byte[] data;
  /**
   * Number of records in use; bytes past length*46 are ignored by toString and getData.
   */
  private int length;  

  /**
   * 
   * @param value An object of type LinkedAccount.
   * @return The index of first vacant location on the list.
   * @exception belvidor.core.message.bitmap.XFieldUnableToAddSubfield 
   */
  public final int addLinkedAccount (LinkedAccount value) throws XFieldUnableToAddSubfield
  {
    // Full at 20 slots; 21 is passed to the exception as the position that could not be taken.
    if (length == 20)
      throw new XFieldUnableToAddSubfield (this, value, 21);
    // The new record goes into the first free slot, e.g. with 2 records it fills bytes 92 to 137.
    System.arraycopy (value.getData (), 0, data, length*46, 46);
    // Post-increment returns the slot just filled, then counts it.
    return length++;
  }

  /**
   * Returns the LinkedAccount data object as a String.
   */
  public final String toString ()
  {
    // The deprecated String(byte[], hibyte, offset, count) constructor makes one char per byte
    // with a zero high byte, so 2 records give 92 chars.
    return new String (data, 0, 0, (length * 46));
  }


  /**
   * LinkedAccounts  Constructor
   * 
   */  
  public LinkedAccounts () 
  {
    data = new byte [920];
    length = 0;    
  }


  /**
   * LinkedAccounts  Constructor
   * 
   */  
  LinkedAccounts ( byte  buf []) throws XFieldUnableToConstruct
  {
    data = new byte [920];
    // Validation covers all of buf before anything is copied.
    if ( !ValidatorLinkedAccounts.isValid (buf, buf.length ))
      throw new XFieldUnableToConstruct ("LinkedAccounts(byte)", buf);
    System.arraycopy (buf, 0, data, 0, buf.length);
    // Integer division counts whole records only, e.g. 93 bytes give 2.
    length = buf.length / 46;
  }


  /**
   * LinkedAccounts  Constructor
   * 
   */  
  public LinkedAccounts ( String s) throws XFieldUnableToConstruct
  {
    data = new byte [920];
    int l = s.length ();
    // The deprecated getBytes keeps the low byte of each char; a string longer than 920 chars
    // throws here.
    s.getBytes (0, l, data, 0);
    length = l / 46;
    // Only whole records are validated; the 92-char string in main gives length 2 and 92 checked
    // bytes.
    if ( !ValidatorLinkedAccounts.isValid (data, length*46 ))
      throw new XFieldUnableToConstruct ("LinkedAccounts(String)", data, 0, length*46);
  }


  /**
   * LinkedAccounts  Constructor
   * 
   */  
  public LinkedAccounts ( LinkedAccount value []) throws XFieldUnableToConstruct
  {
    data = new byte [920];
    // A null array leaves an empty collection with length 0.
    if ( value == null )
      return;
    length = value.length;
    if ( length > 20 )
      throw new XFieldUnableToConstruct ("LinkedAccounts(LinkedAccount[])", null);
    byte temp [];
    for ( int i = 0; i < length; i++ )
    {
      // Each element must be non-null; its 46 bytes are copied into slot i.
      temp = value [i].getData ();
      System.arraycopy (temp, 0, data, i * 46, 46);
    }
    if ( !ValidatorLinkedAccounts.isValid (data, length*46 ))
      throw new XFieldUnableToConstruct ("LinkedAccounts(LinkedAccount[])", data, 0, length*46);
  }

  /**
   * 
   * @return The length of list.
   */
  public final int getNrLinkedAccounts ()
  {
    return length;
  }

  /**
   * Returns a copy of the used part of the data buffer.
   */
  final byte [] getData ()
  {
    // The result is a new array, so changing it does not touch this collection.
    int l = length * 46;
    byte temp [] = new byte [l];
    System.arraycopy (data, 0, temp, 0, l);
    return temp;
  }

  /**
   * Returns the LinkedAccount number specified by the nth parameter.
   * 
   * @param nth The 0 based index of list.
   * @return  The nth LinkedAccount as a LinkedAccount object.
   */
  public final LinkedAccount getLinkedAccount (int nth) throws XFieldUnableToConstruct
  {
    // nth is not checked against the count; the slot starts at nth*46, e.g. nth 1 reads from byte
    // 46.
    return new LinkedAccount (data, (nth * 46));
  }


  /**
   * Puts LinkedAccount specified by the nth parameter into this collection class.
   *
   * @param nth The 0 based index of LinkedAccount.
   * @param t LinkedAccount object.
   * @exception belvidor.core.util.XInputParameterError 
   */
  public final void putLinkedAccount (int nth, LinkedAccount t) throws XInputParameterError
  {
    // An index other than the count overwrites that slot without changing length; an index equal
    // to the count appends. Once 20 records are held, every put throws, including overwrites.
    if (nth != length || length >= 20)
    { 
      if (length >= 20)
        throw new XInputParameterError ("belvidor.core.message.LinkedAccounts.putLinkedAccount", "index", String.valueOf(nth));
      byte temp [] = t.getData ();
      System.arraycopy (temp, 0, data, nth * 46, 46);
    }
    else
    {
      // length is below 20 in this branch, so add cannot throw and the empty catch never runs.
      try{addLinkedAccount (t);}
      catch (XFieldUnableToAddSubfield e){};
    }
  }

  public static void main (String s [])
  {
    try
    {
      LinkedAccounts temp;
      String test1, test2, test3, test4;
      LinkedAccount val [];
      int test5;
      System.out.println ("--------- AdditionalAmounts ---------");
      temp = new LinkedAccounts ("123456789012345678901234567810840C1234567890121234567890                  10910C000000000012");
         test1 = temp.toString ();
      val = new LinkedAccount [2];
      val [0] = new LinkedAccount ("123456789012345678901234567810840C123456789012");
      val [1] = new LinkedAccount ("1234567890                  10910C000000000012");
      test2 = new LinkedAccounts (val).toString ();
      test3 = new StringBuffer ().append (temp.getLinkedAccount (0).toString ()).append (temp.getLinkedAccount (1).toString ()).toString ();
      // With 2 records, indexes 0 and 1 overwrite, and index 2 then appends, making 3.
      temp.putLinkedAccount (0, val [1]);
      temp.putLinkedAccount (1, val [0]);
      temp.putLinkedAccount (2, val [1]);
      // val[0] was already copied into slot 1, so only the fourth record, added next, carries type
      // 20.
      val [0].putAccountType ("20");
      temp.addLinkedAccount (val [0]);
      test4 = temp.toString ();
      System.out.println (test1);
      System.out.println (test2);
      System.out.println (test3);
      System.out.println (test4);
      test5 = temp.getNrLinkedAccounts (); 
      if (!test1.equals (test2) || !test1.equals (test3) 
   || !test4.equals ("1234567890                  10910C000000000012123456789012345678901234567810840C1234567890121234567890                  10910C000000000012123456789012345678901234567820840C123456789012")
   || test5 != 4)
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
      // Turns a checked failure into a RuntimeException so the self-test run fails.
      throw new RuntimeException ();
    }
  }
}
