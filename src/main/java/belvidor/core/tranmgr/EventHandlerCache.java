/*
 * Builds one instance of each transaction-manager event handler in its constructor and keeps them
 * in package fields, so each getter returns that same object on every call.
 * getEventHandlerForMessage turns an integer message type into the matching handler, with several
 * type values sharing one handler, and throws XEventHandlerNotFound for any value it does not
 * list. The timeout handlers have no case in that lookup and are reached only through their
 * getters. The one link between handlers is made in the constructor, where the authorization
 * response handler receives the financial request response handler so it can pass work on.
 */
package belvidor.core.tranmgr;

class EventHandlerCache
{
    public EventHandlerTranCmpRsp getEventHandlerTranCmpRsp()
    {
	// Returned by the lookup for type 530; like every getter here it hands out the instance built
	// in the constructor and creates nothing itself.
	return (event_handler_tran_cmp_rsp);
    }

	public EventHandlerAcquirerFileUpdateReqRsp getEventHandlerAcquirerFileUpdateReqRsp()
    {
	// Returned by the lookup for type 784.
	return (event_handler_acquirer_file_update_req_rsp);
    }

    public EventHandlerAdminReqRsp getEventHandlerAdminReqRsp()
    {
	// Returned by the lookup for type 1552.
	return event_handler_admin_rsp;
    }

    public EventHandlerAdminAdvRsp getEventHandlerAdminAdvRsp()
    {
	return event_handler_admin_adv_rsp;
    }

    public EventHandlerAdminReqTimeout getEventHandlerAdminReqTimeout()
    {
	// The only way to reach the admin timeout handler, since the lookup has no case for it.
	return event_handler_admin_req_timeout;
    }

    public EventHandlerAcquirerFileUpdateReqTimeout getEventHandlerAcquirerFileUpdateReqTimeout()
    {
	return event_handler_acquirer_file_update_req_timeout;
    }

    public EventHandlerTranCmp getEventHandlerTranCmp()
    {
	// Returned for types 514 and 515, which the lookup keeps apart from 512 and 513 that go to the
	// request handler.
	return event_handler_tran_cmp;
    }

    public EventHandlerAcquirerFileUpdateAdvice getEventHandlerAcquirerFileUpdateAdvice()
    {
	// Returned for types 800 and 801; the issuer advice handler takes 802 and 803.
	return event_handler_acquirer_file_update_advice;
    }

    public EventHandlerIssuerFileUpdateAdvice getEventHandlerIssuerFileUpdateAdvice()
    {
	// Returned for types 802 and 803.
	return event_handler_issuer_file_update_advice;
    }

