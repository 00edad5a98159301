/*
 * Caches Tran objects for a fixed lifetime, reachable by either a source key or a sink key. Each
 * entry is one Node that is held in two Hashtables, one per key, and is also linked into a
 * circular doubly linked list behind a sentinel root. The list runs from the first deadline at
 * root.next to the latest at root.prev. The synchronized public methods other than clear call
 * refreshList before reading or changing entries, so sizes and lookups never see expired nodes. A
 * lookup hit or a repeat insert restarts a node's lifetime and moves it to the newest end. The
 * Tran's in_cache flag is set on insert and cleared when its node is removed or expires.
 */
package belvidor.core.tranmgr;

import java.util.Hashtable;

import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.XSoftwareFailure;

class TranCacheTimedHashtable
{
	/**
	 * Number of linked nodes, not counting the root sentinel; addHead and removeNode keep it in
	 * step, and refreshList relies on it being zero exactly when the list is empty.
	 */
	private int n = 0;

	/**
	 * Source key to Node; each node here must also be the value for its sink key in
	 * sink_node_cache, and the remove methods throw XSoftwareFailure when they find otherwise.
	 */
	private Hashtable source_node_cache = null;
	private Hashtable sink_node_cache = null;
	
	/**
	 * Sentinel of the circular list; it holds no data, and root.next is the node that expires
	 * first.
	 */
	private Node root = null;

	/**
	 * Lifetime in milliseconds added to the current time for each new or touched node; unlike
	 * Node.expiry_time it is relative, not absolute.
	 */
	private long expiry_time = 0;


	// check if this key exists (expired entries are removed first)
	public synchronized boolean containsSourceNodeKey(Object source_key)
	{
		// Refreshing first means a key whose entry has expired reports false even though nothing
		// removed it explicitly.
		refreshList(System.currentTimeMillis());
		return source_node_cache.containsKey(source_key);
	}


	// if key exists update its age (and extend it) and return value otherwise return null
	public synchronized Object getWithSourceNodeKey(Object source_key)
	{
		long now = System.currentTimeMillis();
	
		refreshList(now);

		Node node = (Node) source_node_cache.get(source_key);				
        if (node != null)
		{
			// A hit restarts the lifetime, so an entry read at least once per expiry_time never
			// expires; the read also makes it the newest in the list.
			touchNode(node, now);
			return node.value;
		}
        
		return null; // didn't find it
	}

		
	/**
	 * Drops the oldest node, root.next, unlinking it and deleting both of its keys; refreshList
	 * calls it only for a node already past its deadline.
	 */
	private void removeHead()
	{
	    // Keeps the root sentinel from being unlinked, and its null value from being used, when
	    // the list is empty.
	    if (n == 0)
	    {
	        return;
	    }

		Node head = root.next;
		
		// remove
		removeNode(head);
	
		// remove key from struct
		source_node_cache.remove(head.source_key);
		sink_node_cache.remove(head.sink_key);

		// An expired Tran is no longer cached, so its remove calls must return early.
		head.value.in_cache = false;

        PerfMonManager.updateTranCacheSize(source_node_cache.size());
    }	
	
	
	// return list as string
	public synchronized String toString()
	{
		// refresh
		refreshList(System.currentTimeMillis());
	
		// Because it refreshes first, printing the cache also evicts expired entries.
		String ret = "{";
			
		// Walks from oldest to newest until it comes back round to the root; two entries print as
		// {(1,a)=..., (2,b)=...}, and an empty cache as {}.
		Node elem = root.next;
		for (; elem != root; )
		{
			ret += "("+elem.source_key+","+elem.sink_key+")="+elem.value;
			elem = elem.next;
			if (elem != root)
			{
				ret += ", ";
			}
		}
		
		ret += "}";		

		return ret;
	}

	
	// constructor
	public TranCacheTimedHashtable(long expiry_time)
	{ 
		this.n = 0;
				
		// create maps
		source_node_cache = new Hashtable();
		sink_node_cache = new Hashtable();
		
		// The monitor is told the cache starts empty before any entry can be added.
		PerfMonManager.updateTranCacheSize(0);

        // register maps
        CollectionRegistry.getInstance().registerDictionary("TranCacheTimedHashtable.source_node_cache", source_node_cache); 
        CollectionRegistry.getInstance().registerDictionary("TranCacheTimedHashtable.sink_node_cache", sink_node_cache); 
		
		// create dummy root node
		root = new Node(0, null, null, null);
		// A root pointing at itself is the empty list, so addHead and removeNode need no null
		// checks at either end.
		root.next = root;
		root.prev = root;

		// set expiry time
		this.expiry_time = expiry_time;
	}


