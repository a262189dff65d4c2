/*
 * Names the view model class as a string for BindsModule's lazy map key.
 */
package tn.technocity.smartagro.ui.board;

public final class BoardListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static BoardListViewModel keepFieldType;

  public static String lazyClassKeyName = "tn.technocity.smartagro.ui.board.BoardListViewModel";
}
