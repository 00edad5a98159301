/*
 * Picks the sink node, draft capture flag and store-and-forward queue for a transaction from
 * routing tables held in a ConfigData snapshot. Each public RouteManager call is passed to the
 * snapshot most recently given to activate, after loadConfiguration has filled it. applyRoute
 * tries three sources in turn: a sink node and card product already on the transaction, a route
 * per receiving institution and routing group, and a search of card schemes, totals groups and
 * transaction groups. Candidates from that search are ranked by sink type, issuer connection,
 * sign-on state and bin list supplier priority.
 */
package belvidor.core.tranmgr;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.card.CardResult;
import belvidor.core.card.CardScheme;
import belvidor.core.card.TotalsGroup;
import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.DateTime;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
* The routing group and tran_type is used to determine the sink node and draft_capture.
*/                           

class RouteManager
extends ConfigManager.AConfig
{
	// ............................................................................
	static final String PAYMENTS_ENGINE_SINK_NODE = "RteSinkNode";
	// ............................................................................
	private static class XCouldNotCompareRoutes 
	extends RuntimeException
	{
		/**
		 * Carries no data; hasHigherPriorityThan throws it when neither candidate has a priority,
		 * and the card route search catches it.
		 */
		XCouldNotCompareRoutes() {}
	}
	// ............................................................................
	private ConfigData config_data = null;

	/**
	 * The manager fills this empty instance through loadConfiguration and then passes it to
	 * activate.
	 */
	public ConfigManager.AConfigData createNewConfigData() throws Exception {
		return new ConfigData();
	}

	/**
	 * Registers the card and sink node managers so their data loads too; loadConfiguration reads
	 * the new sink node data from the same config set.
	 */
	protected void registerDependencies(ConfigManager manager) {
		manager.register(new CardsConfigurationManager());
		manager.register(new SinkNodeManager());
	}

	protected void init(CustomClassParameters params) {}

	/**
	 * Later routing calls read this reference, so calling them before the first activate fails
	 * with a NullPointerException.
	 */
	public void activate(ConfigManager.AConfigData new_config_data)
	{
		config_data = (ConfigData)new_config_data;
	}

	/**
	 * Resolved by name on the first construction and reused by every later one.
	 */
	private static Class config_data_class;
	public RouteManager()
	{
		super (config_data_class != null ? config_data_class 
										 : (config_data_class = classForName("belvidor.core.tranmgr.RouteManager$ConfigData")));
	}
	/**
	 * These methods pass straight to the active snapshot, so a reload that calls activate changes
	 * the routes seen by the next call.
	 */
	public void applyRoute(Tran tran)
	throws Exception
	{
		config_data.applyRoute(tran);
	}
	public void applyRouteToPaymentsEngine(Tran tran)
	throws Exception
	{
		config_data.applyRouteToPaymentsEngine(tran);
	}
	public void applyRoutePerSourceInstitution(Tran tran)
	throws XTmRouteNotFoundPerInstitution
	{
		config_data.applyRoutePerSourceInstitution(tran);
	}
	public boolean applyRoutePerSinkInstitution(Tran tran)
	throws XTmRouteNotFoundPerInstitution
	{
		return config_data.applyRoutePerSinkInstitution(tran);
	}

	String getHighestPriorityBinListSupplier(String routing_group, CardResult card_result)
	{
		return config_data.getHighestPriorityBinListSupplier(routing_group, card_result);
	}

	private static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an Error so it can be used inside the super call,
			// where no try block is allowed.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	// ......................................................................................
	public static class ConfigData
	extends ConfigManager.AConfigData
	{
		/** routing group priorities */
		private CaselessHashtable	routing_group_priorities;
		/** routes */
		private RoutesPerTotalsGroups							routes_by_totals_group;
		private RoutesPerSourceInstitutions						routes_by_institution;
		/**
		 * Keyed by source node together with receiving institution; applyRoutePerSinkInstitution
		 * uses it to pick a node name.
		 */
		private	RoutesPerSinkInstitutions						routes_to_source_node;
		/** tran group */
		private CaselessHashtable								tran_groups;
		// ......................................................................................
		private RoutePerSinkInstitution getRoutePerSinkInstitution(Tran tran)
		{
			// Both fields are needed to build the key; if either is null, no lookup is made and
			// the caller gets false.
			if ((tran.db.source_node != null) && (tran.db.receiving_inst != null))
			{
				String key = RoutesPerSinkInstitutions.getKey(tran.db.source_node, tran.db.receiving_inst);
				return routes_to_source_node.getRoute(key);
			}
			return null;
		}
		// ......................................................................................
		public void applyRoutePerSourceInstitution(Tran tran)
		throws XTmRouteNotFoundPerInstitution
		{
			Route route = getRoutePerSourceInstitution(tran);
			// A missing route is an error here, unlike in applyRoute, which goes on to the card
			// search.
			if (route == null) throw new XTmRouteNotFoundPerInstitution(tran);
			tran.db.draft_capture = route.getDraftCapture();
			tran.db.sink_node = route.getSinkNode().getNodeName();
			// Resolves the node object from the name just stored, so the queue on the next line
			// comes from the routed node.
			tran.mem.sink_node = Config.sink_node_mgr.get(tran.db.sink_node);
			tran.mem.sfwd_queue = tran.mem.sink_node.getStoreAndForwardQueue();
		}
		// ......................................................................................
		private Route getRoutePerSourceCardTransaction(Tran tran, CardResult card_result)
		throws XBelvidor
		{
			// Returns null when no key matches, leaving the transaction untouched; on a match it
			// also stores the chosen totals group and card product on the transaction.
			String account_type = null;
			// routes are keyed on the account type being used: to_account for credits, from_account otherwise
			if (Iso8583.TranType.isCredit(tran.db.tran_type))
				account_type = tran.db.to_account;
			else
				account_type = tran.db.from_account;

			/** routing group treated as an array of one */
			String[] routing_group_names    = new String[] {tran.mem.routing_group};
        	// Every scheme that defines a totals group for the account type is tried, so a card
        	// listed by several bin list suppliers yields several candidates.
        	CardScheme[] card_schemes = card_result.getCardSchemes();	//bin lists
        	TransactionGroup[] tran_groups = getTranGroups(tran);

			RouteCandidate best_candidate = null;
			RouteCandidate pre_exception_best_candidate  = null;
			RouteCandidate pre_exception_route_candidate = null;
			XCouldNotCompareRoutes comparison_exception = null;

			boolean matched_routing_group = false;
			// Runs one pass beyond the array, using a null routing group meaning the generic
			// routes, but only if no named group matched. For example, if group "A" has no routes,
			// the null pass tries the generic keys.
			for (int routing_group_index = 0; routing_group_index <= routing_group_names.length; routing_group_index++)
			{
				String routing_group_name = null;
				if (routing_group_index == routing_group_names.length)
				{
					if (matched_routing_group)
						break;
				}
				else
					routing_group_name = routing_group_names[routing_group_index];
				for (int card_scheme_index = 0; card_scheme_index < card_schemes.length; card_scheme_index++)
				{
					CardScheme card_scheme = card_schemes[card_scheme_index];
					TotalsGroup totals_group = card_scheme.getTotalsGroup(account_type);
					if (totals_group != null)
					{
						String totals_group_name = totals_group.getTotalsGroupName();
						boolean matched_transaction_group = false;
						boolean processed_generic_tran_group = false;
						// Has the same extra pass: a null transaction group is tried only when no
						// listed group produced a route for this totals group.
						for (int tran_group_index = 0; tran_group_index <= tran_groups.length; tran_group_index++)
						{
							TransactionGroup tran_group = null;
							String tran_group_name = null;
							if (tran_group_index == tran_groups.length)
							{
								if (matched_transaction_group)
									break;
							}
							else
							{
								tran_group = tran_groups[tran_group_index];
								tran_group_name = tran_group.getName();
							}
							if (tran_group != null)
							{
								// A group that does not contain the type with the actual extended
								// type comes from getTranGroups' second pass. At the first such
								// group, the loop stops if an earlier group already matched;
								// otherwise the flag is set and the less specific groups are tried
								// without stopping.
								if (!tran_group.contains(tran.db.getTranType(), tran.db.getExtendedTranType()))
								{
									if (!processed_generic_tran_group)
									{
										if (matched_transaction_group)
											break;
										processed_generic_tran_group = true;
									}
								}
							}
							// Null parts of the key stand for the generic entry at that level, so
							// the same method serves both specific and fallback lookups.
							Route route = routes_by_totals_group.getRoute(
									RoutesPerTotalsGroups.getKey(routing_group_name,totals_group_name,tran_group_name));
							if (route != null)
							{
								matched_routing_group = true;
								matched_transaction_group = true;
								// Yields -1 when the routing group has no priority table; that
								// value counts as a null priority in the comparison.
								int priority = getRoutingGroupPriority(routing_group_name, card_scheme.getBinListSupplier());
								RouteCandidate route_candidate = new RouteCandidate(route, card_scheme, totals_group, tran_group, priority);
								try
								{
									if (route_candidate.isBetterThan(best_candidate))
										best_candidate = route_candidate;
								}
								catch (XCouldNotCompareRoutes e)
								{
									// The current best is kept. Only the last failed comparison is
									// recorded, so a later candidate that wins a clean comparison
									// removes the conflict.
									pre_exception_best_candidate = best_candidate;
									pre_exception_route_candidate = route_candidate;
									comparison_exception = e;
								}
							}
						}
					}
				}
			}
			if (best_candidate == null)
				return null;
			// Throws only if the candidate that won is still the one involved in the last failed
			// comparison, with that exception attached as the cause.
			if (best_candidate == pre_exception_best_candidate)
				throw (XTmNoRoutingPriorities)new XTmNoRoutingPriorities(tran,best_candidate,pre_exception_route_candidate).initCause(comparison_exception);
			//
			// load card scheme and totals_group
			tran.mem.totals_group = best_candidate.getTotalsGroup();
			// The winning candidate fixes the totals group and card scheme, so later processing
			// uses the scheme that supplied the route.
			tran.db.totals_group = best_candidate.getTotalsGroupName();
			tran.mem.acq_card = best_candidate.getCardScheme();
			tran.db.card_product =  tran.mem.acq_card.getCardProductName();

			return best_candidate.getRoute();
		}
		// ......................................................................................
		public void applyRouteToPaymentsEngine(Tran tran)
		throws Exception
		{
			// Uses a fixed node name instead of a table lookup; if no such node is configured,
			// XTmRteSinkNodeNotFound is thrown before any card handling.
			tran.db.sink_node = PAYMENTS_ENGINE_SINK_NODE;
			tran.mem.sink_node = Config.sink_node_mgr.get(tran.db.sink_node);
			if (tran.mem.sink_node == null) throw new XTmRteSinkNodeNotFound(tran);
			tran.mem.sfwd_queue = tran.mem.sink_node.getStoreAndForwardQueue();
			// The card is set up only when a routing group is present, and draft capture is forced
			// to 0. Without a routing group the sink node is already set when XTmCardNotFound is
			// thrown.
			if (tran.mem.routing_group != null)
			{
				CardResult card_result = CardParms.createCardResult(tran);
				CardParms.setCard(tran, card_result);
				tran.db.draft_capture = 0;
				return;
			}
			throw new XTmCardNotFound(tran);
		}
		// ......................................................................................
		private void setRouteForTran(Tran tran, Route route)
		{
			// The node object must be stored before its name and queue are read from it.
			tran.db.draft_capture = route.getDraftCapture();
			tran.mem.sink_node = route.getSinkNode();
			tran.db.sink_node = tran.mem.sink_node.getNodeName();
			tran.mem.sfwd_queue = tran.mem.sink_node.getStoreAndForwardQueue();
		}
		// ......................................................................................
		public void applyRoute (Tran tran)
		throws Exception
		{
			// routes are keyed on the account type being used: to_account for credits, from_account otherwise
			String  account_type = null; if (Iso8583.TranType.isCredit(tran.db.tran_type)) account_type = tran.db.to_account; else account_type = tran.db.from_account;
			CardResult card_result = null;
			Route route = null;
			// If the sink node and card product are already set, no table is consulted. The method
			// returns even when the routing group is null, leaving the transaction as it was.
			if ((tran.mem.sink_node != null) && (tran.db.card_product != null))
			{
				if (tran.mem.routing_group != null)
				{
					route = new Route(tran.mem.sink_node, tran.db.draft_capture, tran.mem.routing_group);
					setRouteForTran(tran, route);
					if (tran.db.pan != null)
						CardParms.setCardAndAccountUsingCardProduct(tran);
				}
				return;
			}
			// The card search below runs only if this institution route is missing and a PAN is
			// present; a transaction without a PAN and without an institution route goes straight
			// to the error.
			Route route_result1 = getRoutePerSourceInstitution(tran);
			if (route_result1 != null)
			{
				route = route_result1;
				setRouteForTran(tran, route);
				if (tran.db.pan != null)
					CardParms.setCardAndAccountUsingRoutingGroup(tran);
			}
			if ((route == null) && (tran.db.pan != null))
			{
				card_result = CardParms.createCardResult(tran);
				if (card_result != null)
				{
					route = getRoutePerSourceCardTransaction(tran, card_result);
					if (route != null)
					{
						setRouteForTran(tran, route);
						CardParms.setAccount(tran);
					}
				}
			}
			if (route != null)
				return;
			// Builds the totals groups for the error text: the stored name if there is one,
			// otherwise every group the card's schemes offer, for example "G1, G2" for two
			// schemes.
			String totals_group_error = "";
			if ((tran.db.totals_group != null) && (!tran.db.totals_group.equals("")))
				totals_group_error = tran.db.totals_group;
			else
			{
				if (card_result != null)
				{
					CardScheme[] card_schemes = card_result.getCardSchemes(); // bin list
					for (int i=0;i < card_schemes.length;i++)
					{
						TotalsGroup totals_group = card_schemes[i].getTotalsGroup(account_type);
						if (totals_group != null)
							totals_group_error += (totals_group_error.equals("") ? "" : ", ") + totals_group.getTotalsGroupName();					
					}

				}
			}
			String tran_groups;
			TransactionGroup[] tran_group_array = getTranGroups(tran);
			if (tran_group_array.length != 0)
			{
				tran_groups =   tran_group_array[0].getName();
				for( int i = 1; i < tran_group_array.length; i++)
					tran_groups += (", "+tran_group_array[i].getName());
			}
			else
				tran_groups = "<none>";
			throw new XTmRouteNotFound(tran,totals_group_error,tran_groups);
		}
		// ......................................................................................
		private Route getRoutePerSourceInstitution(Tran tran)
		{
			// Tries the exact routing group key first and then the institution-wide key built with
			// a null group; each needs a receiving institution and a routing group on the
			// transaction.
			if ((tran.db.receiving_inst != null) && (tran.mem.routing_group != null))
			{
				String key = RoutesPerSourceInstitutions.getKey(tran.db.receiving_inst, tran.mem.routing_group);
				Route route = routes_by_institution.getRoute(key);
				if (route != null) return route;

				key = RoutesPerSourceInstitutions.getKey(tran.db.receiving_inst, null);
				route = routes_by_institution.getRoute(key);
				return route;
			}
			return null;
		}
		// ......................................................................................
		private TransactionGroup[] getTranGroups(Tran tran)
		{
			// Collects in two passes: first the groups that contain the type with its extended
			// type ("NONE" when absent), then those that contain it with a null extended type. A
			// group that matches both passes is listed twice, specific matches first.
			String tran_type = tran.db.getTranType();
			String extended_tran_type = tran.db.getExtendedTranType();
			if (extended_tran_type == null)
				extended_tran_type = "NONE";
        	Vector valid_tran_groups = new Vector();
        	Enumeration tran_group_enum = tran_groups.elements();
        	while (tran_group_enum.hasMoreElements())
        	{
	    		TransactionGroup tran_group = (TransactionGroup) tran_group_enum.nextElement();
            	if (tran_group.contains(tran_type, extended_tran_type))
                	valid_tran_groups.addElement(tran_group);
        	}
			extended_tran_type = null;
			tran_group_enum = tran_groups.elements();
			while (tran_group_enum.hasMoreElements())
			{
				TransactionGroup tran_group = (TransactionGroup) tran_group_enum.nextElement();
				if (tran_group.contains(tran_type, extended_tran_type))
					valid_tran_groups.addElement(tran_group);
			}
			TransactionGroup[] result = new TransactionGroup[valid_tran_groups.size()];
				valid_tran_groups.copyInto(result);
			return result;
		}
		// ......................................................................................
		String getHighestPriorityBinListSupplier(String routing_group, CardResult card_result)
		{
			// Falls back to the "<ALL>" table when the group has none, and returns null when that
			// is missing too.
			RoutingGroupPriorities priorities = (RoutingGroupPriorities)routing_group_priorities.get(routing_group);
			if (priorities == null)
			{
				priorities = (RoutingGroupPriorities)routing_group_priorities.get("<ALL>");
				if (priorities == null)
					return null;
			}
			return priorities.getHighestPriorityBinListSupplier(card_result);
		}
		// ......................................................................................
		public boolean applyRoutePerSinkInstitution(Tran tran) 
		throws XTmRouteNotFoundPerInstitution
		{
			RoutePerSinkInstitution route = getRoutePerSinkInstitution(tran);
			if (route != null)
			{
				// Stores the route's node name as the sink node and resolves tran.mem.source_node
				// through the source node manager by that same name.
				tran.db.sink_node = route.getSinkNode();
				tran.mem.source_node = Config.source_node_mgr.get(tran.db.sink_node);
				return true;
			}
			return false;
		}
		// ......................................................................................
		private int getRoutingGroupPriority(String routing_group, String bin_list_supplier)
		{
			// A null group, as in the generic search pass, reads the "<ALL>" table. A named group
			// without its own table gets -1 and does not fall back to "<ALL>".
			if (routing_group == null)
				routing_group = "<ALL>";

			RoutingGroupPriorities routing_priorities = (RoutingGroupPriorities)routing_group_priorities.get(routing_group);
			if (routing_priorities != null)
				return routing_priorities.getBinListSupplierPriority(bin_list_supplier);

			return -1;
		}
		// ......................................................................................
		public void loadConfiguration(ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config)
		throws Exception
		{
			// Reads sink nodes from the config set being loaded, so new routes refer to the nodes
			// that will be active with them.
			SinkNodeManager.ConfigData new_sink_node_mgr = (SinkNodeManager.ConfigData)new_config.getConfig(Config.sink_node_mgr.getKey());
			try
			{
				// Priorities are loaded first because the institution routes are built with them;
				// an SQLException at any step is wrapped in XSoftwareFailure, and tables already
				// replaced are not restored.
				routing_group_priorities = RoutingGroupPriorities.refresh();
				routes_by_institution    = RoutesPerSourceInstitutions.refresh(new_sink_node_mgr, routing_group_priorities);
				routes_by_totals_group   = RoutesPerTotalsGroups.refresh(new_sink_node_mgr);
				routes_to_source_node    = RoutesPerSinkInstitutions.refresh();
				tran_groups = TransactionGroup.refresh();
			}
			catch (SQLException sqle)
			{
				throw new XSoftwareFailure(sqle);
			}
		}
		// ......................................................................................
		class RouteCandidate
		{
			private Route			route			= null;
			private TotalsGroup		totals_group	= null;
			private CardScheme		card_scheme		= null;
			/**
			 * The constructor always overwrites this default; -1 marks a missing priority and a
			 * lower number ranks higher.
			 */
			private	int				priority		= Integer.MAX_VALUE;		// an integer representing the routing priority for the route
			private TransactionGroup tran_group		= null;
			// ................................................................................
			RouteCandidate(Route route, CardScheme card_scheme, TotalsGroup totals_group, TransactionGroup tran_group, int priority)
			{
				this.route = route;
				this.card_scheme = card_scheme;
				this.totals_group = totals_group;
				this.tran_group = tran_group;
				this.priority = priority;
			}
			// ................................................................................
			boolean hasIssuerSink() 
			{
				// Any sink node that is not an acquirer counts as an issuer sink.
				return (!getRoute().getSinkNode().isAcquirer());
			}
			// ................................................................................
			boolean isIssuerConnected()
			{
				return card_scheme.isIssuerConnected();
			}
			// ................................................................................
			boolean isPriorityNull()
			{
				if (priority == -1)
					return true;
				else
					return false;
			}
			// ................................................................................
			boolean isSignedOnToRemote()
			{
				return (getRoute().getSinkNode().isSignedOn()); 
			}
			// ................................................................................
			TotalsGroup getTotalsGroup()
			{
				return totals_group;
			}
			// ................................................................................
			String getTotalsGroupName()
			{
				return totals_group.getTotalsGroupName();
			}
			// ................................................................................
			CardScheme getCardScheme()
			{
				return card_scheme;
			}
			// ................................................................................
			Route getRoute()
			{
				return route;
			}
			// ................................................................................
			String getTransactionGroupName()
			{
				if (tran_group == null)
					return "<none>";
				else
					return tran_group.getName();
			}
			// ................................................................................
			TransactionGroup getTransactionGroup()
			{
				return tran_group;
			}
			// ................................................................................
			int getPriority()
			{
				return priority;
			}
			// ................................................................................
			public String toString()
			{
				// Produces one tab-separated line: date, totals group, routing group, draft
				// capture, node name, three status flags, scheme description and
				// supplier:priority.
				String routing_decision = "Route :\n"; // a new route should start on a new line

				// date
				routing_decision += new DateTime().toDate().toString()+"\t";
				// totals group
				routing_decision += getTotalsGroupName()+"\t";
				// routing group
				routing_decision += route.routing_group+"\t";
				// draft capture
				routing_decision += route.draft_capture+"\t";
				// sink node
				routing_decision += route.sink_node.getNodeName()+"\t";
				// is iss/acq sink
				if (hasIssuerSink())
					routing_decision += "ISS_SINK"+" \t";
				else
					routing_decision += "ACQ_SINK"+" \t";
				// is iss/nonISS connected
				if(isIssuerConnected())
					routing_decision += "ISS_CONN"+" \t";
				else
					routing_decision += "NON_ISS_CONN"+" \t";
				// is signed on
				if(isSignedOnToRemote())
					routing_decision += "SIGNED_ON"+" \t";
				else
					routing_decision += "SIGNED_OFF"+" \t";
				// card scheme
				routing_decision += card_scheme.getDescription()+"\t";
				// bin list
				routing_decision += card_scheme.getBinListSupplier()+":";
				// priority
				routing_decision += getPriority()+"\n";
				return routing_decision;
			}// toString
			// ................................................................................
			boolean isBetterThan(RouteCandidate best_candidate)
			{
				// The first candidate found always wins because there is nothing yet to compare
				// against.
				if (best_candidate == null)
					return true;
				else
					return isBetterSinkNode(best_candidate);
			}
			// ................................................................................
			private boolean isBetterSinkNode(RouteCandidate best_candidate)
			{
				// Compares in a fixed order: an issuer sink beats an acquirer sink; on a tie,
				// issuer connection decides, then sign-on state, then priority.
				if (this.hasIssuerSink())
				{
					if (best_candidate.hasIssuerSink())
						return this.isBetterIssuerConnected(best_candidate);
					else
						return true;
				}
				else
				{
					if (best_candidate.hasIssuerSink())
						return false;
					else
						return this.isBetterIssuerConnected(best_candidate);
				}
			}// isBetterSinkNode()
			// ................................................................................
			private boolean isBetterIssuerConnected(RouteCandidate best_candidate)
			{
				if (this.isIssuerConnected())
				{
					if (best_candidate.isIssuerConnected())
						return this.isBetterSignedOn(best_candidate);
					else
						return true;
				}
				else
				{
					if (best_candidate.isIssuerConnected())
						return false;
					else
						return this.isBetterSignedOn(best_candidate);	
				}
			}// isBetterIssuerConnected()
			// ................................................................................
			private boolean isBetterSignedOn(RouteCandidate best_candidate)
			{
				if (this.isSignedOnToRemote())
				{
					if (best_candidate.isSignedOnToRemote())
						return this.hasHigherPriorityThan(best_candidate);
					else
						return true;
				}
				else
				{
					if (best_candidate.isSignedOnToRemote())
						return false;
					else
						return this.hasHigherPriorityThan(best_candidate);
				}
			}// isBetterSignedOn()
			// ................................................................................
			boolean hasHigherPriorityThan(RouteCandidate another_route)
			{
				// A real priority beats -1. Between two real priorities, the lower number wins, so
				// 1 beats 3. Equal values return false, which keeps the earlier candidate. Two -1
				// values cannot be ordered and throw.
				if(	(this.isPriorityNull()) ^ (another_route.isPriorityNull()) )
				{
					// in this case a not null priority is always higher than a null priority
					if (this.isPriorityNull())
						return false;
					else
						return true;
				}
				else
				{
					if (this.isPriorityNull()  && another_route.isPriorityNull())
						throw new XCouldNotCompareRoutes();
					if (this.getPriority() < another_route.getPriority())
						return true;
					else
						return false;
				}
			}
			// ................................................................................
		} // end class RouteCandidate
		// ................................................................................
	}// end class ConfigData
	// ..................................................					
}
