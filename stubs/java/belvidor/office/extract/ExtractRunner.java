/*
 * Part of the stand-in for the Office host program (not in this tree): runs an extract plug-in as
 * the host's extract does, once over the Office database: init (user parameters, output folder),
 * the plug-in's select with no columns, tables or criteria of the host's own, then
 * processExtractedTransaction for each row (its columns start at 1; a row the plug-in fails on is
 * reported and the next one taken), then done. Prints the number of rows processed.
 * Usage: ExtractRunner <plug-in class> <output dir> [user parameters...]
 */
package belvidor.office.extract;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import belvidor.office.OfficeLib;

public class ExtractRunner
{
    public static int run(AExtractEnhanced plugin, String output_directory, String[] user_parameters) throws Exception
    {
        plugin.init(user_parameters, output_directory, new IExtractInfo() {});
        int rows = 0;
        Connection cn = OfficeLib.getOfficeConnection();
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = cn.createStatement();
            rs = stmt.executeQuery(plugin.getSelectStatement("", "", "", ""));
            while (rs.next())
            {
                try
                {
                    plugin.processExtractedTransaction(rs, 1, false);
                    rows++;
                }
                catch (Exception e)
                {
                    Extract.reportPluginError(e.toString());
                }
            }
        }
        finally
        {
            OfficeLib.cleanupConnection(cn, stmt, rs);
            plugin.done();
        }
        return rows;
    }

    public static void main(String[] args) throws Exception
    {
        AExtractEnhanced plugin = (AExtractEnhanced)Class.forName(args[0]).getDeclaredConstructor().newInstance();
        System.out.println(run(plugin, args[1], Arrays.copyOfRange(args, 2, args.length)) + " transactions extracted");
    }
}
