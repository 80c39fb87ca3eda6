/*
 * Data event recording the supplied collection, which getData returns as the same reference.
 */
package org.dorreto.isys.system.event;

import org.dorreto.isys.system.IsysObjectCollection;

public class ItemUpdatedEvent extends IsysEvent implements DataEvent {
    public ItemUpdatedEvent(IsysObjectCollection data) {
        super(data);
    }
}
