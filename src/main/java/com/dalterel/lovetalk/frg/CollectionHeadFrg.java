/*
 * Reuses the emoji page's grid and loading, swapping only the source set for AppPrefs' saved
 * avatars.
 */
package com.dalterel.lovetalk.frg;

import com.dalterel.lovetalk.utils.AppPrefs;

import java.util.Set;

/**
 * Lists the collected avatars stored in AppPrefs, each a full image address, in a three-column grid.
 */
public class CollectionHeadFrg extends CollectionEmojiFrg {

    @Override
    protected Set<String> getCollected() {
        return AppPrefs.getHeadCollect();
    }
}
