/*
 * Builds a transit transaction token from two two-character AN fields, the transaction type
 * indicator and then the transport mode indicator, which together make up MAX_SIZE of 4. toMsg
 * serialises these fields and wraps the four bytes in a Token with id F3. The result is the
 * ten-character token header followed by the payload.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;

public class TransitTransactionToken extends StreamMessage
{
	private static final int MAX_SIZE = 4;
	
	private static StreamFormatterContainer stream;
	
	public static class 	Field
	{  						
		public static final String	_01_TXN_TYPE_IND			= "Transaction Type Indicator";
		public static final String	_02_TRNSPRT_MDE_IND			= "Transport Mode Indicator";
	}	
	
	public static class TransactionTypeIndicator
	{
		public static final String	POST_AUTHORIZED_AGGREGATED_MAESTRO		= "06";
	}
		
	
	public TransitTransactionToken()
	{
		super( MAX_SIZE, stream );	
	}
	
	static
	{
		stream		= new StreamFormatterContainer();

		IStreamFormatter
		txn_type_ind				= new StreamFormatterFieldFixed( Field._01_TXN_TYPE_IND, 
														Validator.getAn(), 2, ' ', false, false ),
		trnsprt_mde_ind				= new StreamFormatterFieldFixed( Field._02_TRNSPRT_MDE_IND,
														Validator.getAn(), 2, ' ', false, false );
		
		stream.add(txn_type_ind);
		stream.add(trnsprt_mde_ind);
	}
	
	
	public byte[] toMsg() throws XStreamBase
	{
		Token	token;

		// Token(MAX_SIZE) sizes the token buffer as 12 plus 4, and the header's length field then
		// carries the payload's four bytes.
		token = new Token( MAX_SIZE );
		token.setValues( Token.TokenId._F3_TRANSIT_TRANSACTION_TOKEN, super.toMsg() );
		
		return( token.toMsg() );
	}
}
