/*
 * Pools JDBC connections in one ConnectionStack per key, where the key is built from the url, user
 * name and password; settings are read from SystemProperties and system properties when the class
 * loads. getConnection may swap a jdbc:odbc: url for a configured url, taking the catalog from the
 * data source's registry entry. It may also sweep expired idle connections, then finds or creates
 * the stack and checks a connection out of it. returnConnection looks up the connection's
 * ConnectionInfo in the shared connections table and hands it back to its stack, which keeps it
 * for reuse or closes it. Every stack waits and notifies on the single signal monitor, so the
 * max_connections cap applies per stack, but a return to any stack wakes waiters on all stacks.
 */
package belvidor.core.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;

import belvidor.core.env.SystemProperties;

/**
 * <TT>JdbcConnectionPool</TT> supports a simple connection pool.
 *<BR/>
 * See <B>belvidor.core.env.SystemProperties</B> for details on setting parameters.
 *<BR/>
 */
public class JdbcConnectionPool
{
    /**
     * Cap on the connections one ConnectionStack may have open; get() waits on signal when this
     * stack has nothing idle and its count has reached the cap.
     */
    static int max_connections = 
       SystemProperties.getJdbcMaxConnections();

    /**
     * Incremented by createConnection for each driver connection it opens; read by
     * getConnectionCreationCount.
     */
    static long connection_creation_count = 0;

    /**
     * Floor that freeUnused keeps open, and the prepopulate target for each new stack when
     * prepopulate_pool is off; defaults to 0.
     */
    static int min_connections = 
       Integer.getInteger("belvidor.jdbc.min_connections", 0).intValue();

    /**
     * Catalog given to new stacks unless getConnection replaces it with an ODBC data source's
     * database name.
     */
    private static String default_catalog = SystemProperties.getJdbcCatalog();

    /**
     * Milliseconds between expiry sweeps, and also the idle age after which a returned connection
     * counts as expired; 0 turns expiry off.
     */
    static int refresh_interval = SystemProperties.getJdbcRefreshInterval();

    /**
     * Time in milliseconds after which getConnection runs the next sweep; starting at 0 makes the
     * first call with expiry on sweep at once.
     */
    private static long refresh_time = 0;

    /**
     * When true, each new stack opens max_connections connections up front, taking precedence over
     * min_connections.
     */
    static boolean prepopulate_pool = 
       Boolean.getBoolean("belvidor.jdbc.prepopulate_pool");

    //The connections are stored here.
    private static final Hashtable connection_stacks = new Hashtable();

    /**
     * Maps an ODBC data source name to the database name read from the registry, so each name is
     * looked up at most once after a successful read.
     */
    private static final Hashtable datasource_cache = new Hashtable();


    //Here the pool must track all Connections that its produced...
    final static Hashtable connections = new Hashtable();

    /**
     * Maps a pooled connection to the proxy that closeConnection must close in its place; filled
     * by the three-argument returnConnection, cleared by getConnection on checkout and by
     * closeConnection.
     */
    final static Hashtable connection_proxies = new Hashtable();


    //Here is the signal mechanism.
    static Object signal = new Object();
           
    /**
     * Registers each of the four shared tables with the CollectionRegistry singleton under a name
     * prefixed with the class name.
     */
    static
    {
        CollectionRegistry.getInstance().
           registerDictionary(
              "JdbcConnectionPool.connection_stacks",
              connection_stacks
           );

        CollectionRegistry.getInstance().
           registerDictionary(
              "JdbcConnectionPool.datasource_cache",
              datasource_cache
           );

        CollectionRegistry.getInstance().
           registerDictionary(
              "JdbcConnectionPool.connections",
              connections
           );
       
        CollectionRegistry.getInstance().
           registerDictionary(
              "JdbcConnectionPool.connection_proxies",
              connection_proxies
           );       
    }


