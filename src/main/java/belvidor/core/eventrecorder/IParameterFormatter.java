package belvidor.core.eventrecorder;

/**
 * <p>Implement this interface if you need to obtain custom formats of your
 * event parameters when using the AEventRecord getParameters method.</p>
 *
 * <p>Register your custom formatters using the registerFormatters method of the
 * AEventRecord.</p>
 *
 * <p>The following example is of a formatter that formats a field that consists of
 * a battery number (2 digit hex number) into an appropriate string.
 * The program can use the following properties to format the battery field:
 * battery_status.OK battery_status.CHARGING and battery_status.ERROR
 *
 * <ul><code>
 *	// The battery status (OK, ?, ?, ?, ?, E=error, CHG=charging)<br>
 *	public String format(Object param, Object format) {<br>
 *		int bat_percent = 0;<br>
 *		String result = "UNKNOWN";<br>
 *		<br>
 *		try {<br>
 *			String temp = param.toString();<br>
 *			<br>
 *			if (temp.charAt(0) == 'E') { <br>
 *				bat_percent = 0; <br>
 *			} else if (temp.charAt(0) == 'C') { <br>
 *				bat_percent = 0; <br>
 *			} else { <br>
 *				int int_bat_percent = Integer.parseInt(temp, 16);<br>
 *				if (int_bat_percent > 0 && int_bat_percent <= 5) {<br>
 *					bat_percent = (int_bat_percent-1)*25;<br>
 *				}<br>
 *			} <br>
 *			<br>
 *			Properties battery_status = Resources.getResources(format);<br>
 *			<br>
 *			if (bat_percent > 0) {<br>
 *				result = battery_status.getProperty("OK") +<br>
 *						" (" + bat_percent + ":)";<br>
 *			} else if (temp.charAt(0) == 'E') {<br>
 *				result = battery_status.getProperty("ERROR");<br>
 *			} else if (temp.charAt(0) == 'C') {<br>
 *				result = battery_status.getProperty("CHARGING");<br>
 *			}<br>
 *		} catch (Throwable x) {<br>
 *			result = "INVALID";<br>
 *		}<br>
 *		<br>
 *		return result;<br>
 *	}<br>
 *
 * </code></ul>
 *
 */

public interface IParameterFormatter
{
	/**
	 * param is the raw event parameter. In the example, format names the resources that hold the
	 * display strings. Example: "03" parses to 3, giving (3-1)*25 = 50 and "OK (50:)". "01" gives
	 * 0 and so stays "UNKNOWN". The example returns "INVALID" instead of throwing.
	 */
	String format(Object param, Object format);
}
