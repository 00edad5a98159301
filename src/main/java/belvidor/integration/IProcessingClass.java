/*
 * Implementations receive one IntegrationMsg and write their result into that same object.
 */
package belvidor.integration;

public interface IProcessingClass {
    public void process(IntegrationMsg integration_msg) throws Exception;
}
