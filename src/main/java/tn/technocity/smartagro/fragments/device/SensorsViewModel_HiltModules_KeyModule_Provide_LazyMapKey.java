/*
 * Holds the class name that KeyModule uses as its lazy map key; it must match SensorsViewModel's
 * fully qualified name.
 */
package tn.technocity.smartagro.fragments.device;

public final class SensorsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SensorsViewModel keepFieldType;

  @SuppressWarnings("KotlinInternal")
  public static String lazyClassKeyName = "tn.technocity.smartagro.fragments.device.SensorsViewModel";
}
