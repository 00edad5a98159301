package belvidor.core.card;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import belvidor.core.util.JdbcUtils;

/**
 *  Used to access the Hotcards table 
 */
public final class Hotcard
{
    //===========================================================================

    private String pan = null;
    /**
     * pan and card_seq_nr have no setters, so update and delete always act on the row identified
     * when the object was built.
     */
    private String card_seq_nr = null;
    private String rsp_code = null;
    private String auth_id_rsp = null;
    private String tel_nr = null;

    //===========================================================================
    /**
     *  Getter for Tel nr 
     *  @return Tel nr 
     */

    public final String getTelNr() 
	{	    
		return tel_nr;	
	}

    /*</fn>*/


    //===========================================================================
    /**
     *  Getter for Auth id rsp 
     *  @return Auth id rsp 
     */

    public final String getAuthIdRsp()
	{
		return auth_id_rsp;	
	}

    /*</fn>*/


	//===========================================================================
    /**
     *  Getter for Pan
     * @return Pan
     **/

    public final String getPan()
	{	    
		return pan;	
	}

    /*</fn>*/

   
    //===========================================================================
    /**
     *  Getter for seq nr 
     *  @return seq nr 
     */

    public final String getCardSeqNr()
	{	    
		return card_seq_nr;	
	}

    /*</fn>*/


    //===========================================================================
    /**
     *  Getter for rsp code 
     *  @return rsp code 
     */

    public final String getRspCode()
	{	    
		return rsp_code;	
	}

    /*</fn>*/


    //===========================================================================
    /**
     * Setter for rsp code
     * @param new_rsp_code rsp code
     */

    public final void putRspCode(String new_rsp_code)				
	{	
		rsp_code = new_rsp_code;	
	}

    /*</fn>*/


    //===========================================================================
    /**
     * Setter for auth id rsp
     * @param new_auth_id_rsp auth id rsp
     */

    public final void putAuthIdRsp(String new_auth_id_rsp)
	{
		auth_id_rsp = new_auth_id_rsp;	
	}

    /*</fn>*/


    //===========================================================================
    /** 
     * Setter for tel nr
     * @param tel_nr tel nr
     */

    public final void putTelNr(String tel_nr)
	{
		this.tel_nr = tel_nr;
	}

    /*</fn>*/


	//============================================================================
	/**
	 * Call this to retrieve a Hotcard object from the database using primary key
	 * Returns null if no such Hotcard exists
	 * @return Hotcard  
	 */
    
	public static Hotcard get(String pan, String card_seq_nr) throws SQLException
	{
	    Connection cn = null;
	    CallableStatement stmt = null;

	    Hotcard hotcard = null;

	    try
	    {
			// get a connection, and create a call to the tm_hotcard_get stored procedure
			//
	    	cn = JdbcUtils.getConnection();
			// The ?= return value takes index 1, so the procedure's own parameters are indices 2
			// to 6. pan and card_seq_nr go in, and the values for rsp_code, auth_id_rsp and tel_nr
			// come out, in that order.
			stmt = cn.prepareCall("{?= call tm_hotcard_get (?,?,?,?,?)}");

			// register stored procedure's return value
			//
			stmt.registerOutParameter(1, Types.TINYINT);

			// set the query values into the stored procedure's parameters object
			//
		  	stmt.setString(2, pan);
		  	stmt.setString(3, card_seq_nr);

		  	// register stored procedures out parameters
		  	//
		  	stmt.registerOutParameter(4, Types.VARCHAR);
		  	stmt.registerOutParameter(5, Types.VARCHAR);
		  	stmt.registerOutParameter(6, Types.VARCHAR);

		  	stmt.execute();

		  	// A return value of 0 means the row was found. Any other value gives null rather than
		  	// an exception.
		  	if (stmt.getByte(1) == 0)
		  	{
				hotcard = new Hotcard(pan, card_seq_nr, stmt.getString(4),
	    		 		   				stmt.getString(5), stmt.getString(6));
			}

			// Commit happens only on success. The cleanup in finally runs on both the success and
			// the exception path.
			JdbcUtils.commitAndClose(cn, stmt);
	    }
	    finally
	    {
	        JdbcUtils.cleanup(cn, stmt);
	    }

		return hotcard;
	}
	
	/*</fn>*/
	

	//============================================================================
	/**
	 * Returns the state of the object as a string
     */

	public String toString()
	{
		String ret = "";

		// Null fields are left out and each field ends with a space. An object with every field
		// null gives an empty string.
		if (pan != null) ret += "pan = " + pan + " ";
		if (card_seq_nr != null) ret += "card_seq_nr = " + card_seq_nr + " ";
		if (rsp_code != null) ret += "rsp_code = " + rsp_code + " ";
		if (auth_id_rsp != null) ret += "auth_id_rsp = " + auth_id_rsp + " ";
		if (tel_nr != null) ret += "tel_nr = " + tel_nr + " ";
		
		return ret;
	}

	/*</fn>*/


