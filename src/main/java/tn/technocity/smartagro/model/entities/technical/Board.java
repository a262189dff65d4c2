package tn.technocity.smartagro.model.entities.technical;

import java.io.Serializable;

/**
 * A field board (controller) that carries devices. editDate is the time, in epoch milliseconds,
 * of the board's last value or status change; 0 when unknown.
 */
public class Board implements Serializable {
    private String uuid;
    private String name;
    private boolean online;
    private long editDate;
    /**
     * Local UI state: true while a reboot request waits for the board's status message.
     */
    private boolean waitForValue;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public long getEditDate() {
        return editDate;
    }

    public void setEditDate(long editDate) {
        this.editDate = editDate;
    }

    public boolean isWaitForValue() {
        return waitForValue;
    }

    public void setWaitForValue(boolean waitForValue) {
        this.waitForValue = waitForValue;
    }

    /**
     * Age of editDate, e.g. "5 min ago", or "-" when there is no date.
     */
    public String getTimeAgo() {
        return timeAgo(editDate);
    }

    /**
     * Short age of an epoch-millisecond time against the current clock: "-" for 0 (no time),
     * "just now" under a minute (or for a time in the future), then "N min ago", "N h ago" and
     * "N d ago", each rounded down.
     */
    static String timeAgo(long time) {
        // Negative times are treated like 0 and also give "-".
        if (time <= 0) return "-";
        // A future time gives negative seconds, which falls under the 60 check below. For example,
        // a time 90,000 ms ago gives 90 s, shown as "1 min ago".
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds < 60) return "just now";
        long minutes = seconds / 60;
        if (minutes < 60) return minutes + " min ago";
        long hours = minutes / 60;
        if (hours < 24) return hours + " h ago";
        // For example, 50 hours gives "2 d ago"; up to 23 hours it stays in hours.
        return (hours / 24) + " d ago";
    }
}
