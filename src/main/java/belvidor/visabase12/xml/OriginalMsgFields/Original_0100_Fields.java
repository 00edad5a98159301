/*
 * Holds twenty-six optional string values, each stored in a child element whose name matches its
 * field, and converts them to and from an Original_0100_Fields XML element. fromXml reads every
 * child's text with getData, toXml writes every value in one fixed order, and getValidationErrors
 * checks each value with XmlValidator in that same order. The get and set methods only read or
 * assign their field, and all fields stay null until fromXml or a setter assigns them. isValid
 * reduces the validation result to a boolean.
 */
package belvidor.visabase12.xml.OriginalMsgFields;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

public class Original_0100_Fields implements XmlObject, Validateable, Serializable {
	protected String _DE14 = null;
	protected String _DE20 = null;
	protected String _DE23 = null;
	protected String _DE37 = null;
	protected String _DE41 = null;
	protected String _DE42 = null;
	protected String _DE43 = null;
	protected String _DE48 = null;
	protected String _DE55 = null;
	protected String _DE59 = null;
	protected String _DE12612 = null;
	protected String _DE12613 = null;
	protected String _DE130 = null;
	protected String _DE131 = null;
	protected String _DE132 = null;
	protected String _DE134 = null;
	protected String _DE135 = null;
	protected String _DE136 = null;
	protected String _DE137 = null;
	protected String _DE138 = null;
	protected String _DE144 = null;
	protected String _DE145 = null;
	protected String _DE146 = null;
	protected String _DE147 = null;
	protected String _DE148 = null;
	protected String _DE149 = null;
public void setDE145(String newValue)
{
	_DE145 = newValue;
}
/**
 * Accepts either the Original_0100_Fields element or a parent that contains it. If neither is
 * found, the method returns and leaves every field unchanged.
 */
public void fromXml(XmlElement xml) {
	if (xml == null) return;
	if (!"Original_0100_Fields".equals(xml.getName())) {
		xml = xml.getSubElement("Original_0100_Fields");
		if (xml == null) return;
	}
	// Once the element is found, all twenty-six fields are overwritten with whatever getData
	// returns for their names, so loading a second element fully replaces the first one's values.
	setDE14(xml.getData("DE14"));
	setDE20(xml.getData("DE20"));
	setDE23(xml.getData("DE23"));
	setDE37(xml.getData("DE37"));
	setDE41(xml.getData("DE41"));
	setDE42(xml.getData("DE42"));
	setDE43(xml.getData("DE43"));
	setDE48(xml.getData("DE48"));
	setDE55(xml.getData("DE55"));
	setDE59(xml.getData("DE59"));
	setDE12612(xml.getData("DE12612"));
	setDE12613(xml.getData("DE12613"));
	setDE130(xml.getData("DE130"));
	setDE131(xml.getData("DE131"));
	setDE132(xml.getData("DE132"));
	setDE134(xml.getData("DE134"));
	setDE135(xml.getData("DE135"));
	setDE136(xml.getData("DE136"));
	setDE137(xml.getData("DE137"));
	setDE138(xml.getData("DE138"));
	setDE144(xml.getData("DE144"));
	setDE145(xml.getData("DE145"));
	setDE146(xml.getData("DE146"));
	setDE147(xml.getData("DE147"));
	setDE148(xml.getData("DE148"));
	setDE149(xml.getData("DE149"));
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
	out.writeStartTag("Original_0100_Fields", false);
	// The indent is raised for the child elements and lowered again before the end tag, so these
	// two calls must stay paired.
	if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).incrementIndent();

