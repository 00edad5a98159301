package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.XMethodInapplicable;

/**
* 
* <P>Used to create and/or manipulate the Check Data field (field 122) for check authorization and check guarantee transactions. 
* 
*/
public final class CheckData
{
	// inner class Format
	// ======================================================================
	
	/**
	* Defines constants for formats of check data.
	* <P>
	* Table of format codes:<BR>
	* <TABLE BORDER="1" CELLSPACING="0" CELLPADDING="3" WIDTH="95%">
	*   <TR>
	*	<TD>00</TD>
	*	<TD>Driver's license</TD>
	*   </TR>
	*   <TR>
	*	<TD>01</TD>
	*	<TD>Formatted magnetic ink character recognition (MICR) data</TD>
	*   </TR>
	*   <TR>
	*	<TD>02</TD>
	*	<TD>Check or other bank card data</TD>
	*   </TR>
	*   <TR>
	*	<TD>03</TD>	
	*	<TD>Unformatted MICR data</TD>
	*   </TR>
	*   <TR>
	*	<TD>Other</TD>
	*	<TD>Reserved</TD>
	*   </TR>
	* </TABLE>
	*/
	public static class Format
	{
		/**
		* Driver's license format = "00".<P>
		*/
		public static final String DRIVERS_LICENSE = "00";

		/**
		* Driver's license format = "00".<P>
		*/
		public static final String _00_DRIVERS_LICENSE = DRIVERS_LICENSE;

		/**
		* MICR data (formatted) format = "01".<P>
		*/
		public static final String MICR_DATA = "01";

		/**
		* MICR data (formatted) format = "01".<P>
		*/
		public static final String _01_MICR_DATA = MICR_DATA;

		/**
		* Formatted MICR data format = "01".<P>
		*/
		public static final String FORMATTED_MICR_DATA = MICR_DATA;

		/**
		* Formatted MICR data format = "01".<P>
		*/
		public static final String _01_FORMATTED_MICR_DATA = MICR_DATA;

		/**
		* Card data format = "02".<P>
		*/
		public static final String CARD_DATA = "02";

		/**
		* Card data format = "02".<P>
		*/
		public static final String _02_CARD_DATA = CARD_DATA;

		/**
		* Unformatted MICR data format = "03".<P>
		*/
		public static final String UNFORMATTED_MICA_DATA = "03";

		/**
		* Unformatted MICR data format = "03".<P>
		*/
		public static final String _03_UNFORMATTED_MICA_DATA = UNFORMATTED_MICA_DATA;

		/**
		 * Format only holds constants and cannot be instantiated.
		 */
		private Format() {}
	}

	// ======================================================================

	byte[] data = null;

	/**
	* Get the format code of this CheckData.
	* @return the format code as a string.
	* @see CheckData.Format
	*/
	public final String getCheckFormat()
	{
		// The deprecated String(byte[], hibyte, offset, count) constructor with hibyte 0 maps each
		// byte to a char from 0 to 255. This matches the put methods, which store only the low
		// byte of each char.
		return (new String(data, 0, 0, 2));
	}

	/**
	* Get the check/invoice number ISO field 122.1 SF37 of this CheckData.
	* @return the check/invoice number ISO field 122.1 SF37 of this CheckData as a string.
	*/
	public final String getCheckNr()
	{
		return (new String(data, 0, 2, 6));
	}
	
	/**
	* Set the check/invoice number ISO field 122.1 SF37 of this CheckData.
	* @param value a six character string representing the check/invoice number ISO field 122.1 SF37 of this CheckData as a string.
	* @throws XFieldUnableToPutSubfield if <I>value</I> contains characters invalid according to the ANS (extended alphabetic, numeric and special) specification. 
	*/
	public final void putCheckNr(String value) throws XFieldUnableToPutSubfield
	{
		// The deprecated getBytes copies the low eight bits of each of the first six characters
		// into data[2..8). A shorter value throws StringIndexOutOfBoundsException, and characters
		// after the sixth are ignored. The bytes are written before validation, so after the
		// exception the field already holds them.
		value.getBytes(0, 6, data, 2);
		if (!Validator.isValidAns(data, 2, 6))
		{
			throw new XFieldUnableToPutSubfield(this, "CheckNr", value);
		}
	}

	/**
	* Get the driver's licence number ISO field 122.2 SF38 of this CheckData.
	* <BR><B>Note:</B> this method is only applicable to driver's licence based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @return the driver's licence number ISO field 122.2 SF38 of this CheckData.
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/
	public final String getDriversLicence() throws XMethodInapplicable
	{
		// Only the second character of the format code is tested. '0' selects the driver's licence
		// layout, with the date of birth at 10 and the licence at 16 to 40.
		if (data[1] != '0')
		{
			throw new XMethodInapplicable("belvidor.core.message.CheckData", "getDriversLicence");
		}
		return (new String(data, 0, 16, 24));
	}

	/**
	* Set the driver's licence number ISO field 122.2 SF38 of this CheckData.
	* <BR><B>Note:</B> this method is only applicable to driver's licence based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @param value a twenty four character string representing the driver's licence number ISO field 122.2 SF38 of this CheckData
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	* @throws XFieldUnableToPutSubfield if <I>value</I> contains characters invalid according to the ANS (extended alphabetic, numeric and special) specification. 
	*/
	public final void putDriversLicence(String value)	throws XMethodInapplicable,
								XFieldUnableToPutSubfield
	{
		// The copy happens before the format and ANS tests, so when either exception is thrown the
		// new bytes are already in place.
		value.getBytes(0, 24, data, 16);
		if ((data[1] != '0') || (!Validator.isValidAns(data, 16, 24)))
		{
			if (data[1] != '0')
			{
				throw new XMethodInapplicable("belvidor.core.message.CheckData", "putDriversLicence");
			}
			else
			{
				throw new XFieldUnableToPutSubfield(this, "DriversLicence", value);
			}
		}
	}

