/*
 * Registers AddProgramEventViewModel with Hilt's view-model lookup in two halves. A key module in
 * the activity-retained component marks the class as an injectable view model. A binds module in
 * the view-model component maps the same class key to the instance built by its injected
 * constructor.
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

public final class AddProgramEventViewModel_HiltModules {
  /**
   * Container for the nested modules only and is never instantiated.
   */
  private AddProgramEventViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AddProgramEventViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value carries no information; only the presence of the class key in the key set
      // matters.
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AddProgramEventViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AddProgramEventViewModel vm);
  }
}
