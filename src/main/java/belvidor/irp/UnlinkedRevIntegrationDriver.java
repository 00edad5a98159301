/*
 * Converts reversal traffic between a remote interchange and the transaction manager (TM) into
 * credit adjustments and back. Pending messages are kept in two timed tables keyed by private
 * field 2. A reversal from the remote is stored. If the TM answers it with code "25", the stored
 * reversal is rebuilt as a credit adjustment to the TM, with tran type "22" and a "U" switch key,
 * and the original values are saved as structured data tags. The TM's answer to that adjustment
 * goes to the remote as a reversal response. In the other direction, tagged TM requests go to the
 * remote as reversals, and the remote's responses return to the TM.
 */
package belvidor.irp;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.DateTime;
import belvidor.core.util.TimedHashtable;
import belvidor.irp.eventrecorder.events.ResponseMessageSuppressed;

/**
 * Each hook that finds no case to convert falls through to the AIntegrationDriver superclass, so
 * only the message types tested here are rewritten. The two tables and interchange_context are
 * instance state shared by the three inbound hooks.
 */
public class UnlinkedRevIntegrationDriver extends AIntegrationDriver
{	
	/**
	 * 5 * 60 * 1000 = 300000, used as the timeout of both tables; a response whose stored message
	 * is no longer found is left to the superclass instead of being converted.
	 */
	private static final int	  HASHTABLE_TIMEOUT				      = 5 * 60 * 1000;
	/**
	 * Reversal requests and advices from the remote, keyed by their own private field 2; read only
	 * when a TM reversal response with the same private field 2 arrives.
	 */
	private TimedHashtable      reversal_msg_hash	              = new TimedHashtable( HASHTABLE_TIMEOUT );
	/**
	 * Holds two kinds of pending message under private field 2: TM authorizations or advices sent
	 * on as reversals, keyed by the TM's switch key, and credit adjustments built for the TM,
	 * keyed by their "U" switch key. Which kind a lookup expects depends only on the inbound path
	 * doing the lookup.
	 */
	private TimedHashtable      credit_adj_msg_hash		          = new TimedHashtable( HASHTABLE_TIMEOUT );
	/**
	 * Created in init from the node name and used as the event context when a response is
	 * suppressed; null until init runs.
	 */
	private InterchangeContext  interchange_context             = null;
	
	/**
	 * Values written into built credit adjustments: the forced tran type and the leading character
	 * of the new switch key.
	 */
	private static class Constants
	{
		static final String     _22_CREDIT_ADJACEMENT           = "22";
		static final String     _U_UNLINKEDREV                  = "U";
	}
	
	/**
	 * Tag names in structured data. Every tag except PostInitiated and UnsolicitedRevMsgType is
	 * written by constructStructuredDataToTM and read back by the construct...ToRemote methods, so
	 * both sides rely on the same names.
	 */
	private static class StructuredDataTags
	{
		static final String     _POST_INITIATED                 = "PostInitiated";
		static final String     _UNSOLOCITED_REV_TXN_TYPE		= "UnsolicitedRevTxnType";
		static final String     _UNSOLOCITED_REV_AUTH_ID_RESP	= "UnsolicitedRevAuthIDResp";
		static final String     _UNSOLOCITED_REV_ORIG_DATA_ELEMS= "UnsolicitedRevOrigDataElements";
		static final String     _UNSOLOCITED_REV_REPL_AMOUNTS	= "UnsolicitedRevReplAmounts";
		static final String     _UNSOLOCITED_REV_SWITCH_KEY	    = "UnsolicitedRevSwitchKey";
		static final String     _UNSOLOCITED_REV_ORIG_KEY	    = "UnsolicitedRevOrigKey";
		static final String     _UNSOLOCITED_REV_MSG_TYPE	    = "UnsolicitedRevMsgType";
	}

	
	// ---------------------------------------------------------------------------------------
	// -				Private methods when msgs to Tranmgr - Decision Rsp	 				 		     	-
	// ---------------------------------------------------------------------------------------
	
	private boolean isReversalRspMsg( Iso8583Post msg ) throws Exception
	{
		// Accepts 1040 and 1072, the two types setMsgTypeToRemote produces from TM responses 272
		// and 304; applied both to TM responses in processMessageFromTranmgrSourceNode and to
		// remote responses in shouldConvertRspMsgType.
		int msg_type = msg.getMsgType();
		// check to see if this message type is a response message type
		if( 1040 != msg_type && 1072 != msg_type )
		{
			return false;
		}
		return true;
	}

	/**
	 * True for 288 and 289; setMsgTypeToRemote maps both to 1056.
	 */
	private boolean isRequestAdvice( Iso8583Post msg_from_tm ) throws Exception
	{
		int msg_type = msg_from_tm.getMsgType();
		// check to see if this message type is an advice or advice repeat message type
		if( 288 != msg_type && 289 != msg_type )
		{
			return false;
		}
		return true;
	}

	/**
	 * True when the structured data holds UnsolicitedRevTxnType with any value; a message with no
	 * structured data counts as untagged. This tag is what routes a TM request into
	 * sendReversalReqToRemote.
	 */
	private boolean isUnsolicitedTxtTypeTagPresent( Iso8583Post msg ) throws Exception
	{
		StructuredData struct_data = msg.getStructuredData();
		if( struct_data != null )
		{
			String txt_type = struct_data.get( StructuredDataTags._UNSOLOCITED_REV_TXN_TYPE );
			if( txt_type != null )
				return true;
		}

		return false;
	}