	/**
	* Get the array of bytes representing this field.
	* @return the array of bytes representing this field.
	*/
	final byte[] getData()
	{
		// Returns the internal array itself. Writes through it do not pass the checks in the put
		// methods.
		return (data);
	}

	/**
	 * A self-test of all four formats. The Java launcher never passes a null args array, so when
	 * run from the command line each section pauses for two reads from standard input.
	 */
	public static void main(String[] args)
	{
		try
		{
			// Test DriversLicence
			System.out.println("--------- (CheckData)Check DriversLicence ----------");
			CheckData temp = new CheckData("00123456  123197abcdefghijklmnopqrstuvwx");
			String test2;
			String test1 = temp.toString();
			test2 = (new CheckData("123456", null, "123197", "abcdefghijklmnopqrstuvwx")).toString();
			// Check range methods
			String test3 = temp.getCheckFormat() + temp.getCheckNr() + "  " + temp.getDateOfBirth() + temp.getDriversLicence();
			String test5 = temp.getStateCode();
			temp.putCheckNr ("654321");
			temp.putStateCode ("00");
			temp.putDateOfBirth ("010100");
			temp.putDriversLicence("ABCDEFGHIJKLMNOPQRSTUVWX");
			String test4 = temp.toString();
			System.out.println(test1);
			System.out.println(test2);
			System.out.println(test3);
			System.out.println(test4);
			// test5 must be null because "00123456  ..." has a blank state code, and the second
			// expected string puts "00" there.
			if ((!test1.equals(test2)) || (!test1.equals(test3)) || (!test4.equals("0065432100010100ABCDEFGHIJKLMNOPQRSTUVWX")) || (test5 != null))
			{
				throw new RuntimeException();
			}
			
			if (args != null)
			{
				try { System.in.read(); } catch(Throwable ee) { System.out.println(ee.toString()); }
				try { System.in.read(); } catch(Throwable ee) { System.out.println(ee.toString()); }
			}	

			// Test Formatted MICR Data
			System.out.println("--------- (CheckData)Check MICR Format ----------");
			// Format 01 without a check digit: 43 characters, so no check digit is stored.
			temp = new CheckData("011234569912345678abcdefghijklmnop012345678");
			System.out.println("Test 1");
			test1 = temp.toString();
			System.out.println(test1);
			System.out.println("Test 2");
			test2 = (new CheckData("123456", "99", "12345678", "abcdefghijklmnop", "012345678")).toString();
			System.out.println(test2);
			if (!test1.equals(test2))
			{
				throw new RuntimeException(test1 + " != " + test2);
			}

			// Check range methods
			System.out.println("Test 3");
			test3 = temp.getCheckFormat() + temp.getCheckNr() + temp.getStateCode() + temp.getInstitutionCode() + temp.getAccountNr() + temp.getZIPCode();
			System.out.println(test3);
			if (!test1.equals(test3))
			{
				throw new RuntimeException(test1 + " != " + test3);
			}

			System.out.println("Test 4");
			temp.putCheckNr ("654321");
			temp.putStateCode ((String)null);
			temp.putInstitutionCode ("87654321");
			temp.putAccountNr ("ABCDEFGHIJKLMNOP");
			temp.putZIPCode ("876543210");
			test4 = temp.toString();
			System.out.println(test4);
			if (!test4.equals("01654321  87654321ABCDEFGHIJKLMNOP876543210"))
			{
				throw new RuntimeException(test4 + " != \"01654321  87654321ABCDEFGHIJKLMNOP876543210\"");
			}

			if (args != null)
			{
				try { System.in.read(); } catch(Throwable ee) { System.out.println(ee.toString()); }
				try { System.in.read(); } catch(Throwable ee) { System.out.println(ee.toString()); }
			}

			// Test Formatted MICR Data check digits
			System.out.println("--------- (CheckData)Check Formatted MICR Format Check Digits----------");
			
			System.out.println("Check check digit calculator");
			// 06300004 gives 7 by the weighted sum, and 06300002 gives 1.
			temp = new CheckData("011234569906300004abcdefghijklmnop012345678");
			if (!temp.calculateInstitutionCodeCheckDigit().equals("7"))
			{
				throw new Exception("Check digit calculator return "+temp.calculateInstitutionCodeCheckDigit()+" instead of 7");
			}
			temp = new CheckData("011234569906300002abcdefghijklmnop012345678");
			if (!temp.calculateInstitutionCodeCheckDigit().equals("1"))
			{
				throw new Exception("Check digit calculator return "+temp.calculateInstitutionCodeCheckDigit()+" instead of 1");
			}			
			temp = new CheckData("011234569912345678abcdefghijklmnop012345678");
			System.out.println("Test 1");
			// Check missing check digit
			System.out.println("Checking for lack of check digit");
			if (temp.getInstitutionCodeCheckDigit() != null)
			{
				throw new Exception("No check digit expected");
			}
			System.out.println("Checking for complete institution code");
			if (!"123456780".equals(temp.getInstitutionCodeComplete()))
			{
				throw new Exception("Complete Instituition Code "+temp.getInstitutionCodeComplete()+" != 123456780");
			}
			// Prints 43, then 44 after putInstitutionCodeCheckDigit has grown the array.
			System.out.println("Data size w/o check digit = "+temp.data.length);
			temp.putInstitutionCodeCheckDigit("6");
			System.out.println("Data size with check digit = "+temp.data.length);		
			temp = new CheckData("011234569912345678abcdefghijklmnop0123456786");
			test1 = temp.toString();
			System.out.println(test1);
			// Check valid check data
			System.out.println("Checking for valid check data");
			if (!"6".equals(temp.getInstitutionCodeCheckDigit()))
			{
				throw new Exception("Invalid check data");
			}

			// Test constructor 2.1
			System.out.println("Test 2.1: Check constructor - check digit in constructor ("+temp+")");
			test2 = (new CheckData("123456", "99", "12345678", "abcdefghijklmnop", "012345678", "6")).toString();
			System.out.println(test2);				
			if (!test1.equals(test2))
			{
				throw new RuntimeException(test1 + " != " + test2);
			}

			// Test constructor 2.2
			System.out.println("Test 2.2: Check constructor - check digit in contructor in i.c. complete ("+temp+")");
			// The nine-character institution code is split into code 12345678 and check digit 6,
			// giving the same bytes as passing 6 separately.
			test2 = (new CheckData("123456", "99", "123456786", "abcdefghijklmnop", "012345678")).toString();
			System.out.println(test2);				
			if (!test1.equals(test2))
			{
				throw new RuntimeException(test1 + " != " + test2);
			}
	
			// Check range methods
			System.out.println("Test 3");
			test3 = temp.getCheckFormat() + temp.getCheckNr() + temp.getStateCode() + temp.getInstitutionCode() + temp.getAccountNr() + temp.getZIPCode()+ temp.getInstitutionCodeCheckDigit();
			System.out.println(test3);
			if (!test1.equals(test3))
			{
				throw new RuntimeException(test1 + " != " + test3);
			}

			System.out.println("Test 4");
			temp.putCheckNr ("654321");
			temp.putStateCode ((String)null);
			temp.putInstitutionCode ("87654321");
			temp.putAccountNr ("ABCDEFGHIJKLMNOP");
			temp.putZIPCode ("876543210");
			temp.putInstitutionCodeCheckDigit("6");
			test4 = temp.toString();
			System.out.println(test4);
			if (!test4.equals("01654321  87654321ABCDEFGHIJKLMNOP8765432106"))
			{
				throw new RuntimeException(test4 + " != \"01654321  87654321ABCDEFGHIJKLMNOP8765432106\"");
				}
			
			System.out.println("Test 5");
			temp.putCheckNr ("654321");
			temp.putStateCode ((String)null);
			temp.putInstitutionCodeComplete ("876543216");
			temp.putAccountNr ("ABCDEFGHIJKLMNOP");
			temp.putZIPCode ("876543210");
			test5 = temp.toString();
			System.out.println(test4);
			if (!test5.equals("01654321  87654321ABCDEFGHIJKLMNOP8765432106"))
			{
				throw new RuntimeException(test5 + " != \"01654321  87654321ABCDEFGHIJKLMNOP8765432106\"");
			}
	
		
			if (args != null)
			{
				try { System.in.read(); } catch(Throwable ee) { System.out.println(ee.toString()); }
				try { System.in.read(); } catch(Throwable ee) { System.out.println(ee.toString()); }
			}			

			// Test Plastic Card Account Number based Check data
			System.out.println("--------- (CheckData)Check PlasticCard Account Number Format -----");
			// Format 02 with state code 00; clearStateCode later blanks it, so the expected text
			// ends in two spaces.
			temp = new CheckData("0212345600");
			test1 = temp.toString();
			test2 = (new CheckData("123456", "00")).toString();
			// Check range methods
			test3 = temp.getCheckFormat() + temp.getCheckNr() + temp.getStateCode();
			temp.putCheckNr ("654321");
			temp.clearStateCode ();
			test4 = temp.toString();
			System.out.println(test1);
			System.out.println(test2);
			System.out.println(test3);
			System.out.println(test4);
			if (!test1.equals(test2))
			{
				throw new RuntimeException(test1 + " != " + test2);
			}
			if (!test1.equals(test3))
			{
				throw new RuntimeException(test1 + " != " + test3);
			}
			if (!test4.equals("02654321  "))
			{
				throw new RuntimeException(test4 + " != \"02654321  \"");
			}

			if (args != null)
			{
				try { System.in.read(); } catch(Throwable ee) { System.out.println(ee.toString()); }
				try { System.in.read(); } catch(Throwable ee) { System.out.println(ee.toString()); }
			}


			// Test data field
			System.out.println("--------- (CheckData)Check Unformatted MICR Format Check Digits----------");
			// construct CheckData holding 65 bytes of unformatted MICR data
			temp = new CheckData("0301234567890123456789012345678901234567890123456789012345678901234");
			System.out.println("Length = "+ temp.data.length);
				
			String micr_data = temp.getMicrData();
			if (!micr_data.equals("01234567890123456789012345678901234567890123456789012345678901234"))
			{
				throw new Exception("MICR data " + micr_data + " != " + "\"01234567890123456789012345678901234567890123456789012345678901234\"");
			}
							
			// Add data using the putMicrData method
			temp.putMicrData("43210987654321098765432109876543210987654321098765432109876543210");
			test2 = temp.toString ();
			if (!test2.equals("0343210987654321098765432109876543210987654321098765432109876543210")) 
			{
				throw new Exception ("CheckData " + test2 + " != " + "\"0343210987654321098765432109876543210987654321098765432109876543210\"");
			}
			
		}
		catch(Exception e) { e.printStackTrace(); }
	}


