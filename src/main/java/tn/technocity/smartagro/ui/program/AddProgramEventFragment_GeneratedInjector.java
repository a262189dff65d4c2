package tn.technocity.smartagro.ui.program;

/**
 * Hilt calls this to inject the event form.
 */
public interface AddProgramEventFragment_GeneratedInjector {
  void injectAddProgramEventFragment(AddProgramEventFragment addProgramEventFragment);
}
