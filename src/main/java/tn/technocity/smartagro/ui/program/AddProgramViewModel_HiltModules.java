/*
 * Registers AddProgramViewModel with Hilt's ViewModel lookup through two Dagger modules.
 * KeyModule, installed in the activity-retained component, adds a true entry keyed by the class to
 * the HiltViewModelMap key set. BindsModule, installed in the ViewModel component, binds the
 * injected instance into the ViewModel map under the same class key.
 */
package tn.technocity.smartagro.ui.program;

import androidx.lifecycle.ViewModel;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AddProgramViewModel_HiltModules {
  private AddProgramViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AddProgramViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AddProgramViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AddProgramViewModel vm);
  }
}
