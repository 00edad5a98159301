/*
 * Resolves an Action into its final form by repeatedly expanding its messages through two subclass
 * hooks, translateMsgToRemote and translateMsgToTranmgr. translateAction first sets aside timers,
 * then runs passes where messages bound for the remote are translated and merged back into the
 * working Action, followed by messages bound for tranmgr. Messages already handled on one side,
 * and any timers produced, are moved into three instance-level held lists so later passes only see
 * newly produced messages. When a pass yields nothing for the other side, the held items are put
 * back. The held lists are shared by every call on the same instance and cleared at the start of
 * each translateAction.
 */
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
 *  Translates the messages of an Action through <code>translateMsgToRemote</code> and
 *  <code>translateMsgToTranmgr</code> until no messages are left to translate.
 */
abstract class AActionTranslator
{
   /**
    * Upper bound on loop passes in translateAction; a translation that still produces messages for
    * the other side after 30 passes ends in XSoftwareFailure rather than looping forever.
    */
   private final static int MAX_TRANSLATE_ITER_COUNT = 30;

   /**
    * Merges source into dest: the connection action replaces dest's when present, while timers and
    * both message lists are appended in source order; source itself is left as it was.
    */
   private void combineActions(Action source, Action dest)
   {
      Integer comms_act = source.getConnectionAction();
      if (comms_act != null)
         dest.putConnectionAction(comms_act);

      Vector timer_acts = source.getTimerAction();
      if (timer_acts != null)
      {
         Enumeration e = timer_acts.elements();
         while (e.hasMoreElements())
         {
            Action.Timer timerAction = (Action.Timer)e.nextElement();
            dest.putTimerAction(timerAction);
         }
      }

      Vector msgs_to_remote_acts = source.getMsgToRemote();
      if (msgs_to_remote_acts != null)
      {
         Enumeration e = msgs_to_remote_acts.elements();
         while (e.hasMoreElements())
         {
            IMessage msg = (IMessage)e.nextElement();
            dest.putMsgToRemote(msg);
         }
      }
      Vector msgs_to_tranmgr = source.getMsgToTranmgr();
      if (msgs_to_tranmgr != null)
      {
         Enumeration e = msgs_to_tranmgr.elements();
         while (e.hasMoreElements())
         {
            Iso8583Post msg = (Iso8583Post)e.nextElement();
            dest.putMsgToTranmgr(msg);
         }
      }
   }


   /**
    * Alternately passes the messages of the action through translateMsgToRemote and
    * translateMsgToTranmgr until one side has nothing left to translate, then puts back
    * the messages and timers that were set aside. Returns null if any translation returns null.
    */
   public Action translateAction(Action primal_action, boolean is_integration_driver_action) throws Exception
   {
      // Null or empty input returns before the held lists are cleared, so they keep whatever the
      // previous call left in them.
      if ( primal_action == null ) return primal_action;
      if ( primal_action.isEmpty() ) return primal_action;

      // Clearing must come before removeTimers, otherwise items held by an earlier call would be
      // restored into this Action.
      msgs_to_tranmgr.clear();
      msgs_to_remote.clear();
      timers.clear();

      removeTimers(primal_action);

      // For an integration-driver action the first pass starts with the remote side; otherwise the
      // first pass runs only the tranmgr half.
      boolean perform_first_remote_translation = is_integration_driver_action;
      Action action = primal_action;
      int iter_count = 0;
      for (; iter_count < MAX_TRANSLATE_ITER_COUNT; iter_count++)
      {
         if ( perform_first_remote_translation)
         {
            // Holding the current tranmgr messages first means the null check below sees only
            // messages produced by this remote translation.
            removeMsgsToTranmgr(action);
            action = translateMessagesToRemote(action);      if (action == null) return null;
            // Timers from each translation are held and only re-added once at the end, so they are
            // never passed through another pass.
            removeTimers(action);

            if ( action.getMsgToTranmgr() == null )
               break;
         }
         // From the second pass on, both halves run every time.
         perform_first_remote_translation = true;

         removeMsgsToRemote(action);
         action = translateMessagesToTranmgr(action);      if (action == null) return null;
         removeTimers(action);
         if ( action.getMsgToRemote() == null )
            break;
      }

      // Only reachable without a break, for example when every one of the 30 passes still leaves
      // remote messages.
      if (iter_count == MAX_TRANSLATE_ITER_COUNT)
         throw new XSoftwareFailure("Exceeded maximum iteration count ("+MAX_TRANSLATE_ITER_COUNT+") during Action translation in "+getClass().getName());

      // put back the messages and timers set aside during translation
      removeMsgsToTranmgr(action);
      // Remaining tranmgr messages are held first and then all are put back, so earlier held
      // messages come before the last pass's output.
      restoreMsgsToTranmgr(action);
      removeMsgsToRemote(action);
      restoreMsgsToRemote(action);
      restoreTimers(action);

      return action;
   }