	/**
	 * True for 1056 and 1057; setMsgTypeToTM maps both to 288, and processMsgFromRemote stores
	 * these the same way as reversal requests.
	 */
	private boolean isReversalAdvice( Iso8583Post msg_from_remote ) 
	{
		int msg_type = msg_from_remote.getMsgType();
		// check to see if this message type is a reversal advice request message type
		if( 1056 != msg_type && 1057 != msg_type )
		{
			return false;
		}
		return true;
	}


	/**
	 * Maps TM types to remote types: 272 to 1040, 304 to 1072, 256/257 to 1024, 288/289 to 1056.
	 * Any other type leaves msg_to_remote without a message type; both callers pass only types
	 * from this list.
	 */
	private void setMsgTypeToRemote( Iso8583Post msg_from_tm, Iso8583Post msg_to_remote )
			throws Exception
	{
		int msg_type = msg_from_tm.getMsgType();

		// set the message type of the outgoing message depending on incoming
		// message type
		if( 272 == msg_type )
			msg_to_remote.putMsgType( 1040 );
		else if( 304 == msg_type )
			msg_to_remote.putMsgType( 1072 );
		else if( isAuthRequest( msg_from_tm ) )
			msg_to_remote.putMsgType( 1024 );
		else if( isRequestAdvice( msg_from_tm ) )
			msg_to_remote.putMsgType( 1056 );
	}

	// ---------------------------------------------------------------------------------------
	// -							Constructing Iso8583 fields									-
	// ---------------------------------------------------------------------------------------
	
	private void constructProcessingCodeToRemote( Iso8583Post msg_from_tm,
			Iso8583Post msg_to_remote ) throws Exception
	{
		// Starts from the source's own processing code and, when UnsolicitedRevTxnType is present,
		// overwrites only its tran type. For a remote reversal with tran type "20", the stored
		// adjustment carries "22" while the tag keeps "20", so the remote gets "20" back.
		StructuredData struct_data = msg_from_tm.getStructuredData();
		ProcessingCode proc_code = msg_from_tm.getProcessingCode();
		
		if ( struct_data != null )
		{
			String tran_type = struct_data.get( StructuredDataTags._UNSOLOCITED_REV_TXN_TYPE );
			if( tran_type != null )
				proc_code.putTranType( tran_type );
		}
		msg_to_remote.putProcessingCode( proc_code );
	}
	
	/**
	 * Sets field 90 from UnsolicitedRevOrigDataElements; with no tag, field 90 stays unset, since
	 * neither outbound builder copies it.
	 */
	private void constructOrigDataElemsToRemote( Iso8583Post msg_from_tm, Iso8583Post msg_to_remote )
			throws Exception
	{
		StructuredData struct_data = msg_from_tm.getStructuredData();
		if( struct_data != null )
		{
			String orig_data_elems = struct_data.get( StructuredDataTags._UNSOLOCITED_REV_ORIG_DATA_ELEMS );
			if( orig_data_elems != null )
				msg_to_remote.putField( 90, orig_data_elems );
		}
	}
	
	/**
	 * Sets private field 11 from UnsolicitedRevOrigKey; neither outbound builder copies private
	 * field 11, so this tag is its only source.
	 */
	private void constructOriginalKeyToRemote( Iso8583Post msg_from_tm, Iso8583Post msg_to_remote )
	throws Exception
	{
		StructuredData struct_data = msg_from_tm.getStructuredData();
		if( struct_data != null )
		{
			String orig_key = struct_data.get( StructuredDataTags._UNSOLOCITED_REV_ORIG_KEY );
			if( orig_key != null )
				msg_to_remote.putPrivField( 11,  orig_key );
		}
	}
	
	/**
	 * Sets field 38 from UnsolicitedRevAuthIDResp. In sendReversalReqRspToRemote this runs after
	 * field 38 was copied from the TM response, so a present tag overrides the TM's value.
	 */
	private void constructAuthIDRspToRemote( Iso8583Post msg_from_tm, Iso8583Post msg_to_remote )
	throws Exception
	{
		StructuredData struct_data = msg_from_tm.getStructuredData();
		if( struct_data != null )
		{
			String auth_id_rsp = struct_data.get( StructuredDataTags._UNSOLOCITED_REV_AUTH_ID_RESP );
			if( auth_id_rsp != null )
				msg_to_remote.putField( 38, auth_id_rsp );
		}
	}
	
	/**
	 * Sets field 95 from UnsolicitedRevReplAmounts; with no tag, field 95 stays unset, since
	 * neither outbound builder copies it.
	 */
	private void constructReplacementAmountsToRemote( Iso8583Post msg_from_tm, Iso8583Post msg_to_remote )
	throws Exception
	{
		StructuredData struct_data = msg_from_tm.getStructuredData();
		if( struct_data != null )
		{
			String repl_amounts = struct_data.get( StructuredDataTags._UNSOLOCITED_REV_REPL_AMOUNTS );
			if( repl_amounts != null )
				msg_to_remote.putField( 95, repl_amounts );
		}
	}
	
	/**
	 * True for 256 and 257; setMsgTypeToRemote maps both to 1024.
	 */
	private boolean isAuthRequest( Iso8583Post msg_from_tm ) throws Exception
	{
		int msg_type  = msg_from_tm.getMsgType();
		// check to see if this message type is an authorization request or repeat message type
		if( 256 != msg_type && 257 != msg_type )
		{
			return false;
		}
		return true;
	}


	// ---------------------------------------------------------------------------------------
	// -								Public methods										-
	// ---------------------------------------------------------------------------------------

