package belvidor.core.message;

import belvidor.core.eventrecorder.events.FormatError;
import belvidor.core.util.XBelvidor;

/**
 * Raised when data does not have the format a formatter, field or payload expects. It carries a
 * {@link belvidor.core.eventrecorder.events.FormatError} event, with the description as its
 * parameter when one is given.
 */
public class XFormatFailure extends XBelvidor
{
	public XFormatFailure()
	{
		super.setEventRecord(new FormatError());
	}

	public XFormatFailure(String description)
	{
		super.setEventRecord(new FormatError(new String[] {description}));
	}
}
