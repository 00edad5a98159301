package belvidor.systeminfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.hostdb.HostAppsRun;

/**
 * SystemInfo run through its main as a child process: the report it writes to
 * SystemInfo/SystemInfo.html counts the active sample terminals by their type's name (the term and
 * term_type tables) and lists the ATM application of the registry. Needs the database.
 */
class SystemInfoReportTest
{
	@Test
	@Timeout(value = 200, unit = TimeUnit.SECONDS)
	void theReportCountsTheActiveTerminalsByTypeAndListsTheAtmApplication() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_terminal.sql");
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
	}
}
