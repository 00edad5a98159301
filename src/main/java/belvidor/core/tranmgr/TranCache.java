package belvidor.core.tranmgr;

import java.sql.SQLException;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.events.DebugFunctionalityEnabled;
import belvidor.core.message.bitmap.Iso8583;

/**
 * Cache of live transactions in front of TranDb. It is indexed both by "source node:source key"
 * and by tran_nr, which serves as the sink key.
 */
class TranCache
{
   //
   // ===================================================================================
   // PUBLIC METHOD IMPLEMENTATIONS.
   // ===================================================================================
   //
   // getWithSourceNodeKey
   // createNewTran
   // createNewTran
   // resubmitTran
   // getFurthestNextTran
   // insert
   // update
   // abort
   // getWithSinkNodeKey
   // remove
   //

   //
   // --- getWithSourceNodeKey --------------------------------------------------------
   //
   /**
    * Get a transaction based on the key combination of the source node and the source
    * node key.
    * 
    * @param  source_node_name        The name of the source node. Part of the search key.
    * @param  source_node_switch_key  The source node key. Part of the search key.
    *
    * @return  The transaction, locked.
    */
   public Tran getWithSourceNodeKey (String source_node_name,
                                     String source_node_switch_key)
       throws XTmTranNotFound, SQLException, Exception
   {
      String source_key = createSourceNodeKey (source_node_name, source_node_switch_key);
      Tran   tran;
      // Looks in the cache first, then the database. After taking the lock, it retries if the
      // transaction was evicted while this thread waited.
      for (;;)
      {
         tran = (Tran) tran_cache_hashtable.getWithSourceNodeKey (source_key);
         if (tran == null)
         {
            tran = tran_db.getWithSourceNodeKey (source_node_name,
                                                 source_node_switch_key);                                 
            // Another thread may have cached the same transaction meanwhile. The cached instance
            // is returned, so every caller locks one shared object.
            tran = addDbTran (tran);
         }
         tran.getExclusiveLock ();
         // A transaction removed from the cache may be stale. The lock is dropped and the lookup
         // starts again.
         if (tran.in_cache == false)
         {
            // This tran was removed while we were waiting for the lock
            tran.releaseLock ();
            continue; // repeat
         }
         break;
      }
      return tran;
   } // getWithSourceNodeKey

   //
   // ---createNewTran---------------------------------------------------------------------------
   /**
    * Create a new transaction.
    *
    * @param  source_node   The node name of the node from which this transaction was received.
    * @param  source_node_key  The key used by the source node to reference this
    *                          transaction.
    *
    * @return  Transaction.
    */
   public Tran createNewTran (String source_node,
                        String source_node_key)
             throws Exception
   {
      // The number is drawn before the duplicate check. A duplicate therefore still consumes a
      // tran_nr.
      long tran_nr = tran_db.getNextTranNr();
      Tran   tran          = new Tran (tran_nr, source_node, source_node_key);
      addNewTran (tran);
      return tran;
   } // createNewTran

   //
   // ---createNewTran ---------------------------------------------------------------------
   /**
    * Create a new transaction from a source message.
    *
    * @param   source_node  The node from which this message originated.
    * @param   msg          The message.
    *
    * @return  Transaction.
    */
   public Tran createNewTran (Node      source_node,
                              TranmgrMsg   msg)
             throws Exception
   {
      // ---------------------------------------------------------------------------------
      // Create the transaction.
      // ---------------------------------------------------------------------------------
      long tran_nr = tran_db.getNextTranNr();
      // addNewTran leaves the transaction locked and cached. It throws XTmDuplicateTran if the
      // source key already exists in the cache or the database.
      Tran   tran = new Tran (tran_nr, source_node, msg);
      addNewTran (tran);
      return tran;
   } // createNewTran



