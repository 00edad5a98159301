/*
 * Defines the plugin type whose subclasses add their own entries to the system information report.
 */
package belvidor.systeminfo.report.plugins;

import belvidor.systeminfo.SystemInfoConfig;
import belvidor.systeminfo.report.SystemInfoReport;

public abstract class AReportPlugin extends SystemInfoReport
{
	public abstract void save(SystemInfoConfig cfg) throws Exception;
}
