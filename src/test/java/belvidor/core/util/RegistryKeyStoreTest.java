package belvidor.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegistryKeyStoreTest
{
	@TempDir
	Path store;

	/** The native registry stand-in keeps its store in the folder this property names. */
	private final String old_store = System.getProperty("belvidor.registry.dir");

	@AfterEach
	void restoreStore()
	{
		if (old_store == null) System.clearProperty("belvidor.registry.dir");
		else System.setProperty("belvidor.registry.dir", old_store);
	}

	private RegistryKey createKey() throws RegistryException
	{
		System.setProperty("belvidor.registry.dir", store.toString());
		return new RegistryKey(RegistryKey.LOCALMACHINE_ROOT, "SOFTWARE\\Test", RegistryKey.KEYOPEN_CREATE);
	}

	@Test
	void stringWrittenReadsBackFromANewKeyAndStandsInTheStore() throws Exception
	{
		createKey().setValue("Home", "D:\\switch");
		assertEquals("D:\\switch", new RegistryKey(RegistryKey.LOCALMACHINE_ROOT, "SOFTWARE\\Test").getStringValue("Home"));
		assertEquals(List.of("REG_SZ", "D:\\switch"), Files.readAllLines(store.resolve("HKLM/SOFTWARE/Test/Home")));
	}

	@Test
	void multiStringKeepsEmptyMembersAndAStringIsNoInteger() throws Exception
	{
		RegistryKey key = createKey();
		key.setValue("List", new String[] { "a", "", "bc" });
		key.setValue("Name", "ab");
		assertArrayEquals(new String[] { "a", "", "bc" }, key.getMultiStringValue("List"));
		assertEquals(-1, key.getIntValue("Name", -1));
	}
}
