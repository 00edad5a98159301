package belvidor.postforex.nids;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.postforex.XPostForex;
import belvidor.postforex.eventrecorder.events.IncorrectNumberOfParams;
import belvidor.postforex.eventrecorder.events.InvalidUserParam;
import belvidor.postforex.xml.ForexOffer;
import belvidor.postforex.xml.ForexOfferSet;
import belvidor.postforex.xml.ObjectFactory;

/**
 * Integration driver that handles DCC (dynamic currency conversion) inquiries
 * from a POS.
 * <p>
 * A request from the remote side whose structured data holds ForexOfferLookup = 1
 * is turned into a 0600 message with tran type '91', routed to the configured
 * receiving institution under a new switch key. The original message is kept
 * until the response comes back.
 * </p><p>
 * When the response carries a ForexOfferSet with at least one offer, the
 * cardholder billing fields (6, 8, 10, 16 and 51) are filled from the first
 * offer and a response in the original message type is returned. Otherwise
 * the original message is restored and passed on.
 * </p>
 */

public class PosDccIntegrationDriver extends AIntegrationDriver
{
  /**
   * Context for the event records raised by init; it is created from the node name before any
   * parameter is checked.
   */
  protected InterchangeContext context;

  /**
   * The extended tran type put in private field 33 of DCC inquiries
   */
  protected String ext_tran_type_for_gen_admin = "4200";
  /**
   * The receiving institution id to be put in bit 100
   */
  protected String receiving_inst_id = null; 

  /** The name of the structured data property for the old tran type */
  protected String tran_type_property_name = "PostForex.OriginalTranType";

  /** Pending DCC inquiries, keyed by the constructed switch key */
  private TimedHashtable dcc_inquiries = new TimedHashtable(120000);

  
  /**
   * Hashtable of currency code mappings.
   */
  private static Hashtable currencies = null;


  /**
   * The system property that overrides the extended tran type used for
   * DCC inquiries.
   */
  private final static String EXT_TRAN_TYPE_FOR_GEN_ADMIN_PROP_NAME = "belvidor.postforex.extended_tran_type_for_gen_admin";

  /**
   * Structured data entry set to "0" on a response that carries a DCC offer.
   */
  private final static String FOREX_OFFER_ID = "ForexOfferId";

  /**
   * Structured data flag that marks a request as a DCC inquiry; only the value "1" counts, and it
   * is removed again when the original message is restored.
   */
  private final static String FOREX_OFFER_LOOKUP = "ForexOfferLookup";

  /**
   * Structured data entry in the response that holds the ForexOfferSet XML.
   */
  private final static String FOREX_OFFER_SET = "ForexOfferSet";

  /**
   * The system property that overrides the name of the structured data
   * property that holds the old tran type.
   */
  private final static String ORIGINAL_TRAN_TYPE_SD_PROP_NAME = "belvidor.postforex.original_tran_type_property";

  /** The name of the structured data entry (bit 51) for the currency on the card */
  private final static String SD_DCC_CURRENCY_CARD = "ForexOffer.CurrencyCard";




  /**
   * Reads the numeric to alpha currency code mappings from the database.
   * Returns quickly if it's already been called before.
   */

  private static synchronized void loadCurrencyCodeMappings() throws SQLException
  {
  	// Static and synchronized, so all driver instances share one table, and concurrent init calls
  	// wait here. The table is assigned before the query runs, so later calls return at once.
  	if ( currencies != null )
  		return;
  	else
  		currencies = new Hashtable();
  	
      Connection conn = null;
      CallableStatement stmt = null;
      ResultSet rs = null;
      try {
          //  Obtain a JDBC Connection from the Belvidor Realtime database pool
          conn = JdbcUtils.getConnection();
          //  Create the Callable Statement to get the currency codes
          stmt = conn.prepareCall("{call fx_get_currency_code}");
          rs = stmt.executeQuery();
          
          // Column 1 is the numeric code and column 2 the alpha code. A numeric code that appears
          // twice keeps the last row's value. Hashtable rejects null keys and values, so a row
          // with either column null throws NullPointerException.
          while ( rs.next() )    { 
              String code_n = rs.getString(1);
              String code_a = rs.getString(2);
              currencies.put(code_n, code_a);
          }
      }
      finally  {
          // Runs whether the query succeeded or threw, so the pooled connection, statement and
          // result set are always released.
          JdbcUtils.cleanup(conn, stmt, rs);
      }
  }
  
  
  /**
   * Puts a String to the specified subfield in the structured data
   */
  private void putStructuredDataProperty(Iso8583Post msg, String name, String value) throws XBelvidor
  {
      // A null name or value is ignored, and the message is left untouched, with no structured
      // data created.
      if ( name == null || value == null )
          return;
          
      StructuredData sd = msg.getStructuredData();
      if ( sd == null )
          sd = new StructuredData();
      sd.put(name, value);
      //__________________________________________________________
      //  Put the structured data back into the message
      msg.putStructuredData(sd);
  }
  
  
  //_________________________________________________________________________
  //  Builds the switch key of a DCC inquiry from the trace number, local date,
  //  local time and card acceptor terminal id.
  private String constructSwitchKey(Iso8583Post msg) throws XBelvidor
  {
      // Field order is trace (11), local date (13), then local time (12), then terminal (41). For
      // example, 000123, 0615, 103045 and TERM0001 give "DCC_0001230615103045TERM0001". Two
      // inquiries with the same four values get the same key, and the later one replaces the
      // earlier in dcc_inquiries.
      return new StringBuffer()
      	.append("DCC_")
      	.append(msg.getField(11))
      	.append(msg.getField(13))
      	.append(msg.getField(12))
      	.append(msg.getField(41))
      	.toString();
  }
  
