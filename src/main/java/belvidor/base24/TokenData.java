/*
 * Holds a set of tokens keyed by token id and converts them to and from one stream made of a
 * twelve-character header token and a concatenated token data field. fromMsg parses the stream
 * through the shared container, then splits TOKEN_DATA into token_list by reading each
 * ten-character TokenHeader and the number of characters its length gives. toMsg and
 * toMsgWithHeader go the other way: packTokens rebuilds TOKEN_DATA from token_list, then a
 * HeaderToken with the count and total length is written into HEADER_TOKEN before the parent
 * serialises. putTokenData and getTokenData read and change token_list between these calls.
 */
package belvidor.base24;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

//------------------------------------------------------------------------------

public class TokenData extends StreamMessage
{
	
	public static class	Field
	{  
		public static final String	HEADER_TOKEN							= "Header Token";
		public static final String	TOKEN_DATA								= "Token Data";
	}					

	/**
	 * Maps token id to the token's data string. unPackTokens stores data without its ten-character
	 * header, while putTokenData stores whatever the caller gives, including strings that already
	 * start with the "!" header.
	 */
	Hashtable		token_list;
	//---------------------------------------------------------------------------

	private static StreamFormatterContainer		stream;
	static
	{
		stream		= new StreamFormatterContainer();

		// A twelve-character header token followed by variable token data built with 987.
		IStreamFormatter
		header_token			= new StreamFormatterFieldFixed(Field.HEADER_TOKEN, Validator.getAns(), 12),
		token_data				= new StreamFormatterFieldVar(Field.TOKEN_DATA, Validator.getNone(), 987,true); 

		stream.add(header_token);
		stream.add(token_data);
	}

	//----------------------------------------------------------------------------

	public byte[] toMsg() throws XStreamBase
	{
		int				token_length;
		HeaderToken		header_token;
		int				no_tokens = 0;

		// Packs without adding per-token headers, so values are emitted exactly as they are stored
		// in token_list.
		no_tokens = packTokens( false );

		clearField( Field.HEADER_TOKEN );
		if ( ! this.isFieldSet( Field.HEADER_TOKEN ) )
		{
			// With no stored tokens, packTokens returns 0 and leaves TOKEN_DATA alone, so no
			// header token is written.
			if (no_tokens > 0)
			{
				String data		= getField(Field.TOKEN_DATA);
				token_length	= data.length();
				// Example: two packed tokens with 150 characters of data give Count 3, because
				// packTokens adds one for the header token itself, and Length 162.
				token_length 	+= 12; 	// include the 12 byte header token
		
				//-- Build the header token
		
				header_token = new HeaderToken();
				header_token.putField("Count", Convert.resize(String.valueOf(no_tokens), 5, '0', false));
				header_token.putField("Length", Convert.resize(String.valueOf(token_length), 5, '0', false));
		
				putField(Field.HEADER_TOKEN, Convert.getString(header_token.toMsg()));
			}
		}
		return(super.toMsg());
	}

	//----------------------------------------------------------------------------

	private static final int		MAX_SIZE									= 999;	

	/**
	 * Each instance gets its own empty token table, while the stream layout stays shared.
	 */
	public TokenData()
	{
		super(MAX_SIZE,stream);
		
		token_list = new Hashtable();
	}
	//---------------------------------------------------------------------------

	protected void unPackTokens( String token_data) throws XStreamBase
	{
		int				tkl;
		String			token_id;
		String 			tkhdr;
		// One TokenHeader is reused to parse every header in the loop. The loop stops once fewer
		// than ten characters remain, so a trailing fragment shorter than a header is dropped.
		TokenHeader	token_header = new TokenHeader();

		// Each token starts with a 10 byte token header
		while (token_data.length() >= 10)
		{

			// Copy first header_len chars into header string	
			tkhdr = token_data.substring(0, 10);

			// Remove header length bytes
			token_data = token_data.substring(10);

			// Extract header fields
			token_header.fromMsg(tkhdr);
			// Example: a header whose id field holds B4 and whose length field holds 00020 stores
			// the next 20 characters under "B4". A later token with the same id replaces the
			// earlier one.
			token_id = token_header.getField(TokenHeader.Field.TOKEN_ID);
			tkl = Integer.parseInt(token_header.getField(TokenHeader.Field.LENGTH));

			// Token length must fit within the remaining token data
			if (tkl < 0 || tkl > token_data.length())
			{
				// A negative or too large length stops parsing with XStreamUnableToExtract,
				// leaving the tokens already read in token_list.
				throw new XStreamUnableToExtract(Convert.getData(token_data), 0, 
					"Token '" + token_id + "' length " + tkl + " exceeds remaining token data");
			}

			// Copy first tkl chars into string tkhdr	
			tkhdr = token_data.substring(0, tkl);

			// Remove token length bytes from front of token_data
			token_data = token_data.substring(tkl);
		
			// Enter into hashtable
			token_list.put(token_id, tkhdr);
		}
	}
	//----------------------------------------------------------------------------
	private int packTokens( boolean	addHeader ) throws XStreamBase
	{
		Token		full_token;
		String 		key;
		String 		value;
		String 		data;
		Enumeration e;

		// Returns 0 for an empty table without touching TOKEN_DATA; otherwise the result counts
		// the stored tokens plus one.
		if (token_list.size() <= 0)
		{
			return (0);
		}

		// Walk the list of tokens and build the final field
		e = token_list.keys();
		data = "";
		full_token = null;
		while (e.hasMoreElements())
		{
			key = (String)e.nextElement();
			value = null;
			if (addHeader)
			{
				// need to add headers

				full_token = null;

				// Build complete token from data and formatters

				String token_data = (String)token_list.get(key);
				// A value starting with "!" is treated as already carrying its header and copied
				// unchanged. Any other value is wrapped in a Token whose header gets the key as id
				// and the data length.
				if (token_data.startsWith("!"))
				{				
					value = token_data;
				}
				else
				{	
					full_token = new Token( token_data.length() );
				
					// getBytes uses the platform default charset, so the header length is a byte
					// count that equals the string length only for single-byte text.
					full_token.setValues( key, token_data.getBytes() );
	
					value = Convert.getString(full_token.toMsg());
				}
			}
			else
			{
				// dont add header just copy from list
				value = (String)token_list.get(key);
			}

			data = data + value;
		}
		putField(Field.TOKEN_DATA, data);

		return( token_list.size() + 1 );  // plus one for the header token
	}

