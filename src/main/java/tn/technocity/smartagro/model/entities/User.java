package tn.technocity.smartagro.model.entities;

import java.io.Serializable;

/**
 * Signed-in user as returned by the server. The password is not sent by the server: the app sets
 * it after login because every request rebuilds Basic auth from it.
 */
public class User implements Serializable {
    private String login;
    private String password;
    private String name;
    private Company company;
    /**
     * This is the user's own flag. It is separate from Company.isDisabled, and neither getter
     * reads the other.
     */
    private boolean disabled;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Id of the user's company, or -1 when the user has no company (the same value a restored
     * session uses for a missing id).
     */
    public long getCompanyId() {
        // Only a null company maps to -1. A company whose id is 0 still gives 0.
        return company != null ? company.getId() : -1L;
    }
}
