package belvidor.core.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import belvidor.core.env.SystemProperties;

/**
 * <TT>JdbcUtils</TT> hands out pooled connections (see <B>JdbcConnectionPool</B>) and ends their
 * use: commitAndClose in the try block, cleanup in finally.
 *<BR/>
 * SQL with a leading '#' marks a statement that is run again and again (transaction and timed
 * table procedures, loader loops): the '#' is dropped, and the prepared statement is kept with
 * its connection and handed out again for the same SQL instead of being closed.
 */
public class JdbcUtils
{
   private static IConnectionProxyFactory proxy_factory = null;

   /**
    * For each pooled connection, its idle marked statements by SQL. Connections the pool closes
    * are dropped when a marked statement is next prepared.
    */
   private static final Map statement_pools = Collections.synchronizedMap(new WeakHashMap());

   /**
    * A connection from getConnection. close() gives it back to the pool; it cannot be used after.
    */
   public interface ConnectionWrapper extends Connection
   {
   }

   public static class SqlState
   {
      /**
       * SQL state class 08 is a connection exception.
       */
      public static boolean isConnectionException(String state)
      {
         return (state != null) && state.startsWith("08");
      }
   }

   public static ConnectionWrapper getConnection() throws SQLException
   {
      return JdbcUtils.getConnection(SystemProperties.getJdbcURL());
   }

   /**
    * A "jdbc:odbc:&lt;dsn&gt;" url is resolved by the pool through belvidor.jdbc.url.&lt;dsn&gt;.
    */
   public static ConnectionWrapper getConnection(String url) throws SQLException
   {
      return JdbcUtils.getConnection(
         url,
         SystemProperties.getJdbcUsername(),
         SystemProperties.getJdbcPassword()
      );
   }

   public static ConnectionWrapper getConnection(
      String url,
      String user_name,
      String password
   ) throws SQLException
   {
      try
      {
         Class.forName(SystemProperties.getJdbcDriver());
      }
      catch (ClassNotFoundException e)
      {
         throw new SQLException("JDBC driver not found: " + e.getMessage(), e);
      }

      Connection cn = JdbcConnectionPool.getConnection(url, user_name, password, null);

      return (ConnectionWrapper)Proxy.newProxyInstance(
         JdbcUtils.class.getClassLoader(),
         new Class[] { ConnectionWrapper.class },
         new ConnectionHandler(cn)
      );
   }

   public static int getPoolSize()
   {
      return JdbcConnectionPool.getPoolSize();
   }

   /**
    * The state SQL Server, ODBC and MariaDB give the deadlock victim.
    */
   public static boolean isDeadlockException(SQLException e)
   {
      return "40001".equals(e.getSQLState());
   }

   /**
    * The factory then wraps every connection the pool opens from here on.
    */
   public static void register(IConnectionProxyFactory factory)
   {
      JdbcUtils.proxy_factory = factory;
   }

   public static Connection proxyConnection(Connection cn) throws SQLException
   {
      IConnectionProxyFactory factory = JdbcUtils.proxy_factory;

      return (factory == null) ? cn : factory.newProxy(cn);
   }

   public static void commitAndClose(Connection cn) throws SQLException
   {
      JdbcUtils.commitAndClose(cn, null, null);
   }

   public static void commitAndClose(Connection cn, Statement stmt) throws SQLException
   {
      JdbcUtils.commitAndClose(cn, stmt, null);
   }

   public static void commitAndClose(
      Connection cn,
      Statement stmt,
      ResultSet rs
   ) throws SQLException
   {
      if (rs != null) rs.close();

      if (stmt != null) stmt.close();

      cn.commit();

      cn.close();
   }

   public static void cleanup(Connection cn) throws SQLException
   {
      JdbcUtils.cleanup(cn, null, null);
   }

   public static void cleanup(Connection cn, Statement stmt) throws SQLException
   {
      JdbcUtils.cleanup(cn, stmt, null);
   }

