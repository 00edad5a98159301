/*
 * Builds the release notes for a hot fix, checks a fixed list of installed class files, and can
 * test whether a stored procedure exists. getVersionString holds the patch notes newest first and
 * passes them to formatStr. formatStr wraps each note into tab-indented lines of at most 69
 * characters and sets the shared field is_patch_nr_in_description when it meets a heading.
 * getVersionString reads that field afterwards, so formatStr must run first. doValidation hands
 * each class file path to the inherited checkFileDate, and isStoredProcedurePresent asks the
 * database for a procedure's text over JDBC.
 */
package belvidor.amexcas.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Supplies the hot-fix details through the methods the AHotFix base class expects to be
 * overridden.
 */
public class HotFix6 extends AHotFix {
	/**
	 * Set only by formatStr when a line starts with "**P" or "**H". Nothing shown resets it, so
	 * once true it stays true for later calls on the same object.
	 */
	boolean is_patch_nr_in_description = false;

	/**
	 * Wraps each array element into tab-indented chunks that break at a space. A string of length
	 * 100 with its last space before the boundary at index 65 gives "\t" plus characters 0 to 64,
	 * then "\t" plus characters 65 to 99, so the continuation starts with that space. Each chunk
	 * ends in a newline.
	 */
	private String formatStr(String[] str) {
		String new_str = "";
		// Wrap width: a string is split only when it is longer than start plus 69, so a note of
		// exactly 69 characters stays on one line.
		int num_of_chars = 69;

		for (int i = 0; i < str.length; i++) {
			int start = 0;
			int end = 0;

			// Each pass emits one chunk from start to end, and the loop ends once end reaches the
			// string length; an empty string produces no chunk.
			while (end < str[i].length()) {
				start = end;

				// When more text remains than fits, end is first moved back until the character at
				// end + 69 is a space, and then 69 is added. The result is that end lands on the
				// last space at or before the boundary.
				if (str[i].length() > (end + num_of_chars)) {
					while (str[i].charAt(end + num_of_chars) != ' ') {
						end--;
					}

					end += num_of_chars;
				} else {
					// The remaining tail fits, so the chunk runs to the end of the string.
					end = str[i].length();
				}

				// Headings such as "**Patch 6**" get a blank line before them and set the flag
				// that getVersionString checks. Any chunk of a string starting with these markers
				// is treated as a heading, even a wrapped one.
				if (str[i].startsWith("**P") || str[i].startsWith("**H")) {
					new_str += "\n\t" + str[i].substring(start, end) + "\n";
					is_patch_nr_in_description = true;
				} else {
					new_str += "\t" + str[i].substring(start, end) + "\n";
				}
			}

			// With more than one element, every element, including the trailing empty one, is
			// followed by an extra blank line that separates the notes.
			if (str.length > 1) {
				new_str += "\n";
			}
		}

		return new_str;
	}

