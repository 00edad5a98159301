package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;

/**
 * Identified only by its name. hashCode and equals both delegate to the name string.
 */
public class BinListSupplier
{

	/**
	 * The identifier of the default bin list supplier
	 */
	public final static String DEFAULT_BIN_LIST_SUPPLIER = "<UNKNOWN>";
	
	private String bin_list_supplier_name = new String();
	
	BinListSupplier()
	{
		bin_list_supplier_name = DEFAULT_BIN_LIST_SUPPLIER;
	}
	
	BinListSupplier( String bin_list_supplier_name )
	{
	    // A null name, such as an SQL NULL read in refresh, becomes DEFAULT_BIN_LIST_SUPPLIER, so
	    // getBinListSupplierName never returns null.
	    if (bin_list_supplier_name == null)
	        bin_list_supplier_name = DEFAULT_BIN_LIST_SUPPLIER;
	       this.bin_list_supplier_name = bin_list_supplier_name;
	}


    /** 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        return bin_list_supplier_name.hashCode();
    }
    
    /**
     * Compares the supplier name with the given object.
     *
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals( Object o )
    {
        // String.equals is true only when o is a String with the same characters, so callers
        // compare against a supplier name such as DEFAULT_BIN_LIST_SUPPLIER.
        return bin_list_supplier_name.equals( o );
    }

	
	/**
	 * 
	 *  This method returns the name of this bin list supplier. 
	 * 
	 * 
	 */
	public String getBinListSupplierName()
	{
		return bin_list_supplier_name;
	}
	
	/**
	 * 
	 *  This method returns a CaselessHashtable of all DB bin list suppliers.
     * 
     * 
	 */
	static CaselessHashtable refresh(Connection cn) throws SQLException
	{
		CallableStatement 	stmt = null;
		ResultSet 			rs   = null;

		try
		{

			// Initialise
	   		CaselessHashtable   			bin_list_supplier_table = new CaselessHashtable();
			String		bin_list_supplier_name  = null;

			// Prepare the statement
			stmt = cn.prepareCall("{call cp_get_bin_list_suppliers}");
			// Execute  the statement
			if (stmt.execute())
			{
				// get the result set
				rs = stmt.getResultSet();
				// loop through the results
				while(rs.next())
				{
					// set reusable variable values to those of the current recordset
					bin_list_supplier_name   = rs.getString(1);

					//	add this item to the CaselessHashtable
					bin_list_supplier_table.put(bin_list_supplier_name, new BinListSupplier(bin_list_supplier_name));
				}
			}

			// Empty when execute reports no result set.
			return bin_list_supplier_table;
		}
		finally
		{
			// close the recordset if it was used
			if (rs != null) rs.close();
			// close the statement
			if (stmt != null) stmt.close();
		}
	}
}
