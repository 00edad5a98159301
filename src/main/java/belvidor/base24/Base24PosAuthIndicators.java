/*
 * Defines a 20-character layout of five text fields (clerk, auth group, user and two one-character
 * indicators) and a StreamMessage type that uses it. The static block builds one
 * StreamFormatterContainer at class load, and every instance shares it. Each constructor passes
 * that container and MAX_SIZE to StreamMessage, then seeds each field through Convert.resize with
 * a width equal to that field's declared length. Callers then read and write fields with putField
 * and getField, keyed by the Field constants, as main shows.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

final public class  Base24PosAuthIndicators
  extends     StreamMessage
{
  /*
  * Public
  */
  public
  Base24PosAuthIndicators()
  {
    // Java requires super to come first, and the putField calls below rely on the layout handed up
    // here.
    super(MAX_SIZE,
          stream);
    /*
    * Set defaults
    */
    putField(Field.CLERK_ID, 
             Convert.resize("", 
                            6, 
                            ' ', 
                            true));
    putField(Field.CRT_AUTH_GROUP,
             Convert.resize("", 
                            4, 
                            ' ', 
                            true));
    putField(Field.CRT_USER_ID, 
             Convert.resize("", 
                            8, 
                            ' ', 
                            true));
    putField(Field.AUTH_INDICATOR, 
             Convert.resize("", 
                            1, 
                            ' ', 
                            true));
    putField(Field.AUTH_INDICATOR2, 
             Convert.resize("", 
                            1, 
                            ' ', 
                            true));
  }//Base24PosAuthIndicators


  public static
  final class 
  Field
  {
    /**
     * Each constant is both the name given to a formatter in the static block and the key callers
     * pass to putField and getField.
     */
    public static final String CLERK_ID  = "Clerk";
    public static final String CRT_AUTH_GROUP  = "Auth Group";
    public static final String CRT_USER_ID  = "User ID";
    public static final String AUTH_INDICATOR  = "Auth Ind";
    public static final String AUTH_INDICATOR2  = "Auth Ind2";
  }//Field


  /*
  * Private
  */
  private static StreamFormatterContainer stream = new StreamFormatterContainer();
  /**
   * Sum of the five field lengths: 6 + 4 + 8 + 1 + 1 = 20.
   */
  private static final int MAX_SIZE = 20;


  /**
   * Runs once when the class is initialized, after the stream field above has been created, so the
   * container exists before fields are added; every instance built later uses this same layout.
   */
  static
  {
    StreamFormatterFieldFixed clerk_id
      = new StreamFormatterFieldFixed(Field.CLERK_ID,
                                      Validator.getAns(),
                                      6);
    StreamFormatterFieldFixed crt_auth_group
      = new StreamFormatterFieldFixed(Field.CRT_AUTH_GROUP,
                                      Validator.getAns(),
                                      4);
    StreamFormatterFieldFixed crt_user_id
      = new StreamFormatterFieldFixed(Field.CRT_USER_ID,
                                      Validator.getAns(),
                                      8);
    StreamFormatterFieldFixed auth_indicator
      = new StreamFormatterFieldFixed(Field.AUTH_INDICATOR,
                                      Validator.getAns(),
                                      1);
    StreamFormatterFieldFixed auth_indicator2
      = new StreamFormatterFieldFixed(Field.AUTH_INDICATOR2,
                                      Validator.getAns(),
                                      1);
    stream.add(clerk_id);
    stream.add(crt_auth_group);
    stream.add(crt_user_id);
    stream.add(auth_indicator);
    stream.add(auth_indicator2);

  }//static
  /*
  * TEST
  */
  public
  static
  void
  main(String[] args)
  {
    // The object is created outside the try, so an exception from the constructor is not caught by
    // the handler below.
    Base24PosAuthIndicators test_auth_inds = new Base24PosAuthIndicators();
    try
    {
      // Each test value is exactly as wide as its field, for example six characters for the 6-wide
      // clerk field.
      test_auth_inds.putField(Field.CLERK_ID,
                              "ABCDEF");
      test_auth_inds.putField(Field.CRT_AUTH_GROUP,
                              "12AB");
      test_auth_inds.putField(Field.CRT_USER_ID,
                              "ABCD1234");
      test_auth_inds.putField(Field.AUTH_INDICATOR,
                              "1");
      test_auth_inds.putField(Field.AUTH_INDICATOR2,
                              "2");
      System.out.println("Clerk = "+test_auth_inds.getField(Field.CLERK_ID));
      System.out.println("Auth Group = "+test_auth_inds.getField(Field.CRT_AUTH_GROUP));
      System.out.println("User ID = "+test_auth_inds.getField(Field.CRT_USER_ID));
      System.out.println("Indicator = "+test_auth_inds.getField(Field.AUTH_INDICATOR));
      System.out.println("Indicator2 = "+test_auth_inds.getField(Field.AUTH_INDICATOR2));
    }
    catch(Exception e)
    {
      // Only a fixed line is printed, and the exception itself is dropped.
      System.out.println("Exception.......");
    }
  }//main

}//Base24PosAuthIndicators
