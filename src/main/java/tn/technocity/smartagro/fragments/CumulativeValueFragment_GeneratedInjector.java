package tn.technocity.smartagro.fragments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CumulativeValueFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CumulativeValueFragment_GeneratedInjector {
  /**
   * Hilt calls this to inject fields into CumulativeValueFragment inside the fragment component.
   */
  void injectCumulativeValueFragment(CumulativeValueFragment cumulativeValueFragment);
}