	/**
	* Calculate the check digit of the institution code using the weights 3, 7 and 1.
	* @return the calculated check digit as a string.
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/
	public String calculateInstitutionCodeCheckDigit() throws XMethodInapplicable
	{
		String institution_code = getInstitutionCode();
		char[] chars = institution_code.toCharArray();
		int check_digit;

		
		for (int i=0;i<8;i++)
		{
			// Each character is replaced in place by its value minus '0'. The weighted sum is only
			// a decimal check digit when all eight characters are digits.
			chars[i] -= '0';
		}
	
		// The weights 3, 7 and 1 repeat over the eight digits. For 06300004 this gives 0 + 42 + 3
		// + 0 + 0 + 0 + 0 + 28 = 73.
		check_digit = (3 * chars[0]) + (7 * chars[1]) + (chars[2]) +
			      (3 * chars[3]) + (7 * chars[4]) + (chars[5]) +
			      (3 * chars[6]) + (7 * chars[7]);
		// 73 % 10 = 3, so the digit is 10 - 3 = 7. The outer % 10 turns a sum ending in 0 into 0
		// rather than 10. For example, 12345678 sums to 150 and gives 0.
		check_digit = (10 - (check_digit % 10)) % 10 ;
		
		// Always a single character from "0" to "9".
		return new Integer(check_digit).toString();
	}

	/**
	* Gets the institution code ISO field 122.8 SF57 of this CheckData.
	* <BR><B>Note:</B> this method is only applicable to MICR based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @return the institution code ISO field 122.8 SF57 of this CheckData as a string.
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/
	public final String getInstitutionCode() throws XMethodInapplicable
	{
		// '1' in the second format character selects the formatted MICR layout: institution code
		// at 10, account number at 18, ZIP code at 34 and an optional check digit at 43.
		if (data[1] != '1')
		{
			throw new XMethodInapplicable("belvidor.core.message.CheckData", "getInstitutionCode");
		}
		return (new String(data, 0, 10, 8));
	}
	
	/**
	* Set the institution code ISO field 122.8 SF57.
	* <BR><B>Note:</B> this method is only applicable to MICR based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @param value a eight character string representing the institution code ISO field 122.8 SF57.
	* @throws XFieldUnableToPutSubfield if <I>value</I> contains characters invalid according to the ANS (extended alphabetic, numeric and special) specification. 
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/
	public final void putInstitutionCode(String value)	throws XMethodInapplicable,
								XFieldUnableToPutSubfield
	{
		value.getBytes(0, 8, data, 10);
		if ((data[1] != '1') || (!Validator.isValidAns(data, 10, 8)))
		{
			if (data[1] != '1')
			{
				throw new XMethodInapplicable("belvidor.core.message.CheckData", "putInstitutionCode");
			}
			else
			{
				throw new XFieldUnableToPutSubfield(this, "InstitutionCode", value);
			}
		}
	}

	/**
	* Get the state code ISO field 122.3 SF29 of this CheckData.
	* @return the state code ISO field 122.3 SF29 of this CheckData as a string or null.
	*/
	public final String getStateCode()
	{
		// Only the first byte is tested. A blank there means the state code is absent, and null is
		// returned whatever the second byte holds.
		if (data[8] == ' ')
		{
			return null;
		}
		else
		{
			return (new String(data, 0, 8, 2));
		}
	}

