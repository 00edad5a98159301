/*
 * Interchange driver whose callbacks from the node framework are forwarded to one PostWorker
 * created in init. Every response-from-tranmgr callback goes to the same processRspMsgFromTranmgr.
 * Timeout, connect, disconnect and set commands go to their matching worker methods, each with a
 * fresh Action for the worker to fill. init and processResyncCommand both parse the node's user
 * parameter string through initUserParams, which needs at least seven values, passes them to the
 * worker and records a started or resynced event listing them. init must run before any other
 * callback, since post_worker is null until then.
 */
package belvidor.postinject;

import java.sql.SQLException;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AInterchangeDriver;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.node.XNodeParameterValueInvalid;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.eventrecorder.events.ResyncedWithParams;
import belvidor.postinject.eventrecorder.events.StartedWithParams;

/** Interchange driver that hands the work on to a PostWorker.
*/
 
public class PostInject extends AInterchangeDriver {

  /**
   * Cached result of isFreeThreaded; null until first read.
   */
  protected Boolean is_free_threaded = null;
	InterchangeContext interchange_context = null;
  PostWorker post_worker = null;
	/**
	 * Minimum number of values the user parameter string must split into; extra values are
	 * accepted and passed on as well.
	 */
	public static final int NR_OF_USER_PARAMS  = 7;

  /**
   * Like every other Rsp...FromTranmgr callback here, hands the message unchanged to the worker's
   * single response handler.
   */
  public Action processAcquirerReconReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return post_worker.processRspMsgFromTranmgr(interchange,msg);
  }
	
  public Action processAcquirerReconAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return post_worker.processRspMsgFromTranmgr(interchange,msg);
  }


  public Action processAdminAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return post_worker.processRspMsgFromTranmgr(interchange,msg);
  }


  /**
   * Example: a string that splits into five values throws XParamError saying 7 user parameters are
   * expected, but 5 was configured; seven or more values go to the worker and are returned for the
   * event record.
   */
  protected String [] initUserParams(String user_parameters) throws  XBelvidor, Exception
  {
    if (user_parameters == null) {
      throw new XParamError(interchange_context,"No user parameters are configured");
    }

   	String [] runtime_params = Convert.splitParams(user_parameters);

   	int nr_user_params = runtime_params.length;

    if ( nr_user_params < NR_OF_USER_PARAMS ) {
      throw new XParamError(interchange_context,
        NR_OF_USER_PARAMS + " user parameters are expected, but " + nr_user_params + " was configured");
    }

    // Uses the worker created in init, so this call needs post_worker set first.
    this.post_worker.initParams(runtime_params);

    return runtime_params;

  }



	/**
	 * The worker fills the fresh Action with whatever the timer calls for.
	 */
	public Action processTimeout(IInterchange interchange, String timer_name, Object echo_data) throws XBelvidor, SQLException, Exception
	{
		return this.post_worker.processTimeout(interchange,timer_name,echo_data,new Action());
	
	}



  public Action processTranmgrDisconnected() throws Exception
	{
    return this.post_worker.processTranmgrDisconnected(new Action());
  }



	/**
	 * Re-reads the node's user parameters and re-initializes the worker with them; a bad parameter
	 * string throws before any event is recorded.
	 */
	public Action processResyncCommand(IInterchange interchange) throws XBelvidor, Exception
	{

    String [] runtime_params = initUserParams(interchange.getUserParameter());
    this.post_worker.recordEvent( new ResyncedWithParams(new AContext[] {interchange_context}, runtime_params));
		return new Action();

  }


	public Action processSetCommand(IInterchange interchange, String param, String value)
       throws  XNodeParameterValueInvalid, XNodeParameterUnknown, XBelvidor, SQLException, Exception
  {
    return this.post_worker.processSetCommand(interchange,param,value,new Action());

  }

  public Action processTranmgrConnected() throws Exception
	{
    return this.post_worker.processTranmgrConnected(new Action());
  }

	public static void main(String[] args) throws Exception
	{

	}



  public String processGetCommand (IInterchange interchange, String param) throws  XNodeParameterUnknown
  {
    return this.post_worker.processGetCommand(interchange,param);

  }
                                                                                                   
                                                                         
  public Action processAuthReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return this.post_worker.processRspMsgFromTranmgr(interchange,msg);
  }

  public Action processAuthAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return this.post_worker.processRspMsgFromTranmgr(interchange,msg);
  }

  public Action processTranReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return this.post_worker.processRspMsgFromTranmgr(interchange,msg);
  }

  public Action processTranAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return this.post_worker.processRspMsgFromTranmgr(interchange,msg);
  }


   public void init(IInterchange interchange) throws XBelvidor, Exception 
	{


		// Set first because initUserParams puts it in any XParamError it throws.
		this.interchange_context = new InterchangeContext(interchange.getName());


		// create the PostWorker instance that does the POST work

    this.post_worker = new PostWorker(interchange.getName());

    // Comes after the worker is created, because initUserParams hands the parsed values to it.
    String [] runtime_params = initUserParams(interchange.getUserParameter());

		this.post_worker.recordEvent( new StartedWithParams(new AContext[] {interchange_context}, runtime_params));

  }


  /**
   * Reads the system property once, defaulting to true when it is unset, and reuses the cached
   * value afterwards, so later property changes have no effect.
   */
  public boolean isFreeThreaded() {
    
    if ( is_free_threaded == null) {
      this.is_free_threaded = new Boolean(SystemProperties.getAsBoolean("belvidor.postinject.is_free_threaded",true));
    }
    return this.is_free_threaded.booleanValue();
    
  }
	public Action processAcquirerFileUpdateReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) 
		throws Exception
	{
		return post_worker.processRspMsgFromTranmgr(interchange,msg);
  }

	public Action processAcquirerFileUpdateAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) 
		throws Exception
	{
		return post_worker.processRspMsgFromTranmgr(interchange,msg);
  }
		
  public Action processAcquirerRevReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg)
		throws Exception
	{
		return post_worker.processRspMsgFromTranmgr(interchange,msg);
  }

  public Action processAcquirerRevAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg)
		throws Exception
	{
		return post_worker.processRspMsgFromTranmgr(interchange,msg);
  }

  public Action processAdminReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return post_worker.processRspMsgFromTranmgr(interchange,msg);
  }

}
