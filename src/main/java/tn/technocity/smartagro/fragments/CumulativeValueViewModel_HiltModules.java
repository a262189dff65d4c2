/*
 * Registers CumulativeValueViewModel with Hilt's view-model lookup. BindsModule puts the view
 * model into a class-keyed map of ViewModels inside ViewModelComponent. KeyModule adds the same
 * class key to a key set in ActivityRetainedComponent, and Hilt checks that set to decide whether
 * it can create the class.
 */
package tn.technocity.smartagro.fragments;

import androidx.lifecycle.ViewModel;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = CumulativeValueViewModel.class
)
public final class CumulativeValueViewModel_HiltModules {
  private CumulativeValueViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injected instance as a plain ViewModel, keyed by its class name.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CumulativeValueViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CumulativeValueViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CumulativeValueViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is just a marker; the map key is what counts.
      return true;
    }
  }
}
