/*
 * Gives the fully qualified name of AddProgramEventViewModel as the string form of the lazy class
 * key used by the key-module map entry.
 */
package tn.technocity.smartagro.ui.program;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddProgramEventViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AddProgramEventViewModel keepFieldType;

  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.program.AddProgramEventViewModel";
}