  /**
   * Process a message from the source node.
   * <p>
   * If it answers a pending DCC inquiry and its structured data holds a
   * ForexOfferSet with at least one offer, fill in the cardholder billing
   * amount (bit 6), billing fee amount (bit 8), conversion rate (bit 10),
   * conversion date (bit 16) and billing currency code (bit 51) from the
   * first offer, and return it as a response:
   * <ul><li>set the message type to the response of the original type</li>
   *     <li>restore the original tran type</li>
   *     <li>set bit 39 = '00'</li>
   *     <li>clear bit 100</li>
   *     <li>restore the original switch key</li>
   *     <li>clear private field 33</li>
   * </ul>
   * </p><p>
   * If no offer is available, the original message is restored and passed on.
   * All other messages are passed on unchanged.
   * </p>
   *
   * @return the action to take for the message
   */
  
  public Action processMessageFromTranmgrSourceNode(
    AIntegrationDriverEnvironment env,
    Iso8583Post msg)  throws Exception
  {
    // A response is matched through the switch key in private field 2, which processMsgFromRemote
    // set to the constructed key.
    PosDccInquiryInfo inquiry_info = 
        (PosDccInquiryInfo)dcc_inquiries.get(msg.getPrivField(2));
    if ( inquiry_info != null )
    {
        //_________________________________________________________________________
        //  Get the DCC rate information, and if available, add it to the message
        StructuredData sd = msg.getStructuredData();
        if ( sd != null )
        {
            //_________________________________________________________________________
            //  Get the DCC inquiry data from the structured data
            String forex_offer_set = sd.get(FOREX_OFFER_SET);
            if ( forex_offer_set != null )
            {
                // The cast throws ClassCastException if the XML holds some other object type.
                ForexOfferSet xml = (ForexOfferSet)ObjectFactory.createObjectFromString(forex_offer_set);
                // An empty offer set takes the same path as a missing one: the original message is
                // restored.
                if ( xml.getForexOfferCount() > 0)
                {
                    constructDccInquiryRspFields(msg, xml);
                    // The response keeps the type of the request that started the inquiry, not the
                    // 0600 that was sent out.
                    msg.putMsgType(Iso8583.MsgType.getResponse(inquiry_info.old_msg_type));
                    ProcessingCode pc = msg.getProcessingCode();
                    pc.putTranType(inquiry_info.old_tran_type);
                    msg.putProcessingCode(pc);
                    msg.putField(39, "00");
                    msg.clearField(100);
                  	// The original switch key goes back so the response pairs with the transaction
                  	// that started the inquiry.
                  	msg.putPrivField(2, inquiry_info.old_switch_key);
                    // Private field 33 held the extended tran type added for the inquiry.
                    msg.clearPrivField(33);
                    //_________________________________________________________
                    //  Mark the response as carrying a DCC offer
                    putStructuredDataProperty(msg, FOREX_OFFER_ID, "0");                        
                    // Uses the same Action slot as the unmatched case at the end, not the first
                    // slot used by the restore path.
                    return new Action(null, msg, null, null);
                }
            }
        }
        //_________________________________________________________________________
        //  No DCC offer is available: restore the original message.
        msg = inquiry_info.msg;
        // Each change made when the inquiry was sent out is reversed here, so this list must stay
        // in step with processMsgFromRemote. The response itself is dropped.
        msg.putMsgType(inquiry_info.old_msg_type);
        ProcessingCode pc = msg.getProcessingCode();
        pc.putTranType(inquiry_info.old_tran_type);
        msg.putProcessingCode(pc);
        msg.clearField(100);
        msg.putPrivField(2, inquiry_info.old_switch_key);
        msg.clearPrivField(33);
        //_________________________________________________________
        //  Remove the DCC request type (ForexOfferLookup) and the 
        //  original tran type from the structured data.
        sd = msg.getStructuredData();
        // The saved message only entered the inquiry path with structured data holding
        // ForexOfferLookup, so sd is expected here.
        sd.remove(FOREX_OFFER_LOOKUP);
        sd.remove(tran_type_property_name);
        Enumeration e = sd.getTypeNames();
        // Private field 22 is cleared instead of sending structured data with no entries.
        if ( e.hasMoreElements())
        {
            //  There is still structured data left. Put it back.
            msg.putStructuredData(sd);
        }
        else
            //  There is no structured data left. Remove it.
            msg.clearPrivField(22);            
        return new Action(msg, null, null, null);            
    }
    else
        //  Not a response to a DCC inquiry
        return new Action(null, msg, null, null);
  }

