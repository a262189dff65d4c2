/*
 * Registers BoardsViewModel with Hilt's ViewModel creation so that ViewModelProvider in an
 * entry-point fragment can build it with its injected BoardRepository. BindsModule places the
 * instance binding into a map keyed by the class in the ViewModel component. KeyModule adds the
 * same class key to a key set in the activity-retained component, which marks the class as one
 * Hilt may create. The private constructors stop either holder from being instantiated.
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
    topLevelClass = BoardsViewModel.class
)
public final class BoardsViewModel_HiltModules {
  private BoardsViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  @OriginatingElement(
      topLevelClass = BoardsViewModel.class
  )
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BoardsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(BoardsViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  @OriginatingElement(
      topLevelClass = BoardsViewModel.class
  )
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BoardsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
