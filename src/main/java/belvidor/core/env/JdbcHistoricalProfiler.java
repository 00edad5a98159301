/*
 * Times JDBC statement executions and keeps statistics for each SQL text over a sliding time
 * window. newProxy wraps a Connection in TimingConnectionProxy, whose statement factories return
 * TimingStatementWrapper objects. Each timed execute call measures wall-clock milliseconds and
 * passes them, keyed by SQL text, to recordDuration. recordDuration updates the AppProcessor
 * average and a Hashtable of Statistics, each backed by a CircularBuffer of time buckets, and
 * drops entries with no calls inside the window. toDelimitedString recomputes count, max and
 * average from buckets still in the window and sorts by average. logStatistics appends that report
 * to a file, and enableLogging arms a Timer whose callback writes the report and rearms itself.
 */
package belvidor.core.env;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.Convert;
import belvidor.core.util.IConnectionProxyFactory;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.SnapshotEnumerator;
import belvidor.core.util.Timer;

/**
 * Implements IConnectionProxyFactory through newProxy and Timer.ICallbackUser through
 * processCallbackTimerExpired. Two locks are in play. The instance monitor guards log_file,
 * log_period and log_timer, and query_stats_map's own monitor guards the statistics. logStatistics
 * holds the first and then takes the second inside toDelimitedString, and no method here takes
 * them in the opposite order.
 */
class JdbcHistoricalProfiler implements IConnectionProxyFactory, Timer.ICallbackUser
{
   /**
    * Length of the sliding window in milliseconds, read once from the system property
    * belvidor.env.sql_profiler_window with a default of one hour (3600000). Math.max clamps it to
    * at least ten minutes, so a property of 60000 still yields 600000. Statistics.recompute counts
    * only buckets started after now minus this value. CircularBuffer.isEmpty uses it to decide
    * staleness, and it also sets the bucket count as WINDOW_SIZE / granularity.
    */
   static final int WINDOW_SIZE      = Math.max(10*60*1000, Integer.getInteger("belvidor.env.sql_profiler_window",60*60*1000).intValue());                 
   /**
    * Cap on the number of distinct SQL texts held in query_stats_map, read from
    * belvidor.env.sql_profiler_max_queries with a default of 100 and no clamping. Once the map
    * holds this many entries, durations for any new SQL text are not stored per query, though
    * recordDuration still passes them to the AppProcessor average. A value of zero or less means
    * no entry is ever created.
    */
   static final int MAX_SQL_QUERIES  = Integer.getInteger("belvidor.env.sql_profiler_max_queries",100).intValue();                                         

   /**
    * Length to which toDelimitedString shortens SQL text when trim_sql is set: the first 77
    * characters plus "...", so the shown text is exactly 80 characters. Text of 80 characters or
    * fewer is left as it is.
    */
   private static final int TRIM_SQL_TO=80;

   /**
    * Receives every measured duration through updateAverageJdbcCallDuration, including durations
    * for SQL that has no entry of its own.
    */
   private AppProcessor app_processor;
   /**
    * Maps the exact SQL text to its Statistics. Keys are compared by string equality, so two texts
    * that differ only in whitespace or literal values get separate entries. All access in this
    * class synchronizes on this Hashtable itself, and it is passed to CollectionRegistry under the
    * name given in the constructor.
    */
   private Hashtable query_stats_map = new Hashtable(); 
   /**
    * Period passed to the Timer. It is -1 until enableLogging is first called and keeps its last
    * value after disableLogging.
    */
   private long      log_period      = -1;
   /**
    * Target file of the periodic report. It is null until enableLogging sets it and is not cleared
    * by disableLogging.
    */
   private String    log_file        = null;
   /**
    * Non-null exactly while periodic logging is on. isLogging, the rearm step of the timer
    * callback and disableLogging all depend on this field.
    */
   private Timer     log_timer       = null;

