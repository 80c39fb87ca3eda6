/*
 * Declares a checked exception type that adds no members to Exception.
 */
package org.dorreto.isys.ncgr.simsearch;

public class QuietException extends Exception {
}
