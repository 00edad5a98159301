package belvidor.core.eventrecorder.trend;

import java.util.Enumeration;

import belvidor.core.eventrecorder.AEventRecord;

abstract class AMonitor {
  protected AKeyExtractor key_extractor;
  
  public AMonitor (AKeyExtractor key_extractor) {
    if (key_extractor == null) throw new NullPointerException("Associated key_extractor should not be null.");
    this.key_extractor = key_extractor;
  }
  
  abstract Enumeration getMonitoredEntities();

  abstract boolean shouldUseEvent(Object o);
  
  /**
   * The default implementation of this method assumes that the event may contain several keys
   * and that the event need not be used if it does not contain any keys that 
   * need to be used, otherwise it returns  true. 
   * 
   * @param event
   */
  boolean shouldUseEvent(AEventRecord event) {
    if (this.key_extractor == null) throw new NullPointerException("Associated key_extractor should not be null.");
    // A null event, or a null key enumeration, means there is no key to use.
    if (event == null) return false;
    Enumeration keys = this.key_extractor.getKeys(event);
    if (keys == null) return false;
    while (keys.hasMoreElements()) {
      // nextElement returns Object, so this calls the abstract per-key overload rather than
      // recursing into this method.
      if (shouldUseEvent(keys.nextElement())) return true;
    }
    return false;
  }
  
  
  static class EntityInfo {
    int type;
    String name;
    
    EntityInfo(int type, String name) {
      this.type = type;
      this.name = name;
    }
  }
}
