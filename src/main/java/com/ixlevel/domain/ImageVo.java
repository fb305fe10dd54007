package com.ixlevel.domain;

/**
 * One photo of a visit: the local file it was taken to, the id the server gave it on upload, and
 * the camera side it was taken with (a xin.lsxjh.camera.util.Facing value).
 */
public class ImageVo {
    private String localPath; // 本地路径
    private String pid; // 服务器图片编号
    private int facing; // 相机方向

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }
}
