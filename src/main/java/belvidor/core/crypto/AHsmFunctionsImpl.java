package belvidor.core.crypto;

/**
 * This abstract class defines the non standard HSM functions that are supported by the
 * implementor.
 * <br>
 * <br>
 * Note: This class has a minimal implementation since all methods are specific to certain
 * HSM's.
 *
 * @see belvidor.core.crypto.HsmFunctions
 *
 *
 * @source AHsmFunctionsImpl.java
 */
abstract public class AHsmFunctionsImpl 
{        
    /**
     * Loads weak PIN check values in order to allow future weak PIN checking.
     * 
     * @param hsm_functions The HSM functions object.
     * @param weak_pins The weak PINs to select as the list of weak pins.
     * @param cn The crypto connection to use for the transaction.
     * 
     * @exception XCrypto if an error occurs.
     */
    abstract public void loadWeakPins (HsmFunctions hsm_functions, String[] weak_pins, ICryptoConnection cn)											
    throws XCrypto;
	
	/**
	 * Checks to make sure the weak pin passed as the parameter is a valid weak PIN.
	 * 
	 * A weak PIN is deemed to be valid if:
	 * <ul>
	 * <li> The PIN is between 4 and 12 characters in length.
	 * <li> The PIN can be parsed as a number.
	 * </ul>
	 * This will simply return false if the weak pin is not valid.
	 * Notice that this method does not check if
	 * the PIN is actually a weak PIN. Only the format of the PIN string is checked.
	 * 
	 * @param weak_pin The PIN to be checked.
	 * 
	 * @return true if the PIN is valid, false otherwise.
	 */
	protected boolean isValidWeakPin(String weak_pin)
	{
		// Both bounds are inclusive: 4 and 12 characters pass, 3 and 13 fail. A null PIN throws
		// NullPointerException here instead of returning false.
		if (weak_pin.length() < 4 || weak_pin.length() > 12)
		{
			return false;
		}
		else
		{
			try
			{
				// Twelve digits always fit in a long, so parseLong fails only on content, never on
				// size.
				Long.parseLong(weak_pin);
				return true;
			}
			catch (NumberFormatException e)
			{
				return false;
			}
		}
	}
}
