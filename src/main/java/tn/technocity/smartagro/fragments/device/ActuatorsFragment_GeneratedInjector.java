package tn.technocity.smartagro.fragments.device;

/**
 * Hilt calls this to inject an ActuatorsFragment instance.
 */
public interface ActuatorsFragment_GeneratedInjector {
  void injectActuatorsFragment(ActuatorsFragment actuatorsFragment);
}
