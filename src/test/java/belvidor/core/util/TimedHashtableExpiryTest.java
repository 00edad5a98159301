/*
 * Checks TimedHashtable's expiry in memory. Entries given their own time leave in deadline order
 * and the listener gets each key, while an entry put without a time outlives them. Putting a key
 * again replaces its deadline.
 */
package belvidor.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TimedHashtableExpiryTest
{
	@Test
	void entriesExpireInTimeOrderAndTheUserIsTold() throws Exception
	{
		LinkedBlockingQueue<Object> told = new LinkedBlockingQueue<>();
		TimedHashtable table = new TimedHashtable(e -> told.add(e.key), 60000L);
		table.put("slow", "1", 300L);
		// fast is put after slow, but at 50 ms against 300 ms it must be told first.
		table.put("fast", "2", 50L);
		table.put("kept", "3");
		assertEquals("fast", told.poll(5, TimeUnit.SECONDS));
		assertEquals("slow", told.poll(5, TimeUnit.SECONDS));
		assertFalse(table.containsKey("slow"));
		assertTrue(table.containsKey("kept"));
	}

	@Test
	void aReplacedEntryExpiresOnlyByItsNewTime() throws Exception
	{
		// A 50 ms default: had the second put kept the first deadline, a would be gone by the end
		// of the 150 ms sleep.
		TimedHashtable table = new TimedHashtable(50L);
		table.put("a", "1");
		table.put("a", "2", 60000L);
		Thread.sleep(150);
		assertEquals("2", table.get("a"));
	}
}
