/*
 * Writes injector responses back to the database and later reads them out again for reporting.
 * insertAndUpdateDbRecord flattens one response message into a field string plus separate
 * structured and ICC data, with the PAN encrypted, and updates the injected transaction by
 * tran_id. reportRspMsg runs the reverse path per message injector: it opens the injector's
 * response data source, pages through stored responses with the get-response procedure, rebuilds
 * an Iso8583Post for each row (decrypting the PAN and restoring binary data) and hands it to the
 * injector. The two methods share only the interchange name and its event context set in the
 * constructor.
 */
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
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.eventrecorder.events.DbRecordUpdateFailed;

/*****************
 *
 * Responsible for interaction with db
 *
 *****************/
public class DatabaseReporter
{
    /**
     * Passed as the first argument of the get-response procedure and used to build the event
     * context below.
     */
    String interchange_name = null;
    /**
     * Added as context to the recorded SQL errors, PAN encryption errors and update-count
     * failures, and carried by the thrown PAN exceptions.
     */
    InterchangeContext interchange_context = null;
    
    /**
     * Six parameters, bound in reportRspMsg in this order: interchange name, injector class name,
     * transmission id as a string, the report flag, the last id already processed as a string, and
     * nr_of_trans.
     */
    private static final String GET_RSP_SP = "{call postinject_get_response_trans (?,?,?,?,?,?)}";
    /**
     * Prepared with prepareStatement rather than prepareCall; its six parameters are tran_id, the
     * flattened response fields, structured data, ICC data, response timestamp and response code.
     */
    private static final String UPDATE_RSP_INJECT_TRANS =
        "{call postinject_response_update_inject_trans (?,?,?," +
        "?,?,?)}";
    
    /**
     * Protected, so instances are created from within this package or subclasses.
     */
    protected DatabaseReporter(String interchange_name)
    {
        this.interchange_name = interchange_name;
        this.interchange_context = new InterchangeContext(interchange_name);
    }
    
