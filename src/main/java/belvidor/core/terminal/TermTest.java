package belvidor.core.terminal;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;

/**
*
*	This class is for testing purposes only to test the following:
*	1.	TermStatus, TermHardware, TermMisc and TermValue
**/
class TermTest
{
	/** CONSTANTS */
	private static final String STATUS   = "Card reader";
	private static final String HARDWARE = "Journal printer";
	private static final String MISC     = "Cards retained";
	
	/**
	 * Two type 21 objects share the cached field table, but each keeps its own status string, so a
	 * value set on one never shows in the other.
	 */
	private static void testStatus() throws SQLException
	{
		System.out.println("Testing TermStatus");
		System.out.println("------------------");
		
		try {
			/* create a status for terminal type 21 */
			System.out.println("Creating a status for terminal type 21 (Triton)");
		
			// Only the first construction for type 21 queries the database; triton2 below reuses
			// the cached table.
			TermStatus triton1 = new TermStatus(21,null);
		
			/* get value of field STATUS */
			System.out.println(STATUS + ": " + triton1.getValue(STATUS));
		
			/* set its value of field STATUS to 3 */
			System.out.println("Setting card reader to 3");
		
			triton1.setValue(STATUS,3);
		
			/* get value of field STATUS */
			System.out.println(STATUS + ": " + triton1.getValue(STATUS));

		
			System.out.println("Creating a second status for terminal type 21 (Triton)");
		
			/* create another status for terminal type 21 */
			TermStatus triton2 = new TermStatus(21,null);
		
			/* get value of field STATUS */
			System.out.println(STATUS + ": " + triton2.getValue(STATUS));
		
			/* set its value of field STATUS to 2 */
			System.out.println("Setting card reader to 2");
		
			triton2.setValue(STATUS,2);
		
			/* get value of field STATUS */
			System.out.println(STATUS + ": " + triton2.getValue(STATUS));

		
			/* clear count for Dispenser */
			System.out.println("Clearing count for Dispenser");
		
			// "Dispenser" must be a status field of type 21. An unknown name throws
			// NullPointerException, which this catch doesn't handle, so main ends.
			triton2.clearCount("Dispenser");
		
			/* get value of field Dispenser */
			System.out.println("Dispenser: " + triton2.getCount("Dispenser"));
		
		
			/* increment count for Dispenser */
			System.out.println("Incrementing count for Dispenser");
		
			triton2.incrementCount("Dispenser");

			/* increment count for Dispenser */
			System.out.println("Incrementing count for Dispenser again");

			// Starting from 0 after clearCount, two increments give 2.
			triton2.incrementCount("Dispenser");

			/* get value of field Dispenser */
			System.out.println("Dispenser: " + triton2.getCount("Dispenser"));

			
			System.out.println("Back to status 1 again");
		
			/* set its value of field STATUS to 15 */
			System.out.println("Setting card reader to 15");
		
			triton1.setValue(STATUS,15);
		
			/* get value of field STATUS */
			System.out.println(STATUS + ": " + triton1.getValue(STATUS));
		
		
			// This still prints 2, because triton2's string is separate from triton1's.
			System.out.println("Back to status 2 again");

			/* get value of field STATUS */
			System.out.println(STATUS + ": " + triton2.getValue(STATUS));
		
		
			/* check to see if it should be updated */
			if (triton1.shouldUpdate())
				System.out.println("Update database value with string: [" + 
				triton1.toString() + "]");
			else
				System.out.println("Do not update database value: [" + 
				triton1.toString() + "]");			

			// Both report true, since setValue was called on each.
			if (triton2.shouldUpdate())
				System.out.println("Update database value with string: [" + 
				triton2.toString() + "]");
			else
				System.out.println("Do not update database value: [" + 
				triton2.toString() + "]");
				
		} catch (XInputParameterError x)
		{
			System.out.println("Input parameter error occurred: " + 
								x.toString());
		}
	}

	/**
	*	Runs all the tests of the terminal property classes.
	**/
	public static void main(String args[]) throws SQLException
	{
		// The static field caches filled by one test are reused by later tests for type 21.
		testStatus();
		System.out.println();System.out.println();
	
		testHardware();
		System.out.println();System.out.println();
		
		testMisc();
		System.out.println();System.out.println();
		
		testValue();
		System.out.println();System.out.println();

		testTriton();
		System.out.println();System.out.println();
			
		// Waits for one byte of input so the console stays open.
		System.out.print("Press a key to exit");
		try
		{
		System.in.read();
		} catch(IOException e)
		{
			System.out.println(e.getMessage());
		}
	}