   /**
    * Synchronized so a reader on another thread sees the period written by enableLogging.
    */
   public synchronized long 
   getLoggingPeriod()
   {
      return log_period;
   }
   /**
    * Reports the clamped WINDOW_SIZE, not the raw property value.
    */
   public int
   getWindowSize()
   {
      return WINDOW_SIZE;
   }
   /**
    * True while a timer is armed, that is, between enableLogging and disableLogging. A disabled
    * profiler reports false even though getLogFileName still returns the last file.
    */
   public synchronized boolean 
   isLogging()
   {
      if (log_timer==null)
      {
         return false;
      }
      return true;
   }
   /**
    * Hands the instance to JdbcUtils.register and the statistics map to CollectionRegistry before
    * any timing happens. Logging starts off, and enableLogging must be called to get periodic
    * reports.
    */
   public 
   JdbcHistoricalProfiler(AppProcessor app_processor)
   {
      this.app_processor = app_processor;
      JdbcUtils.register(this);
      CollectionRegistry.getInstance().registerDictionary("JdbcHistoricalProfiler.query_stats_map",query_stats_map);      
   }
   /**
    * Runs on each timer expiry. It appends the current report to log_file and then, if logging is
    * still on, arms a new Timer with the same period and file, so reports repeat at a fixed
    * period. The user_ref argument is ignored and the file comes from the field. Because the
    * method is synchronized, it never interleaves with enableLogging or disableLogging. If
    * disableLogging has already cleared log_timer, no new timer is armed.
    */
   public synchronized void
   processCallbackTimerExpired(Object user_ref)
   {
      logStatistics(log_file);      
      // Rearming only when log_timer is non-null is how disableLogging ends the cycle. The
      // previous timer object is simply replaced.
      if (log_timer!=null)
      {
         log_timer = new Timer(this,log_period,log_file);
      }
   }                   
   /**
    * Builds the report with one entry per live query: the Statistics text followed by the SQL in
    * square brackets, with entries joined by delimiter. Statistics are recomputed against the
    * current time inside the map lock. The arrays are then sorted outside the lock, so the lock is
    * held only while collecting. Entries are ordered by average call duration, descending unless
    * ascending is true. When no entry survives flushEmptyStats, the result is the fixed text
    * "Profiling statistics are empty" rather than an empty string.
    */
   public String
   toDelimitedString(String delimiter, boolean ascending, boolean trim_sql)
   {
      // Next free slot in the parallel arrays. After the loop it equals the map size.
      int                    idx      = 0; 
      // avg_times[k] and descriptions[k] describe the same query and are always swapped together,
      // so each pair stays aligned through the sort.
      int []                 avg_times    = null;
      String []              descriptions = null;
      StringBuffer           sb       = new StringBuffer();

      synchronized(query_stats_map) 
      {
         // Drops stale entries first, so the arrays hold only queries that had calls within the
         // window. Without this step, a stale query would still be listed, with Count=0 and
         // Max=-1ms.
         flushEmptyStats();
         if (!query_stats_map.isEmpty())
         {
            // The size is read under the same lock as the enumeration, so the number of keys
            // matches the array length.
            avg_times    = new int[query_stats_map.size()];
            descriptions = new String[avg_times.length];
            
            for(Enumeration e=query_stats_map.keys(); e.hasMoreElements();)
            {
               String sql       = (String)e.nextElement();
               Statistics stats = (Statistics)query_stats_map.get(sql);         

               // Refreshes call_count, max and average from buckets started after now minus
               // WINDOW_SIZE. The values read just below depend on this call.
               stats.recompute();

               String sql_trimmed = sql;
               // Example: a 120-character statement becomes its first 77 characters followed by
               // "...", 80 characters in all.
               if (trim_sql && sql.length()>TRIM_SQL_TO)
               {
                  sql_trimmed = new StringBuffer().append(sql_trimmed.substring(0,TRIM_SQL_TO-3)).append("...").toString();
               }
               // Entry format is the statistics text, a colon, then the possibly trimmed SQL in
               // brackets, such as "Count=3, Max=150ms, Avg=100ms, ..., Buckets = 60: [SELECT 1]".
               descriptions[idx] = new StringBuffer().append(stats).append(": [").append(sql_trimmed).append("]").toString();
               avg_times[idx]    = stats.getAvgCallDuration();
               idx++;
            }
         }
      }
      // descriptions is null only when the map was empty after flushing. Otherwise it has at least
      // one element, which the join below relies on.
      if (descriptions!=null)
      {
         int tmp_int;
         String tmp_str;

         // Bubble sort over the parallel arrays. After each outer pass, the last unsorted slot
         // holds the smallest value (descending) or the largest value (ascending). Comparisons are
         // strict, so equal averages keep their enumeration order. Example, descending with
         // averages 5, 20, 10: pass i=2 gives 20, 5, 10 and then 20, 10, 5, and pass i=1 finds 20
         // before 10 and swaps nothing.
         for(int i=avg_times.length-1; i>=0; i--)
         {
            for(int j=0; j<i; j++)
            {
               // For descending order, a smaller average ahead of a larger one is swapped; for
               // ascending order, the reverse.
               if ((!ascending && (avg_times[j]<avg_times[j+1])) || (ascending && (avg_times[j]>avg_times[j+1])))
               {
                  tmp_int        = avg_times[j];                  
                  avg_times[j]   = avg_times[j+1];
                  avg_times[j+1] = tmp_int;

                  tmp_str           = descriptions[j];                  
                  descriptions[j]   = descriptions[j+1];
                  descriptions[j+1] = tmp_str;
               }
            }
         }
         // The first entry is written without a delimiter, so delimiters appear only between
         // entries, never at the start or end.
         sb.append(descriptions[0]);
         for(int i=1; i<descriptions.length; i++)
         {
            sb.append(delimiter);
            sb.append(descriptions[i]);
         }
      } else {

         sb.append("Profiling statistics are empty");
      }
      return sb.toString();
   }           
   /**
    * Returns the cap as read from the property, unclamped.
    */
   public int
   getMaximumSqlQueries()
   {
      return MAX_SQL_QUERIES;
   }
   /**
    * Entry point for every timed execution, called from TimingStatementWrapper with the SQL text
    * and the elapsed milliseconds. A new SQL text gets a Statistics entry only while the map holds
    * fewer than MAX_SQL_QUERIES keys. Once the cap is reached, new texts are ignored until flushed
    * stale entries free a slot, and durations for texts already present keep accumulating.
    */
   void
   recordDuration(String sql, int elapsed_time)
   {
      // Called before the map lock is taken, so the AppProcessor update never waits on report
      // building in toDelimitedString. It also counts calls whose SQL is dropped below.
      app_processor.updateAverageJdbcCallDuration(elapsed_time);
      
      synchronized(query_stats_map) 
      {
         Statistics stats = (Statistics)query_stats_map.get(sql); 
  
         if (stats==null)
         {
            // With the default cap of 100, the 101st distinct text is ignored here. It can get an
            // entry later once flushEmptyStats removes a stale one.
            if (query_stats_map.size()<MAX_SQL_QUERIES)
            {
               // The new entry is put into the map and given its first duration in one locked
               // step. A Statistics object with nothing recorded counts as empty and would be
               // removed by the flush below.
               stats=new Statistics();
               query_stats_map.put(sql,stats);
               stats.addStatistic(elapsed_time);
            }
         } else {

            stats.addStatistic(elapsed_time);
         }
         // Flushing on every call scans all entries, at most MAX_SQL_QUERIES of them, and frees
         // slots held by queries with no calls in the last WINDOW_SIZE milliseconds.
         flushEmptyStats();
      }
   }                                 
   /**
    * Removes every entry whose CircularBuffer reports no call within the window. It takes the map
    * lock itself. Java monitors are reentrant, so recordDuration and toDelimitedString can call it
    * while already holding that lock. Keys are walked with SnapshotEnumerator while entries are
    * removed from the same map inside the loop.
    */
   private void 
   flushEmptyStats()
   {
      synchronized(query_stats_map) 
      {      
         Statistics stats;
         String     sql;
         
         for(SnapshotEnumerator e=new SnapshotEnumerator(query_stats_map,true); e.hasMoreElements();)
         {               
            sql   = (String)e.nextElement();
            // Null keys from the enumerator are skipped, since a Hashtable never stores a null
            // key.
            if(sql!=null)
            {                       
               stats = (Statistics)query_stats_map.get(sql);
               // Staleness is judged from the time of the last record, not from bucket contents.
               // Under a one-hour window, an entry whose last call was 59 minutes ago stays.
               if (stats.isEmpty())
               {
                  query_stats_map.remove(sql);
               }
            }
         }
      }
   }
   /**
    * Last file given to enableLogging, or null if it was never called. disableLogging does not
    * clear it.
    */
   public synchronized String 
   getLogFileName()
   {
      return log_file;
   }
   /**
    * Restarts periodic logging with a new file and period. Any running timer is stopped and
    * dropped first, so log_timer refers to one timer at most. No report is written right away; the
    * first one comes when the new timer expires.
    */
   public synchronized void
   enableLogging(String filename, long period)
   {
      if (log_timer!=null)
      {
         log_timer.stop();
         log_timer = null;
      }
      log_file       = filename;
      log_period     = period;
      // The filename is also passed as the timer's user reference, but the callback ignores it and
      // reads log_file.
      log_timer      = new Timer(this,period,filename);
   }  
   /**
    * Stops the current timer and clears log_timer, which also keeps the callback from rearming.
    * log_file and log_period keep their values. When logging is already off, it returns at once.
    */
   public synchronized void
   disableLogging()
   {
      if (!isLogging())
      {
         return;
      }
      if (log_timer!=null)
      {
         log_timer.stop();
         log_timer=null;
      }
   }       
   /**
    * Wraps cn so that statements created through it are timed. Every proxy created here reports to
    * this same profiler instance.
    */
   public Connection 
   newProxy(Connection cn)
   {
      return new TimingConnectionProxy(cn);
   }
   /**
    * Appends one report to filename: a dated header line, the entries separated by the platform
    * line separator, and a closing line of dashes. The file is opened in append mode, so reports
    * accumulate. Any Throwable, whether from a bad path or from building the report, is swallowed,
    * and the caller is told nothing.
    */
   public synchronized void
   logStatistics(String filename)
   {
      try
      {
         PrintWriter pw = new PrintWriter(new FileOutputStream(filename,true));
         // The header text "-----[ Statistics at <date> ]" is passed to Convert.resize with width
         // 70 and fill character '-'.
         pw.println(Convert.resize(new StringBuffer().append("-----[ Statistics at ").append(new Date()).append(" ]").toString(),70,'-',true));
         // Descending and untrimmed: the slowest queries come first, and long statements are
         // written in full.
         pw.println(toDelimitedString(System.getProperty("line.separator"),false,false));
         // The closing rule is an empty string given the same width-70, '-' fill resize.
         pw.println(Convert.resize("",70,'-',true));
         pw.flush();
         pw.close();
      } catch (Throwable t) {}
   }
   /**
    * Figures for one query, derived from a CircularBuffer. The three int fields are snapshots that
    * hold whatever the last recompute call produced and go stale as time passes. toString and
    * getAvgCallDuration must therefore follow recompute, as they do in toDelimitedString.
    */
   private class Statistics
   {
      private CircularBuffer history;
      
      /**
       * Number of calls in buckets started inside the window, as of the last recompute.
       */
      private int call_count;
      /**
       * Largest single duration in those buckets, or -1 when recompute found no such bucket.
       */
      private int max_call_duration;
      /**
       * Integer mean of those durations, truncated, or 0 when call_count is 0.
       */
      private int avg_call_duration;

