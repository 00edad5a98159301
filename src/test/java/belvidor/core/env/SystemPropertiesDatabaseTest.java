/*
 * Replaces every dbtest.% row of cfg_system_properties with five new rows, then loads the
 * properties for dbtest_app. The app's own dbtest.a must win over the generic one, and the generic
 * dbtest.b must be kept. The other application's dbtest.c and the disabled dbtest.d must be left
 * out.
 */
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
			// Rows left by an earlier run are removed first, so the insert cannot meet them.
			stmt = cn.prepareStatement("DELETE FROM cfg_system_properties WHERE property LIKE 'dbtest.%'");
			stmt.executeUpdate();
			stmt.close();
			stmt = cn.prepareStatement("INSERT INTO cfg_system_properties (application, property, value, enabled) "
				+ "VALUES (NULL, 'dbtest.a', 'generic', 1), ('dbtest_app', 'dbtest.a', 'own', 1), "
				+ "(NULL, 'dbtest.b', 'generic', 1), ('other_app', 'dbtest.c', 'other', 1), "
				+ "(NULL, 'dbtest.d', 'off', 0)");
			stmt.executeUpdate();
			// Committed before loading, since loadFromDatabase is given no connection to share.
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}

		Properties props = SystemProperties.loadFromDatabase("dbtest_app", false);

		assertEquals("own", props.getProperty("dbtest.a"));
		assertEquals("generic", props.getProperty("dbtest.b"));
		assertFalse(props.containsKey("dbtest.c"));
		assertFalse(props.containsKey("dbtest.d"));
	}
}
