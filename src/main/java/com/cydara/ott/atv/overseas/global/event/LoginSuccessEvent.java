/*
 * Empty class with only a no-argument constructor, so its type is the only thing it can convey.
 */
package com.cydara.ott.atv.overseas.global.event;

public class LoginSuccessEvent {

    public LoginSuccessEvent() {
    }
}
