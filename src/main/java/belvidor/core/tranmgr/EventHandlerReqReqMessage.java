package belvidor.core.tranmgr;

abstract class EventHandlerReqReqMessage extends EventHandlerRequestMessage 
{
    protected boolean attemptLocalAuthorization (TranmgrMsg msg, Tran tran) throws Exception
    {
        tran.db.stand_in = 0;
        tran.db.auth_reason = "0";
        tran.db.auth_type = "0";
        tran.db.msg_reason_code_req_out = "1510";
        if (tran.mem.sink_node.getAuthCapability () == 2
            || canSendOnline (tran))
        {
            // False means online authorization did not succeed, and the method reports the
            // transaction as no longer valid.
            if (tran.mem.authorizer.authorizeRequestOnline (tran.getAuthorizingTranProxy (), msg))
            {
                // the authorization manager has access to the database through 
                // the transaction proxy
                return true;
            }
        }
        else
        {                
            // The offline path always reports success.
            tran.mem.authorizer.authorizeRequestOffline 
                (tran.getAuthorizingTranProxy (), msg, false);
            return true;
        }
        return false; // indicates tran is no longer valid - we responded and it was dropped
    }

    protected void inject (TranmgrMsg msg, Tran tran) throws Exception
    {
        tran.db.stand_in = 0;
        tran.db.auth_reason = "0";
        tran.db.auth_type = "0";
        tran.db.state = 1;
        Config.tran_cache.insert (tran);

        InjectedMessageHandler injector = getInjector ();
        injector.inject (tran, msg);
    }

    // abstract

    protected abstract TranmgrMsg buildOnlineMsg (Tran tran) throws Exception;
    
    // override

    protected boolean canSendOnline (Tran tran) throws Exception
    {
        return tran.mem.sink_node.isAvailable (tran);
    }
    
    protected void sendOnline (Tran tran) throws Exception
    {
        tran.db.stand_in = 0;
        tran.db.auth_reason = "0";
        tran.db.auth_type = "0";
        tran.db.state = 1;

        // get the node to add any needed fields to the msg
        tran.mem.sink_node.setReqSysTrace (tran);                

        // The message is built after setReqSysTrace so the node's trace number is already on the
        // transaction.
        TranmgrMsg msg = buildOnlineMsg (tran);
        tran.setTraceMsgTypeSink (msg.getMsgType ()); // if different to original         

        // The entry is inserted before the counter, timer and send, so it exists before anything
        // is transmitted.
        Config.tran_cache.insert (tran);

        tran.incTransmitCounter ();
        tran.mem.sink_node.startTimer (tran);
        tran.mem.sink_node.send (tran, msg);
    }

    protected void injectOrSendOnline (TranmgrMsg msg, Tran tran) throws Exception
    {
        if (tran.shouldInjectMessage ())
        {
            inject (msg, tran);
        }
        else
        {
            sendOnline (tran);
        }
    }

    protected void injectOrRespond (TranmgrMsg msg, Tran tran) throws Exception
    {
        if (tran.shouldInjectMessage ())
        {
            inject (msg, tran);
        }
        else
        {
            respond (tran);
        }
    }

    protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler ()
    {
        return new ProcessingExceptionHandler ();
    }
   
    protected abstract void respond (Tran tran) throws Exception;

    protected void completeTranInitialization (Tran tran) throws Exception
    {
        super.completeTranInitialization (tran);
        tran.mem.standin_allowed = ! tran.db.auth_reason.equals ("1")
            || ! tran.db.auth_type.equals ("1");
    }

    // inner classes

    protected class ProcessingExceptionHandler extends EventHandlerRequestMessage.ProcessingExceptionHandler
    {
        public ProcessingExceptionHandler ()
        {
            super ();
        }

        protected void zeroAmounts (TranmgrMsg msg, Tran tran)
        {
            super.zeroAmounts (msg, tran);
            
            // The approved amounts are zeroed after the base zeroing.
            tran.zeroApprovedAmounts ();
        }

        protected void updateRspMsgIccData (TranmgrMsg msg, Tran tran) throws Exception
        {
            super.updateRspMsgIccData (msg, tran);

            // Private field 25 is set only when ICC response data exists.
            if (tran.db.icc_data_rsp != null) // is there response data to return to the terminal?
            {
                // we need to set this in privatre data 25
                msg.putPrivField (25, tran.getResponseIccDataString ());
            }
        }
    }
}