	/**
	* Set the state code ISO field 122.3 SF29 of this CheckData of this CheckData.
	* @param value a two character string representing the state code ISO field 122.3 SF29 of this CheckData of this CheckData or null to clear the field.
	* @throws XFieldUnableToPutSubfield if <I>value</I> contains characters invalid according to the N (numeric) specification. 
	*/
	public final void putStateCode(String value) throws XFieldUnableToPutSubfield
	{
		// null is the way to blank the field. The constructors pass their state_code through here,
		// so a null argument yields two spaces rather than an error.
		if (value == null)
		{
			for (int i = 8; i < 10; i++)
			{
				data[i] = ' ';
			}
		}
		else
		{
			value.getBytes(0, 2, data, 8);
			// Only a non-null value is checked as numeric; the two blanks written for null are not
			// checked.
			if (!Validator.isValidN(data, 8, 2))
			{
				throw new XFieldUnableToPutSubfield(this, "StateCode", value);
			}
		}
	}

	/**
	* Gets the ZIP/Postal code ISO field 122.9 SF42 of this CheckData.
	* <BR><B>Note:</B> this method is only applicable to MICR based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @return the ZIP/Postal code ISO field 122.9 SF42 of this CheckData as a string.
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/
	public final String getZIPCode() throws XMethodInapplicable
	{
		if (data[1] != '1')
		{
			throw new XMethodInapplicable("belvidor.core.message.CheckData", "getZIPCode");
		}
		return (new String(data, 0, 34, 9));
	}
	
	/**
	* Set the ZIP/Postal code ISO field 122.9 SF42.
	* <BR><B>Note:</B> this method is only applicable to MICR based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @param value a nine character string representing the ZIP/Postal code ISO field 122.9 SF42.
	* @throws XFieldUnableToPutSubfield if <I>value</I> contains characters invalid according to the ANS (extended alphabetic, numeric and special) specification. 
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/
	public final void putZIPCode(String value)	throws XMethodInapplicable,
								XFieldUnableToPutSubfield
	{
		value.getBytes(0, 9, data, 34);
		if ((data[1] != '1') || (!Validator.isValidAns(data, 34, 9)))
		{
			if (data[1] != '1')
			{
				throw new XMethodInapplicable("belvidor.core.message.CheckData", "putZIPCode");
			}
			else
			{
				throw new XFieldUnableToPutSubfield(this, "ZIPCode", value);
			}
		}
	}

	/**
	* Return a string representation of the CheckData.
	* @return a string representation of the CheckData containing all elements.
	*/
	public final String toString()
	{
		// Covers the whole array, including the check digit when the array is 44 bytes.
		return (new String(data, 0, 0, data.length));
	}

