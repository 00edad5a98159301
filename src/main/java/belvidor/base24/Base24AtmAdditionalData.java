/*
 * Defines a 44-character record of six named fields that callers fill and read by name through the
 * StreamMessage base class. The layout is built once in a static block into a shared container.
 * Every instance hands that same container and the size limit to its superclass. main is a small
 * harness that sets each field and prints it back.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class Base24AtmAdditionalData extends StreamMessage
{
  public Base24AtmAdditionalData()
  {
    // MAX_SIZE is a compile-time constant and stream is set during class initialization, so both
    // are ready here even though they are declared further down.
    super(MAX_SIZE, stream);
  }

//*****************************************************************************************
//               F I E L D     D E F I N I T I O N
//*****************************************************************************************
  public static class Field
  {
    /**
     * These strings name the formatters built in the static block; callers pass the same strings
     * to putField and getField.
     */
    public static final String SHARING_GROUP_ID             = "Group Id";                 /* a-24 */
    public static final String TERM_TRAN_ALLOWED_CODE       = "Allowed Code";             /* n-1   */
    public static final String TERM_STATE                   = "State";                    /* n-2   */
    public static final String TERM_COUNTY                  = "County";                   /* n-3   */
    public static final String TERM_COUNTRY                 = "Country";                  /* n-3   */
    public static final String TERM_ROUTING_GROUP           = "Routing Group";            /* n-11  */
  }

//*****************************************************************************************
//               M E M B E R   V A R I A B L E S
//*****************************************************************************************
  private static StreamFormatterContainer stream;

//*****************************************************************************************
//               M E M B E R   C O N S T A N T S
//*****************************************************************************************
  private static final int MAX_SIZE  = 44;

  /**
   * The widths 24 + 1 + 2 + 3 + 3 + 11 sum to 44, which matches MAX_SIZE; keep the two in step
   * when the layout changes.
   */
  static
  {
    stream = new StreamFormatterContainer();

    // Only the group id uses the ans validator and passes true as its fifth argument; the five
    // numeric fields below use getN and false there.
    StreamFormatterFieldFixed  sharing_group = new StreamFormatterFieldFixed(Field.SHARING_GROUP_ID,  Validator.getAns(), 24, ' ', true, true);
    StreamFormatterFieldFixed  allowed_code  = new StreamFormatterFieldFixed(Field.TERM_TRAN_ALLOWED_CODE, Validator.getN(), 1, ' ', false, true);
    StreamFormatterFieldFixed  term_state    = new StreamFormatterFieldFixed(Field.TERM_STATE,             Validator.getN(), 2, ' ', false, true);
    StreamFormatterFieldFixed  term_county   = new StreamFormatterFieldFixed(Field.TERM_COUNTY,            Validator.getN(), 3, ' ', false, true);
    StreamFormatterFieldFixed  term_country  = new StreamFormatterFieldFixed(Field.TERM_COUNTRY,           Validator.getN(), 3, ' ', false, true);
    StreamFormatterFieldFixed  routing_group = new StreamFormatterFieldFixed(Field.TERM_ROUTING_GROUP,     Validator.getN(), 11, ' ', false, true);

    // The add order is the container's field order, from group id first to routing group last.
    stream.add(sharing_group);
    stream.add(allowed_code);
    stream.add(term_state);
    stream.add(term_county);
    stream.add(term_country);
    stream.add(routing_group);
  }

//*****************************************************************************************
//               M E T H O D S
//*****************************************************************************************
  public static void main(String[] args)
  {
    // Prints the record before any field is set, then fills every field with a value exactly its
    // width and reads each one back.
    Base24AtmAdditionalData test_data = new Base24AtmAdditionalData();

    try
    {
      System.out.println(test_data);

      test_data.putField(Field.SHARING_GROUP_ID,       "12345678901234567890ABCD");
      test_data.putField(Field.TERM_TRAN_ALLOWED_CODE, "1");
      test_data.putField(Field.TERM_STATE,             "12");
      test_data.putField(Field.TERM_COUNTY,            "123");
      test_data.putField(Field.TERM_COUNTRY,           "123");
      test_data.putField(Field.TERM_ROUTING_GROUP,     "12345678901");

      System.out.println("Group Id = "            +  test_data.getField(Field.SHARING_GROUP_ID));
      System.out.println("allowed code = "        +  test_data.getField(Field.TERM_TRAN_ALLOWED_CODE));
      System.out.println("State = "               +  test_data.getField(Field.TERM_STATE));
      System.out.println("County = "              +  test_data.getField(Field.TERM_COUNTY));
      System.out.println("Country = "             +  test_data.getField(Field.TERM_COUNTRY));
      System.out.println("Routing group = "       +  test_data.getField(Field.TERM_ROUTING_GROUP));
    }
    catch (Exception e)
    {
      // Any exception from putField or getField ends the harness with this one line; no stack
      // trace is printed.
      System.out.println("Exception.......");
    }
  }
}
