/*
 * Tracks registered maps by component name; initialize does the initial packing of each registered
 * map, and deregistering also removes the map's per-name instance.
 */
package belvidor.core.util.perfmon;

import java.util.Enumeration;
import java.util.Hashtable;

public class PerfMapManager
{

	static private Hashtable map_instances = new Hashtable();

	public synchronized static IPerfMapMetaData getMapMetaData(String component)
	{
		// Returns null for components that were never registered.
		if (!map_instances.containsKey(component))
			return null;

		return ((PerfMap)map_instances.get(component)).getMetaData();
	}

	public synchronized static void initialize()
	{
		packRegisteredMaps();
	}

	public synchronized static void registerMap(PerfMap map)
	{
		map_instances.put(map.getMetaData().getComponentName(), map);
	}

	private static void packRegisteredMaps()
	{
		Enumeration e = map_instances.elements();
		while (e.hasMoreElements())
		{
			PerfMap map = (PerfMap)e.nextElement();
			// Passing true triggers registry installation, shared memory creation and the refresh
			// thread for each map.
			map.packStructure(true);
		}
	}

	public synchronized static void deregisterMap(PerfMap map)
	{
		map_instances.remove(map.getMetaData().getComponentName());
		map.deleteInstance();
	}

}
