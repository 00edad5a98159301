package belvidor.postinject;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.ipc.XEncryptionKeyError;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Queue;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.eventrecorder.events.DbProcError;
import belvidor.postinject.eventrecorder.events.DbRecordUpdateFailed;
import belvidor.postinject.eventrecorder.events.MsgFormatError;
import belvidor.postinject.eventrecorder.events.PreviousLoadFailed;

/**
 *
 * In order for Postinject to operate, a set of Stored Procedures
 * must be installed and working. This class accesses those
 * Stored Procedures.
 *
 */

public class DatabaseAccessor {

   String interchange_name                                   = null;
   /**
    * Every event raised by this accessor carries this context, so log entries can be traced to the
    * interchange.
    */
   InterchangeContext interchange_context                    = null;

   private static final String GET_TRAN_SP                   = "{call postinject_get_trans (?,?,?,?)}";
   private static final String UPDATE_TRANSMIT_STATE_SP      = "{call postinject_update_transmit_state (?,?,?,?)}";
   private static final String UPDATE_RSP_STATE_SP           = "{call postinject_update_rsp_state (?,?,?)}";
   private static final String UPDATE_ABORT_STATE_SP         = "{call postinject_update_abort_state (?)}";
   /**
    * The four placeholders are bound in this order: record id, rebuilt field list, structured data
    * and ICC data.
    */
   private static final String UPDATE_SENSITIVE_DATA_SP      = "{call postinject_mask_sensitive_data (?,?,?,?)}";

   private static final String GET_TRAN_SP_NAME              = "postinject_get_trans";
   private static final String UPDATE_TRANSMIT_STATE_SP_NAME = "postinject_update_transmit_state";
   private static final String UPDATE_RSP_STATE_SP_NAME      = "postinject_update_rsp_state";
   private static final String UPDATE_ABORT_STATE_SP_NAME    = "postinject_update_abort_state";
   private static final String UPDATE_SENSITIVE_DATA_SP_NAME = "postinject_mask_sensitive_data";
   /**
    * This gives 12 digits with a two-digit year. It is appended to the record id when the database
    * supplies no switch key.
    */
   private static final String DATE_TIME                     = "yyMMddHHmmss";

   // check and record instances where previous injection attempts failed at load time
   private static final String SQL_CHECK_PREV_LOAD_ERR       = "{call postinject_check_load_err (?,?)}";
   private static final String GET_CHECK_PREV_LOAD_ERR_SP_NAME = "postinject_check_load_err";


   protected DatabaseAccessor(String interchange_name) {

       this.interchange_name = interchange_name;
       this.interchange_context = new InterchangeContext(interchange_name);
   }

