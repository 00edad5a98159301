package belvidor.core.env.customclasses;

import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Parameters for a custom class.
 * <p>
 * When a custom class may have its behaviour externally controllable; to do
 * this, it should define parameters. Each parameter has the following fields:
 * <ol>
 * <li>name: the parameter's name. This is the name the class will use to
 * have the value returned by the <code>CustomClassParameters</code> object
 * representing that parameter.
 * <li>value</li>: the value associated with the parameter.
 * </ol>
 */
public class CustomClassParameters
{
    //
    // Instance variables.
    //
    Hashtable parameters = null;

    /**
     * Constructor.
     *
     * @exception XBelvidor on XML parse error.
     */
    public CustomClassParameters(String xml_doc) throws XBelvidor
    {
        // init can be called again later; it replaces the whole table, so earlier parameters are
        // lost.
        init(xml_doc);
    }

    //
    // Public methods.
    //
    /**
     * Get an enumeration of the parameter names in this object.
     *
     * @return the parameter names. Never null.
     */
    public Enumeration getParameterNames()
    {
        // Never null because the constructor always runs init, which creates the table before any
        // early return or parse.
        return parameters.keys();
    }

    /**
     * Get the value associated with a parameter.
     *
     * @param   name    the name of the parameter
     *
     * @return the value of the parameter, or <code>null</code> if it does not
     * exist.
     */
    public String getParameterValue(String name)
    {
        // A null name makes Hashtable.get throw NullPointerException.
        return (String)parameters.get(name);
    }

    /**
     * Get an enumeration of the parameter values.
     *
     * @return the parameter values.
     */
    public Enumeration getParameterValues()
    {
        return parameters.elements();
    }

    /**
     * Initialize this object.
     *
     * @exception XBelvidor on XML parse error.
     */
    public void init(String xml_str) throws XBelvidor
    {
        // The table is created before the blank check, so null or whitespace-only input gives an
        // object with no parameters rather than a null table.
        parameters = new Hashtable();
        if (xml_str == null || xml_str.trim().length() == 0)
        {
            return;
        }

        try
        {
            XmlParser parser = new XmlParser();
            XmlElement root = parser.parse(xml_str);
            // A null root is how a parse failure shows up; the parser's last error text goes into
            // the exception.
            if (root == null)
            {
                throw new XCustomClassParametersException("XML parse error: "+parser.getLastError());
            }

            // Walk through the parameters.
            Vector sub_elems = root.getSubElements();
            if (sub_elems.isEmpty())
            {
                return;
            }
            Enumeration e = sub_elems.elements();
            while (e.hasMoreElements())
            {
                XmlElement element = (XmlElement)e.nextElement();
                // Makes no sense for a parameter to have sub-elements.
                if (!element.getSubElements().isEmpty())
                {
                    throw new XCustomClassParametersException("XML parse error: parameter element may not have child elements.");
                }
                // A repeated element name overwrites the earlier value, so the last one in
                // document order wins. If getName or getData returns null, Hashtable.put throws
                // NullPointerException, which the handler below wraps as XSoftwareFailure.
                parameters.put(element.getName(), element.getData());
            }
        }
        catch (Exception e)
        {
            // XCustomClassParametersException is an XCustomClassException, so the errors raised
            // above pass through unchanged; any other exception, runtime ones included, becomes
            // XSoftwareFailure.
            if (e instanceof XCustomClassException)
            {
                throw (XCustomClassException)e;
            }
            throw new XSoftwareFailure(e);
        }
    }
}
