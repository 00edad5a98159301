/*
 * Reads pending transaction rows from the office database through a stored procedure and turns
 * each row into an Iso8583Post message for injection. openDataSource runs the query and keeps the
 * result set open. hasMoreRecords advances that result set, builds an ExtractedTransaction from
 * the current row and calls constructMessage, which fills the bitmap fields and hands additional
 * amounts, POS data code, structured data, ICC data and the extended transaction type to helper
 * methods. getNextMsg marks that row processed and returns the built message, and getNextRsp later
 * marks the row delivered using the message id carried in field 59. A row that fails to format is
 * marked with the error state and skipped.
 */
package belvidor.office.adjustmentcomponent.injector;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.StringTokenizer;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.extract.TranExtract;
import belvidor.core.extract.TranProxyImpl;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.office.adjustmentcomponent.eventrecorder.events.MsgFormatError;
import belvidor.office.adjustmentcomponent.eventrecorder.events.ReversalNotMatched;
import belvidor.office.adjustmentcomponent.eventrecorder.events.SqlError;
import belvidor.office.adjustmentcomponent.xml.AdjustmentComponent.AdjustmentComponent;
import belvidor.office.adjustmentcomponent.xml.AdjustmentComponent.OriginalAmounts;
import belvidor.office.adjustmentcomponent.xml.Ipm.Ipm;
import belvidor.postinject.AMessageInjector;
import belvidor.visabase12.RetentionDataSink;

/**
 * Instance state carries over between calls: hasMoreRecords leaves the current row in extract_tran
 * and its message in msg, and getNextMsg reads both, so the two calls must alternate in that
 * order.
 */
public class AdjustmentMessageInjector extends AMessageInjector {

	/*
	 * Object declarations and instantiations
	 */	
  private static Connection		connection	= null;
  /**
   * Prepared call for GET_TRAN_SP, created in openDataSource and passed to JdbcUtils together with
   * the connection and result set in closeDataSource.
   */
  CallableStatement  		stmt		= null;
  /**
   * Result set of pending rows. The inner ExtractedTransaction constructor reads its current row
   * directly, so hasMoreRecords must position rs before a new ExtractedTransaction is made.
   */
  ResultSet					rs			= null; 
  Iso8583Post				msg			= null;
  ExtractedTransaction		extract_tran	= null;
  /**
   * Bound as the only parameter of GET_TRAN_SP. init replaces it with its first parameter, so init
   * must run before openDataSource for that value to be used.
   */
  String                    online_system   =  "Realtime"; 

  /*
   * Constants
   */	
  private final static String  OFFICE_DS 		     = "jdbc:odbc:belvidor_office";
  /**
   * Takes one parameter, the online system name. The ExtractedTransaction constructor depends on
   * the exact column order this procedure returns.
   */
  private final static String  GET_TRAN_SP           = "{call adjustment_inject_get_trans(?)}";
  /**
   * Takes the message id and the new state; both updateMessageState overloads call it, each on a
   * connection of its own.
   */
  private final static String  UPDATE_TRAN_SP        = "{call adjustment_update_dispute_tran_state(?,?)}";
  
  /*
   * Formatting masks
   */
  static final String MMddHHmmss   = "MMddHHmmss";
  /**
   * Masks passed to DateTime.get by the ExtractedTransaction constructor to turn timestamps into
   * the text that the bitmap fields carry.
   */
  static final String MMdd = "MMdd";
  static final String yyMMdd = "yyMMdd";
  static final String HHmmss = "HHmmss";

  /*
   * Field defaults
   */
  private final static String DEFAULT_TERMINAL_ID               = Convert.resize( "", 8, ' ', false );
  /**
   * constructMessage uses these for fields 41, 42 and 43 when the row has no value. Each is built
   * once by Convert.resize from an empty string with fill ' ' and widths 8, 15 and 40
   * respectively.
   */
  private final static String DEFAULT_CARD_ACCEPTOR_ID	        = Convert.resize( "", 15, ' ', false );
  private final static String DEFAULT_CARD_ACCEPTOR_NAME_LOC	= Convert.resize( "", 40, ' ', false );  

  /*
   * Constant values of update parameters
   */
  static final int    	_POST_TRAN_ID_NULL_INDICATOR   = -1;
  /**
   * States written through UPDATE_TRAN_SP: processed by getNextMsg, delivered by getNextRsp, and
   * error by hasMoreRecords when a row cannot be formatted.
   */
  private static final String 	PROCESSED_STATE  			   = "processed";
  private static final String   DELIVERED_STATE				   = "delivered";
  private static final String   ERROR_STATE					   = "error";
  
  /**
   * The security manager used to decrypt pan
   */
  private static belvidor.core.ipc.SecurityManager security_manager = null;
  /**
   * If SecurityManager construction throws, the exception is dropped and security_manager stays
   * null. constructMessage calls it only for rows whose pan_encrypted column is not null.
   */
  static
  {
  	try
  	{
  		security_manager = new belvidor.core.ipc.SecurityManager();
  	}
  	catch ( Exception ex )
  	{
  		// Ignore exception
  	}
  }      

	/**
	 * Does no work; init configures the instance and openDataSource opens the data source
	 * afterwards.
	 */
	public AdjustmentMessageInjector()
	{
   		
	}

  /**
   * Chooses the transaction type for a reversal sent without a matched original. It reads the
   * extract_tran field rather than a parameter, so that field must already hold the current row.
   * The value is parsed as a decimal int: "01" gives 1, which is below 20, so the result is "22";
   * "21" gives 21, so the result is "02". A null or non-numeric tran_type makes Integer.parseInt
   * throw NumberFormatException, which hasMoreRecords catches as a format error.
   */
  private String getStandaloneReversalTranType()
  	throws XBelvidor
  {
  	int n_tran_type = Integer.parseInt( extract_tran.tran_type );
  	if ( n_tran_type < 20 )
  	{
  		return "22"; // Adjustment credit
  	}
  	else
  	{
  		return "02"; // Adjustment debit
  	} 
  }
  
  /**
   * Opens a connection to OFFICE_DS, runs GET_TRAN_SP with online_system and keeps the open result
   * set in rs for hasMoreRecords to walk. On SQLException it records the exception and an SqlError
   * event, then returns false; the caller should stop at that point, as main does.
   */
  public boolean openDataSource()
  {
	  System.out.println("Opening Data Source");
    try {
      connection			    = JdbcUtils.getConnection( OFFICE_DS );
      stmt                      = connection.prepareCall(GET_TRAN_SP);
      stmt.setString(1, online_system);
      rs = stmt.executeQuery();    
      return true;
    }
    catch ( SQLException  e) {
      EventRecorder.recordEvent( e );
      EventRecorder.recordEvent( new SqlError() );
      return false;
    }
  }

  /* (non-Javadoc)
   * @see belvidor.postinject.AMessageInjector#openRspDataSource(int)
   */
  @Override
  public boolean openRspDataSource(int transmission_id) {
      // There is nothing to open for responses, because getNextRsp writes the delivery state on
      // its own connection. This method therefore always reports success.
      return true;
  }

