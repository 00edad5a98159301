package belvidor.core.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import belvidor.hostdb.HostAppsRun;

/**
 * CopyApp through its main, as a child process with stubs/bin (cmd.exe) on the PATH: it runs the
 * command on the remote folder, then copies the files into the local folder.
 */
class CopyAppTest
{
	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void aCommandThatPrintsMoreThanAPipeHoldsEndsAndTheFileIsCopied(@TempDir Path dir) throws Exception
	{
		File rem = dir.resolve("rem").toFile();
		rem.mkdir();
		Files.writeString(new File(rem, "a.txt").toPath(), "one\n");
		// seq 20000 prints about 108 KiB, more than a 64 KiB pipe holds.
		List<String> cmd = HostAppsRun.javaCommand("belvidor.core.download.CopyApp", "seq 20000; ls",
			rem.getPath(), dir.resolve("loc").toString(), "a.txt");
		ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(dir.resolve("copy.log").toFile());
		builder.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		Process process = builder.start();
		try
		{
			assertTrue(process.waitFor(30, TimeUnit.SECONDS), "CopyApp did not end");
		}
		finally
		{
			process.destroyForcibly();
		}
		assertEquals(0, process.exitValue(), Files.readString(dir.resolve("copy.log")));
		assertEquals("one\n", Files.readString(dir.resolve("loc").resolve("a.txt")));
	}
}
