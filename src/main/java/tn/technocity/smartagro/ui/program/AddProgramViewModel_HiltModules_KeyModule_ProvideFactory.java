/*
 * Dagger factory for KeyModule's boolean map entry. create always returns one shared instance, and
 * get and provide both delegate to KeyModule.provide, so each yields true.
 */
package tn.technocity.smartagro.ui.program;

import dagger.internal.Factory;

public final class AddProgramViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AddProgramViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AddProgramViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization of this holder builds the shared instance once, when create first touches
   * it.
   */
  private static final class InstanceHolder {
    static final AddProgramViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddProgramViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
