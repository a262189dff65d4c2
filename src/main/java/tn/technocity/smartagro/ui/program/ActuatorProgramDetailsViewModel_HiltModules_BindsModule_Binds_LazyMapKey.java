/*
 * Records the fully qualified name of ActuatorProgramDetailsViewModel as a string map key, with a
 * static field declared with that type.
 */
package tn.technocity.smartagro.ui.program;

/**
 * Map key for tn.technocity.smartagro.ui.program.ActuatorProgramDetailsViewModel
 */
public final class ActuatorProgramDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.program.ActuatorProgramDetailsViewModel";

  static ActuatorProgramDetailsViewModel keepFieldType;
}
