/*
 * Describes one hot fix by supplying a fixed version text and a list of installed files, each
 * paired with one shared date and passed to the inherited checkFileDate. A private helper can also
 * ask the database, through the sp_helptext system procedure, whether a named stored procedure
 * exists, and it reports any failure as absence.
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
 * Cater for the change to treat IRP as a utility.
 *
 * @see  belvidor.core.maintenance.AHotFix
 */
public class HotFix8 extends AHotFix
{
	/**
	 * Returns a constant description; nothing in it depends on what is installed.
	 */
	protected  String  getVersionString()
	{
		return "PSTLN-2477: Update IRP to treat it is as a utility and not a service.";
	}


	/**
	 * Makes nineteen checkFileDate calls, one per path, all with the same date literal, so a file
	 * added to this fix needs its own call with that same date. The paths keep their %...% tokens
	 * unexpanded and use backslash separators, and the list includes this class's own compiled
	 * file.
	 */
	protected  void  doValidation()
	{
		// PSTLN-2477: Update IRP to treat it is as a utility and not a service.
		checkFileDate( "%CLASSES%\\postilion\\irp\\IccDataIntegrationDriver.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\AFDIntegrationDriver.class"				, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\maintenance\\HotFix1.class"				, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\maintenance\\HotFix2.class"				, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$AuthorizationProfile.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$CountryCode.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$ResponseCode.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$ServiceRestrictionCodePinAtPos.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\UnlinkedRevIntegrationDriver.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\UnlinkedRevIntegrationDriver$Constants.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\UnlinkedRevIntegrationDriver$StructuredDataTags.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\eventrecorder\\events\\PinVerificationFailed.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\eventrecorder\\events\\ResponseMessageSuppressed.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\xml\\ObjectFactory.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\xml\\TokenData.class"			, "2014/12/12" );
		checkFileDate( "%CLASSES%\\postilion\\irp\\maintenance\\HotFix8.class"				, "2014/12/12" );
		checkFileDate( "%POSTILIONDIR%\\IRP\\doc\\ug_irp.chm"								, "2014/12/12" );
		checkFileDate( "%POSTILIONDIR%\\IRP\\bin\\messages.dll"								, "2014/12/12" );
	}


	/**
	 * Returns true only when sp_helptext, called through the JDBC call escape, yields at least one
	 * row for the given name. A missing procedure, an empty result or any exception all give
	 * false.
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

			// Commits and closes on the success path; the finally block still calls cleanup on the
			// same three objects afterwards.
			JdbcUtils.commitAndClose( cn, stmt, rs );
		}

		// if an error occurs, asume it is not present
		catch ( Exception e )
		{
			// Exceptions are swallowed, so a connection or query failure cannot be told apart from
			// an absent procedure.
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
				// A failure while releasing resources is only printed and does not change the
				// returned value.
				System.out.println( "      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'." );
				e.printStackTrace();
			}
		}
		return is_present;
	}
}