    /* Puts a masked field value into the db
     *
     * @param tran_id DB ID
     * @param bitmap_field_nr Bitmap field being written
     * @param private_bitmap_field_nr Private Bitmap field being written
     * @param masked_value the field value
     *
     */
    protected void updateSensitiveData(int tran_id, int bitmap_field_nr, int private_bitmap_field_nr, String masked_value) throws SQLException  {
        Connection cn = null;
        CallableStatement select_stmt = null;
        ResultSet rs = null;
        PreparedStatement update_stmt = null;
        StructuredData r_fields = new StructuredData();
        String struct_data = null;
        String icc_data = null;
        boolean error = false;
        String query = null;

        // Masking runs in two steps on separate connections. First the current field list is read,
        // then the whole record is written back through the masking procedure.
        try {
            cn = JdbcUtils.getConnection();

            query ="select req_fields,req_struct_data,req_icc from inject_trans where id = ?";

            select_stmt = cn.prepareCall(query);
            select_stmt.setInt( 1, tran_id);
            rs = select_stmt.executeQuery();

            String value = null;
            String type = null;
            // If several rows match, the structured data and ICC data from the last row are the
            // ones written back.
            while (rs.next()){
                r_fields.fromMsgString(rs.getString(1));
                struct_data = rs.getString(2);
                icc_data = rs.getString(3);

                // Exactly one of the two field numbers must be nonzero. For example (0, 7)
                // replaces "P7" and (35, 0) replaces "F35". If both or neither are nonzero, the
                // field list is written back unchanged.
                if (bitmap_field_nr == 0 && private_bitmap_field_nr != 0)
                {
                   type = "P" + Integer.toString(private_bitmap_field_nr);

                   // remove old entry and add new one
                   r_fields.remove(type);
                   r_fields.put(type, masked_value);
                }
                else if (bitmap_field_nr != 0 && private_bitmap_field_nr == 0)
                {
                   type = "F" + Integer.toString(bitmap_field_nr);

                   // remove old entry and add new one
                   r_fields.remove(type);
                   r_fields.put(type, masked_value);
                }
            }

            JdbcUtils.commitAndClose(cn, select_stmt, rs);
        }
        catch (SQLException e) {
            AEventRecord exception_event_record = EventRecorder.constructEventRecord(e);
            exception_event_record.addContext(this.interchange_context);
            EventRecorder.recordEvent(exception_event_record);
            EventRecorder.recordEvent( new DbProcError(new AContext[] {this.interchange_context},
                                                       new String[]{query + " ; tran_id = " + tran_id}));
            // A read failure is recorded, and the write step is skipped. The SQLException is not
            // passed to the caller.
            error = true;
        }
        finally {
            JdbcUtils.cleanup (cn, select_stmt, rs);
        }

        if (error) {
            return;
        }

        // If no row matched, the empty field list and null structured and ICC data are still sent
        // to the procedure.
        try {
            cn = JdbcUtils.getConnection();
            update_stmt = cn.prepareStatement(UPDATE_SENSITIVE_DATA_SP);

            update_stmt.setInt(1, tran_id);
            update_stmt.setString(2, r_fields.toMsgString());
            // Structured data and ICC data are passed back as read, so the procedure receives the
            // complete record.
            update_stmt.setString(3, struct_data);
            update_stmt.setString(4, icc_data);

            update_stmt.executeUpdate();

            JdbcUtils.commitAndClose(cn, update_stmt);
        }
        catch (SQLException e) {
            AEventRecord exception_event_record = EventRecorder.constructEventRecord(e);
            exception_event_record.addContext(this.interchange_context);
            EventRecorder.recordEvent(exception_event_record);
            EventRecorder.recordEvent( new DbProcError(new AContext[] {this.interchange_context},
                        new String[]{UPDATE_SENSITIVE_DATA_SP_NAME +
                                     " " + tran_id + "," + bitmap_field_nr + "," +
                                     private_bitmap_field_nr + "," + masked_value}));
        }
        finally {
            JdbcUtils.cleanup (cn, update_stmt);
        }

    }

