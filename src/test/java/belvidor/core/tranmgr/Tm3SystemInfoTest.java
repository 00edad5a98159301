package belvidor.core.tranmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.hostdb.HostAppsRun;

/**
 * core.tranmgr.SystemInfo through its main, as bin/run starts it: the registry values of conf/registry
 * and the database's space (sp_spaceused, dbcc sqlperf(logspace)) into tm_properties. Needs the
 * database (stubs/db/start).
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class Tm3SystemInfoTest
{
	@Test
	void writesTheRegistryValuesAndTheDatabaseSpaceIntoTheProperties() throws Exception
	{
		assertEquals(0, new HsmServices().run("TmSystemInfo", null, "belvidor.core.tranmgr.SystemInfo").waitFor());
		assertEquals("5.2", property("Operating System", "Version"));
		assertEquals(".", property("Belvidor", "Directory"));
		assertEquals("belvidor", property("Database", "Database"));
		assertTrue(property("Database", "Total Data Space").matches("[0-9.]+ MB"), property("Database", "Total Data Space"));
		assertTrue(property("Database", "Total Log space").matches("[0-9.]+ MB"), property("Database", "Total Log space"));
		assertTrue(property("Database", "Used Log Space").matches("[0-9.]+ %"), property("Database", "Used Log Space"));
	}

	private static String property(String category, String name) throws Exception
	{
		return HostAppsRun.query("SELECT value FROM tm_properties WHERE category = ? AND name = ?", category, name);
	}
}
