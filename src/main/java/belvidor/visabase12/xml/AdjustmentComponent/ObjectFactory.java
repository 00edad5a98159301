package belvidor.visabase12.xml.AdjustmentComponent;

import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;

/**
 * Creates the XML-bound objects of this package from XML.
 */
public class ObjectFactory
{
    private static final XmlObjectFactory factory = new XmlObjectFactory(ObjectFactory.class);

    /**
     * @return The object of this package that the document's root names, populated from it;
     * null if the document does not parse or there is none.
     */
    public static XmlObject createObjectFromString(String xml)
    {
        return factory.createObjectFromString(xml);
    }
}