	/**
	* Construct a new CheckData from a byte array.
	* @param value a byte array representing ISO field 122 of this CheckData.
	* @throws XFieldUnableToConstruct if <I>value</I> is an invalid array of bytes.
	*/
	CheckData(byte[] value) throws XFieldUnableToConstruct
	{
		if (!ValidatorCheckData.isValid (value))
		{
			throw new XFieldUnableToConstruct("CheckData(byte[])", value);
		}
		// The caller's array itself is kept, not a copy, so later changes the caller makes to it
		// change this CheckData.
		data = value;
	}

	/**
	* Construct a new CheckData from a check data string.
	* @param value a check data string representing ISO field 122 of the CheckData.
	* @throws XFieldUnableToConstruct if <I>value</I> is an invalid check data string.
	*/
	public CheckData (String value)	throws XFieldUnableToConstruct
	{
		// One byte per character, so the array length equals the string length, and the length
		// decides whether a format 01 check digit is present.
		int len = value.length();
		data = new byte[len];
		value.getBytes(0, len, data, 0);
		
		if (!ValidatorCheckData.isValid(data))
		{
			throw new XFieldUnableToConstruct("CheckData(String)", data);
		}
	}

	/**
	 * Leaves data null; any accessor called on such an instance throws NullPointerException.
	 */
	private CheckData()
	{
	}

	/**
	* Construct a new CheckData from check, drivers licence and date of birth data.
	* @param check_nr a six character string representing the check/invoice number ISO field 122.1 SF37 of this CheckData.
	* @param state_code a two character string representing the state code ISO field 122.3 SF29 of this CheckData of this CheckData.
	* @param dob a six character string representing the date of birth ISO field 122.11 SF44.
	* @param drivers_licence a twenty four character string representing the driver's licence number ISO field 122.2 SF38 of this CheckData
	* @throws XFieldUnableToConstruct if <I>check_nr, state_code, dob, drivers_licence</I> contain invalid check data.
	*/
	public CheckData (String check_nr, String state_code, String dob, String drivers_licence)
					throws XFieldUnableToConstruct
	{
		// Format 00 is exactly 40 bytes: format at 0, check number at 2, state code at 8, date of
		// birth at 10 and licence at 16 to 40. Only the state code is validated here; the whole
		// array is then passed to ValidatorCheckData.isValid.
		data = new byte[40];
		(Format.DRIVERS_LICENSE).getBytes(0, 2, data, 0);
		try
		{
			check_nr.getBytes(0, 6, data, 2);
			putStateCode(state_code);
			dob.getBytes(0, 6, data, 10);
			drivers_licence.getBytes(0, 24, data, 16);
		}
		catch (XFieldUnableToPutSubfield e)
		{
			throw new XFieldUnableToConstruct("CheckData(String,String,String,String)", data);
		}
			
		if (!ValidatorCheckData.isValid(data))
		{
			throw new XFieldUnableToConstruct("CheckData(String,String,String,String)", data);
		}
	}

