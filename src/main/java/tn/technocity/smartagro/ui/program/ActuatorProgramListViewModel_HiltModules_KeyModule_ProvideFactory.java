/*
 * Dagger factory for the key module's boolean entry, handed out as a single shared instance
 * through a lazily loaded holder class.
 */
package tn.technocity.smartagro.ui.program;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActuatorProgramListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActuatorProgramListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Delegates to the module so the value is defined in one place; it is always true.
    return ActuatorProgramListViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class is initialised on the first create call, which yields one instance without
  // explicit locking.
  private static final class InstanceHolder {
    static final ActuatorProgramListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActuatorProgramListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
