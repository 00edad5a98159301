/*
 * Drives AdjustmentMessageInjector over the adjustment_dispute_tran rows of one test online
 * system. The calls run in the order init, openDataSource, then hasMoreRecords and getNextMsg
 * until no records remain, then closeDataSource. getNextRsp can then report a response to an
 * injected message. adjustment() seeds the rows, and states() reads back each row's state in
 * msg_id order. Both tests delete the system's rows before and after, so the state strings only
 * reflect their own rows.
 */
package belvidor.office.adjustmentcomponent.injector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvidor.core.crypto.HsmServices;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.hostdb.HostAppsRun;
import belvidor.office.OfficeLib;

/**
 * The Office adjustments of one online system, taken by the injector as PostInject takes them
 * (adjustment_inject_get_trans) and marked through adjustment_update_dispute_tran_state. Needs the
 * database (stubs/db/start).
 */
class AdjustmentMessageInjectorTest
{
	/**
	 * Every seeded row carries this online system name, and states() and the cleanup filter on it.
	 */
	private static final String ONLINE_SYSTEM = "InjTestOnline";

	/** A reversal's original is looked up through TranExtract, whose security manager needs the sample's certificate manager row and a key. */
	@BeforeAll
	static void load() throws Exception
	{
		// Loaded once before the tests, together with an encryption key that is created only if
		// none exists.
		HostAppsRun.load("conf/sample_config.sql");
		HsmServices.makeEncryptionKeyIfNone();
	}

