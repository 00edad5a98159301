/*
 * Defines a maintenance hot fix for the interchange component, built on AHotFix. getVersionString
 * supplies the text that identifies the fix. doValidation passes each compiled class file the fix
 * depends on to the inherited checkFileDate, together with the date that file must carry. A
 * private helper asks the database whether a named stored procedure exists; it opens its own
 * connection through JdbcUtils and releases it before returning.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix9 extends AHotFix
{
	/**
	 * Returns the fix's label: an identifier followed by a description of the change, which is
	 * support for user data field 127 when acting as issuer.
	 */
	@Override
	protected String getVersionString() 
	{
		return "D105-10-000640: Base24: Support for User Data (field 127) when working as issuer.";
	}

	/**
	 * Each check pairs a path under the %CLASSES% placeholder with an expected date in
	 * year/month/day form. Nested classes are listed one by one because Java compiles each into
	 * its own Outer$Inner.class file, so leaving one out would leave that file unchecked.
	 */
	@Override
	protected void doValidation() 
	{
		//  Do Classes
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Bit.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CAVVResult.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Command.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant$KeyName.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Erf.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Mcl.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CutoffState.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$EchoTestState.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$NwrkMngInfoCode.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode$PanEntryMode.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$RspCode.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyDirection.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyType.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SettlementCode.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Sign.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOffState.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOnState.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$TranType.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$VisaEci.class", "2010/11/18");
		// The XML binding class is checked because it holds the UserData element this fix adds.
		checkFileDate("%CLASSES%\\postilion\\base24\\xml\\Base24Data\\Base24Data.class", "2010/11/18");
		// The maintenance classes of other hot fixes are checked alongside the runtime classes.
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix8.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardDataInputCapability.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardHolderActivatedTerminalInd.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardholderIDMethodInd.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$Field.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermAttendInd.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermInputCapability.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermLocInd.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnSecInd.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnStatInd.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token$Field.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token$TokenId.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix4.class", "2010/11/18");
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix5.class", "2010/11/18");
		// The list includes this class's own compiled file.
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix9.class", "2010/11/18");
	}
	
	  /**
	   * Tests whether the specified store procedure is present in the database.
	   * 
	   * @param stored_procedure Stored procedure to be tested.
	   * @return true if the stored procedure was found, false otherwise.
	   */
	  private boolean isStoredProcedurePresent(
	    String stored_procedure)
	  {
	    // Starts false so that any path which never sees a returned row, including an exception,
	    // reports the procedure as absent.
	    boolean is_present = false;
	    // These start as null so that the cleanup in finally can still run if getConnection or
	    // prepareCall throws before a value is assigned.
	    Connection cn = null;
	    CallableStatement stmt = null;
	    ResultSet rs = null;
	    try
	    {
	      cn =  JdbcUtils.getConnection();
	      // Uses the JDBC call escape to run sp_helptext, which returns the definition text of the
	      // named object as rows.
	      stmt = cn.prepareCall("{call sp_helptext(?)}");
	      stmt.setString(1, stored_procedure);
	      rs = stmt.executeQuery();

	      // The first row is enough to prove the procedure exists, so no further rows are read.
	      if(rs.next())
	      {
	        is_present = true;
	      }

	      // On the success path the work is committed and the resources are closed here.
	      JdbcUtils.commitAndClose(cn, stmt, rs);
	    }
	    catch(Exception e)
	    {
	      // Any exception, including the error the server raises for an unknown name, is turned
	      // into false rather than passed to the caller.
	      is_present = false;
	    }
	    finally
	    {
	      // Cleanup runs on every path, so resources are released even when an exception skipped
	      // commitAndClose. A SQLException raised during cleanup is only printed and does not
	      // change the result.
	      try
	      {
	        JdbcUtils.cleanup(cn, stmt, rs);
	      }
	      catch(SQLException e)
	      {
	        System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
	        e.printStackTrace();
	      }
	    }

	    return is_present;
	  }
}
