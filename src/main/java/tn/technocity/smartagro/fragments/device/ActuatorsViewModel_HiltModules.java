/*
 * Registers ActuatorsViewModel with Hilt through two map entries keyed by its class. KeyModule, in
 * the activity-retained component, adds the class to the set of ViewModels Hilt may create, using
 * true only as a marker value. BindsModule, in the ViewModel component, maps the same key to the
 * injected ActuatorsViewModel, which Hilt's ViewModel factory looks up. Both keys must name the
 * same class.
 */
package tn.technocity.smartagro.fragments.device;

import androidx.lifecycle.ViewModel;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActuatorsViewModel_HiltModules {
  private ActuatorsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ActuatorsViewModel.class)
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
    @LazyClassKey(ActuatorsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ActuatorsViewModel vm);
  }
}
