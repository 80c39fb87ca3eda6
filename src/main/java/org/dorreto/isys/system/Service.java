package org.dorreto.isys.system;

import javax.swing.Icon;

/**
 * The base of every ISYS service.
 */
public interface Service {
    String getDisplayName();
    String getDescription();
    Icon getSmallIcon();
}
