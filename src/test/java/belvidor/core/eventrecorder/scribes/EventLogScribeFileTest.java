package belvidor.core.eventrecorder.scribes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import belvidor.core.eventrecorder.events.DllUnableToLoad;

class EventLogScribeFileTest
{
	@Test
	void recordedEventLandsInTheEventLogFile() throws Exception
	{
		String source = "EventLogScribeFileTest " + System.nanoTime();
		new EventLogScribe(source).recordEvent(new DllUnableToLoad(null, new Object[] { "libnone", "why" }, null));
		String log = Files.readString(Path.of("log/eventlog.txt"));
		// The top bits of id 0x8000000A make it a warning.
		assertTrue(log.contains("source=" + source + " type=WARNING category=1 id=2147483658 (0x8000000A)\n\tlibnone\n\twhy\n"), log);
	}
}