	private static void testMisc() throws SQLException
	{
		System.out.println("Testing TermMisc");
		System.out.println("----------------");

		/* create a new misc for terminal type 21 */
		System.out.println("Creating new misc for terminal type 21 (Triton)");
		
		// TermMisc keeps its own cache, apart from the TermStatus and TermHardware caches, so this
		// queries the database again.
		TermMisc tm1 = new TermMisc(21);
		
		/* set value of one of the miscs */
		System.out.println("Setting value of " + MISC + " to Hello");
		
		tm1.setValue(MISC,"Hello");

		System.out.println("Value of " + MISC + ": " + 
						tm1.getValue(MISC));
		
		/* create a new misc for terminal type 21 , with a starting misc */
		System.out.println("Creating new misc for terminal type 21 (Triton), with init string");
		
		// The string is split into at most as many slots as the type defines. Segments past that
		// are dropped.
		TermMisc tm2 = new TermMisc(21,
				"CA-9900.23|CT-9900.09|CD02.00B35|   |000|   ||");
		
		/* create another misc for terminal type 21 , with a starting misc */
		System.out.println("Creating new misc for terminal type 21 (Triton), with init string");
		
		// The object is discarded; this only exercises construction from the cached table.
		new TermMisc(21,
				"CA-9900.23|CT-9900.09|CD02.00B35|   |000|   ||");
		
		/* check to see if it should be updated */
		if (tm1.shouldUpdate())
			System.out.println("Update database value: [" + tm1.toString() + "]");
		else
			System.out.println("Do not update database value: [" + tm1.toString() + "]");
				
		// This reports false, because tm2 was only parsed and never set.
		if (tm2.shouldUpdate())
			System.out.println("Update database value: [" + tm2.toString() + "]");
		else
			System.out.println("Do not update database value: [" + tm2.toString() + "]");
				
	}

	private static void testTriton() throws SQLException
	{
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		final String TERMINAL_ID = "12345678";
	
		try
		{			
			cn = JdbcUtils.getConnection();
			
			// WITH (NOLOCK) is a SQL Server hint that reads without shared locks, so uncommitted
			// changes can be seen.
			stmt = cn.prepareStatement("SELECT status, hardware_config, " +
									   "value_bars, miscellaneous " +
									   "FROM term WITH (NOLOCK) WHERE id = ?");
			stmt.setString(1,TERMINAL_ID);
			
			rs = stmt.executeQuery();
			
			if (rs.next())
			{
				/* create new TermStatus, TermHardware, TermValue and TermMisc 
					objects */
				TermStatus   status   = new TermStatus(21,   rs.getString(1));
				// A NULL column arrives here as null. TermStatus and TermHardware treat it as
				// empty, while TermValue and TermMisc throw NullPointerException, which the
				// catches below don't handle. The finally block still runs.
				TermHardware hardware = new TermHardware(21, rs.getString(2));
				TermValue    value    = new TermValue(rs.getString(3));
				TermMisc     misc     = new TermMisc(21,     rs.getString(4));
				
				System.out.println("Status:     " + status.toString());
				System.out.println("Hardware:   " + hardware.toString());
				System.out.println("Value bars: " + value.toString());
				System.out.println("Misc:       " + misc.toString());
				
				/* release */
				JdbcUtils.commitAndClose(cn, stmt, rs);
				
				// Cleared after commitAndClose so the finally cleanup doesn't act again on handles
				// already closed. Each update block below repeats this.
				cn = null; stmt = null; rs = null;

				/* now make some modifications to the strings and update the 
					database again */
				
				/* set the status of dispenser to critical */
				System.out.println("Setting status of Dispenser to Critical");
				
				// "Dispenser" must exist in both the status and the hardware field tables of type
				// 21.
				status.setValue("Dispenser",2);
				
				/* set hardware of dispenser to FALSE */
				System.out.println("Setting hardware of Dispenser to FALSE");
				
				hardware.setValue("Dispenser",0);
				
				/* set value bars for 1st bar to ZAR 10, 100, 200 */
				System.out.println("Setting value bar to ZAR 10, 100, 200");
				// This replaces bar 0, or appends it when the stored value bars are empty.
				value.setValue(0,"ZAR 10","100","200");
				
				/* set cards retained */
				System.out.println("Setting misc Cards retained to 5");
				misc.setValue("Cards retained", "5");
				
				/* update the status, hardware, value bars and misc if needed */
				int rc = 0;
				
				if (status.shouldUpdate())
				{
					// Each update uses its own connection and commit, so an earlier column stays
					// written if a later update fails.
					cn = JdbcUtils.getConnection();
				
					stmt = cn.prepareStatement("UPDATE term SET status = ? " +
											   "WHERE id = ?");
				
					stmt.setString(1,status.toString());
					stmt.setString(2,TERMINAL_ID);

					rc = stmt.executeUpdate();
					System.out.println(rc + " rows updated for status");
					
					JdbcUtils.commitAndClose(cn, stmt, rs);

					cn = null; stmt = null; rs = null;
				}
				
				/* update hardware */
				if (hardware.shouldUpdate())
				{
					cn = JdbcUtils.getConnection();
				
					stmt = cn.prepareStatement("UPDATE term SET " + 
											   "hardware_config = ? " +
											   "WHERE id = ?");
				
					stmt.setString(1,hardware.toString());
					stmt.setString(2,TERMINAL_ID);

					rc = stmt.executeUpdate();
					System.out.println(rc + " rows updated for hardware");
					
					JdbcUtils.commitAndClose(cn, stmt, rs);

					cn = null; stmt = null; rs = null;
				}
				
				/* update value bars */
				cn = JdbcUtils.getConnection();
				
				// TermValue has no update flag, so the value bars are written every time.
				stmt = cn.prepareStatement("UPDATE term SET value_bars = ? " +
										   "WHERE id = ?");
				
				stmt.setString(1,value.toString());
				stmt.setString(2,TERMINAL_ID);

				rc = stmt.executeUpdate();
				System.out.println(rc + " rows updated for value bars");
					
				JdbcUtils.commitAndClose(cn, stmt, rs);

				cn = null; stmt = null; rs = null;

				/* update misc */
				if (misc.shouldUpdate())
				{
					cn = JdbcUtils.getConnection();
				
					stmt = cn.prepareStatement("UPDATE term SET miscellaneous = ? " +
											   "WHERE id = ?");
				
					stmt.setString(1,misc.toString());
					stmt.setString(2,TERMINAL_ID);

					rc = stmt.executeUpdate();
					System.out.println(rc + " rows updated for misc");
					
					JdbcUtils.commitAndClose(cn, stmt, rs);

					cn = null; stmt = null; rs = null;
				}
			}

				
		} catch (SQLException e)
		{
			System.out.println("SQL Exception: " + e.getMessage());
		} catch (XInputParameterError x)
		{
			System.out.println("Input parameter error: " + x.getMessage());
		} finally
		{
			// Releases whatever is still open when an exception left the try block early.
			JdbcUtils.cleanup(cn, stmt, rs);
		}					

	}

