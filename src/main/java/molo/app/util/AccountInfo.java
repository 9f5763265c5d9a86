package molo.app.util;

/**
 * Plain account holder. The fields are package-private, so other classes in molo.app.util can read
 * and write them directly.
 */
public final class AccountInfo {

    String name;
    String avatar;
    String nickname;
    String email;

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(final String email) {
        this.email = email;
    }
}
