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
public final class ProgramRepository_Factory implements Factory<ProgramRepository> {
  private final Provider<SmartAgroApi> apiProvider;

  private ProgramRepository_Factory(Provider<SmartAgroApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ProgramRepository get() {
    return newInstance(apiProvider.get());
  }

  public static ProgramRepository_Factory create(Provider<SmartAgroApi> apiProvider) {
    return new ProgramRepository_Factory(apiProvider);
  }

  public static ProgramRepository newInstance(SmartAgroApi api) {
    return new ProgramRepository(api);
  }
}
