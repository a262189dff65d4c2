package tn.technocity.smartagro.ui.program;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers the event view model in the ViewModel maps by class key.
 */
public final class AddProgramEventViewModel_HiltModules {
  private AddProgramEventViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marker entry for the key map; its value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AddProgramEventViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the view model class to its ViewModel binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AddProgramEventViewModel.class)
    public abstract ViewModel binds(AddProgramEventViewModel vm);
  }
}
