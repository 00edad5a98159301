package belvidor.core.node;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * This class is responsible for translation of actions for SplitSink mode.<br>
 * Messages to the remote node and messages to the transaction manager are 
 * handed to the subclass for translation, repeatedly, until no further 
 * translation is needed. Timers and messages that are set aside during 
 * translation are put back into the resulting action.
 */
abstract class SplitSinkActionTranslator
{
    /**
     * Messages to the transaction manager set aside during translation. They are appended back
     * into the final action by restoreMsgsToTranmgr, and are not cleared by translateAction.
     */
    private Vector msgs_to_tranmgr = new Vector();
    /**
     * Messages to the remote node set aside during translation. They are appended back into the
     * final action by restoreMsgsToRemote.
     */
    private Vector msgs_to_remote = new Vector();
    /**
     * Timers taken out of the action before and after each step. They are put back only once
     * translation completes.
     */
    private Vector timers = new Vector();
    /**
     * Upper bound on loop iterations. Reaching it throws XSoftwareFailure rather than returning a
     * partly translated action.
     */
    private static final int MAX_TRANSLATE_ITER_COUNT = 30;

    /**
     * This method is responsible for translation of actions for SplitSink 
     * mode. Messages in the action are translated, alternating between 
     * messages to the remote node and messages to the transaction manager, 
     * until a translation step produces no messages for the other side.
     * 
     * @param primal_action Action to process.
     * @param is_splitdriver_action <code>true</code> to start by translating 
     * the messages to the remote node.
     * @return Action Translated action, or <code>null</code> if a translation 
     * step returned <code>null</code>.
     */    
    public Action translateAction(Action primal_action, boolean is_splitdriver_action)
    throws Exception
    {
        // Check that there is something to process.
        if (primal_action == null || primal_action.isEmpty())
        {
            // Nothing to translate.
            return primal_action;
        }
        
        // Remove all timers from the primal action. These should not be 
        // translated.
        removeTimers(primal_action, is_splitdriver_action);

        // 
        // Keep translating messages until a step produces no messages for
        // the other side, or the iteration limit is reached.
        //
        Action translated_action;
        // When false, the first iteration skips the remote half and starts with messages to the
        // transaction manager. From line 90 on, every later iteration runs both halves.
        boolean translate_to_remote = is_splitdriver_action;
        Action action = primal_action;
        int iter_count;

        // Each iteration is remote-then-tranmgr. For example, with is_splitdriver_action false:
        // iteration 0 translates only the transaction manager side; if that yields messages to the
        // remote node, iteration 1 translates those, then any resulting transaction manager
        // messages.
        for (iter_count = 0; iter_count < MAX_TRANSLATE_ITER_COUNT; iter_count++)
        {
            if (translate_to_remote)
            {
                // Messages to the transaction manager already in the action 
                // are set aside and not translated here.
                removeMsgsToTranmgr(action);
                
                translated_action = translateMessagesToRemote(action);
                
                if (translated_action == null)
                {
                    // Translation was interrupted.
                    return null;
                }
                action = translated_action;

                // We don't want to translate timers at this stage.
                removeTimers(action, false);

                // Earlier messages to the transaction manager were set aside before this step, so
                // anything present now came from this step's translation.
                if (action.getMsgToTranmgr() == null)
                {
                    // No new messages to the transaction manager, we're done.
                    break;
                }                
            }
            // All iterations after the first start with the remote half.
            translate_to_remote = true;

            // Messages to the remote node already in the action are set 
            // aside and not translated here.
            removeMsgsToRemote(action);

            // Translate messages to Transaction Manager.  In some cases, this
            // yet again has to be sent to the Remote node.
            translated_action = translateMessagesToTranmgr(action);
            
            if (translated_action == null)
            {
                // Translation was interrupted.
                return null;
            }
            action = translated_action;

            // These timers are registered as split driver timers.
            removeTimers(action, true);

            // Earlier messages to the remote node were set aside before this step, so anything
            // present now came from translating messages to the transaction manager.
            if (action.getMsgToRemote() == null)
            {
                // No new messages to the remote node, we're done.
                break;
            }                
        }
        
        // Add back any messages and timers which were set aside.
        if (iter_count < MAX_TRANSLATE_ITER_COUNT)
        {
            // The last step's messages are moved to the end of the set-aside list first. Restoring
            // then puts earlier set-aside messages ahead of those produced last.
            removeMsgsToTranmgr(action);
            restoreMsgsToTranmgr(action);

            removeMsgsToRemote(action);
            restoreMsgsToRemote(action);

            // Timers from the last step were already set aside by removeTimers, so all timers come
            // back together here.
            restoreTimers(action);
        }
        else
        {
            throw new XSoftwareFailure("Exceeded maximum iteration " +
                "count ("+MAX_TRANSLATE_ITER_COUNT+") during Action translation " +
                "in "+getClass().getName());            
        }
        
        return action;
    }

