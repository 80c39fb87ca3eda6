/*
 * Data event holding the given collection, read back through inherited getData.
 */
package org.dorreto.isys.system.event;

import org.dorreto.isys.system.IsysObjectCollection;

public class ItemRemovedEvent extends IsysEvent implements DataEvent {
    public ItemRemovedEvent(IsysObjectCollection data) {
        super(data);
    }
}
