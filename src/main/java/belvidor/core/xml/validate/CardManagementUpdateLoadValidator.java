/*
 * Checks a parsed CardManagementUpdateLoad tree, either as a request or as a response, throwing
 * XFormatFailure at the first problem. Both entry points follow the same path: the root's own
 * validation errors, then the Request or Response FileFormat against the three FileFormats values,
 * then its FileList. The list must hold one to nine files, each named from FileNames, with no name
 * repeated and at least one row per file. The nested FileNames and FileFormats classes hold the
 * accepted values, and getInstance hands out the single shared validator.
 */
package belvidor.core.xml.validate;

import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlObject;

import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.message.XFormatFailure;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.cardmanagementupdateload.CardManagementUpdateLoad;
import belvidor.core.xml.cardmanagementupdateload.File;
import belvidor.core.xml.cardmanagementupdateload.FileList;
import belvidor.core.xml.cardmanagementupdateload.FileRowList;
import belvidor.core.xml.cardmanagementupdateload.Request;
import belvidor.core.xml.cardmanagementupdateload.Response;

public class CardManagementUpdateLoadValidator {

    private static final String XML_OBJECT_TYPE = "CardManagementUpdateLoad";

    /**
     * Set by the constructor; getInstance creates the object only while this is still null.
     */
    private static CardManagementUpdateLoadValidator instance = null;

    private CardManagementUpdateLoadValidator() {
        if (instance != null) {
            // Refuses a second construction so the stored instance is never replaced.
            String msg = XML_OBJECT_TYPE + "Validator(): constructor called more than once on singleton class.";
            throw new XSoftwareFailure(msg);
        }
        instance = this;
    }

    /**
     * The response and request walks differ only in which child they read; both stop at the first
     * exception thrown.
     */
    public void validateCardManagementUpdateLoadResponse(CardManagementUpdateLoad response) throws Exception {
        validateFieldNotNull(XML_OBJECT_TYPE, response);
        validateElement(response);
        validateResponse(response.getResponse());
    }

    public void validateCardManagementUpdateLoadRequest(CardManagementUpdateLoad request) throws Exception {
        validateFieldNotNull(XML_OBJECT_TYPE, request);
        validateElement(request);
        validateRequest(request.getRequest());
    }

    private void validateResponse(Response response) throws Exception {
        // A missing Response is reported under the FileFormat label, because that is the name
        // passed here.
        validateFieldNotNull(XML_OBJECT_TYPE + ":Response:FileFormat", response);
        String file_format = response.getFileFormat();
        validateFileFormat(file_format, XML_OBJECT_TYPE + ":Response:FileFormat");
        validateFileList(response.getFileList());
    }

    private void validateRequest(Request request) throws Exception {
        validateFieldNotNull(XML_OBJECT_TYPE + ":Request:FileFormat", request);
        String file_format = request.getFileFormat();
        validateFileFormat(file_format, XML_OBJECT_TYPE + ":Request:FileFormat");
        validateFileList(request.getFileList());
    }

    private void validateFileList(FileList file_list) throws Exception {
        // The list's tag name labels every failure message in this method.
        String field_name = file_list.getXmlTagName();

        int num_files = file_list.getFileCount();

        // The count must be from 1 to 9: zero files and ten files both fail before any single file
        // is looked at.
        if (num_files == 0) {
            throw new XFormatFailure("No files specified for: " + field_name);
        }

        if (num_files > 9) {
            throw new XFormatFailure("Too many files specified for: " + field_name);
        }

        // check for duplicate file names
        Hashtable file_names = new Hashtable(9);

        // Each file name is checked, then checked for a duplicate, before the rest of the file's
        // validation. The first failure ends the loop.
        for (int i = 0; i < num_files; i++) {
            File file = file_list.getFileAt(i);
            // The name is checked first so that a null name fails here with XFormatFailure before
            // it reaches Hashtable.put, which rejects null keys.
            validateFileName(file);

            Object matched_name = file_names.put(file.getFileName(), file.getFileName());
            // For files named CARDS, ACCOUNTS, CARDS, the third put returns "CARDS", so the loop
            // throws without checking that file's rows.
            if (matched_name != null) {
                throw new XFormatFailure("Duplicate file name (" + file.getFileName() + ") encountered for field: " + field_name);
            }

            // validate the file
            validateFile(file);
        }
    }

