/*
 * Describes the ICC/EMV request data block as a StreamMessage with an eighteen-field layout that
 * is chosen once, when the class is initialised, from LPostTerm.packing_param. The static block
 * fills the shared container stream, and the constructor hands it to every instance, so all
 * instances use one layout and callers reach fields only by the names in Field. Under normal
 * packing the layout mixes fixed, BCD and packed variable-length fields. Under any other packing
 * value most widths double and the BCD fields become fixed fields. FieldSep and PackingParam only
 * hold constants, and main fills every field, serialises the message and reads each field back.
 */
package belvidor.lpostterm;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

/**
 * This class is a representation of the ICC/EMV request data
 * within a Belvidor message.
 *
 */
public class LPostTermIccEmvReqData extends StreamMessage
{
	//  =============================================================================
	//	PUBLIC INNER CLASS: Field -- for field name constants
	//  =============================================================================
		
	/**
	 * Miscellaneous field name strings.
	 */
	public static final class Field
	{
		//Usage: Application Interchange Profile 
		public static final String AIP = new String("AIP"); 		
		//Usage: Application Transaction Counter 
		public static final String ATC = new String("ATC"); 		
		//Usage: ARQC (raw) 
		public static final String ARQC = new String("ARQC"); 		
		//Usage: Cryptogram information data
		public static final String CRYPTOGRAM_INFO_DATA = 
							new String("Cryptogram information data"); 			
		//Usage: Cardholder Verification Method Results
		public static final String CVM_RESULTS = new String("CVM Results"); 			
		//Usage: IFD Serial Number 
		public static final String IFD_SERIAL_NBR = new String("IFD Serial Number"); 		
		//Usage: IAD Length 
		public static final String IAD_LENGTH = new String("IAD Length"); 			
		//Usage: IAD raw
		public static final String IAD = new String("IAD"); 				
		//Usage: Terminal Capabilities 
		public static final String TERMINAL_CAPABILITIES = 
							new String("Terminal Capabilities"); 	
		//Usage: Terminal Type 
		public static final String TERMINAL_TYPE = 
							new String("Terminal Type"); 			
		//Usage: Transaction Verification Result 
		public static final String TVR = new String("TVR"); 			
		//Usage: Unpredictable Number 
		public static final String UNPREDICTABLE_NUMBER = new String
									("Unpredictable Number"); 	
		//Usage: Cryptogram Amount Authorised 
		public static final String CRYPTOGRAM_AMT_AUTHORISED = 
							new String("Cryptogram Amount Authorised");
		//Usage: Cryptogram Amount Other
		public static final String CRYPTOGRAM_AMT_OTHER = 
							new String("Cryptogram Amount Other"); 	
		//Usage: Terminal Country Code 
		public static final String TERMINAL_COUNTRY_CODE = 
							new String("Terminal Country Code"); 	
		//Usage: Transaction Currency Code 
		public static final String TRANSACTION_CURRENCY_CODE = 
							new String("Transaction Currency Code"); 			
		//Usage: Transaction Date
		public static final String TRANSACTION_DATE = 
							new String("Transaction Date"); 			
		//Usage: Transaction Type 
		public static final String TRANSACTION_TYPE = 
							new String("Transaction Type"); 			
		//Usage: Script Processing Results
		public static final String ISSUER_SCRIPT_RESULTS = 
							new String("Issuer Script Results"); 			
	}

	//  =============================================================================
	//	PUBLIC INNER CLASS: FieldSep -- field separator values
	//  =============================================================================

	public static class FieldSep
	{
		/**
		 * The separator value 28 in byte form. fs_c, fs_b and fs_s below hold the same value as a
		 * char (0x1C is 28), as a one-byte array and as a string.
		 */
		public static final byte   FS   = 28;	
		public static final char   fs_c = '\u001c';	
		public static final byte[] fs_b = {28};
		/**
		 * Built from fs_b, which is declared just above. Static fields initialise in textual
		 * order, so moving this line above fs_b would hand Convert.getString an array that is
		 * still null.
		 */
		public static final String fs_s = Convert.getString(FieldSep.fs_b);			
	}

	//  =============================================================================
	//	PUBLIC INNER CLASS: PackingParam -- parms indicating how the message has to
	//  be packed ASCII (using field separators) or normal packing.
	//  =============================================================================

