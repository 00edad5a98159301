/*
 * Describes one kind of event record. Every instance shares a fixed event id, support id,
 * "Transaction Manager" interface name and four categories: Warning, Declined, OperationalIssue
 * and LegacyEventLogEvent. Its parameter-source table holds five context classes, ending with
 * CardContext, and no integer indexes. getTitle is overridden with a constant string. The
 * convenience constructors pass null for omitted arguments and end in the three-argument form that
 * calls AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineCvvFailed extends AEventRecord
{
	// Constants 
		public static final int EVENT_ID = 0x800013AD;

		/**
		 * Calculated from EVENT_ID by the inherited getLowWord helper during class initialization.
		 */
		public static final int SUPPORT_ID = getLowWord (EVENT_ID);

		private static final String SUPPORT_INTERFACE = "Transaction Manager";

		/**
		 * Declared before PARAM_SOURCES without values, so each is null when its ternary there
		 * loads and caches the class.
		 */
		private static Class nodeContextClass;
		private static Class acquirerContextClass;
		private static Class cardAcceptorContextClass;
		private static Class terminalContextClass;
		private static Class cardContextClass;

		/**
		 * Contains only Class objects, ordered node, acquirer, card acceptor, terminal, card. A
		 * class that cannot be loaded aborts initialization with NoClassDefFoundError.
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
		public TranmgrDeclineCvvFailed ()
		{
			// Creates a record with no context, params or detail.
			this (null, null, (byte[])null);
		}

		/**
		 * Each other constructor delegates here. A new category array is built per instance and
		 * passed with the static tables.
		 */
		public TranmgrDeclineCvvFailed (AContext[] context, Object[] params, byte[] detail)
		{
			super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[]
				{
					Warning.getInstance (),
					Declined.getInstance (),
					OperationalIssue.getInstance (),
					LegacyEventLogEvent.getInstance ()
				},
				context,  params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail);
		}

		public TranmgrDeclineCvvFailed (AContext[] context, Object[] params)
		{
			this (context, params, (byte[])null);
		}

		public TranmgrDeclineCvvFailed (Object[] params)
		{
			this (null, params, (byte[])null);
		}

		public TranmgrDeclineCvvFailed (Object[] params, byte[] detail)
		{
			this (null, params, detail);
		}

		/**
		 * Three one-argument overloads take arrays, so a caller handing in a bare null must cast
		 * it.
		 */
		public TranmgrDeclineCvvFailed (AContext[] context)
		{
			this (context, (Object[])null, (byte[])null);
		}

		public TranmgrDeclineCvvFailed (AContext[] context, byte[] detail)
		{
			this (context, (Object[])null, detail);
		}

		public TranmgrDeclineCvvFailed (byte[] detail)
		{
			this (null, (Object[])null, detail);
		}

	// AEventRecord overrides
	/**
		See AEventRecord.getTitle ().
	*/
		public String getTitle ()
		{
			// Returns the same text for every instance, regardless of the context, params or
			// detail it was built with.
			return "Declined message with response code 59 (incorrect CVV)";
		}

	// Helpers
		private static Class classForName (String className)
		{
			// Rethrows the checked ClassNotFoundException as NoClassDefFoundError, because a
			// static field initializer may not throw checked exceptions; the message is preserved.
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