    /**
     * Return a connection to the pool.
     *
     * throws SQLException
     * @see java.sql.Connection#close()
     */
    public static boolean returnConnection(
       Connection cn, 
       boolean should_close
    ) throws SQLException
    {
      // The connection instance itself is the key, so the caller must pass back exactly the object
      // getConnection returned.
      ConnectionInfo ci = 
         (ConnectionInfo)JdbcConnectionPool.connections.get(cn);

      // A connection the pool does not track, including one it has already closed and removed,
      // raises XSoftwareFailure.
      if (ci == null) throw new XSoftwareFailure();


      // A connection that is not checked out is ignored and reported as closed, so returning it
      // twice never pushes it twice onto the stack.
      if (ci.checked_out)
      {
         ConnectionStack cs = 
            (ConnectionStack)JdbcConnectionPool.connection_stacks.get(
               ci.key
            );
      
         // The result tells the caller whether the stack closed the connection instead of keeping
         // it.
         return cs.returnOld(cn, ci, should_close);
      }

      return true;
    }


    /**
     * Return a connection to the pool.
     *
     * throws SQLException
     * @see java.sql.Connection#close()
     */
    public static boolean returnConnection(
       Connection cn, 
       boolean should_close, 
       Connection connection_proxy
    ) throws SQLException
    {
       // The proxy is recorded before the return so that, if returnOld decides to close,
       // closeConnection closes the proxy and not cn.
       if (connection_proxy != null)
       {
          JdbcConnectionPool.connection_proxies.put(cn,connection_proxy);
       }

       return JdbcConnectionPool.returnConnection(cn,should_close);
    }

    /**
     * Get the number of connections created over the lifetime of the app.
     */
    public static long getConnectionCreationCount()
    {
      return JdbcConnectionPool.connection_creation_count;
    }

    /**
     * Get the number of connections in the pool.
     */
    public static int getPoolSize()
    {
      // Counts every connection tracked across all stacks, both idle and checked out.
      return JdbcConnectionPool.connections.size();
    }


    private static String getDatabaseName(String url)
    {
      // Strips the jdbc:odbc: prefix, so "jdbc:odbc:Sales" yields the data source name "Sales".
      String dsname = url.substring("jdbc:odbc:".length());

      String dbname = (String)JdbcConnectionPool.datasource_cache.get(dsname);

      if (dbname == null)
      {
         try
         {
            // Opens the data source's own key under SOFTWARE\ODBC\ODBC.INI and reads its Database
            // value.
            RegistryKey rk = 
               new RegistryKey(
                  RegistryKey.getRootKey(2),
                  "SOFTWARE\\ODBC\\ODBC.INI\\"+dsname,
                  1
               );

            dbname = rk.getStringValue("Database");

            rk.close();
         }
         catch (RegistryException e)
         {

            // A registry failure is reported as an invalid url parameter, with the
            // RegistryException kept as the cause.
            throw (XInvalidParameter) new XInvalidParameter(
                  "getDatabaseName",
                  "url",
                  url
                  ).initCause(e);
         }
         
         // Only successful lookups reach the cache; a failed one is tried again on the next call.
         JdbcConnectionPool.datasource_cache.put(dsname, dbname);
      }

      return dbname;
    }


