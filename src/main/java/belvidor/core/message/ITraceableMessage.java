package belvidor.core.message;

/**
 * Defines the standard set of functionality for all traceable messages.
 */
public interface ITraceableMessage extends IMessage
{
   /**
    * Return the binary representation of this message as subsequently encoded and sent to the receiver of this message.
    * 
    * @return the binary representation of this message as subsequently encoded and sent to the receiver of this message.
    */
   public byte[] getBinaryData();
}