  /**
   * Builds the outbound message for one row. The local message_type starts at 1568 and changes
   * only when the row's message_type is not null; it also decides further down whether the
   * original transaction is looked up. Field 3 is the two-digit tran type followed by the from and
   * to account types, each defaulting to "00". For example, tran_type "01", from_account_type "10"
   * and msg_type_id 0 give "011000", because the to account type is copied only for msg_type_id 20
   * or 23. With no message_type, field 3 is fixed at "910000".
   */
  protected Iso8583Post constructMessage(ExtractedTransaction extract_tran) throws XBelvidor {

	  System.out.println("constructing Message");
	  Iso8583Post msg			= new Iso8583Post();
	  int message_type = 1568;
	  
	  if (extract_tran.message_type != null)
	  {
		  String			tran_type				= extract_tran.tran_type;
	      String            from_account_type       = "00";
	      String            to_account_type         = "00";
    
		  // For msg_type_id 19 both account types stay "00" and the tran type comes from
		  // getStandaloneReversalTranType; for example, tran_type "25" becomes "02".
		  if (19 == extract_tran.msg_type_id)
		  {
			  // Special case for standalone reversal
			  tran_type = getStandaloneReversalTranType();
		  }
		  else
		  {
			  if (extract_tran.from_account_type != null)
			  {
				  from_account_type = extract_tran.from_account_type;
			  }
			  if (extract_tran.to_account_type != null && (20 == extract_tran.msg_type_id ||
				  																	 23 == extract_tran.msg_type_id))
			  {
				  to_account_type = extract_tran.to_account_type; 
			  }
		  }
  
		  // Convert.fromMsgTypeToInt turns the row's text message type into the int that both
		  // putMsgType and the 1056/1057 check below use.
		  message_type = 	Convert.fromMsgTypeToInt(extract_tran.message_type);

		  msg.putMsgType(message_type);
  
		  msg.putField(3,new StringBuffer()
		  .append( tran_type )
		  .append( from_account_type )
		  .append( to_account_type )
		  .toString());
	  }
	  else
	  {
		  msg.putMsgType(1568);
		  msg.putField(3,new StringBuffer()
		  .append( "91" )
		  .append( "00" )
		  .append( "00" )
		  .toString());
	  }
	  
	  // The decrypted PAN takes priority; the plain pan column is used only when no encrypted
	  // value was read.
	  if (extract_tran.pan_encrypted != null)
	  {
		  msg.putField(2, security_manager.decryptPan(extract_tran.pan_encrypted));
	  }
	  else
	  {
		  msg.putField(2, extract_tran.pan);
	  }
	  msg.putField(4, extract_tran.tran_amount_req);
	  msg.putField(5, extract_tran.settle_amount_req);
	  msg.putField(7, extract_tran.date_active);
	  msg.putField(11, extract_tran.system_trace_audit_nr);
	  msg.putField(12, extract_tran.time_tran_local);
	  msg.putField(13, extract_tran.date_tran_local);
	  msg.putField(14, extract_tran.expiry_date);
	  msg.putField(18, extract_tran.merchant_type);

	  
	  // Fields 22 and 25 always get a value: "000" and "00" when the row has none. The plain
	  // copies around them pass the row value through as read.
	  if (extract_tran.pos_entry_mode != null)
      {
          msg.putField(22, extract_tran.pos_entry_mode);
      }
      else
      {
          msg.putField(22,new StringBuffer()
                  .append( "00" )
                  .append( "0" )
                  .toString());
      }
	  msg.putField(23, extract_tran.card_seq_nr);
	  
      if ( extract_tran.pos_condition_code != null )
      {
          msg.putField(25, extract_tran.pos_condition_code);
      }
      else
      {
          msg.putField(25, new StringBuffer().append( "00" )
                  .toString());
      }
      
	  msg.putField(28, extract_tran.tran_tran_fee_req);
	  msg.putField(29, extract_tran.settle_tran_fee_req);
	  msg.putField(32, extract_tran.acquiring_inst_id_code);
	  msg.putField(33, extract_tran.forwarding_inst_id_code);
	  msg.putField(37, extract_tran.retrieval_reference_nr);
	  msg.putField(38, extract_tran.auth_id_rsp);
	  msg.putField(40, extract_tran.service_restriction_code);
	  msg.putField(41, (extract_tran.terminal_id == null ? DEFAULT_TERMINAL_ID
      		: extract_tran.terminal_id));
	  msg.putField(42, (extract_tran.card_acceptor_id_code == null ? DEFAULT_CARD_ACCEPTOR_ID
	            : extract_tran.card_acceptor_id_code));
	  msg.putField(43, (extract_tran.card_acceptor_name_loc == null ? DEFAULT_CARD_ACCEPTOR_NAME_LOC
	            : extract_tran.card_acceptor_name_loc));
	  msg.putField(49, extract_tran.tran_currency_code);
	  msg.putField(50, extract_tran.settle_currency_code);
	  msg.putField(56, extract_tran.message_reason_code);
	  // Field 59 carries msg_id as decimal text, so 4711 becomes "4711". getNextRsp reads it back
	  // from the response to mark that row delivered.
	  msg.putField(59, Integer.toString(extract_tran.msg_id));
	  
	  msg.putField(100, extract_tran.institution);
	  // Only these two message types look up the original transaction by tran_nr. The lookup also
	  // needs the row to have had a message_type, since otherwise message_type is still 1568.
	  if (message_type == 1056 || message_type == 1057)
	  {
		  //Get original message
		  try
		  {
			  	TranExtract ext = new TranExtract();
		  	    TranProxyImpl  tran  = (TranProxyImpl)ext.getTran( extract_tran.tran_nr);
		  	    // Private field 11 carries the matched original's source node key.
		  	    msg.putPrivField(11, tran.getSourceNodeKey());
		  }
		  catch (XExtractTranNotFound x)
		  {
			  // With no original found, the message becomes type 544 and field 3 is rebuilt as the
			  // standalone tran type plus "0000". constructStructuredData checks for type 544
			  // later, so this change has to happen before that method runs.
			  EventRecorder.recordEvent(new ReversalNotMatched( new String[] { Integer.toString(extract_tran.tran_nr) }));
			  //Send as standalone reversal
			  msg.putMsgType(544);
			  msg.putField(3, new StringBuffer()
			                  .append(getStandaloneReversalTranType())
			    			  .append("00")
			    			  .append("00")
			    			  .toString());
		  }
		  catch (SQLException e)
		  {
	          // Lookup failures other than not-found are only recorded. The message keeps its type
	          // and goes out without private field 11.
	          EventRecorder.recordEvent( e );
	          EventRecorder.recordEvent( new SqlError() );
		  }
		  catch (Exception x)
		  {
			  EventRecorder.recordEvent(x);
		  }
	  }
	  // These private fields are copied from the row as read, with no defaults applied.
	  msg.putPrivField(13, extract_tran.pos_geographic_data);
	  msg.putPrivField(14, extract_tran.sponsor_bank);
	  msg.putPrivField(26, extract_tran.source_node_name);
	  msg.putPrivField(35, extract_tran.network_id);
	  
	  // Order matters here. constructStructuredData reads the message type, which the reversal
	  // fallback above may have changed, and it may also write private field 8 into msg.
	  constructAdditionalAmount(msg, extract_tran);
	  constructPosDataCode(msg, extract_tran);
	  constructStructuredData(msg, extract_tran);
	  constructIccData(msg, extract_tran);
	  constructExtendedTranType(msg, extract_tran);
	
	  System.out.println(msg.toString());
	  return msg;
  }

