/*
 * Keeps the set of state codes read from the tm_surcharge_states table and uses it to zero the fee
 * fields of foreign-card transactions whose state is not in that set. ConfigManager drives the
 * cycle: createNewConfigData builds an empty ConfigData, its loadConfiguration fills it from the
 * database, and activate makes it the current data and registers its table with
 * CollectionRegistry. setSurcharges hands each transaction to whichever ConfigData was last
 * activated, so calling it before any activate finds config_data still null.
 */
package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.JdbcUtils;

class SurchargeStateManager extends ConfigManager.AConfig
{
   //
   // ===================================================================================
   // CONSTRUCTOR
   // ===================================================================================
   //
   
   public SurchargeStateManager()
   {
      // The nested class is looked up through its binary name with "$" and cached in the static
      // field, so only the first instance pays for the Class.forName call.
      super (
         (config_data_class != null ? 
            config_data_class : 
            (config_data_class = loadClassForName ("belvidor.core.tranmgr.SurchargeStateManager$ConfigData")))
        );
   }

   public void setSurcharges (Tran tran)
      throws Exception
   {
      config_data.setSurcharges (tran);
   }
   
   //
   // ===================================================================================
   // AConfig Overrides
   // ===================================================================================
   //
   
   public ConfigManager.AConfigData createNewConfigData()
      throws Exception
   {
      return new ConfigData();   
   }

   /**
    * The cast relies on the data having come from createNewConfigData. The table is registered
    * again on each activation so the registry refers to the set now in use.
    */
   public void activate (ConfigManager.AConfigData new_config_data)
   {
      config_data = (ConfigData) new_config_data;
      CollectionRegistry.getInstance().registerDictionary ("SurchargeStateManager.surcharge_states", config_data.surcharge_states);
   }
   
         
   //
   // ===================================================================================
   // INNER CLASSES
   // ===================================================================================
   //
   
   public static class ConfigData extends ConfigManager.AConfigData
   {
      /**
       * Keys are state codes exactly as stored in the database; setSurcharges only tests the keys,
       * never the SurchargeState values.
       */
      Hashtable surcharge_states = new Hashtable(); // <SurchargeState>

      /**
       * Each guard returns early and leaves the fees as they are. Only a transaction that passes
       * every guard and whose state code is missing from the table has its six fee fields set to
       * 0.0. For example, a foreign card from a state not loaded loses its fees, while the same
       * card from a loaded state keeps them.
       */
      public void setSurcharges (Tran tran) 
         throws Exception
      {
         // --------------------------------------------------------
         // Nodes that should not clear surcharge
         // --------------------------------------------------------
         if (tran.mem.source_node.shouldClearSurcharge() == false)
            return;      

         // --------------------------------------------------------
         // N/A Transactions without PAN or track 2 data
         // --------------------------------------------------------
         if (tran.db.pan           == null &&
             tran.db.track2 == null)
            return;

         // --------------------------------------------------------
         // N/A Domestic Transactions
         // --------------------------------------------------------
         if (tran.mem.acq_card.isForeign() == false)
            return;
         
         
         // --------------------------------------------------------
         // Check if the transaction has geographic data
         // --------------------------------------------------------
         if (tran.db.pos_geographic_data == null)
            return;
         
         // --------------------------------------------------------
         // Check if the state is known
         // --------------------------------------------------------
         String state = tran.mem.pos_geographic_data.getStateCode();
         // A transaction with geographic data but no state code keeps its fees.
         if (state == null)
            return;
         
         // --------------------------------------------------------
         // Is Surcharge Active
         // --------------------------------------------------------
         if (surcharge_states.containsKey (state)) 
            return;
         else
         {
            // ---------------------------------------------------------
            // clears surcharge if it exists on the transaction
            // ---------------------------------------------------------
            tran.db.fee_tran_original        = 0.0;
            tran.db.fee_tran_net             = 0.0;
            tran.db.source_node_fee_original = 0.0;
            tran.db.source_node_fee_net      = 0.0;
            tran.db.sink_node_fee_original   = 0.0;
            tran.db.sink_node_fee_net        = 0.0;
         }
      } 
      
      /**
       * The table is cleared before the query, so codes deleted from the database stop counting.
       * If the query throws, the table stays empty or partly filled and the exception reaches the
       * caller.
       */
      public void loadConfiguration (ConfigManager.ConfigSet current_config,
                                     ConfigManager.ConfigSet new_config)
         throws Exception
      {

         Connection cn = null;
         PreparedStatement stmt = null; 
         ResultSet rs = null;

         surcharge_states.clear();
         try 
         {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareStatement ("SELECT state_code FROM tm_surcharge_states");
            rs = stmt.executeQuery();
            while (rs.next()) 
            {
               String state_code = rs.getString (1);
               SurchargeState surcharge_state = new SurchargeState (state_code);

               // A repeated state_code replaces the earlier entry. A NULL column value makes
               // Hashtable.put throw NullPointerException.
               surcharge_states.put (state_code, surcharge_state);
            }
            JdbcUtils.commitAndClose (cn, stmt, rs);
         }           
         finally
         {
            // Runs on both the success and the failure path, so a failed query still hands the
            // connection, statement and result set to cleanup.
            JdbcUtils.cleanup (cn,stmt,rs);
         }
         
      }

   } // SurchargeStateManager.ConfigData
   
   private static  Class          config_data_class;
   private         ConfigData     config_data     = null;
   
   /**
    * Turns the checked ClassNotFoundException into an unchecked error so the lookup can sit inside
    * the super(...) argument expression.
    */
   private static Class loadClassForName (String class_name)
   {
      try
      {
         return Class.forName (class_name);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError (e.getMessage());
      }
   }
}
