/*
 * Records BoardsViewModel's fully qualified name as the lazy class key for the KeyModule key set
 * entry, and keepFieldType holds a reference typed to that class.
 */
package tn.technocity.smartagro.fragments;

import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = BoardsViewModel.class
)
public final class BoardsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static BoardsViewModel keepFieldType;

  /**
   * See: {@link dagger.multibindings.LazyClassKey}
   */
  public static String lazyClassKeyName = "tn.technocity.smartagro.fragments.BoardsViewModel";
}
