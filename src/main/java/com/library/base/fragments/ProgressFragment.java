/*
 * Names the four states a loading screen can be in.
 */
package com.library.base.fragments;

/**
 * The states a loading screen shows.
 */
public class ProgressFragment {

    public enum ViewType {
        LOADING, CONTENT, EMPTY, ERROR
    }
}
