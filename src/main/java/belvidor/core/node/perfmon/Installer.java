package belvidor.core.node.perfmon;

import java.lang.reflect.Method;

import belvidor.core.util.perfmon.IPerfMapMetaData;
import belvidor.core.util.perfmon.PerfMapManager;
import belvidor.core.util.perfmon.RegistryManager;

/**
 * This class installs and uninstalls the performance counters for an
 * Interchange or Terminal application.
 * <p> 
 * To install...<br><code>java belvidor.core.node.perfmon.Installer -install ...</code><br>
 * To uninstall...<br><code>java belvidor.core.node.perfmon.Installer -uninstall ...</code>
 */
public class Installer
{
	// ------------------------------------------------------------------------
	//	Members
	// ------------------------------------------------------------------------

	private final static String
		INTERCHANGE = "belvidor.core.node.perfmon.InterchangePerfDefns"
	;

	private final static String
		TERMDRIVER = "belvidor.core.node.perfmon.PosEntityProcessorPerfDefns"
	;


	// ------------------------------------------------------------------------
	// Public
	// ------------------------------------------------------------------------

	/**
	 * Uninstall all of the performance items for an application.
	 * 
	 * @param	component	The component or task name for the application.
	 */
	public static void uninstall(String component)
	{
		// Failures are printed, not thrown, so callers and the process exit status never report
		// them.
		System.out.println("Uninstalling counters for '" + component + "'...");
		
		try
		{
			//
			//	Uninstall the driver counters.
			//
			RegistryManager.uninstall(component);

			System.out.println("Uninstallation completed without errors");
		}
		catch (RegistryManager.RegistryError e)
		{
			System.out.println("A registry access error occurred: " + e.getMessage());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}	

	}

	private static void uninstall(String[]	args)
	{
		// args[0] is the switch, so the name is args[1]. Any further arguments are ignored.
		if (args.length < 2)
		{
			showUsage("Insufficient arguments: expected <name>");
			System.exit(-1);
		}

		uninstall(args[1]);
	}

	/**
	 * Installs or uninstalls the performance counters for an application,
	 * depending on the switch given as the first argument.
	 */
	public static void main(String[] args)
	{
		try
		{
			// System.exit stops the process here, so args[0] is never read from an empty array.
			if (args == null || args.length < 1)
			{
				showUsage("Insufficient arguments");
				System.exit(-1);
			}

			String sw = args[0];

			if (sw.equalsIgnoreCase ("-install"))
				install(args);
			else if (sw.equalsIgnoreCase ("-uninstall"))
				uninstall(args);
			else
				showUsage("Unknown switch '" + sw + "'");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Installs the performance counters for an Interchange or Terminal application.
	 * 
	 * @param	component		The component or task name for the application.
	 * @param	type			The application type: Interchange or Terminal
	 * @param	driver_perfdefns	The driver perfdefns class.
	 */
	public static void install(String component, String type,
		String driver_perfdefns)
	{
		String perfdefns_class_name = null;

		// Matching ignores case. Any other type ends the process, so perfdefns_class_name is set
		// by the time it is loaded.
		if (type.equalsIgnoreCase("Interchange"))
			perfdefns_class_name = INTERCHANGE;
		else if (type.equalsIgnoreCase("Terminal"))
			perfdefns_class_name = TERMDRIVER;
		else
		{
			System.out.println ("Unknown node type: '" + type + "'");
			System.exit(-1);
		}
	
		System.out.println("Installing counters for '" + component + "'...");
		
		// The component name is set before any definitions load, so Component.getName returns it
		// rather than the application name during registration.
		try
		{
			//	Set name to use.
			Component.setName(component);

			//
			//	Register the Framework performance definitions.
			//
			Class.forName(perfdefns_class_name);
			Class clazz = Class.forName(perfdefns_class_name);

			// The framework class must declare a static no-argument register. Unlike the driver
			// class below, a missing framework class is not tolerated.
			Method m_register = clazz.getDeclaredMethod("register", null);
			m_register.invoke(null, null);

			//
			//	Register the driver performance definitions.
			//
			if (driver_perfdefns != null) 
			{
				//
				//	If perfdefns don't exist, don't fail.
				//
				try 
				{
					// Only a missing driver class is skipped. The framework definitions stay
					// registered either way.
					clazz = Class.forName(driver_perfdefns);

					m_register = clazz.getDeclaredMethod("register", null);

					m_register.invoke(null, null);
				}
				catch (ClassNotFoundException e) {}
			}

			// Called only after both framework and driver registration have run.
			PerfMapManager.initialize();

			System.out.println("Installation completed without errors");

			IPerfMapMetaData meta_data = PerfMapManager.getMapMetaData(
				component);

			int objects = meta_data.getPerformanceObjectsCount();
			int counters = meta_data.getPerformanceCountersCount();
			// Objects and counters are both reported as items. For example, 3 objects and 12
			// counters report 15 items.
			int items = objects + counters;

			System.out.println("Installed " + items + " performance item(s) (" +
				objects + " object(s), " + counters + " counter(s))");

			System.out.println ("Counters are indexed from " + meta_data.getBaseIndex());
		}
		catch (RegistryManager.RegistryError e)
		{
			// Registry errors print only their message. Anything else prints a stack trace, and
			// neither stops the caller.
			System.out.println("A registry access error occurred: " + e.getMessage());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}	

	}

	private static void install(String[]	args)
	{
		// Needs the switch plus three values, e.g. "-install task1 Terminal a.b.C". Arguments past
		// the fourth are ignored.
		if (args.length < 4)
		{
			showUsage("Insufficient arguments: expected <name> <type> <class>");
			System.exit(-1);
		}

		install(args[1], args[2], args[3]);
	}

	/**
	 * Prints only. Each caller decides whether to exit afterwards.
	 */
	private static void showUsage(String err)
	{
		System.out.println(err);
		System.out.println();

		System.out.println("Usage: Installer <switch> [...]");
		System.out.println();

		System.out.println("Switches...");
		System.out.println("  -install <name> <type> <class>      (re)install performance counters");
		System.out.println("  -uninstall <app_name>               uninstall performance counters");
		System.out.println();
		
		System.out.println("<name>     The Belvidor task name for the application");
		System.out.println("<type>     The node application type. This must be one of:");
		System.out.println("                  Interchange");
		System.out.println("                  Terminal");
		System.out.println("<class>    The fully qualified driver perfdefns class");
	}	
}
