/*
 * Builds ActuatorsViewModel instances for the dependency graph. get asks repositoryProvider for a
 * repository on every call and hands it to newInstance, so each call returns a new ViewModel.
 * create only wraps the provider, and newInstance lets a caller that already holds a repository
 * skip the provider.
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
public final class ActuatorsViewModel_Factory implements Factory<ActuatorsViewModel> {
  private final Provider<DeviceRepository> repositoryProvider;

  private ActuatorsViewModel_Factory(Provider<DeviceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ActuatorsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ActuatorsViewModel_Factory create(Provider<DeviceRepository> repositoryProvider) {
    return new ActuatorsViewModel_Factory(repositoryProvider);
  }

  public static ActuatorsViewModel newInstance(DeviceRepository repository) {
    return new ActuatorsViewModel(repository);
  }
}
