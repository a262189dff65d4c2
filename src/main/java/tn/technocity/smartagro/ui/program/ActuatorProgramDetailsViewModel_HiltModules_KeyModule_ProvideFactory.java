/*
 * Supplies KeyModule's marker value as a Dagger Factory. create always returns one shared
 * instance, built on first use through the holder class. get boxes the boolean returned by
 * KeyModule.provide.
 */
package tn.technocity.smartagro.ui.program;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ActuatorProgramDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActuatorProgramDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActuatorProgramDetailsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ActuatorProgramDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActuatorProgramDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
