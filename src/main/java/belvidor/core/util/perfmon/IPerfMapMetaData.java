package belvidor.core.util.perfmon;

/**
 * Performance Monitor Map Meta-data Interface
 */
public interface IPerfMapMetaData {


	/**
	 *	The number of Perfmon Objects in the map.
	 */
	 int getPerformanceObjectsCount();


	/**
	 *	Name of the component to provide performance details for.
	 */
	 String getComponentName();


	 /**
	  *	 The total number of performance counters
	  */
	 int getPerformanceCountersCount();


	 /**
	  * Index Base value
	  */
	 long getBaseIndex();
}
