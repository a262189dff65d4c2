package tn.technocity.smartagro.fragments.device;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Hilt modules that register SensorsViewModel in the view model maps, keyed by its class.
 */
public final class SensorsViewModel_HiltModules {
  private SensorsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value true only marks the class as a Hilt view model.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SensorsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injectable constructor into Hilt's ViewModel map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SensorsViewModel.class)
    public abstract ViewModel binds(SensorsViewModel vm);
  }
}