	/**
	* Construct a new CheckData from MICR data.
	* <P>This constructor supports the MICR format (01), including the ZIP/Postal code. If <I>check_inst</I> has more than eight characters, the ninth character is used as the institution code check digit.</P>
	* @param check_nr a six character string representing the check/invoice number ISO field 122.1 SF37 of this CheckData.
	* @param state_code a two character string representing the state code ISO field 122.3 SF29 of this CheckData of this CheckData.
	* @param check_inst an eight or nine character string representing the institution code ISO field 122.8 SF57, optionally followed by the check digit.
	* @param check_acct a sixteen character string representing the account number ISO field 122.9 SF43.
	* @param zip_code a nine character string representing the ZIP/Postal code ISO field 122.9 SF42.
	* @throws XFieldUnableToConstruct if <I>check_nr, state_code, check_inst, check_acct, zip_code</I> contain invalid check data.
	*/
	public CheckData (String check_nr, String state_code, String check_inst, String check_acct, String zip_code)
					throws XFieldUnableToConstruct
	{
		// Eight characters means there is no check digit. Otherwise the first eight characters are
		// the code and the ninth is the digit, and anything after the ninth is dropped. For
		// example, 123456786 gives code 12345678 and digit 6. Fewer than eight characters makes
		// substring throw StringIndexOutOfBoundsException.
		this(
			check_nr,
			state_code,
			(check_inst.length() == 8) ?
				// No check digit at the back of the institution code
				check_inst :
				// The check digit can be passed at the back of the
				// institution code, pass it on separately
				check_inst.substring(0, 8),
			check_acct,
			zip_code,
			(check_inst.length() == 8) ?
				null :
				check_inst.substring(8, 9)
		);
	}

	/**
	* Construct a new CheckData from MICR data.
	* <P>This constructor supports the MICR format (01), including the ZIP/Postal code.</P>
	* @param check_nr a six character string representing the check/invoice number ISO field 122.1 SF37 of this CheckData.
	* @param state_code a two character string representing the state code ISO field 122.3 SF29 of this CheckData of this CheckData.
	* @param check_inst an eight character string representing the institution code ISO field 122.8 SF57.
	* @param check_acct a sixteen character string representing the account number ISO field 122.9 SF43.
	* @param zip_code a nine character string representing the ZIP/Postal code ISO field 122.9 SF42.
	* @param check_inst_check_digit a check digit. May be null if no check digit is available.
	* @throws XFieldUnableToConstruct if <I>check_nr, state_code, check_inst, check_acct, zip_code</I> contain invalid check data.
	*/
	public CheckData (
		String check_nr,
		String state_code,
		String check_inst,
		String check_acct,
		String zip_code,
		String check_inst_check_digit)
		throws XFieldUnableToConstruct
	{
		// Leave out the check digit
		if (check_inst_check_digit == null)
		{
			// The array length alone records whether a check digit is present: 43 bytes without
			// it, 44 with it.
			data = new byte[43];
		}
		// Include the check digit
		else
		{
			data = new byte[44];
		}
		(Format.MICR_DATA).getBytes(0, 2, data, 0);
		try
		{
			check_nr.getBytes(0, 6, data, 2);
			putStateCode (state_code);
			check_inst.getBytes(0, 8, data, 10);
			check_acct.getBytes(0, 16, data, 18);
			zip_code.getBytes(0, 9, data, 34);
			if (check_inst_check_digit != null)
			{
				// The check digit occupies the single byte after the ZIP code, which ends at
				// offset 43.
				check_inst_check_digit.getBytes(0, 1, data, 43);
			}
		}
		catch (XFieldUnableToPutSubfield e)
		{
			throw new XFieldUnableToConstruct("CheckData(String,String,String,String)", data);
		}

		if (!ValidatorCheckData.isValid(data))
		{
			throw new XFieldUnableToConstruct("CheckData(String,String,String,String,String)", data);
		}
	}

	/**
	* Construct a new CheckData from plastic card account number data.
	* @param check_nr a six character string representing the check/invoice number ISO field 122.1 SF37 of this CheckData.
	* @param state_code a two character string representing the state code ISO field 122.3 SF29 of this CheckData of this CheckData.
	* @throws XFieldUnableToConstruct if ISO field 122 cannot be correctly constructed with the provided elements.
	*/
	public CheckData (String check_nr, String state_code)
				throws XFieldUnableToConstruct
	{
		// Format 02 carries only the format, check number and state code, 10 bytes in all. Every
		// format-specific getter either throws XMethodInapplicable or indexes past the end.
		data = new byte[10];
		(Format.CARD_DATA).getBytes(0, 2, data, 0);
		try
		{
			check_nr.getBytes(0, 6, data, 2);
			putStateCode(state_code);
		}
		catch (XFieldUnableToPutSubfield e)
		{
			throw new XFieldUnableToConstruct("CheckData(String,String)", data);
		}
			
		if (!ValidatorCheckData.isValid(data))
		{
			throw new XFieldUnableToConstruct("CheckData(String,String)", data);
		}


	}
	// ======================================================================
	// Format = 03, MICR data unformatted
	// ======================================================================