   /**
    * Does nothing after commitAndClose. Otherwise the work is rolled back and the connection goes
    * back to the pool, closed if the rollback fails or belvidor.jdbc.discard_rolled_back_connections
    * is set.
    */
   public static void cleanup(
      Connection cn,
      Statement stmt,
      ResultSet rs
   ) throws SQLException
   {
      try
      {
         if (rs != null) rs.close();

         if (stmt != null) stmt.close();
      }
      finally
      {
         if ((cn != null) && !cn.isClosed())
         {
            boolean should_close = SystemProperties.shouldDiscardRolledBackConnections();

            try
            {
               cn.rollback();
            }
            catch (SQLException e)
            {
               should_close = true;
            }

            if (Proxy.isProxyClass(cn.getClass()) && (Proxy.getInvocationHandler(cn) instanceof ConnectionHandler))
            {
               ((ConnectionHandler)Proxy.getInvocationHandler(cn)).release(should_close);
            }
            else
            {
               cn.close();
            }
         }
      }
   }

   private static Object invoke(Object target, Method method, Object[] args) throws Throwable
   {
      try
      {
         return method.invoke(target, args);
      }
      catch (InvocationTargetException e)
      {
         throw e.getCause();
      }
   }

   /**
    * Behind a ConnectionWrapper: passes calls to the pooled connection.
    */
   private static class ConnectionHandler implements InvocationHandler
   {
      private final Connection cn;

      private boolean closed = false;

      ConnectionHandler(Connection cn)
      {
         this.cn = cn;
      }

      synchronized void release(boolean should_close) throws SQLException
      {
         if (this.closed) return;

         this.closed = true;

         if (JdbcConnectionPool.returnConnection(this.cn, should_close))
         {
            JdbcUtils.statement_pools.remove(this.cn);
         }
      }

      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
         String name = method.getName();

         if (name.equals("equals")) return Boolean.valueOf(proxy == args[0]);

         if (name.equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));

         if (name.equals("close"))
         {
            this.release(false);

            return null;
         }

         if (this.closed)
         {
            if (name.equals("isClosed")) return Boolean.TRUE;

            throw new SQLException("Connection has gone back to the pool", "08003");
         }

         if (name.startsWith("prepare") && (args.length == 1) && ((String)args[0]).startsWith("#"))
         {
            return this.prepareMarked(method, ((String)args[0]).substring(1));
         }

         return JdbcUtils.invoke(this.cn, method, args);
      }

      private Object prepareMarked(Method method, String sql) throws Throwable
      {
         Map pool;

         synchronized (JdbcUtils.statement_pools)
         {
            for (Iterator it = JdbcUtils.statement_pools.keySet().iterator(); it.hasNext();)
            {
               if (((Connection)it.next()).isClosed()) it.remove();
            }

            pool = (Map)JdbcUtils.statement_pools.get(this.cn);

            if (pool == null)
            {
               pool = new Hashtable();

               JdbcUtils.statement_pools.put(this.cn, pool);
            }
         }

         String key = method.getName() + ":" + sql;

         PreparedStatement stmt = (PreparedStatement)pool.remove(key);

         if (stmt == null)
         {
            stmt = (PreparedStatement)JdbcUtils.invoke(this.cn, method, new Object[] { sql });
         }

         return Proxy.newProxyInstance(
            JdbcUtils.class.getClassLoader(),
            new Class[] { method.getReturnType() },
            new StatementHandler(pool, key, stmt)
         );
      }
   }

   /**
    * Behind a marked statement: close() clears its parameters and puts it back in its
    * connection's pool, unless an equal one is already there.
    */
   private static class StatementHandler implements InvocationHandler
   {
      private final Map pool;

      private final String key;

      private final PreparedStatement stmt;

      private boolean closed = false;

      StatementHandler(Map pool, String key, PreparedStatement stmt)
      {
         this.pool = pool;

         this.key = key;

         this.stmt = stmt;
      }

      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
         String name = method.getName();

         if (name.equals("equals")) return Boolean.valueOf(proxy == args[0]);

         if (name.equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));

         if (name.equals("close"))
         {
            if (this.closed) return null;

            this.closed = true;

            this.stmt.clearParameters();

            if (this.pool.putIfAbsent(this.key, this.stmt) != null) this.stmt.close();

            return null;
         }

         if (this.closed)
         {
            if (name.equals("isClosed")) return Boolean.TRUE;

            throw new SQLException("Statement is closed");
         }

         return JdbcUtils.invoke(this.stmt, method, args);
      }
   }
}
