/*
 * Lays out a fraud-alert supporting-information record as a StreamMessage. The fields are a
 * one-character identifier, a 20-character merchant location, a one-character track indicator,
 * variable track data using a getVarEbcdic(2, 76) length rule, and a 231-length unused area. The
 * static block builds this formatter chain once, and each instance passes it with MAX_SIZE to
 * StreamMessage. main parses a sample string through the inherited fromMsg.
 */
package belvidor.visabase12;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToExtract;

public final class
SupportingInformationFraudAlert
extends StreamMessage
{	
  /**
   * Assigned once in the static block and shared by all instances through the constructor.
   */
  private static IStreamFormatter stream = null;
  private final static int MAX_SIZE = 255; 
  private static final char _0_PAD_CHAR = '0';    
  private static final char SPACE_PAD_CHAR = ' ';    

  //  Structural definition
  static 
  {
    //1-1  Field Identifier
    StreamFormatterFieldFixed field_identifier = new StreamFormatterFieldFixed(
      Field.FIELD_IDENTIFIER, FieldFormatter.getEbcdic(),
      Validator.getAns(), 1);
    //2-21  Merchant Location
    StreamFormatterFieldFixed merchant_location = new StreamFormatterFieldFixed(
      Field.MERCHANT_LOCATION, FieldFormatter.getEbcdic(),
      Validator.getAns(), 20);    
    //22-22  Track Indicator  Valid Values: 1 Track 1 Data 2  Track 2 Data
    StreamFormatterFieldFixed track_indicator = new StreamFormatterFieldFixed(
      Field.TRACK_INDICATOR, FieldFormatter.getEbcdic(),
      Validator.getNs(), 1);    
    //23-98  Track Data
    StreamFormatterFieldVar track_data = new StreamFormatterFieldVar(
      Field.TRACK_DATA, Validator.getAns(),
      LengthFormatter.getVarEbcdic(2, 76), false);     
    //99-329 - unused
    StreamFormatterFieldVar unused = new StreamFormatterFieldVar
    ("Unused\t\t\t\t", Validator.getNone(), 231, false); 
    // The order of the add calls is the order in which fields are laid out in the stream, so
    // reordering them changes the wire layout.
    StreamFormatterContainer all_fields = new StreamFormatterContainer();

    all_fields.add(field_identifier);
    all_fields.add(merchant_location);
    all_fields.add(track_indicator);
    all_fields.add(track_data);
    all_fields.add(unused);
        
    stream = all_fields;
  }

  //  Constructors
  public SupportingInformationFraudAlert()
  {
    // 255 is passed as the size, beside the shared formatter chain.
    super(MAX_SIZE, stream);
  }

  public static void main(String[] args)
  {
    SupportingInformationFraudAlert supp_info_fraud_alert 
    = new SupportingInformationFraudAlert();    
    try
    {
      // The sample splits as "C", then "SouthAfrica" padded to 20, then "2" as the track
      // indicator. The next two characters, 37, match the 37 characters that follow, which leaves
      // nothing for the 231-length unused field.
      supp_info_fraud_alert.fromMsg(
        "CSouthAfrica         2375416389123456786D12021010000081315000");
    }
    catch (XStreamLogicFailure e)
    {
      System.out.println("XStreamLogicFailure ");
      System.out.println(e);
    }
    catch (XStreamUnableToExtract e)
    {
      System.out.println("XStreamUnableToExtract");
      System.out.println(e);
    }
    catch (Exception e)
    {
      System.out.println("Exception");
      System.out.println(e);
    }
  }

  /**
   * The tab-padded names serve as field keys. The unused field is built with a literal equal to
   * UNUSED, so changing this constant alone would not rename it.
   */
  public static final class Field
  {
    public static final String FIELD_IDENTIFIER = "Field Identifier\t";
    public static final String MERCHANT_LOCATION = "Merchant Location\t";
    public static final String TRACK_INDICATOR = "Track Indicator\t";
    public static final String TRACK_DATA = "Track Data\t\t\t";

    public static final String UNUSED = "Unused\t\t\t\t";
	}
  
  /**
   * Values for the one-character track indicator: "1" for track 1 data and "2" for track 2 data,
   * as the layout comment above states.
   */
  public static final class TrackIndicator
  {
    public static final String _1_TRACK_1_DATA = "1";  
    public static final String _2_TRACK_2_DATA = "2";  
  }
 
}  // end of class