	/**
	* Gets format 0,3 of ISO 8583, MICR Data unformatted
	* <BR><B>Note:</B> this method is only applicable to MICR data unformatted (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
    * @return ISO8583 field sub-field 52
	* @throws XMethodInapplicable if this method is not applicable to the current data.
    */
    public final String getMicrData() throws XMethodInapplicable
	{
		if (data[1] != '3')
		{
			throw new XMethodInapplicable("belvidor.core.message.CheckData", "getMicrData");
		}
		// Format 03 holds 65 bytes of MICR data from offset 2, so the array must be at least 67
		// bytes. These bytes cover the offsets that getCheckNr and getStateCode read in the other
		// formats.
		return (new String(data, 0, 2, 65));
    }

	/**
	* Puts format 0,3 of ISO 8583, MICR Data unformatted
	* <BR><B>Note:</B> this method is only applicable to MICR data unformatted (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @param value ISO8583 field sub-field 52
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	* @throws XFieldUnableToPutSubfield if <I>value</I> contains characters invalid according to the ANS (extended alphabetic, numeric and special) specification. 
	*/
      public final void putMicrData (String value) throws  XMethodInapplicable,
								XFieldUnableToPutSubfield
	{
		
		// Unlike the other put methods, this one tests the format before any byte is written.
		if (data[1] != '3')
		{
			throw new XMethodInapplicable("belvidor.core.message.CheckData", "putMicrData");
		}
		
		// Exactly 65 characters are copied; a shorter value throws
		// StringIndexOutOfBoundsException.
		value.getBytes(0, 65, data, 2);
		if ( !Validator.isValidAns(data, 2, 65) )
		{
			throw new XFieldUnableToPutSubfield(this, "putMicrData", value);
		}
		
      }

	/**
	* Gets the account number ISO field 122.9 SF43 of this CheckData.
	* <BR><B>Note:</B> this method is only applicable to Encoded MICR data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @return the account number ISO field 122.9 SF43 of this CheckData as a string.
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/

	public final String getAccountNr() throws XMethodInapplicable
	{
		if (data[1] != '1')
		{
			throw new XMethodInapplicable("belvidor.core.message.CheckData", "getAccountNr");
		}
		return (new String(data, 0, 18, 16));
	}

	/**
	* Set the account number ISO field 122.9 SF43.
	* <BR><B>Note:</B> this method is only applicable to Encoded MICR data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @param value a sixteen character string representing the account number ISO field 122.9 SF43.
	* @throws XFieldUnableToPutSubfield if <I>value</I> contains characters invalid according to the ANS (extended alphabetic, numeric and special) specification. 
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/

	public final void putAccountNr(String value)	throws XMethodInapplicable,
								XFieldUnableToPutSubfield
	{
		value.getBytes(0, 16, data, 18);
		if ((data[1] != '1') || (!Validator.isValidAns(data, 18, 16)))
		{
			if (data[1] != '1')
			{
				throw new XMethodInapplicable("belvidor.core.message.CheckData", "putAccountNr");
			}
			else
			{
				throw new XFieldUnableToPutSubfield(this, "AccountNr", value);
			}
		}
	}
	
	/**
	* Gets the institution code check digit ISO field 122.12 SF58 of this CheckData.
	* <BR><B>Note:</B> this method is only applicable to MICR based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @return the institution code check digit ISO field 122.12 SF58 of this CheckData as a string or null if no check digit is available.
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/
	public final String getInstitutionCodeCheckDigit() throws XMethodInapplicable
	{
		if (data[1] != '1')
		{
			throw new XMethodInapplicable("belvidor.core.message.CheckData", "getInstitutionCodeCheckDigit");
		}
		// Format 01 data is 43 bytes without the check digit and 44 bytes with it. The array
		// length is the only marker of whether a digit is present.
		if (data.length == 43)
		{
			return null;
		}
		return (new String(data, 0, 43, 1));
	}
	
	/**
	* Set the institution code check digit ISO field 122.12 SF58.
	* <BR><B>Note:</B> this method is only applicable to MICR based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @param value a one character string representing the institution code check digit ISO field 122.12 SF58.
	* @throws XFieldUnableToPutSubfield if <I>value</I> is null or contains characters invalid according to the N (numeric) specification. 
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/
	public final void putInstitutionCodeCheckDigit(String value)	throws XMethodInapplicable,
								XFieldUnableToPutSubfield
	{
		// null is rejected before the format test, so a null value raises
		// XFieldUnableToPutSubfield even on data that is not format 01.
		if (value == null)
		{
			throw new XFieldUnableToPutSubfield(this, "InstitutionCodeCheckDigit", "null");
		}
		if (data[1] != '1')
		{
			throw new XMethodInapplicable("belvidor.core.message.CheckData", "InstitutionCodeCheckDigit");
		}
		// Grows the array from 43 to 44 bytes so offset 43 exists. Once grown, the array stays 44
		// bytes long.
		if (data.length == 43)
		{
			byte[] tmp = new byte[44];
			// The loop body is empty and the copy happens in the update expression. Java evaluates
			// the left index before the right operand, so tmp[i] receives data[i] and only then is
			// i incremented. All 43 bytes keep their offsets, and byte 43 is left for the check
			// digit.
			for (int i=0;i<data.length;tmp[i] = data[i++]);
			data = tmp;
		}
		// The digit is written before the N check, so after a failed check byte 43 holds the
		// rejected character.
		value.getBytes(0, 1, data, 43);
		if (!Validator.isValidN(data, 43, 1))
		{
			throw new XFieldUnableToPutSubfield(this, "InstitutionCodeCheckDigit", value);
		}
	}
	
	/**
	* Set the institution code ISO field 122.8 SF57 together with the check digit ISO field 122.12 SF58.
	* <BR><B>Note:</B> this method is only applicable to MICR based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @param value a nine character string representing the institution code ISO field 122.8 SF57 followed by the ISO field 122.12 SF58.
	* @throws XFieldUnableToPutSubfield if <I>value</I> is shorter than nine characters or the institution code contains characters invalid according to the ANS (extended alphabetic, numeric and special) specification. 
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/
	public final void putInstitutionCodeComplete(String value)	throws XMethodInapplicable,
								XFieldUnableToPutSubfield
	{
		try
		{
			// A value shorter than nine characters throws StringIndexOutOfBoundsException here or
			// at the check digit copy, and the catch below reports it. By the time the second copy
			// fails, the institution code has already been written and the array may already have
			// grown.
			value.getBytes(0, 8, data, 10);
			if ((data[1] != '1') || (!Validator.isValidAns(data, 10, 8)))
			{
				if (data[1] != '1')
				{
					throw new XMethodInapplicable("belvidor.core.message.CheckData", "putInstitutionCode");
				}
				else
				{
					throw new XFieldUnableToPutSubfield(this, "InstitutionCodeComplete", value);
				}
			}
			// The array is grown only after the institution code has passed the format and ANS
			// tests.
			if (data.length == 43)
			{
				// Make room for the check digit
				byte[] tmp = new byte[44];
				for (int i=0;i<data.length;tmp[i] = data[i++]);
				data = tmp;
			}
			// Copy the check digit
			value.getBytes(8, 9, data, 43);
		}
		catch(StringIndexOutOfBoundsException e)
		{
			throw new XFieldUnableToPutSubfield(this, "InstitutionCodeComplete", value);
		}
	}

	/**
	* Gets the complete institution code ISO field 122.8 SF57 with the check digit ISO field 122.12 SF58 of this CheckData.
	* <P>If no check digit is present in this CheckData, the check digit is calculated from the institution code.</P>
	* <BR><B>Note:</B> this method is only applicable to MICR based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @return the institution code ISO field 122.8 SF57 followed by the check digit ISO field 122.12 SF58 of this CheckData as a string.
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/
	public final String getInstitutionCodeComplete() throws XMethodInapplicable
	{
		if (data[1] != '1')
		{
			throw new XMethodInapplicable("belvidor.core.message.CheckData", "getInstitutionCode");
		}
		
		// A stored check digit is returned as it is, even if it differs from the calculated one.
		// The digit is only calculated when the array is 43 bytes.
		String check_digit = getInstitutionCodeCheckDigit();
		if (check_digit == null)
		{
			check_digit = calculateInstitutionCodeCheckDigit();
		}
		
		// Example: code 12345678 with no stored digit gives 123456780.
		return new StringBuffer().
				append(getInstitutionCode()).
				append(check_digit).
				toString();
	}
	/**
	* Sets the state code ISO field 122.3 SF29 of this CheckData to blanks.
	*/
	public final void clearStateCode()
	{
		// Has the same effect as putStateCode(null), without a declared exception.
		for (int i = 8; i < 10; i++)
		{
			data[i] = ' ';
		}
		
	}

