/*
 * Serializable schedule record that the API lists per company and accepts as the body of
 * createProgram. Its actuators and events lists are returned by their getters without copying, so
 * adding to getActuators() or getEvents() changes this program itself.
 */
package tn.technocity.smartagro.model.entities.temporal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tn.technocity.smartagro.model.entities.technical.Actuator;

/**
 * A schedule, valid from startDate to endDate, whose events switch its actuators on.
 */
public class ActuatorProgram implements Serializable {
    /**
     * Boxed, so a program that has not been stored yet has a null id; createProgram returns the
     * stored copy with its new id.
     */
    private Long id;
    private String name;
    /**
     * Written to JSON as yyyy-MM-dd HH:mm:ss in UTC through DateTypeAdapter.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Null is read as enabled by the list screen.
     */
    private Boolean disabled = false;
    private List<Actuator> actuators = new ArrayList<>();
    private List<ProgramEvent> events = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    /**
     * Takes a primitive, so once this setter runs the field can no longer go back to the null that
     * the getter could otherwise return.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public List<Actuator> getActuators() {
        return actuators;
    }

    public List<ProgramEvent> getEvents() {
        return events;
    }

    public void setEvents(List<ProgramEvent> events) {
        this.events = events;
    }

    /**
     * The name, as shown by the program spinner's ArrayAdapter.
     */
    @Override
    public String toString() {
        // There is no fallback text, so a program without a name gives null here.
        return name;
    }
}
