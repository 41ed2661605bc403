// Stand-in for com.bumptech.glide.g.b.j (Glide 3 Target, obfuscated name). See Target.
package com.bumptech.glide.g.b;

public interface j<R> {
}