    /**
     * Translates one message into an action. Returning null abandons the whole translateAction
     * call, which then returns null.
     */
    protected abstract Action translateMsgToTranmgr(Iso8583Post msg)
    throws Exception;

    /**
     * Same contract as translateMsgToTranmgr, for messages headed to the remote node.
     */
    protected abstract Action translateMsgToRemote(Iso8583Post msg)
    throws Exception;

    /**
     * Called for each timer that is submitted by the split driver.
     * @param timer_name name of the timer being added.
     */
    protected abstract void addSplitDriverTimer(String timer_name);
    
    /**
     * Remove the timers from <code>source</code> and adds them to 
     * <code>timers</code>
     * 
     * @param source Object containing timers.
     * @param split_driver_timers <code>true</code> to also register the timers 
     * in <code>source</code> as split driver timers.
     */
    protected void removeTimers(Action source, boolean split_driver_timers)
    {
        // The source's timers are cleared even when there are none, so the action never carries
        // timers while translation runs.
        Enumeration e;

        Vector src_timers = source.getTimerAction();
        source.clearTimerAction();

        if (src_timers == null)
        {
            return;
        }
        
        // Keep the timers so that they can be restored later
        e = src_timers.elements();
        while (e.hasMoreElements())
        {
            Action.Timer timer = (Action.Timer)e.nextElement();
            
            timers.addElement(timer);
            
            if (split_driver_timers)
            {
                // The subclass is told of each timer by name. Timers still go into the common
                // timers list either way.
                addSplitDriverTimer(timer.getName());
            }
        }
    }

    /**
     * For each element in this action which contains a message to be sent to 
     * the transaction manager, take appropriate action.
     *
     * @param action Original action.
     * @return New action or <code>null</code> if translation of a message 
     * returned <code>null</code>.
     * @throws Exception
     */
    protected Action translateMessagesToTranmgr(Action action)
    throws Exception
    {
        if (action == null || action.isEmpty())
        {
            return action;
        }

        Vector msgs_to_tranmgr = action.getMsgToTranmgr();

        // The originals are cleared, so the returned action holds only the translation results as
        // messages to the transaction manager.
        action.clearMsgToTranmgr();

        if (msgs_to_tranmgr == null)
        {
            return action;
        }
        
        Enumeration e = msgs_to_tranmgr.elements();
        while (e.hasMoreElements())
        {
            Iso8583Post isomsg = (Iso8583Post)e.nextElement();
            // Translate the message into an action
            Action new_action = translateMsgToTranmgr(isomsg);
            
            // The remaining messages are not translated, and the action is left partly modified.
            if (new_action == null)
            {
                // Translation was interrupted.
                return null;
            }
            
            // Now fold this Action back into the current action
            combineActions(new_action, action);
        }

        return action;
    }

    /**
     * Remove the message from <code>source</code> and adds them to <code>
     * msgs_to_tranmgr</code>
     * 
     * @param source object containing the message.
     */
    protected void removeMsgsToTranmgr(Action source)
    {
        Vector src_msgs_to_tranmgr = source.getMsgToTranmgr();
        source.clearMsgToTranmgr();

        if (src_msgs_to_tranmgr == null)
        {
            return;
        }
    
        Enumeration e = src_msgs_to_tranmgr.elements();
        while (e.hasMoreElements())
        {
            msgs_to_tranmgr.addElement(e.nextElement());
        }
    }

    
    /**
     * After translations, put the timers that were set aside back into the action.
     * 
     * @param action Action into which to put timers.
     */
    protected void restoreTimers(Action action)
    {
        Enumeration e = timers.elements();
        while (e.hasMoreElements())
        {
            action.putTimerAction((Action.Timer)e.nextElement());
        }
    }
    
    /**
     * After translations, put the messages to the transaction manager that 
     * were set aside back into the action.
     * @param action
     */
    protected void restoreMsgsToTranmgr(Action action)
    {
        Enumeration e = msgs_to_tranmgr.elements();
        while (e.hasMoreElements())
        {
            action.putMsgToTranmgr((Iso8583Post)e.nextElement());
        }
    }

    /**
     * Put the messages to the remote node that were set aside back into the action.
     * @param action
     */
    protected void restoreMsgsToRemote(Action action)
    {
        Enumeration e = msgs_to_remote.elements();
        while (e.hasMoreElements())
        {
            action.putMsgToRemote((IMessage)e.nextElement());
        }
    }

