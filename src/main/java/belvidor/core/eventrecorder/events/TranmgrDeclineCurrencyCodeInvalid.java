/*
 * Describes one kind of event record. Every instance has the same event id, support id,
 * "Transaction Manager" interface name and five categories: Warning, Declined, SoftwareError,
 * OperationalIssue and LegacyEventLogEvent. Its parameter-source table lists four context classes
 * followed by two integer indexes. Each convenience constructor substitutes null for what it lacks
 * and delegates to the three-argument form, which calls AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineCurrencyCodeInvalid extends AEventRecord
{
	// Constants 
		public static final int EVENT_ID = 0x800013AE;

		/**
		 * Derived from EVENT_ID by the inherited getLowWord helper at class initialization.
		 */
		public static final int SUPPORT_ID = getLowWord (EVENT_ID);

		private static final String SUPPORT_INTERFACE = "Transaction Manager";

		/**
		 * Declared without initializers ahead of PARAM_SOURCES, so each is null when that array is
		 * built and is set by its ternary there.
		 */
		private static Class nodeContextClass;
		private static Class acquirerContextClass;
		private static Class cardAcceptorContextClass;
		private static Class terminalContextClass;

		/**
		 * Indexes 0 and 1, appended to PARAM_SOURCES as Integer objects after the context classes.
		 */
		private static final int IPARAM_MSG_TYPE = 0x00000000;
		private static final int IPARAM_CURCODE = 0x00000001;

		/**
		 * Initialized after the fields above, following textual order. The first four entries are
		 * Class objects loaded by name, and the last two are boxed indexes. An unloadable class
		 * makes initialization fail with NoClassDefFoundError.
		 */
		private static final Object[] PARAM_SOURCES = 
		{
			((nodeContextClass != null) ? (Object)nodeContextClass : (Object)(nodeContextClass = classForName ("belvidor.core.eventrecorder.contexts.NodeContext"))),
			((acquirerContextClass != null) ? (Object)acquirerContextClass : (Object)(acquirerContextClass = classForName ("belvidor.core.eventrecorder.contexts.AcquirerContext"))),
			((cardAcceptorContextClass != null) ? (Object)cardAcceptorContextClass : (Object)(cardAcceptorContextClass = classForName ("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))),
			((terminalContextClass != null) ? (Object)terminalContextClass : (Object)(terminalContextClass = classForName ("belvidor.core.eventrecorder.contexts.TerminalContext"))),
			Integer.valueOf (IPARAM_MSG_TYPE),
			Integer.valueOf (IPARAM_CURCODE)
		};

		/**
		 * Passed to the superclass as null for this event.
		 */
		private static final int[] CLOSES = null;

		private static final int[] CLOSES_SUPPORT_IDS = null;

	// Constructors	 
		public TranmgrDeclineCurrencyCodeInvalid ()
		{
			// Yields a record with no context, params or detail.
			this (null, null, (byte[])null);
		}

		/**
		 * All overloads arrive here. Five categories are listed in a new array per instance,
		 * together with the shared static tables.
		 */
		public TranmgrDeclineCurrencyCodeInvalid (AContext[] context, Object[] params, byte[] detail)
		{
			super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[]
				{
					Warning.getInstance (),
					Declined.getInstance (),
					SoftwareError.getInstance (),
					OperationalIssue.getInstance (),
					LegacyEventLogEvent.getInstance ()
				},
				context,  params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail);
		}

		public TranmgrDeclineCurrencyCodeInvalid (AContext[] context, Object[] params)
		{
			this (context, params, (byte[])null);
		}

		/**
		 * Because the one-argument overloads all take arrays, a bare null argument is ambiguous
		 * and needs a cast.
		 */
		public TranmgrDeclineCurrencyCodeInvalid (Object[] params)
		{
			this (null, params, (byte[])null);
		}

		public TranmgrDeclineCurrencyCodeInvalid (Object[] params, byte[] detail)
		{
			this (null, params, detail);
		}

		public TranmgrDeclineCurrencyCodeInvalid (AContext[] context)
		{
			this (context, (Object[])null, (byte[])null);
		}

		public TranmgrDeclineCurrencyCodeInvalid (AContext[] context, byte[] detail)
		{
			this (context, (Object[])null, detail);
		}

		public TranmgrDeclineCurrencyCodeInvalid (byte[] detail)
		{
			this (null, (Object[])null, detail);
		}

	// Helpers
		private static Class classForName (String className)
		{
			// A static field initializer cannot throw a checked exception, so
			// ClassNotFoundException is rethrown as NoClassDefFoundError with its message.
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
