/*
 * Holds the same LoginViewModel class-name key for KeyModule's entry, with a static field of that
 * type.
 */
package tn.technocity.smartagro.ui.login;

/**
 * Map key for tn.technocity.smartagro.ui.login.LoginViewModel
 */
public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.login.LoginViewModel";

  static LoginViewModel keepFieldType;
}
