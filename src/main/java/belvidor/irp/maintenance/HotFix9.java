/*
 * Describes one hot fix through a fixed version text and a list of installed files, each paired
 * with one shared date and handed to the inherited checkFileDate. A private helper can also query
 * the database with the sp_helptext system procedure to learn whether a named stored procedure
 * exists, and it treats any failure as absence.
 */
package belvidor.irp.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * A HotFix to be applied to the Interface Resource Pack.
 *
 * Introduce a new xml tag 'AccountNumberIndicator'.
 *
 * @see  belvidor.core.maintenance.AHotFix
 */
public class HotFix9 extends AHotFix
{
	/**
	 * Returns constant text; it does not inspect anything installed.
	 */
	protected  String  getVersionString()
	{
		return "D001-00-012958: The Interface Resource Pack has been updated to introduce a new xml tag 'AccountNumberIndicator', in accordance with Tokenization updates.";
	}


	/**
	 * Makes nineteen checkFileDate calls, one per path, every one with the same date literal, so
	 * any file added here needs its own call with that date. The paths keep their %...% tokens and
	 * backslash separators as written, and the list includes this class's own compiled file.
	 */
	protected  void  doValidation()
	{
		// introducing 'AccountNumberIndicator' tag for Tokenization.
		checkFileDate( "%CLASSES%\\postilion\\irp\\IccDataIntegrationDriver.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\AFDIntegrationDriver.class"				, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\maintenance\\HotFix1.class"				, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\maintenance\\HotFix2.class"				, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$AuthorizationProfile.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$CountryCode.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$ResponseCode.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$ServiceRestrictionCodePinAtPos.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\UnlinkedRevIntegrationDriver.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\UnlinkedRevIntegrationDriver$Constants.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\UnlinkedRevIntegrationDriver$StructuredDataTags.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\eventrecorder\\events\\PinVerificationFailed.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\eventrecorder\\events\\ResponseMessageSuppressed.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\xml\\ObjectFactory.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\xml\\TokenData.class"			, "2015/02/10" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\maintenance\\HotFix9.class"				, "2015/02/10" );
		checkFileDate( "%POSTILIONDIR%\\IRP\\doc\\ug_irp.chm"								, "2015/02/10" );
		checkFileDate( "%POSTILIONDIR%\\IRP\\bin\\messages.dll"								, "2015/02/10" );
	}


	/**
	 * Gives true only if sp_helptext, invoked through the JDBC call escape, returns at least one
	 * row for the name. An empty result or any exception gives false.
	 */
	private  boolean  isStoredProcedurePresent( String stored_procedure )
	{
		boolean is_present = false;

		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			cn = JdbcUtils.getConnection();

			// -> test if stored procedure is present
			stmt = cn.prepareCall( "{call sp_helptext(?)}" );
			stmt.setString( 1, stored_procedure );
			rs = stmt.executeQuery();
			if ( rs.next() )
			{
				is_present = true;
			}

			// Commit and close happen here only on success; the finally block then runs cleanup on
			// the same objects as well.
			JdbcUtils.commitAndClose( cn, stmt, rs );
		}

		// if an error occurs, asume it is not present
		catch ( Exception e )
		{
			// All exceptions are caught and reported as absence, so a database outage looks the
			// same as a missing procedure.
			is_present = false;
		}
		finally
		{
			try
			{
				JdbcUtils.cleanup( cn, stmt, rs );
			}
			catch ( SQLException e )
			{
				// A cleanup failure is only printed; the result already decided above is still
				// returned.
				System.out.println( "      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'." );
				e.printStackTrace();
			}
		}
		return is_present;
	}
}