   //
   // ---updateResponseTimestampForTranBeingReversed---------------------------
   //
   /**
    * For reversals, get the tran that the reversal is for and set the response
    * trace time stamp.
    *
    * @param tran         The transaction for which a reversal is being generated for.
    */
   private void updateResponseTimestampForTranBeingReversed (Tran tran)
   {
      // For a reversal (message class 4), the response time is recorded on the original
      // transaction. If that original is not known, nothing is recorded. For any other class, it
      // is recorded on the transaction itself.
      Tran tran_being_reversed = null;
      // Message class 4 is a reversal
      if (tran.db.msg_class == 4)
      {
         tran_being_reversed = tran.mem.getOriginalTran();
         if (tran_being_reversed == null) 
            return; // NOTE: we return
      }
      else
         tran_being_reversed = tran;

      // The response message type that matches the reversed transaction's request type is recorded
      // as its inbound trace.
      int rsp_msg_type = Iso8583.MsgType.getResponse (tran_being_reversed.db.msg_type);
      tran_being_reversed.setTraceMsgTypeIn (rsp_msg_type, null);
   } // updateResponseTimestampForTranBeingReversed



   //
   // ---TranCache-------------------------------------------------------------
   //
   /**
    * Constructor.
    */
   public TranCache()
       throws Exception
   {
      // Any value of this property, whatever it is, switches to the stub, which suppresses
      // database writes.
      if (SystemProperties.getAsString ("belvidor.tranmgr.debug.dbops", null) != null)
      {
         tran_db = new TranDbStub();
         String stub_desc = tran_db.toString();
         System.out.println ("Warning: Debug functionality enabled.A stubbed TranDB implementation is being used database writes are being suppressed");
         System.out.println ("A stubbed TranDB implementation is being used.");
         System.out.println ("Transactions may not be saved or updated in the database.");
         System.out.println ("Database operations enabled = " + stub_desc);
         EventRecorder.recordEvent (
             new DebugFunctionalityEnabled (
                      new String[] {"Stubbed TranDB implementation",
                                        "Transactions may not be saved or updated in the database; Database operations enabled = " + stub_desc}));
      }
      else
      {
         tran_db = new TranDb();
      } 
   } // TranCache

