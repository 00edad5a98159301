package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
* The SignedAmount represents a signed monetory amount. 
* <P> To instantiate a SignedAmount use one of the following contructors:<BR>
* <DL>
* <DD>SignedAmount(sign, amount)</DL>
* <DL>or</DL>
* <DL>
* <DD>SignedAmount(value)</DL>
* <P> Where value represents the ISO 8583 signed amount field.
*/
public final class SignedAmount
{ // -----------------------------------------------------------------------------------------------
// variables
// -----------------------------------------------------------------------------------------------
	byte[] data = null;	// no copy


// -----------------------------------------------------------------------------------------------
// access methods to get and put subfields of field 0
// -----------------------------------------------------------------------------------------------	
	/**
	* Get the AMOUNT subfield value of a SignedAmount.
	* 
	* @return The value of the field (all characters after the sign). 
	*/
	public final String getAmount()
	{
		// The amount is everything after the sign byte. Its length is fixed when the object is
		// built.
		return new String (data, 0, 1, data.length - 1);
	}

	
	/**
	* Put AMOUNT subfield into SingedAmount.
	*
	* @param	value The value to put into the field. "value" is padded
	*			with zeros to the field length. 
	* @exception	XFieldUnableToPutSubfield Survivable 
	*/	
	public final void putAmount (String value)
		throws XFieldUnableToPutSubfield
	{
		// Digits are checked before padding to the existing amount length. The self-test expects
		// "00000999" in a six-digit amount to give "000999".
		byte[] temp = Convert.toData(value);
		if (!Validator.isValidN(temp, 0, temp.length))
			throw new XFieldUnableToPutSubfield(this, "Amount", value);
		temp = Convert.toDataPadded(temp, data.length - 1, (byte)'0', false);
		System.arraycopy (temp, 0, data, 1, data.length - 1);
	}   


	/**
	* Get the SignedAmount value.
	*
	* @return The value of the field (sign followed by amount).
	*/
	public final String toString()
	{
		// Sign and amount together, one char per byte.
		return new String (data, 0, 0, data.length);
	}

	
	/**
	 * Private, so instances come only from the constructors that validate.
	 */
	private SignedAmount()
	{
	}
	
 
// -----------------------------------------------------------------------------------------------
// constructors that do not assume field format
// -----------------------------------------------------------------------------------------------
	/**
	* Construct a SignedAmount from its raw bytes. The raw bytes are validated
	* and used without copying.
	* 
	* @param	buf The raw bytes of the field (SignedAmount).
	*/	
	SignedAmount (byte[] buf) 
		throws XFieldUnableToConstruct
	{
		// The whole buffer, sign included, must pass the signed numeric check. It is then kept
		// without copying, and getData returns the same array.
		if( !ValidatorSignedNumeric.isValid(buf, 0, buf.length) )
		{
			throw new XFieldUnableToConstruct ("SignedAmount(byte[])", buf);
		}
		
		this.data = buf;
	}
	
	
	/**
	* Construct a SignedAmount from its field contents.
	* 
	* @param	field_contents The contents of the field (SignedAmount).
	*/	
	public SignedAmount (String field_contents)
		throws XFieldUnableToConstruct
	{
		// The buffer length follows the string, so the amount length is whatever was passed in.
		int len = field_contents.length();
		data = new byte[len];
		field_contents.getBytes(0, len, data, 0);

		if( !ValidatorSignedNumeric.isValid(data, 0, len) )
		{
			throw new XFieldUnableToConstruct ("SignedAmount(String)", data);
		}
	}


// -----------------------------------------------------------------------------------------------
// constructors that use field specific knowledge
// -----------------------------------------------------------------------------------------------
	/**
	* Construct a SignedAmount from its fields.
	* 
	* @param	sign The sign of the SignedAmount.
	* @param	amount The amount of the SignedAmount.
	*/	
	public SignedAmount (String sign, String amount)
		throws XFieldUnableToConstruct
	{
		// One byte for the sign plus the amount. Only the first character of sign is used.
		int len = amount.length() + 1;
		this.data = new byte[len];
		sign.getBytes(0, 1, data, 0);
		amount.getBytes(0, len - 1, data, 1);

		if( !ValidatorSignedNumeric.isValid(this.data, 0, len) )
		{
			throw new XFieldUnableToConstruct ("SignedAmount(String,String)", this.data);
		}
	}

	
// -----------------------------------------------------------------------------------------------
// methods to access fields
// -----------------------------------------------------------------------------------------------	
	/** 
	* Get the SIGN subfield value of a SignedAmount.
	* 
	* @return The value of the field (an1). 
	*/
	public final String getSign()
	{
		return new String (data, 0, 0, 1);
	}

	
	/**
	* Put SIGN subfield into a SignedAmount.
	*
	* @param	value The value to put into the field. Only its first character is used. 
	* @exception	XFieldUnableToPutSubfield Survivable 
	*/	
	public final void putSign (String value)
		throws XFieldUnableToPutSubfield
	{
		value.getBytes (0, 1, data, 0);
		// Only byte 0 is checked, and the amount is left as it was.
		if (!ValidatorSign.isValid(data, 0))
			throw new XFieldUnableToPutSubfield (this, "Sign", value);
	}   


// -----------------------------------------------------------------------------------------------
// helper methods
// -----------------------------------------------------------------------------------------------
	// Shouldn't have to call this method externally !
	final byte[] getData()
	{
		return data;
	}


// -----------------------------------------------------------------------------------------------
// test
// -----------------------------------------------------------------------------------------------
	public static void main (String[] args)
	{
		try
		{
			System.out.println ("--------- SignedAmount ---------");
			// Seven characters: sign D and a six-digit amount, which putAmount then keeps at six
			// digits.
			SignedAmount temp = new SignedAmount ("D001000");

			String test1 = temp.toString();
			String test2 = ((new SignedAmount ("D", "001000")).toString());
			String test3 = (new StringBuffer()).append (temp.getSign())
								.append (temp.getAmount()).toString();

			temp.putSign ("C");
			temp.putAmount ("00000999");
			String test4 = temp.toString();
			
			System.out.println (test1);
			System.out.println (test2);
			System.out.println (test3);
			System.out.println (test4);
			if (!test1.equals(test2) || !test1.equals(test3) || !test4.equals("C000999"))
				throw new RuntimeException();

			if (args == null)
				return;

			try
				{ System.in.read(); }
			catch (Throwable t)
				{ System.out.println (t.toString()); }
			try
				{ System.in.read(); }
		  	catch (Throwable t)
				{ System.out.println (t.toString()); } 
   		}   		
   		catch (XBelvidor e)
   		{
   			System.out.println (e.toString());
   			throw new RuntimeException();
   		}
	}

}