	public Action processMessageFromTranmgrSinkNode(
			AIntegrationDriverEnvironment node_application, Iso8583Post msg )
			throws Exception
	{
		// Only authorizations and advices that carry UnsolicitedRevTxnType are converted;
		// everything else, including a tagged message of another type, goes to the superclass.
		if( isUnsolicitedTxtTypeTagPresent( msg ) &&
			( isAuthRequest( msg ) || isRequestAdvice( msg ) ) )
		{		
			return sendReversalReqToRemote( msg );
		}
		return super.processMessageFromTranmgrSinkNode( node_application, msg );	
	}

	/**
	 * Builds a reversal toward the remote from a tagged TM authorization or advice. The message
	 * type is mapped first, and the listed fields and private fields are copied unchanged. Tag
	 * values then set the tran type, fields 38, 90 and 95, and private field 11. The TM message
	 * itself is kept so the remote's response can be answered from it.
	 */
	private Action sendReversalReqToRemote( Iso8583Post msg_from_tm )
			throws Exception
	{
		Iso8583Post msg_to_remote = new Iso8583Post();
		
		setMsgTypeToRemote( msg_from_tm, msg_to_remote );
		
		msg_to_remote.copyFieldFrom( 2, msg_from_tm );
		msg_to_remote.copyFieldFrom( 4, msg_from_tm );
		msg_to_remote.copyFieldFrom( 5, msg_from_tm );
		msg_to_remote.copyFieldFrom( 7, msg_from_tm );
		msg_to_remote.copyFieldFrom( 9, msg_from_tm );
		msg_to_remote.copyFieldFrom( 11, msg_from_tm );
		msg_to_remote.copyFieldFrom( 12, msg_from_tm );
		msg_to_remote.copyFieldFrom( 13, msg_from_tm );
		msg_to_remote.copyFieldFrom( 14, msg_from_tm );
		msg_to_remote.copyFieldFrom( 15, msg_from_tm );
		msg_to_remote.copyFieldFrom( 16, msg_from_tm );
		msg_to_remote.copyFieldFrom( 18, msg_from_tm );
		msg_to_remote.copyFieldFrom( 22, msg_from_tm );
		msg_to_remote.copyFieldFrom( 23, msg_from_tm );
		msg_to_remote.copyFieldFrom( 25, msg_from_tm );
		msg_to_remote.copyFieldFrom( 26, msg_from_tm );
		msg_to_remote.copyFieldFrom( 27, msg_from_tm );
		msg_to_remote.copyFieldFrom( 28, msg_from_tm );
		msg_to_remote.copyFieldFrom( 29, msg_from_tm );
		msg_to_remote.copyFieldFrom( 30, msg_from_tm );
		msg_to_remote.copyFieldFrom( 31, msg_from_tm );
		msg_to_remote.copyFieldFrom( 32, msg_from_tm );
		msg_to_remote.copyFieldFrom( 33, msg_from_tm );
		msg_to_remote.copyFieldFrom( 35, msg_from_tm );
		msg_to_remote.copyFieldFrom( 37, msg_from_tm );
		msg_to_remote.copyFieldFrom( 39, msg_from_tm );
		msg_to_remote.copyFieldFrom( 40, msg_from_tm );
		msg_to_remote.copyFieldFrom( 41, msg_from_tm );
		msg_to_remote.copyFieldFrom( 42, msg_from_tm );
		msg_to_remote.copyFieldFrom( 43, msg_from_tm );
		msg_to_remote.copyFieldFrom( 45, msg_from_tm );
		msg_to_remote.copyFieldFrom( 49, msg_from_tm );
		msg_to_remote.copyFieldFrom( 50, msg_from_tm );
		msg_to_remote.copyFieldFrom( 52, msg_from_tm );
		msg_to_remote.copyFieldFrom( 53, msg_from_tm );
		msg_to_remote.copyFieldFrom( 54, msg_from_tm );
		msg_to_remote.copyFieldFrom( 56, msg_from_tm );
		msg_to_remote.copyFieldFrom( 59, msg_from_tm );
		msg_to_remote.copyFieldFrom( 67, msg_from_tm );
		msg_to_remote.copyFieldFrom( 98, msg_from_tm );
		msg_to_remote.copyFieldFrom( 100, msg_from_tm );
		msg_to_remote.copyFieldFrom( 102, msg_from_tm );
		msg_to_remote.copyFieldFrom( 103, msg_from_tm );
		msg_to_remote.copyFieldFrom( 123, msg_from_tm );

		// Private field 2 is copied unchanged, so the remote sees the TM's switch key; its
		// response must carry that key for getCreditAdjReqMsgFromHashTable to find the stored
		// request.
		msg_to_remote.copyPrivFieldFrom( 2,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 3,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 4,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 5,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 6,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 7,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 8,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 9,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 10,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 12,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 13,msg_from_tm );
	
		msg_to_remote.copyPrivFieldFrom( 14,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 15,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 16,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 18,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 19,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 20,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 22,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 23,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 24,msg_from_tm );

	
		msg_to_remote.copyPrivFieldFrom( 25,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 26,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 27,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 28,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 29,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 30,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 33,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 34,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 35,msg_from_tm );
			
		// Runs after the bulk copy so tag values take precedence; field 3 is not in the copy list
		// and is set only here.
		constructProcessingCodeToRemote( msg_from_tm, msg_to_remote );
		constructAuthIDRspToRemote( msg_from_tm, msg_to_remote );
		constructOrigDataElemsToRemote( msg_from_tm, msg_to_remote );
		constructReplacementAmountsToRemote( msg_from_tm, msg_to_remote );
		constructOriginalKeyToRemote( msg_from_tm, msg_to_remote );
		// Stored under the TM's private field 2, the same key just copied to the remote.
		storeCreditAdjReqMsg( msg_from_tm ); // will be needed later on ...
		
		// The message goes in the second Action slot, the one every remote-bound message in this
		// class uses; TM-bound messages use the first.
		return new Action( null, msg_to_remote, null, null );
	}
	