    /*****************
     *
     * Updates the injected transaction with the response received
     *
     * @param tran_id -
     *            tran_id of msg
     * @param msg -
     *            response msg
     * @param rsp_time -
     *            response time
     * @param rsp_code -
     *            response code received
     * @throws SQLException
     * @throws XBelvidor
     *****************/
    public void insertAndUpdateDbRecord(int tran_id,Iso8583Post msg,DateTime rsp_time,String rsp_code) throws SQLException,XBelvidor
    {
        Connection cn = null;
        PreparedStatement insert_stmt = null;
        
        // Stays null when field 2 is absent, so no F2 entry is written.
        String encrypted_pan = null;
        String type = null;
        
        // The PAN is encrypted before any database work, so an encryption failure leaves the
        // database untouched.
        if (msg.isFieldSet(2))
        {
            try
            {
                encrypted_pan = PostWorker.getSecurityManager().encryptPan(msg.getField(2));
            }
            catch (XEncryptionKeyError e)
            {
                // The key error is recorded with the interchange context, then rethrown as
                // XPanEncryptionFailed, leaving the method before a connection is opened.
                AEventRecord event_record = EventRecorder.constructEventRecord(e);
                event_record.addContext(this.interchange_context);    
                EventRecorder.recordEvent(event_record);
                throw new XPanEncryptionFailed(this.interchange_context);
            }
        }
        
        // Collects every stored field except P22 and P25 as type-name/value pairs such as "F4" or
        // "P32", serialised with toMsgString into the second procedure parameter.
        StructuredData r_fields = new StructuredData();
        String r_struct_data = null;
        String r_icc_data = null;
        
        try
        {
            cn = JdbcUtils.getConnection();
            
            insert_stmt = cn.prepareStatement(UPDATE_RSP_INJECT_TRANS);
            
            /**
             * Retrieve all the set fields
             */
            Enumeration fields_enum = msg.enumerateSetFields();
            
            // If the message enumerates no set fields, nothing is executed or committed and the
            // method returns without an update.
            if (fields_enum != null)
            {
                while (fields_enum.hasMoreElements())
                {
                    String field = (String) fields_enum.nextElement();
                    
                    // Names of up to three characters are plain bitmap field numbers; longer names
                    // are private fields whose number starts at the fifth character, hence
                    // substring(4).
                    if (field.length() <= 3)
                    {
                        int bitmap_field_nr = Integer.parseInt(field);
                        type = (new StringBuffer().append("F").append(Integer.toString(bitmap_field_nr))).toString();
      
                        // track 2 and track 1 data are not stored
                        if (35 != bitmap_field_nr &&
                            45 != bitmap_field_nr)
                        {
                            String value = msg.getField(bitmap_field_nr);
                            // F2 is stored encrypted
                            if (bitmap_field_nr == 2)
                                value = encrypted_pan;

                            r_fields.put(type, value);
                        }  
                    }
                    else
                    {
                        int priv_bitmap_field_nr = Integer.parseInt(field.substring(4));
                        type = (new StringBuffer().append("P").append(Integer.toString(priv_bitmap_field_nr)))
                            .toString();  
    
                        // Structured data and ICC data get their own parameters rather than
                        // entries in the field string, matching how the reporting query returns
                        // them in columns 4 and 5.
                        if (priv_bitmap_field_nr == 22)
                            r_struct_data = msg.getPrivField(priv_bitmap_field_nr);
                        else if (priv_bitmap_field_nr == 25)
                            r_icc_data = msg.getPrivField(priv_bitmap_field_nr);
                        else
                        {
                            String value = msg.getPrivField(priv_bitmap_field_nr);
                            // Private field 32 is stored as hex text; reportRspMsg converts it
                            // back with fromHexToBin.
                            if (priv_bitmap_field_nr == 32)
                               value = Convert.fromBinToHex(value);
                            
                            r_fields.put(type, value);
                        } 
                    }
                }
                
                insert_stmt.setInt(1, tran_id);
                insert_stmt.setString(2, r_fields.toMsgString());
                insert_stmt.setString(3, r_struct_data);
                insert_stmt.setString(4, r_icc_data);
                // rsp_time must be non-null, since toSqlTimestamp is called on it.
                insert_stmt.setTimestamp(5, rsp_time.toSqlTimestamp());
                insert_stmt.setString(6, rsp_code);
    
                // Any count other than one, whether zero or more than one, is only recorded as
                // DbRecordUpdateFailed with the call string and the count; the work is still
                // committed.
                int row_count = insert_stmt.executeUpdate();
                
                if(row_count != 1)
                {
                    EventRecorder.recordEvent(new DbRecordUpdateFailed(
                        new AContext[] { interchange_context }, new String[] {
                            new StringBuffer().append(UPDATE_RSP_INJECT_TRANS).append(" ").append(tran_id).append(
                                " ").append("Response fields").append(" ").append("Response structured data")
                                    .append(" ").append("Response icc data")
                                    .append(",").append(rsp_time).append(",").append(rsp_code).toString(),
                                Integer.toString(row_count)}));
                }
                
                JdbcUtils.commitAndClose(cn,insert_stmt);
            }
        }
        catch (SQLException e)
        {
            // SQL failures are recorded but not rethrown, so the caller sees a normal return even
            // when the update did not happen.
            AEventRecord event_record = EventRecorder.constructEventRecord(e);
            event_record.addContext(this.interchange_context);    
            EventRecorder.recordEvent(event_record);
        }
        finally
        {
            // Runs after commitAndClose as well as on failure, releasing the connection and
            // statement in both cases.
            JdbcUtils.cleanup(cn, insert_stmt);
        }
    }
    
