package belvidor.base24;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import belvidor.base24.eventrecorder.events.AtmMsgFromTmNotSupported;
import belvidor.base24.eventrecorder.events.MacDataRetrievalFailure;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;

/**
 * Interchange driver that exchanges messages between Transaction Manager
 * and a BASE24 remote entity.
 */
public class Base24Bem extends AInterchangeDriver8583
{
	
	/**
	 * Entries are keyed by putRecordIntoSinkHashtable. The constructor argument is 2*60*1000 =
	 * 120000, which is two minutes when read as milliseconds.
	 */
	TimedHashtable sink_hashtable = new TimedHashtable(2*60*1000);
	
	/**
	 * this variable indicates whether ATM authorization requests from
	 * tranmgr are converted to POS authorization requests (true), or
	 * rejected as not supported (false)
	 */
	boolean cfg_convert_atm_0100=false;

	private String key_exchange_source_ctp = "00000000000001";
	private String mac_key_exchange_ctp = "00000000000001"; 
	private String key_exchange_source_org = "0000";
	private String key_exchange_source_rcv = "1111";
	
	/**	
	 * The interchange context
	 */
	protected InterchangeContext interchange_context = null;	
	
	/**
	 * Static, so it is shared by every driver instance. Only key presence matters: values are
	 * always the empty string, and duplicate message ids from the table collapse to one key.
	 */
	private static Hashtable mac_messages = new Hashtable();
	
	/**
	 * msg_from_remote must be an Iso8583Base24, or the cast throws ClassCastException. Fields 41
	 * and 22 are added only when set. "Bit Flags" is "1" when field 25 is present and "0"
	 * otherwise. The result is packed into field 59.
	 */
	protected void constructPOSEchoDataToTranmgr0120(
		Iso8583 msg_from_remote,
		Iso8583Post msg_to_tranmgr) throws Exception
	{
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		Header hdr = new Header();
		hdr = ((Iso8583Base24)msg_from_remote).getHeader();

		pos_echo_data.putField("Header",
			hdr.getHeaderExcludingISOLiteral());

		pos_echo_data.putField(
			"Transaction Type",
			msg_from_remote.getProcessingCode().getTranType());

		pos_echo_data.putField(
			"Retrieval Reference Number",
			msg_from_remote.getField(37));

		if(msg_from_remote.isFieldSet(41))
		{
			pos_echo_data.putField(
				"Card Acceptor Terminal ID",
				msg_from_remote.getField(41));				
		}

		pos_echo_data.putField(
			"Card Issuer Data",
			msg_from_remote.getField(61));
		
		pos_echo_data.putField(
				"Pre-Auth and Chargeback Data",
				msg_from_remote.getField(126));

		if (msg_from_remote.isFieldSet(22))
		{
			pos_echo_data.putField(
				"POS Entry Mode",
				msg_from_remote.getField(22));
		}

		if (msg_from_remote.isFieldSet(25))
		{
			pos_echo_data.putField(
				"Bit Flags",
				"1");
		}
		else
		{
			pos_echo_data.putField(
				"Bit Flags",
				"0");
		}

		msg_to_tranmgr.putField(
			59,
			Convert.getString(pos_echo_data.toMsg()));
	}
	
	/**
	 * Declares the driver not free-threaded. The key-exchange fields and sink_hashtable are
	 * updated here without synchronization.
	 */
	public boolean isFreeThreaded()
	{
		return false;
	}
	