	//--------------------------------------------------------
	public int getNumTokens()
	{
		return( token_list.size() );
	}

	public String getTokenData( String token_id )
	{
		// Returns null for an id that is not in the table.
		return( (String)token_list.get(token_id) );
	}
	//--------------------------------------------------------

	public void putTokenData( String token_id, String token_data )
	{

		// Null or empty data is ignored rather than stored; an id that is already present is
		// overwritten.
		if (token_data == null || token_data.length() == 0)
		{
			return;
		}
		token_list.put(token_id, token_data);

	}
	//---------------------------------------------------------------------------

	public static void main(String[] args)
	{
		// Demo round trip: parses the same sample twice, reserialising it once with toMsg and
		// once, after adding a "B5" entry, with toMsgWithHeader.
		try
		{

			TokenData	testTokenData;
			String 		testString;

			System.out.println();

			System.out.println("------Test with toMsg() - no Token Header Information Added ----------");
			testTokenData = new TokenData();

			testString = "& 0000400300! B400020 000500  000000    0 ! B300080 CF0000000000E05000000000000000000000000000000016A0000000031011111111111111111111! B200158 7FF900008080800400001CDC93A8A4D66F9300000000100000000000000058000001372978040123014902D1F1003206010A03A0111111111111111111111111111111111111111111111111111111";
			System.out.println("The input test string:\n" + testString + "\n\n");

			testTokenData.fromMsg(Convert.getData(testString), 0);
			System.out.println("Number of tokens: " + testTokenData.getNumTokens());
			System.out.println("Token data reconverted back:\n" + Convert.getString(testTokenData.toMsg()) + "\n\n");

			System.out.println("------Test with toMsgWithHeader() - Token Header Information Added ----------");
			testTokenData = new TokenData();
			testString = "& 0000400300! B400020 000500  000000    0 ! B300080 CF0000000000E05000000000000000000000000000000016A0000000031011111111111111111111! B200158 7FF900008080800400001CDC93A8A4D66F9300000000100000000000000058000001372978040123014902D1F1003206010A03A0111111111111111111111111111111111111111111111111111111";

			System.out.println("The input test string:\n" + testString + "\n\n");

			testTokenData.fromMsg(Convert.getData(testString), 0);
			System.out.println("Number of tokens: " + testTokenData.getNumTokens());
			System.out.println("Add token: B5");
			testTokenData.putTokenData("B5", "!asdlaskdjlasj");
			System.out.println("Number of tokens: " + testTokenData.getNumTokens());

			System.out.println("Token data reconverted back:\n" + Convert.getString(testTokenData.toMsgWithHeader()) + "\n\n");
		}
		catch (Exception e)
		{
			System.out.println("Exception thrown");
			e.printStackTrace();	
		}
	}
	//---------------------------------------------------------------------------

	public byte[] toMsgWithHeader() throws XStreamBase
	{
		int				token_length;
		HeaderToken		header_token;
		int				no_tokens = 0;

		// Unlike toMsg, this adds per-token headers and writes the header token whenever any token
		// exists.
		no_tokens = packTokens( true );

		clearField( Field.HEADER_TOKEN );
		if (no_tokens > 0)
		{
			String data		= getField(Field.TOKEN_DATA);
			token_length	= data.length();
			token_length 	+= 12; 	// include the 12 byte header token
		
			//-- Build the header token
		
			header_token = new HeaderToken();
			header_token.putField("Count", Convert.resize(String.valueOf(no_tokens), 5, '0', false));
			header_token.putField("Length", Convert.resize(String.valueOf(token_length), 5, '0', false));
	
			putField(Field.HEADER_TOKEN, Convert.getString(header_token.toMsg()));
		}
		return(super.toMsg());
	}
	//---------------------------------------------------------------------------

	public int fromMsg(byte[] data, int offset) throws XStreamBase	
	{
		int	return_val;

		// The parent fills HEADER_TOKEN and TOKEN_DATA first, and unPackTokens then adds the
		// tokens from TOKEN_DATA to token_list, keeping any entries already there.
		return_val = super.fromMsg( data, offset );

		unPackTokens( getField( Field.TOKEN_DATA ) );

		return( return_val );
	}

}
