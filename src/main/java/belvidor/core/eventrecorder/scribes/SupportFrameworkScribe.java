package belvidor.core.eventrecorder.scribes;

import java.sql.SQLException;

import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AScribe;
import belvidor.core.eventrecorder.ASupportStrategy;
import belvidor.core.eventrecorder.AppSupportEventAggregConfig;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.categories.SupportFrameworkError;
import belvidor.core.support.XSupportConfigError;
import belvidor.core.util.XMethodInapplicable;
import belvidor.core.util.XSoftwareFailure;

/**
 * The <i>SupportFrameworkScribe</i> class passes recorded events on to an
 * <i>ASupportStrategy</i>. Set this up as a scribe in your application and configure
 * the class name of a suitable <i>ASupportStrategy</i> with the parameter
 * <i>support_strategy</i> in the scribe.
 * <p>
 * <hr/>
 * <table frame="hsides" cellpadding="2" cellspacing="2" border="0">
 * <thead>
 *   <tr bgcolor="gainsboro"><td align="left" valign="top">
 *       <b>Name</b> </td> <td align="left" valign="top">
 *       <b>Description</b> </td>
 *       <td align="left" valign="top">
 *       <b>Mandatory</b> </td>
 *       <td align="left" valign="top">
 *       <b>Default(s)</b> </td></tr>
 *   </thead> <tbody> <tr>
 *   <td align="left" valign="top">support_strategy</td>
 *   <td align="left" valign="top">The full classname for the
 *     ASupportStrategy implementation to use.</td>
 *   <td align="left" valign="top">YES</td>
 *   <td align="left" valign="top"></td></tr> </tbody>
 * </table>
 */
public class SupportFrameworkScribe extends AScribe {

	/**
	 * The default name of the main parameter for this scribe.
	 */
	private static final String STRATEGY_PARAMETER = "support_strategy";

	// cached classes, loaded lazily by name
	private static Class supportFrameworkErrorClass;
	/**
	 * Declared before DEFAULT_CATEGORIES, so it is null when the array is built. The class is
	 * loaded and cached there, and loading of this scribe fails if it is absent.
	 */
	private static Class aCategoryClass;

	/**
	 * Categories handled by this scribe.
	 */
	private static final Class[] DEFAULT_CATEGORIES =
	{
		aCategoryClass != null ? aCategoryClass : (aCategoryClass = classForName("belvidor.core.eventrecorder.ACategory"))
	};


	/**
	 * Constructor. Used when the scribe is instantiated by name; the strategy
	 * object is then created through the init method.
	 */
	public SupportFrameworkScribe() {
	}


	/**
	 * Constructor, for use when the scribe is not instantiated by name.
	 *
	 * @param log The ASupportStrategy that will process incoming data
	 */
	public SupportFrameworkScribe(ASupportStrategy log) {
		// A strategy given here makes a later call to init throw XMethodInapplicable.
		this.log = log;
	}


	/**
	 * Passes the application event aggregation configuration on to the
	 * associated ASupportStrategy.
	 *
	 * @param app_aggreg_config The application event aggregation configuration
	 *        structure.
	 */
	public void initEventAggregation(AppSupportEventAggregConfig app_aggreg_config) {
		if (log == null) {
			throw new XSoftwareFailure("The SupportFrameworkScribe has no associated ASupportStrategy.");
		} else {
			log.initEventAggregation(app_aggreg_config);
		}
	}


	/**
	 * Copies the state of the old scribe's strategy into this scribe's strategy,
	 * if both scribes and both strategies are of the same class.
	 *
	 * @param old_scribe The old SupportFrameworkScribe instance.
	 */
	public void copyStateInformationFrom(AScribe old_scribe) {
		// An exact class match is required, so subclasses on either side skip the copy. Both
		// scribes must already have a strategy.
		if (old_scribe.getClass() != getClass()) {
			return;
		}
		SupportFrameworkScribe old_sfs = (SupportFrameworkScribe) old_scribe;
		if (old_sfs.log.getClass() != log.getClass()) {
			return;
		}
		log.copyStateInformationFrom(old_sfs.log);
	}


