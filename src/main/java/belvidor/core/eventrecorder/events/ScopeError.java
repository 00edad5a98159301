/*
 * Defines an error event record: the three-argument constructor passes a fixed event id, the
 * "RealtimeSDK" support interface, a derived support id and the categories Error, OperationalIssue
 * and SystemicAlert to AEventRecord, together with the caller's context, parameters and extra
 * bytes. Each of the other six constructors fills its missing arguments with null and delegates to
 * that constructor.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class ScopeError extends AEventRecord
{
	/**
	 * Holds a single Integer(0) entry that AEventRecord receives beside the caller's parameters;
	 * no context class is looked up here, so initializing this class makes no Class.forName call.
	 */
	static final private Object[] PARAM_SOURCES =
	{
		new Integer(0)
	};
	static final private int CLOSES[] = null;
	static final private int CLOSES_SUPPORT_IDS[] = null;
	static final private String SUPPORT_INTERFACE = "RealtimeSDK";
	static final public int EVENT_ID = 0xC0001770;
	/**
	 * Computed from EVENT_ID by AEventRecord.getLowWord during class initialization, so editing
	 * EVENT_ID also changes the support id.
	 */
	static final public int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public ScopeError()
	{
		this((AContext[])null, (Object[])null, null);
	}
	
	public ScopeError(AContext context[], Object parameters[], byte[] additionalInformation)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
				{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					OperationalIssue.getInstance(),
					SystemicAlert.getInstance()
				}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalInformation);
	}
	
	public ScopeError(AContext context[], Object parameters[])
	{
		this(context, parameters, null);
	}
	
	public ScopeError(Object parameters[])
	{
		this((AContext[])null, parameters, null);
	}
	
	public ScopeError(Object parameters[], byte[] additionalInformation)
	{
		this((AContext[])null, parameters, additionalInformation);
	}
	
	public ScopeError(AContext context[])
	{
		this(context, (Object[])null, null);
	}
	
	public ScopeError(AContext context[], byte[] additionalInformation)
	{
		this(context, (Object[])null, additionalInformation);
	}
	
	public ScopeError(byte[] additionalInformation)
	{
		this((AContext[])null, (Object[])null, additionalInformation);
	}
}
