/*
 * Exception whose event record is an IncorrectNumberOfUserParameters event, built from the
 * caller's interchange context and two parameter counts.
 */
package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.IncorrectNumberOfUserParameters;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

public class XIncorrectNumberOfUserParameters extends XBelvidor
{
  public XIncorrectNumberOfUserParameters(InterchangeContext interchange_context,String nr_params_expected,String nr_params_configured)
  {
    // The event gets the configured count first and the expected count second, the reverse of the
    // constructor's parameter order.
    AEventRecord event_record = new IncorrectNumberOfUserParameters
      ( new AContext[] { interchange_context },new String[]{nr_params_configured,nr_params_expected} );
    super.setEventRecord(event_record);
  }
}
