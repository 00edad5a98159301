package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
* The Service Station Data field provide additional data fields related to the
* service station industry.
* <P> To instantiate a ServiceStationData use one of the following contructors:<BR>
* <DL>
* <DD>ServiceStationData(vehicle_usage, odometer, product_1, product_2, product_3)</DL>
* <DL>or</DL>
* <DL>
* <DD>ServiceStationData(value)</DL>
* <DL>where value is the 73 character field contents: vehicle_usage, odometer, product_1, product_2, product_3</DL>
* <P>
*/
public final class ServiceStationData
{ // -----------------------------------------------------------------------------------------------
// variables
// -----------------------------------------------------------------------------------------------
// rawbytes are the raw bytes of a ServiceStationData
private byte[] data = null;


// -----------------------------------------------------------------------------------------------
// methods dealing with Products
// -----------------------------------------------------------------------------------------------

	/**
	* Remove a product from a ServiceStationData.
	*
	* @param	nr The product to remove (0 based). Must be 0, 1 or 2. 
	**/
	public final void clearFuelProduct (int nr)
	{
		// blank out the 22 bytes of the product
		int offset = 7 + (nr * 22);
		// The 73 bytes are laid out as vehicle usage at 0, odometer at 1 to 6, and three 22-byte
		// products at 7, 29 and 51. For nr = 2 this blanks bytes 51 to 72.
		for (int i = 0; i < 22; i++)
			data[offset++] = ' ';
	}		
	

	/**
	* Get the ServiceStationData value. 
	*
	* @return The value of the field (73 characters).
	*/
	public final String toString()
	{
		// The hibyte argument of 0 turns each byte into one char with a zero high byte.
		return new String (data, 0, 0, 73);
	}

	
	/**
	 * Private, so instances come only from the constructors that validate.
	 */
	private ServiceStationData()
	{
	}


// -----------------------------------------------------------------------------------------------
// constructors that do not assume any field format
// -----------------------------------------------------------------------------------------------
	/**
	* Construct a ServiceStationData from its raw bytes.
	*/
	ServiceStationData (byte[] buf)
		throws XFieldUnableToConstruct
	{
		// The buffer is kept without copying, and getData returns this same array.
		if (!ValidatorServiceStationData.isValid (buf))
			throw new XFieldUnableToConstruct ("ServiceStationData(byte[])", buf);
		this.data = buf;
	}


	/**
	* Construct a ServiceStationData from its field contents.
	*/
	public ServiceStationData (String value)
	    throws XFieldUnableToConstruct
	{
		// The low byte of each char is copied into a fixed 73-byte buffer. Only a value of exactly
		// 73 characters is accepted.
		data = new byte[73];
		int len = value.length();
		value.getBytes(0, Math.min(len, 73), data, 0);

		if (len != 73 || !ValidatorServiceStationData.isValid(data))
			throw new XFieldUnableToConstruct("ServiceStationData(String)", data);
	}	            			


// -----------------------------------------------------------------------------------------------
// constructors that use field specific knowledge
// -----------------------------------------------------------------------------------------------
	/**
	* Construct a ServiceStationData from its fields. 
	* <P>
	* Products that are null are left blank.
	*/
	public ServiceStationData (String vehicle_usage, String odometer, 
					           FuelProduct first_product, FuelProduct second_product, FuelProduct third_product)
	    throws XFieldUnableToConstruct
	{
		data = new byte[73];
		try 
		{
			// Only the first character of vehicle_usage is used, so it must have at least one.
			vehicle_usage.getBytes(0, 1, data, 0);
			putOdometer (odometer);
		}
		catch (XFieldUnableToPutSubfield f)
		{
			// A rejected odometer is reported as a construction failure.
			throw new XFieldUnableToConstruct("ServiceStationData(String,String,FuelProduct,FuelProduct,FuelProduct)", data);
		}
		// putOdometer checks only the odometer digits. This check also covers the vehicle usage
		// byte, so bytes 0 to 6 must all be numeric.
		if (!Validator.isValidN(data, 0, 7))
			throw new XFieldUnableToConstruct("ServiceStationData(String,String,FuelProduct,FuelProduct,FuelProduct)", data);

		// A null product leaves its 22 bytes as spaces, which getFuelProduct reads back as absent.
		putFuelProduct (0, first_product);
		putFuelProduct (1, second_product);
		putFuelProduct (2, third_product);
	}

	/**
	* Get ODOMETER subfield from ServiceStationData.
	* 
	* @return The value of the field (6 digits).
	*/
	public final String getOdometer()
	{
		return new String (data, 0, 1, 6);
	}			
	

