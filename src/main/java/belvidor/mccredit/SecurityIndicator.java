/*
 * Packs and unpacks a short security indicator made of a two-digit subfield ID, a two-digit
 * length, a two-digit ECSLI value and a variable UCAF collection indicator of at most one digit.
 * The layout is held in one static formatter container that every instance shares. Packing goes
 * through the overridden toMsg, which first rewrites the length subfield from the data subfields,
 * replacing whatever the caller stored there.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public final class SecurityIndicator extends StreamMessage
{
  private static IStreamFormatter stream;
  
  /**
   * Equals 2 + 2 + 2 + 1, the sum of the four subfield widths.
   */
  private static final int MAX_SIZE = 7;
  
  /*
   * Sets the subfield length from the lengths of the fields that follow it,
   * then packs the message.
   */
  public byte[] toMsg() throws XStreamBase
  {
      // Only data subfields that are set are counted; the ID and the length field itself are
      // excluded. With ECSLI "21" and UCAFCI "1" the length is 3.
      int length = 0;
      if (isFieldSet(Field.ECSLI))
      {
          length += getField(Field.ECSLI).length();
      }
      if (isFieldSet(Field.UCAFCI))
      {
          length += getField(Field.UCAFCI).length();
      }
      // The count is resized to two characters with '0' fill, so 3 becomes "03". Storing it here
      // changes the instance's state as a side effect of packing.
      putField(Field.SUBFIELD_LENGTH, Convert.resize(String.valueOf(length), 2, '0', false));
      return super.toMsg();
  }
  
  public SecurityIndicator()  
  {
	    super(MAX_SIZE, stream);
   }
   
  public static void main(String[] args)
  {
      SecurityIndicator security_indicator = new SecurityIndicator();
      security_indicator.putField(Field.SUBFIELD_ID, "01");
      // toMsg overwrites this value, although it computes the same 03 from the two data subfields.
      security_indicator.putField(Field.SUBFIELD_LENGTH, "03");
      security_indicator.putField(Field.ECSLI, "21");
      security_indicator.putField(Field.UCAFCI, "1");
      System.out.println(security_indicator);
      try
      {
          System.out.println(Convert.getString(security_indicator.toMsg()));
      }
      catch (XBelvidor x)
      {
          System.out.println(x);
      }
      security_indicator = new SecurityIndicator();
      try
      {
          // Six characters: ID 01, length 02 and ECSLI 21, which leaves nothing for the UCAF
          // collection indicator.
          security_indicator.fromMsg("0102" + "21");
      }
      catch (XBelvidor x)
      {
          System.out.println(x);
      }
      System.out.println(security_indicator);
  }
  
  static
  {
	  StreamFormatterContainer security_indicator = new StreamFormatterContainer();
	  security_indicator.add(new StreamFormatterFieldFixed(
	    		Field.SUBFIELD_ID, Validator.getN(), 2));
	  security_indicator.add(new StreamFormatterFieldFixed(
	    		Field.SUBFIELD_LENGTH, Validator.getN(), 2));
	  security_indicator.add(new StreamFormatterFieldFixed(Field.ECSLI, Validator.getN(), 2));
	  security_indicator.add(new StreamFormatterFieldVar(Field.UCAFCI, Validator.getN(), 1, false));
	  
	  SecurityIndicator.stream = security_indicator;
  }
  
  public static final class Field
      {
    	  public static final String SUBFIELD_ID = new String("Subfield Id");
    	  public static final String SUBFIELD_LENGTH = new String("Subfield Length");
    	  public static final String ECSLI = new String("Electronic Commerce Security Level Indicator");
    	  /** Universal Cardholder Authentication Field(UCAF) Collection Indicator. **/
    	  public static final String UCAFCI = new String("UCAF Collection Indicator");
      }
}
