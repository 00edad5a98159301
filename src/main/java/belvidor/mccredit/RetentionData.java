/*
 * Packs and unpacks retention data as three variable-length subfields in a fixed order: Banknet
 * data, settlement date and terminal compliance indicator. A static block builds one formatter
 * container, and every instance shares it through the base StreamMessage constructor. The first
 * two subfields are built with the '|' separator and the last one without it.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * The RetentionData class contains the sub-fields of the Mastercard retention data.
 * <B>The RetentionData has a length of up to 17 characters:</B>
 * <P>
 * <TABLE BORDER=1 ALIGN=center>
 * <TR><TD><B>Description           <B></TD><TD><B> Max Length </B></TD></TR>
 * <TR><TD>Banknet Data             </TD><TD>9             </TD></TR>
 * <TR><TD>Settlement Date          </TD><TD>4             </TD></TR>
 * <TR><TD>Terminal Compliance Indicator </TD><TD>2    </TD></TR>
 * </TABLE>
 */
public final class RetentionData extends StreamMessage
{
  /**
   * The maximum widths 9 + 4 + 2 give 15, and one separator after each of the first two subfields
   * brings the total to 17.
   */
  public static final int MAX_SIZE = 17; 

  /* Field separator */
  public static final char FS = '|';

  private static IStreamFormatter stream;
  
  /*Mastercard retention data*/
  public static final class Field
      {
    	  public static final String BANKNET_DATA = new String("Banknet Data");
    	  public static final String SETTLE_DATE = new String("Settlement Date");
    	  public static final String TERMINAL_COMPLIANCE_INDICATOR = "Terminal Compliance Indicator";
      }

  // =============================================================
  // static data and initializations
  // =============================================================
  
  public RetentionData()  
  {
     super(MAX_SIZE, stream);
  }
  static
  {
	    StreamFormatterFieldVar banknet_data = 
    		new StreamFormatterFieldVar(Field.BANKNET_DATA, Validator.getAns(), 9,false,FS);
	    
	    StreamFormatterFieldVar settle_date = 
	    	new StreamFormatterFieldVar(
	    			Field.SETTLE_DATE, Validator.getN(), 4, false,FS);
	    
	    // As the last subfield it gets no separator argument; the literal name has the same value
	    // as Field.TERMINAL_COMPLIANCE_INDICATOR.
	    StreamFormatterFieldVar terminal_compliance_indicator = 
	    	new StreamFormatterFieldVar("Terminal Compliance Indicator", Validator.getN(), 2, false);
	    
	    StreamFormatterContainer retention_data = new StreamFormatterContainer();
	    retention_data.add(banknet_data);
	    retention_data.add(settle_date);
	    retention_data.add(terminal_compliance_indicator);
	    
	    RetentionData.stream = retention_data;
  }

    /**
     * Sets only the first two subfields and leaves the compliance indicator unset. It then packs
     * the instance and unpacks that packed output back into the same instance as a round trip.
     */
    public static void main(String[] args)
    {
    	RetentionData retention = new RetentionData();
        retention.putField(Field.BANKNET_DATA,"123456789");
        retention.putField(Field.SETTLE_DATE,"0116");
        System.out.print("RetentionData :");
        System.out.println(retention);
        try
        {
            System.out.println("Packed:");
            System.out.println(Convert.getString(retention.toMsg()));
        }
        catch (XBelvidor x)
        {
            System.out.println(x);
        }
        try
        {
            System.out.println("Unpacked:");
            // toMsg runs a second time here, so the data being parsed comes from the same field
            // values as the packed form printed above.
            retention.fromMsg(retention.toMsg());
            System.out.println(retention);
        }
        catch (XBelvidor x)
        {
            System.out.println(x);
        }
    }
}
