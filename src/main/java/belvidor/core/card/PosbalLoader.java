package belvidor.core.card;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.Version;
import belvidor.core.util.DbInfo;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;

/**
 * 
 * Positive Balances Data Files Loader
 * 
 */
public class PosbalLoader
{
    /**
     * These are the base names of the per-institution data files (<name>.txt, renamed to
     * <name>.old). getLoadType and renameFiles both walk this list.
     */
    private String[] FILE_NAME =
    {
        "cards", "accounts", "cardaccounts", "ministatements"
    };

    private String destination = null;

    private DbInfo db_info = null;

    /**
     * This value is written to tagobjectid by setFlag and is also one of the tagobjecttype values
     * accepted by getInstitutions.
     */
    private static final int COMPLETE_FILE_TAG = 1;

    private static final int PARTAIL_FILE_TAG = 10;

    /**
     * logStatistics reads this as alternating entries: an Integer event id, then its String[]
     * parameters. Every writer must add both, in that order.
     */
    private Vector stats = new Vector();

    /**
     * Loads full data into the system
     * 
     * @throws Exception
     *             if a file could not be loaded or the tables could not be switched
     */
    private void loadFullFiles()
        throws Exception
    {
        Vector locations = null;
        FileLoader loader = null;
        Vector new_locations = new Vector();

        System.out.println("\nProcessing full data.");
        System.out.println("");

        // Get a list of the institutions to be loaded
        locations = getInstitutions();

        if (locations != null && locations.size() != 0)
        {
            // Load the card accounts
            loader = new FileLoader(destination, locations, "PositiveBalances", "cardaccounts", "pb_card_accounts", false);
            new_locations = loader.loadData();
            if (new_locations.size() == 0)
            {
                System.out.println("\tUnable to load file ... aborting execution!!");
                throw new Exception();
            }
            // Store the statistics
            loader.getStats(stats);

            // Load the accounts
            loader = new FileLoader(destination, new_locations, "PositiveBalances", "accounts", "pb_accounts", false);
            new_locations = loader.loadData();
            if (new_locations.size() == 0)
            {
                System.out.println("\tUnable to load file ... aborting execution!!");
                throw new Exception();
            }
            // Store the statistics
            loader.getStats(stats);

            // Load the cards
            loader = new FileLoader(destination, new_locations, "PositiveBalances", "cards", "pb_cards", false);
            new_locations = loader.loadData();
            if (new_locations.size() == 0)
            {
                System.out.println("\tUnable to load file ... aborting execution!!");
                throw new Exception();
            }
            // Store the statistics
            loader.getStats(stats);

            // Load the mini statements
            loader = new FileLoader(destination, new_locations, "PositiveBalances", "ministatements", "pb_ministatements", false);
            new_locations = loader.loadData(false);
            if (new_locations.size() == 0)
            {
                System.out.println("\tUnable to load file ... aborting execution!!");
                throw new Exception();
            }
            // Store the statistics
            loader.getStats(stats);

            // Create the indexes on the new tables
            System.out.println("\nCreating indexes ...");
            // The last loader is reused only to run the statement. Creating indexes and switching
            // tables depend on the earlier loads having completed, not on which loader runs them.
            if (loader.execSql("{call pb_tables_new_create_index}", true) == false)
            {
                System.out.println("\tUnable to create indexs ... aborting execution!!");
                Log.reportEvent(-1073736566);
                throw new Exception();
            }

            // Switch the tables
            System.out.println("\nSwitching tables ...");
            if (loader.execSql("{call pb_tables_switch}", true) == false)
            {
                System.out.println("\tUnable to switch tables ... aborting execution!!");
                Log.reportEvent(-1073736565);
                throw new Exception();
            }
        }
    }

    /**
     * Renames the .txt files of each institution to .old
     */
    private void renameFiles()
    {
        String institution;
        String file_name;
        String root;
        String file_dest;
        Vector locations = null;

        System.out.println();

        // Get a list of the institutions to be loaded
        locations = getInstitutions();

        Enumeration e = locations.elements();

        // Process all the institutions
        while (e.hasMoreElements())
        {
            institution = (String) e.nextElement();

            // Get the file destination
            root = destination + File.separator + institution;

            // Process all the positive balances files
            for (int i = 0; i < FILE_NAME.length; i++)
            {
                file_name = root + File.separator + FILE_NAME[i] + ".txt";
                file_dest = root + File.separator + FILE_NAME[i] + ".old";
                System.out.println("Renaming " + file_name + " to " + file_dest);
                try
                {
                    if (com.ms.wfc.io.File.exists(file_dest) == true)
                    {
                        com.ms.wfc.io.File.delete(file_dest);
                    }
                    if (com.ms.wfc.io.File.exists(file_name) == true)
                    {
                        com.ms.wfc.io.File.rename(file_name, file_dest);
                    }
                }
                catch (Exception ex)
                {
                    // Put an event in the log
                    Log.reportEvent(-2147478375, file_name);
                    System.out.println("\tFailed ...");
                }
            }
        }
    }

