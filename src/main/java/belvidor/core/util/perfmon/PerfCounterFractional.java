package belvidor.core.util.perfmon;

import belvidor.core.util.win32.StructUtil;

/**
 * Pairs a numerator counter, created and owned here, with a denominator counter supplied through
 * setDenominator. The reported type is the numerator's.
 */
class PerfCounterFractional extends PerfCounter implements ICounterFractional
{
  // ------------------------------ FIELDS ------------------------------
  
  private PerfCounterNumeric numer = new PerfCounterNumeric();
  /**
   * Assigned only by setDenominator, so that call must come before any method that reads or writes
   * the denominator.
   */
  private PerfCounterNumeric denom;
  
  // -------------------------- OTHER METHODS --------------------------
  
  /**
   * Sets the numerator and denominator. 
   * 
   * Note: This method is not synchronized; when using it, you must ensure that the data is being modified thread-safely.
   */
  public void setValue(long _numer,long _denom)
  {
    if (!isValid())
      return;
    
    numer.setValue(_numer);    
    denom.setValue(_denom);
  }

  
  void invalidate()
  {
    super.invalidate();
    
    numer.invalidate();
  }

  
  public String toString() 
  {
    return getInstanceDefn().getName() + " Fractional Counter"
                                       + "[" 
                                       +   "(@"+numer.getBufferOffset()+",V="+numer.getValue()
                                       +   "/@"+denom.getBufferOffset()+",V="+denom.getValue()+")"
                                       +   ","+(isValid() ? "open" : "closed")
                                       + "]";
  }
  

  /**
   * Adds to the counter numerator and denominator.
   * 
   * The effect of this is additive. To set, use {@link #setValue(long,long)}. To subtract use {@link #decrement(long,long)}.
   * 
   * See {@link PerfCounterNumeric#increment(long)} for a note on thread-safety. It applies as much here as in the numeric counter. 
   */
  public synchronized void increment(long numer_delta,long base_delta)
  {
    if (!isValid())
      return;
    
    numer.increment(numer_delta);    
    denom.increment(base_delta); 
  }
  
  
  void setDenominator(PerfCounterNumeric denom)
  {           
    this.denom = denom;   
    
    // Reads getCounterDefn(), so init must run before this. The denominator uses the base
    // definition of this counter and the same instance.
    this.denom.init(  getCounterDefn().getBase(), 
                      getInstanceDefn());
  }
  
  
  public CounterType getDenominatorCounterType()
  {
    return denom.getType();
  }
  
  
  void setBuffer(byte[] buf,int offset)
  {
    // The numerator starts at the given offset. For example, a 4-byte numerator at offset 100 puts
    // the denominator at 104.
    numer.setBuffer(buf,offset);    
    // The denominator follows the numerator, aligned to a DWORD boundary
    denom.setBuffer(buf,offset + StructUtil.adjustSizeToDWordBoundary(numer.getDataSize()));      
    
    super.setBuffer(buf,offset);
  }
  
  
  /**
   * Refer to {@link #increment(long,long)}.
   */  
  public synchronized void decrement(long numer_delta,long base_delta)
  {
    if (!isValid())
      return;
    
    numer.decrement(numer_delta);
    denom.decrement(base_delta);
  }

    
  public CounterType getType()
  {
    return numer.getType();
  }

  
  protected void refresh()
  {
    // Writes the cached numerator and denominator back into the buffer. Nothing is written once
    // the counter is closed.
    setValue(getNumeratorValue(),getDenominatorValue());
  }

  
  public synchronized long getNumeratorValue()
  {
    // A closed counter reads as 0, not its last value.
    if (!isValid())
      return 0;
        
    return numer.getValue();    
  }

  
  public synchronized long getDenominatorValue()
  {
    if (!isValid())
      return 0;
        
    return denom.getValue();
  }

  
  void init(CounterDefn ctr_defn, InstanceDefn inst_defn)
  {
    super.init(ctr_defn, inst_defn);
    
    numer.init(ctr_defn, inst_defn);
  }
  
}
