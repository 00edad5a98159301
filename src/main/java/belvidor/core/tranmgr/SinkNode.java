/*
 * Loads one sink node's settings from the tm_sink_nodes, tm_nodes and tm_routes tables when it is
 * constructed. It builds the matching authorizer (acquirer, named or in-built issuer, or the
 * single CHECK AUTHORIZER custom class) and loads the PIN and CVV keys, then answers
 * per-transaction questions from that configuration. While a Tran is processed it stamps the
 * sink-side institution codes, system trace numbers, and reconciliation entity, batch and
 * settlement date; updateReconEntityInfo later rechecks the batch against the entity's current
 * one. A timer on the node queue resets PIN try counts at a configured time each day: init starts
 * it, copyHijackedInformation takes it and the counters over from a replaced node, and close stops
 * it and releases the keys.
 */
package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.crypto.CryptoCfg;
import belvidor.core.crypto.DesKvc;
import belvidor.core.crypto.DesKvpIbm;
import belvidor.core.crypto.DesKvpVisaGroup;
import belvidor.core.crypto.XCrypto;
import belvidor.core.env.SystemProperties;
import belvidor.core.env.customclasses.ACustomClassSource;
import belvidor.core.env.customclasses.CustomClass;
import belvidor.core.env.customclasses.CustomClassSourceFactory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.SinkNodeContext;
import belvidor.core.eventrecorder.events.TranmgrBatchuploadConfigurationError;
import belvidor.core.eventrecorder.events.TranmgrInvalidRoute;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.tranmgr.authorizers.AAuthorizerIssuer;
import belvidor.core.tranmgr.authorizers.AuthorizerAcquirer;
import belvidor.core.tranmgr.authorizers.AuthorizerConfiguration;
import belvidor.core.tranmgr.authorizers.IssuerAuthorizersFactory;
import belvidor.core.tranmgr.emv.AEmvScheme;
import belvidor.core.tranmgr.emv.EmvSchemeFactory;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Timer;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XSoftwareFailure;

public final class SinkNode extends Node  {

	/**
	 * Node names taken from the early-notification system property, each stored as both key and
	 * value so that shouldNotifyEarlyForAdvices can test membership with containsKey; it stays
	 * empty when the property is an empty string.
	 */
	private static Hashtable early_notif_control_nodes = new Hashtable();

	static {
		String early_notif_control_nodes_str = SystemProperties.getEarlyNotificationControlNodes();

		if (!early_notif_control_nodes_str.equals("")) {
			// The property is split on commas, so "A,B" yields the two names A and B; this is why
			// shouldNotifyEarlyForAdvices rejects node names that contain a comma.
			Vector early_notif_ctrl_nodes_v = Convert.split(early_notif_control_nodes_str, ',');

			for (Enumeration ctrl_nodes_enum = early_notif_ctrl_nodes_v.elements(); ctrl_nodes_enum.hasMoreElements(); ) {
				String ctrl_node = (String)ctrl_nodes_enum.nextElement();
				early_notif_control_nodes.put(ctrl_node, ctrl_node);
			}
		}
	}

    /**
     * PERFORMANCE MONITOR
     */
    private PerfMonSinkNodeInstance sink_perfmon = null;

	private String default_acquiring_inst_id_code;
	private String forwarding_inst_id_code;
	private String authorizing_inst_id_code;
	protected int authorization_capability;
	private int card_info_processing;
	private int pin_processing;
	private int pin_verify_method;
	private int sfwd_transmit_limit;

	private int transmit_limit;

	/**
	 * Draft capture of the first tm_routes row for this node, set by initDraftCapture; it stays -1
	 * when the node has no routes, which makes hasBatchUploadDraftCapture return false.
	 */
	private int main_draft_capture = -1;

	/**
	 * One of the AuthorizerType values, read from the acquirer column; a NULL column is treated as
	 * ACQUIRER.
	 */
	private int authorizer_type;

	private boolean allocate_sys_trace_audit_no;
	private boolean decline_hotcards;
	private boolean flush_store_forward;
	private boolean notify_pin_failure;
	private boolean pin_code_on_file;

	/**
	 * Built once during construction by configureAsAcquirer, configureAsIssuer or
	 * configureAsCheckProcessor and then shared with every Tran through setAuthorizer.
	 */
	private AAuthorizer authorizer;

	private boolean is_default_iss_node;

	private boolean should_route_to_source;

	private boolean should_map_icc_to_magstripe = false;

	private AEmvScheme emv_scheme = null;

	private String	issuer_name = null;

	/**
	 * True when the joined tm_nodes row has a non-null ip_address; for a named issuer it decides
	 * shouldConnectToRemote, and with FULL capability it turns on shouldNotifyForFullAuth.
	 */
	private boolean can_connect_to_issuer = false;

	private boolean	should_decline_invalid_AVS = false;
	private boolean	should_decline_invalid_CVV2 = false;
	private boolean dont_reverse_inflight_trans = false;
	private boolean desensitize_data = false;
	private boolean advice_orig_track2_required = true;
	private boolean advise_declined_or_zero_value_trans;
	private boolean advise_declined_or_zero_value_emv_trans;
	private boolean advise_inquiry_trans; // inquiry

	/**
	 * Time of day at which PIN try counts are cleared; only its hour, minute and second are used,
	 * and null means midnight.
	 */
	private Date    pin_clear_timestamp = null;
	private Timer   pin_clear_timer     = null;
	/**
	 * User reference attached to the PIN clear timer; processTimerExpired compares incoming timer
	 * events against it to tell this timer apart from those the base node handles.
	 */
	private String  pin_clear_timer_ref = "TmEndOfDayTimer"; // EOD
	private int max_pin_tries                   = -1;
	private int pickup_if_pin_exceeded	        = -1;

	private PinVelocity pinvelocity = null;

	private DesKvpIbm kvp_ibm_key = null;
	private DesKvpVisaGroup kvp_visa_key = null;
	/**
	 * Holds the exception raised by setupCryptoKeys in the constructor, so the key getters can
	 * rethrow it on demand instead of the node failing to construct.
	 */
	private Exception crypto_config_error_exception = null;

	private String cvv_key_name = null;
	private DesKvc cvv_key = null;

	private SinkNodeFieldMapper sink_node_field_mapper = null;

	/**
	 * Event recorder context for this node, created before anything is loaded so that events
	 * recorded during construction can carry it.
	 */
	private SinkNodeContext context = null;

