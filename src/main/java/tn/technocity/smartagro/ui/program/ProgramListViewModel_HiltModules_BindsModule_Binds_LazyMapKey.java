/*
 * String form of the view model class key used by BindsModule's lazy map binding.
 */
package tn.technocity.smartagro.ui.program;

public final class ProgramListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.program.ProgramListViewModel";

  static ProgramListViewModel keepFieldType;
}