	/**
	 * Called both with TM requests and with credit adjustments built here; both kinds share this
	 * table under private field 2.
	 */
	private void storeCreditAdjReqMsg( Iso8583Post msg )
	{
		credit_adj_msg_hash.put( msg.getPrivField( 2 ), msg );
	}
	
	// ---------------------------------------------------------------------------------------
	// -					Private methods when msgs to Tranmgr - Movement Rsp		 	 		 		   		 -
	// ---------------------------------------------------------------------------------------
	
	private boolean shouldConvertRspMsgType( Iso8583Post msg_from_remote ) throws Exception
	{
		// Converts a remote message only if it is a 1040 or 1072 response and an entry is still
		// stored under its private field 2; the lookup runs for every remote message that is not a
		// reversal request or advice.
		Iso8583Post  orig_credit_adj_msg = getCreditAdjReqMsgFromHashTable( msg_from_remote );
		
		// check to see if this message type is a response message and that the stored message has 
		// the same switch key
		if( isReversalRspMsg( msg_from_remote) && orig_credit_adj_msg != null )
			return true;

		return false;
	}
	
	/**
	 * Returns the message stored under private field 2, or null if there is none. Called on remote
	 * responses, on TM responses 272/304, and again by sendCreditAdjustmentRspToTM after
	 * shouldConvertRspMsgType already found the entry.
	 */
	private Iso8583Post getCreditAdjReqMsgFromHashTable( Iso8583Post msg_from_remote ) throws Exception
	{
		Iso8583Post credit_adj_msg = null;
		String switch_key = msg_from_remote.getPrivField( 2 );

		if( credit_adj_msg_hash.containsKey( switch_key ) )
			credit_adj_msg = (Iso8583Post) credit_adj_msg_hash.get( switch_key );
		
		return credit_adj_msg;
	}

	// ---------------------------------------------------------------------------------------
	// -							Constructing Iso8583 fields									-
	// ---------------------------------------------------------------------------------------
	
	private void constructStructuredDataToTM( Iso8583Post msg_from_remote ,Iso8583Post msg_to_tm ) throws Exception
	{
		// Saves remote values that the credit adjustment replaces or drops, so
		// sendReversalReqRspToRemote can restore them from the stored adjustment. Starts from the
		// remote's own structured data when present, so its existing tags are carried along.
		StructuredData struct_data = msg_from_remote.getStructuredData();
		if( struct_data == null )
			struct_data = new StructuredData();
		
		struct_data.put( StructuredDataTags._UNSOLOCITED_REV_MSG_TYPE, Integer.toString( msg_from_remote.getMsgType() ) );
		
		if( msg_from_remote.isFieldSet( 3 ) )
			struct_data.put( StructuredDataTags._UNSOLOCITED_REV_TXN_TYPE, msg_from_remote.getProcessingCode().getTranType() );
		if( msg_from_remote.isFieldSet( 38 ) )
			struct_data.put( StructuredDataTags._UNSOLOCITED_REV_AUTH_ID_RESP, msg_from_remote.getField( 38 ) );
		if( msg_from_remote.isFieldSet( 90 ) )
			struct_data.put( StructuredDataTags._UNSOLOCITED_REV_ORIG_DATA_ELEMS, msg_from_remote.getField( 90 ) );
		if( msg_from_remote.isFieldSet( 95 ) )
			struct_data.put( StructuredDataTags._UNSOLOCITED_REV_REPL_AMOUNTS, msg_from_remote.getField( 95 ) );
		if( msg_from_remote.isPrivFieldSet( 11 ) )
			struct_data.put( StructuredDataTags._UNSOLOCITED_REV_ORIG_KEY, msg_from_remote.getPrivField( 11 ) );
		// Keeps the remote's switch key, because constructSwitchKeyToTM replaces private field 2
		// with the "U" form; constructSwitchKeyToRemote later puts it back.
		if( msg_from_remote.isPrivFieldSet( 2 ) )
			struct_data.put( StructuredDataTags._UNSOLOCITED_REV_SWITCH_KEY, msg_from_remote.getPrivField( 2 ) );
		
		// Attaches the data only if it holds at least one tag.
		if( struct_data.getTypeNames().hasMoreElements() )
			msg_to_tm.putStructuredData( struct_data );
	}


