/*
 * Describes one kind of event record with a fixed event id, support id, "Transaction Manager"
 * interface name and four categories: Warning, ConfigurationError, Declined and
 * LegacyEventLogEvent. Its parameter-source table has four context classes and three integer
 * indexes. Unlike the plain records, it overrides getTitle with a constant string. All convenience
 * constructors fill in null for what they omit and reach AEventRecord through the three-argument
 * form.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineCurrencyConversionFailed extends AEventRecord
{
	// Constants 
		public static final int EVENT_ID = 0x800013A7;

		/**
		 * Set once from EVENT_ID using the inherited getLowWord helper.
		 */
		public static final int SUPPORT_ID = getLowWord (EVENT_ID);

		private static final String SUPPORT_INTERFACE = "Transaction Manager";

		/**
		 * These are null until PARAM_SOURCES runs its ternaries, which load each class by name and
		 * store it here.
		 */
		private static Class nodeContextClass;
		private static Class acquirerContextClass;
		private static Class cardAcceptorContextClass;
		private static Class terminalContextClass;

		/**
		 * Indexes 0, 1 and 2, boxed and placed after the four context classes in PARAM_SOURCES.
		 */
		private static final int IPARAM_CURRENCY = 0x00000000;
		private static final int IPARAM_MSG_TYPE = 0x00000001;
		private static final int IPARAM_REASON = 0x00000002;

		/**
		 * Static initialization runs top to bottom, so this array is built after the Class fields.
		 * If a context class is missing, the class fails to initialize with NoClassDefFoundError.
		 */
		private static final Object[] PARAM_SOURCES = 
		{
			((nodeContextClass != null) ? (Object)nodeContextClass : (Object)(nodeContextClass = classForName ("belvidor.core.eventrecorder.contexts.NodeContext"))),
			((acquirerContextClass != null) ? (Object)acquirerContextClass : (Object)(acquirerContextClass = classForName ("belvidor.core.eventrecorder.contexts.AcquirerContext"))),
			((cardAcceptorContextClass != null) ? (Object)cardAcceptorContextClass : (Object)(cardAcceptorContextClass = classForName ("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))),
			((terminalContextClass != null) ? (Object)terminalContextClass : (Object)(terminalContextClass = classForName ("belvidor.core.eventrecorder.contexts.TerminalContext"))),
			Integer.valueOf (IPARAM_CURRENCY),
			Integer.valueOf (IPARAM_MSG_TYPE),
			Integer.valueOf (IPARAM_REASON)
		};

		/**
		 * Given to the superclass as null for this event.
		 */
		private static final int[] CLOSES = null;

		private static final int[] CLOSES_SUPPORT_IDS = null;

	// Constructors	 
		public TranmgrDeclineCurrencyConversionFailed ()
		{
			// Every argument is null, so the record has no context, params or detail.
			this (null, null, (byte[])null);
		}

		/**
		 * This is the only constructor that calls super. It builds a fresh four-entry category
		 * array and passes the shared static tables.
		 */
		public TranmgrDeclineCurrencyConversionFailed (AContext[] context, Object[] params, byte[] detail)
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

		public TranmgrDeclineCurrencyConversionFailed (AContext[] context, Object[] params)
		{
			this (context, params, (byte[])null);
		}

		/**
		 * Callers passing a bare null to a one-argument constructor must cast it, since three such
		 * overloads take array types.
		 */
		public TranmgrDeclineCurrencyConversionFailed (Object[] params)
		{
			this (null, params, (byte[])null);
		}

		public TranmgrDeclineCurrencyConversionFailed (Object[] params, byte[] detail)
		{
			this (null, params, detail);
		}

		public TranmgrDeclineCurrencyConversionFailed (AContext[] context)
		{
			this (context, (Object[])null, (byte[])null);
		}

		public TranmgrDeclineCurrencyConversionFailed (AContext[] context, byte[] detail)
		{
			this (context, (Object[])null, detail);
		}

		public TranmgrDeclineCurrencyConversionFailed (byte[] detail)
		{
			this (null, (Object[])null, detail);
		}

	// AEventRecord overrides
	/**
		See AEventRecord.getTitle ().
	*/
		public String getTitle ()
		{
			// Returns this constant for every instance, whatever context, params or detail were
			// supplied.
			return "Declined message with response code 96 (no currency conversion rate)";
		}

	// Helpers
		private static Class classForName (String className)
		{
			// Wraps the checked lookup failure in an Error so it can leave a static field
			// initializer, keeping the original message.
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
