/*
 * Holds the five routing strings for one node as a value that never changes after construction:
 * the protected constructor sets every field once and the protected getters read them back, so
 * only code in this package can create or read one.
 */
package belvidor.office.adjustment.extract;

public class NetworkInformation
{
	private String node_interface;
	private String node_name;
	private String source_node_name;
	private String sink_node_name;
	private String struct_data_key;
	protected String getSinkNodeName()
	{
		return sink_node_name;
	}
	protected NetworkInformation(String node_interface, String node_name, String source_node_name, String sink_node_name, String struct_data_key)
	{
		this.node_interface = node_interface;
		this.node_name = node_name;
		this.source_node_name = source_node_name;
		this.sink_node_name = sink_node_name;
		this.struct_data_key = struct_data_key;
	}
	protected String getNodeInterface()
	{
		return node_interface;
	}
	protected String getSourceNodeName()
	{
		return source_node_name;
	}
	protected String getStructDataKey()
	{
		return struct_data_key;
	}
	protected String getNodeName()
	{
		return node_name;
	}
}
