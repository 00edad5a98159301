/*
 * Holds a sink node, institution and source node name for one route, set once by the constructor,
 * with one accessor.
 */
package belvidor.core.tranmgr;

class RoutePerSinkInstitution
{

	private String institution = null;
	private String source_node = null;
	private String sink_node = null;

	RoutePerSinkInstitution(String sink_node, String institution, String source_node)
	{
		this.sink_node = sink_node;
		this.institution = institution;
		this.source_node = source_node;
	}

	public String getSinkNode()
	{
		return source_node;
	}


}
