/*
 * Converts between an Iso8583Post message and one text line laid out by Iso8583PostInject, with a
 * hex bitmap and the formatter changes that class and PostInjectPrivBits make. Both directions
 * build the target message and copy the message type. They then walk the source's set-field names,
 * copying standard fields by number and private fields by the number taken after the name's first
 * four characters. toMsg packs the result and turns its bytes into a String, while fromMsg unpacks
 * the string before copying.
 */
package belvidor.postinject.injectors;

import java.util.Enumeration;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class BitmapMessage implements IPostInjectStringMessage {
	public String toMsg(Iso8583Post msg) throws XBelvidor {
		Iso8583PostInject postinject_msg = new Iso8583PostInject();

		postinject_msg.putMsgType(msg.getMsgType());

		for (Enumeration belvidor_msg_fields_enum =
			msg.enumerateSetFields();
			belvidor_msg_fields_enum.hasMoreElements();
			) {
			String field_nr_str = (String) belvidor_msg_fields_enum.nextElement();

			// A name shorter than four characters is a standard field number. A longer name is a
			// private field whose number starts at its fifth character.
			if (field_nr_str.length() < 4) {
				int field_nr = Integer.parseInt(field_nr_str);

				postinject_msg.putField(field_nr, msg.getField(field_nr));
			} else {
				int field_nr = Integer.parseInt(field_nr_str.substring(4));

				postinject_msg.putPrivField(field_nr, msg.getPrivField(field_nr));
			}
		}

		return Convert.getString(postinject_msg.toMsg());
	}

	/**
	 * Runs a manual check: it decodes one sample line and prints it, then encodes a small 0220
	 * message and prints the line.
	 */
	public static void main(String args[]) {
		BitmapMessage msg = new BitmapMessage();

		try {
			Iso8583Post post_msg =
				msg.fromMsg("0220D0000000000000000000000000000002161111222233334444000000001000000045410000000000000010switch_key014retention data");

			System.out.println(post_msg);
		} catch (XBelvidor x) {
			x.printStackTrace();
		}

		// build MTI 0220 stub
		msg = new BitmapMessage();

		try {
			Iso8583Post post_msg = new Iso8583Post();

			post_msg.putMsgType(Convert.fromMsgTypeToInt("0220"));
			post_msg.putField(4, "000000001000");
			post_msg.putPrivField(2, "switch_key_1");
			System.out.println(msg.toMsg(post_msg));
		} catch (XBelvidor x) {
			x.printStackTrace();
		}
	}

	public Iso8583Post fromMsg(String msg_string) throws XBelvidor {
		Iso8583PostInject postinject_msg = new Iso8583PostInject();

		// A line that fails to unpack throws XBelvidor before any field is copied.
		postinject_msg.fromMsg(msg_string);

		Iso8583Post msg = new Iso8583Post();

		msg.putMsgType(postinject_msg.getMsgType());

		// Uses the same name split as toMsg, so decoding reverses encoding field by field.
		for (Enumeration fields_enum = postinject_msg.enumerateSetFields();
			fields_enum.hasMoreElements();
			) {
			String field_nr_str = (String) fields_enum.nextElement();

			if (field_nr_str.length() < 4) {
				int field_nr = Integer.parseInt(field_nr_str);

				msg.putField(field_nr, postinject_msg.getField(field_nr));
			} else {
				int field_nr = Integer.parseInt(field_nr_str.substring(4));

				msg.putPrivField(field_nr, postinject_msg.getPrivField(field_nr));
			}
		}

		return msg;
	}
}
