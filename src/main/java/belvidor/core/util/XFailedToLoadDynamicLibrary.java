/*
 * Wraps an UnsatisfiedLinkError for a named library as a software failure, keeping the name for
 * getLibraryName and recording a fatal event under the current application name.
 */
package belvidor.core.util;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.DllUnableToLoadFatal;

public class XFailedToLoadDynamicLibrary extends XSoftwareFailure
{


	public XFailedToLoadDynamicLibrary ( String library_name, UnsatisfiedLinkError error )
	{
		this.library_name = library_name;
		super.initCause(error);

		// The event detail pairs the library name with a fixed "Unspecified" second entry.
		String detail [] = { library_name, "Unspecified" };
		AEventRecord event_record = new DllUnableToLoadFatal(new AContext[]{new ApplicationContext(App.getName())}, detail);
		super.setEventRecord( event_record );
	}


	public String getLibraryName()
	{
		return library_name;
	}


	private String						library_name;  // library we failed to load
}