	public static class PackingParam
	{
		/**
		 * Same values as LPostTermConstants.NORMAL_PACKING and ASCII_PACKING. The static block
		 * below compares against the LPostTermConstants copy, not this one.
		 */
		public static final String NORMAL_PACKING		= "0";

		public static final String ASCII_PACKING		= "1";	
	}

	//  =============================================================================
	//	INITIALISATION AND MAIN BODY OF CODE TO TEST ROUTINES IN THIS FILE
	//  =============================================================================

	// Field layout depends on the configured packing
	private static StreamFormatterContainer stream = new StreamFormatterContainer();

	/**
	 * Runs once, when the class is first initialised, after the declaration above has created
	 * stream. The layout is fixed from then on, so LPostTerm.packing_param must already hold its
	 * final, non-null value at that moment; changing it later does not change the layout of
	 * instances created afterwards.
	 */
	static
	{
		// Only the exact string "0" selects this branch. Any other value, including "1", takes the
		// else layout.
		if (LPostTerm.packing_param.equals(LPostTermConstants.NORMAL_PACKING))
		{
			// Widths in this branch are half those of the same fields in the else branch: AIP 2
			// against 4, ATC 2 against 4, ARQC 8 against 16.
			StreamFormatterFieldFixed aip = 
										new StreamFormatterFieldFixed
										(Field.AIP
										,Validator.getNone()
										,2); //Usage: Application Interchange Profile
				
			StreamFormatterFieldFixed atc = 
										new StreamFormatterFieldFixed
										(Field.ATC
										,Validator.getNone()
										,2); //Usage: Application Transaction Counter 
				
			StreamFormatterFieldFixed arqc = 
										new StreamFormatterFieldFixed
										(Field.ARQC
										,Validator.getNone()
										,8); //Usage: ARQC (raw)
	   
			// Cryptogram information data is the narrowest fixed field: width 1 here and 2 in the
			// else branch.
			StreamFormatterFieldFixed cryptogram_info_data = 
										new StreamFormatterFieldFixed
										(Field.CRYPTOGRAM_INFO_DATA
										,Validator.getNone()
										,1); //Usage: Cryptogram information data
	   
			StreamFormatterFieldFixed cvm_results = 
										new StreamFormatterFieldFixed
										(Field.CVM_RESULTS
										,Validator.getNone()
										,3); //Usage: Cardholder Verification Method Results
				
			// The IFD serial number is the only fixed field with width 8 in both branches, and the
			// only field checked with Validator.getAn() rather than getNone().
			StreamFormatterFieldFixed ifd_serial_nbr = 
										new StreamFormatterFieldFixed
										(Field.IFD_SERIAL_NBR
										,Validator.getAn()
										,8);
				//Usage: IFD Serial Number
	    
			StreamFormatterFieldVarLenPacked iad = 
										new StreamFormatterFieldVarLenPacked
										(Field.IAD
										,Validator.getNone()	
										,32
										, 2
										, true);
				
	    
			// Terminal capabilities 3, TVR 5 and unpredictable number 4 here become 6, 10 and 8 in
			// the else branch.
			StreamFormatterFieldFixed terminal_capabilities = 
										new StreamFormatterFieldFixed
										(Field.TERMINAL_CAPABILITIES
										,Validator.getNone()
										,3); //Usage: Terminal Capabilities 
				
			// Terminal type and the six items from cryptogram amount authorised through
			// transaction type are built as StreamFormatterFieldBcd with widths 1, 6, 6, 2, 2, 3
			// and 1. The else branch makes each of them a fixed field of twice that width: 2, 12,
			// 12, 4, 4, 6 and 2.
			StreamFormatterFieldBcd terminal_type = 
										new StreamFormatterFieldBcd
										(Field.TERMINAL_TYPE
										,1); //Usage: Terminal Type 
				
			StreamFormatterFieldFixed tvr = 
										new StreamFormatterFieldFixed
										(Field.TVR
										,Validator.getNone()
										,5); //Usage: Transaction Verification Result 
				
			StreamFormatterFieldFixed unpredictable_number = 
										new StreamFormatterFieldFixed
										(Field.UNPREDICTABLE_NUMBER
										,Validator.getNone()
										,4); //Usage: Unpredictable Number
				
			// main writes twelve digits here, "000000005000", which is twice this width of 6.
			StreamFormatterFieldBcd cryptogram_amount_authorised = 
										new StreamFormatterFieldBcd
										(Field.CRYPTOGRAM_AMT_AUTHORISED
										, 6); 
	    
			StreamFormatterFieldBcd cryptogram_amount_other = 
										new StreamFormatterFieldBcd
										(Field.CRYPTOGRAM_AMT_OTHER
										, 6);
						
			StreamFormatterFieldBcd terminal_country_code = 
										new StreamFormatterFieldBcd
										(Field.TERMINAL_COUNTRY_CODE
										, 2);
				
			StreamFormatterFieldBcd transaction_currency_code = 
										new StreamFormatterFieldBcd
										(Field.TRANSACTION_CURRENCY_CODE
										, 2);
							
			StreamFormatterFieldBcd transaction_date = 
										new StreamFormatterFieldBcd
										(Field.TRANSACTION_DATE
										, 3);
							
			StreamFormatterFieldBcd transaction_type = 
										new StreamFormatterFieldBcd
										(Field.TRANSACTION_TYPE
										, 1);
	    
			// Issuer script results get 208 here against 132 in the else branch, so unlike the
			// other fields this argument does not double. The final argument is false here, while
			// IAD gets true.
			StreamFormatterFieldVarLenPacked issuer_script_results = 
										new StreamFormatterFieldVarLenPacked
										(Field.ISSUER_SCRIPT_RESULTS
										,Validator.getNone()
										,208
										, 2
										, false);

			// Both branches add the same eighteen fields in the same order, so code that uses
			// Field names works under either packing. The fields sit in the container in the order
			// of these add calls, so any field inserted or moved must be changed in both branches
			// alike.
			stream.add(aip);
			stream.add(atc);
			stream.add(arqc);
			stream.add(cryptogram_info_data);
			stream.add(cvm_results);
			stream.add(ifd_serial_nbr);
			stream.add(iad);
			stream.add(terminal_capabilities);
			stream.add(terminal_type);
			stream.add(tvr);
			stream.add(unpredictable_number);
			stream.add(cryptogram_amount_authorised);
			stream.add(cryptogram_amount_other);
			stream.add(terminal_country_code);
			stream.add(transaction_currency_code);
			stream.add(transaction_date);
			stream.add(transaction_type);
			stream.add(issuer_script_results);

		}
		else
		{			
			// This layout applies to any packing value other than "0". Every fixed width is twice
			// its normal counterpart, except the IFD serial number.
			StreamFormatterFieldFixed aip = 
										new StreamFormatterFieldFixed
										(Field.AIP
										,Validator.getNone()
										,4); //Usage: Application Interchange Profile
				
			StreamFormatterFieldFixed atc = 
										new StreamFormatterFieldFixed
										(Field.ATC
										,Validator.getNone()
										,4); //Usage: Application Transaction Counter 
				
			StreamFormatterFieldFixed arqc = 
										new StreamFormatterFieldFixed
										(Field.ARQC
										,Validator.getNone()
										,16); //Usage: ARQC (raw)
	   
			StreamFormatterFieldFixed cryptogram_info_data = 
										new StreamFormatterFieldFixed
										(Field.CRYPTOGRAM_INFO_DATA
										,Validator.getNone()
										,2); //Usage: Cryptogram information data
	   
			StreamFormatterFieldFixed cvm_results = 
										new StreamFormatterFieldFixed
										(Field.CVM_RESULTS
										,Validator.getNone()
										,6); //Usage: Cardholder Verification Method Results
				
			StreamFormatterFieldFixed ifd_serial_nbr = 
										new StreamFormatterFieldFixed
										(Field.IFD_SERIAL_NBR
										,Validator.getAn()
										,8); //Usage: IFD Serial Number
	    
			// IAD becomes a StreamFormatterFieldVarLen with 64, twice the 32 of the packed form,
			// and keeps the same 2 and true.
			StreamFormatterFieldVarLen iad = 
										new StreamFormatterFieldVarLen
										(Field.IAD
										,Validator.getNone()	
										,64
										, 2
										, true);
				
	    
			StreamFormatterFieldFixed terminal_capabilities = 
										new StreamFormatterFieldFixed
										(Field.TERMINAL_CAPABILITIES
										,Validator.getNone()
										,6); //Usage: Terminal Capabilities 
				
			// Terminal type is a fixed field of width 2 here, not a BCD field of width 1.
			StreamFormatterFieldFixed terminal_type = 
										new StreamFormatterFieldFixed
										(Field.TERMINAL_TYPE
										,Validator.getNone()
										,2); //Usage: Terminal Type 
				
			StreamFormatterFieldFixed tvr = 
										new StreamFormatterFieldFixed
										(Field.TVR
										,Validator.getNone()
										,10); //Usage: Transaction Verification Result 
				
			StreamFormatterFieldFixed unpredictable_number = 
										new StreamFormatterFieldFixed
										(Field.UNPREDICTABLE_NUMBER
										,Validator.getNone()
										,8); //Usage: Unpredictable Number
				
			// The amount fields are fixed at 12, the same length as the twelve-digit values main
			// writes.
			StreamFormatterFieldFixed cryptogram_amount_authorised = 
										new StreamFormatterFieldFixed
										(Field.CRYPTOGRAM_AMT_AUTHORISED
										,Validator.getNone()
										,12);
	    
			StreamFormatterFieldFixed cryptogram_amount_other = 
										new StreamFormatterFieldFixed
										(Field.CRYPTOGRAM_AMT_OTHER
										,Validator.getNone()
										,12);
						
			StreamFormatterFieldFixed terminal_country_code = 
										new StreamFormatterFieldFixed
										(Field.TERMINAL_COUNTRY_CODE
										,Validator.getNone()
										,4);
				
			StreamFormatterFieldFixed transaction_currency_code = 
										new StreamFormatterFieldFixed
										(Field.TRANSACTION_CURRENCY_CODE
										,Validator.getNone()
										,4);

			// The transaction date width of 6 matches the six-digit value main writes.
			StreamFormatterFieldFixed transaction_date = 
										new StreamFormatterFieldFixed
										(Field.TRANSACTION_DATE
										,Validator.getNone()
										,6);
	    
			StreamFormatterFieldFixed transaction_type = 
										new StreamFormatterFieldFixed
										(Field.TRANSACTION_TYPE
										,Validator.getNone()
										,2);

			// Issuer script results keep the 2 and false of the packed form, but 132 is not twice
			// 208.
			StreamFormatterFieldVarLen issuer_script_results = 
										new StreamFormatterFieldVarLen
										(Field.ISSUER_SCRIPT_RESULTS
										,Validator.getNone()
										,132
										, 2
										, false);

			// The same eighteen adds, in the same order as the normal branch.
			stream.add(aip);
			stream.add(atc);
			stream.add(arqc);
			stream.add(cryptogram_info_data);
			stream.add(cvm_results);
			stream.add(ifd_serial_nbr);
			stream.add(iad);
			stream.add(terminal_capabilities);
			stream.add(terminal_type);
			stream.add(tvr);
			stream.add(unpredictable_number);
			stream.add(cryptogram_amount_authorised);
			stream.add(cryptogram_amount_other);
			stream.add(terminal_country_code);
			stream.add(transaction_currency_code);
			stream.add(transaction_date);
			stream.add(transaction_type);
			stream.add(issuer_script_results);
	   }
	}

