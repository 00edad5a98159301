/*
 * Checks a parsed CardManagementUpdateData tree before use, walking from the root to its Request
 * and then to the Request's Card, and throwing XFormatFailure at the first problem found. The root
 * is first asked for its own validation errors. After that, each level is checked for presence,
 * and the Card's CardActive value is limited to the two flag constants. One shared instance is
 * handed out by getInstance, and the private constructor refuses to run a second time.
 */
package belvidor.core.xml.validate;

import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlObject;

import java.util.Vector;

import belvidor.core.message.XFormatFailure;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.cardmanagementupdatedata.Card;
import belvidor.core.xml.cardmanagementupdatedata.CardManagementUpdateData;
import belvidor.core.xml.cardmanagementupdatedata.Request;

public class CardManagementUpdateDataValidator {

    /**
     * Only these two exact, case-sensitive values pass validateCardActive, so for example "y" or
     * "Yes" fails.
     */
    public static final String ACTIVE = "Y";
    public static final String NOT_ACTIVE = "N";

    private static final String XML_OBJECT_TYPE = "CardManagementUpdateData";

    /**
     * Set by the constructor itself rather than by getInstance; non-null means the single instance
     * already exists.
     */
    private static CardManagementUpdateDataValidator instance = null;

    private CardManagementUpdateDataValidator() {
        // A second construction fails with XSoftwareFailure instead of replacing the stored
        // instance.
        if (instance != null) {
            String msg = XML_OBJECT_TYPE + "Validator(): constrcutor called more than once on singleton class.";
            throw new XSoftwareFailure(msg);
        }
        instance = this;
    }

    /**
     * The root's null check must come before validateElement reads its errors, and the Request is
     * reached only after the root passed; the first exception stops the walk.
     */
    public void validateCardManagementUpdateData(CardManagementUpdateData update) throws Exception {
        validateFieldNotNull(XML_OBJECT_TYPE, update);
        validateElement(update);
        validateRequest(update.getRequest());
    }

    private void validateRequest(Request request) throws Exception {
        validateFieldNotNull(XML_OBJECT_TYPE + ":Request", request);
        validateCard(request.getCard());
    }

    private void validateCard(Card card) throws Exception {
        validateFieldNotNull(XML_OBJECT_TYPE + ":Request:Card", card);
        validateCardActive(card);
        validateHoldResponseCode(card);
    }

    private void validateCardActive(Card card) throws Exception {
        String field_name = card.getXmlTagName() + ":" + "CardActive";
        String card_active = card.getCardActive();

        if (card_active == null) return;  // not supplied

        if (card_active.equals(ACTIVE) || card_active.equals(NOT_ACTIVE)) return;

        throw new XFormatFailure("Invalid data in: " + field_name);
    }

    private void validateHoldResponseCode(Card card) throws Exception {
        String hrc = card.getHoldResponseCode();

        // the hold response code is not checked any further
        if (hrc == null || hrc.equals("")) return;
    }

    private void validateFieldNotNull(String field_name, Object field) throws Exception {
        if (field != null) return;

        String msg = "Required field empty: " + field_name;
        throw new XFormatFailure(msg);
    }

    /**
     * Null from getValidationErrors means the element passed; otherwise only the first error is
     * reported, prefixed by the element's XML tag name.
     */
    private void validateElement(Validateable element) throws Exception {
        validateFieldNotNull(XML_OBJECT_TYPE, element);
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
     * Synchronized so two threads cannot both see a null instance and both construct, which would
     * make the second constructor call throw.
     */
    public static synchronized CardManagementUpdateDataValidator getInstance() {
        if (instance == null) {
            new CardManagementUpdateDataValidator();
        }
        return instance;
    }
}
