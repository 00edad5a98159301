package com.lanrilin.xml;

/**
 * Creates the XML-bound objects of one package. An element is bound to the class of the package
 * named by its tag with the first letter in upper case (tag "ota_service": class Ota_service).
 * Each package's ObjectFactory hands on to one of these.
 */
public class XmlObjectFactory {
    protected String _package_name = null;

    /**
     * @param member A class of the package whose objects this factory creates.
     */
    public XmlObjectFactory(Class member) {
        _package_name = member.getPackage().getName();
    }

    /**
     * @return The object of the package class that the element's tag names, populated from the
     * element; null if the element is null or no class of the package is bound to its tag.
     */
    public XmlObject createObject(XmlElement xml) {
        if (xml == null || xml.getName() == null || xml.getName().length() == 0) {
            return null;
        }
        String tag = xml.getName();
        return createObject(_package_name + "." + Character.toUpperCase(tag.charAt(0)) + tag.substring(1), xml);
    }

    /**
     * @param class_name The full name of an XML-bound class.
     * @return An object of the class populated from the element; null if there is no such
     * XML-bound class with a public no-argument constructor.
     */
    public XmlObject createObject(String class_name, XmlElement xml) {
        Object obj;
        try {
            obj = Class.forName(class_name).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        if (!(obj instanceof XmlObject)) {
            return null;
        }
        ((XmlObject) obj).fromXml(xml);
        return (XmlObject) obj;
    }

    /**
     * @return The object the document's root element is bound to; null if the document cannot
     * be parsed or its root is bound to no class of the package.
     */
    public XmlObject createObjectFromString(String xml) {
        return createObject(new XmlParser().parse(xml));
    }
}
