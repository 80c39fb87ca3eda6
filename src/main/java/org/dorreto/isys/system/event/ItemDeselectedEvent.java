/*
 * GUI event storing the given object collection for getData, with no other state.
 */
package org.dorreto.isys.system.event;

import org.dorreto.isys.system.IsysObjectCollection;

public class ItemDeselectedEvent extends IsysEvent implements GuiEvent {
    public ItemDeselectedEvent(IsysObjectCollection data) {
        super(data);
    }
}