  /**
   * Writes only the IRD and TLC entries of extract_tran.network_data, as Ipm XML, under the
   * structured data key "Ipm". It reads the outer extract_tran field rather than a parameter. It
   * is called only when network_data is not null and node_interface is MasterCardCredit or
   * Europay. A missing key gives null from Hashtable.get, and that null is passed to the setter as
   * it is.
   */
  private void constructIpmData(StructuredData structured_data)
    throws XBelvidor
  {
  	Ipm ipm = new Ipm();
  	
  	ipm.setIRD((String)extract_tran.network_data.get("IRD"));
  	ipm.setTranLifeCycleID((String)extract_tran.network_data.get("TLC"));
  			
  	//We only need to output IRD and TranLifeCycleID to xml
    AnsOutputStream xml_msg = new AnsOutputStream( 244 );
    ipm.toXml( xml_msg, true );
    String ipm_string = xml_msg.toString();
    structured_data.put( "Ipm", ipm_string );
  }
  
  /**
   * Marks the row held in extract_tran as processed, then returns the message that hasMoreRecords
   * built for it; it must follow a true result from hasMoreRecords. A failed update is recorded
   * and the message is still returned, so the row's state stays unchanged while its message is
   * handed out.
   */
  public Iso8583Post getNextMsg() {

    try {
        updateMessageState( extract_tran.msg_id );
    }
    catch ( SQLException e )
    {
        EventRecorder.recordEvent( e );
        EventRecorder.recordEvent( new SqlError() );
    }
    
    return msg;
  }

  
  /**
   * Called only from constructStructuredData, and only when the row has a struct_data_key and
   * network_data and its node_interface is VisaBase12. It writes into the msg passed in but reads
   * the outer extract_tran field. A key absent from network_data becomes a null value through
   * Hashtable.get.
   */
  private void constructBase2Data(Iso8583Post msg)
    throws XBelvidor
  {
    RetentionDataSink ret_data = new RetentionDataSink();
    // The sink retention data VisaBase12 reads from private field 8. These values come from the
    // parsed network_data keys, and the response code is fixed at "00".
    ret_data.putField("POS Geographic data", (String) extract_tran.network_data.get("POS Geographic data"));
    ret_data.putField("Transaction id", (String) extract_tran.network_data.get("Transaction id"));
    ret_data.putField("Response code", "00");
    msg.putPrivField(8, Convert.getString(ret_data.toMsg()));
  }


