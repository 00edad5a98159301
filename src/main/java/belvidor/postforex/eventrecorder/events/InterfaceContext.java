/*
 * A named context whose constructor only hands its tag to ANamedContext.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ANamedContext;

public class InterfaceContext extends ANamedContext {
    public InterfaceContext(String tag) {
        super(tag);
    }
}