   /**
    * Appends the held remote messages to action in the order they were held; the held list itself
    * is not cleared here.
    */
   protected void restoreMsgsToRemote(Action action)
   {
      Enumeration e = msgs_to_remote.elements();
      while (e.hasMoreElements())
      {
         IMessage msg = (IMessage)e.nextElement();
         action.putMsgToRemote(msg);
      }
   }

   /**
    * Translates a message bound for the remote into a new Action.
    */
   protected abstract Action translateMsgToRemote(Iso8583Post msg) throws Exception;

   /**
    * Empties the action's timers and appends them to the held list, preserving their order.
    */
   protected void removeTimers(Action source)
   {
      Vector src_timers = source.getTimerAction();
      source.clearTimerAction();

      // remove timers
      if (src_timers != null)
      {
         Enumeration e = src_timers.elements();
         while (e.hasMoreElements())
         {
            Action.Timer timer = (Action.Timer)e.nextElement();
            timers.addElement(timer);
         }
      }
   }

   /**
    * Each tranmgr message is replaced by the Action its translation returns, merged into this same
    * action; the first null translation stops the loop and returns null with earlier results
    * already merged.
    */
   protected Action translateMessagesToTranmgr(Action action) throws Exception
   {
      if ( action == null ) return action;
      if ( action.isEmpty() ) return action;

// The list is taken and cleared before looping, so messages that combineActions adds back are not
// translated again in this call.
Vector msgs_to_tranmgr = action.getMsgToTranmgr();
      action.clearMsgToTranmgr();

      // translate messages to tranmgr
      if (msgs_to_tranmgr != null)
      {
         Enumeration e = msgs_to_tranmgr.elements();
         while (e.hasMoreElements())
         {
            Iso8583Post isomsg = (Iso8583Post)e.nextElement();
            Action new_action = translateMsgToTranmgr(isomsg);      if (new_action == null) return null;
            combineActions(new_action, action);
         }
      }

return action;
   }

   /**
    * Moves the action's messages to tranmgr into the held list.
    */
   protected void removeMsgsToTranmgr(Action source)
   {
      Vector src_msgs_to_tranmgr = source.getMsgToTranmgr();
      source.clearMsgToTranmgr();

      if (src_msgs_to_tranmgr != null)
      {
         Enumeration e = src_msgs_to_tranmgr.elements();
         while (e.hasMoreElements())
         {
            msgs_to_tranmgr.addElement(e.nextElement());
         }
      }
   }

   /**
    * Prints each remote-bound and tranmgr-bound message of action to standard output; every
    * message is cast to Iso8583Post.
    */
   private void debugAction(Action action) throws XBelvidor
   {
      if (action == null)
      {
         System.out.println("***ERROR: Null Action passed to the Interchange class");
         return;
      }

      System.out.println("***Start of Action***");

      Iso8583Post msg = null;
      Vector msgs = action.getMsgToRemote();
      if (msgs != null)
      {
         for (int i = 0; i < msgs.size(); i++)
         {
            msg = (Iso8583Post)msgs.elementAt(i);
            debugMsg(msg, "sent to remote");
         }
      }

      msgs = action.getMsgToTranmgr();
      if (msgs != null)
      {
         for (int i = 0; i < msgs.size(); i++)
         {
            msg = (Iso8583Post)msgs.elementAt(i);
            debugMsg(msg, "sent to TM");
         }
      }
      System.out.println("***End of Action***");
      System.out.println();
   }