  /**
   * Builds an AdjustmentComponent for the row, serialises it to XML and stores it under
   * "AdjustmentComponent" in a new StructuredData, which is put on the message at the end. Which
   * component fields are set depends on msg_type_id. Every type then gets the institution, id and
   * correction fields after the switch.
   */
  protected void constructStructuredData(Iso8583Post msg, ExtractedTransaction extract_tran)
      throws XBelvidor
  {

    StructuredData  structured_data       = new StructuredData();
  	AdjustmentComponent adj_component		= new AdjustmentComponent();
  	
  	// Cases share a body by falling through. Case 13 falls into 12 and 11, and the check inside
  	// that body tells it apart.
  	switch ( extract_tran.msg_type_id )
  	{
		/* Chargebacks, fulfillment requests, and representments */
  		case 0 :
  		case 8 :
  		case 17:
  			//Chargeback specific//
  			if (extract_tran.msg_type_id == 0 || extract_tran.msg_type_id == 17)
  			{
 	 			adj_component.setProcessingCode(new StringBuffer()
    	        	.append( extract_tran.tran_type )
    	        	.append( extract_tran.from_account_type )
    	        	.append( extract_tran.to_account_type )
    	        	.toString());
  			}
  				
	  	    adj_component.setRetrievalDocumentCode(extract_tran.retrieval_document_code);
	  	    adj_component.setAcquirerRefNr(extract_tran.acquirer_ref_no);
	  	    adj_component.setIssuerRefNr(extract_tran.issuer_ref_no);
	  	    if (extract_tran.tran_amount_original != null)
  					  {
  						OriginalAmounts orig_amounts = new OriginalAmounts();
  						orig_amounts.setTranAmount(extract_tran.tran_amount_original);
						orig_amounts.setSettleAmount(extract_tran.settle_amount_original);
						orig_amounts.setTranCurrencyCode(extract_tran.tran_currency_code_original);
						orig_amounts.setSettleCurrencyCode(extract_tran.settle_currency_code_original);
  						adj_component.setOriginalAmounts(orig_amounts);
  					  }  				
         	break;
         	
         	/* First Chargebacks, fulfillment requests, and representments */ 
 	    case 1 :
    	case 2 :
    	case 4 :
    	case 10 :
    		
        	// The processing code here is built from the raw row values without the "00" defaults
        	// used for field 3, so StringBuffer appends a null part as the text null.
        	adj_component.setProcessingCode(new StringBuffer()
    	        						.append( extract_tran.tran_type )
    	        						.append( extract_tran.from_account_type )
    	        						.append( extract_tran.to_account_type )
    	        						.toString());
    	        						
  			// This group always sets OriginalAmounts, even when every value is null, unlike the
  			// groups that test tran_amount_original first.
  			OriginalAmounts orig_amounts = new OriginalAmounts();
  			orig_amounts.setTranAmount(extract_tran.tran_amount_original);
  			orig_amounts.setSettleAmount(extract_tran.settle_amount_original);
  			orig_amounts.setTranCurrencyCode(extract_tran.tran_currency_code_original);
  			orig_amounts.setSettleCurrencyCode(extract_tran.settle_currency_code_original);
  			adj_component.setOriginalAmounts(orig_amounts);
		
  			adj_component.setDocumentationIndicator(extract_tran.documentation_indicator);
  			adj_component.setMessageText(extract_tran.message_text);
  			
  			adj_component.setAcquirerRefNr(extract_tran.acquirer_ref_no);
  			adj_component.setIssuerRefNr(extract_tran.issuer_ref_no);
  			adj_component.setAuthIdRsp(extract_tran.auth_id_rsp);
  			adj_component.setUcafCollectionInd(extract_tran.ucaf_collection_ind);
    		break;
		/* Second Chargebacks, Second presentments */
    	case 3 :
    	case 14 :
    	case 21 :
			// Same as the group above, plus the fee collection control number. Type 21 shares this
			// body, and it also shares the extended tran type of 3 in constructExtendedTranType.
			adj_component.setProcessingCode(new StringBuffer()
    	        						.append( extract_tran.tran_type )
    	        						.append( extract_tran.from_account_type )
    	        						.append( extract_tran.to_account_type )
    	        						.toString());
  			OriginalAmounts orig_amounts2 = new OriginalAmounts();
  			orig_amounts2.setTranAmount(extract_tran.tran_amount_original);
  			orig_amounts2.setSettleAmount(extract_tran.settle_amount_original);
  			orig_amounts2.setTranCurrencyCode(extract_tran.tran_currency_code_original);
  			orig_amounts2.setSettleCurrencyCode(extract_tran.settle_currency_code_original);
  			adj_component.setOriginalAmounts(orig_amounts2);  				

			adj_component.setDocumentationIndicator(extract_tran.documentation_indicator);
  			adj_component.setMessageText(extract_tran.message_text);

  			adj_component.setAcquirerRefNr(extract_tran.acquirer_ref_no);
  			adj_component.setIssuerRefNr(extract_tran.issuer_ref_no);
  			adj_component.setFeeCollectionControlNr(extract_tran.fee_collection_control_no);
  			adj_component.setAuthIdRsp(extract_tran.auth_id_rsp);
  			adj_component.setUcafCollectionInd(extract_tran.ucaf_collection_ind);
    		break;
		/* Early second chargebacks, second presentments */
    	case 5 :
    	case 6 :
    	case 15 :
    	case 16 :
    		// This group sets no processing code. It adds the action date, fulfillment and
    		// retrieval details, and role as text, so role 2 becomes "2".
    		if (extract_tran.tran_amount_original!=null)
  			{
  				OriginalAmounts orig_amounts3 = new OriginalAmounts();
  				orig_amounts3.setTranAmount(extract_tran.tran_amount_original);
  				orig_amounts3.setSettleAmount(extract_tran.settle_amount_original);
  				orig_amounts3.setTranCurrencyCode(extract_tran.tran_currency_code_original);
  				orig_amounts3.setSettleCurrencyCode(extract_tran.settle_currency_code_original);
  				adj_component.setOriginalAmounts(orig_amounts3);
  			}

  			adj_component.setDocumentationIndicator(extract_tran.documentation_indicator);
  			adj_component.setMessageText(extract_tran.message_text);
  			adj_component.setDateAction(extract_tran.date_action);
  			adj_component.setFulfillmentDocumentCode(extract_tran.fulfillment_document_code);
  			adj_component.setOriginalRetrievalReason(extract_tran.original_retrieval_reason);
  			adj_component.setMasterCardFunctionCode(extract_tran.mastercard_function_code);
  			adj_component.setDestinationInstitutionId(extract_tran.destination_inst_id);

  			adj_component.setAcquirerRefNr(extract_tran.acquirer_ref_no);
  			adj_component.setIssuerRefNr(extract_tran.issuer_ref_no);
  			adj_component.setFeeCollectionControlNr(extract_tran.fee_collection_control_no);
  			adj_component.setRole(Integer.toString(extract_tran.role));
    		break;
		/* Other messages */
    	case 7 :
  			adj_component.setMessageText(extract_tran.message_text);
    		break;
    	case 13 :
			/* Reversals (creating second message) */
    	case 12 :
    	case 11 :
    		// A processing code is added only for type 13 after constructMessage fell back to a
    		// standalone reversal and set message type 544. Types 11 and 12, and a matched 13, get
    		// original amounts only.
    		if ( ( 13 == extract_tran.msg_type_id && msg.getMsgType() == 544 ) )
    		{
            	adj_component.setProcessingCode(new StringBuffer()
            							.append( extract_tran.tran_type )
            							.append( extract_tran.from_account_type )
            							.append( extract_tran.to_account_type )
            							.toString());
    		}
  			if (extract_tran.tran_amount_original!=null)
  			{
	  			OriginalAmounts orig_amounts4 = new OriginalAmounts();
				orig_amounts4.setTranAmount(extract_tran.tran_amount_original);
				orig_amounts4.setSettleAmount(extract_tran.settle_amount_original);
				orig_amounts4.setTranCurrencyCode(extract_tran.tran_currency_code_original);
				orig_amounts4.setSettleCurrencyCode(extract_tran.settle_currency_code_original);
  				adj_component.setOriginalAmounts(orig_amounts4);
  			}
    		break;
    	case 18 :
    	case 22 :
	    	// Types 18 and 22 send only the processing code and auth_id_rsp, plus the common
	    	// fields below.
	    	adj_component.setProcessingCode(new StringBuffer()
									.append( extract_tran.tran_type )
									.append( extract_tran.from_account_type )
									.append( extract_tran.to_account_type )
									.toString());
    		adj_component.setAuthIdRsp(extract_tran.auth_id_rsp);
    		break;

    	case 19 :
		  /* Reversals (creating second message) */
	    	adj_component.setProcessingCode(new StringBuffer()
	    										.append( extract_tran.tran_type )
	    										.append( extract_tran.from_account_type )
	    										.append( extract_tran.to_account_type )
	    										.toString());
			// Type 19 always sets original amounts without the null test. Its processing code uses
			// the raw tran_type, even though field 3 was given the standalone reversal type.
			OriginalAmounts orig_amounts5 = new OriginalAmounts();
			orig_amounts5.setTranAmount(extract_tran.tran_amount_original);
			orig_amounts5.setSettleAmount(extract_tran.settle_amount_original);
			orig_amounts5.setTranCurrencyCode(extract_tran.tran_currency_code_original);
			orig_amounts5.setSettleCurrencyCode(extract_tran.settle_currency_code_original);
    		adj_component.setOriginalAmounts(orig_amounts5);
    		break;
    	 // Type 23 adds only the acquirer reference number.
    	 case 23 :
      	/* Pre-authorisation completion */
  			adj_component.setAcquirerRefNr(extract_tran.acquirer_ref_no);  			
    		break;	
			/* Adjust Nothing */
        default :
        	break;
    }
  	//common fields
		adj_component.setAcquiringInstCountryCode( extract_tran.acquiring_inst_country_code );
	  	adj_component.setAcquiringInstIdCode( extract_tran.acquiring_inst_id_code );
	  	adj_component.setForwardingInstCountryCode( extract_tran.forwarding_inst_country_code );
	  	adj_component.setForwardingInstIdCode( extract_tran.forwarding_inst_id_code );
	  	adj_component.setReceivingInstCountryCode( extract_tran.receiving_inst_country_code );
	  	adj_component.setReceivingInstIdCode( extract_tran.receiving_inst_id_code );
	  	adj_component.setMsgTypeId( String.valueOf(extract_tran.msg_type_id));
	  	adj_component.setMsgId( String.valueOf(extract_tran.msg_id));
	  	adj_component.setCorrection(String.valueOf(extract_tran.correction));
	  	
			adj_component.setExtendedFields(extract_tran.extended_fields);
	  	// cater for adjustments with no Previous post tran id
	  	if( !extract_tran.prevPostTranIDIsNull() )
	  	{
	  		// A prev_post_tran_id of -1 marks SQL NULL and is left out; any other value, for
	  		// example 12345, is sent as "12345".
	  		adj_component.setPreviousPostTranID( String.valueOf(extract_tran.prev_post_tran_id));
	  	} 

    // The XML is written into an AnsOutputStream and taken out as a string, so the component
    // travels as text inside the structured data.
    AnsOutputStream xml_msg = new AnsOutputStream( 255 );
    adj_component.toXml( xml_msg, true );
    String adj_component_string = xml_msg.toString();
    
    //Set structured data if it exists in the base message
    //add the xml as a structured data key/value
    structured_data.put( "AdjustmentComponent", adj_component_string );
    // The row's own structured data is added under its stored key only when that key is not null.
    // The network-specific extras below sit inside the same condition, so a row without
    // struct_data_key never gets Ipm data or private field 8.
    if (extract_tran.struct_data_key != null)
    {
    	structured_data.put( extract_tran.struct_data_key, extract_tran.network_structured_data); 
		
		/* Pass over stored IPM data and base 2 retrieval data */
		if (extract_tran.network_data != null)
		{
			// MasterCardCredit and Europay both produce Ipm XML, while VisaBase12 writes retention
			// data into private field 8 instead. Any other interface adds nothing here.
			if ("MasterCardCredit".equals(extract_tran.node_interface) || 
    			"Europay".equals(extract_tran.node_interface))
    		{
				/* Create IPM data */
				constructIpmData(structured_data);
			}
			else 
				if ("VisaBase12".equals(extract_tran.node_interface))
			{
				constructBase2Data(msg);
			}
  		}
    }
    
    msg.putStructuredData(structured_data);
  }

