package belvidor.core.env;

/**
 * Represents an event that is enqueued on all processing queues 
 * of an application in order to flush (empty) the queues. 
 */
class InitBarrierEvent
{
//----------------------------------------------------------------------------//	
	
	/**
	 * Constructor. 
	 */
	public InitBarrierEvent()
	{
	}
	
//----------------------------------------------------------------------------//	
}
