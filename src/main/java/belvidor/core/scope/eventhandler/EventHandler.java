package belvidor.core.scope.eventhandler;

import belvidor.core.util.XBelvidor;

/**
 * Base class for all event handler objects
 */
public abstract class EventHandler {

	/**
	 * Handles the event. This must be overridden by anybody inheriting from this class
	 * 
	 * @param e
	 *            the event to be processed
	 */
	public abstract void process(Object e) throws XBelvidor;

}
