/*
 * Wraps an event record as an XBelvidor exception after adding the application's name as context.
 * The two-argument constructor also adds the interchange's name. The contexts are added to the
 * record that was passed in, so the caller's record changes too, and both the record and the
 * interchange must be non-null.
 */
package belvidor.postforex;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.node.IInterchange;
import belvidor.core.util.XBelvidor;

/**
 * Postforex Exceptions.
 *
 */
public class XPostForex extends XBelvidor
{

    private static final long serialVersionUID = 200605220958L;


    public XPostForex(IInterchange interchange, AEventRecord er)
    {
        er.addContext(new ApplicationContext(App.getName()));
        er.addContext(new InterchangeContext(interchange.getName()));
        super.setEventRecord(er);    
    }
    
    public XPostForex(AEventRecord er)
    {
        er.addContext(new ApplicationContext(App.getName()));
        super.setEventRecord(er);
    }



}
