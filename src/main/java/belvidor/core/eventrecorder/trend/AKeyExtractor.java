/*
 * Abstract source of an event's keys, plus an integer granularity code.
 */
package belvidor.core.eventrecorder.trend;

import java.util.Enumeration;

import belvidor.core.eventrecorder.AEventRecord;

abstract class AKeyExtractor {
  abstract Enumeration getKeys(AEventRecord event);

  abstract int getMonitoringGranularity();

}
