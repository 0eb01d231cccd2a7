/* Stand-in for DanmakuFlameMaster's danmaku clock (master.flame.danmaku.danmaku.model), not the real library: the DanmakuView stand-in keeps its own time. */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
