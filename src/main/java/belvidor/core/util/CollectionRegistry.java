package belvidor.core.util;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* A registry collections to be used by the console for display and update purposes.
* 
*/

public class CollectionRegistry
{
	/**
	* This property is set to true if the collection registry is disabled.
	*/
	private static String DISABLED_PROPERTY_NAME = "belvidor.util.disable_collection_registry";

	
	/**
	 * Read once, when the class is loaded, so the system property must be set before first use;
	 * changing it later has no effect. Boolean.getBoolean yields true only for the text "true",
	 * ignoring case.
	 */
	private static boolean disabled = Boolean.getBoolean(DISABLED_PROPERTY_NAME);
	/**
	 * Must stay below the disabled field. Static fields initialize in textual order, and the
	 * constructor reads disabled, which would still be false if this line came first.
	 */
	private static CollectionRegistry instance = new CollectionRegistry();
	
	/**
	 * Maps each name to its collection. Registering an existing name replaces the earlier entry,
	 * and a null name or collection makes Hashtable throw NullPointerException.
	 */
	private Hashtable collections = new Hashtable();

	/**
	 * Single instance of this class is maintained and returned by this static method.
	 * 
	 * @return collection registry.
	 */
	public static CollectionRegistry getInstance()
	{
		return instance;
	}

	/**
	 * This method is used to register collections that implements ICollection.
	 * This method is not synchronized as only startup time. If the registry has been disabled, nothing is done.
	 * 
	 * @param collection_name name of the collection to be registered.
	 * @param collection collection to register.
	 */	 
	public void registerCollection(String collection_name, ICollection collection)
	{
		if (!disabled)
		{
			collections.put(collection_name, collection);
		}
	}

	/**
	 * This method is used to register collections that are of Hashtable type.
	 * This method is not synchronized as only startup time. If the registry has been disabled, nothing is done.
	 * 
	 * @param collection_name name of the collection to be registered.
	 * @param hash_table the hash table to be registered.
	 */	 
	public void registerMap(String collection_name, Hashtable hash_table)
	{
		if (!disabled)
		{
			collections.put(collection_name, hash_table);
		}
	}
	
	/**
	 * Register itself.
	 */
	private CollectionRegistry()
	{
		if (!disabled)
		{
			// The registry lists its own table, so getCollectionNames always includes this name
			// when enabled.
			registerDictionary("CollectionRegistry.collections", collections);
		}
	}
	
	/**
	 * Returns true if this registry is disabled.
	 * @return disabled flag.
	 */
	public boolean isDisabled()
	{
		return disabled;
	}
	/**
	* This method is used to register collections that are derived from Dictionary.
	 * This method is not synchronized as only startup time. If the registry has been disabled, nothing is done.
	 * 
	 * @param collection_name name of the collection to be registered.
	 * @param dict the dictionary to be registered.
	*/
	public void registerDictionary(String collection_name, Dictionary dict)
	{
		if (!disabled)
		{
			collections.put(collection_name, dict);
		}
	}

	/**
	 * Enumerate collection names.
	 * This is a thread safe operation.
	 * 
	 * @return collection names.
	 */
	public Enumeration getCollectionNames()
	{
		return new SnapshotEnumerator(collections, true);
	}

	/**
	 * Get the size of collection
	 * 
	 * @param collection_name collection name.
	 * @return collection size.
	 */
	public int getCollectionSize(String collection_name)
	{
		Object collection_obj = collections.get(collection_name);
		// Hashtables registered through registerMap are counted here as well, since Hashtable
		// extends Dictionary.
		if (collection_obj instanceof Dictionary)
		{
			Dictionary collection = (Dictionary)collection_obj;
			return collection.size();
		}
		else if (collection_obj instanceof Hashtable)
		{
			Hashtable collection = (Hashtable)collection_obj;
			return collection.size();
		}
		else if (collection_obj instanceof Vector)
		{
			Vector collection = (Vector)collection_obj;
			return collection.size();
		}
		else if (collection_obj instanceof ICollection)
		{
			ICollection collection = (ICollection)collection_obj;
			return collection.size();
		}
		else
		{
			// An unregistered name also ends up here: get returns null, no instanceof test
			// matches, and the message ends in "null".
			throw new XSoftwareFailure("Invalid collection type: " + collection_obj);
		}
	}
	
	/**
	 * This method is used to register collections that are of Vector type.
	 * This method is not synchronized as only startup time. If the registry has been disabled, nothing is done.
	 * 
	 * @param collection_name name of the collection to be registered.
	 * @param vector the vector to be registered.
	 */	 
	public void registerVector(String collection_name, Vector vector)
	{
		if (!disabled)
		{
			collections.put(collection_name, vector);
		}
	}
	
	/**
	 * Removes a previously registered collection with the specified name.
	 * 
	 * @param name name of collection to remove.
	 * @return removed collection, or null if none was registered under that name.
	 */
	public Object remove(String name)
	{
		// Works even when disabled; in that case nothing was registered and null is returned.
		return collections.remove(name);
	}
	
}
