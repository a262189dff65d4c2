/*
 * Names the view model class as a string for KeyModule's lazy map key.
 */
package tn.technocity.smartagro.ui.board;

public final class BoardListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static BoardListViewModel keepFieldType;

  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.board.BoardListViewModel";
}
