package ir.ralvetec.axeplus.model;

/**
 * Returned by register completion, login and password change: the api token and its user.
 */
public class ApiToken {
    public String apiToken;
    public User user;
}
