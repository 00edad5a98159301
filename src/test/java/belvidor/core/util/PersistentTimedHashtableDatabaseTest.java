/*
 * Checks against the database that PersistentTimedHashtable keeps its entries in table rows. A
 * second table built from the same description reads back what the first one wrote, including
 * updates and removals, and also a put that follows a clear while an expired row's delete is still
 * pending. Each test opens its tables through open, which always describes the same key and two
 * columns, so tables opened one after another share one set of rows. Each test clears first, so
 * rows left by earlier runs do not count.
 */
package belvidor.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Types;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Needs the database (stubs/db/start): the table and its procedures go through the dialect stand-in. */
class PersistentTimedHashtableDatabaseTest
{
	private static PersistentTimedHashtable open() throws Exception
	{
		// The first test uses this one-second tolerance; the second passes 600000 through the
		// other overload.
		return open(1000L);
	}

	private static PersistentTimedHashtable open(long tolerance) throws Exception
	{
		PersistentTimedHashtable.TableDescription description = new PersistentTimedHashtable.TableDescription("dbtest");
		description.setKey("entry", Types.VARCHAR, 20);
		description.addColumn("amount", Types.INTEGER, false);
		description.addColumn("note", Types.VARCHAR, 40, true);
		return new PersistentTimedHashtable(description, 600000L, tolerance);
	}

	@Test
	void entriesPutAndUpdatedAreReadBackByANewTableOverTheSameRows() throws Exception
	{
		PersistentTimedHashtable table = open();
		table.clear();
		CaselessHashtable values = new CaselessHashtable();
		values.put("amount", Integer.valueOf(42));
		values.put("note", "first");
		// The same values object is reused across puts: it is changed after the first put and put
		// again under e1, so the stored row must show the second state.
		table.put("e1", values);
		values.put("amount", Integer.valueOf(43));
		// Removing note checks that an update sets the column back to null rather than keeping
		// first.
		values.remove("note");
		table.put("e1", values);
		table.put("e2", values);
		table.remove("e2");

		// A fresh instance that has had no puts of its own, so whatever it returns comes from the
		// stored rows.
		PersistentTimedHashtable reopened = open();

		CaselessHashtable row = (CaselessHashtable)reopened.get("e1");
		assertEquals(Integer.valueOf(43), row.get("amount"));
		assertNull(row.get("note"));
		assertNull(reopened.get("e2"));
	}

	@Test
	void anEntryPutAgainAfterClearIsStoredThoughTheDeleteOfItsExpiredRowWasDeferred() throws Exception
	{
		PersistentTimedHashtable table = open(600000L);
		table.clear();
		LinkedBlockingQueue<Object> expired = new LinkedBlockingQueue<>();
		table.register(e -> expired.add(e.key));
		CaselessHashtable values = new CaselessHashtable();
		values.put("amount", Integer.valueOf(7));
		// e1 runs out after 50 ms and e2 after a minute, so the first key the listener gets must
		// be e1.
		table.put("e1", values, 50L);
		table.put("e2", values, 60000L);
		assertEquals("e1", expired.poll(5, TimeUnit.SECONDS));
		// The clear comes after e1 expired, and e1 is put again straight away; the reopened table
		// must still find it with amount 7, so the deferred delete of the old row must not remove
		// the new one.
		table.clear();
		table.put("e1", values);

		CaselessHashtable row = (CaselessHashtable)open().get("e1");
		assertNotNull(row);
		assertEquals(Integer.valueOf(7), row.get("amount"));
	}
}
