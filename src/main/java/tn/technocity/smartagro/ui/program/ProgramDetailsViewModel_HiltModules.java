package tn.technocity.smartagro.ui.program;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Same pattern as the add view model modules: a key entry plus a ViewModel binding.
 */
public final class ProgramDetailsViewModel_HiltModules {
  private ProgramDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ProgramDetailsViewModel.class)
    public static boolean provide() {
      // The constant value is ignored. The key registers the class.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProgramDetailsViewModel.class)
    public abstract ViewModel binds(ProgramDetailsViewModel vm);
  }
}
