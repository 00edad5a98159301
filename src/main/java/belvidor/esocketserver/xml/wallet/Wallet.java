/*
 * Models a wallet with wallet_id and pin_data attributes and an ordered list of payment
 * instruments, read from and written to a wallet XML element. fromXml reads the attributes, then
 * rebuilds the list from every direct payment_instrument child, creating each entry through
 * ObjectFactory by class name. toXml writes the attributes on the start tag and the whole list
 * inside the element. The list field is never null: setters clear or replace it, and the indexed
 * accessors return null or do nothing for out-of-range indexes rather than throw.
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
// Object definition for type: Wallet
//
//##############################################################################################

public 
class Wallet
implements XmlObject, Validateable, Serializable{
	//##########################################################################################
	//
	// Members
	//
	//##########################################################################################

	protected String _Wallet_id = null;
	protected String _Pin_data = null;
	/**
	 * Holds Payment_instrument objects in document order; getPayment_instrument hands out this
	 * live vector, so changes made through it affect the wallet directly.
	 */
	protected Vector _Payment_instrument = new Vector();



	//##########################################################################################
	//
	// Constructors
	//
	//##########################################################################################

	public
	Wallet(){
	}

	public 
	Wallet(XmlElement root){
		this.fromXml(root);
	}



	//##########################################################################################
	//
	// Interface implementation: VSI_XmlObject
	//
	//##########################################################################################

	public static
	String getClassXmlTagName(){
		return "wallet";
	}

	public
	String getXmlTagName(){
		return "wallet";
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

		XmlAttributeList attrs = new XmlAttributeList();
		attrs.add("wallet_id",_Wallet_id);
		attrs.add("pin_data",_Pin_data);

		out.writeStartTag("wallet",attrs,false);
		if(out instanceof FormattedOutputStream){ ((FormattedOutputStream)out).incrementIndent(); }

		// The whole vector goes to the stream in one call, after the start tag and before the end
		// tag, so the instruments sit inside the wallet element.
		out.write(null,this.getPayment_instrument(),embed_files);

		if(out instanceof FormattedOutputStream){ ((FormattedOutputStream)out).decrementIndent(); }
		out.writeEndTag("wallet");
	}


	public
	void fromXml(XmlElement xml){
		if(xml == null) { return; }

		if(!"wallet".equals(xml.getName())){
			XmlObjectFactory factory = null;

			factory = xml.getObjectFactory();

			xml = xml.getSubElement("wallet");
			if(xml == null){ return; }

			xml.setObjectFactory(factory);
		}

		this.setWallet_id(xml.getAttribute("wallet_id"));
		this.setPin_data(xml.getAttribute("pin_data"));
		// Passes the wallet element itself, whose direct children are scanned; earlier instruments
		// are replaced, not appended to.
		this.setPayment_instrument(xml);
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
		return("1hgerup:et5kx6pn:l6j3s8");
	}



	//##########################################################################################
	//
	// Getters
	//
	//##########################################################################################

	public
	String getWallet_id(){
		return(_Wallet_id);
	}

	public
	String getPin_data(){
		return(_Pin_data);
	}

	public
	Vector getPayment_instrument(){
		return(_Payment_instrument);
	}


	public 
	int getPayment_instrumentCount(){
		if(_Payment_instrument == null){ return(0); }
		return(_Payment_instrument.size());
	}

	public
	Payment_instrument getPayment_instrumentAt(int index){
		// Out-of-range indexes yield null: with two instruments, index 2 or -1 returns null rather
		// than throwing.
		if(index < 0 || index >= _Payment_instrument.size()) { return(null); }
		return((Payment_instrument)_Payment_instrument.elementAt(index));
	}

	public
	void setWallet_id(String newValue){
		_Wallet_id = newValue;
	}

	public
	void setPin_data(String newValue){
		_Pin_data = newValue;
	}


	public
	void setPayment_instrument(Vector newVector){
		if(newVector == null){
			// A null argument empties the existing list in place instead of nulling the field,
			// keeping the list usable by the other methods.
			_Payment_instrument.removeAllElements();
		}else{
			// Vector.clone copies the list but shares its elements, so later changes to the
			// caller's vector do not reach the wallet while edits to the instruments do. Elements
			// are not type-checked here, yet getPayment_instrumentAt casts each one to
			// Payment_instrument.
			_Payment_instrument = (Vector)newVector.clone();
		}
	}

    public
    void setPayment_instrument(XmlElement xml){
    	// The list is emptied before the null check, so a null element leaves the wallet with no
    	// instruments.
    	_Payment_instrument.removeAllElements();
    	if(xml == null){ return; }

		int num_elements = xml.getNumSubElements();
		for(int i = 0; i < num_elements; i++){
			XmlElement subElement = xml.getSubElementAt(i);
			// Children with any other name are skipped; children payment_instrument, note,
			// payment_instrument give a list of two, in document order.
			if(!"payment_instrument".equals(subElement.getName())){continue;}
			// The Payment_instrument class is loaded once by name and cached in
			// paymentInstrumentClass, and its name is passed to the factory together with the
			// child element.
			Object obj = ObjectFactory.createObject((paymentInstrumentClass != null ? paymentInstrumentClass : (paymentInstrumentClass = loadClass("belvidor.esocketserver.xml.wallet.Payment_instrument"))).getName(), subElement);
			// A null factory result is dropped, so the list can be shorter than the number of
			// matching children.
			if(obj != null){ _Payment_instrument.addElement(obj); }
		}
	}
	private static Class loadClass( String s ){
		try {
		return Class.forName( s );
		} catch( ClassNotFoundException ex ){
			// A missing class is rethrown as NoClassDefFoundError, an Error, so callers of
			// setPayment_instrument need not handle a checked exception.
			throw new NoClassDefFoundError (ex.getMessage ());
		}
	}
	
	public
	void addPayment_instrument(Payment_instrument obj){
		if(obj == null) { return; }
		_Payment_instrument.addElement(obj);
	}

	public
	void setPayment_instrumentAt(Payment_instrument obj, int index){
		if(obj == null) { return; }
		// Only existing slots can be replaced: with three instruments, index 3 is ignored;
		// addPayment_instrument appends instead.
		if(index < 0 || index >= _Payment_instrument.size()) { return; }
		_Payment_instrument.setElementAt(obj,index);
	}


	public
	void removePayment_instrument(Payment_instrument obj){
		if(obj == null) { return; }
		// Payment_instrument does not override equals, so this removes the first entry that is the
		// very same object.
		_Payment_instrument.removeElement(obj);
	}

	public
	void removePayment_instrumentAt(int index){
		if(index < 0 || index >= _Payment_instrument.size()) { return; }
		// Later entries shift down one place, so indexes taken before the removal point one past
		// the intended element.
		_Payment_instrument.removeElementAt(index);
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

		// pin_data is not validated; only wallet_id and the instrument list are checked, and the
		// list check receives return_on_error so it can stop inside nested instruments.
		if(!XmlValidator.isValid(_Wallet_id,"Wallet_id","Attribute","wallet->wallet_id",-1,true,errors)){
			if(return_on_error) { return(errors); }
		}
		if(!XmlValidator.isValid(_Payment_instrument,"Payment_instrument","Empty","wallet->payment_instrument",true,errors, return_on_error)){
			if(return_on_error) { return(errors); }
		}

		if(errors.size() < 1){
			return(null);
		}else{
			return(errors);
		}
	}
	/**
	 * Cache for the loaded Payment_instrument class, filled on first use in
	 * setPayment_instrument(XmlElement).
	 */
	private static Class paymentInstrumentClass;
}
