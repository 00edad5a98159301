package belvidor.core.util;

import java.sql.SQLException;

/**
 * <TT>JdbcQueryRetryManager</TT> equips users with a way of 
 * retrying database processing that failed on a handled exception.
 */
public class JdbcQueryRetryManager
{
   private int max_retry_count;

   private int cur_retry_count;

   private boolean should_attempt_processing;

   /**
    * A maximum of 0 means retry without limit.
    */
   public static final int INFINITE_RETRIES = 0;

   protected boolean isHandledException(SQLException sql)
   {

      boolean ret = false;

      // deadlock
      if (JdbcUtils.isDeadlockException(sql))
         ret = true;

      return  ret;
   }

   public JdbcQueryRetryManager(int max_retry_count)
   {
      this.max_retry_count = max_retry_count;

      cur_retry_count = 0;


      should_attempt_processing = true;
   }

   protected int getRetryCount() { return cur_retry_count; }

   protected boolean isRetryCountExceeded()
   {
      // infinite retries. 
      if (max_retry_count == INFINITE_RETRIES)
      {
         return false;
      }

      // current retry count less than allowed
      if (cur_retry_count < max_retry_count)
      {
         return false;
      }

      return true;
   }

   public int   getMaxRetries()   { return max_retry_count; }

   protected void incrementRetryCounter() { cur_retry_count++; }

   /**
    * Meant for loops such as while (shouldAttemptProcessing()) { try {...} catch (SQLException e)
    * { handleException(e); } }. It returns true once per attempt, so after a success the next call
    * returns false.
    */
   public boolean shouldAttemptProcessing()
   {
      if (!should_attempt_processing)
         return false;

      //should_attempt_processing will become true again *only* in case exception is handled
      should_attempt_processing = false;

      return !isRetryCountExceeded();
   }

   protected void processAttemptFailure(boolean is_retry_count_exceeded)
   {
     // The default implementation does nothing
   }

   // Decides whether to stop or to try further.
   public void handleException(SQLException e) throws SQLException
   {
      // By default only deadlocks are retried. Subclasses widen this by overriding
      // isHandledException.
      if (!isHandledException(e)) // exit with original exception
         throw e;

      incrementRetryCounter();

      // With a maximum of 3, the third handled failure makes the count 3, which is not below 3, so
      // it is rethrown. That allows three attempts in all.
      if (isRetryCountExceeded()) // reached the max retry count so abnormally finish.
      {
         processAttemptFailure(true);

         throw e;
      }

      should_attempt_processing = true;

      processAttemptFailure(false);
   }
}
