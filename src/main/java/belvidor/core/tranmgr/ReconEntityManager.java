/*
 * Builds a graph of trustee nodes to dependent nodes from the tm_settlement_dependencies table,
 * and runs a background load of recon entities for the sink and source nodes on a shared pool of
 * loader threads. ConfigData.loadConfiguration fills the graph, removes cycles and cancels any
 * load in progress. activate installs the new data and starts a new load generation, queueing sink
 * nodes before source nodes. Each loader thread reports finished nodes through
 * notifyNodeProcessed; the last one queues auto cutovers and deferred cutover notifications, then
 * wakes waiters. All load state is read and changed under configuration_load_state_mutex.
 */
package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.DependentNodeContext;
import belvidor.core.eventrecorder.contexts.TrusteeNodeContext;
import belvidor.core.eventrecorder.events.TranmgrCircularCutoverDependency;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;

class ReconEntityManager extends ConfigManager.AConfig
{
   /**
    * Size of the loader pool; the queue and threads below are static, so one pool serves every
    * instance.
    */
   private static int NUM_LOAD_THREADS = 4;
   private static Queue reload_queue;
   private static ReconLoader reload_threads[];
   private ConfigData config_data = null;
   /**
    * Guards the load flags, nodes_remaining, load_generation, the timestamps and cutover_deferred.
    */
   private Object configuration_load_state_mutex = new Object();
   private boolean load_has_completed;
   private boolean load_has_been_cancelled = false;
   private int nodes_remaining;
   /**
    * Incremented by each startBackgroundLoad so loader threads can ignore nodes they took under an
    * earlier load.
    */
   private int load_generation = 0;
   private long load_start_time;
   private long load_finish_time;
   /**
    * Maps a node name to its deferred cutover cause; a second deferral for the same node
    * overwrites the first, so only the latest cause is queued.
    */
   private Hashtable cutover_deferred = new Hashtable();
   private static Class configDataClass;
   private static Class reconEntityManagerClass;

   public static class ConfigData extends ConfigManager.AConfigData
   {
      /**
       * Trustee node name to a Vector of dependent node names.
       */
      Hashtable node_dependents = new Hashtable();

      /**
       * Creates the list on the first dependent of a trustee; duplicate pairs are stored twice.
       */
      public void putDependent (String trustee, String dependent) 
      {
         Vector dependents = (Vector)node_dependents.get (trustee);
         if (dependents == null)
         {
            dependents = new Vector();
            node_dependents.put (trustee, dependents);
         }
         dependents.addElement (dependent);
      }
      /**
       * Returns null rather than an empty enumeration for a trustee with no dependents, so callers
       * must check.
       */
      public Enumeration getDependents (String trustee_node) 
      {
         Vector v = (Vector)node_dependents.get (trustee_node);
         if (v != null)
         {
            return v.elements();
         }
         else
         {
            return null;
         }
      }

      /**
       * Depth-first walk where history holds the bracketed names on the current path. Example with
       * A->B and B->A: from A the history is "[A]", B is absent so it recurses with "[A][B]",
       * finds A there, records the event and drops A from B's list. The brackets stop "A" from
       * matching inside a name such as "AB".
       */
      private void removeCircularDependencies (String trustee, String history)
      {
         history = history + "[" + trustee + "]";
         Vector dependents = (Vector)node_dependents.get (trustee);
         if (dependents == null)
         {
            return;
         }
         // The index is advanced only when nothing is removed, because removeElementAt shifts the
         // next dependent into slot i.
         for (int i = 0; i < dependents.size(); )
         {
            String dependent_node = (String)dependents.elementAt (i);
            if (history.indexOf ("[" + dependent_node + "]") != -1)
            {
               // Circular dependency detected.
               AEventRecord event_record = new TranmgrCircularCutoverDependency 
                  (
                     new AContext[] 
                     { 
                        new TrusteeNodeContext (trustee), 
                        new DependentNodeContext (dependent_node) 
                     }
                  );
               EventRecorder.recordEvent (event_record);
               dependents.removeElementAt (i);
            }
            else
            {
               // Test the new relationship for circular dependencies.
               removeCircularDependencies (dependent_node, history);
               i++;
            }
         }
      }