	/**
	 * Pass on to the supportlog.
	 *
	 * @param event The <code>AEventRecord</code> to process.
	 *
	 * @throws Exception on general errors.
	 */
	public void recordEvent(AEventRecord event) throws Exception {
		if (log == null) {
			throw new XSoftwareFailure("SupportFrameworkScribe has no associated ASupportLog");
		} else if (event.belongsTo(supportFrameworkErrorClass != null ? supportFrameworkErrorClass : (supportFrameworkErrorClass = classForName("belvidor.core.eventrecorder.categories.SupportFrameworkError")))) {
			return; // ignore errors created by the Support framework scribe
		} else {
			try {
				log.processEvent(event);
			} catch (SQLException e) {
				// The SQL failure is recorded through the EventRecorder with the
				// SupportFrameworkError category added. This scribe then ignores it, while other
				// scribes still record it. Any other exception from the strategy propagates to the
				// caller.
				AEventRecord er = EventRecorder.constructEventRecord(e); // to avoid the support framework
				er.addCategory(SupportFrameworkError.getInstance());
				EventRecorder.recordEvent(er);
			} catch (XSupportConfigError e) {
				EventRecorder.recordEvent(e);
			}
		}
	}


	/**
	 * @see AScribe#describe
	 */
	public String describe() {
		return toString() + " for [" + log + "]";
	}


	/**
	 * When a ISupportFrameworkScribeListener registers itself, register it with
	 * the ASupportStrategy.
	 *
	 * @param supp_frmwrk_scribe_listener The event listener to register with
	 *        this instance of the ASupportStrategy.
	 */
	public void registerListener(ISupportFrameworkScribeListener supp_frmwrk_scribe_listener) {
		// Requires a strategy, set by the constructor or by init.
		log.registerListener(supp_frmwrk_scribe_listener);
	}


	//---------------------------------------------------------------------------------------------
	//  P R O T E C T E D   I N T E R F A C E
	//---------------------------------------------------------------------------------------------

	/**
	 * @see belvidor.core.eventrecorder.AScribe#getDefaultCategories
	 */
	protected Class[] getDefaultCategories() {
		return DEFAULT_CATEGORIES;
	}


	//---------------------------------------------------------------------------------------------
	//  I N T E R N A L
	//---------------------------------------------------------------------------------------------

	protected ASupportStrategy log;

	/**
	 * Loads the class with the given name.
	 *
	 * @param  class_name Name of class to load.
	 * @return The class object.
	 */
	private static Class classForName(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


	/**
	 * When this is called it will instantiate the configured ASupportStrategy
	 * instance for this application.
	 *
	 * @see belvidor.core.eventrecorder.AScribe#init
	 */
	public void init(CustomClassParameters ccp) throws Exception {
		// init may succeed only once, and only when no strategy was passed to the constructor.
		if (log != null) {
			throw new XMethodInapplicable("SupportFrameworkScribe", "init");
		}

		String log_class = ccp.getParameterValue(STRATEGY_PARAMETER);
		if (log_class == null) {
			// Without the parameter no strategy is created, and recordEvent would throw.
			throw new XSoftwareFailure("No '" + STRATEGY_PARAMETER + "' parameter specified.");
		}

		try {
			// load the ASupportStrategy processing class and create an instance
			Class c = Class.forName(log_class);
			// Needs an accessible no-argument constructor. ClassNotFoundException and
			// IllegalAccessException propagate unchanged. A class that is not an ASupportStrategy
			// fails on the cast and is reported as XSoftwareFailure.
			log = (ASupportStrategy) c.newInstance();

		} catch (InstantiationException x) {
			throw new XSoftwareFailure("Could not instantiate " + log_class);
		} catch (ClassCastException x) {
			throw new XSoftwareFailure(
				"Class "
				+ log_class
				+ " is not a subclass of ASupportStrategy"
			);
		}
	}

}//end: SupportFrameworkScribe