    /**
     * @param prop JDBC Connection properties that go in to 
     * the newly created Connection.
     * 
     * @see java.sql.DriverManager#getConnection(String, Properties)
     */
    public static Connection getConnection(
       String url, 
       String user_name, 
       String password,
       Properties prop
    ) throws SQLException
    {
      String catalog = JdbcConnectionPool.default_catalog;

      // The key comes from the caller's arguments before any redirection, so a given request
      // always maps to the same stack even when the configured url or credentials differ.
      String key = JdbcConnectionPool.getKey(url,user_name,password);

      String datasource_name = null;

      if (url.startsWith("jdbc:odbc:"))
         datasource_name = url.substring("jdbc:odbc:".length());

      // Per-data-source settings win: the url is replaced, the user name and password are replaced
      // only where the configured values are non-null, and an ODBC url also supplies the catalog.
      if (SystemProperties.wasJdbcURLSpecified(datasource_name))
      {
         if (url.startsWith("jdbc:odbc:"))
            catalog = JdbcConnectionPool.getDatabaseName(url);

         url = SystemProperties.getJdbcURL(datasource_name);

         String un = SystemProperties.getJdbcUsername(datasource_name);

         if (un != null) user_name = un;

         String pw = SystemProperties.getJdbcPassword(datasource_name);

         if (pw != null) password = pw;
      }
      else
      if (SystemProperties.wasJdbcURLSpecified())
      {
         // Otherwise a single global configured url replaces the caller's url but keeps the
         // caller's credentials, and an ODBC url still supplies the catalog.
         if (url.startsWith("jdbc:odbc:"))
            catalog = JdbcConnectionPool.getDatabaseName(url);

         url = SystemProperties.getJdbcURL();
      }


      ConnectionStack cs = null;

      // Stack lookup and creation happen under this lock, so two threads never create two stacks
      // for one key; the expiry sweep runs under it too.
      synchronized(JdbcConnectionPool.connection_stacks)
      {
         if (JdbcConnectionPool.canConnectionsExpire())
         {
            long now = System.currentTimeMillis();

            // With refresh_interval 60000 and a sweep at time t, the first call after t+60000
            // sweeps every stack again.
            if (now > JdbcConnectionPool.refresh_time)
            {
               Enumeration en = 
                  JdbcConnectionPool.connection_stacks.elements();

               while (en.hasMoreElements())
               {
                  ((ConnectionStack)en.nextElement()).freeUnused();
               }

               JdbcConnectionPool.refresh_time = now+JdbcConnectionPool.refresh_interval;
            }
         }

         cs = 
            (ConnectionStack)JdbcConnectionPool.connection_stacks.get(key);
 
         if (cs == null)
         {
            // The constructor may open connections straight away through prepopulate, while this
            // lock is still held.
            cs = new ConnectionStack(
               key, 
               url, 
               user_name, 
               password, 
               catalog,
               prop
            );

            JdbcConnectionPool.connection_stacks.put(key,cs);
         }
      }

      // get() runs outside the connection_stacks lock, so a thread waiting for a free connection
      // does not hold up lookups for other keys.
      Connection cn = cs.get();

      // Drops any proxy recorded at the last return, so a later close acts on cn directly unless a
      // new proxy is recorded.
      JdbcConnectionPool.connection_proxies.remove(cn);

      return cn;
    }


    private static String getKey(
       String url, 
       String user_name, 
       String password
    )
    {
       // For "jdbc:x", "u" and "p" the key is "jdbc:x:u:p".
       return url + ":" + user_name + ":" + password;
    }


    /**
     * Closes the idle connections of every stack and refills each stack to its prepopulate size;
     * checked-out connections are left alone.
     */
    public static void flushConnections() throws SQLException
    {
      synchronized(JdbcConnectionPool.connection_stacks)
      {
         Enumeration e = JdbcConnectionPool.connection_stacks.elements();

         while (e.hasMoreElements())
         {
            ((ConnectionStack)e.nextElement()).flush();
         }
      }
    }

    private static boolean canConnectionsExpire()
    {
      if (JdbcConnectionPool.refresh_interval == 0)
         return false;

      return true;
    }

 	    
    /**
     * Bookkeeping kept in connections for each connection: when it was last returned in
     * milliseconds, the key of the stack that owns it, and whether it is handed out.
     */
    private static class ConnectionInfo
    {
      long last_used = 0;

      String key = null;

      boolean checked_out;

      ConnectionInfo(long last_info, String key, boolean checked_out)
      {
         this.last_used = last_info;

         this.key = key;

         this.checked_out = checked_out;
      }
    }


    /**
     * Keeps one key's idle connections in a last-in-first-out stack; the stack and its count are
     * changed only while holding signal.
     */
    private static class ConnectionStack
    {
      private String url = null;
   
      private String catalog = null;
   
      private String user_name = null;
   
      private String password = null;
   
      private String key = null;
   
      private Properties prop = null;
   
      private Stack stack = new Stack();
   
      /**
       * Counts every connection this stack opened and has not closed, whether idle or checked out.
       */
      private int connection_count = 0;

      //fields are set in the CTOR.

      private int prepopulate_size;

      /**
       * With caller properties the driver receives them untouched; otherwise fixed
       * string-parameter options, the catalog as database and credentials are sent, and the result
       * is wrapped by JdbcUtils.proxyConnection. Both paths then set the catalog on the
       * connection.
       */
      private Connection createConnection() throws SQLException
      {
         Connection cn = null;
   
         if (this.prop != null)
         {
            cn = 
               DriverManager.getConnection(
                  this.url, 
                  this.prop
               );

            JdbcConnectionPool.connection_creation_count++;
         }
         else
         {
            Properties cn_properties = new Properties();

            cn_properties.put(
              "asciiStringParameters",
              "true"
            );

            cn_properties.put(
              "sendStringParametersAsUnicode",
              "false"
            );
   
            if (this.catalog != null)
            {
               cn_properties.put("database",this.catalog);
            }
   
            // A null or empty user name selects trusted authentication; a user with a null
            // password sends "" as the password.
            if ((this.user_name != null) && (!this.user_name.equals("")))
            {
               cn_properties.put("user",this.user_name);
               cn_properties.put("password",(this.password == null)?"":this.password);
            }
            else
            {
               cn_properties.put(
                  "trustedAuthentication",
                  "true"
               );
            }
         
            cn = 
               DriverManager.getConnection(
                  this.url, 
                  cn_properties
               );

            JdbcConnectionPool.connection_creation_count++;

            cn = JdbcUtils.proxyConnection(cn);
         }

         if (this.catalog != null)
         {
            cn.setCatalog(this.catalog);
         }

         return cn;
      }