    /* Handle authorization requests. */
    EventHandlerAuthReq						event_handler_auth_req;
    /* Handle authorization request responses. */
    EventHandlerAuthReqRsp						event_handler_auth_req_rsp;
    /* Handle authorization advices. */
    EventHandlerAuthAdv						event_handler_auth_adv;
    /* Handle authorization advice responses. */
    EventHandlerAuthAdvRsp						event_handler_auth_adv_rsp;
    /* Handle financial transaction requests. */
    EventHandlerTranReq						event_handler_tran_req;
    /* Handle financial transaction request responses. */
    EventHandlerTranReqRsp						event_handler_tran_req_rsp;
    /* Handle financial transaction advices. */
    EventHandlerTranAdv						event_handler_tran_adv;
    /* Handle financial transaction advice responses. */
    EventHandlerTranAdvRsp						event_handler_tran_adv_rsp;
    /* Handle financial transaction completions. */
    EventHandlerTranCmp						event_handler_tran_cmp;
    /* Handle financial transaction completion responses. */
    EventHandlerTranCmpRsp						event_handler_tran_cmp_rsp;
    /* Handle reversal requests. */
    EventHandlerRevReq						event_handler_rev_req;
    /* Handle reversal request responses. */
    EventHandlerRevReqRsp						event_handler_rev_req_rsp;
    /* Handle reversal advices. */
    EventHandlerRevAdv						event_handler_rev_adv;
    /* Handle reversal advice responses. */
    EventHandlerRevAdvRsp						event_handler_rev_adv_rsp;
    /* Handle acquirer file update request messages */
    EventHandlerAcquirerFileUpdateReq						event_handler_acquirer_file_update_req;
    /* Handle acquirer file update request response messages */
    EventHandlerAcquirerFileUpdateReqRsp						event_handler_acquirer_file_update_req_rsp;
    /* Handle acquirer file update advice messages. */
    EventHandlerAcquirerFileUpdateAdvice			event_handler_acquirer_file_update_advice;
    /* Handle acquirer file update advice response messages. */
    EventHandlerAcquirerFileUpdateAdviceRsp			event_handler_acquirer_file_update_advice_rsp;
    /* Handle issuer file update advice messages. */
    EventHandlerIssuerFileUpdateAdvice			event_handler_issuer_file_update_advice;
    /* Handle issuer file update advice response messages. */
    EventHandlerIssuerFileUpdateAdviceRsp			event_handler_issuer_file_update_advice_rsp;
    /* Handle acquirer and issuer reconciliation requests. */
    EventHandlerAcquirerReconReq					event_handler_acquirer_recon_req;
    /* Handle acquirer and issuer reconciliation advices. */
    EventHandlerAcquirerReconAdv					event_handler_acquirer_recon_adv;
    /* Handle acquirer and issuer reconciliation advice responses. */
    EventHandlerAcquirerReconAdvRsp				event_handler_acquirer_recon_adv_rsp;
    /* Handle Admin request messages */
    EventHandlerAdminReq event_handler_admin_req;
    /* Handle Admin request response messages. */
    EventHandlerAdminReqRsp						event_handler_admin_rsp;
    /* Handle Admin advice messages. */
    EventHandlerAdminAdv						event_handler_admin_adv;
    /* Handle Admin advice response messages. */
    EventHandlerAdminAdvRsp						event_handler_admin_adv_rsp;
    /* Handle network management requests. */
    EventHandlerNetworkManagementReq event_handler_network_management_req;
    /**
     * Handles network management request responses and is returned for type 2064.
     */
    EventHandlerNetworkManagementReqRsp event_handler_network_management_req_rsp;
    /* Handle notify definition response */
    EventHandlerNotifyRsp event_handler_notify_rsp;
    /* 
     * Event handlers used to handle a timeout of messages sent 
     * when a response message is not received
     */
    EventHandlerTranReqTimeout					event_handler_tran_req_timeout;
    /**
     * Built in the constructor like the other handlers but absent from the message-type lookup.
     */
    EventHandlerNetworkManagementReqTimeout event_handler_network_management_req_timeout;
    EventHandlerAuthReqTimeout					event_handler_auth_req_timeout;
    EventHandlerAdminReqTimeout                 event_handler_admin_req_timeout;
    EventHandlerAcquirerFileUpdateReqTimeout	event_handler_acquirer_file_update_req_timeout;
    EventHandlerRevReqTimeout event_handler_rev_req_timeout;

    public EventHandlerAdminAdv	getEventHandlerAdminAdv()
    {
	// Returned for types 1568 and 1569.
	return event_handler_admin_adv;
    }

    /* Handle authorization request responses. */
    public EventHandlerAuthReqRsp  getEventHandlerAuthReqRsp()
    {
	// Returned for type 272; this instance passes class-2 transactions on to the object that
	// getEventHandlerTranReqRsp returns.
	return event_handler_auth_req_rsp;
    }
    
    /* Handle authorization advice responses. */
    public EventHandlerAuthAdvRsp  getEventHandlerAuthAdvRsp()
    {
	return event_handler_auth_adv_rsp;
    }

    /* Handle financial transaction request responses. */
    public EventHandlerTranReqRsp  getEventHandlerTranReqRsp()
    {
       // Returned for type 528 and also held by the authorization response handler, so both routes
       // reach one object.
       return event_handler_tran_req_rsp;
    }

