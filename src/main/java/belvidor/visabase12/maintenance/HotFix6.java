/*
 * Checks that an installation has the files of one maintenance release, and supplies that
 * release's note text. getVersionString returns the note. doValidation hands each class file and
 * support file to the inherited checkFileDate, each with the same expected date string. A private
 * helper asks the database, through the sp_helptext system procedure, whether a named stored
 * procedure exists. The class has no fields, so nothing carries over between calls.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix6 extends AHotFix {

	// -------------------------------------------------------------------------
	// Overrides/implementation of abstract methods
	// -------------------------------------------------------------------------

	@Override
	protected String getVersionString() {
		// The compiler joins the two literals into one constant with no line break, so any
		// wrapping is left to whatever prints it.
		return "HEAT 259157: The VisaBase12 Incoming file interface has been updated to construct the Original Amounts subelement of "
				+ "Adjustment Component in Structured Data in Retrieval Request messages to Transaction Manager.";
	}

	/**
	 * Paths reach checkFileDate with their %CLASSES% and %POSTILIONDIR% tokens intact; the doubled
	 * backslashes are Java escapes for single ones. This method expands nothing and compares
	 * nothing itself. Every call passes the same date string, so changing the release date means
	 * editing each call.
	 */
	@Override
	protected void doValidation() {

		// ---------------------------------------------------------------------
		// VisaBase12 classes
		// ---------------------------------------------------------------------
		// 1
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2009/11/09");

		// 2
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2009/11/09");
		// A nested class compiles to its own Outer$Inner.class file, so each one gets its own line
		// beside its outer class. Adding or removing a nested class means adding or removing its
		// line here.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2009/11/09");

		// 3
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2009/11/09");

		// 4
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2009/11/09");
		// The '$' is literal text in an ordinary string, not a pattern, so each call names exactly
		// one file.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2009/11/09");

		// 5
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2009/11/09");

		// 6
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2009/11/09");

		// 7
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",
				"2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2009/11/09");

		// 8
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",
				"2009/11/09");
		
		// 9
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2009/11/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2009/11/09");
		// The class list ends with the class file of this very class.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2009/11/09");
		
		// ---------------------------------------------------------------------
		// VisaBase12 files
		// ---------------------------------------------------------------------
		// 1
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2009/11/09");
		// 2.1
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2009/11/09");
	}

	/**
	 * Returns true when sp_helptext produces at least one row for the name. It returns false
	 * otherwise, including after any exception, so false cannot tell a missing procedure from a
	 * failed connection.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		boolean is_present = false;
		// The handles start as null so the finally block can pass all three whatever happened; if
		// getConnection throws, stmt and rs are still null there.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// Only the first row is read, since one row of definition text is enough to count as
			// present.
			if (rs.next()) {
				is_present = true;
			}
			// Commit and close happen only when every step above succeeded; an exception skips
			// this and goes to the catch.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Any Exception, not only SQLException, becomes false here and is not logged.
			is_present = false;
		} finally {
			try {
				// Runs on every path, after commitAndClose too, with the same three references,
				// any of which may be null.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// A cleanup failure goes to standard output and its stack trace to standard error;
				// the result already set is returned unchanged.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for "
						+ "stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		return is_present;
	}

}
