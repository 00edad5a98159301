package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * The XYZ node has an invalid configuration value for the settlement currency.
 */
public class CurrencyNodeSettlementCurrencyNull extends AEventRecord
{
	/**
	 * Certain parameters for an event's use cannot be foreseen and include
	 * such things as network addresses, dynamically assigned Ids or data
	 * that was present in messages and so on.  Such parameters would be 
	 * specified at the point of creation.
	 */
	private static final Object PARAM_SOURCES[] = 
	{ 
		CurrencyNodeSettlementCurrencyNull.nodeContextClass != null
			? CurrencyNodeSettlementCurrencyNull.nodeContextClass
			: (CurrencyNodeSettlementCurrencyNull.nodeContextClass =
	  		classForName("belvidor.core.eventrecorder.contexts.NodeContext"))
	};

	/**
	 * Not applicable
	 */
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	/**
	 * The interface that this event is most applicable to.
	 */
	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	/**
	 * The event Id.
	 */
	public static final int EVENT_ID = 0xc00013d7;

	/**
	 * The instance specific support Id.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * All is well. Instance specific support Id will be set at creation time.
	 */
	public CurrencyNodeSettlementCurrencyNull()
	{
		// No contexts, parameters or data are passed.
		this(null, null, null);
	}

	/**
	 * Constructor.
	 *
	 * @param contexts
	 *        An array of optional context objects.
	 * @param paramsDefault
	 *        The event's parameters.
	 * @param data
	 *        Optional data for the event.
	 */
	public CurrencyNodeSettlementCurrencyNull(AContext[] contexts, Object[] paramsDefault, 
							byte[] data)
	{
		// Sole super call. Its one parameter source is the NodeContext Class object, not an
		// Integer index. Error is fully qualified so the simple name keeps meaning java.lang.Error
		// here.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { 
			 belvidor.core.eventrecorder.categories.Error.getInstance(), 
			 ConfigurationError.getInstance(), 
			 LegacyEventLogEvent.getInstance()
			},
			contexts, paramsDefault, PARAM_SOURCES, 
			CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	
	/**
	 * Constructor without data.
	 */
	public CurrencyNodeSettlementCurrencyNull(AContext[] contexts, Object[] paramsDefault)
	{
		this(contexts, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts or data.
	 */
	public CurrencyNodeSettlementCurrencyNull(Object[] paramsDefault)
	{
		this(null, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts.
	 */
	public CurrencyNodeSettlementCurrencyNull(Object[] paramsDefault, byte[] data)
	{
		this(null, paramsDefault, data);
	}

	/**
	 * Constructor without parameters or data.
	 */
	public CurrencyNodeSettlementCurrencyNull(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Constructor without parameters.
	 */
	public CurrencyNodeSettlementCurrencyNull(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Constructor without contexts or parameters.
	 */
	public CurrencyNodeSettlementCurrencyNull(byte[] data)
	{
		this(null, null, data);
	}
	
	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	 */
	private static Class classForName(String className)
	{
		try {
			// This runs while PARAM_SOURCES is statically initialized. nodeContextClass is
			// declared later and has no initializer, so it is still null then, and this lookup
			// always happens once. The qualified name is what lets the initializer refer to that
			// later field. Class.forName resolves through this class's loader and initializes the
			// named class.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A checked ClassNotFoundException cannot escape a static field initializer, but this
			// Error can, and it fails class initialization. Only the message carries over, not the
			// cause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Class reference.
	 */
	private static Class nodeContextClass;
}
