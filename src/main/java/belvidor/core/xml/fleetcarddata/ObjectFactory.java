package belvidor.core.xml.fleetcarddata;

import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;

/**
 * Creates the XML-bound objects of this package from XML.
 */
public class ObjectFactory
{
    private static final XmlObjectFactory factory = new XmlObjectFactory(ObjectFactory.class);

    /**
     * @return An object of the named class populated from the element; null if there is none.
     */
    public static XmlObject createObject(String class_name, XmlElement xml)
    {
        return factory.createObject(class_name, xml);
    }

    /**
     * @return The object of this package that the document's root names, populated from it;
     * null if the document does not parse or there is none.
     */
    public static XmlObject createObjectFromString(String xml)
    {
        return factory.createObjectFromString(xml);
    }
}
