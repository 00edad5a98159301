package belvidor.core.node.perfmon;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Used by a driver jar to register its performance definitions with the
 * driver framework jar.
 */
public abstract class APerfDefnsLoader
{
	// ------------------------------------------------------------------------
	// Protected
	// ------------------------------------------------------------------------
	
	protected void registerPerfDefns()
		throws Exception
	{
		// The lookup uses the concrete loader's package. For example, a loader a.b.PerfDefnsLoader
		// looks for a.b.PerfDefns. The loader must sit in a named package, because with no dot
		// lastIndexOf returns -1 and substring throws.
		String class_name = getClass().getName();
		String class_pkg = class_name.substring(0, class_name.lastIndexOf('.'));

		//
		//	Register the driver performance definitions if they exist.
		//
		String driver_perfdefns = class_pkg + ".PerfDefns";

		//
		// If perfdefns don't exist, don't fail.
		//
		try 
		{
			// Only a missing PerfDefns class is ignored. A class without a static register method,
			// or one whose register throws, still fails the call.
			registerPerfDefns(driver_perfdefns);
		}
		catch (ClassNotFoundException e) {}
	
	}

	/**
	 * Register some node-specific base classes first in order to allow
	 * the driver to override and/or append.
	 */ 
	protected void registerBase() throws Exception
	{
		/**
		 * If we have a base package, install its performance definitions
		 * first in order to allow the driver to override and/or append.
		 */
		String base_package = getBasePackage();
		// The default getBasePackage returns null, so by default no base definitions are
		// registered.
		if (base_package == null)
			return;

		try 
		{
			// The base loader runs its own full register(), including its own base package, before
			// the caller's definitions. Other failures in it propagate.
			Class base_perf_ext = Class.forName(base_package + ".PerfDefnsLoader");
			APerfDefnsLoader loader = (APerfDefnsLoader)base_perf_ext.newInstance();
			loader.register();
		}
		catch (ClassNotFoundException e)
		{
			//
			//	No loader in the base package; try registering its
			//	performance definitions directly.
			//
			try 
			{
				String base_driver_perfdefns = base_package + ".PerfDefns";			
				registerPerfDefns(base_driver_perfdefns);
			}
			catch (ClassNotFoundException e2) {}
		}

	}

	/**
	 * Get the base classes package for the driver extensions. This should return
	 * "null" if no base class package exists (i.e. no defns base class extensions).
	 * 
	 * @return	The base classes package or null if none exist.
	 */
	protected String getBasePackage()
	{
		return null;
	}


	// ------------------------------------------------------------------------
	// Private
	// ------------------------------------------------------------------------
	
	private void registerPerfDefns(String driver_perfdefns) 
		throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException
	{
		Class clazz = Class.forName(driver_perfdefns);

		// register must be a static, no-argument method declared on the class itself. Inherited
		// methods are not found, and a null target only works for a static method.
		Method m_register = clazz.getDeclaredMethod("register", null);

		m_register.invoke(null, null);

	}


	// ------------------------------------------------------------------------
	// Public
	// ------------------------------------------------------------------------

	public void register() throws Exception
	{
		// Base first, so the driver's definitions can override or append to the base ones.
		registerBase();
		
		registerPerfDefns();
		
	}
}
