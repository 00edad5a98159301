package belvidor.core.scope.eventhandler;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.ScopeCannotPackNetworkData;
import belvidor.core.scope.MessagePacker;
import belvidor.core.scope.Publisher;
import belvidor.core.scope.RealtimeViewManager;
import belvidor.core.scope.events.RealtimeViewableEvent;
import belvidor.core.scope.util.ApplicationEntity;
import belvidor.core.scope.util.EventEntity;
import belvidor.core.scope.util.EventShorthandDictionary;
import belvidor.core.scope.util.LocationEntity;
import belvidor.core.scope.util.LocationShorthandDictionary;
import belvidor.core.scope.util.ShorthandDictionary;
import belvidor.core.util.XBelvidor;

public class RealtimeViewableEventHandler extends EventHandler {
	/**
	 * The publisher that is doing the processing.
	 */
	private Publisher publisher;

	/**
	 * Create a new event handler.
	 * 
	 * @param publisher
	 *            The publisher that will be doing the processing
	 */
	public RealtimeViewableEventHandler(Publisher publisher) {
		this.publisher = publisher;
	}

	/**
	 * Takes a RealtimeViewableEvent, converts into a binary format and sends it out to the Scope application.
	 * 
	 * @param e
	 *            This should be a RealtimeViewableEvent
	 */
	public void process(Object e) throws XBelvidor {
		RealtimeViewableEvent rve = (RealtimeViewableEvent) e;

		// Does the publisher have an connection ?
		if (this.publisher.isConnected()) {
			try {
				// In order to denote the existence of the instance, its
				// necessary to acknowledge the application and location.

				// First set up the application
				ShorthandDictionary sd = RealtimeViewManager.getInstance().getShorthand();
				String app_name = rve.getOriginatorName();
				// Lookup-or-create: setName adds the name to the dictionary, and the entity is
				// then fetched again. The same pattern follows for the location and the event.
				ApplicationEntity application = (ApplicationEntity) sd.getEntity(app_name); // Try to get it from the dictionary
				if (application == null) { // We don't yet have an application
					sd.setName(app_name, false);
					application = (ApplicationEntity) sd.getEntity(app_name); // Get the new application
				}

				// Now setup the Location of this app
				String location_str = rve.getLocation();
				LocationShorthandDictionary lsd = application.getLocationShorthandDictionary();
				LocationEntity location = (LocationEntity) lsd.getEntity(location_str); // Try to get it from the dictionary
				if (location == null) { // We don't yet have a location
					lsd.setName(location_str, false);
					location = (LocationEntity) lsd.getEntity(location_str); // Get the new location
				}

				// Set up the event and register it
				String event_str = e.getClass().getName();
				EventShorthandDictionary esd = application.getEventShorthandDictionary();
				EventEntity event = (EventEntity) esd.getEntity(event_str); // Try to get it from the dictionary
				if (event == null) { // We don't yet have an event
					esd.setName(event_str, false);
					event = (EventEntity) esd.getEntity(event_str); // Get the new event
				}

				// Pack the data for transport
				this.publisher.sendMessage(MessagePacker.packEvent(event, application, location, rve.toMsg()));
			} catch (Throwable ex) {
				// log an error in case we get an error in binary conversion
				EventRecorder.recordEvent(new ScopeCannotPackNetworkData(new AContext[] { new ExceptionContext(ex) }, new String[] { ex
						.getMessage() }));
			}
		}
	}
}
