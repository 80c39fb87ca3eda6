/*
 * GUI event that keeps the passed collection as its getData result.
 */
package org.dorreto.isys.system.event;

import org.dorreto.isys.system.IsysObjectCollection;

public class ItemSelectedEvent extends IsysEvent implements GuiEvent {
    public ItemSelectedEvent(IsysObjectCollection data) {
        super(data);
    }
}
