/*
 * Holds a two-byte authorization profile subfield: byte 0 is the reason and byte 1 is the type.
 * Each is one character, and common values are listed in the nested AuthReason and AuthType
 * classes. The constructors fill the buffer from a raw array, a two-character string or two
 * separate strings, check it as AN through Validator, and throw XFieldUnableToConstruct on
 * failure. The getters read single bytes back as strings, and the put methods overwrite one byte
 * in place, so changes show up in the buffer that getData returns.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.XBelvidor;

/* Subfields - Fixed Length */
public final class AuthProfile
{
	// private members
	private byte[]
		data = null;

	public final String toString()
	{
		// Decodes with a zero high byte, so each byte becomes one char; a default object gives
		// "00".
		return new String(data, 0, 0, 2);
	}

	/**
	* Empty constructor
	*/
	public AuthProfile()
	{
		// Both bytes default to '0', the value of AuthReason.UNKNOWN and AuthType.UNKNOWN.
		data = new byte[2];
		"0".getBytes (0, 1, data, 0);
		"0".getBytes (0, 1, data, 1);
	}

	/**
	* byte[] constructor - validates length and AN
	*/
	AuthProfile (byte[] data)
			throws XFieldUnableToConstruct
	{
		// The caller's array is kept, not copied, so later changes by either side are shared; any
		// length other than two is rejected.
		if (data.length == 2 && Validator.isValidAn (data, 0, 2))
			this.data = data;
		else
			throw new XFieldUnableToConstruct ("AuthProfile(byte[])", data);
	}

	/**
	* String constructor - validates length and AN
	*/
	public AuthProfile (String data)
			throws XFieldUnableToConstruct
	{
		this.data = new byte[2];
		int len = data.length();
		// Copies at most two chars so a long string cannot overrun the buffer; a wrong length
		// still fails below, e.g. "123" copies "12" and then throws.
		data.getBytes (0, Math.min (len, 2), this.data, 0);
		if (len == 2 && Validator.isValidAn (this.data, 0, 2))
			;	// do nothing
		else
			throw new XFieldUnableToConstruct ("AuthProfile(String)", this.data);
	}

	/**
	* String constructor - takes the first character of reason and of type
	* and validates AN
	*/
	public AuthProfile (String reason, String type)
			throws XFieldUnableToConstruct
	{
		this.data = new byte[2];
		// Only the first char of each string is taken; an empty string makes getBytes throw an
		// index exception instead of XFieldUnableToConstruct.
		reason.getBytes(0, 1, this.data, 0);
		type.getBytes(0, 1, this.data, 1);
		if (!Validator.isValidAn (this.data, 0, 2))
			throw new XFieldUnableToConstruct("AuthProfile(String,String)", this.data);
	}

	/**
	* Returns Auth Reason
	*/
	public final String getReason()
	{
		return new String(this.data, 0, 0, 1);
	}    

	/**
	* Updates Auth Reason
	*/
	public final void putReason(String reason)
			throws XFieldUnableToPutSubfield
	{
		// The byte is written before it is checked, so when validation fails the rejected
		// character stays in the buffer.
		reason.getBytes(0, 1, this.data, 0);
		if (!Validator.isValidAn(this.data, 0, 1))
			throw new XFieldUnableToPutSubfield (this, "Reason", reason);
	}

	/**
	* Returns Auth Type
	*/
	public final String getType()
	{
		return new String(this.data, 0, 1, 1);
	}

	/**
	* Updates Auth Type
	*/
	public final void putType(String type)
			throws XFieldUnableToPutSubfield
	{
		type.getBytes(0, 1, this.data, 1);
		// The type byte is checked with isValidN here, while the constructors check both bytes
		// with isValidAn.
		if (!Validator.isValidN (this.data,1,1))
			throw new XFieldUnableToPutSubfield(this, "Type", type);
	}

	/**
	 * Returns the live buffer, not a copy, for use within this package.
	 */
	final byte[] getData()
	{
		return this.data;
	}

	/**
	* Unit test
	*/
	public static void main(String[] args)
	{
		try
		{
			System.out.println("--------- AuthProfile ---------");
			// Builds the same profile three ways and expects "12" each time, then overwrites both
			// bytes and expects "23"; any mismatch throws RuntimeException.
			AuthProfile temp = new AuthProfile("12");
			String test1  = temp.toString();
			String test2  = new AuthProfile("1","2").toString();
			String test3  = new StringBuffer().append(temp.getReason()).append(temp.getType()).toString();
			temp.putReason("2");
			temp.putType("3");
			String test4  = temp.toString();
			System.out.println(test1);
			System.out.println(test2);
			System.out.println(test3);
			System.out.println(test4);
			if(!(test1.equals(test2) && test1.equals(test3) && test4.equals("23")))
				throw new RuntimeException();
			// When args is non-null the test waits for two reads from standard input, printing any
			// error instead of failing.
			if(args != null)
			{
				try
				{
					System.in.read();
				}
				catch(Throwable t)
				{
					System.out.println(t.toString());
				}
				try
				{
					System.in.read();
				}
				catch(Throwable t)
				{
					System.out.println(t.toString());
				}
			}
		}
		catch(XBelvidor xp)
		{
			System.out.println(xp.toString());
			throw new RuntimeException();
		}
	}

	// constants for frequently used subfield values
	public static class AuthReason
	{
		/**
		 * Each value has two names, a plain one and one prefixed with the value, e.g. UNKNOWN and
		 * _0_UNKNOWN are both "0".
		 */
		public static final String UNKNOWN                                     = "0";
		public static final String _0_UNKNOWN                                  = "0";
		public static final String NONE                                        = "1";
		public static final String _1_NONE                                     = "1";
		public static final String ONLINE_STAND_IN                             = "2";
		public static final String _2_ONLINE_STAND_IN                          = "2";
		public static final String TIMEOUT_STAND_IN                            = "3";
		public static final String _3_TIMEOUT_STAND_IN                         = "3";
		public static final String OFFLINE_STAND_IN                            = "4";
		public static final String _4_OFFLINE_STAND_IN                         = "4";
		public static final String VISA                                        = "9";
		public static final String _9_VISA                                     = "9";
		public static final String DECLINED_BY_SINK_NODE                       = "A";
		public static final String _A_DECLINED_BY_SINK_NODE                    = "A";
		public static final String DECLINED_BY_SINK_NODE_AFTER_SINK_ENTITY_APPROVAL
																				       = "B";
		public static final String _B_DECLINED_BY_SINK_NODE_AFTER_SINK_ENTITY_APPROVAL
																				       = "B";

		private AuthReason()
		{
		}
	}

	public static class AuthType
	{
		public static final String UNKNOWN                                     = "0";
		public static final String _0_UNKNOWN                                  = "0";
		public static final String NONE                                        = "1";
		public static final String _1_NONE                                     = "1";
		public static final String CARD_ISSUER_LIMITS                          = "2";
		public static final String _2_CARD_ISSUER_LIMITS                       = "2";
		public static final String CARD_ACCEPTOR                               = "3";
		public static final String _3_CARD_ACCEPTOR                            = "3";
		public static final String CARD_ISSUER_BALANCES                        = "4";
		public static final String _4_CARD_ISSUER_BALANCES                     = "4";
		public static final String CARD_ISSUER_VELOCITIES                      = "5";
		public static final String _5_CARD_ISSUER_VELOCITIES                   = "5";

		private AuthType()
		{
		}
	}
}
