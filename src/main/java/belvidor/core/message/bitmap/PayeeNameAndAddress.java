package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Fixed-width record of nine space-padded text fields, 253 characters in all. Each field is stored
 * at its full width, so toString and getData can join them without separators.
 */
public class PayeeNameAndAddress
{
	//----------------------------------------------------------------------------
	// VARIABLES
	//
	protected String	name;
	protected String	address_line_1;
	protected String	address_line_2;
	protected String	address_line_3;
	protected String	city;
	protected String	region;
	protected String	postal_code;
	protected String	payee_country_code;
	protected String	phone;

	//----------------------------------------------------------------------------
	// CONSTANTS
	//
	protected static final int	SIZE_NAME				= 35;
	protected static final int	SIZE_ADDRESS_LINE_1		= 35;
	protected static final int	SIZE_ADDRESS_LINE_2		= 35;
	protected static final int	SIZE_ADDRESS_LINE_3		= 35;
	protected static final int	SIZE_CITY				= 35;
	protected static final int	SIZE_REGION				= 20;
	protected static final int	SIZE_POSTAL_CODE		= 20;
	protected static final int	SIZE_PAYEE_COUNTRY_CODE	= 3;
	protected static final int	SIZE_PHONE				= 35;

	/**
	 * 5 × 35 + 20 + 20 + 3 + 35 = 253. Both parsing constructors reject any input whose length
	 * differs from this.
	 */
	protected static final int	OBJECT_SIZE				= SIZE_NAME + 
														  SIZE_ADDRESS_LINE_1 + 
														  SIZE_ADDRESS_LINE_2 +	
														  SIZE_ADDRESS_LINE_3 + 
														  SIZE_CITY + 
														  SIZE_REGION + 
														  SIZE_POSTAL_CODE + 
														  SIZE_PAYEE_COUNTRY_CODE +
														  SIZE_PHONE;

	/**
	 * Getter method for <code>address_line_1</code>.
	 *
	 * @return Returns the <code>address_line_1</code>.
	 */
	public final String getAddressLine1()
	{
		return address_line_1;
	}

	/**
	 * Putter method for <code>address_line_1</code>.
	 *
	 * @param p_address_line_1 The address_line_1 to set.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putAddressLine1(String p_address_line_1) throws XFieldUnableToPutSubfield
	{
		address_line_1 = Convert.resize(p_address_line_1, SIZE_ADDRESS_LINE_1, ' ', true);

		if (!Validator.isValidAns(address_line_1))
		{
			throw new XFieldUnableToPutSubfield(this, "AddressLine1", address_line_1);
		}
	}

	/**
	 * Returns this object as a string.
	 * 
	 * @return Returns this object as a string.
	 */
	public final String toString()
	{
		// Fields are joined in wire order with no delimiters. Offsets are name 0, address lines
		// 35/70/105, city 140, region 175, postal code 195, country code 215, phone 218. A field
		// never set after the default constructor shows as "null", which breaks the 253 width.
		return name + address_line_1 + address_line_2 + address_line_3 + city + 
			region + postal_code + payee_country_code + phone;
	}

	/**
	 * Default constructor.  Can be used to begin building an object.
	 */
	public PayeeNameAndAddress()
	{
	}

	/**
	 * Built from the 253 byte array given.
	 * 
	 * @param	buf 	The 253 byte array representating this object.
	 * @exception	XFieldUnableToConstruct
	 */
	PayeeNameAndAddress(byte[] buf) throws XFieldUnableToConstruct
	{
		// The length is checked before slicing, so the fixed offsets below can never run past the
		// buffer.
		if (buf.length == OBJECT_SIZE)
		{
			// pos advances by each field's width in wire order. Reordering these lines shifts
			// every later field.
			int pos = 0;

			// Bytes are decoded with the platform default charset.
			name				= new String(buf, pos, SIZE_NAME); pos += SIZE_NAME;
			address_line_1		= new String(buf, pos, SIZE_ADDRESS_LINE_1); pos += SIZE_ADDRESS_LINE_1;
			address_line_2		= new String(buf, pos, SIZE_ADDRESS_LINE_1); pos += SIZE_ADDRESS_LINE_1;
			address_line_3		= new String(buf, pos, SIZE_ADDRESS_LINE_1); pos += SIZE_ADDRESS_LINE_1;
			city				= new String(buf, pos, SIZE_ADDRESS_LINE_1); pos += SIZE_ADDRESS_LINE_1;
			region				= new String(buf, pos, SIZE_REGION); pos += SIZE_REGION;
			postal_code			= new String(buf, pos, SIZE_POSTAL_CODE); pos += SIZE_POSTAL_CODE;
			payee_country_code	= new String(buf, pos, SIZE_PAYEE_COUNTRY_CODE); pos += SIZE_PAYEE_COUNTRY_CODE;
			// Phone is the last field, so pos is not advanced after it.
			phone				= new String(buf, pos, SIZE_PHONE);

			// Every field must pass the ans check, or the whole object is rejected.
			if (!validate())
			{
				throw new XFieldUnableToConstruct("PayeeNameAndAddress(byte[])", buf);
			}
		}
		else
		{
			throw new XFieldUnableToConstruct("PayeeNameAndAddress(byte[])", buf);
		}
	}