	/**
	 * Returns the formatted release notes, or prints them and returns "--" once a patch heading
	 * has been seen. The array as written starts with a "**Patch" heading, so this version always
	 * takes the printing path.
	 */
	protected String getVersionString() {
		// Each patch block is a "**Patch n**" heading followed by its notes, listed newest first.
		// The final empty element adds only the closing blank line from formatStr.
		String[] str = {
				// hot fix 6
				"**Patch 6**",
				"D001-00-011267 [515548]: AmexCas has been updated to populate Original Data Elements - Acquiring Institution Identification Code (DE 56.4) with a backslash character when unused.",

				// hot fix 5
				"**Patch 5**",
				"D001-00-011094 [510840]: AmexCas has been updated to construct Field 43 (Card Acceptor Name Location) of authorisation request messages (0110) with the correct number of backslash characters, Field 14 (Date Expiration) is now included in outgoing acquirer reversal advice messages.",

				// hot fix 4
				"**Patch 4**",
				"D001-00-010825[507121]: The interface now sets value '024000' in Processing code (field 3) for merchant initiated reversals.",
				"D001-00-010851[507121]: The interface now maps the whole set of Address Verification result codes to Transaction Manager defined in the Amex specifications.",
				"D001-00-010869[507121]: The interface now sends Acquirer Reference Data (DE31) in merchant initiated reversals if the field is present in the original request response message.",

				// hot fix 3
				"**Patch 3**",
				"[477972]: AmexCas has been updated to set field 127.8 in response messages to '   Y' if the CID value was entered and if the belvidor.amexcas.set_retention_data system property is enabled.",
				"[477972]: AmexCas has been updated to set the Postal Service Code to 9 characters from 5 and also set the First and Last name from the BILL_TO contact from the PurchasingCardData in field 63",
				"[477972]: AmexCas has been updated to set Point of Service Data Code (field 22) to 'S' (Cardmember not present, electronic transaction) if Belvidor Cardholder Present sub-field of POS Data Code (field 123 pos. 5) is '5' (Cardholder not present, electronic order). ",

				// hot fix 2
				"**Patch 2**",
				"[318215]: AmexCas will now allow Field 127.8 (Retention Data) to be optionally filled-in via new boolean system property 'belvidor.amexcas.set_retention_data', which will default to true if not set (makes it compatible with previous behaviour of AmexCase). Field 53 (Security Info) will now also be sensitized.",
				"[317749]: Support for Card Verification Result, Field 44 (Additional Response Data) values Y/N/U (Field 44, Char 2) from Amex Cas now mapped to TM field 127.27 (Card Verification Result) as M/N/null respectively.",

				// hot fix 1
				"**Patch 1**",
				"[D106-12-002957]: Fixing the unpacking of the Issuer Script Data from a 1110 Amex response to Transaction Manager.",
				"[D106-12-002957]: Fixing the ICC field Validators; in particular the Issuer Authentication Data field and the Issue Script Data subfield.  Previously an ArrayIndexOutOfBoundsException was logged when processing a 1110 message from AMEX containing Issuer Authentication Data.  Both of these fields are now conditional.",

				"" };

		// format this string properly
		String format_str = formatStr(str);

		// output string to the screen
		if (is_patch_nr_in_description) {
			// The formatted notes go straight to standard output, and the caller receives only the
			// placeholder "--" in their place.
			System.out.println(format_str);
			return "--";
		} else {
			// Reached only when no element begins with "**P" or "**H", so the caller gets the
			// whole formatted text.
			return format_str;
		}
	}

