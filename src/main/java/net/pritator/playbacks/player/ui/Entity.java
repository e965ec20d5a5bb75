/*
 * Holds one public boolean flag, reachable directly or through its getter and setter.
 */
package net.pritator.playbacks.player.ui;

public class Entity{
    //标记是否是父级

    public boolean isParent;

   public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }
}