   //
   // ---resubmitTran-----------------------------------------------------------
   //
   /**
    * Resubmit the specified transaction.
    *
    * @param sink_node_key  Database sink node key.
    * @param tran           Element 0 receives the transaction found for the key.
    *
    * @return true if the transaction was resubmitted; otherwise false.
    */
   public boolean resubmitTran (String sink_node_key,
                                Tran[] tran)
          throws Exception      
   {
      // The transaction comes back locked. tran[0] is set before the checks, so the caller holds
      // it even when false is returned.
      Tran old_tran = getWithSinkNodeKey (sink_node_key);

      tran[0] = old_tran;

      // -----------------------------------------------------------
      // Verify that the transaction can be resubmitted: it must be
      // aborted (100) with abort reason 4, 2 or 6.
      // -----------------------------------------------------------
      if (old_tran.db.state   ==  100 &&
    (old_tran.db.abort_reason == 4 ||
     old_tran.db.abort_reason == 2 ||
     old_tran.db.abort_reason == 6))
      {
         // Several elements are needed:
         // - the state the old tran can be resubmitted as
         //           = old_tran.db.abort_state
         // - the source node = old_tran.db.source_node
         // - the source node key = old_tran.db.source_node_key
         long   old_tran_nr      = old_tran.db.tran_nr;
         // Captured first, because new_tran below is the same object as old_tran, and these fields
         // are about to be overwritten.
         int        old_abort_state = old_tran.db.abort_state;
         String     old_source_node = old_tran.db.source_node;
         String     old_source_node_key  = old_tran.db.source_node_key;

         // -----------------------------------------------------------
         // Mark the old transaction as resubmitted (101).
         // Remove the old tran from the cache.
         // -----------------------------------------------------------
         old_tran.db.state       = 101;
         // The write and the cache removal must happen while tran_nr and source_node_key still
         // hold the old values. Otherwise state 101 would land on the wrong row, and the old cache
         // entry would never be found.
         update (old_tran);
         remove (old_tran);

         // -----------------------------------------------------------
         // Make a new tran using the info from the old one.
         // -----------------------------------------------------------
         Tran new_tran             = old_tran;
         // markAsNotInserted makes the next write an insert, which stores the resubmission as a
         // new row under the fresh tran_nr.
         new_tran.db.tran_nr       = tran_db.getNextTranNr();
         new_tran.markAsNotInserted(); 
         // Keeps the source key unique across resubmits. For example, old tran_nr 1234 gives
         // "RESUBMIT 1234:" followed by the current milliseconds.
         new_tran.db.source_node_key = "RESUBMIT " + old_tran_nr + ":" +
                                   System.currentTimeMillis();
         new_tran.db.state = old_abort_state;

         // when you resubmit it we want to start to show the original values; if you 
         // resubmit a resubmit then we still want to show the first values.
         if( new_tran.db.source_node_original_key == null)
         {
            new_tran.db.source_node_original_node = old_source_node;
            new_tran.db.source_node_original_key = old_source_node_key;
         }

         // Retrieve the original transaction info; if the original is not
         // found, record the event and call reverseDecline on it.
         try
         {
            new_tran.retrieveOriginalTranInfo ();
         }
         catch (XTmOriginalTranNotFound xtotnf)
         {
            EventRecorder.recordEvent (xtotnf);
            xtotnf.reverseDecline ();
         }

         // -----------------------------------------------------------
         // Reset all the timestamps.
         // -----------------------------------------------------------
         clearTimestampsForTran(new_tran);

         // -------------------------------------------------------------------
         // In state 4, if the sink node does not reverse in-flight
         // transactions, set the response timestamp on the transaction
         // being reversed.
         // -------------------------------------------------------------------
         if (new_tran.db.state          == 4 &&
      new_tran.mem.sink_node != null         &&
             new_tran.mem.sink_node.shouldReverseInflightTrans() == false)
         {
            updateResponseTimestampForTranBeingReversed (new_tran);
         }

         // -----------------------------------------------------------
         // Add the new transaction to the cache.
         // -----------------------------------------------------------
         addNewTran (new_tran);

         // -----------------------------------------------------------
         // Add to the correct queue.
         // -----------------------------------------------------------
         if (new_tran.db.state == 97)
         {
            new_tran.mem.control_node.getStoreAndForwardQueue().
                  append (new_tran);
         }
         else
         {
            // Add to control node SAF if it is indicated and enabled.
            if (new_tran.isControlNodeNotificationIndicated() &&
                new_tran.mem.control_node.shouldNotifyEarlyForAdvices())
            {
               new_tran.mem.control_node.getStoreAndForwardQueue().
                  append (new_tran);
            }

            // ------------------------------------------------------
            // Put the tran in its store and forward queue
            // ------------------------------------------------------
            new_tran.mem.sfwd_queue.append (new_tran);
         }

         return true;
      } // Original tran is ok

      // -----------------------------------------------------------
      // Fall through: Original tran is not ok.
      // -----------------------------------------------------------
      return false;
   } // resubmitTran

   //
   // ---clearTimestampsForTran------------------------------------------------
   //
   private void clearTimestampsForTran (Tran tran)
   {
      // Inbound In Times
      tran.db.in_req                = null;
      tran.db.in_cmp                = null;
      tran.db.in_adv                = null;
      tran.db.in_rev                = null;
      tran.db.in_recon_adv          = null;
      tran.db.in_activ_adv          = null;

      // Outbound In Times (responses we send)
      tran.db.out_req_rsp           = null;
      tran.db.out_cmp_rsp           = null;
      tran.db.out_adv_rsp           = null;
      tran.db.out_rev_rsp           = null;
      tran.db.out_recon_adv_rsp     = null;
      tran.db.out_activ_adv_rsp     = null;

      // Outbound Out Times
      tran.db.out_req               = null;
      tran.db.out_adv               = null;
      tran.db.out_cmp               = null;
      tran.db.out_notify_adv        = null;
      tran.db.out_recon_adv         = null;
      tran.db.out_rev               = null;

      // Inbound Out Times (Responses from remote host)
      tran.db.in_req_rsp            = null;
      tran.db.in_adv_rsp            = null;
      tran.db.in_cmp_rsp            = null;
      tran.db.in_notify_adv_rsp     = null;
      tran.db.in_recon_adv_rsp      = null;
      tran.db.in_rev_rsp            = null;

   } // clearTimestampsForTran