	/**
	 * Answers a reversal the TM sent to the remote: the remote's 1040/1072 becomes 272/304. Fields
	 * 3 and 4 come from the stored TM request, and the rest come from the remote response. Private
	 * field 2 is copied from the remote, which echoed the TM's key. The stored entry is left in
	 * the table.
	 */
	private Action sendCreditAdjustmentRspToTM( Iso8583Post msg_from_remote )
			throws Exception
	{
		Iso8583Post msg_to_tm = new Iso8583Post();
		Iso8583Post  credit_adj_msg = getCreditAdjReqMsgFromHashTable( msg_from_remote );
		
		setMsgTypeToTM( msg_from_remote, msg_to_tm );
		
		msg_to_tm.copyFieldFrom( 2, msg_from_remote );
		msg_to_tm.copyFieldFrom( 3, credit_adj_msg ); // don't copy from remote since it may have been updated to a 22 structure
		msg_to_tm.copyFieldFrom( 4, credit_adj_msg ); // don't copy from remote since it may have been updated to a 22 structure
		msg_to_tm.copyFieldFrom( 5, msg_from_remote );
		msg_to_tm.copyFieldFrom( 9, msg_from_remote );
		msg_to_tm.copyFieldFrom( 15, msg_from_remote );
		msg_to_tm.copyFieldFrom( 16, msg_from_remote );
		msg_to_tm.copyFieldFrom( 28, msg_from_remote );
		msg_to_tm.copyFieldFrom( 29, msg_from_remote );
		msg_to_tm.copyFieldFrom( 30, msg_from_remote );
		msg_to_tm.copyFieldFrom( 31, msg_from_remote );
		msg_to_tm.copyFieldFrom( 38, msg_from_remote );
		msg_to_tm.copyFieldFrom( 39, msg_from_remote );
		msg_to_tm.copyFieldFrom( 44, msg_from_remote );		
		msg_to_tm.copyFieldFrom( 48, msg_from_remote );
		msg_to_tm.copyFieldFrom( 50, msg_from_remote );
		msg_to_tm.copyFieldFrom( 54, msg_from_remote );
		msg_to_tm.copyFieldFrom( 58, msg_from_remote );
		msg_to_tm.copyFieldFrom( 59, msg_from_remote );
		msg_to_tm.copyFieldFrom( 95, msg_from_remote );
		msg_to_tm.copyFieldFrom( 102, msg_from_remote );
		msg_to_tm.copyFieldFrom( 103, msg_from_remote );
	
		// The remote echoed the TM's switch key, so copying it restores the key the TM sent.
		msg_to_tm.copyPrivFieldFrom( 2,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 6,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 8,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 9,msg_from_remote );
	
		msg_to_tm.copyPrivFieldFrom( 16,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 17,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 20,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 22,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 25,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 27,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 30,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 31,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 32,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 33,msg_from_remote );
		
		// TM-bound, so the message takes the first Action slot.
		return new Action( msg_to_tm, null, null, null );
	}

	/**
	 * Rebuilds a stored remote reversal or advice as a credit adjustment to the TM, of type 256 or
	 * 288. Fields are copied first. Then the processing code, dates and times, switch key and
	 * structured data are derived. The result is stored so the TM's 272/304 answer can be matched.
	 */
	private Action sendCreditAdjustmentToTM( Iso8583Post msg_from_remote )
			throws Exception
	{
		Iso8583Post msg_to_tm = new Iso8583Post();
		
		setMsgTypeToTM( msg_from_remote, msg_to_tm );
		
		msg_to_tm.copyFieldFrom( 2, msg_from_remote );
		msg_to_tm.copyFieldFrom( 4, msg_from_remote );
		msg_to_tm.copyFieldFrom( 5, msg_from_remote );
		msg_to_tm.copyFieldFrom( 9, msg_from_remote );
		msg_to_tm.copyFieldFrom( 11, msg_from_remote );
		msg_to_tm.copyFieldFrom( 14, msg_from_remote );
		msg_to_tm.copyFieldFrom( 15, msg_from_remote );
		msg_to_tm.copyFieldFrom( 16, msg_from_remote );
		msg_to_tm.copyFieldFrom( 18, msg_from_remote );
		msg_to_tm.copyFieldFrom( 22, msg_from_remote );
		msg_to_tm.copyFieldFrom( 23, msg_from_remote );
		msg_to_tm.copyFieldFrom( 25, msg_from_remote );
		msg_to_tm.copyFieldFrom( 26, msg_from_remote );
		msg_to_tm.copyFieldFrom( 27, msg_from_remote );
		msg_to_tm.copyFieldFrom( 28, msg_from_remote );
		msg_to_tm.copyFieldFrom( 29, msg_from_remote );
		msg_to_tm.copyFieldFrom( 30, msg_from_remote );
		msg_to_tm.copyFieldFrom( 31, msg_from_remote );
		msg_to_tm.copyFieldFrom( 32, msg_from_remote );
		msg_to_tm.copyFieldFrom( 33, msg_from_remote );
		msg_to_tm.copyFieldFrom( 35, msg_from_remote );
		msg_to_tm.copyFieldFrom( 37, msg_from_remote );
		msg_to_tm.copyFieldFrom( 39, msg_from_remote );
		msg_to_tm.copyFieldFrom( 40, msg_from_remote );
		msg_to_tm.copyFieldFrom( 41, msg_from_remote );
		msg_to_tm.copyFieldFrom( 42, msg_from_remote );
		msg_to_tm.copyFieldFrom( 43, msg_from_remote );
		msg_to_tm.copyFieldFrom( 45, msg_from_remote );
		msg_to_tm.copyFieldFrom( 49, msg_from_remote );
		msg_to_tm.copyFieldFrom( 50, msg_from_remote );
		msg_to_tm.copyFieldFrom( 52, msg_from_remote );
		msg_to_tm.copyFieldFrom( 53, msg_from_remote );
		msg_to_tm.copyFieldFrom( 54, msg_from_remote );
		msg_to_tm.copyFieldFrom( 56, msg_from_remote );
		msg_to_tm.copyFieldFrom( 58, msg_from_remote );
		msg_to_tm.copyFieldFrom( 59, msg_from_remote );
		msg_to_tm.copyFieldFrom( 67, msg_from_remote );
		msg_to_tm.copyFieldFrom( 98, msg_from_remote );
		msg_to_tm.copyFieldFrom( 100, msg_from_remote );
		msg_to_tm.copyFieldFrom( 102, msg_from_remote );
		msg_to_tm.copyFieldFrom( 103, msg_from_remote );
		msg_to_tm.copyFieldFrom( 123, msg_from_remote );

		msg_to_tm.copyPrivFieldFrom( 4,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 5,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 6,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 7,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 8,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 9,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 10,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 12,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 13,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 14,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 15,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 16,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 18,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 19,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 20,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 23,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 24,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 25,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 26,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 27,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 28,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 29,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 30,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 33,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 34,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 35,msg_from_remote );
		msg_to_tm.copyPrivFieldFrom( 39,msg_from_remote );

		// Field 3 is not in the copy list; the adjustment gets a processing code only if the
		// reversal has field 3, and its tran type is forced to "22".
		constructProcessingCodeToTM( msg_from_remote, msg_to_tm );
		constructTransmissionDateTimeToTM( msg_from_remote, msg_to_tm );
		constructTimeLocalTransToTM( msg_from_remote, msg_to_tm );
		constructDateLocalTransToTM( msg_from_remote, msg_to_tm );
		// Must run before the adjustment is stored, because it is stored under the new "U" key,
		// which the lookup on the TM's 272/304 response has to match.
		constructSwitchKeyToTM( msg_from_remote, msg_to_tm );
		// These tags are read later from the stored adjustment, not from the TM's response, when
		// the reversal response to the remote is built.
		constructStructuredDataToTM( msg_from_remote, msg_to_tm );
		// keep the credit adjustment so its response can be matched later
		storeCreditAdjReqMsg( msg_to_tm );
		
		// TM-bound, so the adjustment takes the first Action slot; the TM's reversal response that
		// triggered it is not passed on by this path.
		return new Action( msg_to_tm, null, null, null );
	}

