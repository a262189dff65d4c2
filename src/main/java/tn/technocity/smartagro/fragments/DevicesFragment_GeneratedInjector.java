package tn.technocity.smartagro.fragments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DevicesFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DevicesFragment_GeneratedInjector {
  /**
   * Hilt's entry point for injecting DevicesFragment fields within the fragment component.
   */
  void injectDevicesFragment(DevicesFragment devicesFragment);
}