   /**
    * Re-adds every held timer to action in held order, without clearing the held list.
    */
   protected void restoreTimers(Action action)
   {
      // restore timers
      Enumeration e = timers.elements();
      while (e.hasMoreElements())
      {
         Action.Timer timer = (Action.Timer)e.nextElement();
         action.putTimerAction(timer);
      }
   }

   /**
    * Appends the held tranmgr messages to action in held order, without clearing the held list.
    */
   protected void restoreMsgsToTranmgr(Action action)
   {
      Enumeration e = msgs_to_tranmgr.elements();
      while (e.hasMoreElements())
      {
         Iso8583Post msg = (Iso8583Post)e.nextElement();
         action.putMsgToTranmgr(msg);
      }
   }

   /**
    * Translates a message bound for tranmgr into a new Action.
    */
   protected abstract Action translateMsgToTranmgr(Iso8583Post msg) throws Exception;

   private void debugMsg(Iso8583Post msg, String comment) throws XBelvidor
   {
      // Private fields 2, 11 and 26 and field 59 are read only for display as labelled below.
      String msg_type = Convert.fromIntToMsgType(msg.getMsgType());
      String switchkey = msg.getPrivField(2);
      String orig_switchkey = msg.getPrivField(11);
      String echo_data = msg.getField(59);
      String orig_node = msg.getPrivField(26);
      String response = "";
      // An approval tag is added only for message type 0210, based on field 39.
      if (msg_type.equals("0210"))
      {
         response = (Iso8583.RspCode.isApprove(msg.getField(39))) ? "[OK]" : "[No]";
      }

      // Timestamp such as month, day, then hours with an 'h' separator, minutes, seconds and
      // milliseconds.
      String date_time = "[" + new DateTime().get("MMM dd HH'h'mm:ss.SSS") + "]";
      System.out.println(date_time + " " + msg_type + response + " " + comment);
      System.out.println("SwitchKey=" + switchkey + "\tOriginal Key=" + orig_switchkey);
      System.out.println("OriginalNode=" + orig_node + "\t\tEchoData=" + echo_data);
   }

   /**
    * Mirror of translateMessagesToTranmgr for remote-bound messages, with the same
    * snapshot-then-clear order and the same early null return.
    */
   protected Action translateMessagesToRemote(Action action) throws Exception
   {
      if ( action == null ) return action;
      if ( action.isEmpty() ) return action;

      // This local shadows the held-list field of the same name; it holds only the action's
      // current remote messages.
      Vector msgs_to_remote = action.getMsgToRemote();
      action.clearMsgToRemote();

      // translate messages to remote
      if (msgs_to_remote != null)
      {
         Enumeration e = msgs_to_remote.elements();
         while (e.hasMoreElements())
         {
            Iso8583Post isomsg = (Iso8583Post)e.nextElement();
            Action new_action = translateMsgToRemote(isomsg);      if ( new_action == null ) return null;
            combineActions(new_action, action);
         }
      }

      return action;
   }

   /**
    * Empties the action's remote messages and appends them to the held list in order.
    */
   protected void removeMsgsToRemote(Action source)
   {
      Vector src_msgs_to_remote = source.getMsgToRemote();
      source.clearMsgToRemote();

      if (src_msgs_to_remote != null)
      {
         Enumeration e = src_msgs_to_remote.elements();
         while (e.hasMoreElements())
         {
            msgs_to_remote.addElement(e.nextElement());
         }
      }
   }

   /**
    * Held lists shared by every translateAction call on this instance and refilled by the remove
    * methods during translation.
    */
   private Vector msgs_to_tranmgr = new Vector();
   private Vector msgs_to_remote = new Vector();
   private Vector timers = new Vector();
}
