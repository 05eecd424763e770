// Stand-in for Glide's ImageHeaderParser.ImageType (referenced by its binary name in push.PushUtils).
package com.bumptech.glide.load;

public enum ImageHeaderParser$ImageType {
    JPEG,
    UNKNOWN
}
