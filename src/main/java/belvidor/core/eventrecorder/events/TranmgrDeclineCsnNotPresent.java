/*
 * Describes one kind of event record, and every instance carries the same event id, support id,
 * "Transaction Manager" interface name and category list. The categories are Warning,
 * ConfigurationError, Declined and LegacyEventLogEvent. Its parameter-source table holds five
 * context classes, ending with CardContext, and no integer indexes. Each convenience constructor
 * fills the missing arguments with null and ends in the three-argument form, which hands
 * everything to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineCsnNotPresent extends AEventRecord
{
	// Constants 
		public static final int EVENT_ID = 0x800013DA;

		/**
		 * Computed once from EVENT_ID through the inherited getLowWord helper while the class
		 * initializes.
		 */
		public static final int SUPPORT_ID = getLowWord (EVENT_ID);

		private static final String SUPPORT_INTERFACE = "Transaction Manager";

		/**
		 * These stay null until PARAM_SOURCES is initialized just below. Each ternary in that
		 * array loads one class by name and caches it in its field.
		 */
		private static Class nodeContextClass;
		private static Class acquirerContextClass;
		private static Class cardAcceptorContextClass;
		private static Class terminalContextClass;
		private static Class cardContextClass;

		/**
		 * Holds only Class objects, in node, acquirer, card acceptor, terminal, card order. A
		 * missing class aborts class initialization with NoClassDefFoundError, and any later use
		 * of this event class fails too.
		 */
		private static final Object[] PARAM_SOURCES = 
		{
			((nodeContextClass != null) ? (Object)nodeContextClass : (Object)(nodeContextClass = classForName ("belvidor.core.eventrecorder.contexts.NodeContext"))),
			((acquirerContextClass != null) ? (Object)acquirerContextClass : (Object)(acquirerContextClass = classForName ("belvidor.core.eventrecorder.contexts.AcquirerContext"))),
			((cardAcceptorContextClass != null) ? (Object)cardAcceptorContextClass : (Object)(cardAcceptorContextClass = classForName ("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))),
			((terminalContextClass != null) ? (Object)terminalContextClass : (Object)(terminalContextClass = classForName ("belvidor.core.eventrecorder.contexts.TerminalContext"))),
			((cardContextClass != null) ? (Object)cardContextClass : (Object)(cardContextClass = classForName ("belvidor.core.eventrecorder.contexts.CardContext")))
		};

		/**
		 * Both are passed to the superclass as null for this event.
		 */
		private static final int[] CLOSES = null;

		private static final int[] CLOSES_SUPPORT_IDS = null;

	// Constructors	 
		public TranmgrDeclineCsnNotPresent ()
		{
			// Produces a record with null context, params and detail.
			this (null, null, (byte[])null);
		}

		/**
		 * This is the sole constructor that calls super. The category order written here is the
		 * order the superclass receives.
		 */
		public TranmgrDeclineCsnNotPresent (AContext[] context, Object[] params, byte[] detail)
		{
			super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[]
				{
					Warning.getInstance (),
					ConfigurationError.getInstance (),
					Declined.getInstance (),
					LegacyEventLogEvent.getInstance ()
				},
				context,  params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail);
		}

		/**
		 * A call with two bare nulls would be ambiguous among the three two-argument overloads, so
		 * callers must cast.
		 */
		public TranmgrDeclineCsnNotPresent (AContext[] context, Object[] params)
		{
			this (context, params, (byte[])null);
		}

		public TranmgrDeclineCsnNotPresent (Object[] params)
		{
			this (null, params, (byte[])null);
		}

		public TranmgrDeclineCsnNotPresent (Object[] params, byte[] detail)
		{
			this (null, params, detail);
		}

		public TranmgrDeclineCsnNotPresent (AContext[] context)
		{
			this (context, (Object[])null, (byte[])null);
		}

		public TranmgrDeclineCsnNotPresent (AContext[] context, byte[] detail)
		{
			this (context, (Object[])null, detail);
		}

		public TranmgrDeclineCsnNotPresent (byte[] detail)
		{
			this (null, (Object[])null, detail);
		}

	// Helpers
		private static Class classForName (String className)
		{
			// Turns the checked lookup failure into NoClassDefFoundError, because a static field
			// initializer may throw only unchecked exceptions; the original message is kept.
			try
			{
				return Class.forName (className);
			}
			catch (ClassNotFoundException ex)
			{
				throw new NoClassDefFoundError (ex.getMessage ());
			}
		}
}
