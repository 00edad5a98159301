/*
 * Reports each failed JDBC query attempt for the transaction manager on top of the base retry
 * logic. Every failure increments the deadlock-exception counter in PerfMonManager and records a
 * TranmgrJdbcQueryTimeout event carrying the retry count, the maximum retries and the failing
 * thread's name. is_retry_count_exceeded is not consulted, so the last failure is reported the
 * same way as earlier ones.
 */
package belvidor.core.tranmgr;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.TranmgrJdbcQueryTimeout;
import belvidor.core.util.JdbcQueryRetryManager;

class TranMgrJdbcQueryRetryManager extends JdbcQueryRetryManager
{


    // constructors --------------------------------------------------------------------------------

	TranMgrJdbcQueryRetryManager(int max_retry_count)
	{
		super(max_retry_count);
	}


    // public methods ------------------------------------------------------------------------------

	public void processAttemptFailure(boolean is_retry_count_exceeded)
	{
	    // increment 'Jdbc deadlock exceptions' count
        PerfMonManager.updateJdbcDeadLockExceptions();

        // post event
        EventRecorder.recordEvent(new TranmgrJdbcQueryTimeout(
            new AContext[] {new ApplicationContext(App.getName())},
            new String[] {String.valueOf(getRetryCount()), String.valueOf(getMaxRetries()), Thread.currentThread().getName()})
        );
	}
}
