/*
 * Three loading states, each carrying a message string that starts empty and can be changed.
 */
package com.library.base.fragments;

public enum LoadingStatus {

    LOADING(""),
    ERROR(""),
    SUCCESS("");

    private String message;

    LoadingStatus(String message) {
        this.message = message;
    }

    /**
     * Each constant exists once, so this changes the message for every holder of it, then returns
     * that constant.
     */
    public LoadingStatus message(String message) {
        this.message = message;
        return this;
    }

    public String message() {
        return message;
    }
}
