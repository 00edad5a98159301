/*
 * Defines a 13-character record of four fields, built once into a static container shared by all
 * instances. Callers set and read values by field name through StreamMessage. main fills each
 * field with a value exactly its width and prints each one back.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class Base24AtmCardIssuerData extends StreamMessage
{
  public Base24AtmCardIssuerData()
  {
    // stream is created by its field initializer and filled by the static block, both during class
    // initialization, so it is complete before this constructor runs.
    super(MAX_SIZE, stream);
  }

  /**
   * The static block can call stream.add only because this declaration comes before it in the
   * source; an initializer placed after the block would be an illegal forward reference.
   */
  private static StreamFormatterContainer stream = new StreamFormatterContainer();
  private static final int MAX_SIZE      = 13;

//*****************************************************************************************
//               S T R E A M   D E F I N I T I O N
//*****************************************************************************************
  static
  {
    // The widths 4 + 4 + 4 + 1 = 13 match MAX_SIZE; all four fields use the ans validator with
    // identical trailing arguments.
    StreamFormatterFieldFixed  card_issuer_fiid     = new StreamFormatterFieldFixed(Field.CARD_ISSUER_FIID,        Validator.getAns(), 4, ' ', true, true);         /* a-4   */
    StreamFormatterFieldFixed  card_logical_nwk     = new StreamFormatterFieldFixed(Field.CARD_LOGICAL_NWK,        Validator.getAns(), 4, ' ', true, true);         /* a-4   */
    StreamFormatterFieldFixed  account_indicator    = new StreamFormatterFieldFixed(Field.ACCOUNT_INDICATORS,      Validator.getAns(), 4, ' ', true, true);         /* a-4   */
    StreamFormatterFieldFixed  authoriser           = new StreamFormatterFieldFixed(Field.AUTHORISER,              Validator.getAns(), 1, ' ', true, true);         /* a-1   */

    // The add order gives the record order: issuer id first, authoriser last.
    stream.add(card_issuer_fiid);
    stream.add(card_logical_nwk);
    stream.add(account_indicator);
    stream.add(authoriser);
  }

//*****************************************************************************************
//               F I E L D     D E F I N I T I O N
//*****************************************************************************************
  public static final class Field
  {
    public static final String CARD_ISSUER_FIID            = "FIID";                        /* a-4 */
    public static final String CARD_LOGICAL_NWK            = "Network";                     /* a-4 */
    public static final String ACCOUNT_INDICATORS          = "Acct Ind";                    /* a-4 */
    public static final String AUTHORISER                  = "Authoriser";                  /* a-1 */
  }

//******************** TEST HARNESS *******************************************************
 public static void main(String[] args)
 {
   Base24AtmCardIssuerData test_data = new Base24AtmCardIssuerData();

   try
   {
     test_data.putField(Field.CARD_ISSUER_FIID,      "ABCD");
     test_data.putField(Field.CARD_LOGICAL_NWK, "12AB");
     test_data.putField(Field.ACCOUNT_INDICATORS, "0101");
     test_data.putField(Field.AUTHORISER, "P");

     System.out.println("fiid = " +  test_data.getField(Field.CARD_ISSUER_FIID));
     System.out.println("nwk = " +  test_data.getField(Field.CARD_LOGICAL_NWK));
     System.out.println("acct ind = " +  test_data.getField(Field.ACCOUNT_INDICATORS));
     System.out.println("authoriser = " +  test_data.getField(Field.AUTHORISER));

   }
   catch (Exception e)
   {
     // Any exception ends the harness with this single line and no detail.
     System.out.println("Exception.......");
   }
 }
}
