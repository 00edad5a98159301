package belvidor.mccredit;

/**
 * A format failure raised when a message's format is first determined to be incorrect.
 */

public class XFirstFormatFailure extends belvidor.core.message.XFormatFailure {
}
