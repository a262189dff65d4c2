package tn.technocity.smartagro.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.annotation.processing.Generated;

import tn.technocity.smartagro.network.SmartAgroApi;

@ScopeMetadata("javax.inject.Singleton")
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
public final class BoardRepository_Factory implements Factory<BoardRepository> {
  private final Provider<SmartAgroApi> apiProvider;

  private BoardRepository_Factory(Provider<SmartAgroApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public BoardRepository get() {
    return newInstance(apiProvider.get());
  }

  public static BoardRepository_Factory create(Provider<SmartAgroApi> apiProvider) {
    return new BoardRepository_Factory(apiProvider);
  }

  public static BoardRepository newInstance(SmartAgroApi api) {
    return new BoardRepository(api);
  }
}
