package belvidor.core.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An <TT>Enumeration</TT> of generated objects based on records
 * in a <TT>ResultSet</TT>.
 * 
 * Not thread-safe!
 */

public abstract class JdbcEnumeration implements Enumeration
{
   /**
    * init() must be called before iterating. Until then, and after the end, nextElement throws
    * NoSuchElementException.
    */
   private CallableStatement stmt = null;
   private Connection cn = null;
   private ResultSet rs = null;

   // needed to support the hasMoreElements() semantic
   private Object e = null;

   /**
    * Returns the next element of this enumeration if this enumeration 
    * object has at least one more element to provide.
    *
    * @return     the next element of this enumeration.
    * @exception  NoSuchElementException if no more elements exist.
    * @see        java.util.Enumeration#hasMoreElements()
    */
   public final Object nextElement() throws NoSuchElementException
   {
      // an element fetched by hasMoreElements() is returned first
      if (e != null)
      {
          Object tmp = e;
          e = null;

          return tmp;
      }

      if (cn == null) throw new NoSuchElementException();

      Object next_element = null;
      try
      {
        // This class never advances rs; newElement gets it as is on each call. A null result or
        // any exception ends the enumeration, and the exception is logged, not rethrown.
        next_element = newElement(rs);
      }
      catch (Throwable XLog)
      {
        Log.reportEvent(XLog);
        next_element = null;
      }

      // The end commits and releases the resources once. The fields are nulled so that later calls
      // throw, and failures are only logged.
      if (next_element == null) 
      {
        try
        {
          try
          {
            try
            {
              JdbcUtils.commitAndClose(cn, stmt, rs);
            }
            finally
            {
              JdbcUtils.cleanup(cn, stmt, rs);

              cn = null;
              stmt = null;
              rs = null;
            }
          }
          catch (Throwable XLog)
          {
            Log.reportEvent(XLog);
          }
        }
        catch (Throwable XIgnore) {}

        throw new NoSuchElementException();
      }

      return next_element;
   }

   /*
    * Client apps must still implement a CTOR that calls this.
    */
   public JdbcEnumeration() throws Exception {}

   /**
    * Tests if this enumeration contains more elements.
    *
    * @return  <code>true</code> if and only if this enumeration object 
    *          contains at least one more element to provide;
    *          <code>false</code> otherwise.
    * @see     java.util.Enumeration#nextElement()
    */
   public final boolean hasMoreElements()
   { 
      // this object is used during iteration as executor of nextElement();
      // can't select the same element many times by querying its status

      try
      {
        // The fetched element is cached in e, and the next nextElement returns it. A null element
        // cannot be cached and reads as the end.
        if (e == null)
        {
           e = nextElement();
        }
      }
      catch (NoSuchElementException XIgnore) {}

      if (e == null)
      {
         return false;
      }

      return true;
   }
 
   /**
    * Abstract method that is fulfilled for each record in the 
    * specified <TT>ResultSet</TT>. 
    * <P>
    * <B>It is called for every record in the <TT>ResultSet</TT>.</B>
    * <P>
    *
    * @param rs a <TT>ResultSet</TT> positioned 
    *   at the current row.
    */
   protected abstract Object newElement(ResultSet rs) throws Exception;

   /// Releases the resources if the enumeration was not run to its end.
   public void finalize() 
   {
      try
      {
         // After a normal end the fields are already null.
         JdbcUtils.cleanup(cn, stmt, rs); 
      }
      catch (Throwable XLog)
      {
         Log.reportEvent(XLog);
      }
   }

   /*
    * Prepares and executes the statement - definitly in this order
    */
   public void init() throws Exception
   {
      try
      {
         cn = JdbcUtils.getConnection();

         stmt = getStatement(cn);

         // When the statement yields no result set, rs stays null and newElement receives null.
         if (stmt.execute())
            rs = stmt.getResultSet();
      }
      catch (Exception e)
      {
         JdbcUtils.cleanup(cn, stmt, rs);
         throw e;
      }
   }

   protected abstract CallableStatement getStatement(Connection cn) throws Exception;
}
