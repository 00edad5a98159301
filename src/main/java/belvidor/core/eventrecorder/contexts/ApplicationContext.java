package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

/**
* Application Name
* For example, "Sterling", "Unicorn".
* This is the name of the top-level application.
**/
public class ApplicationContext extends ANamedContext 
{

	/**
	* Construct an named context with the specified name. 
	**/
	public ApplicationContext(String name) 
	{
		// A null name is recorded as "[unknown]", so this context always carries a name.
		super((name==null ? "[unknown]" : name));
	}

}