	/**
	 * Fills mac_messages from every row of base24_mac_messages. Keys must use the same
	 * message-type string form that shouldProcessMAC builds with Convert.fromIntToMsgType, or they
	 * never match.
	 */
	private static void setupDataFromBase24MacMessages()
    {
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall("SELECT message_id FROM base24_mac_messages");
			rs = stmt.executeQuery();

	        while(rs.next())
	        {
	        	mac_messages.put(rs.getString(1), "");
	        }
	        
	        JdbcUtils.commitAndClose (cn, stmt, rs);
	        return;
        }
		catch (SQLException e)
        {
			EventRecorder.recordEvent(new MacDataRetrievalFailure(new AContext[] { new ExceptionContext(e)}));
			// If the MAC message list cannot be read, the whole JVM stops with exit status 0,
			// after the failure event is recorded.
			System.exit(0);
        }
		finally
		{
			try
            {
				JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
            }
		}
    }
	
	/**
	 * This changes the Transaction Manager message in place. Fields 25 and 54 are removed and the
	 * terminal type is set before the POS conversion copies fields, and before the sink record is
	 * keyed from the same message.
	 */
	public void convertAtmAuthReqToPosAuthReq(Iso8583Post msg) throws Exception
	{
		msg.clearField( 25 );	//we don't want to COPY this field
		msg.clearField( 54 );	//we don't want to COPY this field
		
		PosDataCode pdc = msg.getPosDataCode();
		pdc.putTerminalType( "01" );
		msg.putPosDataCode( pdc );		
	}	

    public String createSourceSwitchKey(Iso8583 msg, String msg_type) throws Exception
    {
      String switch_key = new StringBuffer().append(msg.getField(13)).append(":").append(msg.getField(12)).append(":").append(msg_type).append(":").append(msg.getField(37)).toString();
      return switch_key;
    }

    /**
     * Both RCV and ORG must be present, or XCryptoServiceMsgFormat is thrown with field 123. The
     * remote's RCV becomes the local org value and its ORG the local rcv value. RCV is applied
     * before ORG is checked, so a message missing ORG still updates key_exchange_source_org. A
     * null value keeps the previous setting.
     */
    private void updateSourceVariablesFromCryptoServiceMessage(Iso8583Base24 msg)
    throws XCryptoServiceMsgFormat, XBelvidor
    {
        Hashtable csm = msg.getCryptoServiceMessage();
        if (csm == null)
        {
            return;
        }
    
        if (csm.containsKey("RCV") == false)
        {
            throw new XCryptoServiceMsgFormat(interchange_context, "Iso8583Base24.CRYPTO_SERVICE_MSG.RCV", msg.getField(123));
        }
        else
        {
            String temp = (String)csm.get("RCV");
            if(temp != null)
            {
                key_exchange_source_org = temp;
            }
        }
            
        if (csm.containsKey("ORG") == false)
        {
            throw new XCryptoServiceMsgFormat(interchange_context, "Iso8583Base24.CRYPTO_SERVICE_MSG.ORG", msg.getField(123));
        }
        else
        {
            String temp = (String)csm.get("ORG");
            if(temp != null)
            {
                key_exchange_source_rcv = temp;
            }
            
            // Field 53 needs at least two characters here, or substring throws
            // StringIndexOutOfBoundsException. Key type "01" updates the MAC CTP; any other type
            // updates the source CTP.
            String key_type = msg.getField(53).substring(0, 2);
            if("01".equals(key_type))
            {
                temp = (String)csm.get("CTP");
                if(temp != null)
                {
                    mac_key_exchange_ctp = temp;
                }                 
            }
            else
            {            
	            temp = (String)csm.get("CTP");
	            if(temp != null)
	            {
	                key_exchange_source_ctp = temp;
	            } 
            }

        }
    }    
    
    /**
     * msg_to_remote is the same object as msg_from_remote, so the incoming message itself is
     * rewritten and returned.
     */
    protected Action constructRejectedMessage(Iso8583 msg_from_remote, String error_field)
	throws Exception
	{
        Iso8583Base24 msg_to_remote = (Iso8583Base24)msg_from_remote;
        //sets all the stub fields from the base 24 message
        msg_to_remote.fromMsg(msg_from_remote.toMsg());
      
        Header msg_from_remote_header = ((Iso8583Base24)msg_from_remote).getHeader();
        // The status goes into a copy of the original header, and the message then gets that copy.
        Header rejected_header = new Header(msg_from_remote_header);
        rejected_header.putField(Header.Field.STATUS, error_field);

        rejected_header.copyFieldFrom(Header.Field.PRODUCT_INDICATOR, msg_from_remote_header, Header.Field.PRODUCT_INDICATOR);
		msg_to_remote.putHeader(rejected_header);
	
		String reject_msg;
		// The reject type is "9" followed by the last three hex digits of the original type. For
		// example 512 (0x200) gives "9200" and 1057 (0x421) gives "9421". Every type not listed
		// falls back to "9000".
		switch (msg_from_remote.getMsgType())
		{
		case 256:
			reject_msg = "9100";
			break;
		case 257:
			reject_msg = "9101";
			break;
		case 288:
			reject_msg = "9120";
			break;
		case 289:
			reject_msg = "9121";
			break;
		case 512:
			reject_msg = "9200";
			break;
		case 513:
			reject_msg = "9201";
			break;
		case 544:
			reject_msg = "9220";
			break;
		case 545:
			reject_msg = "9221";
			break;
		case 1024:
			reject_msg = "9400";
			break;
		case 1025:
			reject_msg = "9401";
			break;
		case 1056:
			reject_msg = "9420";
			break;
		case 1057:
			reject_msg = "9421";
			break;
		default:
			reject_msg = "9000";
			break;
		}

		msg_to_remote.putMsgType(Convert.fromMsgTypeToInt(reject_msg));
	
		return new Action(null, msg_to_remote, null, null);
		
	}
        
  	/**
  	 * The key is the message class digit, then field 41 resized to 16 characters with spaces, then
  	 * field 11. A six-digit field 11 therefore gives a 1 + 16 + 6 = 23 character key.
  	 */
  	public void putRecordIntoSinkHashtable(Iso8583Post msg) throws Exception
  	{
		int msg_class;
		// Types 1536 (0x600) and 1568 (0x620) are filed under class 2 and class 4 instead of their
		// own message class.
		if (msg.getMsgType() == 1536)
		{
			msg_class = 2;
		}
		else if ( msg.getMsgType() == 1568)
		{
			msg_class = 4;
		}
		else			
		{
			msg_class = msg.getMsgClass();
		}
		    
        String key = "" + msg_class + Convert.resize(msg.getField(41), 16, ' ', true) + msg.getField(
                11);      
        
        sink_hashtable.put(key, constructSinkSaveDataToRemote(msg));
  	}  	

  	/**
  	 * MAC handling applies only when MACing is enabled and the outgoing message type is listed in
  	 * base24_mac_messages.
  	 */
  	protected boolean shouldProcessMAC(Iso8583 msg_from_remote)
  	{
  		return isMACingEnabled() && mac_messages.containsKey(Convert.fromIntToMsgType(msg_from_remote.getMsgType()));
  	}

	/**
	 * With cfg_convert_atm_0100 off, an ATM 0100 is answered to Transaction Manager as failed and
	 * nothing goes to the remote entity. With it on, the message is converted and then follows the
	 * POS path.
	 */
	public Action processAuthReqFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24	msg_to_remote = new Iso8583Base24();
		
	    if (isAtmMsgFromTranmgr(msg)) 
	    {
	    	if (!cfg_convert_atm_0100)
	    	{
	    	       recordEvent(
    	               new AtmMsgFromTmNotSupported(
    	                       new AContext[]{
    	                               new MessageContext(msg.getMsgType())
    	                               },
    	                       msg.toMsg()));
	    		return constructFailedAuthReqRspToTranmgr(msg);
	    	}
	    	
	    	convertAtmAuthReqToPosAuthReq(msg);
	    }	    	
			
		msg_to_remote = processPosAuthReqFromTranmgr(msg);
		
		// This runs after the conversion, so the sink key uses the converted message.
		putRecordIntoSinkHashtable(msg);

		// The MAC is built last, once every field of the outgoing message has been set.
		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}
		
		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * ATM responses are not supported. The returned Action carries no message for the remote
	 * entity, and no sink record is stored.
	 */
	public Action processAuthReqRspFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		if (isAtmMsgFromTranmgr(msg))
		{
	       recordEvent(
	               new AtmMsgFromTmNotSupported(
	                       new AContext[]{
	                               new MessageContext(msg.getMsgType())
	                               },
	                       msg.toMsg()));
			
			//ATM messages are not supported here, so nothing is sent to remote
			msg_to_remote = null;
		}
		else
		{
			msg_to_remote = processPosAuthReqRspFromTranmgr(msg);
		}
		
		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Only the POS advice path stores a sink record. For ATM, only an event is recorded.
	 */
	public Action processAuthAdvFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

	   if (isAtmMsgFromTranmgr(msg)) 
        {
           recordEvent(
                   new AtmMsgFromTmNotSupported(
                           new AContext[]{
                                   new MessageContext(msg.getMsgType())
                                   },
                           msg.toMsg()));
            
            //ATM messages are not supported here, so nothing is sent to remote
            msg_to_remote = null;
        }
        else
        {           
            msg_to_remote = processPosAuthAdvFromTranmgr(msg);
            putRecordIntoSinkHashtable(msg);
        }
            
      
        if (shouldProcessMAC(msg_to_remote))
        {
	        constructMACToRemote(msg_to_remote);
        }

		return new Action(null, msg_to_remote, null, null);
	}

	public Action processAuthAdvRspFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg) 
		throws Exception 
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();		
		
		if (isAtmMsgFromTranmgr(msg)) 
		{
		       recordEvent(
	               new AtmMsgFromTmNotSupported(
	                       new AContext[]{
	                               new MessageContext(msg.getMsgType())
	                               },
	                       msg.toMsg()));
			
			//ATM messages are not supported here, so nothing is sent to remote
			msg_to_remote = null;
		}
		else
		{
			msg_to_remote = processPosAuthAdvRspFromTranmgr(msg);
		}

		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}		
		
		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Unlike authorization requests, ATM and POS transaction requests are both forwarded and both
	 * recorded in sink_hashtable.
	 */
	public Action processTranReqFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();		

		if (isAtmMsgFromTranmgr(msg)) 
			msg_to_remote = processAtmTranReqFromTranmgr(msg);
		else
			msg_to_remote = processPosTranReqFromTranmgr(msg);

		putRecordIntoSinkHashtable(msg);		

		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Responses are not recorded in sink_hashtable. Only requests and advices are.
	 */
	public Action processTranReqRspFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{ 
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		if (isAtmMsgFromTranmgr(msg)) 
			msg_to_remote = processAtmTranReqRspFromTranmgr(msg);
		else 
			msg_to_remote = processPosTranReqRspFromTranmgr(msg);
			
		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		return new Action(null, msg_to_remote, null, null);
	}

	public Action processTranAdvFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		if (isAtmMsgFromTranmgr(msg)) 
			msg_to_remote = processAtmTranAdvFromTranmgr(msg);
		else
			msg_to_remote = processPosTranAdvFromTranmgr(msg);

		putRecordIntoSinkHashtable(msg);

		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		return new Action(null, msg_to_remote, null, null);
	}

	public Action processTranAdvRspFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		if (isAtmMsgFromTranmgr(msg)) 
			msg_to_remote = processAtmTranAdvRspFromTranmgr(msg); 
		else 	
			msg_to_remote = processPosTranAdvRspFromTranmgr(msg);
			
		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		return new Action(null, msg_to_remote, null, null);
	}
	

	/**
	 * Builds the ATM request for the remote entity with a sink-node header. Fields copied directly
	 * are passed unchanged; the construct calls derive the rest.
	 */
	public Iso8583Base24 processAtmTranReqFromTranmgr(Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		msg_to_remote.putHeader(constructAtmHeaderSinkNode());

		// Message Type
		msg_to_remote.putMsgType(msg.getMsgType());

		// Tran Amount
		msg_to_remote.copyFieldFrom(4, msg);

		// Transmission Date and Time
		msg_to_remote.copyFieldFrom(7, msg);

		// Systems Trace Audit Nr
		msg_to_remote.copyFieldFrom(11, msg);

		// Time (Local Trans) 
		msg_to_remote.copyFieldFrom(12, msg);

		// Date (Local Trans) 
		msg_to_remote.copyFieldFrom(13, msg);

		// Card Sequence Nr
		msg_to_remote.copyFieldFrom(23, msg);
		
		// Acquiring Inst Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(32, msg);

		// Card Acceptor Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(42, msg);

		// Transaction Currency Code
		msg_to_remote.copyFieldFrom(49, msg);

		// Processing Code
		constructSinkProcessingCodeToRemote(msg, msg_to_remote);

		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
							
		constructTrack2ToRemote(msg, msg_to_remote);
		
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		
		constructAtmAdditionalDataToRemote(msg, msg_to_remote);

		constructPinDataToRemote(msg, msg_to_remote);
							
		addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
							
		constructSinkATMTerminalDataToRemote(msg, msg_to_remote);
		
		constructSinkReceivingInstIdCodeToRemote(msg, msg_to_remote);
		
		constructAccountId1ToRemote(msg, msg_to_remote);
		
		constructAccountId2ToRemote(msg, msg_to_remote);

		constructField124ATM0200ToRemote(msg, msg_to_remote);
		
		constructAtmTokenDataToRemoteSink(msg, msg_to_remote);
		
		return msg_to_remote;
	}

	/**
	 * Response messages carry a source-node header built from the Transaction Manager message.
	 * Requests and advices use the sink-node header.
	 */
	public Iso8583Base24 processAtmTranReqRspFromTranmgr(Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		msg_to_remote.putHeader(constructAtmHeaderSourceNode(msg));

		// Message Type
		msg_to_remote.putMsgType(msg.getMsgType()); 

		// Tran Amount
		msg_to_remote.copyFieldFrom(4, msg);

		// Transmission Date and Time
		msg_to_remote.copyFieldFrom(7, msg);

		// Systems Trace Audit Nr
		msg_to_remote.copyFieldFrom(11, msg);

		// Time (Local Trans) 	  
		msg_to_remote.copyFieldFrom(12, msg);

		// Date (Local Trans)
		msg_to_remote.copyFieldFrom(13, msg);

		// Date Settlement
		msg_to_remote.copyFieldFrom(15, msg);
		
		// Acquiring Inst Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(32, msg);

		// Track 2 Data
		msg_to_remote.copyFieldFrom(35, msg);
							
		// Response Code
		msg_to_remote.copyFieldFrom(39, msg);

		// Transaction Currency Code
		msg_to_remote.copyFieldFrom(49, msg);

		constructProcessingCodeUnmodifiedToRemote(msg, msg_to_remote);

		constructATMDateCaptureToRemote(msg, msg_to_remote);

						
		constructRetrievalRefNrATMToRemoteSource(msg, msg_to_remote);

		constructAuthIdRspToRemote(msg, msg_to_remote);
		
		constructATMCardAcceptorTermIDToRemote (msg, msg_to_remote);
		
		constructCardAcceptorIdCodeToRemote(msg, msg_to_remote);
							
		constructAtmAdditionalResponseDataToRemote(msg, msg_to_remote);
							
		constructSourceATMAdditionalAmountsToRemote(msg, msg_to_remote);
							
		constructATMTerminalDataToRemote (msg, msg_to_remote);
							
		constructATMCardIssuerAndAuthorizerDataToRemote(msg, msg_to_remote);
		
		constructReceivingInstIDCodeSource(msg, msg_to_remote);

		constructAccountId1ToRemote(msg, msg_to_remote);
		
		constructAccountId2ToRemote(msg, msg_to_remote);
		
		constructATMDepositCreditAmountToRemote(msg, msg_to_remote);
		
		constructATMDepositoryTypeToRemote(msg, msg_to_remote);
		
		constructATMAccountIndicatorToRemote(msg, msg_to_remote);
		
		constructAtmTokenDataToRemoteSource(msg, msg_to_remote);
					
		constructUserDataToRemoteSource(msg, msg_to_remote);
	
		return msg_to_remote;
	}

	/**
	 * The ATM advice copies field 37 directly and then also calls
	 * constructRetrievalRefNrToRemoteSink, so whatever that method sets replaces the copied value.
	 */
	public Iso8583Base24 processAtmTranAdvFromTranmgr(Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24(); 
					
		msg_to_remote.putHeader(constructAtmHeaderSinkNode());

		// Message Type
		msg_to_remote.putMsgType(msg.getMsgType());

		// Transmission Date and Time
		msg_to_remote.copyFieldFrom(7, msg);

		// Systems Trace Audit Nr
		msg_to_remote.copyFieldFrom(11, msg);

		// Time (Local Trans)
		msg_to_remote.copyFieldFrom(12, msg);

		// Date (Local Trans) 
		msg_to_remote.copyFieldFrom(13, msg);
		
		// Acquiring Inst Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(32, msg);

		// Retrieval Ref Nr
		msg_to_remote.copyFieldFrom(37, msg);

		// Card Acceptor Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(42, msg);

		// Transaction Currency Code
		msg_to_remote.copyFieldFrom(49, msg);

		constructSinkProcessingCodeToRemote(msg, msg_to_remote);

		constructAmountTransactionToRemote(msg, msg_to_remote);
				
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
							
		constructTrack2ToRemote(msg, msg_to_remote);
							
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
							
		constructAuthIdRspToRemote(msg, msg_to_remote);
		
		constructRspCode(msg, msg_to_remote);
							
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
							
		addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
							
		constructSinkATMTerminalDataToRemote(msg, msg_to_remote);
								
		constructAtmCardIssuerDataToRemote(msg, msg_to_remote);
							
		constructOriginalDataElementsToRemote(msg, msg_to_remote);
							
		constructRcvInstIdToRemote(msg, msg_to_remote);

		constructAccountId1ToRemote(msg, msg_to_remote);
		
		constructAccountId2ToRemote(msg, msg_to_remote);
		
		constructATMDepositCreditAmountToRemote(msg, msg_to_remote);
		
		constructAtmAccountIndicatorToRemote(msg, msg_to_remote);
		
		constructAtmTokenDataToRemoteSink(msg, msg_to_remote);
		
		return msg_to_remote;

	}

	public Iso8583Base24 processAtmTranAdvRspFromTranmgr(Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24(); 

		msg_to_remote.putHeader(constructAtmHeaderSourceNode(msg));

		// Message Type
		msg_to_remote.putMsgType(msg.getMsgType());

		// Tran Amount
		msg_to_remote.copyFieldFrom(4, msg);

		// Transmission Date and Time
		msg_to_remote.copyFieldFrom(7, msg);

		// Systems Trace Audit Nr
		msg_to_remote.copyFieldFrom(11, msg);

		// Acquiring Inst Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(32, msg);

		// Track 2 Data
		msg_to_remote.copyFieldFrom(35, msg);

		// Response Code
		msg_to_remote.copyFieldFrom(39, msg);
		
		// Card Acceptor Name Location
		msg_to_remote.copyFieldFrom(43, msg);

		// Transaction Currency Code
		msg_to_remote.copyFieldFrom(49, msg);

		constructProcessingCodeUnmodifiedToRemote(msg, msg_to_remote);

		constructRetrievalRefNrATMToRemoteSource(msg, msg_to_remote);
		
		constructATMCardAcceptorTermIDToRemote(msg, msg_to_remote);

		constructAccountId1ToRemote(msg, msg_to_remote);
		
		constructAccountId2ToRemote(msg, msg_to_remote);
		
		constructUserDataToRemoteSource(msg, msg_to_remote);
		
		return msg_to_remote;

	}

}
