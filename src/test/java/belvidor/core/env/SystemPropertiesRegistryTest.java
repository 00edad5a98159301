package belvidor.core.env;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SystemPropertiesRegistryTest
{
	@Test
	void directoryAndDatabaseServerComeFromTheShippedRegistry()
	{
		// conf/registry holds BelvidorDir "." and Localhost "127.0.0.1"; without the registry the
		// directory would be the absolute working folder and the server ".".
		assertEquals(".", SystemProperties.getBelvidorDirectory());
		assertEquals("127.0.0.1", SystemProperties.getDatabaseServerName());
	}
}
