/*
 * Wraps one integration driver as a link in a doubly linked chain of containers and carries the
 * driver's actions along that chain. Setup, trace, resync and close calls walk forward through
 * next. Connection events walk forward or backward depending on the event and on whether the
 * driver is a source pipeline component. Each action a driver returns first has its timers renamed
 * and recorded here, so a later expiry can be traced back to this container. Its messages are then
 * either emitted in the result or handed to a neighbouring container, whose own resulting action
 * is merged back in. Message, timer and user-event entry points count nesting per thread, so
 * messages bouncing between drivers without end fail once a depth limit is passed.
 */
package belvidor.core.node;

import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.IntegrationDriverConnectedToRemote;
import belvidor.core.eventrecorder.events.IntegrationDriverConnectedToTranmgrSink;
import belvidor.core.eventrecorder.events.IntegrationDriverConnectedToTranmgrSource;
import belvidor.core.eventrecorder.events.IntegrationDriverDisconnectedFromRemote;
import belvidor.core.eventrecorder.events.IntegrationDriverDisconnectedFromTranmgrSink;
import belvidor.core.eventrecorder.events.IntegrationDriverDisconnectedFromTranmgrSource;
import belvidor.core.eventrecorder.events.NodeMessageIntegrationDriverTo;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.XSoftwareFailure;

// Holds one integration driver in a linked pipeline of drivers.
class IntegrationDriverContainer
{
	/**
	 * Created only by init; until then every process method returns null or does nothing, and the
	 * walks that check it stop at this container.
	 */
	protected AIntegrationDriver integration_driver										= null;
	/**
	 * Supplies the name used in timer suffixes, trace events and error texts, and the
	 * source_pipeline_component flag that picks which neighbour a message or event goes to.
	 */
	protected IntegrationDriverManager.IntegrationDriverInfo integration_driver_info	= null;
	/**
	 * Links to the neighbouring containers; a null link means this container is an end of the
	 * chain, and messages that would cross it are emitted in the result instead.
	 */
	protected IntegrationDriverContainer next											= null;
	protected IntegrationDriverContainer previous										= null;
	/**
	 * When set, each routing decision in handleMsgsToRemote, handleMsgsToTranMgr and
	 * getOfflineRspToTranmgr records a trace event.
	 */
	protected boolean trace_integration_driver											= false;
	
	/**
	 * Replaces a driver's echo data on timers it starts, keeping the name and echo data the driver
	 * chose so processTimerExpired can hand them back unchanged.
	 */
	protected class TimerID
	{
		public Object echo_data	= null;
		public String original_name = "";
		
		public TimerID(Object echo_data, String original_name)
		{
			this.echo_data = echo_data;
			this.original_name = original_name;
		}
		
		public int hashCode()
		{
			return original_name.hashCode();
		}
		
		/**
		 * Equality and hash use only the original name, so all timers a driver starts under one
		 * name share one entry in integration_driver_timers, whatever their echo data.
		 */
		public boolean equals(Object o)
		{
			if (!(o instanceof TimerID))
				return false;
			
			TimerID ref = (TimerID)o;
			return original_name.equals(ref.original_name);
		}
	}

	/**
	 * Maps each TimerID to itself for every timer this driver has started and not yet seen stopped
	 * or expired; processTimerExpired and processTimerStopped remove entries, and
	 * getIntegrationDriverContainerForTimer searches it.
	 */
	protected Hashtable integration_driver_timers = new Hashtable();

	/**
	 * Keeps a separate nesting depth for each thread, so concurrent calls on other threads do not
	 * count toward one another's limit.
	 */
	protected class FunctionCallStack
	{
		/**
		 * Maps a Thread to its current depth as an Integer; a thread with no entry is at depth
		 * zero.
		 */
		private Hashtable stack = new Hashtable();
		/**
		 * At most this many nested calls are allowed on one thread; with 30, the 31st nested push
		 * throws.
		 */
		protected int stack_depth_threshold = 30;

