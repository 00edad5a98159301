/*
 * Describes one kind of event record, and every instance shares the same event id, support id,
 * "Transaction Manager" interface name, parameter-source table and three categories: Warning,
 * Declined and LegacyEventLogEvent. Instances differ only in the context, params and detail
 * supplied. Each constructor delegates to the three-argument form, which passes everything to
 * AEventRecord. The static tables are built once, in declaration order, when the class is
 * initialized.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineCmsUpdateError extends AEventRecord
{
	// Constants 
		public static final int EVENT_ID = 0x800013D5;

		/**
		 * Derived from EVENT_ID by the inherited getLowWord helper during class initialization, so
		 * it follows any change to EVENT_ID.
		 */
		public static final int SUPPORT_ID = getLowWord (EVENT_ID);

		private static final String SUPPORT_INTERFACE = "Transaction Manager";

		/**
		 * These have no initializers and are declared above PARAM_SOURCES, so they are still null
		 * when that array is built. Each ternary there loads its class and stores it back here.
		 */
		private static Class nodeContextClass;
		private static Class acquirerContextClass;
		private static Class cardAcceptorContextClass;
		private static Class terminalContextClass;

		/**
		 * Indexes 0 and 1, boxed into PARAM_SOURCES after the four context classes so they can
		 * share the Object array.
		 */
		private static final int IPARAM_UPDATE_METHOD = 0x00000000;
		private static final int IPARAM_CMS_RESULT = 0x00000001;

		/**
		 * Built after the Class fields because static initializers run in textual order. If a
		 * context class cannot be loaded, class initialization fails with NoClassDefFoundError.
		 */
		private static final Object[] PARAM_SOURCES = 
		{
			((nodeContextClass != null) ? (Object)nodeContextClass : (Object)(nodeContextClass = classForName ("belvidor.core.eventrecorder.contexts.NodeContext"))),
			((acquirerContextClass != null) ? (Object)acquirerContextClass : (Object)(acquirerContextClass = classForName ("belvidor.core.eventrecorder.contexts.AcquirerContext"))),
			((cardAcceptorContextClass != null) ? (Object)cardAcceptorContextClass : (Object)(cardAcceptorContextClass = classForName ("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))),
			((terminalContextClass != null) ? (Object)terminalContextClass : (Object)(terminalContextClass = classForName ("belvidor.core.eventrecorder.contexts.TerminalContext"))),
			Integer.valueOf (IPARAM_UPDATE_METHOD),
			Integer.valueOf (IPARAM_CMS_RESULT)
		};

		/**
		 * Both are handed to the superclass as null for this event.
		 */
		private static final int[] CLOSES = null;

		private static final int[] CLOSES_SUPPORT_IDS = null;

	// Constructors	 
		public TranmgrDeclineCmsUpdateError ()
		{
			// With every argument null, the record carries no context, params or detail.
			this (null, null, (byte[])null);
		}

		/**
		 * Every other constructor ends here. A new category array is made per instance, and the
		 * shared static tables are passed alongside it.
		 */
		public TranmgrDeclineCmsUpdateError (AContext[] context, Object[] params, byte[] detail)
		{
			super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[]
				{
					Warning.getInstance (),
					Declined.getInstance (),
					LegacyEventLogEvent.getInstance ()
				},
				context,  params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail);
		}

		public TranmgrDeclineCmsUpdateError (AContext[] context, Object[] params)
		{
			this (context, params, (byte[])null);
		}

		/**
		 * A caller passing a bare null here must cast it, because three one-argument overloads all
		 * take array types.
		 */
		public TranmgrDeclineCmsUpdateError (Object[] params)
		{
			this (null, params, (byte[])null);
		}

		public TranmgrDeclineCmsUpdateError (Object[] params, byte[] detail)
		{
			this (null, params, detail);
		}

		public TranmgrDeclineCmsUpdateError (AContext[] context)
		{
			this (context, (Object[])null, (byte[])null);
		}

		public TranmgrDeclineCmsUpdateError (AContext[] context, byte[] detail)
		{
			this (context, (Object[])null, detail);
		}

		public TranmgrDeclineCmsUpdateError (byte[] detail)
		{
			this (null, (Object[])null, detail);
		}

	// Helpers
		private static Class classForName (String className)
		{
			// ClassNotFoundException is checked and cannot escape a static field initializer, so
			// it is rethrown as an Error that keeps the lookup message.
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
