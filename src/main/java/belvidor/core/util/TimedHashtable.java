package belvidor.core.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A hashtable that includes an expiry time for each element and removes
 * timed out elements automatically.
 *
 * @see java.util.Hashtable
 */
public class TimedHashtable
	{
	/**
	 * The default length of the internal hashtables.
	 */
	private final static int DEFAULT_INITIAL_TABLE_SIZE = 11;
	
	/**
	 * Default lifetime in milliseconds, added to the current time by put and putWithoutOrder when
	 * no per-item lifetime is given.
	 */
	private long expiry_time;
	/**
	 * Maps each key to its Node. Every Node here is also held in heap, so both must be changed
	 * together.
	 */
	private Hashtable elems;
	
	/**
	 * Orders the same Nodes by absolute expiry time, so the smallest is always the next to expire.
	 */
	private MinimumBinaryHeap heap;

	/**
	 * Set once a queue or callback user is registered.  Until then, expired
	 * elements are removed on access via {@link #refreshHeap()} instead of
	 * by the TimedHashtableManager.
	 */
	private boolean registered_listeners = false;

	/**
	 * Package-internal user that is notified of every expired element.
	 */
	private IPackageUser package_user = null;

	/**
	 * While this is false, or package_user_active is true, refreshHeap(long) expires nothing and
	 * the table is kept out of the TimedHashtableManager.
	 */
	private boolean timeout_enabled = true;
	private boolean package_user_active = false;

	/**
	 * Suspends automatic timeout processing whilst the package user is
	 * active.
	 */
	synchronized void notifyPackageUserActive()
	{
		/*
		 * No change.   
		 */
		if (package_user_active)
			return;
		/*
		 * Check if this TimedHashtable is up-to-date...
		 */
		if (registered_listeners == false)
			refreshHeap ();
		/*
		 * Deregister this TimedHashtable from the timer thread, regardless of 
		 * whether it was registered or not.  This way the TimedHashtable is
		 * guarenteed to be removed from TimedHashtable manager regardless of
		 * the current state of this object. 
		 */  
		else
			TimedHashtableManager.deregister (this);
		/*
		 * Set flag as active ...
		 */
		package_user_active = true;
	}
	
	/**
	 * Resumes automatic timeout processing once the package user is no
	 * longer active.
	 */
	synchronized void notifyPackageUserInactive()
	{
		/*
		 * No change.   
		 */
		if (package_user_active == false)
			return;
		/*
		 * Rest flag.
		 */
		package_user_active = false;
		/*
		 * Try enable automatic timeouts if it will work...
		 */
		if (registered_listeners && !elems.isEmpty() && timeout_enabled)
			TimedHashtableManager.register (this);
	}

	/**
	 * Interface for call back users.
	 */
	public interface IUser
		{
		/**
		 * Called by the TimedHashtable when an Element times out.
		 *
		 * @param e the Element that has expired.
		 */
		public void processElementTimeout (Element e);
		}

	/**
	* Disables timeouts for all elements until {@link #enableTimeouts} is
	* called.
	*
	* @see #enableTimeouts
	* @see #refreshHeap
	*/
	public synchronized void disableTimeouts()
		{
		if (!timeout_enabled)
			return;

		// Expire overdue elements while timeout_enabled is still true. Once it is cleared,
		// refreshHeap returns at once, so overdue elements would stay visible until timeouts are
		// enabled again.
		if (registered_listeners == false)
			refreshHeap ();
		else
			TimedHashtableManager.deregister (this);

		timeout_enabled = false;
		}

	/**
	* Re-enables timeouts.
	*
	* @see #disableTimeouts
	*/
	public synchronized void enableTimeouts()
		{
		if (timeout_enabled)
			return;

		timeout_enabled = true;
		// Registration needs listeners to deliver to, something to expire, and no active package
		// user. Otherwise expiry happens on access, or stays suspended.
		if (registered_listeners && !elems.isEmpty() && !package_user_active)
			TimedHashtableManager.register (this);
		}

	/**
	* Notifies the call back users that the given element has timed out.
	*/
	protected void notifyUsersOfTimout (Element e)
		{
		Vector callback_users_copy = null;
		/*
		 * Get a copy of the current users.  This is so that 
		 * processElementTimeout() can be called without blocking all access
		 * to this TimedHashtable whilst the processing of the element is done.
		 */
		synchronized (this)
			{
			/* allocate large enough Vector.*/
			callback_users_copy = new Vector (callback_users.size());
			/* copy contents */
			Enumeration en = callback_users.elements();
			while (en.hasMoreElements())
				callback_users_copy.addElement (en.nextElement());
			}
		/*
		 * Now process contents of copy...
		 */
		Enumeration en = callback_users_copy.elements();
		// Callbacks run on the copy outside the lock. A user may call put, remove or deregister on
		// this table from inside processElementTimeout without changing the list being walked. A
		// user deregistered during the walk still gets this one call.
		while ( en.hasMoreElements() )
			{
			IUser hashtable_user = (IUser) en.nextElement();
			hashtable_user.processElementTimeout (e);
			}
		}

	/**
	 * A variant of {@link java.util.Hashtable#put} that updates the
	 * value of an element if it is already present.
	 *
	 * @see java.util.Hashtable#put
	 */
	public synchronized Object put (Object key, Object value)
		{
		// Uses the table-wide lifetime given to the constructor.
		return put (key, value, expiry_time);
		}

	/**
	 * A variant of {@link java.util.Hashtable#put} that updates the
	 * value of an element if it is already present.
	 *
	 * @see java.util.Hashtable#put
	 */
	public synchronized Object put (Object key, Object value, long item_expiry_time)
		{
		/*
		 * For good performance reasons, this TimedHashtable is only made
		 * aware that it needs to process any timeouts if it has one of the
		 * push listeners (either a queue or a callback user) registered...
		 */
		if (registered_listeners == false)
			refreshHeap ();

		// Expiry is absolute: with now = 1,000,000 and a lifetime of 5000, the node expires at
		// 1,005,000. A lifetime near Long.MAX_VALUE overflows the sum to a negative time, so the
		// element is already overdue.
		long now = System.currentTimeMillis();

		Node node = new Node (
			now + item_expiry_time,
			key,
			value
			);
		Object ret = null;
		// A replaced Node must leave the heap too. Otherwise its old expiry would later remove the
		// new value from elems by key. Returns the previous value, or null for a new key.
		Node orig_node = (Node) elems.put (key, node);
		if (orig_node != null)
			{
			heap.removeValue (orig_node);
			ret = orig_node.value;
			}
		heap.insert (node.expiry_time, node);
		
		/*
		 * Have the TimedHashtableManager process timeouts if listeners are
		 * registered...
		 */ 
		if (registered_listeners && timeout_enabled && !package_user_active)
			TimedHashtableManager.register (this);

		return ret;
		}

	/**
	 * Removes the earliest-expiring node from both heap and elems. The only caller,
	 * refreshHeap(long), holds this table's lock, so the package user is called and the queues are
	 * appended to while that lock is held. The package user is told first, then callback users
	 * through the TimedHashtableManager, then each queue in registration order.
	 */
	private void expireOldest()
		{
		Node expired_node = (Node) heap.removeSmallest();
		if (expired_node == null)
			return;

		elems.remove (expired_node.key);
		// One Element instance is shared by the package user, the callback users and every queue.
		Element expired_element = new Element (
			expired_node.key,
			expired_node.value,
			expired_node.expiry_time
			);

		notifyPackageUserOfExpiry (expired_element);

		/*
		 * If listeners are registered, pass the timed out element on to
		 * them...
		 */
		if (registered_listeners)
			{
			/*
			 * Only inform the TimedHashtableManager if there are callback
			 * users that will be processing the notification...
			 */
			if (callback_users.size() > 0)
				TimedHashtableManager.notifyExpired (
					this,
					expired_element
					);
			/*
			 * Append the expired element to each registered queue...
			 */
	 		for (int i = 0; i < expiry_queues.size(); i++)
				{
				Queue q = (Queue)expiry_queues.elementAt (i);
				q.append (expired_element);
				}

			/*
			 * Once empty, this TimedHashtable no longer needs the
			 * TimedHashtableManager...
			 */
			if (elems.isEmpty())
				TimedHashtableManager.deregister (this);
			}
		}

	/**
	 * Like the other accessors, this first expires overdue elements when no listeners are
	 * registered. The Enumeration walks elems itself.
	 */
	public Enumeration keys()
		{
		if (registered_listeners == false)
			refreshHeap ();
		return elems.keys();
		}

	/**
	 * Manual test and benchmark harness. It reads standard input and ends the process with
	 * System.exit.
	 */
	public static void main (String args[])
		{
		IUser user = new IUser ()
			{
			public void processElementTimeout (Element e)
				{
				System.out.println ("Notified for: " + (e.key));
				}
			};

		try
			{
			TimedHashtable test = new TimedHashtable (5000L);
			/*
			 * Thorough testing of heaps ...
			 */
			test.remove ("1");
			System.out.println (test);
			test.put ("1", "1");
			System.out.println (test);
			test.put ("2", "1");
			System.out.println (test);
			test.put ("3", "1");
			System.out.println (test);
			test.put ("4", "1");
			System.out.println (test);
			test.put ("5", "1");
			System.out.println (test);
						
			test.remove ("1");
			System.out.println (test);
			test.remove ("5");
			System.out.println (test);
			test.remove ("3");
			System.out.println (test);
			test.remove ("4");
			System.out.println (test);

			test.put ("1", "1");
			System.out.println (test);
			test.put ("2", "1");
			System.out.println (test);
			test.put ("3", "1");
			System.out.println (test);
			test.put ("4", "1");
			System.out.println (test);
			test.put ("5", "1");
			System.out.println (test);
			
			test.remove ("2");
			System.out.println (test);
			test.remove ("5");
			System.out.println (test);
			test.remove ("2");
			System.out.println (test);
			test.remove ("3");
			System.out.println (test);
			test.remove ("1");
			System.out.println (test);
			test.remove ("4");
			System.out.println (test);
			test.remove ("1");
			System.out.println (test);
			
			System.out.println (
				"------------------- TimedHashtable -------------------"
				);
			TimedHashtable test_timed_hashtable = new TimedHashtable (5000L);
			test_timed_hashtable.register (user);

			System.out.println (
				"Elements expires after 5 seconds (press enter for benchmark)."
				);
			while (true)
				{
				int input = System.in.read();
				// Drops the rest of the typed line, so each line puts only its first character. A
				// line starting with a carriage return ends the loop.
				System.in.skip (System.in.available());
				if (input == '\r')
					break;

				Character val = new Character ((char)input);
				test_timed_hashtable.put (val, val);
				System.out.print (
					"Size = " + test_timed_hashtable.size() + "  "
					);
				System.out.println (
					"Elems: " +
						test_timed_hashtable + "; " +
						test_timed_hashtable.elems
						);
				}

			System.out.println ("Benchmark testing");

			int[] str_len = { 5, 10, 20, 30 };
			int[] max_elems = { 100, 1000, 2000, 5000, 10000 };

			System.out.println ("Generating strings ... ");
			String[][] strs = new String[str_len.length][];
			for (int i = 0; i < str_len.length; i++)
				{
				int len = str_len[i];
				String pre = "";
				if (len > 5)
					{
					pre = Convert.resize ("0", len-5, '0', true);
					len = 5;
					}
				strs[i] = new String[ max_elems[ max_elems.length - 1 ] ];
				for (int k = 0;
						k < max_elems[ max_elems.length - 1 ];
						k++)
					{
					strs[i][k] = pre +
						Convert.resize (
							Integer.toString (k), len, '0', false);
					}
				}
			System.out.println ("done");

			System.out.println ("--- Normal Hashtable");

			long start, end;
			for (int i = 0; i < str_len.length; i++)
				{
				for (int j = 0; j < max_elems.length; j++)
					{
					Hashtable t = new Hashtable();

					/* insertions */
					start = System.currentTimeMillis();
					for (int k = 0; k < max_elems[j]; k++)
						t.put (strs[i][k], strs[i][k]);
					end = System.currentTimeMillis();
					long ins_time = (end - start);

					/* deletions */
					start = System.currentTimeMillis();
					// Spins until the millisecond clock changes, then collects garbage, before the
					// deletions are timed.
					while (start == System.currentTimeMillis())
						{ /* wait for time tick*/ }
					System.gc();
					int size = t.size();
					start = System.currentTimeMillis();
					for (int k = 0; k < max_elems[j]; k++)
						t.remove (strs[i][k]);
					end = System.currentTimeMillis();
					System.out.println (
						size+"("+t.size()+") "+
						"elements (strlen="+str_len[i]+"): "+
						"Insert = "+ins_time+"ms; "+
						"\tDelete =  "+(end-start)+"ms"
						);
					}
				}

			System.out.println ("--- Timed Hashtable");

			for (int i = 0; i < str_len.length; i++)
				{
				for (int j = 0; j < max_elems.length; j++)
					{
					TimedHashtable t = new TimedHashtable ( 10000L );
					System.gc();
					/* insertions */
					start = System.currentTimeMillis();
					for (int k = 0; k < max_elems[j]; k++)
						t.put (strs[i][k], strs[i][k]);
					end = System.currentTimeMillis();
					int size = t.size();
					long ins_time = (end - start);

					/* deletions */
					size = t.size();
					start = System.currentTimeMillis();
					for (int k = 0; k < max_elems[j]; k++)
						t.remove (strs[i][k]);
					end = System.currentTimeMillis();
					System.out.println ( 
						size+"("+t.size()+") "+
						"elements (strlen="+str_len[i]+"): "+
						"Insert = "+ins_time+"ms; "+
						"\tDelete =  "+(end-start)+"ms"
						);
					}
				}
			}
		catch (Exception e)
			{
			System.out.println (
				"------------------- Exception -------------------"
				);
			e.printStackTrace();
			System.exit(1);
			}

		System.exit(0);
		}

	/**
	 * Wraps an enumeration of Nodes and yields only each node's value, so callers of elements()
	 * never see expiry times.
	 */
	class NodeEnumeration implements Enumeration
		{
		private Enumeration e;

		public Object nextElement()
			{
			Node node = (Node) e.nextElement();
			return node.value;
			}

		public NodeEnumeration (Enumeration e)
			{
			this.e = e;
			}
		
		public boolean hasMoreElements()
			{
			return e.hasMoreElements();
			}
		}

	/**
	 * Represents an Element that has expired from a TimedHashtable.  Contains
	 * publically accessable key, value members, as well as
	 * a public long:expiry_time member that gives the timestamp of when
	 * the Element timed out.
	 */
	public class Element
		{
		public Object key, value;
		/**
		 * Absolute time of expiry in milliseconds, as from System.currentTimeMillis, not the
		 * lifetime.
		 */
		public long expiry_time;

		public Element (Object key, Object value, long expiry_time)
			{
			this.key = key;
			this.value = value;
			this.expiry_time = expiry_time;
			}
		}

	class Node
		{
		/**
		 * Absolute expiry time in milliseconds. It is also the key this node is inserted into the
		 * heap under.
		 */
		public long expiry_time = 0;
		public Object key = null, value = null;
		public TimedHashtable table = null;

		public String toString()
			{
			// Milliseconds left, negative once overdue.
			long expires_in = expiry_time - System.currentTimeMillis();
			return "{" + value + "," + expires_in + "}";
			}

		public Node (long expiry_time, Object key, Object value)
			{
			table = TimedHashtable.this;
			this.expiry_time = expiry_time;
			this.key = key;
			this.value = value;
			}

		public int hashCode()
			{
			return value.hashCode();
			}

		public boolean equals (Object b)
			{
			// A Node matches another Node with an equal key, and also a bare object equal to its
			// key. A null key matches only null, or a Node whose key is null.
			if ( b instanceof Node )
				return equals ( (Node) b );
			if ( key == null )
				{
				if ( b != null )
					return false;
				return true;
				}
			return key.equals (b);
			}

		public boolean equals (Node b)
			{
			if ( key == null )
				{
				return (b != null) && (b.key == null);
				}
			if ( b == null ) 
				return false;
	
			return key.equals ( b.key );
			}
		}

	/**
	 * Expires every node whose expiry time is at or before deadline, oldest first. Does nothing
	 * while timeouts are disabled or a package user is active.
	 */
	protected synchronized void refreshHeap (long deadline)
		{
		if (!timeout_enabled || package_user_active)
			return;

		while (true)
			{
			if ( heap.isEmpty() )
				return;

			Node node = (Node) heap.getSmallest();
			if ( node.expiry_time > deadline )
				return;
			/* yes, is expired; remove it */
			expireOldest();
			/*
			 * Note that whilst the CPU is busy expiring elements we need to see 
			 * if the CPU is _too_ busy!  If this happens then we get STUCK in
			 * this loop - wasting MUCH CPU time.  Therefore, if we are still
			 * iterating more than a second past the deadline, we drop back
			 * out and expire the remaining elements on a later run.
			 */ 
			long current_time = System.currentTimeMillis();
			// With a deadline of 10,000, for example, the loop gives up at any time after 11,000,
			// even if overdue nodes remain.
			if (current_time > deadline + 1000)
				return;
			}			
		}

	/**
	 * Not synchronized itself; the overload it calls takes the lock.
	 */
	protected void refreshHeap()
		{
		refreshHeap (System.currentTimeMillis());
		}

	/**
	 * Returns a copy of the next element to expire without removing it, or null when the table is
	 * empty.
	 */
	public synchronized Element getOldest()
		{
		/*
		 * For good performance reasons, this TimedHashtable is only made
		 * aware that it needs to process any timeouts if it has one of the
		 * push listeners (either a queue or a callback user) registered...
		 */
		if (registered_listeners == false)
			refreshHeap ();
		if ( elems.isEmpty() )
			return null;
		Node elem = (Node) heap.getSmallest();
		return 
			new Element (
				elem.key, 
				elem.value, 
				elem.expiry_time
				);
		}

	public synchronized Object get (Object key)
		{
		if (registered_listeners == false)
			refreshHeap ();
		Node node = (Node) elems.get (key);
		return (node == null) ? null : node.value;
		}

	/**
	 * Unlike put, this expires no overdue elements and never registers with the
	 * TimedHashtableManager.
	 */
	protected synchronized Object putWithoutOrder (Object key, Object value)
		{
		return putWithoutOrder (key, value, expiry_time);
		}

	protected synchronized Object putWithoutOrder (
		Object key, 
		Object value, 
		long item_expiry_time)
		{
		long now = System.currentTimeMillis();

		Node node = new Node (
			now + item_expiry_time,
			key,
			value
			);
		Object ret = null;
		Node orig_node = (Node) elems.put (key, node);
		if (orig_node != null)
			{
			heap.removeValue (orig_node);
			ret = orig_node.value;
			}
		heap.insertUnordered (node.expiry_time, node);
		return ret;
		}

	public TimedHashtable (long expiry_time)
		{
		create (null, null, expiry_time, DEFAULT_INITIAL_TABLE_SIZE);
		}

	public TimedHashtable (long expiry_time, int initial_size)
		{
		create (null, null, expiry_time, initial_size);
		}

	public TimedHashtable (Queue q, long expiry_time)
		{
		create (null, q, expiry_time, DEFAULT_INITIAL_TABLE_SIZE);
		}

	public TimedHashtable (Queue q, long expiry_time, int initial_size)
		{
		create (null, q, expiry_time, initial_size);
		}

	public TimedHashtable (IUser user, long expiry_time)
		{
		create (user, null, expiry_time, DEFAULT_INITIAL_TABLE_SIZE);
		}

	public TimedHashtable (IUser user, long expiry_time, int initial_size)
		{
		create (user, null, expiry_time, initial_size);
		}

	private void create (
		IUser user, 
		Queue q, 
		long expiry_time, 
		int initial_size)
		{
		// elems and both listener vectors must exist before register is called below, since
		// register reads elems and walks the vectors.
		elems = new Hashtable (initial_size);

		expiry_queues = new Vector();
		callback_users = new Vector();
		heap = new MinimumBinaryHeap();
		this.expiry_time = expiry_time;
		if (user != null)
			register (user);
		if (q != null)
			register (q);
		}

	public Enumeration elements()
		{
		if (registered_listeners == false)
			refreshHeap ();
		return new NodeEnumeration (elems.elements());
		}

	private Vector expiry_queues;
	private Vector callback_users;

	/**
	 * Registers the supplied queue to be notified of expired elements.
	 * If the queue is already registered this call does nothing.
	 *
	 * @param q the queue to use for notifications.
	 */
	public synchronized void register (Queue q)
		{
		// Duplicates are found by identity (==), not by equals.
		for (int i = 0; i < expiry_queues.size(); i++)
			if (expiry_queues.elementAt (i) == q)
				return;
		expiry_queues.addElement (q);
		// From now on accessors stop expiring elements themselves; expiry waits for the
		// TimedHashtableManager.
		registered_listeners = true;

		/*
		 * Have the TimedHashtableManager process timeouts if there are
		 * elements to expire...
		 */ 
		if (!elems.isEmpty() && timeout_enabled && !package_user_active)
			TimedHashtableManager.register (this);
		}

	/**
	 * Registers the supplied user to be notified of expired elements.
	 * If the user is already registered this call does nothing.
	 */
	public synchronized void register (IUser user)
		{
		for (int i = 0; i < callback_users.size(); i++)
			if (callback_users.elementAt (i) == user)
				return;
		callback_users.addElement (user);
		registered_listeners = true;

		/*
		 * Have the TimedHashtableManager process timeouts if there are
		 * elements to expire...
		 */ 
		if (!elems.isEmpty() && timeout_enabled && !package_user_active)
			TimedHashtableManager.register (this);
		}

	/**
	 * Sets the package user to be notified of expired elements, replacing
	 * any previously set package user.
	 */
	synchronized void register (IPackageUser user)
		{
		// Only one package user can be set; null clears it.
		package_user = user;
		}

	/**
	 * Deregisters the supplied queue. Any elements queued in this
	 * TimedHashtable will not be delivered to the queue after the
	 * call has been made. If the queue is not registered with this
	 * TimedHashtable this call does nothing.
	 */
	public synchronized void deregister (Queue q)
		{
		for (int i = 0; i < expiry_queues.size(); i++)
			if (expiry_queues.elementAt (i) == q)
				{
				expiry_queues.removeElementAt (i);
	 			// The table goes back to expiring on access only once no queue and no callback
	 			// user remain.
	 			if (expiry_queues.isEmpty() && callback_users.isEmpty())
					{
					registered_listeners = false;
					TimedHashtableManager.deregister (this);
					}
				return;
				}
		}

	/**
	 * Deregisters the supplied user. Any elements queued in this
	 * TimedHashtable will not be delivered to the user after the
	 * call has been made. If the user is not registered with this
	 * TimedHashtable this call does nothing.
	 */
	public synchronized void deregister (IUser user)
		{
		for (int i = 0; i < callback_users.size(); i++)
			if (callback_users.elementAt (i) == user)
				{
				callback_users.removeElementAt (i);
	 			if (expiry_queues.isEmpty() && callback_users.isEmpty())
					{
					registered_listeners = false;
					TimedHashtableManager.deregister (this);
					}
				return;
				}
		}

	public synchronized boolean contains (Object value)
		{
		if (registered_listeners == false)
			refreshHeap ();
		return elems.contains (value);
		}

	public synchronized boolean containsKey (Object key)
		{
		if (registered_listeners == false)
			refreshHeap ();
		return elems.containsKey (key);
		}

	/**
	 * Reveals and removes the oldest element from the TimedHashtable.  
	 * This method could be used, in conjunction with register(), to operate
	 * equivalent to a Queue.
	 *
	 * @return the oldest Element from the TimedHashtable.  Or null if the
	 *         TimedHashtable is empty.
	 *
	 * @see #register
	 * @see #elements
	 */
	public synchronized Element removeOldest()
		{
		/*
		 * For good performance reasons, this TimedHashtable is only made
		 * aware that it needs to process any timeouts if it has one of the
		 * push listeners (either a queue or a callback user) registered...
		 */
		if (registered_listeners == false)
			refreshHeap ();
		
		if ( elems.isEmpty() )
			return null;
		
		// Removes the element whether or not it has expired, and notifies no listener or package
		// user.
		Node oldest_node = (Node) heap.removeSmallest();
		elems.remove (oldest_node.key);
		
		if (elems.isEmpty())
			TimedHashtableManager.deregister (this);
		return new Element (oldest_node.key, oldest_node.value, oldest_node.expiry_time);
		}
		
	public synchronized boolean isEmpty()
		{
		/*
		 * For good performance reasons, this TimedHashtable is only made
		 * aware that it needs to process any timeouts if it has one of the
		 * push listeners (either a queue or a callback user) registered...
		 */
		if (registered_listeners == false)
			refreshHeap ();
		return elems.isEmpty();
		}

	public synchronized int size()
		{
		if (registered_listeners == false)
			refreshHeap ();
		return elems.size();
		}

	public synchronized Object remove (Object key)
		{
		/*
		 * For good performance reasons, this TimedHashtable is only made
		 * aware that it needs to process any timeouts if it has one of the
		 * push listeners (either a queue or a callback user) registered...
		 */
		if (registered_listeners == false)
			refreshHeap ();
		Node node = (Node) elems.remove (key);
		if (node == null)
			return null;
		heap.removeValue (node);
		
		// An empty table has nothing left for the TimedHashtableManager to expire.
		if (elems.isEmpty())
			TimedHashtableManager.deregister (this);
		return node.value;
		}

	/**
	 * Removes all elements from this TimedHashtable, immediately deregistering
	 * it from the {@link TimedHashtableManager}.
	 *
	 * @see TimedHashtableManager#deregister
	 */
	public synchronized void clear()
		{
		// An already empty table returns here without deregistering.
		if (elems.isEmpty())
			return;		
		heap.clear();
		elems.clear();
		TimedHashtableManager.deregister (this);
		}

	public synchronized String toString()
		{
		if (registered_listeners == false)
			refreshHeap ();
		return elems.toString();
		}

	interface IPackageUser
		{
		void notifyExpiry (Element elem);
		}

	/**
	 * Called synchronously from expireOldest while the table's lock is held. With no package user
	 * set, nothing is notified.
	 */
	void notifyPackageUserOfExpiry (final Element elem)
		{
		if (package_user == null)
			return;
		package_user.notifyExpiry (elem);
		}
	}
