package belvidor.core.message.stream;

/**
 * This exception occurs when the stream message has detected that
 * it has insufficient space to construct the StreamMessage into the prescribed
 * byte block.
 */
public class XStreamInsufficientSpace extends XStreamLogicFailure
{
/**
 * Constructor taking the stream which has caused the exception, and the
 * identity of the field name responsible.
 */
public XStreamInsufficientSpace (IStreamFormatter stream, String identity)
{
  // Being a logic failure, it receives the nesting prefixes too. StreamMessage.toMsg catches it to
  // grow dynamic buffers.
  super (stream, identity);
}
}