    /* Handle financial transaction advice responses. */
    public EventHandlerTranAdvRsp  getEventHandlerTranAdvRsp()
    {
	return event_handler_tran_adv_rsp;
    }

    /* Handle reversal request responses. */
    public EventHandlerRevReqRsp   getEventHandlerRevReqRsp()
    {
	// Returned for type 1040.
	return event_handler_rev_req_rsp;
    }

    /* Handle reversal advice responses. */
    public EventHandlerRevAdvRsp   getEventHandlerRevAdvRsp()
    {
	// Returned for type 1072.
	return event_handler_rev_adv_rsp;
    }

    /* Handle acquirer file update advice responses. */
	public EventHandlerAcquirerFileUpdateAdviceRsp  getEventHandlerAcquirerFileUpdateAdviceRsp()
    {
	// Returned for type 816.
	return event_handler_acquirer_file_update_advice_rsp;
    }

	/* Handle issuer file update advice responses. */
	public EventHandlerIssuerFileUpdateAdviceRsp  getEventHandlerIssuerFileUpdateAdviceRsp()
    {
	// Returned for type 818.
	return event_handler_issuer_file_update_advice_rsp;
    }

    /* Event handler used to handle a timeout of messages sent when a response message is not received. */
    public EventHandlerTranReqTimeout              getEventHandlerTranReqTimeout()
    {
	return event_handler_tran_req_timeout;
    }

    public EventHandlerAuthReqTimeout              getEventHandlerAuthReqTimeout()
    {
	// Reached only through this getter; its processTran answers the source itself after a timeout.
	return event_handler_auth_req_timeout;
    }
    
    public EventHandlerAcquirerReconAdv getEventHandlerAcquirerReconAdv()
    {
	// Returned for all four types 1312 to 1315.
	return event_handler_acquirer_recon_adv;
    }
    
    public EventHandlerRevReqTimeout getEventHandlerRevReqTimeout()
    {
	return event_handler_rev_req_timeout;
    }
    
    EventHandlerCache()
    {
	event_handler_auth_req						= new EventHandlerAuthReq();
	event_handler_auth_adv						= new EventHandlerAuthAdv();
	event_handler_auth_adv_rsp					= new EventHandlerAuthAdvRsp();
	event_handler_tran_req						= new EventHandlerTranReq();
	// Must be assigned before the authorization response handler is created at the end of the
	// constructor; creating that handler above this line would hand it null.
	event_handler_tran_req_rsp					= new EventHandlerTranReqRsp();	
	event_handler_tran_adv						= new EventHandlerTranAdv();
	event_handler_tran_adv_rsp					= new EventHandlerTranAdvRsp();
	event_handler_tran_cmp						= new EventHandlerTranCmp();
	event_handler_tran_cmp_rsp					= new EventHandlerTranCmpRsp();
	event_handler_rev_req						= new EventHandlerRevReq();
	event_handler_rev_req_rsp = new EventHandlerRevReqRsp();
	event_handler_rev_adv						= new EventHandlerRevAdv();
	event_handler_rev_adv_rsp					= new EventHandlerRevAdvRsp();
	event_handler_acquirer_file_update_req						= new EventHandlerAcquirerFileUpdateReq();
	event_handler_acquirer_file_update_req_rsp					= new EventHandlerAcquirerFileUpdateReqRsp();
	event_handler_acquirer_file_update_advice						= new EventHandlerAcquirerFileUpdateAdvice();
	event_handler_acquirer_file_update_advice_rsp						= new EventHandlerAcquirerFileUpdateAdviceRsp();
	event_handler_issuer_file_update_advice						= new EventHandlerIssuerFileUpdateAdvice();
	event_handler_issuer_file_update_advice_rsp						= new EventHandlerIssuerFileUpdateAdviceRsp();

	event_handler_acquirer_recon_req					= new EventHandlerAcquirerReconReq();
	event_handler_acquirer_recon_adv					= new EventHandlerAcquirerReconAdv();
	event_handler_acquirer_recon_adv_rsp				= new EventHandlerAcquirerReconAdvRsp();
	event_handler_admin_req				= new EventHandlerAdminReq();
	event_handler_admin_rsp				= new EventHandlerAdminReqRsp();
	event_handler_admin_adv				= new EventHandlerAdminAdv();
	event_handler_admin_adv_rsp				= new EventHandlerAdminAdvRsp();
	event_handler_network_management_req				= new EventHandlerNetworkManagementReq();
	event_handler_network_management_req_rsp				= new EventHandlerNetworkManagementReqRsp();
	event_handler_notify_rsp						= new EventHandlerNotifyRsp();
	event_handler_tran_req_timeout				= new EventHandlerTranReqTimeout();
	event_handler_network_management_req_timeout				= new EventHandlerNetworkManagementReqTimeout();
	event_handler_auth_req_timeout				= new EventHandlerAuthReqTimeout();
	event_handler_admin_req_timeout				= new EventHandlerAdminReqTimeout();
	event_handler_acquirer_file_update_req_timeout				= new EventHandlerAcquirerFileUpdateReqTimeout();
	event_handler_rev_req_timeout				= new EventHandlerRevReqTimeout();

	/*
	 * The auth response handler gets the tran response handler so that it can
	 * pass financial-class responses on to it.
	 */
	event_handler_auth_req_rsp					= new EventHandlerAuthReqRsp(event_handler_tran_req_rsp);
    }
	