  /**
   * Maps msg_type_id to a four-digit code in private field 33. Most codes follow the type, so 5
   * gives "4105". The exceptions are that 14 through 17 map to "4111" through "4114", 21 shares
   * "4103" with 3, and 18 and 22 both give "4002". Types without a case, such as 9, 11, 12, 13,
   * 19, 20 and 23, leave the code null, and the null is still passed to putPrivField.
   */
  protected void constructExtendedTranType(Iso8583Post msg, ExtractedTransaction extract_tran) throws XBelvidor
  {
	  /*
	   * Map the extended tran type according to the adjustment type
	   */
	  String extended_tran_type = null;
	  switch (extract_tran.msg_type_id )
	  {
	  	// chargeback initiate
	  	case 0 :
	  		extended_tran_type = "4100";
	  		break;
	  	case 1 :
	  		extended_tran_type = "4101";
	  		break;
	  	case 2 : 
	  		extended_tran_type = "4102";
	  		break;
	  	case 3 :
	  	case 21:
	  		extended_tran_type = "4103";
	  		break;
	  	case 4 : 
	  		extended_tran_type = "4104";
	  		break;
	  	case 5 : 
	  		extended_tran_type = "4105";
	  		break;
	  	case 6 :
	  		extended_tran_type = "4106";
	  		break;
	  	case 7 : 
	  		extended_tran_type = "4107";
	  		break;
	  	case 8 : 
	  		extended_tran_type = "4108";
	  		break;
	  	case 10 :
	  		extended_tran_type = "4110";
	  		break;
	  	case 14 :
	  		extended_tran_type = "4111";
	  		break;
	  	case 15 : 
	  		extended_tran_type = "4112";
	  		break;
	  	case 16 : 
	  		extended_tran_type = "4113";
	  		break;
	  	case 17 :
	  		extended_tran_type = "4114";
	  		break;
	  	case 18 :	
	  		extended_tran_type = "4002";
	  		break;
	  	case 22 : 
	  		extended_tran_type = "4002";
	  		break;
	  	default :
	  		break;
	  }
	  msg.putPrivField(33, extended_tran_type); 
   }
   
  /**
   * Advances rs to the next row and prepares its message. It returns false at the end of the
   * result set or on an SQLException, which ends iteration. A row that the constructor could not
   * read fully is skipped by recursing, with no state update for that row.
   */
  public boolean hasMoreRecords() {
    
	  System.out.println("Has more messages");
	  try {
		  if (rs.next())
		  {
			  extract_tran = new ExtractedTransaction();
			  if (!extract_tran.read_complete)
			  {
				  return hasMoreRecords();
			  }
			  	
		      try {
		    	  // The field extract_tran is assigned before constructMessage runs because
		    	  // getStandaloneReversalTranType, constructIpmData and constructBase2Data read
		    	  // the field rather than the parameter. On a format error the row is marked
		    	  // error_state and the next row is read instead.
		    	  msg = constructMessage(extract_tran);
		      }
		      catch (Exception x) {
		    	  EventRecorder.recordEvent( x );
		    	  EventRecorder.recordEvent( new MsgFormatError() );
		          // If this update itself throws SQLException, the exception reaches the outer
		          // catch and iteration stops with false instead of moving on to the next row.
		          updateMessageState("" + extract_tran.msg_id, ERROR_STATE);
		          return hasMoreRecords();
			  }
		      return true;
		  }
		  else
		  {
			  return false;
		  }
	  }
	  catch (SQLException e) 
      {
          EventRecorder.recordEvent( e );
          EventRecorder.recordEvent( new SqlError() );
          return false;
	  }
  }
  
  /*
   * Constructs tag data
   */
  protected void constructIccData(Iso8583Post msg, ExtractedTransaction extract_tran) throws XBelvidor 
  {
      // Only rows with ICC data get private field 25, wrapped under the key "IccData" in a
      // separate StructuredData. The stored text is cut from the first "<IccData>" onward and
      // given an XML declaration prefix. If the marker is absent, indexOf returns -1 and substring
      // throws StringIndexOutOfBoundsException, which hasMoreRecords treats as a format error.
      if ( extract_tran.icc_data_req != null )
	  	{
		  	StructuredData priv25_structured_data = new StructuredData();
		  	String icc_data_req_str = "";
		  	
			icc_data_req_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>  " + extract_tran.icc_data_req.substring( extract_tran.icc_data_req.indexOf( "<IccData>" ));
			
		  	priv25_structured_data.put("IccData",icc_data_req_str);
		  	msg.putPrivField(25, priv25_structured_data.toMsgString());
	  	}
  }

  /*
   * Constructs the additional amounts
   */
  protected void constructAdditionalAmount(Iso8583Post msg, ExtractedTransaction extract_tran) 
    	throws  XBelvidor {
	
	  // Adds one additional amount, and only when amount_cash_final is set, meaning its column was
	  // neither zero nor SQL NULL. The entry reuses the row's from account type and transaction
	  // currency, with the fixed values "40" and "D".
	  AdditionalAmount 	additional_amount;
	  AdditionalAmounts	additional_amounts;

	  if (extract_tran.amount_cash_final != null)
	  {  
		  additional_amount = new AdditionalAmount(
		                               		extract_tran.from_account_type,
		                               		"40",
		                               		extract_tran.tran_currency_code,
		                               		"D",
		                               		extract_tran.amount_cash_final);
  
		  additional_amounts = new AdditionalAmounts();
		  additional_amounts.addAdditionalAmount(additional_amount);
		  msg.putAdditionalAmounts(additional_amounts);
	  }
   }  
  
