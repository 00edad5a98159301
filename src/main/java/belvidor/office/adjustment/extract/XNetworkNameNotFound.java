/*
 * Reports the missing-network error as soon as it is constructed, whether or not it is later
 * thrown, with the source node name in place of %1 and the sink node name in place of %2.
 */
package belvidor.office.adjustment.extract;

import belvidor.core.util.XChainedException;

public class XNetworkNameNotFound extends XChainedException
{
	public XNetworkNameNotFound(String source_node_name, String sink_node_name)
	{
		AdjustmentExtractLog.reportError(
			AdjustmentExtractLog.ErrorMessages.NETWORK_NAME_NOT_FOUND,
			new String[] {source_node_name, sink_node_name});
	}
}
