package org.dorreto.isys.system;

/**
 * The provider is not registered.
 */
public class NoSuchServiceProviderException extends Exception {
}
