/*
 * Builds the trend counters configured for an application from database rows, with getTrends as
 * the public entry point reached through the single getInstance object. For each trend row it
 * instantiates the counter class by unique name from the TREND COUNTER custom class source and
 * picks a validator keyed by the counter's exact class. It then loads the monitored entities and
 * the time-sliced thresholds through stored procedures and calls init on the trend. Static tables
 * hold the node-context key extractor, the matching wildcard monitor and one shared validator for
 * each of the four known trend classes. A failure in one trend is recorded as an event and the
 * loop moves on, while a failure of the outer query ends the whole load.
 */
package belvidor.core.eventrecorder.trend;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.App;
import belvidor.core.env.customclasses.ACustomClassSource;
import belvidor.core.env.customclasses.CustomClass;
import belvidor.core.env.customclasses.CustomClassSourceFactory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.TrendInitializationWarning;
import belvidor.core.util.JdbcUtils;

/**
* Loads trends for an application.
**/

public class TrendFactory
{
	// Lazily resolved class references.
	static private Class aContextClass;
	/**
	 * Each of these starts null and is filled by loadClass the first time an expression of the
	 * form x != null ? x : (x = loadClass(...)) runs; a missing class surfaces as
	 * NoClassDefFoundError, during class initialization or on first use.
	 */
	static private Class nodeContextClass;
	static private Class safQueueSizeTrendClass;
	static private Class noTranActivityTrendClass;
	static private Class declinedTransTrendClass;
	static private Class longRspTimeTrendClass;

	/**
	 * The object holds no state of its own, since every table is static, so this one instance
	 * serves all callers.
	 */
	private static TrendFactory instance 			   	= new TrendFactory();

	/**
	 * Maps a context Class to the AKeyExtractor shared by every trend using that context; only
	 * NodeContext is registered.
	 */
	private static Hashtable extractors  					= new Hashtable ();

