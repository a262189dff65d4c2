package tn.technocity.smartagro.model.entities.telemetry;

import tn.technocity.smartagro.model.enums.ThingStateEvent;

/**
 * One history row of a device: its value at timestamp (epoch milliseconds), what caused it, and
 * the full name of the person behind it when there is one.
 */
public class TelemetryInfo {
    private String fullName;
    private long timestamp;
    private ThingStateEvent stateEvent;
    /**
     * A primitive, so a row without a value reads as 0.0 rather than null.
     */
    private double value;

    public String getFullName() {
        return fullName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ThingStateEvent getStateEvent() {
        return stateEvent;
    }

    public double getValue() {
        return value;
    }
}
