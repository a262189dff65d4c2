package tn.technocity.smartagro.model.entities.technical;

import java.io.Serializable;

/**
 * Common part of actuators and sensors. id is the server's database id (used for API calls);
 * internalId is the device's number on its board, which live RabbitMQ messages carry together
 * with the board uuid. Times are epoch milliseconds, 0 when unknown.
 */
public class Device implements Serializable {
    private long id;
    private int internalId;
    private String name;
    private Board board;
    /**
     * Boxed so an unknown value can stay null. Actuator.isOn reads null as off, and callers must
     * not unbox it blindly.
     */
    private Double currentValue;
    private Double minValue;
    private Double maxValue;
    /**
     * JSON text, e.g. {"level":{"unit":"m3"}}; may be null.
     */
    private String properties;
    /**
     * Kind of thing, e.g. "Motor", "Valve", "Pump" or "MultiLevelSensor".
     */
    private String thingType;
    /**
     * Local UI state: true while a toggle waits for the device's new value.
     */
    private boolean waitForValue;
    private long editDate;
    /**
     * Has a setter but no getter; it is only read through getTimeAgo.
     */
    private long currentValueUpdateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getInternalId() {
        return internalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Board getBoard() {
        return board;
    }

    public Double getCurrentValue() {
        return currentValue;
    }

    /**
     * Takes a primitive, so once a value is set it cannot be reset to null through this setter.
     */
    public void setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public String getProperties() {
        return properties;
    }

    public String getThingType() {
        return thingType;
    }

    public boolean isWaitForValue() {
        return waitForValue;
    }

    public void setWaitForValue(boolean waitForValue) {
        this.waitForValue = waitForValue;
    }

    public long getEditDate() {
        return editDate;
    }

    public void setEditDate(long editDate) {
        this.editDate = editDate;
    }

    public void setCurrentValueUpdateTime(long currentValueUpdateTime) {
        this.currentValueUpdateTime = currentValueUpdateTime;
    }

    /**
     * Age of the current value, e.g. "5 min ago", or "-" when it has no update time.
     */
    public String getTimeAgo() {
        // Uses currentValueUpdateTime, not editDate, so a device with an editDate but no update
        // time still shows "-".
        return Board.timeAgo(currentValueUpdateTime);
    }
}
