package belvidor.core.scope.eventhandler;

import belvidor.core.ipc.Sap;
import belvidor.core.scope.Publisher;
import belvidor.core.scope.RealtimeViewManager;
import belvidor.core.scope.events.ControlEvent;
import belvidor.core.scope.util.ShorthandDictionary;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

public class ControlEventHandler extends EventHandler {

	/**
	 * Handles events such as names etc. mentioned in this class. This should occur only after the connection is established.
	 * 
	 * @param e
	 *            This should be a DataEvent
	 */
	public void process(Object e) throws XBelvidor {
		// Anything other than a Sap.DataEvent fails this cast with a ClassCastException.
		Sap.DataEvent de = (Sap.DataEvent) e;

		// Set up a control event
		ControlEvent control_event = new ControlEvent();

		// Unpack
		try {
			control_event.fromMsg(de.data);
		} catch (XBelvidor ex) {
			// Unpacking errors are rethrown as a software failure. Publisher.processEvent then
			// records them.
			throw new XSoftwareFailure("Unpacking of ControlEvent failed", ex);
		}

		ShorthandDictionary sd = RealtimeViewManager.getInstance().getShorthand();

		// Setup the shorthand definitions
		if (control_event.getApplicationName() != null) {
			// Only the first byte of the application code is used. Event and location codes are
			// acknowledged only when an application name is present.
			sd.acknowledgeApplication(control_event.getApplicationName(), control_event.getApplicationCodeBytes()[0]);

			if (control_event.getEventName() != null) {
				sd.acknowledgeEvent(control_event.getApplicationName(), control_event.getEventName(), control_event.getEventCodeBytes());
			}

			if (control_event.getLocationName() != null) {
				sd.acknowledgeLocation(control_event.getApplicationName(), control_event.getLocationName(), control_event.getLocationCodeBytes());
			}
		}

		String command = null;
		// Process whatever command we might have received
		if ((command = control_event.getCommand()) != null) {
			processCommandEvent(command);
		}
	}

	/**
	 * A ControlEventHandler. At the moment the only commands that are implemented are 'PUBLISHER OFF' and 'PUBLISHER ON' which will turn the
	 * publisher off and on again.
	 * 
	 * @param command
	 *            the command to be processed
	 */
	public void processCommandEvent(String command) {
		// Matching ignores case. Any other command is ignored.
		if (command.equalsIgnoreCase("PUBLISHER OFF"))
			RealtimeViewManager.getInstance().setShouldPublish(false);
		else if (command.equalsIgnoreCase("PUBLISHER ON"))
			RealtimeViewManager.getInstance().setShouldPublish(true);
	}

	/**
	 * Create a new event handler
	 * 
	 * @param publisher
	 *            The publisher that will be doing the processing
	 */
	public ControlEventHandler(Publisher publisher) {
	}

}
