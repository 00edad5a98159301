package belvidor.integration_drivers.account_type;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XInvalidParameter;
import belvidor.integration_drivers.account_type.eventrecorder.events.DefaultParameterValues;
import belvidor.integration_drivers.account_type.eventrecorder.events.OriginalResponseCodeNotFound;
import belvidor.integration_drivers.account_type.eventrecorder.events.SuccessfulStartup;

/**
 * Integration driver that overrides the account types in the processing code (field 3) of requests
 * from the remote side, by transaction category. It can also put the original from account type
 * back on messages sent to the source node.
 */
public class AccountType extends AIntegrationDriver
{
	/**
	 * Override codes per category: "0" leaves the code unchanged, "1" sets from, "2" sets to, "3"
	 * sets both (see updateAccountType).
	 */
	private String  credit				= "0";
	private String  debit				= "0";
	private String  transfer			= "0";
	private String  enquiry				= "0";
	private String  payments			= "0";
	/**
	 * 0 never restores, 1 restores unless the from account is "00", 2 always restores. Values
	 * outside 0..2 are reset to 0.
	 */
	private int 	response_action		= 0; 	// default = match authorizer
	
	/** 
	* Use the AccountType value in the original request message. 
	*/
    public static final String _0_DO_NOTHING          = "0";
	/** 
	* Send the new account type to the authorizer for the from account. 
	*/
	public static final String _1_SET_FROM_ACCOUNT    = "1";
	/** 
	* Send the new account type to the authorizer for the to account. 
	*/
	public static final String _2_SET_TO_ACCOUNT      = "2";
	/** 
	* Send the new account type to the authorizer for both accounts. 
	*/
	public static final String _3_SET_BOTH_ACCOUNTS   = "3";

	/** 
	* Account type put into the processing code when an account type is overridden.
	*/
	public final static String NEW_ACCOUNT_TYPE = "00";
		
    /** 
    * Stores the original from account type of a request, keyed by source node name and PAN (field 2). 
    */
	private static TimedHashtable original_from_account_values 
		= new TimedHashtable(SystemProperties.getAsInt("belvidor.integration_drivers.account_type.from_account_retention_period_mins", 5) * 60 * 1000);

	public AccountType()
	{
	}

	public void processResyncCommand(
		AIntegrationDriverEnvironment	node_application, 
		String							integration_driver_parameters, 
		String							custom_class_parameters) 
		throws Exception
	{
		// Null, empty or not exactly six values falls through to the DefaultParameterValues event.
		// The fields then keep their previous values, so a bad resync leaves the old settings
		// active.
		if (integration_driver_parameters != null && integration_driver_parameters.length() > 0)
		{
			String[] split_params = Convert.splitParams(integration_driver_parameters);
			int count = split_params.length; 

			// Order is debit, credit, transfer, enquiry, payments, response action. Debit comes
			// first even though credit is declared first.
			if (count == 6)
			{
				debit		 	  = split_params[0];
				credit		 	  = split_params[1];
				transfer	 	  = split_params[2];
				enquiry	 	      = split_params[3];
				payments	 	  = split_params[4];

				try
				{
					response_action	= Integer.parseInt(split_params[5]);
				}
				catch(NumberFormatException nfe)
				{
					throw new XInvalidParameter("init", "Response Action", split_params[5]);
				}
	
				// set a default if incorrect value given
				if (response_action < 0 || response_action > 2)
					response_action = 0;

				EventRecorder.recordEvent(new SuccessfulStartup(new String[] {debit, credit, transfer, enquiry, payments, Integer.toString(response_action)}));
				return;
			}
		}

		EventRecorder.recordEvent(new DefaultParameterValues(new String[] {integration_driver_parameters}));
	}

