package belvidor.mccredit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import belvidor.core.util.DbInfo;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.CannotOpenFile;
import belvidor.mccredit.eventrecorder.events.DbLoaderWarning;
import belvidor.mccredit.eventrecorder.events.FileFormatIncorrect;
import belvidor.mccredit.eventrecorder.events.SortFailure;

/**
 * Used to load data to the Belvidor system from an BCP file for use during
 * the BIN LIST and CARD NUMBER import process.
 */

public class IPMDbLoader
{

    /**
     * Utility method that allows the loader to extract information from the
     * database using the BCP utility. It is then sorted so it can be compared
     * to the sorted MASTERCARD file.
     *
     * @param   working_directory   The working directory location
     * @param   file_id             suffix of the mccredit_ table to extract from the DB
     */
    protected void dbGetData(String working_directory, String file_id)
    throws IOException, InterruptedException
    {
        Process process = null;
        Runtime runtime = Runtime.getRuntime();

        DbInfo db_info = new DbInfo();
        String database_name = db_info.getDatabaseName();
        String server_name = db_info.getServerName();

        // Exports mccredit_<file_id> in character mode, with comma field separators and newline
        // row terminators, over a trusted connection to db_<file_id>.dat.
        process =
            runtime.exec("bcp " + database_name +".dbo.mccredit_"+file_id+" out "+
                          working_directory +  File.separator + "db_"+file_id+".dat /c /t, /r\\n /T /S" +
                          server_name);

        InputStream is = process.getInputStream();

        // drain the output until bcp has finished
        while(is.read() != -1)
        {
        }

        process.destroy();

        File db_dat_file = new File(working_directory+File.separator + file_id +  ".dat");
        // A missing file ends the process with error_flag 2 before any sort runs.
        if( !db_dat_file.exists())
        {
            IPMLoader.error_flag = 2;
            IPMLoader.recordEvent (new CannotOpenFile(new String[]{working_directory+File.separator+file_id+".dat"}));
            System.exit(IPMLoader.error_flag);
        }

        // -T. puts gsort's temporary files in the current directory. There is no -u here, so
        // duplicate rows in the export are kept.
        String cmd =
              "gsort.exe" +
              " -T." +
              " " + working_directory + File.separator + "db_"+file_id+".dat" +
              " -o " + working_directory + File.separator + "sorted_db_"+file_id+".dat";

        process = runtime.exec(cmd);

        int exit_value;
        exit_value = process.waitFor();
        process.destroy();

        if (exit_value != 0)
        {
            IPMLoader.error_flag = 2;
            IPMLoader.recordEvent (new SortFailure(new String[]{Integer.toString(exit_value)}));
            System.exit(IPMLoader.error_flag);
        }
    }

    /**
     * Sort the belvidor data file, dropping duplicate lines.
     *
     * @param   working_directory   The working directory location
     * @param   file_name           name of the data file, without extension
     */
    protected void sortData(String working_directory, String file_name)
        throws IOException, InterruptedException
    {
        File sort_data_file = new File(working_directory+File.separator + file_name +  ".dat");
        if( !sort_data_file.exists())
        {
            IPMLoader.error_flag = 2;
            IPMLoader.recordEvent (new CannotOpenFile(new String[]{working_directory+File.separator+file_name+".dat"}));
            System.exit(IPMLoader.error_flag);
        }

        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        // -u drops repeated lines, so a line that appears twice in the input produces only one
        // insert.
        String cmd =
              "gsort.exe -T. -u " + working_directory + File.separator+file_name+".dat" +
              " -o " + working_directory + File.separator + "sorted_"+file_name+".dat";

        process = runtime.exec(cmd);

        int exit_value;
        exit_value = process.waitFor();
        process.destroy();

        if (exit_value != 0)
        {
            IPMLoader.error_flag = 2;
            IPMLoader.recordEvent (new SortFailure(new String[]{Integer.toString(exit_value)}));
            System.exit(IPMLoader.error_flag);
        }

    }

