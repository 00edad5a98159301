/*
 * Integration driver between tranmgr and the remote side that forwards events to one PostWorker
 * and uses field 59 (echo data) to tell its own traffic apart. Messages the worker sends to
 * tranmgr from timeouts and responses pass through processCheckEchoData, which puts the configured
 * prefix in front of field 59. When a message comes back from tranmgr,
 * processMessageFromTranmgrSourceNode strips that prefix and hands it to the worker; messages
 * without it go straight to the remote. init reads the prefix in extractParms, so it must run
 * before any message is handled.
 */
package belvidor.postinject;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.Convert;

/** Integration driver that hands the work on to a PostWorker and tags
 *  the messages it sends to tranmgr with an echo data prefix.
*/
 
public class PostInjectIntegrationDriver extends AIntegrationDriver
{
  private PostWorker post_worker;
  InterchangeContext interchange_context = null;
  /**
   * The eighth user parameter, set by extractParms.
   */
  private String echo_data_prefix;
    	
	
	/** Process timeout event.
	*/
  
	public Action processTimeout( AIntegrationDriverEnvironment node_application, String timer_name, Object echo_data) throws Exception
	{   	   
		return processCheckEchoData ( this.post_worker.processTimeout(timer_name, echo_data,new Action()));
	}
	
	/**
	 * Actions from connect, disconnect and set commands are returned without the echo-data step.
	 */
	public Action processTranmgrSourceNodeConnected( AIntegrationDriverEnvironment node_application) throws Exception
	{               
		return this.post_worker.processTranmgrConnected(new Action());
  }	
	
	public Action processSetCommand( AIntegrationDriverEnvironment node_application, String param, String value)
	throws Exception
	{
		return this.post_worker.processSetCommand( param,value, new Action());
	} 
	/**
	 * Example: with prefix PI, a message whose field 59 is 123 leaves with PI123, and one with no
	 * field 59 leaves with PI; the same Action is changed in place and returned.
	 */
	protected Action processCheckEchoData ( Action action )throws Exception
	{
		Vector msg_to_trmgr = action.getMsgToTranmgr();
		if (msg_to_trmgr != null)
		{
			
			// prefix the echo data (field 59) of every message to tranmgr
			Enumeration msgs_enum = msg_to_trmgr.elements();
			while ( msgs_enum.hasMoreElements() )
			{
				Iso8583Post msg = (Iso8583Post) msgs_enum.nextElement();
				if (msg.isFieldSet(59))
				{
					String echo_data_val = msg.getField(59);
					echo_data_val = echo_data_prefix + echo_data_val;
					msg.putField(59, echo_data_val);
				}
				else
				{
					msg.putField(59, echo_data_prefix);
				}
			}
			return action;
		}
		else
		return action;
	}
	public String processGetCommand( AIntegrationDriverEnvironment node_application, String param) throws Exception
	{
		return post_worker.processGetCommand( param);
	}
	
	
	/**
	 * Example: eight values give a seven-element result (values 0 to 6), with value 7 as the
	 * prefix; the result holds all values but the last.
	 */
	protected String[] extractParms(String user_parameters) throws Exception 
	{
		if (user_parameters == null) 
		{
			throw new XParamError(interchange_context,"No user parameters are configured");
		}
		
		String[] runtime_params = Convert.splitParams(user_parameters) ;
		// Fewer than eight values throw XParamError.
		if ( runtime_params.length < 8 )
		{
			throw new XParamError(interchange_context,"number of user parameters are not configured properly");
		}

		String[] result_params = new String[runtime_params.length - 1];
		echo_data_prefix = runtime_params[7];
		for (int index = 0; index < result_params.length; index++)
		{
			result_params[index] = runtime_params[index];
		}
		return result_params;	
	}

	public Action processMessageFromTranmgrSourceNode ( AIntegrationDriverEnvironment node_application, Iso8583Post msg)  throws Exception
	{
		Action action_rsp = new Action();
		
		if (msg.isFieldSet(59))
		{
			String echo_data = msg.getField(59);
			// A field 59 equal to the prefix alone (ignoring case) means processCheckEchoData
			// filled an empty field, so clearing it gives the message back as the worker sent it.
			if (echo_data.equalsIgnoreCase(echo_data_prefix))
			{
				// we know its for us
				// remove the prefix from the
				// echo_data (we added it in processCheckEchoData())
				msg.clearField(59);
				
				return processCheckEchoData(post_worker.processRspMsgFromTranmgr(msg));
				
			}
			else if (echo_data.startsWith(echo_data_prefix))
			{
				echo_data = echo_data.substring(echo_data_prefix.length(), echo_data.length());
				msg.putField(59, echo_data);
				return processCheckEchoData(post_worker.processRspMsgFromTranmgr(msg));
			}
			
		}
		
		// this message is not ours, so
		// pass it straight through to remote
		action_rsp.putMsgToRemote(msg);
		return action_rsp;
	}

	

	public void init ( AIntegrationDriverEnvironment node_application,
	String integration_driver_parameters, String custom_class_parameters) throws Exception 
	{

		String interchange_name = node_application.getName();
		
		this.interchange_context = new InterchangeContext(interchange_name);
		
		// create the PostWorker instance that does the POST work
		
		this.post_worker = new PostWorker(interchange_name);
		// The prefix is captured here, before the worker gets the remaining values.
		String[] user_params = extractParms(integration_driver_parameters);	
		
		this.post_worker.initParams(user_params);
		
	}

	public Action processTranmgrSourceNodeDisconnected( AIntegrationDriverEnvironment node_application) throws Exception
	{
		return this.post_worker.processTranmgrDisconnected(new Action());
  }	
		
	

}
