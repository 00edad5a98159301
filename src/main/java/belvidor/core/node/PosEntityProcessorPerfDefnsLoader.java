/*
 * Registers performance counter definitions for a POS entity processor, plus a base package
 * derived from the driver's class name.
 */
package belvidor.core.node;

import belvidor.core.node.perfmon.APerfDefnsLoader;
import belvidor.core.node.perfmon.PosEntityProcessorPerfDefns;

class PosEntityProcessorPerfDefnsLoader extends APerfDefnsLoader
{

	// ---------------------------------------------------------------------------
	// FIELDS
	// ---------------------------------------------------------------------------
	private String driver_package;

	// ---------------------------------------------------------------------------
	// METHODS
	// ---------------------------------------------------------------------------

	protected void registerPerfDefns() 
	{
		PosEntityProcessorPerfDefns.register();
	}

	protected String getBasePackage()
	{
		return driver_package;
	}
	
	PosEntityProcessorPerfDefnsLoader(String driver_class_name)
	{
		// get the base package of the driver
		String driver_class_pkg = driver_class_name.substring(0, driver_class_name.lastIndexOf('.'));
		// Everything before the driver name's last dot gets ".perfmon" appended, so "a.b.MyDriver"
		// gives "a.b.perfmon"; a name without a dot makes lastIndexOf return -1, and substring
		// then throws StringIndexOutOfBoundsException.
		this.driver_package = new StringBuffer().append(driver_class_pkg).append(".perfmon").toString();
	}

	public void register() throws Exception 
	{
		// The built-in definitions are registered before the base step runs.
		registerPerfDefns();
		registerBase();
	}
}
