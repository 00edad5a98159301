package belvidor.postinject.injectors;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.XBelvidor;

/**
 * TlvMessageInjector
 */
public class TlvMessageInjector extends PostMessageInjector {

    //
    // - - -   I M P L E M E N T   M E M B E R S   - - -
    //
    protected IPostInjectStringMessage getPostInjectStringMessage() {
        // A new instance for each call, since TlvMessage holds the fields of the message it last
        // handled.
        return new TlvMessage();
    }

    /**
     * Accepts "T" or "t". getFileFormat returns the upper-case form.
     */
    protected boolean validateFileFormat(String file_format) {
        return file_format.equalsIgnoreCase("T");
    }

    protected String getFileFormat() {
        return "T";
    }

    //
    // - - -   U T I L I T Y   M E T H O D S   - - -
    public static void main(String[] args) {
        TlvMessageInjector test_injector = new TlvMessageInjector();

        // response 1
        Iso8583Post rsp_msg_1 = new Iso8583Post();

        try {
            rsp_msg_1.putMsgType(560);
            rsp_msg_1.putField(4, "000000001000");
            rsp_msg_1.putPrivField(2, "switch_key_1");
        } catch (XBelvidor x) {
            x.printStackTrace();
        }

        try {
            // Test run against local request and response paths.
            test_injector.init("C:\\temp\\tlv_request.txt C:\\temp\\tlv_response", "interchange");
            if (test_injector.openDataSource()) {
                if (test_injector.validateDataSource()) {
                    // read all records
                    while (test_injector.hasMoreRecords()) {
                        // get next msg
                        System.out.println(test_injector.getNextMsg());
                    }

                    test_injector.closeDataSource();
                    return;
                }
                // Also closed here when validation fails, so the source is closed on both paths.
                test_injector.closeDataSource();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