      /**
       * The table query must finish before the cycle pass, since cycles can span rows.
       */
      public void loadConfiguration (ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config)
         throws Exception
      {

         Object properties_mgr_key               = Config.properties_mgr.getKey();
         PropertiesManager.ConfigData new_properties_mgr = (PropertiesManager.ConfigData)new_config.getConfig (properties_mgr_key);

         // Build the dependency tree.
         Connection  cn  = null;
         PreparedStatement  stmt    = null;
         ResultSet   rs    = null;
         try
         {
            cn  = JdbcUtils.getConnection();
            stmt =  cn.prepareStatement ("select trustee, dependent from tm_settlement_dependencies");
            rs =  stmt.executeQuery();
            while (rs.next())
            {
               String trustee    = rs.getString  (1);
               String dependent  = rs.getString  (2);
               putDependent (trustee, dependent);
            }
            // The finally block also releases the connection, statement and result set when the
            // query throws.
            JdbcUtils.commitAndClose (cn, stmt, rs);
         }
         finally
         {
            JdbcUtils.cleanup (cn, stmt, rs);
         }

         // Remove circular dependency cycles, if any.
         Enumeration trustee_nodes = node_dependents.keys();
         while (trustee_nodes.hasMoreElements())
         {
            String trustee = (String)trustee_nodes.nextElement();
            // Each trustee starts with an empty history, so every node is tried as a root of the
            // walk.
            removeCircularDependencies (trustee, "");
         }

         // Cancel any recon entity load in progress.
         //
         Config.recon_entity_mgr.cancelCurrentLoad();
      }
   }

   /**
    * Worker that takes nodes from the shared queue and loads their recon entities until the queue
    * returns null.
    */
   private static class ReconLoader extends Thread
   {
      private Queue q;
      /**
       * Guards current_node so cancelLoad from another thread never cancels a node that is being
       * swapped in or out.
       */
      private Object node_mutex;
      private Node current_node;
      private final ReconEntityManager manager;

      public void cancelLoad()
      {
         synchronized (node_mutex)
         {
            if (current_node != null)
            {
               current_node.cancelReconEntityLoad();
            }
         }
      }

      public ReconLoader (ReconEntityManager manager, Queue q)
      {
         this.manager = manager;
         node_mutex = new Object();
         this.q = q;
         current_node = null;
         this.setName ("ReconEntityManager.ReconLoader");
      }

      public void run()
      {
         while (true)
         {
            synchronized (node_mutex)
            {
               // Cleared before taking the next node, so a cancel during that wait does not touch
               // the node that already finished.
               current_node = null;
            }
            Node node = (Node)q.next();
            if (node == null)
            {
               // signals end of queue
               break;
            }
            int generation;
            // The generation is read before loading so the count at the end can be matched to the
            // load that was current then.
            synchronized (manager.configuration_load_state_mutex)
            {
               generation = manager.load_generation;
            }
            synchronized (node_mutex)
            {
               current_node = node;
            }
            try
            {
               // A failing node is recorded and the thread keeps running, so one bad node does not
               // shrink the pool.
               current_node.loadReconEntities();
            }
            catch (Exception e)
            {
               EventRecorder.recordEvent (e);
            }
            // This is called even when the load throws. Otherwise nodes_remaining would never
            // reach zero and waiters would block. A node from an earlier load is not counted.
            synchronized (manager.configuration_load_state_mutex)
            {
               if (generation == manager.load_generation)
               {
                  manager.notifyNodeProcessed();
               }
            }
         }
      }
   }

