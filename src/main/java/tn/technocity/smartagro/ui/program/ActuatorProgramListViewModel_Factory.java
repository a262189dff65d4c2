/*
 * Builds ActuatorProgramListViewModel instances for Dagger, taking a DeviceRepository from the
 * stored provider each time get is called.
 */
package tn.technocity.smartagro.ui.program;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tn.technocity.smartagro.data.repository.DeviceRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActuatorProgramListViewModel_Factory implements Factory<ActuatorProgramListViewModel> {
  private final Provider<DeviceRepository> repositoryProvider;

  private ActuatorProgramListViewModel_Factory(Provider<DeviceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ActuatorProgramListViewModel get() {
    // Asks the provider again on every call, so the repository's own scope decides whether view
    // models share one instance.
    return newInstance(repositoryProvider.get());
  }

  public static ActuatorProgramListViewModel_Factory create(
      Provider<DeviceRepository> repositoryProvider) {
    return new ActuatorProgramListViewModel_Factory(repositoryProvider);
  }

  // Static path that builds the view model from a repository the caller already holds.
  public static ActuatorProgramListViewModel newInstance(DeviceRepository repository) {
    return new ActuatorProgramListViewModel(repository);
  }
}
