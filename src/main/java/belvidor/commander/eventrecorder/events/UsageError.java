package belvidor.commander.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * <b>Description</b>:
 * <p>
 * There is an error in the usage of the Commander, i.e. invalid parameters used 
 * on the command-line.
 * <p>
 */
public class UsageError extends belvidor.core.eventrecorder.AEventRecord
{
  //================================================================================================
  // CLASS CONSTANTS
  
      /** The parameter classes for this event. */
      private static final Object[] PARAM_SOURCES = new Object [] { 
        new Integer (0)
      };
      
      /** Support data for events that close this event. */
      /* WARNING: Must be set to null if no closes */
      private static final int[] CLOSES = null;
      
      /** Support data for events that close this event. */
      /* WARNING: Must be set to null if no closes */
      private static final int[] CLOSES_SUPPORT_IDS = null;     

      /**
       * Same interface name as the other two events.
       */
      private static final String SUPPORT_INTERFACE = "Commander";
      
      /** The language-independent id of this event. */
      public static final int EVENT_ID = -1073731824;   
      
      /**
       * Derived from EVENT_ID via AEventRecord.getLowWord when the class is initialized.
       */
      public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
  
  //================================================================================================
  /**
   * Constructor for loader.
   */
  //------------------------------------------------------------------------------------------------
  public UsageError ()
  {
    // Contexts, parameters and support data start as null.
    this (null, null, null);
  }
  
  //================================================================================================
  /**
   * Constructor for configuration.
   * @param contexts the contexts to attach to this event.
   * @param parameter_data the parameters for the event.
   * @param support_data support data to attach to this event.
   */
  //------------------------------------------------------------------------------------------------
  public UsageError (
      AContext[] contexts,
      Object[] parameter_data,
      byte[] support_data)
  {
    // Every other constructor funnels here. PARAM_SOURCES holds only an Integer value, so unlike
    // TaskError and Timeout no class is looked up when this class is initialized. Categories match
    // TaskError, and CLOSES and CLOSES_SUPPORT_IDS are null since nothing closes this event.
    super (
        EVENT_ID,
        SUPPORT_INTERFACE,
        SUPPORT_ID,
        new belvidor.core.eventrecorder.ACategory[] {
            belvidor.core.eventrecorder.categories.Error.getInstance (),
            belvidor.core.eventrecorder.categories.ConfigurationError.getInstance ()
            ,belvidor.core.eventrecorder.categories.LegacyEventLog.getInstance()
            },
        contexts,
        parameter_data,
        PARAM_SOURCES,
        CLOSES,
        CLOSES_SUPPORT_IDS,
        support_data);
  }
  
  //================================================================================================
  /**
   * Constructor for configuration.
   * @param contexts the contexts to attach to this event.
   * @param parameter_data the parameters for the event.
   */
  //------------------------------------------------------------------------------------------------
  public UsageError (
      AContext[] contexts,
      Object[] parameter_data)
  {
    // Support data is passed to the superclass as null.
    this (contexts, parameter_data, null);
  }
  
  //================================================================================================
  /**
   * Constructor for configuration.
   * @param parameter_data the parameters for the event.
   */
  //------------------------------------------------------------------------------------------------
  public UsageError (Object[] parameter_data)
  {
    // Contexts and support data are null.
    this (null, parameter_data, null);
  }
  
  //================================================================================================
  /**
   * Constructor for configuration.
   * @param parameter_data the parameters for the event.
   * @param support_data support data to attach to this event.
   */
  //------------------------------------------------------------------------------------------------
  public UsageError (
      Object[] parameter_data,
      byte[] support_data)
  {
    // Contexts are null.
    this (null, parameter_data, support_data);
  }
  
  //================================================================================================
  /**
   * Constructor for configuration.
   * @param contexts the contexts to attach to this event.
   */
  //------------------------------------------------------------------------------------------------
  public UsageError (AContext[] contexts)
  {
    // Parameters and support data are null.
    this (contexts, null, null);
  }
  
  //================================================================================================
  /**
   * Constructor for configuration.
   * @param contexts the contexts to attach to this event.
   * @param support_data support data to attach to this event.
   */
  //------------------------------------------------------------------------------------------------
  public UsageError (
      AContext[] contexts,
      byte[] support_data)
  {
    // Parameters are null.
    this (contexts, null, support_data);
  }
  
  //================================================================================================
  /**
   * Constructor for configuration.
   * @param support_data support data to attach to this event.
   */
  //------------------------------------------------------------------------------------------------
  public UsageError (byte[] support_data)
  {
    // Contexts and parameters are null.
    this (null, null, support_data);
  }
  
  //================================================================================================
  /**
   * @return the title of this event.
   */
  //------------------------------------------------------------------------------------------------
  public String getTitle()
  {
          // Constant title; the parameters do not alter it.
          return "Incorrect command-line parameters.";
  }
}
