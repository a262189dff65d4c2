/*
 * Holds the string name used as the lazy map key for KeyModule. keepFieldType refers to the keyed
 * type with it.
 */
package tn.technocity.smartagro.fragments;

import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = CumulativeValueViewModel_HiltModules.KeyModule.class
)
public final class CumulativeValueViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tn.technocity.smartagro.fragments.CumulativeValueViewModel";

  static CumulativeValueViewModel keepFieldType;
}
