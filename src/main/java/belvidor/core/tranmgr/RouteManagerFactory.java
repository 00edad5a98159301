package belvidor.core.tranmgr;

import belvidor.core.env.SystemProperties;
import belvidor.core.env.customclasses.ACustomClassSource;
import belvidor.core.env.customclasses.CustomClass;
import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.env.customclasses.CustomClassSourceFactory;
import belvidor.core.env.customclasses.XNoAssociatedCustomClass;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.SoftwareFailureDescription;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

class RouteManagerFactory
{// class RouteManagerFactory

	private final static String		CUSTOM_CLASS_CATEGORY				= "ROUTE MANAGER";
	private final static String		ROUTE_MANAGER_PROPERTY				= "belvidor.tranmgr.routing.route_manager";
	private final static String 	DEFAULT_ROUTE_MANAGER               = "DefaultRouteManager";

    private static ACustomClassSource		class_source		        = null;
    private static RouteManagerFactory		singleton			        = null;
	private static String					route_manager_class_name	= null;

    // ...............................................................................
    private RouteManagerFactory()
	{// private RouteManagerFactory()

		// prevent attempts to create instances directly
		if (singleton != null)
			throw new XSoftwareFailure("Attempt to create more than one instance of singleton CustomClassSourceFactory");

		// init singleton
		singleton	= this;
		try
		{// get concrete source
			// A failure here is recorded, and class_source stays null, so every request yields the
			// default RouteManager.
			class_source = CustomClassSourceFactory.getCustomClassSource(CUSTOM_CLASS_CATEGORY);
		}
		catch (XBelvidor e)
		{// cant get source
			class_source = null;
			EventRecorder.recordEvent(e.getEventRecord());
		}
		// default class name
		route_manager_class_name = SystemProperties.getAsString(ROUTE_MANAGER_PROPERTY, DEFAULT_ROUTE_MANAGER);
	}// private RouteManagerFactory()

	// ...............................................................................
	protected RouteManager getRouteManagerInstanceP()
	{// protected RouteManager getRouteManagerInstanceP()

		// A new RouteManager is built on every call; only the factory is a singleton.
		if (class_source == null)
			// no custom class source - try using default within tranmgr package
			return new RouteManager();

		try
		{// get route manager
			CustomClass				cc				= class_source.getCustomClassByAssociatedName(route_manager_class_name);
			Class					routemgr_class	= cc.getClassDefinition();
			CustomClassParameters	params			= new CustomClassParameters(cc.getParameters());
			// The configured class must extend RouteManager and have a no-argument constructor.
			// Otherwise the general catch applies and the default is returned.
			RouteManager			route_mgr		= (RouteManager)routemgr_class.newInstance();
			// init runs only for a custom class; the default's init does nothing.
			route_mgr.init(params);
			return route_mgr;
		}
		catch (XNoAssociatedCustomClass e)
		{// no route mgr class found - use dflt
			return new RouteManager();
		}
		catch (XBelvidor e)
		{// cant get source
			EventRecorder.recordEvent(e.getEventRecord());
			return new RouteManager();
		}
		catch (Exception e)
		{// general exception - tell the user and try to revert to dflt
			String desc	= "The RouteManager implementation (" + route_manager_class_name + ") could not be instantiated.";
			EventRecorder.recordEvent(new SoftwareFailureDescription
			(
				new AContext[]
				{
					new ExceptionContext(e)
				},
				new String[]
				{
					desc
				}
			));
		}
		// Reached only after the general exception branch.
		return new RouteManager();
	}// protected RouteManager getRouteManagerInstanceP()

	// ...............................................................................
	public static RouteManager getRouteManagerInstance()
	{// public static RouteManager getRouteManagerInstance()

		if (singleton == null)
			new RouteManagerFactory();
		return (singleton.getRouteManagerInstanceP());
	}// public static RouteManager getRouteManagerInstance()

	// ...............................................................................
}// class RouteManagerFactory