	/**
	* Get the date of birth ISO field 122.11 SF44 of this CheckData.
	* <BR><B>Note:</B> this method is only applicable to driver's licence based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @return the date of birth ISO field 122.11 SF44 of this CheckData as a string in the format MMDDYY.
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	*/
	public final String getDateOfBirth() throws XMethodInapplicable
	{
		// Like the driver's licence, the date of birth is present only when the second format
		// character is '0'.
		if (data[1] != '0')
		{
			throw new XMethodInapplicable("belvidor.core.message.CheckData", "getDataOfBirth");
		}
		return (new String(data, 0, 10, 6));
	}
	
	/**
	* Set the date of birth ISO field 122.11 SF44 of this CheckData.
	* <BR><B>Note:</B> this method is only applicable to driver's licence based check data (it is not contained in this CheckData otherwise). You can determine if this is the case by using {@link #getCheckFormat} to obtain and test the check format. 
	* @param value a string representing the date of birth ISO field 122.11 SF44 of this CheckData in the format MMDDYY.
	* @throws XMethodInapplicable if this method is not applicable to the current data.
	* @throws XFieldUnableToPutSubfield if <I>value</I> contains characters invalid according to the N (numeric) specification.
	*/
	public final void putDateOfBirth(String value)	throws XMethodInapplicable,
							XFieldUnableToPutSubfield
	{
		// Six characters are copied into offsets 10 to 16 before the format and N tests.
		value.getBytes(0, 6, data, 10);
		if ((data[1] != '0') || (!Validator.isValidN(data, 10, 6)))
		{
			if (data[1] != '0')
			{
				throw new XMethodInapplicable("belvidor.core.message.CheckData", "putDataOfBirth");
			}
			else
			{
				throw new XFieldUnableToPutSubfield(this, "DateOfBirth", value);
			}
		}
	}
}
