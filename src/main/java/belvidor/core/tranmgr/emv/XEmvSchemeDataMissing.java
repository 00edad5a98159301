package belvidor.core.tranmgr.emv;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.events.TranmgrEmvDataMissing;

/**
 * Thrown when required ICC data is absent or has the wrong length. The event record names the
 * field or fields.
 */
public class XEmvSchemeDataMissing extends XEmvSchemeException
{
	private String fields = null;

	/*---------------------------------------------------------------
	 |   C O N S T R U C T O R S  
	  --------------------------------------------------------------*/
	public XEmvSchemeDataMissing(String scheme_name, String fields, String node)
	{
		super(scheme_name);
		this.fields = fields;
		AEventRecord event = new TranmgrEmvDataMissing(new String[] {fields}); 
		
		// Node context is added only when a node is given. setNode can add it later.
		if (node != null)
		{
			event.addContext(new NodeContext(node));
		}
		super.setEventRecord(event);
	}

	public XEmvSchemeDataMissing(String scheme_name, String fields)
	{
		// Builds the exception with no node context.
		this(scheme_name, fields, null);
	}

	/*-----------------------------------------------------------------
	 |   B E A N   F U N C T I O N S  
	  ----------------------------------------------------------------*/
	public void setNode(String node)
	{
		if (node != null)
		{
			getEventRecord().addContext(new NodeContext(node));
		}
	}
	
	public String getFields()
	{
		return fields;
	}
}
