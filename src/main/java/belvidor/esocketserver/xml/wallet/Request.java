/*
 * Models a request carrying an optional wallet, an optional single payment instrument and a
 * new_pin_data text value, and converts it to and from a request XML element. fromXml locates the
 * request element, then hands it to the XmlElement setters, which each find their own child and
 * build the nested object through ObjectFactory. toXml writes the request tag, then each nested
 * object that is present, then new_pin_data, bracketing the children with indent changes when the
 * stream formats. getValidationErrors checks the three members in that same order.
 */
package belvidor.esocketserver.xml.wallet;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

//##############################################################################################
//
// Object definition for type: Request
//
//##############################################################################################

public 
class Request
implements XmlObject, Validateable, Serializable{
	//##########################################################################################
	//
	// Members
	//
	//##########################################################################################

	protected Wallet _Wallet = null;
	protected Payment_instrument _Payment_instrument = null;
    /**
     * Carried as child element text rather than an attribute; fromXml reads it with getData and
     * toXml writes it with out.write.
     */
    protected String _New_pin_data = null;



	//##########################################################################################
	//
	// Constructors
	//
	//##########################################################################################

	public
	Request(){
	}

	public 
	Request(XmlElement root){
		this.fromXml(root);
	}



	//##########################################################################################
	//
	// Interface implementation: VSI_XmlObject
	//
	//##########################################################################################

	public static
	String getClassXmlTagName(){
		return "request";
	}

	public
	String getXmlTagName(){
		return "request";
	}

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
			out = new RawOutputStream(stream);
		}

		// Request has no attributes of its own, so the start tag is written bare and all content
		// comes from child elements.
		out.writeStartTag("request",false);
		// The indent is raised only for FormattedOutputStream and lowered again before the end
		// tag; the two calls must stay paired or every later element is misindented.
		if(out instanceof FormattedOutputStream){ ((FormattedOutputStream)out).incrementIndent(); }

		Object compound_obj = null;

		compound_obj = this.getWallet();
		// A null wallet fails the instanceof test, so an absent member is left out of the output
		// entirely.
		if(compound_obj instanceof XmlObject) { out.write(null,(XmlObject)compound_obj,embed_files); }

		compound_obj = this.getPayment_instrument();
		if(compound_obj instanceof XmlObject) { out.write(null,(XmlObject)compound_obj,embed_files); }
		
		// Unlike the two members above, new_pin_data is passed straight to out.write without a
		// null check.
		out.write("new_pin_data",_New_pin_data);

		if(out instanceof FormattedOutputStream){ ((FormattedOutputStream)out).decrementIndent(); }
		out.writeEndTag("request");
	}


	public
	void fromXml(XmlElement xml){
		if(xml == null) { return; }

		// When given a parent element, the parent's object factory is read before descending and
		// set on the found child, so nested objects built from the child use the same factory.
		if(!"request".equals(xml.getName())){
			XmlObjectFactory factory = null;

			factory = xml.getObjectFactory();

			xml = xml.getSubElement("request");
			if(xml == null){ return; }

			xml.setObjectFactory(factory);
		}

		// Each setter receives the request element itself and searches for its own child; a
		// missing wallet child sets the wallet to null, while a payment_instrument child without
		// attributes keeps the previous instrument.
		this.setWallet(xml);
		this.setPayment_instrument(xml);
		this.setNew_pin_data( xml.getData( "new_pin_data" ));

	}

	public
	boolean isValid(){
		if( !(this instanceof Validateable) ) { return(true); }

		Vector errors = this.getValidationErrors(true);

		if(errors == null || errors.size() < 1){
			return(true);
		}else{
			return(false);
		}
	}

	public
	String birthCertificate(){
		return("1hgerup:et5kx6p7:1j3cnkc");
	}



	//##########################################################################################
	//
	// Getters
	//
	//##########################################################################################

	public
	Wallet getWallet(){
		return(_Wallet);
	}

	public
	Payment_instrument getPayment_instrument(){
		return(_Payment_instrument);
	}

	public
	String getNew_pin_data(){
		return(_New_pin_data);
	}




	//##########################################################################################
	//
	// Setters
	//
	//##########################################################################################
	
	public
	void setWallet(Wallet obj){
		_Wallet = obj;
	}


	/**
	 * Unlike fromXml, this overload resets the field to null when the element is null or has no
	 * wallet child, so parsing always replaces a previous wallet.
	 */
	public
	void setWallet(XmlElement xml){
		if(xml == null){
			_Wallet = null;
			return;
		}

		xml.getObjectFactory();

		if(!"wallet".equals(xml.getName())){
			xml = xml.getSubElement("wallet");
			if(xml == null){
				_Wallet = null;
				return;
			}
		}

		// The factory result is cast to Wallet; an object of any other type here would raise
		// ClassCastException.
		_Wallet = (Wallet)ObjectFactory.createObject(xml);
	}


	public
	void setPayment_instrument(Payment_instrument obj){
		_Payment_instrument = obj;
	}




	/**
	 * Example: a request holding an attribute-less payment_instrument keeps the instrument set
	 * earlier, whereas a request with no payment_instrument child clears it.
	 */
	public
	void setPayment_instrument(XmlElement xml){
		if(xml == null){
			_Payment_instrument = null;
			return;
		}

		xml.getObjectFactory();

		if(!"payment_instrument".equals(xml.getName())){
			xml = xml.getSubElement("payment_instrument");
			if(xml == null){
				_Payment_instrument = null;
				return;
			}
		}

		// An element without attributes leaves the current value unchanged
		XmlAttributeList attributes = xml.getAttributeList();
		if(attributes == null || attributes.getLength() < 1){
			return;
		}
		_Payment_instrument = (Payment_instrument)ObjectFactory.createObject(xml);
	}

	public
	void setNew_pin_data(String newValue){
		_New_pin_data = newValue;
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


	public
	Vector getValidationErrors(boolean return_on_error){
		Vector errors = new Vector();

		// Nested objects are passed with return_on_error so the validator can stop inside them
		// too; payment_instrument is checked under the Empty category, wallet under Element.
		if(!XmlValidator.isValid(_Wallet,"Wallet","Element","request->wallet",true,errors, return_on_error)){
			if(return_on_error) { return(errors); }
		}

		if(!XmlValidator.isValid(_Payment_instrument,"Payment_instrument","Empty","request->payment_instrument",true,errors, return_on_error)){
			if(return_on_error) { return(errors); }
		}
		if(!XmlValidator.isValid(_New_pin_data,"New_pin_data","Element","request->new_pin_data",-1,true,errors)){
			if(return_on_error) { return(errors); }
		}

		// Returns null when nothing failed, which isValid treats the same as an empty vector.
		if(errors.size() < 1){
			return(null);
		}else{
			return(errors);
		}
	}

}
