package tn.technocity.smartagro.ui.program;

/**
 * Hilt calls this to inject the program form.
 */
public interface AddProgramFragment_GeneratedInjector {
  void injectAddProgramFragment(AddProgramFragment addProgramFragment);
}
