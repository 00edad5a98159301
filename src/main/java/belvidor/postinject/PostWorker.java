package belvidor.postinject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.AmexCIDContext;
import belvidor.core.eventrecorder.contexts.Cvv2Context;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.PINBlockContext;
import belvidor.core.eventrecorder.contexts.Track1Context;
import belvidor.core.eventrecorder.contexts.Track2Context;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.node.XNodeParameterValueInvalid;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Queue;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.postinject.eventrecorder.events.MsgDeliveryAborted;

/**
  * Drives message injection for one interchange: populates the database through
  * the MessageInjectors, sends the stored transactions to the transaction manager
  * and tracks their responses, retries and timers.
  */
public class PostWorker
{

   /**
    * This limit caps how many messages one putTransactionsIntoAction call adds, independent of
    * max_transmission_nr.
    */
   private static int MAX_MESSAGES_PER_ACTION_OBJECT_PER_THREAD = 10;

   String interchange_name = null;
   InterchangeContext interchange_context = null;
   Queue msg_q = null;               // Transaction queue.
   private boolean busy_finding_msgs = false;
   private Object busy_finding_msgs_mutex = new Object();
   private boolean busy_finding_unsent_msgs = false;
   private Object busy_finding_unsent_msgs_mutex = new Object();

   private boolean tranmission_has_report_info_timer = false;
   private Object tranmission_has_report_info_timer_mutex = new Object();

   /**
    * Maps switch key to MessageData for every message sent and not yet answered or aborted.
    */
   Hashtable msg_in_flight_hash = new Hashtable();
   int last_sys_trace_audit_nr = 0;
   private Object last_sys_trace_audit_nr_mutex = new Object();
   boolean is_populating = false;
   private Object is_populating_mutex = new Object();

   Integer populator_timer_expiry = null;
   int max_transmission_nr = 0;
   Integer advice_msg_expiry = null;
   Integer request_msg_expiry = null;
   int retry_limit = 0;
   int report_rsp_messages = 0;
   int forward_date_messages = 0; //Optional user param.
   Object[] objects = null;
   MessageInjectors message_injectors = null;
   DatabasePopulator db_populator = null;
   DatabaseAccessor db_accessor = null;
   DatabaseReporter db_reporter = null;
   /**
    * 0 means no transmission is known yet. closeCurrentTransmission then looks the id up.
    */
   int transmission_id = 0;
   int report_id = 0;
   static String max_messages_in_memory;
   static long throttle_sleep_value;
   static int throttle_tran_value;
   /**
    * The throttle counter is shared by all workers and guarded by throttle_counter_mutex.
    */
   static private int throttle_counter;
   static private Object throttle_counter_mutex;

   static private belvidor.core.ipc.SecurityManager security_manager;

   protected static final Integer TRANSMISSION_TIMER_EXPIRY;
   protected static final Integer RESPONSE_INFO_TIMER_EXPIRY;
   protected static final String _1000_MAX_MESSAGES_MEMORY = "1000";
   protected static final String MAX_MESSAGES_IN_MEMORY_PROPERTY = "belvidor.postinject.max_messages_in_memory";
   protected static final long _0_THROTTLE_SLEEP_VALUE = 0L;
   protected static final String THROTTLE_SLEEP_VALUE_PROPERTY = "belvidor.postinject.throttle_sleep_value";
   protected static final int _1000_THROTTLE_TRAN_VALUE = 1000;
   protected static final String THROTTLE_TRAN_VALUE_PROPERTY = "belvidor.postinject.throttle_tran_value";
   public static final String  _0_RESPONSE_MESSAGES_NOT_PROCESSED = "0";
   public static final String  _0_DO_NOT_FORWARD_DATE_MESSAGES    = "0";

   private static final String TIME_FORMAT = "HHmmss";
   private static final String DATE_FORMAT = "MMdd";
   private static final String DATE_TIME_FORMAT = "MMddHHmmss";

   private static final String SQL_GET_CURRENT_TRANSMISSIONS = "{call postinject_get_current_transmission (?)}";

   private static final String SQL_END_CURRENT_TRANSMISSION = "{call postinject_end_transmission (?,?)}";

   private static final String SQL_INSERT_NEXT_TRANSMISSION = "{call postinject_insert_transmission (?)}";

   static
   {
      // The defaults set here are overwritten from system properties further down in this block.
      throttle_sleep_value = _0_THROTTLE_SLEEP_VALUE;
      throttle_tran_value = _1000_THROTTLE_TRAN_VALUE;
      throttle_counter = 0;
      throttle_counter_mutex = new Object();
      security_manager = null;
      try
      {
         // If the Security Manager cannot be created, class initialisation fails, and every later
         // use of PostWorker fails with it.
         security_manager = new belvidor.core.ipc.SecurityManager();
      }
      catch (Exception e)
      {
         throw new XSoftwareFailure("Could not connect to the Security Manager.", e);
      }
      // The value stays a string and is handed unchanged to getTrans as the batch size limit.
      max_messages_in_memory = getMaxMessagesInMemory();
      // A property value that is not numeric makes the parse throw, which also fails class
      // initialisation.
      throttle_sleep_value = getThrottleSleepValue();
      throttle_tran_value = getThrottleTranValue();
      // Both the transmission and response info timers fire after 2000 ms.
      TRANSMISSION_TIMER_EXPIRY = new Integer(2000);
      RESPONSE_INFO_TIMER_EXPIRY = new Integer(2000);
   }

   /**
     * Returns the next system trace audit number, wrapping from 999999 back to 1.
     */
   private int getUniqueSysTraceAuditNumber()
   {
      synchronized (last_sys_trace_audit_nr_mutex)
      {
         // The number is kept per worker instance and starts at 0, so the first value issued is 1.
         last_sys_trace_audit_nr += 1;
         // The value wraps from 999999 to 1, so it never exceeds six digits and never returns 0.
         if (last_sys_trace_audit_nr > 999999)
         {
            last_sys_trace_audit_nr = 1;
         }
      }
      return last_sys_trace_audit_nr;
   }

   /**
     * Starts the population timer.
     * @return Action.Timer the Action.Timer object for the timer.
     */
   public Action.Timer startPopulationTimer()
   {
      return new Action.Timer(Timers.POPULATOR_TIMER, populator_timer_expiry, null);
   }

   /**
     * Stops the population timer.
     * @return Action.Timer the Action.Timer object for the timer.
     */
   public Action.Timer stopPopulationTimer()
   {
      return new Action.Timer(Timers.POPULATOR_TIMER, Action.Timer.STOP, null);
   }

   /**
    * Reports the response messages.
    * @param transmission_id The configured transmission_id.
    * @exception XBelvidor If there is an error reporting the response messages.
    * @exception SQLException If there is a problem with the database report tables.
    */
   protected void reportRspMsgs(int transmission_id) throws XBelvidor, SQLException, Exception
   {
      db_reporter.reportRspMsg(message_injectors, transmission_id, report_rsp_messages, max_messages_in_memory);
   }

