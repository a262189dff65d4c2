/*
 * Supplies the marker value from KeyModule.provide, which get boxes as a Boolean. create always
 * returns one shared instance, built when InstanceHolder is first loaded; the class loader does
 * this once and thread-safely.
 */
package tn.technocity.smartagro.fragments.device;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class ActuatorsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActuatorsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActuatorsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ActuatorsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActuatorsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