	/**
	 * Values of the pin_processing column that setupCryptoKeys understands; any other value is a
	 * configuration failure if a PIN key name is set.
	 */
	public static class PinProcessing {
		public static final int NONE	  = 0;
        public static final int TRANSLATE = 1;
        public static final int VERIFY    = 2;
    }

	/**
	 * Values of the pin_verify_method column; setupCryptoKeys loads an IBM key for 0 and a Visa
	 * group key for 1.
	 */
	public static class PinVerifyMethod {
		public static final int IBM  = 0;
    	public static final int VISA = 1;
	}

	/**
	 * Values of the card_info column that the shouldValidate and shouldProcess methods compare
	 * against.
	 */
	public static class CardProcessing {
        public static final int NONE            = 0;
        public static final int VALIDATION_ONLY = 1;
        public static final int FULL            = 2;
    }

	/**
	 * Values of the authoriser column; after issuer configuration the field holding them is
	 * overwritten with the authorizer's own capability.
	 */
	public static class AuthCapability {
        public static final int BALANCES_STAND_IN  = 1;
        public static final int FULL               = 2;
        public static final int NONE               = 3;
		public static final int VELOCITIES_STAND_IN = 4;
    }

	/**
	 * Values of the acquirer column, tested by isIssuer, isAcquirer and isCheckProcessor.
	 */
	public static class AuthorizerType {
		public static final int ISSUER          = 0;
		public static final int ACQUIRER        = 1;
		public static final int CHECK_PROCESSOR = 2;
	}

	/**
	 * Sets the sink node request Sys Trace, allocating a new one if this
	 * node allocates Sys Traces, otherwise using the source node's.
	 *
	 * @param tran      Tran whose Sys Trace is being set.
	 */
	public void setReqSysTrace(Tran tran) throws Exception {
		// Either a fresh number from this node's reconciliation entity or the source node's trace,
		// depending on allocate_sys_trace_audit_no; see getNextSysTrace.
		tran.db.sink_node_req_sys_trace = getNextSysTrace(tran);
	}

	private void configureAsIssuer(
		IssuerAuthorizersFactory.ConfigData 	issuer_authorizers_factory_config,
		EmvSchemeFactory.ConfigData				emv_scheme_factory_config,
		boolean									db_should_map_icc_to_magstripe,
		String 									emv_scheme_name,
		String 									emv_cak,
		CryptoCfg								crypto_config)
	throws Exception {

		// A configured issuer name selects a named authorizer from the factory; without one the
		// in-built AuthorizerPosbal is used, built with the capability read from the database.
		if (issuer_name != null) {
			AAuthorizerIssuer acm = issuer_authorizers_factory_config.getAuthorizer(issuer_name);
			authorizer = acm;
		} else {
			authorizer = new AuthorizerPosbal(authorization_capability);
		}

		// update the authorisation capability from the authorizer
		authorization_capability = getAuthCapability();

		// Capability is refreshed before EMV setup and before getAuthorizerConfiguration, so both
		// see the authorizer's value rather than the raw database one.
		configureEmvAuthentication(
			emv_scheme_factory_config,
			authorizer_type == AuthorizerType.ACQUIRER,
			db_should_map_icc_to_magstripe,
			emv_scheme_name, emv_cak, crypto_config);

		// Issuer authorizers are initialised with no parameter string, only the configuration
		// snapshot.
		authorizer.init(null, getAuthorizerConfiguration());
	}

	/**
	 * Sets the sink node advice Sys Trace, allocating a new one if this
	 * node allocates Sys Traces, otherwise using the source node's.
	 *
	 * @param tran      Tran whose Sys Trace is being set.
	 */
	public void setAdvSysTrace(Tran tran) throws Exception {
		tran.db.sink_node_adv_sys_trace = getNextSysTrace(tran);
	}

	public final String getIssuerName() {
		return issuer_name;
	}

	public final boolean shouldAdviseDeclinedOrZeroValueEMVTrans() {
		return advise_declined_or_zero_value_emv_trans;
	}

	public final int getPinVerificationMethod() {
        return pin_verify_method;
    }

	public boolean shouldRouteToSource() {
		return should_route_to_source;
	}

	public final boolean shouldDeclineInvalidAVS() {
		return should_decline_invalid_AVS;
	}

	public boolean shouldReverseInflightTrans(){
		// Stored inverted: a non-zero dont_reverse_inflight_trans column makes this return false.
		return !dont_reverse_inflight_trans;
	}

	/**
	 * Checks that the route and this sink node can reconcile the transaction, declining it or
	 * throwing a routing exception when a field that the sink's reconciliation granularity needs
	 * is absent.
	 */
	void validateSinkFieldsForRecon(Tran tran,TranmgrMsg msg) throws XTmDeclineTran {
		int g;

		// could have had a bogus routing setup
		if (tran.db.draft_capture == 0 &&
				(
					(tran.mem.source_node.getCompletionIndicator() == 2 &&
					tran.mem.sink_node.getCompletionIndicator() != 2)
				||
					(tran.mem.sink_node.getCompletionIndicator() == 0 &&
					tran.mem.source_node.getCompletionIndicator() != 0)
				)
 			) {

			String[] detail = {
				Node.ReconGranularity.getString(tran.mem.source_node.getReconGranularity()),
				Node.CmpInd.getString(tran.mem.source_node.getCompletionIndicator()),
				Node.ReconGranularity.getString(tran.mem.sink_node.getReconGranularity()),
				Node.CmpInd.getString(tran.mem.sink_node.getCompletionIndicator())
			};

			// The event class is looked up by name on first use and cached in a static field, so
			// later declines reuse it.
			throw new XTmDeclineTran(
				tran,
				"92",
				class_TranmgrInvalidRouteConfiguration != null ? class_TranmgrInvalidRouteConfiguration : (class_TranmgrInvalidRouteConfiguration = classForName("belvidor.core.eventrecorder.events.TranmgrInvalidRouteConfiguration")),
				detail
			);
		}

		g = tran.mem.sink_node.getReconGranularity();

		// Granularity 0 falls through into 1, so it needs both field 41 and field 42; 1 needs only
		// field 42; 2 needs an acquiring institution, which getAcquiringInst may compute now; 3
		// needs nothing; any other value is a software failure.
		switch (g) {
			case 0: {
				if (tran.db.card_acceptor_term_id == null) {
					throw new XTmRoutingFieldNotPresent(tran, 41);
				}
			} // drop through
			case 1: {
				if (tran.db.card_acceptor_id_code == null) {
					throw new XTmRoutingFieldNotPresent(tran, 42);
				}
				break;
			}
			case 2: {
				if (tran.mem.sink_node.getAcquiringInst(tran) == null) {
					throw new XTmReconGranularityNoAcquirerId(tran, tran.mem.sink_node.getNodeName());
				}
				break;
			}
			case 3: {
				break;
			}
			default: {
				throw new XSoftwareFailure(
					"Invalid recongranularity for tran "+tran.db.tran_nr);
			}
		}
	}

