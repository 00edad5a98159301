package belvidor.office.adjustment.extract;

import belvidor.core.util.Convert;
import belvidor.office.extract.Extract;

/**
 * Static reporting helpers. Every overload builds its text and ends in reportError(String) or
 * reportWarning(String), so line endings are normalised in one place before the text reaches
 * Extract.
 */
public class AdjustmentExtractLog
{
	/**
	 * Loop overall characters in string and if you encounter a slash-n not proceeded by a slash-r add the slash-r.
	 * This way you ensure that lines end with a slash-r slash-n
	 * 
	 * @param s	The string to prepare.
	 * @return	The prepared string.
	 */
	private static String replaceSlashNs(String s)
	{
		// Works on a copy, so the caller's string is unchanged. A null s throws here. For example,
		// "a\nb" becomes "a\r\nb", while "a\r\nb" is left as it is.
		StringBuffer sb = new StringBuffer(s);

		// The length is read again on every pass because each insert makes the buffer one
		// character longer.
		for (int i = 0; i < sb.length(); i++)
		{
			// The i == 0 test stops charAt(-1) from being read when the string starts with '\n'.
			if (sb.charAt(i) == '\n' && (i == 0 || sb.charAt(i-1) != '\r'))
			{
				sb.insert(i, '\r');
				// After the insert the '\n' sits at i + 1. This step and the loop's own increment
				// move past both characters, so the same newline is not checked again.
				i++;
			}
		}

		return (sb.toString());
	}

	/**
	 * Causes the application to display the error message.
	 * Note that the application will remain running.
	 *
	 * @param error	The error message to display.
	 * @link	AdjustmentExtractLog#reportError(java.lang.String, java.lang.String[])
	 */
	public static void reportError(String error)
	{
		// Every error overload ends here, so this is the only place that reaches
		// Extract.reportPluginError.
		Extract.reportPluginError(replaceSlashNs(error));
	}

	/**
	 * Generates an error message then displays it using
	 * AdjustmentExtractLog#reportError(java.lang.String) . The message will comprise the parameters <b>error</b>
	 * and <b>exception.getMessage()</b> and the stack back trace of the exception.
	 *
	 * @param error			The error message.
	 * @param exception		The exception throw.
	 * @link	AdjustmentExtractLog#reportError(java.lang.String)
	 */
	public static void reportError(String error, Throwable exception)
	{
		// A null exception throws here. If getMessage() returns null, the text "null" appears in
		// the message.
		reportError(error + ". " + "The following exception was thrown: " + exception.getMessage() + "\n\n" +
			Convert.toStackBackTrace(exception));
	}

	/**
	 * Generates an error message then displays it using
	 * AdjustmentExtractLog#reportError(java.lang.String) . The message will comprise the parameters <b>error</b>
	 * and <b>data</b> converted to a string in the format:<br>
	 * <center><pre><code>
	 * 00000000      6D 65 73 73 61 67 65 20  74 79 70 65               message type
	 * 0000000A      3D 31 32 30                                        =120
	 * 0000000D      0A                                                 .
	 * </code></pre><center>
	 *
	 * @param error		The error message.
	 * @param data		The data to report as a byte array.
	 * @link	AdjustmentExtractLog#reportError(java.lang.String)
	 */
	public static void reportError(String error, byte data[])
	{
		reportError(error + ". The following data was included in the report: " +
			Convert.fromDataToStringHexDump(data, ""));
	}

	/**
	 * Causes the application to display the error message.
	 * Note that the application will remain running.
	 *
	 * @param error		The error message to display.
	 * @param param0	The parameter to place in position 1 of the error message.
	 * @link	AdjustmentExtractLog#reportError(java.lang.String, java.lang.String[])
	 */
	public static void reportError(String error, String param0)
	{
		// Wraps the single value in an array so it goes through the same %1 substitution as the
		// array overload.
		String errors[] = new String[1];
		errors[0] = param0;
		reportError(insertParams(error, errors));
	}

	/**
	 * Causes the application to display the error message.
	 * Note that the application will remain running.
	 * 
	 * @param error		The error message which can have dynamic parts represented by %<parameter number>
	 *				These values are then replaced by the array of <b>params</b>.
	 * @param params	An array of values to replace dynamic parts of the <b>error</b> message.
	 */
	public static void reportError(String error, String params[])
	{
		reportError(insertParams(error, params));
	}

	/**
	 * Generates an error message then displays it using
	 * AdjustmentExtractLog#reportError(java.lang.String)  . The message will comprise the parameters <b>error</b>
	 * with dynamic parts replaced from the <b>params</b> and the <b>exception.getMessage()</b> and
	 * the stack back trace of the exception.
	 *
	 * @param error			The error message which can have dynamic parts represented by %(parameter number)
	 *				These values are then replaced by the array of <b>params</b>.
	 * @param params		An array of values to replace dynamic parts of the <b>error</b> message.
	 * @param exception		The exception throw.
	 * @link	AdjustmentExtractLog#reportError(java.lang.String)
	 */
	public static void reportError(String error, String params[], Throwable exception)
	{
		// Parameters are substituted before the exception text is added, so "%1" inside an
		// exception message is never replaced.
		reportError(insertParams(error, params) + ". " + "The following exception was thrown: " +
			exception.getMessage() + "\n\n" + Convert.toStackBackTrace(exception));	
	}

