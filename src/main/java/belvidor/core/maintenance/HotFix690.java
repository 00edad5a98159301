/*
 * Defines the two hooks of an AHotFix subclass: getVersionString returns a fixed label, and
 * doValidation calls the inherited checkFileDate once per file, all with one shared date string.
 * The files are crypto and message-stream class files, their nested and anonymous classes, this
 * class's own class file and one native executable. A private helper asks the database whether a
 * named stored procedure exists by calling sp_helptext, and returns false on any exception. No
 * fields are declared, so no state is shared between the methods, and none needs to be called
 * before another.
 */
package belvidor.core.maintenance;

public class HotFix690 extends AHotFix
{
	/**
	 * The label is a literal, so every call returns the same string, and editing it changes only
	 * what this method reports.
	 */
	protected String getVersionString()
	{
		return "D106-12-006924: CRYPTO: Support full track 1 data for use in MasterCard PayPass CVC3 validation";
	}

	/**
	 * The calls run in source order, one per path, and each pairs a path with the same date; to
	 * cover another file, add one more call in this list.
	 */
	protected void doValidation()
	{
	    // Each doubled backslash is a Java escape for one backslash, so the paths reach
	    // checkFileDate with Windows-style separators and the %CLASSES% root token still
	    // unexpanded.
	    checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000Msg.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\AStreamFormatter.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesCakImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaDesBdkImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaDesKeyImplFactory.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg.class","2011/11/16");
            // In Java each nested class is written to its own Outer$Inner.class file, so every
            // nested type of AtallaMsg has its own entry; a nested type added later goes unchecked
            // until it gets a line here.
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$Command.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$DetailErrorCode.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$DukptPinTranslationAlgorthm.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$ErrorCode.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$Field.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$KeyLength.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$MacDataType.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$MacLength.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$MacType.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$Msg.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$MsgSequence.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$PinBlockFormat.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$PinTranslateMethod.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$PinVerificationMethod.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$RspCommand.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaMsg$Variant.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\DesCak.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\DesCakGroup.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\DesCakGroup$EmvCak.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\IDesCakImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\CommandCode.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\FieldName.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RspCommandCode.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\ACryptoFactory.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmFunctionsImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\CryptoCfg.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\CryptoCfgManager.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\CryptoUtils.class","2011/11/16");
            // The $1 suffix marks an anonymous class in CryptoUtils. The numbers follow the order
            // in which anonymous classes appear in that source, so inserting one above the
            // existing one changes which class this file holds.
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\CryptoUtils$1.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\HsmFunctions.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\HsmFunctions$Operation.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaCryptoFactory.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\atalla\\AtallaHsmFunctionsImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmCryptoFactory.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmHsmFunctionsImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\ErrorCode.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000CryptoFactory.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKvpIbmImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKvpVisaImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000HsmFunctionsImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\XWeakPin.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmDesKvpVisaImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$EncryptionMode.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$Field.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$KeyLength.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$KeyParity.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$KeyType.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$MacMode.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$MsgCode.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$PinBlockFormat.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$PinSubCommand.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$ResultCode.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$RspMsgCode.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmMsg$SourceEncrMethod.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\IDesKvpIbmImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmDesKvpIbmImpl.class","2011/11/16");
            checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000VariableFieldStreamFormatter.class","2011/11/16");
            // The class's own class file is listed too, so it is checked against the same date as
            // the files it describes.
            checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix690.class","2011/11/16");
            // The only entry that is not a class file; it sits under a different root token, so it
            // is resolved separately from the %CLASSES% paths.
            checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Crypto.exe","2011/11/16");
	}

	/**
	 * Calls sp_helptext with the given name as its only parameter and reports true only when the
	 * call returns at least one row.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean is_present = false;
		java.sql.Connection  cn = null;
		java.sql.CallableStatement stmt = null;
		java.sql.ResultSet rs = null;

		try
		{
			// The connection comes from JdbcUtils and is closed inside this method on both the
			// success path and the failure path.
			cn = belvidor.core.util.JdbcUtils.getConnection();
			// The JDBC call escape lets the driver map the call to the database's own syntax, and
			// the name is bound as a parameter, not pasted into the SQL text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1,stored_procedure);
			rs = stmt.executeQuery();
			// Only the first row is looked at, because one row is enough to show the procedure
			// exists.
			if (rs.next())
			{
				//stored procedure is present
				is_present = true;
			}
			// On success the resources are committed and closed here, and the finally block still
			// passes them to cleanup afterwards.
			belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// A failed connection, a failed call and a failed row read all end here as false, so
			// the caller cannot tell an absent procedure from an unreachable database.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on both paths with whichever objects were assigned; for example, if
				// getConnection threw, cn, stmt and rs are all still null.
				belvidor.core.util.JdbcUtils.cleanup(cn,stmt,rs);
			}
			catch (java.sql.SQLException e)
			{
				// A cleanup failure is only printed, so it never replaces the flag the method
				// returns.
				System.out.println("      " + "An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}

		}
		return is_present;
	}
}