   /**
     * Sets the record in the Sensitive Data table with the sensitive data masked out.
     * @param tran_id The id of the transaction whose record must be masked.
     * @param msg The message on which the sensitive data masking is done.
     */
   protected void maskSensitiveFieldRecords(int tran_id, Iso8583Post msg) throws SQLException, XBelvidor
   {
      if (msg.isFieldSet(35))
      {
         Track2Context track_2_context = new Track2Context(msg.getField(35));
         // The second and third arguments select a bitmap field or a private field, with 0 in the
         // slot that is not used.
         db_accessor.updateSensitiveData(tran_id, 35, 0, track_2_context.toParameterString(true));
      }
      if (msg.isFieldSet(45))
      {
         Track1Context track_1_context = new Track1Context(msg.getField(45));
         db_accessor.updateSensitiveData(tran_id, 45, 0, track_1_context.toParameterString(true));
      }
      if (msg.isFieldSet(52))
      {
         PINBlockContext pin_context = new PINBlockContext(msg.getField(52));
         db_accessor.updateSensitiveData(tran_id, 52, 0, pin_context.toParameterString(true));
      }
      if (msg.isFieldSet(53))
      {
         PINBlockContext security_info_context = new PINBlockContext(msg.getField(53));
         db_accessor.updateSensitiveData(tran_id, 53, 0, security_info_context.toParameterString(true));
      }
      if (msg.isPrivFieldSet(10))
      {
         Cvv2Context cvv2_context = new Cvv2Context(msg.getPrivField(10));
         // Private fields use 0 as the bitmap field number.
         db_accessor.updateSensitiveData(tran_id, 0, 10, cvv2_context.toParameterString(true));
      }
      if (msg.isPrivFieldSet(28))
      {
         AmexCIDContext cid_context = new AmexCIDContext(msg.getPrivField(28));
         db_accessor.updateSensitiveData(tran_id, 0, 28, cid_context.toParameterString(true));
      }
   }

   /**
    * Processes timers that have expired.
    * @see Action.Timer
    */
   public Action processTimeout(IInterchange interchange, String timer_name, Object echo_data, Action action) throws XBelvidor, SQLException, Exception
   {
      // A null action is replaced so every timer branch can add to it. The response info branch
      // returns a fresh action instead.
      if (action == null)
      {
         action = new Action();
      }
      if (timer_name.equals(Timers.POPULATOR_TIMER))
      {
         return getExistingTransactions(action);
      }
      else if (timer_name.equals(Timers.TRANSMISSION_TIMER))
      {
         return getExistingTransactions(action);
      }
      else if (timer_name.substring(0, 18).equals(Timers.TRANSACTION_TIMER))
      {
         // Only names of 18 characters or more reach the check above, which compares the first 18
         // characters against "transaction_timer_" (18 characters long). The populator timer name
         // is shorter, so it must stay matched in an earlier branch. The transmission timer name
         // is also 18 characters long but differs from the prefix, so ordering is what keeps it
         // out of this branch.
         return processTransactionTimeout(timer_name);
      }
      else if (timer_name.startsWith(Timers.RESPONSE_INFO_TIMER))
      {
         // The echo data is the Integer transmission id attached by startReportInfoTimer.
         Integer transmission_id = (Integer)echo_data;
         // The reported id is kept so the REPORTID get command can return it.
         report_id = transmission_id.intValue();
         System.out.println("Response info timer timeout "+report_id);
         reportRspMsgs(report_id);
         return new Action();
      }
      // Shouldn't get here. Return a null action.
      else return null;
   }

   /**
    * Removes the timers attached to the Transaction Managers unsent transactions
    * when a Transaction Manager has been disconnected.
    */
   public Action processTranmgrDisconnected(Action action) throws Exception
   {
      if (action == null) { action = new Action();}
      // Stop any existing populator or transmission timers.
      action.putTimerAction(stopPopulationTimer());
      action.putTimerAction(stopTransmissionTimer());
      // The report info timer is stopped for the current transmission_id only.
      action.putTimerAction(stopReportInfoTimer());
      // Remove all timers on unprocessed transactions.
      if (msg_in_flight_hash.size() > 0)
      {
         MessageData msg_data;
         // Messages stay in the in-flight table. Only their timers are stopped, and
         // processTranmgrConnected reloads from the database.
         Enumeration msg_enum = msg_in_flight_hash.elements();
         while (msg_enum.hasMoreElements())
         {
            msg_data = (MessageData)msg_enum.nextElement();
            // The key must come from the stored sent message so the timer name matches the one
            // startTranTimer built.
            action.putTimerAction(stopTranTimer(msg_data.getMsg().getPrivField(2)));
         }
         return action;
      }
      else return action;
   }

   /**
    * Processes timers that have expired.
    * @see Action.Timer
    */
   public Action processTimeout(String timer_name, Object echo_data, Action action)  throws XBelvidor, SQLException, Exception
   {
      return processTimeout(null, timer_name, echo_data, action);
   }

   /**
    * Checks the database for unsent transactions through getTrans. The param 'true' value is required
    * to check for unsent transactions.
    * @param action The action returned to the controller.
    * @return action List of messages to send through a tranmgr.
    * @exception XBelvidor If an error occurres while getting all transactions.
    * @exception SQLException If an error occurres while getting all transactions.
    */
   protected Action getUnsentMsgsTransactionSet(Action action) throws XBelvidor, SQLException
   {
      // true limits getTrans to unsent transactions. This replaces msg_q, so anything left in the
      // previous queue is no longer dequeued.
      msg_q = db_accessor.getTrans(max_messages_in_memory, forward_date_messages, true, transmission_id);
      return putTransactionsIntoAction(action);
   }