	public final String getCvvKeyName() {
		return cvv_key_name;
	}

	public DesKvpIbm getKvpIbm() throws Exception {
		// When no key was loaded and construction recorded a crypto error, that error is rethrown;
		// with no error stored the result is simply null.
		if (kvp_ibm_key == null && crypto_config_error_exception != null) {
			throw crypto_config_error_exception;
		}
		return kvp_ibm_key;
	}

	public final String getAuthorizingInst() {
		return authorizing_inst_id_code;
	}

	public final boolean isAcquirer() {
		if (authorizer_type != AuthorizerType.ACQUIRER) {
			return false;
		}

		return true;
	}

	/**
	 * Acquirers never validate, issuers validate when card processing is VALIDATION_ONLY or FULL
	 * or when capability is FULL, and check processors or unknown types throw.
	 */
	public boolean shouldValidateIssuerAccountInfo() {
	  if (isAcquirer()) {
	    return false;
	  }

	  if (isIssuer()) {
		return (
			card_info_processing == SinkNode.CardProcessing.VALIDATION_ONLY ||
			card_info_processing == SinkNode.CardProcessing.FULL ||
            authorization_capability == AuthCapability.FULL);
	  }
	  if (isCheckProcessor()) {
	      throw new XSoftwareFailure("Method not supported for a Check Processor sink node");
	  }
	  throw new XSoftwareFailure("Unrecognised acquirer [" + authorizer_type + "]");
	}

	public boolean shouldValidateIssuerCardInfo() {
	  if (isAcquirer()) {
	    return false;
	  }

	  if (isIssuer()) {
	    return (
			card_info_processing == SinkNode.CardProcessing.VALIDATION_ONLY ||
			card_info_processing == SinkNode.CardProcessing.FULL ||
            authorization_capability == AuthCapability.FULL);
	  }
	  if (isCheckProcessor()) {
	      throw new XSoftwareFailure("Method not supported for a Check Processor sink node");
	  }
	  throw new XSoftwareFailure("Unrecognised acquirer [" + authorizer_type + "]");
	}

	/**
	 * Synchronized with startPinVelocityClearTimer and close so that a timer is never replaced
	 * while another thread stops it.
	 */
	private synchronized void stopPinVelocityClearTimer() {
		if (pin_clear_timer != null) {
			pin_clear_timer.stop();
			pin_clear_timer = null;
		}
	}

	private synchronized void startPinVelocityClearTimer() {
		// Acquiring nodes keep no PIN velocity timer.
		if (isAcquirer()) {
			return;
		}

		// Any running timer is stopped first, so restarting from processTimerExpired or
		// copyHijackedInformation never leaves two timers alive.
		stopPinVelocityClearTimer();
		int hour_of_expire;
		int minute_of_expire;
		int second_of_expire;

		if (pin_clear_timestamp == null)
		{
			hour_of_expire = 0;
			minute_of_expire = 0;
			second_of_expire = 0;
		}
		else
		{
			hour_of_expire = pin_clear_timestamp.getHours();
			minute_of_expire = pin_clear_timestamp.getMinutes();
			second_of_expire = pin_clear_timestamp.getSeconds();
		}
		long millis_till_timer_expires;
		try {
			// Milliseconds until the next wall-clock occurrence of that time; for a reset time of
			// 02:30:00 read at 23:30 this is 3 hours, 10,800,000 ms.
			millis_till_timer_expires = DateTime.getNumMillisUntilNextOccurance(
				hour_of_expire,
				minute_of_expire,
				second_of_expire);
    	} catch (XInputParameterError e) {
			throw new XSoftwareFailure();
    	}

		// The timer posts to this node's queue, so expiry reaches processTimerExpired on the
		// node's own processing path.
		pin_clear_timer = new Timer(
			getQueue(),
			millis_till_timer_expires,
			pin_clear_timer_ref);
	}

	public boolean shouldMapIccToMagstripe() {
		return should_map_icc_to_magstripe;
	}

	public final boolean shouldAllocSysTrace() {
		return allocate_sys_trace_audit_no;
	}

	public boolean shouldDesensitizeData() {
		return desensitize_data;
	}

	protected void copyPerfMonInstance(Node old_node) {
		// Keeps the performance monitor registration of the node being replaced, so its counters
		// continue.
		sink_perfmon = ((SinkNode)old_node).sink_perfmon;
	}

	private void setupCryptoKeys(CryptoCfg crypto_cfg) throws XCrypto {
		String pin_key_name = getPinKeyName();

		// Keys are only loaded when a PIN key name exists; TRANSLATE and NONE load nothing here,
		// and VERIFY loads an IBM or Visa group key by verification method.
		if (pin_key_name != null) {
	   		switch(getPinProcessingType()) {
				case PinProcessing.TRANSLATE:
					break;
				case PinProcessing.VERIFY:
             		switch(getPinVerificationMethod()) {
             			case PinVerifyMethod.IBM: {
							kvp_ibm_key = crypto_cfg.getKvpIbm(pin_key_name);
                    		break;
                		}
                		case PinVerifyMethod.VISA: {
							kvp_visa_key = crypto_cfg.getKvpVisaGroup(pin_key_name);
                    		break;
                		}
                		default: {
                    		throw new XSoftwareFailure("PIN verification method was not set to either IBM or Visa for Sink Node '" + getNodeName() + "'. Value: " + getPinVerificationMethod());
                		}
            		}
            		break;
        		case PinProcessing.NONE:
			        break;
        		default:
            		throw new XSoftwareFailure("PIN processing type was not set to TRANSLATE or VERIFY for Sink Node '" + getNodeName()+"'. Value: "+getPinProcessingType());
    		}
		}

		// The CVV key is loaded independently of PIN processing; a blank column was already turned
		// into null while reading the database.
		if (cvv_key_name != null) {
			cvv_key = crypto_cfg.getKvc(cvv_key_name);
		}
	}

	protected String getCardAcceptor(Tran tran) {
		// The mapped card acceptor set by setTranInstIdCodes takes precedence over the
		// transaction's own.
		if (tran.db.sink_node_card_acceptor_id != null) {
			return tran.db.sink_node_card_acceptor_id;
		} 

		return tran.db.card_acceptor_id_code;
	}

	public final boolean isPinCodeOnFile() {
		return pin_code_on_file;
	}

