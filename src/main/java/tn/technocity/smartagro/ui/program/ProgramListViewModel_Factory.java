/*
 * Supplies ProgramListViewModel instances for dependency injection: create wraps a provider of
 * ProgramRepository, and each get asks that provider for a repository and builds a new view model
 * through newInstance, which also lets callers construct one directly.
 */
package tn.technocity.smartagro.ui.program;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tn.technocity.smartagro.data.repository.ProgramRepository;

public final class ProgramListViewModel_Factory implements Factory<ProgramListViewModel> {
  private final Provider<ProgramRepository> repositoryProvider;

  private ProgramListViewModel_Factory(Provider<ProgramRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ProgramListViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ProgramListViewModel_Factory create(
      Provider<ProgramRepository> repositoryProvider) {
    return new ProgramListViewModel_Factory(repositoryProvider);
  }

  public static ProgramListViewModel newInstance(ProgramRepository repository) {
    return new ProgramListViewModel(repository);
  }
}
