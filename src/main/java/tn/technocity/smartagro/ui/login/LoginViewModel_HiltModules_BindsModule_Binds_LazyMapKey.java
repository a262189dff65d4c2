/*
 * Holds LoginViewModel's fully qualified class name as a string map key, with a static field of
 * that type.
 */
package tn.technocity.smartagro.ui.login;

/**
 * Map key for tn.technocity.smartagro.ui.login.LoginViewModel
 */
public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.login.LoginViewModel";

  static LoginViewModel keepFieldType;
}
