package org.dorreto.isys.ncgr.simsearch;

import java.util.Arrays;
import java.util.Vector;

/**
 * An option's choices and the one selected; its text is the selected choice's.
 */
public class SelectableList extends Vector {
    private int selectedIndex;

    /**
     * The index is not checked. An index outside the items fails only when the selection is read.
     */
    public SelectableList(Object[] items, int selectedIndex) {
        super(Arrays.asList(items));
        this.selectedIndex = selectedIndex;
    }

    public Object getSelectedItem() {
        return get(selectedIndex);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Option values are sent as this text, such as the selected matrix name.
     */
    public String toString() {
        return getSelectedItem().toString();
    }
}
