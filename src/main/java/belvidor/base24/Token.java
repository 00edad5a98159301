/*
 * Wraps a payload as a token: a ten-character header field followed by variable data. A static
 * container shared by all instances defines the header as a fixed ten-character ANS field padded
 * with spaces, and the data as a variable field built with 500. setValues fills both fields in one
 * step by building a TokenHeader from the token id and the payload length. Callers therefore set a
 * token id and bytes, then call toMsg.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

public class Token extends StreamMessage
{
	public static class	Field
	{  							
		public static final String	HEADER									= "Header";
		public static final String	DATA									= "Data";
	}
		
	/**
	 * Two-character token identifiers that go into the TOKEN_ID field of the header; TokenData
	 * keys its token table by these same strings.
	 */
	public static class	TokenId
	{  
		public static final String	_06_PIN_CHANGE							= "06";				
		public static final String	_B2_EMV_REQUEST_DATA					= "B2";				
		public static final String	_B3_EMV_DISCRETIONARY_DATA				= "B3";			
		public static final String	_B4_EMV_STATUS_DATA						= "B4";				
		public static final String	_B5_EMV_RESPONSE_DATA					= "B5";				
		public static final String	_B6_EMV_SCRIPT_DATA						= "B6";				
		public static final String	_C6_VISA_3D_SECURE_DATA					= "C6";				
		public static final String	_C0_BASE24_POS_RELEASE_5_1_TOKEN		= "C0";
		public static final String	_BJ_EMV_ISS_SCRIPT_RSLTS				= "BJ";
		public static final String	_C4_POS_DATA_TOKEN						= "C4";
		public static final String	_CH_POS_DATA1_TOKEN						= "CH";
		public static final String	_F3_TRANSIT_TRANSACTION_TOKEN			= "F3";			
	}

	//---------------------------------------------------------------------------

	protected static StreamFormatterContainer		stream;
	static
	{
		stream		= new StreamFormatterContainer();

		// The header is exactly the ten characters a TokenHeader serialises to: eye catcher, user
		// field, two-character id, five-digit length, user field.
		IStreamFormatter
		header					= new StreamFormatterFieldFixed(Field.HEADER, Validator.getAns(),10, ' ', true, false),
		data					= new StreamFormatterFieldVar(Field.DATA, Validator.getNone(), 500,true); 

		stream.add(header);
		stream.add(data);
	}

	//----------------------------------------------------------------------------
	public Token( int length ) 
	{
		// Buffer size is MAX_SIZE (12) plus the payload length the caller supplies, so Token(4)
		// gets 16.
		super(MAX_SIZE +length ,stream);
	}	
	//----------------------------------------------------------------------------
	public void setValues(String token_id, byte[] data) throws XStreamBase 
	{
		TokenHeader	token_header;
		
		token_header = new TokenHeader();
		token_header.putField( TokenHeader.Field.TOKEN_ID, token_id );
		// Length is the payload's byte count as decimal text resized to five characters with '0'.
		// For example, a 20-byte payload gives 20 padded with '0' to five characters.
		token_header.putField( TokenHeader.Field.LENGTH, Convert.resize( String.valueOf(data.length), 5, '0', false ) );	
		// The header is serialised first so that its ten characters become the HEADER field as
		// they are. The bytes are turned back into a string because putField takes strings here.
		putField( Field.HEADER, Convert.getString(token_header.toMsg()) );	
		putField( Field.DATA, Convert.getString(data) );
	}
	//---------------------------------------------------------------------------
	private static final int		MAX_SIZE									= 12;
}