   //
   // ---getFurthestNextTran----------------------------------------------------------
   //
   /**
    * Get the furthest next transaction in the transaction database.
    *
    * @param  tran_nr  Reference number to start the search from.
    *
    * @return  The furthest transaction.
    */
   public Tran getFurthestNextTran (long tran_nr)
       throws XTmTranNotFound, SQLException, Exception
   {
      return tran_db.getFurthestNextTran (tran_nr);
   }


   //
   // ===================================================================================
   // PRIVATE METHOD IMPLEMENTATIONS
   // ===================================================================================
   //
   // addNewTran
   // addDbTran
   // createSourceNodeKey
   // createSinkNodeKey
   //

   //
   // ---addNewTran-------------------------------------------------------------
   //
   /**
    * Lock the new transaction and add it to the cache. Throws XTmDuplicateTran if
    * it is already in the cache or in the database.
    * This method is used by createNewTran and resubmitTran.
    *
    * @param tran      The new transaction.
    */
   private void addNewTran (Tran tran)
           throws Exception
   {
      // The transaction is locked before it is published, so other threads that find it in the
      // cache block until the creator is done.
      String source_key = createSourceNodeKey (tran.db.source_node,
                                     tran.db.source_node_key);
      tran.getExclusiveLock();
      Tran  other_tran  =
            tran_cache_hashtable.putIfNotAlreadyPresent (source_key,
                                          createSinkNodeKey(tran),
                                          tran);
      // putIfNotAlreadyPresent returns the existing entry when one is present. An identity
      // mismatch therefore means the key was already cached.
      if (other_tran != tran)
         throw new XTmDuplicateTran (tran.db.source_node,
                                     tran.db.source_node_key);
      // The cache entry is removed before throwing, so the rejected transaction does not hold the
      // key.
      if (tran_db.isPresent(tran) == true)
      {
         // Remove from cache and throw exception
         remove (tran);
         tran.releaseLock ();
         throw new XTmDuplicateTran (tran.db.source_node,
                                     tran.db.source_node_key);
      }
   } // addNewTran

   //
   // --- addDbTran -----------------------------------------------------------------
   //
   private Tran addDbTran (Tran db_tran)
   {
      // Returns whichever instance ends up cached. Callers must use the return value, because it
      // may differ from db_tran.
      String source_key = createSourceNodeKey (db_tran.db.source_node,
                                     db_tran.db.source_node_key);
      Tran  other_tran = tran_cache_hashtable.putIfNotAlreadyPresent
                                   (source_key,
                                     createSinkNodeKey (db_tran),
                                     db_tran
                                   );
      return other_tran;
   } // addDbTran



   //
   // --- insert -----------------------------------------------------
   //
   /**
    * Insert the transaction in the database without updating
    * the transaction cache.
    *
    * @param  tran   The transaction.
    */
   public void insert (Tran tran)
          throws SQLException
   {
      tran_db.insert (tran);
   }


   //
   // --- update -----------------------------------------------------
   //
   /**
    * Update the transaction in the database.
    * The transaction cache is not updated.
    *
    * @param  tran   The transaction.
    */
   void update (Tran tran)
          throws SQLException
   {
      tran_db.update (tran);
   }

