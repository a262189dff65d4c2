package tn.technocity.smartagro.fragments;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.annotation.processing.Generated;

import tn.technocity.smartagro.data.repository.DeviceRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CumulativeValueViewModel_Factory implements Factory<CumulativeValueViewModel> {
  private final Provider<DeviceRepository> repositoryProvider;

  private CumulativeValueViewModel_Factory(Provider<DeviceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CumulativeValueViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static CumulativeValueViewModel_Factory create(
      Provider<DeviceRepository> repositoryProvider) {
    return new CumulativeValueViewModel_Factory(repositoryProvider);
  }

  public static CumulativeValueViewModel newInstance(DeviceRepository repository) {
    return new CumulativeValueViewModel(repository);
  }
}
