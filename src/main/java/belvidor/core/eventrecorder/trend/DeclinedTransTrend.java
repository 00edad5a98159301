/*
 * Counts approvals and declines per monitored entity over a sliding window. It records a tripped
 * event when declines reach the trip threshold and a cleared event when they fall to the clear
 * threshold. processEvent filters each event by threshold state, category, and message class and
 * type, then hands each entity from getEntitiesToMonitor to updateCounter. Counters live in a
 * shared table keyed by entity, and each holds its own copy of the threshold, so a change to the
 * configured threshold resets that counter's history. Reports carry entity, application and trend
 * contexts, plus a node context chosen by the monitored granularity.
 */
package belvidor.core.eventrecorder.trend;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AggregateContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TrendDeclinedTransCountThresholdCleared;
import belvidor.core.eventrecorder.events.TrendDeclinedTransCountThresholdTripped;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.XSoftwareFailure;

/** DeclinedTransTrend watches declined and approved events and reports tripped and cleared threshold events.
*
*/                                            
public class DeclinedTransTrend extends ATrend {

	// static categories to watch for
	final static Class APPROVED = DeclinedTransTrend.approvedClass    != null ? DeclinedTransTrend.approvedClass :    (DeclinedTransTrend.approvedClass    = loadClass("belvidor.core.eventrecorder.categories.Approved"));
	/**
	 * The lazy-load expressions work because approvedClass and declinedClass have no initializers,
	 * so the values set here during class initialization are not overwritten when their
	 * declarations are reached.
	 */
	final static Class DECLINED = DeclinedTransTrend.declinedClass != null ? DeclinedTransTrend.declinedClass : (DeclinedTransTrend.declinedClass = loadClass("belvidor.core.eventrecorder.categories.Declined"));
	private final static Class[] CATEGORIES = { APPROVED, DECLINED };
	
	// static events emitted
	private final static int[] EVENT_IDS = { -2147476648 };
			
	/**
	 * Maps each entity to its Counter; reads and writes go through the synchronized getCounter,
	 * addCounter and removeCounter.
	 */
	private Hashtable   counters = new Hashtable();	
	
	private synchronized void removeCounter(Object key) { 
		counters.remove(key); 
	} //removeCounter
	
	private static Class   approvedClass; 
	private static Class declinedClass;
	
