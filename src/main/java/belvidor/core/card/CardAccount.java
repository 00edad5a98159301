package belvidor.core.card;

/** Helper class containing dynamic card/account information */

class CardAccount {
	// ************************************************************************************
	// Data members to hold dynamic information
	// ************************************************************************************
	public String account_id = null;
	/**
	 * Always replaced by the constructor. In Card, the value "00" stands for the card's default
	 * account type.
	 */
	public String account_type = "00";
	public boolean is_default = false;

	// ************************************************************************************
	// User defined constructor
	// ************************************************************************************
	CardAccount(String account_id, String account_type, boolean is_default) {
		this.account_id = account_id;
		this.account_type = account_type;
		this.is_default = is_default;
	}


} // class CardAccount
