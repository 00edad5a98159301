/*
 * Value holder for one account range record's fields, all kept as the strings given, which
 * BinIcaParser groups by range limits and later writes out. One constructor leaves both limits
 * null so they can be set afterwards through the put methods; the other takes every field at once.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.util.XBelvidor;

public class AccountRangeData
{
	// instance data members
	private String account_range_low			= null;
	private String account_range_high			= null;
	private String product_id					= null;
	private String acceptance_brand				= null;
    private String acceptance_brand_priority	= null;
	private String member_id					= null;
	
    protected String getMemberId()
    {
        return member_id;
    }

    protected void putAccountRangeHigh(String account_range_high)
    {
    	this.account_range_high = account_range_high;
    }
	
    protected String getAccountRangeHigh()
    {
        return account_range_high;
    }

    protected String getAcceptanceBrand()
    {
        return acceptance_brand;
    }
    
	/**
	 * Range low and high stay null here until putAccountRangeLow and putAccountRangeHigh are
	 * called.
	 */
	public AccountRangeData(
            String product_id,
            String acceptance_brand,
            String acceptance_brand_priority,
            String member_id) 
		throws XBelvidor
	{
        super();
        
        this.product_id                 = product_id;
        this.acceptance_brand           = acceptance_brand;
        this.acceptance_brand_priority  = acceptance_brand_priority;
		this.member_id					= member_id;
	}

	/**
	 * Used by readIcaRelationships, which passes the current record's low and high limits along
	 * with its other fields.
	 */
	public AccountRangeData(
            String account_range_low,
            String account_range_high,
            String product_id,
            String acceptance_brand,
            String acceptance_brand_priority,
            String member_id) 
		throws XBelvidor
	{
		super();
        
        this.account_range_low          = account_range_low;
        this.account_range_high         = account_range_high;
        this.product_id                 = product_id;
        this.acceptance_brand           = acceptance_brand;
        this.acceptance_brand_priority  = acceptance_brand_priority;
		this.member_id					= member_id;
	}
    
	protected String getProductId()
	{
		return product_id;
	}
    
    protected void putAccountRangeLow(String account_range_low)
    {
    	this.account_range_low = account_range_low;
    }
	
    protected String getAccountRangeLow()
    {
        return account_range_low;
    }

    /**
     * Returned unparsed; processAccountRangeRecords applies Integer.parseInt, so a non-numeric
     * priority fails there rather than at construction.
     */
    protected String getAcceptanceBrandPriority()
    {
        return acceptance_brand_priority;
    }
}
