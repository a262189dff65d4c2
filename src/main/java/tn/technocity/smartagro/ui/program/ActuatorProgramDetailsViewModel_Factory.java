/*
 * Builds ActuatorProgramDetailsViewModel for Dagger. create wraps the repository provider. Each
 * get() asks that provider for a repository and passes it to newInstance, which calls the
 * constructor directly.
 */
package tn.technocity.smartagro.ui.program;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tn.technocity.smartagro.data.repository.ProgramRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ActuatorProgramDetailsViewModel_Factory implements Factory<ActuatorProgramDetailsViewModel> {
  private final Provider<ProgramRepository> repositoryProvider;

  private ActuatorProgramDetailsViewModel_Factory(Provider<ProgramRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ActuatorProgramDetailsViewModel get() {
    // Returns a new view model on every call. Whether the repository is shared depends on the
    // provider's binding.
    return newInstance(repositoryProvider.get());
  }

  public static ActuatorProgramDetailsViewModel_Factory create(
      Provider<ProgramRepository> repositoryProvider) {
    return new ActuatorProgramDetailsViewModel_Factory(repositoryProvider);
  }

  public static ActuatorProgramDetailsViewModel newInstance(ProgramRepository repository) {
    return new ActuatorProgramDetailsViewModel(repository);
  }
}