	/**
	 * Generates an error message then displays it using
	 * AdjustmentExtractLog#reportError(java.lang.String). The message will comprise the parameters <b>error</b>
	 * with dynamic parts replaced from the <b>params</b> and the <b>data</b> converted to a string
	 * in the format:<br>
	 * <center><pre><code>
	 * 00000000      6D 65 73 73 61 67 65 20  74 79 70 65               message type
	 * 0000000A      3D 31 32 30                                        =120
	 * 0000000D      0A                                                 .
	 * </code></pre><center>
	 *
	 * @param error			The error message which can have dynamic parts represented by %(parameter number).
	 *				These values are then replaced by the array of <b>params</b>.
	 * @param params		An array of values to replace dynamic parts of the <b>error</b> message.
	 * @param data			The data to report as a byte array.
	 * @link	AdjustmentExtractLog#reportError(java.lang.String)
	 */
	public static void reportError(String error, String params[], byte data[])
	{
		// Only the caller's text is substituted; the hex dump is added afterwards unchanged.
		reportError(insertParams(error, params) + ". The following data was included in the report: " +
			Convert.fromDataToStringHexDump(data, ""));
	}

	/**
	 * Causes to display a warning.
	 * Note that the application will continue running.
	 *
	 * @param warning	The warning message.
	 */
	public static void reportWarning(String warning)
	{
		// Warnings get the same line-ending normalisation as errors.
		Extract.reportPluginWarning(replaceSlashNs(warning));
	}

	/**
	 * Generates an warning message then displays it using
	 * AdjustmentExtractLog#reportWarning(java.lang.String). The message will comprise the parameters
	 * <b>warning</b> and <b>exception.getMessage()</b> and the stack back trace of the exception.
	 *
	 * @param warning		The warning message.
	 * @param exception		The exception throw.
	 * @link	AdjustmentExtractLog#reportWarning(java.lang.String)
	 */
	public static void reportWarning(String warning, Throwable exception)
	{
		reportWarning(warning + ". " + "The following exception was thrown: " + exception.getMessage() + "\n\n" +
			Convert.toStackBackTrace(exception));
	}

	/**
	 * Generates an warning message then displays it using
	 * AdjustmentExtractLog#reportWarning(java.lang.String). The message will comprise the parameters <b>warning</b>
	 * and <b>data</b> converted to a string in the format:<br>
	 * <center><pre><code>
	 * 00000000      6D 65 73 73 61 67 65 20  74 79 70 65               message type
	 * 0000000A      3D 31 32 30                                        =120
	 * 0000000D      0A                                                 .
	 * </code></pre><center>
	 *
	 * @param warning		The warning message.
	 * @param data			The data to report as a byte array.
	 * @link	AdjustmentExtractLog#reportWarning(java.lang.String)
	 */
	public static void reportWarning(String warning, byte data[])
	{
		reportWarning(warning + ". The following data was included in the report: " +
			Convert.fromDataToStringHexDump(data, ""));
	}

	/**
	 * Causes the application to display the warning message.
	 * Note that the application will remain running.
	 *
	 * @param warning	The warning message which can have dynamic parts represented by %<parameter number>
	 *				These values are then replaced by <b>param0</b>.
	 * @param param0	The parameter to place in position 1 of the warning message.
	 * @link	AdjustmentExtractLog#reportWarning(java.lang.String, java.lang.String[])
	 */
	public static void reportWarning(String warning, String param0)
	{
		String warnings[] = new String[1];
		warnings[0] = param0;
		reportWarning(insertParams(warning, warnings));
	}

	/**
	 * Generates an warning message then displays it using
	 * AdjustmentExtractLog#reportWarning(java.lang.String). The message will comprise the parameters
	 * <b>warning</b> with dynamic parts replaced from the <b>params</b>.
	 *
	 * @param warning		The warning message which can have dynamic parts represented by %(parameter number)
	 *				These values are then replaced by the array of <b>params</b>.
	 * @param params		An array of values to replace dynamic parts of the <b>warning</b> message.
	 * @link	AdjustmentExtractLog#reportWarning(java.lang.String)
	 */
	public static void reportWarning(String warning, String params[])
	{
		reportWarning(insertParams(warning, params));
	}

	/**
	 * Replace a set sub strings in a string with inserted params. Insertion indexes are in the form
	 * %1, %2, ... and are expected to appear in the description in ascending order.
	 *
	 * @param n_descr	The Description in which sub strings are to be replaced.
	 * @param params		The values to replace the sub strings.
	 * @return	The corrected string.
	 */
	private static String insertParams(String n_descr, String []params)
	{
		StringBuffer ret = new StringBuffer();

		int prevOffset = 0, offset = 0, i;

		// The loop stops at the first index with no matching token, or when the params run out.
		// Each search starts just after the previous token, so tokens must appear in ascending
		// order. With {"A","B"}, "src '%1' sink '%2'" becomes "src 'A' sink 'B'". If %2 comes
		// before %1, the %2 stays as literal text. Skipping two characters assumes single-digit
		// indexes, %1 to %9. A null params array throws, and an empty one leaves the text as it
		// is.
		for (i = 1;
			i <= params.length &&
			(offset = n_descr.indexOf("%" + i, prevOffset)) != -1; i++, prevOffset = offset + 2)
		{
	   		ret.append(n_descr.substring(prevOffset, offset));
	   		// A null element is appended as the text "null".
	   		ret.append(params[i - 1]); 
		}
		// Copies the rest of the text, including any tokens that were not replaced.
		ret.append(n_descr.substring(prevOffset));
		return (ret.toString());
	}

	/**
	 * Contains all the application specific error messages.
	 */
	public static class ErrorMessages
	{
		/**
		 * %1 takes the source node name and %2 the sink node name, in the order
		 * XNetworkNameNotFound passes them.
		 */
		public static String NETWORK_NAME_NOT_FOUND =
			"The network information for a transaction with source node name " +
			"'%1' and sink node name '%2' could not be found in the adjustment_routing_info table. " +
			"The network information is mandatory when generating incoming adjustment records. Processing will therefore be aborted.";
	}
}
