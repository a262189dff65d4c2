package tn.technocity.smartagro.ui.program;

/**
 * Hilt calls this to inject the list fragment.
 */
public interface ProgramListFragment_GeneratedInjector {
  void injectProgramListFragment(ProgramListFragment fragment);
}
