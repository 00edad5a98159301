/*
 * Holds one account range: a brand and member id fixed at construction, and low and high bounds
 * that code in the same package or a subclass sets later through the protected put methods. Every
 * field starts null, so each bound reads back as null until its put method has been called, and
 * nothing here checks that low sits below high or that any value is non-null.
 */
package belvidor.mccredit;

import belvidor.core.util.XBelvidor;

public class AccountRangeData 
{
	
	//-----------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------- Local Data
	//-----------------------------------------------------------------------------------------
	private                     String    account_range_low                   = null;		
	private                     String    account_range_high                  = null;
	private                     String    acceptance_brand                    = null;
	private                     String    member_id                           = null;

	
	
	/**
	 * Returns the member id given to the constructor; there is no setter, so it cannot change
	 * afterwards.
	 */
	protected String getMemberId()
	{
		return(member_id);
	}

	protected void putAccountRangeHigh(String account_range_high)
	{
		this.account_range_high = account_range_high;
	}
	
	protected String getAccountRangeHigh()
	{
		return(account_range_high);
	}
	
	protected String getAcceptanceBrand()
	{
		return(acceptance_brand);
	}

	/**
	 * Declares XBelvidor although the body only stores the two values, so callers must still
	 * handle it.
	 */
	public AccountRangeData(String acceptance_brand, String member_id) throws XBelvidor
	{
		this.acceptance_brand = acceptance_brand;

		this.member_id        = member_id;
	}

	protected void putAccountRangeLow(String account_range_low)
	{
		this.account_range_low = account_range_low;
	}
	
	protected String getAccountRangeLow()
	{
		return(account_range_low);
	}
}
