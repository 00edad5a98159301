package belvidor.core.util.perfmon;

import java.util.Hashtable;

/**
 * Creates ObjectIDs for each map requiring
 * ids. Only one object id factory should ever
 * exist for a map in the same process.
 */
public class ObjectIDFactory
{
	private static Hashtable instances = new Hashtable();
	private String map_name;

	/**
	 * The same id string in this map always yields the same ObjectID.
	 */
	public ObjectID getObjectIDInstance(String id_str)
	{
		return ObjectID.getInstance(map_name,id_str);
	}

	public String  toString()
	{
		return "ObjectIDFactory["+map_name+"]";
	}

	private ObjectIDFactory(String map_name)
	{
		this.map_name = map_name;
	}

	void setBaseIndex(long base_index)
	{
		// Changes the system index of every id already created for this map.
		ObjectID.setBaseIndex(map_name, base_index);
	}

	/**
	 * Get instance for the supplied map name.
	 */
	public static synchronized ObjectIDFactory getInstance(String map_name)
	{
		// One factory per map name per process; later calls return the same object.
		ObjectIDFactory instance = (ObjectIDFactory) instances.get(map_name);
		if(instance == null)
		{
			instance = new ObjectIDFactory(map_name);
			instances.put(map_name, instance);
		}
		return instance;
	}
}
