package belvidor.postinject;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Properties;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.ipc.XEncryptionKeyError;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.eventrecorder.events.DataSourceProcessed;

/*****************
 *
 * Populates the injected transactions in the database
 *
 *****************/
public class DatabasePopulator
{
    String interchange_name = null;
    InterchangeContext interchange_context = null;
    /**
     * Cached previous-month threshold, null until the first auto-forward-dated message asks for
     * it. It is then kept for the life of this instance, so later changes to the system property
     * are not seen.
     */
    private Integer previous_month_threshold = null;
    
    /**
     * The twenty placeholders match setter indexes 1 to 20 in insertDbRecord. Adding a parameter
     * means changing both places.
     */
    private static final String INSERT_TRAN_SP = "{call postinject_insert_trans (?,?,?,?,?,?,?,?,?,?," +
        "?,?,?,?,?,?,?,?,?,?)}";
    /**
     * The _NAME constants are what XDbProcError reports, so each must be kept in step with its
     * call string.
     */
    private static final String INSERT_TRAN_SP_NAME = "postinject_insert_trans";
    
    private static final String INSERT_FIELD_SP = "{call postinject_insert_trans_field (?,?,?,?,?,?)}";
    private static final String INSERT_FIELD_SP_NAME = "postinject_insert_trans_field";
    
    private static final String LOAD_COMPLETED_SP = "{call postinject_load_completed(?)}";
    private static final String LOAD_COMPLETED_SP_NAME = "postinject_load_completed";
    private static final String YEAR_FORMAT = "yyyy";
    private static final String MONTH_FORMAT = "MM";
    /**
     * A four-digit year followed by field 7 (MMddHHmmss) gives exactly these fourteen digits.
     */
    private static final String YEAR_DATE_TIME_FORMAT = "yyyyMMddHHmmss";
    
