/*
 * Builds the realtime section of a system information report by reading a Belvidor installation's
 * database tables, Windows registry keys, JVM system properties and an SDK properties file. Each
 * finding goes to writeProperty as a group, category, sub-category, name, value and help-text
 * tuple. save is the entry point: it checks which component is installed, opens one ODBC
 * connection, calls the write methods in a fixed order and then releases the connection. The write
 * methods are static, take the shared connection where they need it and catch their own
 * exceptions, so one failing step does not stop the later ones. Most of them print the trace and
 * record a ReportGenerationStepFailed event, while the file-properties step drops its errors
 * silently. The only shared state is the GROUP label, which every writeProperty call here passes.
 */
package belvidor.systeminfo.report.realtime;

import com.ms.lang.RegKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.RegistryKey;
import belvidor.systeminfo.SystemInfoConfig;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationStepFailed;
import belvidor.systeminfo.report.SystemInfoReport;
import belvidor.systeminfo.util.DbTools;
import belvidor.systeminfo.util.Utils;

/**
 * Produces report detailing the information obtained
 * from a specific set of tables and other installation
 * specific artifacts such as registry entries and
 * property files
 *
 */
public class RealtimeInformation extends SystemInfoReport 
{
    /**
     * Group label passed as the first argument to every writeProperty call in this class and to
     * the Toolbox and Utils helpers that add rows, so all realtime rows land under one heading. It
     * is static but neither final nor private, so code in this package can reassign it, and that
     * would move every row written afterwards.
     */
    static String GROUP = "Belvidor Realtime Information";
    
