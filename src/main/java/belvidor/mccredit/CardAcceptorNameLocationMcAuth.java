/*
 * Lays out the card acceptor name and location as five fixed-width fields in a formatter built
 * once in the static block and shared by every instance. putField fills fields by name, toMsg
 * packs them, and fromMsg splits packed text back into the same fields. Because no field varies in
 * length, the layout has one fixed width.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * The Card Acceptor Name/Location Element
 * <p>
 * the length of the field is fixed  
 *
 */
public final class CardAcceptorNameLocationMcAuth extends StreamMessage
{
	/** Messages */
	static private IStreamFormatter stream;
	/**
	 * 22 name + 1 delimiter + 13 city or location + 1 delimiter + 3 code = 40, the whole fixed
	 * layout.
	 */
	static private final int MAX_SIZE = 40;

	/** Field names for Card Acceptor Name/Location */
	static public final class Field
	{
		/**
		 * Merchant/ Bank name
		 */
		static public final String MERCHANT_OR_BANK_NAME = new String("Merchant/ Bank name");
	
		/**
		 * Delimiter 1
		 */
		static public final String DELIMITER_1 = new String("Delimiter 1");
		/**
		 * Merchant city/ Terminal location
		 */
		static public final String MERCHANT_CITY_OR_TERM_LOCATION = new String("Merchant city/ Terminal location");
		/**
		 * Delimiter 2
		 */
		static public final String DELIMITER_2 = new String("Delimiter 2");
		/**
		 * State or country code
		 */
		static public final String STATE_OR_COUNTRY_CODE = new String("State or country code");
	}

	/** Formatter */
	static 
	{
		StreamFormatterContainer card_acc_name_loc = new StreamFormatterContainer();
		
		// The order of these add calls sets each field's position in the packed text. The
		// delimiters are ordinary one-character ans fields, so they hold whatever the caller puts
		// in them.
		card_acc_name_loc.add(	new StreamFormatterFieldFixed(
								Field.MERCHANT_OR_BANK_NAME, 
								Validator.getAns(), 
								22));

		card_acc_name_loc.add(	new StreamFormatterFieldFixed(
								Field.DELIMITER_1, 
								Validator.getAns(), 
								1));
		
		card_acc_name_loc.add(	new StreamFormatterFieldFixed(
								Field.MERCHANT_CITY_OR_TERM_LOCATION, 
								Validator.getAns(), 
								13));

		card_acc_name_loc.add(	new StreamFormatterFieldFixed(
								Field.DELIMITER_2, 
								Validator.getAns(),
								1));
									
		card_acc_name_loc.add(	new StreamFormatterFieldFixed(
								Field.STATE_OR_COUNTRY_CODE, 
								Validator.getAns(), 
								3));

								
		stream = card_acc_name_loc;
	}


	/** 
	 * creates an empty Card Acceptor Name/Location  Element
	 */
	public CardAcceptorNameLocationMcAuth()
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
		CardAcceptorNameLocationMcAuth  card_acc_name_loc = new CardAcceptorNameLocationMcAuth();
	
		// Each test value fills its field exactly: 22, 13 and 3 characters, with single spaces as
		// the delimiters.
		card_acc_name_loc.putField(Field.MERCHANT_OR_BANK_NAME, "Merchant name or bank-");
		card_acc_name_loc.putField(Field.DELIMITER_1, " ");
		card_acc_name_loc.putField(Field.MERCHANT_CITY_OR_TERM_LOCATION, "City name----");
		card_acc_name_loc.putField(Field.DELIMITER_2, " ");
		card_acc_name_loc.putField(Field.STATE_OR_COUNTRY_CODE, "ZAR");
		System.out.println(card_acc_name_loc);

		try
		{
			System.out.println("Packed: ");
			System.out.println(Convert.getString(card_acc_name_loc.toMsg()));
		}
		catch (XBelvidor x)
		{
			System.out.println(x);
		}
		try 
		{
			// Round trip on the same instance: the packed bytes are parsed back over the existing
			// fields, so matching printouts before and after show that packing and unpacking
			// agree.
			card_acc_name_loc.fromMsg(card_acc_name_loc.toMsg());
			System.out.println("Unpacked: ");
			System.out.println(card_acc_name_loc);
		}
		catch (XBelvidor x)
		{
			System.out.println(x);
		}
		
	}

}
