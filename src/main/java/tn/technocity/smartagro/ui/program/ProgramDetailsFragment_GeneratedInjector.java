package tn.technocity.smartagro.ui.program;

/**
 * Hilt calls this to inject the fragment's dependencies.
 */
public interface ProgramDetailsFragment_GeneratedInjector {
  void injectProgramDetailsFragment(ProgramDetailsFragment fragment);
}
