package tn.technocity.smartagro.data.model;

import tn.technocity.smartagro.model.entities.User;

/**
 * Data class that captures user information for logged in users retrieved from LoginRepository.
 */
public class LoggedInUser {
    private String userId;
    private String displayName;
    private User user;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