    /**
     * For each element in this action which contains a message to be sent to 
     * the remote node, take appropriate action.
     *
     * @param action Original action.
     * @return Action New action or <code>null</code> if translation of a 
     * message returned <code>null</code>.
     * @throws Exception
     */
    protected Action translateMessagesToRemote(Action action)
    throws Exception
    {
        Enumeration e;

        if (action == null || action.isEmpty())
        {
            return action;
        }

        Vector msgs_to_remote = action.getMsgToRemote();

        // The originals are cleared, so the returned action holds only the translation results as
        // messages to the remote node.
        action.clearMsgToRemote();

        if (msgs_to_remote == null)
        {
            return action;
        }

        e = msgs_to_remote.elements();
        while (e.hasMoreElements())
        {
            Iso8583Post isomsg = (Iso8583Post)e.nextElement();
            // Translate the message into an action
            Action new_action = translateMsgToRemote(isomsg);
            
            // The remaining messages are not translated, and the action is left partly modified.
            if (new_action == null)
            {
                // Translation was interrupted
                return null;
            }
            
            // Now fold this Action back into the current action
            combineActions(new_action, action);
        }

        return action;
    }

    /**
     * Remove the message from <code>source</code> and adds them to <code>
     * msgs_to_remote</code>
     * 
     * @param source Object containing the message to be removed.
     */
    protected void removeMsgsToRemote(Action source)
    {
        Vector src_msgs_to_remote = source.getMsgToRemote();
        source.clearMsgToRemote();

        if (src_msgs_to_remote == null)
        {
            // Nothing to do
            return;
        }
    
        Enumeration e = src_msgs_to_remote.elements();
        while (e.hasMoreElements())
        {
            msgs_to_remote.addElement(e.nextElement());
        }
    }

    /**
     * Appends every element of source into dest; source is not modified. The connection action is
     * copied only when source has one.
     */
    private void combineActions(Action source, Action dest)
    {
        Vector msgs_to_remote_acts;
        Vector msgs_to_tranmgr;
        
        Integer comms_act = source.getConnectionAction();
        if (comms_act != null)
        {
            dest.putConnectionAction(comms_act);
        }
        
        Vector timer_acts = source.getTimerAction();
        
        if (timer_acts != null)
        {
            Enumeration e = timer_acts.elements();
            
            while (e.hasMoreElements())
            {
                dest.putTimerAction((Action.Timer)e.nextElement());
            }
        }
        
        msgs_to_remote_acts = source.getMsgToRemote();
        if (msgs_to_remote_acts != null)
        {
            Enumeration e = msgs_to_remote_acts.elements();
            
            while (e.hasMoreElements())
            {
                dest.putMsgToRemote((IMessage)e.nextElement()); 
            }
        }
        
        msgs_to_tranmgr = source.getMsgToTranmgr();
        if (msgs_to_tranmgr != null)
        {
            Enumeration e = msgs_to_tranmgr.elements();
            
            while (e.hasMoreElements())
            {
                dest.putMsgToTranmgr((Iso8583Post)e.nextElement());  
            }
        }
    }

    /**
     * This method debugs an action.  This means that the contents <code>
     * action</code> is output to console port.
     * @param action Action to debug.
     * @throws XBelvidor
     */
    private void debugAction(Action action)
    throws XBelvidor
    {
        if (action == null)
        {
            System.out.println("***ERROR: Null Action passed to the Interchange class");
            return;
        }

        System.out.println("***Start of Action***");

        Vector msgs;
        Iso8583Post msg = null;

        msgs = action.getMsgToRemote();
        if (msgs!=null)
        {
            for (int i=0; i<msgs.size(); i++)
            {
                msg = (Iso8583Post)msgs.elementAt(i);
                debugMsg(msg,"sent to remote");
            }
        }

        msgs = action.getMsgToTranmgr();
        if (msgs!=null)
        {
            for (int i=0; i<msgs.size(); i++)
            {
                msg = (Iso8583Post)msgs.elementAt(i);
                debugMsg(msg,"sent to TM");
            }
        }

        System.out.println("***End of Action***");
        System.out.println();
    }

    /**
     * This method outputs a message to console port. It basically gives 
     * a dump of the message fields deemed relevant for the this class.
     * @param msg Message to dump.
     * @param comment Description message.
     * @throws XBelvidor
     */
    private void debugMsg(Iso8583Post msg,String comment)
    throws XBelvidor
    {
        String msg_type = Convert.fromIntToMsgType(msg.getMsgType());
        String switchkey = msg.getPrivField(2);
        String orig_switchkey = msg.getPrivField(11);
        String echo_data = msg.getField(59);
        String orig_node = msg.getPrivField(26);
        String response  = "";
        // An approve/decline tag is shown only for 0210 responses.
        if (msg_type.equals("0210"))
        {
            response = Iso8583.RspCode.isApprove(msg.getField(39)) ? "[OK]" : "[No]";
        }
        String date_time = "["+(new DateTime()).get("MMM dd HH'h'mm:ss.SSS")+"]";
        System.out.println(date_time+" "+msg_type+response+" "+comment);
        System.out.println("SwitchKey="+switchkey+"\tOriginal Key="+orig_switchkey);
        System.out.println("OriginalNode="+orig_node+"\t\tEchoData="+echo_data);
    }
}
