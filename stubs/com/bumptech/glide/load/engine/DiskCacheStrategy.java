// Stand-in for com.bumptech.glide.load.engine.DiskCacheStrategy (Glide 3). The stand-in keeps no disk
// cache, so the value is accepted and not used.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    /**
     * Glide's SOURCE and RESULT are missing.
     */
    ALL, NONE
}
