/*
 * Request body adding an article id and a scene to the common fields; SCENE_ARTICLE and
 * SCENE_SHORT_VIDEO are provided as scene values, though setScene accepts any string.
 */
package com.jalredex.laolaikan.net.request;

public class ActicleProfitRequest extends BaseRequest{
    public static final String SCENE_ARTICLE = "article";
    public static final String SCENE_SHORT_VIDEO = "short_video";
    private String artid;
    private String scene;

    public String getArtid() {
        return artid;
    }

    public void setArtid(String artid) {
        this.artid = artid;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