   /**
    * Finds transaction corresponding to the switch key on the response message
    * and updates the database appropriately.
    * @param interchange The Interchange object.
    * @param msg The response message.
    * @exception XRspMsgNotInMemory If the msg is not in memory.
    */
   public Action processRspMsgFromTranmgr(IInterchange interchange, Iso8583Post msg) throws XBelvidor, SQLException, Exception
   {
      // The code is read from field 39 and is expected to be present on every response.
      String rsp_code = msg.getField(39);
      String switch_key = msg.getPrivField(2);
      // The in-flight table is keyed by switch key (private field 2), the same key used in the
      // transaction timer name.
      MessageData msg_data = (MessageData)msg_in_flight_hash.get(switch_key);
      int tran_id = 0;
      if (msg_data != null)
      {
         tran_id = msg_data.getId();
         int nr_sent = msg_data.getNrSent();
         //Update database.
         if (report_rsp_messages == ReportRspMessages.ALL || report_rsp_messages == ReportRspMessages.COMPLETED)
         {
            // ALL and COMPLETED write a report record for every response. APPROVED writes one only
            // for 00, 10 or 11, and FAILED only for other codes. Otherwise just the response state
            // is updated.
            db_reporter.insertAndUpdateDbRecord(tran_id, msg, new DateTime(), rsp_code);
         }
         else if (report_rsp_messages == ReportRspMessages.APPROVED && isApprovedResponseCode(rsp_code))
         {
            db_reporter.insertAndUpdateDbRecord(tran_id, msg, new DateTime(), rsp_code);
         }
         else if (report_rsp_messages == ReportRspMessages.FAILED && !isApprovedResponseCode(rsp_code))
         {
            db_reporter.insertAndUpdateDbRecord(tran_id, msg, new DateTime(), rsp_code);
         }
         else db_accessor.updateResponseState(tran_id, new DateTime(), rsp_code);
         //Check for Msg Delivery Aborted
         if (Iso8583.MsgType.isRequestResponse(msg.getMsgType()) &&  rsp_code.equals("91"))
         {
            // A request response with code 91 also marks the transaction aborted, after its
            // response state has been recorded above.
            db_accessor.updateAbortState(msg_data.getId());
            recordEvent(new MsgDeliveryAborted(new AContext[]{interchange_context}, new String[]
            {msg_data.getMsgInjectorClassName(),
             switch_key,
             Integer.toString( msg_data.getId() ),
             Integer.toString(nr_sent)}));
         }
         // The stored copy of the sent message is masked once its response is handled, not the
         // response message itself.
         maskSensitiveFieldRecords(tran_id, msg_data.getMsg());
         // Remove from memory.
         msg_in_flight_hash.remove(switch_key);
         // Get next transaction = msg.
         Action action = getNextTranAndTimer(); // No exception expected
         // A non-null action means another queued message was sent in place of the one just
         // answered.
         if (action != null)
         {
            action.putTimerAction(stopTranTimer(switch_key));
            return action;
         }
         // No transaction, add timer to populate db.
         else
         {
            // Only one thread may reload the queue at a time. Another thread that arrives here
            // just stops its own transaction timer and returns.
            synchronized (busy_finding_msgs_mutex)
            {
               if (busy_finding_msgs)
               {
                  // The response's timer is still stopped even when this thread skips the reload.
                  return new Action(null, null, null, stopTranTimer(switch_key));
               }
               busy_finding_msgs = true;
            }
            try
            {
               action = new Action();
               action.putTimerAction(stopTranTimer(switch_key));
               action = getUnsentMsgsTransactionSet(action);
               // The transmission ends only when the reload found nothing and no sent message is
               // still waiting for a response. Otherwise the remaining responses drive further
               // work.
               if ((action.getMsgToTranmgr() == null || action.getMsgToTranmgr().isEmpty()) &&
                    msg_in_flight_hash.isEmpty())
               {
                  closeCurrentTransmission();
                  // The report info timer is started at most once per transmission.
                  // createNextTransmissionRecord clears the flag when a new transmission begins.
                  if (report_rsp_messages != ReportRspMessages.NONE && !transmissionHasReportInfoTimer())
                  {
                     setTransmissionHasReportInfoTimer(true);
                     action.putTimerAction(startReportInfoTimer());
                  }

                  // The population timer is restarted so the database is checked again after
                  // populator_timer_expiry.
                  action.putTimerAction(startPopulationTimer());
               }
               return action;
            }
            finally
            {
               synchronized(busy_finding_msgs_mutex)
               {
                  // The flag is cleared in finally so an exception during the reload cannot block
                  // all later reloads.
                  busy_finding_msgs = false;
               }
            }
         }
      }
      // Response message not in memory.
      else throw new XRspMsgNotInMemory(interchange_context, rsp_code, switch_key);
   }

   /**
    * Finds transaction corresponding to the switch key on the response message
    * and updates the database appropriately.
    * @param msg The response message.
    * @exception XRspMsgNotInMemory If the msg is not in memory.
    */
   public Action processRspMsgFromTranmgr(Iso8583Post msg) throws XBelvidor, SQLException, Exception
   {
      return processRspMsgFromTranmgr(null, msg);
   }

   /**
    * thread safe
    * return the value of the Transmission Report Info Timer.
    */
   private boolean transmissionHasReportInfoTimer()
   {
      synchronized(tranmission_has_report_info_timer_mutex)
      {
         return tranmission_has_report_info_timer;
      }
   }

   /**
    * Checks the database for transactions to load through DatabasePopulator.loadData.
    * If no transactions were loaded, the current transmission is closed and the
    * population timer is started again.
    */
   protected Action populateDatabase(Action action) throws XBelvidor, SQLException, Exception
   {
      if(action == null) { action = new Action(); };
      int nr_records_loaded = 0;
      // Avoid this method executing twice in parallel.
      if (isPopulatingDb()) { return new Action(); }
      // Only populate db if no messages are in memory.
      // Have we completed the current transmission?
      if (msg_in_flight_hash.isEmpty() && hasTransmissionCompleted())
      {
         // isPopulatingDb is checked above, before this flag is set, so the two steps are separate
         // locked operations.
         setIsPopulatingDb(true);
         // The population timer is stopped so it cannot fire while this load runs. A STOP for a
         // timer that is not running is still issued.
         action.putTimerAction(stopPopulationTimer()); // Need to stop it, if it exists.
         try
         {
            // Create next transmission record.
            createNextTransmissionRecord();
            // Lets populate the database.
            nr_records_loaded = db_populator.loadData(message_injectors, transmission_id, forward_date_messages);
         }
         finally
         {
            setIsPopulatingDb(false);
         }
      }
      // nr_records_loaded stays 0 when the load was skipped because messages were in flight or a
      // transmission was open. That case falls into the close-and-retry branch below.
      if (nr_records_loaded > 0)
      {
         // Start the transmission timer, to ensure that we do not
         // populate a 2nd time, while a db repopulation is running.
         action.putTimerAction(startTransmissionTimer());
      }
      // No records were loaded. Stop transmission.
      else
      {
         // With nothing loaded, the (possibly just created) transmission is ended and population
         // is retried when the population timer fires.
         closeCurrentTransmission();
         // Unlike the other callers, this path does not check report_rsp_messages before starting
         // the report info timer.
         if (nr_records_loaded >= 0 && !transmissionHasReportInfoTimer())
         {
            setTransmissionHasReportInfoTimer(true);
            action.putTimerAction(startReportInfoTimer());
         }
         action.putTimerAction(startPopulationTimer());
      }
      return action;
   }

