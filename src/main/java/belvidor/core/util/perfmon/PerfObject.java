/*
 * Wraps an object definition and forwards instance creation and total-instance lookup to it.
 */
package belvidor.core.util.perfmon;

public class PerfObject
{		
	private ObjectDefn defn;
	
	public PerfInstance createInstance( String name )
	{
		return defn.createInstance( name );
	}
	
	PerfObject( ObjectDefn defn )
	{
		this.defn = defn;
	}

	public PerfInstance getTotalInstance()
	{
		return defn.getTotalInstance();
	}
}
