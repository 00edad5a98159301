package belvidor.core.tranmgr;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.tranmgr.authorizers.AAuthorizerIssuer;

/**
 * Dummy issuer authorizer, just approving everything.
 */
public class AuthorizerDummyIssuer extends AAuthorizerIssuer
{
    /**
     * log prints only while this is true.
     */
    private boolean debug = false;


    public void postAdviceTranCompletion(AuthorizingTranProxy tran,  Iso8583Post msg) throws Exception
    {
      log("AuthorizerDummyIssuer.postAdviceTranCompletion");
    } 

    public void postAdviceResponse(AuthorizingTranProxy tran,  Iso8583Post msg) throws Exception
    {
      log("AuthorizerDummyIssuer.postAdviceResponse");
    } 

    private void log(String s)
    {
      if (debug)
      {
        System.out.println(s);
      }
    } 

    public void authorizeRequestOffline(AuthorizingTranProxy tran,  Iso8583Post msg,  boolean online_auth_already_attempted) throws Exception
    {
        // The response code is set before approve because approve reads it when choosing the auth
        // type for a sink node that notifies for full auth.
        setRspCode(tran);
        tran.approve(2);
        log("AuthorizerDummyIssuer.authorizeRequestOffline");
    } 

    public void authorizeRequestTimeout(AuthorizingTranProxy tran) throws Exception
    {
        setRspCode(tran);
        tran.approve(3);
        log("AuthorizerDummyIssuer.authorizeRequestTimeout");
    } 

    public boolean authorizeRequestOnline(AuthorizingTranProxy tran,  Iso8583Post msg) throws Exception
    {
        setRspCode(tran);
        tran.approve(1);        
        tran.setMessageReasonCodeReqOut("4001");
        log("AuthorizerDummyIssuer.authorizeRequestOnline");
        return true;
    } 

    public void postAdviceFromSink(AuthorizingTranProxy tran,  Iso8583Post msg) throws Exception
    {
      log("AuthorizerDummyIssuer.postAdviceFromSink");
    } 

    public int getAuthCapability() throws Exception
    {
        return 2;
    } 

    public void postRequestResponse(AuthorizingTranProxy tran,  Iso8583Post msg) throws Exception
    {
      log("AuthorizerDummyIssuer.postRequestResponse");
    } 

    /**
     * Sets the response code based on the value in the tran's source node retention data.
     * <P>
     * If the value starts with "RSPCODE", the rest of the value is used as response code.
     * Otherwise "00" is used.
     * <P>
     * e.g.
     * <BR>
     * "87" would be set when the retention data contains "RSPCODE87".
     * <BR>
     * "00" would be set when no retention data is provided. 
     */
    private void setRspCode(AuthorizingTranProxy tran)
    {
        String ret = tran.getSourceNodeRetentionData();

        String rsp_code = "00";

        if (ret != null && ret.startsWith("RSPCODE"))
        {
          // "RSPCODE" is seven characters, so everything after it becomes the code. A bare
          // "RSPCODE" sets an empty code.
          rsp_code = ret.substring(7);            
        }
        tran.setRspCodeReqRsp(rsp_code);
    }

    public void postAdvice(AuthorizingTranProxy tran,  Iso8583Post msg) throws Exception
    {
      log("AuthorizerDummyIssuer.postAdvice");
    } 

}  // class AuthorizerDummyIssuer