   protected void registerDependencies (ConfigManager manager)
   {
      manager.register (new PropertiesManager());
      manager.register (new SinkNodeManager());
      manager.register (new SourceNodeManager());
   }

   /**
    * Counts down the nodes of the current load. At zero it marks the load complete, and unless it
    * was cancelled queues auto cutovers for source nodes, then sink nodes, then the deferred
    * notifications, before waking every waiter.
    */
   protected void notifyNodeProcessed()
   {
      synchronized (configuration_load_state_mutex)
      {
         nodes_remaining--;
         if (nodes_remaining <= 0)
         {
            // Set before any cutover is queued, so from here on shouldDelayCutoverNotification no
            // longer defers or rejects notifications.
            load_has_completed = true;
            load_finish_time = System.currentTimeMillis();
            if (load_has_been_cancelled)
            {
               configuration_load_state_mutex.notifyAll();
               return;
            }

            // Now that the recon entity partition has completed its load, we
            // can auto cutover nodes that should be auto cutover.
            //
            Enumeration source_nodes = Config.source_node_mgr.getNodes();
            while (source_nodes.hasMoreElements())
            {
               Node node = (Node)source_nodes.nextElement();
               if (node.shouldAutoCutover())
               {
                  node.queueNodeCutoverEvent (1);
               }
            }

            // Same for the sink nodes.
            //
            Enumeration sink_nodes = Config.sink_node_mgr.getNodes();
            while (sink_nodes.hasMoreElements())
            {
               Node node = (Node)sink_nodes.nextElement();
               if (node.shouldAutoCutover())
               {
                  node.queueNodeCutoverEvent (1);
               }
            }

            // Queue the cutover notifications that were deferred while the
            // load was in progress.
            //
            if ( ! cutover_deferred.isEmpty())
            {
               Enumeration deferred_nodes = cutover_deferred.keys();
               while (deferred_nodes.hasMoreElements())
               {
                  String node_name   = (String)deferred_nodes.nextElement();
                  Node node        = Config.getNodeByName (node_name);
                  Integer cause       = (Integer)cutover_deferred.get (node_name);

                  node.queueNodeCutoverEvent (cause.intValue());
               }
               // Cleared so deferrals from this load are not replayed after a later one.
               cutover_deferred.clear();
            }
            configuration_load_state_mutex.notifyAll();
         }
      }
   }

   /**
    * The first instance creates the static queue and threads, and those threads keep that instance
    * as their manager for all their generation checks and counts.
    */
   public ReconEntityManager()
   {
      super (configDataClass != null
                ? configDataClass : (configDataClass = loadClass ("belvidor.core.tranmgr.ReconEntityManager$ConfigData")));
      // Registers the deferred map by name with the shared collection registry.
      CollectionRegistry.getInstance().registerDictionary ("ReconEntityManager.cutover_deferred", cutover_deferred);

      load_has_completed = false;
      // Locking the class object makes the one-time creation of the queue and threads happen at
      // most once across concurrent constructors.
      synchronized (reconEntityManagerClass != null
                ? reconEntityManagerClass : (reconEntityManagerClass = loadClass ("belvidor.core.tranmgr.ReconEntityManager")))
      {
         // The load queue is only created once.
         //
         if (reload_queue == null)
         {
            // Used for retrieval of the actual reconciliation entity data.
            //
            reload_queue = new Queue();

            // The actual threads that will be used.
            //
            reload_threads = new ReconLoader[NUM_LOAD_THREADS];

            for (int i = 0; i < reload_threads.length; i++)
            {
               reload_threads[i] = new ReconLoader (this, reload_queue);
               reload_threads[i].start();
            }
         }
      }
   }

   public Enumeration getDependents (String trustee_node)
   {
      return config_data.getDependents (trustee_node);
   }

   public ConfigManager.AConfigData createNewConfigData() throws Exception
   {
      return new ConfigData();
   }