   /**
    * Returns the value for the throttle sleep in ms.
    * @return long value.
    */
   static long getThrottleSleepValue()
   {
      Properties system_properties = System.getProperties();
      String prop = system_properties.getProperty(THROTTLE_SLEEP_VALUE_PROPERTY);
      if (prop == null)
      {
         return _0_THROTTLE_SLEEP_VALUE;
      }
      else return Long.parseLong(prop);
   }

   /**
    * Processes get commands which are for PostInject.
    * The prefix in front of each param should begin with 'POSTINJECT-',
    * eg 'POSTINJECT-QUEUE' or 'POSTINJECT-SENT'.
    *
    * @exception XNodeParameterUnknown If the param cannot be recognised.
    */
   public String processGetCommand(IInterchange interchange, String param) throws XNodeParameterUnknown
   {
      // Remove the prefix from the param.
      if (param.length() > 11)
      {
         // The 11 characters are the length of "POSTINJECT-". The prefix is matched
         // case-insensitively and stripped only when something follows it.
         if (param.toUpperCase().substring(0, 11).equals(Command.POSTINJECT_PREFIX)) { param = param.substring(11); }
      }
      // QUEUE is the number waiting to be sent (a message sent has left the queue). Before the
      // first database read, QUEUE answers "0".
      if (param.toUpperCase().equals(Command.Param.QUEUE))
      {
         // Msg queue not yet set up.
         if (msg_q == null) return _0_RESPONSE_MESSAGES_NOT_PROCESSED;
         // Msg queue set up.
         else return Integer.toString(msg_q.size());
      }
      else if (param.toUpperCase().equals(Command.Param.SENT))
      {
         return Integer.toString(msg_in_flight_hash.size());
      }
      else if (param.toUpperCase().equals(Command.Param.TRANSMISSION))
      {
         return Integer.toString(transmission_id);
      }
      else if (param.toUpperCase().equals(Command.Param.REPORTID))
      {
         return Integer.toString(report_id);
      }
      else { throw new XNodeParameterUnknown(param); }
   }

   /**
    * Processes get commands.
    * @exception XNodeParameterUnknown If the param cannot be recognised.
    */
   public String processGetCommand(String param) throws XNodeParameterUnknown
   {
      return processGetCommand(null, param);
   }

   static belvidor.core.ipc.SecurityManager getSecurityManager() { return security_manager; }

   /**
     * Starts the transmission timer.
     * @return Action.Timer the Action.Timer object for the timer.
     */
   public Action.Timer startTransmissionTimer()
   {
      return new Action.Timer(Timers.TRANSMISSION_TIMER, TRANSMISSION_TIMER_EXPIRY, null);
   }

   /**
     * Stops the transmission timer.
     * @return Action.Timer the Action.Timer object for the timer.
     */
   public Action.Timer stopTransmissionTimer()
   {
      return new Action.Timer(Timers.TRANSMISSION_TIMER, Action.Timer.STOP, null);
   }

   /**
    * Starts the response info timer.
    */
   public Action.Timer startReportInfoTimer()
   {
      // The name carries the transmission id, e.g. id 7 gives "response_info_timer_7", so timers
      // of different transmissions do not replace each other.
      return new Action.Timer(Timers.RESPONSE_INFO_TIMER+'_'+transmission_id, RESPONSE_INFO_TIMER_EXPIRY, new Integer(transmission_id));
   }

   /**
    * Stops the report info timer.
    */
   public Action.Timer stopReportInfoTimer()
   {
      // This stops only the timer of the current transmission_id, because the name must match the
      // one used at start.
      return new Action.Timer(Timers.RESPONSE_INFO_TIMER+'_'+transmission_id, Action.Timer.STOP, null);
   }

   /**
     * Checks the database for unsent transactions through getTrans. The param 'false' value is required
     * to include retry transactions.
     * @param action The action returned to the controller.
     * @return action List of messages to send through a tranmgr
     * @exception XBelvidor If an error occurres while getting all transactions.
     * @exception SQLException If an error occurres while getting all transactions.
     */
   protected Action getAllMsgsTransactionSet(Action action) throws XBelvidor, SQLException
   {
      // false also returns transactions due for a retry. This replaces msg_q as well.
      msg_q = db_accessor.getTrans(max_messages_in_memory, forward_date_messages, false, transmission_id);
      return putTransactionsIntoAction(action);
   }

   /**
    * Processes Transaction timeouts.
    */
   private Action processTransactionTimeout(String timer_name) throws XBelvidor, SQLException, Exception
   {
      Action action, next_action;
      // Strips the 18-character "transaction_timer_" prefix to recover the switch key, e.g.
      // "transaction_timer_ABC123" gives "ABC123". It must match how startTranTimer builds the
      // name.
      String switch_key = timer_name.substring(18);
      Iso8583Post msg;
      int nr_sent, current_nr_sent;
      MessageData msg_data = (MessageData)msg_in_flight_hash.get(switch_key);
      // An unknown key means the message was already answered or aborted, so the timeout just
      // moves on to the next work.
      if (msg_data != null)
      {
         nr_sent = msg_data.getNrSent();
         // Resend the transaction as a repeat and restart its timer.
         if (nr_sent < retry_limit)
         {
            current_nr_sent = nr_sent + 1;
            action = new Action();
            msg = msg_data.getMsg();
            // The type is converted to its repeat form only once, so a message already marked as a
            // repeat keeps its type on later retries.
            if (!Iso8583.MsgType.isRepeat(msg.getMsgType()))
            {
               // The repeat type is the original type plus one, e.g. 0200 becomes 0201, so a
               // resent message keeps its class and function.
               msg.putMsgType(msg.getMsgType() + 1);
            }
            action.putMsgToTranmgr(msg);
            action.putTimerAction(startTranTimer(switch_key, msg.getMsgType()));
            // The in-memory count and the database count are both set to the same value, so a
            // later timeout compares against the count actually sent.
            msg_data.setNrSent(current_nr_sent);
            db_accessor.updateTransmitState(msg_data.getId(), new DateTime(), current_nr_sent, switch_key);
            return action;
         }
         // Get the next transaction, or if not available, populate the database.
         else
         {
            // A message that has used up its retries leaves memory first, so a late response for
            // its switch key raises XRspMsgNotInMemory instead of being processed again.
            msg_in_flight_hash.remove(switch_key);
            db_accessor.updateAbortState(msg_data.getId());
            maskSensitiveFieldRecords(msg_data.getId(), msg_data.getMsg());
            recordEvent(new MsgDeliveryAborted(new AContext[]{interchange_context},
                                               new String[]{msg_data.getMsgInjectorClassName(), switch_key,
                                                            Integer.toString(msg_data.getId()), Integer.toString(nr_sent)}));
            next_action = getNextTranOrStartNextDbPopulationProcess();
            return next_action;
         }
      }
      // This transaction is not in memory, possibly because it has been completed.
      else
      {
         next_action = getNextTranOrStartNextDbPopulationProcess();
         return next_action;
      }
   }


