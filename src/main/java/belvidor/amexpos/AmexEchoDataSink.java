package belvidor.amexpos;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

/*------------------------------------------------------------------------------
PRODUCT:      AmexPos

CLASS:        Echo Test Data

-------------------------------------------------------------------------------
  Echo destined TO our system and FROM the remote node
------------------------------------------------------------------------------*/
public final class AmexEchoDataSink extends StreamMessage
{

//*****************************************************************************************
//               F I E L D   N A M E   I D E N T I F I E R S
//*****************************************************************************************
  public static class Field
  {
    public static final String AMEX_CAID = "AMEX CAID";      /* ans-15 */
  }

//*****************************************************************************************
//               M E M B E R   C O N S T A N T S
//*****************************************************************************************
  private static final int    MAX_SIZE = 15;

//*****************************************************************************************
//               M E M B E R   V A R I A B L E S
//*****************************************************************************************
  private static IStreamFormatter stream;

//*****************************************************************************************
//               S T R E A M   D E F I N I T I O N
//*****************************************************************************************
  static
  {
    // The message holds this one fixed 15-character ans field. MAX_SIZE is both its width and the
    // message size, so the two move together.
    StreamFormatterFieldFixed     amex_caid       = new StreamFormatterFieldFixed(Field.AMEX_CAID, Validator.getAns(), MAX_SIZE);
    StreamFormatterContainer      echo_data       = new StreamFormatterContainer();
    
    echo_data.add(amex_caid);
    
    // Built once when the class loads, so every instance shares this one formatter.
    stream = echo_data;
  }
  
//*****************************************************************************************
//               C O N S T R U C T O R
//*****************************************************************************************
  public AmexEchoDataSink()
  {
    // The size passed here is the sum of all field widths, which is 15 for the single field.
    super(MAX_SIZE, stream);
  }

//*****************************************************************************************
//******************** TEST HARNESS *******************************************************

  public static void main(String[] args)
  {
    try
    {
      AmexEchoDataSink echo_data = new AmexEchoDataSink();
      // The test value is exactly 15 characters, so it fills the fixed field with no padding.
      echo_data.putField(Field.AMEX_CAID, "455671222222200");

      System.out.println(Convert.getString(echo_data.toMsg()));
    }
    catch (Throwable t)
    {
      // Throwable is caught so that any failure in building or formatting is printed, not just
      // checked exceptions.
      t.printStackTrace();
    }
  }
}