      /**
       * Loops while holding signal: it waits while nothing is idle and the count equals
       * max_connections, otherwise it pops an idle connection or opens a new one. After each
       * wake-up the thread checks its own stack again.
       */
      Connection get() throws SQLException
      {
         synchronized(JdbcConnectionPool.signal)
         {
            while (true)
            {
               if (this.stack.isEmpty() && 
                   (this.connection_count == JdbcConnectionPool.max_connections))
               {
                  try
                  {
                     JdbcConnectionPool.signal.wait();
                  }
                  catch (Throwable e)
                  {
                     throw new XSoftwareFailure(e);
                  }
               }
               else
               {
                  Connection cn = null;
   
                  if (this.stack.isEmpty())
                  {
                     cn = this.createConnection();
   
                     // A new connection is registered as already checked out, with last_used 0.
                     JdbcConnectionPool.connections.put(cn,new ConnectionInfo(0,this.key,true));
   
                     this.connection_count++;
                  }
                  else
                  {
                     cn = (Connection)this.stack.pop();
   
                     ConnectionInfo ci = 
                        (ConnectionInfo)JdbcConnectionPool.connections.get(cn);
         
                     ci.checked_out = true;
                  }
      
                  try
                  {
                     // Every handed-out connection is put into manual-commit mode. If that fails,
                     // the connection is untracked, closed and its slot freed, waiters are woken
                     // and the SQLException propagates.
                     cn.setAutoCommit(false);
                  }
                  catch (SQLException e)
                  {
                     JdbcConnectionPool.connections.remove(cn);

                     this.connection_count--;

                     try
                     {
                        this.closeConnection(cn);
                     }
                     catch (SQLException e2)
                     {
                     }

                     JdbcConnectionPool.signal.notifyAll();

                     throw e;
                  }

                  return cn; 
               }
            }
         }
      }
   

      /**
       * prepopulate_size becomes max_connections with prepopulate_pool, otherwise min_connections
       * when positive, otherwise it stays 0 and prepopulate does nothing.
       */
      public ConnectionStack(
         String key,
         String url, 
         String user_name, 
         String password, 
         String catalog,
         Properties prop
      )
      {
         this.key = key;

         this.url = url;

         this.user_name = user_name;

         this.password = password;

         this.catalog = catalog;

         this.prop = prop;

         if (JdbcConnectionPool.prepopulate_pool == true)
         {
            this.prepopulate_size = JdbcConnectionPool.max_connections;
         }   
         else
         if (JdbcConnectionPool.min_connections > 0)
         {
            this.prepopulate_size = JdbcConnectionPool.min_connections;
         }

         this.prepopulate(this.prepopulate_size);
      }

      
      private boolean shouldCloseOnState(String state)
      {
         // A warning whose SQL state JdbcUtils classes as a connection exception makes returnOld
         // close the connection.
         return JdbcUtils.SqlState.isConnectionException(state);
      }

      
      public int size()
      {
         return this.stack.size();
      }


      /**
       * When a proxy is recorded for cn, the proxy is removed from the map and closed instead of
       * cn.
       */
      private void closeConnection(Connection cn) throws SQLException
      {
         if (JdbcConnectionPool.connection_proxies.containsKey(cn))
         {
            Connection cn_proxy = 
               (Connection)JdbcConnectionPool.connection_proxies.remove(cn);

            cn_proxy.close();
         }
         else
         {
            cn.close();
         }
      }


