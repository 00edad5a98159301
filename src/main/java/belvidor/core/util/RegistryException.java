package belvidor.core.util;

import java.io.IOException;

/**
 * An exception thrown when a registry key cannot be found or another registry-related
 * problem occurs (such as not having permission to access the registry.)
 */

public class RegistryException
extends IOException
{
  /**
   * As a subclass of IOException, registry failures are also caught by handlers for IOException.
   */
  public RegistryException() { super();}
  public RegistryException(String s) {super(s);}
}
