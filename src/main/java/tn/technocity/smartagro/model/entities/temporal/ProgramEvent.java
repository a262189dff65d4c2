/*
 * Serializable record of one timed run that belongs to a program and is sent as the body of
 * createProgramEvent. It holds a start time, a duration in minutes and one flag for each week day.
 * For example, startHours 6, startMinutes 30 and duration 45 describe a run from 06:30 to 07:15.
 */
package tn.technocity.smartagro.model.entities.temporal;

import java.io.Serializable;

/**
 * One timed run of a program: starts at startHours:startMinutes on the checked week days and
 * lasts duration minutes.
 */
public class ProgramEvent implements Serializable {
    /**
     * A primitive, so a new event reads 0 until createProgramEvent returns the stored event with
     * its id.
     */
    private long id;
    private String name;
    /**
     * Boxed, so the value is null until its setter runs. Unboxing getStartHours() before that
     * throws NullPointerException. The int setter does not check the range, so it accepts values
     * outside 0 to 23.
     */
    private Integer startHours;
    private Integer startMinutes;
    /**
     * Length of the run in minutes. Like the start fields, it stays null until set, and its setter
     * accepts any int, including 0 or a negative value.
     */
    private Integer duration;
    /**
     * All seven day flags start false, so an event whose setters have not been called has every
     * day unchecked.
     */
    private boolean onMonday;
    private boolean onTuesday;
    private boolean onWednesday;
    private boolean onThursday;
    private boolean onFriday;
    private boolean onSaturday;
    private boolean onSunday;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStartHours() {
        return startHours;
    }

    public void setStartHours(int startHours) {
        this.startHours = startHours;
    }

    public Integer getStartMinutes() {
        return startMinutes;
    }

    public void setStartMinutes(int startMinutes) {
        this.startMinutes = startMinutes;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isOnMonday() {
        return onMonday;
    }

    public void setOnMonday(boolean onMonday) {
        this.onMonday = onMonday;
    }

    public boolean isOnTuesday() {
        return onTuesday;
    }

    public void setOnTuesday(boolean onTuesday) {
        this.onTuesday = onTuesday;
    }

    public boolean isOnWednesday() {
        return onWednesday;
    }

    public void setOnWednesday(boolean onWednesday) {
        this.onWednesday = onWednesday;
    }

    public boolean isOnThursday() {
        return onThursday;
    }

    public void setOnThursday(boolean onThursday) {
        this.onThursday = onThursday;
    }

    public boolean isOnFriday() {
        return onFriday;
    }

    public void setOnFriday(boolean onFriday) {
        this.onFriday = onFriday;
    }

    public boolean isOnSaturday() {
        return onSaturday;
    }

    public void setOnSaturday(boolean onSaturday) {
        this.onSaturday = onSaturday;
    }

    public boolean isOnSunday() {
        return onSunday;
    }

    public void setOnSunday(boolean onSunday) {
        this.onSunday = onSunday;
    }
}