		public FunctionCallStack()
		{
		}

		protected void pop()
		{
			Thread current_thread = Thread.currentThread();
			Integer stack_depth = (Integer)stack.get(current_thread);

			if (stack_depth == null)
				return;

			// Removing the entry at depth one, rather than storing zero, keeps the table from
			// holding threads that are no longer inside any call.
			if (stack_depth.intValue() <= 1)
				stack.remove(current_thread);
			else {
				stack_depth = new Integer(stack_depth.intValue() - 1);
				stack.put(current_thread, stack_depth);
			}
		}

		protected void push()
		{
			Thread current_thread = Thread.currentThread();
			Integer stack_depth = (Integer)stack.get(current_thread);

			if (stack_depth == null)
				stack_depth = new Integer(1);
			else
				stack_depth = new Integer(stack_depth.intValue() + 1);

			// For example, with 30 calls already open on a thread, the next push computes 31,
			// which is above the threshold, so it throws instead of storing 31.
			if (stack_depth.intValue() > stack_depth_threshold) {
				// The entry is dropped before throwing. Callers push inside try and pop in
				// finally, so the pop that follows finds no entry and returns, and the thread
				// starts again from zero.
				stack.remove(current_thread);
				throw new XSoftwareFailure("Exceeded maximum iteration count (" + stack_depth_threshold + ") in integration driver, " + integration_driver_info.name + ". Possible infinite loop.");
			}

			stack.put(current_thread, stack_depth);
		}
	}

	protected FunctionCallStack function_call_stack = new FunctionCallStack();

	IntegrationDriverManager.IntegrationDriverInfo getIntegrationDriverInfo()
	{
		return integration_driver_info;
	}

	void setIntegrationDriverInfo(IntegrationDriverManager.IntegrationDriverInfo integration_driver_info)
	{
		this.integration_driver_info = integration_driver_info;
	}

	/**
	 * Only stores the configuration; the driver itself is not created until init runs.
	 */
	protected IntegrationDriverContainer(IntegrationDriverManager.IntegrationDriverInfo integration_driver_info)
	{
		this.integration_driver_info = integration_driver_info;
	}
	
	// Replaces the timers of the action with copies whose names carry this
	// driver's name. Only the last timer action per name is kept. Started
	// timers get a TimerID as echo data, holding the original name and echo
	// data, and are remembered so that an expiry can be handed back to this
	// driver under the original name.
	protected Action recordTimers(Action action)
		throws Exception
	{
		if (action == null)
			return action;
			
		Vector timers = action.getTimerAction();
		
		if (timers == null)
			return action;
		
		// The original timer list has already been read into timers, so clearing here and
		// re-adding below replaces every timer in the action with a renamed copy.
		action.clearTimerAction();
		
		Vector timers_unique = new Vector();
		Hashtable timer_action_map = new Hashtable();
		
		for (int i = 0; i < timers.size(); i++)
		{
			Action.Timer timer = (Action.Timer)(timers.elementAt(i));
			String timer_name = timer.getName();
			
			// timers_unique keeps names in order of first appearance, so renamed timers are
			// re-added in that order even when a later entry for the same name wins.
			if (!(timers_unique.contains(timer_name)))
				timers_unique.addElement(timer_name);
			
			// A later timer with the same name overwrites an earlier one. For example, starting
			// T1, stopping T1 and starting T2 leaves T1 mapped to the stop and T2 mapped to the
			// start.
			timer_action_map.put(timer.getName(), timer);
		}
				
		for (int i = 0; i < timers_unique.size(); i++)
		{
			Action.Timer timer = (Action.Timer)timer_action_map.get(timers_unique.elementAt(i));
						
			// Any action other than STOP is treated as a start and gets a TimerID as echo data.
			// With driver name D, a timer T2 becomes "T2 (D)", so equal names from different
			// drivers stay apart.
			if (!timer.getAction().equals(Action.Timer.STOP))
			{
				// starting it, so keep the original name and echo data to hand back later
				Object echo_data = timer.getEchoData();
				TimerID timer_id = new TimerID(echo_data, timer.getName());
				action.putTimerAction(new Action.Timer(timer.getName() + " (" + integration_driver_info.name + ")", timer.getAction(), timer_id));								
				// Recorded so processTimerExpired can confirm this driver started the timer and
				// getIntegrationDriverContainerForTimer can find this container.
				integration_driver_timers.put(timer_id, timer_id);
			}
			else
			{
				// stopping it, so pass the echo data on unchanged
				action.putTimerAction(new Action.Timer(timer.getName() + " (" + integration_driver_info.name + ")", timer.getAction(), timer.getEchoData()));
			}
		}

		return action;
	}


