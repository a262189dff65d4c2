package tn.technocity.smartagro.fragments;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.annotation.processing.Generated;

import tn.technocity.smartagro.data.repository.BoardRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
})
public final class BoardsViewModel_Factory implements Factory<BoardsViewModel> {
  private final Provider<BoardRepository> repositoryProvider;

  private BoardsViewModel_Factory(Provider<BoardRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BoardsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static BoardsViewModel_Factory create(Provider<BoardRepository> repositoryProvider) {
    return new BoardsViewModel_Factory(repositoryProvider);
  }

  public static BoardsViewModel newInstance(BoardRepository repository) {
    return new BoardsViewModel(repository);
  }
}
