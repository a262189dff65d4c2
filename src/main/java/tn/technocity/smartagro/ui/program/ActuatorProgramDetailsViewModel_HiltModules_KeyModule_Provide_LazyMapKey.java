/*
 * Records the same ActuatorProgramDetailsViewModel class-name key for KeyModule's entry, with a
 * static field of that type.
 */
package tn.technocity.smartagro.ui.program;

/**
 * Map key for tn.technocity.smartagro.ui.program.ActuatorProgramDetailsViewModel
 */
public final class ActuatorProgramDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.program.ActuatorProgramDetailsViewModel";

  static ActuatorProgramDetailsViewModel keepFieldType;
}
