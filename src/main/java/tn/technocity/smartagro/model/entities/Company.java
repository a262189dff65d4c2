/*
 * Serializable value holder for a company's id, name and disabled flag, with plain getters and
 * setters and no checks of its own.
 */
package tn.technocity.smartagro.model.entities;

import java.io.Serializable;

/**
 * Company a user belongs to; a disabled company cannot sign in.
 */
public class Company implements Serializable {
    /**
     * Server id of the company, which User.getCompanyId passes on for company-scoped calls such as
     * companies/{companyId}/boards.
     */
    private long id;
    private String name;
    private boolean disabled;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
