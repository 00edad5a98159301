/*
 * Fixed-capacity ring of ints that keeps a running sum of the values it holds. New values go in at
 * tail; once the ring is full, each add overwrites the oldest value and passes it to the
 * overridable expire hook. mostRecent reads values by age, and resize rebuilds the array oldest
 * first, keeping the newest values when it shrinks.
 */
package belvidor.core.eventrecorder.trend;

import belvidor.core.util.XSoftwareFailure;

class CircularBufferInt {

   private int head;
   /**
    * Slot the next add writes to; when the buffer is full, this is also the slot of the oldest
    * value.
    */
   private int tail;
   private int buffer[];
   private int current_size;
   /**
    * Kept up to date by add and resize instead of being recomputed.
    */
   private int sum;

   public boolean isFull() {
      if (current_size != buffer.length) return false;
      return true;  
   }
   
   public int getMaxSize() {
      return this.buffer.length;
   }
  
  /**
   * Leaves the old array contents in place; mostRecent cannot reach them because current_size is
   * zero.
   */
  public void reset() {
    this.head = 0;
    this.tail = 0;
    this.current_size = 0;
    this.sum =0;
  }
   
   /**
    * Raw slot access, not ordered by age.
    */
   protected int getValue(int index) {
     return this.buffer[index];
   }
  
    /**
     * n = 0 is the newest value. Example: a full buffer of length 4 with tail 1 gives slot 0 for
     * n=0, wraps to slot 3 for n=1 and gives slot 2 for n=2.
     */
    protected int mostRecent(int n) {
      if (n >= current_size || n < 0) throw new XSoftwareFailure("No Such Value: " + n);
      if (n < this.tail) return this.buffer[this.tail-1-n];
      int diff = n - this.tail;
      return this.buffer[buffer.length-1-diff];
    }

  public String toString() {
    StringBuffer s = new StringBuffer("[");
    for (int i = 0 ; i < this.buffer.length; i++) {
      s.append(String.valueOf(this.buffer[i]));
      s.append((i == (this.buffer.length - 1))?"]":",");
    }
    s.append("\n\t head = "+this.head);
    s.append("\n\t tail = "+this.tail);
    s.append("\n\t current_size = "+this.current_size);
    s.append("\n\t max_size = "+this.buffer.length);
    s.append("\n\t sum = "+this.sum);
    return s.toString();
  }

  public CircularBufferInt(int max_size) {
    if (max_size <=0) throw new XSoftwareFailure("max_size cannot be " + max_size);
    this.buffer = new int[max_size];
    reset();
  } 


  public void add(int i) {
    if (!isFull()) {
       this.buffer[this.tail] = i;
       incPointers();
       this.current_size++;
       incSum(i);
    } else { // is full, so replace the oldest value with the new value
       // Example: full [1,2,3] with sum 6 and tail 0; add(5) replaces 1, the sum becomes 10, tail
       // becomes 1, and expire(1) runs.
       int old = this.buffer[this.tail]; 
       this.buffer[this.tail] = i;
       incPointers();
       incSum(i-old);
       expire(old);
    }
  }

  protected void expire(int i) {}
  
  public void resize(int max_size) {
    if (max_size <= 0) throw new XSoftwareFailure("max_size cannot be " + max_size);
    if (max_size == this.buffer.length) return; // already correct
    int[] new_buffer = new int[max_size];
    // There are enough values to fill the smaller array, so the newest max_size values are kept
    // with the oldest at slot 0. Tail is set to 0 so that the next add overwrites the oldest
    // value. Values dropped here are not passed to expire.
    if ((max_size <= this.buffer.length) && (this.current_size >= max_size)) { // shrink, and remove the oldest values if necessary
      int new_sum = 0;
      for (int i = 0; i < max_size; i++) {
        new_buffer[max_size-1-i] = mostRecent(i); // take the top n values
        new_sum += new_buffer[max_size-1-i];
      }
      this.buffer = new_buffer;
      this.head = 0;
      this.tail = 0;
      this.current_size = max_size;
      this.sum  = new_sum;
    } else { // all current values fit, so copy them across
      for (int i = 0; i < this.current_size; i++) {
        new_buffer[this.current_size-1-i] = mostRecent(i); // oldest first
      }
      this.buffer = new_buffer;
      this.head = 0;
      this.tail = this.current_size;
    }
  }

  public int sum() {
    return this.sum;
  }

  private void incSum(int value) {
    this.sum+=value;
  }

  public int getCurrentSize() {
    return this.current_size;
  }

  private void incPointers() {
     this.tail ++;
     if (this.tail >= this.buffer.length) this.tail = 0;
     if (isFull()) {
        this.head ++;
        if (this.head >= this.buffer.length) this.head = 0;
     }
  }
}
