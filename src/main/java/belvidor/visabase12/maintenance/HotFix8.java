/*
 * Verifies that the deployed files match one maintenance release and provides that release's note.
 * The base class hooks are getVersionString, which returns fixed text, and doValidation, which
 * calls the inherited checkFileDate once per listed class file or support file with a single
 * shared date. A private helper calls the sp_helptext system procedure through JDBC and reports
 * whether it returned any row for a stored procedure name. Without fields, the class keeps nothing
 * between calls.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix8 extends AHotFix {

	// -------------------------------------------------------------------------
	// Overrides/implementation of abstract methods
	// -------------------------------------------------------------------------

	@Override
	protected String getVersionString() {
		// The lone '+' line only continues the expression, and the compiler folds the two literals
		// into one constant. The space at the end of the first literal keeps the words apart.
		return "Heat 514546: Previously the Visabase12 interface would contravene PCI DSS requirements by not masking the PAN "
				+
				"in error messages displayed when failing to retrieve the PAN length. This has been corrected.";
	}

	/**
	 * Checks are grouped by the numbered headings: first the compiled classes under %CLASSES%,
	 * then the files under %POSTILIONDIR%. All of them pass the same date string, which must be
	 * edited in every call when it changes.
	 */
	@Override
	protected void doValidation() {

		// ---------------------------------------------------------------------
		// VisaBase12 classes
		// ---------------------------------------------------------------------
		// 1
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2010/02/10");

		// 2
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2010/02/10");
		// The '$' is part of the file name that Java gives a nested class, so the outer and each
		// nested class need separate lines.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2010/02/10");

		// 3
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2010/02/10");

		// 4
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2010/02/10");
		// The arguments are wrapped only to fit the line, and the call has the same form as its
		// neighbours.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",
				"2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2010/02/10");

		// 5
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2010/02/10");

		// 6
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2010/02/10");

		// 7
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",
				"2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",
				"2010/02/10");

		// 8
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",
				"2010/02/10");
		// Event classes are listed one file per line, so each event class shipped with the release
		// needs its own entry with the shared date.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2010/02/10");

		// 9
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2010/02/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2010/02/10");
		// The maintenance list ends with this class's own compiled file.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2010/02/10");

		// ---------------------------------------------------------------------
		// VisaBase12 files
		// ---------------------------------------------------------------------
		// 1
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/02/10");
		// 2.1
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/02/10");
	}

	/**
	 * Answers whether sp_helptext returns at least one row for the given name. Every exception
	 * maps to false, so a database outage looks the same as an absent procedure.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		boolean is_present = false;
		// These three handles begin as null, so cleanup can always receive them, even if the
		// connection or the statement was never created.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = JdbcUtils.getConnection();
			// The name is bound as the single parameter of the JDBC call escape rather than pasted
			// into the call string.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// Only rs.next() is consulted: the first row of definition text decides the answer,
			// and the rest stay unread.
			if (rs.next()) {
				is_present = true;
			}
			// On the success path the work is committed and closed here; an exception thrown above
			// bypasses this call.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Any exception, checked or not, ends here and sets false, and nothing about it is
			// printed.
			is_present = false;
		} finally {
			try {
				// The finally block runs after both the success and the failure paths, with the
				// three references as they stand, possibly null.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// Only a failure during cleanup is reported: the message goes to standard output
				// and the trace to standard error, and the result stays as already set.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for "
						+ "stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		return is_present;
	}

}