	/**
	 * setObject binds each value by its Java type, so ints, strings and nulls can be mixed.
	 */
	private static void update(Connection cn, String sql, Object... values) throws Exception
	{
		PreparedStatement stmt = cn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
		{
			stmt.setObject(i + 1, values[i]);
		}
		stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * Inserts one dispute row with fixed amounts of 1500 in currency 840, role 1 and node "Snk".
	 * node_interface is bound twice, as both struct_data_key and node_interface. network_data may
	 * be null.
	 */
	private static void adjustment(Connection cn, int msg_id, int msg_type_id, String message_type, String pan,
		String network_data, int tran_nr, String node_interface) throws Exception
	{
		update(cn, "INSERT INTO adjustment_dispute_tran (online_system_name, msg_id, msg_type_id, role, node,"
			+ " struct_data_key, message_type, pan, tran_type, from_account_type, to_account_type, tran_amount_req,"
			+ " tran_amount_original, settle_amount_original, tran_currency_code_original,"
			+ " settle_currency_code_original, system_trace_audit_nr, retrieval_reference_nr, tran_currency_code,"
			+ " network_structured_data, network_data, tran_nr, node_interface)"
			+ " VALUES (?, ?, ?, 1, 'Snk', ?, ?, ?, '00', '00', '00', 1500, 1500, 1500, '840', '840', '000101',"
			+ " '000000000101', '840', 'network', ?, ?, ?)",
			ONLINE_SYSTEM, msg_id, msg_type_id, node_interface, message_type, pan, network_data, tran_nr, node_interface);
	}

	/**
	 * Joins the states with ";" in msg_id order, for example "processed;delivered;processed;".
	 */
	private static String states(Connection cn) throws Exception
	{
		PreparedStatement stmt = cn.prepareStatement(
			"SELECT state FROM adjustment_dispute_tran WHERE online_system_name = ? ORDER BY msg_id");
		stmt.setString(1, ONLINE_SYSTEM);
		ResultSet rs = stmt.executeQuery();
		String states = "";
		while (rs.next())
		{
			states += rs.getString(1) + ";";
		}
		OfficeLib.cleanupStatement(cn, stmt, rs);
		return states;
	}

	@Test
	void mastercardAndVisaAdjustmentsAreInjectedAndAnUnmatchedReversalGoesAsAStandaloneAdvice() throws Exception
	{
		Connection cn = OfficeLib.getOfficeConnection();
		try
		{
			update(cn, "DELETE FROM adjustment_dispute_tran WHERE online_system_name = ?", ONLINE_SYSTEM);
			// A MasterCardCredit row whose network data holds key:value pairs separated by ";".
			// Its TLC value is expected in the "Ipm" structured data.
			adjustment(cn, 9801, 1, "0220", "4200001234567897", "IRD:78;TLC:MCC123456789", 0, "MasterCardCredit");
			// A VisaBase12 row whose "Transaction id" value is expected in private field 8, with
			// no "Ipm" entry.
			adjustment(cn, 9802, 1, "0220", "4200001234567905", "POS Geographic data:840;Transaction id:123456789012345",
				0, "VisaBase12");
			// A 0420 reversal with msg_type_id 13 and tran_nr 999999. The test expects it as a
			// 0220 with processing code 220000, which is the standalone advice the test name
			// describes.
			adjustment(cn, 9803, 13, "0420", "4200001234567913", null, 999999, "VisaBase12");

			AdjustmentMessageInjector injector = new AdjustmentMessageInjector();
			// init must come before openDataSource.
			injector.init(ONLINE_SYSTEM, "InjTest");
			List<Iso8583Post> msgs = new ArrayList<>();
			assertTrue(injector.openDataSource());
			while (injector.hasMoreRecords())
			{
				msgs.add(injector.getNextMsg());
			}
			injector.closeDataSource();

			assertEquals(3, msgs.size());
			assertEquals("4101", msgs.get(0).getPrivField(33));
			assertTrue(msgs.get(0).getStructuredData().get("Ipm").contains("MCC123456789"));
			// The AdjustmentComponent carries the row's msg_id, 9801.
			assertTrue(msgs.get(0).getStructuredData().get("AdjustmentComponent").contains("<MsgId>9801</MsgId>"));
			assertNull(msgs.get(0).getPrivField(8));
			assertTrue(msgs.get(1).getPrivField(8).contains("123456789012345"), msgs.get(1).getPrivField(8));
			assertNull(msgs.get(1).getStructuredData().get("Ipm"));
			assertEquals(0x0220, msgs.get(2).getMsgType());
			assertEquals("220000", msgs.get(2).getField(3));
			// Taking all three messages marks every row processed.
			assertEquals("processed;processed;processed;", states(cn));

			// The second injected message is turned into its own 0230 response. getNextRsp then
			// moves only its row, 9802, to delivered.
			Iso8583Post rsp = msgs.get(1);
			rsp.putMsgType(0x0230);
			injector.getNextRsp(rsp);
			assertEquals("processed;delivered;processed;", states(cn));
		}
		finally
		{
			update(cn, "DELETE FROM adjustment_dispute_tran WHERE online_system_name = ?", ONLINE_SYSTEM);
			OfficeLib.cleanupConnection(cn, null, null);
		}
	}

	@Test
	void aRowWhoseChipDataCannotBeReadIsMarkedInErrorAndTheNextRowIsStillInjected() throws Exception
	{
		Connection cn = OfficeLib.getOfficeConnection();
		try
		{
			update(cn, "DELETE FROM adjustment_dispute_tran WHERE online_system_name = ?", ONLINE_SYSTEM);
			adjustment(cn, 9811, 1, "0220", "4200001234567897", null, 0, "VisaBase12");
			adjustment(cn, 9812, 1, "0220", "4200001234567905", null, 0, "VisaBase12");
			adjustment(cn, 9813, 1, "0220", "4200001234567913", null, 0, "VisaBase12");
			// The middle row gets icc_data_req text that cannot be read as chip data.
			update(cn, "UPDATE adjustment_dispute_tran SET icc_data_req = ? WHERE msg_id = ?", "no chip data", 9812);

			AdjustmentMessageInjector injector = new AdjustmentMessageInjector();
			injector.init(ONLINE_SYSTEM, "InjTest");
			List<String> msg_ids = new ArrayList<>();
			assertTrue(injector.openDataSource());
			while (injector.hasMoreRecords())
			{
				// Field 59 holds the row's msg_id, so the list shows which rows were injected.
				msg_ids.add(injector.getNextMsg().getField(59));
			}
			injector.closeDataSource();

			// 9812 is skipped and marked error, while 9813 is still injected and processed.
			assertEquals(List.of("9811", "9813"), msg_ids);
			assertEquals("processed;error;processed;", states(cn));
		}
		finally
		{
			update(cn, "DELETE FROM adjustment_dispute_tran WHERE online_system_name = ?", ONLINE_SYSTEM);
			OfficeLib.cleanupConnection(cn, null, null);
		}
	}
}