	public EventHandlerAcquirerFileUpdateReq getEventHandlerAcquirerFileUpdateReq()
    {
	// Returned for types 768 and 769.
	return event_handler_acquirer_file_update_req;
    }

	public EventHandlerAdminReq getEventHandlerAdminReq()
    {
	return event_handler_admin_req;
    }

    /* Handle authorization requests. */
    public EventHandlerAuthReq getEventHandlerAuthReq()
    {
	// Returned for types 256 and 257.
	return event_handler_auth_req;
    }

    /* Handle authorization advices. */
    public EventHandlerAuthAdv getEventHandlerAuthAdv()
    {
	return event_handler_auth_adv;
    }

    /* Handle financial transaction requests. */
    public EventHandlerTranReq getEventHandlerTranReq()
    {
	// Returned for types 512 and 513.
	return event_handler_tran_req;
    }

    /* Handle financial transaction advices. */
    public EventHandlerTranAdv getEventHandlerTranAdv()
    {
	return event_handler_tran_adv;
    }

    /* Handle reversal requests. */
    public EventHandlerRevReq getEventHandlerRevReq()
    {
	// Returned for types 1024 and 1025.
	return event_handler_rev_req;
    }

	/* Handle reversal advices. */
    public EventHandlerRevAdv getEventHandlerRevAdv()
    {
	return event_handler_rev_adv;
    }

    /* Handle reconciliation advice responses. */
    public EventHandlerAcquirerReconAdvRsp getEventHandlerAcquirerReconAdvRsp()
    {
	// Returned for types 1328 and 1330.
	return event_handler_acquirer_recon_adv_rsp;
    }

    /* Handle network management request responses. */
    public EventHandlerNetworkManagementReqRsp getEventHandlerNetworkManagementReqRsp()
    {
	return event_handler_network_management_req_rsp;
    }

    public EventHandlerNetworkManagementReqTimeout getEventHandlerNetworkManagementReqTimeout()
    {
	return event_handler_network_management_req_timeout;
    }

    /* Handle reconciliation requests. */
    public EventHandlerAcquirerReconReq getEventHandlerAcquirerReconReq()
    {
	return event_handler_acquirer_recon_req;
    }

    public EventHandlerNetworkManagementReq getEventHandlerNetworkManagementReq()
    {
	// Returned for types 2048 and 2049.
	return event_handler_network_management_req;
    }

    public EventHandlerNotifyRsp getEventHandlerNotifyRsp()
    {
	// Returned for types 37168, 37424, 37936 and 38448.
	return event_handler_notify_rsp;
    }

