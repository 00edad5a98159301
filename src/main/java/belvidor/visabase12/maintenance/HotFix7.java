/*
 * Confirms that an installation has the files of a maintenance release, and returns that release's
 * description. doValidation pairs every listed class file and support file with one shared date
 * string and passes each pair to the inherited checkFileDate; getVersionString only returns text.
 * A private helper runs sp_helptext over JDBC to learn whether a stored procedure of a given name
 * exists. No fields are declared, so the methods share no state and may run in any order.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix7 extends AHotFix {

	// -------------------------------------------------------------------------
	// Overrides/implementation of abstract methods
	// -------------------------------------------------------------------------

	@Override
	protected String getVersionString() {
		// Three literals are concatenated into a single compile-time constant. The spaces at the
		// end of each literal keep the words apart.
		return "HEAT 514226: A new database table visabase12_card_prod has been introduced and can be used to calculate "
				+ "PAN length values by providing card product information. This is used in BaseII incoming file processing "
				+ "where co-branded card products are defined in the Realtime Database.";
	}

	/**
	 * Every path is passed exactly as written, tokens and all. Every date argument is the same
	 * string, so a new release date has to be changed in each call.
	 */
	@Override
	protected void doValidation() {
		// ---------------------------------------------------------------------
		// VisaBase12 classes
		// ---------------------------------------------------------------------
		// 1
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2009/12/10");

		// 2
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2009/12/10");
		// Each nested class has its own compiled file named Outer$Inner.class, which is why it is
		// checked separately from its outer class.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2009/12/10");

		// 3
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2009/12/10");

		// 4
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2009/12/10");
		// A nested class dropped from the build still has a line here until that line is removed,
		// and a new nested class needs a line added.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2009/12/10");

		// 5
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2009/12/10");

		// 6
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2009/12/10");

		// 7
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2009/12/10");
		// The arguments are wrapped only to fit the line; the call has the same form as the
		// one-line calls.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",
				"2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2009/12/10");

		// 8
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",
				"2009/12/10");
		
		// 9
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2009/12/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2009/12/10");
		// The maintenance list runs through this class's own compiled file.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2009/12/10");
		

		// ---------------------------------------------------------------------
		// VisaBase12 files
		// ---------------------------------------------------------------------
		// 1
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2009/12/10");
		// 2.1
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2009/12/10");
	}

	/**
	 * Gives true only if sp_helptext returns a first row for the supplied name. Any exception
	 * along the way, from connecting through reading, gives false instead.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		boolean is_present = false;
		// Declared outside the try and set to null, so that the finally block can reach them even
		// when acquisition stops partway.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = JdbcUtils.getConnection();
			// The procedure name goes in as a bound parameter of the JDBC call escape, not as part
			// of the call text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// A single row is treated as proof of presence; any further rows are never fetched.
			if (rs.next()) {
				is_present = true;
			}
			// Reached only when the query and the row check succeeded. A failure earlier jumps
			// straight to the catch, so no commit happens then.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Catching Exception means that runtime failures also yield false, and the cause is
			// discarded without output.
			is_present = false;
		} finally {
			try {
				// The finally block runs on success and on failure alike, with whichever of the
				// three references are still null.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// A failure in cleanup prints a message on standard output and a stack trace on
				// standard error. It does not alter the return value.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for "
						+ "stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		return is_present;
	}

}
