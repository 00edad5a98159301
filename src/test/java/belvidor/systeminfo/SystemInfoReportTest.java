package belvidor.systeminfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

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
}
