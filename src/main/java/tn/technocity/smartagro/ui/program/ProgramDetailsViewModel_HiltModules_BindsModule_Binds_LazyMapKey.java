/*
 * Gives the BindsModule map entry its lazy class key as the fully qualified
 * ProgramDetailsViewModel name.
 */
package tn.technocity.smartagro.ui.program;

public final class ProgramDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProgramDetailsViewModel keepFieldType;

  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.program.ProgramDetailsViewModel";
}
