/*
 * Supplies BoardListViewModel instances for dependency injection: create wraps a repository
 * Provider, and each get asks that provider for a repository and passes it to newInstance, which
 * calls the constructor directly.
 */
package tn.technocity.smartagro.ui.board;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tn.technocity.smartagro.data.repository.BoardRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BoardListViewModel_Factory implements Factory<BoardListViewModel> {
  private final Provider<BoardRepository> repositoryProvider;

  private BoardListViewModel_Factory(Provider<BoardRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BoardListViewModel get() {
    // Builds a new view model on every call; nothing is cached here.
    return newInstance(repositoryProvider.get());
  }

  public static BoardListViewModel_Factory create(Provider<BoardRepository> repositoryProvider) {
    return new BoardListViewModel_Factory(repositoryProvider);
  }

  public static BoardListViewModel newInstance(BoardRepository repository) {
    return new BoardListViewModel(repository);
  }
}
