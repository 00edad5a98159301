/*
 * Dictionary of event names whose entries are EventEntity objects, with two-byte codes from the
 * inherited allocator.
 */
package belvidor.core.scope.util;

public class EventShorthandDictionary extends NamedShorthandDictionary
{
	protected Entity newEntity(String name)
	{
		return new EventEntity(name);
	}

	protected Entity newEntity(String name, byte[] code)
	{
		return new EventEntity(name, code);
	}
}