    /**
     *
     * Calls SQL stored procedure to retrieve the queue of transactions to be injected
     *
     *
     * @param  nr_of_trans            number of transactions to inject.
     * @param  forward_date_message   number of seconds in the future if date and time of transaction exceeds current date and time
     * @param  is_unsent_only         true if only unsent messages are required. False is resends are also required.
     * @param  transmission_id        the unique identifier of the transmission
     * @return Queue                  Queue of transactions to inject in the networks.
     * @throws XPanDecryptionFailed,  thrown when unable to decrypt pan when sending transaction to network.
     * @throws XDbProcError,          thrown when we cannot populate the queue from the database.
     * @throws SQLException,          most likely excpetion from out of sync database.
     * @throws XBelvidor,            thrown when we cannot format the actual message to be sent to the network.
     */
    protected Queue getTrans(String nr_of_trans, int forward_date_message, boolean is_unsent_only, int transmission_id) throws XPanDecryptionFailed,
                                                                                                                              XDbProcError,
                                                                                                                              SQLException,
                                                                                                                              XBelvidor {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        // enumerate the load errors recorded for this transmission
        try {
            // Earlier load failures for this transmission are reported first. A failure in this
            // check aborts the call before any transactions are fetched.
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall(SQL_CHECK_PREV_LOAD_ERR);

            stmt.setString( 1, this.interchange_name );
            stmt.setInt( 2, transmission_id );

            rs = stmt.executeQuery ();

            // Build a comma delimited string of field/record fails
            StringBuffer sb = new StringBuffer("");
            while (rs.next()){
                sb.append(rs.getString(1));
                sb.append(", ");
            }
            String transmission_load_errors = sb.toString();
            // The event is raised only when at least one row came back. Rows "F4" and "R12" are
            // joined as "F4, R12, ".
            if ( !"".equals(transmission_load_errors) ) {
                EventRecorder.recordEvent( new PreviousLoadFailed(new AContext[] {this.interchange_context},
                                                   new String[]{ transmission_load_errors }));
            }

            JdbcUtils.commitAndClose (cn, stmt, rs);
        }
        catch (SQLException e) {
            System.out.println (e);
            EventRecorder.recordEvent (e);
            throw new XDbProcError(this.interchange_context, GET_CHECK_PREV_LOAD_ERR_SP_NAME + " " + this.interchange_name + ", " + transmission_id );
        }
        finally {
            JdbcUtils.cleanup (cn, stmt, rs);
        }

        // Queue of messages to be sent out.
        // Linked list - used by the Injector to keep track of
        // messages that have been sent out
        Queue msg_queue = new Queue();

        try {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall (GET_TRAN_SP);

            stmt.setString(1, this.interchange_name);
            // The transaction count is handed to the procedure as text, unparsed.
            stmt.setString(2, nr_of_trans);
            stmt.setInt(3, forward_date_message);
            // The procedure expects the unsent-only flag as 1 or 0.
            stmt.setInt(4, (is_unsent_only?1:0));

            rs = stmt.executeQuery();

            Iso8583Post msg  = null;
            MessageData     msg_data = null;

            while (rs.next()) {

                String value = null;
                int bitmap_field_nr = 0;
                // Result columns are positional: class name, id, send count, message type, field
                // list, structured data, ICC data and switch key. Changing the procedure's column
                // order changes this mapping.
                String class_name = rs.getString (1);

                // temporary hold the id to keep track of messages sent out
                // the technique is not very robust FUTURE:: define a more robust message id
                int id = rs.getInt (2);
                int nr_sent = rs.getInt (3);
                int msg_type = rs.getInt (4);
                StructuredData s_fields = new StructuredData();
                String fileds = rs.getString (5);
                // With a null field list, the message carries only its type, the switch key, the
                // structured data and the ICC data.
                if (fileds != null){
                    s_fields.fromMsgString(fileds);
                }
                String struct_data = rs.getString (6);
                String icc_data = rs.getString (7);

                String switch_key = rs.getString (8);
                if (switch_key == null) {
                    DateTime date_time = new DateTime(0);
                    // With id 42 the key is "42" followed by the 12-digit DATE_TIME string.
                    switch_key = Integer.toString(id)+date_time.get(DATE_TIME);
                }
                msg = new Iso8583Post();
                msg.putMsgType(msg_type);

                msg.putPrivField(2, switch_key);

                // construct the message data
                msg_data = new MessageData(msg, class_name, id,nr_sent);

                // keep track of the messages
                // FUTURE - need to also keep track of nr_sent so
                // that action can be taken if injection resends exceed some
                // agreed limit.
                msg_queue.append (msg_data);

                // The message is already queued at this point, so a format failure while adding
                // fields must take it off the queue again.
                msg.putPrivField( 22, struct_data );
                msg.putPrivField( 25, icc_data);
                try {
                   for (Enumeration fields = s_fields.getTypeNames (); (fields != null) &&
                                                                        (fields.hasMoreElements ());) {

                      String type = (String) fields.nextElement ();

                      // some fields are stored as hex and need converting to binary
                      if(type.equals("F2")){

                          // if exception in fetching/decrypting pan we are not going to continue
                          try {
                              // The PAN is stored encrypted. A key error is recorded and rethrown
                              // with the record id instead of being treated as a format error.
                              value = PostWorker.getSecurityManager().decryptPan(s_fields.get (type));
                              msg.putField( 2, value );
                          }
                          catch (XEncryptionKeyError e1) {
                            EventRecorder.recordEvent(e1);
                            throw new XPanDecryptionFailed( this.interchange_context, id);
                          }
                      }
                      else if (type.equals("F52")) {
                          // F52, F53, P29 and P32 are stored as hex text and converted to binary,
                          // so "1A2B" becomes the two bytes 0x1A 0x2B.
                          value = Convert.fromHexToBin (s_fields.get ("F52"));
                          msg.putField(52, value);
                      }
                      else if (type.equals("F53")) {
                          value = Convert.fromHexToBin (s_fields.get ("F53"));
                          msg.putField(53, value);
                      }
                      else if (type.equals("P29")) {
                          value = Convert.fromHexToBin (s_fields.get ("P29"));
                          msg.putPrivField(29, value);
                      }
                      else if (type.equals("P32")) {
                          value = Convert.fromHexToBin (s_fields.get ("P32"));
                          msg.putPrivField(32, value);
                      }
                      else {
                          String field_nr_string = "";

                          if (type.length() == 2) {
                            // The digits after the one-letter prefix give the field number: "F4"
                            // gives 4, "F41" gives 41 and "P127" gives 127.
                            field_nr_string = String.valueOf(type.charAt(1));
                          }
                          else if (type.length() == 3) {
                            field_nr_string = String.valueOf(type.charAt(1)) + String.valueOf(type.charAt(2));
                          }
                          else {
                            // three-digit field numbers
                            field_nr_string = String.valueOf(type.charAt(1)) + String.valueOf(type.charAt(2)) + String.valueOf(type.charAt(3));
                          }

                          int field_nr = Integer.parseInt(field_nr_string);
                          value = s_fields.get(type);

                          // A 'P' prefix targets the private bitmap. Any other prefix goes to the
                          // main bitmap.
                          if (type.charAt(0) == 'P') {
                              msg.putPrivField(field_nr, value);
                           }
                           else {
                              msg.putField(field_nr, value);
                           }
                      }
                   }
                }
                catch (XBelvidor x) {
                    // remove this msg from msg_queue
                    msg_queue.remove(msg_data);

                    // create an event to tell of the error
                    AEventRecord exception_event_record = EventRecorder.constructEventRecord(x);
                    // Only the malformed record is dropped. The loop continues with the next row,
                    // so one bad record does not stop the batch.
                    exception_event_record.addContext(this.interchange_context);
                    EventRecorder.recordEvent (exception_event_record);
                    EventRecorder.recordEvent( new MsgFormatError(new AContext[] {this.interchange_context},
                                                      new String[]{Integer.toString(id)}));
                }
            }
            // The commit happens only after every row has been read and built into a message.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (SQLException e) {
            EventRecorder.recordEvent (e);
            // On any SQL failure the partly built queue is discarded, and the caller gets no
            // messages from this call.
            throw new XDbProcError( this.interchange_context, GET_TRAN_SP_NAME + " " + this.interchange_name);
        }
        finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }
        return msg_queue;
    }


    /**
     *
     *  Updates the inject_trans record in the database to indicate that the
     *  message has been sent to the network.
     *
     * @param  tran_id    internal id of the inject_trans record in inject_trans that we are updating
     * @param  time_sent  the time the message was sent to the network.
     * @param  nr_sent    the number of times this message has been sent to the network
     * @param  switch_key the key sent with this message
     *
     * @throws SQLException,          most likely excpetion from out of sync database.
     *
     */
    protected void updateTransmitState(int tran_id, DateTime time_sent, int nr_sent, String switch_key) throws SQLException {
        Connection cn = null;
        PreparedStatement update_stmt = null;

        try {
            cn = JdbcUtils.getConnection();
            update_stmt = cn.prepareStatement(UPDATE_TRANSMIT_STATE_SP);

            update_stmt.setInt(1, tran_id);
            // time_sent is dereferenced here, so it must not be null.
            update_stmt.setTimestamp (2, time_sent.toSqlTimestamp() );
            update_stmt.setInt (3, nr_sent);
            update_stmt.setString (4, switch_key);

            // Exactly one row is expected. Any other count is recorded as an event, but the work
            // is still committed.
            int row_count = update_stmt.executeUpdate();
            if (row_count != 1) {
                EventRecorder.recordEvent (new DbRecordUpdateFailed (new AContext[] {this.interchange_context},
                                                     new String[]{UPDATE_TRANSMIT_STATE_SP + " " +
                                                    tran_id + "," + time_sent + "," + nr_sent, Integer.toString(row_count)}));
            }

            JdbcUtils.commitAndClose(cn, update_stmt);
        }
        catch (SQLException e) {
            // SQL failures are recorded and not rethrown, so the caller carries on as if the
            // update had been made.
            AEventRecord exception_event_record = EventRecorder.constructEventRecord(e);
            exception_event_record.addContext(this.interchange_context);
            EventRecorder.recordEvent(exception_event_record);
            EventRecorder.recordEvent( new DbProcError(new AContext[] {this.interchange_context},
                                           new String[]{UPDATE_TRANSMIT_STATE_SP_NAME + " " +
                                                        tran_id + "," + time_sent + "," + nr_sent}));
        }
        finally {
            JdbcUtils.cleanup (cn, update_stmt);
        }
    }


    /**
     *
     *  Updates the inject_trans record in the database to indicate that the
     *  received response.
     *
     * @param  tran_id    internal id of the inject_trans record in inject_trans that we are updating
     * @param  rsp_time   the time the message was received from the network.
     * @param  rsp_code   the response code for the transaction.
     *
     * @throws SQLException,          most likely excpetion from out of sync database.
     *
     */
    protected void updateResponseState(int tran_id, DateTime rsp_time, String rsp_code) throws SQLException {
        Connection cn = null;
        PreparedStatement update_stmt = null;

        try {
            cn = JdbcUtils.getConnection();
            update_stmt = cn.prepareStatement(UPDATE_RSP_STATE_SP);

            update_stmt.setInt(1, tran_id);
            // rsp_time is dereferenced here, so it must not be null.
            update_stmt.setTimestamp (2, rsp_time.toSqlTimestamp() );
            update_stmt.setString (3, rsp_code);

            // A count other than one is recorded as an event, and the update is still committed.
            int row_count = update_stmt.executeUpdate();
            if (row_count != 1) {
                EventRecorder.recordEvent ( new DbRecordUpdateFailed (new AContext[] {this.interchange_context},
                                                       new String[]{ UPDATE_RSP_STATE_SP + " " +
                                               tran_id + "," + rsp_time + "," + rsp_code, Integer.toString(row_count)}));
            }

            JdbcUtils.commitAndClose(cn, update_stmt);
        }
        catch (SQLException e) {
            // The failure is recorded and not rethrown, so the caller cannot tell from this call
            // whether the response state was stored.
            AEventRecord exception_event_record = EventRecorder.constructEventRecord(e);
            exception_event_record.addContext(this.interchange_context);
            EventRecorder.recordEvent(exception_event_record);
            EventRecorder.recordEvent( new DbProcError( new AContext[] {this.interchange_context},
                                           new String[]{UPDATE_RSP_STATE_SP_NAME + " " + tran_id + "," + rsp_time + "," + rsp_code}));
        }
        finally {
            JdbcUtils.cleanup (cn, update_stmt);
        }
    }


    /**
     *
     *  Updates the inject_trans record in the database to indicate that the message was sent more than the allowable
     *  number of times to the network. Reason, it is not being included in future transmissions.
     *
     * @param  tran_id    internal id of the inject_trans record in inject_trans that we are updating
     *
     * @throws SQLException,          most likely excpetion from out of sync database.
     *
     */
    protected void updateAbortState(int tran_id) throws SQLException {
       Connection cn = null;
       PreparedStatement update_stmt = null;

       try {
           cn = JdbcUtils.getConnection();
           update_stmt = cn.prepareStatement(UPDATE_ABORT_STATE_SP);

           update_stmt.setInt(1, tran_id);

           // An aborted record is excluded from later transmissions. A count other than one is
           // recorded as an event, and the work is still committed.
           int row_count = update_stmt.executeUpdate();

           if (row_count != 1) {
               EventRecorder.recordEvent (new DbRecordUpdateFailed (new AContext[] {this.interchange_context},
                                                        new String[]{UPDATE_ABORT_STATE_SP + " " + tran_id, Integer.toString(row_count)}));
           }

           JdbcUtils.commitAndClose(cn, update_stmt);
       }

       catch (SQLException e) {
           // SQL failures are recorded and not rethrown.
           AEventRecord exception_event_record = EventRecorder.constructEventRecord(e);
           exception_event_record.addContext(this.interchange_context);
           EventRecorder.recordEvent(exception_event_record);
           EventRecorder.recordEvent (new DbProcError( new AContext[] {this.interchange_context},
                                            new String[]{UPDATE_ABORT_STATE_SP_NAME + " " + tran_id}));
       }

       finally {
           JdbcUtils.cleanup (cn, update_stmt);
       }

    }
}
