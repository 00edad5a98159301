/*
 * Checks a parsed StatementData document as either a request or a response. It throws
 * XFormatFailure when a level is missing or when the Request or Response reports its own
 * validation errors. The root is only checked for presence, and the error list is read from the
 * child element, with only its first error reported. One shared instance comes from getInstance,
 * and the private constructor refuses a second construction.
 */
package belvidor.core.xml.validate;

import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlObject;

import java.util.Vector;

import belvidor.core.message.XFormatFailure;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.statementdata.Request;
import belvidor.core.xml.statementdata.Response;
import belvidor.core.xml.statementdata.StatementData;

public class StatementDataValidator {

    private static final String XML_OBJECT_TYPE = "StatementData";

    private static StatementDataValidator instance = null;

    private StatementDataValidator() {
        if (instance != null) {
            String msg = "StatementValidator(): constrcutor called more than once singleton class.";
            throw new XSoftwareFailure(msg);
        }
        instance = this;
    }

    /**
     * The root itself is not asked for validation errors; only its Response is, through
     * validateResponse.
     */
    public void validateStatementDataResponse(StatementData statement) throws Exception {
        validateParameterNotNull("validateStatementDataResponse", "statement", statement);
        validateResponse(statement.getResponse());
    }

    private void validateResponse(Response response) throws Exception {
        validateParameterNotNull("validateResponse", "response", response);
        validateElement(response);
    }

    private void validateElement(Validateable element) throws Exception {
        validateParameterNotNull("validateElement", "element", element);
        // Null means the element passed; otherwise the first error is prefixed with the element's
        // XML tag name.
        Vector errors = element.getValidationErrors();
        if (errors == null) {
            return;
        }

        String error = (String)errors.firstElement();
        XmlObject obj = null;
        try {
            obj = (XmlObject)element;
        }
        catch (ClassCastException e) {
            throw new XSoftwareFailure(e);
        }

        throw new XFormatFailure(obj.getXmlTagName() + error);
    }

    /**
     * Unlike the other validators, the message names the calling method and its parameter rather
     * than an XML field path.
     */
    private void validateParameterNotNull(String method_name, String param_name, Object param) throws Exception {
        if (param != null) return;

        String msg = method_name + ": parameter " + param_name + "was null.";
        throw new XFormatFailure(msg);
    }

    /**
     * Mirrors validateStatementDataResponse but reads the Request child.
     */
    public void validateStatementDataRequest(StatementData statement) throws Exception {
        validateParameterNotNull("validateStatementDataRequest", "statement", statement);
        validateRequest(statement.getRequest());
    }

    private void validateRequest(Request request) throws Exception {
        validateParameterNotNull("validateRequest", "request", request);
        validateElement(request);
    }

    /**
     * Synchronized so concurrent first calls cannot both construct, which would make the
     * constructor throw XSoftwareFailure.
     */
    public static synchronized StatementDataValidator getInstance() {
        if (instance == null) {
            new StatementDataValidator();
        }
        return instance;
    }
}
