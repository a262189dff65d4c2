package tn.technocity.smartagro.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.annotation.processing.Generated;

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
public final class LoginDataSource_Factory implements Factory<LoginDataSource> {
  @Override
  public LoginDataSource get() {
    return newInstance();
  }

  public static LoginDataSource_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoginDataSource newInstance() {
    return new LoginDataSource();
  }

  private static final class InstanceHolder {
    static final LoginDataSource_Factory INSTANCE = new LoginDataSource_Factory();
  }
}
