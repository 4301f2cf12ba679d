/*
 * Plain mutable holder for user profile fields passed to LoginListener.onUserInfo.
 */
package com.synevio.painterly.social;

public class UserInfo {
    public String id;
    public String nickname;
    public String avatarUrl;
    public String sex;
}