	protected PerfMonNodeInstance initPerfMon() {
        sink_perfmon = PerfMonManager.registerSinkNode(this);
        return sink_perfmon;
    }

	private static Class class_TranmgrInvalidRouteConfiguration;
	/**
	 * Turns a missing event class into NoClassDefFoundError, an unchecked error, so the decline
	 * path needs no checked exception for the lookup.
	 */
	private static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Fills the sink-side acquiring, forwarding and card acceptor codes on the Tran, each from
	 * this node's mapping or configuration and otherwise copied from the transaction's own value.
	 */
	public void setTranInstIdCodes(Tran tran) {
		String card_acceptor_id_code;

		setAcquiringInstIdCode(tran);

		if (forwarding_inst_id_code != null) {
			tran.db.sink_node_forwarding_inst = forwarding_inst_id_code;
		} else {
			tran.db.sink_node_forwarding_inst = tran.db.forwarding_inst;
		}

		// The mapper is keyed by the transaction's original card acceptor; a null result keeps
		// that original value.
		card_acceptor_id_code = sink_node_field_mapper.getMappedCardAcceptorIdCode(tran.db.card_acceptor_id_code);
		if (card_acceptor_id_code == null) {
			card_acceptor_id_code = tran.db.card_acceptor_id_code;
		}
		tran.db.sink_node_card_acceptor_id = card_acceptor_id_code;
	}

	private void configureEmvAuthentication(
		EmvSchemeFactory.ConfigData emv_scheme_factory,
		boolean is_acquirer,
		boolean should_map_icc_to_magstripe,
		String emv_scheme_name,
		String emv_cak,
		CryptoCfg crypto_config)
	throws Exception {

		// Three cases: acquirers get no scheme and no ICC mapping; the in-built issuer builds a
		// scheme from the database name if one is set; a named issuer keeps only the ICC mapping
		// flag because its authorizer handles IC authentication.
		if (is_acquirer) {
			// An acquiring sink node does not need an EMV scheme.
			this.should_map_icc_to_magstripe = false;
			emv_scheme = null;

		} else if (issuer_name == null) {
		// a null issuer name means the in-built Issuer Authorizer will be used.

			if (emv_scheme_name == null || emv_scheme_name.trim().length() == 0) {
				// nothing has been set up in the db
				this.should_map_icc_to_magstripe = false;
				emv_scheme = null;

			} else {
				try {
					emv_scheme = emv_scheme_factory.getNewEmvScheme(emv_scheme_name, emv_cak, crypto_config);
					this.should_map_icc_to_magstripe = should_map_icc_to_magstripe;
				} catch (Exception e) {
				// try and recover
					emv_scheme = null;
					this.should_map_icc_to_magstripe = false;
					throw e;
				}
			}

		} else {
		// The authoriser will implement its own IC authentication
			this.should_map_icc_to_magstripe = should_map_icc_to_magstripe;
		}
	}

	public final boolean shouldAdviseDeclinedOrZeroValueTrans() {
		return advise_declined_or_zero_value_trans;
	}

	public final boolean shouldAdviseInquiryTrans() {
		return advise_inquiry_trans;
	}

	public final boolean shouldDeclineHotcards() {
		return decline_hotcards;
	}

	/**
	 * Starts a fresh PIN velocity and its daily clear timer; copyHijackedInformation replaces the
	 * velocity with the old node's.
	 */
	public void init() {
		super.init();
		setPinVelocity(new PinVelocity());
		startPinVelocityClearTimer();
	}

	/**
	 * Sets the reconciliation entity information for the given sink node.
	 *
	 * @param   tran
	 * @param   msg
	 * @throws  Exception
	 */
	void setReconEntityInfo(Tran tran, TranmgrMsg msg) throws Exception {
		// Does nothing when the Tran has no sink node; otherwise sink-node message types fill the
		// source-side batch fields from msg, and every other type fills the sink-side fields.
		if (tran.mem.sink_node == null) {
			// No sink node; don't record Batch information.
			return;
		}
		if (Iso8583.MsgType.isSinkNodeMsgType(tran.db.msg_type) == true) {
			setReconEntityInfoSourceNode(tran, msg);
		}
		else {
			setReconEntityInfoSinkNode(tran);
		}
	}

