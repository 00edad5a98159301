/*
 * Checks Tran beyond message building. It covers a full database write and read-back, the
 * predicates that classify a transaction by its stored fields, the timed cache when a key is
 * reused after expiry, and how the dummy check authorizer copies track data. Transactions come
 * from TranBuilderTest.storedAuth, so changing that method's field values changes what these
 * assertions see.
 */
package belvidor.core.tranmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import belvidor.core.message.bitmap.Iso8583Post;

/** Needs the database (stubs/db/start): tm_tran_insert_all and tm_tran_get_with_tran_nr. */
class TranTest
{
	@Test
	void databaseImageSurvivesTranDbColumnMapping() throws Exception
	{
		// The shared Config managers are set inside this test, since this class has no @BeforeAll
		// to do it.
		Config.sink_node_mgr = new SinkNodeManager();
		Config.sink_node_mgr.activate(Config.sink_node_mgr.createNewConfigData());
		Config.encryption_manager = new EncryptionManager();
		Config.encryption_manager.activate(Config.encryption_manager.createNewConfigData());
		TranDb tran_db = new TranDb();

		Tran tran = TranBuilderTest.storedAuth();
		// A fresh number from TranDb keeps the inserted row from clashing with rows from earlier
		// runs.
		tran.db.tran_nr = tran_db.getNextTranNr();
		tran.db.sink_node = "SNK";
		tran.db.rsp_code_req_rsp = "00";
		tran.db.amount_tran_approved = 10000;
		// The timestamp is cut to whole seconds, so equality after the read-back does not depend
		// on sub-second precision.
		tran.db.out_req = new Timestamp(1000L * (System.currentTimeMillis() / 1000));
		tran_db.insert(tran);

		// Called with the tran number just inserted, it reads back that row.
		Tran read = tran_db.getWithSinkNodeKey(tran.db.tran_nr);
		assertEquals("SRC000123", read.db.source_node_key);
		assertEquals("4000001234567899", read.db.pan);
		// tran_type 00 is the first two digits of processing code 000000.
		assertEquals("00", read.db.tran_type);
		assertEquals(10000, read.db.amount_tran_requested);
		assertEquals(10000, read.db.sink_node_amount_requested);
		assertEquals("000777", read.db.sink_node_req_sys_trace);
		assertEquals("ACCEPTOR0000001", read.db.card_acceptor_id_code);
		assertEquals("211201213344002", read.db.pos_data_code);
		assertEquals(tran.db.out_req, read.db.out_req);
		assertEquals("SNK", read.db.sink_node);
	}

	@Test
	void predicatesDecideOnMessageShapes() throws Exception
	{
		// Processing code 090000 with entry mode 801 is classified as goods with cash back and as
		// an ICC fallback. Code 310000 with a zero amount and mode 901 is neither, but it is zero
		// value.
		Tran cash_back = TranBuilderTest.storedAuth("090000", "000000010000", "801");
		assertTrue(cash_back.isGoodsAndServicesWithCashBack());
		assertTrue(cash_back.isIccFallbackToMagstripeTransaction());
		assertFalse(cash_back.isZeroValueTransaction());

		Tran balance = TranBuilderTest.storedAuth("310000", "000000000000", "901");
		assertFalse(balance.isGoodsAndServicesWithCashBack());
		assertFalse(balance.isIccFallbackToMagstripeTransaction());
		assertTrue(balance.isZeroValueTransaction());
		// Response code 55 counts as a PIN failure; 51 does not.
		balance.db.rsp_code_req_rsp = "55";
		assertTrue(balance.isPinFailure());
		balance.db.rsp_code_req_rsp = "51";
		assertFalse(balance.isPinFailure());
	}

	@Test
	void removeOfAnExpiredTranLeavesTheTranCachedAfterItUnderItsKey() throws Exception
	{
		// The 100 ms sleep below outlasts the 50 given here, so the first entry has expired by the
		// time the second is put.
		TranCacheTimedHashtable cache = new TranCacheTimedHashtable(50);
		Tran expired = new Tran(1, "SRC", "000001");
		cache.putIfNotAlreadyPresent("SRC000001", Long.valueOf(1), expired);
		Thread.sleep(100);
		Tran live = new Tran(2, "SRC", "000001");
		// Once the old entry has expired, putIfNotAlreadyPresent stores the new tran and returns
		// it.
		assertSame(live, cache.putIfNotAlreadyPresent("SRC000001", Long.valueOf(2), live));

		// Removing with the expired tran must match on that object, not just on the key, or the
		// live tran would be dropped.
		cache.removeWithSourceNodeKey("SRC000001", expired);
		assertSame(live, cache.getWithSourceNodeKey("SRC000001"));
	}

	@Test
	void dummyCheckProcessorCarriesTrack2InField35() throws Exception
	{
		Tran tran = TranBuilderTest.storedAuth();
		tran.db.track2 = "4000001234567899=27121010000012300000";
		tran.db.track1 = "B4000001234567899^CARDHOLDER/A^2712101000000000123000000";
		AuthorizingTranProxy proxy = new AuthorizingTranProxy(tran)
		{
			// Returning the proxy itself lets the authorizer find the track data on this very
			// transaction.
			public AuthorizingTranProxy getOriginalTransaction() { return this; }
		};
		Iso8583Post orig_msg = new Iso8583Post();
		orig_msg.putPrivField(8, "REQUEST INJECT_TEST");

		AuthorizerDummyCheckProcessor authorizer = new AuthorizerDummyCheckProcessor();
		Iso8583Post injected = authorizer.getMessageToInject(proxy, orig_msg);
		// Track 2 must land in field 35 and track 1 in field 45, in both the injected message and
		// the returned one.
		assertEquals(tran.db.track2, injected.getField(35));
		assertEquals(tran.db.track1, injected.getField(45));
		Iso8583Post returned = authorizer.getMessageToReturn(proxy);
		assertEquals(tran.db.track2, returned.getField(35));
		assertEquals(tran.db.track1, returned.getField(45));
	}
}
