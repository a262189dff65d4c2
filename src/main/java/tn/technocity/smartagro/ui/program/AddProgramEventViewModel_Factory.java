/*
 * Builds AddProgramEventViewModel instances for Dagger, taking a ProgramRepository from the stored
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
public final class AddProgramEventViewModel_Factory implements Factory<AddProgramEventViewModel> {
  private final Provider<ProgramRepository> repositoryProvider;

  private AddProgramEventViewModel_Factory(Provider<ProgramRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddProgramEventViewModel get() {
    // Asks the provider again on every call, so the repository's own scope decides sharing.
    return newInstance(repositoryProvider.get());
  }

  public static AddProgramEventViewModel_Factory create(
      Provider<ProgramRepository> repositoryProvider) {
    return new AddProgramEventViewModel_Factory(repositoryProvider);
  }

  // Static path that builds the view model from a repository the caller already holds.
  public static AddProgramEventViewModel newInstance(ProgramRepository repository) {
    return new AddProgramEventViewModel(repository);
  }
}