    /**
     * constructor
     * 
     */
    PosbalLoader(String destination)
    {
        this.destination = destination;

        // Get the database information
        db_info = new DbInfo();
        System.out.println("");
        System.out.println("Positive Balances Loader " + Version.version);
        System.out.println("");
        System.out.println("   Database : " + db_info.getDatabaseName());
        System.out.println("   Server   : " + db_info.getServerName());
    }

    /**
     * retrieveStatistics
     * 
     * @param ldr the loader to take the statistics from
     */
    private void retrieveStatistics(IncrementalLoader ldr)
    {
        // This drains the loader's vector, removing each entry as it goes, and pairs every entry
        // with the same event id as logStatistics expects.
        Vector tmp = ldr.getStats();

        while (tmp.size() != 0)
        {
            stats.addElement(new Integer(1073747092));
            stats.addElement(tmp.elementAt(0));
            tmp.removeElementAt(0);
        }
    }

    /**
     * setFlag
     * 
     */
    private void setFlag()
        throws Exception
    {
        Connection cn = null;
        PreparedStatement stmt = null;

        try
        {
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareStatement("UPDATE mssql_systasks " + "SET tagobjectid = " + COMPLETE_FILE_TAG + " " + "WHERE name='Belvidor - Merge - Positive Balances'");

            stmt.executeUpdate();

            JdbcUtils.commitAndClose(cn, stmt);
        }
        finally
        {
            JdbcUtils.cleanup(cn, stmt);
        }
    }

    /**
     * Get a list of the supported institutions by this installation
     * 
     * @return Vector contains the list of the supported institutions
     */
    private static Vector getInstitutions()
    {
        Vector vector = new Vector();

        Connection cn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        String institution = null;

        try
        {
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareStatement("SELECT tagadditionalinfo FROM mssql_systasks " + "WHERE tagobjectid=" + 209138672 + " AND " + "(tagobjecttype=" + COMPLETE_FILE_TAG + " "
                    + "OR tagobjecttype=" + PARTAIL_FILE_TAG + ")");
            rs = stmt.executeQuery();
            while (rs.next())
            {
                institution = rs.getString(1);
                vector.addElement(institution);
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Throwable e)
        {
            Log.reportEvent(e);
            System.out.println(e);
            vector = null;
        }
        finally
        {
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                Log.reportEvent(e);
                System.out.println(e);
                vector = null;
            }
        }

        return vector;
    }

    /**
     * Returns a LoadType value (or INVALID if an invalid combination of files is specified).
     */
    public int getLoadType()
        throws Exception
    {
        // Get a list of the configured institutions
        // The list will be the directory names we search.
        Vector locations = getInstitutions();
        String first_file_name = "";
        int current_type = 0;

        // Process all the locations
        Enumeration e = locations.elements();
        while (e.hasMoreElements())
        {
            String institution = (String) e.nextElement();
            String root = destination + File.separator + institution;

            // Process all the Positive Balances files
            for (int i = 0; i < FILE_NAME.length; i++)
            {
                String file_name = root + File.separator + FILE_NAME[i] + ".txt";

                if (FileLoader.fileIsEmpty(file_name) == false)
                {
                    BufferedReader read_file = new BufferedReader(new FileReader(new java.io.File(file_name)));

                    // A file with nothing ready to read is closed without adding a type.
                    if (read_file.ready())
                    {
                        // Get the first character
                        char ch = read_file.readLine().toUpperCase().charAt(0);

                        if ((ch == 'D') || (ch == 'I') || (ch == 'U'))
                        {
                            // Incremental files
                            if (current_type == LoadType.NONE)
                            {
                                first_file_name = file_name;
                                current_type = LoadType.INCREMENTAL;
                            }
                            else if (current_type == LoadType.FULL)
                            {
                                read_file.close();
                                String[] log_params =
                                {
                                    first_file_name, file_name
                                };
                                Log.reportEvent(-1073736552, log_params);
                                return LoadType.INVALID;
                            }
                        }
                        else
                        {
                            // Full files
                            if (current_type == LoadType.NONE)
                            {
                                current_type = LoadType.FULL;
                            }
                            else if (current_type == LoadType.INCREMENTAL)
                            {
                                read_file.close();
                                String[] log_params =
                                {
                                    file_name, first_file_name
                                };
                                Log.reportEvent(-1073736552, log_params);
                                return LoadType.INVALID;
                            }
                        }
                    }
                    read_file.close();

                }
            }
        }

        return current_type;
    }

