/*
 * Holds the class name that BindsModule uses as its lazy map key; it must equal
 * ActuatorsViewModel's fully qualified name.
 */
package tn.technocity.smartagro.fragments.device;

public final class ActuatorsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ActuatorsViewModel keepFieldType;

  @SuppressWarnings("KotlinInternal")
  public static String lazyClassKeyName = "tn.technocity.smartagro.fragments.device.ActuatorsViewModel";
}
