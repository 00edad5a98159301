package belvidor.core.message.bitmap;

import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlObject;

import java.util.Vector;

import belvidor.core.message.XFormatFailure;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.xml.cardmanagementupdatedata.CardManagementUpdateData;
import belvidor.core.xml.cardmanagementupdateload.CardManagementUpdateLoad;
import belvidor.core.xml.statementdata.ObjectFactory;
import belvidor.core.xml.statementdata.StatementData;
import belvidor.core.xml.validate.CardManagementUpdateDataValidator;
import belvidor.core.xml.validate.CardManagementUpdateLoadValidator;
import belvidor.core.xml.validate.StatementDataValidator;

/**
 * Records are string values keyed by the RecordType names. XML records hold the serialised form of
 * their object.
 */
public class StructuredData
    extends HashtableMessage
{
	/**
	 * @return Returns true if the message will reverse a previously timed-out message at the terminal manager.
	 */
	public boolean isTmTimeoutRev()
	{
		// Only the presence of the record matters; its value is never read.
		if ( this.get( RecordType.TM_TIMEOUT_REV) == null )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Gets the StatementData request object.
	 */
	public StatementData getStatementDataRequest() throws Exception
	{
		// Request and response share the STATEMENT_DATA record. Null is returned when that record
		// has no request part as well as when it is absent.
		StatementData s = getStatementData();

		if (s != null && s.getRequest() != null)
		{
			// Validation runs on every read, and its exceptions reach the caller.
			StatementDataValidator.getInstance().validateStatementDataRequest(s);
			return s;
		}

		return null;
	}

    /**
     * Returns the statement data record as a StatementData if the record
     * could successfully be converted to a StatementData.
     * 
     * @return The value of the record as a StatementData object, or null if it is absent.
     * @throws XFormatFailure if the record does not hold valid XML.
     */
    private StatementData getStatementData() throws XFormatFailure
    {
        /* Get the value as an XML string
         */
        String statement_str = get( RecordType.STATEMENT_DATA );
        if (statement_str == null)
        {
            return null;
        }

        /* Convert the XML string to a Statement data object
         */
        StatementData statement = (StatementData)ObjectFactory.createObjectFromString( statement_str );
        // A null from the factory means the string did not give a StatementData. This is reported
        // as XFormatFailure, because null here means absent.
        if( statement == null)
        {
			throw new XFormatFailure( "Received invalid XML:" + statement_str);
		}

		return statement;
    }

    /**
     * Adds the StatementData (request) object.
     */
    public void putStatementDataRequest(StatementData statement) throws Exception
    {
        StatementDataValidator validator = StatementDataValidator.getInstance();
        // The object is validated before it is stored, so an invalid one leaves the record as it
        // was.
        validator.validateStatementDataRequest( statement);

        // Stored under the same key as a response.
        putXmlObject(RecordType.STATEMENT_DATA, statement);

    }

	 /**
	 * Gets the CardManagementUpdateLoad request object.
	 */
	public CardManagementUpdateLoad getCardManagementUpdateLoadRequest() throws Exception
	{

		/* Get the value as an XML string
		 */
		String request_str = get( RecordType.CARD_MANAGEMENT_UPDATE_LOAD );
		if (request_str == null)
		{
			return null;
		}

		/* Convert the XML string to CardManagementUpdateLoad object
		 */
		CardManagementUpdateLoad request = (CardManagementUpdateLoad)belvidor.core.xml.cardmanagementupdateload.ObjectFactory.createObjectFromString( request_str );
		// A string the factory cannot parse is reported rather than treated as absent.
		if( request == null)
		{
			throw new XFormatFailure( "Received invalid XML:" + request_str);
		}

		/* Validate the CardManagementUpdateLoad request
		 */
		CardManagementUpdateLoadValidator validator = CardManagementUpdateLoadValidator.getInstance();
		// Only the request side is checked on read. Responses are checked by
		// putCardManagementUpdateLoadResponse.
		validator.validateCardManagementUpdateLoadRequest(request);

		return request;
	}

	/**
	 * Checks if the message has been marked as being an incremental auth message
	 * by this means of the "IncAuth = I" parameter.
	 * @return true if the message is an incremental auth message
	 */
	public boolean isIncrementalAuthMessage()
	{
		String inc_auth = super.get( RecordType.INCREMENTAL_AUTH );
		// Only the exact value "I" counts; any other value, including lower case, is not
		// incremental.
		if (inc_auth != null && inc_auth.equals( "I"))
		{
			return true;
		}
		return false;
	}

    /**
     * Gets the StatementData response object.
     */
    public StatementData getStatementDataResponse() throws Exception
    {
        StatementData s = getStatementData();

        // Returns null when the record holds no response part.
        if (s != null && s.getResponse() != null)
        {
            StatementDataValidator.getInstance().validateStatementDataResponse(s);
            return s;
        }

        return null;
    }
    
    
	/**
	 * Adds the StatementData response object.
	 */
	public void putStatementDataResponse(StatementData statement) throws Exception
	{
		StatementDataValidator validator = StatementDataValidator.getInstance();
		validator.validateStatementDataResponse(statement);

		putXmlObject(RecordType.STATEMENT_DATA, statement);

	}
	 
	/**
	 * Adds the CardManagementUpdateLoad response object.
	 */
	 public void putCardManagementUpdateLoadResponse(CardManagementUpdateLoad response) throws Exception
	 {
		 CardManagementUpdateLoadValidator validator = CardManagementUpdateLoadValidator.getInstance();
		 validator.validateCardManagementUpdateLoadResponse(response);

		 // Shares its key with the request read by getCardManagementUpdateLoadRequest.
		 putXmlObject(RecordType.CARD_MANAGEMENT_UPDATE_LOAD, response);
	 }
	 
	 
	 /**
	  * Stores the given XmlObject under the given key.  The value is set as an XML String.
	  *
	  * @param  key  the key to store the value under.
	  * @param  obj  the XmlObject containg the value to set.
	  */
	 private void putXmlObject(String key, XmlObject obj)
	 {
		 AnsOutputStream ans_output = new AnsOutputStream (512);
		 obj.toXml (ans_output, false);

		 put(key, ans_output.toString());
	 }
	 
	 
	 /**
     * Gets the CardManagementUpdateData request object.
     */
    public CardManagementUpdateData getCardManagementUpdateDataRequest() throws Exception
    {

        /* Get the value as an XML string
         */
        String request_str = get( RecordType.CARD_MANAGEMENT_UPDATE_DATA );
        if (request_str == null)
        {
            return null;
        }

        /* Convert the XML string to CardManagementUpdateData object
         */
        CardManagementUpdateData request = (CardManagementUpdateData)belvidor.core.xml.cardmanagementupdatedata.ObjectFactory.createObjectFromString( request_str );
        if( request == null)
        {
            throw new XFormatFailure( "Received invalid XML:" + request_str);
        }

        /* Validate the CardManagementUpdateData request
         */
        CardManagementUpdateDataValidator validator = CardManagementUpdateDataValidator.getInstance();
        // The same validation is applied on read and on put.
        validator.validateCardManagementUpdateData(request);

        return request;
    }
    
    /**
     * Adds the CardManagementUpdateData request object.
     */
    public void putCardManagementUpdateDataRequest(CardManagementUpdateData update) throws Exception
    {
        CardManagementUpdateDataValidator validator = CardManagementUpdateDataValidator.getInstance();
        validator.validateCardManagementUpdateData( update);

        putXmlObject(RecordType.CARD_MANAGEMENT_UPDATE_DATA, update);

    }
    
    /**
	 * Flags the message as being an incremental auth message
	 * (IncAuth = 'I')
	 */
	public void setIncrementalAuth()
	{
		// Matches what isIncrementalAuthMessage checks: the key IncAuth with value "I".
		put( RecordType.INCREMENTAL_AUTH, "I");
	}

	/**
	 * Throws an XFormatFailure listing the validation errors of the object, if it has any.
	 */
	private void validateXmlObject(Validateable obj) throws XFormatFailure
	{
		Vector errors = null;
		if ((errors = obj.getValidationErrors()) != null && errors.size() > 0)
		{
			String error_messages = " ";
			for (int i = 0; i < errors.size(); i++)
			{
				error_messages += (String)errors.elementAt(i);
			}

			String msg = null;
			try
			{
				msg = "StructuredMessage.validateXmlObject():" + ((XmlObject)obj).getXmlTagName() + error_messages;
			}
			catch (ClassCastException e)
			{
				msg = "StructuredMessage.validateXmlObject():";
			}
			throw new XFormatFailure(msg);
		}
	}

   /**
    * The keys of the records held in the structured data.
	*/
    public static class RecordType
    {
    	/**
    	 * record type for statement data xml
    	 */
    	public static final String STATEMENT_DATA		= "Belvidor:StatementData";
    	
    	/**
    	 * record type for CardManagementUpdateData xml
    	 */
    	public static final String CARD_MANAGEMENT_UPDATE_DATA		= "Belvidor:CardManagementUpdateData";
    	
    	/**
    	 * record type for CardManagementUpdateLoad xml
    	 */
    	public static final String CARD_MANAGEMENT_UPDATE_LOAD		= "Belvidor:CardManagementUpdateLoad";

    	/**
    	 * Identifies the user domain
    	 */
        public static final String USER_DOMAIN 			= "Belvidor:UserDomain";
        
        /**
         * Identifies the user
         */
        public static final String USER_ID 				= "Belvidor:UserID";
        
        /**
         * Identifies the customer
         */
        public static final String CUSTOMER_ID 			= "Belvidor:CustomerID";
        
        /**
		 * Field containing the external response code.
         */
        public static final String EXT_RSP_CODE			= "Belvidor:ExtRspCode";
        
        /**
        * marks this reversal as the result of a timed-out message at the terminal manager
        */
       public static final String TM_TIMEOUT_REV			= "Belvidor:TMTimeoutRev";
        
       /**
        * Indicates the message is incremental authorisation message 
        * I = Incremental Auth
        */
		public static final String INCREMENTAL_AUTH = "IncAuth";
    }
}
