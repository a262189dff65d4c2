/*
 * Registers ProgramListViewModel with Hilt through two map bindings keyed by the view model class.
 * BindsModule, installed in ViewModelComponent, maps that key to the injected instance typed as
 * ViewModel. KeyModule, installed in ActivityRetainedComponent, adds the same key to the key set,
 * where the boolean value is fixed at true and only the key's presence counts.
 */
package tn.technocity.smartagro.ui.program;

import androidx.lifecycle.ViewModel;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProgramListViewModel_HiltModules {
  private ProgramListViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProgramListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ProgramListViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ProgramListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
