package belvidor.core.eventrecorder;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.events.ApplicationStatusUpdateDelayed;
import belvidor.core.eventrecorder.scribes.DatabaseLockingScribe;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The database locking scribe writes the locking details once five delayed status updates (610) follow each other;
 * a task whose status update waits on a lock raises them. Needs the database (stubs/db/start).
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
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
        // A status update that waits on the lock another session holds on its task's row.
        HostAppsRun.load("conf/sample_config.sql");
        Connection holder = lockTask("TranMgr");
        Connection waiter = JdbcUtils.getConnection();
        CompletableFuture<Void> update = null;
        try
        {
            String holder_id = connectionId(holder);
            String waiter_id = connectionId(waiter);
            update = CompletableFuture.runAsync(() -> taskUpdate(waiter, "TranMgr"));
            while (HostAppsRun.query("SELECT COUNT(*) FROM information_schema.INNODB_TRX WHERE trx_mysql_thread_id = ? AND trx_state = 'LOCK WAIT'", waiter_id).equals("0"))
            {
                Thread.sleep(100);
            }

            for (int i = 0; i < 4; i++)
            {
                scribe.recordEvent(new ApplicationStatusUpdateDelayed());
            }
            assertFalse(details.exists());
            scribe.recordEvent(new ApplicationStatusUpdateDelayed());

            assertTrue(details.exists());
            String text = Files.readString(details.toPath());
            // sp_who2: the waiting session's BlkBy is the holder; sp_lock2: the holder's granted and the waiter's waiting lock.
            assertTrue(Pattern.compile("(?m)\\] +" + waiter_id + ", [^,]*, [^,]*, [^,]*, " + holder_id + ", ").matcher(text).find(), text);
            assertTrue(Pattern.compile("(?m)\\] +" + holder_id + ", .*PRIMARY 'TranMgr', X, GRANT$").matcher(text).find(), text);
            assertTrue(Pattern.compile("(?m)\\] +" + waiter_id + ", .*PRIMARY 'TranMgr', X, WAIT$").matcher(text).find(), text);
        }
        finally
        {
            JdbcUtils.cleanup(holder);
            if (update != null)
            {
                update.get(60, TimeUnit.SECONDS);
            }
        }
    }

    @Test
    void aTmWhoseStatusUpdateWaitsOnALockWritesTheLockingDetails() throws Exception
    {
        File details = new File("core" + File.separator + "bin", "TranMgr_610_database_locking.txt");
        HostAppsRun.load("conf/sample_config.sql");
        taskUpdate(JdbcUtils.getConnection(), "TranMgr");
        String started = HostAppsRun.query("SELECT last_updated FROM task WHERE task = ?", "TranMgr");
        List<String> cmd = HostAppsRun.javaCommand("-Dbelvidor.env.status_update_threshold=1000", "belvidor.core.env.App",
            "TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
        Process tm = new ProcessBuilder(cmd).redirectErrorStream(true)
            .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "locking-TranMgr.log")).start();
        Connection holder = null;
        try
        {
            // Up once its first status update is in (last_updated has whole seconds); what a slow start wrote goes.
            Thread.sleep(1000);
            while (HostAppsRun.query("SELECT last_updated FROM task WHERE task = ?", "TranMgr").equals(started))
            {
                assertTrue(tm.isAlive(), "the TM stopped; its output is in locking-TranMgr.log in " + System.getProperty("java.io.tmpdir"));
                Thread.sleep(200);
            }
            details.delete();

            // The next update (within 30 s) waits on the lock; five thresholds later the details are written.
            holder = lockTask("TranMgr");
            while (!details.exists())
            {
                assertTrue(tm.isAlive());
                Thread.sleep(200);
            }
            Thread.sleep(500);
            assertTrue(Files.readString(details.toPath()).contains("UPDATE task SET state"));
        }
        finally
        {
            JdbcUtils.cleanup(holder);
            tm.destroy();
            if (!tm.waitFor(10, TimeUnit.SECONDS))
            {
                tm.destroyForcibly();
            }
        }
    }

    /** A connection holding the lock on the task's row, until it is cleaned up. */
    private static Connection lockTask(String task) throws Exception
    {
        Connection cn = JdbcUtils.getConnection();
        PreparedStatement stmt = cn.prepareStatement("SELECT task FROM task WHERE task = ? FOR UPDATE");
        stmt.setString(1, task);
        stmt.executeQuery();
        return cn;
    }

    private static String connectionId(Connection cn) throws Exception
    {
        var rs = cn.createStatement().executeQuery("SELECT CONNECTION_ID()");
        rs.next();
        return rs.getString(1);
    }

    /** The status update of the task, as AppProcessor makes it. */
    private static void taskUpdate(Connection cn, String task)
    {
        CallableStatement stmt = null;
        try
        {
            stmt = cn.prepareCall("{call task_update(?,?)}");
            stmt.setString(1, task);
            stmt.setInt(2, 0);
            stmt.execute();
            JdbcUtils.commitAndClose(cn, stmt);
        }
        catch (Exception x)
        {
            throw new RuntimeException(x);
        }
    }
}
