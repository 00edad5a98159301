/*
 * The package-private constructor wraps an UnableToInitializeTemplate event record in an XBelvidor
 * exception. The record gets a new InterchangeContext built from the interchange name, and the
 * template bytes as raw data.
 */
package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.UnableToInitializeTemplate;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

/**
 * This exception is thrown if the interface cannot initialise the ISO 
 * template
 */

public class XUnableToInitializeTemplate extends XBelvidor 
{
	XUnableToInitializeTemplate (String intchg_nm, byte[] data)
	{
		// The context array holds only this one context.
		AEventRecord r = new UnableToInitializeTemplate (
                     new AContext[] {new InterchangeContext (intchg_nm)}
                     ,data);
		super.setEventRecord (r);
	}
}
