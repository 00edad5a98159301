package belvidor.core.crypto;

import belvidor.core.util.XBelvidor;

/**
 * This abstract class defines the interface for HSM message factory
 * used by the core's CryptoConnection to establish poll, setup.
 * It is also used to make construct requests and parse responses.
 * <br>
 *
 *
 * @source AHsmMsgFactory.java
 */


public abstract class AHsmMsgFactory 
{

    /**
     * Returns a response message from a byte array.
     * <br>
     * <br>Response is a byte array and shall be converted into a IHsmMessage object.
     * <br>
     * 
     * @param response HSM response message
     * @return one instance of IHsmMessage
     * @exception XBelvidor if an error has occurred
     * 
     * @see belvidor.core.crypto.IHsmMessage
     */
    public abstract IHsmMessage newResponse (byte[] response) throws XBelvidor;
    
    /**
     * Constructs a request poll message.
     * <br>
     * <br>A request poll message is used to check whether the HSM is
     * still accepting connections and responding to HSM commands.
     * 
     * @return - constructed request poll message  
     * 
     * @exception XBelvidor if error
     */
    public abstract  IHsmMessage newPollRequest () throws XBelvidor;
        

    /**
     * Determines whether the given response is a successful setup response.
     * 
     * @param setup_response - HSM response message
     * 
     * @return <code>true</code> if is a successful setup response.
     * 
     */
    public abstract boolean isSuccessfulSetupResponse(IHsmMessage setup_response);
    
    /**
     * Constructs a response message for a for a capacity error given the request message.
     * 
     * @param request - HSM request message. 
     * 
     * @return - capacity error response.
     * 
     * @exception XBelvidor if error
     */
    public abstract IHsmMessage newCapacityErrorResponse (IHsmMessage request) throws XBelvidor;

    /**
     * Constructs a response message for a request that timed out, given the request message.
     * 
     * @param request - HSM request message. 
     * 
     * @return - timeout response.
     * 
     * @exception XBelvidor if error
     */
    public abstract IHsmMessage newTimeoutResponse (IHsmMessage request) throws XBelvidor;

    /**
     * Constructs a request message given the request data of the request.
     * 
     * @param request_data HSM request data
     * 
     * @return - HSM request message
     * 
     * @exception XBelvidor if error
     */
    public abstract IHsmMessage newRequest (byte[] request_data) throws XBelvidor;

    /**
     * Constructs a detailed request message given the request data.
     * 
     * @param request_data HSM request data
     * 
     * @return - HSM request message
     * 
     * @exception XBelvidor if error
     */
    public abstract IHsmMessage newDetailedRequest (byte[] request_data) throws XBelvidor;
    
    /**
     * Constructs a response message given the response data.
     * 
     * @param response_data HSM response data
     * 
     * @return - HSM response message
     * 
     * @exception XBelvidor if error.
     */
    public abstract IHsmMessage newDetailedResponse (byte[] response_data) throws XBelvidor;
    
    /**
     * This method is called upon to determine if the poll response is successful.
     * 
     * @param poll_response - HSM response message
     * 
     * @return - True or false.
     */
    public abstract boolean isSuccessfulPollResponse(IHsmMessage poll_response);
    
    /**
     * Returns boolean value to indicate whether the response needs more data.
     * It is often the case that a single response from the HSM results in a 
     * single HSMMessage being generated. This is not always the case though. 
     * In the event that a response will be phased across multiple IHsmMessage
     * objects this method lets the caller know if this is such a response.
     * <br>
     * <br>By default this method will return false.
     * 
     * @param response The response message.
     * 
     * @return True if the response is part of a multi-part response.
     * 
     * @exception XBelvidor if error.
     */
    public boolean isMultiPartResponse (IHsmMessage response) throws XBelvidor
    {
        // Default for HSMs whose responses always arrive as one message. Subclasses whose
        // responses can span several IHsmMessage objects override this. Returning false tells the
        // caller that this message is the whole response.
        return false;           // by default will state that the response is never multipart
    }
	
	/**
     * This method is called to return the response data for the response message provided.
     * 
     * This functionality should be overriden for any messages that need any data to be
     * stripped from the returned response (such as headers or footers).
     * 
     * @param response IHsmMessage to extract the data from.
     * @param original_request IHsmMessage corresponding to the response.
     * 
     * @return The response data.
     * 
     * @exception XBelvidor
     */
    public byte[] getResponseData (IHsmMessage response, IHsmMessage original_request) throws XBelvidor
    {
        // By default the whole message, including any header or footer, is the response data, and
        // original_request is not consulted. Subclasses that frame their messages strip the
        // framing here and may use the request to decide how.
        return response.toMsg();
    }
    
    /**
     * Gets the key of the given HSM message.
     * 
     * @param request_data HSM request data.
     * 
     * @return Key.
     * 
     * @exception XBelvidor if error.
     */
    public abstract String getKey (IHsmMessage request_data) throws XBelvidor;
  	
    /**
     * Sets the key of the given HSM message.
     * 
     * @param data HSM data.
     * 
     * @return Key.
     * 
     * @exception XBelvidor if an error has occurred.
     */
    public abstract String setKey (IHsmMessage data) throws XBelvidor;
    

	
	// ------------------------------------------------------------------------------------------------------------------------------------------------//
	// THE METHODS BELOW ARE USED TO MANAGE THE TIMING OF COMMANDS FOR THREAD TIME OUTS
	// ------------------------------------------------------------------------------------------------------------------------------------------------//
	
	/**
	 * List of all the different time categories for different commands.
	 */
	public static class TimeCategory
	{
		/**
		 * The command short time category.
		 */
		public static final int SHORT = 0;
		/**
		 * The command long time category.
		 */
		public static final int LONG = 1;
		/**
		 * THe command manual time category.
		 */
		public static final int MANUAL = 2;
	}
	
    /**
     * Gets the timeout category of the request message described.
     * <br>
     * <br>This is used during connection timeouts.
     * 
     * @return - Message category
     * 
     * @exception XBelvidor if error
     * 
     * @see TimeCategory
     */
    public abstract int getCommandTimeCategory(IHsmMessage data) throws XBelvidor;
}