   /**
    * Blocks until the current load completes. An interrupt is swallowed and the wait resumes, and
    * the loop also covers spurious wakeups.
    */
   public void waitForConfigurationLoadToComplete()
   {
      synchronized (configuration_load_state_mutex)
      {
         while ( !load_has_completed)
         {
            try
            {
               configuration_load_state_mutex.wait();
            }
            catch (InterruptedException e)
            {
            }
         }
      }
   }

   /**
    * The new data must be in place before the load starts, since loader threads and getDependents
    * read through config_data.
    */
   public void activate (ConfigManager.AConfigData new_config_data)
   {
      this.config_data = (ConfigData)new_config_data;
      startBackgroundLoad();
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked error so it can be used inside the
    * constructor's super call.
    */
   private static Class loadClass (String s)
   {
      try
      {
         return Class.forName (s);
      }
      catch (java.lang.ClassNotFoundException e)
      {
         throw new NoClassDefFoundError (e.getMessage());
      }
   }
   /**
    * Sets the cancelled flag, drops nodes still queued and asks each thread to stop its current
    * node. Dropped nodes never report back, so nodes_remaining for that load is only reset by the
    * next startBackgroundLoad.
    */
   protected void cancelCurrentLoad()
   {
      synchronized (configuration_load_state_mutex)
      {
         load_has_been_cancelled = true;
         reload_queue.clear();
         for (int i = 0; i < reload_threads.length; i++)
         {
            reload_threads[i].cancelLoad();
         }
      }
   }

   /**
    * Starts a new generation, resets the flags and sets the count to all sink plus source nodes,
    * for example 2 sinks and 3 sources give 5, so completion needs 5 reports.
    */
   protected void startBackgroundLoad()
   {
      synchronized (configuration_load_state_mutex)
      {
         load_generation++;
         load_has_been_cancelled = false;
         load_has_completed = false;
         load_start_time = System.currentTimeMillis();
         nodes_remaining = Config.source_node_mgr.getNrNodes() + Config.sink_node_mgr.getNrNodes();

         Enumeration sink_nodes = Config.sink_node_mgr.getNodes();
         while (sink_nodes.hasMoreElements())
         {
            // Sink nodes always in first.
            //
            reload_queue.append (sink_nodes.nextElement());
         }
         Enumeration source_nodes = Config.source_node_mgr.getNodes();
         while (source_nodes.hasMoreElements())
         {
            // Source nodes follow the sink nodes.
            //
            reload_queue.append (source_nodes.nextElement());
         }

         // With no nodes no thread would ever report, so completion is marked and waiters are
         // woken here.
         if (nodes_remaining == 0)
         {
            load_has_completed = true;
            configuration_load_state_mutex.notifyAll();
         }
      }
   }

   /**
    * Returns true if a cutover notification should not be handled now.
    * <p>
    * For a closed node, causes 0 and 1 are always delayed. While the
    * configuration load is still in progress, causes 2 and 3 are deferred
    * until the load completes, cause 1 is a software failure, and all other
    * causes are delayed. Once the load has completed, nothing is delayed.
    *
    * @exception Exception    is thrown for software failures
    */
   public boolean shouldDelayCutoverNotification (Node node, int cause)
      throws Exception
   {
      synchronized (configuration_load_state_mutex)
      {
         // Checked before the load state, so a closed node with cause 1 is delayed rather than
         // raising a failure during a load.
         if (node.isClosed() && (cause == 1 || cause == 0))
         {
            return true;
         }

         if ( !load_has_completed)
         {
            if (cause == 2 || cause == 3)
            {
               // Ignore this request for a while.
               //
               cutover_deferred.put (node.getNodeName(), new Integer (cause));
               return true;
            }
            if (cause == 1)
            {
               throw new XSoftwareFailure ("Unexpected 'Application Startup' cutover event " +
                  "while configuration load still in progress");
            }
            return true;
         }
         return false;
      }
   }
}
