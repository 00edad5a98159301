package belvidor.core.eventrecorder.contexts;

/** 
* A POS entity ID context is used to identify POS devices in an interchange
* entity. Such an ID would, typically, be another layer of ID on top
* of a terminal name.
**/

public class PosEntityIdContext extends EntityContext 
{

	/**
	 * The ID is stored as the entity name, unchanged.
	 */
	public PosEntityIdContext(String id) 
	{
		super(id);
	}

}
