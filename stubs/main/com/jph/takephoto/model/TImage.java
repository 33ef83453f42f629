// Stand-in for TakePhoto's TImage: one picked image. No compression is applied, so its compressed path
// is the picked file's own path.
package com.jph.takephoto.model;

public class TImage {
    private final String path;

    public TImage(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return path;
    }
}
