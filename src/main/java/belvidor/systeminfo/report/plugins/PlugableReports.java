package belvidor.systeminfo.report.plugins;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import belvidor.core.util.JdbcUtils;
import belvidor.systeminfo.SystemInfoConfig;
import belvidor.systeminfo.util.Utils;

public class PlugableReports
{
	/**
	 * read the plugin names from the 'cfg_custom_classes' table
	 */
	public static Vector readReportPlugins() throws Exception
	{
		// Stays empty if Belvidor is not installed, no connection is returned or the query fails,
		// because the catch below discards the error.
		Vector report_plugins = new Vector();

		//	Check if Belvidor is installed
		if (!Utils.belvidorServerComponentInstalled("Belvidor"))
		{
			return report_plugins;
		}

		Connection cn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			cn = JdbcUtils.getConnection("jdbc:odbc:belvidor");
			if (cn != null)
			{
				/* read the custom classes */
				stmt = cn.createStatement();
				rs = stmt
				.executeQuery
				("SELECT class_name FROM cfg_custom_classes where category = 'SYSTEMINFO PLUGIN'");
				String class_name = null;

				while (rs != null && rs.next())
				{
					class_name = rs.getString(1);
					// Each name goes to the front, so the vector ends up in the reverse of the
					// order the rows came back.
					report_plugins.insertElementAt(class_name, 0);
				}
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{

		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		return report_plugins;
	}



	/**
	 * call the save method of the plugged in modules
	 */
	public static void save(SystemInfoConfig cfg)
	{
		try
		{
			Vector report_plugins = readReportPlugins();

			String class_name = null;
			for (int i = 0; i < report_plugins.size(); ++i)
			{
				class_name = (String) report_plugins.elementAt(i);

				try
				{
					// A class that cannot be loaded, a failed cast or save is swallowed here, so the
					// loop goes on to the next plugin.
					Class cls = Class.forName(class_name);
					AReportPlugin plugin = (AReportPlugin) cls.newInstance();
					plugin.save(cfg);
				}
				catch (Throwable e)
				{

				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}
}
