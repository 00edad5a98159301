/*
 * Holds two optional nested objects, Original_0100_Fields and Original_0110_Fields, and moves them
 * between an XmlElement tree and XML text. fromXml finds the OriginalMsgFields element and passes
 * it to each XmlElement setter, which finds its own child and builds the object through
 * ObjectFactory.createObject. toXml writes the start tag, then the 0100 child, then the 0110 child
 * when present, then the end tag. getValidationErrors runs XmlValidator over both children in that
 * same order, and isValid turns the result into a boolean.
 */
package belvidor.visabase12.xml.OriginalMsgFields;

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

public class OriginalMsgFields implements XmlObject, Validateable, Serializable {
	protected Original_0110_Fields _Original_0110_Fields = null;
	protected Original_0100_Fields _Original_0100_Fields = null;
public void fromXml(XmlElement xml) {
	if (xml == null) return;
	// When handed a parent element, for example one that holds an OriginalMsgFields child, the
	// child is used instead and gets the parent's object factory before the setters read it; if no
	// such child exists, both fields keep their old values.
	if (!"OriginalMsgFields".equals(xml.getName())) {
		XmlObjectFactory factory = xml.getObjectFactory();
		xml = xml.getSubElement("OriginalMsgFields");
		if (xml == null) return;
		xml.setObjectFactory(factory);
	}
	// Each setter takes the whole element and looks up its own child, and a missing child sets
	// that field to null, so these calls replace the old values rather than merge with them.
	setOriginal_0100_Fields(xml);
	setOriginal_0110_Fields(xml);
} 
/**
 * An XmlOutputStream is used as given and indent is ignored; any other stream is wrapped in a
 * FormattedOutputStream that uses the given indent string.
 */
public void toXml(OutputStream stream, String indent, boolean embed_files) {
	if (stream instanceof XmlOutputStream) {
		toXml(stream, embed_files);
		return;
	}
	
	FormattedOutputStream out = new FormattedOutputStream(stream);
	out.setIndentString(indent);
	toXml(out, embed_files);
} 
public void toXml(OutputStream stream, boolean embed_files) {
	XmlOutputStream out = null;
	// A plain stream is wrapped in a RawOutputStream, so this overload writes without indentation
	// unless the caller passed a FormattedOutputStream.
	if (stream instanceof XmlOutputStream) out = (XmlOutputStream)stream;
	else out = new RawOutputStream(stream);
	out.writeStartTag("OriginalMsgFields", false);
	// The indent is raised for the children and lowered again before the end tag, so the two calls
	// must stay paired around the child writes.
	if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).incrementIndent();

	Object Original_0100_Fields_value = getOriginal_0100_Fields();
	// A null child fails the instanceof test and is skipped, so no element is written for an unset
	// field.
	if (Original_0100_Fields_value instanceof XmlObject) 
		out.write(null, (XmlObject)Original_0100_Fields_value, embed_files);

	Object Original_0110_Fields_value = getOriginal_0110_Fields();
	if (Original_0110_Fields_value instanceof XmlObject)
		out.write(null, (XmlObject)Original_0110_Fields_value, embed_files);
	if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).decrementIndent();
	out.writeEndTag("OriginalMsgFields");
} 
public boolean isValid() {
	if (!(this instanceof Validateable)) return true;
	// Passing true makes validation stop at the first failing child; a null or empty result means
	// valid.
	Vector errors = getValidationErrors(true);
	if ((errors != null) && (errors.size() >= 1)) return false;
	return true;
}
public String birthCertificate() {
	return "1bqpao7:i7zzl9lz:ds5t0p";
}
	/**
	 *      Default Constructor.
	**/
	public OriginalMsgFields() {}
	/**
	 *      Constructs an OriginalMsgFields object with data obtained
	 *      from the specified XML element.  See @fromXml for more
	 *      information.
	 *      @param xml (com.lanrilin.xml.XmlElement) representation of an OriginalMsgFields object.
	**/
	public OriginalMsgFields(XmlElement xml) {
		fromXml(xml);
	} 

	/**
	 *      @returns "OriginalMsgFields"
	**/
	public String getXmlTagName() {return "OriginalMsgFields";}
	
	public Original_0110_Fields getOriginal_0110_Fields() {
		return _Original_0110_Fields;
	} 
	public void setOriginal_0110_Fields(Original_0110_Fields obj) {
		_Original_0110_Fields = obj;
	} 
	/**
	 * Accepts either the Original_0110_Fields element itself or a parent that contains it; a null
	 * element or a missing child clears the field.
	 */
	public void setOriginal_0110_Fields(XmlElement xml) {
		if (xml == null) {// set to NULL
			_Original_0110_Fields = null;
			return;
		}
		XmlObjectFactory factory = xml.getObjectFactory();
		if (!"Original_0110_Fields".equals(xml.getName())) {
			xml = xml.getSubElement("Original_0110_Fields");
			if (xml == null) {// set to NULL
				_Original_0110_Fields = null;
				return;
			}
		}
		// The cast throws ClassCastException if the factory builds some other type for this
		// element.
		_Original_0110_Fields = (Original_0110_Fields)ObjectFactory.createObject(xml);
	}

	/**
	 *      @returns "OriginalMsgFields"
	**/
	public static String getClassXmlTagName() {
		return "OriginalMsgFields";
	}

	/**
	 *      Returns all validation errors as a java.util.Vector.
	 *	@returns null if there are no validation errors, or a Vector if one
	 *	or more validation errors occured.
	**/
	public Vector getValidationErrors() {
		return getValidationErrors(false);
	}
	/**
	 *      Returns all validation errors as a java.util.Vector.
	 *	@returns null if there are no validation errors, or a Vector if one
	 *	or more validation errors occured.
	**/
	public Vector getValidationErrors(boolean return_on_error) {
		// With return_on_error set, the first failing check returns the errors gathered so far and
		// the 0110 check is skipped if the 0100 check fails; otherwise both checks run.
		Vector errors = new Vector();
		if (!XmlValidator.isValid(_Original_0100_Fields, 
				"Original_0100_Fields", "Element", "OriginalMsgFields->Original_0100_Fields", 
				true, errors, return_on_error)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_Original_0110_Fields, 
				"Original_0110_Fields", "Element", "OriginalMsgFields->Original_0110_Fields", 
				true, errors, return_on_error)) if (return_on_error) return errors;
		// Returns null instead of an empty Vector, so callers must test for null before reading
		// the size.
		return (errors.size() < 1 ? null : errors);
	}
	
	public Original_0100_Fields getOriginal_0100_Fields() {
		return _Original_0100_Fields;
	} 
	public void setOriginal_0100_Fields(Original_0100_Fields obj) {
		_Original_0100_Fields = obj;
	} 
	/**
	 * Works like setOriginal_0110_Fields(XmlElement): it accepts the element or a parent, and
	 * clears the field when the element is null or has no such child.
	 */
	public void setOriginal_0100_Fields(XmlElement xml) {
		if (xml == null) {// set to NULL
			_Original_0100_Fields = null;
			return;
		}
		XmlObjectFactory factory = xml.getObjectFactory();
		if (!"Original_0100_Fields".equals(xml.getName())) {
			xml = xml.getSubElement("Original_0100_Fields");
			if (xml == null) {// set to NULL
				_Original_0100_Fields = null;
				return;
			}
		}
		_Original_0100_Fields = (Original_0100_Fields)ObjectFactory.createObject(xml);
	}

}
