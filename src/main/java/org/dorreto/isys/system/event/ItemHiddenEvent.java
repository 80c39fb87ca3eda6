/*
 * GUI event whose only state is the collection passed to IsysEvent.
 */
package org.dorreto.isys.system.event;

import org.dorreto.isys.system.IsysObjectCollection;

public class ItemHiddenEvent extends IsysEvent implements GuiEvent {
    public ItemHiddenEvent(IsysObjectCollection data) {
        super(data);
    }
}