   //
   // --- abort ------------------------------------------------------------------
   //
   /**
    * Abort a transaction and insert/update it in the database
    *
    * @param  tran         The transaction you want to abort.
    * @param  reason       The reason why you want to abort it.
    * @param  rsp_code     The rsp code you want to send.
    * @param  msg_type_in      Inbound trace message type; 0 to leave unchanged.
    * @param  msg_type_source  Source trace message type; 0 to leave unchanged.
    */
   public void abort (Tran tran,
                      int    reason,
                      String rsp_code,
                      int    msg_type_in,
                      int    msg_type_source)
     throws XTmTranNotFound, SQLException, Exception
   {
      // A transaction that was never inserted is aborted and then inserted. Only this path applies
      // msg_type_source.
      if (tran.hasBeenInserted() == false)
      {
         tran.abort (reason, rsp_code);
         if (msg_type_in != 0)
            tran.setTraceMsgTypeIn (msg_type_in);
         if (msg_type_source != 0)
            tran.setTraceMsgTypeSource (msg_type_source);
         Config.tran_cache.insert (tran);
      }
      else 
      {
         // The echo data is kept across the reload, so the sink's value in memory is not lost. A
         // failed reload is ignored, and the abort is then applied to the in-memory state.
         String sink_node_echo_data = tran.db.sink_node_echo_data;
         try {
            tran_db.reloadTran (tran);
         } catch( Exception e ) { }

         tran.abort (reason, rsp_code);
         if( sink_node_echo_data != null )
            tran.db.sink_node_echo_data = sink_node_echo_data;

         if (msg_type_in != 0)
            tran.setTraceMsgTypeIn (msg_type_in);
         Config.tran_cache.update (tran);
      }
   } // abort

   //
   // --- getWithSinkNodeKey ---------------------------------------------------------
   //
   /**
    * Get a transaction based on the a key; this is the database TRAN_NR passed to the
    * remote system via the SINK_KEY field
    *
    * @param  sink_node_switch_key  TRAN_NR as passed to the remote system via the SINK_KEY field
    * @return  The transaction, locked.
    */
   public Tran getWithSinkNodeKey (String sink_node_switch_key)
            throws XTmTranNotFound, SQLException, Exception  
   {      
      Long tran_nr = null;
      try
      {
         // The sink key must parse as a decimal long. For example, "12345" gives tran_nr 12345.
         tran_nr = new Long (sink_node_switch_key);         
      }
      catch (NumberFormatException nfe)
      {
         // tran_nr is always null in this catch, so a non-numeric key is reported as not found
         // with -1.
         throw new XTmTranNotFound ((tran_nr == null) ? -1L : tran_nr.longValue());
      }
                  
      Tran tran;
      for (;;)
      {
         tran = (Tran) tran_cache_hashtable.getWithSinkNodeKey (tran_nr);            
         if (tran == null)
         {
            tran = tran_db.getWithSinkNodeKey(tran_nr);
            tran = addDbTran(tran);
         }
         tran.getExclusiveLock();
         if (tran.in_cache == false)
         {
            // This tran was removed while we were waiting for the lock
            tran.releaseLock ();
            continue; // repeat
         }
         break;
      }
      return tran;
   }

   //
   // --- createSinkNodeKey -----------------------------------------------------------
   //
   private static Long createSinkNodeKey (Tran tran)
   {
      // The sink key is the tran_nr, so a tran_nr change moves the transaction to a new sink key.
      return new Long (tran.db.tran_nr);
   }

   //
   // --- createSourceNodeKey ---------------------------------------------------------
   //
   /**
    * Create a search key based on the source node and the source node key.
    *
    * @param  source_node_name        The node name of the node from which this transaction was received.
    * @param  source_node_switch_key  The key used by the source node to reference this transaction.
    *
    * @return String that is used as the source key name in the hashtable.
    */
   private static String createSourceNodeKey (String source_node_name,
                                              String source_node_switch_key)
   {
      // For example, node "SRC" with key "42" gives "SRC:42".
      return (source_node_name + ":" + source_node_switch_key);
   } // createSourceNodeKey
   
   //
   // --- remove ----------------------------------------------------------------------
   //
   public void remove (Tran tran)
   {
      // The key is rebuilt from the current source fields. Remove must be called before those
      // fields change.
      String key = createSourceNodeKey (tran.db.source_node, tran.db.source_node_key);
      tran_cache_hashtable.removeWithSourceNodeKey (key, tran);
   }

   /**
    * The timeout is 86400000 ms, which is 24 * 60 * 60 * 1000, one day.
    */
   private TranCacheTimedHashtable  tran_cache_hashtable = new TranCacheTimedHashtable (86400000L); //24h
   private   TranDb                 tran_db              = null;
   
   
   
} // TranCache
