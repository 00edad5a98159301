package belvidor.core.scope.util;

/**
 * This is the collection of {@link belvidor.core.scope.util.Entity Entities} that make up 
 * a dictionary for a particular {@link belvidor.core.scope.util.ApplicationEntity Application Entity}.
 * @see belvidor.core.scope.util.ApplicationEntity
 */
public class LocationShorthandDictionary extends NamedShorthandDictionary
{
	/**
	 * These factory overrides make every entry a LocationEntity, so the shared dictionary logic
	 * yields location TLVs, tags 5 and 6.
	 */
	protected Entity newEntity(String name)
	{
		return new LocationEntity(name);
	}

	protected Entity newEntity(String name, byte[] code)
	{
		return new LocationEntity(name, code);
	}
}
