package org.dorreto.isys.util;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.dorreto.isys.system.Client;
import org.dorreto.isys.system.DynamicViewerService;
import org.dorreto.isys.system.Isys;
import org.dorreto.isys.system.IsysObjectCollection;

/**
 * A right-click menu on a component of a client: it lists the services that dynamic
 * discovery finds for the data under the click, and the client's own items.
 */
public abstract class Popup extends MouseAdapter {
    private final Client client;

    public Popup(Component listenTo, Client client) {
	this.client = client;
	listenTo.addMouseListener(this);
    }

    /**
     * The data under the point, or null.
     */
    public abstract IsysObjectCollection getDynamicDiscoveryData(Point p);

    /**
     * The client's own menu items for the point.
     */
    public abstract Collection getAdditionalMenuItems(Point p);

    /**
     * Called when the popup is triggered, before the menu is built.
     */
    public abstract void popupTriggerActivated(MouseEvent e);

    /**
     * Both press and release are checked because the platform decides which of them is the popup
     * trigger.
     */
    public void mousePressed(MouseEvent e) {
	maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
	maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
	if (!e.isPopupTrigger())
	    return;
	// Runs before getDynamicDiscoveryData and getAdditionalMenuItems, so any state it sets is
	// visible to both.
	popupTriggerActivated(e);
	JPopupMenu menu = makeMenu(e.getPoint());
	// An empty menu is not shown.
	if (menu.getComponentCount() > 0)
	    menu.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * The menu for the point: the discovered viewers, then the additional items.
     */
    public JPopupMenu makeMenu(Point p) {
	JPopupMenu menu = new JPopupMenu();
	IsysObjectCollection data = getDynamicDiscoveryData(p);
	if (data != null) {
	    Isys isys = Isys.getInstance();
	    DynamicViewerService[] viewers = isys.discoverViewerServices(data, client);
	    for (int i = 0; i < viewers.length; i++) {
		// Copied into a final local so that each item's listener runs its own service.
		final DynamicViewerService svc = viewers[i];
		menu.add(makeItem(svc.getDisplayName(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    svc.execute();
			}
		    }));
	    }
	}
	Collection items = getAdditionalMenuItems(p);
	// The collection must not be null and must hold only JMenuItem instances, else the cast fails.
	for (Iterator it = items.iterator(); it.hasNext();)
	    menu.add((JMenuItem) it.next());
	return menu;
    }

    private static JMenuItem makeItem(String name, ActionListener action) {
	JMenuItem item = new JMenuItem(name);
	item.addActionListener(action);
	return item;
    }
}
