/*
 * Describes a 40-character card acceptor name/location block as four fixed-width fields in a
 * shared static formatter container. Each new instance seeds all four fields, and a small main
 * method writes and reads back one sample of each.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

public class Base24CardAcceptorNameLocation
  extends StreamMessage
{
  
    public static class Field 
    {
      public static final String TERM_OWNER = "Owner";
      public static final String TERM_CITY = "City";
      public static final String TERM_STATE = "State";
      public static final String TERM_COUNTRY = "Country";
    }
    
    public Base24CardAcceptorNameLocation ()
    {
      // The superclass needs the shared container before any field can be stored, so this call
      // must come before the putField calls.
      super (MAX_SIZE, stream);
      // Each field gets a value from Convert.resize of an empty string, sized to that field's
      // width (22, 13, 3 and 2). A new instance therefore has every field set before a caller
      // writes one.
      putField(Field.TERM_OWNER, Convert.resize("", 22, ' ', true));
      putField(Field.TERM_CITY, Convert.resize("", 13, ' ', true));
      putField(Field.TERM_STATE, Convert.resize("", 3, ' ', true));
      putField(Field.TERM_COUNTRY, Convert.resize("", 2, ' ', true));
    }
    
    private static StreamFormatterContainer stream = new StreamFormatterContainer();
    
    /**
     * 22 + 13 + 3 + 2 = 40, the sum of the four widths below.
     */
    private static final int MAX_SIZE = 40;
    
    static 
    {
      StreamFormatterFieldFixed term_owner = new StreamFormatterFieldFixed (Field.TERM_OWNER, Validator.getAns (), 22);
      StreamFormatterFieldFixed term_city = new StreamFormatterFieldFixed(Field.TERM_CITY, Validator.getAns(), 13);
      StreamFormatterFieldFixed term_state = new StreamFormatterFieldFixed(Field.TERM_STATE, Validator.getAns(), 3);
      StreamFormatterFieldFixed term_country = new StreamFormatterFieldFixed (Field.TERM_COUNTRY, Validator.getAns (), 2);
      
      stream.add(term_owner);
      stream.add(term_city);
      stream.add(term_state);
      stream.add(term_country);
    };
    
    /**
     * Test harness. Each sample has exactly its field's width ("12345678901234567890AB" is 22
     * characters, "A2C" is 3). Any exception prints a fixed line and drops its details.
     */
    public static void main(String[] args)
    {
      Base24CardAcceptorNameLocation test_data = new Base24CardAcceptorNameLocation();
      
      try
      {
        test_data.putField(Field.TERM_OWNER, "12345678901234567890AB");
        test_data.putField(Field.TERM_CITY, "1234567890ABC");
        test_data.putField(Field.TERM_STATE, "A2C");
        test_data.putField(Field.TERM_COUNTRY, "UK");
        
        System.out.println("Owner = " + test_data.getField(Field.TERM_OWNER));
        System.out.println("City = " +  test_data.getField(Field.TERM_CITY));
        System.out.println("State = " +  test_data.getField(Field.TERM_STATE));
        System.out.println("Country = " +  test_data.getField(Field.TERM_COUNTRY));

      }
      catch (Exception e)
      {
        System.out.println("Exception.......");
      }
    }

}
