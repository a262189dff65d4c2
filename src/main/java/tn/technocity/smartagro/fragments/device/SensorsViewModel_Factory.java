/*
 * Builds SensorsViewModel instances for the dependency graph. get fetches a repository from
 * repositoryProvider on each call and passes it to newInstance, so every call yields a new
 * ViewModel. create only wraps the provider, and newInstance serves callers that already hold a
 * repository.
 */
package tn.technocity.smartagro.fragments.device;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tn.technocity.smartagro.data.repository.DeviceRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class SensorsViewModel_Factory implements Factory<SensorsViewModel> {
  private final Provider<DeviceRepository> repositoryProvider;

  private SensorsViewModel_Factory(Provider<DeviceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SensorsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static SensorsViewModel_Factory create(Provider<DeviceRepository> repositoryProvider) {
    return new SensorsViewModel_Factory(repositoryProvider);
  }

  public static SensorsViewModel newInstance(DeviceRepository repository) {
    return new SensorsViewModel(repository);
  }
}
