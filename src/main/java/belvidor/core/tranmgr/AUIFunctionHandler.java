package belvidor.core.tranmgr;

/**
 * Handlers for UIFunctions resulting from key presses on UIFrames extend this
 * class.
 * 
 */
public abstract class AUIFunctionHandler
{
  /**
   * Defines the types the handler is capable of processing.
   */
  protected int function_type;

  /**
   * This method executes a function for a specific key press from a particular
   * UIFrame.
   */
  public abstract void process(UIFunctionContainer data_container) throws Exception;

  /**
   * Returns the type of function this object can handle
   * 
   * @return the function type
   */
  protected int getFunctionTypeHandled()
  {
    // Returns the value given to the constructor unless a subclass has reassigned the protected
    // field.
    return function_type;
  }

  /**
   * Required constructor for the specification of the type of function this
   * class is able to handle
   */
  protected AUIFunctionHandler(int function_type)
  {
    // There is no no-arg constructor, so every subclass must state its function type.
    this.function_type = function_type;
  }
}
