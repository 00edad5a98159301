/*
 * Describes a two-way conversion between an Iso8583Post and one text line. Either direction may
 * throw XBelvidor.
 */
package belvidor.postinject.injectors;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.XBelvidor;

public interface IPostInjectStringMessage {
	String toMsg(Iso8583Post msg) throws XBelvidor;
	Iso8583Post fromMsg(String msg) throws XBelvidor;
}