	/**
	 * Maps remote types to TM types: 1024/1025 to 256, 1056/1057 to 288, 1040 to 272, 1072 to 304.
	 * Other types leave msg_to_tm untyped. Its callers pass only stored reversals and advices, or
	 * 1040/1072 responses.
	 */
	private void setMsgTypeToTM( Iso8583Post msg_from_remote, Iso8583Post msg_to_tm )
	{
		int msg_type = msg_from_remote.getMsgType();

		// set the message type of the outgoing message depending on incoming
		// message type
		if( isReversalRequest( msg_from_remote ) )
			msg_to_tm.putMsgType( 256 );
		else if( isReversalAdvice( msg_from_remote ) )
			msg_to_tm.putMsgType( 288 );
		else if( 1040 == msg_type )
			msg_to_tm.putMsgType( 272 );
		else if( 1072 == msg_type )
			msg_to_tm.putMsgType( 304 );
	}
	
	/**
	 * True for 1024 and 1025; setMsgTypeToTM maps both to 256.
	 */
	private boolean isReversalRequest( Iso8583Post msg_from_remote )
	{
		int msg_type = msg_from_remote.getMsgType();
		
		// check to see if this message type is a reversal or reversal repeat message type
		if( 1024 != msg_type && 1025 != msg_type )
		{
			return false;
		}
		return true;
	}
	
	
	// ---------------------------------------------------------------------------------------
	// -							Constructing Iso8583 fields									-
	// ---------------------------------------------------------------------------------------
		
	private void constructTimeLocalTransToTM( Iso8583 msg_from_remote, Iso8583Post msg_to_tm )
			throws Exception
	{
		// extract time from message if set otherwise set it to current time
		if( msg_from_remote.isFieldSet( 12 ) )
			msg_to_tm.copyFieldFrom( 12, msg_from_remote );
		else
		{
			// Field 12 is not in the copy list of sendCreditAdjustmentToTM, so this method is its
			// only source, from the reversal or from the clock.
			DateTime date_time = new DateTime();
			msg_to_tm.putField( 12, date_time.get( "hhmmss" ) );
		}
	}
	
	private void constructTransmissionDateTimeToTM( Iso8583 msg_from_remote, Iso8583Post msg_to_tm )
			throws Exception
	{
		// extract time from message if set otherwise set it to current time
		if( msg_from_remote.isFieldSet( 7 ) )
			msg_to_tm.copyFieldFrom( 7, msg_from_remote );
		else
		{
			DateTime date_time = new DateTime();
			// Field 7 is also absent from the copy list, so the adjustment always gets it here.
			msg_to_tm.putField( 7, date_time.get( "MMDDhhmmss" ) );
		}
	}
	
	private void constructProcessingCodeToTM( Iso8583 msg_from_remote,
			Iso8583Post msg_to_tm ) throws Exception
	{
		if( msg_from_remote.isFieldSet( 3 ))
		{
			String proc_code_str = msg_from_remote.getField( 3 );
			// Builds a new ProcessingCode from the raw field 3 text and changes only its tran
			// type, so the rest of the code is kept.
			ProcessingCode credit_proc_code = new ProcessingCode( proc_code_str );
			
			// change the transaction type to 22 for structure transaction
			credit_proc_code.putTranType( Constants._22_CREDIT_ADJACEMENT );
			msg_to_tm.putProcessingCode( credit_proc_code );
		}
	}
	
	private void constructDateLocalTransToTM( Iso8583 msg_from_remote, Iso8583Post msg_to_tm )
			throws Exception
	{
		// extract date from message and update it to present date if not available
		if( msg_from_remote.isFieldSet( 13 ) )
		{
			msg_to_tm.copyFieldFrom( 13, msg_from_remote );
		}
		else
		{
			DateTime date_time = new DateTime();
			// Field 13 gets only month and day, per the pattern string passed to DateTime.
			msg_to_tm.putField( 13, date_time.get( "MMDD" ) );
		}
	}
	
