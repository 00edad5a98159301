package belvidor.core.message.bitmap;

import java.util.Vector;

import belvidor.core.message.struct.IccEmvAuthorisationRequestData;
import belvidor.core.message.struct.IccEmvFinancialTransactionRequestData;
import belvidor.core.message.struct.IccEmvOnLineAdviceData;
import belvidor.core.message.struct.IccEmvResponseData;
import belvidor.core.message.struct.IccEmvReversalAdviceData;
import belvidor.core.message.struct.StructData;
import belvidor.core.message.struct.StructMessage;
import belvidor.core.message.struct.XStructFormatError;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.ObjectFactory;

/**
* Provides an IccData object encapsulated in an ISO8583 message.
*
* <P> To instantiate a StructuredIccData use one of the following contructors:<BR>
* <DL>
* <DD>StructuredIccData()
* <DL>or</DL>
* <DD>StructuredIccData(IccData)</DL>
* @see StructData
*/
public class StructuredIccData
    extends HashtableMessage
{
	/**
	 * Default buffer size used to initialise data buffers.
	 */
	protected static final int BUFFER_SIZE = 512;   

	/**
	 * Key under which the IccData XML is stored.
	 */
	public static final String ICC_DATA = "IccData";

    public StructuredIccData()
    {
    }

    /**
    *  Construct a StructuredIccData from a IccData object.
    */
    public StructuredIccData(IccData icc_data)
    	throws XFieldUnableToConstruct
    {
        this();
        // A null icc_data leaves no IccData record, since putIccData then only removes the key.
        putIccData(icc_data);
    }

    /**
	 * adds StructData's struct data fields to this HashtableMessage. The information
	 * is stored as message strings of the StructMessage objects. All data elements are stored individually in the
	 * HashtableMessage object.
	 * @param   struct_data The information to insert into this HashtableMessage implementation. 
	 * @exception XStructFormatError if the information could not be inserted into the HashtableMessage
	 */
    void putLegacyIccData(StructData struct_data) throws XStructFormatError
    {
		// A null StructData adds nothing and is not an error.
		if(struct_data == null) {return;}
		
		// Each of the five messages is stored under its own name. A missing one leaves any
		// existing entry for that key untouched.
		StructMessage tmp = struct_data.getStructMessage("Belvidor:IccEmvAuthorisationRequestData");
		if(tmp != null) {put("Belvidor:IccEmvAuthorisationRequestData", tmp.toMsgString());}
		tmp = struct_data.getStructMessage("Belvidor:IccEmvFinancialTransactionRequestData");
		if(tmp != null) {put("Belvidor:IccEmvFinancialTransactionRequestData", tmp.toMsgString());}
		tmp = struct_data.getStructMessage("Belvidor:IccEmvReversalAdviceData");
		if(tmp != null) {put("Belvidor:IccEmvReversalAdviceData", tmp.toMsgString());}
		tmp = struct_data.getStructMessage("Belvidor:IccEmvOnLineAdviceData");
		if(tmp != null) {put("Belvidor:IccEmvOnLineAdviceData", tmp.toMsgString());}
		tmp = struct_data.getStructMessage("Belvidor:IccEmvResponseData");
		if(tmp != null) {put("Belvidor:IccEmvResponseData", tmp.toMsgString());}
    }

    /**
	 * obtains StructMessage objects in a StructData object and return it back.
	 * @return the StructData, or null if one of the stored strings could not be parsed
	 */
    StructData getLegacyIccData()
    {
		// With no entries present, an empty StructData is returned, not null.
		StructData struct_data = new StructData();
		String tmp = null;
		try
		{
			IccEmvAuthorisationRequestData auth = new IccEmvAuthorisationRequestData();
			tmp = get("Belvidor:IccEmvAuthorisationRequestData");
			if(tmp != null)
			{
				auth.fromMsgString( tmp );
				struct_data.putStructMessage( auth );
			}
			IccEmvFinancialTransactionRequestData fin = new IccEmvFinancialTransactionRequestData();
			tmp = get("Belvidor:IccEmvFinancialTransactionRequestData");
			if(tmp != null)
			{
				fin.fromMsgString( tmp );
				struct_data.putStructMessage( fin );
			}
			IccEmvReversalAdviceData rev = new IccEmvReversalAdviceData();
			tmp = get("Belvidor:IccEmvReversalAdviceData");
			if(tmp != null)
			{
				rev.fromMsgString( tmp );
				struct_data.putStructMessage( rev );
			}
			IccEmvOnLineAdviceData on = new IccEmvOnLineAdviceData();
			tmp = get("Belvidor:IccEmvOnLineAdviceData");
			if(tmp != null)
			{
				on.fromMsgString( tmp );
				struct_data.putStructMessage( on );
			}
			IccEmvResponseData res = new IccEmvResponseData();
			tmp = get("Belvidor:IccEmvResponseData");
			if(tmp != null)
			{
				res.fromMsgString( tmp );
				struct_data.putStructMessage( res );
			}
		}
		catch (XStructFormatError e)
		{
			// One unparseable entry discards all the others and returns null.
			return null;
		}

	    return struct_data;
    }

	/**
	 * Places an IccData object into this HashtableMessage.
	 * @param   icc_data The information to insert into this HashtableMessage implementation. 
	 * @exception XFieldUnableToConstruct if the information could not be inserted into the HashtableMessage
	 */
	public void putIccData(IccData icc_data)
		throws XFieldUnableToConstruct
	{
		// Null clears the record instead of storing an empty value.
		if(icc_data==null) { remove(ICC_DATA); return; }

		// Check the object against the schema validation
		// if it is invalid throw an exception with the error messages

		if( !icc_data.isValid() )
		{
			// If isValid is false but no errors are listed, the object is still stored.
			Vector errors = icc_data.getValidationErrors();
			if ( errors != null && errors.size() > 0)
			{
				// not valid
				String error_messages = (String)errors.elementAt(0);
				for (int i=1; i<errors.size(); i++)
				{
					// Errors are joined with "; ", so two errors a and b give "a; b".
					error_messages += "; " + (String)errors.elementAt(i);
				}
		        throw new XFieldUnableToConstruct( "putStructuredIccData: " +
		        		"unable to create IccData object from field 127.25, " +
		                "validation errors: " + error_messages + ".", null );
			}
		}

		// convert to an XML string
		AnsOutputStream os = new AnsOutputStream(BUFFER_SIZE);
		icc_data.toXml( os, false );

	    // The bytes are decoded with the platform default charset.
	    put(ICC_DATA, new String(os.toByteArray()));
	}


	/**
	 * Obtains an IccData object from this HashtableMessage.
	 * @return the IccData object, or null if none is present
	 * @exception XFieldUnableToConstruct if the IccData object has validation errors
	 */
	public IccData getIccData()
		throws XFieldUnableToConstruct
	{
		String tmp_str = get( ICC_DATA );
				
		if( tmp_str == null )
		{
			return null;
		}
		else
		{
			// A string the factory cannot parse gives null, which is returned as if no record were
			// present.
			IccData icc_data = (IccData)ObjectFactory.createObjectFromString( tmp_str );

			if( icc_data != null)
			{
				// Errors found on read are reported the same way as on put.
				Vector errors = icc_data.getValidationErrors();
				if ( errors != null && errors.size() > 0)
				{
					// not valid
					String error_messages = (String)errors.elementAt(0);
					for (int i=1; i<errors.size(); i++)
					{
						error_messages += "; " + (String)errors.elementAt(i);
					}
			        throw new XFieldUnableToConstruct( "getStructuredIccData: " +
			        		"unable to create IccData object from field 127.25, " +
			                "validation errors: " + error_messages + ".", null );
				}
			}

			return icc_data;
		}
	}
}