  /**
   * Sets the row to the processed state through UPDATE_TRAN_SP on its own connection, separate
   * from the one holding the open result set. commitAndClose runs only on success, while cleanup
   * in finally runs either way. Any SQLException goes to the caller, and getNextMsg records it.
   */
  protected void updateMessageState(int msg_id) throws SQLException {
	
    CallableStatement	update_stmt 		= null;
    Connection			update_connection 	= null;
	  
    try {		  
	  update_connection = JdbcUtils.getConnection( OFFICE_DS );
    
      update_stmt =
 	  	update_connection.prepareCall( UPDATE_TRAN_SP );	
 	  
 	  update_stmt.setInt(1, msg_id);
	  update_stmt.setString(2, PROCESSED_STATE);
	  update_stmt.executeUpdate();
	  
	  JdbcUtils.commitAndClose( update_connection, update_stmt );
    }
    finally {
      JdbcUtils.cleanup( update_connection, update_stmt );
    }
  }

  /**
   * General form of the update, used for the error and delivered states. The id is bound as a
   * string because getNextRsp takes it from field 59 and hasMoreRecords builds it by
   * concatenation, so msg_id 17 becomes "17".
   */
  protected void updateMessageState(String msg_id, String state) throws SQLException {
    CallableStatement	update_stmt 		= null;
    Connection			update_connection 	= null;
  	
    try {		  
  	  update_connection = JdbcUtils.getConnection( OFFICE_DS );
      
      update_stmt =
   	  	update_connection.prepareCall( UPDATE_TRAN_SP );	
   	  
   	  update_stmt.setString(1, msg_id);
  	  update_stmt.setString(2, state);
  	  update_stmt.executeUpdate();
  	  
  	  JdbcUtils.commitAndClose( update_connection, update_stmt );
    }
    finally {
    	JdbcUtils.cleanup( update_connection, update_stmt );
    }
  }

