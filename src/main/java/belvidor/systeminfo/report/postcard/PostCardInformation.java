/*
 * Writes the PostCard section of the system information report, with every property filed under
 * the GROUP name. save picks how much to report: when the server component is present it opens one
 * PostCard database connection, and the write steps share it; when the component is merely
 * installed, only the data source and software details are written. Each write step catches its
 * own exception, prints it and records a ReportGenerationStepFailed event, so a failing step does
 * not stop the steps after it. The connection belongs to save, which releases it in its finally
 * block.
 */
package belvidor.systeminfo.report.postcard;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.systeminfo.SystemInfoConfig;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationStepFailed;
import belvidor.systeminfo.report.SystemInfoReport;
import belvidor.systeminfo.util.DbTools;
import belvidor.systeminfo.util.Utils;

public class PostCardInformation extends SystemInfoReport
{
	/**
	 * Group name passed to every writeProperty and DbTools call in this class, so all PostCard
	 * entries land under one heading.
	 */
	static String GROUP = "Belvidor PostCard Information";

	/**
	 * Writes one property per issuer and card program pair, with the number of cards as its value;
	 * the grouping also includes issuer_nr, so two issuers sharing a name still give separate
	 * rows.
	 */
	private static void writePostCardCardCount(Connection cn, String category, SystemInfoConfig cfg)
	{
		try
		{
			// Find out how many cards have been loaded into the system
			System.out.println("Write " + category);

			String property_help = "Information read from the pc_cards and pc_issuers tables";

			Statement stmt = null;
			ResultSet rs = null;
			try
			{
				stmt = cn.createStatement();
				// The nolock table hints let the query read the tables without waiting on locks
				// held by other sessions.
				rs = stmt
				.executeQuery("select pi.issuer_name,pc.card_program,count(*) from pc_cards pc (nolock), pc_issuers pi (nolock) where pc.issuer_nr = pi.issuer_nr group by pi.issuer_name,pc.issuer_nr,pc.card_program order by pi.issuer_name");
				while (rs != null && rs.next())
				{
					String issuer = rs.getString(1);
					String card_program = rs.getString(2);
					String count = rs.getString(3);
					// The issuer becomes the section and the card program the property name, so
					// one issuer with three programs gives three entries under that issuer.
					writeProperty(GROUP, category, issuer, card_program, count, property_help);
				}
			}
			finally
			{
				// Closing in finally releases the result set and statement even when reading a row
				// throws; the exception still reaches the outer catch and is recorded.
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
	 * Hands the whole pc_issuers table to DbTools, with issuer_name as the column that groups the
	 * rows.
	 */
	private static void writePostCardIssuers(Connection cn, String category, SystemInfoConfig cfg)
	{
		try
		{
			System.out.println("Write " + category);

			DbTools.dumpDatabaseTableUsingGroupColumn(cn, "pc_issuers", "issuer_name", GROUP,
					category);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[]{Convert
					.toStackBackTrace(e)}));
		}
	}

	/**
	 * Never throws: the outer catch of Throwable also covers failures in the install checks and in
	 * opening the connection.
	 */
	public static void save(SystemInfoConfig cfg)
	{
		try
		{
			// Check if PostCard is installed
			if (Utils.belvidorServerComponentInstalled("PostCard"))
			{
				Connection cn = null;
				try
				{
					// Open PostCard database connection
					cn = JdbcUtils.getConnection("jdbc:odbc:belvidor_postcard");
					// A null connection skips all of these steps, including the data source and
					// software steps that do not use it.
					if (cn != null)
					{
						// Write Belvidor Datasources
						writeBelvidorDataSources("ODBC");

						// Write Belvidor Software Information
						writePostCardSoftwareInformation("PostCard Software", cfg);

						// Write PostCard Specific Information

						writePostCardCustomClasses(cn, "Custom Classes", cfg);
						writePostCardIssuers(cn, "Issuers", cfg);
						writePostCardCardPrograms(cn, "Card Programs", cfg);
						writePostCardCardCount(cn, "Card Count", cfg);
					}
				}
				finally
				{
					// Ensure that we clean up the connection
					if (cn != null)
						JdbcUtils.cleanup(cn);
				}
			}
			else
			{
				// Check if PostCard was installed
				if (Utils.belvidorComponentInstalled("PostCard"))
				{
					// Only the component, not the server component, is installed here, yet a
					// working connection is still needed before the two connection-free steps run.
					Connection cn = null;
					try
					{
						// Open PostCard database connection
						cn = JdbcUtils.getConnection("jdbc:odbc:belvidor_postcard");
						if (cn != null)
						{
							// Write Belvidor Datasources
							writeBelvidorDataSources("ODBC");

							// Write Belvidor Software Information
							writePostCardSoftwareInformation("PostCard Software", cfg);
						}
					}
					finally
					{
						// Ensure that we clean up the connection
						if (cn != null)
							JdbcUtils.cleanup(cn);
					}
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[]{Convert
					.toStackBackTrace(e)}));
		}
	}

	private static void writeBelvidorDataSources(String category)
	{
		try
		{
			// Read ODBC belvidor info
			Utils.belvidorODBCDatasourceInfo("belvidor_postcard", GROUP, category);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[]{Convert
					.toStackBackTrace(e)}));
		}
	}

	/**
	 * Dumps pc_custom_classes, grouping rows by unique_name.
	 */
	private static void writePostCardCustomClasses(Connection cn, String category,
			SystemInfoConfig cfg)
	{
		try
		{
			// PostCard Custom Classes
			System.out.println("Write " + category);

			DbTools.dumpDatabaseTableUsingGroupColumn(cn, "pc_custom_classes", "unique_name", GROUP,
					category);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[]{Convert
					.toStackBackTrace(e)}));
		}
	}

	/**
	 * Writes every column of each card program, first listing the column names and then reading
	 * the rows.
	 */
	private static void writePostCardCardPrograms(Connection cn, String category,
			SystemInfoConfig cfg)
	{
		try
		{
			// Write every column of each card program, per issuer
			System.out.println("Write " + category);

			String property_help = "Information read from the pc_card_programs and pc_issuers tables";

			Statement stmt = null;
			ResultSet rs = null;
			try
			{
				// first get the fields names
				Vector pc_card_programs = new Vector();
				stmt = cn.createStatement();
				// In the sp_columns result, column 4 holds the column name and column 6 its type
				// name.
				rs = stmt.executeQuery("sp_columns pc_card_programs");
				while (rs != null && rs.next())
				{
					DbTools.DbField columns = new DbTools.DbField(rs.getString(4), rs.getString(6));
					pc_card_programs.addElement(columns);
				}
				// The result set is closed before the same statement runs the second query.
				if (rs != null)
					rs.close();

				// now get the data
				rs = stmt
				.executeQuery("select issuer_name,card_program,pcp.* from pc_issuers pi (nolock),\tpc_card_programs pcp (nolock) where pi.issuer_nr = pcp.issuer_nr order by issuer_name");
				while (rs != null && rs.next())
				{
					String issuer = rs.getString(1);
					String card_program = rs.getString(2);

					// The data query returns issuer_name and card_program first and then pcp.*, so
					// column i of the list is read from result column i + 3, e.g. list index 0
					// from column 3. This mapping holds only while pcp.* returns the columns in
					// the same order as sp_columns.
					for (int i = 0; i < pc_card_programs.size(); i++)
					{
						String c = ((DbTools.DbField) pc_card_programs.elementAt(i)).getName();
						// The section name is built as "program (issuer)", e.g. "Gold (First
						// Bank)", so programs with the same name under different issuers stay
						// apart.
						writeProperty(GROUP, category, card_program + " (" + issuer + ")", Utils
								.convertColumnName(c), rs.getString(i + 3), property_help);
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
	 * Writes the version and install type read from the registry, then the patch list.
	 */
	private static void writePostCardSoftwareInformation(String category, SystemInfoConfig cfg)
	{
		try
		{
			// PostCard Software Information
			System.out.println("Write " + category);

			String type = Utils.readRegStr("SOFTWARE\\Mosaic Software\\" + "PostCard",
			"InstallType");
			String version = Utils.readRegStr("SOFTWARE\\Mosaic Software\\" + "PostCard", "Version");

			String property_help = "Information read from the Software\\Mosaic Software\\postcard Registry key";

			writeProperty(GROUP, category, "PostCard", "Version", version, property_help);
			writeProperty(GROUP, category, "PostCard", "Install Type", type, property_help);

			property_help = "Information read using the Version class";

			// Write the patches as name/value pairs
			Enumeration patch_list = Utils.getBelvidorPatchesList("belvidor.postcard").elements();
			// Each pass takes two elements, a patch name and then its value, so the list must hold
			// them in pairs; an odd count makes nextElement throw, and the catch below records it.
			while (patch_list.hasMoreElements())
			{
				writeProperty(GROUP, category, "PostCard", (String) patch_list.nextElement(),
						(String) patch_list.nextElement(), property_help);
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
