package org.dorreto.isys.system;

/**
 * A provider of the same class is already registered.
 */
public class ServiceProviderAlreadyRegisteredException extends Exception {
}
