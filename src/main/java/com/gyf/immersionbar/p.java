package com.gyf.immersionbar;

/**
 * Listener given a visibility flag together with an n_2 value.
 */
public interface p {

    void a(boolean visible, n_2 barState);
}
