package belvidor.lukas;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.TlvExtractError;

/**
*  
*	This is the exception-Lukas container class
*/
public class XTlvExtractError extends XBelvidor
{

	/**
	* constructor, instantiates the corresponding eventrecord
	*/
	public XTlvExtractError ()
	{
		// Extends XBelvidor directly, so no interchange context is ever added to these events.
		AEventRecord evnRec = new TlvExtractError ();
		super.setEventRecord (evnRec);
	}

	/**
	* constructor, instantiates the corresponding eventrecord
	*
	* @param unTlvedBytes	Untlved bytes
	*/
	public XTlvExtractError (byte [] unTlvedBytes)
	{
		// The raw bytes are handed to the event unchanged.
		AEventRecord evnRec = new TlvExtractError (unTlvedBytes);
		super.setEventRecord (evnRec);
	}

	/**
	* constructor, instantiates the corresponding eventrecord
	*
	* @param unTlvedBytes	Untlved bytes
	*/
	public XTlvExtractError (String unTlvedBytes)
	{
		// The string becomes the single entry of the event's parameter array.
		AEventRecord evnRec = new TlvExtractError (new String [] {unTlvedBytes});
		super.setEventRecord (evnRec);
	}

}
