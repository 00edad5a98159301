package belvidor.core.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import belvidor.core.util.JdbcUtils;

/** Needs the database (stubs/db/start). */
class SystemPropertiesDatabaseTest
{
	@Test
	void applicationRowsOverrideGenericOnesAndOtherApplicationsAreLeftOut() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = cn.prepareStatement("DELETE FROM cfg_system_properties WHERE property LIKE 'db1test.%'");
			stmt.executeUpdate();
			stmt.close();
			stmt = cn.prepareStatement("INSERT INTO cfg_system_properties (application, property, value, enabled) "
				+ "VALUES (NULL, 'db1test.a', 'generic', 1), ('db1test_app', 'db1test.a', 'own', 1), "
				+ "(NULL, 'db1test.b', 'generic', 1), ('other_app', 'db1test.c', 'other', 1), "
				+ "(NULL, 'db1test.d', 'off', 0)");
			stmt.executeUpdate();
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}

		Properties props = SystemProperties.loadFromDatabase("db1test_app", false);

		assertEquals("own", props.getProperty("db1test.a"));
		assertEquals("generic", props.getProperty("db1test.b"));
		assertFalse(props.containsKey("db1test.c"));
		assertFalse(props.containsKey("db1test.d"));
	}
}
