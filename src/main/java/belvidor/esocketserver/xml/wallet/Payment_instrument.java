/*
 * Holds one payment instrument as nine string fields and maps them to and from a single
 * payment_instrument XML element whose attributes carry every value. fromXml reads each attribute
 * through the setters, toXml writes all nine back as attributes of one start tag, and
 * getValidationErrors checks a subset of the fields through XmlValidator. isValid runs that
 * validation in stop-at-first-error mode and reduces the result to a boolean. Instances are plain
 * mutable beans, so a parsed object can be edited through the setters and written out again.
 */
package belvidor.esocketserver.xml.wallet;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

//##############################################################################################
//
// Object definition for type: Payment_instrument
//
//##############################################################################################

public
class Payment_instrument
implements XmlObject, Validateable, Serializable{
	//##########################################################################################
	//
	// Constants
	//
	//##########################################################################################

	public static final String TYPE_CARD = "card";
	/**
	 * Allowed values for the type attribute; getValidationErrors passes this array to
	 * XmlValidator, so a new type constant only takes effect once it is also listed here.
	 */
	protected static final String[] _TYPE_ARRAY =  { TYPE_CARD };

	public static final String IS_DEFAULT_TRUE = "true";
	public static final String IS_DEFAULT_FALSE = "false";
	/**
	 * Allowed values for is_default, kept as strings because the field is carried verbatim as an
	 * XML attribute and checked against this array.
	 */
	protected static final String[] _IS_DEFAULT_ARRAY =  { IS_DEFAULT_TRUE, IS_DEFAULT_FALSE };


	//##########################################################################################
	//
	// Members
	//
	//##########################################################################################

	protected String _Name = null;
	protected String _Wallet_id = null;
	protected String _Expiry_date = null;
	protected String _Account = null;
	protected String _Cvv2 = null;
	protected String _Cid = null;
	/**
	 * Type and is_default start at card and false, but fromXml assigns every field from
	 * getAttribute without checking, so after parsing these defaults hold only if the attribute
	 * read returns them.
	 */
	protected String _Type = TYPE_CARD;
	protected String _Is_default = IS_DEFAULT_FALSE;
	protected String _Pan = null;



	//##########################################################################################
	//
	// Constructors
	//
	//##########################################################################################

	public 
	Payment_instrument(){
	}

	/**
	 * Builds the object in one step by delegating to fromXml; with a null or non-matching root the
	 * fields keep their initial values.
	 */
	public 
	Payment_instrument(XmlElement root){
		this.fromXml(root);
	}



	//##########################################################################################
	//
	// Interface implementation: VSI_XmlObject
	//
	//##########################################################################################

	public static
	String getClassXmlTagName(){
		return "payment_instrument";
	}

	public
	String getXmlTagName(){
		return "payment_instrument";
	}

	/**
	 * A stream that already is an XmlOutputStream is used as is and indent is ignored; a plain
	 * stream is wrapped in a FormattedOutputStream carrying the indent, so indentation only
	 * applies to plain streams.
	 */
	public 
	void toXml(OutputStream stream, String indent, boolean embed_files){
		if(stream instanceof XmlOutputStream){
			this.toXml(stream, embed_files);
		}else{
			FormattedOutputStream out = new FormattedOutputStream(stream);
			out.setIndentString(indent);
			this.toXml(out, embed_files);
		}
	}

	public
	void toXml(OutputStream stream, boolean embed_files){
		XmlOutputStream out = null;

		if(stream instanceof XmlOutputStream){
			out = (XmlOutputStream)stream;
		}else{
			// A plain OutputStream reaching this overload is wrapped in RawOutputStream, so output
			// written through here carries no indentation.
			out = new RawOutputStream(stream);
		}

		// Attributes are added in a fixed order, which decides their order in the written tag; a
		// new field needs a line here and in fromXml to survive a round trip.
		XmlAttributeList attrs = new XmlAttributeList();
		attrs.add("name",_Name);
		attrs.add("wallet_id",_Wallet_id);
		attrs.add("expiry_date",_Expiry_date);
		attrs.add("account",_Account);
		attrs.add("cvv2", _Cvv2);
		attrs.add("cid",_Cid);
		attrs.add("type",_Type);
		attrs.add("is_default",_Is_default);
		attrs.add("pan",_Pan);

		// No writeEndTag follows here, whereas Wallet passes false to writeStartTag and then calls
		// writeEndTag itself.
		out.writeStartTag("payment_instrument",attrs,true);
	}


	public
	void fromXml(XmlElement xml){
		if(xml == null) { return; }

		// Accepts either the payment_instrument element itself or a parent holding it as a child;
		// if neither matches, the method returns and leaves all fields untouched.
		if(!"payment_instrument".equals(xml.getName())){
			xml = xml.getSubElement("payment_instrument");
			if(xml == null){ return; }
		}

	setName(xml.getAttribute("name"));
		setWallet_id(xml.getAttribute("wallet_id"));
		setExpiry_date(xml.getAttribute("expiry_date"));
		setAccount(xml.getAttribute("account"));
		setCvv2(xml.getAttribute("cvv2"));
		setCid(xml.getAttribute("cid"));
		setType(xml.getAttribute("type"));
		setIs_default(xml.getAttribute("is_default"));
		setPan(xml.getAttribute("pan"));
	}

	public
	boolean isValid(){
		// The class implements Validateable, so this check always passes and validation always
		// runs.
		if( !(this instanceof Validateable) ) { return(true); }

		// Passing true makes getValidationErrors stop at the first failing check, which is enough
		// to decide the boolean.
		Vector errors = this.getValidationErrors(true);

		// Both null and an empty vector mean valid, because getValidationErrors returns null
		// rather than an empty vector when nothing failed.
		if(errors == null || errors.size() < 1){
			return(true);
		}else{
			return(false);
		}
	}

	public
	String birthCertificate(){
		return("1hgerup:et5kx6pn:wwc9np");
	}



	//##########################################################################################
	//
	// Getters
	//
	//##########################################################################################

	public	
	String getName(){
		return(_Name);
	}

	public
	String getWallet_id(){
		return(_Wallet_id);
	}

	public
	String getCvv2(){
		return(_Cvv2);
	}

	public
	String getAccount(){
		return(_Account);
	}

	public
	String getCid(){
		return(_Cid);
	}

	public
	String getType(){
		return(_Type);
	}
	
	public
	String getIs_default(){
		return(_Is_default);
	}

	public
	String getExpiry_date(){
		return(_Expiry_date);
	}

	public
	String getPan(){
		return(_Pan);
	}



	//##########################################################################################
	//
	// Setters
	//
	//##########################################################################################

	public	
	void setName(String newValue){
		_Name = newValue;
	}

	public
	void setWallet_id(String newValue){
		_Wallet_id = newValue;
	}

	public
	void setCvv2(String newValue){
		_Cvv2 = newValue;
	}

	public
	void setAccount(String newValue){
		_Account = newValue;
	}

	public
	void setCid(String newValue){
		_Cid = newValue;
	}

	public
	void setType(String newValue){
		_Type = newValue;
	}

	public
	void setIs_default(String newValue){
		_Is_default = newValue;
	}

	public
	void setExpiry_date(String newValue){
		_Expiry_date = newValue;
	}

	public
	void setPan(String newValue){
		_Pan = newValue;
	}



	//##########################################################################################
	//
	// Interface implementation: Validateable
	//
	//##########################################################################################

	public
	Vector getValidationErrors(){
		return(this.getValidationErrors(false));
	}

	/**
	 * Only name, wallet_id, type and is_default are checked; expiry_date, account, cvv2, cid and
	 * pan are not validated here. With return_on_error set, if name fails and type would also
	 * fail, only the name entries come back; without it all four checks run and their entries
	 * accumulate.
	 */
	public
	Vector getValidationErrors(boolean return_on_error){
		Vector errors = new Vector();

		if(!XmlValidator.isValid(_Name,"Name","Attribute","payment_instrument->name",-1,true,errors)){
			if(return_on_error) { return(errors); }
		}
		if(!XmlValidator.isValid(_Wallet_id,"Wallet_id","Attribute","payment_instrument->wallet_id",-1,true,errors)){
			if(return_on_error) { return(errors); }
		}
		if(!XmlValidator.isValid(_Type,"Type","Attribute","payment_instrument->type",_TYPE_ARRAY,false,errors)){
			if(return_on_error) { return(errors); }
		}

		if(!XmlValidator.isValid(_Is_default,"Is_default","Attribute","payment_instrument->is_default",_IS_DEFAULT_ARRAY,false,errors)){
			if(return_on_error) { return(errors); }
		}

		// An error-free run returns null, not the empty vector, so callers must test for null as
		// isValid does.
		if(errors.size() < 1){
			return(null);
		}else{
			return(errors);
		}
	}
}