    // PREVIOUS MONTH_THRESHOLD PROPERTY
    protected static final int _1_PREVIOUS_MONTH_THRESHOLD_VALUE = 1;
    /**
     * System property read by getPreviousMonthThresholdValue. It falls back to 1 when absent.
     */
    protected static final String PREVIOUS_MONTH_THRESHOLD_VALUE_PROPERTY =
        "belvidor.postinject.previous_month_threshold";
    
    
/*****************
 *
 *   DatabasePopulator
 * @param interchange_name
 *****************/
protected DatabasePopulator(String interchange_name)
{
    this.interchange_name = interchange_name;
    // Every event and exception raised by this populator carries this context.
    this.interchange_context = new InterchangeContext(interchange_name);
}
/*****************
 *
 * Loads the records of all message injectors into the database and then
 * calls LOAD_COMPLETED_SP for the transmission id
 *
 * @param message_injectors
 * @param transmission_id
 * @param forward_date_messages
 * @return total number of records loaded, -1 if no data source was valid
 *****************/
protected int loadData(MessageInjectors message_injectors, int transmission_id, int forward_date_messages)
    throws SQLException,XBelvidor,Exception
{
    /***
     * Insert each message to be injected for each entry of the
     * MessageInjectors
     */
    int total_nr_records_loaded = -1;
    // -1 means no data source was both opened and validated. The first valid source moves it to 0,
    // even if that source yields no records.
    Connection cn = null;
    PreparedStatement stmt = null;
    
    Enumeration message_injectors_enum = message_injectors.getMessageInjectors();
    // With a null enumeration the load-completed call is skipped and -1 is returned.
    if (message_injectors_enum != null)
    {
        while (message_injectors_enum.hasMoreElements())
        {
            AMessageInjector msg_injector = (AMessageInjector) message_injectors_enum.nextElement();
            // Open message injector data source
            if (msg_injector.openDataSource())
                if (msg_injector.validateDataSource())
                {
                    /***
                     * Use msg_injector to retrieve message and insert into
                     * the database
                     */
                    int nr_records = 0;
                     if (total_nr_records_loaded == -1)
                        total_nr_records_loaded = 0;
                    while (msg_injector.hasMoreRecords())
                    {
                        // Each insert commits on its own connection. Records inserted before a
                        // later failure stay in the database.
                        insertDbRecord(msg_injector.getNextMsg(),msg_injector.getClass().getName(),transmission_id,forward_date_messages);
                        nr_records++;
                        
                        // Pause between transactions
                        PostWorker.doDelay();
                    }
                    total_nr_records_loaded += nr_records;
                    // Close message injector data source                                    
                    msg_injector.closeDataSource();
                    // One event per valid data source, including sources that produced zero
                    // records.
                    EventRecorder.recordEvent(new DataSourceProcessed(
                        new AContext[] { this.interchange_context },
                        new String[] { msg_injector.getClass().getName(), Integer.toString(nr_records)}));
                }
                else
                    msg_injector.closeDataSource(); // open, yet not valid
        }
        /**
         * Now that all records have been inserted from the msg injector data
         * sources, mark the load as completed for this transmission id
         */
        try
        {
            // Runs once, after every injector has been processed. It also runs when no source was
            // valid, as long as the enumeration was not null.
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareStatement(LOAD_COMPLETED_SP);
            stmt.setInt(1,transmission_id);
            stmt.executeUpdate();
            JdbcUtils.commitAndClose(cn,stmt);
        }
        catch (SQLException e)
        {
            // The SQLException is recorded here because the XDbProcError thrown next does not
            // carry it.
            EventRecorder.recordEvent(e); 
            throw new XDbProcError(this.interchange_context,
                new StringBuffer().append(LOAD_COMPLETED_SP_NAME).append(" ").append(transmission_id).toString());
        }
        finally
        {
            JdbcUtils.cleanup(cn,stmt);
        }
    }
    
    System.out.println(new StringBuffer().append("dbpopulator::loadData() returns: ").append(
        total_nr_records_loaded).toString());
    return total_nr_records_loaded;
}
/*****************
 *
 * Inserts a message to be injected in the database using INSERT_TRAN_SP
 *
 * @param msg
 * @param class_name -
 *            class name of the msg_injector where msg was retrieved
 * @param transmission_id
 * @param forward_date_messages
 * @throws ParseException
 * @throws SQLException
 * @throws XDbProcError
 *****************/
public void insertDbRecord(Iso8583Post msg, String class_name,int transmission_id, int forward_date_messages)
        throws XDbProcError, SQLException, ParseException,XBelvidor
{
    Connection cn = null;
    CallableStatement stmt = null;
    PreparedStatement insert_stmt = null;
    ResultSet rs = null;
    int tran_id = 0;
    String encrypted_pan = null;
    
    try
    {
        // Each record gets its own connection, committed and released within this call.
        cn = JdbcUtils.getConnection();
        stmt = cn.prepareCall(INSERT_TRAN_SP);

        // The PAN is encrypted before any binding. The raw field 2 is never sent to the database,
        // and the same ciphertext replaces F2 in the field string below.
        if (msg.isFieldSet(2))
        {
            try
            {
                encrypted_pan = PostWorker.getSecurityManager().encryptPan(msg.getField(2));
            }
            catch (XEncryptionKeyError e)
            {
                EventRecorder.recordEvent(e);
                // A key error becomes XPanEncryptionFailed. The connection already opened is
                // released by the finally block.
                throw new XPanEncryptionFailed(this.interchange_context);
            }
        }
        

        // get processing code
        ProcessingCode processing_code = msg.getProcessingCode();
        
        String tran_type = null;
        String from_account = null;
        String to_account = null;
        
        // Without a processing code, parameters 11 to 13 are bound as SQL NULL.
        if (processing_code != null)
        {
            tran_type = processing_code.getTranType();
            from_account = processing_code.getFromAccount();
            to_account = processing_code.getToAccount();
        }
        
        stmt.setString(1, this.interchange_name); // interchange_name
        stmt.setString(2, class_name); // log_type
        stmt.setInt(3, transmission_id); // transmission_id
        stmt.setInt(4, msg.getMsgType()); // MsgType
        stmt.setString(5, msg.getPrivField(2)); // time_stamp
        stmt.setString(6, msg.getPrivField(11)); // stan
        stmt.setString(7, msg.getField(13)); // local_date
        stmt.setString(8, msg.getField(12)); // local_time
        stmt.setString(9, encrypted_pan); // pan
        stmt.setString(10, msg.getField(23)); // pan_sq_nr
        stmt.setString(11, tran_type);
        stmt.setString(12, from_account);
        stmt.setString(13, to_account);
        
        // A missing amount is stored as 0, not NULL. A non-numeric amount throws
        // NumberFormatException from parseLong, which is not caught here.
        if (msg.isFieldSet(4))   
            stmt.setLong(14, Long.parseLong(msg.getField(4))); // amount
        else
            stmt.setLong(14, 0);
        
        stmt.setString(15, msg.getField(42)); // card_id_code
        stmt.setString(16, msg.getField(41)); // tid
        
        
        // Field 7 carries month, day and time but no year, so the year is chosen by the
        // forward-dating mode.
        if (msg.isFieldSet(7))
        {
            // constructing date is different to that used in belvidor server because we need to
            // get the correct year
            // firstly get the month and compare it to the current month
            int current_month = Integer.parseInt(new DateTime().get(MONTH_FORMAT));
            int transmission_month = Integer.parseInt(msg.getField(7).substring(0,2)); 
            
            int current_year = Integer.parseInt(new DateTime().get(YEAR_FORMAT));
            String target_year = null;

            // Mode 1: a month earlier than the current one is taken to be next year. For example,
            // current month 12 and transmission month 01 give current year + 1.
            if(forward_date_messages == 1) // forward date
            {
                if(transmission_month < current_month)
                    target_year = Integer.toString(current_year + 1);
                else
                    target_year = Integer.toString(current_year);
            }
            else if(forward_date_messages == 2) // auto forward date
            {
                int month_threshold = getPreviousMonthThresholdValue();
                // Mode 2 with threshold 1 and current month 3: transmission month 3 or 2
                // (difference 0 or 1) gives the current year. With current month 1 and
                // transmission month 12 (difference -11) it gives the previous year. With current
                // month 6 and transmission month 1 (difference 5) it gives the next year. With
                // current month 6 and transmission month 9 (difference -3) it gives the current
                // year.
                int month_difference = (current_month - transmission_month);
                
                // With threshold 0 only difference 0 maps to the current year, and the
                // previous-year branch can never match.
                if((month_difference >= 0) && (month_difference <= month_threshold))
                    target_year = Integer.toString(current_year);
                else if((month_difference > -12) && (month_difference <= (-12 + month_threshold)))
                    target_year = Integer.toString((current_year - 1));
                else if(transmission_month < current_month)
                    target_year = Integer.toString(current_year + 1);
                else
                    target_year = Integer.toString(current_year);
            }
            else if(forward_date_messages == 0) // don't forward date
                target_year = Integer.toString(current_year);
            
            // The target year plus field 7 must come to fourteen digits to match
            // YEAR_DATE_TIME_FORMAT.
            DateTime transmission_date_time = new DateTime(YEAR_DATE_TIME_FORMAT,
                new StringBuffer().append(target_year).append(msg.getField(7)).toString());
            stmt.setTimestamp(17, transmission_date_time.toSqlTimestamp());
        }
        else
            stmt.setTimestamp(17, null);
        
        
        // P22 = structured data and P25 = icc_data are passed separately,
        // the rest is inserted in the fields variable
        StructuredData s_fields = new StructuredData();
        String struct_data = null;
        String icc_data = null;
        String type = null;
        Enumeration fields_enum = msg.enumerateSetFields();
        
        if (fields_enum != null)
        {
            // retrieve all the set fields
            while (fields_enum.hasMoreElements())
            {
                String field = (String) fields_enum.nextElement();
                
                // Names of up to three characters are bitmap field numbers. Longer names are
                // private fields whose number starts at index 4.
                if (field.length() <= 3)
                {
                    int bitmap_field_nr = Integer.parseInt(field);
                    String value = msg.getField(bitmap_field_nr);
                    type = (new StringBuffer().append("F").append(Integer.toString(bitmap_field_nr))).toString();
                    if (bitmap_field_nr == 2)
                        value = encrypted_pan;
                    else if (bitmap_field_nr == 52 || bitmap_field_nr == 53)
                        value = Convert.fromBinToHex(value);
                    
                    s_fields.put(type, value);
                }
                else
                {
                    int priv_bitmap_field_nr = Integer.parseInt(field.substring(4));
                    type = (new StringBuffer().append("P").append(Integer.toString(priv_bitmap_field_nr)))
                            .toString();
                    
                    // P22 and P25 go to their own parameters (19 and 20) and are kept out of the
                    // field string.
                    if ((priv_bitmap_field_nr != 22) &&
                        (priv_bitmap_field_nr != 25))
                    {
                        String value = msg.getPrivField(priv_bitmap_field_nr);
                        // P29 and P32 are stored as hex. The response path converts only P32 back
                        // to binary.
                        if (priv_bitmap_field_nr == 29 ||
                            priv_bitmap_field_nr == 32)
                            value = Convert.fromBinToHex(value);
                        s_fields.put(type, value);
                    }
                    else
                    {
                        if (priv_bitmap_field_nr == 22)
                            struct_data = msg.getPrivField(priv_bitmap_field_nr);
                        else
                            icc_data = msg.getPrivField(priv_bitmap_field_nr);
                    }
                }
            }
            
            // Parameters 18 to 20 are bound, and the procedure is executed, only when the message
            // returns a field enumeration. Otherwise nothing is inserted.
            stmt.setString(18,s_fields.toMsgString());
            stmt.setString(19,struct_data);
            stmt.setString(20,icc_data);
            
            // The procedure returns the new tran id in the first column of its first row. No row
            // raises XGenerateTranIdFailed, which is not an SQLException and so passes through the
            // catch below.
            rs = stmt.executeQuery();
            
            if (rs != null && rs.next())
            {
                tran_id = rs.getInt(1);
                // The commit happens only after the generated id has been read.
                JdbcUtils.commitAndClose(cn, stmt, rs);
            }
            else
                throw new XGenerateTranIdFailed(this.interchange_context);
        }
    }
    catch (SQLException e)
    {
        EventRecorder.recordEvent(e);
        throw new XDbProcError(this.interchange_context,INSERT_TRAN_SP_NAME);
    }
    finally
    {
        JdbcUtils.cleanup(cn, stmt, rs);
    }
}

/*****************
 *
 * The previous month threshold property if supplied, determines for what difference
 * between the current month and the ISO message transmission month, the year
 * of the message should be set to the previous year
 *
 * @return The property previous month threshold, returns 1 if
 * the parameter was not supplied.
 *****************/
 private int getPreviousMonthThresholdValue()
{
    /**
     * Only retrieve the property if it was not retrieved yet
     */
    if (this.previous_month_threshold == null)
    {
        // A non-numeric property value throws NumberFormatException here. The cache stays null, so
        // the read is retried on the next call.
        Properties system_properties =
        System.getProperties();
        String prop =
        system_properties.getProperty(PREVIOUS_MONTH_THRESHOLD_VALUE_PROPERTY);
        /* check to see if property was set */
        if (prop == null)
        {
            this.previous_month_threshold =
            new Integer(_1_PREVIOUS_MONTH_THRESHOLD_VALUE);
        }
        else
        {
            this.previous_month_threshold =
            new Integer(Integer.parseInt(prop));
        }
    }
    return this.previous_month_threshold.intValue();
}
}//DatabasePopulator
