package model;

public final class UserSession {
    public final String email;
    public final String name;
    public final String plan;
    public final String token;
    public final String refreshToken;

    public UserSession(String email, String name, String plan, String token, String refreshToken) {
        this.email = email;
        this.name = name;
        this.plan = plan;
        this.token = token;
        this.refreshToken = refreshToken;
    }
}
