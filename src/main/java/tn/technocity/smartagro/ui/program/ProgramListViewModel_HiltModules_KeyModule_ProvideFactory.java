/*
 * Factory for KeyModule's map value: get and provide both return KeyModule.provide, and create
 * hands out one shared instance.
 */
package tn.technocity.smartagro.ui.program;

import dagger.internal.Factory;

public final class ProgramListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProgramListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProgramListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Nested holder, so the JVM creates the single instance on the first call to create, without
   * explicit locking.
   */
  private static final class InstanceHolder {
    static final ProgramListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProgramListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