	private void constructSwitchKeyToTM( Iso8583Post msg_from_remote, Iso8583Post msg_to_tm ) throws Exception
	{
		// Replaces the first character of the remote key with "U": "A12345" becomes "U12345".
		// Private field 2 must hold at least one character; an empty key makes substring(1) throw
		// StringIndexOutOfBoundsException.
		String switch_key = Constants._U_UNLINKEDREV + msg_from_remote.getPrivField( 2 ).substring( 1 );
		msg_to_tm.putPrivField( 2, switch_key );
	}
	
	// ---------------------------------------------------------------------------------------
	// -							Public methods												-
	// ---------------------------------------------------------------------------------------
	
	public Action processMsgFromRemote( AIntegrationDriverEnvironment node_application, 
						Iso8583Post msg ) throws Exception
	{
		// Reversal requests and advices are stored and still forwarded by the superclass; a
		// matched 1040/1072 response is replaced by the converted response and not forwarded.
		if( isReversalRequest(  msg ) || isReversalAdvice( msg ) )
			storeOriginalReversalMsg( msg );
		else if( shouldConvertRspMsgType( msg )) 
			return sendCreditAdjustmentRspToTM( msg );
		
		return super.processMsgFromRemote( node_application, msg );
	}
	
	private void storeOriginalReversalMsg( Iso8583Post msg )
	{
		// The TM's reversal response is looked up by its own private field 2, so it must carry the
		// same key the remote sent.
		reversal_msg_hash.put( msg.getPrivField( 2 ), msg );
	}


	/**
	 * Handles TM responses bound for the remote. A 1040/1072 response with code "25" to a stored
	 * remote reversal becomes a credit adjustment back to the TM. A 272/304 response to a stored
	 * credit adjustment becomes a reversal response or is suppressed. Every other case, including
	 * a missing stored message, goes to the superclass.
	 */
	public Action processMessageFromTranmgrSourceNode( AIntegrationDriverEnvironment node_application,
								Iso8583Post msg ) 
									throws Exception
	{
		int msg_type = msg.getMsgType();
		
		if( isReversalRspMsg( msg ) )
		{
			Iso8583Post orig_reversal_req_msg = getOrigReversalMsgFromHashtable( msg );
			// A code other than "25", no stored reversal, or a stored reversal that carries
			// PostInitiated leaves the response to the superclass.
			String rsp_code = msg.getField( 39 );
			
			// on response code 25 turn the stored reversal into a credit adjustment, unless it was Belvidor initiated
			if( "25".equals( rsp_code ) && orig_reversal_req_msg != null && ! isPostInitiateStructDataTagPresent( orig_reversal_req_msg ))
				return sendCreditAdjustmentToTM( orig_reversal_req_msg );
		}
		else if( 272 == msg_type || 304 == msg_type )
		{
			// With no entry under private field 2, the response goes to the superclass.
			Iso8583Post orig_credit_adj_msg = getCreditAdjReqMsgFromHashTable( msg );
			String rsp_code = msg.getField( 39 );
			
			if( orig_credit_adj_msg != null )
			{
				// Codes "00" and "55" go on to the remote; any other code, including a null field
				// 39, is dropped and recorded as an event.
				if( "00".equals( rsp_code ) || "55".equals( rsp_code ) ) 
					return sendReversalReqRspToRemote( msg, orig_credit_adj_msg );
				else
					return suppressResponseMsg( msg );
			}
		}	
		return super.processMessageFromTranmgrSourceNode( node_application, msg );
	}
	
