/*
 * Builds AddProgramViewModel instances for Dagger, taking a ProgramRepository from the stored
 * provider each time get is called.
 */
package tn.technocity.smartagro.ui.program;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tn.technocity.smartagro.data.repository.ProgramRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddProgramViewModel_Factory implements Factory<AddProgramViewModel> {
  private final Provider<ProgramRepository> repositoryProvider;

  private AddProgramViewModel_Factory(Provider<ProgramRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddProgramViewModel get() {
    // Asks the provider again on every call, so the repository's own scope decides sharing.
    return newInstance(repositoryProvider.get());
  }

  public static AddProgramViewModel_Factory create(Provider<ProgramRepository> repositoryProvider) {
    return new AddProgramViewModel_Factory(repositoryProvider);
  }

  // Static path that builds the view model from a repository the caller already holds.
  public static AddProgramViewModel newInstance(ProgramRepository repository) {
    return new AddProgramViewModel(repository);
  }
}
