/*
 * Reports AtmApp integration classes and SSF monitoring entities into a group and category chosen
 * by the caller. The integration class lookup reads the AtmApp version from the registry under
 * SystemInfoReport.ROOT_KEY and parses a major and minor number from it. A version below 3.3
 * selects the atm_config table and any later one selects atm_app_config. The save methods use a
 * connection owned by the caller and close only their own statement and result set. main repeats
 * the version parsing and prints the chosen query without running it.
 */
package belvidor.systeminfo.report.realtime;

import com.ms.lang.RegKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationStepFailed;
import belvidor.systeminfo.report.SystemInfoReport;

public class Toolbox
{
	/**
	 * Console check that prints the version read and the query it would select.
	 */
	public static void main(String args[])
	{
		// These defaults of 1.0 remain when the version has fewer than two dots, which selects the
		// older query.
		int version_major = 1;
		int version_minor = 0;

		try
		{

			RegKey keyatm = new RegKey(SystemInfoReport.ROOT_KEY, "SOFTWARE\\Mosaic Software\\"
					+ "AtmApp", 1);
			String version = keyatm.getStringValue("Version");
			keyatm.close();

			if (version != null)
			{
				System.out.println("version = " + version);

				// When there is no dot, first_pos is -1, the second search starts at 0 and also
				// returns -1, so the defaults stay.
				int first_pos = version.indexOf('.');
				int second_pos = version.indexOf('.', first_pos + 1);

				if (second_pos >= 0)
				{
					// Major comes from the characters starting at index 1 up to the first dot, and
					// minor from the characters between the first and second dots.
					version_major = new Integer(version.substring(1, first_pos)).intValue();
					version_minor = new Integer(version.substring(first_pos + 1, second_pos))
					.intValue();
				}

				System.out.println("version = " + version_major + "." + version_minor);

				String query = null;
				// With this test, 2.9 and 3.2 take the first branch, while 3.3 and 4.0 take the
				// second.
				if (version_major < 3 || (version_major == 3 && version_minor < 3))
				{
					query = "select integration_class_name from atm_config (nolock)";
				}
				else
				{
					query = "select value from atm_app_config where property = 'integration_class_name' (nolock)";
				}

				// The query is only printed here; main never opens a connection.
				System.out.println(query);

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * get the atm integration class information
	 */
	public static void saveAtmAppIntegrationClassInfo(Connection cn, String group, String category)
	{
		try
		{
			int version_major = 1;
			int version_minor = 0;

			// read version

			RegKey keyatm = new RegKey(SystemInfoReport.ROOT_KEY, "SOFTWARE\\Mosaic Software\\"
					+ "AtmApp", 1);
			String version = keyatm.getStringValue("Version");
			keyatm.close();
			// A missing Version value leaves 1.0, so the atm_config query is used.
			if (version != null)
			{
				System.out.println("version = " + version);

				int first_pos = version.indexOf('.');
				int second_pos = version.indexOf('.', first_pos + 1);

				if (second_pos >= 0)
				{
					version_major = new Integer(version.substring(1, first_pos)).intValue();
					version_minor = new Integer(version.substring(first_pos + 1, second_pos))
					.intValue();
				}
			}

			Statement stmt = null;
			ResultSet rs = null;
			try
			{
				String property_help = null;
				stmt = cn.createStatement();
				String query = null;
				if (version_major < 3 || (version_major == 3 && version_minor < 3))
				{
					query = "select integration_class_name from atm_config (nolock)";
					property_help = "Information read from the atm_config table";
				}
				else
				{
					query = "select value from atm_app_config (nolock) where property = 'integration_class_name'";
					property_help = "Information read from the atm_app_config table";
				}
				// A failure in the registry read above skips the query, because the outer catch
				// records it first.
				rs = stmt.executeQuery(query);
				while (rs != null && rs.next())
				{
					String class_name = rs.getString(1);
					// Rows with a null class name are skipped.
					if (class_name != null)
					{

						// Every row is written with the same section and property name, so several
						// classes give repeated "Integration Class Name" entries.
						SystemInfoReport.writeProperty(group, category, "AtmApp Integration Classes",
								"Integration Class Name", class_name, property_help);
					}
				}
			}
			finally
			{
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[]{Convert
					.toStackBackTrace(e)}));
		}
	}

	/**
	 * get the SSF monitoring entities
	 */
	public static void saveSSFMonitoringEntities(Connection cn, String group, String category)
	{
		try
		{

			Statement stmt = null;
			ResultSet rs = null;
			try
			{
				// Each monitoring entity row becomes four properties.
				String property_help = "Information read from the ssf_monitoring_entity table";
				stmt = cn.createStatement();
				rs = stmt
				.executeQuery("select plugin_id,name,user_param_list,comms_param_list from ssf_monitoring_entity (nolock)");

				while (rs != null && rs.next())
				{
					// plugin_id forms part of the section name, so each entity gets its own
					// section, and rows with the same plugin_id share one section.
					String plugin_id = rs.getString(1);

					SystemInfoReport.writeProperty(group, category,
							"SSF Monitoring Entities - " + plugin_id, "Plugin ID", plugin_id,
							property_help);

					SystemInfoReport.writeProperty(group, category,
							"SSF Monitoring Entities - " + plugin_id, "Name", rs.getString(2),
							property_help);

					SystemInfoReport.writeProperty(group, category,
							"SSF Monitoring Entities - " + plugin_id, "User Param List", rs
							.getString(3), property_help);

					SystemInfoReport.writeProperty(group, category,
							"SSF Monitoring Entities - " + plugin_id, "Comms Param List", rs
							.getString(4), property_help);

				}
			}
			finally
			{
				// Closing in finally frees the result set and statement even if writing a row
				// throws.
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[]{Convert
					.toStackBackTrace(e)}));
		}

	}

}