	/**
	 * Built from the String given.
	 *
	 * @param str
	 * @exception	XFieldUnableToConstruct
	 */
	public PayeeNameAndAddress(String str) throws XFieldUnableToConstruct
	{
		// Same layout and length rule as the byte-array constructor, applied to characters instead
		// of bytes.
		if (str.length() == OBJECT_SIZE)
		{
			int pos = 0;

			name				= str.substring(pos, pos+SIZE_NAME); pos += SIZE_NAME;
			address_line_1		= str.substring(pos, pos+SIZE_ADDRESS_LINE_1); pos += SIZE_ADDRESS_LINE_1;
			address_line_2		= str.substring(pos, pos+SIZE_ADDRESS_LINE_1); pos += SIZE_ADDRESS_LINE_1;
			address_line_3		= str.substring(pos, pos+SIZE_ADDRESS_LINE_1); pos += SIZE_ADDRESS_LINE_1;
			city				= str.substring(pos, pos+SIZE_ADDRESS_LINE_1); pos += SIZE_ADDRESS_LINE_1;
			region				= str.substring(pos, pos+SIZE_REGION); pos += SIZE_REGION;
			postal_code			= str.substring(pos, pos+SIZE_POSTAL_CODE); pos += SIZE_POSTAL_CODE;
			payee_country_code	= str.substring(pos, pos+SIZE_PAYEE_COUNTRY_CODE); pos += SIZE_PAYEE_COUNTRY_CODE;
			phone				= str.substring(pos, pos+SIZE_PHONE);

			if (!validate())
			{
				throw new XFieldUnableToConstruct("PayeeNameAndAddress(String)", Convert.getData(str));
			}
		}
		else
		{
			throw new XFieldUnableToConstruct("PayeeNameAndAddress(String)", Convert.getData(str));
		}
	}

	/**
	 * Built from the elements given.
	 * 
	 * @param 	p_name 
	 * @param 	p_address_line_1 
	 * @param 	p_address_line_2 
	 * @param 	p_address_line_3 
	 * @param 	p_city 
	 * @param 	p_region 
	 * @param 	p_postal_code 
	 * @param 	p_payee_country_code 
	 * @param 	p_phone 
	 * 
	 * @exception	XFieldUnableToConstruct
	 */
	public PayeeNameAndAddress(
		String p_name, 
		String p_address_line_1,
		String p_address_line_2, 
		String p_address_line_3, 
		String p_city, 
		String p_region,
		String p_postal_code, 
		String p_payee_country_code, 
		String p_phone)
		throws XFieldUnableToConstruct
	{
		// Values are padded with trailing spaces to the field width. For example, "Name" becomes
		// "Name" plus 31 spaces, as the expected string in main shows.
		name 				= p_name; name = Convert.resize(name, SIZE_NAME, ' ', true);
		address_line_1		= Convert.resize(p_address_line_1, SIZE_ADDRESS_LINE_1, ' ', true);
		address_line_2		= Convert.resize(p_address_line_2, SIZE_ADDRESS_LINE_2, ' ', true);
		address_line_3		= Convert.resize(p_address_line_3, SIZE_ADDRESS_LINE_3, ' ', true);
		city				= Convert.resize(p_city, SIZE_CITY, ' ', true);
		region				= Convert.resize(p_region, SIZE_REGION, ' ', true);
		postal_code			= Convert.resize(p_postal_code, SIZE_POSTAL_CODE, ' ', true);
		// The country code is stored without resizing, so the check below requires exactly 3
		// characters.
		payee_country_code 	= p_payee_country_code;
		phone				= Convert.resize(p_phone, SIZE_PHONE, ' ', true);

		if (!validate()	|| payee_country_code.length() != SIZE_PAYEE_COUNTRY_CODE)
		{
			// getData is built from the fields as already assigned, so the exception carries the
			// padded values.
			throw new XFieldUnableToConstruct("PayeeNameAndAddress(String,String)", getData());
		}
	}

