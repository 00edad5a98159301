/*
 * Holds one terminal's local currency code and its rates, commission, markup and scheme rule
 * profile IDs, with one setter and one getter per field. No value is checked, and every field
 * stays null until it is set.
 */
package belvidor.postforex;

/**
 * This class containts information about a terminal. This is stored in a database.
 *
 */
public class TerminalInfo
{
	/**
	 * TerminalHashtable creates an instance only when this value read from the database is
	 * non-null. The profile IDs are copied as read, nulls included.
	 */
	protected String local_currency_code;
	protected String rates_profile_id;
	protected String markup_profile_id;
	protected String commission_profile_id;
	protected String scheme_rule_profile_id;
	

	public void setCommissionProfileID(String commission_profile_id)
	{
		this.commission_profile_id = commission_profile_id;
	}

	public String getCommissionProfileID()
	{
		return this.commission_profile_id;
	}
	
	public void setLocalCurrencyCode(String local_currency_code)
	{
		this.local_currency_code = local_currency_code;
	}

	public String getLocalCurrencyCode()
	{
		return this.local_currency_code;
	}

	public void setMarkupProfileID(String markup_profile_id)
	{
		this.markup_profile_id = markup_profile_id;
	}

	public String getMarkupProfileID()
	{
		return this.markup_profile_id;
	}

	public void setRatesProfileID(String rates_profile_id)
	{
		this.rates_profile_id = rates_profile_id;
	}

	public void setSchemeRuleProfileID(String scheme_rule_profile_id)
	{
		this.scheme_rule_profile_id = scheme_rule_profile_id;
	}
	

	public String getRatesProfileID()
	{
		return this.rates_profile_id;
	}
	
	public String getSchemeRuleProfileID()
	{
		return this.scheme_rule_profile_id;
	}
}
