/*
 * Declares a card's contract: init takes a record id plus an alternate PAN and expiry date, and
 * other methods check validity and holds, read or change PIN data, and return IAccount objects by
 * type, alias and filter.
 */
package belvidor.core.card;

public interface ICard {
  
    public boolean isOnHold(String[] p_holdInfo);
	public void placeHold(String p_holdId);
	public IAccount getAccount(String p_accType, String p_accAlias, String[] p_filter)throws java.lang.Exception;

    public boolean isValid(String p_pan, String p_expDate, String[] p_filter);
    public String[] getPinCode(boolean p_ofPinRequiredOnly);
	
    public IAccount[] getAccounts() throws java.lang.Exception;
 	public IAccount[] getAccounts(String p_accType);
    
 	public void modifyPinCode(boolean p_thePinRequired, String p_newPin);

	public String getCardholderInfo();
	public boolean init(String p_recordId, String p_alternatePan, String p_altExpDt)throws java.lang.Exception;
}