	/**
	 * Searches this container and then each later one through next. Because TimerID compares by
	 * original name only, the first container in that order holding a timer of the same name is
	 * returned. Gives null when the chain ends without a match.
	 */
	protected IntegrationDriverContainer getIntegrationDriverContainerForTimer(TimerID timer_id)
		throws Exception
	{
		if (timer_id == null)
			return null;
		
		if (integration_driver_timers.containsKey(timer_id))
			return this;
		else {
			if (next == null)
				return null;
			
			return next.getIntegrationDriverContainerForTimer(timer_id);
		}
	}
	
	/**
	 * Matches by object identity against each container's driver, from this one forward. Returns
	 * null for a null argument or when no container holds that driver.
	 */
	protected IntegrationDriverContainer getIntegrationDriverContainerForIntegrationDriver(AIntegrationDriver integration_driver)
		throws Exception
	{
		if (integration_driver == null)
			return null;
	
		if (integration_driver == this.integration_driver)
			return this;
		else {
			if (next == null)
				return null;
			
			return next.getIntegrationDriverContainerForIntegrationDriver(integration_driver);
		}
	}
	
	/**
	 * Creates this driver by reflection from the configured class name, so that class needs an
	 * accessible no-argument constructor. The driver is then initialised with both parameter sets,
	 * and the rest of the chain follows. An exception here leaves later containers without a
	 * driver.
	 */
	protected void init(AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		Object integration_driver_temp = null;
		Class integration_driver_class = Class.forName(integration_driver_info.classname);
		integration_driver_temp = integration_driver_class.newInstance();

		// The instance is already built when this check runs, so its constructor has executed even
		// if the class is then rejected.
		if (!(integration_driver_temp instanceof AIntegrationDriver))
			throw new XNotSubclassOfAIntegrationDriver(integration_driver_info.classname);

		integration_driver = (AIntegrationDriver)integration_driver_temp;
		integration_driver.init(node_application, integration_driver_info.integration_driver_parameters, integration_driver_info.custom_class_parameters);

		if (next != null)
			next.init(node_application);
	}

	protected void processResync(AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		// Returning here without recursing means containers after one without a driver are not
		// resynced either.
		if (integration_driver == null)
			return;
		
		integration_driver.processResyncCommand(node_application, integration_driver_info.integration_driver_parameters, integration_driver_info.custom_class_parameters);

		if (next != null)
			next.processResync(node_application);
	}
	
	/**
	 * With recurse false, only this container changes; with true, every later container through
	 * next changes too.
	 */
	protected void enableTrace(boolean recurse)
		throws Exception
	{
		trace_integration_driver = true;

		if (recurse)
		{
			if (next != null)
				next.enableTrace(true);
		}
	}

	protected void disableTrace(boolean recurse)
		throws Exception
	{
		trace_integration_driver = false;

		if (recurse)
		{
			if (next != null)
				next.disableTrace(true);
		}
	}

