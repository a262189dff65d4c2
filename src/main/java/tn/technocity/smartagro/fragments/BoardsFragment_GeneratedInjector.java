package tn.technocity.smartagro.fragments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt uses this entry point to inject the fragment's fields in the fragment component.
 */
@OriginatingElement(
    topLevelClass = BoardsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface BoardsFragment_GeneratedInjector {
  void injectBoardsFragment(BoardsFragment boardsFragment);
}
