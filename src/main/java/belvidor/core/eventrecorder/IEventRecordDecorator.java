package belvidor.core.eventrecorder;

/**
 * <p>This interface represents an object that can decorate an AEventRecord.
 * When an event is tracked, the EventListener allows the registered
 * decorators to change the Event Record before it is logged</p>
 *
 */
public interface IEventRecordDecorator
{
	/**
	 * Called with the record before it is logged, and may change it in place.
	 */
	void decorate(AEventRecord eventRecord);
}