	private static void testValue()
	{
		System.out.println("Testing TermValue");
		System.out.println("----------------");
		
		System.out.println("Creating new value with init string");
		
		// This gives three groups, each kept with its trailing '|'.
		TermValue tv1 = new TermValue(
			"ZAR 200.00~10~55|~ZAR 2000~ZAR 11000|~ZAR 2000~ZAR 11000|");
		
		System.out.println("String: " + tv1.toString());
		
		System.out.println("Setting position 4 to 'Stamps~100~200~|'");
		
		// Position 4 is past the end of 3 groups, so the bar is appended as the fourth group, at
		// index 3.
		tv1.setValue(4,"Stamps","100","200");
		
		System.out.println("String: " + tv1.toString());
		System.out.println();
	
		System.out.println("Creating new value with no init string");
		
		TermValue tv2 = new TermValue();

		System.out.println("New string value: " + tv2.toString());
		
		System.out.println("Setting position 2 to 'Hello', 'Good', 'Bye'");

		// On an empty object this appends at index 0, giving "Hello~Good~Bye|".
		tv2.setValue(2,"Hello","Good","Bye");
	
		System.out.println("String Value 2: " + tv2.toString());
		System.out.println("String Value 1: " + tv1.toString());
	}
		
	private static void testHardware() throws SQLException
	{
		try
		{		
			System.out.println("Testing TermHardware");
			System.out.println("--------------------");
			
			/* create a hardware configuration for terminal type 21 */
			System.out.println("Creating a hardware for terminal type 21 (Triton)");
		
			// Only the first construction for type 21 queries the field table; trh2 reuses it.
			TermHardware trh1 = new TermHardware(21,null);
		
			/* get value of field HARDWARE */
			System.out.println(HARDWARE + " 1: " + trh1.getValue(HARDWARE));
		
			/* set its value of field HARDWARE to 256 */
			System.out.println("Setting " + HARDWARE + " to 256");
		
			// 256 is outside 0 to 255, so setValue throws and the catch skips the rest of this
			// test.
			trh1.setValue(HARDWARE,256);
		
			/* get value of field HARDWARE */
			System.out.println(HARDWARE + " 1: " + trh1.getValue(HARDWARE));

		
			System.out.println("Creating another hardware for terminal type 21 (Triton)");
		
			/* create another hardware for terminal type 21 */
			TermHardware trh2 = new TermHardware(21,null);
		
			/* get value of field HARDWARE */
			System.out.println(HARDWARE + " 2: " + trh2.getValue(HARDWARE));
			
			/* check to see if it should be updated */
			if (trh1.shouldUpdate())
				System.out.println("Update database value with string: [" + trh1.toString() + "]");
			else
				System.out.println("Do not update database value: [" + trh1.toString() + "]");			

			if (trh2.shouldUpdate())
				System.out.println("Update database value with string: [" + trh2.toString() + "]");
			else
				System.out.println("Do not update database value: [" + trh2.toString() + "]");
				
		} catch (XInputParameterError e)
		{
			System.out.println("Input parameter error: " + e.getMessage());
		}
	}
}
