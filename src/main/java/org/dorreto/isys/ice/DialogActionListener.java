package org.dorreto.isys.ice;

/**
 * A tab of the configuration dialog that takes part in closing it.
 */
public interface DialogActionListener {

    /**
     * Called when the dialog is closing; false keeps it open.
     */
    boolean closing();

    /**
     * Called when the dialog is closed.
     */
    void close();
}