  /**
   * Construct field 6, 8, 10, 16 and 51 using data from an ForexOfferSet.
   */
  private void constructDccInquiryRspFields(Iso8583Post msg, ForexOfferSet xml) throws XBelvidor
  {
  	// Only the first offer is used. The caller has checked that there is at least one.
  	ForexOffer forex_offer = xml.getForexOfferAt(0);
  	  	
    msg.putField(6, forex_offer.getAmountCard());
    msg.putField(8, forex_offer.getAmountFeeCard()); 
    msg.putField(10, forex_offer.getConversionRateCard());
    msg.putField(16, forex_offer.getDateConversion());
    // Bit 51 keeps the code as the offer gives it. The alpha form goes into the structured data,
    // and the offer's code is used as-is when it has no mapping.
    msg.putField(51, forex_offer.getCurrencyCard()); 
    //_____________________________________________________________________
    //  The card currency code, mapped to its alpha code
    putStructuredDataProperty(msg, SD_DCC_CURRENCY_CARD, mapCurrencyCode(forex_offer.getCurrencyCard()));  
  }
  
  
  /**
   * Initialise the NID with the specified integration driver parameters.
   * <p>
   * The NID takes exactly one parameter:
   * <pre><ul><li>
   * &lt;receiving inst id&gt;<br>
   * The receiving institution id put in bit 100 of DCC inquiries, at most
   * 11 digits, or '-' to leave it unset.
   * </li></ul>
   * </pre>
   * </p>
   *
   * @param env The AIntegrationDriverEnvironment instance.
   * @param params A comma-separated string containing the configuration
   *  parameters for this NID instance.
   * @param class_params A comma-separated string containing the configuration
   *  parameters for all NIDs of this NID type.
   */
  public void init(
    AIntegrationDriverEnvironment env,
    String params,
    String class_params)
    throws Exception
  {
    // The presence of each system property decides, not its value, and it replaces the default for
    // this instance.
    Properties system_properties = System.getProperties();
    if ( system_properties.containsKey(EXT_TRAN_TYPE_FOR_GEN_ADMIN_PROP_NAME) )
        ext_tran_type_for_gen_admin = system_properties.getProperty(EXT_TRAN_TYPE_FOR_GEN_ADMIN_PROP_NAME);
    if ( system_properties.containsKey(ORIGINAL_TRAN_TYPE_SD_PROP_NAME) )
        tran_type_property_name = system_properties.getProperty(ORIGINAL_TRAN_TYPE_SD_PROP_NAME);
    this.context = new InterchangeContext(env.getName());


    //  Parse the static parameters
    String[] params_array = Convert.splitParams(params);

    int param_length;
    if (params_array == null) 
      param_length = 0;
    else
      param_length = params_array.length;

    // A null split result counts as zero parameters. Anything other than exactly one parameter
    // stops init.
    if (param_length != 1)
    {
      AEventRecord event_record = new IncorrectNumberOfParams(
        new AContext[] { context }, 
        new String[] { "1", "0", params } );
      throw new XPostForex(event_record);
    }

    //  A receiving institution id was given
    if (!params_array[0].equals("-"))
    {
      receiving_inst_id = params_array[0];
      // Rejected when longer than 11 characters or not numeric. With "-", receiving_inst_id stays
      // null.
      if (receiving_inst_id.length() > 11 || !Validator.isValidN(receiving_inst_id))
      {
        AEventRecord event_record = new InvalidUserParam(
          new AContext[] { context }, 
          new String[] { "Receiving Institution ID", String.valueOf(receiving_inst_id) });
        throw new XPostForex(event_record);
      }
    }
    //_________________________________________________________________________
    //  Get the currency code mappings
    loadCurrencyCodeMappings();
  }

