package belvidor.mccredit;

/**
 * Utils for MasterCardCredit.
 */
public class Utils {

	
	/**
	 * Builds the pan digits used in the switch key.
	 * @param d2Pan the field 2 or field 35 pan.
	 * @return the last 4 digits followed by the first 6 digits of the pan if the pan
	 * is longer than 6 digits, the pan itself otherwise.
	 */	
	public static String getPanSwitchKeyDigits(String d2Pan) {
		// "1234567890123" gives "0123" + "123456" = "0123123456". A null pan throws
		// NullPointerException.
		if(d2Pan.length() > 6) {
			String d14Expiry = d2Pan.substring(d2Pan.length() - 4);	//last 4 digits
			String d14Bin = d2Pan.substring(0, 6);					//first 6 digits
			return d14Expiry + d14Bin;
		}
		else {
			return d2Pan;
		}
	}
	
	
	
}
