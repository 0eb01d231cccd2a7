/* Stand-in for DanmakuFlameMaster's danmaku item (master.flame.danmaku.danmaku.model), not the real library: the fields a danmaku is shown with. */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public long time;
    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize = -1;
    public int textColor;
    public int textShadowColor;
    public int borderColor;

    public void setTime(long time) {
        this.time = time;
    }
}
