/*
 * Supplies the popup menu for a SummaryTablePanel's table: the menu's data is the panel's current
 * selection, no extra menu items are added, and the trigger callback does nothing.
 */
package org.dorreto.isys.ncgr.simsearch;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;

import org.dorreto.isys.system.Client;
import org.dorreto.isys.system.IsysObjectCollection;
import org.dorreto.isys.util.Popup;

/**
 * Provides popup menu support for the table of a SummaryTablePanel.
 */
class BrowserPopup extends Popup {
  SummaryTablePanel stp;

  BrowserPopup(Component listenTo, Client client) {
    // Any component other than a SummaryTablePanel throws ClassCastException here; the superclass
    // receives the panel's table, not the panel.
    super(((SummaryTablePanel) listenTo).getTable(), client);
    stp = (SummaryTablePanel) listenTo;
  }

  public IsysObjectCollection getDynamicDiscoveryData(Point p) {
    return stp.getSelectedAsIsysObjectCollection();
  }

  public Collection getAdditionalMenuItems(Point p) {
    return new Vector();
  }

  public void popupTriggerActivated(MouseEvent e) {
  }

}