	/** The maximum length of ICC data */
	public static final int ICC_MAX_SIZE	= 302;
	
	/**
	 * Constructor that builds a default empty ICC data structure with a 
	 * maximum size of ICC_MAX_SIZE
	 */
	public LPostTermIccEmvReqData() { super(ICC_MAX_SIZE, stream); }

   
   /**
    * Tests body of routines in module 
	 * @param args the command line arguments
	 */
	public static void main(String args[])
   {
   	// main belongs to this class, so the class is already initialised and the packing layout is in
   	// place before this line runs. This constructor call sits outside the try, so any exception it
   	// raises is not caught below.
   	LPostTermIccEmvReqData test_data = new LPostTermIccEmvReqData();

		try
		{
			// Every field named in Field gets a value before serialising, so toMsg has data for
			// the whole layout.
			System.out.println("\n=>> Testing the \"putField\" method...\n");

			String aip_s = null;
			// The byte arrays below have exactly the normal-packing widths: AIP 2, ATC 2, ARQC 8,
			// cryptogram info 1, CVM 3, IAD 32, terminal capabilities 3, TVR 5 and unpredictable
			// number 4. Under the other packing these fields are twice as wide.
			byte[] aip_b = new byte[]
								{(byte) 0x7F
								,(byte) 0x7F
								};
			// new String(byte[]) decodes with the platform default charset, so the string passed
			// to putField depends on that charset.
			aip_s = new String (aip_b);
			test_data.putField(Field.AIP, aip_s);				  			 

			String atc_s = null;
			byte[] atc_b = new byte[]
											{(byte) 0x6F
											,(byte) 0x6F
											};
			atc_s = new String (atc_b);
			test_data.putField(Field.ATC, atc_s);				  			 

			String arqc_s = null;
			byte[] arqc_b = new byte[]
											{(byte) 0x5F
											,(byte) 0x5F
											,(byte) 0x5F
											,(byte) 0x5F
											,(byte) 0x5F
											,(byte) 0x5F
											,(byte) 0x5F
											,(byte) 0x5F
											};
			arqc_s = new String (arqc_b);
			test_data.putField(Field.ARQC, arqc_s);				  			 

			String crypto_info_data_s = null;
			byte[] crypto_info_data_b = new byte[]{(byte) 0x4F};
			crypto_info_data_s = new String (crypto_info_data_b);
			test_data.putField(Field.CRYPTOGRAM_INFO_DATA, crypto_info_data_s);				  			 

			String cvm_results_s = null;
			byte[] cvm_results_b = new byte[]
											{(byte) 0x3F
											,(byte) 0x3F
											,(byte) 0x3F
											};
			cvm_results_s = new String (cvm_results_b);
			test_data.putField(Field.CVM_RESULTS, cvm_results_s);				  			 

			// Eight characters, the IFD serial number width in both layouts.
			test_data.putField(Field.IFD_SERIAL_NBR, "ifdseria");

			// iad_length = 32
			String iad_s = null;
			byte[] iad_b = new byte[]
											{(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											,(byte) 0x2F
											};
			iad_s = new String (iad_b);
			// 32 bytes, equal to the numeric argument of the packed IAD field; in the other layout
			// that argument is 64.
			test_data.putField(Field.IAD, iad_s);				  			 
			
			String terminal_capabilities_s = null;
			byte[] terminal_capabilities_b = new byte[]
													{(byte) 0x1F
													,(byte) 0x1F
													,(byte) 0x1F
													};
			terminal_capabilities_s = new String (terminal_capabilities_b);
			test_data.putField(Field.TERMINAL_CAPABILITIES, terminal_capabilities_s);				  			 

			// Two digits, for a field that is BCD width 1 in the normal layout and fixed width 2
			// in the other.
			test_data.putField(Field.TERMINAL_TYPE, "99");				  			 

			String tvr_s = null;
			byte[] tvr_b = new byte[]
											{(byte) 0x7E
											,(byte) 0x7E
											,(byte) 0x7E
											,(byte) 0x7E
											,(byte) 0x7E
											};
			tvr_s = new String (tvr_b);
			test_data.putField(Field.TVR, tvr_s);				  			 

			String unpredictable_number_s = null;
			byte[] unpredictable_number_b = new byte[]
											{(byte) 0x6E
											,(byte) 0x6E
											,(byte) 0x6E
											,(byte) 0x6E
											};
			unpredictable_number_s = new String (unpredictable_number_b);
			test_data.putField(Field.UNPREDICTABLE_NUMBER, unpredictable_number_s);				  			 
			
			// Both amounts have twelve digits: twice the BCD width of 6, and equal to the fixed
			// width of 12 in the other layout.
			test_data.putField(Field.CRYPTOGRAM_AMT_AUTHORISED, "000000005000");				  			 
											
			test_data.putField(Field.CRYPTOGRAM_AMT_OTHER, "000000004000");				  			 
									
			// Three digits against a width of 2 as BCD or 4 as fixed. The formatter, not this
			// code, decides how the value is fitted to the field.
			test_data.putField(Field.TERMINAL_COUNTRY_CODE, "840");				  			 
											
			test_data.putField(Field.TRANSACTION_CURRENCY_CODE, "826");				  			 
			
					
			// Six digits: twice the BCD width of 3, and equal to the fixed width of 6.
			test_data.putField(Field.TRANSACTION_DATE, "200700");				  			 
			
					
			test_data.putField(Field.TRANSACTION_TYPE, "99");				  			 
			
			String issuer_script_results_s = null;
			byte[] issuer_script_results_b = new byte[]{(byte) 0x5E};
			issuer_script_results_s = new String (issuer_script_results_b);
			// A single byte, far below either numeric argument (208 or 132) given for this field.
			test_data.putField(Field.ISSUER_SCRIPT_RESULTS, issuer_script_results_s);				  			 

			
			// toMsg serialises all fields through the shared layout, and Convert.getString turns
			// the bytes into text. toString then lists the fields one by one.
			System.out.println("ICC/EMV = " + Convert.getString(test_data.toMsg()) 
						+ "\n where:\n" + test_data.toString());
			
			// Reads each field back by name, in the order it was stored, so the output can be set
			// beside the values put above.
			System.out.println("\n=>> Testing the various \"get\" methods...\n");
			
			System.out.println("AIP = " + test_data.getField
								(LPostTermIccEmvReqData.Field.AIP));
			System.out.println("ATC = " + test_data.getField
								(LPostTermIccEmvReqData.Field.ATC));
			System.out.println("ARQC = " + test_data.getField
								(LPostTermIccEmvReqData.Field.ARQC));
			System.out.println("Cryptogram information data = " + 
								test_data.getField(LPostTermIccEmvReqData.Field
								.CRYPTOGRAM_INFO_DATA));
			
			System.out.println("CVM results = " + 
								test_data.getField(LPostTermIccEmvReqData.Field
								.CVM_RESULTS));
			System.out.println("IFD serial number = " + 
								test_data.getField(LPostTermIccEmvReqData.Field
								.IFD_SERIAL_NBR));
						
			System.out.println("IAD = " + test_data.getField
								(LPostTermIccEmvReqData.Field.IAD));
						
			System.out.println("Terminal capabilities = " + 
								test_data.getField(LPostTermIccEmvReqData.Field
								.TERMINAL_CAPABILITIES));
						
			System.out.println("Termninal type = " + test_data.getField
								(LPostTermIccEmvReqData.Field.TERMINAL_TYPE));
						
			System.out.println("TVR = " + test_data.getField
								(LPostTermIccEmvReqData.Field.TVR));
						
			System.out.println("Unpredictable number = " + 
								test_data.getField(LPostTermIccEmvReqData.Field
								.UNPREDICTABLE_NUMBER));
						
			System.out.println("Cryptogram amount authorised = " + 
								test_data.getField(LPostTermIccEmvReqData.Field
								.CRYPTOGRAM_AMT_AUTHORISED));
			
			System.out.println("Cryptogram amount other = " + 
								test_data.getField(LPostTermIccEmvReqData.Field
								.CRYPTOGRAM_AMT_OTHER));
						
			System.out.println("Terminal country code = " + 
								test_data.getField(LPostTermIccEmvReqData.Field
								.TERMINAL_COUNTRY_CODE));
								
			System.out.println("Transaction currency code = " + 
								test_data.getField(LPostTermIccEmvReqData.Field
								.TRANSACTION_CURRENCY_CODE));
					
			System.out.println("Transaction date = " + 
							test_data.getField
							(LPostTermIccEmvReqData.Field
							.TRANSACTION_DATE));
					
						
			System.out.println("Transaction type = " + 
						test_data.getField
						(LPostTermIccEmvReqData.Field
						.TRANSACTION_TYPE));
						
			System.out.println("Issuer script results = " + 
								test_data.getField(LPostTermIccEmvReqData.Field
								.ISSUER_SCRIPT_RESULTS));
			
			System.out.println();
		}
		catch(Exception e)
		{
			 // Any exception from putField, toMsg or getField ends the test here. It is printed
			 // and not rethrown, so main returns normally.
			 System.out.println("... it took Exception to something ...");
			 System.out.println(e);
		}
	}
}