	/**
	 * True when the stored reversal's structured data holds PostInitiated with any value; such
	 * reversals are never turned into credit adjustments.
	 */
	private boolean isPostInitiateStructDataTagPresent( Iso8583Post reversal_req_msg ) throws Exception
	{
		StructuredData struct_data = reversal_req_msg.getStructuredData();
		if( struct_data != null )
		{
			String post_initiate = struct_data.get( StructuredDataTags._POST_INITIATED );
			if( post_initiate != null )
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the stored remote reversal under the response's private field 2, or null if none is
	 * stored.
	 */
	private Iso8583Post getOrigReversalMsgFromHashtable( Iso8583Post msg_from_tm ) throws Exception
	{
		Iso8583Post  reversal_req_msg = null;
		String switch_key = msg_from_tm.getPrivField( 2 );

		if( reversal_msg_hash.containsKey( switch_key ) )
			reversal_req_msg = (Iso8583Post) reversal_msg_hash.get( switch_key );
		
		return reversal_req_msg;
	}
	

	// ---------------------------------------------------------------------------------------
	// -							Constructing Iso8583 fields									-
	// ---------------------------------------------------------------------------------------
	private Action sendReversalReqRspToRemote( Iso8583Post msg_from_tm, Iso8583Post orig_credit_adj_msg )
			throws Exception
	{
		// Answers a stored credit adjustment back to the remote: the TM's 272/304 becomes
		// 1040/1072. Most fields come from the TM response, and the remote's own values are
		// restored from the tags on the stored adjustment.
		Iso8583Post msg_to_remote = new Iso8583Post();
		
		setMsgTypeToRemote( msg_from_tm, msg_to_remote );
		msg_to_remote.copyFieldFrom( 2, msg_from_tm );
		msg_to_remote.copyFieldFrom( 4, msg_from_tm );
		msg_to_remote.copyFieldFrom( 5, msg_from_tm );
		msg_to_remote.copyFieldFrom( 7, msg_from_tm );
		msg_to_remote.copyFieldFrom( 9, msg_from_tm );
		msg_to_remote.copyFieldFrom( 11, msg_from_tm );
		msg_to_remote.copyFieldFrom( 12, msg_from_tm );
		msg_to_remote.copyFieldFrom( 13, msg_from_tm );
		msg_to_remote.copyFieldFrom( 14, msg_from_tm );
		msg_to_remote.copyFieldFrom( 15, msg_from_tm );
		msg_to_remote.copyFieldFrom( 16, msg_from_tm );
		msg_to_remote.copyFieldFrom( 18, msg_from_tm );
		msg_to_remote.copyFieldFrom( 22, msg_from_tm );
		msg_to_remote.copyFieldFrom( 23, msg_from_tm );
		msg_to_remote.copyFieldFrom( 25, msg_from_tm );
		msg_to_remote.copyFieldFrom( 28, msg_from_tm );
		msg_to_remote.copyFieldFrom( 29, msg_from_tm );
		msg_to_remote.copyFieldFrom( 30, msg_from_tm );
		msg_to_remote.copyFieldFrom( 31, msg_from_tm );
		msg_to_remote.copyFieldFrom( 32, msg_from_tm );
		msg_to_remote.copyFieldFrom( 33, msg_from_tm );
		msg_to_remote.copyFieldFrom( 35, msg_from_tm );
		msg_to_remote.copyFieldFrom( 37, msg_from_tm );
		msg_to_remote.copyFieldFrom( 38, msg_from_tm );
		msg_to_remote.copyFieldFrom( 39, msg_from_tm );
		msg_to_remote.copyFieldFrom( 40,msg_from_tm );
		msg_to_remote.copyFieldFrom( 41, msg_from_tm );
		msg_to_remote.copyFieldFrom( 42, msg_from_tm );
		msg_to_remote.copyFieldFrom( 43, msg_from_tm );
		msg_to_remote.copyFieldFrom( 44, msg_from_tm );
		msg_to_remote.copyFieldFrom( 45, msg_from_tm );
		msg_to_remote.copyFieldFrom( 49, msg_from_tm );
		msg_to_remote.copyFieldFrom( 50, msg_from_tm );
		msg_to_remote.copyFieldFrom( 54, msg_from_tm );
		msg_to_remote.copyFieldFrom( 58, msg_from_tm );
		msg_to_remote.copyFieldFrom( 59, msg_from_tm );
		msg_to_remote.copyFieldFrom( 67, msg_from_tm );
		msg_to_remote.copyFieldFrom( 98, msg_from_tm );
		msg_to_remote.copyFieldFrom( 100, msg_from_tm );
		msg_to_remote.copyFieldFrom( 102, msg_from_tm );
		msg_to_remote.copyFieldFrom( 103, msg_from_tm );
		msg_to_remote.copyFieldFrom( 123, msg_from_tm );
		
		// Private field 2 is not copied, since the TM response holds the "U" key;
		// constructSwitchKeyToRemote sets it from the stored tag.
		msg_to_remote.copyPrivFieldFrom( 3,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 4,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 5,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 6,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 7,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 9,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 12,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 13,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 14,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 15,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 16,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 17,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 19,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 20,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 22,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 23,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 24,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 25,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 26,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 27,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 30,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 31,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 33,msg_from_tm );
		msg_to_remote.copyPrivFieldFrom( 39,msg_from_tm );

		// These read the stored adjustment and not the TM response, because the tags were written
		// on the message this driver built and kept.
		constructProcessingCodeToRemote( orig_credit_adj_msg, msg_to_remote );
		constructAuthIDRspToRemote( orig_credit_adj_msg, msg_to_remote );
		constructOrigDataElemsToRemote( orig_credit_adj_msg, msg_to_remote );
		constructReplacementAmountsToRemote( orig_credit_adj_msg, msg_to_remote );
		constructSwitchKeyToRemote( orig_credit_adj_msg, msg_to_remote );
		constructOriginalKeyToRemote( orig_credit_adj_msg, msg_to_remote );

		return new Action( null, msg_to_remote, null, null );
	}
	
	/**
	 * Sets private field 2 from UnsolicitedRevSwitchKey, so the remote gets back the key it sent,
	 * "A12345" rather than "U12345". Without the tag, the response goes out with no private field
	 * 2.
	 */
	private void constructSwitchKeyToRemote( Iso8583Post msg_from_tm, Iso8583Post msg_to_remote )
			throws Exception
	{
		StructuredData struct_data = msg_from_tm.getStructuredData();
		if( struct_data != null )
		{
			String orig_switch_key = struct_data.get( StructuredDataTags._UNSOLOCITED_REV_SWITCH_KEY );
			if( orig_switch_key != null )
				msg_to_remote.putPrivField( 2, orig_switch_key );
		}
	}

	
	// ---------------------------------------------------------------------------------------
	// -					Private methods when msgs to Remote Rsp - Movement Rsp				-
	// ---------------------------------------------------------------------------------------
	
	private Action suppressResponseMsg( Iso8583Post msg ) throws Exception
	{
		// The event gets interchange_context as its context and the response code as its only
		// argument; the context is null if init has not run.
		EventRecorder.recordEvent( new ResponseMessageSuppressed( new AContext[] { interchange_context }, 
				  new Object[] { msg.getField( 39 ) } ));

		// An Action built with no messages.
		return new Action( );
	}

	// ---------------------------------------------------------------------------------------
	// -							Other methods											-
	// ---------------------------------------------------------------------------------------

	public void init( AIntegrationDriverEnvironment node_application, String integration_driver_parameters,
		String custom_class_parameters ) throws Exception
	{
		// Only the node name is used; neither parameter string is read.
		interchange_context = new InterchangeContext( node_application.getName() );
	}
	
}
