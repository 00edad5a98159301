/*
 * Defines a software-error event record that declares no parameter sources, so initializing the
 * class makes no reflective lookup. The three-argument constructor passes a fixed event id,
 * support interface, derived support id and the categories Error, SoftwareError and
 * LegacyEventLogEvent, together with the caller's context, parameters and extra bytes, to
 * AEventRecord; the other constructors fill in nulls and delegate.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class ServiceRegistryError extends AEventRecord
{
	/**
	 * Null rather than an empty array, so AEventRecord is given no source array at all for this
	 * event.
	 */
	static final private Object[] PARAM_SOURCES = null;
	static final private int CLOSES[] = null;
	static final private int CLOSES_SUPPORT_IDS[] = null;
	static final private String SUPPORT_INTERFACE = "RealtimeSDK";
	static final public int EVENT_ID = 0xC000025F;
	static final public int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public ServiceRegistryError()
	{
		this((AContext[])null, (Object[])null, null);
	}
	
	public ServiceRegistryError(AContext context[], Object parameters[], byte[] additionalInformation)
	{
		// Each new record gets its own freshly built category array; null arguments reach
		// AEventRecord as they are.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
				{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					SoftwareError.getInstance(),
					LegacyEventLogEvent.getInstance()
				}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalInformation);
	}
	
	public ServiceRegistryError(AContext context[], Object parameters[])
	{
		this(context, parameters, null);
	}
	
	public ServiceRegistryError(Object parameters[])
	{
		this((AContext[])null, parameters, null);
	}
	
	public ServiceRegistryError(Object parameters[], byte[] additionalInformation)
	{
		this((AContext[])null, parameters, additionalInformation);
	}
	
	public ServiceRegistryError(AContext context[])
	{
		this(context, (Object[])null, null);
	}
	
	public ServiceRegistryError(AContext context[], byte[] additionalInformation)
	{
		this(context, (Object[])null, additionalInformation);
	}
	
	public ServiceRegistryError(byte[] additionalInformation)
	{
		this((AContext[])null, (Object[])null, additionalInformation);
	}
}