	/**
	 * Asks only this container's driver; nothing is passed along the chain.
	 */
	protected String processGetCommand(String name, AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		if (integration_driver == null)
			return null;
		
		String value = integration_driver.processGetCommand(node_application, name);
		return value;
	}

	protected Action processSetCommand(String name, String value, AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		if (integration_driver == null)
			return null;

		Action action = integration_driver.processSetCommand(node_application, name, value);

		// recordTimers accepts null, so it runs before the null check, and the renamed timers stay
		// inside action for the routing below.
		recordTimers(action);

		if (action == null)
			return null;

		Action action_to_tranmgr = handleMsgsToTranMgr(action, node_application);
		Action action_to_remote = handleMsgsToRemote(action, node_application);

		// Both routing results carry the action's timers, because each of them starts by merging
		// the timers of action.
		return IntegrationDriverManager.mergeActions(action_to_tranmgr, action_to_remote);
	}

	protected Action processConnectedToRemote(AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		if (integration_driver == null)
			return null;
		
		node_application.recordEvent(new IntegrationDriverConnectedToRemote(new Object[] {integration_driver_info.name, node_application.getName()}));

		// The driver is first notified, then asked separately for the action it wants taken; only
		// the second call's result is routed.
		integration_driver.processConnectedToRemote(node_application);
		Action action = integration_driver.processRemoteConnected(node_application);

		recordTimers(action);

		Action pipeline_action = null;
		// Source components pass the event forward through next and sink components pass it
		// backward through previous. The neighbour's action is built before this driver's messages
		// are routed, and this driver's result is merged ahead of it.
		if (integration_driver_info.source_pipeline_component)
		{
			if (next != null)
				pipeline_action = next.processConnectedToRemote(node_application);
		}
		else
		{
			if (previous != null)
				pipeline_action = previous.processConnectedToRemote(node_application);						
		}
		
		Action action_to_tranmgr = handleMsgsToTranMgr(action, node_application);
		Action action_to_remote = handleMsgsToRemote(action, node_application);

		action = IntegrationDriverManager.mergeActions(action_to_tranmgr, action_to_remote);
				
		return IntegrationDriverManager.mergeActions(action, pipeline_action);
	}
	
	protected Action processDisconnectedFromRemote(AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		if (integration_driver == null)
			return null;		
		
		node_application.recordEvent(new IntegrationDriverDisconnectedFromRemote(new Object[] {integration_driver_info.name, node_application.getName()}));

		integration_driver.processDisconnectedFromRemote(node_application);
		Action action = integration_driver.processRemoteDisconnected(node_application);

		recordTimers(action);

		Action pipeline_action = null;
		if (integration_driver_info.source_pipeline_component)
		{
			if (next != null)
				pipeline_action = next.processDisconnectedFromRemote(node_application);
		}
		else
		{
			if (previous != null)
				pipeline_action = previous.processDisconnectedFromRemote(node_application);						
		}

		Action action_to_tranmgr = handleMsgsToTranMgr(action, node_application);
		Action action_to_remote = handleMsgsToRemote(action, node_application);

		action = IntegrationDriverManager.mergeActions(action_to_tranmgr, action_to_remote);
		
		return IntegrationDriverManager.mergeActions(action, pipeline_action);
	}

	/**
	 * Source-node connection events always travel forward through next, whatever the component
	 * type.
	 */
	protected Action processConnectedToTranmgrSourceNode(AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		if (integration_driver == null)
			return null;				
		
		node_application.recordEvent(new IntegrationDriverConnectedToTranmgrSource(new Object[] {integration_driver_info.name, node_application.getName()}));
		integration_driver.processConnectedToTranmgrSourceNode(node_application);
		Action action = integration_driver.processTranmgrSourceNodeConnected(node_application);

		recordTimers(action);

		Action pipeline_action = null;						
		if (next != null)
			pipeline_action = next.processConnectedToTranmgrSourceNode(node_application);						

		Action action_to_tranmgr = handleMsgsToTranMgr(action, node_application);
		Action action_to_remote = handleMsgsToRemote(action, node_application);

		action = IntegrationDriverManager.mergeActions(action_to_tranmgr, action_to_remote);
		
		return IntegrationDriverManager.mergeActions(action, pipeline_action);
	}

