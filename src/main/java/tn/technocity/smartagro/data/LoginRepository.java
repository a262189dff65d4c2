package tn.technocity.smartagro.data;

import javax.inject.Inject;

import tn.technocity.smartagro.data.model.LoggedInUser;

/**
 * Requests authentication from the remote data source.
 */
public class LoginRepository {

    private final LoginDataSource dataSource;

    @Inject
    public LoginRepository(LoginDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Blocking, like LoginDataSource.login: call it off the main thread.
     */
    public Result<LoggedInUser> login(String username, String password) {
        return dataSource.login(username, password);
    }
}
