package tn.technocity.smartagro.fragments.device;

/**
 * Hilt calls this to inject a SensorsFragment instance.
 */
public interface SensorsFragment_GeneratedInjector {
  void injectSensorsFragment(SensorsFragment sensorsFragment);
}
