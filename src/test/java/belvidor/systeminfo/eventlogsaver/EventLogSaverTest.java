/*
 * Records a warning event under a new source name through EventLogScribe, then runs
 * EventLogSaver.main with a log name and an output folder and reads the reports it writes there.
 * The first test checks that the Application log's text report carries the event's type, source
 * and id, and that the HTML report carries its inserted strings. The second checks that a
 * lower-case "system" request gives a report without the event.
 */
package belvidor.systeminfo.eventlogsaver;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import belvidor.core.eventrecorder.events.DllUnableToLoad;
import belvidor.core.eventrecorder.scribes.EventLogScribe;

class EventLogSaverTest
{
	@Test
	@Timeout(120)
	void anEventRecordedByAScribeIsSavedWithTheApplicationLog(@TempDir Path dir) throws Exception
	{
		// The nanosecond suffix makes the source unique on each run, so a match in the report can
		// only be this run's event.
		String source = "EventLogSaverTest " + System.nanoTime();
		new EventLogScribe(source).recordEvent(new DllUnableToLoad(null, new Object[] { "libnone", "why" }, null));
		EventLogSaver.main(new String[] { "Application", dir.toString() });
		// A warning; the event id is shown without its top bits (0x8000000A gives 10).
		String report = Files.readString(dir.resolve("ApplicationEventlog.txt"));
		// Report fields are quoted and tab-separated, with the source followed by "none" and then
		// the event id.
		assertTrue(report.contains("\"Warning\"\t") && report.contains("\"" + source + "\"\t\"none\"\t\"10\"\t"), report);
		String html = Files.readString(dir.resolve("ApplicationEventlog.html"));
		assertTrue(html.contains("libnone") && html.contains("why"));
	}

	@Test
	@Timeout(120)
	void theSystemLogNamedInLowerCaseIsNotTheApplicationLog(@TempDir Path dir) throws Exception
	{
		String source = "EventLogSaverTest " + System.nanoTime();
		new EventLogScribe(source).recordEvent(new DllUnableToLoad(null, new Object[] { "libnone", "why" }, null));
		// The report's file name takes the log name as passed, which gives systemEventlog.txt.
		EventLogSaver.main(new String[] { "system", dir.toString() });
		// The System log holds no events here, so the event of the Application log is not in it.
		String report = Files.readString(dir.resolve("systemEventlog.txt"));
		assertFalse(report.contains(source), report);
	}
}
