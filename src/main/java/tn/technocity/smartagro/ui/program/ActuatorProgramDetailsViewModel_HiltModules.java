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

/**
 * Registers ActuatorProgramDetailsViewModel with Hilt's ViewModel support. BindsModule, installed
 * in the ViewModel component, binds the class as a ViewModel into the map keyed by its class.
 * KeyModule, installed at activity-retained scope, adds the same key to the key set, which tells
 * Hilt's factory that it can create this class.
 */
public final class ActuatorProgramDetailsViewModel_HiltModules {
  private ActuatorProgramDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ActuatorProgramDetailsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ActuatorProgramDetailsViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ActuatorProgramDetailsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