	//============================================================================
	/**
     * Constructs a new Hotcard object with the supplied argument as attribute values
     * @param pan PAN as String
     * @param card_seq_nr card seq number as String
     * @param rsp_code rsp code as String
     * @param auth_id_rsp auth id rsp as String 
     * @param tel_nr tel nr as String 
     */
    
    public Hotcard(String pan, String card_seq_nr, String rsp_code, 
    			String auth_id_rsp, String tel_nr)		
    {
        // No checks are made, so any field may be null. get builds objects this way from the
        // procedure's out values.
        this.pan = pan;
        this.card_seq_nr = card_seq_nr;
        this.rsp_code = rsp_code;
        this.auth_id_rsp = auth_id_rsp;
        this.tel_nr = tel_nr;
    }
        
	/*</fn>*/


	//============================================================================
	
	public void insert() throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
        
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call tm_hotcard_insert (?,?,?,?,?)}");

			// Parameter order must match tm_hotcard_insert: pan, card_seq_nr, rsp_code,
			// auth_id_rsp, tel_nr.
			stmt.setString(1, pan);
			stmt.setString(2, card_seq_nr);
			stmt.setString(3, rsp_code);
			stmt.setString(4, auth_id_rsp);
			stmt.setString(5, tel_nr);
		                    
			stmt.execute();

			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}
	
	/*</fn>*/
	

	//============================================================================
	/**
	 *  updates the hotcard in the data store with the attribute values in this object
     */
    
	public final void update() throws SQLException
	{
        Connection cn = null;
		CallableStatement stmt = null;
		
        try
        {
        	cn = JdbcUtils.getConnection();
        	stmt = cn.prepareCall("{call tm_hotcard_update (?,?,?,?,?)}");		 		
        	
        	// Same parameter order as insert.
        	stmt.setString(1, pan);
        	stmt.setString(2, card_seq_nr);
        	stmt.setString(3, rsp_code);
        	stmt.setString(4, auth_id_rsp);
        	stmt.setString(5, tel_nr);
	 		            
			stmt.execute();

			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}
	
	/*</fn>*/


	//============================================================================
	// The following main tests editing a hotcard via this object
	
    public static void main(String args[])
    {
        // Runs get, insert, get, update and delete against the database in that order, then blocks
        // on one read from standard input.
        String pan = "12345678901";
    	Hotcard hotcard = new Hotcard(pan, null, "30", "123456", null);

        System.out.println(hotcard.getRspCode());
        System.out.println(hotcard.getAuthIdRsp());

		Hotcard hotcard_get_returns = null;
		Hotcard hotcard_insert = null, hotcard_update = null, hotcard_get = null;

		try
		{
			// test the get method in the case that no object represents the row in the DB
			// 
			hotcard_get_returns = Hotcard.get("meeowmeeow", null);
			if (hotcard_get_returns == null)
				System.out.println("get returns a null, on a non-existant card");
			else
				System.out.println("get returns " + hotcard_get_returns);

			System.out.println();
			hotcard_insert = hotcard;
			hotcard.insert();  // a failure should cause a SQLException
			System.out.println("Insert completed");

			System.out.println();
			// Looks up with a null card_seq_nr, matching the null seq number the test card was
			// inserted with.
			hotcard_get = Hotcard.get(hotcard_insert.getPan(), null);
			System.out.print("Hotcard fetched from the database using pan, ");
            System.out.println(hotcard_get.toString());
            
            System.out.println();
			hotcard_update = hotcard_get;
            hotcard_update.putRspCode("99");
			hotcard_update.update();
			System.out.println("Hotcard rsp code updated");

			System.out.println();
			// Removes the row inserted above, using the null-seq form of delete.
			Hotcard.delete(pan, null);
			System.out.println("Hotcard deleted");
			System.out.println();
		}
		catch (SQLException sqle)
		{
			System.out.println(sqle.toString());
		}


		try { System.in.read(); } 
		catch(IOException ioe){} 
	}

    /*</fn>*/

	
    //============================================================================
	
	public static void delete(String pan, String card_seq_nr) throws SQLException
	{
        Connection cn = null;
		PreparedStatement stmt = null;
		 
		try
		{
			cn = JdbcUtils.getConnection();
			
			if (card_seq_nr == null)
			{
				// In SQL, "seq_nr = ?" never matches a NULL seq_nr. A null card_seq_nr therefore
				// needs the IS NULL form to delete rows stored without one.
				stmt = cn.prepareStatement("DELETE FROM tm_hotcards WHERE pan = ? AND seq_nr IS NULL");
				stmt.setString(1, pan);
			}
			else
			{
				stmt = cn.prepareStatement("DELETE FROM tm_hotcards WHERE pan = ? AND seq_nr = ?");
				stmt.setString(1, pan);
				stmt.setString(2, card_seq_nr);
			}
	        
			stmt.executeUpdate();
			
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}
	
	/*</fn>*/


    //============================================================================

	public void delete() throws SQLException
	{
		// Uses this object's key, so fields changed with the put methods do not affect which row
		// is deleted.
		delete(pan, card_seq_nr);
	}
	
	/*</fn>*/
}
