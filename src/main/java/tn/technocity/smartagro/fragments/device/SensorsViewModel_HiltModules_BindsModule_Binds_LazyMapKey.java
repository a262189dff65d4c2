/*
 * Holds the class name that BindsModule uses as its lazy map key; it must equal SensorsViewModel's
 * fully qualified name.
 */
package tn.technocity.smartagro.fragments.device;

public final class SensorsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SensorsViewModel keepFieldType;

  @SuppressWarnings("KotlinInternal")
  public static String lazyClassKeyName = "tn.technocity.smartagro.fragments.device.SensorsViewModel";
}
