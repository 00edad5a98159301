package belvidor.core.xml.checkdata;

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
     * @return The object of this package that the element's tag names, populated from it; null
     * if there is none.
     */
    public static XmlObject createObject(XmlElement xml)
    {
        return factory.createObject(xml);
    }
}
