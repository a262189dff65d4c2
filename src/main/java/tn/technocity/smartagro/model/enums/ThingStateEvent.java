package tn.technocity.smartagro.model.enums;

/**
 * What caused a device's value or state; the server sends the constant's name.
 */
public enum ThingStateEvent {
    /**
     * The server sends the constant names, so renaming a constant breaks parsing. Display names
     * can change without that effect.
     */
    INIT("Initialisation"),
    NONE("Aucun"),
    UNKNOWN("Inconnu"),
    INTERNET("Connexion internet"),
    SYNC("Synchronisation"),
    SHUT("Arrêt"),
    LOC_UA("Action locale"),
    UA_BOARD("Action carte"),
    UA_BOARD_APPLY("Application carte"),
    EXT_UA("Action externe"),
    UA_WEB("Action web"),
    UA_MOBILE("Action mobile"),
    PROG("Programme"),
    COND("Condition");

    private final String displayName;

    ThingStateEvent(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Display name, e.g. "Action mobile" for UA_MOBILE; name() still gives the constant.
     */
    public String getName() {
        return displayName;
    }
}