	protected Action processDisconnectedFromTranmgrSourceNode(AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		if (integration_driver == null)
			return null;								
		
		node_application.recordEvent(new IntegrationDriverDisconnectedFromTranmgrSource(new Object[] {integration_driver_info.name, node_application.getName()}));

		integration_driver.processDisconnectedFromTranmgrSourceNode(node_application);
		Action action = integration_driver.processTranmgrSourceNodeDisconnected(node_application);

		recordTimers(action);

		Action pipeline_action = null;								
		if (next != null)
			pipeline_action = next.processDisconnectedFromTranmgrSourceNode(node_application);						
		
		Action action_to_tranmgr = handleMsgsToTranMgr(action, node_application);
		Action action_to_remote = handleMsgsToRemote(action, node_application);

		action = IntegrationDriverManager.mergeActions(action_to_tranmgr, action_to_remote);
		
		return IntegrationDriverManager.mergeActions(action, pipeline_action);
	}

	/**
	 * Sink-node connection events always travel backward through previous.
	 */
	protected Action processConnectedToTranmgrSinkNode(AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		if (integration_driver == null)
			return null;									
		
		node_application.recordEvent(new IntegrationDriverConnectedToTranmgrSink(new Object[] {integration_driver_info.name, node_application.getName()}));

		integration_driver.processConnectedToTranmgrSinkNode(node_application);
		Action action = integration_driver.processTranmgrSinkNodeConnected(node_application);

		recordTimers(action);

		Action pipeline_action = null;										
		if (previous != null)
			pipeline_action = previous.processConnectedToTranmgrSinkNode(node_application);						
		
		Action action_to_tranmgr = handleMsgsToTranMgr(action, node_application);
		Action action_to_remote = handleMsgsToRemote(action, node_application);

		action = IntegrationDriverManager.mergeActions(action_to_tranmgr, action_to_remote);
		
		return IntegrationDriverManager.mergeActions(action, pipeline_action);
	}

	protected Action processDisconnectedFromTranmgrSinkNode(AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		if (integration_driver == null)
			return null;													
		
		node_application.recordEvent(new IntegrationDriverDisconnectedFromTranmgrSink(new Object[] {integration_driver_info.name, node_application.getName()}));

		integration_driver.processDisconnectedFromTranmgrSinkNode(node_application);
		Action action = integration_driver.processTranmgrSinkNodeDisconnected(node_application);

		recordTimers(action);

		Action pipeline_action = null;											
		if (previous != null)
			pipeline_action = previous.processDisconnectedFromTranmgrSinkNode(node_application);						
		
		Action action_to_tranmgr = handleMsgsToTranMgr(action, node_application);
		Action action_to_remote = handleMsgsToRemote(action, node_application);

		action = IntegrationDriverManager.mergeActions(action_to_tranmgr, action_to_remote);
		
		return IntegrationDriverManager.mergeActions(action, pipeline_action);
	}

