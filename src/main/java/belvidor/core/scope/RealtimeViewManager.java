package belvidor.core.scope;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.scope.events.RealtimeViewableEvent;
import belvidor.core.scope.util.ShorthandDictionary;
import belvidor.core.util.XSoftwareFailure;

/**
 * Per JVM singleton that holds a register of all saps that have ambitions to be
 * displayed in Scope in realtime. However only those saps that are are explicitly marked as active in Scope will actually be
 * displayed.
 */
public class RealtimeViewManager {
	/**
	 * The single instance of the register
	 */
	private static RealtimeViewManager instance = new RealtimeViewManager();

	/**
	 * This mutex is shared by all the sync blocks
	 */
	private Object mutex = new Object();

	/**
	 * Should we publish events
	 */
	private boolean should_publish = true;

	/**
	 * The application name that will be used for this process. This will appear
	 * in Scope.
	 */
	private String application_name = null;

	/**
	 * A Hashtable containing all the SAPs that are being registred.
	 */
	private Hashtable registration = new Hashtable();

	/**
	 * A Hashtable of names of the application, server and SAPs that are allowed
	 * to view realtime dada in the TreeView of Scope
	 * 
	 */
	private Hashtable active_entities = new Hashtable();

	/**
	 * This OAM object will be able to publish it's messages to the Scope Client
	 */
	private Publisher publisher = null;

	/**
	 * Class that contains a dictionary for converting ApplicationEntities,
	 * etc into shorthand and the other way around.
	 */
	private ShorthandDictionary shorthand = new ShorthandDictionary();

	/**
	 * The prefix of all the properties to be checked to configure active view
	 * entries.
	 */
	public static final String PROPERTY_PREFIX = "belvidor.core.scope.saps.";

	/**
	 * Protected constructor
	 */
	protected RealtimeViewManager() {
		// The singleton is built when the class loads, so only properties present at that point
		// are read. Any failure is recorded rather than thrown, leaving the instance usable.
		try {
			this.application_name = System.getProperty("belvidor.core.scope.application_name", App.getName());
			setupViewEntitiesFromProperties();
		} catch (Throwable ex) {
			EventRecorder.recordEvent(new XSoftwareFailure("Could not setup postview entities from the properties file", ex));
		}

	}

	/**
	 * Gets the single instance of this class
	 * 
	 * @return this class
	 */
	public static RealtimeViewManager getInstance() {
		return instance;
	}

	/**
	 * Gets the name of the application
	 * 
	 * @return the name of the application
	 */
	public String getApplicationName() {
		return this.application_name;
	}

	/**
	 * Register the sap name
	 * 
	 * @param name
	 *            the name of the SAP
	 */
	public void register(String name) {
		synchronized (mutex) {
			// Registering the same name twice has no effect.
			if (!this.registration.containsKey(name)) {
				this.registration.put(name, name);
			}
		}
	}

