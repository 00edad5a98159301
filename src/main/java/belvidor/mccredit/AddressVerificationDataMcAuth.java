/*
 * Describes one address verification subelement as a sequence of fields for the StreamMessage base
 * class: a static block builds a single formatter once, every instance shares it through the
 * constructor, and callers fill fields by name with putField, then pack them with toMsg or parse
 * raw text with fromMsg. The main method exercises both directions.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * The Address Verification Data Elmenent (DE44)
 *
 */
public final class AddressVerificationDataMcAuth extends StreamMessage
{
	/** Messages */
	static private IStreamFormatter stream;
	/**
	 * Largest packed size, the sum of the field limits: 2 tag + 2 length + 9 postal code + up to
	 * 20 address characters = 33.
	 */
	static private final int MAX_SIZE = 33;

	/** Field names for AddressVerificationData */
	static public final class Field
	{
		/**
		 * Subelement tag
		 */
		static public final String SUBELEMENT_TAG = new String("Subelement tag");
		/**
		 * Subelement length
		 */
		static public final String SUBELEMENT_LENGTH = new String("Subelement length");
		/**
		 * Cardholder postal code
		 */
		static public final String CARDHOLDER_POSTAL_CODE = new String("Cardholder postal code");
		/**
		 * Cardholder address
		 */
		static public final String CARDHOLDER_ADDRESS = new String("Cardholder address");
	}

	/** Formatter */
	static
	{
		StreamFormatterContainer address_ver_data_mcauth = new StreamFormatterContainer();

		// Fields are added in layout order; the test text "1019     7011This is it" splits as tag
		// 10, length 19, the 9-character postal code, then the address.
		address_ver_data_mcauth.add(	new StreamFormatterFieldFixed(
								Field.SUBELEMENT_TAG, 
								Validator.getN(), 
								2));

		address_ver_data_mcauth.add(	new StreamFormatterFieldFixed(
								Field.SUBELEMENT_LENGTH, 
								Validator.getN(), 
								2));

		address_ver_data_mcauth.add(	new StreamFormatterFieldFixed(
								Field.CARDHOLDER_POSTAL_CODE, 
								Validator.getAns(), 
								9));
		
		
		// The address is capped at 20 characters and is the one field in this layout whose length
		// is not fixed.
		address_ver_data_mcauth.add( new StreamFormatterFieldVar(
								Field.CARDHOLDER_ADDRESS,
								Validator.getAns(),
								20,
								true));

								
		stream = address_ver_data_mcauth;
	}


	/** 
	 * creates an empty Address Verification Data  Element
	 */
	public AddressVerificationDataMcAuth()
	{
		super(MAX_SIZE, stream);
	}
			
	/**
	 * main
	 * 
	 * @param args
	 */
	static public void main(String[] args)
	{
		
		// Test normal case
		AddressVerificationDataMcAuth  address_ver_data_mcauth = new AddressVerificationDataMcAuth();
	
		address_ver_data_mcauth.putField(Field.SUBELEMENT_TAG, "01");
		// The length is set by hand, not computed: 19 is the 9-character postal code plus the 10
		// characters of "This is it".
		address_ver_data_mcauth.putField(Field.SUBELEMENT_LENGTH, "19");
		address_ver_data_mcauth.putField(Field.CARDHOLDER_POSTAL_CODE, "     7055");
		address_ver_data_mcauth.putField(Field.CARDHOLDER_ADDRESS, "This is it");
		
		System.out.println(address_ver_data_mcauth);

		try
		{
			System.out.println(Convert.getString(address_ver_data_mcauth.toMsg()));
		}
		catch (XBelvidor x)
		{
			System.out.println(x);
		}
		
		address_ver_data_mcauth = new AddressVerificationDataMcAuth();
		
		try
		{
			// A fresh instance is parsed from text, so the printout shows fields recovered from
			// raw input rather than from putField calls.
			address_ver_data_mcauth.fromMsg("1019     7011This is it");
		}
		catch (XBelvidor x)
		{
			System.out.println(x);
		}
		System.out.println(address_ver_data_mcauth);
	}

}