	/**
	 * Sorts each message the driver wants sent to the remote side by whether its type is a
	 * source-node type and whether this is a source component. Some cases emit the message in the
	 * result. Others hand it to a neighbour's processMsgFromTranMgr and merge the neighbour's
	 * action into the result. The result also carries the action's timers.
	 */
	protected Action handleMsgsToRemote(Action action, AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		Action result_action = new Action();
		result_action = IntegrationDriverManager.mergeTimers(result_action, action);
		Action pipeline_action = null;
		
		Vector msgs_to_remote = action.getMsgToRemote();
		if (msgs_to_remote != null)
		{
			for (int n = 0; n < msgs_to_remote.size(); n++)
			{					
				Iso8583Post msg_to_remote = (Iso8583Post)msgs_to_remote.elementAt(n);					
			
				// A source component emits source-type messages directly. A sink component passes
				// them to next, or emits them if it is the last container.
				if (Iso8583Post.MsgType.isSourceNodeMsgType(msg_to_remote.getMsgType()))
				{
					if (integration_driver_info.source_pipeline_component)
					{
						if (trace_integration_driver)
							node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_remote.getMsgType())}, new Object[] {msg_to_remote, node_application.getName(), integration_driver_info.name}));
							
						result_action.putMsgToRemote(msg_to_remote);
					}
					else
					{
						// A sink component at the head of the chain records an extra trace event
						// that pairs this driver with the transaction manager before routing the
						// message.
						if ((previous == null) && trace_integration_driver)
							node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_remote.getMsgType())}, new Object[] {msg_to_remote, integration_driver_info.name, "Transaction Manager"}));
														
						if (next != null)
						{
							if (trace_integration_driver)
								node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_remote.getMsgType())}, new Object[] {msg_to_remote, next.integration_driver_info.name, integration_driver_info.name}));
							
							pipeline_action = next.processMsgFromTranMgr(msg_to_remote, node_application);
							result_action = IntegrationDriverManager.mergeActions(result_action, pipeline_action);							
						}
						else
						{
							if (trace_integration_driver)
								node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_remote.getMsgType())}, new Object[] {msg_to_remote, node_application.getName(), integration_driver_info.name}));
							
							result_action.putMsgToRemote(msg_to_remote);
						}
					}
				}
				else
				{
					// For the other message types, a source component passes them to previous, or
					// emits them if it is first. A sink component emits them directly.
					if (integration_driver_info.source_pipeline_component)
					{
						if ((next == null) && trace_integration_driver)
							node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_remote.getMsgType())}, new Object[] {msg_to_remote, integration_driver_info.name, "Transaction Manager"}));
							
						if (previous != null)
						{
							if (trace_integration_driver)
								node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_remote.getMsgType())}, new Object[] {msg_to_remote, previous.integration_driver_info.name, integration_driver_info.name}));
							
							pipeline_action = previous.processMsgFromTranMgr(msg_to_remote, node_application);
							result_action = IntegrationDriverManager.mergeActions(result_action, pipeline_action);							
						}
						else
						{
							if (trace_integration_driver)
								node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_remote.getMsgType())}, new Object[] {msg_to_remote, node_application.getName(), integration_driver_info.name}));
														
							result_action.putMsgToRemote(msg_to_remote);
						}
					}
					else
					{
						if (trace_integration_driver)
							node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_remote.getMsgType())}, new Object[] {msg_to_remote, node_application.getName(), integration_driver_info.name}));
						
						result_action.putMsgToRemote(msg_to_remote);
					}
				}
			}
	
			return result_action;
		}
		else
			return result_action;			
	}

	/**
	 * Mirrors handleMsgsToRemote for messages meant for the transaction manager, but a neighbour
	 * receives them through processMsgFromRemote. The result again starts with the action's
	 * timers.
	 */
	protected Action handleMsgsToTranMgr(Action action, AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		Action result_action = new Action();
		result_action = IntegrationDriverManager.mergeTimers(result_action, action);
		Action pipeline_action = null;

		Vector msgs_to_tranmgr = action.getMsgToTranmgr();
		if (msgs_to_tranmgr != null)
		{
			for (int n = 0; n < msgs_to_tranmgr.size(); n++)
			{
				Iso8583Post msg_to_tm = (Iso8583Post)msgs_to_tranmgr.elementAt(n);
				
				// A source component sends source-type messages to next and emits them only at the
				// chain's end. A sink component emits them at once.
				if (Iso8583Post.MsgType.isSourceNodeMsgType(msg_to_tm.getMsgType()))
				{
					if (integration_driver_info.source_pipeline_component)
					{
						if (next != null)
						{
							if (trace_integration_driver)
								node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_tm.getMsgType())}, new Object[] {msg_to_tm, next.integration_driver_info.name, integration_driver_info.name}));							
							
							pipeline_action = next.processMsgFromRemote(msg_to_tm, node_application);
							result_action = IntegrationDriverManager.mergeActions(result_action, pipeline_action);							
						}
						else
						{
							if (trace_integration_driver)
								node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_tm.getMsgType())}, new Object[] {msg_to_tm, "Transaction Manager", integration_driver_info.name}));
							
							result_action.putMsgToTranmgr(msg_to_tm);
						}
					}
					else
					{
						result_action.putMsgToTranmgr(msg_to_tm);
					}
				}
				else
				{
					// A sink component sends other types back to previous and emits them only when
					// it is first. A source component emits them at once.
					if (!integration_driver_info.source_pipeline_component)
					{						
						if (previous != null)
						{
							if (trace_integration_driver)
								node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_tm.getMsgType())}, new Object[] {msg_to_tm, previous.integration_driver_info.name, integration_driver_info.name}));							
							
							pipeline_action = previous.processMsgFromRemote(msg_to_tm, node_application);
							result_action = IntegrationDriverManager.mergeActions(result_action, pipeline_action);							
						}
						else
						{
							if (trace_integration_driver)
								node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg_to_tm.getMsgType())}, new Object[] {msg_to_tm, "Transaction Manager", integration_driver_info.name}));
							
							result_action.putMsgToTranmgr(msg_to_tm);
						}
					}
					else
					{
						result_action.putMsgToTranmgr(msg_to_tm);				
					}
				}
			}
	
			return result_action;
		}
		else
			return result_action;			
	}

	/**
	 * Runs this driver on a message, then routes the messages in its action through the chain.
	 * Each hop to a neighbour re-enters processMsgFromRemote or processMsgFromTranMgr there, which
	 * is why the depth counter is needed.
	 */
	protected Action processMsgFromRemote(Iso8583Post msg, AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		try {
			// push sits inside try, so the finally pop runs even when push itself throws at the
			// depth limit.
			function_call_stack.push();

			if (integration_driver == null)
				return null;

			Action action = integration_driver.processMsgFromRemote(node_application, msg);

			recordTimers(action);
		
			if (action == null)
				return null;

			Action action_to_tranmgr = handleMsgsToTranMgr(action, node_application);
			Action action_to_remote = handleMsgsToRemote(action, node_application);

			return IntegrationDriverManager.mergeActions(action_to_tranmgr, action_to_remote);
		} finally {
			function_call_stack.pop();
		}
	}

	protected Action processMsgFromTranMgr(Iso8583Post msg, AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		try {	
			function_call_stack.push();

			if (integration_driver == null)
				return null;
			
			Action action = null;

			// The same message reaches a different driver method depending on whether this
			// container is configured as a source or a sink component.
			if (integration_driver_info.source_pipeline_component)
				action = integration_driver.processMessageFromTranmgrSourceNode(node_application, msg);	// for source drivers
			else
				action = integration_driver.processMessageFromTranmgrSinkNode(node_application, msg);		// for sink drivers
		
			recordTimers(action);
		
			if (action == null)
				return null;

			Action action_to_tranmgr = handleMsgsToTranMgr(action, node_application);
			Action action_to_remote = handleMsgsToRemote(action, node_application);
		
			return IntegrationDriverManager.mergeActions(action_to_tranmgr, action_to_remote);
		} finally {
			function_call_stack.pop();
		}
	}

	/**
	 * Expects the echo data to be the TimerID that recordTimers attached when this driver started
	 * the timer.
	 */
	protected Action processTimerExpired(String timer_name, Object echo_data, AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		try {
			function_call_stack.push();

			if (integration_driver == null)
				return null;

			// remove local reference
			TimerID timer_id = (TimerID)echo_data;
			// Removing before calling the driver means a second expiry with the same original name
			// fails unless the driver has started that timer again.
			Object obj = integration_driver_timers.remove(timer_id);
			if (obj == null)
				throw new XSoftwareFailure("The timer " + timer_name + " wasn't started by integration driver " + integration_driver_info.name + ".");

			// The driver sees its own timer name without the " (name)" suffix, and its own echo
			// data.
			Action action = integration_driver.processTimeout(node_application, timer_id.original_name, timer_id.echo_data);

			recordTimers(action);

			if (action == null)
				return null;
		
			Action action_to_tranmgr = handleMsgsToTranMgr(action, node_application);
			Action action_to_remote = handleMsgsToRemote(action, node_application);

			return IntegrationDriverManager.mergeActions(action_to_tranmgr, action_to_remote);
		} finally {
			function_call_stack.pop();
		}
	}

	/**
	 * Passes an opaque user reference to this driver and routes the resulting action like a
	 * message.
	 */
	protected Action processUserEvent(Object user_ref, AIntegrationDriverEnvironment node_application)
		throws Exception
	{
		try {
			function_call_stack.push();

			if (integration_driver == null)
				return null;

			Action action = integration_driver.processUserEvent(node_application, user_ref);

			recordTimers(action);
		
			if (action == null)
				return null;
		
			Action action_to_tranmgr = handleMsgsToTranMgr(action, node_application);
			Action action_to_remote = handleMsgsToRemote(action, node_application);

			return IntegrationDriverManager.mergeActions(action_to_tranmgr, action_to_remote);
		} finally {
			function_call_stack.pop();
		}
	}
	
	// Forgets a timer started by this driver once it has been stopped.
	void processTimerStopped(String timer_name, TimerID timer_id)
	{
		try {
			function_call_stack.push();

			if (integration_driver == null)
				return;

			// XSoftwareFailure is thrown here without a throws clause, so it is an unchecked
			// exception. A stop for a timer this container never recorded fails the same way as an
			// unknown expiry.
			Object obj = integration_driver_timers.remove(timer_id);
			if (obj == null)
				throw new XSoftwareFailure("The timer " + timer_name + " wasn't started by integration driver " + integration_driver_info.name + ".");

			return;
		} finally {
			function_call_stack.pop();
		}
	}
	
	/**
	 * Walks backward from this container through previous, letting each driver rewrite the offline
	 * response in turn. The message returned by the first container is the one meant for the
	 * transaction manager.
	 */
	protected Iso8583Post getOfflineRspToTranmgr(IInterchange interchange, AIntegrationDriverEnvironment node_application, Iso8583Post msg)
		throws Exception
	{
		if (integration_driver == null)
				return msg;

		msg = integration_driver.getOfflineRspToTranmgr(interchange, msg);

		String message_destination = null;
		
		// With no previous container, the rewritten message goes to the transaction manager, so
		// the trace names that as its destination.
		if (previous == null) // last driver out 
			message_destination = "Transaction Manager";
		else
			message_destination = previous.integration_driver_info.name;

		if ((message_destination != null) && (trace_integration_driver))
			node_application.recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] {new MessageContext(msg.getMsgType())}, new Object[] {msg, message_destination, integration_driver_info.name}));
	
		if (previous != null)
		{
			msg = previous.getOfflineRspToTranmgr(interchange, node_application, msg);
		}
						
		return msg;
	}
	
	/**
	 * Closes drivers from this container forward; a container without a driver ends the walk, so
	 * later drivers are not closed by this call.
	 */
	protected void close(AIntegrationDriverEnvironment node_application)
	{
		if (integration_driver == null)
			return;
		
		integration_driver.close(node_application);

		if (next != null)
			next.close(node_application);
	}
}
