/*
 * An XSoftwareFailure whose event record names the application, its target SDK major version and
 * the actual SDK major version, in that order.
 */
package belvidor.core;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.IncompatibleApplicationVersion;
import belvidor.core.util.XSoftwareFailure;

public class XIncompatibleApplicationVersion extends XSoftwareFailure
{
	public XIncompatibleApplicationVersion( String application_name, String application_target_sdk_major_version, String sdk_major_version )
	{
		String[] detail = new String[3];
		detail[0] = application_name;
		detail[1] = application_target_sdk_major_version;
		detail[2] = sdk_major_version;
		
		// The context uses the running application's name from App, not the application_name
		// argument.
		AEventRecord event_record = new IncompatibleApplicationVersion( new AContext[]{new ApplicationContext( App.getName() )}, detail );
		super.setEventRecord( event_record );
	}
}