	/**
	 * Loaded on first use in isApplicableMsg and kept for later calls.
	 */
	private static Class   transactionContextClass; 
	private static Class     messageContextClass;
	
	
	private boolean isApplicableMsg(AEventRecord event) {
	
		int  tran_msg_class  = -1;
		int	 latest_msg_type = -1;
	
		// The message class comes first from the transaction's proxy; the message context supplies
		// it only when no usable transaction context is present.
		AContext context = event.getContext(transactionContextClass != null ? transactionContextClass : (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext")));
		if (context != null && !(context instanceof AggregateContext)) {
			tran_msg_class = ((TransactionContext)context).getTranProxy().getMsgClass();
		}
		
		context = event.getContext(messageContextClass != null ? messageContextClass : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")));	
		if (context != null && !(context instanceof AggregateContext)) {
			if (tran_msg_class == -1) {
				tran_msg_class = ((MessageContext)context).getMessageClass();
			}
			// The message type is taken only from the message context; without one it stays -1 and
			// the event is rejected below.
			latest_msg_type = ((MessageContext)context).getMessageType();
		}
		
		// determine if relevant to trend calculation
		if ((tran_msg_class == 1) ||
			(tran_msg_class == 2)		 ||
			(tran_msg_class == 4)) {
		
			// only a known message type that is neither a request advice nor an advice response counts
			if (latest_msg_type == -1 || Iso8583.MsgType.isRequestAdvice(latest_msg_type) || Iso8583.MsgType.isAdviceResponse(latest_msg_type)) return false;

			return true;
		}
	
		// Any other message class, including -1 when neither context is present, is not counted.
		return false;
		
	} //isApplicableMsg
	
	
	/** This method processes incoming event records.
	 *
	 */
	public void processEvent(AEventRecord event) {
	
		// Checks run cheapest first, so events outside both categories or with an inapplicable
		// message never create a counter.
		if (getThreshold().isDisabled()) return;
		if (!event.belongsTo(APPROVED) && !event.belongsTo(DECLINED)) return;
		if (!isApplicableMsg(event)) return;

		Enumeration entities = getEntitiesToMonitor(event);
		// Null means no entity of this event is monitored.
		if (entities == null) return;
	
		while (entities.hasMoreElements()) updateCounter(entities.nextElement(), event);
		
	} //processEvent

	
	private void updateCounter(Object entity, AEventRecord event) { 		
		Counter counter = getCounter(entity);
	
		// create new counter?
		if (counter == null) {
			// A new counter starts from a snapshot of the current threshold.
			counter = new Counter(getThreshold());
			addCounter(entity, counter);
		}
	
		// update counter, check and report if critical state has been reached
		counter.update(event, getThreshold());
		// Holding the counter's lock across the check and the report keeps one entity's tripped
		// and cleared reports in the order of its state changes. An untripped counter is tested
		// only for tripping and a tripped one only for clearing. For example, with trip threshold
		// 3 and clear threshold 1, three declines in the window trip it, and it clears once the
		// sum falls to 1.
		synchronized (counter) {
			if (!counter.getTripped()) {
				if (counter.isNowTripped()) {
					reportThresholdTripped(entity, counter, event);
				}
			}
			else if (counter.isNowCleared()) {
				reportThresholdCleared(entity, counter, event);
			}
		}
		
	} //updateCounter
	
	
	private synchronized void addCounter(Object key, Counter counter) {
		counters.put(key, counter);
	} //addCounter
	
	
	/** getCategories returns the categories that this threshold sub-system is interested in.
	 *
	 */
	public Class[] getCategories() { return CATEGORIES; }

	
	private void decorate(AEventRecord new_event, AEventRecord old_event, Object entity) { 		
		if (entity == null) return;
		
		// Only granularity 1, the value ContextClassExtractor returns for node contexts, is
		// handled: the entity's string is attached as a NodeContext. Any other value throws
		// XSoftwareFailure.
		switch (getMonitoredEntities()) {
			case 1 : new_event.addContext(new NodeContext(entity.toString())); break;
			default: throw new XSoftwareFailure("Unrecognized id: " + getMonitoredEntities());
		}
	} //decorate

	
	private void reportThresholdTripped(Object entity, Counter counter, AEventRecord event) {
		// Detail order is decline count, window size, then granularity name; the cleared report
		// orders its detail and contexts differently.
		String detail[] = new String[]{ String.valueOf(counter.getDeclines()), String.valueOf(counter.getWindowSize()), TrendGranularity.getString(getMonitoredEntities()) };
		AContext context[] = new AContext[]{ new EntityContext(entity.toString()), new ApplicationContext(App.getName()), getAsContext() };

		AEventRecord new_event = new TrendDeclinedTransCountThresholdTripped(context, detail);
		decorate(new_event, event, entity);
		EventRecorder.recordEvent(new_event);
	} //reportThresholdTripped
	
	
	private void reportThresholdCleared(Object entity, Counter counter, AEventRecord event) {
		// Detail order here is granularity name, decline count, then window size.
		Object detail[] = new Object[]{ TrendGranularity.getString(getMonitoredEntities()), String.valueOf(counter.getDeclines()), String.valueOf(counter.getWindowSize()) };
		AContext context[] = new AContext[]{ new ApplicationContext(App.getName()), new EntityContext(entity.toString()), getAsContext() };
		
		AEventRecord new_event = new TrendDeclinedTransCountThresholdCleared(context, detail);
		decorate(new_event, event, entity);
		EventRecorder.recordEvent(new_event);
	} //reportThresholdCleared
	
	
	private static Class loadClass(String className) {
		try {
		    return(Class.forName(className));
		} catch (ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
	private synchronized Counter getCounter(Object key) { 
		return (Counter)counters.get(key); 
	} //getCounter

	
	/**
	 * Tracks one entity's recent outcomes. tran_history holds 0 per approval and 1 per decline, so
	 * its sum is the decline count in the window, and is_tripped records whether the last reported
	 * transition was a trip.
	 */
	private static class Counter { 
		
		private final static int APPROVED_TRAN = 0;
		private final static int DECLINED_TRAN = 1;
		
		private boolean 			       is_tripped = false;
		private CircularBufferInt   tran_history;
		private BasicThreshold current_threshold;
		
		/**
		 * The window size is the calculation interval the buffer was last sized to.
		 */
		synchronized int getWindowSize() { return tran_history.getMaxSize(); }
		
		
		public String toString() {
			return "Counter: [" + tran_history + "] (" + is_tripped + ")";
		}
		
		Counter(AThreshold threshold) {
			current_threshold = new BasicThreshold(threshold);
			tran_history    	= new CircularBufferInt(current_threshold.getCalculationInterval());
		}

		synchronized boolean getTripped() { return is_tripped; }
		
		synchronized void setTripped(boolean t) { is_tripped = t; }

		// returns true if the state of the counter has changed from untripped to tripped
		synchronized boolean isNowTripped() {
			// Reaching the threshold counts, so a sum of 3 with trip threshold 3 trips.
			if (tran_history.sum() >= current_threshold.getTripThreshold()) {
				if (!is_tripped) {
					is_tripped = true;
					return true;
				}
			}
			return false;
		}
	
	
		// returns true if the state of the counter has changed from tripped to untripped
		synchronized boolean isNowCleared() {
			// Equality also counts here, so a sum equal to the clear threshold clears.
			if (tran_history.sum() <= current_threshold.getClearThreshold()) {
				if (  is_tripped) {
					is_tripped = false;
					return true;
				}
			}
			return false;
		}

		
		synchronized void update(AEventRecord event, AThreshold threshold) {
			 
			// When the configured threshold no longer matches this snapshot, history is emptied
			// and resized to the new interval so old outcomes are not judged against new limits;
			// is_tripped is left as it was.
			if (!current_threshold.isEquivalentTo(threshold)) {
				current_threshold = new BasicThreshold(threshold);
				tran_history.reset(); // clear all existing declines
				tran_history.resize(threshold.getCalculationInterval());
			}
			
			if (event.belongsTo(APPROVED)) {
				tran_history.add(APPROVED_TRAN);
			}
			else if (event.belongsTo(DECLINED)) {
				tran_history.add(DECLINED_TRAN);
			}
			
		} //update

		synchronized int getDeclines() { return tran_history.sum(); }

	} //class Counter
	
	
	/**
	 * Lists the single event id this trend declares.
	 */
	public int[] getSupportEventIds() { return EVENT_IDS; }
	
	
} //DeclinedTransTrend
