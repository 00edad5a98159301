/*
 * Matches every event whose extracted key is non-null, for whatever context its AKeyExtractor
 * covers. Two instances are equal, and hash alike, when their extractors are equal. At node
 * granularity (1) it reports one entity entry with a null name, and none at any other granularity.
 */
package belvidor.core.eventrecorder.trend;

import java.util.Enumeration;
import java.util.Vector;

class WildCardMonitor extends AMonitor
{
	public String toString()
	{
		return new StringBuffer().append("(").append(key_extractor).append(").*").toString();
	}

	public WildCardMonitor(AKeyExtractor key_extractor)
	{
		super(key_extractor);
	}

	public int hashCode()
	{
		if (key_extractor != null)
		{
			return key_extractor.hashCode();
		}
		return 0;
	}

	boolean shouldUseEvent(Object key)
	{
		if (key == null)
		{
			return false;
		}
		return true;
	}

	public boolean equals(Object obj)
	{
		if (this==obj)
		{
			return true;
		}
		if ( !(obj instanceof WildCardMonitor))
		{
			return false;
		}
		WildCardMonitor other = (WildCardMonitor) obj;
		if (key_extractor!=null ? !key_extractor.equals(other.key_extractor) : other.key_extractor!=null)
		{
			return false;
		}
		return true;
	}

	Enumeration getMonitoredEntities()
	{
		Vector result = new Vector ();
		switch (key_extractor.getMonitoringGranularity())
		{
		case 1:
			result.addElement (new AMonitor.EntityInfo(1, null));
			break;
		default:
		}
		return result.elements ();
	}

}
