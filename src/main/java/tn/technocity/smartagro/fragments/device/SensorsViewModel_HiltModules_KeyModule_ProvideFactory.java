/*
 * Supplies the marker value from KeyModule.provide, which get returns boxed as a Boolean. create
 * always returns one shared instance, created when InstanceHolder is first loaded; the class
 * loader does this once and thread-safely.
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
public final class SensorsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SensorsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SensorsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SensorsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SensorsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
