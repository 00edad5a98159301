package belvidor.core.util.perfmon;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.util.XInvalidInput;
import belvidor.core.util.XSoftwareFailure;

/**
 * Used to create a unique id for each performance
 * component (counter, memory block or
 * object) in the perfmon package.
 *
 * This class is very strict in unique id generation.
 * Once the base index is set, any objects that have been
 * created for that map will carry an id based on the
 * base index.
 *
 * To perform this magic, classes implementing a
 * performance map create an ObjectIDFactory by calling
 * getInstance(map_name). Subsequent objects requiring ids
 * for that map use the instance created using this single
 * construction argument.
 *
 * Relative indices advance by 2 per id within a map; the
 * system index is the map's base index plus the relative index.
 */
public class ObjectID
{
	/**
	 * All three tables are keyed by map name: ids by string, next relative index, and base index.
	 */
	private static Hashtable  map_instances = new Hashtable();
	private static Hashtable  next_id_map   = new Hashtable();
	private static Hashtable  base_indices  = new Hashtable();

	private String    map_name;
	private String    id_str;
	private long       relative_index;
	private Vector     callbacks = new Vector();

	public String toString()
	{
		return 
			id_str+
			"["+map_name+","+relative_index+","+getSystemIndex()+"]";
	}


	private ObjectID(String map_name, String id_str)
	{
		this.id_str    = id_str;
		this.map_name  = map_name;	
		// Runs once per id string per map, because getInstance returns an existing id, so relative
		// indices are never reused.
		relative_index = getNextID(map_name);
	}

	void notifyOwner()
	{
		for(Enumeration e=callbacks.elements(); e.hasMoreElements();)
			((ICallback) e.nextElement()).refresh(this);
	}

	void addCallback(ICallback callback)
	{
		callbacks.addElement(callback);
	}

	/**
	 * Orders by relative index only, so ids of different maps with equal indices compare as 0.
	 */
	public int compareTo(Object o) 
	{
		if(! (o instanceof ObjectID))
			throw new XInvalidInput("Cannot compare an ObjectID with a non-ObjectID.");
		if    (relative_index > ((ObjectID) o).getRelativeIndex())
			return 1;
		else if(relative_index < ((ObjectID) o).getRelativeIndex())
			return -1;
		else if(relative_index == ((ObjectID) o).getRelativeIndex())
			return 0;
		else
			throw new XSoftwareFailure("Could not compare the ObjectIDs.");
	}
	
	long getSystemIndex()
	{
		// Base 1000 and relative index 6 give 1006; before any base is set the base is 0.
		return getBaseIndex()+relative_index;
	}

	private long getBaseIndex()
	{
		Long base_index = (Long) base_indices.get(map_name);

		if(base_index == null)
			return 0;
		return base_index.longValue();
	}

	static void setBaseIndex(String map_name, long base_index)
	{
		Long bi = new Long(base_index);
		base_indices.put(map_name,bi);

		// Every id already created for the map notifies its owners so packed structures pick up
		// the new indices.
		Hashtable ids = (Hashtable) map_instances.get(map_name);
		if(ids != null)
			for(Enumeration e=ids.elements(); e.hasMoreElements(); )
				((ObjectID) e.nextElement()).notifyOwner();
	}


	public String getIdStr()
	{
		return id_str;
	}

	private static synchronized long getNextID(String map_name)        
	{
		Long cur_id = (Long) next_id_map.get(map_name);
		long next_id = ((cur_id == null) ? 0 : cur_id.longValue());
		// Steps of 2 leave the odd index after each id free for its help text: 0, 2, 4.
		cur_id = new Long(next_id+2);
		next_id_map.put(map_name,cur_id);

		return next_id;
	}

	long getRelativeIndex()
	{
		return relative_index;
	}

	static synchronized ObjectID getInstance(String map_name, String id_str)
	{
		Hashtable instances = (Hashtable) map_instances.get(map_name);
		if(instances == null)
		{
			instances = new Hashtable();
			map_instances.put(map_name, instances);
		}

		ObjectID id = (ObjectID) instances.get(id_str);
		if(id == null)
		{
			id = new ObjectID(map_name, id_str);
			instances.put(id_str, id);
		}
		return id;
	}

	interface ICallback
	{
		void refresh(ObjectID id);
	}
}
