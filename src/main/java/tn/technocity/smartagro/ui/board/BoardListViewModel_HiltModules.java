/*
 * Registers BoardListViewModel with Hilt's view model lookup through two nested modules keyed by
 * the class. BindsModule, installed in the view model component, puts the instance into the map
 * marked @HiltViewModelMap. KeyModule, installed in the activity-retained component, adds the
 * class key to the key set the lookup uses to recognise injectable view models. The private
 * constructors stop the holder and the modules from being instantiated.
 */
package tn.technocity.smartagro.ui.board;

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
    topLevelClass = BoardListViewModel.class
)
public final class BoardListViewModel_HiltModules {
  private BoardListViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  @OriginatingElement(
      topLevelClass = BoardListViewModel.class
  )
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BoardListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(BoardListViewModel viewModel);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  @OriginatingElement(
      topLevelClass = BoardListViewModel.class
  )
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BoardListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value true is only a marker; the class key carries the meaning.
      return true;
    }
  }
}
