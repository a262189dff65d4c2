/*
 * Gives the KeyModule map entry its lazy class key as the fully qualified AddProgramViewModel
 * name.
 */
package tn.technocity.smartagro.ui.program;

public final class AddProgramViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AddProgramViewModel keepFieldType;

  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.program.AddProgramViewModel";
}