    /**
     * Method to collect information from the statistical
     * tables
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorStatisticalInformation( Connection cn, String category, SystemInfoConfig cfg )
    {
        // The outer try also catches exceptions thrown by the closes in the inner finally.
        // Anything caught becomes a printed trace plus a recorded event, and the method returns
        // normally.
        try
        {
            System.out.println( "Write " + category );
            // Declared before the inner try so the finally block can close whatever was opened. If
            // createStatement throws, both stay null and the finally skips them.
            Statement stmt = null;
            ResultSet rs = null;
            
            try
            {
                // One help string per source table. It is reassigned before the second query, so
                // each row carries the text for the table it came from.
                String property_help = "Information read from the term and term_type tables";
                
                // active terminals per terminal type
                stmt = cn.createStatement();
                // Counts active terminals (term_active=1) per terminal type name by joining term
                // to term_type on the type id. The nolock hints read without shared locks, so the
                // counts can include uncommitted rows. Each result row becomes one property named
                // after the type, with the count as its value text.
                rs = stmt.executeQuery( "select tt.name,count(*) from term t (nolock), term_type tt (nolock)  where t.term_type = tt.id  and term_active=1 group by tt.name" );
                
                // Set false by the first row. If the query returns nothing, a single placeholder
                // row with an empty value is written so the section still appears.
                boolean noActiveTerminals = true;
                while ( (rs != null) && (rs.next()) )
                {
                    noActiveTerminals = false;
                    writeProperty( GROUP, category, "Active Terminals", rs.getString( 1 ), rs.getString( 2 ), property_help );
                }
                
                if ( noActiveTerminals )
                    writeProperty( GROUP, category, "Active Terminals", "No Terminals found", "", property_help );
                
                // transaction volume
                property_help = "Information read from the tm_tran_volumes table";
                // Closes the terminal result set before the same Statement runs the next query,
                // because JDBC allows one open ResultSet per Statement.
                if ( rs != null )
                {
                    rs.close();
                }
                // Groups tm_tran_volumes by month text. Convert with style 20 gives yyyy-mm-dd
                // hh:mi:ss, and varchar(7) keeps its first seven characters, the year and month.
                // Only rows less than six calendar months before the newest date_time are kept. So
                // if the newest row is in month M, the deltas of months M-5 through M are summed
                // per month and listed in ascending order.
                rs = stmt.executeQuery( "SELECT Convert(varchar(7),date_time,20),sum(delta) FROM tm_tran_volumes (nolock) WHERE Datediff(month,date_time,(SELECT max(date_time) FROM tm_tran_volumes (nolock))) < 6 GROUP BY Convert(varchar(7),date_time,20) ORDER BY Convert(varchar(7),date_time,20)" );
                
                boolean noTransactionVolumes = true;
                while ( (rs != null) && (rs.next()) )
                {
                    noTransactionVolumes = false;
                    // Name is the year-month text and value is the summed delta for that month,
                    // read as a string.
                    writeProperty( GROUP, category, "Transaction volume history", rs.getString( 1 ), rs.getString( 2 ),
                            property_help );
                }
                
                if ( noTransactionVolumes )
                    writeProperty( GROUP, category, "Transaction volume history", "No Transactions found", "",
                            property_help );
            } // try
            finally
            {
                // Runs on every path and closes the last result set and then the statement. An
                // exception from either close goes to the outer catch.
                if ( rs != null )
                {
                    rs.close();
                }
                if ( stmt != null )
                {
                    stmt.close();
                }
            } // finally
        } // try
        catch ( Exception e )
        {
            e.printStackTrace();
            // Convert.toStackBackTrace turns the exception into a string, and that string is the
            // event's only argument. The other methods record failures the same way.
            EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]
            { Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect information on Belvidor properties stored
     * in the database
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorDatabaseProperties( Connection cn, String category, SystemInfoConfig cfg )
    {
        // Rows from this table go to the shared Properties category under the "Belvidor Database"
        // sub-category.
        String property_help = "Information read from the cfg_system_properties table";
        Statement stmt = null;
        ResultSet rs = null;
        
        try
        {
            stmt = cn.createStatement();
            // Reads every row of cfg_system_properties ordered by application, so the properties
            // of one application come out together.
            rs = stmt.executeQuery( "select application,property,value,enabled from cfg_system_properties (nolock) order by application" );
            while ( (rs != null) && (rs.next()) )
            {
                String application = rs.getString( 1 );
                // A null application column is labelled Global. Example: a property X with value
                // 10 and no application is written as name X with value "10 (Global)".
                if ( application == null )
                {
                    application = "Global";
                }
                // All rows share one sub-category, so the same property name can appear once per
                // application, and the application in parentheses tells them apart. A null value
                // becomes the text "null" through string concatenation.
                writeProperty( GROUP, category, "Belvidor Database", rs.getString( 2 ), rs.getString( 3 ) + " (" + application + ")", property_help );
            }
            
            // The result set and statement are closed at the end of the try block, after the loop
            // has written every row.
            if ( rs != null )
            {
                rs.close();
            }
            if ( stmt != null )
            {
                stmt.close();
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect routing information from the database.
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorRoutingInfo( Connection cn, String category, SystemInfoConfig cfg )
    {
        try
        {
            // Progress line on standard output, as in the other database and registry steps.
            System.out.println( "Write " + category );
            Statement stmt = null;
            ResultSet rs = null;
            
            try
            {
                String property_help = "Information read from the tm_routes table";
                
                stmt = cn.createStatement();
                // select * means columns are read by position. The first four columns of tm_routes
                // are taken as totals group, routing group, draft capture code and sink node, so
                // these labels depend on the table's column order.
                rs = stmt.executeQuery( "select * from tm_routes (nolock)" );
                // Route numbers count rows from 1 in the order the server returns them. They
                // identify a row only within this report and restart for each of the three tables.
                int i = 1;
                while ( rs.next() )
                {
                    String route = Integer.toString( i++ );
                    writeProperty( GROUP, category, "Routing per Source Node/Card - Route " + route, "Totals Group", rs.getString( 1 ), property_help );
                    writeProperty( GROUP, category, "Routing per Source Node/Card - Route " + route, "Routing Group", rs.getString( 2 ), property_help );
                    // getInt returns 0 for a SQL NULL, so a missing draft capture code reaches
                    // getDraftCaptureDescript as 0.
                    writeProperty( GROUP, category, "Routing per Source Node/Card - Route " + route, "Draft Capture", Utils.getDraftCaptureDescript( rs.getInt( 3 ) ), property_help );
                    writeProperty( GROUP, category, "Routing per Source Node/Card - Route " + route, "Sink Node", rs.getString( 4 ), property_help );
                }
                
                // Closed before the same statement is reused for the next table.
                if ( rs != null )
                {
                    rs.close();
                }
                
                property_help = "Information read from the tm_routes_by_institution table";
                // Same positional layout as tm_routes, except that the first column is written as
                // Institution ID.
                rs = stmt.executeQuery( "select * from tm_routes_by_institution (nolock)" );
                i = 1;
                while ( rs.next() )
                {
                    String route = Integer.toString( i++ );
                    writeProperty( GROUP, category, "Routing per Source Node/Institution - Route " + route, "Institution ID", rs.getString( 1 ), property_help );
                    writeProperty( GROUP, category, "Routing per Source Node/Institution - Route " + route, "Routing Group", rs.getString( 2 ), property_help );
                    writeProperty( GROUP, category, "Routing per Source Node/Institution - Route " + route, "Draft Capture", Utils.getDraftCaptureDescript( rs.getInt( 3 ) ), property_help );
                    writeProperty( GROUP, category, "Routing per Source Node/Institution - Route " + route, "Sink Node", rs.getString( 4 ), property_help );
                }
                
                if ( rs != null )
                {
                    rs.close();
                }
                
                property_help = "Information read from the tm_routes_by_sink_institution table";
                // Only three columns are read from this table, in the order sink node, institution
                // ID, source node. Its rows use a separate "Routing per Sink Node/Institution"
                // sub-category prefix.
                rs = stmt.executeQuery( "select * from  tm_routes_by_sink_institution (nolock)" );
                i = 1;
                while ( rs.next() )
                {
                    String route = Integer.toString( i++ );
                    writeProperty( GROUP, category, "Routing per Sink Node/Institution - Route " + route, "Sink Node", rs.getString( 1 ), property_help );
                    writeProperty( GROUP, category, "Routing per Sink Node/Institution - Route " + route, "Institution ID", rs.getString( 2 ), property_help );
                    writeProperty( GROUP, category, "Routing per Sink Node/Institution - Route " + route, "Source Node", rs.getString( 3 ), property_help );
                }
            }
            finally
            {
                // Closes whichever of the three result sets is still open, then the statement, on
                // both normal and failing paths.
                if ( rs != null )
                {
                    rs.close();
                }
                if ( stmt != null )
                {
                    stmt.close();
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect System property information.
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorSystemProperties( Connection cn, String category, SystemInfoConfig cfg )
    {
        try
        {
            // The connection is not used here; the rows come from the running JVM.
            String property_help = "Information read using the " + "System.getProperties method";
            try
            {
                // All three "Properties" writers share one category and are told apart by
                // sub-category: "System" here, then "Belvidor Database" and "File".
                Properties system_properties = System.getProperties();
                // Each JVM system property becomes one row under the System sub-category, in the
                // order propertyNames returns them, which is not sorted.
                if ( system_properties != null )
                {
                    Enumeration enumeration = system_properties.propertyNames();
                    while ( enumeration.hasMoreElements() )
                    {
                        String property_name = (String) enumeration.nextElement();
                        // get returns an Object, and the cast assumes every value is a String. A
                        // non-String value would throw ClassCastException, which ends the loop in
                        // the inner catch, so the properties after it would not be written.
                        String property_value = (String) system_properties.get( property_name );
                        writeProperty( GROUP, category, "System", property_name, property_value, property_help );
                    }
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect installed software from the Software\Mosaic Software
     * registry entry
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorSoftwareInformation( Connection cn, String category, SystemInfoConfig cfg )
    {
        try
        {
            // Progress line on standard output before the registry is read.
            System.out.println( "Write " + category );
            String property_help = "Information read from the " + "Software\\Mosaic Software Registry key";
            // Collects the names of the products that were written. The SSF and AtmApp extension
            // steps after the loop run only when those names are present.
            Vector nodes = new Vector();
            // Position passed to enumKey. Enumeration stops at the first position for which
            // enumKey returns null.
            int index = 0;
            
            // Without the Mosaic Software key, nothing is written for this category, not even a
            // placeholder row.
            if ( Utils.regKeyExist( "SOFTWARE\\Mosaic Software\\" ) )
            {
                RegKey key1 = new RegKey( SystemInfoReport.ROOT_KEY, "SOFTWARE\\Mosaic Software\\", 1 );
                String node;
                while ( (node = key1.enumKey( index++ )) != null )
                {
                    // skip all Belvidor software. We do it separately.
                    if ( !node.equalsIgnoreCase( "belvidor" ) && !node.equalsIgnoreCase( "postcard" ) )
                    {
                        nodes.addElement( node );
                        // Each product gets its registry subkey name as its sub-category, and
                        // Install Type and Version are read from that product's own subkey.
                        RegKey key2 = new RegKey( SystemInfoReport.ROOT_KEY, "SOFTWARE\\Mosaic Software\\" + node, 1 );
                        writeProperty( GROUP, category, node, "Install Type", key2.getStringValue( "InstallType", null ), property_help );
                        writeProperty( GROUP, category, node, "Version", key2.getStringValue( "Version", null ), property_help );
                        // key2 is closed before the patch lookup, which works from a patch-list
                        // name and not from the registry key.
                        key2.close();
                        Enumeration patch_list;
                        // Names containing a dot go through Utils.removeDots before being used in
                        // the patch list name. Both branches lowercase the name and prefix it with
                        // "belvidor.".
                        if ( node.indexOf( '.' ) > -1 )
                        {
                            patch_list = Utils.getBelvidorPatchesList( "belvidor." + Utils.removeDots( node.toLowerCase() ) ).elements();
                        }
                        else
                        {
                            patch_list = Utils.getBelvidorPatchesList( "belvidor." + node.toLowerCase() ).elements();
                        }
                        // Patch rows are tagged as coming from the Version class, not from the
                        // registry.
                        property_help = "Information read using the Version class";
                        // The patch list holds alternating name and value entries, and each pass
                        // takes two of them. A list with an odd number of entries makes the second
                        // nextElement throw NoSuchElementException. That ends this method in the
                        // outer catch, so later products and the extension steps are skipped.
                        while ( patch_list.hasMoreElements() )
                        {
                            writeProperty( GROUP, category, node, (String) patch_list.nextElement(), (String) patch_list.nextElement(), property_help );
                        }
                    }
                }
                
                // get additional SSF monitoring entites
                if ( nodes.contains( "SSF" ) )
                {
                    // contains uses equals, so this match is exact and case-sensitive, unlike the
                    // case-insensitive skip test above. Extension rows go to a separate category
                    // made by appending " Extentions" to this one, spelled as in the code, and the
                    // helper also receives the open connection.
                    Toolbox.saveSSFMonitoringEntities( cn, GROUP, category + " Extentions" );
                }
                
                // get additional ATM App. Integration info.
                if ( nodes.contains( "AtmApp" ) )
                {
                    // Same pattern as the SSF step, keyed on the exact product name AtmApp.
                    Toolbox.saveAtmAppIntegrationClassInfo( cn, GROUP, category + " Extentions" );
                }
                
                // key1 is closed only after both extension steps have run.
                key1.close();
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect Belvidor service information from registry
     * 
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorServiceInformation( String category, SystemInfoConfig cfg )
    {
        try
        {
            // Progress line on standard output.
            System.out.println( "Write " + category );
            String property_help = "Information read from the " + "Services Registry key";
            // Prefix that a service's DisplayName must start with for the service to be reported.
            String MATCH_NAME = "Belvidor";
            int MATCH_NAME_LEN = MATCH_NAME.length();
            
            int index = 0;
            // The Services key is enumerated only when the Mosaic Software key exists, so a
            // machine without that key gets no Services rows.
            if ( Utils.regKeyExist( "SOFTWARE\\Mosaic Software\\" ) )
            {
                // Lists every service subkey. Each one is opened in turn and checked by its
                // display name.
                RegKey key1 = new RegKey( SystemInfoReport.ROOT_KEY, "SYSTEM\\CurrentControlSet\\Services\\", 1 );
                String service;
                while ( (service = key1.enumKey( index++ )) != null )
                {
                    RegKey key2 = new RegKey( SystemInfoReport.ROOT_KEY, "SYSTEM\\CurrentControlSet\\Services\\" + service, 1 );
                    // This try covers one service at a time. An exception while reading a service
                    // skips that service without recording an event, and enumeration continues
                    // with the next index.
                    try
                    {
                        String display_name = key2.getStringValue( "DisplayName" );
                        // regionMatches here is a case-sensitive prefix test on "Belvidor". A
                        // display name shorter than that never matches.
                        if ( display_name.regionMatches( 0, MATCH_NAME, 0, MATCH_NAME_LEN ) )
                        {
                            // The sub-category is "Belvidor " plus the service's registry key
                            // name, not its display name. Example: a key named RT gives "Belvidor
                            // RT".
                            writeProperty( GROUP, category, "Belvidor " + service, "Description", key2.getStringValue( "Description", null ), property_help );
                            
                            // The Start value decides the Startup text below, and any value other
                            // than 2, 3 or 4 is reported as Unknown.
                            int start = key2.getIntValue( "Start" );
                            switch ( start )
                            {
                                case 2: // Automatic
                                    writeProperty( GROUP, category, "Belvidor " + service, "Startup", "Automatic", property_help );
                                    break;
                                case 3: // Manual
                                    writeProperty( GROUP, category, "Belvidor " + service, "Startup", "Manual", property_help );
                                    break;
                                case 4: // Disabled
                                    writeProperty( GROUP, category, "Belvidor " + service, "Startup", "Disabled", property_help );
                                    break;
                                default:
                                    writeProperty( GROUP, category, "Belvidor " + service, "Startup", "Unknown", property_help );
                                    break;
                            }
                            
                            // ObjectName and ImagePath are read without a default. If either read
                            // throws, the rows already written for this service stay, and the
                            // per-service catch skips the rest.
                            writeProperty( GROUP, category, "Belvidor " + service, "Startup Account", key2.getStringValue( "ObjectName" ), property_help );
                            writeProperty( GROUP, category, "Belvidor " + service, "Executable", key2.getStringValue( "ImagePath" ), property_help );
                            
                            try
                            {
                                // The Parameters subkey is treated as optional. Any failure
                                // opening it or reading CommandLine writes None instead, and
                                // processing of this service continues.
                                RegKey key3 = new RegKey( SystemInfoReport.ROOT_KEY, "SYSTEM\\CurrentControlSet\\Services\\" + service + "\\Parameters", 1 );
                                
                                writeProperty( GROUP, category, "Belvidor " + service, "Parameters", key3.getStringValue( "CommandLine" ), property_help );
                                key3.close();
                            }
                            catch ( Exception e )
                            {
                                writeProperty( GROUP, category, "Belvidor " + service, "Parameters", "None", property_help );
                            }
                        }
                        // Closed only when the service's reads complete without an exception.
                        key2.close();
                    }
                    catch ( Exception e )
                    { /* ignore */
                    }
                }
                key1.close();
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect information on task entries
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorTaskInformation( Connection cn, String category, SystemInfoConfig cfg )
    {
        try
        {
            // Progress line on standard output.
            System.out.println( "Write " + category );
            String property_help = "Information read from the " + "task table";
            Statement stmt = null;
            ResultSet rs = null;
            
            try
            {
                stmt = cn.createStatement();
                // One sub-category per task, ordered by task name. The columns are read by
                // position in the order the select lists them.
                rs = stmt.executeQuery( "SELECT task,type,command_port,state,last_updated, downtime_in_secs,percentage_uptime,start_date,last_checked FROM task (NOLOCK) ORDER BY task" );
                while ( (rs != null) && (rs.next()) )
                {
                    String task = rs.getString( 1 );
                    writeProperty( GROUP, category, task, "Type", rs.getString( 2 ), property_help );
                    writeProperty( GROUP, category, task, "Command Port", rs.getString( 3 ), property_help );
                    // The raw state column goes through getTaskStateString before it is written.
                    writeProperty( GROUP, category, task, "State", Utils.getTaskStateString( rs.getString( 4 ) ), property_help );
                    writeProperty( GROUP, category, task, "Last Updated", rs.getString( 5 ), property_help );
                    writeProperty( GROUP, category, task, "Downtime (sec)", rs.getString( 6 ), property_help );
                    // " %" is appended even when the column is NULL, which gives the text "null
                    // %".
                    writeProperty( GROUP, category, task, "Percentage Uptime", rs.getString( 7 ) + " %", property_help );
                    writeProperty( GROUP, category, task, "Start Date", rs.getString( 8 ), property_help );
                    writeProperty( GROUP, category, task, "Last Checked", rs.getString( 9 ), property_help );
                }
            }
            finally
            {
                // The result set and statement are closed on every path, including after a failed
                // query.
                if ( rs != null )
                {
                    rs.close();
                }
                if ( stmt != null )
                {
                    stmt.close();
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect sink node information from database
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorSinkNodeInfo( Connection cn, String category, SystemInfoConfig cfg )
    {
        try
        {
            // Progress line on standard output.
            System.out.println( "Write " + category );
            String property_help = "Information read from the tm_nodes and tm_sink_nodes tables";
            Statement stmt = null;
            ResultSet rs = null;
            // Column metadata for each table, in the order sp_columns returns it. Vector element k
            // describes result column k+1 of that table.
            Vector tm_nodes = new Vector();
            Vector tm_sink_nodes = new Vector();
            
            try
            {
                stmt = cn.createStatement();
                // 4 COLUMN_NAME String => column name
                // 6 TYPE_NAME
                rs = stmt.executeQuery( "sp_columns tm_nodes" );
                while ( (rs != null) && (rs.next()) )
                {
                    DbTools.DbField field = new DbTools.DbField( rs.getString( 4 ), rs.getString( 6 ) );
                    tm_nodes.addElement( field );
                }
                
                // Closed before the statement runs the second catalog query.
                if ( rs != null )
                {
                    rs.close();
                }
                
                rs = stmt.executeQuery( "sp_columns tm_sink_nodes" );
                while ( (rs != null) && (rs.next()) )
                {
                    DbTools.DbField field = new DbTools.DbField( rs.getString( 4 ), rs.getString( 6 ) );
                    tm_sink_nodes.addElement( field );
                }
                
                if ( rs != null )
                {
                    rs.close();
                }
                
                // select * on the join returns all tm_nodes columns followed by all tm_sink_nodes
                // columns, one row per node found in both tables. The loops below rely on that
                // layout and on sp_columns listing the columns in the same order.
                rs = stmt.executeQuery( "select *  from tm_nodes a (nolock), tm_sink_nodes b (nolock) where a.node=b.node" );
                while ( (rs != null) && (rs.next()) )
                {
                    // The first result column is taken as the node key and used as the
                    // sub-category for all of that row's properties.
                    String node = rs.getString( 1 );
                    
                    // Starts at 2 to skip the first tm_nodes column, which is already the
                    // sub-category. Vector element i-1 names result column i, and
                    // convertColumnName turns it into the row label.
                    for ( int i = 2; i <= tm_nodes.size(); i++ )
                    {
                        String c = ( (DbTools.DbField) tm_nodes.elementAt( i - 1 ) ).getName();
                        writeProperty( GROUP, category, node, Utils.convertColumnName( c ), rs.getString( i ), property_help );
                    }
                    
                    // Example: with 3 tm_nodes columns and 4 tm_sink_nodes columns, this loop runs
                    // i = 2..4 and reads result columns 5, 6 and 7. That skips column 4, the first
                    // tm_sink_nodes column, just as the first loop skipped column 1.
                    for ( int i = 2; i <= tm_sink_nodes.size(); i++ )
                    {
                        String c = ( (DbTools.DbField) tm_sink_nodes.elementAt( i - 1 ) ).getName();
                        writeProperty( GROUP, category, node, Utils.convertColumnName( c ), rs.getString( tm_nodes.size() + i ), property_help );
                    }
                }
            }
            finally
            {
                // Closes the join result set and the statement, whichever step failed.
                if ( rs != null )
                {
                    rs.close();
                }
                if ( stmt != null )
                {
                    stmt.close();
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to save all information supported via
     * the different methods
     * 
     * @param cfg
     *            Configuration object
     */
    public static void save( SystemInfoConfig cfg )
    {
        try
        {
            // The server check comes first, so a server install always takes this full branch. The
            // else branch runs only when the server component is absent but the component itself
            // is installed.
            if ( Utils.belvidorServerComponentInstalled( "Belvidor" ) )
            {
                Connection cn = null;
                try
                {
                    // One connection through the JDBC-ODBC data source named belvidor is shared by
                    // every step. If getConnection returns null, no step runs and nothing is
                    // recorded.
                    cn = JdbcUtils.getConnection( "jdbc:odbc:belvidor" );
                    if ( cn != null )
                    {
                        // The steps run in this order, and each catches its own exceptions, so a
                        // failing step does not stop the ones after it.
                        writeBelvidorDataSources( "ODBC" );
                        writeBelvidorCoreInformation( cn, "Realtime Software", cfg );
                        writeBelvidorSoftwareInformation( cn, "Realtime Software", cfg );
                        // The service step takes no connection because it reads only the registry.
                        writeBelvidorServiceInformation( "Services", cfg );
                        writeBelvidorTaskInformation( cn, "Tasks", cfg );
                        writeBelvidorSystemProperties( cn, "Properties", cfg );
                        writeBelvidorDatabaseProperties( cn, "Properties", cfg );
                        writeBelvidorFileProperties( cn, "Properties", cfg );
                        writeBelvidorHSMInformation( cn, "Security", cfg );
                        writeBelvidorSourceNodeInfo( cn, "Source Nodes", cfg );
                        writeBelvidorSinkNodeInfo( cn, "Sink Nodes", cfg );
                        writeBelvidorRoutingInfo( cn, "Routing", cfg );
                        writeBelvidorInterfaceInfo( cn, "Interfaces", cfg );
                        writeBelvidorStatisticalInformation( cn, "Statistics", cfg );
                    }
                }
                finally
                {
                    // Releases the connection on every path once it was obtained, including when
                    // an Error escapes a step, since the steps catch only Exception.
                    if ( cn != null )
                    {
                        JdbcUtils.cleanup( cn );
                    }
                }
            }
            else if ( Utils.belvidorComponentInstalled( "Belvidor" ) )
            {
                Connection cn = null;
                try
                {
                    // Non-server install: the task, database-property, HSM, node, routing,
                    // interface and statistics steps are left out. A connection is still opened
                    // because the core and software steps pass it on.
                    cn = JdbcUtils.getConnection( "jdbc:odbc:belvidor" );
                    if ( cn != null )
                    {
                        writeBelvidorDataSources( "ODBC" );
                        writeBelvidorCoreInformation( cn, "Realtime Software", cfg );
                        writeBelvidorSoftwareInformation( cn, "Realtime Software", cfg );
                        writeBelvidorServiceInformation( "Services", cfg );
                        writeBelvidorSystemProperties( cn, "Properties", cfg );
                        writeBelvidorFileProperties( cn, "Properties", cfg );
                    }
                }
                finally
                {
                    if ( cn != null )
                    {
                        JdbcUtils.cleanup( cn );
                    }
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect Belvidor properties from the sdk properties file.
     * The location of this file is read from the registry
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorFileProperties( Connection cn, String category, SystemInfoConfig cfg )
    {
        try
        {
            // The root key comes from RegistryKey.getRootKey, not from the
            // SystemInfoReport.ROOT_KEY used by the RegKey reads elsewhere in this class.
            RegistryKey sdk_prop_file_reg_key = new RegistryKey( RegistryKey.getRootKey( 2 ),
                    "SOFTWARE\\Mosaic Software\\Belvidor\\Realtime", 1 );
            // The SdkPropertiesFile value holds the file path. The path also goes into the help
            // text, so each row names the file it came from.
            String sdk_prop_file = sdk_prop_file_reg_key.getStringValue( "SdkPropertiesFile" );
            
            String property_help = "Information read from " + sdk_prop_file;
            Properties file_properties = SystemProperties.loadFromFile( sdk_prop_file, false );
            // A null result writes nothing, and the whole method writes no placeholder and records
            // no event on failure.
            if ( file_properties != null )
            {
                Enumeration enumeration = file_properties.propertyNames();
                while ( enumeration.hasMoreElements() )
                {
                    String property_name = (String) enumeration.nextElement();
                    // Like the system-properties step, this assumes every value is a String.
                    String property_value = (String) file_properties.get( property_name );
                    writeProperty( GROUP, category, "File", property_name, property_value, property_help );
                }
            }
        }
        catch ( Exception e ) { /* ignore this if we can't find the file */
        }
    }
    
    /**
     * Method to collect hardware security module
     * information from the crypto_hsms table
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorHSMInformation( Connection cn, String category, SystemInfoConfig cfg )
    {
        try
        {
            // Progress line on standard output.
            System.out.println( "Write " + category );
            String property_help = "Information read from the " + "crypto_hsms table";
            Statement stmt = null;
            ResultSet rs = null;
            
            try
            {
                stmt = cn.createStatement();
                // select * is read by position. Column 1 is the sub-category, and columns 2 to 6
                // are written as Description, Ip Address, Port Address, Parameters and Active, so
                // these labels depend on the table's column order.
                rs = stmt.executeQuery( "SELECT * from crypto_hsms (nolock)" );
                
                int i = 1;
                while ( (rs != null) && (rs.next()) )
                {
                    // Rows with the same first column share one sub-category.
                    String hsm_type = rs.getString( 1 );
                    writeProperty( GROUP, category, hsm_type, "Description", rs.getString( 2 ), property_help );
                    writeProperty( GROUP, category, hsm_type, "Ip Address", rs.getString( 3 ), property_help );
                    writeProperty( GROUP, category, hsm_type, "Port Address", rs.getString( 4 ), property_help );
                    writeProperty( GROUP, category, hsm_type, "Parameters", rs.getString( 5 ), property_help );
                    writeProperty( GROUP, category, hsm_type, "Active", rs.getString( 6 ), property_help );
                }
            }
            finally
            {
                // The result set and statement are closed on every path.
                if ( rs != null )
                {
                    rs.close();
                }
                if ( stmt != null )
                {
                    stmt.close();
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect Belvidor datasources from the ODBC
     * registry data
     * 
     * @param category
     *            report category
     */
    private static void writeBelvidorDataSources( String category )
    {
        // Wrapped so that a failure in the helper is recorded like the other steps. GROUP and the
        // category are passed through, so the helper's rows join this report.
        try
        {
            // The lowercase "belvidor" data source name matches the one in the JDBC URL used by
            // save.
            Utils.belvidorODBCDatasourceInfo( "belvidor", GROUP, category );
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect source node information from database
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorSourceNodeInfo( Connection cn, String category, SystemInfoConfig cfg )
    {
        try
        {
            // Progress line on standard output.
            System.out.println( "Write " + category );
            String property_help = "Information read from the tm_nodes and tm_source_nodes tables";
            DbTools.DbField db_field;
            Statement stmt = null;
            ResultSet rs = null;
            
            try
            {
                // Column metadata for tm_nodes and tm_source_nodes, filled from sp_columns as in
                // the sink-node step.
                Vector tm_nodes = new Vector();
                Vector tm_source_nodes = new Vector();
                stmt = cn.createStatement();
                // 4 COLUMN_NAME String => column name
                // 6 TYPE_NAME
                rs = stmt.executeQuery( "sp_columns tm_nodes" );
                while ( (rs != null) && (rs.next()) )
                {
                    db_field = new DbTools.DbField( rs.getString( 4 ), rs.getString( 6 ) );
                    tm_nodes.addElement( db_field );
                }
                
                // Closed before the statement runs the second catalog query.
                if ( rs != null )
                {
                    rs.close();
                }
                rs = stmt.executeQuery( "sp_columns tm_source_nodes" );
                while ( (rs != null) && (rs.next()) )
                {
                    DbTools.DbField field = new DbTools.DbField( rs.getString( 4 ), rs.getString( 6 ) );
                    tm_source_nodes.addElement( field );
                }
                
                if ( rs != null )
                {
                    rs.close();
                }
                
                // Same join layout as the sink-node step: all tm_nodes columns first, then all
                // tm_source_nodes columns, one row per node found in both tables.
                rs = stmt.executeQuery( "select *  from tm_nodes a (nolock), tm_source_nodes b (nolock) where a.node=b.node" );
                while ( (rs != null) && (rs.next()) )
                {
                    String node = rs.getString( 1 );
                    
                    // Skips the first tm_nodes column, which is used as the sub-category, and
                    // reads columns 2 through the tm_nodes column count.
                    for ( int i = 2; i <= tm_nodes.size(); i++ )
                    {
                        String c = ( (DbTools.DbField) tm_nodes.elementAt( i - 1 ) ).getName();
                        writeProperty( GROUP, category, node, Utils.convertColumnName( c ), rs.getString( i ), property_help );
                    }
                    
                    for ( int i = 2; i <= tm_source_nodes.size(); i++ )
                    {
                        String c = ( (DbTools.DbField) tm_source_nodes.elementAt( i - 1 ) ).getName();
                        // The offset adds the tm_nodes column count. With 3 and 5 columns, i =
                        // 2..5 reads result columns 5 to 8, skipping column 4, the first
                        // source-node column.
                        writeProperty( GROUP, category, node, Utils.convertColumnName( c ), rs.getString( tm_nodes.size() + i ), property_help );
                    }
                }
            }
            
            finally
            {
                // The result set and statement are closed on every path.
                if ( rs != null )
                {
                    rs.close();
                }
                if ( stmt != null )
                {
                    stmt.close();
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect data for the node, node_saps and node_conns tables
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorInterfaceInfo( Connection cn, String category, SystemInfoConfig cfg )
    {
        try
        {
            // Progress line on standard output.
            System.out.println( "Write " + category );
            String property_help = "Information read from the " + "node table";
            Statement stmt = null;
            ResultSet rs = null;
            
            try
            {
                stmt = cn.createStatement();
                // The columns are named in the select, so positions 1 to 6 match this list
                // whatever the table layout.
                rs = stmt.executeQuery( "select node,node_interface,source_node,sink_node,user_parameters,condition from node (nolock)" );
                while ( (rs != null) && (rs.next()) )
                {
                    String parameters;
                    String node = rs.getString( 1 );
                    writeProperty( GROUP, category, node, "Interface", rs.getString( 2 ), property_help );
                    writeProperty( GROUP, category, node, "Source Node", rs.getString( 3 ), property_help );
                    writeProperty( GROUP, category, node, "Sink Node", rs.getString( 4 ), property_help );
                    parameters = rs.getString( 5 );
                    // user_parameters is read for every row but only written out when
                    // SaveBelvidorInterfaceParameters is set. Otherwise a fixed notice takes its
                    // place.
                    if ( cfg.isSet( "SaveBelvidorInterfaceParameters" ) )
                    {
                        writeProperty( GROUP, category, node, "User Parameters", parameters, property_help );
                    }
                    else
                    {
                        writeProperty( GROUP, category, node, "User Parameters", "Configuration does not allow saving of this information", property_help );
                    }
                    writeProperty( GROUP, category, node, "Condition", rs.getString( 6 ), property_help );
                }
                
                // Closed before the statement is reused for node_saps.
                if ( rs != null )
                {
                    rs.close();
                }
                
                property_help = "Information read from the " + "node_saps table";
                // SAP rows go to the fixed category "SAP Info", not to the category passed in. The
                // sub-category is the node plus the SAP in parentheses, so node N1 with SAP S1
                // gives "N1 (S1)".
                rs = stmt.executeQuery( "select node,sap,type,protocol,address,setup_data,secure,max_nr_conn,msg_mode,nr_active_conns from node_saps (nolock)" );
                while ( (rs != null) && (rs.next()) )
                {
                    String node = rs.getString( 1 );
                    String sap = rs.getString( 2 );
                    String sub_category = node + " (" + sap + ")";
                    writeProperty( GROUP, "SAP Info", sub_category, "SAP", sap, property_help );
                    // Type and protocol codes go through Utils helpers to become text, while the
                    // other columns are written as returned.
                    writeProperty( GROUP, "SAP Info", sub_category, "Type", Utils.getSapTypeString( rs.getString( 3 ) ), property_help );
                    writeProperty( GROUP, "SAP Info", sub_category, "Protocol", Utils.getProtocolString( rs.getString( 4 ) ), property_help );
                    writeProperty( GROUP, "SAP Info", sub_category, "Address", rs.getString( 5 ), property_help );
                    writeProperty( GROUP, "SAP Info", sub_category, "Setup Data", rs.getString( 6 ), property_help );
                    writeProperty( GROUP, "SAP Info", sub_category, "Secure", rs.getString( 7 ), property_help );
                    writeProperty( GROUP, "SAP Info", sub_category, "Max Nr Connections", rs.getString( 8 ), property_help );
                    writeProperty( GROUP, "SAP Info", sub_category, "Msg Mode", rs.getString( 9 ), property_help );
                    writeProperty( GROUP, "SAP Info", sub_category, "Nr Active Conns", rs.getString( 10 ), property_help );
                }
                
                // Closed before the statement is reused for node_conns.
                if ( rs != null )
                {
                    rs.close();
                }
                
                property_help = "Information read from the " + "node_conns table";
                rs = stmt.executeQuery( "select node,sap,address,setup_data,direction,priority,demand,connect_timeout,inactivity_timeout,connected from node_conns (nolock)" );
                // conn_nr counts every connection row across all nodes and never resets. The
                // suffix keeps sub-categories distinct when a node has several connections on the
                // same SAP. Example: the third row, for node N1 on SAP S1, becomes "N1 (S1) -
                // connection 3".
                int conn_nr = 1;
                while ( (rs != null) && (rs.next()) )
                {
                    String node = rs.getString( 1 );
                    String conn = rs.getString( 2 );
                    String sub_category = node + " (" + conn + ")" + " - connection " + conn_nr++;
                    // Connection rows use the fixed category "Connections", and the second column
                    // is written as SAP.
                    writeProperty( GROUP, "Connections", sub_category, "SAP", conn, property_help );
                    writeProperty( GROUP, "Connections", sub_category, "Address", rs.getString( 3 ), property_help );
                    writeProperty( GROUP, "Connections", sub_category, "Setup Data", rs.getString( 4 ), property_help );
                    writeProperty( GROUP, "Connections", sub_category, "Direction", rs.getString( 5 ), property_help );
                    writeProperty( GROUP, "Connections", sub_category, "Priority", rs.getString( 6 ), property_help );
                    writeProperty( GROUP, "Connections", sub_category, "Demand", rs.getString( 7 ), property_help );
                    writeProperty( GROUP, "Connections", sub_category, "Connect Timeout", rs.getString( 8 ), property_help );
                    writeProperty( GROUP, "Connections", sub_category, "Inactivity Timeout", rs.getString( 9 ), property_help );
                    writeProperty( GROUP, "Connections", sub_category, "Connected", rs.getString( 10 ), property_help );
                }
            }
            finally
            {
                // The result set and statement are closed whichever of the three queries failed.
                if ( rs != null )
                {
                    rs.close();
                }
                if ( stmt != null )
                {
                    stmt.close();
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
    
    /**
     * Method to collect general Belvidor information such as
     * the version, install type, audit trail enabled and install
     * directory information
     * 
     * @param cn
     *            Connection object
     * @param category
     *            report category
     * @param cfg
     *            Configuration object
     */
    public static void writeBelvidorCoreInformation( Connection cn, String category, SystemInfoConfig cfg )
    {
        try
        {
            // Sub-category shared by every row this method writes.
            String CORE = "Realtime Framework";
            
            System.out.println( "Write " + category );
            String property_help = "Information read from the " + "Software\\Mosaic Software Registry key";
            // Edition and install type are read from the belvidor key under Mosaic Software. The
            // install type also decides whether the audit check runs.
            String edition = Utils.readRegStr( "SOFTWARE\\Mosaic Software\\" + "belvidor", "Edition" );
            String type = Utils.readRegStr( "SOFTWARE\\Mosaic Software\\" + "belvidor", "InstallType" );
            
            String version = Utils.readRegStr( "SOFTWARE\\Mosaic Software\\" + "belvidor\\Realtime\\RealTimeFrameWork", "Version" );
            // When the RealTimeFrameWork key reports "N/A", the version is taken from the
            // belvidor key instead.
            if ( version.equals( "N/A" ) )
            {
                version = Utils.readRegStr( "SOFTWARE\\Mosaic Software\\" + "belvidor", "Version" );
            }
            
            // The directory comes from getBelvidorDir, not from the keys read above.
            String dir = Utils.getBelvidorDir();
            
            // Rows are written only after every registry read has succeeded. A failure in any read
            // therefore leaves this sub-category empty and goes to the catch.
            writeProperty( GROUP, category, CORE, "Version", version, property_help );
            writeProperty( GROUP, category, CORE, "Edition", edition, property_help );
            writeProperty( GROUP, category, CORE, "Install Type", type, property_help );
            writeProperty( GROUP, category, CORE, "Directory", dir, property_help );
            
            // only check audit enabled on server Belvidor
            if ( "Server".equalsIgnoreCase( type ) )
            {
                // Uses the shared connection. Any other install type, including null, writes no
                // Audit Trail Enabled row, since equalsIgnoreCase returns false for null.
                boolean audit_trail_enabled = Utils.isAuditTrailEnabled( cn );
                String audit_enabled = "False";
                
                if ( audit_trail_enabled )
                {
                    audit_enabled = "True";
                }
                property_help = "Information read through the at_is_monitoring_enabled stored procedure";
                writeProperty( GROUP, category, CORE, "Audit Trail Enabled", audit_enabled, property_help );
            }
            
            // Patches are looked up under "belvidor.core", separately from the per-product lists
            // built in the software section.
            Enumeration patch_list = Utils.getBelvidorPatchesList( "belvidor.core" ).elements();
            // Patch rows are tagged as coming from the Version class.
            property_help = "Information read using the Version class";
            while ( patch_list.hasMoreElements() )
            {
                // Takes the list two entries at a time as name and value. An odd number of entries
                // throws on the second nextElement, and the rows already written stay in place.
                writeProperty( GROUP, category, CORE, (String) patch_list.nextElement(), (String) patch_list.nextElement(), property_help );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace(); EventRecorder.recordEvent( new ReportGenerationStepFailed( new String[]{ Convert.toStackBackTrace( e ) } ) );
        }
    }
}
