package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;

/**
 * This object is used to store the Processing Limits Classes that are contained within the Database for
 * use in the payment systems processing done on the server.
 */
class LimitsClass
{
	/**
	 * Only the name is kept; refresh also uses it as the lookup key.
	 */
	private LimitsClass(String limits_class_name)
	{
		this.limits_class_name = limits_class_name;
		return;
	}

	String getLimitsClassName()
	{
		return this.limits_class_name;
	}

	private String limits_class_name = new String();

	static CaselessHashtable refresh(Connection cn) throws SQLException
	{
		CallableStatement stmt = null;
		ResultSet rs = null;
		CaselessHashtable limits_class_table = new CaselessHashtable ();
		String limits_class_name = null;

		try
		{
			// Returns an empty table when the procedure produces no result set.
			stmt = cn.prepareCall("{call cp_get_limits_classes}");
            if (stmt.execute()) 
    		{
                rs = stmt.getResultSet();

                while (rs.next())
                {
                	limits_class_name = rs.getString(1);
    				limits_class_table.put
    				( 
    				  limits_class_name,
    				  new LimitsClass
    				  (
    				  	limits_class_name
    				  )
    				);
                }
            }
		} 
		finally
		{
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}

		return limits_class_table;
	}
}