   /**
     * thread safe
     */
   private void setIsPopulatingDb(boolean val)
   {
      synchronized(is_populating_mutex)
      {
         is_populating = val;
      }
   }

   /**
    * Attempts to get the next transaction on the queue. The transaction is taken off the queue
    * and its transaction_timer is started.
    */
   private Action getNextTranAndTimer() throws XBelvidor, SQLException
   {
      // A message returned here is already in the in-flight table with its send count updated.
      Iso8583Post msg = getNextTran();
      if (msg != null)
      {
         Action action = new Action();
         action.putMsgToTranmgr(msg);
         action.putTimerAction(startTranTimer(msg.getPrivField(2), msg.getMsgType()));
         return action;
      }
      return null;
   }

   /**
    * Checks to see if there are any transactions to send. If there are none, the database
    * is populated. If the passed in action is null, then a new
    * one is created, otherwise the passed in action is used.
    * @return actiom Returns the action object that should be sent to the controller.
    */
   private Action getExistingTransactions(Action action) throws XBelvidor, SQLException, Exception
   {
      if (action == null) { action = new Action(); } // Make sure the action obj never == null.
      // Only one getExistingTransactions thread per worker thread, please.
      synchronized(busy_finding_msgs_mutex)
      {
         // A concurrent caller gets an empty action and does nothing, leaving the reload to the
         // thread already running it.
         if (busy_finding_msgs) { return new Action(); } // do nothing.
         busy_finding_msgs = true;
      }
      try
      {
         // Get all transactions set. ie also set the next timer, please.
         action = getAllMsgsTransactionSet(action); // This will call putTransactionsIntoAction
         // Run checks :
         Vector msgs_to_tranmgr = action.getMsgToTranmgr();
         // This branch is reached when getTrans returned no sendable messages, including the case
         // where every dequeued message was aborted.
         if (msgs_to_tranmgr == null || msgs_to_tranmgr.size() <= 0) // There are no unsent messages.
         {
            // An open transmission is closed first because populateDatabase only loads data when
            // no transmission is open.
            if (!hasTransmissionCompleted())
            {
               closeCurrentTransmission();
            }
            // The action passed in may already carry timer stops, and populateDatabase adds to it
            // rather than replacing it.
            return populateDatabase(action); // Will return an action for a timer.
         }
         // Have Messages In Initial Queue
         else
         {
            return action;
         }
      }
      finally
      {
         // Allow another getExistingTransactions thread.
         synchronized(busy_finding_msgs_mutex)
         {
            // The flag is released in finally so a failed database read does not lock out later
            // timers.
            busy_finding_msgs = false;
         }
      }
   }

   /**
    * Returns the number of transactions sent between throttle sleeps.
    * @return int value.
    */
   static int getThrottleTranValue()
   {
      Properties system_properties = System.getProperties();
      String prop = system_properties.getProperty(THROTTLE_TRAN_VALUE_PROPERTY);
      if (prop == null)
      {
         return _1000_THROTTLE_TRAN_VALUE;
      }
      else return Integer.parseInt(prop);
   }

   public PostWorker(String interchange_name)
   {
      //Contexts.
      this.interchange_name = interchange_name;
      interchange_context = new InterchangeContext(interchange_name);
      //Database access.
      db_populator = new DatabasePopulator(interchange_name);
      db_accessor = new DatabaseAccessor(interchange_name);
      db_reporter = new DatabaseReporter(interchange_name);
      message_injectors = new MessageInjectors(interchange_name);
   }

   /**
    * The previous timers are no longer expected to match the state of
    * the messages in the queue, and a recovery mechanism is initiated.
    * Check for new transactions.
    */
   public Action processTranmgrConnected(Action action) throws Exception
   {
      // The connection to the transaction manager has been re-established at this stage.
      // The previous timers are no longer expected to match the state of
      // the messages in the queue, and a recovery mechanism is initiated.
      // Check for new transactions.
      return getExistingTransactions(action);
   }

   /**
    * Processes set commands which are for PostInject. These start off with POSTINJECT-
    */
   public Action processSetCommand(IInterchange interchange, String param, String value,    Action action)
          throws XNodeParameterValueInvalid, XNodeParameterUnknown, XBelvidor, SQLException, Exception
   {
      if (action == null)
      {
         action = new Action();
      }
      // Remove the prefix.
      if (param.length() >= 11)
      {
         // Here ">= 11" is used, so a bare "POSTINJECT-" is stripped to an empty param, which then
         // falls through to XNodeParameterUnknown.
         if (param.toUpperCase().substring(0, 11).equals(Command.POSTINJECT_PREFIX))
         {
            param = param.substring(11);
         }
      }
      if (param.toUpperCase().equals(Command.Param.NOW))
      {
         // Has Transmission Completed
         if (hasTransmissionCompleted())
         {
            // NOW is ignored while a transmission is open, and the unchanged action is returned.
            return getExistingTransactions(action);
         }
      }
      // IDLE DATA TRANACTION.
      else if (param.toUpperCase().equals(Command.Param.IDLE))
      {
         if (value != null && Validator.isValidN(value))
         {
            int tran_id = Integer.parseInt(value);
            // IDLE resets the given transaction's transmit state with a send count of 0 and no
            // switch key.
            db_accessor.updateTransmitState(tran_id, new DateTime(), 0, null);
         }
         else
         {
            throw new XNodeParameterValueInvalid(param, value);
         }
      }
      else if (param.toUpperCase().equals(Command.Param.REPORT))
      {
         if (value != null && Validator.isValidN(value))
         {
            int report_transmission_id = Integer.parseInt(value);
            // REPORT reports on the given transmission id. It does not change report_id or the
            // current transmission.
            reportRspMsgs(report_transmission_id);
         }
         else
         {
            throw new XNodeParameterValueInvalid(param, value);
         }
      }
      else
      {
         throw new XNodeParameterUnknown(param);
      }
      return action;
   }

   /**
    * Processes set commands.
    * @exception XNodeParameterValueInvalid If a known param is passed in but with an invalid value.
    * @exception XNodeParameterUnknown If the param cannot be recognised.
    * @exception XBelvidor If an exception occurs while processing a set command.
    * @exception SQLException If an exception occurs while processing a set command.
    */
   public Action processSetCommand(String param, String value, Action action) throws XNodeParameterValueInvalid, XNodeParameterUnknown, XBelvidor, SQLException, Exception
   {
      return processSetCommand(null, param, value, action);
   }

   /**
    * Writes a message to the event recorder.
    */
   public void recordEvent(Throwable e)
   {
      recordEvent(EventRecorder.constructEventRecord(e));
   }