    /**
     * Example: 272 yields the authorization response handler, which for a class-2 transaction
     * passes on to the same instance returned for 528.
     */
    public EventHandlerMessage getEventHandlerForMessage(int msg_type) throws XEventHandlerNotFound
    {
	EventHandlerMessage eventhandler;
	// Request-type pairs such as 256 and 257 share one handler, while each response type maps from
	// a single value; a value in no case goes to default.
	switch (msg_type)
	{
	    case 256:
	    case 257:
		eventhandler = getEventHandlerAuthReq();
		break;
	    case 272:
		eventhandler = getEventHandlerAuthReqRsp();
		break;
	    case 288:
	    case 289:
		eventhandler = getEventHandlerAuthAdv();
		break;
	    case 304:
		eventhandler = getEventHandlerAuthAdvRsp();
		break;
	    case 512:
	    case 513:
		eventhandler = getEventHandlerTranReq();
		break;
	    case 514:
	    case 515:
		eventhandler = getEventHandlerTranCmp();
		break;
	    case 528:
		eventhandler = getEventHandlerTranReqRsp();
		break;
	    case 530:
		eventhandler = getEventHandlerTranCmpRsp();
		break;
	    case 544:
	    case 545:
		eventhandler = getEventHandlerTranAdv();
		break;
	    case 560:
		eventhandler = getEventHandlerTranAdvRsp();
		break;
	    case 768:
	    case 769:
		eventhandler = getEventHandlerAcquirerFileUpdateReq();
		break;
		
	    case 784:
		eventhandler = getEventHandlerAcquirerFileUpdateReqRsp();
		break;
	    case 800:
	    case 801:
		eventhandler = getEventHandlerAcquirerFileUpdateAdvice();
		break;
	    case 802:
	    case 803:
		eventhandler = getEventHandlerIssuerFileUpdateAdvice();
		break;
	    case 816:
		eventhandler = getEventHandlerAcquirerFileUpdateAdviceRsp();
		break;
	    case 818:
		eventhandler = getEventHandlerIssuerFileUpdateAdviceRsp();
		break;
	    case 1024:
	    case 1025:
		eventhandler = getEventHandlerRevReq();
		break;
	    case 1040:
		eventhandler = getEventHandlerRevReqRsp();
		break;
	    case 1056:
	    case 1057:
		eventhandler = getEventHandlerRevAdv();
		break;
	    case 1072:
		eventhandler = getEventHandlerRevAdvRsp();
		break;
	    case 1280:
	    case 1281:
	    // All four values from 1280 to 1283 share the reconciliation request handler.
	    case 1282:
	    case 1283:
		eventhandler = getEventHandlerAcquirerReconReq();
		break;
	    case 1312:
	    case 1313:
	    case 1314:
	    case 1315:
		eventhandler = getEventHandlerAcquirerReconAdv();
		break;
	    // Only 1328 and 1330 reach the reconciliation advice response handler; 1329 is not listed
	    // and ends in the exception.
	    case 1328:
	    case 1330:
		eventhandler = getEventHandlerAcquirerReconAdvRsp();
		break;
	    case 1536:
	    case 1537:
		eventhandler = getEventHandlerAdminReq();
		break;
		
	    case 1552:
		eventhandler = getEventHandlerAdminReqRsp();
		break;
	    case 1568:
	    case 1569:
		eventhandler = getEventHandlerAdminAdv();
		break;
	    case 1584:
		eventhandler = getEventHandlerAdminAdvRsp();
		break;
	    case 2048:
	    case 2049:
		eventhandler = getEventHandlerNetworkManagementReq();
		break;
	    case 2064:
		eventhandler = getEventHandlerNetworkManagementReqRsp();
		break;
	    case 37168:
	    case 37424:
	    case 37936:
	    case 38448:
		eventhandler = getEventHandlerNotifyRsp();
		break;
	    default:
		// An unlisted type such as 258 raises XEventHandlerNotFound carrying that type instead of
		// returning null.
		throw new XEventHandlerNotFound(msg_type);
	}
	return eventhandler;
    }

    public boolean shouldSingleThread(int msg_type)
    {
	// Returns false for every msg_type.
	return false;
    }
}
