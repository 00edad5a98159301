package belvidor.systeminfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;
import belvidor.systeminfo.report.plugins.AReportPlugin;
import belvidor.systeminfo.report.plugins.PlugableReports;

/**
 * SystemInfo run through its main as a child process: the report it writes to
 * SystemInfo/SystemInfo.html counts the active sample terminals by their type's name (the term and
 * term_type tables), lists the ATM application of the registry, the routes of tm_routes (read by
 * position) and the status condition a node host reported. Needs the database.
 */
class SystemInfoReportTest
{
	@Test
	@Timeout(value = 200, unit = TimeUnit.SECONDS)
	void theReportCountsTheActiveTerminalsByTypeAndListsTheAtmApplication() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_terminal.sql");
		try (Connection cn = JdbcUtils.getConnection();
			CallableStatement stmt = cn.prepareCall("{CALL node_update_status (?, ?, ?)}"))
		{
			stmt.setString(1, "Source");
			stmt.setInt(2, 3);
			stmt.setString(3, "Sample");
			stmt.executeUpdate();
			cn.commit();
		}
		File report = new File("SystemInfo", "SystemInfo.html");
		report.delete();
		HsmServices services = new HsmServices();
		try
		{
			assertTrue(services.run("SystemInfo", null, "belvidor.systeminfo.SystemInfo").waitFor(180, TimeUnit.SECONDS));
		}
		finally
		{
			services.stopAll();
		}
		String html = Files.readString(report.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).replaceAll("<[^>]*>|&nbsp;", " ");
		assertTrue(html.matches("(?s).*Active Terminals\\s.*Sample terminals\\s+\\d+.*"), "no active sample terminals in the report");
		assertTrue(html.matches("(?s).*AtmApp\\s.*Version\\s+v3\\.3\\.01.*"), "no AtmApp in the report");
		assertTrue(html.matches("(?s).*Totals Group\\s+SampleTotals\\s+Routing Group\\s+RG1\\s+Draft Capture\\s+On-Line\\s+Sink Node\\s+SnkNode\\s.*"),
			"the sample route is not in the report");
		assertTrue(html.matches("(?s).*\\sSource\\s+Interface\\s+Source\\s+Source Node\\s+TiSrcNode\\s.{0,200}?Condition\\s+3\\s.*"),
			"no condition of node Source in the report");
	}

	/** A report plugin that notes that it ran. */
	public static class Plugin extends AReportPlugin
	{
		static boolean saved = false;

		public void save(SystemInfoConfig cfg)
		{
			saved = true;
		}
	}

	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void aPluginClassThatCannotBeLoadedLeavesTheOtherPluginsToRun() throws Exception
	{
		// The rows come back by unique_name and the plugins run in reverse, so the missing class comes first.
		plugins("DELETE FROM cfg_custom_classes WHERE unique_name LIKE 'SiTestPlugin%'");
		plugins("INSERT INTO cfg_custom_classes (unique_name, class_name, category) VALUES ('SiTestPlugin1', ?, 'SYSTEMINFO PLUGIN'), "
			+ "('SiTestPlugin2', 'belvidor.systeminfo.NoSuchPlugin', 'SYSTEMINFO PLUGIN')", Plugin.class.getName());
		try
		{
			Plugin.saved = false;
			PlugableReports.save(null);
			assertTrue(Plugin.saved, "the plugin after the missing class did not run");
		}
		finally
		{
			plugins("DELETE FROM cfg_custom_classes WHERE unique_name LIKE 'SiTestPlugin%'");
		}
	}

	private static void plugins(String sql, String... params) throws Exception
	{
		try (Connection cn = JdbcUtils.getConnection(); PreparedStatement stmt = cn.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				stmt.setString(i + 1, params[i]);
			stmt.executeUpdate();
			cn.commit();
		}
	}
}