	static
	{
		extractors.put(nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")), new NodeContextExtractor());
	}

	private static Hashtable wild_card_monitors				= new Hashtable ();

	/**
	 * This block must stay after the extractors block: the wildcard monitor is built from the
	 * extractor already stored there, so both tables share one NodeContext extractor instance.
	 */
	static
	{
		wild_card_monitors.put (nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")), new WildCardMonitor((AKeyExtractor) extractors.get (nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")))));
	}

	/**
	 * Keyed by the exact runtime class of a trend counter, and one validator object serves every
	 * trend of its class; getValidator does a plain lookup, so a subclass of a listed trend finds
	 * no entry and is rejected.
	 */
	private static Hashtable validators = new Hashtable();

	static
	{
		validators.put (safQueueSizeTrendClass != null ? safQueueSizeTrendClass : (safQueueSizeTrendClass = loadClass("belvidor.core.eventrecorder.trend.SafQueueSizeTrend")), new SafQueueSizeTrendValidator());
		validators.put (noTranActivityTrendClass != null ? noTranActivityTrendClass : (noTranActivityTrendClass = loadClass("belvidor.core.eventrecorder.trend.NoTranActivityTrend")), new NoTranActivityTrendValidator());
		validators.put (declinedTransTrendClass != null ? declinedTransTrendClass : (declinedTransTrendClass = loadClass("belvidor.core.eventrecorder.trend.DeclinedTransTrend")), new DeclinedTransTrendValidator());
		validators.put (longRspTimeTrendClass != null ? longRspTimeTrendClass : (longRspTimeTrendClass = loadClass("belvidor.core.eventrecorder.trend.LongRspTimeTrend")), new LongRspTimeTrendValidator());
	}

	private static final String TREND_COUNTER_CATEGORY 	= "TREND COUNTER";

	/**
	 * Serves as a lower bound on SAFQ calculation intervals, an upper bound for
	 * declined-transaction and long-response intervals, and the substitute counter measure for
	 * long-response trends.
	 */
	static final int MAX_CALC_INTERVAL = 1000; // 1 sec.

	/**
	 * Reads every schedule row for trend_id via cfg_trend_get_thresholds and builds and validates
	 * a BasicThreshold per row. It returns either that single threshold or a TimeSlicedThreshold
	 * over all of them. Validation may change a threshold in place, or throw
	 * XTrendInitialisationFailed, which stops reading further rows.
	 */
	private AThreshold getThreshold (int trend_id, String trend_name, TrendValidator validator) throws SQLException
	{
		Vector 				thresholds				= new Vector();

		Connection 		cn		= null;
		PreparedStatement 	stmt	= null;
		ResultSet 			rs		= null;
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement("{call cfg_trend_get_thresholds(?)}");
			stmt.setInt (1			, trend_id);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				Timestamp from_time  = rs.getTimestamp(1);
				Timestamp to_time 	 = rs.getTimestamp(2);
				int 	calculation_interval = rs.getInt(3);
				int 	trip_threshold 		 = rs.getInt(4);
				int 	clear_threshold 	 = rs.getInt(5);
				int 	counter_measure 	 = rs.getInt(6);

				// For example, with from at 22:00 and to at 02:00 on the same date, to <= from, so
				// to moves to 01:59:59.999 on the following day.
				if (to_time.getTime() <= from_time.getTime())
				{
					// The interval wraps past midnight: extend the end by one day less a millisecond.
					to_time.setTime (to_time.getTime() + 86399999L);
				}

				AThreshold temp = new BasicThreshold(calculation_interval, trip_threshold, clear_threshold, counter_measure, from_time, to_time);
				validator.validateThreshold(temp,trend_name);
				thresholds.addElement(temp);
			}
			// commitAndClose is reached only when every row was read and validated; cleanup in the
			// finally block also runs when a row or validator throws.
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}
		// An empty schedule is rejected, and getTrend wraps this runtime exception as
		// XTrendFailedToLoad.
		if (thresholds.size() == 0)
		{
			throw new XTrendInitialisationFailed("No thresholds were configured for trend " + trend_name);
		}
		AThreshold[] schedule = new AThreshold[thresholds.size()];
		thresholds.copyInto (schedule);
		TimeSlicedThreshold time_sliced_threshold = new TimeSlicedThreshold(schedule);
		// When the time-sliced wrapper reports one component, schedule[0] is returned directly
		// without the wrapper.
		if (time_sliced_threshold.getNumComponents()==1)
		{
			return schedule[0];
		}
		return time_sliced_threshold;
	}

	private TrendFactory()
	{
		// do nothing
	}

	/**
	 * Assembles one trend in a fixed order: instantiate the counter, find its validator by class,
	 * check the application, load the monitored entities, then the thresholds, then the key
	 * extractor, and finally call init. Any Exception, including the runtime
	 * XTrendInitialisationFailed from validators and SQLException from the loaders, is wrapped as
	 * XTrendFailedToLoad carrying trend_name.
	 */
	private ATrend getTrend (String trend_name, String app_name, int trend_id, int trend_granularity, String trend_counter)
							throws XTrendFailedToLoad
	{
		try
		{
			ATrend  trend 	= createTrendCounter(trend_counter);

			TrendValidator validator   	= getValidator(trend);
			validator.validateApplication(app_name, trend_name);
			AMonitor monitor 	= getMonitoredEntities(trend_id, trend_name, validator, trend_granularity);

			AThreshold threshold			= getThreshold(trend_id, trend_name, validator);

			AKeyExtractor key_extractor   	= getKeyExtractor(trend_name, trend_granularity, validator);
			trend.init(trend_name, threshold, monitor, key_extractor, trend_granularity);
			return trend;
		}
		catch (XTrendInitialisationFailed x)
		{
			throw new XTrendFailedToLoad (x, trend_name);
		}
		catch (Exception x)
		{
			throw new XTrendFailedToLoad (x, trend_name);
		}
	}

	/**
	 * Rejects classes that are not AContext subclasses and returns the table entry for a
	 * registered context, which only NodeContext has. Any other class gets a new
	 * ContextClassExtractor on each call, and that extractor is not stored.
	 */
	private AKeyExtractor getCachedKeyExtractor(Class context_class)
	{
		if (!(aContextClass != null ? aContextClass : (aContextClass = loadClass("belvidor.core.eventrecorder.AContext"))).isAssignableFrom(context_class))
		{
			throw new XTrendInitialisationFailed("Requires an AContext subclass, not " + context_class);
		}
		AKeyExtractor key = (AKeyExtractor) extractors.get(context_class);
		if (key == null)
		{
			key = new ContextClassExtractor(context_class);
	   	}
		return(key);
	}

	/**
	 * The lookup uses trend.getClass() exactly; an unlisted class throws, which getTrend turns
	 * into a failure for that trend alone.
	 */
	private TrendValidator getValidator(ATrend trend)
	{
		TrendValidator temp = (TrendValidator) validators.get(trend.getClass());
		if (temp == null)
		{
			throw new XTrendInitialisationFailed("Unrecognised trend class: " + trend.getClass());
		}
		return temp;
	}

	/**
	 * The validator's granularity check runs first, so a SAFQ trend reports its own message before
	 * the generic default branch. Only granularity 1 (node) maps to an extractor, and getTrends
	 * always passes 1.
	 */
	private AKeyExtractor getKeyExtractor(String trend_name, int trend_granularity, TrendValidator validator)
	{
		validator.validateTrendGranularity(trend_granularity, trend_name);
		switch (trend_granularity)
		{
		case 1:
			return getCachedKeyExtractor(nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")));
		default:
			throw new XTrendInitialisationFailed("Unrecognized trend granularity: " + trend_granularity);
		}
	}

	/**
	 * Looks up the class registered under trend_counter_name in the TREND COUNTER category and
	 * instantiates it through its no-argument constructor. Exceptions from the lookup or
	 * instantiation, and a ClassCastException when the class is not an ATrend, propagate to
	 * getTrend.
	 */
	private ATrend createTrendCounter(String trend_counter_name) throws Exception
	{
		String unique_name = trend_counter_name;
		ACustomClassSource class_source = CustomClassSourceFactory.getCustomClassSource(TREND_COUNTER_CATEGORY);
		CustomClass cc = class_source.getCustomClassByUniqueName(unique_name);
		Class trend_counter_class = cc.getClassDefinition();
		ATrend counter = (ATrend) trend_counter_class.newInstance();
		return counter;
	}

	/**
	* @throws NoClassDefFoundError if the class cannot be found.
	**/
	private static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Reads the entity names for trend_id through cfg_trend_get_entities and turns them into a
	 * monitor. A NULL name yields the wildcard monitor; otherwise all names go into an
	 * EntitySetMonitor keyed by the NodeContext extractor.
	 */
	private AMonitor getMonitoredEntities (int trend_id, String trend_name, TrendValidator validator, int granularity)
			 throws SQLException
	{
		Vector nodes = new Vector();
		AMonitor early_result = null;

		Connection 		cn		= null;
		PreparedStatement 	stmt	= null;
		ResultSet 			rs		= null;
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement("{call cfg_trend_get_entities(?)}");
			stmt.setInt (1			, trend_id);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				String node_name = rs.getString(1);

				// The validator sees each name, including a NULL one, before the wildcard check
				// below.
				validator.validateMonitoredEntity(node_name, granularity, trend_name);

				if (node_name == null)
				{
					// Installation chose NULL (blank) to signify "any" entity.
					// If null appears in the result query, then none of the references are meaningful.
					early_result =  getWildCardMonitor
												(nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")));
					// Later rows are not read, and names already collected in nodes are discarded
					// because early_result is returned first.
					break;
				}
				nodes.addElement(node_name);
			}
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}

		if (early_result != null)
			return early_result;

		// Zero rows is a configuration error for this trend, unlike a NULL row.
		if (nodes.size () == 0)
		{
			throw new XTrendInitialisationFailed("There were no entities to monitor configured for trend " + trend_name);
		}

		AMonitor node_monitor = null;

		if (nodes.size() > 0)
		{
			Object[] node_names = new Object[nodes.size()];
			nodes.copyInto(node_names);
			node_monitor = new EntitySetMonitor(node_names,
												   getCachedKeyExtractor(nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))));
		}
		return node_monitor;
	}

	/**
	* Loads trends for the application.
	* @param app_name is the name of the application.
	* @return an array of trend counter instances, or null if none were loaded.
	* @throws XTrendInitFailed if a general failure to load trends occurs.  Individual trend load failures are recorded as events.
	**/
	public ATrend[] getTrends(String app_name) throws XTrendInitFailed
	{
		// trend_name lives outside the loop so the outer catch can name the last trend read; it is
		// still null if the failure comes before the first row.
		int				trend_id			= -1;
		String			trend_name			= null;
		String			trend_counter		= null;
		Vector			counters			= new Vector();

		Connection 		cn		= null;
		PreparedStatement 	stmt	= null;
		ResultSet 			rs		= null;
		try
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareStatement("{call cfg_trend_get(?)}");
				stmt.setString (1			, app_name);
				rs = stmt.executeQuery();
				while (rs.next())
				{
					trend_id			= rs.getInt(1);
					trend_counter 		= rs.getString(2);
					trend_name 			= rs.getString(3);
					// Granularity is not read from the row, so every trend is loaded at node
					// granularity.
					int trend_granularity = 1;

					try
					{
						ATrend temp = getTrend(trend_name, app_name, trend_id, trend_granularity, trend_counter);
						if (temp != null)
						{
							counters.addElement(temp);
						}
					}
					catch (XTrendFailedToLoad x)
					{
						EventRecorder.recordEvent(x);
						// Try the remaining trends.
					}
				}
				JdbcUtils.commitAndClose (cn, stmt, rs);
			}
			finally
			{
				JdbcUtils.cleanup (cn, stmt, rs);
			}
		}
		catch (Throwable x)
		{
			// Anything escaping the loop ends the whole load, from the connection or query as well
			// as Errors such as NoClassDefFoundError, which getTrend's catch of Exception does not
			// intercept.
			throw new XTrendInitFailed(x,trend_name);
		}
		// Callers get null, not an empty array, when no trend loaded.
		if (counters.size()==0)
		{
			return null;
		}
		ATrend[] result = new ATrend[counters.size()];
		counters.copyInto(result);
		return result;
	}

	/**
	 * Follows the same rules as getCachedKeyExtractor. Non-AContext classes throw, and NodeContext
	 * gets the shared table entry. Any other context gets a new WildCardMonitor over a new
	 * extractor on each call.
	 */
	private AMonitor getWildCardMonitor (Class context_class)
	{
		if (!(aContextClass != null ? aContextClass : (aContextClass = loadClass("belvidor.core.eventrecorder.AContext"))).isAssignableFrom(context_class))
		{
			throw new XTrendInitialisationFailed("Requires an AContext subclass, not " + context_class);
		}
		AMonitor mon = (AMonitor) wild_card_monitors.get(context_class);
		if (mon == null)
		{
			mon = new WildCardMonitor(getCachedKeyExtractor(context_class));
		}
		return mon;
	}

	public static TrendFactory getInstance()
	{
		return instance;
	}

	// What the factory knows about application requirements.
	private static class TrendValidator
	{
		private static final String TM = "Transaction Manager";

		/**
		 * Each final validate method is the fixed entry point and each custom method is the hook a
		 * subclass overrides; only validateThreshold and validateApplication add common checks of
		 * their own.
		 */
		void customValidateApplication(String application, String trend_name)
		{
			// do nothing by default.
		}

		TrendValidator()
		{
			// do nothing
		}

		/**
		* Fails on a zero or negative trip threshold, then applies trend-specific checks.
		* @param threshold trend threshold.
		* @param trend_name is the name of the trend.
		**/
		final void validateThreshold(AThreshold threshold, String trend_name)
		{
			// This runs before the subclass hook, so every hook can rely on trip >= 1; for example
			// a trip of 0 or -5 throws here.
			if (threshold.getTripThreshold() <= 0)
			{
				throw new XTrendInitialisationFailed("Cannot configure a zero or null trip_threshold.");
			}
			customValidateThreshold(threshold,trend_name);
		}

		void customValidateThreshold(AThreshold threshold, String trend_name)
		{
			// do nothing by default except for validation requirements that are trend-specific...
		}

		final void validateMonitoredEntity (String node, int granularity, String trend_name)
		{
			customValidateMonitoredEntity(node, granularity, trend_name);
		}

		void customValidateMonitoredEntity (String node, int granularity, String trend_name)
		{
			// do nothing for most trends.
		}

		final void validateTrendGranularity(int granularity, String trend_name)
		{
			customValidateTrendGranularity(granularity, trend_name);
		}

		void customValidateTrendGranularity(int granularity, String trend_name)
		{
			// do nothing for most trends.
		}

		/**
		 * Trends may only be configured for the Transaction Manager.
		 * @param application the application's name
		 * @param trend_name
		 */
		final void validateApplication(String application, String trend_name)
		{
			// The comparison ignores case, so "transaction manager" also passes; the custom hook
			// runs only after this check succeeds.
			if (!TM.equalsIgnoreCase(application))
			{
				throw new XTrendInitialisationFailed("Trends can currently only be configured for "+TM+".");
			}
			customValidateApplication (application, trend_name);
		}
	}

	/**
	 * Unchecked, so validators and loaders can throw it without declaring it; every path that
	 * throws it runs under getTrend, which converts it into XTrendFailedToLoad.
	 */
	private static class XTrendInitialisationFailed extends RuntimeException
	{
		XTrendInitialisationFailed(String message)
		{
			super(message);
		}
	}

	private static class SafQueueSizeTrendValidator extends TrendValidator
	{
		SafQueueSizeTrendValidator()
		{
			// do nothing
		}

		/**
		 * Checks run in order: trip must not be below clear, clear must not be negative, then the
		 * interval is raised to at least MAX_CALC_INTERVAL. For example, interval 500 warns and
		 * becomes 1000, which then passes the multiple check. Interval 2500 passes the first
		 * check, gets only the second warning and keeps its value here. Any counter measure other
		 * than 0 only warns.
		 */
		void customValidateThreshold(AThreshold threshold, String trend_name)
		{
			if (threshold.getTripThreshold() < threshold.getClearThreshold())
			{
				throw new XTrendInitialisationFailed("SAFQ Size Trend must have trip threshold > clear threshold.");
			}
			if (threshold.getClearThreshold() < 0)
			{
				throw new XTrendInitialisationFailed("SAFQ Size Trend must have clear threshold >= 0.");
			}
			if (threshold.getCalculationInterval() < MAX_CALC_INTERVAL)
			{
				EventRecorder.recordEvent(new TrendInitializationWarning(new AContext[] {new ApplicationContext(App.getName())},
																  new String[] {trend_name, "SAFQ Size Trend was configured with a calculation interval that was less than "+MAX_CALC_INTERVAL+" milliseconds.  A value of "+MAX_CALC_INTERVAL+" will be used instead."}));
				threshold.setCalculationInterval(MAX_CALC_INTERVAL);
			}
			if (threshold.getCalculationInterval() % MAX_CALC_INTERVAL != 0)
			{
				EventRecorder.recordEvent(new TrendInitializationWarning(new AContext[] {new ApplicationContext(App.getName())},
																  new String[] {trend_name, "SAFQ Size Trend was configured with a calculation interval that is not a multiple of "+MAX_CALC_INTERVAL+" milliseconds.  The extra fraction of a second will be ignored."}));
			}
			if (threshold.getCounterMeasure() != 0)
			{
				EventRecorder.recordEvent(new TrendInitializationWarning(new AContext[] {new ApplicationContext(App.getName())},
																  new String[] {trend_name, "SAFQ Size Trend was configured with a non-null counter measure.  This trend does not use this field and it will be ignored."}));
			}
		}

		/**
		 * Any granularity other than 1 fails with this SAFQ-specific message before the generic
		 * switch in getKeyExtractor sees it.
		 */
		void customValidateTrendGranularity(int granularity, String trend_name)
		{
			if (granularity != 1)
			{
				throw new XTrendInitialisationFailed("SafQueueSizeTrend configured with a non-node trend granularity of " + granularity);
			}
		}
	}



	private static class NoTranActivityTrendValidator extends TrendValidator
	{
		NoTranActivityTrendValidator()
		{
			// do nothing
		}

		/**
		 * This hook only warns; it changes and rejects nothing, whatever interval, clear threshold
		 * or counter measure is set.
		 */
		void customValidateThreshold(AThreshold threshold, String trend_name)
		{
			if (threshold.getCalculationInterval() != 0)
			{
				EventRecorder.recordEvent(new TrendInitializationWarning(new AContext[] {new ApplicationContext(App.getName())},
																  new String[] {trend_name, "No Transaction Activity Trend was configured with a non-zero calculation interval.  This trend does not use this field and it will be ignored."}));
			}
			if (threshold.getClearThreshold() != 0)
			{
				EventRecorder.recordEvent(new TrendInitializationWarning(new AContext[] {new ApplicationContext(App.getName())},
																  new String[] {trend_name, "No Transaction Activity Trend was configured with a non-zero clear threshold.  This trend does not use this field and a zero will be used instead."}));
			}
			if (threshold.getCounterMeasure() != 0)
			{
				EventRecorder.recordEvent(new TrendInitializationWarning(new AContext[] {new ApplicationContext(App.getName())},
																  new String[] {trend_name, "No Transaction Activity Trend was configured with a non-zero counter measure.  This trend does not use this field and it will be ignored."}));
			}
		}
	}

	private static class DeclinedTransTrendValidator extends TrendValidator
	{
		DeclinedTransTrendValidator()
		{
			// do nothing
		}

		/**
		 * Trip is compared with the interval as configured, before the cap below lowers it. For
		 * example, trip 300, clear 100 and interval 5000 pass both checks, then warn and have the
		 * interval set to 1000.
		 */
		void customValidateThreshold(AThreshold threshold, String trend_name)
		{
			if (threshold.getTripThreshold() < threshold.getClearThreshold())
			{
				throw new XTrendInitialisationFailed("Declined Trans Trend must have trip threshold >= clear threshold.");
			}
			if (threshold.getTripThreshold() > threshold.getCalculationInterval())
			{
				throw new XTrendInitialisationFailed("Declined Trans Trend must have trip threshold <= calculation interval.");
			}
			if (threshold.getCounterMeasure() != 0)
			{
				EventRecorder.recordEvent(new TrendInitializationWarning(new AContext[] {new ApplicationContext(App.getName())},
																  new String[] {trend_name, "Declined Trans Trend was configured with a non-null counter measure.  This trend does not use this field and it will be ignored."}));
			}
			if (threshold.getCalculationInterval() > MAX_CALC_INTERVAL)
			{
				EventRecorder.recordEvent(new TrendInitializationWarning(new AContext[] {new ApplicationContext(App.getName())},
																  new String[] {trend_name,
																				"This trend was configured with a calculation interval of "+threshold.getCalculationInterval()+".  The maximum calculation "+
																				"interval allowed is "+MAX_CALC_INTERVAL+" and this " +
																				" value will be used instead."}));
				threshold.setCalculationInterval(MAX_CALC_INTERVAL);
			}
		}

	}

	private static class LongRspTimeTrendValidator extends TrendValidator
	{
		LongRspTimeTrendValidator()
		{
			// do nothing
		}

		/**
		 * Counter measure and interval are adjusted before the comparisons, so the last check uses
		 * the capped interval. For example, trip 1500 with interval 3000 has its interval set to
		 * 1000 and then throws, because 1000 < 1500. A counter measure of 0 or less is replaced
		 * with 1000.
		 */
		void customValidateThreshold(AThreshold threshold, String trend_name)
		{
			if (threshold.getCounterMeasure() <= 0)
			{
				EventRecorder.recordEvent(new TrendInitializationWarning(new AContext[] {new ApplicationContext(App.getName())},
																  new String[] {trend_name, "This trend was configured with a counter_measure of <= 0.  A value of "+MAX_CALC_INTERVAL+" will be used instead."}));
				threshold.setCounterMeasure(MAX_CALC_INTERVAL);
			}
			if (threshold.getCalculationInterval() > MAX_CALC_INTERVAL)
			{
				EventRecorder.recordEvent(new TrendInitializationWarning(new AContext[] {new ApplicationContext(App.getName())},
																  new String[] {trend_name,
																				"This trend was configured with a calculation interval of "+threshold.getCalculationInterval()+".  The maximum calculation "+
																				"interval allowed is "+MAX_CALC_INTERVAL+" and this " +
																				" value will be used instead."}));
				threshold.setCalculationInterval(MAX_CALC_INTERVAL);
			}
			if (threshold.getTripThreshold() < threshold.getClearThreshold())
			{
				throw new XTrendInitialisationFailed("Long Rsp Time Trend must have trip threshold > clear threshold.");
			}
			if (threshold.getClearThreshold() < 0)
			{
				throw new XTrendInitialisationFailed("Long Rsp Time Trend must have clear threshold >= 0.");
			}
			if (threshold.getCalculationInterval() < threshold.getTripThreshold())
			{
				throw new XTrendInitialisationFailed("Long Rsp Time Trend must have trip threshold < calculation interval.");
			}
		}
	}
}
