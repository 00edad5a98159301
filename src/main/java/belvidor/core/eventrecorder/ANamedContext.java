/*
 * Context identified solely by a required name, which drives its equality, hash code and parameter
 * string.
 */
package belvidor.core.eventrecorder;

public abstract class ANamedContext extends AContext
{
	private String name;

	protected ANamedContext(String name)
	{
		// Rejecting null here lets the other methods use name without checks.
		if (name == null)
		{
			throw new NullPointerException();
		}

		this.name = name;
	}

	public int hashCode()
	{
		return name.hashCode();
	}

	public boolean equals(Object other)
	{
		// Equal only when this object is an instance of other's class and both names match.
		if (other == null || !other.getClass().isInstance(this))
		{
			return false;
		}
		else
		{
			return this.name.equals(((ANamedContext)other).name);
		}
	}

	public String toParameterString()
	{
		return name;
	}
}
