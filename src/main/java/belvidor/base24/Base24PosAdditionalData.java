/*
 * Describes a 27-character POS additional-data block of three fixed-width retailer fields:
 * identifier, group and region. The formatters are built once and shared by every instance, and a
 * main method stores and prints one sample of each.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class Base24PosAdditionalData
  extends StreamMessage
{
    public static class Field 
    {
      public static final String RETAILER_ID = "ID";
      public static final String RETAILER_GROUP = "Group";
      public static final String RETAILER_REGION = "Region";
    }
    
    public Base24PosAdditionalData ()
    {
      super (MAX_SIZE, stream);
    }
    
    private static StreamFormatterContainer stream = new StreamFormatterContainer();
    
    /**
     * 19 + 4 + 4 = 27, the three widths registered below.
     */
    private static final int MAX_SIZE = 27;
    
    static 
    {
      // All three use the same trailing character and flags. Only the width differs: 19 for the
      // identifier and 4 for the other two.
      StreamFormatterFieldFixed retailer_id = new StreamFormatterFieldFixed (Field.RETAILER_ID, Validator.getAns(), 19, ' ', true, true);
      StreamFormatterFieldFixed retailer_group = new StreamFormatterFieldFixed (Field.RETAILER_GROUP, Validator.getAns(), 4, ' ', true, true);
      StreamFormatterFieldFixed retailer_region = new StreamFormatterFieldFixed (Field.RETAILER_REGION, Validator.getAns(), 4, ' ', true, true);

      stream.add(retailer_id);
      stream.add(retailer_group);
      stream.add(retailer_region);
    };
    
    /**
     * Test harness. Any exception prints a fixed line and drops its details.
     */
    public static void main(String[] args)
    {
      Base24PosAdditionalData test_add_data = new Base24PosAdditionalData();
      
      try
      {
        // "test retl" is 9 characters against a 19-wide field, so this call exercises a value
        // shorter than its width. The other two samples fill their 4 characters exactly.
        test_add_data.putField(Field.RETAILER_ID, "test retl");
        test_add_data.putField(Field.RETAILER_GROUP, "12AB");
        test_add_data.putField(Field.RETAILER_REGION, "34CD");
        
        System.out.println("retailer id = " + test_add_data.getField(Field.RETAILER_ID));
        System.out.println("retailer group = " +  test_add_data.getField(Field.RETAILER_GROUP));
        System.out.println("retailer region = " +  test_add_data.getField(Field.RETAILER_REGION));

      }
      catch (Exception e)
      {
        System.out.println("Exception.......");
      }
    }

}