	/**
	 * Getter method for <code>postal_code</code>.
	 *
	 * @return Returns the <code>postal_code</code>.
	 */
	public final String getPostalCode()
	{
		return postal_code;
	}

	/**
	 * Putter method for <code>postal_code</code>.
	 *
	 * @param p_postal_code The postal_code to set.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putPostalCode(String p_postal_code) throws XFieldUnableToPutSubfield
	{
		// The field is assigned before it is validated. If the check fails, the object keeps the
		// rejected value.
		postal_code = Convert.resize(p_postal_code, SIZE_POSTAL_CODE, ' ', true);

		if (!Validator.isValidAns(postal_code))
		{
			throw new XFieldUnableToPutSubfield(this, "PostalCode", postal_code);
		}
	}

	/**
	 * Getter method for <code>address_line_3</code>.
	 *
	 * @return Returns the <code>address_line_3</code>.
	 */
	public final String getAddressLine3()
	{
		return address_line_3;
	}

	/**
	 * Putter method for <code>address_line_3</code>.
	 *
	 * @param p_address_line_3 The address_line_3 to set.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putAddressLine3(String p_address_line_3) throws XFieldUnableToPutSubfield
	{
		address_line_3 = Convert.resize(p_address_line_3, SIZE_ADDRESS_LINE_3, ' ', true);

		if (!Validator.isValidAns(address_line_3))
		{
			throw new XFieldUnableToPutSubfield(this, "AddressLine3", address_line_3);
		}
	}

	/**
	 * Getter method for <code>region</code>.
	 *
	 * @return Returns the <code>region</code>.
	 */
	public final String getRegion()
	{
		return region;
	}

	/**
	 * Putter method for <code>region</code>.
	 *
	 * @param p_region The region to set.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putRegion(String p_region) throws XFieldUnableToPutSubfield
	{
		region = Convert.resize(p_region, SIZE_REGION, ' ', true);

		if (!Validator.isValidAns(region))
		{
			throw new XFieldUnableToPutSubfield(this, "Region", region);
		}
	}

	/**
	 * Returns this object as a byte array.
	 * 
	 * @return Returns this object as a byte array.
	 */
	final byte[] getData()
	{
		// With all fields set, this is the 253-character toString layout turned into bytes.
		return Convert.getData(toString());
	}

	//----------------------------------------------------------------------------
	// HELPER METHODS
	//
	private boolean validate()
	{
		// Every field must satisfy the ans rule. Short-circuiting stops at the first failing
		// field.
		return Validator.isValidAns(name) && 							// name
			   Validator.isValidAns(address_line_1) && 					// address_line_1
			   Validator.isValidAns(address_line_2) && 					// address_line_2
			   Validator.isValidAns(address_line_3) && 					// address_line_3
			   Validator.isValidAns(city) && 							// city
			   Validator.isValidAns(region) && 							// region
			   Validator.isValidAns(postal_code) && 					// postal_code
			   Validator.isValidAns(payee_country_code) && 				// payee_country_code
			   Validator.isValidAns(phone); 							// phone
	}