	/**
	 * Passes one installed class file path at a time to the inherited checkFileDate, always with
	 * the same date string. The paths use the %CLASSES% placeholder and escaped backslashes as
	 * Windows separators. A class added to or removed from the package needs its own call here.
	 */
	protected void doValidation() {
		checkFileDate("%CLASSES%\\postilion\\amexcas\\AmexCas.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\AmexCas$AmexCasSystemProperties.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\AmexCas$MessageReasonCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\AmexCas$PosConditionCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\AmexCas$StructuredDataTags.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\AmexCasHashTableManager.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\AmexCasHashTableManager$SwitchData.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\AmexIccTlvData.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\EchoData.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\EchoData$Field.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\EventId.class",
				"2013/10/09");
		
		// Paths for the ICC data classes and their nested Fields and Values types.
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\IccDataAmex.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\IccDataAmex$Fields.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\IccDataAmex$Values.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\IccDataAmexRsp.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\IccDataAmexRsp$Fields.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\IccDataAmexRsp$Values.class",
				"2013/10/09");
		// Paths for Iso8583AmexCas and each of its nested types, including the three types nested
		// inside PosDataCode.
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$AccountType.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$ActionCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$AddressVerificationResult.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$Bit.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$CardAcceptorBusinessCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$CIDResponse.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$CountryCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$FunctionCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$NwrkMngInfoCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$OriginalDataElements.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$PosDataCode$CardDataInputCapability.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$PosDataCode$CardDataInputMode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$PosDataCode$CardHolderPresent.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$PosDataCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$PrivateData.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Iso8583AmexCas$ProcessingCode.class",
				"2013/10/09");
		
		// Paths for the mapping, private data, TLV and version classes, with their nested types.
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Mappings.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\PrivateData.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\PrivateData$Field.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\PrivateData$PrivateData205.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\PrivateData$PrivateData33.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\PrivateData$PrivateData78.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Tlv.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Tlv$Tag$Format.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Tlv$Tag$TagDescriptions.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Tlv$Tag.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Version.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\Version$Info.class",
				"2013/10/09");
		
		// Paths for the X-prefixed classes, one call for each.
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XIncorrectNumberOfUserParameters.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XInvalidExpiryTime.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XInvalidExpiryTimeAtStartup.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XInvalidFunctionCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XInvalidICCEMVSupport.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XInvalidPrepaidSupport.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XInvalidSignONSignOFFSupport.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XNoUserParams.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XNoUserParamsAtStartup.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XTlvExtractError.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XUnableToInitializeTemplate.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XUnableToRetrieveData.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XUnsupportedMsgFromRemote.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XUnsupportedMsgToRemote.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\XUnsupportedTranType.class",
				"2013/10/09");
		
		// Paths for the event classes in the eventrecorder.events subpackage, followed by the
		// performance monitor installer.
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\AcquirerCountryCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\AcquirerCountryCodeUnknown.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\CountryCodesLoaded.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\CountryCodesLoadFailed.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\EchoTestFromRemoteUnsuccessful.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\FormatErrorMsgFromTranmgr.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\IncorrectNumberOfUserParameters.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\InterchangeStarted.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\InvalidCountryCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\InvalidExpiryTime.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\InvalidExpiryTimeAtStartup.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\InvalidFunctionCode.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\InvalidICCEMVSupport.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\InvalidPrepaidSupport.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\InvalidSignONSignOFFSupport.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\MessageReasonCodesDefaultsLoaded.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\MessageReasonCodesLoaded.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\MultiCountryAcquiringEnabled.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\NoUserParams.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\NoUserParamsAtStartup.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\PartialReversalReceived.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\TlvExtractError.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\UnableToInitializeTemplate.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\UnableToRetrieveData.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\UnknownTimer.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\UnsupportedMsgFromRemote.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\UnsupportedMsgToRemote.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\eventrecorder\\events\\UnsupportedTranType.class",
				"2013/10/09");
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\perfmon\\Installer.class",
				"2013/10/09");
		
		// The last check covers this hot fix's own class file.
		checkFileDate(
				"%CLASSES%\\postilion\\amexcas\\maintenance\\HotFix6.class",
				"2013/10/09");
	}

	/**
	 * Reports whether the named stored procedure exists by calling sp_helptext on it and treating
	 * any returned row as proof. The connection comes from JdbcUtils.getConnection, so the check
	 * runs against whatever database that helper is configured for.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		boolean is_present = false;

		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			cn = JdbcUtils.getConnection();
			// Uses the JDBC call escape syntax, so the driver turns it into the database's own
			// procedure call. sp_helptext is a SQL Server system procedure that returns an
			// object's definition text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);

			rs = stmt.executeQuery();

			// Only the first row is read. One row of definition text is enough to show that the
			// procedure exists.
			if (rs.next()) {
				is_present = true;
			}

			// Commits and closes inside the try on success. The finally block still calls cleanup
			// afterwards, on every path.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Any exception yields false, such as the error sp_helptext raises for an unknown name
			// or a failed connection. A database that is down therefore looks the same as a
			// missing procedure.
			is_present = false;
		} finally {
			// clean up the resources
			try {
				// Runs whether or not the query succeeded, so resources opened before a failure
				// are still handed back.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// report cleanup failures without rethrowing them
				System.out
						.println("      An unexpected exception has occurred "
								+ "during the cleanup after testing for stored procedure '"
								+ stored_procedure + "'.");
				// A cleanup failure is printed and swallowed, so is_present is still returned as
				// it was computed.
				e.printStackTrace();
			}
		}

		return is_present;
	}
}