      public int
      getAvgCallDuration()
      {
         return avg_call_duration;
      }
      /**
       * Renders the recomputed values along with the window size, the query cap and the bucket
       * count. With defaults, the text looks like "Count=4, Max=150ms, Avg=100ms, Window size =
       * 3600000ms, Maximum sql queries = 100, Buckets = 60".
       */
      public String
      toString()
      {
         StringBuffer sb = new StringBuffer();

         sb.append("Count=");
         sb.append(call_count);

         sb.append(", Max="); 
         sb.append(max_call_duration);
         sb.append("ms");
   
         sb.append(", Avg="); 
         sb.append(avg_call_duration);
         sb.append("ms");

         sb.append(new StringBuffer().append(", Window size = ").append(WINDOW_SIZE).toString());
         sb.append("ms");

         sb.append(new StringBuffer().append(", Maximum sql queries = ").append(MAX_SQL_QUERIES).toString());

         sb.append(new StringBuffer().append(", Buckets = ").append(history.getNumberOfBuckets()).toString());
         return sb.toString();
      }
      /**
       * Each query gets its own ring of buckets. The buffer starts with last_bucket_update at 0,
       * so isEmpty is true until the first addStatistic.
       */
      Statistics()
      {
         history = new CircularBuffer();
      }
      /**
       * Stores the duration in whichever bucket is current at this moment. CircularBuffer.record
       * synchronizes on the buffer.
       */
      public void
      addStatistic(int elapsed_time)
      {
         history.record(elapsed_time);
      }
      /**
       * True when no duration has been recorded in the last WINDOW_SIZE milliseconds. This drives
       * removal in flushEmptyStats.
       */
      public boolean 
      isEmpty()
      {
         return history.isEmpty();
      }
      /**
       * Sums the history buckets to refresh call_count, max_call_duration and avg_call_duration.
       * Buckets never used, whose start time is still 0, are left out, and so are buckets that
       * started before now minus WINDOW_SIZE. Example: a bucket with total 300, count 3 and max
       * 150 plus another with total 100, count 1 and max 100 give count 4, max 150 and average
       * 400/4 = 100.
       */
      public void
      recompute()
      {
         int total;
   
         total = 0;
         // -1 marks that no bucket qualified. A bucket's max starts at 0 and only rises, so the
         // first counted bucket always replaces -1.
         max_call_duration = -1;
         call_count        = 0;
         
         // This is the buffer's live array, not a copy, and it is read without the buffer's lock.
         Bucket[] buckets              = history.getBuckets();   
         // A bucket counts only when its start time is strictly after this boundary. A bucket that
         // began just before the boundary is dropped whole, even if some of its calls are newer.
         long     window_boundary      = System.currentTimeMillis()-WINDOW_SIZE;         
         Bucket   bucket;
         
         // only buckets started inside the current window contribute
         for(int i=0;i<buckets.length;i++)
         {
            bucket = buckets[i];
            
            if (bucket.start_time_millis>window_boundary)
            {
               total      += bucket.total;
               call_count += bucket.count;
   
               // The largest per-bucket max is the longest single call among the counted buckets.
               if (bucket.max>max_call_duration)
               {
                  max_call_duration = bucket.max;
               }
            }
         }               
        
         // Integer division truncates, so a total of 10 over 3 calls gives 3.
         if (call_count!=0)
         {
            avg_call_duration = total/call_count;
         } else {

            avg_call_duration=0;
         }        
      }
   }  
   /**
    * Connection that delegates every call to the wrapped connection cn, except the statement
    * factories, which wrap what cn returns in TimingStatementWrapper. Factories that take SQL text
    * keep it, so every execution is recorded under that text. createStatement variants keep no
    * text, and their statements are recorded under the SQL passed to each execute call. Closing,
    * commits and metadata go straight to cn.
    */
   public class TimingConnectionProxy implements Connection
   {
      private Connection cn        = null;

