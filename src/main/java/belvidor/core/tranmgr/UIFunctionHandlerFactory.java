package belvidor.core.tranmgr;

import java.util.Hashtable;

import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.XSoftwareFailure;

/**
 * This class registers all <code>AUIFunctionHandler</code> children, and obtains them when needed by a specified
 * {@link UIFunctionContainer}.
 */
public class UIFunctionHandlerFactory {
    private static Hashtable handler_registry;
    static {
        handler_registry = new Hashtable();

        // register this dictionary in the collection registry, so that it will be accessible by other systems as a debug point
        CollectionRegistry.getInstance()
                .registerDictionary("UIFunctionHandlerFactory.handler_registry", handler_registry);
    }

    static {
        // TODO Find a way to register UIFunctionHandler children automagically.
        AUIFunctionHandler auifh = new HotcardNotificationUIFunctionHandler();
        registerFunctionHandler(auifh, auifh.getFunctionTypeHandled());
    }

    /**
     * Method that should be used to register all <code>AUIFunctionHandler</code> children.
     * 
     * @param auifh
     *            Instance of the <code>AUIFunctionHandler</code> handling the UI function specified with the
     *            <code>function_type</code>.
     * @param function_type
     *            The UI function specified as <code>int</code>.
     * 
     * @throws XSoftwareFailure
     *             if a {@link AUIFunctionHandler} has already been registered for the specified {@link UIFunctionType}
     */
    static void registerFunctionHandler(AUIFunctionHandler auifh, int function_type) {
        // Create a java.lang.Integer object wrapping up the int
        Integer function_type_i = new Integer(function_type);

        // Put the auifh into the registry against the UI function specified as type.
        Object previous_handler = handler_registry.put(function_type_i, auifh);
        // If a UI function handler for this function type was already registered, do not replace it.
        if (previous_handler != null) {
            //revert to the old handler
            handler_registry.put(function_type_i, previous_handler);
            // throw XSoftwareFailure
            throw new XSoftwareFailure(
              "UIFunctionHandlerFactory: Multiple handlers were registered for the UI function type "
                + function_type);
        }
    }

    /**
     * Get the associated {@link AUIFunctionHandler} for a specified {@link UIFunctionContainer}.
     * 
     * @param uifc
     *            the {@link UIFunctionContainer} whose associated {@link AUIFunctionHandler} is wanted.
     * 
     * @return the associated {@link AUIFunctionHandler} for the specified {@link UIFunctionContainer}
     * 
     * @throws XUIFunctionHandlerNotFound
     *             if no handler can be found for the given {@link UIFunctionContainer}
     */
    public static AUIFunctionHandler getFunctionHandler(UIFunctionContainer uifc)
    throws XUIFunctionHandlerNotFound {
        // just pass the function type to the other method
        return getFunctionHandler(uifc.getFunctionType());
    }

    /**
     * Get the associated {@link AUIFunctionHandler} for a function type.
     *
     * @param ui_function_type
     *            the function type  whose associated {@link AUIFunctionHandler} is wanted.
     *
     * @return the associated {@link AUIFunctionHandler} for the function type.
     *
     * @throws XUIFunctionHandlerNotFound
     *             if no handler can be found for the function type supplied
     */
    public static AUIFunctionHandler getFunctionHandler(int ui_function_type)
    throws XUIFunctionHandlerNotFound {
        // transform the function type to java.lang.Integer object so that we can get from the Hashtable
        Integer ui_function_type_obj = new Integer(ui_function_type);
        // get the function from the specified hashtable using the transformed Integer function type.
        AUIFunctionHandler fh = (AUIFunctionHandler) handler_registry.get(ui_function_type_obj);
        // If the Hashtable does not contain a UI function handler for the specified function type
        if (fh == null) {
            // throw XUIFunctionHandlerNotFound exception
            throw new XUIFunctionHandlerNotFound(ui_function_type);
        }
        // return the function handler
        return fh;
    }
}
