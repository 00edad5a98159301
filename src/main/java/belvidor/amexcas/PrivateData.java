/*
 * Builds fixed-layout private-data stream messages in three shapes. A static block creates
 * fixed-width, Ans-validated field formatters, groups them into three containers and stores each
 * container in a shared static field. The static factories and the inner-class get methods pair
 * one container with the total byte width of its fields as the id passed to StreamMessage.
 * Messages of the same shape share one container instance.
 */
package belvidor.amexcas;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class PrivateData extends StreamMessage
{
	/**
	 * Labels passed to each field formatter built in the static block.
	 */
	public final static class Field
	{
		public final static String SERVICE_IDENTIFIER = "Service Identifier";
		public final static String REQUEST_TYPE_IDENTIFIER = "Request Type Identifier";
		public final static String POSTAL_SERVICE_CODE = "Postal Service Code";
		public final static String CODE = "Code";
		public final static String OTHER_DATA = "Other Data";
		public final static String FIRST_NAME = "First Name";
		public final static String LAST_NAME = "Last Name";
		public final static String PHONE_NO = "Phone No";
		public final static String SHIP_TO_POSTAL_CODE = "Ship To Postal Code";
		public final static String SHIP_TO_ADDRESS = "Ship To Address";
		public final static String SHIP_TO_FIRST_NAME = "Ship To First Name";
		public final static String SHIP_TO_LAST_NAME = "Ship To Last Name";
		public final static String SHIP_TO_PHONE_NO = "Ship To Phone No";
		public final static String SHIP_TO_COUNTRY_CODE = "Ship To Country Code";
	}
	
	// ========================================================================

	static IStreamFormatter stream33;
	/**
	 * Assigned only by the static block, which runs at class initialisation before any factory can
	 * read it.
	 */
	static IStreamFormatter stream78;
	static IStreamFormatter stream205;
	
	public static StreamMessage getInstanceOfPrivateData33 ()
	{
		// 33 = 2 + 2 + 9 + 20, the widths of the four fields in stream33.
		return new PrivateData (33, stream33);
	}
	
	public static StreamMessage getInstanceOfPrivateData78 ()
	{
		// 45 = 15 + 30, the two name widths in stream78.
		return new PrivateData (45, stream78);
	}
	
	public static StreamMessage getInstanceOfPrivateData205 ()
	{
		// 127 = 10 + 9 + 50 + 15 + 30 + 10 + 3 across the seven fields in stream205.
		return new PrivateData (127, stream205);
	}

	/**
	 * Takes any pair as given; nothing here compares id with the widths in stream.
	 */
	public PrivateData (int id, IStreamFormatter stream)
	{
		super (id, stream);
	}

	// ----------------------------- CONTAINER --------------------------------
	public class PrivateData33
	{
		/** Creates a new message using the 33 byte container. */
		public PrivateData get ()
		{
			// Same result as getInstanceOfPrivateData33. These are non-static inner classes, so
			// each needs an existing PrivateData instance to be created.
			return new PrivateData (33, stream33);
		}
	}
	
	public class PrivateData78
	{
		/** Creates a new message using the 78 byte container. */
		public PrivateData get ()
		{
			// Same result as getInstanceOfPrivateData78.
			return new PrivateData (45, stream78);
		}
	}
	
	public class PrivateData205
	{
		/** Creates a new message using the 205 byte container. */
		public PrivateData get ()
		{
			// Same result as getInstanceOfPrivateData205.
			return new PrivateData (127, stream205);
		}
	}
	
	// -------------------------------------------------------------------------
	static
	{
		// Every formatter is a fixed width checked with getAns. Each one is added to exactly one
		// container below.
		StreamFormatterFieldFixed service_identifier = new StreamFormatterFieldFixed (Field.SERVICE_IDENTIFIER, Validator.getAns(), 2);
		StreamFormatterFieldFixed request_type_identifier = new StreamFormatterFieldFixed (Field.REQUEST_TYPE_IDENTIFIER, Validator.getAns(), 2);
		StreamFormatterFieldFixed postal_service_code = new StreamFormatterFieldFixed (Field.POSTAL_SERVICE_CODE, Validator.getAns(), 9);
		StreamFormatterFieldFixed other_data = new StreamFormatterFieldFixed (Field.OTHER_DATA, Validator.getAns(), 20);
		
		StreamFormatterFieldFixed first_name = new StreamFormatterFieldFixed (Field.FIRST_NAME, Validator.getAns(), 15);
		StreamFormatterFieldFixed last_name = new StreamFormatterFieldFixed (Field.LAST_NAME, Validator.getAns(), 30);
		
		StreamFormatterFieldFixed phone_no = new StreamFormatterFieldFixed (Field.PHONE_NO, Validator.getAns(), 10);
		StreamFormatterFieldFixed ship_to_postal_code = new StreamFormatterFieldFixed (Field.SHIP_TO_POSTAL_CODE, Validator.getAns(), 9);
		StreamFormatterFieldFixed ship_to_address = new StreamFormatterFieldFixed (Field.SHIP_TO_ADDRESS, Validator.getAns(), 50);
		StreamFormatterFieldFixed ship_to_first_name = new StreamFormatterFieldFixed (Field.SHIP_TO_FIRST_NAME, Validator.getAns(), 15);
		StreamFormatterFieldFixed ship_to_last_name = new StreamFormatterFieldFixed (Field.SHIP_TO_LAST_NAME, Validator.getAns(), 30);
		StreamFormatterFieldFixed ship_to_phone_no = new StreamFormatterFieldFixed (Field.SHIP_TO_PHONE_NO, Validator.getAns(), 10);
		StreamFormatterFieldFixed ship_to_country_code = new StreamFormatterFieldFixed (Field.SHIP_TO_COUNTRY_CODE, Validator.getAns(), 3);
		
		StreamFormatterContainer private_data_container33 = new StreamFormatterContainer();
		private_data_container33.add (service_identifier);
		private_data_container33.add (request_type_identifier);
		private_data_container33.add (postal_service_code);
		private_data_container33.add (other_data);
		
		// stream33 holds service identifier, request type, postal code and other data.
		stream33 = private_data_container33;
		
		//---
		StreamFormatterContainer private_data_container78 = new StreamFormatterContainer();
		// The fields of stream78 are first name then last name, 45 bytes in total.
		private_data_container78.add (first_name);
		private_data_container78.add (last_name);
		
		stream78 = private_data_container78;
		
		//---
		StreamFormatterContainer private_data_container205 = new StreamFormatterContainer();
		// stream205 holds phone, then the ship-to postal code, address, names, phone and a
		// 3-character country code.
		private_data_container205.add (phone_no);
		private_data_container205.add (ship_to_postal_code);
		private_data_container205.add (ship_to_address);
		private_data_container205.add (ship_to_first_name);
		private_data_container205.add (ship_to_last_name);
		private_data_container205.add (ship_to_phone_no);
		private_data_container205.add (ship_to_country_code);
		
		stream205 = private_data_container205;
	}
}
