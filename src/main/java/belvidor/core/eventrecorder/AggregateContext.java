/*
 * Keeps at most one context per concrete class, keyed by that class, so adding a second context of
 * the same class replaces the first. hashCode caches an XOR of the held contexts' hash codes, and
 * every add clears that cache. equals copies the other aggregate's map under that aggregate's lock
 * and then compares both maps entry by entry under this one's lock. The parameter string collapses
 * to one value when every held context renders the same text.
 */
package belvidor.core.eventrecorder;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.util.SnapshotEnumerator;

public class AggregateContext extends AContext 
{
	// the underlying list of contexts
	private Hashtable contexts;
	/**
	 * Cached XOR of the held contexts' hash codes; it is meaningful only while hashcode_valid is
	 * true.
	 */
	private int hashcode;
	private boolean hashcode_valid;

	/**
	* Creates a new blank context. Used in the rare cases where an event results
	* in NO context.
	*/
	AggregateContext()
	{
		hashcode_valid = false;
		contexts = new Hashtable();
	}

	AggregateContext(AContext context)
	{
		hashcode_valid = false;
		contexts = new Hashtable();
		addContext(context);
	}

	/**
	 * XOR does not depend on order, so Hashtable enumeration order does not matter; contexts
	 * hashing to 6 and 3 give 5, and an empty aggregate gives 0.
	 */
	public int hashCode()
	{
		if (hashcode_valid)
		{
			return hashcode; 
		}
		synchronized (contexts)
		{
			hashcode = 0;
			Enumeration e = contexts.elements();
			while (e.hasMoreElements())
			{
				hashcode ^= e.nextElement().hashCode();
			}
			hashcode_valid = true;
		}
		return hashcode;
	}

	void addContext(AContext context)
	{
		synchronized (contexts)
		{
			// Because the key is the context's class, a later context of the same class overwrites
			// the earlier one.
			contexts.put(context.getClass(), context);
			hashcode_valid = false;
		}
	}

	void addContext(AContext[] context)
	{
		synchronized (contexts)
		{
			for (int i = 0; i < context.length; i++)
			{
				contexts.put(context[i].getClass(), context[i]);
			}
			// The cache is cleared once, after the whole batch has been added.
			hashcode_valid = false;
		}
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof AggregateContext))
		{
			return false;
		}
		if (this == other)
		{
			return true;
		}
		if (other == null)
		{
			return false;
		}

		AggregateContext other_as_ac = (AggregateContext) other; 
		Hashtable other_contexts;
		int other_hashcode;
		boolean other_hashcode_valid;
		// The other map is copied and its lock released before this lock is taken, so the two
		// locks are never held together when two aggregates compare each other at once.
		synchronized (other_as_ac.contexts)
		{
			other_contexts = (Hashtable) other_as_ac.contexts.clone();
			other_hashcode = other_as_ac.hashcode;
			other_hashcode_valid = other_as_ac.hashcode_valid;
		}
		synchronized (contexts)
		{
			{
				// The hash shortcut is used only when both cached values are current; nothing is
				// recomputed here.
				if (hashcode_valid && other_hashcode_valid)
				{
					if (hashcode != other_hashcode)
					{
						return false;
					}
				}

                if (contexts.size() != other_contexts.size())
                {
                    return false;
                }
				Enumeration e = contexts.elements();
				while (e.hasMoreElements())
				{
					Object elt = e.nextElement(); // elt == context
					Object elt_in_other = other_contexts.get(elt.getClass());
					if ((elt_in_other == null) || (!elt.equals(elt_in_other)))
					{
						return false;
					}
				}

				// The second pass checks, from the other side, that each of the other's contexts
				// is present and equal here.
				e = other_contexts.elements();
				while (e.hasMoreElements())
				{
					Object elt = e.nextElement(); // elt == context
					Object elt_in_this = contexts.get(elt.getClass());
					if ((elt_in_this == null) || (!elt.equals(elt_in_this)))
					{
						return false;
					}
				}
			} // END comparison against copy of other_as_ac
		} // END synchronized this
		return true;
	}

	/**
	* Not used in AggregateContext.
	*/
	public String getName()
	{
		return null;
	}

	/**
	 * Returns null when there are no contexts. Contexts rendering "A" and "A" give "A"; "A" and
	 * "B" give "[A, B]", in Hashtable enumeration order.
	 */
	private String renderParameterString(boolean sensitise) 
	{
		if (contexts.isEmpty())
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
		Enumeration e = contexts.elements();
		AContext context;
		sb.append("[");
		String value = null;
		String first_value = null;
		boolean differences = false;
		while (e.hasMoreElements())
		{
			context = (AContext) e.nextElement();
   
			// A true flag goes to the flagged overload; false uses the no-argument form.
			if(sensitise)
			{
				value = context.toParameterString(sensitise);
			}
			else
			{
				value = context.toParameterString();
			}
			
			if (first_value == null)
			{
				first_value = value;
			}
			else
			{
				sb.append(", ");
				if (!value.equals(first_value))
				{
					differences = true;
				}
			}
			sb.append(value);
		}
		sb.append("]");
		if (!differences)
		{
			return first_value;
		}
		return sb.toString();
	}

	/**
	* Returns an Enumeration of contexts.
	* This is done here to protect the underlying list of contexts against changes whilst it is 
	* being viewed.
	*/
	public Enumeration enumerateContexts()
	{
		// The snapshot means contexts added after this call do not appear in the returned
		// enumeration.
		return new SnapshotEnumerator(contexts, false);
	}

	public String toParameterString()
	{
		return renderParameterString(false);
	}

    public String toParameterString(boolean sensitise)
    {
        return renderParameterString(sensitise);
    }

}
