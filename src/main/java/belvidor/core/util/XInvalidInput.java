package belvidor.core.util;

/**
 * Thrown when a method is given input it cannot work with. Unchecked, like every software
 * failure, so callers need not declare it.
 */
public class XInvalidInput extends XSoftwareFailure
{
	/**
	 * @param str The description of the invalid input.
	 */
	public XInvalidInput (String str)
	{
		super (str);
	}

	/**
	 * @param event_id The event ID of the legacy event.
	 * @param params The parameters to populate the event with.
	 */
	public XInvalidInput (int event_id, String[] params)
	{
		super (event_id, params);
	}
}