    /**
     * entry point
     * 
     * @param args the root directory of the data files
     */
    public static void main(String[] args)
    {
        // Exit codes: 0 on success or when there is nothing to load, 1 on bad usage, refused merge
        // or failure, and -1 on mixed file formats. Files are renamed only after a load succeeds,
        // so input from a failed run stays as .txt for the next run.
        if (args.length != 1)
        {
            System.out.println("usage: PosbalLoader <root directory>");
            System.exit(1);
        }

        PosbalLoader loader = new PosbalLoader(args[0]);

        // Register this application with the Event Logger
        Log.register("Posbal Loader");
        // Report that the utility is running
        Log.reportEvent(1073747077);

        try
        {
            int load_type = loader.getLoadType();
            if (load_type == LoadType.NONE)
            {
                System.out.println("No institutions were configured to load positive balances or no data files were supplied.");
                System.exit(0);
            }
            else if (load_type == LoadType.INCREMENTAL)
            {
                // Call the main method to perform the incremental load
                loader.loadIncrementalFiles();

                // Rename the processed files
                loader.renameFiles();
            }
            else if (load_type == LoadType.FULL)
            {
                // Check if the merge is allowed
                if (!loader.canMerge())
                {
                    System.out.println("\n\tThe merge is not allowed until the main issuer node has settled.");
                    Log.reportEvent(-1073736554);
                    System.exit(1);
                }
                // Call the main method to perform the full load
                loader.loadFullFiles();

                // Rename the processed files
                loader.renameFiles();
            }
            else
            {
                System.out.println("\nAll the supplied files to load are not in the same format.");
                System.exit(-1);
            }
        }
        catch (Exception e)
        {
            // The exceptions thrown by loadFullFiles carry no message, so in that case only the
            // event is logged.
            if (e.getMessage() != null)
            {
                System.out.println("\nERROR OCCURRED:" + "\n\t" + e.getMessage());
            }
            Log.reportEvent(-1073736562);
            System.exit(1);
        }

        System.out.println("\nSuccess!!");

        // Output the statistics
        loader.logStatistics();

        // Report that the loading of positive balances files has finished
        Log.reportEvent(1073747085, "PositiveBalances");
        System.exit(0);
    }

    /**
     * Main function to perform the incremental loading of files
     * 
     * @throws Exception if the loading fails
     */
    private void loadIncrementalFiles()
        throws Exception
    {
        String institution = null;
        String dir = null;
        Vector locations = null;
        PosbalLoaderIncremental update = null;

        // Empty the velocities
        cleanupVelocities();

        // Get a list of the institutions to be loaded
        locations = getInstitutions();

        if (locations != null)
        {
            if (locations.size() > 0)
            {
                // Create the new instance of class for handling
                // installation locations
                update = new PosbalLoaderIncremental();

                // Process all the incremental files

                Enumeration e = locations.elements();
                while (e.hasMoreElements())
                {
                    institution = (String) e.nextElement();
                    dir = destination + File.separator + institution + File.separator;

                    // Set up the level variables
                    update.setLocation(dir);
                    update.setInstitution(institution);

                    // Handle the files in the location

                    System.out.println("\nProcessing incremental data for institution --> " + institution);
                    System.out.println("");
                    if (update.handleAll() == false)
                    {
                        // Put failure in the log
                        Log.reportEvent(-1073736560);
                        System.out.println("\nFailed!!");
                        System.exit(1);
                    }

                    // Retrieve the statistics
                    retrieveStatistics(update);
                }

                // Close all the files and clear down the class
                update.close();
            }
        }

        // Flag that an install has been processed
        setFlag();
    }

    /**
     * Checks in the database whether the merge is allowed.
     */
    private boolean canMerge()
        throws Exception
    {
        Connection cn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean allowed = false;

        try
        {
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareStatement("SELECT tagobjectid FROM mssql_systasks " + "WHERE name='Belvidor - Merge - Positive Balances'");
            rs = stmt.executeQuery();

            if (rs.next() == true)
            {
                allowed = (rs.getInt(1) == 0) ? true : false;
            }

            JdbcUtils.commitAndClose(cn, stmt);
        }
        finally
        {
            JdbcUtils.cleanup(cn, stmt);
        }

        return allowed;
    }

    /**
     * 
     * Cleans up the velocities in the database.
     * 
     */
    private void cleanupVelocities()
        throws Exception
    {
        Connection cn = null;
        CallableStatement stmt = null;

        try
        {
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareCall("{call pb_cleanup_velocities}");
            stmt.execute();

            JdbcUtils.commitAndClose(cn, stmt);
        }
        finally
        {
            JdbcUtils.cleanup(cn, stmt);
        }
    }

    /**
     * logStatistics
     */
    private void logStatistics()
    {
        // Output the statistics
        int id = 0;
        String[] params = null;

        while (stats.size() != 0)
        {
            id = ((Integer) stats.elementAt(0)).intValue();
            params = (String[]) stats.elementAt(1);

            Log.reportEvent(id, params);

            // Remove from the vector
            stats.removeElementAt(1);
            stats.removeElementAt(0);
        }
    }

    /**
     * Values for type of load: INVALID : files with different load types were found. NONE : No file is being loaded. INCREMENTAL : Incremental files are being loaded (D,I,U). FULL : Entire file set is being loaded.
     */
    public static class LoadType
    {
        static final int INVALID = -1;

        static final int NONE = 0;

        static final int INCREMENTAL = 1;

        static final int FULL = 2;
    }
}