   /**
    * Writes a message to the event recorder, adding the interchange context if it is missing.
    */
   public void recordEvent(AEventRecord event)
   {
      // The interchange context is added only when missing, so an event never carries it twice.
      if (event.getContext(InterchangeContext.class) == null) { event.addContext(interchange_context); }
      EventRecorder.recordEvent(event);
   }

   /**
    * Attempts to get the next transaction on the queue. The transaction is taken off the queue.
    */
   protected Iso8583Post getNextTran() throws XBelvidor, SQLException
   {
      // msg_q must have been loaded by getTrans before the first call, or this dereference fails.
      if (msg_q.isEmpty())
      {
         return null; // Queue is empty.
      }
      else
      {
         // New value available
         doDelay();
         MessageData msg_data = (MessageData)msg_q.next();
         Iso8583Post msg = msg_data.getMsg();
         String switch_key = msg.getPrivField(2);
         setDefaultFields(msg); // Add default fields if necessary.
         // nr_sent counts sends already made. It is incremented before sending, so with
         // retry_limit 3 a message goes out at most three times.
         int current_nr_sent = msg_data.getNrSent();
         // Message is still alive.
         if (current_nr_sent < retry_limit)
         {
            // If retry_limit is 0, no message is ever sent. Every dequeued message fails this test
            // and is aborted on its first pass.
            int new_nr_sent = current_nr_sent + 1;
            msg_data.setNrSent(new_nr_sent);
            msg_in_flight_hash.put(switch_key, msg_data);
            db_accessor.updateTransmitState(msg_data.getId(), new DateTime(), new_nr_sent, msg.getPrivField(2));
            return msg;
         }
         // Message is dead.
         else
         {
            // A dead message is taken off the in-flight table, marked aborted in the database,
            // masked and reported, in that order.
            msg_in_flight_hash.remove(switch_key);
            db_accessor.updateAbortState(msg_data.getId());
            maskSensitiveFieldRecords(msg_data.getId(), msg_data.getMsg());
            recordEvent(new MsgDeliveryAborted(new AContext[]{interchange_context},
                                               new String[]{msg_data.getMsgInjectorClassName(), switch_key,
                                                            Integer.toString(msg_data.getId()), Integer.toString(current_nr_sent)}));
            // The callers treat null as there being no more messages to send.
            return null;
         }
      }
   }

   /**
    * Returns true for the response codes 00, 10 and 11.
    */
   private boolean isApprovedResponseCode(String rsp_code)
   {
      return "00".equals(rsp_code) ||
             "10".equals(rsp_code) ||
             "11".equals(rsp_code);
   }

   /**
    * Determines if a transmission has completed, i.e. there is no current transmission.
    * @return boolean True if a transmission has completed.
    */
   private boolean hasTransmissionCompleted() throws SQLException
   {
      Connection connection = null;
      PreparedStatement statement = null;
      ResultSet rs = null;
      // The default is true, so no row means no open transmission for this interchange.
      boolean has_transmission_completed = true;
      try
      {
         connection = JdbcUtils.getConnection();
         statement = connection.prepareStatement(SQL_GET_CURRENT_TRANSMISSIONS);
         statement.setString(1, interchange_name);
         rs = statement.executeQuery();
         if (rs.next())
         {
            // Outstanding transmission = One or other thread is busy. Do nothing.
            has_transmission_completed = false;
         }
         JdbcUtils.commitAndClose(connection, statement, rs);
      }
      finally
      {
         // cleanup is in finally so it also runs when a step above throws.
         JdbcUtils.cleanup(connection, statement, rs);
      }
      return has_transmission_completed;
   }