  /**
   * Process a message from the remote side. 
   * <p>
   * If the message is a DCC inquiry (ForexOfferLookup = 1 in the structured
   * data) and not of message class 6, then:
   * <ul><li>save the original message under a new switch key</li>
   *     <li>change message type to 0600</li>
   *     <li>change processing code tran type to '91'</li>
   *     <li>set bit 100 to the receiving institution id</li>
   *     <li>put the original tran type in the structured data</li>
   *     <li>change the switch key to DCC_&lt;trace&gt;&lt;date&gt;&lt;time&gt;&lt;terminal id&gt;</li>
   *     <li>put the extended tran type in private field 33</li>
   * </ul>
   * </p><p>
   * Otherwise, if bits 6, 8, 10, 16 and 51 are all set, copy them into the
   * structured data.
   * </p>
   *
   * @return an action specifying that the message be passed on
   */
  public Action processMsgFromRemote(
    AIntegrationDriverEnvironment env,
    Iso8583Post msg) throws Exception
  {              
    //_________________________________________________________________________
    //  Check if it's a DCC inquiry with ForexOfferLookup
    StructuredData sd = msg.getStructuredData();
    // Written this way round to avoid a null check on the entry. Any value other than "1" is not
    // an inquiry.
    if ( sd != null && "1".equals(sd.get(FOREX_OFFER_LOOKUP)) )
    {
        // The inquiry is itself sent as 0600, so a class 6 message carrying the flag is never
        // wrapped a second time.
        if ( msg.getMsgClass() == 6 )
            //  Messages of class 6 are passed on unchanged
          ;  
        else
        {
            // Created before any field below is changed, so whatever it reads from msg is still
            // the original.
            PosDccInquiryInfo inquiry_info = new PosDccInquiryInfo(msg);
            String new_switch_key = constructSwitchKey(msg);
            // Stored before the message leaves, so a response can always find it.
            dcc_inquiries.put(new_switch_key, inquiry_info);        
            // 1536 is 0x0600, the message type 0600 held as hex digits.
            msg.putMsgType(1536);
	        //_________________________________________________________
            //  Replace the processing code tran type. The original tran
            //  type is kept in the structured data.
            ProcessingCode pc = msg.getProcessingCode();
            pc.putTranType("91");
            msg.putProcessingCode(pc);
	        //_________________________________________________________
            //  Put the receiving institution as the destination
            msg.putField(100, receiving_inst_id);
            //_________________________________________________________
            //  Save the original tran type in the structured data
            sd.put(tran_type_property_name, inquiry_info.old_tran_type);
            // The structured data change only reaches the message once it is put back.
            msg.putStructuredData(sd);
            msg.putPrivField(2, new_switch_key);
            // Defaults to "4200" unless the system property overrides it in init.
            msg.putPrivField(33, ext_tran_type_for_gen_admin);
        }
    }
    else if ( msg.isFieldSet(6)
    		&& msg.isFieldSet(8)
    		&& msg.isFieldSet(51)
    		&& msg.isFieldSet(10)
    		&& msg.isFieldSet(16) ) 
    			
    {
        //_________________________________________________________
        //  Copy the DCC conversion data into the structured data
        if ( sd == null )
            sd = new StructuredData();
        // Entry names are prefixed with the bit number. Entries of the same name already in sd are
        // replaced, and other entries are kept.
        sd.put("006_AMOUNT_CARDHOLDER_BILL", msg.getField(6) );
        sd.put("008_AMOUNT_CARDHOLDER_BILL_FEE", msg.getField(8) );
        sd.put("010_CONV_RATE_CARDHOLDER_BILL", msg.getField(10) );
        sd.put("016_DATE_CONV", msg.getField(16) );
        sd.put("051_CURRENCY_CODE_BILL", msg.getField(51) );
        msg.putStructuredData(sd);
    }

    // Every message from the remote side is passed on, in the first Action slot.
    return new Action(msg, null, null, null);
  }

  /**
   * Converts a numerical currency code into the corresponding alpha code.
   * Codes without a mapping are returned unchanged.
   *
   * @param numerical The numerical currency code.
   *
   * @return The currency alpha code.
   */
  private static String mapCurrencyCode(String numerical)
  {
      if ( numerical == null )
          return null;
  	
  	// Relies on init having loaded the table. A code with no mapping is returned unchanged.
  	String result = (String)currencies.get(numerical);
  	
  	if ( result == null )
  		return numerical;
  	else
  		return result;
  }


}