    /**
     * Inserts and Deletes in the {@code Belvidor} DB
     * <p>
     * This method does a sorted merge of the sorted Belvidor data file and the
     * sorted MasterCard data file:
     * <ul>
     *    <li>if the records match, the next record is read from both files
     *    <li>if the Belvidor record is smaller than the MasterCard record, the record
     *        no longer exists in the MasterCard file and is deleted from the Belvidor data
     *    <li>if the MasterCard record is smaller than the Belvidor record, it is a new record
     *        and is added to the Belvidor data
     * </ul>
     *
     * @param   working_directory              Working directory
     * @param   file_id                        suffix of the data files and the mccredit_ table
     * @param   delete_sp                      delete stored procedure
     * @param   delete_nr_of_params            number of parameters of the delete stored procedure
     * @param   insert_sp                      insert stored procedure
     * @param   insert_nr_of_params            number of parameters of the insert stored procedure
     * @throws  FileNotFoundException
     * @throws  IOException
     * @throws  SQLException
     * @throws  XBelvidor
     */
    protected void updateTable(String working_directory,
                               String file_id,
                               String delete_sp,
                               int delete_nr_of_params,
                               String insert_sp,
                               int insert_nr_of_params)
    throws FileNotFoundException, IOException, SQLException, XBelvidor
    {
        BufferedReader belvidor_db = null;
        BufferedReader ipm_file = null;
        Connection cn = null;
        CallableStatement stmt = null;
        int i = 0;

        try
        {
            belvidor_db = new BufferedReader (new FileReader(working_directory+File.separator + "sorted_db_"+file_id+".dat"));
            ipm_file = new BufferedReader (new FileReader(working_directory+File.separator + "sorted_" + file_id + ".dat"));

            // marks the end of a file
            String sentinel = "9999999";
            String db_info = null;
            String mc_info = null;
            String param_str = "";
            StringTokenizer parameters;
            int compare = 0;

            // ready() returning false is taken as end of file, so an empty file starts at the
            // sentinel.
            if (belvidor_db.ready())
                db_info = belvidor_db.readLine();
            else
                db_info = sentinel;

            if (ipm_file.ready())
                mc_info = ipm_file.readLine();
            else
                mc_info = sentinel;

            while (db_info.equals(sentinel) != true ||
                   mc_info.equals(sentinel) != true)
            {
                // The merge relies on both files being sorted in String.compareTo order. For
                // example, db "123456,A" against mc "123457,A" is negative: the db row is deleted
                // and only the db side advances.
                compare = db_info.compareTo(mc_info);

                if(compare == 0)
                {
                    if (belvidor_db.ready())
                    {
                        db_info = belvidor_db.readLine();
                    }
                    else
                        db_info = sentinel;

                    if (ipm_file.ready())
                    {
                       mc_info = ipm_file.readLine();
                    }
                    else
                        mc_info = sentinel;

                }
                else
                {
                    if (compare < 0)
                    {
                        //   #....DELETES start
                            try
                            {
                                // get connection
                                cn = JdbcUtils.getConnection();

                                // build number of params
                                if (delete_nr_of_params != 1)
                                {
                                    // With 3 parameters this builds "(?,?,?)".
                                    String qmark = ",?";
                                    param_str = "(?";

                                    for (i = 2; i <= delete_nr_of_params; i++)
                                    {
                                        param_str += qmark;
                                    }
                                    param_str += ")";
                                }
                                else
                                    param_str = "(?)";

                                //   #.......Call the DEL store procedure
                                stmt =
                                cn.prepareCall("{call " + delete_sp + param_str +"}");

                                //      set params
                                try
                                {
                                       parameters = new StringTokenizer(db_info, ",");

                                       // The first N comma-separated tokens are bound in order and
                                       // any extra tokens are ignored. Too few tokens record
                                       // FileFormatIncorrect, set flag 2 and end the merge; the
                                       // finally blocks still run.
                                       for (i = 1; i <= delete_nr_of_params; i++)
                                       {
                                            stmt.setString(i, parameters.nextToken());
                                       }
                                }
                                catch (NoSuchElementException ex)
                                {
                                    IPMLoader.error_flag = 2;
                                    IPMLoader.recordEvent (new FileFormatIncorrect(new String[]{working_directory+File.separator + "sorted_db_"+file_id+".dat", "mccredit_" + file_id}));
                                    break;
                                }

                                // Each delete or insert uses its own connection and commit, so
                                // rows already changed stay changed if a later step fails. An
                                // SQLException from a delete leaves the method.
                                stmt.executeUpdate();

                                JdbcUtils.commitAndClose(cn, stmt);
                            }
                            finally
                            {
                                JdbcUtils.cleanup(cn, stmt);
                            }

                            if (belvidor_db.ready())
                            {
                                db_info = belvidor_db.readLine();
                            }
                            else
                                db_info = sentinel;
                    }
                    else
                    {
                        //... #....INSERTS start
                            try
                            {
                                // get connection
                                cn = JdbcUtils.getConnection();

                                if (insert_nr_of_params != 1)
                                {
                                    String qmark = ",?";
                                    param_str = "(?";
                                    for (i = 2; i <= insert_nr_of_params; i++)
                                    {
                                        param_str += qmark;
                                    }
                                    param_str += ")";
                                }
                                else
                                    param_str = "(?)";

                                //   #.......Call the INS store procedure
                                stmt =
                                cn.prepareCall("{call " + insert_sp + param_str + "}");

                                try
                                {
                                    parameters = new StringTokenizer(mc_info, ",");

                                    for (i = 1; i <= insert_nr_of_params; i++)
                                    {
                                      stmt.setString(i, parameters.nextToken());
                                    }
                                    stmt.executeUpdate();
                                }
                                catch (SQLException ex)
                                {
                                    // A failed insert is only a warning: the flag becomes 1 unless
                                    // it is already 2, the row is skipped and the merge continues.
                                    if (IPMLoader.error_flag != 2)
                                    {
                                        IPMLoader.error_flag = 1;
                                    }
                                    IPMLoader.recordEvent (new DbLoaderWarning(new String[]{"{call " + insert_sp + " " + mc_info + "}"}));
                                }
                                catch (NoSuchElementException ex)
                                {
                                    IPMLoader.error_flag = 2;
                                    IPMLoader.recordEvent (new FileFormatIncorrect(new String[]{working_directory + File.separator + "sorted_" + file_id + ".dat", "mccredit_" + file_id}));
                                    break;
                                }

                                JdbcUtils.commitAndClose(cn, stmt);
                            }
                            finally
                            {
                                JdbcUtils.cleanup(cn, stmt);
                            }

                            if (ipm_file.ready())
                            {
                               mc_info = ipm_file.readLine();
                            }
                            else
                                mc_info = sentinel;
                     }
                 }
            } //while
        }
        finally
        {
            // This runs on every exit path, including a break out of the merge and a thrown
            // SQLException.
            JdbcUtils.cleanup(cn, stmt);
            if (belvidor_db != null)
                belvidor_db.close();
            if (ipm_file != null)
                ipm_file.close();
        }
    }
}