	// Children are written in the order the fields are declared, which is also the order fromXml
	// reads them and getValidationErrors checks them; reordering these lines changes the element
	// order in the output.
	out.write("DE14", _DE14);
	out.write("DE20", _DE20);
	out.write("DE23", _DE23);
	out.write("DE37", _DE37);
	out.write("DE41", _DE41);
	out.write("DE42", _DE42);
	out.write("DE43", _DE43);
	out.write("DE48", _DE48);
	out.write("DE55", _DE55);
	out.write("DE59", _DE59);
	out.write("DE12612", _DE12612);
	out.write("DE12613", _DE12613);
	out.write("DE130", _DE130);
	out.write("DE131", _DE131);
	out.write("DE132", _DE132);
	out.write("DE134", _DE134);
	out.write("DE135", _DE135);
	out.write("DE136", _DE136);
	out.write("DE137", _DE137);
	out.write("DE138", _DE138);
	out.write("DE144", _DE144);
	out.write("DE145", _DE145);
	out.write("DE146", _DE146);
	out.write("DE147", _DE147);
	out.write("DE148", _DE148);
	out.write("DE149", _DE149);
	if (out instanceof FormattedOutputStream) ((FormattedOutputStream)out).decrementIndent();
	out.writeEndTag("Original_0100_Fields");
} 
	public String getDE23() {
		return _DE23;
	}
	public void setDE23(String newValue) {
		_DE23 = newValue;
	}
	public String getDE147() {
		return _DE147;
	}
	public void setDE147(String newValue) {
		_DE147 = newValue;
	}
	public String getDE37() {
		return _DE37;
	}
	public void setDE37(String newValue) {
		_DE37 = newValue;
	}
	public String getDE12612() {
		return _DE12612;
	}
	public void setDE12612(String newValue) {
		_DE12612 = newValue;
	}
	public String getDE48() {
		return _DE48;
	}
	public void setDE48(String newValue) {
		_DE48 = newValue;
	}
	public String getDE144() {
		return _DE144;
	}
	public void setDE144(String newValue) {
		_DE144 = newValue;
	}
	public String getDE138() {
		return _DE138;
	}
	public void setDE138(String newValue) {
		_DE138 = newValue;
	}
	public String getDE136() {
		return _DE136;
	}
	public void setDE136(String newValue) {
		_DE136 = newValue;
	}
	public String getDE42() {
		return _DE42;
	}
	public void setDE42(String newValue) {
		_DE42 = newValue;
	}

	/**
	 *      @returns "Original_0100_Fields"
	**/
	public static String getClassXmlTagName() {
		return "Original_0100_Fields";
	}
	public String getDE132() {
		return _DE132;
	}
	public void setDE132(String newValue) {
		_DE132 = newValue;
	}
	public String getDE130() {
		return _DE130;
	}
	public void setDE130(String newValue) {
		_DE130 = newValue;
	}
	public String getDE12613() {
		return _DE12613;
	}
	public void setDE59(String newValue) {
		_DE59 = newValue;
	}
	public String getDE59() {
		return _DE59;
	}
	public void setDE12613(String newValue) {
		_DE12613 = newValue;
	}
	public String getDE135() {
		return _DE135;
	}
	public void setDE135(String newValue) {
		_DE135 = newValue;
	}
	public String getDE55() {
		return _DE55;
	}
	/**
	 * Calls getValidationErrors(true), which returns at the first failing field; a null or empty
	 * Vector means every field passed.
	 */
	public boolean isValid() {
		if (!(this instanceof Validateable)) return true;
		Vector errors = getValidationErrors(true);
		if ((errors != null) && (errors.size() >= 1)) return false;
		return true;
	}
	public String getDE14() {
		return _DE14;
	}
	public void setDE14(String newValue) {
		_DE14 = newValue;
	}
	public String getDE43() {
		return _DE43;
	}
	/**
	 * Returns a fixed string constant that is different from the one OriginalMsgFields returns.
	 */
	public String birthCertificate() {
		return "1bqpao7:i7zzl9mu:nf0w13";
	}
	/**
	 *      Default Constructor.
	**/
	public Original_0100_Fields() {}
	/**
	 *      Constructs an Original_0100_Fields object with data obtained
	 *      from the specified XML element.  See @fromXml for more
	 *      information.
	 *      @param xml (com.lanrilin.xml.XmlElement) representation of an Original_0100_Fields object.
	**/
	public Original_0100_Fields(XmlElement xml) {
		// Delegates to fromXml, so a null element or one without an Original_0100_Fields child
		// gives an object whose fields are all null.
		fromXml(xml);
	} 
	public void setDE43(String newValue) {
		_DE43 = newValue;
	}
	public void setDE55(String newValue) {
		_DE55 = newValue;
	}
	public String getDE137() {
		return _DE137;
	}
	public void setDE137(String newValue) {
		_DE137 = newValue;
	}

	/**
	 *      @returns "Original_0100_Fields"
	**/
	public String getXmlTagName() {return "Original_0100_Fields";}
	
	public String getDE148() {
		return _DE148;
	}
	public void setDE148(String newValue) {
		_DE148 = newValue;
	}
	public String getDE134() {
		return _DE134;
	}
	public void setDE134(String newValue) {
		_DE134 = newValue;
	}
	public String getDE146() {
		return _DE146;
	}
	public void setDE146(String newValue) {
		_DE146 = newValue;
	}
	public String getDE20() {
		return _DE20;
	}
	public void setDE20(String newValue) {
		_DE20 = newValue;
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
		// Each check passes the field value, its element name, and a path such as
		// Original_0100_Fields->DE14 for the error text. The errors Vector is the last argument
		// and return_on_error is not passed on, so the early return is decided only by the if
		// after each call.
		Vector errors = new Vector();
		// Example: if DE14 and DE20 both fail and return_on_error is true, the method returns
		// right after the DE14 check, holding only what that check added; with false, all
		// twenty-six checks run and both failures are collected.
		if (!XmlValidator.isValid(_DE14, 
				"DE14", "Element", "Original_0100_Fields->DE14", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE20, 
				"DE20", "Element", "Original_0100_Fields->DE20", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE23, 
				"DE23", "Element", "Original_0100_Fields->DE23", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE37, 
				"DE37", "Element", "Original_0100_Fields->DE37", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE41, 
				"DE41", "Element", "Original_0100_Fields->DE41", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE42, 
				"DE42", "Element", "Original_0100_Fields->DE42", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE43, 
				"DE43", "Element", "Original_0100_Fields->DE43", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE48, 
				"DE48", "Element", "Original_0100_Fields->DE48", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE55, 
				"DE55", "Element", "Original_0100_Fields->DE55", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE59, 
				"DE59", "Element", "Original_0100_Fields->DE59", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE12612, 
				"DE12612", "Element", "Original_0100_Fields->DE12612", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE12613, 
				"DE12613", "Element", "Original_0100_Fields->DE12613", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE130, 
				"DE130", "Element", "Original_0100_Fields->DE130", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE131, 
				"DE131", "Element", "Original_0100_Fields->DE131", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE132, 
				"DE132", "Element", "Original_0100_Fields->DE132", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE134, 
				"DE134", "Element", "Original_0100_Fields->DE134", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE135, 
				"DE135", "Element", "Original_0100_Fields->DE135", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE136, 
				"DE136", "Element", "Original_0100_Fields->DE136", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE137, 
				"DE137", "Element", "Original_0100_Fields->DE137", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE138, 
				"DE138", "Element", "Original_0100_Fields->DE138", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE144, 
				"DE144", "Element", "Original_0100_Fields->DE144", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE145, 
				"DE145", "Element", "Original_0100_Fields->DE145", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE146, 
				"DE146", "Element", "Original_0100_Fields->DE146", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE147, 
				"DE147", "Element", "Original_0100_Fields->DE147", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE148, 
				"DE148", "Element", "Original_0100_Fields->DE148", 
				-1, true, errors)) if (return_on_error) return errors;
		if (!XmlValidator.isValid(_DE149, 
				"DE149", "Element", "Original_0100_Fields->DE149", 
				-1, true, errors)) if (return_on_error) return errors;
		// Returns null instead of an empty Vector when every check passed, so callers must test
		// for null before using the result.
		return (errors.size() < 1 ? null : errors);
	}
	
	/**
	 * DE149 is the last field read, written and validated, so a new field added after it must be
	 * appended at the end of all three sequences to keep their shared order.
	 */
	public String getDE149() {
		return _DE149;
	}
	public void setDE149(String newValue) {
		_DE149 = newValue;
	}
	public String getDE41() {
		return _DE41;
	}
	public void setDE41(String newValue) {
		_DE41 = newValue;
	}
	public String getDE131() {
		return _DE131;
	}
	public void setDE131(String newValue) {
		_DE131 = newValue;
	}
	/**
	 * Pairs with setDE145, which is declared near the top of the class, not next to this getter.
	 */
	public String getDE145() {
		return _DE145;
	}

}