	/**
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		// Self-test. It exits with status 0 only when all four ways of building the object give
		// the same 253-character text, and with 1 on a mismatch or any XBelvidor.
		try
		{
			System.out.println("--------- PayeeNameAndAddress ---------");

			// CONSTRUCTOR METHOD:  String
			PayeeNameAndAddress	temp = new PayeeNameAndAddress("Name                               AddressLine1                       AddressLine2                       AddressLine3                       City                               Reg.                PostalCode          ZAFPhone                              ");
			// test1 comes from an already padded string, test2 from short parts padded by the
			// constructor, test3 from the getters and test4 from the putters.
			String  			test1 = temp.toString();
	
			// CONSTRUCTOR METHOD:  String, String, String, String, String, String, String, String, String
			String				test2 = new PayeeNameAndAddress("Name", "AddressLine1", "AddressLine2", "AddressLine3", "City", "Reg.", "PostalCode", "ZAF", "Phone").toString();
	
			// ACCESSOR METHODS
			String				test3 = temp.getName() +
		  									temp.getAddressLine1() +
		  									temp.getAddressLine2() +
		  									temp.getAddressLine3() +
		  									temp.getCity() +
		  									temp.getRegion() +
		  									temp.getPostalCode() +
		  									temp.getPayeeCountryCode() +
		  									temp.getPhone();
	
			// INITIALIZATION METHODS
			temp = new PayeeNameAndAddress();
			// Each put pads its value. "Name" and the other short values must end up matching the
			// padded literal below.
			temp.putName("Name");
			temp.putAddressLine1("AddressLine1");
			temp.putAddressLine2("AddressLine2");
			temp.putAddressLine3("AddressLine3");
			temp.putCity("City");
			temp.putRegion("Reg.");
			temp.putPostalCode("PostalCode");
			temp.putPayeeCountryCode("ZAF");
			temp.putPhone("Phone");
			String				test4 = temp.toString();
			
			System.out.println("|" + test1 + "|");
			System.out.println("|" + test2 + "|");
			System.out.println("|" + test3 + "|");
			System.out.println("|" + test4 + "|");
	
			// test4 is compared with the literal rather than with test1, so the putter path is
			// checked on its own.
			if (!test1.equals(test2) || !test1.equals(test3) || 
				!test4.equals("Name                               AddressLine1                       AddressLine2                       AddressLine3                       City                               Reg.                PostalCode          ZAFPhone                              "))
			{
				System.out.println("DID NOT COMPARE CORRECTLY!");
				System.exit(1);
			}

			System.exit(0);
		}
		catch (XBelvidor e)
		{
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Getter method for <code>payee_country_code</code>.
	 *
	 * @return Returns the <code>payee_country_code</code>.
	 */
	public final String getPayeeCountryCode()
	{
		return payee_country_code;
	}

	/**
	 * Putter method for <code>payee_country_code</code>.
	 *
	 * @param p_payee_country_code The payee_country_code to set.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putPayeeCountryCode(String p_payee_country_code) throws XFieldUnableToPutSubfield
	{
		payee_country_code = p_payee_country_code;

		if (!Validator.isValidAns(payee_country_code) || payee_country_code.length() != SIZE_PAYEE_COUNTRY_CODE)
		{
			throw new XFieldUnableToPutSubfield(this, "PayeeCountryCode", payee_country_code);
		}
	}

	/**
	 * Getter method for <code>name</code>.
	 *
	 * @return Returns the <code>name</code>.
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * Putter method for <code>name</code>.
	 *
	 * @param p_name The name to set.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putName(String p_name) throws XFieldUnableToPutSubfield
	{
		name = Convert.resize(p_name, SIZE_NAME, ' ', true);

		if (!Validator.isValidAns(name))
		{
			throw new XFieldUnableToPutSubfield(this, "Name", name);
		}
	}

	/**
	 * Getter method for <code>city</code>.
	 *
	 * @return Returns the <code>city</code>.
	 */
	public final String getCity()
	{
		return city;
	}

	/**
	 * Getter method for <code>address_line_2</code>.
	 *
	 * @return Returns the <code>address_line_2</code>.
	 */
	public final String getAddressLine2()
	{
		return address_line_2;
	}

	/**
	 * Putter method for <code>address_line_2</code>.
	 *
	 * @param p_address_line_2 The address_line_2 to set.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putAddressLine2(String p_address_line_2) throws XFieldUnableToPutSubfield
	{
		address_line_2 = Convert.resize(p_address_line_2, SIZE_ADDRESS_LINE_2, ' ', true);

		if (!Validator.isValidAns(address_line_2))
		{
			throw new XFieldUnableToPutSubfield(this, "AddressLine2", address_line_2);
		}
	}

	/**
	 * Putter method for <code>city</code>.
	 *
	 * @param p_city The city to set.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putCity(String p_city) throws XFieldUnableToPutSubfield
	{
		city = Convert.resize(p_city, SIZE_CITY, ' ', true);

		if (!Validator.isValidAns(city))
		{
			throw new XFieldUnableToPutSubfield(this, "City", city);
		}
	}

	/**
	 * Getter method for <code>phone</code>.
	 *
	 * @return Returns the <code>phone</code>.
	 */
	public final String getPhone()
	{
		return phone;
	}

	/**
	 * Putter method for <code>phone</code>.
	 *
	 * @param p_phone The phone to set.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putPhone(String p_phone) throws XFieldUnableToPutSubfield
	{
		phone = Convert.resize(p_phone, SIZE_PHONE, ' ', true);

		if (!Validator.isValidAns(phone))
		{
			throw new XFieldUnableToPutSubfield(this, "Phone", phone);
		}
	}
}
