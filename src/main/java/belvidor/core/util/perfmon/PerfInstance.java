/*
 * Represents one instance of a performance object and hands out its counters by ID. It is built
 * either with a given name or with the name generated by a new InstanceDefn. close marks it
 * invalid, has the object definition destroy it and invalidates its counters; after that
 * getCounter throws. The total instance name is looked up once in the Perflib registry key and
 * cached in a static field.
 */
package belvidor.core.util.perfmon;

import belvidor.core.util.RegistryException;
import belvidor.core.util.RegistryKey;

public class PerfInstance
{
  // -------------------------- STATIC/CONSTANTS --------------------------
                                                                
  private static final String DEFAULT_TOTAL_INSTANCE_NAME = "_Total";
    
  // ------------------------------ FIELDS ------------------------------
  
  private boolean invalid;
  private ObjectDefn    object_defn;
  private InstanceDefn  instance_defn;   
  
  private String        name;
  private static String total_instance_name = null;
            
  // -------------------------- OTHER METHODS --------------------------
    
  public synchronized void close()   
  {
    // close and getCounter share this object's lock, so once this flag is set every later
    // getCounter call throws.
    invalid = true;
    object_defn.destroyInstance(this);                                                          
    instance_defn.invalidateCounters();
  }
    
  
  PerfInstance(String name,ObjectDefn object_defn) throws OutOfMapSpaceException
  {
    this.name          = name;
    this.object_defn   = object_defn;
    this.invalid       = false;
    
    // An OutOfMapSpaceException from InstanceDefn propagates, and no instance is created.
    instance_defn      = new InstanceDefn(name,object_defn);       
  }
  
  
  PerfInstance(ObjectDefn object_defn)   
  {
    this.object_defn   = object_defn;
    this.invalid       = false;
        
    instance_defn      = new InstanceDefn(object_defn);    
    // The name is taken from the definition here, because this constructor receives none.
    this.name          = instance_defn.getName();    
  }  
  
  
  InstanceDefn getInstanceDefn()
  {
    return instance_defn;
  }

  
  public String getName()
  {
    return name;
  }

  
  /**
   * Reads the name of the total instance from the Perflib registry key, falling back to the default.
   */
  public static String getTotalInstanceName()
  {                                  
    // Computed on the first call only; a registry failure also caches the default, so the registry
    // is not tried again.
    if (total_instance_name == null)
    {
      RegistryKey key = null;
      
      try 
      {
        key= new RegistryKey(2,"SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Perflib",1);
        // A missing value yields "_Total" through the default argument.
        total_instance_name = key.getStringValue("TotalInstanceName",DEFAULT_TOTAL_INSTANCE_NAME);
      } 
      catch (RegistryException e)
      {
        total_instance_name = DEFAULT_TOTAL_INSTANCE_NAME;
      } 
      finally
      {
        // key stays null when the RegistryKey constructor throws, so there is nothing to close.
        if (key != null)
          key.close();
      } 
    }

    return total_instance_name;
  }

  
  public synchronized PerfCounter getCounter(ObjectID counter_id)
  {     
    if (invalid)
      throw new RuntimeException("Instance has been closed");
    
    // Asking for a counter ID that this object does not own throws rather than returning null.
    if (!object_defn.isCounterOwner(counter_id))
      throw new RuntimeException("Counter " + counter_id + " is not defined under object " + object_defn.getID());  
    
    return instance_defn.getCounter(counter_id);
  }        
  
}
