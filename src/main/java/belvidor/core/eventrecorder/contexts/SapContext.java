package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;
import belvidor.core.ipc.Sap;

/**
* Represents information about a Service Access Point.
**/

public class SapContext extends ANamedContext
{
	public SapContext(Sap sap) 
	{
		// The SAP is recorded by its description; the sap argument must be non-null.
		this(sap.getDescription());
	}

	public SapContext(String sap_name) 
	{
		super(sap_name);
	}
}
