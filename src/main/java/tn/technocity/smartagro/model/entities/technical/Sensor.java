package tn.technocity.smartagro.model.entities.technical;

/**
 * A read-only measuring device; its value is compared with minValue/maxValue for alerts.
 */
public class Sensor extends Device {
}
