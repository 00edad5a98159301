package belvidor.core.util;

/**
 * A binary heap of values ordered by a long key, smallest first (TimedHashtable keys its nodes by
 * expiry time). Values put in with insertUnordered are only ordered, all at once, when the heap is
 * next read in order.
 */
final class MinimumBinaryHeap
	{
	private long[] keys = new long[16];
	private Object[] values = new Object[16];
	private int size = 0;

	/**
	 * False after insertUnordered until the next ordered access rebuilds the heap.
	 */
	private boolean ordered = true;

	public void insert (long key, Object value)
		{
		order ();
		add (key, value);
		siftUp (size - 1);
		}

	public void insertUnordered (long key, Object value)
		{
		add (key, value);
		ordered = false;
		}

	/**
	 * Returns the value with the smallest key without removing it, or null when empty.
	 */
	public Object getSmallest ()
		{
		if (size == 0)
			return null;
		order ();
		return values[0];
		}

	/**
	 * Removes and returns the value with the smallest key, or null when empty.
	 */
	public Object removeSmallest ()
		{
		Object smallest = getSmallest ();
		if (smallest != null)
			removeAt (0);
		return smallest;
		}

	/**
	 * Removes the first value equal to the given one, if any.
	 */
	public void removeValue (Object value)
		{
		for (int i = 0; i < size; i++)
			if (values[i].equals (value))
				{
				removeAt (i);
				return;
				}
		}

	public boolean isEmpty ()
		{
		return size == 0;
		}

	public int size ()
		{
		return size;
		}

	public void clear ()
		{
		java.util.Arrays.fill (values, 0, size, null);
		size = 0;
		ordered = true;
		}

	private void add (long key, Object value)
		{
		if (size == keys.length)
			{
			keys = java.util.Arrays.copyOf (keys, size * 2);
			values = java.util.Arrays.copyOf (values, size * 2);
			}
		keys[size] = key;
		values[size++] = value;
		}

	/**
	 * The last value fills the gap; in an ordered heap it is then moved to its place.
	 */
	private void removeAt (int i)
		{
		size--;
		keys[i] = keys[size];
		values[i] = values[size];
		values[size] = null;
		if (ordered && i < size)
			{
			siftDown (i);
			siftUp (i);
			}
		}

	private void order ()
		{
		if (ordered)
			return;
		for (int i = size / 2 - 1; i >= 0; i--)
			siftDown (i);
		ordered = true;
		}

	private void siftUp (int i)
		{
		while (i > 0 && keys[(i - 1) / 2] > keys[i])
			{
			swap (i, (i - 1) / 2);
			i = (i - 1) / 2;
			}
		}

	private void siftDown (int i)
		{
		while (true)
			{
			int smallest = i;
			for (int child = 2 * i + 1; child <= 2 * i + 2 && child < size; child++)
				if (keys[child] < keys[smallest])
					smallest = child;
			if (smallest == i)
				return;
			swap (i, smallest);
			i = smallest;
			}
		}

	private void swap (int a, int b)
		{
		long key = keys[a];
		keys[a] = keys[b];
		keys[b] = key;
		Object value = values[a];
		values[a] = values[b];
		values[b] = value;
		}
	}