	// add node to head of list
	private void addHead(Node node)
	{
		// Links the node just before root, at root.prev, which is the newest end; since each new
		// or touched node gets the latest deadline, the list stays sorted with the first to expire
		// at root.next.
		node.prev = root.prev;
		node.next = root;
		// Order matters: node.prev must capture the old root.prev before it is overwritten here,
		// and the old last node's next is then set through node.prev.
		root.prev = node;
		node.prev.next = node;

		n++; // increase list size
	}


	// remove node from its postion in list
	private void removeNode(Node node)
	{
		// Unlinks by joining the neighbours; the maps are not touched, so callers remove the keys
		// themselves, and the node's own links are overwritten if touchNode re-adds it.
		node.prev.next = node.next;
		node.next.prev = node.prev;
		
		n--; // decrease list size
	}

    
    // renew node in list by shifting it back to the head
    private void touchNode(Node node, long now)
    {
		// Example: with expiry_time 5000 and now 10000 the deadline becomes 15000 and the node
		// moves to the newest end, keeping the list sorted by deadline.
		node.expiry_time = now + expiry_time;
		removeNode(node);
		addHead(node);
    }
	
	
	// return current size
	public synchronized int size()
	{
		// refresh
		refreshList(System.currentTimeMillis());	
		
		return n; 
	}


	// if key exists remove it
	public synchronized void removeWithSourceNodeKey(Object source_key, Tran value)
	{
	    // Returns at once unless the Tran passed in is flagged as cached; the entry removed is
	    // still whichever node is stored under source_key.
	    if (!value.in_cache)
	    {
	       return;
	    }
	    
	    // refresh first    
        refreshList(System.currentTimeMillis());
            
		// look up
		Node node = (Node) source_node_cache.remove(source_key);
		// An unknown or already expired key is ignored without error.
		if (node == null)
		{
			return; // didn't find it
		}
		
		// remove
		removeNode(node);
		
		// remove from sink map
        Object obj = sink_node_cache.remove(node.sink_key);
        // The sink entry must be this same node; if not, the exception is thrown after the node
        // has been unlinked and both map entries removed.
        if (obj != node)
        {
            throw new XSoftwareFailure("TranCacheTimedHashtable inconsistent");
        }
        
        node.value.in_cache = false;
        
		PerfMonManager.updateTranCacheSize(source_node_cache.size());
	}

	
	// check expire time and remove  ...
	// ... if not already present add (key,value) pair and return same value 
	// ... if already present return value but don't add
	public synchronized Tran putIfNotAlreadyPresent(Object source_key, Object sink_key, Tran value)
	{
		long now = System.currentTimeMillis();
		refreshList(now);
		// The node is built up front because Hashtable.put both tests for and replaces an existing
		// entry in one step.
		Node node = new Node(now + expiry_time, source_key, sink_key, value);
		Node source_node = (Node) source_node_cache.put(source_key, node);
		// Source key already cached: put back the old node the put displaced, restart its lifetime
		// and return its Tran, so the caller's value is not stored and its in_cache is left
		// unchanged.
		if (source_node != null)
		{
			source_node_cache.put(source_key, source_node);
			touchNode(source_node, System.currentTimeMillis());
			return source_node.value;
		}
        Node sink_node = (Node) sink_node_cache.put(sink_key, node);
		// Sink key already used under another source key: undo both puts so the maps are as
		// before, then throw; the list was never changed. Example: after (1,a), putting (2,a)
		// throws and leaves only (1,a).
		if (sink_node != null)
		{
			sink_node_cache.put(sink_key, sink_node);
			source_node_cache.remove(source_key);
			throw new XSoftwareFailure("Source Node key ("+source_key+") - Sink Node key ("+sink_key+") mismatch:"+toString());
		}
		// Only a fresh pair reaches here, so n and both map sizes grow by one together.
		addHead(node);
        PerfMonManager.updateTranCacheSize(source_node_cache.size());
        
        // The returned Tran is the one passed in only when the pair was new; this flag lets the
        // remove methods act on it later.
        value.in_cache = true;
        
		return value;
	}


