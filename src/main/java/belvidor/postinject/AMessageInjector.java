package belvidor.postinject;

import belvidor.core.message.bitmap.Iso8583Post;

/**
 *
 * Abstract class to be implemented by all Data Source Message Readers.
 * As new message formats/sources are added, an implementation of this
 * class must be developed for it.
 *
 */
public abstract class AMessageInjector {

   /**
    *
    * This method is used to initialize the Data Source. It is used to
    * configure and open a connection to the data source.
    *
    * @param  params                  Data Source-specific configuration information
    * @param  interchange_name        Postinject interchange name
    *
    * @throws Exception               various errors may apply. See derived class for
    *                                 specific exceptions.
    *
    */

   public abstract void init(String params, String interchange_name) throws Exception;


   /**
    *
    * Open a connection with the data source as specified by the
    * <code>params</code> argument in the Init method.
    *
    * @return boolean                 return false if unsuccessful
    */
   public abstract boolean openDataSource();


   /**
    *
    * Close the connection with the data source opened by openDataSource.
    *
    */
   public abstract void closeDataSource();

    /**
    *
    * Non-blocking call to get the next message ISO-formatted message to be sent
    * out to the network.
    *
    * @return Iso8583Post  the next ISO message to be processed
    *
    *
    */
    public abstract Iso8583Post getNextMsg();


    /**
     *
     * Returns true when there are more records from the Data Source
     * Method should be non-blocking and should be called before getNextMsg
     * so that there is a record available for getNextMsg.
     *
     * @return boolean  true if there is another record from the data source
     */
    public abstract boolean hasMoreRecords();

    /**
    *
    *  Method to send the response to the injector
    *
    *
    * @param   in_msg                   response message received from the belvidor switch
    *
    * @return void.
    */
    public void getNextRsp(Iso8583Post in_msg){ }

    /**
    *
    * Allow Injector to do more cleanup on termination of test.
    * Definitely close database but if injector can write back to text file field indicating
    * its fate, it is free to do so.
    *
    * @return void
    */
    public void closeRspDataSource(){ }

    /**
    *
    *  Override this method if this injector is able to detect its origins e.g. File Injector
    *
    *
    * @return true
    */
    public boolean validateDataSource() {
        // Injectors that cannot check where their data comes from pass validation by default.
        // Override this to reject a missing or unreadable source before injection starts.
        return true;
    }

    /**
    *
    * Opens the response data source for the given transmission.
    *
    * @return true if successfully opened response data source false otherwise
    */
    public boolean openRspDataSource(int transmission_id){

        // By default the response data source is reported as not opened. An injector that records
        // responses must override this to return true once its store is ready.
        return false;
    }


    /**
     *
     * Overload init method to allow many injectors to run on different INJECT interchanges
     *
     * @param  params                  Data Source-specific configuration information
     * @param  interchange_name        Postinject interchange name
     * @param  rsp_data_source_params  Injector specific params for the Response Data Source
     * @throws Exception               various errors may apply. See derived class for
     *                                 specific exceptions.
     */
    public void init(String params, String interchange_name, Object[] rsp_data_source_params) throws Exception {

        // The default ignores rsp_data_source_params and delegates to the two-argument init.
        // Injectors that only need params and the interchange name therefore work on any INJECT
        // interchange without overriding this overload.
        this.init(params, interchange_name);
    }
}
