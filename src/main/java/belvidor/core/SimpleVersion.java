/*
 * Wraps a version string as given, with no parsing, and looks up registered instances by component
 * name.
 */
package belvidor.core;

public class SimpleVersion extends AVersion
{

// variables: 

	protected String version = null;

	public String toString()
	{
		return ( getVersion() );
	}

	private SimpleVersion()
	{
	}

	public SimpleVersion( String version ) throws NumberFormatException
	{
		this.version = version;
	}

	public String getVersion()
	{
		return ( version );
	}

	public static SimpleVersion getInstance( String component_name ) 
	{
		return ( (SimpleVersion) getComponentVersion( component_name ));
	}
}
