/*
 * Carries five int flags, one per bottom tab, read and written through plain accessors; unlike the
 * sibling responses it does not extend BaseResponse.
 */
package com.jalredex.laolaikan.net.response;

public class BottomTabVisible {
    public int getShowRedChat() {
        return showRedChat;
    }

    public void setShowRedChat(int showRedChat) {
        this.showRedChat = showRedChat;
    }

    public int getShowWalk() {
        return showWalk;
    }

    public void setShowWalk(int showWalk) {
        this.showWalk = showWalk;
    }

    public int getShowTaskCenter() {
        return showTaskCenter;
    }

    public void setShowTaskCenter(int showTaskCenter) {
        this.showTaskCenter = showTaskCenter;
    }

    /**是否显示聊天*/
    private int showRedChat;
    /**
     * Each flag is 0 until set, so a missing key and an explicit 0 look the same to callers.
     */
    private int showWalk;
    private int showTaskCenter;
    private int showLook;
    private int showMine;

    public int getShowLook() {
        return showLook;
    }

    public void setShowLook(int showLook) {
        this.showLook = showLook;
    }

    public int getShowMine() {
        return showMine;
    }

    public void setShowMine(int showMine) {
        this.showMine = showMine;
    }
}
