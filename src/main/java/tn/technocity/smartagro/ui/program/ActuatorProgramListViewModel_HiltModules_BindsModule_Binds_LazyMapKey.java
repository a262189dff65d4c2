/*
 * Gives the fully qualified name of ActuatorProgramListViewModel as the string form of the lazy
 * class key used by the binds-module map entry.
 */
package tn.technocity.smartagro.ui.program;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActuatorProgramListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ActuatorProgramListViewModel keepFieldType;

  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.program.ActuatorProgramListViewModel";
}
