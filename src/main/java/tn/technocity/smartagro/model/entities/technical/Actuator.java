package tn.technocity.smartagro.model.entities.technical;

import java.util.ArrayList;
import java.util.List;

import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;

/**
 * A device the user can switch on and off (value 1 or 0), unless it is read-only.
 */
public class Actuator extends Device {
    private boolean readOnly;
    /**
     * Local UI state set while binding: false when the board is offline or a toggle is pending.
     */
    private boolean clickable;
    private List<ActuatorProgram> programs = new ArrayList<>();

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public List<ActuatorProgram> getPrograms() {
        return programs;
    }

    /**
     * On means a current value of exactly 1.
     */
    public boolean isOn() {
        // The null check must come first: comparing a null Double with 1.0 unboxes it and throws
        // NullPointerException. Values such as 0.5 or 2 read as off.
        return getCurrentValue() != null && getCurrentValue() == 1.0;
    }

    /**
     * Anything that is not on, including an unknown (null) value, reads as off.
     */
    public boolean isOff() {
        return !isOn();
    }
}
