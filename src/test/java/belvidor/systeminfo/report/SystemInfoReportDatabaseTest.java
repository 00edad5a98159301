package belvidor.systeminfo.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvidor.systeminfo.SystemInfoConfig;

/** Needs the database (stubs/db/start). */
class SystemInfoReportDatabaseTest
{
	/** Whether a line of the text report has this property (after its index) and a value matching value_regex. */
	private static boolean has(List<String> lines, String property, String value_regex)
	{
		for (String line : lines)
		{
			String[] f = line.split("\t");
			if (f.length == 6 && f[4].endsWith(" - " + property) && f[5].matches(value_regex))
				return true;
		}
		return false;
	}

	@Test
	void theReportHoldsTheServersPropertiesSettingsAndDatabaseSizes(@TempDir Path dir) throws Exception
	{
		SystemInfoReport.generate("ALL", dir.toString(), new SystemInfoConfig());

		List<String> lines = Files.readAllLines(dir.resolve("SystemInfo.txt"));
		assertTrue(Files.readString(dir.resolve("SystemInfo.html")).contains("</html>"));
		assertTrue(has(lines, "Product Version", "\\d+\\.\\d+\\..*"));
		assertTrue(has(lines, "max_connections", "\\d+"));
		assertTrue(has(lines, "belvidor", "\\d+\\.\\d\\d MB \\(\\d+\\.\\d\\d MB unallocated\\)"));
	}
}
