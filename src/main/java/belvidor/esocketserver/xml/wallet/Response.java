/*
 * Models a response whose only content is an optional wallet and converts it to and from a
 * response XML element. fromXml finds the response element, directly or as a child, and passes it
 * to setWallet, which finds the wallet child and builds it through ObjectFactory. toXml writes the
 * response tag around the wallet when one is present, and getValidationErrors checks that single
 * member.
 */
package belvidor.esocketserver.xml.wallet;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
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
// Object definition for type: Response
//
//##############################################################################################

public 
class Response
implements XmlObject, Validateable, Serializable{
	//##########################################################################################
	//
	// Members
	//
	//##########################################################################################

	protected Wallet _Wallet = null;



	//##########################################################################################
	//
	// Constructors
	//
	//##########################################################################################

	public
	Response(){
	}

	public 
	Response(XmlElement root){
		// Delegates to fromXml; a null root or one with no response element leaves the wallet
		// null.
		this.fromXml(root);
	}



	//##########################################################################################
	//
	// Interface implementation: VSI_XmlObject
	//
	//##########################################################################################

	public static
	String getClassXmlTagName(){
		return "response";
	}

	public
	String getXmlTagName(){
		return "response";
	}

	/**
	 * A stream that already is an XmlOutputStream keeps its own formatting and the indent argument
	 * is dropped; a plain stream gets a FormattedOutputStream with that indent.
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
			out = new RawOutputStream(stream);
		}

		out.writeStartTag("response",false);
		// Indent is raised only on FormattedOutputStream and must be lowered again before
		// writeEndTag, or later output is misindented.
		if(out instanceof FormattedOutputStream){ ((FormattedOutputStream)out).incrementIndent(); }

		Object compound_obj = null;

		compound_obj = this.getWallet();
		// A null wallet fails instanceof, so a response without a wallet is written as a response
		// element with no children.
		if(compound_obj instanceof XmlObject) { out.write(null,(XmlObject)compound_obj,embed_files); }


		if(out instanceof FormattedOutputStream){ ((FormattedOutputStream)out).decrementIndent(); }
		out.writeEndTag("response");
	}


	public
	void fromXml(XmlElement xml){
		if(xml == null) { return; }

		// The outer element's object factory is saved before descending and set on the response
		// child, so wallet parsing uses it.
		if(!"response".equals(xml.getName())){
			XmlObjectFactory factory = null;

			factory = xml.getObjectFactory();

			xml = xml.getSubElement("response");
			if(xml == null){ return; }

			xml.setObjectFactory(factory);
		}

		this.setWallet(xml);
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
		return("1hgerup:et5kx6q2:1xqv27");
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
	 * Clears the wallet when the element is null or has no wallet child, so a parsed response
	 * never keeps a wallet set before parsing.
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

		_Wallet = (Wallet)ObjectFactory.createObject(xml);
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

		// return_on_error is forwarded so validation of the nested wallet can stop at its first
		// error too.
		if(!XmlValidator.isValid(_Wallet,"Wallet","Element","response->wallet",true,errors, return_on_error)){
			if(return_on_error) { return(errors); }
		}

		// Null, not an empty vector, signals success; isValid accepts both.
		if(errors.size() < 1){
			return(null);
		}else{
			return(errors);
		}
	}

}
