/*
 * Holds the string name used as the lazy map key for BindsModule. keepFieldType refers to the
 * keyed type alongside that name.
 */
package tn.technocity.smartagro.fragments;

import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = CumulativeValueViewModel_HiltModules.BindsModule.class
)
public final class CumulativeValueViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tn.technocity.smartagro.fragments.CumulativeValueViewModel";

  static CumulativeValueViewModel keepFieldType;
}
