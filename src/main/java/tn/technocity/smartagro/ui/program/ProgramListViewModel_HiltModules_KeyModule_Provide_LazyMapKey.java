/*
 * String form of the view model class key used by KeyModule's lazy key-set binding.
 */
package tn.technocity.smartagro.ui.program;

public final class ProgramListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.program.ProgramListViewModel";

  static ProgramListViewModel keepFieldType;
}
