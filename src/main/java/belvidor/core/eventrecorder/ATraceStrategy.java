package belvidor.core.eventrecorder;

import java.util.Date;
import java.util.Hashtable;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.util.ATrace;
import belvidor.core.util.DateTime;
import belvidor.core.util.MessageLibrary;
import belvidor.core.util.XAbstractMethodCalled;

/**
 * Base for strategies that route event records to traces. Start, stop, clear and start-new control
 * events act on the trace itself and are never logged. Any other event is logged only while its
 * trace is tracing.
 */
public abstract class ATraceStrategy  {

	/**
	* Implement this method for your strategy to return the Trace that will
	* log the specific event passed in.
	*/
	protected abstract ATrace getTrace(AEventRecord event) throws Exception;

	/**
	* Implement this method for your strategy to have a new instance of the tracer
	* registered under the name passed in.
	*/
	protected abstract ATrace getNewTrace(String name) throws Exception;

	/**
	* Return the name by which a trace will be uniquely identified within your
	* application.
	*/
	protected String getTraceName(AEventRecord event)
	{
		// Subclasses must override this before control events can create a trace. traceEvent calls
		// it whenever no trace exists for a start, clear or start-new event.
		throw new XAbstractMethodCalled(ATraceStrategy.class, this.getClass(), "getTraceName()");
	}

	/**
	* Return the name of the application that produced the event passed in. In 
	* our strategy, this is the application logging the event, and is contained in the
	* <code>ApplicationContext</code> (the strategy is defined within an application).
	*/
	protected String getAppName(AEventRecord event)
	{
		// Never returns null. It prefers the event's ApplicationContext, then App.getName(), then
		// "[unknown]".
		ApplicationContext context = (ApplicationContext) event.getContext(ApplicationContext.class);
		String app_name;
		if (context == null)
		{
			app_name = App.getName();	
		}
		else
		{
			app_name = context.getName();
		}
		if (app_name == null)
		{
			app_name = "[unknown]";
		}	
		return app_name;
	}

	protected boolean shouldDesensitizeEvents()
	{
		return SystemProperties.shouldDesensitizeEventData();
	}

	/**
	* This method is triggered when no trace could be found for the event, i.e. you've run out of
	* ways to handle the event.
	*/
	protected void handleInapplicableEvent(AEventRecord event) throws Exception
	{
		// Override this method if you want to take some other action when you don't know what
		// to do with this event.
	}

	/**
	* Logs the event passed.
	*/
	public void traceEvent(AEventRecord event) throws Exception
	{
		// May be null. Start, clear and start-new then try to create a trace by name; stop does
		// not.
		ATrace trace = getTrace(event);

		int id = event.getEventId();
		switch (id)
		{
			// start tracing
			case 1073741844:
				if (trace == null)
				{
					String trace_name = getTraceName(event);
					if (trace_name != null)
					{
						trace = getNewTrace(trace_name);
					}
				}
				if (trace != null)
				{
					trace.start();
					// Return here so the control event itself is not written to the trace.
					return;
				}
				break;

			// stop tracing
			case 1073741845:
				if (trace != null)
				{
					trace.stop();
					return;
				}
				break;
					
			// clear the trace
			case 1073741846:
				if (trace == null)
				{
					String trace_name = getTraceName(event);
					if (trace_name != null)
					{
						trace = getNewTrace(trace_name);
					}
				}
				if (trace != null)
				{
					trace.clear();
					return;
				}
				break;

			// start a new trace
			case 1073741859:
				if (trace == null)
				{
					String trace_name = getTraceName(event);
					if (trace_name != null)
					{
						trace = getNewTrace(trace_name);
					}
				}
				if (trace != null)
				{
					trace.startNew();
					return;
				}
				break;

			default:
				break;
		}

		// Reached by any event whose trace is still null, including a control event that could not
		// create one.
		if (trace == null)
		{
			handleInapplicableEvent(event);
			return;
		}

		//--- CHECK ISTRACING .. IMPORTANT
		if (!trace.isTracing())
		{
			// A stopped trace drops the event silently.
			return;
		}
	
		// timestamp and binary data of the event
		DateTime date_time = new DateTime(new Date(event.getTimeStamp()));
		byte[] data = event.getData();

		// Get the params.  For a passthrough event the prepend text, intro and
		// detail are in params[0], params[1] and params[2]
		String[] msgs = event.getParameters(formatter, shouldDesensitizeEvents());
		Throwable exception = getException(event);

		String prepend;
		// Special handling for pass through events
		String event_intro;
		String event_detail;

		if (id == 1073741848)
		{
			// Assumes a passthrough event carries at least three parameters; fewer throws
			// ArrayIndexOutOfBoundsException.
			prepend = msgs[0];
			event_intro = msgs[1];
			event_detail = msgs[2];
		}
		else
		{
			prepend = null;

			event_intro = AEventRecord.getFormattedEventTitle(event, shouldDesensitizeEvents());
			event_detail = getFormattedEventString(event, id, msgs); 
		}

		// finally log the event.
		trace.log(date_time, event_intro, event_detail, data, prepend, exception); 
	}