    /**
     * Called from validateFileList after the name has already been checked and added to the table;
     * rows are checked only for files with unique names.
     */
    private void validateFile(File file) throws Exception {
        validateFileName(file);
        validateFileRows(file.getFileRowList());
    }

    private void validateFileName(File file) throws Exception {
        String field_name = file.getXmlTagName() + ":" + "FileName";
        String file_name = file.getFileName();

        if (file_name == null) {
            throw new XFormatFailure("No file name specified for: " + field_name);
        }

        // Matching is exact and case-sensitive against the nine FileNames values, so for example
        // "cards" fails.
        if (file_name.equals(FileNames.CARDS)) return;
        if (file_name.equals(FileNames.CUSTOMERS)) return;
        if (file_name.equals(FileNames.CARDOVERRIDELIMITS)) return;
        if (file_name.equals(FileNames.ACCOUNTS)) return;
        if (file_name.equals(FileNames.ACCOUNTOVERRIDELIMITS)) return;
        if (file_name.equals(FileNames.CARDACCOUNTS)) return;
        if (file_name.equals(FileNames.CUSTOMERACCOUNTS)) return;
        if (file_name.equals(FileNames.ACCOUNTBALANCES)) return;
        if (file_name.equals(FileNames.STATEMENTS)) return;

        throw new XFormatFailure("Invalid data in: " + field_name);
    }

    /**
     * Only the row count is checked here, not what any row holds.
     */
    private void validateFileRows(FileRowList file_row_list) throws Exception {
        String field_name = file_row_list.getXmlTagName();

        int num_rows = file_row_list.getFileRowCount();

        if (num_rows == 0) {
            throw new XFormatFailure("No rows specified for: " + field_name);
        }
    }

    /**
     * Exact match against the three FileFormats values; for example "Standard2", without the
     * space, fails, and the message quotes the rejected value.
     */
    private void validateFileFormat(String file_format, String field_name) throws Exception {
        if (file_format.equals(FileFormats.STANDARD)) return;
        if (file_format.equals(FileFormats.STANDARD2)) return;
        if (file_format.equals(FileFormats.STANDARD3)) return;

        throw new XFormatFailure("Unknown file format (" + file_format + ") encountered for field: " + field_name);
    }

    private void validateElement(Validateable element) throws Exception {
        validateFieldNotNull(XML_OBJECT_TYPE, element);
        // Null means the element passed; otherwise only the first error is used, prefixed by the
        // element's XML tag name.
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

    private void validateFieldNotNull(String field_name, Object field) throws Exception {
        if (field != null) return;

        String msg = "Required field empty: " + field_name;
        throw new XFormatFailure(msg);
    }

    /**
     * Synchronized so concurrent first calls cannot both construct, which would make the
     * constructor throw.
     */
    public static synchronized CardManagementUpdateLoadValidator getInstance() {
        if (instance == null) {
            new CardManagementUpdateLoadValidator();
        }
        return instance;
    }

    /**
     * The accepted FileName values; validateFileName compares against each of these nine.
     */
    public static class FileNames {
        public static final String CARDS = "CARDS";
        public static final String CARDOVERRIDELIMITS = "CARDOVERRIDELIMITS";
        public static final String ACCOUNTS = "ACCOUNTS";
        public static final String ACCOUNTOVERRIDELIMITS = "ACCOUNTOVERRIDELIMITS";
        public static final String CARDACCOUNTS = "CARDACCOUNTS";
        public static final String ACCOUNTBALANCES = "ACCOUNTBALANCES";
        public static final String STATEMENTS = "STATEMENTS";
        public static final String CUSTOMERS = "CUSTOMERS";
        public static final String CUSTOMERACCOUNTS = "CUSTOMERACCOUNTS";
    }

    /**
     * The accepted FileFormat values; the space before the digit is part of each value.
     */
    public static class FileFormats {
        public static final String STANDARD = "Standard";
        public static final String STANDARD2 = "Standard 2";
        public static final String STANDARD3 = "Standard 3";
    }
}
