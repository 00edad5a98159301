/*
 * Pairs a POS entity id with an arbitrary payload object for delivery to a driver's event handler.
 */
package belvidor.core.node;

/**
 * Used for calling the 'onPosEntityEvent' method on a POS entity driver. 
 *
 */
public class PosEntityEvent
{
	// ---------------------------------------------------------------------------
	// FIELDS
	// ---------------------------------------------------------------------------
	private String pos_entity_id;
	private Object object;
	
	// ---------------------------------------------------------------------------
	// METHODS
	// ---------------------------------------------------------------------------
	public String toString()
	{
		// A non-null payload prints as its own text, and the entity id then does not appear; only
		// a null payload gives the bracketed form, such as "PosEntityEvent object=[null]
		// pos_entity_id=[T1]".
		if (object != null)
			return object.toString();

		return
			new StringBuffer()
				.append("PosEntityEvent object=[")
				.append(object)
				.append("] pos_entity_id=[")
				.append(pos_entity_id)
				.append("]")
				.toString();
	}

	public PosEntityEvent(
		String pos_entity_id, 
		Object object)
	{
		this.pos_entity_id = pos_entity_id;
		this.object = object;
	}

	public final String getPosEntityId()
	{
		return pos_entity_id;
	}

	public final Object getObject()
	{
		return object;
	}
}
