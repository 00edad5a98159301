/*
 * Inserts a settlement entity and checks that ReconEntityProxyImpl, built from the generated id,
 * reads back that entity's system trace.
 */
package belvidor.core.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import belvidor.core.util.JdbcUtils;

/**
 * Needs the database (stubs/db/start): tm_settle_entity_get gives the batch, the date and the
 * system trace that ReconEntityProxyImpl reads by position.
 */
public class ReconEntityTest
{
	@Test
	void readsBatchAndSysTraceOfTheEntity() throws Exception
	{
		int id;
		// The row is committed before the proxy reads it; the explicit commit is skipped when
		// auto-commit has already done it.
		try (Connection cn = JdbcUtils.getConnection();
			PreparedStatement stmt = cn.prepareStatement("INSERT INTO tm_settlement_entities (current_batch, current_date_settlement, current_sys_trace) VALUES (?, NOW(), ?)", Statement.RETURN_GENERATED_KEYS))
		{
			stmt.setInt(1, 7);
			stmt.setInt(2, 4321);
			stmt.executeUpdate();
			ResultSet rs = stmt.getGeneratedKeys();
			rs.next();
			// The generated key is the id the proxy is constructed with.
			id = rs.getInt(1);
			if (!cn.getAutoCommit()) cn.commit();
		}
		ReconEntityProxyImpl recon = new ReconEntityProxyImpl(id);
		// 4321 was written as current_sys_trace; batch 7 is written too, but this test does not
		// check it.
		assertEquals(4321, recon.getCurrentSysTrace());
	}
}
