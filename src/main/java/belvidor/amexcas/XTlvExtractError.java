/*
 * Turns a failure to extract TLV data into an XBelvidor exception carrying a TlvExtractError event
 * record for one interchange context. The three public constructors differ only in the extra
 * detail they attach.
 */
package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.TlvExtractError;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

/**
 * This exception is thrown if there is a problem extracting TLV data
 */

public class XTlvExtractError extends XBelvidor 
{
	public XTlvExtractError (InterchangeContext intchg_context)
	{
		AEventRecord r = new TlvExtractError (new AContext[] {intchg_context});
		super.setEventRecord (r);
	}

   public XTlvExtractError (byte[] field63_unknown, InterchangeContext intchg_context)
   {
      // The unparsed field bytes are passed in as raw data, next to a context array that holds
      // only the given context.
      AEventRecord r = new TlvExtractError (new AContext[] {intchg_context}, field63_unknown);
      super.setEventRecord (r);
   }

   public XTlvExtractError (String emv_message, InterchangeContext intchg_context)
   {
      // The EMV message goes in as one-element String detail. A literal null first argument is
      // ambiguous between this constructor and the byte[] one, so it must be cast.
      AEventRecord r = new TlvExtractError (
                     new AContext[] {intchg_context}, new String[] {emv_message});
      super.setEventRecord (r);
   }
}