	/**
	 * Reads the routes for this node and records an event for each route whose
	 * draft capture setting does not combine validly with that of the first route.
	 */
	private void initDraftCapture() throws Exception {
		Connection 				cn = null;
		PreparedStatement		stmt = null;
		ResultSet				rs = null;
		int						draft_check = -1;

		try {
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareStatement("SELECT totals_group, routing_group, draft_capture FROM tm_routes WHERE node = ?");
			stmt.setString(1, getNodeName());

			rs = stmt.executeQuery();

			// The first row fixes main_draft_capture and every following row is checked against
			// it, so with rows of 1, 1 and 3 only the third is compared and possibly reported.
			if (rs.next()) {
				String totals_group = rs.getString(1);
				String routing_group = rs.getString(2);
				main_draft_capture = rs.getInt(3);

				while (rs.next()) {
					totals_group = rs.getString(1);
					routing_group = rs.getString(2);
					draft_check = rs.getInt(3);

					if (Route.DraftCapture.validCombination(draft_check, main_draft_capture) == false) {
						String[] detail = {
							totals_group,
							routing_group,
							Route.DraftCapture.getString(draft_check),
							Route.DraftCapture.getString(main_draft_capture)
						};

		   				AEventRecord event_record = new TranmgrInvalidRoute(
					   		new AContext[] {
						   		getAsContext()
					   		},
					   		detail);

		   				// Bad combinations are only recorded as events; the node still loads.
		   				EventRecorder.recordEvent(event_record);
						// don't throw an exception: cannot change db automatically
					}
				}
			}
			// Committing and closing happens inside try; the finally cleanup then covers the paths
			// where a query or event recording threw first.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		// A batch upload draft capture with auto-settle notification off is reported as a
		// configuration error event, again without stopping the load.
		if (hasBatchUploadDraftCapture() && shouldNotifyAutoSettle() == false) {
   			AEventRecord event_record = new TranmgrBatchuploadConfigurationError(
	   			new AContext[] {
		   			getAsContext()
	   			});

   			EventRecorder.recordEvent(event_record);
		}
	}

	/**
	 * Take useful information from the existing sink node
	 *
	 * @param  old_node                 Old node from which to get stuff.
	 */
	protected void copyHijackedInformation(Node old_node) {
		// Runs after the base class copy; the old node's timer is stopped before its PIN velocity
		// is adopted, so try counts survive the replacement and only this node's timer resets
		// them.
		super.copyHijackedInformation(old_node);
		SinkNode old_sink = (SinkNode)old_node;
		old_sink.stopPinVelocityClearTimer();
		setPinVelocity(old_sink.pinvelocity);
		startPinVelocityClearTimer();
		((SinkNode)old_node).closeCryptoKeys();
	}

	/**
	 * This method returns true if the sink node is connected to the remote
	 * host and the tran is due to be transmitted.
	 *
     * @param   tran    Tran who's availability is in question.
	 * @return  boolean true if tran is available; false if not.
	 */
	public final boolean isAvailable(Tran tran) throws Exception
	{
		// Check that we are connected to the remote host.
		if (isConnected() == false)
		{
			// A disconnected node is never available, whatever the store-and-forward state.
			return false;
		}

		if (flush_store_forward == false)
		{
			// No secondary queue; therefore primary tran.
			return true;
		}

		// The Tran carries the store-and-forward queue it belongs to; an empty queue means nothing
		// is waiting ahead of it.
		if (tran.mem.sfwd_queue.isEmpty())
		{
			// Nothing in secondary queue; therefore primary tran.
			return true;
		}

		// Is the store and forward queue flushed per reconciliation entity?
		boolean flush_saf_per_recon_entity = SystemProperties.getAsBoolean("belvidor.tranmgr.flush_saf_queue_per_recon_entity", false);

		if (flush_saf_per_recon_entity)
		{
			return (
				!tran.mem.sfwd_queue.isTranReserved(tran) &&           // Tran has not already been reserved.
				!tran.mem.sfwd_queue.hasTerminalSlot(tran)             // Terminal has not timed out previously.
			);
		}

		return false;
	}

	private void configureAsAcquirer() throws Exception {
		// Acquirer authorizers use the database capability unchanged and, like issuers, receive no
		// parameter string.
		authorizer = new AuthorizerAcquirer(authorization_capability);
		authorizer.init(null, getAuthorizerConfiguration());
	}

    public final boolean shouldDeclineInvalidCVV2() {
    	return should_decline_invalid_CVV2;
    }

	public boolean hasBatchUploadDraftCapture() {
		// Draft capture value 3 is the one treated as batch upload; the -1 default or any other
		// value gives false.
		if (main_draft_capture != 3) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Snapshot of the current settings handed to the authorizer; for issuers it is built after
	 * authorization_capability was refreshed.
	 */
	private AuthorizerConfiguration getAuthorizerConfiguration() {
		return new AuthorizerConfiguration(
			authorizer_type,
			authorization_capability,
			getNodeName(),
			issuer_name,
			card_info_processing,
			pin_processing,
			pin_verify_method,
			getPinKeyName());
	}

	private void setPinVelocity(PinVelocity pinvelocity) {
			this.pinvelocity = pinvelocity;
			// The shared velocity always takes this node's limits, even when the instance came
			// from a replaced node.
			this.pinvelocity.updateParameters(max_pin_tries, pickup_if_pin_exceeded);
			// Only the in-built AuthorizerPosbal tracks PIN tries through this velocity; other
			// authorizers are left untouched.
			if (authorizer instanceof AuthorizerPosbal) {
				((AuthorizerPosbal)authorizer).setPinVelocity(pinvelocity);
			}
	}

	protected boolean shouldConnectToRemote() {
		// A named issuer connects only when tm_nodes has an address; the in-built issuer and check
		// processors connect unless they authorise fully themselves; acquirers defer to the base
		// class.
		if (isIssuer()) {
			if (issuer_name != null) {
				return can_connect_to_issuer;
			} 

			if (authorization_capability == AuthCapability.FULL) {
				return false;
			} else {
				return true;
			}

		} else if (isCheckProcessor()) {
			if (authorization_capability == AuthCapability.FULL) {
				return false;
			} else {
				return true;
			}

		}

		return super.shouldConnectToRemote();
	}

	private void setAcquiringInstIdCode(Tran tran) {
		// The mapper may give a different acquiring institution per card acceptor; a null result
		// falls back to the transaction's acquiring institution.
		String acquiring_inst_id_code = sink_node_field_mapper.getAcquiringInstitutionIdCode(tran.db.card_acceptor_id_code);
		if (acquiring_inst_id_code == null) {
			acquiring_inst_id_code = tran.db.acquiring_inst;
		}
		tran.db.sink_node_acquiring_inst = acquiring_inst_id_code;
	}

	/**
	 * Sets the reconciliation entity information for this sink node.
	 *
	 * @param   tran
	 * @throws  Exception
	 */
	private void setReconEntityInfoSinkNode(Tran tran) throws Exception {
		ReconEntity recon_entity;
		Batch batch;

		// Determine the reconciliation entity.
		recon_entity = getReconEntity(tran, null);
		tran.db.sink_node_settlement_entity = recon_entity.getId();

		batch = null;
		// With source business dates, the sink batch is the one whose settlement date matches the
		// source batch's month and day, for example a source settlement date of 14 March gives
		// "0314"; without a source node the current batch is used.
		if (useSourceBusinessDate()) {
			if (tran.mem.source_node == null) {
				batch = recon_entity.getCurrentBatch();
				tran.db.sink_node_date_settlement = batch.getSettlementDateAsString();
			} else {
				// Use the batch matching the source node's settlement date.
				batch = recon_entity.getBatchByDateSettlement(
					new DateTime(tran.db.source_node_batch_settlement_date).get("MMdd"));
				if (batch.isClosed()) {
					throw new XSoftwareFailure("ReconEntity.getBatchByDateSettlement(String) has returned a closed batch. It is not possible to assign a transaction to a closed batch.");
				}
				tran.db.sink_node_date_settlement = tran.db.source_node_date_settlement;
			}
		} else {
			batch = recon_entity.getCurrentBatch();
			tran.db.sink_node_date_settlement = batch.getSettlementDateAsString();
		}
		tran.db.sink_node_batch = batch.getNr();
		tran.db.sink_node_batch_settlement_date = batch.getSettlementDateAsTimestamp();

		// Marked as an exception until updateReconEntityInfo compares the batch with the entity's
		// current batch.
		tran.db.sink_node_batch_exception = true;
		tran.db.sink_node_currency_code = tran.mem.sink_node.getCurrencyCode(tran);
	}

	private void configureAsCheckProcessor() throws Exception {
		ACustomClassSource custom_class_source = CustomClassSourceFactory.getCustomClassSource("CHECK AUTHORIZER");
		Hashtable check_processors = custom_class_source.getAllCustomClasses();

		// The CHECK AUTHORIZER category must hold exactly one custom class; zero or several stop
		// the node from loading.
		if (check_processors.size() != 1) {
			throw new XSoftwareFailure(
				"Error: there should be exactly one custom class with category CHECK AUTHORIZER.  [" +
				check_processors.size() + "] were found.");
		}

		// With exactly one entry, the first key from the table is that single class.
		CustomClass custom_class = (CustomClass)check_processors.get(check_processors.keys().nextElement());
		Class clazz = custom_class.getClassDefinition();
		String params = custom_class.getParameters();

		// Instantiated through its no-argument constructor and given the custom class parameter
		// string.
		AAuthorizer auth = (AAuthorizer)clazz.newInstance();
		authorizer = auth;
		authorizer.init(params, getAuthorizerConfiguration());
	}

	private void updateReconEntityInfoSourceNode(Tran tran) throws Exception {
		ReconEntity recon_entity = getReconEntity(tran, null);

		// Is the original batch open / current batch closed?
		tran.db.source_node_batch_exception = (recon_entity.getCurrentBatchNr() != tran.db.source_node_batch);
	}

	public final int getCardProcessing() {
		return card_info_processing;
	}

	boolean shouldOriginalTrack2BeStored() {
		return advice_orig_track2_required;
	}

	protected AContext getAsContext() {
		return context;
	}

	public final int getPinProcessingType() {
		return pin_processing;
	}

	public final int getAuthorizerType() {
		return authorizer_type;
	}

	public SinkNode(
		String 									name,
		SinkNodeFieldMapperManager.ConfigData  sink_node_field_mapper_manager,
		EmvSchemeFactory.ConfigData				emv_scheme_factory,
		IssuerAuthorizersFactory.ConfigData		issuer_authorizers_factory,
		CryptoCfg								crypto_cfg) 
	throws Exception {

		// Order matters: the database load configures the authorizer, field mapper and draft
		// capture, and only then are keys loaded, since setupCryptoKeys reads the PIN settings
		// that the load sets.
		super(name);

		context = new SinkNodeContext(name);

		getSinkNodeFromDataBase(
			sink_node_field_mapper_manager,
			emv_scheme_factory,
			issuer_authorizers_factory,
			crypto_cfg);

		crypto_config_error_exception = null;
		try {
			setupCryptoKeys(crypto_cfg);
		}
		catch (Exception e) {
			// Key failures are recorded with this node's context and kept rather than thrown, so
			// the node exists and the key getters report the failure when asked.
			AEventRecord event_record = EventRecorder.constructEventRecord(e);
			event_record.addContext(getAsContext());
			EventRecorder.recordEvent(event_record);
			crypto_config_error_exception = e;
		}
	}

	public final boolean shouldNotifyPinFailure() {
		return notify_pin_failure;
	}

	public DesKvpVisaGroup getKvpVisa() throws Exception {
		if (kvp_visa_key == null && crypto_config_error_exception != null) {
			throw crypto_config_error_exception;
		}
		return kvp_visa_key;
	}

	public final int getAuthCapability() throws Exception {
        // Delegates to the authorizer, so it needs one of the configure methods to have run first.
        return authorizer.getAuthCapability();
    }

	private void getSinkNodeFromDataBase(
		SinkNodeFieldMapperManager.ConfigData 	sink_node_field_mapper_manager_config,
		EmvSchemeFactory.ConfigData				emv_scheme_factory_config,
		IssuerAuthorizersFactory.ConfigData		issuer_authorizers_factory_config,
		CryptoCfg								crypto_config)
	throws Exception {

		boolean db_should_map_icc_to_magstripe;
		Connection 				cn = null;
		PreparedStatement		stmt = null;
		ResultSet				rs = null;

		int notify_pin_failure_i;
		int advise_zero_values_i;
		int allocate_sys_trace_audit_no_i;
		int flush_store_forward_i;
		int decline_hotcards_i;
		int pin_code_on_file_i;
		int default_iss_i;
		int should_route_to_source_i;
		int should_decline_invalid_CVV2_i;
		int should_decline_invalid_AVS_i;

		try {
			cn = JdbcUtils.getConnection();

			// Column positions in the reads below follow this SELECT list, so a column added or
			// moved here must be matched by its getInt or getString index.
			stmt = cn.prepareStatement(
				"SELECT "+
			   		"s.transmit_limit,"+
			   		"s.acquiring_inst,"+
			   		"s.forwarding_inst,"+
			   		"s.authorising_inst,"+
			   		"s.pin_processing,"+
			   		"s.pin_verify_method,"+
			   		"s.notify_pin_failure,"+
			   		"s.advise_zero_values,"+
			   		"s.alloc_sys_trace_audit_no,"+
			   		"s.flush_store_forward,"+
			   		"s.authoriser,"+
			   		"s.decline_hotcards,"+
			   		"s.pin_code_on_file,"+
			   		"s.cvv_key,"+
			   		"s.card_info,"+
            		"s.acquirer,"+
            		"s.sfwd_transmit_limit,"+
            		"s.is_default_iss_node,"+
            		"s.should_route_to_source,"+
					"s.max_pin_tries," +
					"s.pickup_pin_tries_exceeded,"+
					"s.pin_try_count_reset_time,"+
					"s.icc_to_magstripe,"+
					"s.emv_scheme,"+
					"s.emv_cryptogram_key,"+
					"s.issuer_name,"+
					"s.decline_invalid_cvv2," +
					"s.decline_invalid_address," +
					"n.ip_address," +
					"s.dont_reverse_inflight_trans, " +
					"s.desensitize_data, " +
					"s.advice_orig_track2_required," +
					"s.advise_zero_values_for_emv"+
				" FROM tm_sink_nodes AS s JOIN tm_nodes AS n ON s.node = n.node AND s.node = ?");

			stmt.setString(1, getNodeName());

			rs = stmt.executeQuery();

			// Exactly one row is expected for this node; a missing row aborts construction.
			if (rs.next() == false)
			{
				throw new XSoftwareFailure("Could not read information for sink node " + getNodeName() + " from database.");
			}

			transmit_limit = rs.getInt(1);
			default_acquiring_inst_id_code = rs.getString(2);
			forwarding_inst_id_code = rs.getString(3);
			authorizing_inst_id_code = rs.getString(4);
			pin_processing = rs.getInt(5);
			pin_verify_method = rs.getInt(6);
			notify_pin_failure_i = rs.getInt(7);
			advise_zero_values_i = rs.getInt(8);
			allocate_sys_trace_audit_no_i = rs.getInt(9);
			flush_store_forward_i = rs.getInt(10);
			authorization_capability = rs.getInt(11);
			decline_hotcards_i = rs.getInt(12);
			pin_code_on_file_i = rs.getInt(13);
			cvv_key_name = rs.getString(14);
				// Whitespace-only key names are treated as no key, so setupCryptoKeys skips the
				// CVV key.
				if (cvv_key_name != null && cvv_key_name.trim().length() == 0) {
					cvv_key_name = null;
				}
			card_info_processing = rs.getInt(15);
			authorizer_type = rs.getInt(16);
				// getInt returns 0 for NULL, which would read as ISSUER, so wasNull is checked to
				// default to ACQUIRER instead.
				if (rs.wasNull()) {
					authorizer_type = AuthorizerType.ACQUIRER;
				}

	        sfwd_transmit_limit = rs.getInt(17);
	        default_iss_i = rs.getInt(18);
			should_route_to_source_i = rs.getInt(19);
			max_pin_tries = rs.getInt(20);
			pickup_if_pin_exceeded = rs.getInt(21);
				// NULL becomes -1 rather than the 0 that getInt returns, keeping it distinct from
				// a configured zero.
				if (rs.wasNull()) {
					pickup_if_pin_exceeded = -1;
				}
			pin_clear_timestamp=rs.getTimestamp(22);
			db_should_map_icc_to_magstripe = rs.getInt(23) != 0;
			String emv_scheme_name = rs.getString(24);
			String emv_cak = rs.getString(25);

			issuer_name = rs.getString(26);
			should_decline_invalid_CVV2_i = rs.getInt(27);
			should_decline_invalid_AVS_i = rs.getInt(28);
			String ip_address = rs.getString(29);

			can_connect_to_issuer = (ip_address != null);

			dont_reverse_inflight_trans = rs.getInt(30) != 0;
			desensitize_data = rs.getInt(31) != 0;
			advice_orig_track2_required = rs.getInt(32) != 0;
			advise_declined_or_zero_value_emv_trans = rs.getInt(33) != 0;

			notify_pin_failure = notify_pin_failure_i != 0;
			// The advise_zero_values column is a bit set: bit 0 enables advising declined or
			// zero-value transactions and bit 1 enables advising inquiries; for example 3 sets
			// both and 2 sets only inquiries.
			advise_declined_or_zero_value_trans = (advise_zero_values_i & 1) != 0;
			advise_inquiry_trans = (advise_zero_values_i & 2) != 0;

			allocate_sys_trace_audit_no = allocate_sys_trace_audit_no_i != 0;
			flush_store_forward = flush_store_forward_i != 0;
			decline_hotcards = decline_hotcards_i != 0;
			pin_code_on_file = pin_code_on_file_i != 0;
			is_default_iss_node = default_iss_i != 0;
			should_route_to_source = should_route_to_source_i != 0;
			should_decline_invalid_AVS = should_decline_invalid_AVS_i != 0;
			should_decline_invalid_CVV2 = should_decline_invalid_CVV2_i != 0;

			// Configuration runs inside the database try so that an unknown authorizer type still
			// cleans up the connection.
			if (isAcquirer()) {
				configureAsAcquirer();
				
			} else if (isIssuer()) {
				configureAsIssuer(
					issuer_authorizers_factory_config,
					emv_scheme_factory_config,
					db_should_map_icc_to_magstripe,
					emv_scheme_name, emv_cak, crypto_config);
				
			} else if (isCheckProcessor()) {
				configureAsCheckProcessor();
			} else {
				throw new XSoftwareFailure("Unrecognised acquirer [" + authorizer_type + "]");
			}

			// Load the field mapper.
			sink_node_field_mapper = new SinkNodeFieldMapper(getNodeName(), default_acquiring_inst_id_code, sink_node_field_mapper_manager_config);

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		// Runs after the first connection is released, since it opens its own.
		initDraftCapture();
	}

	public final void setAuthorizingInstIdCode(Tran tran) {
	    tran.db.authorizing_inst = authorizing_inst_id_code;
	}

	boolean shouldConvertCurrency() {
		// Issuers convert when they authorise fully and send no full-auth notification, check
		// processors convert when they authorise fully, and everything else defers to the base
		// class.
		if (isIssuer() &&
			authorization_capability == SinkNode.AuthCapability.FULL && 
			shouldNotifyForFullAuth() == false) {

			return true;
		} else if (isCheckProcessor() && 
			authorization_capability == SinkNode.AuthCapability.FULL) {

			return true;
		}

		return super.shouldConvertCurrency();
	}

	/**
	 * Returns true if this sink node uses a check processor authorizer
	 */
	public final boolean isCheckProcessor() {
		if (authorizer_type != AuthorizerType.CHECK_PROCESSOR) {
			return false;
		}
		
		return true;
	}

    
    /**
     * Stricter than the validation checks: for an issuer only FULL card processing or FULL
     * capability qualifies, so VALIDATION_ONLY returns false here.
     */
    public boolean shouldProcessIssuerAccountInfo() {
      if (isAcquirer()) {
        return false;
      }
      
      if (isIssuer()) {
        return (
      		card_info_processing == SinkNode.CardProcessing.FULL || 
            authorization_capability == AuthCapability.FULL);
      }
      if (isCheckProcessor()) {
          throw new XSoftwareFailure("Method not supported for a Check Processor sink node");
      }
      throw new XSoftwareFailure("Unrecognised acquirer [" + authorizer_type + "]");
    }
	
	/**
	 * Sets the reconciliation entity information for the given source node.
	 *
	 * @param   tran
	 * @param   msg
	 * @throws  Exception
	 */
	private void setReconEntityInfoSourceNode(Tran tran, TranmgrMsg msg) throws Exception {
		ReconEntity recon_entity;
		Batch batch;

		// Determine the reconciliation entity.
		recon_entity = getReconEntity(tran, msg);
		
		batch = null;
		String date_settlement_in_msg = null;
		// Field 15 of the message is taken as the settlement date when a message is present.
		if (msg != null) {
		    date_settlement_in_msg = msg.getField(15);
		}
		// An external business date picks the batch for that date, and a closed one aborts;
		// otherwise the current batch and its date are used.
		if (useExternalBusinessDate() && date_settlement_in_msg != null) {
			batch = recon_entity.getBatchByDateSettlement(date_settlement_in_msg);
			if (batch.isClosed()) {
				throw new XSoftwareFailure("ReconEntity.getBatchByDateSettlement(String) has returned a closed batch. It is not possible to assign a transaction to a closed batch.");
			}
			tran.db.source_node_date_settlement = date_settlement_in_msg;
		} else {
			batch = recon_entity.getCurrentBatch();
			tran.db.source_node_date_settlement = batch.getSettlementDateAsString();
		}
		tran.db.source_node_settlement_entity = recon_entity.getId();
		tran.db.source_node_batch = batch.getNr();
		tran.db.source_node_batch_settlement_date = batch.getSettlementDateAsTimestamp();
		
		// Starts as an exception; updateReconEntityInfo recomputes it against the current batch.
		tran.db.source_node_batch_exception = true;		
	}

	/**
	 * Mirrors setReconEntityInfo: sink-node message types recheck the source-side batch, all
	 * others the sink-side batch.
	 */
	void updateReconEntityInfo(Tran tran, TranmgrMsg msg) throws Exception	{
		if (Iso8583.MsgType.isSinkNodeMsgType(tran.db.msg_type)) {
			updateReconEntityInfoSourceNode(tran);
		} else {
			updateReconEntityInfoSinkNode(tran, msg);
		}
	}

	private void updateReconEntityInfoSinkNode(Tran tran, TranmgrMsg msg) throws Exception {
		ReconEntity recon_entity;
		Batch batch;
		String date_settlement_in_msg;
		
		// Determine the reconciliation entity.
		recon_entity = getReconEntity(tran, msg);

		date_settlement_in_msg = null;
		if (msg != null) {
			date_settlement_in_msg = msg.getField(15);
		}
		
		// Only an external business date in the message moves the sink batch; otherwise the batch
		// set earlier by setReconEntityInfo stays in place.
		if (useExternalBusinessDate() && date_settlement_in_msg != null) {
			batch = recon_entity.getBatchByDateSettlement(date_settlement_in_msg);
			if (batch.isClosed()) {
				throw new XSoftwareFailure("ReconEntity.getBatchByDateSettlement(String) has returned a closed batch. It is not possible to assign a transaction to a closed batch.");
			}
			tran.db.sink_node_batch = batch.getNr();
			tran.db.sink_node_date_settlement = date_settlement_in_msg;
			tran.db.sink_node_batch_settlement_date = batch.getSettlementDateAsTimestamp();				
		}		

		// Is the original batch open / current batch closed?
		tran.db.sink_node_batch_exception = (recon_entity.getCurrentBatchNr() != tran.db.sink_node_batch);
	}

	public final boolean shouldNotifyEarlyForAdvices() {
		// Names are matched against the comma-split property, so a name containing a comma could
		// never match and is treated as a software failure.
		if (getNodeName().indexOf(",") != -1) {
			throw new XSoftwareFailure("A node name may not contain commas.");
		}
		return early_notif_control_nodes.containsKey(getNodeName());
	}

	/**
	 * Sets the sink node reversal Sys Trace, allocating a new one if this
	 * node allocates Sys Traces, otherwise using the source node's.
	 *
	 * @param tran      Tran whose Sys Trace is being set.
	 */
	public void setRevSysTrace(Tran tran) throws Exception {
		tran.db.sink_node_rev_sys_trace = getNextSysTrace(tran);
	}

	public final void setAuthorizer(Tran tran)
	{
		tran.mem.authorizer = authorizer;
	}

	final AAuthorizer getAuthorizer()
	{
		return authorizer;
	}

	public boolean isEmvAuthConfigured() {
		if (emv_scheme == null) {
			return false;
		}
		return true;
	}

	public AEmvScheme getEmvScheme() {
		return emv_scheme;
	}

	public final DesKvc getCvvKey() throws Exception {
		if (cvv_key == null && crypto_config_error_exception != null) {
			throw crypto_config_error_exception;
		}
		return cvv_key;
	}

	protected String getAcquiringInst(Tran tran) {
		// Computed lazily when setTranInstIdCodes has not yet run for this Tran.
		if (tran.db.sink_node_acquiring_inst == null) {
			setAcquiringInstIdCode(tran);
		}
		return tran.db.sink_node_acquiring_inst;
	}

	public int getSfwdTransmitLimit() {
		return sfwd_transmit_limit;
	}

	public final int getTransmitLimit() 	{
		return transmit_limit;
	}

	protected void processTimerExpired(Timer.Event timer_event) {
		Object user_ref = timer_event.user_ref;

		// Only the PIN clear timer resets try counts and then re-arms for the next day; every
		// other timer event goes to the base node.
		if(user_ref.equals(pin_clear_timer_ref)) {
			pinvelocity.resetPinTries();
			startPinVelocityClearTimer();
		}
		else {
			super.processTimerExpired(timer_event);
		}
	}

	/**
	 * Stops the timer first so it cannot fire against a closed PIN velocity, then releases keys
	 * before the base node closes.
	 */
	public synchronized void close() {
		stopPinVelocityClearTimer();
		if (pinvelocity != null) {
			pinvelocity.close();
		}
		closeCryptoKeys();
		super.close();
	}

	private void closeCryptoKeys()
	{
		// Each key is closed and nulled, so a second call, such as close after
		// copyHijackedInformation, does nothing more.
		if (kvp_ibm_key != null) {
			kvp_ibm_key.close();
			kvp_ibm_key = null;
		}

		if (kvp_visa_key != null) {
			kvp_visa_key.close();
			kvp_visa_key = null;
		}

		if (cvv_key != null) {
			cvv_key.close();
			cvv_key = null;
		}
	}

	private String getNextSysTrace(Tran tran) throws Exception {
		// A node that allocates numbers draws the next one from its reconciliation entity;
		// otherwise the source node's trace is reused unchanged.
		if (allocate_sys_trace_audit_no) {
			return getReconEntity(tran, null).getNextSysTraceNumber();
		}

		return tran.db.source_node_sys_trace;
	}

	public void updateLateResponseReceived(Tran tran, TranmgrMsg msg) {
		// Relies on initPerfMon or copyPerfMonInstance having set the monitor.
		sink_perfmon.updateLateResponseReceived(tran, msg);
	}

	public boolean shouldNotifyForFullAuth() {
		// A node that authorises fully notifies only when it also has an issuer address to send
		// to.
		return (authorization_capability == AuthCapability.FULL && can_connect_to_issuer);
	}

	public final boolean shouldFlushStoreAndForward() {
		return flush_store_forward;

	}
	public final boolean isIssuer() {
		if (authorizer_type != AuthorizerType.ISSUER) {
			return false;
		}

		return true;
	}

	public final boolean isDefaultIssuer() {
		return is_default_iss_node;
	}
}