    /*************************************************************************************
     * Called from processMessageFromTranmgrSourceNode. This method will replace the processing code
     * 'From' account type with the original value saved from the request.
     * If the original account type is not found in the hash table, an event is recorded
     * and the account type is left unchanged.
     *************************************************************************************/
    protected void replaceWithOriginalFromAccountType(
    	AIntegrationDriverEnvironment	node_application, 
    	Iso8583Post	msg) 
    	throws Exception
    {
	    ProcessingCode proc_code = msg.getProcessingCode();
	    if (proc_code == null)
	        return;

	    // The table is static and shared by every driver instance, so the key starts with the
	    // source node name, followed by the PAN. Removing means each saved value is used at most
	    // once. Entries also expire after the retention period (default 5 minutes, i.e. 300000
	    // ms), so a late or second reply finds nothing.
	    String orig_rsp_code = (String)original_from_account_values.remove(node_application.getSourceNodeName() + msg.getPrivField(2));
	    if (orig_rsp_code != null)
	    { 
	    	proc_code.putFromAccount(orig_rsp_code);
	    	msg.putProcessingCode(proc_code);
	    }
    	else
    	{
    		//couldn't find original account type so assume unspecified account type from authoriser
			EventRecorder.recordEvent(new OriginalResponseCodeNotFound(new String[] {node_application.getSourceNodeName(), msg.getPrivField(2), proc_code.getFromAccount()}));
    	}
    }

	/**
	 * A null code, "0", null or any unknown value leaves the code unchanged.
	 */
	protected void updateAccountType(ProcessingCode code, String param) throws Exception
	{
		if (code == null || "0".equals(param))
			return;

		if ("1".equals(param))
			code.putFromAccount(NEW_ACCOUNT_TYPE);
		else if ("2".equals(param))
			code.putToAccount(NEW_ACCOUNT_TYPE);
		else if ("3".equals(param))
		{
			code.putFromAccount(NEW_ACCOUNT_TYPE);
			code.putToAccount(NEW_ACCOUNT_TYPE);
		}
	}

	public Action processMessageFromTranmgrSourceNode(
			AIntegrationDriverEnvironment	node_application, 
			Iso8583Post	msg) 
			throws Exception
	{
		// Without field 3 nothing is restored, and any saved entry just expires.
		if (msg.isFieldSet(3))
		{
			switch (response_action) 
			{
				case (1) :
					{
						ProcessingCode proc_code = msg.getProcessingCode();

						// In mode 1 a "00" from the authorizer is kept as is.
						if ("00".compareTo(proc_code.getFromAccount()) != 0)
							replaceWithOriginalFromAccountType(node_application, msg);
					}
					break;

				case (2) :
					replaceWithOriginalFromAccountType(node_application, msg);
					break;	

				// case (0): do nothing
			}
		}
		
		// The message is always passed on, changed or not.
		return new Action(null, msg, null, null);
	}

	/**
	 * Startup and resync use the same parameter handling.
	 */
	public void init(
		AIntegrationDriverEnvironment	node_application, 
		String							integration_driver_parameters, 
		String							custom_class_parameters)
		throws Exception
	{
		processResyncCommand(node_application, integration_driver_parameters, custom_class_parameters);
	}

	public Action processMsgFromRemote(AIntegrationDriverEnvironment env, Iso8583Post msg) throws Exception
	{
		Action action = new Action();
		action.putMsgToTranmgr(msg);

		ProcessingCode code = msg.getProcessingCode();
		if (code == null)
			return action;

		// Only saved when a restore mode is on. This must run before updateAccountType, which
		// overwrites the from account. Two outstanding requests for the same card on one node
		// share a key, so the later one's value wins.
		if (response_action != 0)
		{
			//save the from account type
			original_from_account_values.put(env.getSourceNodeName() + msg.getPrivField(2), code.getFromAccount());
		}

		String tran_type = code.getTranType();

		// The first matching category wins; transaction types matching none keep their account
		// types.
		if (Iso8583.TranType.isCredit(tran_type))
			updateAccountType(code, credit);
		else if (Iso8583.TranType.isDebit(tran_type))
			updateAccountType(code, debit);
		else if (Iso8583.TranType.isTransfer(tran_type))
			updateAccountType(code, transfer);
		else if (Iso8583.TranType.isPayment(tran_type))
			updateAccountType(code, payments);
		else if (Iso8583.TranType.isInquiry(tran_type))
			updateAccountType(code, enquiry);
		
		// Written back even when nothing changed.
		msg.putProcessingCode(code);

		return action;
	}

}