	/**
	 * initializes all entities parsed from property file.
	 */
	private void setupViewEntitiesFromProperties() {
		Properties properties = System.getProperties();
		Enumeration enumeration = properties.keys();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			// A property such as belvidor.core.scope.saps.X=true registers X. Only a
			// case-insensitive "true" counts. Registration alone does not make X active.
			if (key.startsWith(PROPERTY_PREFIX)) { // this is a ScopePostview
																						// property
				String value = properties.getProperty(key);
				String sap_name = key.substring(PROPERTY_PREFIX.length());
				boolean should_view = (new Boolean(value)).booleanValue();
				if (should_view) {
					register(sap_name);
				}
			}
		}

	}

	/**
	 * This method will check if the supplied application is registered or not.
	 * 
	 * @param name
	 *            the name of the application that is being checked to see if it
	 *            has been registered
	 * @return a boolean indicating whether the application has been registered
	 *         or not
	 */
	public boolean isRegistered(String name) {
		synchronized (mutex) {
			return this.registration.containsKey(name);
		}
	}

	/**
	 * This method will check if the supplied application is active or not.
	 * 
	 * @param name
	 *            the name of the entity that is being checked to see if it is
	 *            active
	 * @return a boolean indicating whether the entity has been actived or not
	 */
	public boolean isActive(String name) {
		synchronized (mutex) {
			return this.active_entities.containsKey(name);
		}
	}

	/**
	 * This method will activate the supplied entity name
	 * 
	 * @param name
	 *            the name of the entity that is being checked to see if it is
	 *            active
	 * @return a boolean indicating whether the entity has been actived or not
	 */
	public boolean activate(String name) {
		boolean activated = false;
		synchronized (mutex) {
			// Only registered names can be activated. The first successful activation creates the
			// single Publisher; the mutex stops two threads from creating two.
			if (registration.containsKey(name)) {
				active_entities.put(name, name);
				activated = true;
				ensurePublisherInitialized();
			} else {
				activated = false;
			}
		}
		return activated;
	}

	/**
	 * This method will deactivate the supplied entity
	 * 
	 * @param name
	 *            the name of the entity that is being checked to see if it is
	 *            active
	 * @return a boolean indicating whether the entity has been deactivated or
	 *         not
	 */
	public boolean deactivate(String name) {
		boolean deactivated = false;
		synchronized (mutex) {
			if (!registration.containsKey(name)) {
				deactivated = false;
			} else {
				// Returns true for any registered name, even one that was not active. The
				// Publisher is kept after deactivation.
				active_entities.remove(name);
				deactivated = true;
			}
		}
		return deactivated;
	}

	/**
	 * This method will check whether the application may publish messages to
	 * the VMS.
	 * 
	 * @return a boolean indicating whether the application is allowed to
	 *         transmit messages to the Scope Client
	 */
	public boolean isPublishing() {
		synchronized (mutex) {
			return this.should_publish;
		}
	}

	/**
	 * This method will check if the supplied application is active for
	 * publishing
	 * 
	 * @param name
	 *            the name of the application that is being checked to see if it
	 *            is active for publishing
	 * @return a boolean indicating whether the application is active for
	 *         publishing
	 */
	public boolean isPublishing(String name) {
		return isPublishing() && isActive(name);
	}

	/**
	 * This method will return a Listing of all the updated entities that were
	 * registered
	 * 
	 * @return a Hashtable consisting of the names of the entities that were
	 *         registered
	 */
	public Hashtable listRegistration() {
		synchronized (mutex) {
			Hashtable list = new Hashtable();
			Enumeration registered_names = registration.keys();
			String registered_name = null;
			while (registered_names.hasMoreElements()) {
				registered_name = (String) registered_names.nextElement();
				// isActive takes the mutex again; this is allowed because Java monitors are
				// reentrant.
				if (isActive(registered_name)) {
					registered_name = registered_name + "(Active)";
				} else {
					registered_name = registered_name + "(Inactive)";
				}
				// Keys carry the state, e.g. a registered SAP named S1 that is active appears as
				// "S1(Active)".
				list.put(registered_name, registered_name);
			}
			return list;
		}
	}

	/**
	 * This method is used to publish a message if its location is active for
	 * publishing
	 * 
	 * @param e
	 *            the RealtimeViewableEvent to be published
	 */
	public void publish(RealtimeViewableEvent e) {
		// A location is active only after activate(), which creates the publisher, so publisher is
		// non-null whenever this passes.
		if (isPublishing(e.getLocation())) {
			publisher.sendEvent(e);
		}
	}

	/**
	 * This method will set the flag indicating whether this publisher is
	 * allowed to transmit messages or not
	 * 
	 * @param publish
	 *            a boolean indicating whether this publisher is allowed to
	 *            transmit messages or not
	 * 
	 * @return void
	 */
	public void setShouldPublish(boolean publish) {
		synchronized (mutex) {
			this.should_publish = publish;
		}
	}

	/**
	 * This method will invoke a new instance of the publisher. This will as
	 * part go through the processes of setting up a SAP and also setup a
	 * connection to the VMS
	 */
	protected void ensurePublisherInitialized() {
		// Only create an instance of the publisher; should_publish is left
		// unchanged
		synchronized (mutex) {
			if (this.publisher == null) {
				this.publisher = new Publisher();
			}
		}

	}

	/**
	 * Return a Reference to the Shorthand dictionary.
	 * 
	 * @return The shorthand dictionary.
	 */
	public ShorthandDictionary getShorthand() {
		// Returned without the mutex; Publisher clears this same dictionary on disconnect.
		return this.shorthand;
	}

}
