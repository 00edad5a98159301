package belvidor.integration.xml.isomsg;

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

public class Isomsg implements XmlObject, Validateable, Serializable
{
	/**
	 * getFieldAt casts each element to Field, so this vector must hold only Field objects.
	 */
	protected Vector _Field = new Vector();
	public void addField(Field obj)
	{
		if (obj == null)
			return;
		_Field.addElement(obj);
	}
	
	public void fromXml(XmlElement xml)
	{
		if (xml == null)
			return;
		if (! ("isomsg").equals(xml.getName()))
		{
			// The factory is read before descending and set on the sub-element so that child
			// objects are built with the same factory.
			XmlObjectFactory factory = xml.getObjectFactory();
			xml = xml.getSubElement("isomsg");
			if (xml == null)
				return;
			xml.setObjectFactory(factory);
		}
		// Replaces any fields already held rather than appending to them.
		setField(xml);
		
	}
	
	public void toXml(OutputStream stream, String indent, boolean embed_files)
	{
		if (stream instanceof XmlOutputStream)
			toXml(stream, embed_files);
		else
		{
			FormattedOutputStream out = new FormattedOutputStream(stream);
			out.setIndentString(indent);
			toXml(out, embed_files);
		}
	}
	
	public void toXml(OutputStream stream, boolean embed_files)
	{
		XmlOutputStream out = null;
		if (stream instanceof XmlOutputStream)
			out = (XmlOutputStream) stream;
		else
			out = new RawOutputStream(stream);
		out.writeStartTag("isomsg", false);
		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream) out).incrementIndent();
		out.write(null, getField(), embed_files);
		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream) out).decrementIndent();
		out.writeEndTag("isomsg");
	}
	public int getFieldCount()
	{
		if (_Field == null)
			return 0;
		return _Field.size();
	}
	public boolean isValid()
	{
		if (! (this instanceof Validateable))
			return true;
		Vector errors = getValidationErrors(true);
		if (errors == null || errors.size() < 1)
			return true;
		return false;
	}
	/**
	 * An out-of-range index is ignored without error.
	 */
	public void removeFieldAt(int index)
	{
		if (index < 0 || index >= _Field.size())
			return;
		_Field.removeElementAt(index);
	}
	
	public String birthCertificate()
	{
		return "1hgf43k:h5nn17wd:u4h9we";
	}
	
	
	/**
	 * Default constructor.
	 */
	public Isomsg()
	{
	}
	
	/**
	 * Alternate constructor.
	 */
	public Isomsg(XmlElement root)
	{
		fromXml(root);
	}
	
	
	/**
	 * Map this object to an XML element whose tag name is "isomsg".
	 */
	public String getXmlTagName()
	{
		return "isomsg";
	}
	
	/**
	 * Returns the live vector, so changes made through it change this message.
	 */
	public Vector getField()
	{
		return _Field;
	}
	/**
	 * Null empties the current vector in place; otherwise a shallow clone is kept, so later
	 * changes to the caller's vector do not reach this one, though the Field objects are shared.
	 */
	public void setField(Vector newVector)
	{
		if (newVector == null)
			_Field.removeAllElements();
		else
			_Field = (Vector) newVector.clone();
	}
	public void setField(XmlElement xml)
	{
		_Field.removeAllElements();
		if (xml == null)
			return;
		int num_elements = xml.getNumSubElements();
		Object obj;
		XmlElement x;
		
		for (int i=0; i<num_elements; ++i)
		{
			x = xml.getSubElementAt(i);
			// Only sub-elements named "field" are read, in document order; any null result from
			// the factory is skipped.
			if (("field").equals(x.getName()))
			{
				// The Field class is looked up on first use and cached in fieldClass by the
				// assignment inside the condition.
				obj = ObjectFactory.createObject(fieldClass != null ? fieldClass.getName() : (fieldClass = classForName("belvidor.integration.xml.isomsg.Field")).getName(), x);
				
				if (obj != null)
					_Field.addElement(obj);
			}
		}
	}
	private static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Rethrown as an Error so callers need not handle a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	private static Class fieldClass;
	
	/**
	 * Static method Map this object to an XML element whose tag name is "isomsg".
	 */
	public static String getClassXmlTagName()
	{
		return "isomsg";
	}
	
	public Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}
	
	public Vector getValidationErrors(boolean return_on_error)
	{
		Vector errors = new Vector();
		
		// Stops at the first invalid field when return_on_error is set.
		if (! XmlValidator.isValid(_Field, "Field", "Element", "isomsg->field", false, errors, return_on_error)
		&& return_on_error)
			return errors;
		
		// Null, not an empty vector, means no errors.
		if (errors.size() < 1)
			return null;
		return errors;
	}
	
	
	/* access convenience methods -- really the same as direct vector access */
	
	/**
	 * Access method for an element of the Field property.
	 *
	 * @return   the value at the given index, or null if the index is out of range
	 */
	public Field getFieldAt(int index)
	{
		if (index < 0 || index >= _Field.size())
			return null;
		return (Field) _Field.elementAt(index);
	}
	
	/**
	 * Sets the value of the Vector at the given index.
	 *
	 * @param obj  the new value at that index
	 * @param index  the intended index
	 */
	public void setFieldAt(Field obj, int index)
	{
		// Null and out-of-range indexes are ignored, so this can only replace an existing entry
		// and never append.
		if (obj == null)
			return;
		if (index < 0 || index >= _Field.size())
			return;
		
		_Field.setElementAt(obj, index);
	}
	
	/**
	 * Remove the given object from the Vector.
	 *
	 */
	public void removeField(Field obj)
	{
		if (obj == null)
			return;
		// Removes only the first occurrence, matched by equals, which Field leaves as identity.
		_Field.removeElement(obj);
	}
}
