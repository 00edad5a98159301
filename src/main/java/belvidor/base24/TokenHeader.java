/*
 * Lays out the ten-character header that precedes each token: a fixed "!" eye catcher, one user
 * character, a two-character token id, a five-digit length, and another user character. Token uses
 * it to build headers and TokenData uses it to parse them, both relying on the 1+1+2+5+1 = 10
 * size.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;

//----------------------------------------------------------------------------
public class TokenHeader extends StreamMessage
{
   public static class Field
   {
     public static final String EYE_CATCHER      = "Eye Catcher";
	  public static final String USER_FLD1        = "User-Fld1";
     public static final String TOKEN_ID         = "Token ID";
     public static final String LENGTH           = "Length";
     public static final String USER_FLD2        = "User-Fld2";
   }
   //------------------------------------
   private static StreamFormatterContainer stream   ;
   private static final int MAX_SIZE = 10;                  
   public static final String EYE_CATCHER = "!";

	/**
	 * The fields are added in header order; Token and TokenData rely on this ten-character layout.
	 */
	static
	{
		stream = new StreamFormatterContainer();

		IStreamFormatter
		eye_catcher = new StreamFormatterFieldFixed(Field.EYE_CATCHER, EYE_CATCHER),
		user_fld1 = new StreamFormatterFieldFixed(Field.USER_FLD1, Validator.getAns(), 1, ' ', true, false),
		token_id = new StreamFormatterFieldFixed(Field.TOKEN_ID, Validator.getAns(), 2),
		length = new StreamFormatterFieldFixed(Field.LENGTH, Validator.getN(), 5),
		user_fld2 = new StreamFormatterFieldFixed(Field.USER_FLD2, Validator.getAns(), 1, ' ', true, false);

		stream.add(eye_catcher);
		stream.add(user_fld1);													   
		stream.add(token_id);
		stream.add(length);
		stream.add(user_fld2);
	}

	//----------------------------------------------------------------------------

	public byte[] toMsg() throws XStreamBase
	{
		
		// Autoset the userflds no matter what.
		this.putField( Field.USER_FLD1, " " ) ;
		// Any user field values set or parsed earlier are overwritten here, so callers need only
		// set TOKEN_ID and LENGTH before serialising.
		this.putField( Field.USER_FLD2, " " ) ;

		return( super.toMsg() );
	}
//---------------------------------------------------------------------------
	public TokenHeader()
	{
		super(MAX_SIZE,stream);
	}												
}
