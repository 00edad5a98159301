/*
 * Splits a twelve-character point-of-service data code into twelve one-character values, one per
 * position, and exposes each value through a getter. The constructor does all the work and the
 * fields are never reassigned, so an instance can be shared once it is built. The nested classes
 * hold code constants for several positions. Most of them extend a PosDataCode class and add extra
 * values such as "9". The class never checks a stored value against these constants. A main method
 * prints every position for a sample code.
 */
package belvidor.mccredit.ipm;

import belvidor.core.message.bitmap.PosDataCode;

/**
 * Immutable for thread safety.
 */
public class IpmPosDataCode
{
	
	//*************************************************************************************************************************
	// member variables
	//*************************************************************************************************************************

	private String card_data_input_capibility = null;
	/**
	 * Every one of these twelve fields is overwritten by the constructor, which either sets all
	 * twelve or throws before the object exists, so a getter never returns the null initialiser.
	 */
	private String cardholder_authentication_capibility = null;
	private String card_capture_capibility = null;
	private String operating_environment = null;
	private String cardholder_present = null;
	private String card_present = null;
	private String card_data_input_mode = null;
	private String cardholder_authentication_method = null;
	private String cardholder_authentication_entity = null;
	private String card_data_output_capibility = null;
	private String terminal_output_capibility = null;
	private String pin_capture_capibility = null;

	//*************************************************************************************************************************
	// SubElement elements static class definitions 
	//*************************************************************************************************************************

	public static class CardHolderAuthenticationCapability extends PosDataCode.CardholderAuthCapability 
	{
	    /**
	     * Inherits the codes of the PosDataCode class it extends and adds "9" for this position.
	     */
	    public static final String _9_UNKNOWN  = "9";
	}

	/**
	 * Unlike the other code classes here, this one extends nothing, so every code for the first
	 * position is listed in it, including letter codes such as "M" and "A".
	 */
	public static class CardDataInputCapability 
	{
	    public static final String _0_UNKNOWN                   = "0";
	    public static final String _1_MANUAL                    = "1";
	    public static final String _2_MAGSTRIPE                 = "2";
	    public static final String _4_OCR			            = "4";
	    public static final String _5_ICC             			= "5";
	    public static final String _6_KEY_ENTRY                 = "6";
	    public static final String _M_CONTACTLESS_MCHIP  		= "M"; 
	    public static final String _A_CONTACTLESS_MAGSTRIPE  	= "A";
	    public static final String _B_MAGSTRIPE_KEY_ENTRY		= "B";
	    public static final String _C_MAGSTRIPE_KEY_ENTRY_ICC	= "C";
	    public static final String _D_MAGSTRIPE_ICC				= "D";
	    public static final String _E_KEY_ENTRY_ICC				= "E";
	    public static final String _V_OTHER  					= "V";
	}

	
	public static class CardCaptureCapability extends PosDataCode.CardCaptureCapability 
	{
	    /**
	     * Adds "9" to the inherited card-capture codes.
	     */
	    public static final String _9_UNKNOWN = "9";
	}

	public static class OperatingEnvironment extends PosDataCode.OperatingEnvironment
	{
	    /**
	     * Adds "6" and "9" to the inherited operating-environment codes; they are plain strings
	     * because each stored field is a one-character String.
	     */
	    public static final String _6_OFF_CARDHOLDER_PREMISES = "6";
	    public static final String _9_UNKNOWN           	  = "9";
	}
	
	public static class CardholderPresent extends PosDataCode.CardholderPresent
	{
	    public static final String _9_UNKNOWN = "9";
	}

	public static class CardPresent extends PosDataCode.CardPresent 
	{
	    public static final String _9_UNKNOWN = "9";
	}

	public static class CardDataInputMode extends PosDataCode.CardDataInputMode
	{
	    /**
	     * Letter codes added to the inherited input-mode codes; getCardDataInputMode returns the
	     * raw character, for example "M".
	     */
	    public static final String _M_CONTACTLESS_MCHIP  			= "M";
	    public static final String _A_CONTACTLESS_MAGSTRIPE  		= "A";
	    public static final String _C_ONLINE_CHIP       			= "C";
	    public static final String _S_E_COMMERCE             		= "S";
	    public static final String _S_SET_NO_CERTIFICATE            = "S";
	    public static final String _T_SET_WITH_CERTIFICATE          = "T";
	}
	
	public static class CardholderAuthenticationMethod extends PosDataCode.CardholderAuthMethod 
	{
	    public static final String _9_UNKNOWN               		= "9";
	    public static final String _S_OTHER_SYSTEMATIC      		= "S";
	}

