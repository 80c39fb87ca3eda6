/*
 * GUI event carrying only the given collection, stored by IsysEvent's constructor.
 */
package org.dorreto.isys.system.event;

import org.dorreto.isys.system.IsysObjectCollection;

public class ItemShownEvent extends IsysEvent implements GuiEvent {
    public ItemShownEvent(IsysObjectCollection data) {
        super(data);
    }
}