	/**
	 * Test driver: prints the cache after each put, remove and get, then caches each character
	 * typed on the console until a carriage return.
	 */
	public static void main(String[] args) 
	{	
		// tests
		try
		{
			TranCacheTimedHashtable test = new TranCacheTimedHashtable(5000);
						
			test.removeWithSourceNodeKey("1", new Tran());

			System.out.println(test);
			test.removeWithSinkNodeKey("a", new Tran());

			System.out.println(test);
			test.putIfNotAlreadyPresent("1", "a", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("2", "b", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("3", "c", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("4", "d", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("5", "e", new Tran());

			System.out.println(test);
			test.removeWithSourceNodeKey("1", new Tran());
			System.out.println(test);
			test.removeWithSourceNodeKey("5", new Tran());
			System.out.println(test);
			test.removeWithSourceNodeKey("3", new Tran());
			System.out.println(test);
			test.removeWithSourceNodeKey("4", new Tran());
			System.out.println(test);

			test.putIfNotAlreadyPresent("1", "a", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("2", "b", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("3", "c", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("4", "d", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("5", "e", new Tran());

			System.out.println(test);
			test.removeWithSinkNodeKey("a", new Tran());
			System.out.println(test);
			test.removeWithSinkNodeKey("e", new Tran());
			System.out.println(test);
			test.removeWithSinkNodeKey("c", new Tran());
			System.out.println(test);
			test.removeWithSinkNodeKey("d", new Tran());
			System.out.println(test);

			test.putIfNotAlreadyPresent("1", "a", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("2", "b", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("3", "c", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("4", "d", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("5", "e", new Tran());

			System.out.println(test);
			test.removeWithSourceNodeKey("1", new Tran());
			System.out.println(test);
			test.removeWithSinkNodeKey("e", new Tran());
			System.out.println(test);
			test.removeWithSourceNodeKey("5", new Tran());
			System.out.println(test);
			test.removeWithSinkNodeKey("a", new Tran());
			System.out.println(test);
			test.removeWithSourceNodeKey("3", new Tran());
			System.out.println(test);
			test.removeWithSinkNodeKey("b", new Tran());
			System.out.println(test);
			test.removeWithSinkNodeKey("c", new Tran());
			System.out.println(test);
			test.removeWithSinkNodeKey("d", new Tran());
			System.out.println(test);
			test.removeWithSinkNodeKey("4", new Tran());
			System.out.println(test);
			
			test.putIfNotAlreadyPresent("1", "a", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("2", "b", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("3", "c", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("4", "d", new Tran());
			
			System.out.println(test);
			test.putIfNotAlreadyPresent("5", "e", new Tran());
			
			System.out.println(test);
			test.getWithSinkNodeKey("a");
			System.out.println(test);
			test.getWithSinkNodeKey("b");
			System.out.println(test);
			test.getWithSinkNodeKey("d");
			System.out.println(test);
			test.getWithSourceNodeKey("5");
			System.out.println(test);
			test.getWithSourceNodeKey("4");
			System.out.println(test);
			test.getWithSourceNodeKey("3");
			System.out.println(test);
			test.getWithSourceNodeKey("2");
			System.out.println(test);
			test.getWithSourceNodeKey("1");			
			System.out.println(test);
		
			System.out.println("------------------- TimedHashtable -------------------");
		
			TranCacheTimedHashtable test_timed_hashtable = new TranCacheTimedHashtable(5000);
		
			System.out.println("Elements expires after 5 seconds (press enter for benchmark).");
		
			while (true)
			{
				int ch = System.in.read();
				// Discards the rest of the typed line so each line adds only its first character.
				System.in.skip(System.in.available());
				if ((char) ch == '\r')
				{
					break;
				}
									
				Character val = new Character((char) ch);
				// Both keys are the same character, so typing a character again hits the
				// existing-source-key branch and just renews that entry.
				test_timed_hashtable.putIfNotAlreadyPresent(val, val, new Tran());
				
				System.out.print("Size = "+test_timed_hashtable.size()+"  Elems: ");
				System.out.println(test_timed_hashtable +"; "+test_timed_hashtable.source_node_cache+test_timed_hashtable.sink_node_cache);
			}
		}
		catch (Exception e)
		{
			System.out.println("------------------- Exception -------------------");
			System.out.println(e);
			System.exit(1);
		}
	}
	
	
	// check if this key exists (expired entries are removed first)
	public synchronized boolean containsSinkNodeKey(Object sink_key)
	{
		refreshList(System.currentTimeMillis());
		return sink_node_cache.containsKey(sink_key);
	}

	
	// empty list
	public synchronized void clear()
	{
        
	    // Unlike the other methods it does not refresh first; all entries, expired or not, are
	    // dropped at once, and the dropped Trans are not given in_cache = false.
	    source_node_cache.clear();
        sink_node_cache.clear();
    
        PerfMonManager.updateTranCacheSize(0);
        
        // set dummy root node
        root.next = root;
        // Pointing root at itself unlinks every node at once; n must be zeroed with it or
        // refreshList would treat the root as a node.
        root.prev = root;
    
        n = 0;
	}

	
	// if key exists update its age (and extend it) and return value otherwise return null
	public synchronized Object getWithSinkNodeKey(Object sink_key)
	{
		long now = System.currentTimeMillis();

		refreshList(now);
		
		Node node = (Node) sink_node_cache.get(sink_key);			
        if (node != null)
		{
			// The node is shared by both maps, so renewing it through the sink key renews it for
			// the source key too.
			touchNode(node, now);
			return node.value;
		}
        
        return null; // didn't find it
	}

	
	// check if list empty
	public synchronized boolean isEmpty()
	{
		refreshList(System.currentTimeMillis());
		
		if (n != 0)
		{
			return false;		
		}

		return true;
	}
	
	
	// if key exists remove it
	public synchronized void removeWithSinkNodeKey(Object sink_key, Tran value)
	{
	    if(!value.in_cache)
	    {
	       return;
	    }
	    
	    refreshList(System.currentTimeMillis());
		
		// look up
		Node node = (Node) sink_node_cache.remove(sink_key);
		if (node == null)
		{
			return; // didn't find it
		}
		
		// remove
		removeNode(node);

		// remove from source map
        Object obj = source_node_cache.remove(node.source_key);
        if (obj != node)
        {
            throw new XSoftwareFailure("TranCacheTimedHashtable inconsistent");
        }
        
        node.value.in_cache = false;
            
        // The sink map's size is reported here; both maps hold the same count once the removal
        // succeeds.
        PerfMonManager.updateTranCacheSize(sink_node_cache.size());
	}
		
	/**
	 * One cache entry, the value in both maps and a link in the list; the root sentinel is a Node
	 * with expiry 0 and null keys and value.
	 */
	class Node
	{
		/**
		 * Absolute deadline in milliseconds since the epoch, the current time plus the table's
		 * lifetime.
		 */
		public long expiry_time = 0;
		public Object source_key = null, sink_key = null;
		public Tran value = null;
		public Node next = null, prev = null;
	
		public Node(long expiry_time, Object source_key, Object sink_key, Tran value)
		{
			this.expiry_time = expiry_time;
			this.source_key = source_key;
			this.sink_key = sink_key;
			this.value = value;
		}
	}
	
	
	// remove expired entries, oldest first
	private final void refreshList(long now)
	{
        // Strictly less than, so an entry whose deadline equals now survives: lifetime 5000,
        // inserted at 1000, deadline 6000, still present at 6000 and evicted at 6001. Checking n
        // first stops the loop from reaching the root, whose expiry 0 is always past. The loop can
        // stop at the first live node because the list is sorted by deadline.
        while (n > 0 && root.next.expiry_time < now )
		{
			removeHead();
		}
	}	
}