  /**
   * Stand-alone run. init with empty parameters keeps online_system as "Realtime" unless
   * Convert.splitParams returns an element. Each pending message is then built, marked processed
   * by getNextMsg and printed. closeDataSource runs only when both openDataSource and
   * validateDataSource succeed, and exceptions are printed rather than recorded.
   */
  public static void main(String args[])
  {
    try {
        AMessageInjector inject_populator = new AdjustmentMessageInjector();
        
        inject_populator.init("", "PostInject");
        
        if (inject_populator.openDataSource() && inject_populator.validateDataSource())
        {
            int     nr_records        = 0;
            
            while (inject_populator.hasMoreRecords())
            {
                System.out.println(inject_populator.getNextMsg());
                nr_records++;
            }
            
            inject_populator.closeDataSource();
        }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

  /**
   * Marks the row named by field 59 of the response as delivered; a response without field 59
   * changes nothing. SQL failures are recorded as events rather than thrown.
   */
  public void getNextRsp( Iso8583Post msg )
  {
      try
      {
          if (msg.isFieldSet(59))
          {
	          String msg_id_str = msg.getField(59);
	          updateMessageState(msg_id_str, DELIVERED_STATE);
	      }
      }
      catch( SQLException e )
      {
          EventRecorder.recordEvent( e );
          EventRecorder.recordEvent( new SqlError() );
      }
      catch( XBelvidor x )
      {
          // If there is a problem getting msg nr, then don't record the 59 field, not much can be done
      }
  }

  /* (non-Javadoc)
   * @see belvidor.postinject.AMessageInjector#init(java.lang.String, java.lang.String)
   */
  public void init(final String parameters, final String interchange_name) throws Exception
  {
      // Only the first split parameter is used, as the online system name bound in openDataSource;
      // a null or empty result keeps the current value. interchange_name is not read here.
      String params[] = Convert.splitParams( parameters );
      if ( params != null && params.length > 0 )
      {
          online_system        = params[0];
      }
  }
  
  protected void constructPosDataCode(Iso8583Post msg, ExtractedTransaction extract_tran) throws XBelvidor
  {
      // Each of the fourteen POS data code parts falls back to a fixed default when its column is
      // null. The default is "0" for most parts, "1" for cardholder present, "2" for terminal
      // operator and "00" for terminal type.
      PosDataCode pos_data_code = new PosDataCode(
              extract_tran.pos_card_data_input_capability   == null ? "0" : extract_tran.pos_card_data_input_capability,
              extract_tran.pos_cardholder_auth_capability   == null ? "0" : extract_tran.pos_cardholder_auth_capability,
              extract_tran.pos_card_capture_capability      == null ? "0" : extract_tran.pos_card_capture_capability,
              extract_tran.pos_operating_environment        == null ? "0" : extract_tran.pos_operating_environment,
              extract_tran.pos_cardholder_present           == null ? "1" : extract_tran.pos_cardholder_present,
              extract_tran.pos_card_present                 == null ? "0" : extract_tran.pos_card_present,
              extract_tran.pos_card_data_input_mode         == null ? "0" : extract_tran.pos_card_data_input_mode,
              extract_tran.pos_cardholder_auth_method       == null ? "0" : extract_tran.pos_cardholder_auth_method,
              extract_tran.pos_cardholder_auth_entity       == null ? "0" : extract_tran.pos_cardholder_auth_entity,
              extract_tran.pos_card_data_output_capability  == null ? "0" : extract_tran.pos_card_data_output_capability,
              extract_tran.pos_terminal_output_capability   == null ? "0" : extract_tran.pos_terminal_output_capability,
              extract_tran.pos_pin_capture_capability       == null ? "0" : extract_tran.pos_pin_capture_capability,
              extract_tran.pos_terminal_operator            == null ? "2" : extract_tran.pos_terminal_operator,
              extract_tran.pos_terminal_type                == null ? "00" : extract_tran.pos_terminal_type);
      msg.putPosDataCode( pos_data_code );
  }
  
  /**
   * Close message injector data source.
   */
  public void closeDataSource()  
  {
  	// Hands the shared connection, statement and result set to commitAndClose and then to cleanup.
  	// Any exception from either call is recorded and swallowed, so callers get no sign of whether
  	// closing worked.
  	try 
  	{
		JdbcUtils.commitAndClose(connection, stmt, rs );
		JdbcUtils.cleanup(connection, stmt, rs );
  	}
  	catch ( Exception e )
  	{
  		EventRecorder.recordEvent(e);
  	}	  		    								
  }
  
  /*
   * Inner class to represent that data extracted for a single dispute transactions.
   */
  private class ExtractedTransaction {

    /**
     * True only for -1, which the constructor stores when prev_post_tran_id is SQL NULL, so a
     * stored value of -1 also counts as null. constructStructuredData uses this to leave the
     * previous id out.
     */
    public boolean prevPostTranIDIsNull()
    {
    if( -1 != prev_post_tran_id ) {
    		return false;
    	} 
    	else {
    		return true;
    	}
    }
	
	/*
     * Adjustment Component fields
     */
	int			correction;
    /**
     * Fields keep these defaults when the constructor stops early on an exception. read_complete
     * then stays false, so hasMoreRecords skips the row.
     */
    int	    	role					= 0;
    String		message_type			= null;
    String		network_name;
	String		node;
	String		institution;
	String		struct_data_key;
	String		date_active;
	int         msg_id					= 0;
	int         msg_type_id				= 0;
	String		tran_amount_original;
	String		settle_amount_original;
	String		tran_currency_code_original;
	String		settle_currency_code_original;
	String		retrieval_document_code;
	String		acquirer_ref_no;
	String		issuer_ref_no;
	String		fee_collection_control_no;
	String		documentation_indicator;
	String		message_text;
	String		date_action;
	String		fulfillment_document_code		= null;
	String		original_retrieval_reason		= null;
	String		mastercard_function_code		= null;
	String		destination_inst_id				= null;
	String		acquiring_inst_country_code;
	String		forwarding_inst_country_code;
	String		forwarding_inst_id_code;
	String		receiving_inst_country_code;
	String		receiving_inst_id_code;
	String		network_structured_data			= null;
	String		extended_fields					= null;
	
	/*
     * Iso8583Post fields
     */
	String		pan;
	String      tran_type;
	String      from_account_type;
	String      to_account_type;
	String		tran_amount_req;
	String		settle_amount_req;
	String		system_trace_audit_nr;
	String		time_tran_local;
	String		date_tran_local;
	String		expiry_date;
	String		merchant_type;
	String		card_seq_nr;
	String		pos_entry_mode;
	String		pos_condition_code;
	String		message_reason_code;
	String		tran_tran_fee_req;
	String		settle_tran_fee_req;
	String		acquiring_inst_id_code;
	String		retrieval_reference_nr;
	String		auth_id_rsp;
	String		ucaf_collection_ind;
	String		service_restriction_code;
	String		terminal_id;
	String		card_acceptor_id_code;
	String		card_acceptor_name_loc;
	String		tran_currency_code;
	String		settle_currency_code;
	String		amount_cash_final;
	
	/*
     * PosDataCode fields
     */
	String      pos_card_data_input_capability;
	String      pos_cardholder_auth_capability;
	String      pos_card_capture_capability;
	String      pos_operating_environment;
	String      pos_cardholder_present;
	String      pos_card_present;
	String      pos_card_data_input_mode;
	String      pos_cardholder_auth_method;
	String      pos_cardholder_auth_entity;
	String      pos_card_data_output_capability;
  	String      pos_terminal_output_capability;
  	String      pos_pin_capture_capability;
  	String      pos_terminal_operator;
  	String      pos_terminal_type;
  	
  	/*
     * POS geographic data
     */
  	String		pos_geographic_data;
  	
  	/*
     * Network id
     */
  	String		network_id;
  	
  	/*
     * prev_post_tran_id
     */
  	int    		prev_post_tran_id;
  	
  	/*
  	 * Encrypted pan
  	 */
  	String		pan_encrypted;
  	
  	/*
  	 * Pan reference
  	 */
  	String		pan_reference;
  	
  	/*
  	 * Transaction number used to look up the original transaction
  	 */
  	
  	int			tran_nr;
  	
  	/*
  	 * Source node name
  	 */
  	String		source_node_name;
  	
  	/*
  	 * Sponsor bank
  	 */
  	String		sponsor_bank;
  	
  	/*
  	 * Network data
  	 */
  	Hashtable	network_data					= null;
  	
  	/*
  	 * Icc data
  	 */
  	String		icc_data_req;
  	
  	/*
  	 * Node interface
  	 */
  	String		node_interface;
  	
  	/*
  	 * Set once every column of the row has been read
  	 */
  	boolean		read_complete					= false;
    
    /**
     * Constructor, sets all the variables from the current row of the result set
     */
    public ExtractedTransaction() 
    {
    	// Reads the current row of the outer rs by position: i starts at 1 and each getter
    	// increments it. The order of reads here must therefore match the column order of
    	// GET_TRAN_SP exactly, and adding or removing a read shifts every later column. Any
    	// exception is recorded and stops reading, leaving read_complete false.
    	int	i	= 1;
    	try 
    	{
    		correction				        		 = rs.getInt(i++);
    		role =	rs.getInt(i++);
    		network_name	= rs.getString(i++);
  	 		node			= rs.getString(i++);
  	 		institution      		= rs.getString(i++);
  	 		struct_data_key			= rs.getString(i++);
  	 		
  	 		// Timestamps are turned into text with the masks above; a null column leaves the field
  	 		// null.
  	 		Timestamp date_active_ts = rs.getTimestamp(i++);
  	 		if ( date_active_ts != null )
  	 		{
  	 			DateTime date_active_datetime = new DateTime(date_active_ts);
  	 			date_active = date_active_datetime.get( MMddHHmmss);	
  	 		}
  	 		else
  	 		{
  	 			date_active = null;
  	 		}
  	 		  	 		
  	 		msg_id									 = rs.getInt(i++);
  	 		msg_type_id					 = rs.getInt(i++);
  	 		
  	 		// getDouble returns 0 for SQL NULL, so NULL and a real zero both give null here. Other
  	 		// values are formatted by Convert.fromDoubleToUnsignedLongString with width 12, and
  	 		// the other amounts below follow the same rule.
  	 		double tran_amount_original_dbl = rs.getDouble(i++);
  	 		if (tran_amount_original_dbl != 0)
  	 		{
  	 			tran_amount_original = Convert.fromDoubleToUnsignedLongString( tran_amount_original_dbl, 12);
  	 		}
  	 		else
  	 		{
  	 			tran_amount_original = null;
  	 		}
  	 		
  	 		double settle_amount_original_dbl = rs.getDouble(i++);
  	 		if (settle_amount_original_dbl != 0)
  	 		{
  	 			settle_amount_original 				= Convert.fromDoubleToUnsignedLongString( settle_amount_original_dbl, 12);
  	 		}
  	 		else
  	 		{
  	 			settle_amount_original = null;
  	 		}
  	 		tran_currency_code_original		= rs.getString(i++);
  	 		settle_currency_code_original	= rs.getString(i++);
  	 		retrieval_document_code			= rs.getString(i++);
  	 		acquirer_ref_no					= rs.getString(i++);
  	 		issuer_ref_no					= rs.getString(i++);
  	 		fee_collection_control_no		= rs.getString(i++);
  	 		
  	 		documentation_indicator			= rs.getString(i++);
  	 		message_text					= rs.getString(i++);
  	 		
			  	 		
  	 		Timestamp date_action_ts = rs.getTimestamp(i++);
  	 		if ( date_action_ts != null )
  	 		{
  	 			DateTime date_action_datetime = new DateTime(date_action_ts);
  	 			date_action = date_action_datetime.get( yyMMdd);	
  	 		}
  	 		else
  	 		{
  	 			date_action = null;
  	 		}
  	 		
	  	 	fulfillment_document_code		= rs.getString(i++);
	  	 	original_retrieval_reason		= rs.getString(i++);
	  	 	mastercard_function_code		= rs.getString(i++);
	  	 	destination_inst_id				= rs.getString(i++);
	  	 	acquiring_inst_country_code		= rs.getString(i++);
	  	 	forwarding_inst_country_code	= rs.getString(i++);
	  	 	forwarding_inst_id_code			= rs.getString(i++);
	  	 	receiving_inst_country_code		= rs.getString(i++);
	  	 	receiving_inst_id_code			= rs.getString(i++);
	  	 	network_structured_data			= rs.getString(i++);
	  	 	extended_fields					= rs.getString(i++);
	  	 	
	  	 	message_type					= rs.getString(i++);
		  	pan								= rs.getString(i++);
		  	tran_type						= rs.getString(i++);
		  	from_account_type				= rs.getString(i++);
		  	to_account_type					= rs.getString(i++);
		  	
		  	double tran_amount_req_dbl = rs.getDouble(i++);
		  	if (tran_amount_req_dbl != 0)
		  	{
		  		tran_amount_req = Convert.fromDoubleToUnsignedLongString(tran_amount_req_dbl, 12);
		  	}
		  	else
		  	{
		  		tran_amount_req = null;
		  	}
		  	
		  	double settle_amount_req_dbl = rs.getDouble(i++);
		  	if (settle_amount_req_dbl != 0)
		  	{
		  		settle_amount_req = Convert.fromDoubleToUnsignedLongString(settle_amount_req_dbl, 12);
		  	}
		  	else
		  	{
		  		settle_amount_req = null;
		  	}
		  	
		  	system_trace_audit_nr			= rs.getString(i++);
		  	
		  	
	  		// One timestamp yields both field 12 and field 13: the MMdd part becomes
	  		// date_tran_local and the HHmmss part becomes time_tran_local.
	  		Timestamp datetime_tran_local_ts = rs.getTimestamp(i++);
	  		if ( datetime_tran_local_ts != null )
	  		{
	  			DateTime datetime_tran_local_datetime = new DateTime(datetime_tran_local_ts);
	  			date_tran_local = datetime_tran_local_datetime.get(MMdd);
	  			time_tran_local = datetime_tran_local_datetime.get(HHmmss);
	  		}
	  		else
	  		{
	  			time_tran_local = null;
	  			date_tran_local = null;
	  		}
		  	
		  	
		  	expiry_date						= rs.getString(i++);
		  	merchant_type					= rs.getString(i++);
		  	card_seq_nr						= rs.getString(i++);
		  	pos_entry_mode					= rs.getString(i++);
		  	pos_condition_code				= rs.getString(i++);
		  	message_reason_code				= rs.getString(i++);
		  	
		  	// Fees get a "C" prefix before a value formatted with width 8; zero or NULL gives null
		  	// instead.
		  	double tran_tran_fee_req_dbl = rs.getDouble(i++);
		  	if (tran_tran_fee_req_dbl != 0)
		  	{
		  		tran_tran_fee_req = "C" + Convert.fromDoubleToUnsignedLongString(tran_tran_fee_req_dbl, 8);
		  	}
		  	else
		  	{
		  		tran_tran_fee_req = null;
		  	}
		  	
		  	double settle_tran_fee_req_dbl = rs.getDouble(i++);
		  	if (settle_tran_fee_req_dbl != 0)
		  	{
		  		settle_tran_fee_req = "C" + Convert.fromDoubleToUnsignedLongString(settle_tran_fee_req_dbl, 8);
		  	}
		  	else
		  	{
		  		settle_tran_fee_req = null;
		  	}
		  	
		  	acquiring_inst_id_code			= rs.getString(i++);
		  	retrieval_reference_nr			= rs.getString(i++);
		  	auth_id_rsp						= rs.getString(i++);
		  	ucaf_collection_ind				= rs.getString(i++);
		  	service_restriction_code		= rs.getString(i++);
		  	terminal_id						= rs.getString(i++);
		  	card_acceptor_id_code			= rs.getString(i++);
		  	card_acceptor_name_loc			= rs.getString(i++);
		  	tran_currency_code				= rs.getString(i++);
		  	settle_currency_code			= rs.getString(i++);
		  	
		  	double amount_cash_final_dbl = rs.getDouble(i++);
		  	if (amount_cash_final_dbl != 0)
		  	{
		  		amount_cash_final = Convert.fromDoubleToUnsignedLongString(amount_cash_final_dbl, 12);
		  	}
		  	else
		  	{
		  		amount_cash_final = null;
		  	}
		  	
		  	pos_card_data_input_capability			= rs.getString(i++);
		  	pos_cardholder_auth_capability			= rs.getString(i++);
		  	pos_card_capture_capability				= rs.getString(i++);
		  	pos_operating_environment				= rs.getString(i++);
		  	pos_cardholder_present					= rs.getString(i++);
		  	pos_card_present						= rs.getString(i++);
		  	pos_card_data_input_mode				= rs.getString(i++);
		  	pos_cardholder_auth_method				= rs.getString(i++);
		  	pos_cardholder_auth_entity				= rs.getString(i++);
		  	pos_card_data_output_capability			= rs.getString(i++);
		  	pos_terminal_output_capability			= rs.getString(i++);
		  	pos_pin_capture_capability				= rs.getString(i++);
		  	pos_terminal_operator					= rs.getString(i++);
		  	pos_terminal_type						= rs.getString(i++);
		  	
		  	pos_geographic_data						= rs.getString(i++);
		  	network_id					= rs.getString(i++);

		  	// wasNull tells a NULL column apart from a stored 0, which getInt alone cannot do.
		  	// NULL becomes _POST_TRAN_ID_NULL_INDICATOR, that is -1.
		  	prev_post_tran_id			= rs.getInt(i++);
		  	if (rs.wasNull()) {
		  		prev_post_tran_id = _POST_TRAN_ID_NULL_INDICATOR;
		    }
		  	
		  	pan_encrypted								= rs.getString(i++);
		  	pan_reference								= rs.getString(i++);
		  	
		  	tran_nr										= rs.getInt(i++);
		  	source_node_name							= rs.getString(i++);
		  	sponsor_bank								= rs.getString(i++);
		  	// network_data is built only when this column is not NULL; otherwise it stays null,
		  	// which constructStructuredData tests for. The text is split on ";" into pairs and
		  	// each pair on ":", and only pairs with exactly two tokens are kept. For example,
		  	// "IRD:AB;TLC:9;bad" keeps IRD and TLC and drops "bad". A repeated key keeps its last
		  	// value.
		  	String tmp_network_data						= rs.getString(i++);
		  	if (!rs.wasNull())
		  	{
		  		network_data = new Hashtable();
		  		StringTokenizer key_value_pairs = new StringTokenizer(tmp_network_data, ";");
		  		while (key_value_pairs.hasMoreTokens())
		  		{
		  			StringTokenizer key_value = new StringTokenizer(key_value_pairs.nextToken(), ":");
		  			if (key_value.countTokens() == 2)
		  			{
		  				String key = key_value.nextToken();
		  				String value = key_value.nextToken();
		  				network_data.put(key, value);
		  				
		  			}
		  		}
		  	}
		  	icc_data_req				= rs.getString(i++);
		  	node_interface				= rs.getString(i++);
		  	// Set last, so it is true only when every column above was read without an exception.
		  	read_complete				= true;
    	
  		}
      	catch ( SQLException  e) 
  		{
      		EventRecorder.recordEvent( e );
      		EventRecorder.recordEvent( new SqlError() );
  		}
  		catch ( Exception  e ) 
  		{
  			EventRecorder.recordEvent( e );
  		}
    }
  	
  }

}
