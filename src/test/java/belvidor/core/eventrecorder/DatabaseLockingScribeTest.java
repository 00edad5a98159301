package belvidor.core.eventrecorder;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.events.ApplicationStatusUpdateDelayed;
import belvidor.core.eventrecorder.scribes.DatabaseLockingScribe;

/** The database locking scribe writes the locking details once five delayed status updates (610) follow each other. */
class DatabaseLockingScribeTest
{
    @Test
    void fifthConsecutiveDelayedStatusUpdateWritesTheLockingDetails() throws Exception
    {
        // The file is named after the application (App when no test named one before).
        File details = new File("core" + File.separator + "bin",
            (App.getName() == null ? "App" : App.getName().replace(' ', '_')) + "_610_database_locking.txt");
        details.delete();
        DatabaseLockingScribe scribe = new DatabaseLockingScribe();

        for (int i = 0; i < 4; i++)
        {
            scribe.recordEvent(new ApplicationStatusUpdateDelayed());
        }
        assertFalse(details.exists());
        scribe.recordEvent(new ApplicationStatusUpdateDelayed());

        assertTrue(details.exists());
        assertTrue(Files.size(details.toPath()) > 0);
    }
}
