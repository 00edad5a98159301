/*
 * Ties the file-based injector to the bitmap line format. Each request and response line goes
 * through BitmapMessage, and the file format letter is "B" both when checking request headers and
 * when writing response headers.
 */
package belvidor.postinject.injectors;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.XBelvidor;

public class BitmapMessageInjector extends PostMessageInjector {
	protected IPostInjectStringMessage getPostInjectStringMessage() {
		return new BitmapMessage();
	}

	protected boolean validateFileFormat(String file_format) {
		// The comparison ignores case, so a header carrying "b" is accepted too.
		return file_format.equalsIgnoreCase("B");
	}
	
	protected String getFileFormat() {
		return "B";
	}	

	/**
	 * Runs a manual check that prints every request message in a file and then writes one
	 * response. validateDataSource runs before hasMoreRecords, so the header line is consumed
	 * before any message line is read.
	 */
	public static void main(String args[]) {
		BitmapMessageInjector test_injector = new BitmapMessageInjector();

		Iso8583Post rsp_msg_1 = new Iso8583Post();

		try {
			rsp_msg_1.putMsgType(560);
			rsp_msg_1.putField(4, "000000001000");
			rsp_msg_1.putPrivField(2, "switch_key_1");
		} catch (XBelvidor x) {
			x.printStackTrace();
		}

		try {
			test_injector.init(
				"C:\\temp\\bitmap_request.txt C:\\temp\\bitmap_response.txt",
				"interchange");

			if (test_injector.openDataSource() && test_injector.validateDataSource()) {
				while (test_injector.hasMoreRecords()) {
					System.out.println(test_injector.getNextMsg());
				}

				test_injector.closeDataSource();
			}

			if (test_injector.openRspDataSource(1)) {
				test_injector.getNextRsp(rsp_msg_1);
				test_injector.closeRspDataSource();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
