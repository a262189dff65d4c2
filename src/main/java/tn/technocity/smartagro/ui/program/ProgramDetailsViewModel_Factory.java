/*
 * Dagger factory that builds ProgramDetailsViewModel. create stores a ProgramRepository provider,
 * and each get call fetches a repository from it and passes it to newInstance. newInstance calls
 * the injected constructor and can also be used directly with a repository.
 */
package tn.technocity.smartagro.ui.program;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tn.technocity.smartagro.data.repository.ProgramRepository;

public final class ProgramDetailsViewModel_Factory implements Factory<ProgramDetailsViewModel> {
  private final Provider<ProgramRepository> repositoryProvider;

  private ProgramDetailsViewModel_Factory(Provider<ProgramRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ProgramDetailsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ProgramDetailsViewModel_Factory create(
      Provider<ProgramRepository> repositoryProvider) {
    return new ProgramDetailsViewModel_Factory(repositoryProvider);
  }

  public static ProgramDetailsViewModel newInstance(ProgramRepository repository) {
    return new ProgramDetailsViewModel(repository);
  }
}