      TimingConnectionProxy(Connection cn)
      {
         this.cn = cn;
      }
      /**
       * Plain statements get the one-argument wrapper, so only the String-taking execute methods
       * and Statement-level methods can be used on them.
       */
      public
      Statement createStatement()
         throws SQLException
      {
         return new TimingStatementWrapper(cn.createStatement());
      }
      /**
       * The SQL text given here becomes the key for every execution of this statement, whatever
       * the parameter values.
       */
      public
      PreparedStatement prepareStatement(String sql)
         throws SQLException
      {
         return new TimingStatementWrapper(cn.prepareStatement(sql),sql);
      }
      /**
       * Callable statements use the wrapper that sets all three fields, so both PreparedStatement
       * and CallableStatement methods work on the result.
       */
      public
      CallableStatement prepareCall(String sql)
         throws SQLException
      {
         return new TimingStatementWrapper(cn.prepareCall(sql),sql);
      }
      /**
       * From here on, methods that do not create statements pass straight through to cn without
       * timing.
       */
      public 
      String nativeSQL(String sql)
         throws SQLException
      {
         return cn.nativeSQL(sql);
      }
      public 
      void setAutoCommit(boolean autoCommit)
         throws SQLException
      {
         cn.setAutoCommit(autoCommit);
      }
      public 
      boolean getAutoCommit()
         throws SQLException
      {
         return cn.getAutoCommit();
      }
      public 
      void commit()
         throws SQLException
      {
         cn.commit();
      }
      public 
      void rollback()
         throws SQLException
      {
         cn.rollback();
      }
      public 
      void close()
         throws SQLException
      {
         cn.close();
      }
      public 
      boolean isClosed()
         throws SQLException
      {
         return cn.isClosed();
      }
      public 
      DatabaseMetaData getMetaData()
         throws SQLException
      {
         return cn.getMetaData();
      }
      public 
      void setReadOnly(boolean readOnly)
         throws SQLException
      {
         cn.setReadOnly(readOnly);
      }
      public 
      boolean isReadOnly()
         throws SQLException
      {
         return cn.isReadOnly();
      }
      public 
      void setCatalog(String catalog)
         throws SQLException
      {
         cn.setCatalog(catalog);
      }
      public 
      String getCatalog()
         throws SQLException
      {
         return cn.getCatalog();
      }
      public 
      void setTransactionIsolation(int level)
         throws SQLException
      {
         cn.setTransactionIsolation(level);
      }
      public 
      int getTransactionIsolation()
         throws SQLException
      {
         return cn.getTransactionIsolation();
      }
      public 
      SQLWarning getWarnings()
         throws SQLException
      {
         return cn.getWarnings();
      }
      public 
      void clearWarnings()
         throws SQLException
      {
         cn.clearWarnings();
      }      
      /**
       * unwrap and isWrapperFor are answered by cn. Unwrapping therefore yields the driver's own
       * objects, and statements created from them are not timed.
       */
      public 
      <T> T unwrap(Class<T> iface)
         throws SQLException
      {
         return cn.unwrap(iface);
      }
      public 
      boolean isWrapperFor(Class<?> iface)
         throws SQLException
      {
         return cn.isWrapperFor(iface);
      }
      /**
       * The overloads with result set type, concurrency and holdability wrap their results the
       * same way as the simpler factories.
       */
      public 
      Statement createStatement(int resultSetType, int resultSetConcurrency)
         throws SQLException
      {
         return new TimingStatementWrapper(cn.createStatement(resultSetType,resultSetConcurrency));
      }
      public 
      PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
         throws SQLException
      {
         return new TimingStatementWrapper(cn.prepareStatement(sql,resultSetType,resultSetConcurrency),sql);
      }
      public 
      CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
         throws SQLException
      {
         return new TimingStatementWrapper(cn.prepareCall(sql,resultSetType,resultSetConcurrency),sql);
      }
      public 
      java.util.Map<String, Class<?>> getTypeMap()
         throws SQLException
      {
         return cn.getTypeMap();
      }
      public 
      void setTypeMap(java.util.Map<String, Class<?>> map)
         throws SQLException
      {
         cn.setTypeMap(map);
      }
      public 
      void setHoldability(int holdability)
         throws SQLException
      {
         cn.setHoldability(holdability);
      }
      public 
      int getHoldability()
         throws SQLException
      {
         return cn.getHoldability();
      }
      public 
      java.sql.Savepoint setSavepoint()
         throws SQLException
      {
         return cn.setSavepoint();
      }
      public 
      java.sql.Savepoint setSavepoint(String name)
         throws SQLException
      {
         return cn.setSavepoint(name);
      }
      public 
      void rollback(java.sql.Savepoint savepoint)
         throws SQLException
      {
         cn.rollback(savepoint);
      }
      public 
      void releaseSavepoint(java.sql.Savepoint savepoint)
         throws SQLException
      {
         cn.releaseSavepoint(savepoint);
      }
      public 
      Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
         throws SQLException
      {
         return new TimingStatementWrapper(cn.createStatement(resultSetType,resultSetConcurrency,resultSetHoldability));
      }
      public 
      PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
         throws SQLException
      {
         return new TimingStatementWrapper(cn.prepareStatement(sql,resultSetType,resultSetConcurrency,resultSetHoldability),sql);
      }
      public 
      CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
         throws SQLException
      {
         return new TimingStatementWrapper(cn.prepareCall(sql,resultSetType,resultSetConcurrency,resultSetHoldability),sql);
      }
      /**
       * The key and column overloads also wrap their results and keep the SQL text. Their
       * executions therefore share a statistics entry with any other statement of the same text.
       */
      public 
      PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
         throws SQLException
      {
         return new TimingStatementWrapper(cn.prepareStatement(sql,autoGeneratedKeys),sql);
      }
      public 
      PreparedStatement prepareStatement(String sql, int[] columnIndexes)
         throws SQLException
      {
         return new TimingStatementWrapper(cn.prepareStatement(sql,columnIndexes),sql);
      }
      public 
      PreparedStatement prepareStatement(String sql, String[] columnNames)
         throws SQLException
      {
         return new TimingStatementWrapper(cn.prepareStatement(sql,columnNames),sql);
      }
      /**
       * LOB, XML, array and struct factories return cn's objects unwrapped. They run no SQL and
       * are not timed.
       */
      public 
      java.sql.Clob createClob()
         throws SQLException
      {
         return cn.createClob();
      }
      public 
      java.sql.Blob createBlob()
         throws SQLException
      {
         return cn.createBlob();
      }
      public 
      java.sql.NClob createNClob()
         throws SQLException
      {
         return cn.createNClob();
      }
      public 
      java.sql.SQLXML createSQLXML()
         throws SQLException
      {
         return cn.createSQLXML();
      }
      public 
      boolean isValid(int timeout)
         throws SQLException
      {
         return cn.isValid(timeout);
      }
      public 
      void setClientInfo(String name, String value)
         throws java.sql.SQLClientInfoException
      {
         cn.setClientInfo(name,value);
      }
      public 
      void setClientInfo(java.util.Properties properties)
         throws java.sql.SQLClientInfoException
      {
         cn.setClientInfo(properties);
      }
      public 
      String getClientInfo(String name)
         throws SQLException
      {
         return cn.getClientInfo(name);
      }
      public 
      java.util.Properties getClientInfo()
         throws SQLException
      {
         return cn.getClientInfo();
      }
      public 
      java.sql.Array createArrayOf(String typeName, Object[] elements)
         throws SQLException
      {
         return cn.createArrayOf(typeName,elements);
      }
      public 
      java.sql.Struct createStruct(String typeName, Object[] attributes)
         throws SQLException
      {
         return cn.createStruct(typeName,attributes);
      }
      public 
      void setSchema(String schema)
         throws SQLException
      {
         cn.setSchema(schema);
      }
      public 
      String getSchema()
         throws SQLException
      {
         return cn.getSchema();
      }
      /**
       * abort and the network timeout calls go to cn unchanged.
       */
      public 
      void abort(java.util.concurrent.Executor executor)
         throws SQLException
      {
         cn.abort(executor);
      }
      public 
      void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds)
         throws SQLException
      {
         cn.setNetworkTimeout(executor,milliseconds);
      }
      public 
      int getNetworkTimeout()
         throws SQLException
      {
         return cn.getNetworkTimeout();
      }
   }      
   /**
    * Statement that implements the whole CallableStatement interface over whichever kind of
    * statement it was built from. raw_stmt is always set, prep_stmt is set for prepared and
    * callable statements, and call_stmt is set only for callable ones, so callers may use only the
    * methods of the kind they created. Execute methods time the driver call with
    * System.currentTimeMillis and report it to recordDuration in a finally block, so failed
    * executions are recorded too. All other methods delegate unchanged.
    */
   public class TimingStatementWrapper implements CallableStatement
   {
      /**
       * Set by every constructor. Statement-level methods such as close, fetch settings and batch
       * calls use it.
       */
      private Statement           raw_stmt    = null;
      /**
       * The same object as raw_stmt when set; null for wrappers built by createStatement.
       */
      private PreparedStatement   prep_stmt   = null;
      /**
       * The same object as raw_stmt when set; null unless the wrapper was built by prepareCall.
       */
      private CallableStatement   call_stmt   = null;
      /**
       * Statistics key for the no-argument execute methods; null for plain statements.
       */
      private String              prepared_sql;

      /**
       * Used by createStatement. Only raw_stmt is set, so timing keys come from the SQL passed to
       * each call.
       */
      TimingStatementWrapper(Statement stmt)
      {
         raw_stmt = stmt;
      }
      TimingStatementWrapper(PreparedStatement stmt, String sql)
      {
         raw_stmt     = stmt;
         prep_stmt    = stmt;
         prepared_sql = sql;
      }
      /**
       * A CallableStatement is also a PreparedStatement and a Statement, so one object fills all
       * three fields.
       */
      TimingStatementWrapper(CallableStatement stmt, String sql)
      {
         raw_stmt     = stmt;
         prep_stmt    = stmt;
         call_stmt    = stmt;
         prepared_sql = sql;
      }
      /**
       * Timed: the milliseconds from just before to just after the driver call are recorded under
       * sql even when the driver throws, and the exception still propagates. The long difference
       * is narrowed to int, so a call starting at 1000 and ending at 1250 records 250.
       */
      public 
      int executeUpdate(String sql)
         throws SQLException
      {
         long now = System.currentTimeMillis();
         try
         {
            return raw_stmt.executeUpdate(sql);
         } finally {
            recordDuration(sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      /**
       * Closes only the wrapped statement. The statistics are keyed by SQL text and hold no
       * reference to this object, so nothing else needs cleaning up.
       */
      public 
      void close()
         throws SQLException
      {
         raw_stmt.close();
      }
      public 
      int getMaxFieldSize()
         throws SQLException
      {
         return raw_stmt.getMaxFieldSize();
      }
      public 
      void setMaxFieldSize(int max)
         throws SQLException
      {
         raw_stmt.setMaxFieldSize(max);
      }
      public 
      int getMaxRows()
         throws SQLException
      {
         return raw_stmt.getMaxRows();
      }
      public 
      void setMaxRows(int max)
         throws SQLException
      {
         raw_stmt.setMaxRows(max);
      }
      public 
      void setEscapeProcessing(boolean enable)
         throws SQLException
      {
         raw_stmt.setEscapeProcessing(enable);
      }
      public 
      int getQueryTimeout()
         throws SQLException
      {
         return raw_stmt.getQueryTimeout();
      }
      public 
      void setQueryTimeout(int seconds)
         throws SQLException
      {
         raw_stmt.setQueryTimeout(seconds);
      }
      public 
      void cancel()
         throws SQLException
      {
         raw_stmt.cancel();
      }
      public 
      SQLWarning getWarnings()
         throws SQLException
      {
         return raw_stmt.getWarnings();
      }
      public 
      void clearWarnings()
         throws SQLException
      {
         raw_stmt.clearWarnings();
      }
      public 
      void setCursorName(String name)
         throws SQLException
      {
         raw_stmt.setCursorName(name);
      }
      /**
       * Timed like executeUpdate. The result only says whether a ResultSet came back, and time
       * spent fetching rows later is not included.
       */
      public 
      boolean execute(String sql)
         throws SQLException
      {
         long now = System.currentTimeMillis();
         try
         {
            return raw_stmt.execute(sql);
         } finally {
            recordDuration(sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      /**
       * Result sets are returned as the driver produced them, and reading their rows is not timed.
       */
      public 
      ResultSet getResultSet()
         throws SQLException
      {
         return raw_stmt.getResultSet();
      }
      public 
      int getUpdateCount()
         throws SQLException
      {
         return raw_stmt.getUpdateCount();
      }
      public 
      boolean getMoreResults()
         throws SQLException
      {
         return raw_stmt.getMoreResults();
      }
      /**
       * Measures only the time until the driver returns the ResultSet; iterating it afterwards
       * falls outside the measurement.
       */
      public 
      ResultSet executeQuery(String sql)
         throws SQLException
      {
         long now = System.currentTimeMillis();
         try
         {
            return raw_stmt.executeQuery(sql);
         } finally {
            recordDuration(sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      /**
       * Timed under prepared_sql, the text given when the statement was prepared, so executions
       * with different parameters all add to the same entry.
       */
      public 
      ResultSet executeQuery()
         throws SQLException
      {
         long now = System.currentTimeMillis();
         try
         {
            return prep_stmt.executeQuery();
         } finally {
            recordDuration(prepared_sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      /**
       * Parameter setters by index go to prep_stmt untimed and need a wrapper built from a
       * prepared or callable statement.
       */
      public 
      void setNull(int parameterIndex, int sqlType)
         throws SQLException
      {
         prep_stmt.setNull(parameterIndex,sqlType);
      }
      public 
      void setBoolean(int parameterIndex, boolean x)
         throws SQLException
      {
         prep_stmt.setBoolean(parameterIndex,x);
      }
      public 
      void setByte(int parameterIndex, byte x)
         throws SQLException
      {
         prep_stmt.setByte(parameterIndex,x);
      }
      public 
      void setShort(int parameterIndex, short x)
         throws SQLException
      {
         prep_stmt.setShort(parameterIndex,x);
      }
      public 
      void setInt(int parameterIndex, int x)
         throws SQLException
      {
         prep_stmt.setInt(parameterIndex,x);
      }
      public 
      void setLong(int parameterIndex, long x)
         throws SQLException
      {
         prep_stmt.setLong(parameterIndex,x);
      }
      public 
      void setFloat(int parameterIndex, float x)
         throws SQLException
      {
         prep_stmt.setFloat(parameterIndex,x);
      }
      public 
      void setDouble(int parameterIndex, double x)
         throws SQLException
      {
         prep_stmt.setDouble(parameterIndex,x);
      }
      public 
      void setBigDecimal(int parameterIndex, BigDecimal x)
         throws SQLException
      {
         prep_stmt.setBigDecimal(parameterIndex,x);
      }
      public
      void setString(int parameterIndex, String x)
         throws SQLException
      {
         prep_stmt.setString(parameterIndex,x);
      }
      public
      void setBytes(int parameterIndex, byte [] x)
         throws SQLException
      {
         prep_stmt.setBytes(parameterIndex,x);
      }
      public
      void setDate(int parameterIndex, java.sql.Date x)
         throws SQLException
      {
         prep_stmt.setDate(parameterIndex,x);
      }
      public
      void setTime(int parameterIndex, Time x)
         throws SQLException
      {
         prep_stmt.setTime(parameterIndex,x);
      }
      public
      void setTimestamp(int parameterIndex, Timestamp x)
         throws SQLException
      {
         prep_stmt.setTimestamp(parameterIndex,x);
      }
      public
      void setAsciiStream(int parameterIndex, InputStream x, int length)
         throws SQLException
      {
         prep_stmt.setAsciiStream(parameterIndex,x,length);
      }    
      public
      void setUnicodeStream(int parameterIndex, InputStream x, int length)
         throws SQLException
      {
         prep_stmt.setUnicodeStream(parameterIndex,x,length);
      }    
      public
      void setBinaryStream(int parameterIndex, InputStream x, int length)
         throws SQLException
      {
         prep_stmt.setBinaryStream(parameterIndex,x,length);
      }    
      public 
      void clearParameters()
         throws SQLException
      {
         prep_stmt.clearParameters();
      }
      public
      void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
         throws SQLException
      {
         prep_stmt.setObject(parameterIndex,x,targetSqlType,scale);
      }
      public
      void setObject(int parameterIndex, Object x, int targetSqlType)
         throws SQLException
      {
         prep_stmt.setObject(parameterIndex,x,targetSqlType);
      }
      public
      void setObject(int parameterIndex, Object x)
         throws SQLException
      {
         prep_stmt.setObject(parameterIndex,x);
      }
      /**
       * The no-argument execute and executeUpdate are timed under prepared_sql, the same way as
       * executeQuery().
       */
      public 
      boolean execute()
         throws SQLException
      {           
         long now = System.currentTimeMillis();
         try
         {
            return prep_stmt.execute();
         } finally {
            recordDuration(prepared_sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      public 
      int executeUpdate()
         throws SQLException
      {
         long now = System.currentTimeMillis();
         try
         {
            return prep_stmt.executeUpdate();
         } finally {
            recordDuration(prepared_sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      /**
       * Out-parameter registration and the getters for out values go to call_stmt and are not
       * timed.
       */
      public 
      void registerOutParameter(int parameterIndex, int sqlType)
         throws SQLException
      {
         call_stmt.registerOutParameter(parameterIndex,sqlType);
      }
      public 
      void registerOutParameter(int parameterIndex, int sqlType, int scale)
         throws SQLException
      {
         call_stmt.registerOutParameter(parameterIndex,sqlType,scale);
      }
      public 
      boolean wasNull()
         throws SQLException
      {
         return call_stmt.wasNull();
      }
      public
      String getString(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getString(parameterIndex);
      }
      public
      boolean getBoolean(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getBoolean(parameterIndex);
      }
      public
      byte getByte(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getByte(parameterIndex);
      }
      public
      short getShort(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getShort(parameterIndex);
      }
      public
      int getInt(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getInt(parameterIndex);
      }
      public
      long getLong(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getLong(parameterIndex);
      }
      public
      float getFloat(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getFloat(parameterIndex);
      }
      public
      double getDouble(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getDouble(parameterIndex);
      }
      public 
      BigDecimal getBigDecimal(int parameterIndex, int scale)
         throws SQLException
      {
         return call_stmt.getBigDecimal(parameterIndex,scale);
      }
      public 
      byte [] getBytes(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getBytes(parameterIndex);
      }
      public
      java.sql.Date getDate(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getDate(parameterIndex);
      }
      public 
      Time getTime(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getTime(parameterIndex);
      }
      public 
      Timestamp getTimestamp(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getTimestamp(parameterIndex);
      }
      public 
      Object getObject(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getObject(parameterIndex);
      }
      /**
       * unwrap and isWrapperFor look through to raw_stmt, so unwrapping returns the driver's
       * statement, whose execute calls are not timed.
       */
      public 
      <T> T unwrap(Class<T> iface)
         throws SQLException
      {
         return raw_stmt.unwrap(iface);
      }
      public 
      boolean isWrapperFor(Class<?> iface)
         throws SQLException
      {
         return raw_stmt.isWrapperFor(iface);
      }
      public 
      void setFetchDirection(int direction)
         throws SQLException
      {
         raw_stmt.setFetchDirection(direction);
      }
      public 
      int getFetchDirection()
         throws SQLException
      {
         return raw_stmt.getFetchDirection();
      }
      public 
      void setFetchSize(int rows)
         throws SQLException
      {
         raw_stmt.setFetchSize(rows);
      }
      public 
      int getFetchSize()
         throws SQLException
      {
         return raw_stmt.getFetchSize();
      }
      public 
      int getResultSetConcurrency()
         throws SQLException
      {
         return raw_stmt.getResultSetConcurrency();
      }
      public 
      int getResultSetType()
         throws SQLException
      {
         return raw_stmt.getResultSetType();
      }
      /**
       * Batches are not timed. addBatch, clearBatch and executeBatch delegate without recording,
       * so batched SQL never appears in the statistics.
       */
      public 
      void addBatch(String sql)
         throws SQLException
      {
         raw_stmt.addBatch(sql);
      }
      public 
      void clearBatch()
         throws SQLException
      {
         raw_stmt.clearBatch();
      }
      public 
      int[] executeBatch()
         throws SQLException
      {
         return raw_stmt.executeBatch();
      }
      /**
       * Returns the connection that created raw_stmt, which is the connection the proxy wraps, not
       * the proxy itself.
       */
      public 
      Connection getConnection()
         throws SQLException
      {
         return raw_stmt.getConnection();
      }
      public 
      boolean getMoreResults(int current)
         throws SQLException
      {
         return raw_stmt.getMoreResults(current);
      }
      public 
      ResultSet getGeneratedKeys()
         throws SQLException
      {
         return raw_stmt.getGeneratedKeys();
      }
      /**
       * The generated-key and column overloads of executeUpdate and execute are timed and keyed by
       * sql, like the one-argument forms.
       */
      public 
      int executeUpdate(String sql, int autoGeneratedKeys)
         throws SQLException
      {
         long now = System.currentTimeMillis();
         try
         {
            return raw_stmt.executeUpdate(sql,autoGeneratedKeys);
         } finally {
            recordDuration(sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      public 
      int executeUpdate(String sql, int[] columnIndexes)
         throws SQLException
      {
         long now = System.currentTimeMillis();
         try
         {
            return raw_stmt.executeUpdate(sql,columnIndexes);
         } finally {
            recordDuration(sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      public 
      int executeUpdate(String sql, String[] columnNames)
         throws SQLException
      {
         long now = System.currentTimeMillis();
         try
         {
            return raw_stmt.executeUpdate(sql,columnNames);
         } finally {
            recordDuration(sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      public 
      boolean execute(String sql, int autoGeneratedKeys)
         throws SQLException
      {
         long now = System.currentTimeMillis();
         try
         {
            return raw_stmt.execute(sql,autoGeneratedKeys);
         } finally {
            recordDuration(sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      public 
      boolean execute(String sql, int[] columnIndexes)
         throws SQLException
      {
         long now = System.currentTimeMillis();
         try
         {
            return raw_stmt.execute(sql,columnIndexes);
         } finally {
            recordDuration(sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      public 
      boolean execute(String sql, String[] columnNames)
         throws SQLException
      {
         long now = System.currentTimeMillis();
         try
         {
            return raw_stmt.execute(sql,columnNames);
         } finally {
            recordDuration(sql,(int)(System.currentTimeMillis()-now));
         }   
      }
      /**
       * Holdability, pooling and close-on-completion settings are delegated to raw_stmt.
       */
      public 
      int getResultSetHoldability()
         throws SQLException
      {
         return raw_stmt.getResultSetHoldability();
      }
      public 
      boolean isClosed()
         throws SQLException
      {
         return raw_stmt.isClosed();
      }
      public 
      void setPoolable(boolean poolable)
         throws SQLException
      {
         raw_stmt.setPoolable(poolable);
      }
      public 
      boolean isPoolable()
         throws SQLException
      {
         return raw_stmt.isPoolable();
      }
      public 
      void closeOnCompletion()
         throws SQLException
      {
         raw_stmt.closeOnCompletion();
      }
      public 
      boolean isCloseOnCompletion()
         throws SQLException
      {
         return raw_stmt.isCloseOnCompletion();
      }
      /**
       * Adds the current parameter set to prep_stmt's batch. Like executeBatch, this is not timed.
       */
      public 
      void addBatch()
         throws SQLException
      {
         prep_stmt.addBatch();
      }
      public 
      void setCharacterStream(int parameterIndex, java.io.Reader reader, int length)
         throws SQLException
      {
         prep_stmt.setCharacterStream(parameterIndex,reader,length);
      }
      public 
      void setRef(int parameterIndex, java.sql.Ref x)
         throws SQLException
      {
         prep_stmt.setRef(parameterIndex,x);
      }
      public 
      void setBlob(int parameterIndex, java.sql.Blob x)
         throws SQLException
      {
         prep_stmt.setBlob(parameterIndex,x);
      }
      public 
      void setClob(int parameterIndex, java.sql.Clob x)
         throws SQLException
      {
         prep_stmt.setClob(parameterIndex,x);
      }
      public 
      void setArray(int parameterIndex, java.sql.Array x)
         throws SQLException
      {
         prep_stmt.setArray(parameterIndex,x);
      }
      /**
       * Metadata comes from prep_stmt, so this needs a wrapper built from a prepared or callable
       * statement.
       */
      public 
      java.sql.ResultSetMetaData getMetaData()
         throws SQLException
      {
         return prep_stmt.getMetaData();
      }
      public 
      void setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)
         throws SQLException
      {
         prep_stmt.setDate(parameterIndex,x,cal);
      }
      public 
      void setTime(int parameterIndex, Time x, java.util.Calendar cal)
         throws SQLException
      {
         prep_stmt.setTime(parameterIndex,x,cal);
      }
      public 
      void setTimestamp(int parameterIndex, Timestamp x, java.util.Calendar cal)
         throws SQLException
      {
         prep_stmt.setTimestamp(parameterIndex,x,cal);
      }
      public 
      void setNull(int parameterIndex, int sqlType, String typeName)
         throws SQLException
      {
         prep_stmt.setNull(parameterIndex,sqlType,typeName);
      }
      public 
      void setURL(int parameterIndex, java.net.URL x)
         throws SQLException
      {
         prep_stmt.setURL(parameterIndex,x);
      }
      public 
      java.sql.ParameterMetaData getParameterMetaData()
         throws SQLException
      {
         return prep_stmt.getParameterMetaData();
      }
      public 
      void setRowId(int parameterIndex, java.sql.RowId x)
         throws SQLException
      {
         prep_stmt.setRowId(parameterIndex,x);
      }
      public 
      void setNString(int parameterIndex, String value)
         throws SQLException
      {
         prep_stmt.setNString(parameterIndex,value);
      }
      public 
      void setNCharacterStream(int parameterIndex, java.io.Reader value, long length)
         throws SQLException
      {
         prep_stmt.setNCharacterStream(parameterIndex,value,length);
      }
      public 
      void setNClob(int parameterIndex, java.sql.NClob value)
         throws SQLException
      {
         prep_stmt.setNClob(parameterIndex,value);
      }
      public 
      void setClob(int parameterIndex, java.io.Reader reader, long length)
         throws SQLException
      {
         prep_stmt.setClob(parameterIndex,reader,length);
      }
      public 
      void setBlob(int parameterIndex, InputStream inputStream, long length)
         throws SQLException
      {
         prep_stmt.setBlob(parameterIndex,inputStream,length);
      }
      public 
      void setNClob(int parameterIndex, java.io.Reader reader, long length)
         throws SQLException
      {
         prep_stmt.setNClob(parameterIndex,reader,length);
      }
      public 
      void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject)
         throws SQLException
      {
         prep_stmt.setSQLXML(parameterIndex,xmlObject);
      }
      public 
      void setAsciiStream(int parameterIndex, InputStream x, long length)
         throws SQLException
      {
         prep_stmt.setAsciiStream(parameterIndex,x,length);
      }
      public 
      void setBinaryStream(int parameterIndex, InputStream x, long length)
         throws SQLException
      {
         prep_stmt.setBinaryStream(parameterIndex,x,length);
      }
      public 
      void setCharacterStream(int parameterIndex, java.io.Reader reader, long length)
         throws SQLException
      {
         prep_stmt.setCharacterStream(parameterIndex,reader,length);
      }
      public 
      void setAsciiStream(int parameterIndex, InputStream x)
         throws SQLException
      {
         prep_stmt.setAsciiStream(parameterIndex,x);
      }
      public 
      void setBinaryStream(int parameterIndex, InputStream x)
         throws SQLException
      {
         prep_stmt.setBinaryStream(parameterIndex,x);
      }
      public 
      void setCharacterStream(int parameterIndex, java.io.Reader reader)
         throws SQLException
      {
         prep_stmt.setCharacterStream(parameterIndex,reader);
      }
      public 
      void setNCharacterStream(int parameterIndex, java.io.Reader value)
         throws SQLException
      {
         prep_stmt.setNCharacterStream(parameterIndex,value);
      }
      public 
      void setClob(int parameterIndex, java.io.Reader reader)
         throws SQLException
      {
         prep_stmt.setClob(parameterIndex,reader);
      }
      public 
      void setBlob(int parameterIndex, InputStream inputStream)
         throws SQLException
      {
         prep_stmt.setBlob(parameterIndex,inputStream);
      }
      public 
      void setNClob(int parameterIndex, java.io.Reader reader)
         throws SQLException
      {
         prep_stmt.setNClob(parameterIndex,reader);
      }
      /**
       * More callable getters by index, delegated to call_stmt.
       */
      public 
      BigDecimal getBigDecimal(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getBigDecimal(parameterIndex);
      }
      public 
      Object getObject(int parameterIndex, java.util.Map<String, Class<?>> map)
         throws SQLException
      {
         return call_stmt.getObject(parameterIndex,map);
      }
      public 
      java.sql.Ref getRef(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getRef(parameterIndex);
      }
      public 
      java.sql.Blob getBlob(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getBlob(parameterIndex);
      }
      public 
      java.sql.Clob getClob(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getClob(parameterIndex);
      }
      public 
      java.sql.Array getArray(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getArray(parameterIndex);
      }
      public 
      java.sql.Date getDate(int parameterIndex, java.util.Calendar cal)
         throws SQLException
      {
         return call_stmt.getDate(parameterIndex,cal);
      }
      public 
      Time getTime(int parameterIndex, java.util.Calendar cal)
         throws SQLException
      {
         return call_stmt.getTime(parameterIndex,cal);
      }
      public 
      Timestamp getTimestamp(int parameterIndex, java.util.Calendar cal)
         throws SQLException
      {
         return call_stmt.getTimestamp(parameterIndex,cal);
      }
      public 
      void registerOutParameter(int parameterIndex, int sqlType, String typeName)
         throws SQLException
      {
         call_stmt.registerOutParameter(parameterIndex,sqlType,typeName);
      }
      /**
       * Registering out parameters by name goes to call_stmt.
       */
      public 
      void registerOutParameter(String parameterName, int sqlType)
         throws SQLException
      {
         call_stmt.registerOutParameter(parameterName,sqlType);
      }
      public 
      void registerOutParameter(String parameterName, int sqlType, int scale)
         throws SQLException
      {
         call_stmt.registerOutParameter(parameterName,sqlType,scale);
      }
      public 
      void registerOutParameter(String parameterName, int sqlType, String typeName)
         throws SQLException
      {
         call_stmt.registerOutParameter(parameterName,sqlType,typeName);
      }
      public 
      java.net.URL getURL(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getURL(parameterIndex);
      }
      /**
       * Setters by parameter name exist only on CallableStatement, so they use call_stmt even
       * though they set inputs.
       */
      public 
      void setURL(String parameterName, java.net.URL val)
         throws SQLException
      {
         call_stmt.setURL(parameterName,val);
      }
      public 
      void setNull(String parameterName, int sqlType)
         throws SQLException
      {
         call_stmt.setNull(parameterName,sqlType);
      }
      public 
      void setBoolean(String parameterName, boolean x)
         throws SQLException
      {
         call_stmt.setBoolean(parameterName,x);
      }
      public 
      void setByte(String parameterName, byte x)
         throws SQLException
      {
         call_stmt.setByte(parameterName,x);
      }
      public 
      void setShort(String parameterName, short x)
         throws SQLException
      {
         call_stmt.setShort(parameterName,x);
      }
      public 
      void setInt(String parameterName, int x)
         throws SQLException
      {
         call_stmt.setInt(parameterName,x);
      }
      public 
      void setLong(String parameterName, long x)
         throws SQLException
      {
         call_stmt.setLong(parameterName,x);
      }
      public 
      void setFloat(String parameterName, float x)
         throws SQLException
      {
         call_stmt.setFloat(parameterName,x);
      }
      public 
      void setDouble(String parameterName, double x)
         throws SQLException
      {
         call_stmt.setDouble(parameterName,x);
      }
      public 
      void setBigDecimal(String parameterName, BigDecimal x)
         throws SQLException
      {
         call_stmt.setBigDecimal(parameterName,x);
      }
      public 
      void setString(String parameterName, String x)
         throws SQLException
      {
         call_stmt.setString(parameterName,x);
      }
      public 
      void setBytes(String parameterName, byte[] x)
         throws SQLException
      {
         call_stmt.setBytes(parameterName,x);
      }
      public 
      void setDate(String parameterName, java.sql.Date x)
         throws SQLException
      {
         call_stmt.setDate(parameterName,x);
      }
      public 
      void setTime(String parameterName, Time x)
         throws SQLException
      {
         call_stmt.setTime(parameterName,x);
      }
      public 
      void setTimestamp(String parameterName, Timestamp x)
         throws SQLException
      {
         call_stmt.setTimestamp(parameterName,x);
      }
      public 
      void setAsciiStream(String parameterName, InputStream x, int length)
         throws SQLException
      {
         call_stmt.setAsciiStream(parameterName,x,length);
      }
      public 
      void setBinaryStream(String parameterName, InputStream x, int length)
         throws SQLException
      {
         call_stmt.setBinaryStream(parameterName,x,length);
      }
      public 
      void setObject(String parameterName, Object x, int targetSqlType, int scale)
         throws SQLException
      {
         call_stmt.setObject(parameterName,x,targetSqlType,scale);
      }
      public 
      void setObject(String parameterName, Object x, int targetSqlType)
         throws SQLException
      {
         call_stmt.setObject(parameterName,x,targetSqlType);
      }
      public 
      void setObject(String parameterName, Object x)
         throws SQLException
      {
         call_stmt.setObject(parameterName,x);
      }
      public 
      void setCharacterStream(String parameterName, java.io.Reader reader, int length)
         throws SQLException
      {
         call_stmt.setCharacterStream(parameterName,reader,length);
      }
      public 
      void setDate(String parameterName, java.sql.Date x, java.util.Calendar cal)
         throws SQLException
      {
         call_stmt.setDate(parameterName,x,cal);
      }
      public 
      void setTime(String parameterName, Time x, java.util.Calendar cal)
         throws SQLException
      {
         call_stmt.setTime(parameterName,x,cal);
      }
      public 
      void setTimestamp(String parameterName, Timestamp x, java.util.Calendar cal)
         throws SQLException
      {
         call_stmt.setTimestamp(parameterName,x,cal);
      }
      public 
      void setNull(String parameterName, int sqlType, String typeName)
         throws SQLException
      {
         call_stmt.setNull(parameterName,sqlType,typeName);
      }
      /**
       * Getters by parameter name read out values from call_stmt.
       */
      public 
      String getString(String parameterName)
         throws SQLException
      {
         return call_stmt.getString(parameterName);
      }
      public 
      boolean getBoolean(String parameterName)
         throws SQLException
      {
         return call_stmt.getBoolean(parameterName);
      }
      public 
      byte getByte(String parameterName)
         throws SQLException
      {
         return call_stmt.getByte(parameterName);
      }
      public 
      short getShort(String parameterName)
         throws SQLException
      {
         return call_stmt.getShort(parameterName);
      }
      public 
      int getInt(String parameterName)
         throws SQLException
      {
         return call_stmt.getInt(parameterName);
      }
      public 
      long getLong(String parameterName)
         throws SQLException
      {
         return call_stmt.getLong(parameterName);
      }
      public 
      float getFloat(String parameterName)
         throws SQLException
      {
         return call_stmt.getFloat(parameterName);
      }
      public 
      double getDouble(String parameterName)
         throws SQLException
      {
         return call_stmt.getDouble(parameterName);
      }
      public 
      byte[] getBytes(String parameterName)
         throws SQLException
      {
         return call_stmt.getBytes(parameterName);
      }
      public 
      java.sql.Date getDate(String parameterName)
         throws SQLException
      {
         return call_stmt.getDate(parameterName);
      }
      public 
      Time getTime(String parameterName)
         throws SQLException
      {
         return call_stmt.getTime(parameterName);
      }
      public 
      Timestamp getTimestamp(String parameterName)
         throws SQLException
      {
         return call_stmt.getTimestamp(parameterName);
      }
      public 
      Object getObject(String parameterName)
         throws SQLException
      {
         return call_stmt.getObject(parameterName);
      }
      public 
      BigDecimal getBigDecimal(String parameterName)
         throws SQLException
      {
         return call_stmt.getBigDecimal(parameterName);
      }
      public 
      Object getObject(String parameterName, java.util.Map<String, Class<?>> map)
         throws SQLException
      {
         return call_stmt.getObject(parameterName,map);
      }
      public 
      java.sql.Ref getRef(String parameterName)
         throws SQLException
      {
         return call_stmt.getRef(parameterName);
      }
      public 
      java.sql.Blob getBlob(String parameterName)
         throws SQLException
      {
         return call_stmt.getBlob(parameterName);
      }
      public 
      java.sql.Clob getClob(String parameterName)
         throws SQLException
      {
         return call_stmt.getClob(parameterName);
      }
      public 
      java.sql.Array getArray(String parameterName)
         throws SQLException
      {
         return call_stmt.getArray(parameterName);
      }
      public 
      java.sql.Date getDate(String parameterName, java.util.Calendar cal)
         throws SQLException
      {
         return call_stmt.getDate(parameterName,cal);
      }
      public 
      Time getTime(String parameterName, java.util.Calendar cal)
         throws SQLException
      {
         return call_stmt.getTime(parameterName,cal);
      }
      public 
      Timestamp getTimestamp(String parameterName, java.util.Calendar cal)
         throws SQLException
      {
         return call_stmt.getTimestamp(parameterName,cal);
      }
      public 
      java.net.URL getURL(String parameterName)
         throws SQLException
      {
         return call_stmt.getURL(parameterName);
      }
      /**
       * RowId, NClob, SQLXML, national-character and stream accessors, by index or by name, all
       * delegate to call_stmt.
       */
      public 
      java.sql.RowId getRowId(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getRowId(parameterIndex);
      }
      public 
      java.sql.RowId getRowId(String parameterName)
         throws SQLException
      {
         return call_stmt.getRowId(parameterName);
      }
      public 
      void setRowId(String parameterName, java.sql.RowId x)
         throws SQLException
      {
         call_stmt.setRowId(parameterName,x);
      }
      public 
      void setNString(String parameterName, String value)
         throws SQLException
      {
         call_stmt.setNString(parameterName,value);
      }
      public 
      void setNCharacterStream(String parameterName, java.io.Reader value, long length)
         throws SQLException
      {
         call_stmt.setNCharacterStream(parameterName,value,length);
      }
      public 
      void setNClob(String parameterName, java.sql.NClob value)
         throws SQLException
      {
         call_stmt.setNClob(parameterName,value);
      }
      public 
      void setClob(String parameterName, java.io.Reader reader, long length)
         throws SQLException
      {
         call_stmt.setClob(parameterName,reader,length);
      }
      public 
      void setBlob(String parameterName, InputStream inputStream, long length)
         throws SQLException
      {
         call_stmt.setBlob(parameterName,inputStream,length);
      }
      public 
      void setNClob(String parameterName, java.io.Reader reader, long length)
         throws SQLException
      {
         call_stmt.setNClob(parameterName,reader,length);
      }
      public 
      java.sql.NClob getNClob(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getNClob(parameterIndex);
      }
      public 
      java.sql.NClob getNClob(String parameterName)
         throws SQLException
      {
         return call_stmt.getNClob(parameterName);
      }
      public 
      void setSQLXML(String parameterName, java.sql.SQLXML xmlObject)
         throws SQLException
      {
         call_stmt.setSQLXML(parameterName,xmlObject);
      }
      public 
      java.sql.SQLXML getSQLXML(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getSQLXML(parameterIndex);
      }
      public 
      java.sql.SQLXML getSQLXML(String parameterName)
         throws SQLException
      {
         return call_stmt.getSQLXML(parameterName);
      }
      public 
      String getNString(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getNString(parameterIndex);
      }
      public 
      String getNString(String parameterName)
         throws SQLException
      {
         return call_stmt.getNString(parameterName);
      }
      public 
      java.io.Reader getNCharacterStream(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getNCharacterStream(parameterIndex);
      }
      public 
      java.io.Reader getNCharacterStream(String parameterName)
         throws SQLException
      {
         return call_stmt.getNCharacterStream(parameterName);
      }
      public 
      java.io.Reader getCharacterStream(int parameterIndex)
         throws SQLException
      {
         return call_stmt.getCharacterStream(parameterIndex);
      }
      public 
      java.io.Reader getCharacterStream(String parameterName)
         throws SQLException
      {
         return call_stmt.getCharacterStream(parameterName);
      }
      public 
      void setBlob(String parameterName, java.sql.Blob x)
         throws SQLException
      {
         call_stmt.setBlob(parameterName,x);
      }
      public 
      void setClob(String parameterName, java.sql.Clob x)
         throws SQLException
      {
         call_stmt.setClob(parameterName,x);
      }
      public 
      void setAsciiStream(String parameterName, InputStream x, long length)
         throws SQLException
      {
         call_stmt.setAsciiStream(parameterName,x,length);
      }
      public 
      void setBinaryStream(String parameterName, InputStream x, long length)
         throws SQLException
      {
         call_stmt.setBinaryStream(parameterName,x,length);
      }
      public 
      void setCharacterStream(String parameterName, java.io.Reader reader, long length)
         throws SQLException
      {
         call_stmt.setCharacterStream(parameterName,reader,length);
      }
      public 
      void setAsciiStream(String parameterName, InputStream x)
         throws SQLException
      {
         call_stmt.setAsciiStream(parameterName,x);
      }
      public 
      void setBinaryStream(String parameterName, InputStream x)
         throws SQLException
      {
         call_stmt.setBinaryStream(parameterName,x);
      }
      public 
      void setCharacterStream(String parameterName, java.io.Reader reader)
         throws SQLException
      {
         call_stmt.setCharacterStream(parameterName,reader);
      }
      public 
      void setNCharacterStream(String parameterName, java.io.Reader value)
         throws SQLException
      {
         call_stmt.setNCharacterStream(parameterName,value);
      }
      public 
      void setClob(String parameterName, java.io.Reader reader)
         throws SQLException
      {
         call_stmt.setClob(parameterName,reader);
      }
      public 
      void setBlob(String parameterName, InputStream inputStream)
         throws SQLException
      {
         call_stmt.setBlob(parameterName,inputStream);
      }
      public 
      void setNClob(String parameterName, java.io.Reader reader)
         throws SQLException
      {
         call_stmt.setNClob(parameterName,reader);
      }
      /**
       * Typed getObject overloads delegate to call_stmt like the other getters.
       */
      public 
      <T> T getObject(int parameterIndex, Class<T> type)
         throws SQLException
      {
         return call_stmt.getObject(parameterIndex,type);
      }
      public 
      <T> T getObject(String parameterName, Class<T> type)
         throws SQLException
      {
         return call_stmt.getObject(parameterName,type);
      }
   }
   /**
    * Ring of Bucket objects that splits one query's call history by time. record adds to the
    * current bucket and moves to the next slot once the current one is granularity milliseconds
    * old. A slot revisited after a full turn is reset on its next add, so the ring never grows.
    * Readers use getBuckets and isEmpty, and neither takes the lock that record holds.
    */
   private class CircularBuffer
   {
      /**
       * Fixed-size array. After the constructor runs, every slot holds a Bucket and none is null.
       */
      private Bucket []                   buckets;          
      /**
       * WINDOW_SIZE / granularity, or 60 when that quotient is below 1.
       */
      private int                         number_of_buckets;   
    
      /**
       * Slot currently receiving values. It only moves forward and wraps to 0 after the last slot.
       */
      private int                         current_bucket_index;
      /**
       * Minimum age in milliseconds a bucket must reach before record moves on to the next slot.
       */
      private int                         granularity;         
      /**
       * Time of the last record call. It is 0 until the first call, which makes isEmpty true for a
       * new buffer.
       */
      private long                        last_bucket_update;

      public int 
      getNumberOfBuckets()
      {
         return number_of_buckets;
      }
      /**
       * Granularity comes from belvidor.env.sql_profiler_granularity, default 60000, clamped to at
       * least 30000. With the default one-hour window this gives 3600000 / 60000 = 60 buckets.
       * With a 600000 window and a granularity of 45000 it gives 13, because integer division
       * drops the remainder.
       */
      public
      CircularBuffer()
      {
         granularity       = Math.max(30*1000,Integer.getInteger("belvidor.env.sql_profiler_granularity",60*1000).intValue());
         number_of_buckets = WINDOW_SIZE/granularity;
         // Happens when granularity exceeds WINDOW_SIZE; for example, a granularity of 900000 with
         // a 600000 window gives 0. The fallback is 60 buckets of 60000 ms, whatever the window.
         if (number_of_buckets<1)
         {
            granularity       = 60*1000;
            number_of_buckets = 60;
         }

         buckets = new Bucket[number_of_buckets];
         for(int i=0; i<number_of_buckets; i++)
         {
            // A new bucket starts not alive with start time 0. recompute therefore ignores it, and
            // its first add initializes it.
            buckets[i] = new Bucket();
         }

         current_bucket_index = 0;
         // Only the first slot is started here, which sets its start time to the construction
         // time.
         buckets[current_bucket_index].initialize();
      }
      /**
       * Returns the internal array itself, and callers read the public Bucket fields directly.
       */
      public Bucket[] 
      getBuckets()
      {
         return buckets;
      }
      /**
       * Reads last_bucket_update without the lock. With a one-hour window, a buffer last written
       * 61 minutes ago counts as empty.
       */
      public boolean
      isEmpty()
      {
         // empty once nothing has been recorded within the window
         if (last_bucket_update>=(System.currentTimeMillis()-WINDOW_SIZE))
         {
            return false;
         }
         return true;
      }
      /**
       * Advances at most one slot per call, however long the buffer was idle. A bucket's start
       * time is therefore set when its first value arrives, not at a fixed boundary. Example with
       * granularity 60000: a bucket started at t=0 still takes a call at t=59000, while a call at
       * t=60000 closes it and moves on.
       */
      private Bucket 
      getCurrentBucket()
      {
         Bucket current_bucket = buckets[current_bucket_index];
         long   diff;

         // move on to the next bucket once the current one is older than the granularity
         diff = System.currentTimeMillis() - current_bucket.start_time_millis;
         if (diff>=granularity)         
         {
            // Marking the bucket being left as not alive makes its next add, one full turn later,
            // reset it instead of adding to old values.
            current_bucket.is_alive = false;

            current_bucket_index++;
            // Wraps from the last slot to 0; with 60 slots, index 59 is followed by 0.
            if(current_bucket_index>=buckets.length)
            {
               current_bucket_index = 0;
            }
            // The new current bucket may still hold data from an earlier turn. Bucket.add resets
            // it before taking the first value.
            current_bucket = buckets[current_bucket_index];
         }
         return current_bucket;
      }
      /**
       * Synchronized on the buffer, so concurrent executions of the same SQL cannot interleave
       * inside one bucket update or slot change.
       */
      synchronized public void
      record(int value)
      {
         Bucket bucket = getCurrentBucket();

         bucket.add(value);
         // Stamped after the add, so isEmpty treats this buffer as live for the next WINDOW_SIZE
         // milliseconds.
         last_bucket_update = System.currentTimeMillis();
      }
   }
   /**
    * Totals for one time slice of a query's calls. The fields are public and read directly by
    * Statistics.recompute. When is_alive is false, the next add discards the old values and
    * restarts the slice.
    */
   private class Bucket
   {
      /**
       * Sum of durations in milliseconds since the last initialize.
       */
      public int         total;
      public int         count;
      public int         max;
      /**
       * False for a new bucket and for one the ring has moved past; true from initialize until
       * then.
       */
      public boolean     is_alive;
      /**
       * Time of the last initialize, or 0 for a bucket never used, which keeps it outside any
       * window.
       */
      public long        start_time_millis;

      /**
       * Resets all totals and stamps the start time with the current clock. max restarts at 0.
       */
      void
      initialize()
      {
         total             = 0;
         count             = 0;
         max               = 0;
         is_alive          = true;
         start_time_millis = System.currentTimeMillis();
      }
      Bucket()
      {
      }
      /**
       * Restarts the slice first if it is not alive, then adds the value. Example: adding 120 and
       * then 80 to a fresh bucket gives total 200, count 2 and max 120.
       */
      public void
      add(int value)
      {
         if (!is_alive)
         {
            initialize();
         }
         total += value;
         count++;

         if (value>max)
         {
            max = value;
         }
      }
   }
}