	public static class CardholderAuthenticationEntity extends PosDataCode.CardholderAuthEntity 
	{
	    public static final String _9_UNKNOWN = "9";
	}

	public static class CardDataOutputCapability extends PosDataCode.CardDataOutputCapability 
	{
	    /**
	     * Extends the inherited output-capability codes with "S".
	     */
	    public static final String _S_OTHER = "S";
	}

	/**
	 * Getters return the stored one-character strings unchanged, with no lookup against the code
	 * constants.
	 */
	public String getCardholderAuthenticationEntity()
	{
		return this.cardholder_authentication_entity;
	}

	public String getCardDataOutputCapability()
	{
		return this.card_data_output_capibility;
	}

	public String getCardPresent()
	{
		return this.card_present;
	}

	/**
	 * @param pos_data_code
	 * @throws StringIndexOutOfBoundsException if the {@link IpmPosDataCode} data is shorter than 12 characters
	 */
	public IpmPosDataCode(String pos_data_code)
	{
		// Each substring(n, n+1) takes the single character at index n. For "123456789ABC", index
		// 0 gives "1" here, index 5 gives "6" for card_present and index 11 gives "C" for PIN
		// capture. The steps run in order, and a code shorter than 12 throws at the first index it
		// lacks. A null code throws NullPointerException on this line.
		this.card_data_input_capibility                 = pos_data_code.substring  (0,1);         
		this.cardholder_authentication_capibility    	= pos_data_code.substring  (1,2);
		this.card_capture_capibility					= pos_data_code.substring  (2,3);
		this.operating_environment         				= pos_data_code.substring  (3,4);
		this.cardholder_present      					= pos_data_code.substring  (4,5);
		this.card_present      							= pos_data_code.substring  (5,6);
		this.card_data_input_mode      					= pos_data_code.substring  (6,7);
		this.cardholder_authentication_method  			= pos_data_code.substring  (7,8);
		this.cardholder_authentication_entity  			= pos_data_code.substring  (8,9);
		this.card_data_output_capibility	  			= pos_data_code.substring  (9,10);
		this.terminal_output_capibility	  				= pos_data_code.substring  (10,11);
		// Index 11 is the last one read, so any characters from index 12 on are ignored and a
		// longer string is accepted without error.
		this.pin_capture_capibility	  					= pos_data_code.substring  (11,12);
	}

	public String getOperatingEnvironment()
	{
		return this.operating_environment;
	}

	public String getCardholderPresent()
	{
		return this.cardholder_present; 
	}
	
	public String getCardDataInputMode()
	{
		return this.card_data_input_mode;
	}

	public String getTerminalOutputCapability()
	{
		return this.terminal_output_capibility;
	}
	
	public String getPinCaptureCapability()
	{
		return this.pin_capture_capibility;
	}

	public static void main(String[] args) 
	throws Exception 
	{
		// The sample string has twelve distinct characters, so each printed value shows which
		// index its getter reads; for example, getOperatingEnvironment() prints "4".
		IpmPosDataCode pos_data_code = new IpmPosDataCode("123456789ABC");
		System.out.println("getCardDataInputCapability(): "+pos_data_code.getCardDataInputCapability());
		System.out.println("getCardHolderAuthenticationCapability(): "+pos_data_code.getCardHolderAuthenticationCapability());
		System.out.println("getCardCaptureCapability(): "+pos_data_code.getCardCaptureCapability());
		System.out.println("getOperatingEnvironment(): "+pos_data_code.getOperatingEnvironment());
		System.out.println("getCardholderPresent(): "+pos_data_code.getCardholderPresent());
		System.out.println("getCardPresent(): "+pos_data_code.getCardPresent());
		System.out.println("getCardDataInputMode(): "+pos_data_code.getCardDataInputMode());
		System.out.println("getCardholderAuthenticationMethod(): "+pos_data_code.getCardholderAuthenticationMethod());
		System.out.println("getCardholderAuthenticationEntity(): "+pos_data_code.getCardholderAuthenticationEntity());
		System.out.println("getCardDataOutputCapability(): "+pos_data_code.getCardDataOutputCapability());
		System.out.println("getTerminalOutputCapability(): "+pos_data_code.getTerminalOutputCapability());
		System.out.println("getPinCaptureCapability(): "+pos_data_code.getPinCaptureCapability());
	}
	public String getCardHolderAuthenticationCapability() {
		return this.cardholder_authentication_capibility;
	}

	public String getCardholderAuthenticationMethod()
	{
		return this.cardholder_authentication_method;
	}
	public String getCardDataInputCapability() {
		return this.card_data_input_capibility;
	}

	public String getCardCaptureCapability() {
		return this.card_capture_capibility;
	}
}
