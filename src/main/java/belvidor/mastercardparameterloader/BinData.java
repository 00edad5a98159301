/*
 * Carries one derived BIN with its acceptance brand and priority. BinIcaParser uses instances as
 * Hashtable keys, and since equals and hashCode are not overridden, each instance is a separate
 * key even when two hold the same BIN.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.util.XBelvidor;

public class BinData
{
	// instance data members
	private String bin                     = null;
	private String acceptance_brand        = null;
    private String acceptance_brand_priority	= null;
	
	public BinData(
			String bin,
			String acceptance_brand,
			String acceptance_brand_priority) 
		throws XBelvidor
	{
		super();
        
		this.bin                        = bin;
		this.acceptance_brand           = acceptance_brand;
        this.acceptance_brand_priority  = acceptance_brand_priority;
	}
    
	protected String getBin()
	{
		return bin;
	}
	
    protected String getAcceptanceBrand()
    {
        return acceptance_brand;
    }
	
    /**
     * Parsed on every call, so a null or non-numeric priority throws NumberFormatException here.
     */
    protected int getAcceptanceBrandPriority()
    {
        return Integer.parseInt(acceptance_brand_priority);
    }
}