   /**
    * Inserts the next transmission record and stores its id.
    */
   private void createNextTransmissionRecord() throws SQLException
   {
      Connection connection = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         connection = JdbcUtils.getConnection();
         stmt = connection.prepareStatement(SQL_INSERT_NEXT_TRANSMISSION);
         stmt.setString(1, interchange_name);
         rs = stmt.executeQuery();
         // transmission_id and the report flag change only when the insert returns an id.
         if (rs.next())
         {
            transmission_id = rs.getInt(1);
            // Reset for reporting the responses if necessary.
            setTransmissionHasReportInfoTimer(false);
         }
         JdbcUtils.commitAndClose(connection, stmt, rs);
      }
      finally
      {
         JdbcUtils.cleanup(connection, stmt, rs);
      }
   }

   /**
    * Adds the following fields, if they're missing.
    * <li> Field 7 - Transmission Date & Time
    * <li> Field 11 - Systems Trace Audit Number
    * <li> Field 12 - Transmission Time
    * <li> Field 13 - Transmission Date
    */
   protected Iso8583Post setDefaultFields(Iso8583Post msg) throws XBelvidor
   {
      // A single DateTime feeds fields 7, 12 and 13, so the three values always describe the same
      // instant.
      DateTime date_time = new DateTime();
      // Add date and time if not specified.
      if (!msg.isFieldSet(7))
      {
         msg.putField(7, date_time.get(DATE_TIME_FORMAT));
      }
      if (!msg.isFieldSet(11))
      {
         // Fields already set by the injector are left alone, so a supplied trace number is never
         // replaced.
         int stan = getUniqueSysTraceAuditNumber();
         // The number is sized to six characters with '0' fill, the fixed length of field 11.
         msg.putField(11, Convert.resize(Integer.toString(stan), 6, '0', false));
      }
      if (!msg.isFieldSet(12))
      {
         msg.putField(12, date_time.get(TIME_FORMAT));
      }
      if (!msg.isFieldSet(13))
      {
         msg.putField(13, date_time.get(DATE_FORMAT));
      }
      return msg;
   }

   /**
    * thread safe
    */
   private boolean isPopulatingDb()
   {
      synchronized(is_populating_mutex)
      {
         return is_populating;
      }
   }

   /**
    * thread safe
    */
   private void setTransmissionHasReportInfoTimer(boolean val)
   {
      synchronized(tranmission_has_report_info_timer_mutex)
      {
         tranmission_has_report_info_timer = val;
      }
   }

   /**
    * Starts the transaction timer, using the advice or request expiry depending on the message type.
    */
   public Action.Timer startTranTimer(String switch_key, int msg_type)
   {

      // Advice messages use the advice timeout, and every other type uses the request timeout.
      if (Iso8583.MsgType.isRequestAdvice(msg_type))
      {
         // The timer name is the prefix plus the switch key, which processTransactionTimeout
         // strips off again.
         return new Action.Timer(Timers.TRANSACTION_TIMER+switch_key, advice_msg_expiry, null);
      }
      else
      {
         return new Action.Timer(Timers.TRANSACTION_TIMER+switch_key, request_msg_expiry, null);
      }
   }

   /**
    * Stops the transaction timer, for the transaction identified by switch_key.
    */
   public Action.Timer stopTranTimer(String switch_key)
   {
      return new Action.Timer(Timers.TRANSACTION_TIMER+switch_key, Action.Timer.STOP, null);
   }

   /**
    * Return true if the command is intended for PostInject.
    * Check the first 11 characters. If they are POSTINJECT- then return true, else return false.
    */
   public boolean isCommandIntendedForPostInject(String param)
   {
      // The prefix match ignores case, and a bare "POSTINJECT-" counts as intended for PostInject.
      return param.length() >= 11 && Command.POSTINJECT_PREFIX.equalsIgnoreCase(param.substring(0, 11));
   }

   /**
    * Ends the current transmission, looking up its id first if none is known.
    */
   private void closeCurrentTransmission() throws SQLException
   {
      // For Transm = 0.
      if (transmission_id == 0)
      {
         // When this worker has not yet created a transmission, it looks up the open one. If none
         // is found, the id stays 0.
         Connection connection = null;
         PreparedStatement statement = null;
         ResultSet rs = null;
         try
         {
            connection = JdbcUtils.getConnection();
            statement = connection.prepareStatement(SQL_GET_CURRENT_TRANSMISSIONS);
            statement.setString(1, interchange_name);
            rs = statement.executeQuery();
            if (rs.next())
            {
               transmission_id = rs.getInt(1);
            }
            JdbcUtils.commitAndClose(connection, statement, rs);
         }
         finally
         {
            JdbcUtils.cleanup(connection, statement, rs);
         }
      }

      Connection connection = null;
      PreparedStatement stmt = null;
      try
      {
         connection = JdbcUtils.getConnection();
         stmt = connection.prepareStatement(SQL_END_CURRENT_TRANSMISSION);
         stmt.setString(1, interchange_name);
         // The id may still be 0 here if no open transmission was found.
         stmt.setInt(2, transmission_id);
         stmt.executeUpdate();
         JdbcUtils.commitAndClose(connection, stmt);
      }
      finally
      {
         JdbcUtils.cleanup(connection, stmt);
      }
   }

   /**
    * place thread to sleep for a specified period.
    */
   public static void doDelay()
   {
      boolean should_sleep = false;
      // The counter is static, so the throttle counts dequeues across every worker in the process,
      // not per interchange.
      synchronized(throttle_counter_mutex)
      {
         throttle_counter++;
         // For example, with the default throttle_tran_value of 1000, every thousandth dequeue
         // sleeps. The default sleep of 0 ms makes the throttle a no-op.
         if (throttle_counter >= throttle_tran_value)
         {
            //reset counter.
            throttle_counter = 0;
            should_sleep = true;
         }
      }

      // The sleep happens outside the lock, so other workers can keep counting while this thread
      // waits.
      if (should_sleep)
      {
         try
         {
            Thread.currentThread().sleep(throttle_sleep_value);
         }
         catch (InterruptedException e)
         {
         }
      }
   }

   /**
    * Returns the value for the max messages in memory.
    * @return String value.
    */
   static String getMaxMessagesInMemory()
   {
      Properties system_properties = System.getProperties();
      String prop = system_properties.getProperty(MAX_MESSAGES_IN_MEMORY_PROPERTY);
      if (prop == null)
      {
         return _1000_MAX_MESSAGES_MEMORY;
      }
      else return prop;
   }

   /**
    * Initialises the user parameters. Checks to see if the inputs are numeric/valid.
    */
   public void initParams(String[] user_params) throws XParamError, Exception
   {
      // Parameters are checked in order, and the first invalid one throws, so later ones are never
      // read. Indexes 0 to 6 must all exist.
      if (Validator.isValidN(user_params[0]))
      {  // seconds in config, ms in memory.
         // The value is configured in seconds and stored in milliseconds, e.g. 30 becomes 30000.
         populator_timer_expiry = new Integer(Integer.parseInt(user_params[0]) * 1000);
         if (Validator.isValidN(user_params[1]))
         {
            max_transmission_nr = Integer.parseInt(user_params[1]);
            if (Validator.isValidN(user_params[2]))
            {  // seconds in config, ms in memory.
               advice_msg_expiry = new Integer(Integer.parseInt(user_params[2]) * 1000);
               if (Validator.isValidN(user_params[3]))
               {  // seconds in config, ms in memory.
                  request_msg_expiry = new Integer(Integer.parseInt(user_params[3]) * 1000);
                  if (Validator.isValidN(user_params[4]))
                  {
                     retry_limit = Integer.parseInt(user_params[4]);
                     if (Validator.isValidN(user_params[5]))
                     {
                        report_rsp_messages = Integer.parseInt(user_params[5]);
                        // Only the ReportRspMessages codes 0 to 4 are accepted.
                        if (report_rsp_messages != ReportRspMessages.NONE &&
                            report_rsp_messages != ReportRspMessages.ALL &&
                            report_rsp_messages != ReportRspMessages.APPROVED &&
                            report_rsp_messages != ReportRspMessages.FAILED &&
                            report_rsp_messages != ReportRspMessages.COMPLETED)
                        {
                           throw new XParamError(interchange_context, "Report Response Messages should contain a value of 0, 1, 2, 3 or 4.");
                        }
                        // Only the exact strings "0", "1" and "2" are accepted, so "01" or " 1" is
                        // rejected.
                        if ( "1".equals(user_params[6]) || "0".equals(user_params[6]) || "2".equals(user_params[6]))
                        {
                           forward_date_messages = Integer.parseInt(user_params[6]);
                        }
                        else
                        {
                           throw new XParamError(interchange_context, "The Forward Date Messages user parameter should be set to either 1 or 0.");
                        }
                     }
                     else
                     {
                        throw new XParamError(interchange_context, "Report Response Messages should contain a value of 0, 1, 2, 3 or 4.");
                     }
                  }
                  else
                  {
                     throw new XParamError(interchange_context, "The Retry Limit should contain a numeric value.");
                  }
               }
               else
               {
                  throw new XParamError(interchange_context, "The Request Message Timeout should contain a numeric value.");
               }
            }
            else
            {
               throw new XParamError(interchange_context, "The Advice Message Timeout should contain a numeric value.");
            }
         }
         else
         {
            throw new XParamError(interchange_context, "The Maximum Transmission Number should contain a numeric value.");
         }
      }
      else
      {
         throw new XParamError(interchange_context, "The Database Population Interval should contain a numeric value.");
      }
   }

   /**
    * Initialises the MessageInjectors Object.
    */
   public void initParams(String[] user_params, Object[] objects) throws XParamError, Exception
   {
      initParams(user_params);
      message_injectors.setObjects(objects);
   }

   /**
    * Init params.
    */
   public void initParams(String populator_timer_expiry_str, String max_transmission_nr_str,
                          String advice_msg_expiry_str, String request_msg_expiry_str,
                          String retry_limit_str, String report_rsp_messages) throws XParamError, Exception
   {
      // Parameters missing from this overload default to "0" for forward date messages.
      String[] user_params = new String[] {populator_timer_expiry_str, max_transmission_nr_str,
                                           advice_msg_expiry_str, request_msg_expiry_str,
                                           retry_limit_str, report_rsp_messages,
                                           _0_DO_NOT_FORWARD_DATE_MESSAGES};
      initParams(user_params);
   }

   /**
    * Init params.
    */
   public void initParams(String populator_timer_expiry_str, String max_transmission_nr_str,
                          String advice_msg_expiry_str, String request_msg_expiry_str, String retry_limit_str) throws XParamError, Exception
   {
      // Both optional parameters default to "0", so responses are not reported and forward dated
      // messages are not handled.
      String[] user_params = new String[] {populator_timer_expiry_str, max_transmission_nr_str, advice_msg_expiry_str,
                                           request_msg_expiry_str, retry_limit_str, _0_RESPONSE_MESSAGES_NOT_PROCESSED,
                                           _0_DO_NOT_FORWARD_DATE_MESSAGES};
      initParams(user_params);
   }

   /**
    * Init params. Init message injectors.
    */
   public void initParams(String populator_timer_expiry_str, String max_transmission_nr_str,
                          String advice_msg_expiry_str, String request_msg_expiry_str,
                          String retry_limit_str, Object[] objects) throws XParamError, Exception
   {
      String[] user_params = new String[] {populator_timer_expiry_str, max_transmission_nr_str,
                                           advice_msg_expiry_str, request_msg_expiry_str,
                                           retry_limit_str, _0_RESPONSE_MESSAGES_NOT_PROCESSED,
                                           _0_DO_NOT_FORWARD_DATE_MESSAGES};
      initParams(user_params, objects);
   }

   /**
    * Init params. Init message injectors.
    */
   public void initParams(String populator_timer_expiry_str, String max_transmission_nr_str,
                          String advice_msg_expiry_str, String request_msg_expiry_str, String retry_limit_str,
                          String report_rsp_messages, Object[] objects) throws XParamError, Exception
   {
      String[] user_params = new String[] {populator_timer_expiry_str, max_transmission_nr_str,
                                           advice_msg_expiry_str, request_msg_expiry_str,
                                           retry_limit_str, report_rsp_messages,
                                           _0_DO_NOT_FORWARD_DATE_MESSAGES};
      initParams(user_params, objects);
   }

   /**
    * Gets the next transaction in memory; if there is none, gets another batch of transactions
    * from the database, and if no messages are available and all responses were received,
    * closes the transmission, starts the report info timer if configured and populates the database.
    * @return The action object.
    */
   private Action getNextTranOrStartNextDbPopulationProcess() throws Exception
   {
      Action action = getNextTranAndTimer(); // No exception expected
      if (action != null)
      {
         return action;
      }
      // No transaction, check the database.
      else
      {
         synchronized(busy_finding_msgs_mutex)
         {
            if (busy_finding_msgs) { return new Action(); } // do nothing.
            busy_finding_msgs = true;
         }
         try
         {
            // action is null at this point, so putTransactionsIntoAction creates a new one.
            action = getAllMsgsTransactionSet(action);
            if (action.getMsgToTranmgr() == null || action.getMsgToTranmgr().isEmpty())
            { // There are not existing messages.
               // If messages are still in flight, the empty action is returned and the next
               // response or timeout continues the work.
               if (msg_in_flight_hash.isEmpty())
               {
                  // The transmission is closed before populateDatabase, whose own check requires
                  // that no transmission is open.
                  closeCurrentTransmission();
                  if (report_rsp_messages != ReportRspMessages.NONE && !transmissionHasReportInfoTimer())
                  {
                     setTransmissionHasReportInfoTimer(true);
                     action.putTimerAction(startReportInfoTimer());
                  }

                  return populateDatabase(action);
               }
            }
            return action;
         }
         finally
         {
            synchronized(busy_finding_msgs_mutex)
            {
               busy_finding_msgs = false;
            }
         }
      }
   }

   /**
    * Puts transactions into the Action object, with a timer per transaction.
    */
   protected Action putTransactionsIntoAction(Action action) throws XBelvidor, SQLException
   {
      // Each message is added together with its own transaction timer, so every in-flight switch
      // key has a timer that can time it out.
      if (action == null) { action = new Action(); } // Make sure the action obj never == null.
      Iso8583Post msg = null;
      int cnt = 0;
      // Put a batch of messages onto the action.
      for (int j = 0; j < max_transmission_nr; j++)
      {
         // A null from getNextTran ends the batch even if the queue still holds messages. It can
         // mean an empty queue or an aborted message.
         msg = getNextTran();
         if (msg != null)
         {
            action.putMsgToTranmgr(msg);
            action.putTimerAction(startTranTimer(msg.getPrivField(2), msg.getMsgType()));
         }
         else
         {
            break;
         }
         cnt++;
         // The count is checked after it is incremented, so one action carries at most 11
         // messages. For example, with max_transmission_nr 50 the batch stops at 11; with
         // max_transmission_nr 5 it stops at 5.
         if (cnt > MAX_MESSAGES_PER_ACTION_OBJECT_PER_THREAD)
         {
            break;
         }
      }
      return action;
   }

   // -----------------------------------------------------------------------------------
   // Static classes :
   // -----------------------------------------------------------------------------------
   public static class Command
   {
      public static final String POSTINJECT_PREFIX = "POSTINJECT-";

      public static class Param
      {
         public static final String QUEUE = "QUEUE";
         public static final String SENT  = "SENT";
         public static final String NOW  = "NOW";
         public static final String IDLE = "IDLE";
         public static final String REPORT = "REPORT";
         public static final String REPORTID = "REPORTID";
         public static final String TRANSMISSION = "TRANSMISSION";

         private Param() {}
      }

      private Command() {}
   }

   public static class TranState
   {
      public static final int WF_RSP  = 0;
      public static final int COMPLETED = 1;
      public static final int ABORTED = 2;
      public static final int FORMAT_ERROR = 3;
   }

   public static class Timers
   {
      public static final String POPULATOR_TIMER   = "populator_timer";
      public static final String TRANSMISSION_TIMER   = "transmission_timer";
      /**
       * The trailing underscore is part of the 18-character prefix that processTimeout and
       * processTransactionTimeout depend on.
       */
      public static final String TRANSACTION_TIMER = "transaction_timer_";
      public static final String RESPONSE_INFO_TIMER = "response_info_timer";
   }


   /**
    * The values 0 to 4 are the only ones initParams accepts for the report response parameter.
    */
   public static class ReportRspMessages
   {
      public static final int NONE = 0;
      public static final int ALL = 1;
      public static final int APPROVED = 2;
      public static final int FAILED = 3;
      public static final int COMPLETED = 4;
   }

}