	/**
	* Put ODOMETER subfield into ServiceStationData.
	*
	* @param	value The value to put into the field. It is padded with "0"s
	*  		to 6 digits.
	* @exception	XFieldUnableToPutSubfield Survivable 
	*/
	public final void putOdometer (String value)
		throws XFieldUnableToPutSubfield
	{
		// Digits are checked before padding. Padding adds leading zeros, so "12345" is stored as
		// "012345", which the self-test relies on.
		byte[] temp = Convert.toData (value);
		if (!Validator.isValidN (temp, 0, temp.length))
			throw new XFieldUnableToPutSubfield (this, "Odometer", value);		
		temp = Convert.toDataPadded(temp, 6, (byte) '0', false);
		System.arraycopy(temp, 0, data, 1, 6);
	}	

	
	/**
	* Get product from ServiceStationData.
	*
	* @param	nr The product to fetch (0 based). Must be 0, 1 or 2. 
	* @return The product. If no product present return null 
	**/
	public final FuelProduct getFuelProduct (int nr)
		throws XFieldUnableToConstruct
	{
		int offset = 7 + (nr * 22);
		// A space in the first byte of a slot marks the product as absent.
		if (data[offset] == ' ')
			return null;
		else
			return new FuelProduct(data, offset);
	}

	
	/**
	* Put product into ServiceStationData.
	*
	* @param	nr      Where to put the product (0 based). Must be 0, 1 or 2. 
	* @param	product The product to put.
	**/
	public final void putFuelProduct (int nr, FuelProduct product)
	{
		int offset = 7 + (nr * 22);
		if (product == null)
		{ // clear field 
			for (int i = 0; i < 22; i++)
				data[offset++] = ' ';
		}
		else
		{
			byte[] temp = product.getData();
			// Exactly 22 bytes are copied from the product. An nr outside 0 to 2 runs past the
			// 73-byte buffer.
			System.arraycopy (temp, 0, data, offset, 22);
		}
	}			


// -----------------------------------------------------------------------------------------------
// helper methods
// -----------------------------------------------------------------------------------------------
	// Shouldn't have to call this method externally !
	final byte[] getData()
	{
		// Returns the backing array itself, so writes to it change this field.
		return data;
	}


// -----------------------------------------------------------------------------------------------
// class tests
// -----------------------------------------------------------------------------------------------
	public static void main (String[] args)
	{
		try
		{
			System.out.println ("--------- ServiceStationData ---------");
			// create some objects from different constructors
			ServiceStationData temp = new ServiceStationData ("10123450100000001000000000001                      1212345678123456789012");
			String test1 = temp.toString();
			String test2 = (new ServiceStationData ("1", "12345", 
					new FuelProduct ("0100000001000000000001"), 
					null, 
					new FuelProduct ("1212345678123456789012"))).toString();
			String test3 = ((new StringBuffer()).append (temp.getVehicleUsage().toString())
								.append (temp.getOdometer().toString())
								.append (temp.getFuelProduct (0).toString())
   								.append ("                      ")
   								.append (temp.getFuelProduct (2).toString())).toString();
   			// Slot 1 is blank in the source string, so this returns null.
   			FuelProduct test5 = temp.getFuelProduct (1); // should be null
   			temp.putVehicleUsage ("0");
   			temp.putOdometer("543210");
   			temp.putFuelProduct(0, temp.getFuelProduct(2));
   			temp.putFuelProduct(1, temp.getFuelProduct(2));
   			temp.putFuelProduct(2, new FuelProduct ("0100000001000000000001"));
   			String test4 = temp.toString();
   			// Both a null put and clearFuelProduct blank a slot, so test6 keeps only usage and
   			// odometer.
   			temp.putFuelProduct (0, null);
			temp.clearFuelProduct (1);
			temp.clearFuelProduct (2);
			String test6 = temp.toString();
   			
			System.out.println (test1);
			System.out.println (test2);
			System.out.println (test3);
			System.out.println (test4);
			if (!test1.equals(test2) || !test1.equals(test3) || 
				!test4.equals("0543210121234567812345678901212123456781234567890120100000001000000000001") ||
				test5 != null || 
				!test6.equals("0543210                                                                  "))
				throw new RuntimeException();

			// Test.main passes null when run without arguments, which skips the console pauses.
			if (args == null)
				return;

			// Waits twice for console input before returning.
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
   			// A field failure becomes an unchecked exception so that the test run stops.
   			System.out.println (e.toString());
   			throw new RuntimeException();
   		}
	}  	


// -----------------------------------------------------------------------------------------------
// methods to access fields
// -----------------------------------------------------------------------------------------------
	public final String getVehicleUsage()
	{
		return new String (data, 0, 0, 1);
	}

	public final void putVehicleUsage (String value)
		throws XFieldUnableToPutSubfield
	{
		value.getBytes (0, 1, data, 0);
		// Only a digit is accepted. VehicleUsage lists the defined values.
		if (!Validator.isValidN (data, 0, 1))
			throw new XFieldUnableToPutSubfield (this, "VehicleUsage", value);
	}

	/**
	* Possible values for subfields of ServiceStationData.
	*/
	public static class VehicleUsage 
	{
		/**
		 * Each value also has an alias whose name carries its code.
		 */
		public final static String PRIVATE = "0";
		public final static String _0_PRIVATE = PRIVATE;
		public final static String BUSINESS = "1";
		public final static String _1_BUSINESS = BUSINESS;

		/**
		 * Package-private, so the holder is not instantiated outside this package.
		 */
		VehicleUsage() {}
	}
}