    /*****************
     * 
     * Gets the response messages from the database and passes each to its
     * message injector, to be reported back to the source of origination
     * 
     * @param msg_injectors
     * @param transmission_id
     * @param report_rsp_messages
     * @param nr_of_trans
     * @throws SQLException
     * @throws XPanDecryptionFailed
     * @throws XBelvidor
     *****************/
    protected void reportRspMsg(MessageInjectors msg_injectors,int transmission_id, int report_rsp_messages,String nr_of_trans)
        throws SQLException,XPanDecryptionFailed,XBelvidor
    {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        Enumeration msg_injectors_enum = msg_injectors.getMessageInjectors();
        String response_value = null;
        
        // Each injector is handled independently; a SQL failure for one is recorded and the loop
        // moves on to the next injector.
        while (msg_injectors_enum.hasMoreElements())
        {
            // Injectors whose response data source does not open are skipped without querying the
            // database.
            AMessageInjector msg_injector = (AMessageInjector) msg_injectors_enum.nextElement();
            
            // open message injector data source
            if (msg_injector.openRspDataSource(transmission_id))
            {
                System.out.println(new StringBuffer().append("Response file for tranmission id : ").append(transmission_id).toString());
                // Starts at -1 for the first query; afterwards it holds the id of the last row
                // handed to the injector.
                int prev_id = -1;
                
                try
                {
                    cn = JdbcUtils.getConnection();
                    stmt =
                        cn.prepareCall(GET_RSP_SP);
                    stmt.setString(1, this.interchange_name);
                    stmt.setString(2, msg_injector.getClass().getName());
                    stmt.setString(3, Integer.toString(transmission_id));
                    stmt.setInt(4, report_rsp_messages);
                    stmt.setString(5, Integer.toString(prev_id));
                    stmt.setString(6, nr_of_trans);
                    
                    rs = stmt.executeQuery();
                    
                    // The outer loop runs once per non-empty result: the inner do-while consumes
                    // the row already positioned by the outer rs.next() and the rest of that
                    // result, then a new query is issued from prev_id; an empty result ends the
                    // loop.
                    Iso8583Post msg = null;
                    
                    // fetch the responses in batches, starting after the last id processed
                    while (rs.next())
                    {
                        boolean first_record_set = true;
                        
                        do
                        {
                            StructuredData fields = new StructuredData();
                            String struct_data = null;
                            String icc_data = null;
                            // Columns are read by position: 1 id, 2 message type, 3 flattened
                            // fields, 4 structured data, 5 ICC data.
                            int id = rs.getInt(1);
                            int msg_type = rs.getInt(2);
                            
                            String field = rs.getString(3); // fields TEXT,
                            
                            if (field != null)
                                fields.fromMsgString(field);
                            
                            struct_data = rs.getString(4); // struct_data
                            icc_data = rs.getString(5); // icc_data
                            msg = new Iso8583Post();  
                            // The stored message type is converted with getResponse, so the
                            // rebuilt message carries the response type rather than the stored
                            // one.
                            msg.putMsgType(Iso8583.MsgType.getResponse(msg_type));  
    
                            // P22 and P25 come from their own columns and are set before the field
                            // entries, mirroring how insertAndUpdateDbRecord split them out.
                            if(struct_data != null)
                                msg.putPrivField(22, struct_data);
    
                            if(icc_data != null)
                                msg.putPrivField(25, icc_data);
                            
                            // get all the field and structured private
                            // field data
                            Enumeration fields_enum = fields.getTypeNames();
                            
                            if (fields_enum != null)
                            {
                                while (fields_enum.hasMoreElements())
                                {
                                    String type = (String) fields_enum.nextElement();
                                    // P10, P28, F35, F45, F52 and F53 are dropped from the rebuilt
                                    // response even when present in the stored string.
                                    String value = fields.get(type);
                                    
                                    // skip these fields in the response
                                    if (!type.equals("P10") && !type.equals("P28") && 
                                        !type.equals("F35") && !type.equals("F45") &&
                                        !type.equals("F52") && !type.equals("F53"))
                                    {  
                                        //determine from the type whether it is a field or priv field
                                        String field_nr_string = "";                           

                                        // F2 was stored encrypted, decrypt it before putting it back
                                        if(type.equals("F2"))
                                        {
                                            try
                                            {                        
                                                // A decryption failure stops the whole report:
                                                // XPanDecryptionFailed carries the row id and
                                                // propagates out, though the finally block still
                                                // cleans up and closes the response source.
                                                value = PostWorker.getSecurityManager().decryptPan(value);
                                            }
                                            catch (XEncryptionKeyError e)
                                            {
                                                EventRecorder.recordEvent(e);
                                                throw new XPanDecryptionFailed(
                                                    this.interchange_context, id);    
                                            }
                                        }

                                        // Reverses the hex encoding applied to P32 on insert,
                                        // restoring the binary value.
                                        if (type.equals("P32"))
                                            value = Convert.fromHexToBin(value);
                                        
                                        // The digits after the prefix letter give the field
                                        // number: "F2" yields 2, "P32" yields 32, and longer names
                                        // take only characters 1 to 3, so "F127" yields 127.
                                        if (type.length() == 2)
                                            field_nr_string = String.valueOf(type.charAt(1));
                                        else if (type.length() == 3)
                                            field_nr_string =
                                                (new StringBuffer().append(String.valueOf(type.charAt(1))).append(
                                                    String.valueOf(type.charAt(2)))).toString();
                                        else
                                            field_nr_string =
                                                (new StringBuffer().append(String.valueOf(type.charAt(1))).append(
                                                    String.valueOf(type.charAt(2))).append(String.valueOf(type.charAt(3)))).toString();
                                        
                                        int field_nr = Integer.parseInt(field_nr_string);
                
                                        // A prefix other than P or F is parsed but not placed in
                                        // the message.
                                        if (type.charAt(0) == 'P')
                                            msg.putPrivField(field_nr, value);
                                        else if (type.charAt(0) == 'F')
                                            msg.putField(field_nr, value);
                
                                    }
                                }
                                
                                // The id of the row being processed becomes the start point of
                                // the next batch query, also for a row without fields.
                                prev_id = id;
                                first_record_set = false;
                                
                                // One call per row whose field enumeration is non-null, made as
                                // soon as that row's message is built.
                                msg_injector.getNextRsp(msg);
                            }
                        } while (rs.next());
                        
                        // Releases the finished result's resources before a fresh connection is
                        // opened for the next query.
                        JdbcUtils.commitAndClose(cn, stmt, rs);
                        JdbcUtils.cleanup(cn,stmt,rs);
                        
                        cn = JdbcUtils.getConnection();
                        stmt =
                            cn.prepareCall(GET_RSP_SP);
                        stmt.setString(1, this.interchange_name);
                        stmt.setString(2, msg_injector.getClass().getName());
                        stmt.setString(3, Integer.toString(transmission_id));
                        stmt.setInt(4, report_rsp_messages);
                        // Only this parameter differs from the previous query, so each new query
                        // starts from the last processed id.
                        stmt.setString(5, Integer.toString(prev_id));
                        stmt.setString(6, nr_of_trans);
                        
                        rs = stmt.executeQuery();
                    }
                    // Reached once a query returns no rows, committing and closing that final
                    // empty result.
                    JdbcUtils.commitAndClose(cn, stmt, rs);
                }
                catch (SQLException e)
                {
                    // As in insertAndUpdateDbRecord, SQL errors are recorded with the interchange
                    // context and swallowed.
                    AEventRecord event_record = EventRecorder.constructEventRecord(e);
                    event_record.addContext(this.interchange_context);    
                    EventRecorder.recordEvent(event_record);
                }
                finally
                {
                    JdbcUtils.cleanup(cn, stmt, rs);
                    // Runs on success, SQL failure and decryption failure alike, pairing each
                    // successful openRspDataSource with a close.
                    msg_injector.closeRspDataSource();
                }
            }
        }
    }
}//DatabaseReporter
