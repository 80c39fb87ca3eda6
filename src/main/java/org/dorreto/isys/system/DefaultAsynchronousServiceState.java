package org.dorreto.isys.system;

import java.util.Calendar;

/**
 * The times of one asynchronous run: when it became active, and when it completed or was
 * cancelled.
 */
public class DefaultAsynchronousServiceState {
    private Calendar active;
    private Calendar completed;
    private Calendar canceled;

    public void setActive(Calendar when) { active = when; }

    public void setCompleted(Calendar when) { completed = when; }

    /**
     * Unlike the other setters, this takes no time argument and stamps the current time itself.
     */
    public void setCanceled() { canceled = Calendar.getInstance(); }
}