	/**
	* Returns the exception carried in the event's ExceptionContext, or null if there is none.
	*/
	protected Throwable getException(AEventRecord event)
	{
		ExceptionContext context = (ExceptionContext) event.getContext(ExceptionContext.class);
		if (context == null)
		{
			return null;
	
		}
		return context.getException();	
	}

	/** 
	* The tag used by the pre-tag formatter.
	*/
	static final String FORMATTER_TAG = "PRE format=object";
	/**
	* This is the formatter that adds PRE tags around parameters that come from an
	* ExceptionContext, and around parameters that are neither Strings nor Numbers,
	* so that line breaks in them are kept.
	*/
	private class PreTagFormatter implements IParameterFormatter
	{

		/**
		 * When source is a Class, only ExceptionContext sources are wrapped, whatever the param
		 * type. Otherwise anything but a String or Number is wrapped. For example, "abc" from an
		 * ExceptionContext becomes "<PRE format=object>abc</PRE format=object>". param must not be
		 * null.
		 */
		public String format(Object param, Object source)
		{
			boolean pre_format = false;
			if (source instanceof Class)
			{
				if ((source != null) && 
						ExceptionContext.class.isAssignableFrom((Class) source))
				{
					// if we have an exception context
					pre_format = true;
				}
			}
			else if (!((param instanceof String) ||
					(param instanceof Number)))
			{
				// any other object, e.g. an array dump
				pre_format = true;
			}

			if (pre_format)
			{
				return new StringBuffer("<").append(FORMATTER_TAG).append(">").append(param.toString()).append("</").append(FORMATTER_TAG).append(">").toString();
			}

			return param.toString();
		}
	}
	// our formatter
	private IParameterFormatter formatter;
	/**
	* the application message libraries, indexed by the application names.
	*/
	private Hashtable message_libs;

	/**
	* Creates a trace strategy that formats parameters with the pre tag formatter.
	*/
	public ATraceStrategy()
	{
		message_libs = new Hashtable();
		formatter = new PreTagFormatter();
	}


	/**
	 * Produces one of: the library's text, an error note when the library is missing or throws,
	 * or, when the library returns null, a generic note listing the parameters. For msgs {"a","b"}
	 * that list ends "[a] [b] ".
	 */
	private String getFormattedEventString(AEventRecord event, int event_id, String[] msgs)
	{
		MessageLibrary message_library = null;

		ApplicationContext app_context = (ApplicationContext) event.getContext(ApplicationContext.class);
		if (app_context != null)
		{
			message_library = getMessageLibrary(app_context);
		}

		String event_string = null;
		// try to get the message from the messages.dll for this event
		
		if (message_library != null)
		{
			try
			{
				event_string = message_library.getFormattedEventString(event_id, msgs);
			}
			catch (Throwable t)
			{
				message_library = null;
				event_string = "[Could not be loaded from message library: " + t.getMessage() + "]";
			}
		}
		else
		{
			event_string = "[Message Library could not be located/loaded]";
		}
	
		// if couldn't get message from the message library...
		// try to construct a generic message 
		if( event_string == null)
		{
			// if couldn't find the correct message, generate 
			// a generic one.
			event_string = "Could not find definition for event id ["
				+ event.getLowWord(event_id) + "].  "
				+ "You may be using an outdated version of messages.dll.  "
				+ "Parameters for this event were: ";

			if(msgs == null)
			{
				event_string = event_string + "[null]";
			}
			else if (msgs.length != 0)
			{
				for(int i = 0; i < msgs.length; i++)
				{
					event_string = event_string + "[" + msgs[i] + "] ";
				}
			}
			else
			{
				event_string = event_string + "[empty]";	
			}
		}

		return (event_string);
	}

	/**
	 * Synchronized so the cache lookup and put happen together and only one library is built per
	 * application name. Failures are not cached, so every event from that application retries and
	 * reprints the error. The context name must not be null, as Hashtable rejects null keys.
	 */
	private synchronized MessageLibrary getMessageLibrary(ApplicationContext app_context)
	{
		// find the message library for the requesting application via its context
		String source = app_context.getName();
		MessageLibrary lib = (MessageLibrary) message_libs.get(source);
		if (lib != null)
		{
			// return the cached one
			return lib;
		}

		try
		{
			// try to locate it
			lib = new MessageLibrary(source);
			message_libs.put(source, lib);
			return lib;
		} 
		catch (Exception e) 
		{        
			System.err.println("ERROR(belvidor.core.eventrecorder.ATraceStrategy): Could not create message library for '" + source + "' - " + e);
			e.printStackTrace();
		}
		return null;
	}
}
