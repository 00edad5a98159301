/*
 * Keeps one counter value in a field and copies it into a shared byte buffer on each change.
 * setValue, increment and decrement each return early when the counter is invalid, otherwise
 * update the field under the object's lock and call store. store lets the instance and
 * counter-block structures refresh if needed, then writes the value as a DWORD at this counter's
 * buffer offset. While invalid, reads return 0 and writes change nothing.
 */
package belvidor.core.util.perfmon;

import belvidor.core.util.win32.StructUtil;

class PerfCounterNumeric extends PerfCounter implements ICounterNumeric
{
  // ------------------------------ FIELDS ------------------------------

  private long value = 0;
    

  // -------------------------- OTHER METHODS --------------------------
  
  public synchronized void setValue(long value)
  {
    if (!isValid())
      return;
    
    this.value = value;
    
    store();              
  }

  
  public synchronized long getValue()
  {
    if (!isValid())
      return 0;
    
    return value;
  }

  
  public String toString() 
  {
    return getInstanceDefn().getName() + " Numeric Counter"
                                       + "[" 
                                       +   "@"+getBufferOffset()
                                       +   ",V="+value
                                       +   ","+(isValid() ? "open" : "closed")
                                       + "]";
  }

  
  /**
   * NOTE: This method must *only* be used in a counter block that is only being accessed in one thread; in other words, no other thread may add to 
   * the same counter.
   */
  public synchronized void increment(long delta)
  {
    if (!isValid())
      return;
    
    value += delta;
    
    store();
  }

  
  /**
   * Called only from synchronized methods, so it runs under this object's lock. Each null check
   * only skips the refresh step; the buffer write below happens either way.
   */
  private void store()
  {
    InstanceDefn              inst_defn      = null;
    InstanceDefn.Win32Structure inst_defn_impl = null;
    CounterBlock              counter_block  = null;    
    CounterBlock.Win32Structure counter_block_impl = null;
           
    inst_defn = getInstanceDefn();
    
    if (inst_defn != null)
    {
      inst_defn_impl = (InstanceDefn.Win32Structure) inst_defn.getWin32Structure();
        
      if (inst_defn_impl != null)
      {
        // The instance structure is refreshed before its counter block is fetched and refreshed.
        inst_defn_impl.refreshIfNeeded();
                  
        counter_block = inst_defn.getCounterBlock();
         
        if (counter_block != null)       
          counter_block_impl = (CounterBlock.Win32Structure) counter_block.getWin32Structure(); 
         
         if (counter_block_impl != null)        
           counter_block_impl.refreshIfNeeded();
      }
    }
    
    StructUtil.store_long_as_DWORD(value,getBuffer(),getBufferOffset());
  }
  

  /**
   * Refer to {@link #increment(long)}.
   */  
  public synchronized void decrement(long delta)
  {
    if (!isValid())
      return;
    
    value -= delta;
    
    store();
  }
  
  
  protected void refresh()
  {
    // Rewrites the cached value so the buffer gets it again. If invalid, getValue gives 0 but
    // setValue returns before storing, so nothing is written.
    setValue(getValue());
  }
  
}