      void flush() throws SQLException
      {
         synchronized(JdbcConnectionPool.signal)
         {
            while (! this.stack.empty())
            {
               Connection cn = (Connection)this.stack.pop();

               JdbcConnectionPool.connections.remove(cn);

               this.connection_count--;

               this.closeConnection(cn);

               // Each close frees one slot, so one waiting thread is woken.
               JdbcConnectionPool.signal.notify();
            }

            this.prepopulate(this.prepopulate_size);
         }
      }


      /**
       * Opens only the shortfall and pushes those connections as idle; for example, a target of 5
       * with 2 open, counting checked-out ones, opens 3, and a target already met opens none. A
       * failure becomes XSoftwareFailure, and connections opened before it stay pooled.
       */
      private void prepopulate(int required_connections)
      {
         if (required_connections == 0) return;

         try
         {
            synchronized(JdbcConnectionPool.signal)
            {
               // Open only as many connections as are still missing.
               int alloc_count = required_connections - this.connection_count;
      
               for (int i = 0; i < alloc_count; i++)
               {
                  Connection cn = this.createConnection();
     
                  JdbcConnectionPool.connections.put(cn,new ConnectionInfo(0,this.key,false));
      
                  this.connection_count++;
      
                  this.stack.push(cn);
               }
            }
         }
         catch (SQLException e)
         {
            throw new XSoftwareFailure(e);
         }
      }


      private boolean hasExpired(ConnectionInfo ci, long now)
      {
         // With refresh_interval 60000 and last_used 1000, a connection is expired for any now
         // after 61000; a checked-out connection is never reported as expired. Prepopulated
         // connections keep last_used 0 until their first return.
         boolean expired = (now > (ci.last_used + JdbcConnectionPool.refresh_interval));

         if (expired && (! ci.checked_out))
         {
            return true;
         }

         return false;
      }

      //Close expired idle connections while keeping at least min_connections.
      void freeUnused() throws SQLException
      {
         synchronized(JdbcConnectionPool.signal)
         {
            //All elements have to be popped off the old stack to get to them all;
            //the kept ones go onto a new stack.
            long now = System.currentTimeMillis();

            Stack new_stack = new Stack();

            while (! this.stack.empty())
            {
               Connection cn = (Connection)this.stack.pop();

               ConnectionInfo ci = 
                  (ConnectionInfo)JdbcConnectionPool.connections.get(cn);

               // The count is checked for each connection, so closing stops once the count falls
               // to min_connections; with min 2, four expired idle connections and none checked
               // out, two are closed.
               if (this.hasExpired(ci,now) && 
                     (this.connection_count > JdbcConnectionPool.min_connections))
               {
                  JdbcConnectionPool.connections.remove(cn);

                  this.connection_count--;

                  this.closeConnection(cn);

                  JdbcConnectionPool.signal.notify();
               }
               else
               {
                  new_stack.push(cn);
               }
            }

            // Survivors were moved one by one onto new_stack, so their order is reversed: the most
            // recently returned now sit at the bottom.
            this.stack = new_stack;
         }
      }


      /**
       * Marks the connection idle with the current time, scans its warning chain, then either
       * closes it or pushes it for reuse; waiters are always woken.
       */
      boolean returnOld(
         Connection cn, 
         ConnectionInfo ci, 
         boolean should_close
      ) throws SQLException
      {
        synchronized(JdbcConnectionPool.signal)
        {
           ci.last_used = System.currentTimeMillis();

           ci.checked_out = false;

           //Connection-level warnings force the connection to be closed.
           try
           {
              SQLWarning sw = cn.getWarnings();

              while (sw != null)
              {
                 should_close = should_close || this.shouldCloseOnState(sw.getSQLState());
     
                 sw = sw.getNextWarning();
              }
 
              cn.clearWarnings();
           }
           catch (SQLException e)
           {
              // If the warnings cannot be read or cleared, the connection is closed.
              should_close = true;
           }
  
           try
           {
              if (should_close)
              {
                 JdbcConnectionPool.connections.remove(cn);
                 
                 this.connection_count--;

                 this.closeConnection(cn);

                 // A closed connection is replaced by refilling the stack to its prepopulate size.
                 this.prepopulate(this.prepopulate_size);
              }
              else
              {      
                 this.stack.push(cn);
              }
           }
           finally
           {
              JdbcConnectionPool.signal.notifyAll();
           }

           // true means the connection was closed and removed from the pool.
           return should_close;
        }
      }
   }
}
